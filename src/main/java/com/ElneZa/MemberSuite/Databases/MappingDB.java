package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSessions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Which speakers speak at which sessions of the current event: one ITEM per pair, SESSION and
 * SPEAKER_ID, in a table per event (like ExhibitorDB's, "SessionSpeaker_" and the event code
 * without dashes and spaces).
 */
public class MappingDB extends MainDB {

    public MappingDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "SessionSpeaker_" + GetEventCode().replaceAll("-", "")
                .replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("SESSION");
        PrimaryKey.add("SPEAKER_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"SESSION", "SPEAKER_ID"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The current event's sessions the speaker speaks at, read in full from the event's session
     * table (EventSessionDB); empty when there are none.
     */
    public List<EventSessions> FetchSession(String speakerID) {
        List<EventSessions> sessions = new ArrayList<EventSessions>();
        EventSessionDB sessionDB = new EventSessionDB(context);
        String sessionTable = sessionDB.tblTable;
        sessionDB.close();
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("SELECT * FROM " + sessionTable + " WHERE SESSION IN"
                            + " (SELECT SESSION FROM " + tblTable + " WHERE SPEAKER_ID = ?)",
                    new String[]{speakerID == null ? "" : speakerID});
            while (cursor.moveToNext()) {
                sessions.add(EventSessionDB.cursorToSession(cursor, EventSessionDB.ReadFull));
            }
        } catch (Exception e) {
            sessions.clear();
        }
        cursorDeactivate(cursor);
        return sessions;
    }
}
