package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Connect messages of the signed-in user, as the ConnectMessages reply brings them: one ITEM per
 * message, keyed by MESSAGE_ID, with SENDERID, RECEIVERID, MESSAGE (Base64 when IS_ENCRYPTED),
 * MESSAGE_TYPE, STATUS ("P" not read, "R" read), SENT_DATE (GMT), MEETING ("" outside events),
 * and ID, FIRST_NAME, LAST_NAME, FULL_NAME and cPICTURE of the other member.
 */
public class MessagesDB extends MainDB {

    public MessagesDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblConnectMessages";
        PrimaryKey.clear();
        PrimaryKey.add("MESSAGE_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ID", "SENDERID", "RECEIVERID", "MESSAGE", "MESSAGE_TYPE",
                "IS_ENCRYPTED", "STATUS", "SENT_DATE", "MEETING", "FIRST_NAME", "LAST_NAME",
                "FULL_NAME", "cPICTURE"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The other member's ID, names and picture are read from the same row as the message.
     */
    public static MessageBean cursorToObj(Cursor cursor) {
        MessageBean obj = new MessageBean();
        obj.setSENDERID(getString(cursor, "SENDERID"));
        obj.setMESSAGE(getString(cursor, "MESSAGE"));
        obj.setMESSAGE_TYPE(getString(cursor, "MESSAGE_TYPE"));
        obj.setIS_ENCRYPTED(getBoolean(cursor, "IS_ENCRYPTED"));
        obj.setSTATUS(getString(cursor, "STATUS"));
        obj.setSENT_DATE(getString(cursor, "SENT_DATE"));
        obj.setUserInfo(UserCursorToObj(cursor));
        return obj;
    }

    //region lists
    /**
     * The conversation with memberID, oldest first.
     */
    public ArrayList<MessageBean> getMessageList(String memberID) {
        // ID is the other member; the user's id fills both sides of the sender/receiver test, one
        // per placeholder.
        return ToList(Query("ID=? AND (SENDERID=? OR RECEIVERID=?)",
                new String[]{memberID, GetUserID(), GetUserID()}, "ASC"));
    }

    /**
     * The newest message of each conversation, newest first: in the current event when there is
     * one, with a member whose name holds search.
     */
    public ArrayList<MessageBean> getConnectMessageList(String search) {
        String where = "(SENDERID=? OR RECEIVERID=?)";
        // Argument order follows the placeholders: user twice, then the event, then the three
        // search patterns.
        List<String> args = new ArrayList<String>(Arrays.asList(GetUserID(), GetUserID()));
        if (CommonFunctions.HasValue(GetEventCode())) {
            where += " AND MEETING=?";
            args.add(GetEventCode());
        }
        if (CommonFunctions.HasValue(search)) {
            where += " AND (FULL_NAME LIKE ? OR FIRST_NAME LIKE ? OR LAST_NAME LIKE ?)";
            String like = "%" + search.trim() + "%";
            args.addAll(Arrays.asList(like, like, like));
        }
        Map<String, MessageBean> newest = new LinkedHashMap<String, MessageBean>();
        Cursor cursor = Query(where, args.toArray(new String[0]), "DESC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // The do-while reads the current row first, so the cursor must already be on its
                // first row.
                do {
                    String memberID = getString(cursor, "ID");
                    // Rows come newest first, so the first row per member is the newest message;
                    // LinkedHashMap keeps that order.
                    if (!newest.containsKey(memberID)) {
                        newest.put(memberID, cursorToObj(cursor));
                    }
                } while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);
        }
        return new ArrayList<MessageBean>(newest.values());
    }

    private ArrayList<MessageBean> ToList(Cursor cursor) {
        ArrayList<MessageBean> list = new ArrayList<MessageBean>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                do {
                    list.add(cursorToObj(cursor));
                } while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);
        }
        return list;
    }

    private Cursor Query(String where, String[] args, String order) {
        return FetchQuery("SELECT * FROM " + tblTable + " WHERE " + where
                + " ORDER BY CAST(MESSAGE_ID AS INTEGER) " + order, args);
    }
    //endregion

    //region read status
    /**
     * The id of the newest message from memberID not read yet; -1 when all are read.
     */
    public int getLatestUnreadMessage(String memberID) {
        int id = -1;
        Cursor cur = null;
        try {
            cur = DBtracker.rawQuery("SELECT MAX(CAST(MESSAGE_ID AS INTEGER)) FROM " + tblTable
                    + " WHERE SENDERID=? AND RECEIVERID=? AND " + Unread(), new String[]{memberID,
                    GetUserID()});
            if (cur.moveToFirst() && !cur.isNull(0)) {
                // MAX gives a NULL row when nothing is unread, which leaves -1.
                id = cur.getInt(0);
            }
        } catch (Exception e) {
            id = -1;
        }
        cursorDeactivate(cur);
        return id;
    }

    /**
     * Marks every message from memberID as read.
     */
    public void MarkAsRead(String memberID) {
        if (!Table_exists(tblTable)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("STATUS", "R");
        // Only messages from memberID to the user are marked; those the user sent keep their
        // status.
        DBtracker.update(tblTable, values, "SENDERID=? AND RECEIVERID=?",
                new String[]{memberID, GetUserID()});
    }

    /**
     * The messages received and not read yet.
     */
    public int GetNewMessageCount() {
        return Count("", new ArrayList<String>());
    }

    /**
     * The messages received and not read yet; with inEvents only those sent in an event.
     */
    public int GetNewMessageCount(boolean inEvents) {
        // MEETING<>'' is not true for NULL, so messages with no MEETING are left out too.
        return Count(inEvents ? " AND MEETING<>''" : "", new ArrayList<String>());
    }

    /**
     * The messages received and not read yet, sent in the event eventCode.
     */
    public int GetNewMessageCount(String eventCode) {
        List<String> args = new ArrayList<String>();
        args.add(eventCode == null ? "" : eventCode);
        return Count(" AND MEETING=?", args);
    }

    /**
     * The messages received and not read yet, sent in past events (past true) or in events to
     * come.
     */
    public int getTabCount(boolean past) {
        List<String> codes = EventCodes(this, past);
        if (codes.isEmpty()) {
            return 0;
        }
        return Count(" AND MEETING IN (" + Placeholders(codes.size()) + ")", codes);
    }

    private int Count(String where, List<String> args) {
        // The user id goes first, as RECEIVERID=? precedes any placeholder in where; so where must
        // start with " AND" or be "".
        List<String> all = new ArrayList<String>();
        all.add(GetUserID());
        all.addAll(args);
        Cursor cur = null;
        int count = 0;
        try {
            cur = DBtracker.rawQuery("SELECT COUNT(*) FROM " + tblTable + " WHERE RECEIVERID=? AND "
                    + Unread() + where, all.toArray(new String[0]));
            if (cur.moveToFirst()) {
                count = cur.getInt(0);
            }
        } catch (Exception e) {
            count = 0;
        }
        cursorDeactivate(cur);
        return count;
    }

    private static String Unread() {
        // A NULL STATUS counts as unread; "r" counts as read like "R".
        return "UPPER(IFNULL(STATUS,''))<>'R'";
    }
    //endregion

    //region sync
    /**
     * Removes messages kept only on the device (no message id from the service).
     */
    public void DeleteLocalSendItems() {
        if (Table_exists(tblTable)) {
            // A non-numeric MESSAGE_ID casts to 0 and is removed too.
            DBtracker.delete(tblTable, "MESSAGE_ID IS NULL OR MESSAGE_ID=''"
                    + " OR CAST(MESSAGE_ID AS INTEGER)<=0", null);
        }
    }

    /**
     * The highest message id stored, 0 when none; the next ConnectMessages call asks for the
     * messages after it.
     */
    public int GetLastID() {
        int id = 0;
        Cursor cur = null;
        try {
            // Cast so the highest id is taken by value, not as text.
            cur = DBtracker.rawQuery("SELECT MAX(CAST(MESSAGE_ID AS INTEGER)) FROM " + tblTable,
                    null);
            if (cur.moveToFirst() && !cur.isNull(0)) {
                id = cur.getInt(0);
            }
        } catch (Exception e) {
            id = 0;
        }
        cursorDeactivate(cur);
        return id;
    }
    //endregion

    //region events
    /**
     * The codes of the stored events that have ended (past true) or not, read from every table
     * holding MEETING_CODE and END_DATE; an event ends at its latest END_DATE.
     */
    static List<String> EventCodes(MainDB db, boolean past) {
        List<String> codes = new ArrayList<String>();
        List<String> selects = new ArrayList<String>();
        Cursor tables = null;
        try {
            // Every table holding both MEETING_CODE and END_DATE is read; names are double-quoted
            // so any table name is a valid identifier.
            tables = db.DBtracker.rawQuery("SELECT name FROM sqlite_master WHERE type='table'",
                    null);
            while (tables.moveToNext()) {
                String table = tables.getString(0);
                if (db.field_exists(table, "MEETING_CODE") && db.field_exists(table, "END_DATE")) {
                    selects.add("SELECT MEETING_CODE, END_DATE FROM \"" + table + "\"");
                }
            }
        } catch (Exception e) {
            selects.clear();
        }
        cursorDeactivate(tables);
        // No such table means no codes, and no empty UNION to run.
        if (selects.isEmpty()) {
            return codes;
        }
        // END_DATE is compared as text with now, so it orders right only when stored in this same
        // GMT format.
        String now = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        Cursor cur = null;
        try {
            // An event in several tables counts by its latest END_DATE; blank codes are skipped. A
            // failure in either query gives an empty list.
            cur = db.DBtracker.rawQuery("SELECT MEETING_CODE FROM ("
                    + TextUtils.join(" UNION ALL ", selects)
                    + ") WHERE IFNULL(MEETING_CODE,'')<>'' GROUP BY MEETING_CODE HAVING MAX(END_DATE)"
                    + (past ? "<?" : ">=?"), new String[]{now});
            while (cur.moveToNext()) {
                codes.add(cur.getString(0));
            }
        } catch (Exception e) {
            codes.clear();
        }
        cursorDeactivate(cur);
        return codes;
    }

    static String Placeholders(int count) {
        String marks = "";
        for (int i = 0; i < count; i++) {
            // 3 gives "?,?,?"; 0 gives "", which callers must not put in "IN ()".
            marks += (i > 0 ? "," : "") + "?";
        }
        return marks;
    }
    //endregion
}
