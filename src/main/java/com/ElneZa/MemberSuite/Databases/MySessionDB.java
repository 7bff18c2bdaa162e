package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

/**
 * The user's schedule in the current event: one row per session and user (SESSION, USER_ID) with
 * STATUS "A" (scheduled) or "D" (removed), in a table per event ("MySession_" and the event code
 * without dashes and spaces). The GetMySessions reply brings the service's copy; changes made here
 * carry UpLodedOnserver 0 until GetInsertMySessions has sent them. Rows written before the user
 * signed in have an empty USER_ID. Every change is mirrored in the STATUS column of the event's
 * session table (EventSessionDB), which the session screens read.
 */
public class MySessionDB extends MainDB {

    public MySessionDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "MySession_" + GetEventCode().replaceAll("-", "")
                .replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("SESSION");
        // USER_ID is part of the key, so one session can have a row for the signed-in user and
        // another with an empty USER_ID written before sign-in.
        PrimaryKey.add("USER_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"SESSION", "MEETING", "USER_ID", "STATUS", "LAST_UPDATED",
                "UpLodedOnserver"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The number of sessions in the user's schedule (rows of the user not removed).
     */
    @Override
    public int GetCount() {
        int count = 0;
        Cursor cur = null;
        try {
            // UPPER and IFNULL make "d", "D", NULL and "" all count as not scheduled. A missing
            // table or any error gives 0.
            cur = DBtracker.rawQuery("SELECT COUNT(*) FROM " + tblTable + " WHERE USER_ID = ?"
                    + " AND UPPER(IFNULL(STATUS, '')) NOT IN ('', 'D')", new String[]{GetUserID()});
            if (cur.moveToFirst()) {
                count = cur.getInt(0);
            }
        } catch (Exception e) {
            count = 0;
        }
        cursorDeactivate(cur);
        return count;
    }

    /**
     * EventSessionDB is opened only to read the current event's table name and is closed again.
     * Returns null while that table does not exist, so callers skip the mirroring.
     */
    private String SessionTable() {
        EventSessionDB sessionDB = new EventSessionDB(context);
        String table = sessionDB.tblTable;
        sessionDB.close();
        return Table_exists(table) ? table : null;
    }

    // The table with the columns a row written here needs.
    private boolean CreateMySessionTable() {
        String cols = "";
        for (String field : ReqFilds) {
            cols += (cols.length() > 0 ? "," : "") + field + " TEXT";
        }
        // CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so the loop below adds
        // any column the table lacks. Without this, Save's writes to such a table would fail.
        if (!ExecuteQuery("CREATE TABLE IF NOT EXISTS " + tblTable + " (" + cols + ")")) {
            return false;
        }
        for (String field : ReqFilds) {
            if (!field_exists(tblTable, field)) {
                ExecuteQuery("ALTER TABLE " + tblTable + " ADD COLUMN " + field + " TEXT");
            }
        }
        return true;
    }

    private void Save(String session, String status, boolean uploaded) {
        // An empty session is not stored at all: no table is created, no row is written and
        // nothing is mirrored.
        if (!CommonFunctions.HasValue(session) || !CreateMySessionTable()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("SESSION", session);
        values.put("MEETING", GetEventCode());
        values.put("USER_ID", GetUserID());
        values.put("STATUS", status);
        values.put("LAST_UPDATED", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
        values.put("UpLodedOnserver", uploaded ? "1" : "0");
        // Update first, and insert only when no row of this session and user exists, so repeating
        // a change keeps a single row.
        String[] key = new String[]{session, GetUserID()};
        if (DBtracker.update(tblTable, values, "SESSION = ? AND USER_ID = ?", key) == 0) {
            DBtracker.insert(tblTable, null, values);
        }
        // The session table's STATUS follows every save, including saves the service already has.
        SetSessionStatus(session, status);
    }

    private void SetSessionStatus(String session, String status) {
        String sessionTable = SessionTable();
        if (sessionTable != null) {
            ContentValues values = new ContentValues();
            values.put("STATUS", status);
            DBtracker.update(sessionTable, values, "SESSION = ?", new String[]{session});
        }
    }

    /**
     * Sets the session's status in the user's schedule ("A" scheduled, "D" removed), to be sent
     * to the service.
     */
    public void updateStatus(String status, String session) {
        // " a " is stored as "A". A null status becomes "", which GetCount treats as not
        // scheduled.
        Save(session, status == null ? "" : status.trim().toUpperCase(), false);
    }

    /**
     * Puts the session in the user's schedule (isMySession) or takes it out; uploaded says
     * whether the service already has the change.
     */
    public void MySessionInsert(String session, boolean uploaded, boolean isMySession) {
        Save(session, isMySession ? "A" : "D", uploaded);
    }

    /**
     * Removes the session from the user's rows, once the service has deleted it.
     */
    public void MySessionDelete(String session) {
        if (Table_exists(tblTable)) {
            DBtracker.delete(tblTable, "SESSION = ? AND USER_ID = ?",
                    new String[]{session == null ? "" : session, GetUserID()});
        }
        // The mirror is cleared even when the schedule table does not exist.
        SetSessionStatus(session == null ? "" : session, "");
    }

    /**
     * Gives the rows written before the user signed in to the signed-in user; where the user has
     * a row of the same session, that row stays.
     */
    public void updateUserIDToMySession() {
        if (!CommonFunctions.HasValue(GetUserID()) || !Table_exists(tblTable)) {
            return;
        }
        // Rows with an empty USER_ID whose session the user already has are deleted first.
        // Otherwise the update below would give two rows the same SESSION and USER_ID. Example: an
        // anonymous "S1" and the user's "S1" leave only the user's row.
        DBtracker.delete(tblTable, "IFNULL(USER_ID, '') = '' AND SESSION IN (SELECT SESSION FROM "
                + tblTable + " WHERE USER_ID = ?)", new String[]{GetUserID()});
        ContentValues values = new ContentValues();
        values.put("USER_ID", GetUserID());
        DBtracker.update(tblTable, values, "IFNULL(USER_ID, '') = ''", null);
    }

    /**
     * After a download: the session table's STATUS becomes the user's status of each session
     * ("" for sessions not in the schedule), and the rows count as sent.
     */
    public void updateStatusToMySession() {
        String sessionTable = SessionTable();
        if (!Table_exists(tblTable)) {
            if (sessionTable != null) {
                // With no schedule table, no session is scheduled, so every STATUS is blanked.
                ExecuteQuery("UPDATE " + sessionTable + " SET STATUS = ''");
            }
            return;
        }
        if (sessionTable != null) {
            // Only the signed-in user's rows are read here; rows with an empty USER_ID do not
            // count. Sessions with no such row get '' through IFNULL.
            DBtracker.execSQL("UPDATE " + sessionTable + " SET STATUS = IFNULL((SELECT m.STATUS FROM "
                    + tblTable + " m WHERE m.SESSION = " + sessionTable + ".SESSION AND m.USER_ID = ?"
                    + " LIMIT 1), '')", new Object[]{GetUserID()});
        }
        ContentValues values = new ContentValues();
        values.put("UpLodedOnserver", "1");
        // Only the user's rows are marked as sent. Rows with an empty USER_ID keep 0 and go out
        // with the next upload.
        DBtracker.update(tblTable, values, "USER_ID = ?", new String[]{GetUserID()});
    }

    /**
     * Before an upload: sessions the session table shows as scheduled (a STATUS the service gave
     * with the session list) that the user has no row for are added to the schedule, to be sent.
     */
    public void updateStatusFromIsMySession() {
        String sessionTable = SessionTable();
        if (sessionTable == null) {
            return;
        }
        Cursor cur = null;
        try {
            // The NOT IN filter needs the schedule table. Without that table, every session shown
            // as scheduled is added.
            String mine = Table_exists(tblTable) ? " AND SESSION NOT IN (SELECT SESSION FROM "
                    + tblTable + " WHERE USER_ID = ?)" : "";
            cur = DBtracker.rawQuery("SELECT SESSION, STATUS FROM " + sessionTable
                            + " WHERE UPPER(IFNULL(STATUS, '')) NOT IN ('', 'D')" + mine,
                    mine.length() > 0 ? new String[]{GetUserID()} : null);
            while (cur.moveToNext()) {
                // The status is upper-cased to match what updateStatus stores, and the row is
                // marked as not sent. An error stops the loop silently, and sessions saved before
                // it stay saved.
                Save(getString(cur, "SESSION"), getString(cur, "STATUS").toUpperCase(), false);
            }
        } catch (Exception e) {
        }
        cursorDeactivate(cur);
    }

    /**
     * The changes not yet sent, as the ITEM records of the GetMySessions upload; rows written
     * before sign-in go as the signed-in user's. "" when there is nothing to send or no user.
     */
    public String GetInsertMySessions() {
        String xml = "";
        if (!CommonFunctions.HasValue(GetUserID()) || !Table_exists(tblTable)) {
            return xml;
        }
        Cursor cur = null;
        try {
            // Rows with an empty USER_ID are included and sent under the signed-in user's ID.
            // Their stored USER_ID stays empty.
            cur = DBtracker.rawQuery("SELECT * FROM " + tblTable + " WHERE UpLodedOnserver = '0'"
                    + " AND (USER_ID = ? OR IFNULL(USER_ID, '') = '')", new String[]{GetUserID()});
            while (cur.moveToNext()) {
                // A row with an empty MEETING is sent with the current event code.
                xml += "<ITEM>" + Tag("SESSION", getString(cur, "SESSION"))
                        + Tag("MEETING", CommonFunctions.HasValue(getString(cur, "MEETING"))
                        ? getString(cur, "MEETING") : GetEventCode())
                        + Tag("USER_ID", GetUserID())
                        + Tag("STATUS", getString(cur, "STATUS"))
                        + Tag("LAST_UPDATED", getString(cur, "LAST_UPDATED")) + "</ITEM>";
            }
        } catch (Exception e) {
            // Any failure sends nothing rather than part of the list.
            xml = "";
        }
        cursorDeactivate(cur);
        return xml;
    }

    private static String Tag(String name, String value) {
        // Tag("STATUS", "A") gives <STATUS>A</STATUS>.
        return "<" + name + ">" + CommonFunctions.encodeXmlAttribute(value) + "</" + name + ">";
    }
}
