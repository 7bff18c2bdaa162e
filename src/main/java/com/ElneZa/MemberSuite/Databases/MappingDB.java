package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSpeakers;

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
        // The event code's dashes and spaces are dropped to make the table name; "AB-1 2" gives
        // "SessionSpeaker_AB12".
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
        // Only the session table's name is needed, so the EventSessionDB is closed at once.
        EventSessionDB sessionDB = new EventSessionDB(context);
        String sessionTable = sessionDB.tblTable;
        sessionDB.close();
        Cursor cursor = null;
        try {
            // A null speaker id is bound as "", as Android refuses null bind values.
            cursor = DBtracker.rawQuery("SELECT * FROM " + sessionTable + " WHERE SESSION IN"
                            + " (SELECT SESSION FROM " + tblTable + " WHERE SPEAKER_ID = ?)",
                    new String[]{speakerID == null ? "" : speakerID});
            while (cursor.moveToNext()) {
                sessions.add(EventSessionDB.cursorToSession(cursor, EventSessionDB.ReadFull));
            }
        } catch (Exception e) {
            // A failure part way returns an empty list rather than the sessions read so far.
            sessions.clear();
        }
        cursorDeactivate(cursor);
        return sessions;
    }

    /**
     * The speakers of one of the current event's sessions, read from the event's speaker table
     * (SpeakersDB), by name; empty when there are none.
     */
    public List<EventSpeakers> FetchSpeakers(String session) {
        List<EventSpeakers> speakers = new ArrayList<EventSpeakers>();
        SpeakersDB speakersDB = new SpeakersDB(context);
        String speakerTable = speakersDB.tblTable;
        speakersDB.close();
        Cursor cursor = null;
        try {
            // Speakers come sorted by last name, then first name, ignoring case.
            cursor = DBtracker.rawQuery("SELECT * FROM " + speakerTable + " WHERE ID IN"
                            + " (SELECT SPEAKER_ID FROM " + tblTable + " WHERE SESSION = ?)"
                            + " ORDER BY LAST_NAME COLLATE NOCASE, FIRST_NAME COLLATE NOCASE",
                    new String[]{session == null ? "" : session});
            while (cursor.moveToNext()) {
                speakers.add(SpeakersDB.cursorToSpeaker(cursor));
            }
        } catch (Exception e) {
            // As in FetchSession, a failure yields an empty list, never a partial one.
            speakers.clear();
        }
        cursorDeactivate(cursor);
        return speakers;
    }
}
