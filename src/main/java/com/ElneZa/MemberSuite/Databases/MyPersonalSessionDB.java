package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import java.util.Arrays;

/**
 * The user's personal sessions in the current event (appointments and room reservations the
 * user made), one ITEM per session keyed by SESSION, in a table per event ("MyPersonalSession_"
 * and the event code without dashes and spaces).
 */
public class MyPersonalSessionDB extends MainDB {

    public MyPersonalSessionDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        // Dashes and spaces are removed from the event code to build the table name, so event
        // "AB-12 X" gives MyPersonalSession_AB12X.
        tblTable = "MyPersonalSession_" + GetEventCode().replaceAll("-", "")
                .replaceAll(" ", "");
        PrimaryKey.clear();
        // Only SESSION keys a row here, with no USER_ID as MySessionDB has.
        PrimaryKey.add("SESSION");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"SESSION", "USER_ID", "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }
}
