/*
 * Checks the organisation fetch that runs at start-up, and how refused requests surface.
 * fetchOrganisation runs GetOrganisationInfo against the service URL and waits for its callback.
 * The tests then compare the stored organisation, menu, module, label and licence data with the
 * service's own rows from service.store(). The last test posts raw requests and reads the error
 * message, or, on a good login, stores the user through UserInfoParser.
 */
package com.ElneZa.MemberSuite.Databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import com.ElneZa.MemberSuite.ServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The organisation fetch the start runs, against the stand-in service: the organisation with its
 * labels, then the main menu and the home dashboard from the organisation's own service.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganzationControllerTest extends ServiceTest {

    /**
     * The callback stores itself in a one-element array and await blocks until it is set, so the
     * returned object carries isSuccess and Response.
     */
    private RunnableResponse fetchOrganisation() throws InterruptedException {
        final RunnableResponse[] done = new RunnableResponse[1];
        new OrganzationController().GetOrganisationInfo(app, service.url(), "DST", "", false,
                new RunnableResponse() {
                    @Override
                    public void run() {
                        done[0] = this;
                    }
                });
        await(done);
        return done[0];
    }

    @Test
    public void theOrganisationItsMenuAndItsLabelsInTheAppLanguageAreStored() throws Exception {
        // With the app language set to fr before the fetch, the stored label must match the
        // service row whose LANGUAGE is FR.
        AppSharedPref.putString(AppSharedPref.AppLanguage, "fr");
        assertTrue(fetchOrganisation().isSuccess);

        assertEquals(1, new OrganzationController().GetOrgCount("select * from tblOrganization", app));
        // The expected menu count comes from the service rows with MENU_VISIBILITY 1, so only
        // visible items are stored locally.
        int visible = service.store().select("MAIN_MENU", row -> row.get("MENU_VISIBILITY").equals("1")).size();
        assertEquals(visible, new MainMenuDB(app).GetCount());
        assertEquals(3, CommonFunctions.getModule("EVENTS", ""));
        String french = service.store().first("LABELS",
                row -> row.get("LABEL_KEY").equals("APP_Cancel") && row.get("LANGUAGE").equals("FR")).get("LABEL_TEXT");
        assertEquals(french, MainDB.getMessage(app, "APP_Cancel"));
        // The URL passed to the fetch is kept as the organisation's WEBSERVICE_URL.
        assertEquals(service.url(), new OrganzationController().getString("WEBSERVICE_URL", app));
    }

    @Test
    public void licencesStayOffUntilTheServiceGrantsThem() throws Exception {
        // The first fetch, without the licence, stores it as off; the second, after it is granted,
        // overwrites the stored setting.
        fetchOrganisation();
        assertFalse(new OrganizationSettingsDB(app).isConnectLicenced());

        service.setLicensed("IS_CONNECT_LICENCED", true);
        fetchOrganisation();
        assertTrue(new OrganizationSettingsDB(app).isConnectLicenced());
        // Only the granted licence turns on; another licence stays off.
        assertFalse(new OrganizationSettingsDB(app).isHigherLogicLicenced());
    }

    @Test
    public void refusedRequestsFailWithTheServiceErrorMessage() throws Exception {
        // The service refuses a method it does not know, and its message names that method.
        RunnableResponse unknown = post("/GetData", CommonFunctions.getRequestBody("GetNothing", "", ""), null);
        assertFalse(unknown.isSuccess);
        assertEquals("Unknown method GetNothing", CommonFunctions.GetFieldFromXML(unknown.Response, "ERROR_MESSAGE"));

        RunnableResponse wrong = post("/LoginAuth", CommonFunctions.getRequestBody("", "",
                CommonFunctions.getLoginParam("", "ann.lee@example.org", "guess")), null);
        assertFalse(wrong.isSuccess);
        assertEquals("Invalid login ID or password.", CommonFunctions.GetFieldFromXML(wrong.Response, "ERROR_MESSAGE"));

        RunnableResponse right = post("/LoginAuth", CommonFunctions.getRequestBody("", "",
                CommonFunctions.getLoginParam("", "ann.lee@example.org", "member123")), null);
        assertTrue(right.isSuccess);
        // Storing the successful login reply lets the user be read back by the ID parsed from it.
        UserInfoParser parser = new UserInfoParser(app);
        parser.SetResponse(right.Response);
        parser.InsertRecodsFromResponce();
        assertEquals("Lee", parser.getUserFromID(parser.getString("ID")).LAST_NAME);
    }
}
