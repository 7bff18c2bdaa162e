package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

/**
 * The logged-in user's profile, as the login and profile replies bring it: one ITEM per user,
 * keyed by ID, in tblUserInfo.
 */
public class UserInfoParser extends MainDB {

    public UserInfoParser(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblUserInfo";
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ID"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The stored user with this ID; null when there is none.
     */
    public UserInfo getUserFromID(String ID) {
        // An empty ID returns null without querying.
        if (!CommonFunctions.HasValue(ID)) {
            return null;
        }
        return UserFromID(ID);
    }

    /**
     * A field of the user: from the reply given to SetResponse when there is one (so the ID of a
     * user just logged in can be read before it is stored as the user ID), otherwise the column
     * of the logged-in user's stored row. "" when missing.
     */
    public String getString(String field) {
        if (CommonFunctions.HasValue(Response)) {
            String value = CommonFunctions.GetFieldFromXML(Response, field);
            // A tag missing from the reply reads as "" rather than null.
            return value == null ? "" : value;
        }
        String value = "";
        // Reads the row of the user ID currently set, not of the reply's user.
        Cursor cursor = FetchFromID(GetUserID());
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            value = getString(cursor, field);
        }
        cursorDeactivate(cursor);
        return value;
    }

    /**
     * Removes the logged-in user's stored profile (every stored profile when no user ID is set).
     * Rows of a user just stored by a new login stay.
     */
    public void Logout() {
        // Without the table there is no profile to remove, and a delete would throw.
        if (!Table_exists(tblTable)) {
            return;
        }
        if (CommonFunctions.HasValue(GetUserID())) {
            // Only the current user's row goes; rows with other IDs stay.
            DBtracker.delete(tblTable, "ID=?", new String[]{GetUserID()});
        } else {
            DeleteAll();
        }
    }
}
