package com.ElneZa.MemberSuite.bean;

/**
 * A connect group (a feed page) the user belongs to, as the GetFeedPages reply brings it: its page
 * (FEED_PAGE_ID), its Higher Logic community (COMMUNITY_KEY), its TITLE and DESCRIPTION and how many
 * members it has (MEMBER_COUNT). It is also the type of GroupMemberListFragment's group list.
 */
public class FeedGroupInfo {

    /**
     * The fields are declared at the end of the class; the text fields are null until set.
     */
    public String getFEED_PAGE_ID() {
        return FEED_PAGE_ID;
    }

    public void setFEED_PAGE_ID(String FEED_PAGE_ID) {
        this.FEED_PAGE_ID = FEED_PAGE_ID;
    }

    /**
     * Identifies the group in Higher Logic, whereas FEED_PAGE_ID identifies it in the feed.
     */
    public String getCOMMUNITY_KEY() {
        return COMMUNITY_KEY;
    }

    public void setCOMMUNITY_KEY(String COMMUNITY_KEY) {
        this.COMMUNITY_KEY = COMMUNITY_KEY;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public int getMEMBER_COUNT() {
        return MEMBER_COUNT;
    }

    public void setMEMBER_COUNT(int MEMBER_COUNT) {
        this.MEMBER_COUNT = MEMBER_COUNT;
    }

    private String FEED_PAGE_ID;
    private String COMMUNITY_KEY;
    private String TITLE;
    private String DESCRIPTION;
    /**
     * 0 until set, so a reply without a count shows a group with no members.
     */
    private int MEMBER_COUNT;
}
