package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.Rooms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The current event's meeting rooms, as the GetRooms reply brings them, in a table per event
 * ("Rooms_" and the event code without dashes and spaces). One ITEM per room and day with no
 * appointment, or per appointment: ROOM_NUMBER, ROOM_LOCATION, FLOORMAP_NUMBER, the room's
 * AVAIL_START and AVAIL_END that day, and APPOINT_START and APPOINT_END ("" when none).
 */
public class RoomsDB extends MainDB {

    public RoomsDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        // There is one table per event, in the same form as Photos_ and Questions_.
        tblTable = "Rooms_" + GetEventCode().replaceAll("-", "")
                .replaceAll(" ", "");
        PrimaryKey.clear();
        // Rows are keyed by room, the day's availability start and the appointment start. A day
        // with no appointment has APPOINT_START "", so each room has at most one such row per day.
        PrimaryKey.add("ROOM_NUMBER");
        PrimaryKey.add("AVAIL_START");
        PrimaryKey.add("APPOINT_START");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ROOM_NUMBER", "ROOM_LOCATION", "FLOORMAP_NUMBER", "AVAIL_START",
                "AVAIL_END", "APPOINT_START", "APPOINT_END"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The days with rooms, as yyyy-MM-dd, in order.
     */
    public List<String> GetDates() {
        List<String> dates = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Takes the yyyy-MM-dd part of AVAIL_START. Empty and NULL starts are left out, since
            // NULL <> '' is not true.
            cursor = DBtracker.rawQuery("SELECT DISTINCT SUBSTR(AVAIL_START,1,10) AS DAY FROM "
                    + tblTable + " WHERE AVAIL_START <> '' ORDER BY DAY", null);
            while (cursor.moveToNext()) {
                dates.add(cursor.getString(0));
            }
        } catch (Exception e) {
            dates.clear();
        }
        cursorDeactivate(cursor);
        return dates;
    }

    /**
     * The rooms available on a day (yyyy-MM-dd), one each, by room number.
     */
    public List<Rooms> GetRooms(String date) {
        List<Rooms> rooms = new ArrayList<Rooms>();
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable
                            + " WHERE SUBSTR(AVAIL_START,1,10) = ? GROUP BY ROOM_NUMBER"
                            + " ORDER BY ROOM_NUMBER COLLATE NOCASE",
                    new String[]{date == null ? "" : date});
            while (cursor.moveToNext()) {
                rooms.add(CursorToObj(cursor));
            }
        } catch (Exception e) {
            rooms.clear();
        }
        cursorDeactivate(cursor);
        return rooms;
    }

    /**
     * The room's appointments on a day, by start, positioned on the first; null when the table
     * does not exist yet.
     */
    public Cursor FetchAppointments(String roomNumber, String date) {
        return FetchQuery("SELECT * FROM " + tblTable
                        + " WHERE ROOM_NUMBER = ? AND SUBSTR(AVAIL_START,1,10) = ?"
                        + " AND APPOINT_START <> '' ORDER BY APPOINT_START",
                new String[]{roomNumber == null ? "" : roomNumber, date == null ? "" : date});
    }

    public Rooms CursorToObj(Cursor cursor) {
        Rooms obj = new Rooms();
        obj.ROOM_NUMBER = getString(cursor, "ROOM_NUMBER");
        obj.ROOM_LOCATION = getString(cursor, "ROOM_LOCATION");
        obj.FLOORMAP_NUMBER = getString(cursor, "FLOORMAP_NUMBER");
        obj.AVAIL_START = getDate(cursor, "AVAIL_START");
        obj.AVAIL_END = getDate(cursor, "AVAIL_END");
        obj.APPOINT_START = getDate(cursor, "APPOINT_START");
        obj.APPOINT_END = getDate(cursor, "APPOINT_END");
        return obj;
    }
}
