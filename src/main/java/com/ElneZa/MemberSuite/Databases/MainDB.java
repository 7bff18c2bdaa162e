package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The SQLite engine every database class extends. A subclass names its table (tblTable), the
 * element of a reply that makes one row (ObjEndTag), the key columns (PrimaryKey), the tags that
 * are not columns (ExceptionFields) and the columns it always needs (ReqFilds). A reply handed to
 * SetResponse is stored by InsertRecodsFromResponce: each ObjEndTag element becomes a row, each
 * child tag a TEXT column, created on demand.
 * <p>
 * All instances share one connection, opened once for the process, so a cursor returned by a
 * subclass stays readable after its close().
 */
public abstract class MainDB {

    private static final String TAG = "MainDB";
    private static final String DBName = "MemberSuite.db";
    // Labels shown to users, one row per key and language, as the service sends them.
    private static final String tblLabels = "tblLabels";

    /**
     * The one connection for the process, shared by every instance. OpenDatabase replaces it only
     * when it is closed or the application context changes.
     */
    private static SQLiteDatabase database;
    private static Context databaseContext;

    /**
     * The application context of the last instance made. Static helpers use it when no context is
     * passed.
     */
    public static Context context;

    protected SQLiteDatabase DBtracker;
    public String tblTable = "";
    protected String ObjEndTag = "ITEM";
    protected List<String> ExceptionFields = new ArrayList<String>();
    protected List<String> PrimaryKey = new ArrayList<String>();
    protected String[] ReqFilds = new String[]{};
    protected String Response = "";

    /**
     * Empties the table before the rows of the next reply are stored, so the reply replaces what
     * was there.
     */
    public boolean DeleteAllBeforeInsert = false;
    /**
     * Rows of the reply only update rows already stored under the same key; new keys are skipped.
     */
    public boolean UpdateOnly = false;

    public MainDB(Context c) {
        if (c != null) {
            // Only the application context is kept, so this static field never holds an activity.
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
        // A null c falls back to the context kept from an earlier instance.
        DBtracker = OpenDatabase(context);
        // The subclass hooks run here, inside MainDB's constructor and before the subclass's own
        // field initialisers, so they may set only MainDB's fields.
        inisializeMainDB();
        SetRequiredFields();
    }

    public abstract void inisializeMainDB();

    public abstract void SetRequiredFields();

    public abstract void InsertDefaultValues(ContentValues values);

    /**
     * A query whose row count GetCount returns instead of the count of the whole table; empty for
     * the whole table.
     */
    public abstract String UpdateGetCountQuery();

    //region connection
    private static synchronized SQLiteDatabase OpenDatabase(Context c) {
        if (c == null) {
            c = context;
        }
        // With no context at all the current connection is returned as is; that is null before any
        // instance has opened it.
        if (c == null) {
            return database;
        }
        Context app = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        // A new application (a new process, or a new test run) gets its own database file.
        if (database == null || !database.isOpen() || databaseContext != app) {
            database = app.openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
            databaseContext = app;
        }
        return database;
    }

    /**
     * The connection is shared by every database object and stays open for the process, so there
     * is nothing to release here; cursors already handed out stay valid.
     */
    public void close() {
    }
    //endregion

    //region storing a reply
    public void SetResponse(String response) {
        // null is kept as "", which InsertRecodsFromResponce treats as no reply.
        Response = response == null ? "" : response;
    }

    /**
     * Stores the reply given to SetResponse. Returns false when there is no reply, it cannot be
     * read, or it is an error reply holding no rows; nothing is changed then.
     */
    public boolean InsertRecodsFromResponce() {
        if (!CommonFunctions.HasValue(Response) || !CommonFunctions.HasValue(tblTable)) {
            return false;
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Map<String, String> outside = new HashMap<String, String>();
        if (!ReadRows(Response, rows, outside)) {
            return false;
        }
        // An empty reply that is not an error still goes on: the table is created and, with
        // DeleteAllBeforeInsert, emptied.
        if (rows.isEmpty() && IsErrorReply(outside)) {
            return false;
        }
        boolean stored = false;
        // Table creation, clearing and all rows form one transaction. If CreateTable or the delete
        // throws, endTransaction without setTransactionSuccessful rolls everything back and false
        // is returned.
        DBtracker.beginTransaction();
        try {
            Set<String> columns = CreateTable();
            if (DeleteAllBeforeInsert) {
                DBtracker.delete(Quote(tblTable), null, null);
            }
            for (Map<String, String> row : rows) {
                try {
                    StoreRow(row, columns);
                } catch (Exception e) {
                    // One bad row is left out; the others are still stored.
                    AndroidLog.e(TAG, tblTable + ": row not stored: " + e.getMessage());
                }
            }
            DBtracker.setTransactionSuccessful();
            stored = true;
        } catch (Exception e) {
            AndroidLog.e(TAG, tblTable + ": " + e.getMessage());
        } finally {
            DBtracker.endTransaction();
        }
        return stored;
    }

    // Error replies carry ERROR_CODE and ERROR_MESSAGE; "0"/"00" or "success" mean no error.
    private static boolean IsErrorReply(Map<String, String> outside) {
        // ERROR_CODE decides when present: code "0" with message "Failed" is not an error. Without
        // a code, any message other than "success" (any case) is an error.
        String code = outside.get("ERROR_CODE");
        String message = outside.get("ERROR_MESSAGE");
        if (CommonFunctions.HasValue(code)) {
            return !(code.trim().equals("0") || code.trim().equals("00"));
        }
        return CommonFunctions.HasValue(message) && !message.trim().equalsIgnoreCase("success");
    }

    /**
     * Collects every ObjEndTag element as a map of its child tags to their text (a child holding
     * elements keeps them as XML text). Tags outside those elements go to outside.
     */
    private boolean ReadRows(String xml, List<Map<String, String>> rows,
                             Map<String, String> outside) {
        try {
            XmlPullParser xpp = Xml.newPullParser();
            try {
                // Relaxed mode is asked for but optional; a parser without it still reads
                // well-formed replies.
                xpp.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            } catch (Exception e) {
            }
            // Trimmed because whitespace before an XML declaration makes the parser fail.
            xpp.setInput(new StringReader(xml.trim()));

            Map<String, String> row = null;
            // The depth of the open row element; -1 while none is open.
            int itemDepth = -1;
            String child = null;
            StringBuilder text = new StringBuilder();
            StringBuilder inner = new StringBuilder();
            boolean nested = false;
            String outsideTag = null;

            int event = xpp.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // The namespace prefix is dropped before any comparison.
                    String name = LocalName(xpp.getName());
                    if (row == null) {
                        // Only a row element outside any row opens a row; one nested in an open
                        // row is read as child content.
                        if (name.equalsIgnoreCase(ObjEndTag)) {
                            row = new LinkedHashMap<String, String>();
                            itemDepth = xpp.getDepth();
                            outsideTag = null;
                        } else {
                            // Outside a row only the last-opened tag is remembered. A container
                            // such as ROOT is therefore never recorded, but its leaf ERROR_CODE
                            // is.
                            outsideTag = name;
                            text.setLength(0);
                        }
                    } else if (xpp.getDepth() == itemDepth + 1) {
                        child = name;
                        text.setLength(0);
                        inner.setLength(0);
                        nested = false;
                    } else if (child != null) {
                        nested = true;
                        inner.append('<').append(name);
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            inner.append(' ').append(xpp.getAttributeName(i)).append("=\"")
                                    .append(Escape(xpp.getAttributeValue(i))).append('"');
                        }
                        inner.append('>');
                    }
                } else if (event == XmlPullParser.TEXT) {
                    String t = xpp.getText();
                    if (t != null) {
                        // Text lying directly in the row element, between its children, is
                        // dropped.
                        if (row == null || child != null) {
                            text.append(t);
                        }
                        if (child != null) {
                            inner.append(Escape(t));
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String name = LocalName(xpp.getName());
                    if (row != null) {
                        if (xpp.getDepth() == itemDepth) {
                            rows.add(row);
                            row = null;
                            child = null;
                        } else if (xpp.getDepth() == itemDepth + 1) {
                            if (child != null) {
                                // A child that held elements stores its inner XML, otherwise its
                                // untrimmed text. A repeated child tag keeps the last value.
                                row.put(child, nested ? inner.toString() : text.toString());
                            }
                            child = null;
                        } else if (child != null) {
                            inner.append("</").append(name).append('>');
                        }
                    } else if (name.equals(outsideTag)) {
                        // Upper-casing in the English locale keeps a device language such as
                        // Turkish from changing "i" to a dotted capital.
                        outside.put(name.toUpperCase(Locale.ENGLISH), text.toString().trim());
                        outsideTag = null;
                    }
                }
                event = xpp.next();
            }
            return true;
        } catch (Exception e) {
            AndroidLog.e(TAG, tblTable + ": reply not readable: " + e.getMessage());
            return false;
        }
    }

    private static String LocalName(String name) {
        // With no prefix indexOf gives -1 and the whole name is kept: "a:ITEM" gives "ITEM", and
        // "ITEM" stays.
        return name.substring(name.indexOf(':') + 1);
    }

    private static String Escape(String s) {
        // & is replaced first, so the entities added after it are not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private boolean IsExceptionField(String tag) {
        if (ExceptionFields != null) {
            for (String field : ExceptionFields) {
                if (field.equalsIgnoreCase(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One reply row: TO_DELETE=1 removes the stored row with the same key; otherwise the row with
     * the same key is updated, or a new row is inserted (never with UpdateOnly).
     */
    private void StoreRow(Map<String, String> row, Set<String> columns) {
        ContentValues values = new ContentValues();
        boolean toDelete = false;
        for (Map.Entry<String, String> entry : row.entrySet()) {
            String tag = entry.getKey();
            if (tag.equalsIgnoreCase("TO_DELETE")) {
                // "1" or "true" (any case) marks the row for removal; the tag itself is never
                // stored.
                String flag = entry.getValue().trim();
                toDelete = flag.equals("1") || flag.equalsIgnoreCase("true");
            }
            // Excluded tags and tags that are not plain identifiers (letters, digits, _, not
            // starting with a digit) never become columns.
            if (IsExceptionField(tag) || !tag.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                continue;
            }
            values.put(tag, entry.getValue());
        }

        String where = "";
        List<String> keyValues = new ArrayList<String>();
        for (String key : PrimaryKey) {
            String value = values.getAsString(key);
            // A key tag excluded from the columns is still read from the reply row.
            if (value == null) {
                value = row.get(key);
            }
            // If any key part lacks a value there is no lookup: the row is inserted as new, and
            // TO_DELETE does nothing.
            if (!CommonFunctions.HasValue(value)) {
                where = "";
                keyValues.clear();
                break;
            }
            where += (where.length() > 0 ? " AND " : "") + Quote(key) + "=?";
            keyValues.add(value);
        }
        String[] args = keyValues.toArray(new String[0]);

        boolean exists = false;
        if (where.length() > 0) {
            // Only existence is asked; LIMIT 1 stops at the first match.
            Cursor cur = DBtracker.rawQuery("SELECT 1 FROM " + Quote(tblTable) + " WHERE "
                    + where + " LIMIT 1", args);
            exists = cur.getCount() > 0;
            cur.close();
        }
        if (toDelete) {
            if (exists) {
                DBtracker.delete(Quote(tblTable), where, args);
            }
            return;
        }
        if (exists) {
            // An update sets only the tags the reply carries; stored columns it leaves out keep
            // their values.
            AddColumns(values, columns);
            if (values.size() > 0) {
                DBtracker.update(Quote(tblTable), QuoteKeys(values), where, args);
            }
        } else if (!UpdateOnly) {
            // Required columns missing from the reply are filled with "", and only for new rows.
            for (String field : ReqFilds) {
                if (!values.containsKey(field)) {
                    values.put(field, "");
                }
            }
            InsertDefaultValues(values);
            AddColumns(values, columns);
            // insertOrThrow lets a failed insert reach the per-row catch instead of returning -1.
            DBtracker.insertOrThrow(Quote(tblTable), null, QuoteKeys(values));
        }
    }

    // Creates the table when missing, with the key and required columns, and returns its columns.
    private Set<String> CreateTable() {
        // Case-insensitive, as SQLite column names are, so "id" and "ID" are one column.
        Set<String> wanted = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        wanted.addAll(PrimaryKey);
        for (String field : ReqFilds) {
            wanted.add(field);
        }
        if (!Table_exists(tblTable)) {
            String cols = "";
            for (String col : wanted) {
                cols += (cols.length() > 0 ? "," : "") + Quote(col) + " TEXT";
            }
            // With no key and no required column a ROW_ID column is used, since a table needs at
            // least one column.
            if (cols.length() == 0) {
                cols = "\"ROW_ID\" INTEGER PRIMARY KEY AUTOINCREMENT";
            }
            DBtracker.execSQL("CREATE TABLE IF NOT EXISTS " + Quote(tblTable) + " (" + cols + ")");
        }
        // Columns are read from the table itself, so a table made with an older column set gets
        // the missing key and required columns added.
        Set<String> columns = GetColumns(DBtracker, tblTable);
        for (String col : wanted) {
            if (!columns.contains(col)) {
                DBtracker.execSQL("ALTER TABLE " + Quote(tblTable) + " ADD COLUMN " + Quote(col)
                        + " TEXT");
                columns.add(col);
            }
        }
        return columns;
    }

    /**
     * columns is shared by all rows of one reply, so each new tag is added once. Every added
     * column is TEXT.
     */
    private void AddColumns(ContentValues values, Set<String> columns) {
        for (String col : values.keySet()) {
            if (!columns.contains(col)) {
                DBtracker.execSQL("ALTER TABLE " + Quote(tblTable) + " ADD COLUMN " + Quote(col)
                        + " TEXT");
                columns.add(col);
            }
        }
    }

    // Column names are quoted so that a tag such as ORDER or GROUP is still a valid column.
    private static ContentValues QuoteKeys(ContentValues values) {
        ContentValues quoted = new ContentValues();
        // Values read from the reply are strings; the other branches keep the type of anything
        // InsertDefaultValues adds.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            Object v = entry.getValue();
            String key = Quote(entry.getKey());
            if (v == null) {
                quoted.putNull(key);
            } else if (v instanceof Integer) {
                quoted.put(key, (Integer) v);
            } else if (v instanceof Long) {
                quoted.put(key, (Long) v);
            } else if (v instanceof Boolean) {
                quoted.put(key, (Boolean) v);
            } else if (v instanceof Double) {
                quoted.put(key, (Double) v);
            } else if (v instanceof Float) {
                quoted.put(key, (Float) v);
            } else if (v instanceof byte[]) {
                quoted.put(key, (byte[]) v);
            } else {
                quoted.put(key, v.toString());
            }
        }
        return quoted;
    }

    private static String Quote(String name) {
        // A quote inside is doubled: my"t becomes "my""t".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static Set<String> GetColumns(SQLiteDatabase db, String table) {
        Set<String> columns = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        Cursor cur = null;
        try {
            cur = db.rawQuery("PRAGMA table_info(" + Quote(table) + ")", null);
            while (cur.moveToNext()) {
                columns.add(cur.getString(cur.getColumnIndex("name")));
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage());
        }
        cursorDeactivate(cur);
        return columns;
    }
    //endregion

    //region queries
    public boolean Table_exists(String table) {
        return TableExists(DBtracker, table);
    }

    private static boolean TableExists(SQLiteDatabase db, String table) {
        if (db == null || !CommonFunctions.HasValue(table)) {
            return false;
        }
        Cursor cur = null;
        boolean exists = false;
        try {
            cur = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?"
                    + " COLLATE NOCASE", new String[]{table});
            exists = cur.getCount() > 0;
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage());
        }
        cursorDeactivate(cur);
        return exists;
    }

    public boolean field_exists(String table, String field) {
        return GetColumns(DBtracker, table).contains(field);
    }

    /**
     * Gives null on failure; a returned cursor is the caller's to close.
     */
    public Cursor ExecuteRawQuery(String sql) {
        try {
            return DBtracker.rawQuery(sql, null);
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + " in " + sql);
            return null;
        }
    }

    public boolean ExecuteQuery(String sql) {
        try {
            DBtracker.execSQL(sql);
            return true;
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + " in " + sql);
            return false;
        }
    }

    /**
     * Accepts null and already closed cursors and ignores close errors, so it can end any read.
     */
    public static void cursorDeactivate(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every stored row, in the order stored, positioned on the first row; null when the table
     * does not exist yet.
     */
    public Cursor Fetch() {
        Cursor cur = null;
        try {
            cur = DBtracker.rawQuery("SELECT * FROM " + Quote(tblTable), null);
            // Positioned before returning so callers can read the first row at once; an empty
            // table gives count 0.
            cur.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(cur);
            cur = null;
        }
        return cur;
    }

    /**
     * The row whose first key column (ID when there is no key) holds ID, positioned on it.
     */
    public Cursor FetchFromID(String ID) {
        // Only the first key column is compared; null is looked up as "".
        String key = PrimaryKey.size() > 0 ? PrimaryKey.get(0) : "ID";
        return FetchQuery("SELECT * FROM " + Quote(tblTable) + " WHERE " + Quote(key) + "=?",
                new String[]{ID == null ? "" : ID});
    }

    /**
     * The rows of sql with its arguments, positioned on the first; null when the query fails,
     * e.g. on a table no reply has created yet.
     */
    protected Cursor FetchQuery(String sql, String[] args) {
        Cursor cur = null;
        try {
            cur = DBtracker.rawQuery(sql, args);
            cur.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(cur);
            cur = null;
        }
        return cur;
    }

    /**
     * The stored member with this ID (the first key column), as UserCursorToObj reads a row; null
     * when none is stored.
     */
    public UserInfo UserFromID(String ID) {
        UserInfo obj = null;
        Cursor cursor = FetchFromID(ID);
        if (cursor != null && cursor.getCount() > 0) {
            obj = UserCursorToObj(cursor);
        }
        cursorDeactivate(cursor);
        return obj;
    }

    public int GetCount() {
        Cursor cur = null;
        int count = 0;
        try {
            String qry = UpdateGetCountQuery();
            // With a count query, the number of rows it returns is the count.
            if (CommonFunctions.HasValue(qry)) {
                cur = DBtracker.rawQuery(qry, null);
                count = cur.getCount();
            } else {
                cur = DBtracker.rawQuery("SELECT COUNT(*) FROM " + Quote(tblTable), null);
                if (cur.moveToFirst()) {
                    count = cur.getInt(0);
                }
            }
        } catch (Exception e) {
            count = 0;
        }
        cursorDeactivate(cur);
        return count;
    }

    public static int GetRecordsCount(String table, Context c) {
        Cursor cur = null;
        int count = 0;
        try {
            // Static callers reach the same connection; c may be null once an instance has been
            // made.
            SQLiteDatabase db = OpenDatabase(c);
            // A table not created yet counts as 0.
            if (TableExists(db, table)) {
                cur = db.rawQuery("SELECT COUNT(*) FROM " + Quote(table), null);
                if (cur.moveToFirst()) {
                    count = cur.getInt(0);
                }
            }
        } catch (Exception e) {
            count = 0;
        }
        cursorDeactivate(cur);
        return count;
    }

    public void DeleteAll() {
        if (Table_exists(tblTable)) {
            DBtracker.delete(Quote(tblTable), null, null);
        }
    }

    /**
     * Removes rows whose first key column is empty or NULL.
     */
    public void DeleteNullRecords() {
        if (PrimaryKey.size() > 0 && Table_exists(tblTable)) {
            String key = Quote(PrimaryKey.get(0));
            // Only the first key column is checked.
            DBtracker.delete(Quote(tblTable), key + " IS NULL OR " + key + "=''", null);
        }
    }

    /**
     * The newest LAST_UPDATED of the stored rows, as stored; "" when there is none.
     */
    public String GetMAXDate() {
        String date = "";
        Cursor cur = null;
        try {
            // LAST_UPDATED is TEXT and MAX compares it as text, so the newest is found only for
            // year-first values such as yyyy-MM-dd HH:mm:ss.
            cur = DBtracker.rawQuery("SELECT MAX(LAST_UPDATED) FROM " + Quote(tblTable), null);
            if (cur.moveToFirst() && cur.getString(0) != null) {
                date = cur.getString(0);
            }
        } catch (Exception e) {
            date = "";
        }
        cursorDeactivate(cur);
        return date;
    }

    /**
     * Like GetMAXDate, but "1900-01-01" when nothing is stored, which asks the service for
     * everything.
     */
    public String GetLastModifiedDate() {
        String date = GetMAXDate();
        return CommonFunctions.HasValue(date) ? date : "1900-01-01";
    }
    //endregion

    //region settings
    public static String GetUserID() {
        String id = AppSharedPref.getUserID();
        return id == null ? "" : id;
    }

    public static String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    /**
     * The label for key in the current language, from the label table; "" when there is none.
     */
    public static String getMessage(Context c, String key) {
        String message = "";
        Cursor cur = null;
        try {
            SQLiteDatabase db = OpenDatabase(c);
            // The language defaults to "en".
            String language = AppSharedPref.getString(AppSharedPref.AppLanguage, "en");
            cur = db.rawQuery("SELECT LABEL_TEXT FROM " + tblLabels
                            + " WHERE LABEL_KEY=? AND LANGUAGE=? COLLATE NOCASE LIMIT 1",
                    new String[]{key, language});
            if (cur.moveToFirst() && cur.getString(0) != null) {
                message = cur.getString(0);
            }
        } catch (Exception e) {
            message = "";
        }
        cursorDeactivate(cur);
        return message;
    }

    /**
     * The current event's sort setting key, a comma separated column list such as
     * "COMPANY,BOOTH_NUMBER"; with firstColumnOnly just its first column. The setting is read
     * from the stored event row (the table holding MEETING_CODE and key); "''" when not set, so
     * the result is always a valid SQL expression.
     */
    public static String getSortingOrder(String key, boolean firstColumnOnly) {
        String value = "";
        Cursor tables = null;
        try {
            SQLiteDatabase db = OpenDatabase(context);
            tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            // Tables are tried in sqlite_master order; the first that yields a value wins.
            while (tables.moveToNext() && !CommonFunctions.HasValue(value)) {
                String table = tables.getString(0);
                Set<String> columns = GetColumns(db, table);
                // GetColumns ignores case, so both columns match in any case.
                if (columns.contains("MEETING_CODE") && columns.contains(key)) {
                    Cursor cur = db.rawQuery("SELECT " + Quote(key) + " FROM " + Quote(table)
                            + " WHERE MEETING_CODE=?", new String[]{GetEventCode()});
                    if (cur.moveToFirst() && cur.getString(0) != null) {
                        // The setting goes back as SQL text for ORDER BY, unchanged apart from
                        // trimming.
                        value = cur.getString(0).trim();
                    }
                    cur.close();
                }
            }
        } catch (Exception e) {
            value = "";
        }
        cursorDeactivate(tables);
        // "COMPANY,BOOTH_NUMBER" gives "COMPANY".
        if (firstColumnOnly && value.contains(",")) {
            value = value.substring(0, value.indexOf(",")).trim();
        }
        return CommonFunctions.HasValue(value) ? value : "''";
    }
    //endregion

    //region reading a cursor
    /**
     * The column's text; "" when the column is missing or NULL.
     */
    public static String getString(Cursor cursor, String column) {
        try {
            int index = cursor.getColumnIndex(column);
            // A missing column gives index -1; both that and NULL read as "".
            if (index < 0 || cursor.isNull(index)) {
                return "";
            }
            String value = cursor.getString(index);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getInt(Cursor cursor, String column) {
        String value = getString(cursor, column).trim();
        // "true" gives 1, "12.7" gives 12 through the double parse, and "-1.5" gives -1 (truncated
        // toward zero). "3000000000" gives Integer.MAX_VALUE. "" and "abc" give 0.
        if (value.equalsIgnoreCase("true")) {
            return 1;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            try {
                return (int) Double.parseDouble(value);
            } catch (Exception ex) {
                return 0;
            }
        }
    }

    /**
     * True for "1", "true", "Y" and "yes".
     */
    public static boolean getBoolean(Cursor cursor, String column) {
        String value = getString(cursor, column).trim();
        return value.equals("1") || value.equalsIgnoreCase("true")
                || value.equalsIgnoreCase("y") || value.equalsIgnoreCase("yes");
    }

    private static final String[] DateFormats = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "MM/dd/yyyy hh:mm:ss a",
            "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"};

    /**
     * The column read as a date in one of the service's formats; null when empty or not a date.
     */
    public static Date getDate(Cursor cursor, String column) {
        String value = getString(cursor, column).trim();
        if (!CommonFunctions.HasValue(value)) {
            return null;
        }
        for (String format : DateFormats) {
            // SimpleDateFormat keeps state while parsing, so each try gets its own. Strict mode
            // makes month 13 fail instead of rolling over.
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            sdf.setLenient(false);
            // With a ParsePosition, parse returns null instead of throwing and ignores trailing
            // text. That is why longer formats come first: a yyyy-MM-dd HH:mm value would also
            // parse as yyyy-MM-dd and lose its time.
            Date date = sdf.parse(value, new ParsePosition(0));
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * A UserInfo with every field whose column is in the cursor's current row.
     */
    public static UserInfo UserCursorToObj(Cursor cursor) {
        UserInfo obj = new UserInfo();
        // getFields lists public fields, inherited ones included. Static fields and fields without
        // a column in the cursor keep their defaults.
        for (Field field : UserInfo.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())
                    || cursor.getColumnIndex(field.getName()) < 0) {
                continue;
            }
            try {
                // Fields of any other type are left unset.
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(obj, getString(cursor, field.getName()));
                } else if (type == int.class) {
                    field.setInt(obj, getInt(cursor, field.getName()));
                } else if (type == boolean.class) {
                    field.setBoolean(obj, getBoolean(cursor, field.getName()));
                } else if (type == double.class) {
                    String value = getString(cursor, field.getName()).trim();
                    // A double column that is not a number throws here; the catch logs it and the
                    // field stays 0.
                    field.setDouble(obj, CommonFunctions.HasValue(value)
                            ? Double.parseDouble(value) : 0);
                } else if (type == Date.class) {
                    field.set(obj, getDate(cursor, field.getName()));
                }
            } catch (Exception e) {
                // One unreadable field does not stop the rest.
                AndroidLog.e(TAG, field.getName() + ": " + e.getMessage());
            }
        }
        return obj;
    }

    /**
     * A connection request row read as a UserInfo: ID, SENDERID, RECEIVERID, REQUEST_STATUS,
     * REQUEST_DATE_GMT and the person's fields, as far as the row holds them.
     */
    public static UserInfo getUserInfoForRequest(Cursor cursor) {
        return UserCursorToObj(cursor);
    }
    //endregion
}
