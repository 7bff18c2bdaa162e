package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;

/**
 * The signed-in user's cart for an event, as the GetUserCart reply brings it: one ITEM per
 * product of the event (registration options and program items) with the user's order state,
 * keyed by MEETING and PRODUCT_CODE, in tblUserCart. Every row carries the open cart's CART_ID.
 */
public class UserCartDB extends MainDB {

    public UserCartDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "TO_DELETE", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "tblUserCart";
        PrimaryKey.clear();
        // One row per product of each meeting.
        PrimaryKey.add("MEETING");
        PrimaryKey.add("PRODUCT_CODE");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"CART_ID", "ID", "PROD_TYPE", "QUANTITY_ORDERED", "PRICE",
                "IS_PURCHASED", "IN_CART", "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The CART_ID of the stored cart; "" when none is stored.
     */
    public String getCART_ID() {
        String cartId = "";
        Cursor cursor = null;
        try {
            // Rows with a NULL or empty CART_ID are skipped. One other row is enough, since every
            // row carries the same CART_ID.
            cursor = DBtracker.rawQuery("SELECT CART_ID FROM " + tblTable
                    + " WHERE IFNULL(CART_ID,'') <> '' LIMIT 1", null);
            if (cursor.moveToFirst()) {
                cartId = getString(cursor, "CART_ID");
            }
        } catch (Exception e) {
            // A failed query reads as no cart, "".
            cartId = "";
        }
        cursorDeactivate(cursor);
        return cartId;
    }
}
