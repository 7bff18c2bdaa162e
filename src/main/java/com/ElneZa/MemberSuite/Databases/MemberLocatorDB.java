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
 * Members found by the member locator, as the GetMembers reply brings them page by page: one ITEM
 * per member with the member's fields, LATITUDE, LONGITUDE, DISTANCE, CATEGORY, CATEGORY_NO, the
 * list lines and ROW_NUM, TOTAL_COUNT and TOTAL_PAGE.
 */
public class MemberLocatorDB extends MainDB {

    /**
     * When set, a member that comes again in a later reply updates its stored row (by ID)
     * instead of being added once more.
     */
    public boolean UpdateByID = false;

    public MemberLocatorDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblMemberLocator";
        PrimaryKey.clear();
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ID", "FIRST_NAME", "LAST_NAME", "FULL_NAME", "COMPANY", "CITY",
                "CATEGORY", "DISTANCE", "ROW_NUM"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    @Override
    public boolean InsertRecodsFromResponce() {
        // The key is rebuilt on each call, so a change of UpdateByID holds for the next reply;
        // with it off the reply is stored with no key.
        PrimaryKey.clear();
        if (UpdateByID) {
            PrimaryKey.add("ID");
        }
        return super.InsertRecodsFromResponce();
    }

    public void deleteAllRecords() {
        DeleteAll();
    }

    public UserInfo getFromID(String ID) {
        return UserFromID(ID);
    }

    /**
     * The stored members whose name, company or city holds search, by order (CATEGORY or
     * DISTANCE), otherwise in the order the service gave them.
     */
    public ArrayList<UserInfo> GetList(String search, String order) {
        // ROW_NUM is cast so "10" sorts after "9"; it is the service's order and breaks every tie.
        String orderBy = "CAST(ROW_NUM AS INTEGER)";
        if ("CATEGORY".equalsIgnoreCase(order)) {
            orderBy = "CATEGORY COLLATE NOCASE, " + orderBy;
        } else if ("DISTANCE".equalsIgnoreCase(order)) {
            // Cast to REAL so distances order by value, "9.5" before "12".
            orderBy = "CAST(DISTANCE AS REAL), " + orderBy;
        }
        List<String> args = new ArrayList<String>();
        return ToList(Query(SearchWhere(search, args) + " ORDER BY " + orderBy, args));
    }

    /**
     * One page of the stored members whose name, company or city holds search: limit rows after
     * the first offset, in the order the service gave them.
     */
    public List<UserInfo> GetListObj(String search, int limit, int offset) {
        List<String> args = new ArrayList<String>();
        // LIMIT and OFFSET go after the five search arguments, matching the order of the
        // placeholders; limit 20, offset 40 gives rows 41 to 60.
        String where = SearchWhere(search, args) + " ORDER BY CAST(ROW_NUM AS INTEGER) LIMIT ? OFFSET ?";
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));
        return ToList(Query(where, args));
    }

    private static String SearchWhere(String search, List<String> args) {
        if (!CommonFunctions.HasValue(search)) {
            // "1=1" keeps the WHERE valid when there is no search, so callers can append ORDER BY.
            return "1=1";
        }
        String like = "%" + search.trim() + "%";
        // One argument per LIKE placeholder below; both must stay five.
        args.addAll(Arrays.asList(like, like, like, like, like));
        return "(FULL_NAME LIKE ? OR FIRST_NAME LIKE ? OR LAST_NAME LIKE ? OR COMPANY LIKE ?"
                + " OR CITY LIKE ?)";
    }

    private Cursor Query(String where, List<String> args) {
        Cursor cur = null;
        try {
            cur = DBtracker.rawQuery("SELECT * FROM " + tblTable + " WHERE " + where,
                    args.toArray(new String[0]));
        } catch (Exception e) {
            // A failed query returns null, which ToList turns into an empty list.
            cursorDeactivate(cur);
            cur = null;
        }
        return cur;
    }

    private static ArrayList<UserInfo> ToList(Cursor cursor) {
        ArrayList<UserInfo> list = new ArrayList<UserInfo>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(UserCursorToObj(cursor));
            }
            cursorDeactivate(cursor);
        }
        return list;
    }
}
