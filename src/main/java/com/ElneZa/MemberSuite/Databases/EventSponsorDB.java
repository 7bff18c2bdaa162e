package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSponsors;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The current event's sponsors: one ITEM per sponsor, keyed by EXB_ID, in a table per event
 * ("Sponsor_" and the event code without dashes and spaces). CATEGORY is the sponsorship level
 * (Platinum, Gold...) and SORT_ORDER the level's place, the same for every sponsor of a level; a
 * sponsor row also holds the details the exhibitor screen shows (DESCRIPTION, WEBSITE, PHONE...).
 */
public class EventSponsorDB extends MainDB {

    public EventSponsorDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        // The table is fixed from the event code when the object is made; an object built before
        // the event changes keeps reading the earlier event's table.
        tblTable = GetTableName(GetEventCode());
        PrimaryKey.clear();
        PrimaryKey.add("EXB_ID");
    }

    /**
     * Dashes and spaces are dropped, so code "AB-12 C" gives "Sponsor_AB12C". Both patterns are
     * plain characters, so replaceAll reads them literally.
     */
    public static String GetTableName(String e_code) {
        return "Sponsor_" + e_code.replaceAll("-", "")
                .replaceAll(" ", "");
    }

    @Override
    public void SetRequiredFields() {
        // EXB_ID is the key. CATEGORY and SORT_ORDER are listed so getList can always query them;
        // a reply that leaves them out stores "".
        ReqFilds = new String[]{"EXB_ID", "COMPANY", "LOGO", "CATEGORY", "SORT_ORDER",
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
     * The chips: "All" (the APP_All label) first, then each level by SORT_ORDER.
     */
    public List<EventSponsors> getCategoryList(Context c) {
        List<EventSponsors> list = new ArrayList<EventSponsors>();
        EventSponsors all = new EventSponsors();
        // The "All" entry holds only the label; its SORT_ORDER stays unset.
        all.CATEGORY = getMessage(c, "APP_All");
        list.add(all);
        // Passing the "All" label makes getList take its every-level branch, so each level follows
        // once.
        list.addAll(getList(c, all.CATEGORY));
        return list;
    }

    /**
     * The levels to show for a chosen category: every level for "All", otherwise the level of
     * that name (any case). Each entry holds CATEGORY and SORT_ORDER only.
     */
    public List<EventSponsors> getList(Context c, String category) {
        List<EventSponsors> list = new ArrayList<EventSponsors>();
        boolean all = category == null || category.equalsIgnoreCase(getMessage(c, "APP_All"));
        Cursor cursor = null;
        try {
            // Grouping on both columns gives one entry per level. The CAST sorts levels as
            // numbers, so "10" follows "9" rather than "1". COLLATE NOCASE on the argument matches
            // the chosen name in any case.
            cursor = DBtracker.rawQuery("SELECT CATEGORY, SORT_ORDER FROM " + tblTable
                            + (all ? "" : " WHERE CATEGORY = ? COLLATE NOCASE")
                            + " GROUP BY SORT_ORDER, CATEGORY ORDER BY CAST(SORT_ORDER AS INTEGER), CATEGORY",
                    all ? null : new String[]{category});
            while (cursor.moveToNext()) {
                EventSponsors obj = new EventSponsors();
                obj.CATEGORY = getString(cursor, "CATEGORY");
                obj.SORT_ORDER = getString(cursor, "SORT_ORDER");
                list.add(obj);
            }
        } catch (Exception e) {
            list.clear();
        }
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * The sponsors of the level with this SORT_ORDER, by company.
     */
    public List<EventSponsors> getLogoList(String sortOrder) {
        List<EventSponsors> list = new ArrayList<EventSponsors>();
        Cursor cursor = null;
        try {
            // SORT_ORDER is compared as stored text, so "1" does not match "01"; pass the value
            // getList returned.
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable
                            + " WHERE SORT_ORDER = ? ORDER BY COMPANY COLLATE NOCASE",
                    new String[]{sortOrder == null ? "" : sortOrder});
            while (cursor.moveToNext()) {
                EventSponsors obj = new EventSponsors();
                obj.EXB_ID = getString(cursor, "EXB_ID");
                obj.COMPANY = getString(cursor, "COMPANY");
                obj.LOGO = getString(cursor, "LOGO");
                obj.CATEGORY = getString(cursor, "CATEGORY");
                obj.SORT_ORDER = getString(cursor, "SORT_ORDER");
                list.add(obj);
            }
        } catch (Exception e) {
            list.clear();
        }
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * The sponsor with this EXB_ID as the exhibitor screen shows it; null when there is none. The
     * user's flags and notes are not part of a sponsor row.
     */
    public ExhibitorsList getSponsorDetails(String ID) {
        // Without an ID there is no lookup and the result is null.
        if (!CommonFunctions.HasValue(ID)) {
            return null;
        }
        ExhibitorsList obj = null;
        // FetchFromID compares EXB_ID, the only key column, and gives null while the table does
        // not exist.
        Cursor cursor = FetchFromID(ID);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            obj = new ExhibitorsList();
            obj.EXB_ID = getString(cursor, "EXB_ID");
            obj.COMPANY = getString(cursor, "COMPANY");
            obj.LOGO = getString(cursor, "LOGO");
            obj.CATEGORY = getString(cursor, "CATEGORY");
            obj.DESCRIPTION = getString(cursor, "DESCRIPTION");
            obj.WEBSITE = getString(cursor, "WEBSITE");
            obj.EMAIL = getString(cursor, "EMAIL");
            // The sponsor column PHONE fills the exhibitor's WORK_PHONE.
            obj.WORK_PHONE = getString(cursor, "PHONE");
            obj.FULLADDRESS_1 = getString(cursor, "FULLADDRESS_1");
            obj.FULLADDRESS_2 = getString(cursor, "FULLADDRESS_2");
            obj.BOOTH_NUMBER = getString(cursor, "BOOTH_NUMBER");
            obj.FLOORPLAN_NUMBER = getString(cursor, "FLOORPLAN_NUMBER");
            obj.FACEBOOK = getString(cursor, "FACEBOOK");
            obj.TWITTER = getString(cursor, "TWITTER");
            obj.LINKEDIN = getString(cursor, "LINKEDIN");
            obj.CONTACT_PERSON = getString(cursor, "CONTACT_PERSON");
            obj.CONTACT_EMAIL = getString(cursor, "CONTACT_EMAIL");
        }
        cursorDeactivate(cursor);
        return obj;
    }
}
