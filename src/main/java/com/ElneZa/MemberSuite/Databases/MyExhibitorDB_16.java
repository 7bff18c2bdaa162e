package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

/**
 * The exhibitors the user selected or visited in the current event, with the user's note on
 * each: one row per exhibitor and user (EXB_ID, USER_ID) with SELECTED and VISITED (1 or 0),
 * NOTES and IS_ENCRYPTED, in a table per event ("MyExhibitor_" and the event code without dashes
 * and spaces). The InsertUserEXBInfo reply brings the service's copy; changes made here carry
 * UpLodedOnserver 0 until GetXml has sent them. SELECTED and VISITED are mirrored in the event's
 * exhibitor table (ExhibitorDB), which the exhibitor screens read.
 */
public class MyExhibitorDB_16 extends MainDB {

    public MyExhibitorDB_16(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        // "AB-1 2" gives "MyExhibitor_AB12"; ExhibitorTable uses the same rule.
        tblTable = "MyExhibitor_" + GetEventCode().replaceAll("-", "")
                .replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("EXB_ID");
        PrimaryKey.add("USER_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"EXB_ID", "MEETING", "USER_ID", "SELECTED", "VISITED", "Status",
                "NOTES", "IS_ENCRYPTED", "LAST_UPDATED", "UpLodedOnserver"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    // ExhibitorDB's table of the current event (same naming rule); null when not there yet.
    private String ExhibitorTable() {
        String table = "Exhibitor_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        // Used only when both flag columns exist, so updates there cannot hit a missing column.
        return Table_exists(table) && field_exists(table, "SELECTED") && field_exists(table, "VISITED")
                ? table : null;
    }

    // The table with the columns a row written here needs.
    private boolean CreateMyExhibitorTable() {
        String cols = "";
        for (String field : ReqFilds) {
            // All columns are TEXT; the flags are stored as "1" and "0".
            cols += (cols.length() > 0 ? "," : "") + field + " TEXT";
        }
        if (!ExecuteQuery("CREATE TABLE IF NOT EXISTS " + tblTable + " (" + cols + ")")) {
            return false;
        }
        // A table made earlier with fewer fields gets the missing columns added, so writing any
        // ReqFilds key succeeds.
        for (String field : ReqFilds) {
            if (!field_exists(tblTable, field)) {
                ExecuteQuery("ALTER TABLE " + tblTable + " ADD COLUMN " + field + " TEXT");
            }
        }
        return true;
    }

    private void Save(String exbID, ContentValues values, boolean notUploaded) {
        if (!CommonFunctions.HasValue(exbID) || !CreateMyExhibitorTable()) {
            return;
        }
        // Every save stamps LAST_UPDATED in GMT and sets the sent flag, even when only one field
        // changed.
        values.put("LAST_UPDATED", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
        values.put("UpLodedOnserver", notUploaded ? "0" : "1");
        String[] key = new String[]{exbID, GetUserID()};
        // Update first; only when no row exists for this exhibitor and user is one inserted, with
        // its key and the event.
        if (DBtracker.update(tblTable, values, "EXB_ID = ? AND USER_ID = ?", key) == 0) {
            values.put("EXB_ID", exbID);
            values.put("USER_ID", GetUserID());
            values.put("MEETING", GetEventCode());
            String exhibitorTable = ExhibitorTable();
            // A new row starts from the flags the exhibitor list shows.
            if (exhibitorTable != null && (!values.containsKey("SELECTED") || !values.containsKey("VISITED"))) {
                Cursor cur = DBtracker.rawQuery("SELECT SELECTED, VISITED FROM " + exhibitorTable
                        + " WHERE EXB_ID = ?", new String[]{exbID});
                // With no exhibitor row, the new row's missing flags stay unset.
                if (cur.moveToFirst()) {
                    values.put("SELECTED", getInt(cur, "SELECTED") == 1 ? "1" : "0");
                    values.put("VISITED", getInt(cur, "VISITED") == 1 ? "1" : "0");
                }
                cur.close();
            }
            DBtracker.insert(tblTable, null, values);
        }
    }

    /**
     * Sets the user's selected and visited flags of the exhibitor (1 or 0), here and in the
     * exhibitor list; notUploaded marks the change as not yet sent to the service.
     */
    public void updateSelectedVisited(String exbID, int selected, int visited, boolean notUploaded) {
        ContentValues flags = new ContentValues();
        // Any value other than 1 is stored as 0.
        flags.put("SELECTED", selected == 1 ? "1" : "0");
        flags.put("VISITED", visited == 1 ? "1" : "0");
        // Save adds LAST_UPDATED, the key and other fields to the values it gets, so it gets a
        // copy; the exhibitor table gets only the two flags.
        Save(exbID, new ContentValues(flags), notUploaded);
        String exhibitorTable = ExhibitorTable();
        if (exhibitorTable != null && CommonFunctions.HasValue(exbID)) {
            DBtracker.update(exhibitorTable, flags, "EXB_ID = ?", new String[]{exbID});
        }
    }

    /**
     * Records a change of the user's row of the exhibitor (its status, or its note, which GetXml
     * sends with it); notUploaded marks it as not yet sent.
     */
    public void ExhibitorUpdate(String exbID, int status, boolean notUploaded) {
        ContentValues values = new ContentValues();
        // Only Status is written; a new row takes its flags from the exhibitor list.
        values.put("Status", String.valueOf(status));
        Save(exbID, values, notUploaded);
    }

    /**
     * The changes not yet sent, as the ITEM records of the InsertUserEXBInfo upload, each with the
     * user's note on the exhibitor; rows written before sign-in go as the signed-in user's. ""
     * when there is nothing to send or no user.
     */
    public String GetXml() {
        String xml = "";
        if (!CommonFunctions.HasValue(GetUserID()) || !Table_exists(tblTable)) {
            return xml;
        }
        NotesDB_16 notesDB = new NotesDB_16(context);
        Cursor cur = null;
        try {
            cur = DBtracker.rawQuery("SELECT * FROM " + tblTable + " WHERE UpLodedOnserver = '0'"
                    + " AND (USER_ID = ? OR IFNULL(USER_ID, '') = '')", new String[]{GetUserID()});
            while (cur.moveToNext()) {
                String exbID = getString(cur, "EXB_ID");
                String owner = getString(cur, "USER_ID");
                // A row without MEETING goes with the current event; every value is XML-escaped by
                // Tag.
                xml += "<ITEM>" + Tag("EXB_ID", exbID)
                        + Tag("MEETING", CommonFunctions.HasValue(getString(cur, "MEETING"))
                        ? getString(cur, "MEETING") : GetEventCode())
                        + Tag("USER_ID", GetUserID())
                        + Tag("SELECTED", getInt(cur, "SELECTED") == 1 ? "1" : "0")
                        + Tag("VISITED", getInt(cur, "VISITED") == 1 ? "1" : "0")
                        + Tag("NOTES", notesDB.GetNotes(exbID, "EXHIBITOR", owner))
                        + Tag("IS_ENCRYPTED", notesDB.isEncrypted(exbID, "EXHIBITOR", owner) ? "1" : "0")
                        + Tag("LAST_UPDATED", getString(cur, "LAST_UPDATED")) + "</ITEM>";
            }
        } catch (Exception e) {
            // A failure part way sends nothing rather than a partial list. Rows stay unsent here;
            // UpdateAllExbStatus marks them sent.
            xml = "";
        }
        cursorDeactivate(cur);
        notesDB.close();
        return xml;
    }

    /**
     * After a download: the exhibitor list's SELECTED and VISITED become the user's flags (0 for
     * exhibitors without a row), and the notes that came with the rows are stored as the user's.
     */
    public void updateStatusToExh() {
        String exhibitorTable = ExhibitorTable();
        if (exhibitorTable != null) {
            String mine = Table_exists(tblTable) ? tblTable : null;
            if (mine == null) {
                // Without the user's table nothing is selected or visited.
                ExecuteQuery("UPDATE " + exhibitorTable + " SET SELECTED = '0', VISITED = '0'");
            } else {
                // For each exhibitor the user's row gives the flags; IFNULL gives '0' when there
                // is none. Both placeholders take the user's id.
                DBtracker.execSQL("UPDATE " + exhibitorTable + " SET"
                        + " SELECTED = IFNULL((SELECT m.SELECTED FROM " + mine + " m WHERE m.EXB_ID = "
                        + exhibitorTable + ".EXB_ID AND m.USER_ID = ? LIMIT 1), '0'),"
                        + " VISITED = IFNULL((SELECT m.VISITED FROM " + mine + " m WHERE m.EXB_ID = "
                        + exhibitorTable + ".EXB_ID AND m.USER_ID = ? LIMIT 1), '0')",
                        new Object[]{GetUserID(), GetUserID()});
            }
        }
        if (!Table_exists(tblTable)) {
            return;
        }
        NotesDB_16 notesDB = new NotesDB_16(context);
        Cursor cur = null;
        try {
            cur = DBtracker.rawQuery("SELECT EXB_ID, NOTES, IS_ENCRYPTED FROM " + tblTable
                    + " WHERE USER_ID = ? AND IFNULL(NOTES, '') <> ''", new String[]{GetUserID()});
            while (cur.moveToNext()) {
                // Each note is stored for the current event as an EXHIBITOR note; a failure part
                // way keeps those stored so far.
                notesDB.NotesInsert(GetUserID(), GetEventCode(), "EXHIBITOR", getString(cur, "EXB_ID"),
                        "", getString(cur, "NOTES"), getBoolean(cur, "IS_ENCRYPTED"), false);
            }
        } catch (Exception e) {
        }
        cursorDeactivate(cur);
        notesDB.close();
    }

    /**
     * Marks every row as sent: after a download the table holds the service's copy.
     */
    public void UpdateAllExbStatus() {
        if (Table_exists(tblTable)) {
            ContentValues values = new ContentValues();
            values.put("UpLodedOnserver", "1");
            // No WHERE: rows of every user are marked sent.
            DBtracker.update(tblTable, values, null, null);
        }
    }

    private static String Tag(String name, String value) {
        return "<" + name + ">" + CommonFunctions.encodeXmlAttribute(value) + "</" + name + ">";
    }
}
