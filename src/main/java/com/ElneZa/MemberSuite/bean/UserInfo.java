/*
 * Carries one record as a set of public fields with no methods, so other code reads and writes the
 * fields directly and nothing validates or links them. It is Serializable with a fixed version id.
 * On a new instance ID and LAST_NAME are empty strings and SECURITY is 0, every other reference
 * field is null, the other numbers are zero and the flags are false.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

public class UserInfo implements Serializable {

	/**
	 * Serialization compares this fixed id, so an instance serialized earlier only deserializes
	 * while the value stays 1L; changing it makes the read fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The empty-string default makes ID non-null on a fresh object, unlike FIRST_NAME and the
	 * other strings, which start null.
	 */
	public String ID = "";
	public String LAST_NAME = "";
	public int SECURITY = 0;
	public String ENID;
	public String MEMBER_CODE;
	public String RECEIVERID;
	public String SENDERID;
	public String REQUEST_STATUS;
	public String REQUEST_DATE_GMT;
	public String ROW_NUM;
	public String SUB_ROW_NUM;
	public String TOTAL_COUNT;
	public String TITLE;
	public String FIRST_NAME;
	public String MIDDLE_NAME;
	public String DESIGNATION;
	public String COMPANY;
	public String JURISDICTION;
	/**
	 * FULL_ADDRESS is stored on its own and is not built here from ADDRESS_1, ADDRESS_2,
	 * ADDRESS_3, CITY or ZIP.
	 */
	public String FULL_ADDRESS;
	public String ADDRESS_1;
	public String ADDRESS_2;
	public String ADDRESS_3;
	public String ZIP;
	public String CITY;
	public String STATE_PROVINCE;
	public String STATE_NAME;
	public String COUNTRY;
	public String CONTACT_PHONE;
	public String EMAIL;
	public String WEBSITE;
	public int CONNECT_ICON_COLOR;
	public int CONNECT_ID;
	public int CATEGORY_NO;

	/**
	 * FULL_NAME is not derived from FIRST_NAME, MIDDLE_NAME and LAST_NAME, so it can disagree with
	 * them.
	 */
	public String FULL_NAME;
	public String CATEGORY;

	public String LIST_LINE_2;
	public String LIST_LINE_3;
	public String INITIAL_CHARACTER_NAME;
	public boolean IS_SHOW_INITIAL_CHARACTER_NAME;
	public String QR_TEXT;
	public String STATUS;


	public boolean IS_SPEAKER;
	public String CHAPTER;
	public String MEMBERFIRM_PROFILE;
	public String CO_ID;
	public boolean IS_COMPANY_RECORD;
	public String MEMBER_TYPE;
	/**
	 * TOTAL_PAGE, TOTAL_COUNT and ROW_NUM are text and are never parsed here.
	 */
	public String TOTAL_PAGE;
	/**
	 * Dates start null, so code reading DATE_OF_BIRTH, JOIN_DATE, LAST_UPDATED or PAID_THRU must
	 * allow for that.
	 */
	public Date DATE_OF_BIRTH;
	public Date JOIN_DATE;
	public String BIOGRAPHY;
	public String COMMITTEES;
	public String FRIEND_REQUEST_RECORD_KEY;
	public String SENT_DATE;
	public boolean IS_MYCONTACT;
	public boolean SUPPRESS_ADDRESS1;
	public boolean SUPPRESS_ADDRESS2;
	public boolean SUPPRESS_ADDRESS3;
	public boolean SUPPRESS_HOME_PHONE;
	public boolean CDO_NOT_DISTURB;
	/**
	 * LATITUDE, LONGITUDE and DISTANCE default to 0.0, so an unset location reads the same as a
	 * real point at 0, 0.
	 */
	public double LATITUDE;
	public double LONGITUDE;
	public String DISPLAY_CERTIFICATES;
	public String MAP_PINS;
	public double DISTANCE;
	public String FACEBOOK;
	public String TWITTER;
	public String LINKEDIN;
	public String FIRM_OVERVIEW;
	public Date LAST_UPDATED;
	public String JOIN_URL;
	public String RENEW_URL;
	public Date PAID_THRU;
	public String DISPLAY_NAME;
	public String FAX;
	public String DISPLAY_PIN;
	public String MESSAGE;
	public boolean DISPLAY_JOIN;
	public boolean DISPLAY_RENEW;
	public boolean DISPLAY_MBRCARD;
	public boolean DISPLAY_MBRCARD2;
	public boolean DISPLAY_MBRCARD3;
	public boolean DISPLAY_MBRCARD4;
	public boolean DISPLAY_MBRCARD5;
	public boolean IS_STAFF;


	public String USERID;
	public String LOGIN_USER_ID;
	public boolean IS_ADMIN;


	public String STATUS_DESC;
	public String PRACTICE_AREA;
	public String SPECIALTY_DESCRIPTION;
	public String PRACTICE_AREA_DESCRIPTION;
	public String PRIMARY_SPEC;
	public String SUBSPECIALTY;
	public String PRACTICE_GROUPS;
	public String PRACTICE_GROUPS_DESCRIPTION;
	public String PRACTICE_GROUP_APPROVAL;
	public String PRACTICE_GROUP_APPROVAL_DESCRIPTION;
	public boolean IS_ENCRYPTED;
	public boolean SUPPRESS_WORK_PHONE;
	public String cINTERESTS;
	public String cLINKEDIN_ID;
	public String cUD_FIELD1;
	public String cCONNECT_NAME;
	public boolean cSUPPRESS_EMAIL;
	public boolean cOPT_OUT;
	public boolean cCONNECT_THRO_REQUEST;
	public String cPROFILE_DESCRIPTION;
	public String cPICTURE;
	public String WORK_PHONE;
	public String HOME_PHONE;
}
