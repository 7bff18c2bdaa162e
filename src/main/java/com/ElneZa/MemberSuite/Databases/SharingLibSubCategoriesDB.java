package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ValidationDropDown;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The subcategories of the resource library, as the getResSubCategories reply brings them, all
 * categories at once: one ITEM per subcategory, SUBCATEGORY_ID and its name SUBCATEGORY with the
 * CATEGORY_ID and CATEGORY it belongs to, keyed by SUBCATEGORY_ID, in tblSharingLibSubCategories.
 */
public class SharingLibSubCategoriesDB extends MainDB {

    public SharingLibSubCategoriesDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblSharingLibSubCategories";
        PrimaryKey.clear();
        PrimaryKey.add("SUBCATEGORY_ID");
    }

    @Override
    public void SetRequiredFields() {
        // CATEGORY_ID is required on each row because getSubCategoryDropdownList picks the rows of
        // one category by it.
        ReqFilds = new String[]{"SUBCATEGORY_ID", "SUBCATEGORY", "CATEGORY_ID", "CATEGORY"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The stored subcategories of one category, by name, any case.
     */
    public List<ValidationDropDown> getSubCategoryDropdownList(int categoryId) {
        List<ValidationDropDown> list = new ArrayList<ValidationDropDown>();
        Cursor cursor = null;
        try {
            // Both sides are cast to INTEGER because the id is bound as text. A CATEGORY_ID stored
            // as "07" or as 7 still matches categoryId 7, which is bound as "7".
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable
                            + " WHERE CAST(CATEGORY_ID AS INTEGER) = CAST(? AS INTEGER)"
                            + " ORDER BY SUBCATEGORY COLLATE NOCASE",
                    new String[]{String.valueOf(categoryId)});
            while (cursor.moveToNext()) {
                ValidationDropDown obj = new ValidationDropDown();
                obj.SUBCATEGORY_ID = getInt(cursor, "SUBCATEGORY_ID");
                obj.SUBCATEGORY = getString(cursor, "SUBCATEGORY");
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
