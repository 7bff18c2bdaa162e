/*
 * Mutable Serializable bean for one news post, holding its paging position, text, attachment
 * details, chapter, counters and per-user flags; each accessor reads or replaces one private field
 * with no validation. ROW_NUM, TOTAL_COUNT and SUB_ROW_NUM are ints here, unlike the string
 * versions in FeedInfo. IS_LIKED, IS_BOOKMARKED and IS_PINNED all start false. No serialVersionUID
 * is declared, so any change to the members changes the computed one and older serialized forms
 * stop matching.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class NewsFeedInfo implements Serializable {

    /**
     * Returns 0 until set; 0 is also a possible real position, so callers cannot tell an unfilled
     * row from row 0.
     */
    public int getROW_NUM() {
        return ROW_NUM;
    }

    public void setROW_NUM(int ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    /**
     * Stored independently of ROW_NUM; nothing here checks that ROW_NUM stays within TOTAL_COUNT.
     */
    public int getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(int TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    public int getSUB_ROW_NUM() {
        return SUB_ROW_NUM;
    }

    public void setSUB_ROW_NUM(int SUB_ROW_NUM) {
        this.SUB_ROW_NUM = SUB_ROW_NUM;
    }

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

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getAUTHOR() {
        return AUTHOR;
    }

    public void setAUTHOR(String AUTHOR) {
        this.AUTHOR = AUTHOR;
    }

    public String getSHORT_DESCRIPTION() {
        return SHORT_DESCRIPTION;
    }

    public void setSHORT_DESCRIPTION(String SHORT_DESCRIPTION) {
        this.SHORT_DESCRIPTION = SHORT_DESCRIPTION;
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
     * Counters are plain ints with no bounds check, so negative or stale values are kept as given.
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

    public int getTOTAL_VIEWS() {
        return TOTAL_VIEWS;
    }

    public void setTOTAL_VIEWS(int TOTAL_VIEWS) {
        this.TOTAL_VIEWS = TOTAL_VIEWS;
    }

    public String getCHAPTER_NAME() {
        return CHAPTER_NAME;
    }

    public void setCHAPTER_NAME(String CHAPTER_NAME) {
        this.CHAPTER_NAME = CHAPTER_NAME;
    }

    public String getCHAPTER_LOGO() {
        return CHAPTER_LOGO;
    }

    public void setCHAPTER_LOGO(String CHAPTER_LOGO) {
        this.CHAPTER_LOGO = CHAPTER_LOGO;
    }

    /**
     * Boolean getters use the is prefix; under JavaBeans naming the property name stays IS_LIKED
     * because its first two letters are capitals.
     */
    public boolean isIS_LIKED() {
        return IS_LIKED;
    }

    public void setIS_LIKED(boolean IS_LIKED) {
        this.IS_LIKED = IS_LIKED;
    }

    public boolean isIS_BOOKMARKED() {
        return IS_BOOKMARKED;
    }

    public void setIS_BOOKMARKED(boolean IS_BOOKMARKED) {
        this.IS_BOOKMARKED = IS_BOOKMARKED;
    }

    public String getTAGS() {
        return TAGS;
    }

    public void setTAGS(String TAGS) {
        this.TAGS = TAGS;
    }

    public String getATTACHMENT_TITLE() {
        return ATTACHMENT_TITLE;
    }

    public void setATTACHMENT_TITLE(String ATTACHMENT_TITLE) {
        this.ATTACHMENT_TITLE = ATTACHMENT_TITLE;
    }

    /**
     * Timestamp kept as text and returned unchanged, with no parsing or time-zone handling.
     */
    public String getLAST_UPDATED() {
        return LAST_UPDATED;
    }

    public void setLAST_UPDATED(String LAST_UPDATED) {
        this.LAST_UPDATED = LAST_UPDATED;
    }

    /**
     * Separate from ATTACHEMNT, LINK_URL and IMAGE_THUMBNAIL_PATH; setting one of these leaves the
     * others as they were.
     */
    public String getATTACHMENT_URL() {
        return ATTACHMENT_URL;
    }

    public void setATTACHMENT_URL(String ATTACHMENT_URL) {
        this.ATTACHMENT_URL = ATTACHMENT_URL;
    }

    public String getCREATED_ON() {
        return CREATED_ON;
    }

    public void setCREATED_ON(String CREATED_ON) {
        this.CREATED_ON = CREATED_ON;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getCHAPTER_CODE() {
        return CHAPTER_CODE;
    }

    public void setCHAPTER_CODE(String CHAPTER_CODE) {
        this.CHAPTER_CODE = CHAPTER_CODE;
    }

    public String getCAPTION() {
        return CAPTION;
    }

    public void setCAPTION(String CAPTION) {
        this.CAPTION = CAPTION;
    }

    public String getLINK_URL() {
        return LINK_URL;
    }

    public void setLINK_URL(String LINK_URL) {
        this.LINK_URL = LINK_URL;
    }

    public boolean isIS_PINNED() {
        return IS_PINNED;
    }

    public void setIS_PINNED(boolean IS_PINNED) {
        this.IS_PINNED = IS_PINNED;
    }

    /**
     * Fields come after the accessors; none has an initializer, so Strings start null, ints 0 and
     * booleans false.
     */
    private int ROW_NUM;
    private int TOTAL_COUNT;
    private int SUB_ROW_NUM;
    private String POST_ID;
    private String POST_TYPE;
    private String TITLE;
    private String AUTHOR;
    private String SHORT_DESCRIPTION;
    private String ATTACHEMNT;
    private String ATTACHMENT_SIZE;
    private String ATTACHMENT_TYPE;
    private String IMAGE_THUMBNAIL_PATH;
    private int TOTAL_COMMENTS;
    private int TOTAL_LIKES;
    private int TOTAL_VIEWS;
    private String CHAPTER_NAME;
    private String CHAPTER_LOGO;
    private boolean IS_LIKED;
    private boolean IS_BOOKMARKED;
    private String TAGS;
    private String ATTACHMENT_TITLE;
    private String LAST_UPDATED;
    private String ATTACHMENT_URL;
    private String CREATED_ON;
    private String STATUS;
    private String CHAPTER_CODE;
    private String CAPTION;
    private String LINK_URL;
    private boolean IS_PINNED;

}
