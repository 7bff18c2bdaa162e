/*
 * Robolectric tests that post requests through the inherited post helper and check what the
 * parsers store and read back. The first test reads the smart-sync dates and replays the More
 * screen's keep-or-download decision against three saved dates, then stores the More list and
 * reads rows back by position. The second moves one event's end date a year ahead in the service's
 * store before downloading events, so the split into past and upcoming lists holds on any day.
 */
package com.ElneZa.MemberSuite.parser;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.compareDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.Before;
import com.ElneZa.MemberSuite.ServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Against the stand-in: the GetSmartSync dates decide whether the More screen draws its stored
 * list or downloads it again; the events screen shows stored GetEvents apart, past and upcoming.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgEventParsersTest extends ServiceTest {

    @Before
    public void signIn() {
        // Runs before each test, so the preference holds user id 1001 before any request is
        // posted.
        AppSharedPref.putString(AppSharedPref.UserID, "1001");
    }

    // As OrganizationMoreActivity decides: the stored list is drawn only when the saved date is
    // ahead of the service's date and not behind the re-download date.
    private static boolean drawsStoredList(String saved, GetSynkDate sync) {
        String server = sync.GetDate("MORE");
        String mobile = sync.GetReDownloadDate("MORE");
        // With service date 2026-10-02T08:30:00, a saved 2026-11-01 compares greater and counts as
        // newer, 2026-09-01 does not, and an empty saved date fails the HasValue check.
        boolean update = HasValue(saved) && HasValue(server) && compareDate(saved, server) > 0;
        // A saved date older than the re-download date forces a download even when it is newer
        // than the service's date.
        boolean doDownload = HasValue(saved) && HasValue(mobile) && compareDate(saved, mobile) < 0;
        return update && !doDownload;
    }

    @Test
    public void theSyncDatesDecideWhetherTheMoreListIsDownloadedAgain() throws Exception {
        RunnableResponse sync = post("/GetData", CommonFunctions.getRequestBody(app.getString(R.string.GetSmartSync), "",
                CommonFunctions.getSmartSyncParam("")), null);
        assertTrue(sync.isSuccess);
        GetSynkDate dates = new GetSynkDate(sync.Response);
        assertEquals("2026-10-02T08:30:00", dates.GetDate("MORE"));
        // The lowercase module name gives the same date as "MORE" would, so the lookup ignores
        // case.
        assertEquals("2026-01-01T00:00:00", dates.GetReDownloadDate("more"));
        // An unknown module gives an empty string rather than null.
        assertEquals("", dates.GetDate("NO_SUCH_MODULE"));
        assertTrue(drawsStoredList("2026-11-01T00:00:00", dates));
        assertFalse(drawsStoredList("2026-09-01T00:00:00", dates));
        assertFalse(drawsStoredList("", dates));
        MoreParser more = new MoreParser(app);
        // Set before the post so the parser replaces the stored More rows, keeping the count below
        // to this download's four.
        more.DeleteAllBeforeInsert = true;
        assertTrue(post("/GetData", CommonFunctions.getRequestBody(app.getString(R.string.GetMore), "", ""), more).isSuccess);
        // A second parser reads back what the first one stored.
        Cursor items = new MoreParser(app).Fetch("More");
        assertEquals(4, items.getCount());
        assertEquals("About the Trust", MoreParser.CursorToObj(items).Title);
        // Position 2 is the third row.
        items.moveToPosition(2);
        assertEquals("https://www.example.org/privacy", MoreParser.CursorToObj(items).URL);
        items.close();
    }

    @Test
    public void theStoredEventsAreShownApartAsPastAndUpcoming() throws Exception {
        // The AGM stays upcoming on whatever day this runs.
        Map<String, String> agm = service.store().first("EVENTS", row -> row.get("MEETING_CODE").equals("DST-AGM-2027"));
        // Written in the same pattern as the service's other dates, one year from now.
        agm.put("END_DATE", LocalDateTime.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        // The upsert keyed on MEETING_CODE replaces the existing AGM row.
        service.store().upsert("EVENTS", agm, "MEETING_CODE");
        NewEventInfoParser events = new NewEventInfoParser(app);
        events.DeleteAllBeforeInsert = true;
        assertTrue(post("/GetData", CommonFunctions.getRequestBody(app.getString(R.string.GetEvents), "TO_DELETE=0", ""),
                events).isSuccess);
        // fetchData(true, ...) gives the past list and fetchData(false, ...) the upcoming one;
        // each test below checks both IS_PAST and END_DATE.
        List<NewEventInfo> past = new NewEventInfoParser(app).fetchData(true, "", "", -1);
        List<NewEventInfo> upcoming = new NewEventInfoParser(app).fetchData(false, "", "", -1);
        assertEquals(5, past.size() + upcoming.size());
        Date now = new Date();
        for (NewEventInfo event : past) {
            // The meeting code is the assertion message, naming the event that fails.
            assertTrue(event.MEETING_CODE, event.IS_PAST && event.END_DATE.before(now));
        }
        for (NewEventInfo event : upcoming) {
            assertFalse(event.MEETING_CODE, event.IS_PAST || event.END_DATE.before(now));
        }
        // Past events newest first; upcoming ones featured first.
        assertEquals("DST-SUMMIT-2026", past.get(0).MEETING_CODE);
        assertEquals("DST-AGM-2027", upcoming.get(0).MEETING_CODE);
    }
}
