package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The attendees of the current event, as the ConnectAttendees reply brings them: one ITEM per
 * member, keyed by ID, with the member's fields, IS_SPEAKER, IS_MYCONTACT, CONNECT_ID,
 * CONNECT_ICON_COLOR and LAST_UPDATED. Each event has its own table, ConnectAttendees_ and the
 * event code without dashes and spaces.
 */
public class ConnectAttendeesDB extends MainDB {

    public ConnectAttendeesDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        // Each event has its own table. For example, event code "AB-12 X" gives
        // ConnectAttendees_AB12X.
        tblTable = "ConnectAttendees_" + GetEventCode().replaceAll("-", "")
                .replaceAll(" ", "");
        // Cleared first so that initialising again does not add ID twice.
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"FIRST_NAME", "LAST_NAME", "FULL_NAME", "COMPANY", "IS_SPEAKER",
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
     * A row of Search read as a UserInfo. The connect button follows the stored request with
     * the member (REQUEST_STATUS, SENDERID): blocked "B" shows none (0), a contact or an accepted
     * request Message (1), a pending request Pending (2), otherwise Connect (3). Without the
     * connect licence, or inside an event whose connect button is hidden, the member is not in
     * connect (CONNECT_ID 0).
     */
    public static UserInfo UserCursorToObj(Cursor cursor, boolean isConnectLicensed,
                                           boolean isDisplayConnect) {
        UserInfo obj = UserCursorToObj(cursor);
        // Without the licence, or with connect hidden in an event, this returns before
        // REQUEST_STATUS is read and CONNECT_ICON_COLOR is not set.
        if (!isConnectLicensed || (CommonFunctions.HasValue(GetEventCode()) && !isDisplayConnect)) {
            obj.CONNECT_ID = 0;
            return obj;
        }
        // Only the first letter of the trimmed, upper-cased status counts, so "accepted" and " A"
        // both count as accepted.
        String status = getString(cursor, "REQUEST_STATUS").trim().toUpperCase();
        // Blocked is checked first, so it wins even over a contact. A contact is checked before a
        // pending request and wins over it.
        if (status.startsWith("B")) {
            obj.CONNECT_ICON_COLOR = 0;
        } else if (obj.IS_MYCONTACT || status.startsWith("A")) {
            obj.CONNECT_ICON_COLOR = 1;
        } else if (status.startsWith("S") || status.startsWith("P")) {
            obj.CONNECT_ICON_COLOR = 2;
        } else {
            obj.CONNECT_ICON_COLOR = 3;
        }
        return obj;
    }

    public UserInfo getFromID(String ID) {
        return UserFromID(ID);
    }

    /**
     * The attendees whose name or company holds search (only the speakers with isSpeaker), in
     * the event's attendee sort order, each with the status of the newest request stored with
     * them (REQUEST_STATUS, SENDERID); positioned on the first row.
     */
    public Cursor Search(String search, boolean isSpeaker) {
        String request = "";
        // The request columns are added only when the requests table exists.
        if (Table_exists(RequestsDB.tblRequests)) {
            // The newest request between the user and this member, by REQUEST_DATE_GMT. The
            // subquery appears twice, so the user ID is bound four times.
            String newest = " FROM " + RequestsDB.tblRequests + " r WHERE r.ID=a.ID AND (r.SENDERID=?"
                    + " OR r.RECEIVERID=?) ORDER BY r.REQUEST_DATE_GMT DESC LIMIT 1)";
            request = ", (SELECT r.REQUEST_STATUS" + newest + " AS REQUEST_STATUS"
                    + ", (SELECT r.SENDERID" + newest + " AS SENDERID";
        }
        List<String> args = new ArrayList<String>();
        if (CommonFunctions.HasValue(request)) {
            // The user IDs come before the search terms, in the order the placeholders appear in
            // the query.
            args.addAll(Arrays.asList(GetUserID(), GetUserID(), GetUserID(), GetUserID()));
        }
        String where = "1=1";
        if (CommonFunctions.HasValue(search)) {
            where += " AND (a.FULL_NAME LIKE ? OR a.FIRST_NAME LIKE ? OR a.LAST_NAME LIKE ?"
                    + " OR a.COMPANY LIKE ?)";
            // The trimmed text is wrapped in %, so "ann" matches anywhere in the name or company.
            String like = "%" + search.trim() + "%";
            args.addAll(Arrays.asList(like, like, like, like));
        }
        if (isSpeaker) {
            where += " AND UPPER(IFNULL(a.IS_SPEAKER,'')) IN ('1','TRUE')";
        }
        return FetchQuery("SELECT a.*" + request + " FROM " + tblTable + " a WHERE "
                + where + " ORDER BY " + OrderBy(), args.toArray(new String[0]));
    }

    /**
     * The first column of the event's sort setting key (for example SORT_ATTENDEES); "" when
     * the event has none.
     */
    public String getFirstSortColumn(String key) {
        String column = getSortingOrder(key, true);
        // getSortingOrder gives "''" when the event has no such setting, and that becomes "".
        return column.equals("''") ? "" : column;
    }

    // The event's SORT_ATTENDEES columns, each without case; last and first name when not set.
    private String OrderBy() {
        String order = "";
        for (String column : getSortingOrder("SORT_ATTENDEES", false).split(",")) {
            column = column.trim();
            // Only plain column names that exist in the table enter ORDER BY. For example,
            // "LAST_NAME, x-y, FIRST_NAME" keeps LAST_NAME and FIRST_NAME.
            if (column.matches("[A-Za-z_][A-Za-z0-9_]*") && field_exists(tblTable, column)) {
                order += (order.length() > 0 ? ", " : "") + "a." + column + " COLLATE NOCASE";
            }
        }
        return order.length() > 0 ? order : "a.LAST_NAME COLLATE NOCASE, a.FIRST_NAME COLLATE NOCASE";
    }
}
