package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drawer menu, as the GetMainMenu reply brings it: one ITEM per entry, keyed by MENU_ID, in
 * tblMainMenu. MENU_MODULE is the module's name (EVENTS, NEWS, CONNECT...), MODULE_ID the number
 * HomeScreen switches on, MENU_URL a link or the meeting code of an event entry.
 */
public class MainMenuDB extends MainDB {

    public MainMenuDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblMainMenu";
        // Clearing first keeps MENU_ID the only key if this runs again.
        PrimaryKey.clear();
        PrimaryKey.add("MENU_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"MENU_ID", "MENU_TITLE", "MENU_MODULE", "MODULE_ID", "MENU_URL",
                "MENU_ICON", "MENU_GROUP", "MENU_ORDER", "MENU_VISIBILITY"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    // The entries of a module name, any case; null when the table does not exist yet.
    private Cursor FetchModule(String moduleName) {
        try {
            // A null name becomes "", and the name is trimmed. CAST makes the order numeric, so
            // "2" comes before "10".
            return DBtracker.rawQuery("SELECT * FROM " + tblTable
                            + " WHERE MENU_MODULE = ? COLLATE NOCASE ORDER BY CAST(MENU_ORDER AS INTEGER)",
                    new String[]{moduleName == null ? "" : moduleName.trim()});
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The visible entries, by group and order. mPosition is the entry's place in the list.
     */
    public List<Item> FromDatabase() {
        List<Item> items = new ArrayList<Item>();
        Cursor cursor = null;
        try {
            // Groups and orders sort as numbers, not text. Hidden rows are read here and skipped
            // in the loop.
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable
                    + " ORDER BY CAST(MENU_GROUP AS INTEGER), CAST(MENU_ORDER AS INTEGER)", null);
            while (cursor.moveToNext()) {
                if (!getBoolean(cursor, "MENU_VISIBILITY")) {
                    continue;
                }
                Item item = new Item(getString(cursor, "MENU_ICON"), getString(cursor, "MENU_TITLE"),
                        getString(cursor, "MENU_MODULE"), getInt(cursor, "MODULE_ID"),
                        getString(cursor, "MENU_URL"));
                item.groupId = getInt(cursor, "MENU_GROUP");
                // This counts only visible entries, so it is the index in the returned list, not
                // the row's place in the table.
                item.mPosition = items.size();
                items.add(item);
            }
        } catch (Exception e) {
            // On any failure, such as a missing table, the result is empty, never partial.
            items.clear();
        }
        // The cursor is still null here when the query threw.
        cursorDeactivate(cursor);
        return items;
    }

    /**
     * True when the menu holds a visible entry of the module name, any case.
     */
    public boolean isModuleVisible(String moduleName) {
        boolean visible = false;
        Cursor cursor = FetchModule(moduleName);
        // The loop stops at the first visible row. A module with only hidden rows gives false.
        while (cursor != null && !visible && cursor.moveToNext()) {
            visible = getBoolean(cursor, "MENU_VISIBILITY");
        }
        cursorDeactivate(cursor);
        return visible;
    }

    /**
     * The title the menu gives the module name; "" when the menu has no such entry.
     */
    public String FetchName(String moduleName) {
        String name = "";
        Cursor cursor = FetchModule(moduleName);
        // The lowest MENU_ORDER row wins, even when it is hidden.
        if (cursor != null && cursor.moveToFirst()) {
            name = getString(cursor, "MENU_TITLE");
        }
        cursorDeactivate(cursor);
        return name;
    }

    /**
     * The module number of the module name; 0 when the menu has no such entry.
     */
    public int GetModule(String moduleName) {
        int module = 0;
        Cursor cursor = FetchModule(moduleName);
        if (cursor != null && cursor.moveToFirst()) {
            module = getInt(cursor, "MODULE_ID");
        }
        cursorDeactivate(cursor);
        return module;
    }
}
