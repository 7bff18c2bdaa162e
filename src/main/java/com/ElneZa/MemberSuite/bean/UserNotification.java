/*
 * Holds one notification in public fields; the counts are ints that default to 0, while ROW_NUM is
 * text.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

public class UserNotification {

	public String ID;
	public String NOTIFICATION_ID;
	public Date GMT_DATE;
	public String DESCRIPTION;
	public String MODULE;
	public String MODULE_KEY;
	public String TITLE;
	public String STATUS;
	public int TOTAL_COUNT;
	public int SUB_ROW_NUM;
	public int COUNT;
	public String ROW_NUM;
}
