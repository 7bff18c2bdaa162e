package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

/**
 * The games of the current event, as the GetGame reply brings them: one ITEM per game, keyed by
 * GAME_ID, in Game_<event code without - and spaces>. A row holds GAME_NAME, REG_REQUIRED (only
 * attendees registered in the event may play), DISPLAY_QUIZ, quiz_id (the survey the quiz asks),
 * HELP_URL and LAST_UPDATED.
 */
public class GameDB extends MainDB {

    public GameDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "TO_DELETE", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // The name follows the same rule as the other event tables: "AB-12 C" gives "Game_AB12C".
        tblTable = "Game_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("GAME_ID");
    }

    @Override
    public void SetRequiredFields() {
        // GAME_ID is created as the key column though not listed here. quiz_id keeps its
        // lower-case tag name.
        ReqFilds = new String[]{"GAME_NAME", "REG_REQUIRED", "DISPLAY_QUIZ", "quiz_id", "HELP_URL",
                "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The games whose name holds the text, any case (all of them for ""), by name, positioned on
     * the first; null when nothing is stored yet.
     */
    public Cursor Search(String text) {
        Cursor cursor = null;
        try {
            // A search without a value becomes "%%", which matches every row. IFNULL lets rows
            // without GAME_NAME match it too.
            String search = CommonFunctions.HasValue(text) ? text.trim() : "";
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable
                            + " WHERE IFNULL(GAME_NAME,'') LIKE ? ORDER BY GAME_NAME COLLATE NOCASE",
                    new String[]{"%" + search + "%"});
            // With no match the cursor is still returned, with a count of 0.
            cursor.moveToFirst();
        } catch (Exception e) {
            // The query fails while no reply has created the table; the result is then null.
            cursorDeactivate(cursor);
            cursor = null;
        }
        return cursor;
    }

    /**
     * The game with this GAME_ID, positioned on it; null when nothing is stored yet.
     */
    public Cursor GetGame(String gameId) {
        // FetchFromID compares GAME_ID, the first key column; null is looked up as "".
        return FetchFromID(gameId);
    }
}
