package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;
import com.ElneZa.MemberSuite.bean.FloorMapListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mapped areas of the current event's floor maps: one ITEM per area (COORDINATE_ID, the map's
 * IMAGE_MAP_ID and IMAGE_PATH, MAPPING_CODE, COORDINATES), in a table per event ("FloorMap_" and
 * the event code without dashes and spaces).
 */
public class FloorMapDB extends MainDB {

    public FloorMapDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        // The name follows the same rule as the other event tables: "AB-12 C" gives
        // "FloorMap_AB12C". It is fixed when the object is made.
        tblTable = "FloorMap_" + GetEventCode().replaceAll("-", "")
                .replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("COORDINATE_ID");
    }

    @Override
    public void SetRequiredFields() {
        // IMAGE_PATH is not required, so the column exists only once a reply carries it. Until
        // then GetMap's query fails and returns null.
        ReqFilds = new String[]{"COORDINATE_ID", "IMAGE_MAP_ID", "MAPPING_CODE", "COORDINATES",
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
     * The areas of one map; empty when the map has none stored.
     */
    public List<FloorMapCoordinateItem> GetCoordinates(String imageMapID) {
        List<FloorMapCoordinateItem> list = new ArrayList<FloorMapCoordinateItem>();
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable + " WHERE IMAGE_MAP_ID = ?",
                    new String[]{imageMapID == null ? "" : imageMapID});
            while (cursor.moveToNext()) {
                FloorMapCoordinateItem obj = new FloorMapCoordinateItem();
                // Only the area's code and shape are read; the map fields come from GetMap.
                obj.MAPPING_CODE = getString(cursor, "MAPPING_CODE");
                obj.COORDINATES = getString(cursor, "COORDINATES");
                list.add(obj);
            }
        } catch (Exception e) {
            list.clear();
        }
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * The map with the ID (its IMAGE_MAP_ID and IMAGE_PATH), or the first map when the ID is
     * empty; null when none is stored.
     */
    public FloorMapListItem GetMap(String imageMapID) {
        // A null or empty ID asks for any map.
        boolean any = imageMapID == null || imageMapID.isEmpty();
        // COORDINATE_ID is TEXT, so "the first map" is the one whose area ID sorts first as text
        // ("10" before "9"). With an ID, every area of that map matches and the first row returned
        // is read.
        Cursor cursor = FetchQuery("SELECT IMAGE_MAP_ID, IMAGE_PATH FROM " + tblTable
                + (any ? " ORDER BY COORDINATE_ID" : " WHERE IMAGE_MAP_ID = ?"), any ? null : new String[]{imageMapID});
        FloorMapListItem map = null;
        // FetchQuery already stands on the first row, so no move is needed before reading.
        if (cursor != null && cursor.getCount() > 0) {
            map = new FloorMapListItem();
            map.IMAGE_MAP_ID = getString(cursor, "IMAGE_MAP_ID");
            map.IMAGE_PATH = getString(cursor, "IMAGE_PATH");
        }
        cursorDeactivate(cursor);
        return map;
    }
}
