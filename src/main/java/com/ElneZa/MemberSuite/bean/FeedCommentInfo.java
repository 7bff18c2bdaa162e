package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * One row of a post's thread: the POST itself, a COMMENT on it, a REPLY under a comment, or a
 * news ATTACHMENT (MESSAGE its title, ATTACHEMNT its address). MAIN_POST_ID is the thread's post;
 * PARENT_POST_ID the post for a comment, the comment for a reply. USER_NAME, USER_PICTURE, TITLE and
 * COMPANY are the author's; TOTAL_COMMENTS counts a comment's replies (the whole thread for the
 * POST row) and IS_LIKED is the signed-in user's like. In Higher Logic groups LOGIN_USER_ID is the
 * author's user id in the app. Serializable: the comment detail screens get it in their arguments.
 */
public class FeedCommentInfo implements Serializable {

    /**
     * The fields are declared at the end of the class. All String fields are null until set.
     */
    public String getPOST_ID() {
        return POST_ID;
    }

    public void setPOST_ID(String POST_ID) {
        this.POST_ID = POST_ID;
    }

    public String getMAIN_POST_ID() {
        return MAIN_POST_ID;
    }

    public void setMAIN_POST_ID(String MAIN_POST_ID) {
        this.MAIN_POST_ID = MAIN_POST_ID;
    }

    public String getPARENT_POST_ID() {
        return PARENT_POST_ID;
    }

    public void setPARENT_POST_ID(String PARENT_POST_ID) {
        this.PARENT_POST_ID = PARENT_POST_ID;
    }

    public String getPOST_TYPE() {
        return POST_TYPE;
    }

    public void setPOST_TYPE(String POST_TYPE) {
        this.POST_TYPE = POST_TYPE;
    }

    public String getFEED_PAGE_ID() {
        return FEED_PAGE_ID;
    }

    public void setFEED_PAGE_ID(String FEED_PAGE_ID) {
        this.FEED_PAGE_ID = FEED_PAGE_ID;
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

    public String getATTACHMENT_SIZE() {
        return ATTACHMENT_SIZE;
    }

    public void setATTACHMENT_SIZE(String ATTACHMENT_SIZE) {
        this.ATTACHMENT_SIZE = ATTACHMENT_SIZE;
    }

    public String getIMAGE_THUMBNAIL_PATH() {
        return IMAGE_THUMBNAIL_PATH;
    }

    public void setIMAGE_THUMBNAIL_PATH(String IMAGE_THUMBNAIL_PATH) {
        this.IMAGE_THUMBNAIL_PATH = IMAGE_THUMBNAIL_PATH;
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

    public String getUSER_PICTURE() {
        return USER_PICTURE;
    }

    public void setUSER_PICTURE(String USER_PICTURE) {
        this.USER_PICTURE = USER_PICTURE;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    public String getLOGIN_USER_ID() {
        return LOGIN_USER_ID;
    }

    public void setLOGIN_USER_ID(String LOGIN_USER_ID) {
        this.LOGIN_USER_ID = LOGIN_USER_ID;
    }

    public String getCREATED_ON() {
        return CREATED_ON;
    }

    public void setCREATED_ON(String CREATED_ON) {
        this.CREATED_ON = CREATED_ON;
    }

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

    public boolean isIS_LIKED() {
        return IS_LIKED;
    }

    public void setIS_LIKED(boolean IS_LIKED) {
        this.IS_LIKED = IS_LIKED;
    }

    private String POST_ID;
    private String MAIN_POST_ID;
    private String PARENT_POST_ID;
    /**
     * POST, COMMENT, REPLY or ATTACHMENT. It decides what PARENT_POST_ID refers to and what
     * MESSAGE and ATTACHEMNT hold.
     */
    private String POST_TYPE;
    private String FEED_PAGE_ID;
    private String MESSAGE;
    private String CAPTION;
    private String ATTACHEMNT;
    /**
     * Held as text as received, not as a number of bytes.
     */
    private String ATTACHMENT_SIZE;
    private String IMAGE_THUMBNAIL_PATH;
    private String USER_ID;
    private String USER_NAME;
    private String USER_PICTURE;
    private String TITLE;
    private String COMPANY;
    /**
     * Set for Higher Logic groups; it lets the author be matched with an app user, whereas USER_ID
     * is the id of the feed's own author.
     */
    private String LOGIN_USER_ID;
    /**
     * Text as received; nothing here parses it into a date.
     */
    private String CREATED_ON;
    /**
     * On the POST row this counts the whole thread. Take a post with two comments, where one
     * comment has one reply: the POST row holds 3 and that comment holds 1.
     */
    private int TOTAL_COMMENTS;
    /**
     * 0 until set.
     */
    private int TOTAL_LIKES;
    /**
     * false until set, so a row built without it shows as not liked by the signed-in user.
     */
    private boolean IS_LIKED;
}
