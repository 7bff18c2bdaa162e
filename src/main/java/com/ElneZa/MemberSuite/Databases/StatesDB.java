package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The states and provinces, as the state list reply brings them: one ITEM per state, STATE_CODE
 * and its name STATE_NAME with the COUNTRY it is in (the country's name, as CountriesDB holds it),
 * keyed by COUNTRY and STATE_CODE, in tblStates. Profiles and filters store the code and show the
 * name.
 */
public class StatesDB extends MainDB {

    public StatesDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblStates";
        PrimaryKey.clear();
        // The key is COUNTRY plus STATE_CODE, so one code under two countries is kept as two rows.
        PrimaryKey.add("COUNTRY");
        PrimaryKey.add("STATE_CODE");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"COUNTRY", "STATE_CODE", "STATE_NAME"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The number of stored states of the country name, any case.
     */
    public int GetStateCount(String country) {
        int count = 0;
        Cursor cursor = null;
        try {
            // TRIM on both sides and NOCASE make " canada" match "Canada". A null country is bound
            // as "", which matches only rows with a blank COUNTRY. A failed query counts as 0.
            cursor = DBtracker.rawQuery("SELECT COUNT(*) FROM " + tblTable
                            + " WHERE TRIM(COUNTRY) = TRIM(?) COLLATE NOCASE",
                    new String[]{country == null ? "" : country});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            count = 0;
        }
        cursorDeactivate(cursor);
        return count;
    }

    /**
     * The names of the stored states of the country name, any case, by name.
     */
    public String[] GetStates(String country) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("SELECT STATE_NAME FROM " + tblTable
                            + " WHERE TRIM(COUNTRY) = TRIM(?) COLLATE NOCASE"
                            + " ORDER BY STATE_NAME COLLATE NOCASE",
                    new String[]{country == null ? "" : country});
            while (cursor.moveToNext()) {
                // NULL names become "", so the array holds no null entries.
                names.add(cursor.getString(0) == null ? "" : cursor.getString(0));
            }
        } catch (Exception e) {
            names.clear();
        }
        cursorDeactivate(cursor);
        return names.toArray(new String[0]);
    }

    /**
     * The code of the state with this name, any case; null when no stored state has it.
     */
    public String GetStateCode(String name) {
        // The lookup ignores COUNTRY. A name used in two countries gives whichever of its rows
        // comes first.
        return FetchValue("STATE_CODE", "STATE_NAME", name);
    }

    /**
     * The name of the state with this code, any case; "" when no stored state has it.
     */
    public String GetState(String code) {
        String name = FetchValue("STATE_NAME", "STATE_CODE", code);
        return name == null ? "" : name;
    }

    /**
     * The first value of column in a row whose byColumn equals value, trimmed and in any case.
     * Null when no row has it or the query fails.
     */
    private String FetchValue(String column, String byColumn, String value) {
        String found = null;
        Cursor cursor = null;
        try {
            // column and byColumn are pasted into the SQL, so only fixed column names may be
            // passed. The value is bound.
            cursor = DBtracker.rawQuery("SELECT " + column + " FROM " + tblTable + " WHERE TRIM("
                            + byColumn + ") = TRIM(?) COLLATE NOCASE LIMIT 1",
                    new String[]{value == null ? "" : value});
            if (cursor.moveToFirst()) {
                found = cursor.getString(0);
            }
        } catch (Exception e) {
            found = null;
        }
        cursorDeactivate(cursor);
        return found;
    }
}
