/*
 * Keeps the resource library's ITEM rows in tblResLib through the MainDB base, which the
 * overriding hooks configure, and reads them back for a list. Fetch narrows the stored rows by
 * text, category and subcategory and orders them newest first. It then maps each row with
 * CursorToObj, which fills only five of the resource's fields.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.GetResLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The resource library, as the GetResLib reply brings it: one ITEM per resource (RESOURCE_ID,
 * TITLE, DESCRIPTION, THUMBNAIL, RESOURCE_URL, CATEGORY_ID, SUBCATEGORY_ID, PUBLISH_DATE...),
 * keyed by RESOURCE_ID, in tblResLib.
 */
public class GetResLibParser extends MainDB {

    public GetResLibParser(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblResLib";
        // Cleared before adding, so RESOURCE_ID stays the only key however often the base runs
        // this hook.
        PrimaryKey.clear();
        PrimaryKey.add("RESOURCE_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"RESOURCE_ID", "TITLE", "DESCRIPTION", "THUMBNAIL", "RESOURCE_URL",
                "CATEGORY_ID", "SUBCATEGORY_ID", "PUBLISH_DATE"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The stored resources of the category and subcategory (-1: any) whose title or description
     * holds search, newest first.
     */
    public List<GetResLib> Fetch(int categoryId, int subCategoryId, String search) {
        String sql = "SELECT * FROM " + tblTable + " WHERE (TITLE LIKE ? OR DESCRIPTION LIKE ?)";
        List<String> args = new ArrayList<>();
        // The search text is a bound argument wrapped in %, so it matches anywhere in TITLE or
        // DESCRIPTION and its quotes are read as text. For example, category 3, subcategory -1 and
        // search "tax" bind %tax%, %tax%, 3 and add only the CATEGORY_ID condition.
        args.add("%" + search + "%");
        args.add("%" + search + "%");
        if (categoryId != -1) {
            sql += " AND CATEGORY_ID = ?";
            args.add(String.valueOf(categoryId));
        }
        if (subCategoryId != -1) {
            sql += " AND SUBCATEGORY_ID = ?";
            args.add(String.valueOf(subCategoryId));
        }
        Cursor cursor = FetchQuery(sql + " ORDER BY PUBLISH_DATE DESC", args.toArray(new String[0]));
        List<GetResLib> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            // The do-while reads the current row before moving, so it takes the cursor as already
            // on its first row; the count check keeps it from reading an empty result.
            do {
                list.add(CursorToObj(cursor));
            } while (cursor.moveToNext());
        }
        // The cursor is released once every row is mapped; callers get only the list.
        cursorDeactivate(cursor);
        return list;
    }

    public static GetResLib CursorToObj(Cursor cursor) {
        GetResLib obj = new GetResLib();
        obj.RESOURCE_ID = getString(cursor, "RESOURCE_ID");
        obj.TITLE = getString(cursor, "TITLE");
        obj.DESCRIPTION = getString(cursor, "DESCRIPTION");
        obj.THUMBNAIL = getString(cursor, "THUMBNAIL");
        obj.RESOURCE_URL = getString(cursor, "RESOURCE_URL");
        return obj;
    }
}
