package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventMoreDetail;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The current event's More list, as the GetEventMore reply brings it: one ITEM per item (ID,
 * TYPE, TITLE, URL, CONTENTS, SORT_ORDER), in a table per event ("EventMore_" and the event code
 * without dashes and spaces).
 */
public class EventMoreDB extends MainDB {

    public EventMoreDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        // The table is chosen from the event code current at construction; another event reads
        // another table.
        tblTable = GetTableName(GetEventCode());
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    /**
     * "AB-12 X" gives "EventMore_AB12X". e_code must not be null.
     */
    public static String GetTableName(String e_code) {
        return "EventMore_" + e_code.replaceAll("-", "")
                .replaceAll(" ", "");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ID", "TYPE", "TITLE", "URL", "CONTENTS", "SORT_ORDER",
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
     * The stored items by SORT_ORDER; empty when none are stored.
     */
    public ArrayList<EventMoreDetail> getEventMoreList() {
        ArrayList<EventMoreDetail> list = new ArrayList<EventMoreDetail>();
        Cursor cursor = null;
        try {
            // There is no Table_exists check: a missing table throws here and ends in the catch
            // with an empty list.
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable
                    + " ORDER BY CAST(SORT_ORDER AS INTEGER)", null);
            while (cursor.moveToNext()) {
                list.add(cursorToObj(cursor));
            }
        } catch (Exception e) {
            // A failure part way through gives an empty list, not a partial one.
            list.clear();
        }
        cursorDeactivate(cursor);
        return list;
    }

    public static EventMoreDetail cursorToObj(Cursor cursor) {
        EventMoreDetail obj = new EventMoreDetail();
        obj.ID = getString(cursor, "ID");
        obj.Type = getString(cursor, "TYPE");
        obj.Title = getString(cursor, "TITLE");
        obj.URL = getString(cursor, "URL");
        obj.Contents = getString(cursor, "CONTENTS");
        obj.SortOrder = getInt(cursor, "SORT_ORDER");
        return obj;
    }
}
