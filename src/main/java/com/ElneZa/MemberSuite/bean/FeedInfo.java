/*
 * Mutable Serializable bean for one feed post with its author and counters; each getter returns
 * one private field and each setter overwrites it, with no checks or conversion. No
 * serialVersionUID is declared, so the JVM computes one from the class shape. Renaming, adding or
 * removing members changes that value, and streams written before such a change no longer
 * deserialize. Most values, including timestamps and row numbers, are kept as strings exactly as
 * supplied.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class FeedInfo implements Serializable {

    public String getPOST_ID() {
        return POST_ID;
    }

    public void setPOST_ID(String POST_ID) {
        this.POST_ID = POST_ID;
    }

    public String getPOST_TYPE() {
        return POST_TYPE;
    }

    public void setPOST_TYPE(String POST_TYPE) {
        this.POST_TYPE = POST_TYPE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getCAPTION() {
        return CAPTION;
    }

    public void setCAPTION(String CAPTION) {
        this.CAPTION = CAPTION;
    }

    public String getATTACHEMNT() {
        return ATTACHEMNT;
    }

    public void setATTACHEMNT(String ATTACHEMNT) {
        this.ATTACHEMNT = ATTACHEMNT;
    }

    public String getATTACHMENT_TYPE() {
        return ATTACHMENT_TYPE;
    }

    public void setATTACHMENT_TYPE(String ATTACHMENT_TYPE) {
        this.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
    }

    public String getIMAGE_THUMBNAIL_PATH() {
        return IMAGE_THUMBNAIL_PATH;
    }

    public void setIMAGE_THUMBNAIL_PATH(String IMAGE_THUMBNAIL_PATH) {
        this.IMAGE_THUMBNAIL_PATH = IMAGE_THUMBNAIL_PATH;
    }

    /**
     * Returns the timestamp text exactly as stored; nothing here parses or formats it, so its
     * format is whatever the caller set.
     */
    public String getCREATED_ON() {
        return CREATED_ON;
    }

    public void setCREATED_ON(String CREATED_ON) {
        this.CREATED_ON = CREATED_ON;
    }

    /**
     * An unset count reads as 0, the int default, so an absent value and a real zero look the
     * same.
     */
    public int getTOTAL_COMMENTS() {
        return TOTAL_COMMENTS;
    }

    public void setTOTAL_COMMENTS(int TOTAL_COMMENTS) {
        this.TOTAL_COMMENTS = TOTAL_COMMENTS;
    }

    public int getTOTAL_LIKES() {
        return TOTAL_LIKES;
    }

    public void setTOTAL_LIKES(int TOTAL_LIKES) {
        this.TOTAL_LIKES = TOTAL_LIKES;
    }

    public String getLAST_UPDATED() {
        return LAST_UPDATED;
    }

    public void setLAST_UPDATED(String LAST_UPDATED) {
        this.LAST_UPDATED = LAST_UPDATED;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    public String getIS_ALLOWED() {
        return IS_ALLOWED;
    }

    public void setIS_ALLOWED(String IS_ALLOWED) {
        this.IS_ALLOWED = IS_ALLOWED;
    }

    /**
     * Row and count values are strings here, while NewsFeedInfo stores the same names as int, so
     * copying between the two needs conversion; for example, Integer.parseInt turns "3" into 3 and
     * throws NumberFormatException for null or non-numeric text.
     */
    public String getROW_NUM() {
        return ROW_NUM;
    }

    public void setROW_NUM(String ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    public String getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(String TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    public String getSUB_ROW_NUM() {
        return SUB_ROW_NUM;
    }

    public void setSUB_ROW_NUM(String SUB_ROW_NUM) {
        this.SUB_ROW_NUM = SUB_ROW_NUM;
    }

    public String getFEED_PAGE_ID() {
        return FEED_PAGE_ID;
    }

    public void setFEED_PAGE_ID(String FEED_PAGE_ID) {
        this.FEED_PAGE_ID = FEED_PAGE_ID;
    }

    public String getUSER_PICTURE() {
        return USER_PICTURE;
    }

    public void setUSER_PICTURE(String USER_PICTURE) {
        this.USER_PICTURE = USER_PICTURE;
    }

    /**
     * A boolean getter with the is prefix; under JavaBeans naming the property stays IS_LIKED
     * because its first two letters are capitals, and it reads false until set.
     */
    public boolean isIS_LIKED() {
        return IS_LIKED;
    }

    public void setIS_LIKED(boolean IS_LIKED) {
        this.IS_LIKED = IS_LIKED;
    }

    public String getATTACHMENT_SIZE() {
        return ATTACHMENT_SIZE;
    }

    public void setATTACHMENT_SIZE(String ATTACHMENT_SIZE) {
        this.ATTACHMENT_SIZE = ATTACHMENT_SIZE;
    }

    /**
     * @return the TITLE
     */
    public String getTITLE() {
        return TITLE;
    }

    /**
     * @param TITLE the TITLE to set
     */
    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    /**
     * @return the COMPANY
     */
    public String getCOMPANY() {
        return COMPANY;
    }

    /**
     * @param COMPANY the COMPANY to set
     */
    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    /**
     * Fields follow the accessors; every String starts null, the two int counters start at 0 and
     * IS_LIKED starts false.
     */
    private String POST_ID;
    private String POST_TYPE;
    private String MESSAGE;
    private String CAPTION;
    private String ATTACHEMNT;
    private String ATTACHMENT_TYPE;
    private String ATTACHMENT_SIZE;
    private String IMAGE_THUMBNAIL_PATH;
    private String CREATED_ON;
    private int TOTAL_COMMENTS;
    private int TOTAL_LIKES;
    private String LAST_UPDATED;
    private String USER_ID;
    private String USER_NAME;
    private String USER_PICTURE;
    private String IS_ALLOWED;
    private String ROW_NUM;
    private String TOTAL_COUNT;
    private String SUB_ROW_NUM;
    private String FEED_PAGE_ID;
    /**
     * The explicit false repeats the boolean default and has no effect at runtime.
     */
    private boolean IS_LIKED = false;
    private String TITLE;
    private String COMPANY;

}
