package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;

import java.util.Arrays;

/**
 * A members strip of the organisation page (one of the organisation's groups), as the
 * GetStaffDirectoryList reply for that group brings it: one ITEM per member, keyed by ID, with the
 * member's fields, ROW_NUM and TOTAL_COUNT (the size of the whole group). Each group has its own
 * table.
 */
public abstract class GroupMemberDB extends MainDB {

    public GroupMemberDB(Context c) {
        super(c);
    }

    /**
     * Called from MainDB's constructor, before the subclass's own fields are initialised, so the
     * name must not depend on them.
     */
    protected abstract String GroupTable();

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = GroupTable();
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {
        // ID is created as the key column though not listed. ROW_NUM is what getAllMembers sorts
        // by.
        ReqFilds = new String[]{"FIRST_NAME", "LAST_NAME", "FULL_NAME", "ROW_NUM", "TOTAL_COUNT"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The stored members in the group's order; null when nothing is stored yet.
     */
    public Cursor getAllMembers() {
        // The cast orders ROW_NUM as a number ("10" after "9"). The result is null while the table
        // does not exist.
        return FetchQuery("SELECT * FROM " + tblTable
                + " ORDER BY CAST(ROW_NUM AS INTEGER)", null);
    }

    public UserInfo getUserFromID(String ID) {
        return UserFromID(ID);
    }
}
