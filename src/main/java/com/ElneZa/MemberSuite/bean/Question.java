/*
 * Public-field record for one question; its strings start empty and all three Dates take the
 * construction time, so an unset ANS_DATE reads as that moment rather than null.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

public class Question {
	public String ID = "";
	public String QUESTION_ID = "";
	public String MEETING = "";
	public String SESSION = "";
	public String SPEAKER_ID = "";
	public String SPEAKER_NAME = "";
	public String QUESTION = "";
	public String ASKED_BY = "";
	public Date LAST_UPDATED = new Date();
	public Date CREATED_DATE = new Date();
	public String STATUS = "";
	public Date ANS_DATE = new Date();
	public String TOTAL_VOTES = "";
	public String USER_NAME = "";
	public String MESSAGE = "";
	public boolean VOTING_STATUS;
	public boolean IS_ANONYMOUS;
	public boolean IS_ANSWERED;
}
