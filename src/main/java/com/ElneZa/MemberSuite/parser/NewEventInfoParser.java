package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The organisation's events, as the GetEvents (all) and GetEventDetail (one, by MEETING) replies
 * bring them: one ITEM per event, keyed by MEETING_CODE, in tblEvents. Besides the NewEventInfo
 * fields a row holds the event's settings (SORT_EXBS, CONFLICT_CHECK, EVENT_COLOR...), read with
 * getString; IS_PAST, IS_REG and FEATURED_EVENT are "true" or "false", CHAPTER the hosting chapter
 * ("" for the organisation's own events), TAGS a comma separated list.
 */
public class NewEventInfoParser extends MainDB {

    // Flags read the way getBoolean reads them.
    private static final String IsPast = "LOWER(IFNULL(IS_PAST,'')) IN ('1','true','y','yes')";
    /**
     * A NULL flag counts as false, so a row without FEATURED_EVENT sorts with the unfeatured ones.
     */
    private static final String IsFeatured = "LOWER(IFNULL(FEATURED_EVENT,'')) IN ('1','true','y','yes')";
    private static final String IsReg = "LOWER(IFNULL(IS_REG,'')) IN ('1','true','y','yes')";

    public NewEventInfoParser(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblEvents";
        PrimaryKey.clear();
        PrimaryKey.add("MEETING_CODE");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"MEETING_CODE", "TITLE", "BEGIN_DATE", "END_DATE", "CITY",
                "STATE_PROVINCE", "COUNTRY", "TAGS", "CHAPTER", "IS_PAST", "IS_REG",
                "FEATURED_EVENT", "LATITUDE", "LONGITUDE", "POLL_COMPLETED", "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The newest LAST_UPDATED of the stored events; "" when none is stored.
     */
    public String getLastUpdatedDate() {
        return GetMAXDate();
    }

    /**
     * A column of the event's row; "" when the event or the column is not stored.
     */
    public String getString(String meetingCode, String column) {
        String value = "";
        Cursor cursor = null;
        try {
            // SELECT * lets any column be read by name, including ones added by addColumn. A null
            // code is bound as "" because a null bind argument is rejected.
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable + " WHERE MEETING_CODE = ?",
                    new String[]{meetingCode == null ? "" : meetingCode});
            if (cursor.moveToFirst()) {
                value = getString(cursor, column);
            }
        } catch (Exception e) {
            // Any failure, such as a missing table, gives "" instead of an exception.
            value = "";
        }
        cursorDeactivate(cursor);
        return value;
    }

    /**
     * The stored event; null when it is not stored (not in the reply, or not open to the user).
     */
    public NewEventInfo getEventFromMeetingCode(String meetingCode) {
        NewEventInfo obj = null;
        Cursor cursor = FetchFromID(meetingCode);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            obj = cursorToObj(cursor);
        }
        cursorDeactivate(cursor);
        return obj;
    }

    public void deleteEvent(String meetingCode) {
        // Without the table there is nothing to delete, and a delete on a missing table would
        // throw.
        if (Table_exists(tblTable)) {
            DBtracker.delete(tblTable, "MEETING_CODE = ?",
                    new String[]{meetingCode == null ? "" : meetingCode});
        }
    }

    /**
     * Marks the event's evaluation poll completed (1) or not (0).
     */
    public void updatePollStatus(int status, String meetingCode) {
        ContentValues values = new ContentValues();
        // Stored as the text "1" or "0", like the other flags.
        values.put("POLL_COMPLETED", String.valueOf(status));
        DBtracker.update(tblTable, values, "MEETING_CODE = ?",
                new String[]{meetingCode == null ? "" : meetingCode});
    }

    public void addColumn(String colName) {
        // Every added column is text. The name is trimmed and put into the SQL as it stands, so it
        // must be a plain column name.
        ExecuteQuery("alter table " + tblTable + " add column "
                + colName.trim() + " text");
        // A new column starts as NULL in existing rows; this makes those rows read "" instead.
        ExecuteQuery("UPDATE " + tblTable + " SET " + colName.trim()
                + " = IFNULL(" + colName.trim() + ",'')");
    }

    /**
     * The past or the upcoming events matching a search (title or place) or, with isTagSearch, a
     * tag, and the filter chosen in the events menu: chapter events, the events of the user's
     * chapter, or the events the user is registered for (-1 or sortAllEvent: all). Past events
     * come newest first; upcoming ones featured first, then by start. Each row also has sortdate,
     * the start as yyyy-MM-dd HH:mm:ss. Positioned on the first row; null when nothing is stored.
     */
    public Cursor Fetch(boolean past, String search, boolean isTagSearch, String chapter, int sortOpt) {
        // Upcoming means every row whose IS_PAST flag is not set, including rows with no flag at
        // all.
        String where = past ? IsPast : "NOT (" + IsPast + ")";
        List<String> args = new ArrayList<String>();
        if (CommonFunctions.HasValue(search)) {
            // The text is lowered here and the columns with LOWER in the SQL, so the match ignores
            // the case of ASCII letters.
            String text = search.trim().toLowerCase();
            if (isTagSearch) {
                where += " AND (',' || LOWER(REPLACE(TAGS,', ',',')) || ',') LIKE ?";
                // TAGS is wrapped in commas, with ", " folded to ",", so only a whole tag matches.
                // TAGS "Golf, Dinner" reads ",golf,dinner,", and the search "golf" becomes
                // "%,golf,%", which does not match a tag "minigolf". A % or _ in the search still
                // acts as a LIKE wildcard.
                args.add("%," + text + ",%");
            } else {
                where += " AND (LOWER(TITLE) LIKE ? OR LOWER(CITY) LIKE ?"
                        + " OR LOWER(STATE_PROVINCE) LIKE ? OR LOWER(COUNTRY) LIKE ?)";
                // One argument for each ? in the clause above: title, city, state and country.
                for (int i = 0; i < 4; i++) {
                    args.add("%" + text + "%");
                }
            }
        }
        // Any other sortOpt, -1 included, adds no filter.
        if (sortOpt == R.id.sortChapEvents) {
            where += " AND CHAPTER <> ''";
        } else if (sortOpt == R.id.sortMyChapEvents) {
            where += " AND CHAPTER <> '' AND CHAPTER = ? COLLATE NOCASE";
            // An event with an empty CHAPTER never matches, even when chapter is null or empty.
            args.add(chapter == null ? "" : chapter);
        } else if (sortOpt == R.id.sortMyEvents) {
            where += " AND " + IsReg;
        }
        // BEGIN_DATE is ordered as text, which follows time only while all dates share one
        // ISO-like format. For upcoming events the flag expression is 1 for featured rows, so DESC
        // puts them first, then the earliest start.
        String order = past ? "BEGIN_DATE DESC"
                : "(" + IsFeatured + ") DESC, BEGIN_DATE";
        // STRFTIME needs a space, not a T, between date and time, so yyyy-MM-ddTHH:mm:ss becomes
        // yyyy-MM-dd HH:mm:ss. A BEGIN_DATE it cannot read gives a NULL sortdate.
        return FetchQuery("SELECT *, STRFTIME('%Y-%m-%d %H:%M:%S',"
                        + " REPLACE(BEGIN_DATE,'T',' ')) AS sortdate FROM " + tblTable
                        + " WHERE " + where + " ORDER BY " + order,
                args.toArray(new String[0]));
    }

    /**
     * The events Fetch returns (no tag search), as objects.
     */
    public ArrayList<NewEventInfo> fetchData(boolean past, String search, String chapter, int sortOpt) {
        ArrayList<NewEventInfo> list = new ArrayList<NewEventInfo>();
        Cursor cursor = Fetch(past, search, false, chapter, sortOpt);
        // Fetch leaves the cursor on the first row, so the loop reads that row before moving.
        if (cursor != null && cursor.getCount() > 0) {
            do {
                list.add(cursorToObj(cursor));
            } while (cursor.moveToNext());
        }
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * The upcoming events that have a place on the map (LATITUDE and LONGITUDE), filtered as
     * Fetch filters them.
     */
    public List<NewEventInfo> GetMapList(String search, String chapter, int sortOpt) {
        List<NewEventInfo> list = new ArrayList<NewEventInfo>();
        // false: only upcoming events are put on the map.
        for (NewEventInfo info : fetchData(false, search, chapter, sortOpt)) {
            // A row missing either coordinate cannot be placed.
            if (CommonFunctions.HasValue(info.LATITUDE) && CommonFunctions.HasValue(info.LONGITUDE)) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Maps the row the cursor stands on; the cursor must already be positioned.
     */
    public static NewEventInfo cursorToObj(Cursor cursor) {
        NewEventInfo obj = new NewEventInfo();
        obj.MEETING_CODE = getString(cursor, "MEETING_CODE");
        obj.POST_ID = getString(cursor, "POST_ID");
        obj.BEGIN_DATE = getDate(cursor, "BEGIN_DATE");
        obj.REG_DATE = getDate(cursor, "REG_DATE");
        obj.END_DATE = getDate(cursor, "END_DATE");
        obj.MEETING_URL = getString(cursor, "MEETING_URL");
        obj.ADDRESS_1 = getString(cursor, "ADDRESS_1");
        obj.IS_REG = getBoolean(cursor, "IS_REG");
        obj.ADDRESS_2 = getString(cursor, "ADDRESS_2");
        obj.ADDRESS_3 = getString(cursor, "ADDRESS_3");
        obj.CITY = getString(cursor, "CITY");
        obj.STATE_PROVINCE = getString(cursor, "STATE_PROVINCE");
        obj.ZIP = getString(cursor, "ZIP");
        obj.MEET_MAP = getString(cursor, "MEET_MAP");
        obj.MEET_LOGO = getString(cursor, "MEET_LOGO");
        obj.MEET_TAG = getString(cursor, "MEET_TAG");
        obj.MEET_TYPE = getString(cursor, "MEET_TYPE");
        obj.MEET_IMAGE = getString(cursor, "MEET_IMAGE");
        obj.MY_SESSION_LOGIN = getBoolean(cursor, "MY_SESSION_LOGIN");
        obj.REG_ENABLED = getBoolean(cursor, "REG_ENABLED");
        obj.EVALUATION_URL = getString(cursor, "EVALUATION_URL");
        obj.POLL_SURVEY_ID = getInt(cursor, "POLL_SURVEY_ID");
        obj.POLL_COMPLETED = getBoolean(cursor, "POLL_COMPLETED");
        obj.TITLE = getString(cursor, "TITLE");
        obj.DESCRIPTION = getString(cursor, "DESCRIPTION");
        obj.SHORT_DESCRIPTION = getString(cursor, "SHORT_DESCRIPTION");
        obj.EMAIL = getString(cursor, "EMAIL");
        obj.WEBSITE = getString(cursor, "WEBSITE");
        obj.PHONE = getString(cursor, "PHONE");
        obj.ALLOW_PURCHASE = getBoolean(cursor, "ALLOW_PURCHASE");
        obj.FULL_BANNER_LAND = getString(cursor, "FULL_BANNER_LAND");
        obj.FULL_BANNER_PORT = getString(cursor, "FULL_BANNER_PORT");
        obj.EVENT_APP_URL_ANDROID = getString(cursor, "EVENT_APP_URL_ANDROID");
        obj.EVENT_EVAL_URL = getString(cursor, "EVENT_EVAL_URL");
        obj.FEED_PAGE_ALLOWED = getBoolean(cursor, "FEED_PAGE_ALLOWED");
        obj.FEED_PAGE_ID = getString(cursor, "FEED_PAGE_ID");
        obj.SORT_EXBS = getString(cursor, "SORT_EXBS");
        obj.LATITUDE = getString(cursor, "LATITUDE");
        obj.LONGITUDE = getString(cursor, "LONGITUDE");
        obj.COUNTRY = getString(cursor, "COUNTRY");
        obj.IS_PAST = getBoolean(cursor, "IS_PAST");
        obj.PAYMENT_ACCOUNT_NO = getString(cursor, "PAYMENT_ACCOUNT_NO");
        obj.PAYMENT_TRANSACTION_MODE = getString(cursor, "PAYMENT_TRANSACTION_MODE");
        obj.PAYMENT_MERCHANT_NAME = getString(cursor, "PAYMENT_MERCHANT_NAME");
        obj.PAYMENT_SECRETE_KEY = getString(cursor, "PAYMENT_SECRETE_KEY");
        obj.PAYMENT_ACCOUNT_ID = getString(cursor, "PAYMENT_ACCOUNT_ID");
        obj.FEATURED_EVENT = getBoolean(cursor, "FEATURED_EVENT");
        obj.UD_FIELD1 = getString(cursor, "UD_FIELD1");
        obj.UD_FIELD2 = getString(cursor, "UD_FIELD2");
        obj.UD_FIELD3 = getString(cursor, "UD_FIELD3");
        obj.UD_FIELD4 = getString(cursor, "UD_FIELD4");
        obj.UD_FIELD5 = getString(cursor, "UD_FIELD5");
        obj.UD_FIELD6 = getBoolean(cursor, "UD_FIELD6");
        obj.UD_FIELD7 = getBoolean(cursor, "UD_FIELD7");
        obj.UD_FIELD8 = getBoolean(cursor, "UD_FIELD8");
        obj.UD_FIELD9 = getDouble(cursor, "UD_FIELD9");
        obj.UD_FIELD10 = getDouble(cursor, "UD_FIELD10");
        obj.TAGS = getString(cursor, "TAGS");
        return obj;
    }

    /**
     * Empty or unreadable text, such as "" or "n/a", reads as 0, so a stored 0 cannot be told
     * apart from a missing value.
     */
    private static double getDouble(Cursor cursor, String column) {
        try {
            return Double.parseDouble(getString(cursor, column).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
