package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;

/**
 * The rules of the current game, as the GetGameRules reply brings them: one ITEM per way of
 * earning points, keyed by RULE_ID, in tblGameRules. A row holds DESCRIPTION, POINTS, ICON_PATH
 * and DISPLAY_ORDER.
 */
public class GameRulesDB extends MainDB {

    public GameRulesDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "TO_DELETE", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "tblGameRules";
        PrimaryKey.clear();
        PrimaryKey.add("RULE_ID");
    }

    @Override
    public void SetRequiredFields() {
        // RULE_ID is created as the key column though not listed here.
        ReqFilds = new String[]{"GAME_ID", "DESCRIPTION", "POINTS", "ICON_PATH", "DISPLAY_ORDER"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The rules in display order, with the row id as _id (a CursorAdapter needs it), positioned on
     * the first; null when nothing is stored yet.
     */
    @Override
    public Cursor Fetch() {
        // DISPLAY_ORDER is TEXT, so the cast orders it as a number. Text that is not a number
        // casts to 0 and sorts first. Equal orders fall back to rowid.
        return FetchQuery("SELECT rowid AS _id, * FROM " + tblTable
                + " ORDER BY CAST(DISPLAY_ORDER AS INTEGER), rowid", null);
    }
}
