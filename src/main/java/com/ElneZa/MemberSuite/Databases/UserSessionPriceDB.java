package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.RegistrationBean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The products of the event being registered for, with their prices and the user's choices, in
 * tblUserSessionPrice: the rows of a GetUserCart reply (one ITEM per product, keyed by MEETING and
 * PRODUCT_CODE) as registration changes them. IS_REG_OPTION marks registration options, the
 * other rows are program items; IN_CART marks what goes to checkout, QUANTITY_ORDERED the
 * quantity wanted (below 1 for a purchased item being returned).
 */
public class UserSessionPriceDB extends MainDB {

    public UserSessionPriceDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "TO_DELETE", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "tblUserSessionPrice";
        PrimaryKey.clear();
        PrimaryKey.add("MEETING");
        // One row per product of each meeting, as in UserCartDB.
        PrimaryKey.add("PRODUCT_CODE");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"CART_ID", "ID", "PROD_TYPE", "SESSION", "TITLE", "BEGIN_DATE",
                "END_DATE", "PRICE", "IS_REG_OPTION", "QUANTITY_ORDERED", "AVAILABLE_QTY",
                "IS_PURCHASED", "PAID_AMOUNT", "IN_CART", "BILL_BALANCE", "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * A failure while reading leaves the bean partly filled rather than null. Null comes back only
     * when the constructor fails.
     */
    public static RegistrationBean cursorToObj(Cursor cursor) {
        RegistrationBean obj = null;
        try {
            obj = new RegistrationBean();
            obj.setCART_ID(getString(cursor, "CART_ID"));
            obj.setID(getString(cursor, "ID"));
            obj.setMEETING(getString(cursor, "MEETING"));
            obj.setPROD_TYPE(getString(cursor, "PROD_TYPE"));
            obj.setPRODUCT_CODE(getString(cursor, "PRODUCT_CODE"));
            obj.setSESSION(getString(cursor, "SESSION"));
            obj.setTITLE(getString(cursor, "TITLE"));
            obj.setDESCRIPTION(getString(cursor, "DESCRIPTION"));
            obj.setBEGIN_DATE(getDate(cursor, "BEGIN_DATE"));
            obj.setEND_DATE(getDate(cursor, "END_DATE"));
            obj.setTRACKS(getString(cursor, "TRACKS"));
            obj.setPRICE(getString(cursor, "PRICE"));
            obj.setCOMPLIMENTARY(getBoolean(cursor, "COMPLIMENTARY"));
            obj.setIS_REG_OPTION(getBoolean(cursor, "IS_REG_OPTION"));
            obj.setSHOW_IN_APP(getBoolean(cursor, "SHOW_IN_APP"));
            obj.setDISPLAY_OPTION(getString(cursor, "DISPLAY_OPTION"));
            obj.setQUANTITY_ORDERED(getString(cursor, "QUANTITY_ORDERED"));
            obj.setT_QUANTITY_ORDERED(getString(cursor, "T_QUANTITY_ORDERED"));
            obj.setAVAILABLE_QTY(getString(cursor, "AVAILABLE_QTY"));
            obj.setIS_PURCHASED(getBoolean(cursor, "IS_PURCHASED"));
            obj.setPAID_AMOUNT(getString(cursor, "PAID_AMOUNT"));
            obj.setIN_CART(getBoolean(cursor, "IN_CART"));
            obj.setBILL_BALANCE(getString(cursor, "BILL_BALANCE"));
        } catch (Exception e) {
        }
        return obj;
    }

    /**
     * The registration options going to checkout.
     */
    public ArrayList<RegistrationBean> fetchRegDataForChkout() {
        return FetchForCheckout(true);
    }

    /**
     * The program items going to checkout.
     */
    public ArrayList<RegistrationBean> fetchProgramDataForChkout() {
        return FetchForCheckout(false);
    }

    /**
     * Every registration option of the event, chosen or not, as registration offers them.
     */
    public ArrayList<RegistrationBean> fetchRegOptions() {
        return FetchProducts(true);
    }

    /**
     * Every program item of the event, chosen or not.
     */
    public ArrayList<RegistrationBean> fetchProgramItems() {
        return FetchProducts(false);
    }

    private ArrayList<RegistrationBean> FetchProducts(boolean regOptions) {
        ArrayList<RegistrationBean> list = new ArrayList<RegistrationBean>();
        Cursor cursor = null;
        try {
            // Flags are stored as '1' or 'true'. IFNULL puts a row with NULL IS_REG_OPTION among
            // program items, since NULL NOT IN (...) would drop it from both lists. Rows sort by
            // BEGIN_DATE, then by title in any case.
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable + " WHERE "
                    + (regOptions ? "IS_REG_OPTION IN ('1','true')"
                    : "IFNULL(IS_REG_OPTION,'') NOT IN ('1','true')")
                    + " ORDER BY BEGIN_DATE, TITLE COLLATE NOCASE", null);
            while (cursor.moveToNext()) {
                RegistrationBean obj = cursorToObj(cursor);
                if (obj != null)
                    list.add(obj);
            }
        } catch (Exception e) {
        }
        // On a failed read the rows read so far are still returned, because the catch does not
        // clear the list.
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * The user's choice of a product: whether it goes to checkout and the quantity wanted (0 to
     * return a purchased one).
     */
    public void updateCartItem(String productCode, boolean inCart, String quantity) {
        try {
            ContentValues values = new ContentValues();
            // Stored as "1" or "0" to match the IN ('1','true') tests of the fetches.
            values.put("IN_CART", inCart ? "1" : "0");
            values.put("QUANTITY_ORDERED", quantity);
            // The row is chosen by PRODUCT_CODE alone, so every meeting's row with that code is
            // changed.
            DBtracker.update(tblTable, values, "PRODUCT_CODE=?", new String[]{productCode});
        } catch (Exception e) {
        }
    }

    private ArrayList<RegistrationBean> FetchForCheckout(boolean regOptions) {
        ArrayList<RegistrationBean> list = new ArrayList<RegistrationBean>();
        Cursor cursor = null;
        try {
            // Uses the same flag and order rules as FetchProducts, with IN_CART also required.
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable
                    + " WHERE IN_CART IN ('1','true') AND "
                    + (regOptions ? "IS_REG_OPTION IN ('1','true')"
                    : "IFNULL(IS_REG_OPTION,'') NOT IN ('1','true')")
                    + " ORDER BY BEGIN_DATE, TITLE COLLATE NOCASE", null);
            while (cursor.moveToNext()) {
                RegistrationBean obj = cursorToObj(cursor);
                if (obj != null)
                    list.add(obj);
            }
        } catch (Exception e) {
        }
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * What the items going to checkout cost and are not paid yet: PRICE times QUANTITY_ORDERED
     * over the rows in the cart that are not purchased. Returned items do not lower it.
     */
    public float getTotalPrice() {
        float total = 0.0f;
        Cursor cursor = null;
        try {
            // PRICE "12.50" with QUANTITY_ORDERED "2" adds 25.0. The quantity is cast to INTEGER,
            // so "1.5" counts as 1, and text that is not a number counts as 0. Rows with NULL
            // IS_PURCHASED count as not purchased.
            cursor = DBtracker.rawQuery("SELECT SUM(CAST(PRICE AS REAL) * CAST(QUANTITY_ORDERED AS INTEGER))"
                    + " FROM " + tblTable + " WHERE IN_CART IN ('1','true')"
                    + " AND IFNULL(IS_PURCHASED,'') NOT IN ('1','true')", null);
            // SUM over no rows is NULL. The check keeps the total at 0 then.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                total = cursor.getFloat(0);
            }
        } catch (Exception e) {
            total = 0.0f;
        }
        cursorDeactivate(cursor);
        return total;
    }
}
