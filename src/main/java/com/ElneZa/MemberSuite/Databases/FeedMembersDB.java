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
 * The members of the group on screen, as the GetFeedMembers reply brings them page by page: one
 * ITEM per member, keyed by ID, with the member's fields, the connect fields, ROW_NUM (place in
 * the whole list) and TOTAL_COUNT.
 */
public class FeedMembersDB extends MainDB {

    public FeedMembersDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblFeedMembers";
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {
        // ID is not listed but is still created as the key column. ROW_NUM and TOTAL_COUNT feed
        // GetLastRecord's paging check.
        ReqFilds = new String[]{"FIRST_NAME", "LAST_NAME", "FULL_NAME", "COMPANY", "ROW_NUM",
                "TOTAL_COUNT"};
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
     * The stored members whose name or company holds search, by last and first name; positioned
     * on the first row.
     */
    public Cursor getAllContactsList(String search) {
        String where = "1=1";
        List<String> args = new ArrayList<String>();
        // Without a search value every stored member is returned and no arguments are bound.
        if (CommonFunctions.HasValue(search)) {
            where = "FULL_NAME LIKE ? OR FIRST_NAME LIKE ? OR LAST_NAME LIKE ? OR COMPANY LIKE ?";
            // The trimmed text is wrapped in %: " ann " gives "%ann%", which also matches
            // "Joanne". LIKE ignores case for ASCII letters, and a % or _ in the text acts as a
            // wildcard.
            String like = "%" + search.trim() + "%";
            args.addAll(Arrays.asList(like, like, like, like));
        }
        // FetchQuery gives null while no reply has created the table.
        return FetchQuery("SELECT * FROM " + tblTable + " WHERE " + where
                        + " ORDER BY LAST_NAME COLLATE NOCASE, FIRST_NAME COLLATE NOCASE",
                args.toArray(new String[0]));
    }

    /**
     * The stored member with the highest ROW_NUM, which tells how far paging has come
     * (ROW_NUM against TOTAL_COUNT); null when none is stored.
     */
    public UserInfo GetLastRecord() {
        UserInfo obj = null;
        Cursor cur = null;
        try {
            // ROW_NUM is TEXT; the cast makes "10" rank above "9".
            cur = DBtracker.rawQuery("SELECT * FROM " + tblTable
                    + " ORDER BY CAST(ROW_NUM AS INTEGER) DESC LIMIT 1", null);
            if (cur.moveToFirst()) {
                obj = UserCursorToObj(cur);
            }
        } catch (Exception e) {
            obj = null;
        }
        cursorDeactivate(cur);
        return obj;
    }
}
