package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserQrCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * QR codes scanned on the device and not yet taken by the service (InsertScanInfoBulk), in
 * tblUserScanedQRCode: one row per scan, identified by QR_TEXT, MODULE, GMT_DATE and SUB_CODE,
 * with the scanner (SCANNER_ID, the signed-in user), the event (ITEM_CODE) and the comment
 * (UD_FIELD1).
 */
public class UserScanedQRCode extends MainDB {

    /**
     * Scan selects one kept scan by all four key columns. Mine selects the signed-in user's scans
     * in one module.
     */
    private static final String Scan = "QR_TEXT = ? AND MODULE = ? AND GMT_DATE = ? AND SUB_CODE = ?";
    private static final String Mine = "MODULE = ? AND SCANNER_ID = ?";

    public UserScanedQRCode(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblUserScanedQRCode";
        PrimaryKey.clear();
        PrimaryKey.add("QR_TEXT");
        PrimaryKey.add("MODULE");
        PrimaryKey.add("GMT_DATE");
        PrimaryKey.add("SUB_CODE");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"QR_TEXT", "MODULE", "GMT_DATE", "SUB_CODE", "SCANNER_ID",
                "ITEM_CODE", "UD_FIELD1"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * Keeps a scan by the signed-in user in the current event.
     */
    public void Insert(String qrText, String module, String gmtDate, String subCode) {
        // The table is created here, every required field as TEXT, so a scan can be kept before
        // any reply has made the table.
        String cols = "";
        for (String field : ReqFilds) {
            cols += (cols.length() > 0 ? "," : "") + field + " TEXT";
        }
        ExecuteQuery("CREATE TABLE IF NOT EXISTS " + tblTable + " (" + cols + ")");
        ContentValues values = new ContentValues();
        values.put("QR_TEXT", qrText);
        values.put("MODULE", module);
        values.put("GMT_DATE", gmtDate);
        values.put("SUB_CODE", subCode);
        // Scanner and event are taken when the scan is kept. The comment starts as "".
        values.put("SCANNER_ID", GetUserID());
        values.put("ITEM_CODE", GetEventCode());
        values.put("UD_FIELD1", "");
        DBtracker.insert(tblTable, null, values);
    }

    /**
     * Sets the comment of a kept scan.
     */
    public void Update(String qrText, String module, String gmtDate, String comment, String subCode) {
        // Without the table there is nothing to update, and the call does nothing.
        if (!Table_exists(tblTable)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("UD_FIELD1", comment);
        // All four values must match. A scan with another GMT_DATE or SUB_CODE stays as it is.
        DBtracker.update(tblTable, values, Scan, new String[]{qrText, module, gmtDate, subCode});
    }

    /**
     * Removes one kept scan, picked by all four values. Does nothing when the table is missing.
     */
    public void Delete(String qrText, String module, String gmtDate, String subCode) {
        if (Table_exists(tblTable)) {
            DBtracker.delete(tblTable, Scan, new String[]{qrText, module, gmtDate, subCode});
        }
    }

    /**
     * The number of kept scans of the signed-in user in a module.
     */
    public int GetCount(String module) {
        int count = 0;
        Cursor cursor = null;
        try {
            // A missing table makes the query fail, which reads as 0.
            cursor = DBtracker.rawQuery("SELECT COUNT(*) FROM " + tblTable + " WHERE " + Mine,
                    new String[]{module, GetUserID()});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            count = 0;
        }
        cursorDeactivate(cursor);
        return count;
    }

    /**
     * The kept scans of the signed-in user in a module, oldest first.
     */
    public List<UserQrCodes> getQRScanned(String module) {
        List<UserQrCodes> list = new ArrayList<UserQrCodes>();
        Cursor cursor = null;
        try {
            // GMT_DATE is compared as stored. A missing table or failed query gives an empty list.
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable + " WHERE " + Mine
                    + " ORDER BY GMT_DATE", new String[]{module, GetUserID()});
            while (cursor.moveToNext()) {
                UserQrCodes obj = new UserQrCodes();
                obj.Module = getString(cursor, "MODULE");
                obj.QR_TEXT = getString(cursor, "QR_TEXT");
                obj.GMT_DATE = getString(cursor, "GMT_DATE");
                obj.SCANNER_ID = getString(cursor, "SCANNER_ID");
                obj.ITEM_CODE = getString(cursor, "ITEM_CODE");
                obj.SUB_CODE = getString(cursor, "SUB_CODE");
                obj.UD_FIELD1 = getString(cursor, "UD_FIELD1");
                list.add(obj);
            }
        } catch (Exception e) {
            list.clear();
        }
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * Removes the kept scans of the signed-in user in a module, once the service has them.
     */
    public void DeleteLoggedInQRCode(String module) {
        if (Table_exists(tblTable)) {
            // Only the signed-in user's scans in this module are removed. Other users' scans and
            // other modules stay.
            DBtracker.delete(tblTable, Mine, new String[]{module, GetUserID()});
        }
    }
}
