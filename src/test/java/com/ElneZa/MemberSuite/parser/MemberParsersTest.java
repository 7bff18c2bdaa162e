/*
 * Requests the member directory, a profile and a company roster from a service on a free port,
 * with user 1001 in shared preferences unless a test changes it. The directory and roster parsers
 * are passed to the request as its database object, and entries are read back by ID once the reply
 * is stored. PersonInfoParser is built from the reply string instead. The checks cover a
 * suppressed home phone and a company's roster in name order.
 */
package com.ElneZa.MemberSuite.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInService;

/** The member directory, the company roster and a person's profile, signed in as Ann Lee (1001). */
@RunWith(RobolectricTestRunner.class)
public class MemberParsersTest {

    private StandInService service;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        service = StandInService.start(0);
        AppSharedPref.putString(AppSharedPref.UserID, "1001");
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * Always posts to /GetData, with the body built from method, filter and parameters, and waits
     * up to about five seconds. If no callback runs in time, done[0] stays null and reading its
     * Response throws NullPointerException.
     */
    private String post(String method, String filter, String parameters, MainDB db) throws InterruptedException {
        final RunnableResponse[] done = new RunnableResponse[1];
        WSRequest request = new WSRequest(service.url() + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                done[0] = this;
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(method, filter, parameters));
        request.SetUploadJsonResponce(true);
        // The profile reads pass null here and use only the returned string.
        request.SetdatabaseObj(db);
        WSResponce wsr = new WSResponce(app);
        wsr.AddRequest(request);
        wsr.StartInBackGround();
        for (int i = 0; i < 200 && done[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done[0].Response;
    }

    @Test
    public void aDirectoryEntryReadsBackAndWhatTheMemberSuppressedStaysHidden() throws Exception {
        GetMemDirectoryDetailParser directory = new GetMemDirectoryDetailParser(app);
        post("GetMemDirectoryDetail", "", CommonFunctions.getPersonInfoParam("1003"), directory);
        UserInfo priya = directory.getFromID("1003");
        assertEquals("Priya Nair", priya.FULL_NAME);
        assertEquals("Coastline Survey Ltd", priya.COMPANY);
        assertEquals("+1 902 555 0163", priya.WORK_PHONE);
        assertTrue(priya.IS_MYCONTACT);
        // Her home phone is suppressed: others get the flag, not the number.
        assertTrue(priya.SUPPRESS_HOME_PHONE);
        // Suppression gives an empty string, not null, alongside the flag set to true.
        assertEquals("", priya.HOME_PHONE);
        // Only 1003 was asked for, so 1004 reads back as null.
        assertNull(directory.getFromID("1004"));

        // The same holds for her profile read from the reply; she herself sees her number.
        List<UserInfo> people = new PersonInfoParser(post("GetPersonInfo", "",
                CommonFunctions.getPersonInfoParam("1003"), null)).GetList();
        assertEquals(1, people.size());
        assertEquals("", people.get(0).HOME_PHONE);
        assertEquals("A", people.get(0).REQUEST_STATUS);
        // The same request made with 1003 as the user ID returns the home phone, so the reply
        // depends on the user ID set when the request is sent.
        AppSharedPref.putString(AppSharedPref.UserID, "1003");
        UserInfo own = new PersonInfoParser(post("GetPersonInfo", "", CommonFunctions.getPersonInfoParam("1003"), null))
                .GetList().get(0);
        assertEquals("+1 902 555 0164", own.HOME_PHONE);
    }

    @Test
    public void aCompanyRosterListsTheCompanysMembers() throws Exception {
        GetMemDirectoryDetailParser directory = new GetMemDirectoryDetailParser(app);
        post("GetMemDirectoryDetail", "FULL_NAME=%Delta", "", directory);
        UserInfo trust = directory.getFromID("2001");
        assertTrue(trust.IS_COMPANY_RECORD);
        assertEquals(0, trust.CONNECT_ID);

        CompanyRosterParser roster = new CompanyRosterParser(app);
        // This is set before the post because the roster is stored while the reply is handled. The
        // exact three-ID check below needs the table to hold this roster alone.
        roster.DeleteAllBeforeInsert = true;
        post("GetCompanyRoster", "", "<CO_ID>" + trust.ID + "</CO_ID>", roster);
        List<String> ids = new ArrayList<String>();
        Cursor cur = roster.Fetch();
        // The do-while reads the current row before moveToNext, so the cursor from Fetch must
        // already sit on a row.
        do {
            ids.add(MainDB.getString(cur, "ID"));
        } while (cur.moveToNext());
        MainDB.cursorDeactivate(cur);
        roster.close();
        // By name: Clarke, Haddad, Weber.
        assertEquals(List.of("1010", "1002", "1009"), ids);
        // getFromID is called after roster.close() and must still return the stored rows.
        assertEquals("Membership Coordinator", roster.getFromID("1009").TITLE);
        assertFalse(roster.getFromID("1002").IS_MYCONTACT);
        // 1003 is in the directory but not in this company's roster, so it reads back as null.
        assertNull(roster.getFromID("1003"));
    }
}
