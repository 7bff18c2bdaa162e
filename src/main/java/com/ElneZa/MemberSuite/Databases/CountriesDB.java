package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The countries a member or a job may be in, as the country list reply brings them: one ITEM per
 * country, COUNTRY_CODE and its name COUNTRY_NAME, keyed by COUNTRY_CODE, in tblCountries. The
 * screens show and store the names.
 */
public class CountriesDB extends MainDB {

    public CountriesDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblCountries";
        PrimaryKey.clear();
        PrimaryKey.add("COUNTRY_CODE");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"COUNTRY_CODE", "COUNTRY_NAME"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The names of the stored countries, by name, any case.
     */
    public String[] GetCountries() {
        List<String> names = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("SELECT COUNTRY_NAME FROM " + tblTable
                    + " ORDER BY COUNTRY_NAME COLLATE NOCASE", null);
            while (cursor.moveToNext()) {
                // A null name becomes "", so there is one entry per stored country.
                names.add(cursor.getString(0) == null ? "" : cursor.getString(0));
            }
        } catch (Exception e) {
            // On any failure the result is empty, never a partial list.
            names.clear();
        }
        // The cursor is released whether or not the query succeeded.
        cursorDeactivate(cursor);
        return names.toArray(new String[0]);
    }

    /**
     * True when a stored country has this name, any case.
     */
    public boolean IsCountryExist(String name) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            // Compares trimmed and ignoring case, so " france " matches "France". A null name is
            // compared as "". LIMIT 1 is used because only existence matters.
            cursor = DBtracker.rawQuery("SELECT 1 FROM " + tblTable
                            + " WHERE TRIM(COUNTRY_NAME) = TRIM(?) COLLATE NOCASE LIMIT 1",
                    new String[]{name == null ? "" : name});
            exists = cursor.getCount() > 0;
        } catch (Exception e) {
            exists = false;
        }
        cursorDeactivate(cursor);
        return exists;
    }
}
