package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The sessions of the current event, one ITEM per session keyed by SESSION, in a table per event
 * ("Session_" and the event code without dashes and spaces). A sub-session names its parent in
 * MAIN_SESSION_CODE. STATUS is the user's schedule status of the session ("A" scheduled, "D"
 * removed, "" never added), which MySessionDB keeps in step with the user's sessions; TRACK_ID and
 * TRACK name the session's track, TAGS its tags (comma separated).
 * <p>
 * The list queries return the session columns and: _id (the row id, which a CursorAdapter
 * needs), sortdate (the start as yyyy-MM-dd HH:mm:ss), Notes (the user's note, as stored),
 * MAIN_TITLE and PARENT_TITLE (the titles of the session's top session and, below the second
 * level, of its parent) and SUB_SESSIONS (the number of its sub-sessions).
 */
public class EventSessionDB extends MainDB {

    /**
     * ReadForList leaves out DESCRIPTION and Notes. ReadFull reads them too.
     */
    public static final int ReadForList = 0, ReadFull = 1;

    // How many levels of sub-sessions the timeline under a session shows.
    private static final int SubSessionLevels = 3;

    public EventSessionDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        // Same naming as EventMoreDB: "AB-12 X" gives "Session_AB12X".
        tblTable = "Session_" + GetEventCode().replaceAll("-", "")
                .replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("SESSION");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"SESSION", "MEETING", "TITLE", "DESCRIPTION", "BEGIN_DATE_TIME",
                "END_DATE_TIME", "LOCATION", "TRACK_ID", "TRACK", "TAGS", "MAIN_SESSION_CODE",
                "STATUS", "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    //region reading
    public static EventSessions cursorToSession(Cursor cursor, int readMode) {
        EventSessions obj = new EventSessions();
        obj.SESSION = getString(cursor, "SESSION");
        obj.TITLE = getString(cursor, "TITLE");
        obj.LOCATION = getString(cursor, "LOCATION");
        obj.BEGIN_DATE_TIME = getDate(cursor, "BEGIN_DATE_TIME");
        obj.END_DATE_TIME = getDate(cursor, "END_DATE_TIME");
        obj.STATUS = getString(cursor, "STATUS");
        obj.MAIN_SESSION_CODE = getString(cursor, "MAIN_SESSION_CODE");
        obj.MAIN_TITLE = getString(cursor, "MAIN_TITLE");
        obj.PARENT_TITLE = getString(cursor, "PARENT_TITLE");
        obj.CONFIGURABLE = getBoolean(cursor, "CONFIGURABLE");
        obj.COMPLIMENTARY = getBoolean(cursor, "COMPLIMENTARY");
        obj.HANDOUT_ICON = getBoolean(cursor, "HANDOUT_ICON");
        obj.BADGE1 = getBoolean(cursor, "BADGE1");
        obj.BADGE2 = getBoolean(cursor, "BADGE2");
        obj.BADGE3 = getBoolean(cursor, "BADGE3");
        obj.BADGE4 = getBoolean(cursor, "BADGE4");
        obj.BADGE5 = getBoolean(cursor, "BADGE5");
        obj.BADGE6 = getBoolean(cursor, "BADGE6");
        obj.BADGE7 = getBoolean(cursor, "BADGE7");
        obj.BADGE8 = getBoolean(cursor, "BADGE8");
        obj.BADGE9 = getBoolean(cursor, "BADGE9");
        obj.BADGE10 = getBoolean(cursor, "BADGE10");
        // A personal session (an appointment or a room reservation of the user) is flagged by
        // the service.
        obj.isLocalyCreated = getBoolean(cursor, "IS_PERSONAL");
        obj.isSubSessionAvailable = getInt(cursor, "SUB_SESSIONS") > 0;
        if (readMode == ReadFull) {
            obj.DESCRIPTION = getString(cursor, "DESCRIPTION");
            obj.Notes = getString(cursor, "Notes");
        }
        return obj;
    }

    private static EventSubSessions cursorToSubSession(Cursor cursor) {
        EventSubSessions obj = new EventSubSessions();
        obj.SESSION = getString(cursor, "SESSION");
        obj.TITLE = getString(cursor, "TITLE");
        obj.BEGIN_DATE_TIME = getDate(cursor, "BEGIN_DATE_TIME");
        obj.END_DATE_TIME = getDate(cursor, "END_DATE_TIME");
        obj.STATUS = getString(cursor, "STATUS");
        return obj;
    }
    //endregion

    //region queries
    private String NotesTable() {
        String notesTbl = NotesDB_16.GetTableName(GetEventCode());
        // Null when the event has no notes table. The queries then leave out the note subselects,
        // which would otherwise fail the whole statement.
        return Table_exists(notesTbl) ? notesTbl : null;
    }

    private String SelectSessions(List<String> args) {
        return SelectSessions(args, "");
    }

    /**
     * The select of the list queries, with columns of the caller's (", ..." or ""); adds its own
     * parameter (the user, for the note) to args.
     */
    private String SelectSessions(List<String> args, String columns) {
        String notesTbl = NotesTable();
        // An SQL empty string, so the Notes column exists even without a notes table.
        String notes = "''";
        if (notesTbl != null) {
            notes = "IFNULL((SELECT n.NOTES FROM " + notesTbl + " n WHERE n.ITEMID = s.SESSION"
                    + " AND n.TYPE = 'SESSION' AND n.ID = ? LIMIT 1), '')";
            // This placeholder comes first in the statement, so callers must call SelectSessions
            // before adding the arguments of their own conditions.
            args.add(GetUserID());
        }
        // p is the parent, g the grandparent, gg the great-grandparent. For top > A > B > s:
        // MAIN_TITLE is top's title and PARENT_TITLE is B's. For top > s: MAIN_TITLE is top's
        // title and PARENT_TITLE is ''. A top session gets '' for both.
        return "SELECT s.rowid AS _id, s.*, strftime('%Y-%m-%d %H:%M:%S', s.BEGIN_DATE_TIME) AS sortdate, "
                + notes + " AS Notes, "
                + "IFNULL(COALESCE(gg.TITLE, g.TITLE, p.TITLE), '') AS MAIN_TITLE, "
                + "CASE WHEN g.SESSION IS NULL THEN '' ELSE IFNULL(p.TITLE, '') END AS PARENT_TITLE, "
                + "(SELECT COUNT(*) FROM " + tblTable + " c WHERE c.MAIN_SESSION_CODE = s.SESSION)"
                + " AS SUB_SESSIONS" + columns
                + " FROM " + tblTable + " s"
                + " LEFT JOIN " + tblTable + " p ON p.SESSION = s.MAIN_SESSION_CODE"
                + " LEFT JOIN " + tblTable + " g ON g.SESSION = p.MAIN_SESSION_CODE"
                + " LEFT JOIN " + tblTable + " gg ON gg.SESSION = g.MAIN_SESSION_CODE";
    }

    /**
     * Any status but empty or "D", in any case; NULL counts as empty.
     */
    private static final String ScheduledOnly = "UPPER(IFNULL(s.STATUS, '')) NOT IN ('', 'D')";
    /**
     * A blank code or the text 'null' also marks a top session.
     */
    private static final String TopLevelOnly = "(s.MAIN_SESSION_CODE IS NULL"
            + " OR TRIM(s.MAIN_SESSION_CODE) IN ('', 'null'))";
    /**
     * datetime() orders by time rather than text. Ties go by end, then by title ignoring case.
     */
    private static final String ByStart = " ORDER BY datetime(s.BEGIN_DATE_TIME),"
            + " datetime(s.END_DATE_TIME), s.TITLE COLLATE NOCASE";

    // The text for a LIKE pattern with ESCAPE '\': lower case, its own % and _ taken literally.
    private static String LikeText(String text) {
        // The backslash is doubled first, so the escapes added after it are not doubled again.
        // "50%_off" gives "50\%\_off".
        return text.trim().toLowerCase(Locale.ENGLISH).replace("\\", "\\\\")
                .replace("%", "\\%").replace("_", "\\_");
    }

    private static String Like(String text) {
        return "%" + LikeText(text) + "%";
    }

    /**
     * The search condition: title, room or track, or the user's note on the session. Notes are
     * stored encoded, so the user's notes are decoded into MyNotes first; emptyDecryptedNotes of
     * NotesDB_16 clears them again.
     */
    private String SearchCondition(String search, List<String> args) {
        String like = Like(search);
        // '\\' in Java is a single backslash in SQL, the escape LikeText uses.
        String condition = "(LOWER(s.TITLE) LIKE ? ESCAPE '\\' OR LOWER(s.LOCATION) LIKE ? ESCAPE '\\'"
                + " OR LOWER(s.TRACK) LIKE ? ESCAPE '\\'";
        // One argument per placeholder, in the order they appear.
        args.add(like);
        args.add(like);
        args.add(like);
        String notesTbl = NotesTable();
        if (notesTbl != null) {
            // Runs before the query, which matches on MyNotes because NOTES may be Base64-encoded.
            DecodeNotes(notesTbl);
            condition += " OR EXISTS(SELECT 1 FROM " + notesTbl + " n WHERE n.ITEMID = s.SESSION"
                    + " AND n.TYPE = 'SESSION' AND n.ID = ? AND LOWER(n.MyNotes) LIKE ? ESCAPE '\\')";
            // User before pattern, matching the placeholder order above.
            args.add(GetUserID());
            args.add(like);
        }
        return condition + ")";
    }

    private void DecodeNotes(String notesTbl) {
        Cursor cur = null;
        try {
            cur = DBtracker.rawQuery("SELECT ITEMID, NOTES, IS_ENCRYPTED FROM " + notesTbl
                    + " WHERE TYPE = 'SESSION' AND ID = ?", new String[]{GetUserID()});
            while (cur.moveToNext()) {
                String notes = getString(cur, "NOTES");
                if (getBoolean(cur, "IS_ENCRYPTED")) {
                    notes = CommonFunctions.convertBase64ToString(notes);
                }
                ContentValues values = new ContentValues();
                values.put("MyNotes", notes);
                DBtracker.update(notesTbl, values, "TYPE = 'SESSION' AND ID = ? AND ITEMID = ?",
                        new String[]{GetUserID(), getString(cur, "ITEMID")});
            }
        } catch (Exception e) {
        }
        cursorDeactivate(cur);
    }

    private Cursor Query(String sql, List<String> args) {
        return FetchQuery(sql, args.toArray(new String[0]));
    }

    private static String Where(List<String> conditions) {
        // "" when there are no conditions. The first is joined with WHERE, the rest with AND.
        String where = "";
        for (String condition : conditions) {
            where += (where.length() > 0 ? " AND " : " WHERE ") + condition;
        }
        return where;
    }

    /**
     * The sessions of a day (date as yyyy-MM-dd; "" for every day), by start. The plain list of
     * all sessions holds the top sessions only, their sub-sessions being shown under them; a
     * search, the user's sessions and a track list hold sub-sessions too. onlyWithNotes keeps the
     * sessions the user wrote a note on.
     */
    public Cursor FetchForDate(String date, String search, boolean onlyWithNotes,
                               boolean mySessions, boolean fromTrack, String trackID) {
        List<String> args = new ArrayList<String>();
        String sql = SelectSessions(args);
        List<String> conditions = new ArrayList<String>();
        // Conditions and their arguments are appended in the same order, which keeps placeholders
        // and values paired.
        if (CommonFunctions.HasValue(date)) {
            conditions.add("date(s.BEGIN_DATE_TIME) = ?");
            args.add(date.trim());
        }
        if (CommonFunctions.HasValue(search)) {
            conditions.add(SearchCondition(search, args));
        }
        if (onlyWithNotes) {
            String notesTbl = NotesTable();
            // Without a notes table no session can have a note, so no cursor is returned.
            if (notesTbl == null) {
                return null;
            }
            conditions.add("EXISTS(SELECT 1 FROM " + notesTbl + " n WHERE n.ITEMID = s.SESSION"
                    + " AND n.TYPE = 'SESSION' AND n.ID = ? AND IFNULL(n.NOTES, '') <> '')");
            args.add(GetUserID());
        }
        AddListConditions(conditions, args, mySessions, fromTrack, trackID,
                !CommonFunctions.HasValue(search));
        return Query(sql + Where(conditions) + ByStart, args);
    }

    private void AddListConditions(List<String> conditions, List<String> args, boolean mySessions,
                                   boolean fromTrack, String trackID, boolean topLevel) {
        if (mySessions) {
            conditions.add(ScheduledOnly);
        }
        if (fromTrack) {
            conditions.add("s.TRACK_ID = ?");
            args.add(trackID == null ? "" : trackID);
        }
        // Sub-sessions are left out only for the plain list of all sessions.
        if (topLevel && !mySessions && !fromTrack) {
            conditions.add(TopLevelOnly);
        }
    }

    /**
     * The days that have sessions in the list FetchForDate shows without a search, in order.
     */
    public List<Date> FetchAllDates(boolean mySessions, boolean fromTrack, String trackID) {
        List<Date> dates = new ArrayList<Date>();
        List<String> args = new ArrayList<String>();
        List<String> conditions = new ArrayList<String>();
        // Sessions without a start have no day and are left out.
        conditions.add("s.BEGIN_DATE_TIME IS NOT NULL");
        // Same filters as FetchForDate without a search, so every day listed has rows there.
        AddListConditions(conditions, args, mySessions, fromTrack, trackID, true);
        Cursor cur = Query("SELECT DISTINCT date(s.BEGIN_DATE_TIME) AS day FROM " + tblTable + " s"
                + Where(conditions) + " ORDER BY day", args);
        // The do-while relies on FetchQuery returning the cursor on its first row.
        if (cur != null && cur.getCount() > 0) {
            do {
                // Days that fail to parse are skipped.
                Date day = CommonFunctions.convertStringToDate("yyyy-MM-dd", cur.getString(0));
                if (day != null) {
                    dates.add(day);
                }
            } while (cur.moveToNext());
        }
        cursorDeactivate(cur);
        return dates;
    }

    /**
     * The sessions by track (Track_Head: the track's name, "zzz" for sessions without one, so
     * that they come last), then by start.
     */
    public Cursor FetchTrackSort(String search, boolean mySessions) {
        List<String> args = new ArrayList<String>();
        // 'zzz' sorts after track names that sort before it, so sessions without a track usually
        // come last.
        String sql = SelectSessions(args, ", CASE WHEN TRIM(IFNULL(s.TRACK, '')) = '' THEN 'zzz'"
                + " ELSE s.TRACK END AS Track_Head");
        List<String> conditions = new ArrayList<String>();
        if (CommonFunctions.HasValue(search)) {
            conditions.add(SearchCondition(search, args));
        }
        // Sub-sessions are listed here too.
        AddListConditions(conditions, args, mySessions, false, "", false);
        return Query(sql + Where(conditions) + " ORDER BY Track_Head COLLATE NOCASE,"
                + " datetime(s.BEGIN_DATE_TIME), s.TITLE COLLATE NOCASE", args);
    }

    /**
     * The sessions with a note of the user first, then the others, each by start.
     */
    public Cursor FetchNoteSortForMySession(String search, boolean mySessions) {
        List<String> args = new ArrayList<String>();
        String sql = SelectSessions(args);
        List<String> conditions = new ArrayList<String>();
        if (CommonFunctions.HasValue(search)) {
            conditions.add(SearchCondition(search, args));
        }
        AddListConditions(conditions, args, mySessions, false, "", false);
        // Notes is '' when there is no note or no notes table, so those sessions sort second.
        return Query(sql + Where(conditions) + " ORDER BY CASE WHEN Notes <> '' THEN 0 ELSE 1 END,"
                + " datetime(s.BEGIN_DATE_TIME), s.TITLE COLLATE NOCASE", args);
    }

    /**
     * The sessions carrying one of the tags (comma separated), by start.
     */
    public Cursor FetchForTAG(String tags, boolean mySessions, boolean fromTrack, String trackID) {
        List<String> args = new ArrayList<String>();
        String sql = SelectSessions(args);
        List<String> conditions = new ArrayList<String>();
        String tagCondition = "";
        // A null list means no tag, and so null below.
        for (String tag : (tags == null ? "" : tags).split(",")) {
            if (CommonFunctions.HasValue(tag)) {
                // Tags are wrapped in commas, with ", " turned into ",". "Java, Cloud" becomes
                // ",java,cloud,", which "%,cloud,%" matches but "%,clou,%" does not.
                tagCondition += (tagCondition.length() > 0 ? " OR " : "")
                        + "(',' || REPLACE(LOWER(IFNULL(s.TAGS, '')), ', ', ',') || ',') LIKE ? ESCAPE '\\'";
                // LikeText trims and lower-cases the tag and takes its % and _ literally.
                args.add("%," + LikeText(tag) + ",%");
            }
        }
        if (tagCondition.length() == 0) {
            // No usable tag: no cursor.
            return null;
        }
        conditions.add("(" + tagCondition + ")");
        AddListConditions(conditions, args, mySessions, fromTrack, trackID, false);
        return Query(sql + Where(conditions) + ByStart, args);
    }

    private List<EventSessions> FromCursor(Cursor cur, int readMode) {
        List<EventSessions> sessions = new ArrayList<EventSessions>();
        // Relies on the cursor being on its first row. The cursor is closed here on every path.
        if (cur != null && cur.getCount() > 0) {
            do {
                sessions.add(cursorToSession(cur, readMode));
            } while (cur.moveToNext());
        }
        cursorDeactivate(cur);
        return sessions;
    }

    private EventSessions FetchOne(String session, int readMode) {
        List<String> args = new ArrayList<String>();
        String sql = SelectSessions(args) + " WHERE s.SESSION = ?";
        // A null code is looked up as "".
        args.add(session == null ? "" : session);
        List<EventSessions> sessions = FromCursor(Query(sql, args), readMode);
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    /**
     * The session with its description and the user's note; null when the event has no such
     * session.
     */
    public EventSessions FetchSession(String session) {
        return FetchOne(session, ReadFull);
    }

    /**
     * The session as the list shows it, with its schedule status; null when there is none.
     */
    public EventSessions FetchSessionForCheckbox(String session) {
        return FetchOne(session, ReadForList);
    }

    /**
     * The user's scheduled sessions, in full, by start; search ("" for all) matches as in the
     * lists.
     */
    public List<EventSessions> GetMysessions(String search) {
        List<String> args = new ArrayList<String>();
        String sql = SelectSessions(args);
        List<String> conditions = new ArrayList<String>();
        conditions.add(ScheduledOnly);
        if (CommonFunctions.HasValue(search)) {
            conditions.add(SearchCondition(search, args));
        }
        return FromCursor(Query(sql + Where(conditions) + ByStart, args), ReadFull);
    }

    /**
     * The sessions held in a room (LOCATION, as the floor map names it), by start.
     */
    public List<EventSessions> getSessions(String location) {
        List<String> args = new ArrayList<String>();
        String sql = SelectSessions(args) + " WHERE s.LOCATION = ? COLLATE NOCASE";
        // The room is trimmed and matched ignoring case.
        args.add(location == null ? "" : location.trim());
        return FromCursor(Query(sql + ByStart, args), ReadForList);
    }

    /**
     * The sub-sessions of a session, by start, each with its own down to the levels the
     * timeline shows; level is the depth of session's children (0 under a top session).
     */
    public ArrayList<EventSubSessions> fromDatabaseForList(String session, int level) {
        ArrayList<EventSubSessions> list = new ArrayList<EventSubSessions>();
        Cursor cur = null;
        try {
            // A plain select: the sub-session read needs none of the list columns.
            cur = DBtracker.rawQuery("SELECT * FROM " + tblTable + " s WHERE s.MAIN_SESSION_CODE = ?"
                    + ByStart, new String[]{session == null ? "" : session});
            while (cur.moveToNext()) {
                list.add(cursorToSubSession(cur));
            }
        } catch (Exception e) {
        }
        cursorDeactivate(cur);
        // Called with level 0, this fills children at levels 0, 1 and 2 and stops there. Each
        // session listed costs one more query.
        if (level + 1 < SubSessionLevels) {
            for (EventSubSessions sub : list) {
                sub.setEventSubSessions(fromDatabaseForList(sub.SESSION, level + 1));
            }
        }
        return list;
    }

    /**
     * False when the session overlaps in time another session of the user's schedule; sessions of
     * the same top session (the session's parent and sub-sessions) do not count.
     */
    public boolean validateSession(EventSessions session, Context c) {
        // Without both times nothing can overlap, so the session counts as valid.
        if (session == null || session.BEGIN_DATE_TIME == null || session.END_DATE_TIME == null) {
            return true;
        }
        String top = CommonFunctions.HasDoubleValue(session.MAIN_SESSION_CODE)
                ? TopSession(session.MAIN_SESSION_CODE) : session.SESSION;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Cursor cur = null;
        boolean valid = true;
        try {
            // Overlap means the other starts before this one ends and ends after it starts.
            // 10:00–11:00 and 11:00–12:00 do not overlap. The end is passed first, for the "<"
            // test.
            cur = DBtracker.rawQuery("SELECT s.SESSION, s.MAIN_SESSION_CODE FROM " + tblTable + " s"
                            + " WHERE " + ScheduledOnly + " AND s.SESSION <> ?"
                            + " AND datetime(s.BEGIN_DATE_TIME) < datetime(?)"
                            + " AND datetime(s.END_DATE_TIME) > datetime(?)",
                    new String[]{session.SESSION, format.format(session.END_DATE_TIME),
                            format.format(session.BEGIN_DATE_TIME)});
            // Stops at the first clash.
            while (cur.moveToNext() && valid) {
                String other = getString(cur, "MAIN_SESSION_CODE");
                String otherTop = CommonFunctions.HasDoubleValue(other)
                        ? TopSession(other) : getString(cur, "SESSION");
                // A session under the same top session does not count as a clash.
                valid = otherTop.equals(top);
            }
        } catch (Exception e) {
        }
        cursorDeactivate(cur);
        return valid;
    }

    // The top session above a session code, following MAIN_SESSION_CODE up.
    private String TopSession(String session) {
        String top = session;
        // At most SubSessionLevels + 1 steps, so a loop in MAIN_SESSION_CODE cannot run forever. A
        // longer chain stops at that depth.
        for (int i = 0; i <= SubSessionLevels; i++) {
            Cursor cur = DBtracker.rawQuery("SELECT MAIN_SESSION_CODE FROM " + tblTable
                    + " WHERE SESSION = ?", new String[]{top});
            // An unknown code has no parent, which ends the walk.
            String parent = cur.moveToFirst() ? getString(cur, "MAIN_SESSION_CODE") : "";
            cur.close();
            if (!CommonFunctions.HasDoubleValue(parent)) {
                break;
            }
            top = parent;
        }
        return top;
    }

    /**
     * The user's session notes as HTML for an email, by session start; "" when there are none.
     */
    public String EmailFromDatabase() {
        String notesTbl = NotesTable();
        if (notesTbl == null) {
            return "";
        }
        String html = "";
        Cursor cur = null;
        try {
            cur = DBtracker.rawQuery("SELECT s.TITLE, n.NOTES, n.IS_ENCRYPTED FROM " + tblTable + " s"
                    + " INNER JOIN " + notesTbl + " n ON n.ITEMID = s.SESSION"
                    + " WHERE n.TYPE = 'SESSION' AND n.ID = ? AND IFNULL(n.NOTES, '') <> ''"
                    + ByStart, new String[]{GetUserID()});
            while (cur.moveToNext()) {
                String notes = getString(cur, "NOTES");
                if (getBoolean(cur, "IS_ENCRYPTED")) {
                    notes = CommonFunctions.convertBase64ToString(notes);
                }
                // A note that decodes to nothing is skipped.
                if (!CommonFunctions.HasValue(notes)) {
                    continue;
                }
                // The heading is added once, before the first note, so with no notes the result
                // stays "".
                if (html.length() == 0) {
                    html = "<b><u>" + getMessage(context, "APP_Sessions") + "</u></b><br/>";
                }
                html += "     <br/><b>" + getString(cur, "TITLE") + "</b><br/>     " + notes + "<br/>";
            }
        } catch (Exception e) {
            // A failure gives "" rather than part of the notes.
            html = "";
        }
        cursorDeactivate(cur);
        return html;
    }
    //endregion
}
