package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The time zones a user may choose in the settings, as the time zone list reply brings them: one
 * ITEM per TIME_ZONE, keyed by it, in tblTimeZone.
 */
public class TimeZoneDB extends MainDB {

    public TimeZoneDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblTimeZone";
        PrimaryKey.clear();
        PrimaryKey.add("TIME_ZONE");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"TIME_ZONE"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The stored time zones, in the order stored.
     */
    public String[] GetTimeZones() {
        List<String> zones = new ArrayList<String>();
        Cursor cursor = Fetch();
        try {
            // Reads a row before the first moveToNext, so this relies on Fetch returning a cursor
            // already on its first row. A null or empty cursor gives an empty array.
            if (cursor != null && cursor.getCount() > 0) {
                do {
                    zones.add(getString(cursor, "TIME_ZONE"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failed read gives an empty array rather than a partial one.
            zones.clear();
        }
        cursorDeactivate(cursor);
        return zones.toArray(new String[0]);
    }
}
