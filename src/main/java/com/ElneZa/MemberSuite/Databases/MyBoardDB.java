package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

/**
 * The signed-in player's own activities in the current game, as the GetMyboard reply brings
 * them: one ITEM per activity that earned points, keyed by ACTIVITY_ID, in tblMyBoard. A row holds
 * DESCRIPTION, POINTS, ACTIVITY_DATE (yyyy-MM-dd'T'HH:mm:ss) and RANK, the player's overall rank
 * in the game (the same in every row).
 */
public class MyBoardDB extends MainDB {

    public MyBoardDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "TO_DELETE", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "tblMyBoard";
        PrimaryKey.clear();
        PrimaryKey.add("ACTIVITY_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"GAME_ID", "DESCRIPTION", "POINTS", "ACTIVITY_DATE", "RANK"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The activities whose description holds the text, any case (all of them for ""), newest
     * first, with the row id as _id (a CursorAdapter needs it), positioned on the first; null when
     * nothing is stored yet.
     */
    public Cursor Search(String text) {
        Cursor cursor = null;
        try {
            // With no text the pattern is "%%", and IFNULL lets NULL descriptions match it too, so
            // every row is listed.
            String search = "%" + (CommonFunctions.HasValue(text) ? text.trim() : "") + "%";
            // ACTIVITY_DATE sorts as text, which is time order for its fixed yyyy-MM-dd'T'HH:mm:ss
            // form.
            cursor = DBtracker.rawQuery("SELECT rowid AS _id, * FROM " + tblTable
                            + " WHERE IFNULL(DESCRIPTION,'') LIKE ? ORDER BY ACTIVITY_DATE DESC",
                    new String[]{search});
            cursor.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(cursor);
            cursor = null;
        }
        return cursor;
    }

    /**
     * The sum of the POINTS of every stored activity; 0 when there is none.
     */
    public int GetTotalPoints() {
        // SUM over no rows is NULL, which QueryInt turns into 0.
        return QueryInt("SELECT SUM(CAST(POINTS AS INTEGER)) FROM " + tblTable);
    }

    /**
     * The player's rank as the service gave it; 0 when nothing is stored.
     */
    public int GetRank() {
        // RANK is the same in every row, so MIN just picks it; blanks are excluded so they cannot
        // cast to 0 and win.
        return QueryInt("SELECT MIN(CAST(RANK AS INTEGER)) FROM " + tblTable
                + " WHERE IFNULL(RANK,'') <> ''");
    }

    private int QueryInt(String sql) {
        Cursor cursor = null;
        int value = 0;
        try {
            cursor = DBtracker.rawQuery(sql, null);
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                value = cursor.getInt(0);
            }
        } catch (Exception e) {
            // A missing table or any other failure also yields 0.
            value = 0;
        }
        cursorDeactivate(cursor);
        return value;
    }
}
