package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.JobFeatureEmployees;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The featured employers of the job board, as the GetFeaturedEmployees reply brings them: one ITEM
 * per employer, keyed by EMPLOYER_ID, in tblJobFeaturedEmployees. Its caller replaces them on each
 * fetch (DeleteAllBeforeInsert).
 */
public class JobFeaturedEmployeesDB extends MainDB {

    public JobFeaturedEmployeesDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblJobFeaturedEmployees";
        PrimaryKey.clear();
        PrimaryKey.add("EMPLOYER_ID");
    }

    @Override
    public void SetRequiredFields() {
        // EMPLOYER_ID is both the key and required; ROW_NUM gives the order.
        ReqFilds = new String[]{"EMPLOYER_ID", "LOGO", "ROW_NUM"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The stored employers, in the reply's order (ROW_NUM).
     */
    public ArrayList<JobFeatureEmployees> getTagsList() {
        ArrayList<JobFeatureEmployees> list = new ArrayList<JobFeatureEmployees>();
        Cursor cursor = null;
        try {
            // ROW_NUM is TEXT; the cast keeps "10" after "9". A row stored without ROW_NUM holds
            // "", casts to 0 and comes first.
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable
                    + " ORDER BY CAST(ROW_NUM AS INTEGER)", null);
            while (cursor.moveToNext()) {
                JobFeatureEmployees obj = new JobFeatureEmployees();
                // Only the ID and logo are read.
                obj.setEMPLOYER_ID(getString(cursor, "EMPLOYER_ID"));
                obj.setLOGO(getString(cursor, "LOGO"));
                list.add(obj);
            }
        } catch (Exception e) {
            // A failed query, e.g. before the first reply, gives an empty list.
            list.clear();
        }
        cursorDeactivate(cursor);
        return list;
    }
}
