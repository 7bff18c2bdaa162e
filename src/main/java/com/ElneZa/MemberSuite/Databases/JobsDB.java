package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.JobsModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The job board, as the GetJobBoard reply brings it: one ITEM per job, keyed by JOB_ID, in
 * tblJobs. Its caller stores only replies without a search term, page by page; ROW_NUM is the
 * job's place in the list, EMPLOYER_ID the employer that posted it.
 */
public class JobsDB extends MainDB {

    public JobsDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblJobs";
        PrimaryKey.clear();
        PrimaryKey.add("JOB_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"JOB_ID", "EMPLOYER_ID", "ROW_NUM", "TOTAL_COUNT", "IS_BOOKMARKED",
                "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The number of stored jobs.
     */
    public int getCount() {
        // UpdateGetCountQuery is empty, so this counts the whole table.
        return GetCount();
    }

    /**
     * Every stored job, in list order.
     */
    public ArrayList<JobsModel> getJobsFeedList() {
        return FromQuery("SELECT * FROM " + tblTable + " ORDER BY CAST(ROW_NUM AS INTEGER)", null);
    }

    /**
     * The stored jobs from place first (0 is the first) up to, not including, place last: (20, 40)
     * is the second page of 20.
     */
    public ArrayList<JobsModel> getJobsFeedList(int first, int last) {
        // (20, 40) binds LIMIT 20 OFFSET 20. last below first gives LIMIT 0 and an empty list.
        // Places count rows in ROW_NUM order, not ROW_NUM values.
        return FromQuery("SELECT * FROM " + tblTable + " ORDER BY CAST(ROW_NUM AS INTEGER)"
                        + " LIMIT ? OFFSET ?",
                new String[]{String.valueOf(Math.max(last - first, 0)), String.valueOf(first)});
    }

    /**
     * The stored jobs of one employer (EMPLOYER_ID), in list order.
     */
    public ArrayList<JobsModel> getJobsList(String employerId) {
        return FromQuery("SELECT * FROM " + tblTable + " WHERE EMPLOYER_ID = ?"
                        + " ORDER BY CAST(ROW_NUM AS INTEGER)",
                new String[]{employerId == null ? "" : employerId});
    }

    private ArrayList<JobsModel> FromQuery(String sql, String[] args) {
        ArrayList<JobsModel> list = new ArrayList<JobsModel>();
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(cursorToObj(cursor));
            }
        } catch (Exception e) {
            // A failure, e.g. before the table exists, gives an empty list, never part of one.
            list.clear();
        }
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * Reads the current row; a missing column reads as "" or 0.
     */
    private static JobsModel cursorToObj(Cursor cursor) {
        JobsModel obj = new JobsModel();
        // getInt reads "" and other non-numbers as 0.
        obj.setROW_NUM(getInt(cursor, "ROW_NUM"));
        obj.setTOTAL_COUNT(getInt(cursor, "TOTAL_COUNT"));
        obj.setJOB_ID(getString(cursor, "JOB_ID"));
        obj.setTITLE(getString(cursor, "TITLE"));
        obj.setSUMMARY(getString(cursor, "SUMMARY"));
        obj.setCOMPANY(getString(cursor, "COMPANY"));
        obj.setLOGO(getString(cursor, "LOGO"));
        obj.setLOCATION(getString(cursor, "LOCATION"));
        obj.setCITY(getString(cursor, "CITY"));
        obj.setSTATE_PROVINCE(getString(cursor, "STATE_PROVINCE"));
        obj.setPOSTED_DATE(getString(cursor, "POSTED_DATE"));
        obj.setURL(getString(cursor, "URL"));
        // The adapter tests the flag against "1".
        obj.setIS_BOOKMARKED(getBoolean(cursor, "IS_BOOKMARKED") ? "1" : "0");
        return obj;
    }
}
