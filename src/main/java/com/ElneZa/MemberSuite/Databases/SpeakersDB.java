package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;
import java.util.Locale;

/**
 * The speakers of the current event, one ITEM per speaker keyed by ID, in a table per event
 * ("Speaker_" and the event code without dashes and spaces). The event's SORT_SPKRS setting
 * orders the list (for example "LAST_NAME,FIRST_NAME"); without it, last name then first name.
 */
public class SpeakersDB extends MainDB {

    public SpeakersDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        // Each event has its own table. Event code "AB-12 X" gives the table "Speaker_AB12X",
        // because a dash or a space cannot stand in an unquoted table name.
        tblTable = "Speaker_" + GetEventCode().replaceAll("-", "")
                .replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ID", "FIRST_NAME", "LAST_NAME", "FULL_NAME", "TITLE", "COMPANY",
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
     * Reads the speaker at the cursor's current row. The caller positions the cursor.
     */
    public static EventSpeakers cursorToSpeaker(Cursor cursor) {
        EventSpeakers obj = new EventSpeakers();
        obj.ID = getString(cursor, "ID");
        obj.FIRST_NAME = getString(cursor, "FIRST_NAME");
        obj.LAST_NAME = getString(cursor, "LAST_NAME");
        obj.FULL_NAME = getString(cursor, "FULL_NAME");
        // A missing FULL_NAME is built from the two names, and trim drops the joining space when
        // one is empty. "Ann" and "" give "Ann".
        if (!CommonFunctions.HasValue(obj.FULL_NAME)) {
            obj.FULL_NAME = (obj.FIRST_NAME + " " + obj.LAST_NAME).trim();
        }
        obj.TITLE = getString(cursor, "TITLE");
        obj.COMPANY = getString(cursor, "COMPANY");
        obj.EMAIL = getString(cursor, "EMAIL");
        obj.WORK_PHONE = getString(cursor, "WORK_PHONE");
        obj.URL = getString(cursor, "URL");
        obj.FULLADDRESS_1 = getString(cursor, "FULLADDRESS_1");
        obj.FULLADDRESS_2 = getString(cursor, "FULLADDRESS_2");
        obj.CITY = getString(cursor, "CITY");
        obj.STATE_PROVINCE = getString(cursor, "STATE_PROVINCE");
        obj.BIOGRAPHY = getString(cursor, "BIOGRAPHY");
        obj.SPEAKER_IMAGE = getString(cursor, "SPEAKER_IMAGE");
        return obj;
    }

    /**
     * The columns of the event's sort setting that the table has; LAST_NAME,FIRST_NAME when it
     * names none.
     */
    private String[] SortColumns(String key) {
        String setting = getSortingOrder(key, false);
        String columns = "";
        for (String column : setting.split(",")) {
            column = column.trim();
            // Columns from the setting are pasted into the ORDER BY text, not bound. Only plain
            // identifiers that the table has are kept, so "CITY;x" or a column the table lacks is
            // dropped.
            if (column.matches("[A-Za-z_][A-Za-z0-9_]*") && field_exists(tblTable, column)) {
                columns += (columns.length() > 0 ? "," : "") + column;
            }
        }
        // The result always holds at least one column, so callers may read element 0.
        return (columns.length() > 0 ? columns : "LAST_NAME,FIRST_NAME").split(",");
    }

    /**
     * The first column the list is sorted by, for example "FIRST_NAME".
     */
    public String getFirstSortColumn(String key) {
        // Falls back to LAST_NAME when the setting names no usable column.
        return SortColumns(key)[0];
    }

    /**
     * The speakers whose name, title or company holds the search text ("" for all), in the
     * event's order, with sortcolumn (the first sort column, lower case) for the index; null
     * when the table does not exist yet.
     */
    public Cursor Fetch(String search) {
        String[] columns = SortColumns("SORT_SPKRS");
        String order = "";
        for (String column : columns) {
            // LOWER(TRIM(IFNULL(...))) makes NULL sort as "" and ignores case and stray spaces.
            // "smith", " Smith" and "SMITH" sort together.
            order += (order.length() > 0 ? ", " : "") + "LOWER(TRIM(IFNULL(" + column + ", '')))";
        }
        // sortcolumn uses the same expression as the first ORDER BY term, so index letters follow
        // the list order.
        String sql = "SELECT *, LOWER(TRIM(IFNULL(" + columns[0] + ", ''))) AS sortcolumn FROM "
                + tblTable;
        String[] args = null;
        if (CommonFunctions.HasValue(search)) {
            // The backslash is escaped first, then % and _, so the escapes added for % and _ are
            // not doubled. A search for "50%" matches the text "50%" and not "50" followed by
            // anything. Locale.ENGLISH keeps lower-casing the same on every device locale.
            String like = "%" + search.trim().toLowerCase(Locale.ENGLISH).replace("\\", "\\\\")
                    .replace("%", "\\%").replace("_", "\\_") + "%";
            // First and last name are searched together for rows without FULL_NAME. If either name
            // is NULL the joined text is NULL and that term matches nothing.
            sql += " WHERE LOWER(FULL_NAME) LIKE ? ESCAPE '\\' OR LOWER(FIRST_NAME || ' ' || LAST_NAME)"
                    + " LIKE ? ESCAPE '\\' OR LOWER(TITLE) LIKE ? ESCAPE '\\' OR LOWER(COMPANY) LIKE ? ESCAPE '\\'";
            args = new String[]{like, like, like, like};
        }
        return FetchQuery(sql + " ORDER BY " + order, args);
    }

    /**
     * The speaker with the ID; null when the event has no such speaker.
     */
    public EventSpeakers FetchSpeaker(String ID) {
        EventSpeakers speaker = null;
        Cursor cur = FetchFromID(ID);
        // A null or empty cursor gives null. The cursor is passed to cursorDeactivate either way.
        if (cur != null && cur.getCount() > 0) {
            speaker = cursorToSpeaker(cur);
        }
        cursorDeactivate(cur);
        return speaker;
    }
}
