package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Connection requests of the signed-in user, as the ConnectReqs reply brings them: one ITEM per
 * request, ID the other member (with his name and picture), SENDERID and RECEIVERID the direction,
 * MEETING the event it was sent in ("" outside events) and REQUEST_STATUS: "S" sent and not seen
 * yet, "P" seen and pending, "A" accepted, "R" ignored, "D" disconnected, "B" blocked.
 * A request sent and one received with the same member are two rows.
 */
public class RequestsDB extends MainDB {

    static final String tblRequests = "tblConnectRequests";

    public RequestsDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = tblRequests;
        PrimaryKey.clear();
        // ID is always the other member, so SENDERID tells the direction apart. A sent request and
        // a received one with the same member are separate rows.
        PrimaryKey.add("ID");
        PrimaryKey.add("SENDERID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"RECEIVERID", "REQUEST_STATUS", "MEETING", "REQUEST_DATE_GMT",
                "LAST_UPDATED", "FIRST_NAME", "LAST_NAME", "FULL_NAME", "COMPANY", "cPICTURE"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    //region local changes
    /**
     * Records the signed-in user's request to ID with the given status, in the current event.
     */
    public void SendRequest(String ID, String status) {
        // The signed-in user is the sender, and ID is the receiver.
        SaveRequest(ID, GetUserID(), ID, status, GetEventCode());
    }

    /**
     * Records a request from ID to the signed-in user with the given status, in meeting.
     */
    public void ReceiveRequest(String ID, String status, String meeting) {
        // ID is the sender, and the signed-in user is the receiver.
        SaveRequest(ID, ID, GetUserID(), status, meeting);
    }

    /**
     * Sets the status of every request between the signed-in user and ID.
     */
    public void UpdateStatus(String ID, String status) {
        // Without a table there is nothing to update, and no error is raised.
        if (!Table_exists(tblTable)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("REQUEST_STATUS", status);
        // This covers both directions.
        DBtracker.update(tblTable, values, "ID=? AND (SENDERID=? OR RECEIVERID=?)",
                new String[]{ID, GetUserID(), GetUserID()});
    }

    private void SaveRequest(String ID, String senderID, String receiverID, String status,
                             String meeting) {
        EnsureTable();
        ContentValues values = new ContentValues();
        values.put("REQUEST_STATUS", status);
        // An existing row only changes its status; it keeps its MEETING and REQUEST_DATE_GMT. A
        // new row is inserted only when none matched ID and the sender.
        int updated = DBtracker.update(tblTable, values, "ID=? AND SENDERID=?",
                new String[]{ID, senderID});
        if (updated == 0) {
            values.put("ID", ID);
            values.put("SENDERID", senderID);
            values.put("RECEIVERID", receiverID);
            values.put("MEETING", meeting == null ? "" : meeting);
            // This is the same text format the lists order by, so text order is time order.
            values.put("REQUEST_DATE_GMT", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            DBtracker.insert(tblTable, null, values);
        }
    }

    // The table as a reply would create it, for changes made before the first sync.
    private void EnsureTable() {
        // The key columns come first, then the required fields, giving "ID TEXT,SENDERID
        // TEXT,RECEIVERID TEXT,...".
        List<String> columns = new ArrayList<String>(PrimaryKey);
        columns.addAll(Arrays.asList(ReqFilds));
        String cols = "";
        for (String col : columns) {
            cols += (cols.length() > 0 ? "," : "") + col + " TEXT";
        }
        ExecuteQuery("CREATE TABLE IF NOT EXISTS " + tblTable + " (" + cols + ")");
        for (String col : columns) {
            // Adds any column that is missing from a table created earlier with fewer columns.
            if (!field_exists(tblTable, col)) {
                ExecuteQuery("ALTER TABLE " + tblTable + " ADD COLUMN " + col + " TEXT");
            }
        }
    }
    //endregion

    //region reading
    /**
     * The requests between the signed-in user and ID, newest first, positioned on the first.
     */
    public Cursor GetStatus(String ID) {
        return Query("ID=? AND (SENDERID=? OR RECEIVERID=?)",
                new String[]{ID, GetUserID(), GetUserID()});
    }

    /**
     * The pending requests ("S" or "P") ID sent to the signed-in user.
     */
    public Cursor GetRequests(String ID) {
        return Query("SENDERID=? AND RECEIVERID=? AND REQUEST_STATUS IN ('S','P')",
                new String[]{ID, GetUserID()});
    }

    /**
     * The pending requests the signed-in user sent (sent true) or received, in the current event
     * when there is one, whose member's name or company holds search.
     */
    public Cursor GetRequests(boolean sent, String search) {
        String where = (sent ? "SENDERID=?" : "RECEIVERID=?")
                + " AND REQUEST_STATUS IN ('S','P')";
        List<String> args = new ArrayList<String>();
        args.add(GetUserID());
        // With no current event, requests from every event are listed.
        if (CommonFunctions.HasValue(GetEventCode())) {
            where += " AND MEETING=?";
            args.add(GetEventCode());
        }
        if (CommonFunctions.HasValue(search)) {
            where += " AND (FULL_NAME LIKE ? OR FIRST_NAME LIKE ? OR LAST_NAME LIKE ?"
                    + " OR COMPANY LIKE ?)";
            // The search is trimmed and wrapped, so " Ann " becomes "%Ann%". SQLite's LIKE ignores
            // case for ASCII letters.
            String like = "%" + search.trim() + "%";
            args.addAll(Arrays.asList(like, like, like, like));
        }
        return Query(where, args.toArray(new String[0]));
    }

    /**
     * The received requests not seen yet ("S"), in meeting; in every event when meeting is empty.
     */
    public Cursor getPendingRequest(String meeting) {
        List<String> args = new ArrayList<String>();
        return Query(UnseenWhere(meeting, args), args.toArray(new String[0]));
    }

    /**
     * Marks the received requests not seen yet in meeting (every event when empty) as seen ("P").
     */
    public void markRequestAsRead(String meeting) {
        if (!Table_exists(tblTable)) {
            return;
        }
        List<String> args = new ArrayList<String>();
        String where = UnseenWhere(meeting, args);
        ContentValues values = new ContentValues();
        values.put("REQUEST_STATUS", "P");
        DBtracker.update(tblTable, values, where, args.toArray(new String[0]));
    }

    /**
     * The received requests not seen yet.
     */
    public int GetRequestCount() {
        List<String> args = new ArrayList<String>();
        return Count(UnseenWhere("", args), args);
    }

    /**
     * The received requests not seen yet, sent in the event eventCode.
     */
    public int GetRequestCount(String eventCode) {
        List<String> args = new ArrayList<String>();
        // UnseenWhere gets "" so it adds no MEETING clause; this one is appended instead. A null
        // eventCode becomes "", which matches requests sent outside events.
        String where = UnseenWhere("", args) + " AND MEETING=?";
        args.add(eventCode == null ? "" : eventCode);
        return Count(where, args);
    }

    /**
     * The received requests not seen yet, sent in past events (past true) or in events to come.
     */
    public int getTabCount(boolean past) {
        List<String> args = new ArrayList<String>();
        String where = UnseenWhere("", args);
        List<String> codes = MessagesDB.EventCodes(this, past);
        // With no events of that kind, the count is 0. This also avoids running an empty IN list,
        // which is invalid SQL.
        if (codes.isEmpty()) {
            return 0;
        }
        where += " AND MEETING IN (" + MessagesDB.Placeholders(codes.size()) + ")";
        args.addAll(codes);
        return Count(where, args);
    }

    private String UnseenWhere(String meeting, List<String> args) {
        String where = "RECEIVERID=? AND REQUEST_STATUS='S'";
        // The user ID is added first because it fills the first "?". Callers append their own
        // arguments after it, in the same order as their clauses.
        args.add(GetUserID());
        if (CommonFunctions.HasValue(meeting)) {
            where += " AND MEETING=?";
            args.add(meeting);
        }
        return where;
    }

    private Cursor Query(String where, String[] args) {
        return FetchQuery("SELECT * FROM " + tblTable + " WHERE " + where
                + " ORDER BY REQUEST_DATE_GMT DESC", args);
    }

    private int Count(String where, List<String> args) {
        Cursor cur = null;
        int count = 0;
        try {
            cur = DBtracker.rawQuery("SELECT COUNT(*) FROM " + tblTable + " WHERE " + where,
                    args.toArray(new String[0]));
            if (cur.moveToFirst()) {
                count = cur.getInt(0);
            }
        } catch (Exception e) {
            // A missing table counts as 0.
            count = 0;
        }
        cursorDeactivate(cur);
        return count;
    }
    //endregion
}
