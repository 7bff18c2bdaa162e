/*
 * Covers the user's own schedule and exhibitor choices per event. downloadMySessions switches the
 * current event code, clears that event's MySession table and fetches it, so each call shows what
 * the service holds for that event. New choices are inserted locally, turned into XML and posted
 * back. An exhibitor note is stored Base64-encoded and travels with the exhibitor's row.
 */
package com.ElneZa.MemberSuite.Databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.Before;
import com.ElneZa.MemberSuite.ServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's schedule and exhibitor choices of an event, synced as the settings screen does. */
@RunWith(RobolectricTestRunner.class)
public class SessionDBTest extends ServiceTest {

    @Before
    public void signIn() {
        AppSharedPref.putString(AppSharedPref.UserID, "1001");
    }

    /**
     * The event code is set first because the table name is built from it, so each event's
     * sessions go into a table of their own.
     */
    private MySessionDB downloadMySessions(String event) throws InterruptedException {
        AppSharedPref.putString("EventCode", event);
        MySessionDB db = new MySessionDB(app);
        db.DeleteAllBeforeInsert = true;
        assertTrue(post("/GetData", CommonFunctions.getRequestBody("GetMySessions", "TO_DELETE=0",
                CommonFunctions.getMySessionReqParam("1900-01-01", event, "")), db).isSuccess);
        return db;
    }

    @Test
    public void aSessionAddedHereReachesTheServiceAndComesBackInThatEventOnly() throws Exception {
        // Ann's AGM schedule on the service: one session and a personal appointment (one removed).
        MySessionDB agm = downloadMySessions("DST-AGM-2027");
        assertEquals(2, agm.GetCount());

        // Adds the session locally; GetInsertMySessions builds the XML that carries it to the
        // service, which stores it with status A.
        agm.MySessionInsert("AGM-S04", false, true);
        assertTrue(post("/InsertUpdateRecord", CommonFunctions.getRequestBody("GetMySessions", "", "",
                agm.GetInsertMySessions()), null).isSuccess);
        assertEquals("A", service.store().first("MY_SESSIONS", row -> row.get("SESSION").equals("AGM-S04")
                && row.get("USER_ID").equals("1001")).get("STATUS"));

        // The refetch gives 3: the 2 from before plus the session just added.
        assertEquals(3, downloadMySessions("DST-AGM-2027").GetCount());
        MySessionDB summit = downloadMySessions("DST-SUMMIT-2026");
        assertEquals("MySession_DSTSUMMIT2026", summit.tblTable);
        assertEquals(2, summit.GetCount());
        // GetCount gave 3 for this table while the raw record count is 4, so one stored row is not
        // counted by GetCount; switching to the summit left the AGM table untouched.
        assertEquals(4, MainDB.GetRecordsCount("MySession_DSTAGM2027", app));

        // A session of another event is refused, and nothing is stored.
        AppSharedPref.putString("EventCode", "DST-AGM-2027");
        new MySessionDB(app).MySessionInsert("SUM-S02", false, true);
        assertFalse(post("/InsertUpdateRecord", CommonFunctions.getRequestBody("GetMySessions", "", "",
                new MySessionDB(app).GetInsertMySessions()), null).isSuccess);
        assertNull(service.store().first("MY_SESSIONS", row -> row.get("SESSION").equals("SUM-S02")));
    }

    @Test
    public void theExhibitorsAUserMarkedComeBackWithTheirNotes() throws Exception {
        AppSharedPref.putString("EventCode", "DST-SUMMIT-2026");
        MyExhibitorDB_16 mine = new MyExhibitorDB_16(app);
        mine.DeleteAllBeforeInsert = true;
        assertTrue(post("/GetData", CommonFunctions.getRequestBody("InsertUserEXBInfo", "TO_DELETE=0",
                CommonFunctions.getUserExbParam("", "1900-01-01", "DST-SUMMIT-2026")), mine).isSuccess);
        mine.updateStatusToExh();
        assertEquals(2, mine.GetCount());

        NotesDB_16 notes = new NotesDB_16(app);
        // The stored note for EXB-S1 is flagged as encrypted and decodes from Base64 to its plain
        // text.
        assertTrue(notes.isEncrypted("EXB-S1", "EXHIBITOR", "1001"));
        assertEquals("Ask about the coastal LiDAR licence pricing.",
                CommonFunctions.convertBase64ToString(notes.GetNotes("EXB-S1", "EXHIBITOR", "1001")));

        // A new note goes up with the exhibitor's row.
        notes.NotesInsert("1001", "DST-SUMMIT-2026", "EXHIBITOR", "EXB-S2", "",
                CommonFunctions.convertStringToBase64("Calibration quote by Friday."), true, true);
        // Marking EXB-S2 puts it in the XML that GetXml builds together with the note just
        // inserted, and the service row is then matched on both the exhibitor and the encoded
        // note.
        mine.ExhibitorUpdate("EXB-S2", 0, true);
        assertTrue(post("/InsertUpdateRecord", CommonFunctions.getRequestBody("InsertUserEXBInfo", "", "",
                mine.GetXml()), null).isSuccess);
        assertNotNull(service.store().first("MY_EXHIBITORS", row -> row.get("EXB_ID").equals("EXB-S2")
                && row.get("NOTES").equals(CommonFunctions.convertStringToBase64("Calibration quote by Friday."))));
    }
}
