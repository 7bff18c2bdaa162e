/*
 * Reads an event's exhibitor rows from a SQLite table named after the event code, as a MainDB
 * subclass that sets the table name, primary key and field lists in inisializeMainDB. The query
 * methods build SQL text from a selected or visited mode, a lowercased search string and a
 * category. When the event's notes table has rows, a search also matches the current user's own
 * exhibitor notes, after each of those notes is decoded into a MyNotes column. cursorToObj turns a
 * row into an ExhibitorsList for the list, lookup and email methods. ExhibitorFetchCategorySort
 * returns rows grouped under a CATEGORY_Head built from GetAllCategories.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExhibitorDB extends MainDB {

    public ExhibitorDB(Context c) {
        super(c);

    }

    /**
     * Filter mode codes passed as the selected argument: Selected keeps rows whose SELECTED is
     * '1', Visited keeps rows whose VISITED is '1', and NonSelected or any other value adds no
     * filter.
     */
    public static int Selected = 1, NonSelected = 0, Visited = 2;

    @Override
    public void inisializeMainDB() {
        // These field names are handed to MainDB as ExceptionFields, ObjEndTag names ITEM, and
        // EXB_ID becomes the only key.
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_EXB_INFO_SPResult",
                "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // The event code loses its dashes and spaces, so "EV-20 A" gives table Exhibitor_EV20A;
        // GetTableName repeats this rule and must stay in step with it.
        tblTable = "Exhibitor_" + GetEventCode().replaceAll("-", "")
                .replaceAll(" ", "");
        // Clearing first keeps EXB_ID as the single key entry even if this setup runs more than
        // once.
        PrimaryKey.clear();
        PrimaryKey.add("EXB_ID");
    }

    public static String GetTableName(String e_code) {
        // Static form of the table name rule in inisializeMainDB, so other code can name an
        // event's exhibitor table without an instance.
        return "Exhibitor_" + e_code.replaceAll("-", "")
                .replaceAll(" ", "");
    }

    public static ExhibitorsList cursorToObj(Cursor cursor) {
        ExhibitorsList obj = null;
        try {
            // The object is created before any column is read, so if a read throws, the partly
            // filled object is still returned rather than null.
            obj = new ExhibitorsList();
            obj.FULLADDRESS_1 = getString(cursor, "FULLADDRESS_1");
            obj.FULLADDRESS_2 = getString(cursor, "FULLADDRESS_2");
            obj.COMPANY = getString(cursor, "COMPANY");
            obj.EMAIL = getString(cursor, "EMAIL");
            obj.FAX = getString(cursor, "FAX");
            obj.EXB_ID = getString(cursor, "EXB_ID");
            obj.FLOORPLAN_NUMBER = getString(cursor, "FLOORPLAN_NUMBER");
            // WORK_PHONE is filled from the PHONE column.
            obj.WORK_PHONE = getString(cursor, "PHONE");
            obj.WEBSITE = getString(cursor, "WEBSITE");
            obj.LOGO = getString(cursor, "LOGO");
            obj.DESCRIPTION = getString(cursor, "DESCRIPTION");
            obj.BOOTH_NUMBER = getString(cursor, "BOOTH_NUMBER");
            obj.CATEGORY = getString(cursor, "CATEGORY");
            obj.SOURCE = getString(cursor, "SOURCE");
            obj.FACEBOOK = getString(cursor, "FACEBOOK");
            obj.TWITTER = getString(cursor, "TWITTER");
            obj.LINKEDIN = getString(cursor, "LINKEDIN");
            obj.Status = getInt(cursor, "Status");
            obj.SELECTED = getInt(cursor, "SELECTED");
            obj.VISITED = getInt(cursor, "VISITED");
            obj.Notes = getString(cursor, "Notes");
            obj.isEncrypted = getBoolean(cursor, "IS_ENCRYPTED");
            obj.CONTACT_PERSON = getString(cursor, "CONTACT_PERSON");
            obj.CONTACT_EMAIL = getString(cursor, "CONTACT_EMAIL");

        } catch (Exception e) {
        }
        return obj;
    }

    public Cursor ExhibitorFetch(int selected, String Txt_Search,
                                 String sortingOrder, String category) {
        Cursor cur = null;
        try {
            // Lowercasing matches the LOWER(COMPANY) test, and doubling quotes keeps the text
            // inside its SQL literal, so "O'Neil" becomes o''neil.
            Txt_Search = CommonFunctions.convertStringToLowerCase(Txt_Search)
                    .replace("'", "''");
            boolean IsNotesHasValue = false;
            String qry = "";

            // The notes search is only added when the notes table exists and holds records,
            // because the EXISTS clause below names that table.
            if (Table_exists(NotesDB_16.GetTableName(GetEventCode()))) {
                if (NotesDB_16.GetRecordsCount(
                        NotesDB_16.GetTableName(GetEventCode()), context) > 0)
                    IsNotesHasValue = true;
            }

            if (selected == Selected) {
                if (CommonFunctions.HasValue(qry)) {
                    qry += " and ";
                }
                qry += "SELECTED like '1'";
            } else if (selected == Visited) {
                if (CommonFunctions.HasValue(qry)) {
                    qry += " and ";
                }
                qry += "VISITED like '1'";
            }
            // Joins the mode test to the search test; with mode Selected and search "ab" qry
            // becomes SELECTED like '1' and ((LOWER(COMPANY) like '%ab%' OR BOOTH_NUMBER like
            // '%ab%'), and the closing parenthesis is added further down.
            if (CommonFunctions.HasValue(qry)
                    && CommonFunctions.HasValue(Txt_Search)) {
                qry += " and ";
            }

            if (CommonFunctions.HasValue(Txt_Search)) {
                // Two parentheses open here but only one closes, leaving room for the optional
                // notes OR before the outer one is closed.
                qry += "((LOWER(COMPANY) like " + "'%" + Txt_Search + "%'"
                        + " OR BOOTH_NUMBER like '%" + Txt_Search + "%')";
            }
            // Every column is returned, plus a lowercased copy of the column that getSortingOrder
            // gives for SORT_EXBS, named sortcolumn.
            String qry2 = "select  DISTINCT *,LOWER("
                    + getSortingOrder("SORT_EXBS", true) + ") as sortcolumn from "
                    + tblTable;
            if (IsNotesHasValue && CommonFunctions.HasValue(Txt_Search)) {
                Cursor cr2 = null;
                String notesTbl = NotesDB_16.GetTableName(GetEventCode());
                // Picks this user's exhibitor notes so their text can be searched.
                cr2 = ExecuteRawQuery("SELECT * from " + notesTbl
                        + " WHERE TYPE like 'EXHIBITOR' and ID like '"
                        + GetUserID() + "'");
                if (cr2 != null & cr2.getCount() > 0) {
                    cr2.moveToFirst();

                    // Copy each note, decoded if needed, into MyNotes so it can be searched
                    do {
                        String notes = getString(cr2, "NOTES");
                        if (getBoolean(cr2, "IS_ENCRYPTED")) {
                            if (CommonFunctions.HasValue(notes))
                                notes = CommonFunctions
                                        .convertBase64ToString(notes);
                        }
                        ContentValues values = new ContentValues();
                        values.put("MyNotes", notes);
                        DBtracker.update(notesTbl, values, "ITEMID like '"
                                + getString(cr2, "ITEMID") + "'", null);
                        values.clear();
                    } while (cr2.moveToNext());
                }
                // The notes cursor is closed before the main query runs.
                cursorDeactivate(cr2);
                // This OR sits inside the parentheses opened around the search test, so the
                // SELECTED or VISITED test that comes before it still applies.
                qry += " OR EXISTS(select 1 from " + notesTbl + " where "
                        + "ITEMID = EXB_ID and TYPE like 'EXHIBITOR' and ID like '"
                        + GetUserID() + "'";
                qry += " and (MyNotes like '%" + Txt_Search + "%'))";
            }
            if (CommonFunctions.HasValue(Txt_Search)) {
                // Closes the outer parenthesis opened with the search test, whether or not the
                // notes OR was added.
                qry += ")";
            }

            if (CommonFunctions.HasValue(category)) {
                if (category
                        .equalsIgnoreCase(getMessage(context, "APP_All"))) {
                    // The All label becomes LIKE '%%', which matches any non-null category; Others
                    // keeps only rows whose category is empty.
                    qry2 += " where CATEGORY LIKE '%%'";
                } else if (category.equalsIgnoreCase("Others")) {
                    qry2 += " where CATEGORY = ''";
                } else {
                    // Any other label matches as a substring, so "Food" also matches a row whose
                    // category is "Seafood,Drinks".
                    qry2 += " where CATEGORY LIKE '%" + category.replace("'", "''") + "%'";
                }
            }

            // With an empty category no where clause is written, so a non-empty qry then opens
            // the where clause itself.
            if (CommonFunctions.HasValue(qry)) {
                // With category Food and mode Selected the text ends with where CATEGORY LIKE
                // '%Food%' AND SELECTED like '1'.
                qry2 += (CommonFunctions.HasValue(category) ? " AND " : " where ") + qry;
            }
            // The caller's sortingOrder is appended as given; an empty string, which is what
            // FromDatabase(int) passes, leaves the rows unordered.
            if (CommonFunctions.HasValue(sortingOrder))
                qry2 += " order by " + sortingOrder;

            // The cursor is moved to its first row before it is returned, so callers can read it
            // at once.
            cur = ExecuteRawQuery(qry2);
            if (cur != null)
                cur.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(cur);
        }
        return cur;
    }

    public Cursor ExhibitorFetchCategorySort(int selected, String Txt_Search,
                                             String category) {
        Cursor cursor = null, cr2 = null;
        boolean IsNotesHasValue = false;
        try {
            // If counting the notes fails, the method returns at once with a null cursor.
            if (Table_exists(NotesDB_16.GetTableName(GetEventCode()))) {
                try {
                    if (NotesDB_16.GetRecordsCount(
                            NotesDB_16.GetTableName(GetEventCode()), context) > 0)
                        IsNotesHasValue = true;
                } catch (Exception e) {
                    cursorDeactivate(cursor);
                    return cursor;
                }
            }
            // Same escaping as in ExhibitorFetch: lowercased with quotes doubled.
            Txt_Search = CommonFunctions.convertStringToLowerCase(Txt_Search)
                    .replace("'", "''");
            List<String> lstCategories = GetAllCategories();
            String catcolumns = "";
            // The condition 1=2 is never true, so this returns no rows but still gives the table's
            // column names.
            cursor = ExecuteRawQuery("select DISTINCT * from " + tblTable
                    + " where 1=2");
            try {
                cursor.moveToFirst();
                for (int j = 0; j < cursor.getColumnCount(); j++) {
                    if (!cursor.getColumnName(j).equals("CATEGORY")) {
                        catcolumns += (cursor.getColumnName(j) + ",");
                    }
                }

                if (CommonFunctions.HasValue(catcolumns))
                    catcolumns.substring(0, catcolumns.length() - 1);

                // The probe cursor is closed here before the variable takes the result of the main
                // query.
                cursor.close();
                String AllCategory = getMessage(context, "APP_All");

                String qryNew = "";

                // One sub-select per category, each tagged with its CATEGORY_Head
                for (String catvalue : lstCategories) {
                    // For All, every category except the All label gets a block; for any other
                    // label only the matching category does, so with [All, Food, Tech] and
                    // category Tech only Tech gets a block.
                    if (category.equalsIgnoreCase(AllCategory)) {
                        if (catvalue.equalsIgnoreCase(AllCategory)) {
                            continue;
                        }
                    } else {
                        if (catvalue.equalsIgnoreCase(AllCategory)) {
                            continue;
                        } else if (!catvalue.equalsIgnoreCase(category)) {
                            continue;
                        }
                    }
                    // Doubled quotes let the category be used both as the heading literal and
                    // inside the LIKE patterns.
                    String catSql = catvalue.replace("'", "''");
                    if (CommonFunctions.HasValue(qryNew)) {
                        qryNew += " Union All ";
                    }
                    // Each block is wrapped in its own Select * from (...) because SQLite accepts
                    // ORDER BY only on the whole compound select, not on a single UNION ALL
                    // member.
                    qryNew += "Select * from (";
                    // The category label is added as a constant CATEGORY_Head column, so rows from
                    // each block carry the heading they are listed under.
                    qryNew += "Select " + tblTable + ".*," + "'" + catSql
                            + "'" + " as CATEGORY_Head From " + tblTable
                            + " where ";
                    if (selected == Selected) {
                        qryNew += "SELECTED like '1'";
                        qryNew += " and ";
                    } else if (selected == Visited) {
                        qryNew += "VISITED like '1'";
                        qryNew += " and ";
                    }
                    // The four patterns match the category as a whole entry of a comma list,
                    // whether it stands alone, in the middle, at the end or at the start; for a
                    // row "food,tech" the label tech matches '%,tech'.
                    qryNew += "(LOWER(CATEGORY) like '" + catSql + "'";
                    qryNew += " OR LOWER(CATEGORY) like '%," + catSql + ",%'";
                    qryNew += " OR LOWER(CATEGORY) like '%," + catSql + "'";
                    qryNew += " OR LOWER(CATEGORY) like '" + catSql + ",%')";

                    if (CommonFunctions.HasValue(Txt_Search)) {
                        qryNew += " and (LOWER(COMPANY) like " + "'%"
                                + Txt_Search + "%'"
                                + " OR BOOTH_NUMBER like '%" + Txt_Search
                                + "%')";
                    }

                    // Inside a block, rows are sorted by the event's SORT_EXBS_CAT setting as
                    // rewritten by getOrderBy.
                    qryNew += " Order by " + getOrderBy("SORT_EXBS_CAT");
                    qryNew += ")";
                }

                // Rows with no category are collected under the heading Others when All or Others
                // is chosen.
                if (category.equalsIgnoreCase(AllCategory)
                        || category.equalsIgnoreCase("Others")) {
                    if (CommonFunctions.HasValue(qryNew)) {
                        qryNew += " Union All ";
                    }
                    qryNew += "Select * from (";
                    qryNew += "Select " + tblTable + ".*," + "'" + "Others"
                            + "'" + " as CATEGORY_Head From " + tblTable
                            + " where ";

                    if (selected == Selected) {
                        qryNew += "SELECTED like '1'";
                        qryNew += " and ";
                    } else if (selected == Visited) {
                        qryNew += "VISITED like '1'";
                        qryNew += " and ";
                    }
                    if (category.equalsIgnoreCase(AllCategory)
                            || category.equalsIgnoreCase("Others")) {
                        qryNew += "(CATEGORY IS NULL or CATEGORY like '' )";
                    }
                    if (CommonFunctions.HasValue(Txt_Search)) {
                        // As in ExhibitorFetch, two parentheses open and one closes, so the notes
                        // OR can be put inside the outer one.
                        qryNew += " and ((LOWER(COMPANY) like " + "'%"
                                + Txt_Search + "%'"
                                + " OR BOOTH_NUMBER like '%" + Txt_Search
                                + "%')";
                    }
                    if (IsNotesHasValue && CommonFunctions.HasValue(Txt_Search)) {
                        String notesTbl = NotesDB_16.GetTableName(GetEventCode());
                        cr2 = ExecuteRawQuery("SELECT * from " + notesTbl
                                + " WHERE TYPE like 'EXHIBITOR' and ID like '"
                                + GetUserID() + "'");
                        if (cr2 != null & cr2.getCount() > 0) {
                            cr2.moveToFirst();

                            do {
                                String notes = getString(cr2, "NOTES");
                                if (getBoolean(cr2, "IS_ENCRYPTED")) {
                                    if (CommonFunctions.HasValue(notes))
                                        notes = CommonFunctions
                                                .convertBase64ToString(notes);
                                }
                                ContentValues values = new ContentValues();
                                values.put("MyNotes", notes);
                                DBtracker.update(notesTbl, values,
                                        "ITEMID like '"
                                                + getString(cr2, "ITEMID") + "'",
                                        null);
                                values.clear();
                            } while (cr2.moveToNext());
                        }
                        cursorDeactivate(cr2);
                        // This OR sits inside the parentheses opened around the search test, so
                        // the Others condition and the selected filter still apply.
                        qryNew += " OR EXISTS(select 1 from "
                                + notesTbl + " where "
                                + "ITEMID = EXB_ID and TYPE like 'EXHIBITOR' and ID like '"
                                + GetUserID() + "'";
                        qryNew += " and (MyNotes like '%" + Txt_Search + "%'))";
                    }
                    // Closes the outer search parenthesis opened above.
                    if (CommonFunctions.HasValue(Txt_Search)) {
                        qryNew += ")";
                    }
                    qryNew += " Order by "
                            + getOrderBy("SORT_EXBS_CAT");
                    qryNew += ")";
                }
                if (selected == Selected) {
                    qryNew += " where SELECTED like '1'";
                } else if (selected == Visited) {
                    qryNew += " where VISITED like '1'";
                }
                // Final ordering groups rows by heading, ignoring case; an exhibitor listed under
                // several categories appears once under each of them.
                qryNew += " Order by CATEGORY_Head COLLATE NOCASE";
                cursor = ExecuteRawQuery(qryNew);
                cursor.moveToFirst();
            } catch (Exception e) {
                cursorDeactivate(cursor);
            }
        } catch (Exception ex) {
            cursorDeactivate(cursor);
        }
        return cursor;

    }

    // Sort columns from the event settings, each compared case-insensitively
    public String getOrderBy(String key) {
        // The sort setting for this event is read through the parser, which is closed straight
        // after.
        NewEventInfoParser prsr = new NewEventInfoParser(context);
        // CATEGORY becomes CATEGORY_Head, so the setting sorts by the heading column that
        // ExhibitorFetchCategorySort adds.
        String val = prsr.getString(GetEventCode(), key).replace(
                "CATEGORY", "CATEGORY_Head");
        prsr.close();
        if (CommonFunctions.HasValue(val)) {
            // Each comma-separated term gets COLLATE NOCASE, so "CATEGORY,COMPANY" becomes
            // "CATEGORY_Head COLLATE NOCASE,COMPANY COLLATE NOCASE"; an empty setting is returned
            // unchanged.
            val = val.replaceAll(",", " COLLATE NOCASE,") + " COLLATE NOCASE";
        }
        return val;
    }

    public List<String> GetAllCategories() {
        List<String> list = new ArrayList<String>();
        // The All label is always the first entry, and the category loop in
        // ExhibitorFetchCategorySort skips it.
        list.add(getMessage(context, "APP_All"));

        NewEventInfoParser prsr = new NewEventInfoParser(context);
        prsr.close();

        Cursor cur = null;

        try {
            // Empty categories are read as Others, and distinct values come back sorted by their
            // lowercase form.
            cur = ExecuteRawQuery("select DISTINCT case WHEN CATEGORY=='' THEN 'Others' ELSE CATEGORY END as sortCol from "
                    + tblTable + " Order by LOWER(sortCol)");
            cur.moveToFirst();
            do {
                String field = cur.getString(0);
                if (CommonFunctions.HasValue(field)) {
                    // A row may hold several comma separated categories
                    String[] spApps = field.split("\\,");

                    if (spApps != null && spApps.length > 0) {
                        for (String app : spApps) {
                            // Each entry loses tabs and surrounding spaces, so the row "Food,
                            // Tech" gives Food and Tech; an entry already in the list, by exact
                            // case-sensitive match, is not added again.
                            app = app.replaceAll("\t", "").trim();
                            if (!list.contains(app)) {
                                if (CommonFunctions.HasValue(app)) {
                                    list.add(app);
                                }
                            }
                        }
                    }
                }
            } while (cur.moveToNext());

        } catch (Exception e) {
            // On an exception the entries gathered so far are still returned, after the cursor is
            // deactivated.
            e.printStackTrace();
        }
        cursorDeactivate(cur);
        return list;
    }

    public List<ExhibitorsList> FromDatabase(int selected) {
        List<ExhibitorsList> ObjectList = new ArrayList<ExhibitorsList>();
        ExhibitorsList obj = null;
        // Empty search, sort and category mean only the mode filter applies, and the rows are not
        // ordered.
        Cursor cursor = ExhibitorFetch(selected, "", "", "");
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        obj = cursorToObj(cursor);
                        if (obj != null)
                            ObjectList.add(obj);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            }

        }
        cursorDeactivate(cursor);
        return ObjectList;
    }

    public Cursor FetchNotes() {
        Cursor cursor = null;
        try {
            if (Table_exists(NotesDB_16.GetTableName(GetEventCode()))) {
                // Joins each exhibitor to its notes whose ID is this user's, empty or null,
                // keeping only non-empty notes of type EXHIBITOR, ordered by company.
                cursor = ExecuteRawQuery("select ts.*, ms.NOTES as "
                        + "Notes, ms.IS_ENCRYPTED from " + tblTable
                        + " ts INNER join "
                        + NotesDB_16.GetTableName(GetEventCode())
                        + " ms on ts.EXB_ID =  ms.ITEMID where ("
                        + "ms.ID like '" + GetUserID()
                        + "' OR ms.ID = '' OR ms.ID is NULL) and "
                        + "ms.Notes !=" + "'' and ms.TYPE = 'EXHIBITOR'"
                        + " order by COMPANY");
                cursor.moveToFirst();
            }
            // The cursor is null when the notes table does not exist.
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
            return cursor;
        }
    }

    public String EmailFromDatabase() {
        String html = "";
        ExhibitorsList obj = null;
        Cursor cursor = FetchNotes();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The heading is written only when there is at least one row; with no rows the
                    // result stays an empty string.
                    html = "<b><u>"
                            + getMessage(context, "APP_Exb_Notes_Colon")
                            + "</u></b><br/>";
                    do {
                        obj = cursorToObj(cursor);
                        if (obj != null) {
                            String notes = "";
                            if (CommonFunctions.HasValue(obj.Notes)) {
                                // Notes stored as encrypted are turned back into text with the
                                // Base64 decode before being added under the company name in bold.
                                notes = (obj.isEncrypted ? CommonFunctions
                                        .convertBase64ToString(obj.Notes)
                                        : obj.Notes);
                                html += "     <br/><b>" + obj.COMPANY
                                        + "</b><br/>     " + notes;
                                html += "<br/>";
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            }

        }
        cursorDeactivate(cursor);
        return html;

    }

    public List<ExhibitorsList> FromDatabase() {
        List<ExhibitorsList> ObjectList = new ArrayList<ExhibitorsList>();
        ExhibitorsList obj = null;
        Cursor cursor = Fetch();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        obj = cursorToObj(cursor);
                        if (obj != null)
                            ObjectList.add(obj);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            }

        }
        cursorDeactivate(cursor);
        return ObjectList;
    }

    public Cursor Fetch(String BoothNumber) {

        Cursor cur = null;
        try {
            // A parameterised query on BOOTH_NUMBER, positioned at its first row.
            cur = DBtracker.query(tblTable, null, "BOOTH_NUMBER=?",
                    new String[]{BoothNumber}, null, null, null);
            cur.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(cur);
        }
        return cur;
    }

    public ExhibitorsList getExhibitor(String boothNumber) {
        ExhibitorsList obj = null;

        Cursor cURsor = Fetch(boothNumber);
        if (cURsor != null) {
            try {

                if (cURsor != null && cURsor.getCount() > 0) {
                    cURsor.moveToFirst();
                    // When several rows share the booth number, the last one is the one returned;
                    // null means no row matched.
                    do {
                        obj = cursorToObj(cURsor);
                    } while (cURsor.moveToNext());
                }
            } catch (Exception e) {
                cursorDeactivate(cURsor);
            }

        }
        return obj;
    }

    public ExhibitorsList getExhibitorDetails(String ID) {
        ExhibitorsList obj = null;

        Cursor cURsor = FetchFromID(ID);
        if (cURsor != null) {
            try {

                if (cURsor != null && cURsor.getCount() > 0) {
                    cURsor.moveToFirst();
                    do {
                        // As with getExhibitor, the last matching row from FetchFromID wins, and
                        // null means no match.
                        obj = cursorToObj(cURsor);
                    } while (cURsor.moveToNext());
                }
            } catch (Exception e) {
            }

        }
        cursorDeactivate(cURsor);
        return obj;
    }

    @Override
    public void SetRequiredFields() {
        // Sets ReqFilds to six column names, among them the Status, SELECTED and VISITED columns
        // that cursorToObj and the fetch filters read.
        ReqFilds = new String[]{"Status", "Notes", "LAST_UPDATED",
                "UpLodedOnserver", "SELECTED", "VISITED"};

    }

    @Override
    public void InsertDefaultValues(ContentValues values) {


    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    public Cursor fetchChipData(int selected, String category) {
        // The All label is turned into an empty filter, so the pattern becomes '%%' and matches
        // every non-null category.
        if (category
                .equalsIgnoreCase(getMessage(context, "APP_All"))) {
            category = "";
        }
        String sql = "select DISTINCT * from " + tblTable + " WHERE ";
        if (selected == Selected) {
            sql += "SELECTED like '1' AND ";
        } else if (selected == Visited) {
            sql += "VISITED like '1' AND ";
        }
        sql += "LOWER(CATEGORY) like " + "'%" + category.replace("'", "''")
                + "%'";
        // Unlike ExhibitorFetch, the cursor is returned without being moved to its first row.
        return ExecuteRawQuery(sql);
    }


    public void addSelectedVisitedCol(){
        // Each flag column is added only if the table lacks it, so running this again adds
        // nothing.
        if(!field_exists(tblTable, "SELECTED")) {
            addColumn("SELECTED");
        }
        if(!field_exists(tblTable, "VISITED")){
            addColumn("VISITED");
        }
    }

    public void addColumn(String colName){
        // The new column is text, and existing rows start as null.
        ExecuteQuery("alter table " + tblTable + " add column "
                + colName.trim() + " text");
        // Nulls become empty strings, so the new flag holds '' rather than null, and '' fails the
        // like '1' filters.
        ExecuteQuery("UPDATE " + tblTable + " SET " + colName.trim()
                + " = IFNULL(" + colName.trim() + ",'')");
    }
}
