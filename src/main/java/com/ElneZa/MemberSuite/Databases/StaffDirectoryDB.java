package com.ElneZa.MemberSuite.Databases;

import android.content.Context;

/**
 * The staff directory strip of the organisation page (the organisation's GROUP1).
 */
public class StaffDirectoryDB extends GroupMemberDB {

    public StaffDirectoryDB(Context c) {
        super(c);
    }

    /**
     * Only the table differs. Everything else is GroupMemberDB's.
     */
    @Override
    protected String GroupTable() {
        return "tblStaffDirectory";
    }
}
