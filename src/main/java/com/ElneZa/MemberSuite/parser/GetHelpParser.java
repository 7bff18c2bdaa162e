package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.GetHelp;

import java.util.Arrays;

/**
 * The organisation's help list, as the GetHelp reply brings it: one ITEM per entry (HELP_ID,
 * HELP_NAME, HELP_URL, HELP_CONTENT, SORT_ORDER), keyed by HELP_ID, in tblHelp.
 */
public class GetHelpParser extends MainDB {

    public GetHelpParser(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblHelp";
        PrimaryKey.clear();
        // Cleared before adding so that a second call still leaves HELP_ID as the only key column.
        PrimaryKey.add("HELP_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"HELP_ID", "HELP_NAME", "HELP_URL", "HELP_CONTENT", "SORT_ORDER"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The entries by SORT_ORDER, with the row id as _id (a CursorAdapter needs it), positioned on
     * the first; null when nothing was stored yet.
     */
    @Override
    public Cursor Fetch() {
        // SORT_ORDER is cast so that "10" sorts after "9". Compared as text, "10" would come
        // before "2".
        return FetchQuery("SELECT rowid AS _id, * FROM " + tblTable
                + " ORDER BY CAST(SORT_ORDER AS INTEGER)", null);
    }

    /**
     * The entry at the cursor's row.
     */
    public static GetHelp CursorToObj(Cursor cursor) {
        GetHelp obj = new GetHelp();
        obj.HELP_ID = getString(cursor, "HELP_ID");
        obj.HELP_NAME = getString(cursor, "HELP_NAME");
        obj.HELP_URL = getString(cursor, "HELP_URL");
        obj.HELP_CONTENT = getString(cursor, "HELP_CONTENT");
        return obj;
    }
}
