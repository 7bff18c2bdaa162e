package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The organisation and its settings, as the organisation call brings them: one ORGANIZATION
 * element, a row of tblOrganization keyed by ORG_ID, whose columns are the organisation's details
 * (ORG_NAME_MASTER, WEBSERVICE_URL, ORG_LOGO...) and settings (APP_SHARE_URL, SORT_ATTENDEES,
 * the licences...). The stored organisation is the default one (isSetDefault = '1'). The same
 * reply carries the labels of the language asked for, as LABEL elements, which LabelsDB stores.
 */
public class OrganizationSettingsDB extends MainDB {

    public OrganizationSettingsDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        // Each ORGANIZATION element becomes a row here. LABEL elements in the same reply are left
        // to LabelsDB.
        ObjEndTag = "ORGANIZATION";
        tblTable = "tblOrganization";
        PrimaryKey.clear();
        PrimaryKey.add("ORG_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ORG_ID", "ORG_PREFIX", "ORG_NAME_MASTER", "WEBSERVICE_URL",
                "isSetDefault", "IS_CONNECT_LICENCED", "IS_HIGHERLOGIC_LICENCED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {
        // The organisation the app fetched is the one it shows.
        values.put("isSetDefault", "1");
    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * Stores the organisation, then the labels the same reply carries.
     */
    @Override
    public boolean InsertRecodsFromResponce() {
        // Labels are replaced only when the organisation was stored. The result reports the
        // organisation alone; a failure storing labels does not change it.
        boolean stored = super.InsertRecodsFromResponce();
        if (stored) {
            LabelsDB labels = new LabelsDB(context);
            // The same reply is parsed again, this time taking LABEL elements as rows.
            labels.SetResponse(Response);
            labels.InsertRecodsFromResponce();
            labels.close();
        }
        return stored;
    }

    // The default organisation's row, positioned on it; null when there is none.
    Cursor FetchDefault() {
        Cursor cursor = null;
        try {
            // With more than one default row, the first one SQLite returns is used.
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable + " WHERE isSetDefault = ?",
                    new String[]{"1"});
            // The cursor is closed here when it is empty or fails, so callers only need a null
            // check. A returned cursor must be closed by the caller.
            if (!cursor.moveToFirst()) {
                cursorDeactivate(cursor);
                cursor = null;
            }
        } catch (Exception e) {
            cursorDeactivate(cursor);
            cursor = null;
        }
        return cursor;
    }

    private boolean getDefaultBoolean(String column) {
        Cursor cursor = FetchDefault();
        // Without a default organisation, the licence reads as false.
        boolean value = cursor != null && getBoolean(cursor, column);
        cursorDeactivate(cursor);
        return value;
    }

    /**
     * The organisation's licence for Connect, the member network.
     */
    public boolean isConnectLicenced() {
        return getDefaultBoolean("IS_CONNECT_LICENCED");
    }

    /**
     * The organisation's licence for HigherLogic, the community its Connect runs on.
     */
    public boolean isHigherLogicLicenced() {
        return getDefaultBoolean("IS_HIGHERLOGIC_LICENCED");
    }

    /**
     * The events with stored rows of the user's own choices: with mySessions the tables of
     * scheduled sessions (columns MEETING and SESSION), otherwise the tables of selected and
     * visited exhibitors (columns MEETING and EXB_ID). Each event once.
     */
    public List<String> getEventCode(boolean mySessions) {
        List<String> codes = new ArrayList<String>();
        String column = mySessions ? "SESSION" : "EXB_ID";
        Cursor tables = null;
        try {
            // Per-event table names differ, so tables are recognised by their columns rather than
            // by name. An error ends the scan and returns the codes found so far.
            tables = DBtracker.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            while (tables.moveToNext()) {
                String table = tables.getString(0);
                if (!field_exists(table, "MEETING") || !field_exists(table, column)) {
                    continue;
                }
                // Names come from sqlite_master and may hold any character, so they are quoted,
                // with inner quotes doubled.
                Cursor cursor = DBtracker.rawQuery("SELECT DISTINCT MEETING FROM \""
                        + table.replace("\"", "\"\"") + "\" WHERE MEETING IS NOT NULL AND MEETING <> ''",
                        null);
                while (cursor.moveToNext()) {
                    // The contains check keeps each event once across all tables. It compares
                    // case-sensitively.
                    if (!codes.contains(cursor.getString(0))) {
                        codes.add(cursor.getString(0));
                    }
                }
                cursorDeactivate(cursor);
            }
        } catch (Exception e) {
        }
        cursorDeactivate(tables);
        return codes;
    }

    /**
     * Drops every table of the app's database (organisation, labels, menu and all downloaded
     * data), so that the next organisation call loads everything again. The signed-in user's
     * profile (tblUserInfo) stays, as his user ID does.
     */
    public void deleteAllTables() {
        List<String> names = new ArrayList<String>();
        Cursor tables = null;
        try {
            // SQLite's own sqlite_ tables and Android's android_metadata are left out, since
            // dropping them fails or disturbs how the database opens.
            tables = DBtracker.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                    + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata' AND name <> ?",
                    new String[]{"tblUserInfo"});
            // Names are collected and the cursor closed before any DROP, so sqlite_master is not
            // changed while it is being read.
            while (tables.moveToNext()) {
                names.add(tables.getString(0));
            }
        } catch (Exception e) {
        }
        cursorDeactivate(tables);
        for (String name : names) {
            ExecuteQuery("DROP TABLE IF EXISTS \"" + name.replace("\"", "\"\"") + "\"");
        }
    }

    /**
     * The organisation in the cursor's current row.
     */
    static OrganizationInfo cursorToObj(Cursor cursor) {
        OrganizationInfo obj = new OrganizationInfo();
        obj.Org_ID = getInt(cursor, "ORG_ID");
        obj.Org_Name = getString(cursor, "ORG_NAME_MASTER");
        obj.Org_Prefix = getString(cursor, "ORG_PREFIX");
        obj.Org_Logo = getString(cursor, "ORG_LOGO");
        obj.Org_Address = getString(cursor, "ORG_ADDRESS");
        obj.Org_Phone = getString(cursor, "ORG_PHONE");
        obj.Org_Fax = getString(cursor, "ORG_FAX");
        obj.Org_Website = getString(cursor, "ORG_WEBSITE");
        obj.WebService_Url = getString(cursor, "WEBSERVICE_URL");
        obj.User_Reg_Url = getString(cursor, "USER_REG_URL");
        obj.Login_Help_Url = getString(cursor, "LOGIN_HELP_URL");
        obj.Org_Email = getString(cursor, "ORG_EMAIL");
        obj.Org_Description = getString(cursor, "ORG_DESCRIPTION");
        obj.Event_Reg_Url = getString(cursor, "EVENT_REG_URL");
        obj.Cancellation_Policy = getString(cursor, "CANCELLATION_POLICY");
        obj.User_Join_Url = getString(cursor, "USER_JOIN_URL");
        obj.User_Renew_Url = getString(cursor, "USER_RENEW_URL");
        obj.isDefault = getBoolean(cursor, "isSetDefault");
        obj.UserId = getInt(cursor, "USER_ID");
        // The sizes keep their defaults when the organisation sets none.
        if (CommonFunctions.HasValue(getString(cursor, "TABLET_FONT_SIZE"))) {
            obj.TABLET_FONT_SIZE = getInt(cursor, "TABLET_FONT_SIZE");
        }
        if (CommonFunctions.HasValue(getString(cursor, "FONT_SIZE"))) {
            obj.FONT_SIZE = getInt(cursor, "FONT_SIZE");
        }
        obj.GoogleSenderProjectID = getString(cursor, "GOOGLE_SENDER_PROJECT_ID");
        obj.ADMIN_IDS = getString(cursor, "ADMIN_IDS");
        obj.GROUP1 = getString(cursor, "GROUP1");
        obj.GROUP2 = getString(cursor, "GROUP2");
        obj.GROUP3 = getString(cursor, "GROUP3");
        obj.NEWS_ALLOW_LIKE = getBoolean(cursor, "NEWS_ALLOW_LIKE");
        obj.NEWS_ALLOW_SHARE = getBoolean(cursor, "NEWS_ALLOW_SHARE");
        obj.NEWS_ALLOW_COMMENT = getBoolean(cursor, "NEWS_ALLOW_COMMENT");
        obj.NEWS_ALLOW_BOOKMARK = getBoolean(cursor, "NEWS_ALLOW_BOOKMARK");
        obj.ANDROID_ACKNOLEDGEMENT = getString(cursor, "ANDROID_ACKNOLEDGEMENT");
        return obj;
    }

    /**
     * The labels shown to users, as LABEL elements of the organisation reply: one row per
     * LABEL_KEY and LANGUAGE in tblLabels, LABEL_TEXT the text; MainDB.getMessage reads them.
     */
    static class LabelsDB extends MainDB {

        LabelsDB(Context c) {
            super(c);
        }

        @Override
        public void inisializeMainDB() {
            ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
            ObjEndTag = "LABEL";
            tblTable = "tblLabels";
            PrimaryKey.clear();
            // The key is LABEL_KEY and LANGUAGE together, so loading another language adds rows
            // instead of overwriting the texts of the first.
            PrimaryKey.add("LABEL_KEY");
            PrimaryKey.add("LANGUAGE");
        }

        @Override
        public void SetRequiredFields() {
            ReqFilds = new String[]{"LABEL_TEXT"};
        }

        @Override
        public void InsertDefaultValues(ContentValues values) {

        }

        @Override
        public String UpdateGetCountQuery() {
            return "";
        }
    }
}
