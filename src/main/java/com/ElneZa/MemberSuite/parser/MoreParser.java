package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;

import java.util.Arrays;

/**
 * The organisation's More lists, as the GetMore reply brings them: one ITEM per item (ID, MODULE,
 * TYPE, TITLE, URL, CONTENTS, SORT_ORDER), keyed by ID, in tblMore. MODULE is the menu module the
 * item is listed under (MORE, or another module opening a More list).
 */
public class MoreParser extends MainDB {

    public MoreParser(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblMore";
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ID", "MODULE", "TYPE", "TITLE", "URL", "CONTENTS", "SORT_ORDER",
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
     * The items of the module by SORT_ORDER, with the row id as _id (a CursorAdapter needs it),
     * positioned on the first; null when nothing was stored yet.
     */
    public Cursor Fetch(String Module) {
        // MODULE is matched without regard to case. SORT_ORDER is compared as a number, so "10"
        // comes after "9" rather than after "1". A null module is bound as "" and matches only
        // rows with an empty MODULE.
        return FetchQuery("SELECT rowid AS _id, * FROM " + tblTable
                        + " WHERE MODULE = ? COLLATE NOCASE ORDER BY CAST(SORT_ORDER AS INTEGER)",
                new String[]{Module == null ? "" : Module});
    }

    /**
     * The item at the cursor's row; the fields of an event's More item.
     */
    public static EventMoreDetail CursorToObj(Cursor cursor) {
        // The rows are read with the event More converter, so tblMore shares its columns.
        return EventMoreDB.cursorToObj(cursor);
    }
}
