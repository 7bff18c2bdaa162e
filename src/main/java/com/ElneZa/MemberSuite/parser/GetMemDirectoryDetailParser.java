package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.UserInfo;

import java.util.Arrays;

/**
 * The member directory, as the GetMemDirectoryDetail reply brings it (the directory a page at a
 * time, or one entry by ID): one ITEM per member or member company (IS_COMPANY_RECORD), keyed by
 * ID, with the fields the service shows other members (what a member suppressed comes empty), how
 * the user stands with the member (IS_MYCONTACT, CONNECT_ID, CONNECT_ICON_COLOR) and ROW_NUM,
 * TOTAL_COUNT and TOTAL_PAGE, in tblMemDirectory.
 */
public class GetMemDirectoryDetailParser extends MainDB {

    public GetMemDirectoryDetailParser(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblMemDirectory";
        PrimaryKey.clear();
        // Cleared before adding so that a second call still leaves ID as the only key column.
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"FIRST_NAME", "LAST_NAME", "FULL_NAME", "COMPANY", "ROW_NUM",
                "TOTAL_COUNT", "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The stored directory entry with this ID; null when it is not stored.
     */
    public UserInfo getFromID(String ID) {
        return UserFromID(ID);
    }
}
