/*
 * Holds one record of text, date and flag values as a serializable JavaBean. Each private field
 * has a public getter, prefixed "is" for booleans, and a setter that reads or assigns it directly,
 * with no checks, conversion or derived values. Nothing here ties fields together, so quantities,
 * amounts and flags agree only if callers set them that way. A new instance has null strings and
 * dates and false flags until its setters run.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

public class RegistrationBean implements Serializable {

	private String ID;
	private String PROD_TYPE;
	private String PRODUCT_CODE;
	/**
	 * T_QUANTITY_ORDERED and QUANTITY_ORDERED are separate fields; nothing in this class copies
	 * one into the other or compares them.
	 */
	private String T_QUANTITY_ORDERED;
	private String CART_ID;
	/**
	 * Quantities are stored as text, so a value such as "5" or a non-numeric string is kept
	 * exactly as given and never parsed here.
	 */
	private String AVAILABLE_QTY;
	/**
	 * Boolean flags start false, so a bean built without calling setSHOW_IN_APP reads as not
	 * shown.
	 */
	private boolean SHOW_IN_APP;
	/**
	 * Both date fields start null and keep whatever Date object the setter received.
	 */
	private Date END_DATE;
	private String COUNTRY_CODE;
	/**
	 * ROW_NUM, SUB_ROW_NUM and TOTAL_COUNT are strings; ordering them as text puts "10" before
	 * "9".
	 */
	private String ROW_NUM;
	private Date BEGIN_DATE;
	private String TRACKS;
	private boolean COMPLIMENTARY;
	private String TOTAL_COUNT;
	/**
	 * PRICE, UNIT_PRICE, PAID_AMOUNT, BILL_BALANCE and EXTENDED_AMOUNT are plain strings with no
	 * rounding or arithmetic, and EXTENDED_AMOUNT is never computed from UNIT_PRICE times a
	 * quantity.
	 */
	private String PRICE;
	private String SUB_ROW_NUM;
	private String MEETING;
	private String BILL_BALANCE;
	private String SESSION;
	private String PAID_AMOUNT;
	private String QUANTITY_ORDERED;
	private String UNIT_PRICE;
	private String EXTENDED_AMOUNT;
	private String DESCRIPTION;
	private String DISPLAY_OPTION;

	private String TITLE;
	private boolean IS_REG_OPTION;

	private boolean IS_PURCHASED;

	private boolean IN_CART;

	private boolean IS_LOCALLY_ADDED;

	/**
	 * sortdate is the only lower-case field, so its accessors are getSortdate and setSortdate
	 * rather than the upper-case pattern used elsewhere.
	 */
	private Date sortdate;

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		// The parameter name differs from the field only in letter case, so this bare assignment
		// reaches the field.
		DESCRIPTION = dESCRIPTION;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public boolean isIS_REG_OPTION() {
		return IS_REG_OPTION;
	}

	public void setIS_REG_OPTION(boolean iS_REG_OPTION) {
		IS_REG_OPTION = iS_REG_OPTION;
	}

	public String getQUANTITY_ORDERED() {
		return QUANTITY_ORDERED;
	}

	public void setQUANTITY_ORDERED(String qUANTITY_ORDERED) {
		QUANTITY_ORDERED = qUANTITY_ORDERED;
	}

	public Date getSortdate() {
		return sortdate;
	}

	public void setSortdate(Date sortdate) {
		// Here the parameter has the same name as the field, so "this." is required; without it
		// the parameter would be assigned to itself and the field would stay null.
		this.sortdate = sortdate;
	}

	public boolean isIN_CART() {
		return IN_CART;
	}

	public void setIN_CART(boolean iN_CART) {
		IN_CART = iN_CART;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public boolean isIS_PURCHASED() {
		return IS_PURCHASED;
	}

	public void setIS_PURCHASED(boolean iS_PURCHASED) {
		IS_PURCHASED = iS_PURCHASED;
	}

	public String getPROD_TYPE() {
		return PROD_TYPE;
	}

	public void setPROD_TYPE(String pROD_TYPE) {
		PROD_TYPE = pROD_TYPE;
	}

	public String getPRODUCT_CODE() {
		return PRODUCT_CODE;
	}

	public void setPRODUCT_CODE(String pRODUCT_CODE) {
		PRODUCT_CODE = pRODUCT_CODE;
	}

	public boolean isSHOW_IN_APP() {
		return SHOW_IN_APP;
	}

	public void setSHOW_IN_APP(boolean sHOW_IN_APP) {
		SHOW_IN_APP = sHOW_IN_APP;
	}

	public Date getEND_DATE() {
		return END_DATE;
	}

	public void setEND_DATE(Date eND_DATE) {
		// The caller's Date is stored by reference, so changing that Date object later also
		// changes what getEND_DATE returns.
		END_DATE = eND_DATE;
	}

	public String getCOUNTRY_CODE() {
		return COUNTRY_CODE;
	}

	public void setCOUNTRY_CODE(String cOUNTRY_CODE) {
		COUNTRY_CODE = cOUNTRY_CODE;
	}

	public String getROW_NUM() {
		return ROW_NUM;
	}

	public void setROW_NUM(String rOW_NUM) {
		ROW_NUM = rOW_NUM;
	}

	public Date getBEGIN_DATE() {
		return BEGIN_DATE;
	}

	public void setBEGIN_DATE(Date bEGIN_DATE) {
		// Nothing checks that BEGIN_DATE falls before END_DATE; either date may be null.
		BEGIN_DATE = bEGIN_DATE;
	}

	public String getTRACKS() {
		return TRACKS;
	}

	public void setTRACKS(String tRACKS) {
		TRACKS = tRACKS;
	}

	public boolean isCOMPLIMENTARY() {
		return COMPLIMENTARY;
	}

	public void setCOMPLIMENTARY(boolean cOMPLIMENTARY) {
		COMPLIMENTARY = cOMPLIMENTARY;
	}

	public String getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}

	public void setTOTAL_COUNT(String tOTAL_COUNT) {
		TOTAL_COUNT = tOTAL_COUNT;
	}

	public String getPRICE() {
		return PRICE;
	}

	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}

	public String getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}

	public void setSUB_ROW_NUM(String sUB_ROW_NUM) {
		SUB_ROW_NUM = sUB_ROW_NUM;
	}

	public String getMEETING() {
		return MEETING;
	}

	public void setMEETING(String mEETING) {
		MEETING = mEETING;
	}

	public String getBILL_BALANCE() {
		return BILL_BALANCE;
	}

	public void setBILL_BALANCE(String bILL_BALANCE) {
		BILL_BALANCE = bILL_BALANCE;
	}

	public String getSESSION() {
		return SESSION;
	}

	public void setSESSION(String sESSION) {
		SESSION = sESSION;
	}

	public String getPAID_AMOUNT() {
		return PAID_AMOUNT;
	}

	public void setPAID_AMOUNT(String pAID_AMOUNT) {
		PAID_AMOUNT = pAID_AMOUNT;
	}

	public boolean isIS_LOCALLY_ADDED() {
		return IS_LOCALLY_ADDED;
	}

	public void setIS_LOCALLY_ADDED(boolean iS_LOCALLY_ADDED) {
		IS_LOCALLY_ADDED = iS_LOCALLY_ADDED;
	}

	public String getT_QUANTITY_ORDERED() {
		return T_QUANTITY_ORDERED;
	}

	public void setT_QUANTITY_ORDERED(String t_QUANTITY_ORDERED) {
		T_QUANTITY_ORDERED = t_QUANTITY_ORDERED;
	}

	public String getCART_ID() {
		return CART_ID;
	}

	public void setCART_ID(String cART_ID) {
		CART_ID = cART_ID;
	}

	public String getUNIT_PRICE() {
		return UNIT_PRICE;
	}

	public void setUNIT_PRICE(String uNIT_PRICE) {
		UNIT_PRICE = uNIT_PRICE;
	}

	public String getEXTENDED_AMOUNT() {
		return EXTENDED_AMOUNT;
	}

	public void setEXTENDED_AMOUNT(String eXTENDED_AMOUNT) {
		EXTENDED_AMOUNT = eXTENDED_AMOUNT;
	}

	public String getAVAILABLE_QTY() {
		return AVAILABLE_QTY;
	}

	public void setAVAILABLE_QTY(String aVAILABLE_QTY) {
		AVAILABLE_QTY = aVAILABLE_QTY;
	}

	public String getDISPLAY_OPTION() {
		return DISPLAY_OPTION;
	}

	public void setDISPLAY_OPTION(String dISPLAY_OPTION) {
		DISPLAY_OPTION = dISPLAY_OPTION;
	}

}
