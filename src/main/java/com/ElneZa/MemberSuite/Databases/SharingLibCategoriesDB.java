package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ValidationDropDown;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The categories of the resource library, as the getResCategories reply brings them: one ITEM per
 * category, CATEGORY_ID and its name CATEGORY, keyed by CATEGORY_ID, in tblSharingLibCategories.
 */
public class SharingLibCategoriesDB extends MainDB {

    public SharingLibCategoriesDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblSharingLibCategories";
        PrimaryKey.clear();
        PrimaryKey.add("CATEGORY_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"CATEGORY_ID", "CATEGORY"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The stored categories by name, any case, each with its CATEGORY_ID and CATEGORY.
     */
    public List<ValidationDropDown> getCategoryDropdownList() {
        List<ValidationDropDown> list = new ArrayList<ValidationDropDown>();
        Cursor cursor = null;
        try {
            // COLLATE NOCASE sorts by letter regardless of case, so "apple" falls between "Alpha"
            // and "Banana" instead of after every upper-case name.
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable
                    + " ORDER BY CATEGORY COLLATE NOCASE", null);
            while (cursor.moveToNext()) {
                ValidationDropDown obj = new ValidationDropDown();
                obj.CATEGORY_ID = getInt(cursor, "CATEGORY_ID");
                obj.CATEGORY = getString(cursor, "CATEGORY");
                list.add(obj);
            }
        } catch (Exception e) {
            // A query that fails part way gives an empty list rather than a partial one.
            list.clear();
        }
        cursorDeactivate(cursor);
        return list;
    }
}
