package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Completed registration orders not yet accepted by the service, in tblCreateOrder: one row per
 * order, with the user (ID), the event (MEETING), the cart it pays (CART_ID), the payment's
 * STATUS and API fields, AMOUNT and ORDER_DATE (GMT). A row stays until the service accepts it
 * (DeleteOrder), so an order made offline is sent before the next registration.
 */
public class CreateOrderDB extends MainDB {

    /**
     * Rows are created only on demand: the table may not exist until the first order is saved.
     */
    public CreateOrderDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "TO_DELETE", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "tblCreateOrder";
        // One row per cart, so a second order for the same cart replaces the first.
        PrimaryKey.clear();
        PrimaryKey.add("CART_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ID", "MEETING", "CART_ID", "STATUS", "API_TYPE", "API_TRAN_ID",
                "API_STATUS", "PAYMENT_TYPE", "API_ACCOUNT_NO", "AMOUNT", "ORDER_DATE"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * Every column is TEXT. IF NOT EXISTS makes repeated calls harmless.
     */
    private void CreateTable() {
        String columns = "";
        for (String field : ReqFilds) {
            columns += (columns.length() > 0 ? "," : "") + field + " TEXT";
        }
        ExecuteQuery("CREATE TABLE IF NOT EXISTS " + tblTable + " (" + columns + ")");
    }

    /**
     * Stores the order paying the stored cart (UserCartDB), replacing an earlier one for the same
     * cart. Returns the new row's id, or -1 when it was not stored.
     */
    public long saveSuccessfullOrder(RegPaymentInfoBean data, float amount) {
        long row = -1;
        try {
            // Runs before anything else, because the table may not exist yet when the first order
            // is saved.
            CreateTable();
            UserCartDB cartDB = new UserCartDB(context);
            String cartId = cartDB.getCART_ID();
            // The cart database is only needed for the id, so it is closed straight away.
            cartDB.close();

            // Locale.ENGLISH keeps the digits ASCII. At GMT+2, 14:30 local time is stored as
            // ...T12:30:00.
            SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            gmt.setTimeZone(TimeZone.getTimeZone("GMT"));

            ContentValues values = new ContentValues();
            values.put("ID", data.getID());
            values.put("MEETING", data.getMEETING());
            values.put("CART_ID", cartId);
            values.put("STATUS", data.getStatus());
            values.put("API_TYPE", data.getAPIType());
            values.put("API_TRAN_ID", data.getAPI_TRAN_ID());
            values.put("API_STATUS", data.getAPI_STATUS());
            values.put("PAYMENT_TYPE", data.getPAYMENT_TYPE());
            values.put("API_ACCOUNT_NO", data.getAPI_ACCOUNT_NO());
            // Always two decimals with a dot, whatever the device locale: 12.5f is stored as
            // "12.50".
            values.put("AMOUNT", String.format(Locale.ENGLISH, "%.2f", amount));
            values.put("ORDER_DATE", gmt.format(new Date()));

            // Deleting first keeps one row per cart even though the table is created without a
            // key.
            DBtracker.delete(tblTable, "CART_ID=?", new String[]{cartId});
            row = DBtracker.insert(tblTable, null, values);
        } catch (Exception e) {
            // Any failure, including one in CreateTable or UserCartDB, is reported as -1.
            row = -1;
        }
        return row;
    }

    /**
     * Whether the signed-in user has an order the service has not accepted yet.
     */
    public boolean isPendingRegistrationSyncData() {
        boolean pending = false;
        Cursor cursor = null;
        try {
            // Before any order is saved there is no table, and the query would throw.
            if (Table_exists(tblTable)) {
                // Only whether a row exists matters, so one row is enough.
                cursor = DBtracker.rawQuery("SELECT 1 FROM " + tblTable + " WHERE ID=? LIMIT 1",
                        new String[]{GetUserID()});
                pending = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            pending = false;
        }
        // Runs on both paths. The cursor is still null when the table is missing or the query
        // failed.
        cursorDeactivate(cursor);
        return pending;
    }

    /**
     * The signed-in user's stored orders as the service takes them, one ITEM of the columns above
     * per order inside ROOT; "" when there is none.
     */
    public String createXMLForOrderData() {
        StringBuilder xml = new StringBuilder();
        Cursor cursor = null;
        try {
            if (Table_exists(tblTable)) {
                cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable + " WHERE ID=?",
                        new String[]{GetUserID()});
                while (cursor.moveToNext()) {
                    xml.append("<ITEM>");
                    // The tags are the table's own columns, so every stored field is sent, each
                    // value XML-encoded.
                    for (String column : cursor.getColumnNames()) {
                        xml.append("<").append(column).append(">")
                                .append(CommonFunctions.encodeXmlAttribute(getString(cursor, column)))
                                .append("</").append(column).append(">");
                    }
                    xml.append("</ITEM>");
                }
            }
        } catch (Exception e) {
            // A failure part way through gives "" rather than a truncated document.
            xml.setLength(0);
        }
        cursorDeactivate(cursor);
        // ROOT is added only around at least one ITEM.
        return xml.length() > 0 ? "<ROOT>" + xml + "</ROOT>" : "";
    }

    /**
     * Removes the signed-in user's stored orders, once the service has accepted them.
     */
    public void DeleteOrder() {
        try {
            if (Table_exists(tblTable)) {
                // Removes every row of the user, whenever it was stored.
                DBtracker.delete(tblTable, "ID=?", new String[]{GetUserID()});
            }
        } catch (Exception e) {
        }
    }
}
