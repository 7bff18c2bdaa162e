/*
 * Stores the signed-in user's notifications in tblUserNotification and reads them back.
 * inisializeMainDB and SetRequiredFields configure MainDB for ITEM entries keyed by
 * NOTIFICATION_ID. cursorToObj turns each row into a UserNotification for the newest-first list.
 * Unread() is the shared filter for GetUnReadCount and getModuleNotificaion. The comma separated
 * ids that getModuleNotificaion returns are the form UpdateFlag and UserNotificationDelete accept;
 * both turn that string into bind arguments with Split.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ElneZa.MemberSuite.bean.UserNotification;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signed-in user's notifications, as the GetUserNotification reply brings them: one ITEM per
 * notification, keyed by NOTIFICATION_ID, with TITLE, DESCRIPTION, MODULE (for example "Q&A"),
 * MODULE_KEY (for Q&A "meeting/session"), GMT_DATE and STATUS ("R" read).
 */
public class UserNotificaitonDB extends MainDB {

    public UserNotificaitonDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblUserNotification";
        // Clearing first keeps the key list at the single NOTIFICATION_ID entry even if
        // initialisation runs more than once.
        PrimaryKey.clear();
        PrimaryKey.add("NOTIFICATION_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"TITLE", "DESCRIPTION", "MODULE", "MODULE_KEY", "GMT_DATE",
                "STATUS"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    public static UserNotification cursorToObj(Cursor cursor) {
        UserNotification obj = new UserNotification();
        obj.NOTIFICATION_ID = getString(cursor, "NOTIFICATION_ID");
        obj.GMT_DATE = getDate(cursor, "GMT_DATE");
        obj.DESCRIPTION = getString(cursor, "DESCRIPTION");
        obj.MODULE = getString(cursor, "MODULE");
        obj.MODULE_KEY = getString(cursor, "MODULE_KEY");
        obj.TITLE = getString(cursor, "TITLE");
        obj.STATUS = getString(cursor, "STATUS");
        return obj;
    }

    /**
     * Every notification, newest first.
     */
    public ArrayList<UserNotification> getUserNotificaiton() {
        ArrayList<UserNotification> list = new ArrayList<UserNotification>();
        Cursor cursor = null;
        try {
            // GMT_DATE DESC puts the newest first only as far as the stored values sort in date
            // order.
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable + " ORDER BY GMT_DATE DESC",
                    null);
            while (cursor.moveToNext()) {
                list.add(cursorToObj(cursor));
            }
        } catch (Exception e) {
            // On any failure, such as a missing table, the caller gets an empty list rather than a
            // partial one.
            list.clear();
        }
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * Notifications with a status other than read ("R"); one without a status counts as read.
     */
    public int GetUnReadCount() {
        Cursor cur = null;
        int count = 0;
        try {
            cur = DBtracker.rawQuery("SELECT COUNT(*) FROM " + tblTable + " WHERE " + Unread(),
                    null);
            if (cur.moveToFirst()) {
                count = cur.getInt(0);
            }
        } catch (Exception e) {
            // A failed count, for example before the table exists, reports zero unread.
            count = 0;
        }
        cursorDeactivate(cur);
        return count;
    }

    /**
     * The unread notifications of module about moduleKey, as comma separated ids; "" when none.
     */
    public String getModuleNotificaion(String module, String moduleKey) {
        List<String> ids = new ArrayList<String>();
        Cursor cur = null;
        try {
            // MODULE and MODULE_KEY must match exactly, case included, and only unread rows
            // qualify.
            cur = DBtracker.rawQuery("SELECT NOTIFICATION_ID FROM " + tblTable
                    + " WHERE MODULE=? AND MODULE_KEY=? AND " + Unread(), new String[]{module,
                    moduleKey});
            while (cur.moveToNext()) {
                ids.add(cur.getString(0));
            }
        } catch (Exception e) {
            ids.clear();
        }
        cursorDeactivate(cur);
        // Joining an empty list gives "", so callers can test for no unread notifications.
        return TextUtils.join(",", ids);
    }

    /**
     * Marks the notifications with the given comma separated ids as read.
     */
    public void UpdateFlag(String ids) {
        List<String> list = Split(ids);
        // Returns without touching the database when no usable id was given or the table does not
        // exist yet.
        if (list.isEmpty() || !Table_exists(tblTable)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("STATUS", "R");
        // The bind arguments are the split ids, so the IN list must hold exactly list.size()
        // markers.
        DBtracker.update(tblTable, values, "NOTIFICATION_ID IN ("
                + MessagesDB.Placeholders(list.size()) + ")", list.toArray(new String[0]));
    }

    /**
     * Deletes the notifications whose ids are in the comma separated string, with the same
     * splitting and guards as UpdateFlag.
     */
    public void UserNotificationDelete(String ids) {
        List<String> list = Split(ids);
        if (list.isEmpty() || !Table_exists(tblTable)) {
            return;
        }
        DBtracker.delete(tblTable, "NOTIFICATION_ID IN (" + MessagesDB.Placeholders(list.size())
                + ")", list.toArray(new String[0]));
    }

    private static String Unread() {
        // Example: STATUS "r" or "R" is read, NULL or "" is not counted, and "N" counts as unread.
        return "IFNULL(STATUS,'')<>'' AND UPPER(STATUS)<>'R'";
    }

    private static List<String> Split(String ids) {
        List<String> list = new ArrayList<String>();
        if (CommonFunctions.HasValue(ids)) {
            for (String id : ids.split(",")) {
                // Each entry is trimmed before it is kept, so " 3 ,7" yields "3" and "7"; entries
                // that CommonFunctions.HasValue rejects after trimming are dropped.
                if (CommonFunctions.HasValue(id.trim())) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }
}
