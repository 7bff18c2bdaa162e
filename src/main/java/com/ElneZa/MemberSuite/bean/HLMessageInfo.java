package com.ElneZa.MemberSuite.bean;

/**
 * One Higher Logic message of the inbox or the sent items. MESSAGE_KEY identifies it (a reply names
 * it); ROW_NUM is its place in the whole list and TOTAL_COUNT the size of that list, which paging
 * compares. SUBJECT and MESSAGE are its text and SENT_DATE when it was sent (GMT); USER_NAME and
 * USER_PICTURE are the other member's: the sender of a message received, the receiver of one sent;
 * IS_READ is false for a message not opened yet.
 */
public class HLMessageInfo {

    public String getMESSAGE_KEY() {
        return MESSAGE_KEY;
    }

    public void setMESSAGE_KEY(String MESSAGE_KEY) {
        this.MESSAGE_KEY = MESSAGE_KEY;
    }

    /**
     * Held as text. Parse both ROW_NUM and TOTAL_COUNT before comparing: as text "9" sorts after
     * "45". With rows up to "20" of "45", 25 remain.
     */
    public String getROW_NUM() {
        return ROW_NUM;
    }

    public void setROW_NUM(String ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    /**
     * The same for every row of one reply: the size of the whole inbox or sent list, not of the
     * page.
     */
    public String getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(String TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    public String getUSER_PICTURE() {
        return USER_PICTURE;
    }

    public void setUSER_PICTURE(String USER_PICTURE) {
        this.USER_PICTURE = USER_PICTURE;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public void setSUBJECT(String SUBJECT) {
        this.SUBJECT = SUBJECT;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * Text in GMT. A screen that shows local time must convert it first.
     */
    public String getSENT_DATE() {
        return SENT_DATE;
    }

    public void setSENT_DATE(String SENT_DATE) {
        this.SENT_DATE = SENT_DATE;
    }

    /**
     * false until set, so a message built without it counts as unread.
     */
    public boolean isIS_READ() {
        return IS_READ;
    }

    public void setIS_READ(boolean IS_READ) {
        this.IS_READ = IS_READ;
    }

    private String MESSAGE_KEY;
    private String ROW_NUM;
    private String TOTAL_COUNT;
    private String USER_NAME;
    private String USER_PICTURE;
    private String SUBJECT;
    private String MESSAGE;
    private String SENT_DATE;
    private boolean IS_READ;
}
