package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stored events and what was downloaded for them. The event list is tblEvents, which
 * NewEventInfoParser fills from the GetEvents and GetEventDetail replies (keyed by MEETING_CODE,
 * IS_PAST "true" for an event that is over); an event's own data is in the tables named with its
 * code, such as ExhibitorDB's "Exhibitor_" plus the code without dashes and spaces.
 */
public class EventsDB extends MainDB {

    // IS_PAST read the way getBoolean reads it.
    private static final String IsPast = "LOWER(IFNULL(IS_PAST,'')) IN ('1','true','y','yes')";

    public EventsDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblEvents";
        PrimaryKey.clear();
        PrimaryKey.add("MEETING_CODE");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"MEETING_CODE", "IS_PAST"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The number of stored upcoming events, or with upcoming false of past ones.
     */
    public int GetCount(boolean upcoming) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("SELECT COUNT(*) FROM " + tblTable + " WHERE "
                    + (upcoming ? "NOT (" + IsPast + ")" : IsPast), null);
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
     * Drops the tables of the event's downloaded data; the event stays in the list, so opening it
     * downloads its data again.
     */
    public void removeEventData(String meetingCode) {
        if (!CommonFunctions.HasValue(meetingCode)) {
            return;
        }
        // Event tables end in "_" plus the code without dashes and spaces: "AB-12 C" gives
        // "_AB12C", which matches "Sponsor_AB12C" and "FloorMap_AB12C".
        String suffix = "_" + meetingCode.replaceAll("-", "").replaceAll(" ", "");
        Cursor tables = null;
        List<String> names = new ArrayList<String>();
        try {
            tables = DBtracker.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            while (tables.moveToNext()) {
                String name = tables.getString(0);
                // The ending is compared in any case, as SQLite table names are. Every table with
                // that ending is dropped, whatever its prefix.
                if (name.toLowerCase().endsWith(suffix.toLowerCase())) {
                    names.add(name);
                }
            }
        } catch (Exception e) {
        }
        // Names are collected and the sqlite_master cursor closed before any table is dropped, so
        // the schema is not changed while it is being read.
        cursorDeactivate(tables);
        for (String name : names) {
            // Doubling any quote keeps the name a single quoted identifier.
            ExecuteQuery("DROP TABLE IF EXISTS \"" + name.replace("\"", "\"\"") + "\"");
        }
    }

    /**
     * Removes the past events from the list, with their downloaded data.
     */
    public void removePastEvents() {
        // Codes are read before the rows are deleted; after that, the past events' tables could no
        // longer be found by code.
        for (String code : GetMeetingCodes(IsPast)) {
            removeEventData(code);
        }
        // The Table_exists check is there because delete throws on a table never created.
        if (Table_exists(tblTable)) {
            DBtracker.delete(tblTable, IsPast, null);
        }
    }

    /**
     * Removes every event, with its downloaded data.
     */
    public void removeAllEvents() {
        // As above, the codes are read before DeleteAll removes them.
        for (String code : GetMeetingCodes("1=1")) {
            removeEventData(code);
        }
        DeleteAll();
    }

    /**
     * Removes the event list and each event's More list, which depend on who is signed in (whether
     * the user is registered, the badge); the other downloaded data stays.
     */
    public void removeAllEventsMoreDate() {
        for (String code : GetMeetingCodes("1=1")) {
            // Only the More table is dropped here; the other per-event tables stay.
            ExecuteQuery("DROP TABLE IF EXISTS " + EventMoreDB.GetTableName(code));
        }
        DeleteAll();
    }

    /**
     * Deletes the cached advertisements of every stored event (the "_ImageSub" files
     * AppAdvertisement reads), so they are fetched again.
     */
    public void removeAllEventsAd() {
        for (String code : GetMeetingCodes("1=1")) {
            // The cache file is named by the code plus "_ImageSub".
            CommonFunctions.GetCatcheFilePath(code + "_ImageSub", context).delete();
        }
    }

    /**
     * where goes into the SQL as written; only fixed conditions (IsPast, "1=1") are passed. Codes
     * without a value are skipped, and a failed query gives an empty list.
     */
    private List<String> GetMeetingCodes(String where) {
        List<String> codes = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("SELECT MEETING_CODE FROM " + tblTable + " WHERE " + where,
                    null);
            while (cursor.moveToNext()) {
                if (CommonFunctions.HasValue(cursor.getString(0))) {
                    codes.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            codes.clear();
        }
        cursorDeactivate(cursor);
        return codes;
    }
}
