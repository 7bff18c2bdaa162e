package com.ElneZa.MemberSuite.Databases;

import android.content.Context;

/**
 * The chapter members strip of the organisation page (the organisation's GROUP2).
 */
public class ChaptersMemberDB extends GroupMemberDB {

    public ChaptersMemberDB(Context c) {
        super(c);
    }

    @Override
    protected String GroupTable() {
        // Only the table differs; the rest comes from GroupMemberDB.
        return "tblChapterMembers";
    }
}
