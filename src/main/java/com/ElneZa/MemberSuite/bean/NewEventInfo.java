/*
 * Serializable record of one event that exposes every value as a public field and has no methods,
 * so callers read and write fields directly. Strings and Dates start null, booleans start false,
 * and POLL_SURVEY_ID and the double fields start at zero, so an unset value looks like a real zero
 * or false.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

public class NewEventInfo implements Serializable {


	/**
	 * A fixed version of 1 keeps existing streams matching after compatible changes such as adding
	 * a field.
	 */
	private static final long serialVersionUID = 1L;

	public String MEETING_CODE, POST_ID;
    public Date BEGIN_DATE, REG_DATE, END_DATE ;
	public String MEETING_URL;
	public String ADDRESS_1;
	public boolean IS_REG;
	public String ADDRESS_2;
	public String ADDRESS_3;
	public String CITY;
	public String STATE_PROVINCE;
	public String ZIP;
	public String MEET_MAP;
	public String MEET_LOGO;
	public String MEET_TAG;
	public String MEET_TYPE;
	public String MEET_IMAGE;
	public boolean MY_SESSION_LOGIN;
	public boolean REG_ENABLED;
	public String EVALUATION_URL;
	public int POLL_SURVEY_ID;
	public boolean POLL_COMPLETED;
	public String TITLE, DESCRIPTION, SHORT_DESCRIPTION, EMAIL, WEBSITE, PHONE;
	public boolean ALLOW_PURCHASE;
	public String FULL_BANNER_LAND, FULL_BANNER_PORT;
	public String EVENT_APP_URL_ANDROID;
	public String EVENT_EVAL_URL;

	public boolean FEED_PAGE_ALLOWED;
	public String FEED_PAGE_ID;
	public String SORT_EXBS;
	public String LATITUDE, LONGITUDE;
	public String COUNTRY;
	public boolean IS_PAST;
	public String PAYMENT_ACCOUNT_NO;
	public String PAYMENT_TRANSACTION_MODE;
	public String PAYMENT_MERCHANT_NAME;
	public String PAYMENT_SECRETE_KEY;
	public String PAYMENT_ACCOUNT_ID;

	public boolean FEATURED_EVENT;
	
	public String UD_FIELD1;
	public String UD_FIELD2;
	public String UD_FIELD3;
	public String UD_FIELD4;
	public String UD_FIELD5;
	public boolean UD_FIELD6;
	public boolean UD_FIELD7;
	public boolean UD_FIELD8;
	public double UD_FIELD9;
	public double UD_FIELD10;

	public String TAGS;
}
