package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;

/**
 * The home dashboard, as the GetHomeNew reply brings it: one ITEM per tile, button or image, in
 * tblDashboard. Every row carries the dashboard's THEME_TYPE (T1, T3, T6...); ITEM_TYPE says what
 * the row is (BUTTON, IMAGE...), ITEM_NUMBER its order.
 */
public class DashboardDB extends MainDB {

    public DashboardDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblDashboard";
        PrimaryKey.clear();
        // A row is identified by its type and its number within that type.
        PrimaryKey.add("ITEM_TYPE");
        PrimaryKey.add("ITEM_NUMBER");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"THEME_TYPE", "ITEM_TYPE", "ITEM_NUMBER", "ITEM_TEXT", "ITEM_URL",
                "ITEM_CODE", "ITEM_PATH", "IS_MODULE", "ITEM_ENABLED", "TITLE", "BCKGRND_IMAGE",
                "TITLE_COLOR", "HOME_TEXT_COLOR"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The rows of one ITEM_TYPE, any case, by ITEM_NUMBER, positioned on the first; null when
     * nothing is stored yet.
     */
    public Cursor FetchItems(String itemType) {
        // CAST makes "10" sort after "2", which a text sort would not. A null type is matched as
        // "", which has no rows.
        return FetchQuery("SELECT * FROM " + tblTable
                        + " WHERE ITEM_TYPE = ? COLLATE NOCASE ORDER BY CAST(ITEM_NUMBER AS INTEGER)",
                new String[]{itemType == null ? "" : itemType});
    }
}
