package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

/**
 * The leaderboard of the current game, today's or the overall one, as the GetLeaderboard reply
 * brings it: one ITEM per player, keyed by the player's ID, in tblLeaderboard. A row holds
 * FIRST_NAME, LAST_NAME, USER_PICTURE, POINTS and RANK.
 */
public class LeaderboardDB extends MainDB {

    public LeaderboardDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "TO_DELETE", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "tblLeaderboard";
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {
        // ID is created as the key column; it is not listed here.
        ReqFilds = new String[]{"FIRST_NAME", "LAST_NAME", "USER_PICTURE", "POINTS", "RANK"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The players whose first, last or full name holds the text, any case (all of them for ""),
     * by RANK, with the row id as _id (a CursorAdapter needs it), positioned on the first; null
     * when nothing is stored yet.
     */
    public Cursor Search(String text) {
        Cursor cursor = null;
        try {
            // A search without a value gives "%%", which matches every player.
            String search = "%" + (CommonFunctions.HasValue(text) ? text.trim() : "") + "%";
            // The text is matched against first and last name joined by one space, so text running
            // from the end of a first name into a last name matches. IFNULL keeps a row with a
            // missing part searchable. LIKE ignores case for ASCII letters.
            cursor = DBtracker.rawQuery("SELECT rowid AS _id, * FROM " + tblTable
                            + " WHERE IFNULL(FIRST_NAME,'') || ' ' || IFNULL(LAST_NAME,'') LIKE ?"
                            + " ORDER BY CAST(RANK AS INTEGER), FIRST_NAME COLLATE NOCASE",
                    new String[]{search});
            cursor.moveToFirst();
        } catch (Exception e) {
            // The result is null while no reply has created the table.
            cursorDeactivate(cursor);
            cursor = null;
        }
        return cursor;
    }
}
