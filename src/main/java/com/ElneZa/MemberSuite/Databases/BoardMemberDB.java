package com.ElneZa.MemberSuite.Databases;

import android.content.Context;

/**
 * The board members strip of the organisation page (the organisation's GROUP3).
 */
public class BoardMemberDB extends GroupMemberDB {

    public BoardMemberDB(Context c) {
        super(c);
    }

    @Override
    protected String GroupTable() {
        // Only the table differs; the rest comes from GroupMemberDB.
        return "tblBoardMembers";
    }
}
