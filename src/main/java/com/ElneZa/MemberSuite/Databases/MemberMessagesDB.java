package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Alerts to the member and the device, as the GetMemberAlerts reply brings them: one ITEM per
 * alert, keyed by ALERT_NUM, with ALERT_TYPE (ALERT, ANNOUNCE, APPOINTMENTS), ALERT_TITLE,
 * SHORT_DESC, ALERT_DESC, MEETING ("" for alerts of the association), SENT_DATE, SENT_DATE_GMT,
 * ISREAD and LAST_UPDATED. An APPOINTMENTS alert's ALERT_DESC is
 * "request id|event|start|end|location|invited". Each user (and the guest) has his own table, as
 * the last alert number and date the app asks from are kept per user.
 */
public class MemberMessagesDB extends MainDB {

    public MemberMessagesDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        // Characters other than letters, digits and "_" become "_", so any user id gives a valid
        // table name; "a.b-c" gives "tblMemberMessagesa_b_c".
        tblTable = "tblMemberMessages" + GetUserID().replaceAll("\\W", "_");
        PrimaryKey.clear();
        PrimaryKey.add("ALERT_NUM");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ALERT_TYPE", "ALERT_TITLE", "SHORT_DESC", "ALERT_DESC", "MEETING",
                "SENT_DATE", "SENT_DATE_GMT", "ISREAD", "ALERT_STATUS", "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    //region lists
    /**
     * The alerts, newest first: those of the current event when there is one, otherwise all. In
     * delete mode only alerts and announcements, the kinds that can be deleted.
     */
    public Cursor MemberMessagesSearch(boolean inDeleteMode) {
        String where = "1=1";
        List<String> args = new ArrayList<String>();
        // Without a current event no MEETING filter is added, so alerts of every event and of the
        // association are listed.
        if (CommonFunctions.HasValue(GetEventCode())) {
            where += " AND MEETING=?";
            args.add(GetEventCode());
        }
        if (inDeleteMode) {
            where += " AND ALERT_TYPE IN ('ALERT','ANNOUNCE')";
        }
        return Query(where, args.toArray(new String[0]));
    }

    public Cursor MemberMessagesFetch(String alertNum, String alertType) {
        return Query("ALERT_NUM=? AND ALERT_TYPE=?", new String[]{alertNum, alertType});
    }

    public boolean isMemberAlert(String alertNum) {
        // Null is bound as "", since Android refuses null bind values.
        Cursor cur = Query("ALERT_NUM=?", new String[]{alertNum == null ? "" : alertNum});
        boolean exists = cur != null && cur.getCount() > 0;
        cursorDeactivate(cur);
        return exists;
    }

    private Cursor Query(String where, String[] args) {
        // rowid is exposed as _id for a CursorAdapter; alerts with the same SENT_DATE_GMT fall
        // back to the higher number first, cast so "10" beats "9".
        return FetchQuery("SELECT rowid AS _id, * FROM " + tblTable + " WHERE " + where
                + " ORDER BY SENT_DATE_GMT DESC, CAST(ALERT_NUM AS INTEGER) DESC", args);
    }
    //endregion

    //region changes
    /**
     * Marks the alerts with the given comma separated numbers as read.
     */
    public void UpdateFlag(String alertNums) {
        List<String> nums = Split(alertNums);
        // An empty list returns before "IN ()" is built, which SQLite rejects; a missing table
        // would make the update throw.
        if (nums.isEmpty() || !Table_exists(tblTable)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ISREAD", "1");
        // One placeholder per number: "3, 5" binds "3" and "5" to "ALERT_NUM IN (?,?)".
        DBtracker.update(tblTable, values, "ALERT_NUM IN ("
                + MessagesDB.Placeholders(nums.size()) + ")", nums.toArray(new String[0]));
    }

    /**
     * Deletes the alerts with the given comma separated numbers.
     */
    public void MemberMessagesDelete(String alertNums) {
        List<String> nums = Split(alertNums);
        if (nums.isEmpty() || !Table_exists(tblTable)) {
            return;
        }
        DBtracker.delete(tblTable, "ALERT_NUM IN (" + MessagesDB.Placeholders(nums.size()) + ")",
                nums.toArray(new String[0]));
    }

    /**
     * Records the user's answer (status "A" or "R") to the appointment alert whose ALERT_DESC is
     * desc, and marks it read.
     */
    public void UpdateStatus(String userID, String desc, String status) {
        if (!Table_exists(tblTable) || !CommonFunctions.HasValue(userID)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ALERT_STATUS", status);
        values.put("ISREAD", "1");
        // Every appointment alert with the same ALERT_DESC gets the answer; userID is only checked
        // for a value, not matched.
        DBtracker.update(tblTable, values, "ALERT_TYPE='APPOINTMENTS' AND ALERT_DESC=?",
                new String[]{desc == null ? "" : desc});
    }

    private static List<String> Split(String ids) {
        List<String> list = new ArrayList<String>();
        if (CommonFunctions.HasValue(ids)) {
            for (String id : ids.split(",")) {
                // Blank entries are dropped: " 4, ,7," gives "4" and "7".
                if (CommonFunctions.HasValue(id.trim())) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }
    //endregion

    //region counts and sync
    /**
     * Unread alerts of the association (no event).
     */
    public int MemberUnreadMemberMessageCount() {
        // IFNULL makes a NULL MEETING count as an association alert, and keeps it out of the event
        // count below.
        return Count("IFNULL(MEETING,'')=''", new ArrayList<String>());
    }

    /**
     * Unread alerts of any event.
     */
    public int MemberUnreadAllEventMessageCount() {
        return Count("IFNULL(MEETING,'')<>''", new ArrayList<String>());
    }

    public int MemberUnreadEventMessageCount(String meeting) {
        List<String> args = new ArrayList<String>();
        args.add(meeting == null ? "" : meeting);
        return Count("MEETING=?", args);
    }

    /**
     * Unread alerts of past events (past true) or of events to come.
     */
    public int getTabCount(boolean past) {
        List<String> codes = MessagesDB.EventCodes(this, past);
        if (codes.isEmpty()) {
            // No ended or coming events means no codes; returning early avoids "IN ()".
            return 0;
        }
        return Count("MEETING IN (" + MessagesDB.Placeholders(codes.size()) + ")", codes);
    }

    private int Count(String where, List<String> args) {
        Cursor cur = null;
        int count = 0;
        try {
            // A NULL ISREAD counts as unread; only 1, TRUE, Y or YES in any case count as read.
            cur = DBtracker.rawQuery("SELECT COUNT(*) FROM " + tblTable
                            + " WHERE UPPER(IFNULL(ISREAD,'')) NOT IN ('1','TRUE','Y','YES') AND " + where,
                    args.toArray(new String[0]));
            if (cur.moveToFirst()) {
                count = cur.getInt(0);
            }
        } catch (Exception e) {
            count = 0;
        }
        cursorDeactivate(cur);
        return count;
    }

    /**
     * The newest LAST_UPDATED stored, "" when none.
     */
    public String GetLastUpdateDate() {
        return GetMAXDate();
    }

    /**
     * The highest alert number stored, 0 when none.
     */
    public int GetLastAlertNumb() {
        int num = 0;
        Cursor cur = null;
        try {
            cur = DBtracker.rawQuery("SELECT MAX(CAST(ALERT_NUM AS INTEGER)) FROM " + tblTable,
                    null);
            // MAX over an empty table yields one NULL row, hence the isNull check and 0.
            if (cur.moveToFirst() && !cur.isNull(0)) {
                num = cur.getInt(0);
            }
        } catch (Exception e) {
            num = 0;
        }
        cursorDeactivate(cur);
        return num;
    }
    //endregion
}
