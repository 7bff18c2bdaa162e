package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.UserInfo;

import java.util.Arrays;

/**
 * The roster of a member company, as the GetCompanyRoster reply brings it (the company's members
 * a page at a time, or one of them by ID): one ITEM per member, keyed by ID, with the company's
 * CO_ID, the member's fields as the service shows them to other members, how the user stands with
 * the member (IS_MYCONTACT, CONNECT_ID, CONNECT_ICON_COLOR) and ROW_NUM, TOTAL_COUNT and
 * TOTAL_PAGE, in tblCompanyRoster.
 */
public class CompanyRosterParser extends MainDB {

    public CompanyRosterParser(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblCompanyRoster";
        // Cleared before adding so that a second call still leaves ID as the only key column.
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"CO_ID", "FIRST_NAME", "LAST_NAME", "FULL_NAME", "ROW_NUM",
                "TOTAL_COUNT", "LAST_UPDATED"};
    }

    /**
     * Adds nothing, so a stored row holds only the fields the reply brought.
     */
    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The stored roster member with this ID; null when he is not stored.
     */
    public UserInfo getFromID(String ID) {
        return UserFromID(ID);
    }
}
