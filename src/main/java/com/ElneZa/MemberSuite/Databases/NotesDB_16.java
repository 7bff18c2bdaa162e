package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

/**
 * The user's notes on the items of the current event (TYPE "EXHIBITOR" or "SESSION", ITEMID the
 * exhibitor's EXB_ID or the session code), one row per user (ID), type and item, in a table per
 * event ("Notes_" and the event code without dashes and spaces). NOTES holds the text as written,
 * base64 encoded when IS_ENCRYPTED is 1. MyNotes holds decoded copies only while a search runs;
 * emptyDecryptedNotes clears them.
 */
public class NotesDB_16 extends MainDB {

    public NotesDB_16(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE", "MyNotes");
        ObjEndTag = "ITEM";
        tblTable = GetTableName(GetEventCode());
        PrimaryKey.clear();
        PrimaryKey.add("ID");
        PrimaryKey.add("TYPE");
        PrimaryKey.add("ITEMID");
    }

    public static String GetTableName(String e_code) {
        // GetTableName("AB-12 X") gives "Notes_AB12X". It is static so the name of another event's
        // table can be built too.
        return "Notes_" + e_code.replaceAll("-", "").replaceAll(" ", "");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ID", "MEETING", "TYPE", "ITEMID", "NOTE_ID", "NOTES",
                "IS_ENCRYPTED", "MyNotes", "LAST_UPDATED", "UpLodedOnserver"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    private Cursor FetchNote(String itemID, String type, String userID) {
        // COLLATE NOCASE applies only to TYPE, so "session" matches "SESSION", while ITEMID and ID
        // must match exactly. Null arguments are compared as "".
        return FetchQuery("SELECT NOTES, IS_ENCRYPTED FROM " + tblTable
                        + " WHERE ITEMID = ? AND TYPE = ? COLLATE NOCASE AND ID = ?",
                new String[]{Value(itemID), Value(type), Value(userID)});
    }

    /**
     * The note as stored (still encoded when isEncrypted says so); "" when there is none.
     */
    public String GetNotes(String itemID, String type, String userID) {
        Cursor cur = FetchNote(itemID, type, userID);
        String notes = cur != null && cur.getCount() > 0 ? getString(cur, "NOTES") : "";
        cursorDeactivate(cur);
        return notes;
    }

    public boolean isEncrypted(String itemID, String type, String userID) {
        Cursor cur = FetchNote(itemID, type, userID);
        // No stored note counts as not encrypted.
        boolean encrypted = cur != null && cur.getCount() > 0 && getBoolean(cur, "IS_ENCRYPTED");
        cursorDeactivate(cur);
        return encrypted;
    }

    /**
     * Stores the user's note on an item, replacing the one there was. noteID is the service's id
     * of the note, "" for a note written here; notUploaded marks the note as not yet sent to the
     * service. Returns the number of rows written: 1, or 0 when it could not be stored.
     */
    public int NotesInsert(String userID, String eventCode, String type, String itemID,
                           String noteID, String notes, boolean isEncrypted, boolean notUploaded) {
        ContentValues values = new ContentValues();
        values.put("ID", Value(userID));
        values.put("MEETING", Value(eventCode));
        values.put("TYPE", Value(type));
        values.put("ITEMID", Value(itemID));
        // A null note is stored as "". The text is trimmed, so "  hi " is stored as "hi".
        values.put("NOTES", Value(notes).trim());
        values.put("IS_ENCRYPTED", isEncrypted ? "1" : "0");
        // New text makes any decoded copy from a search out of date.
        values.put("MyNotes", "");
        values.put("LAST_UPDATED", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
        // The column holds the opposite sense of the flag: notUploaded true stores "0".
        values.put("UpLodedOnserver", notUploaded ? "0" : "1");
        // NOTE_ID is written only when given, so editing a note locally keeps the service's id
        // stored earlier.
        if (CommonFunctions.HasValue(noteID)) {
            values.put("NOTE_ID", noteID);
        }
        // The values are built before this check, but nothing is written for an empty item or when
        // the table cannot be made.
        if (!CommonFunctions.HasValue(itemID) || !CreateNotesTable()) {
            return 0;
        }
        try {
            // This is the same match FetchNote uses (TYPE ignoring case), so the update finds the
            // row a read finds.
            String where = "ID = ? AND TYPE = ? COLLATE NOCASE AND ITEMID = ?";
            String[] args = new String[]{Value(userID), Value(type), Value(itemID)};
            int count = DBtracker.update(tblTable, values, where, args);
            if (count == 0) {
                // insert returns -1 on failure, which is reported as 0 rows.
                count = DBtracker.insert(tblTable, null, values) != -1 ? 1 : 0;
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    // The table with all its columns; a reply can add more, but a note needs these.
    private boolean CreateNotesTable() {
        String cols = "";
        for (String field : ReqFilds) {
            cols += (cols.length() > 0 ? "," : "") + field + " TEXT";
        }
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

    /**
     * Clears the decoded copies that a notes search leaves in MyNotes.
     */
    public void emptyDecryptedNotes() {
        if (Table_exists(tblTable)) {
            ContentValues values = new ContentValues();
            values.put("MyNotes", "");
            // Only rows holding a decoded copy are rewritten.
            DBtracker.update(tblTable, values, "MyNotes IS NOT NULL AND MyNotes <> ''", null);
        }
    }

    private static String Value(String value) {
        return value == null ? "" : value;
    }
}
