/*
 * Keeps the user's contacts in tblConnectContacts through MainDB, which works from the tag, table,
 * key and required columns set here. getAllContactsList queries that table with a bound LIKE
 * filter and an order built from the organisation's SORT_ATTENDEES setting.
 */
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
 * The signed-in user's contacts outside events, as the ConnectMyContacts reply brings them: one
 * ITEM per member, keyed by ID, with the member's fields, IS_MYCONTACT, CONNECT_ID and
 * CONNECT_ICON_COLOR.
 */
public class ConnectContactsDB extends MainDB {

    public ConnectContactsDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblConnectContacts";
        // Cleared first, so running the setup again leaves ID as the only key.
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"FIRST_NAME", "LAST_NAME", "FULL_NAME", "COMPANY", "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    public UserInfo getFromID(String ID) {
        return UserFromID(ID);
    }

    /**
     * The contacts whose name or company holds search, in the organisation's attendee sort order
     * (SORT_ATTENDEES); positioned on the first row.
     */
    public Cursor getAllContactsList(String search) {
        // "1=1" keeps the WHERE clause valid when there is no search.
        String where = "1=1";
        List<String> args = new ArrayList<String>();
        if (CommonFunctions.HasValue(search)) {
            where = "FULL_NAME LIKE ? OR FIRST_NAME LIKE ? OR LAST_NAME LIKE ? OR COMPANY LIKE ?";
            // A search of "  ann " becomes "%ann%" and is bound four times, once per column.
            String like = "%" + search.trim() + "%";
            args.addAll(Arrays.asList(like, like, like, like));
        }
        return FetchQuery("SELECT * FROM " + tblTable + " WHERE " + where
                + " ORDER BY " + OrderBy(), args.toArray(new String[0]));
    }

    private String OrderBy() {
        String order = "";
        String setting = new OrganzationController().getString("SORT_ATTENDEES", context);
        for (String column : setting.split(",")) {
            column = column.trim();
            // Only identifier-shaped names that exist as columns are used. "COMPANY, LAST_NAME"
            // gives "COMPANY COLLATE NOCASE, LAST_NAME COLLATE NOCASE". An empty setting, or one
            // with no usable names, falls back to last and then first name.
            if (column.matches("[A-Za-z_][A-Za-z0-9_]*") && field_exists(tblTable, column)) {
                order += (order.length() > 0 ? ", " : "") + column + " COLLATE NOCASE";
            }
        }
        return order.length() > 0 ? order : "LAST_NAME COLLATE NOCASE, FIRST_NAME COLLATE NOCASE";
    }
}
