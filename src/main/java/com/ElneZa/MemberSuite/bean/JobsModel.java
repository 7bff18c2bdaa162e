/*
 * Holds one job row as plain properties, each read and written through a matching getter and
 * setter with no checks or conversion. Nothing is computed here: the values stay exactly as they
 * were set, so any meaning beyond the text, such as the bookmark flag, the paging numbers or the
 * date format, is applied by whoever fills or reads the object.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * One job of the job board, as the GetJobBoard reply brings it. IS_BOOKMARKED is "1" for a job the
 * user keeps among the favourites; ROW_NUM is the job's place in the whole list and TOTAL_COUNT
 * the size of that list, which paging compares.
 */
public class JobsModel {

    /**
     * An unset ROW_NUM is 0, since int fields start at 0.
     */
    public int getROW_NUM() {
        return ROW_NUM;
    }

    public void setROW_NUM(int ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    /**
     * An unset TOTAL_COUNT is 0 as well, so a caller that compares ROW_NUM with TOTAL_COUNT sees
     * two zeros when neither was filled.
     */
    public int getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(int TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    public String getJOB_ID() {
        return JOB_ID;
    }

    public void setJOB_ID(String JOB_ID) {
        this.JOB_ID = JOB_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getSUMMARY() {
        return SUMMARY;
    }

    public void setSUMMARY(String SUMMARY) {
        this.SUMMARY = SUMMARY;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    public String getLOGO() {
        return LOGO;
    }

    public void setLOGO(String LOGO) {
        this.LOGO = LOGO;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getSTATE_PROVINCE() {
        return STATE_PROVINCE;
    }

    public void setSTATE_PROVINCE(String STATE_PROVINCE) {
        this.STATE_PROVINCE = STATE_PROVINCE;
    }

    /**
     * In GMT, as yyyy-MM-dd'T'HH:mm:ss.
     */
    public String getPOSTED_DATE() {
        return POSTED_DATE;
    }

    public void setPOSTED_DATE(String POSTED_DATE) {
        this.POSTED_DATE = POSTED_DATE;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getIS_BOOKMARKED() {
        return IS_BOOKMARKED;
    }

    public void setIS_BOOKMARKED(String IS_BOOKMARKED) {
        this.IS_BOOKMARKED = IS_BOOKMARKED;
    }

    /**
     * Both numbers are ints, so a reply that never sets them leaves 0 rather than null.
     */
    private int ROW_NUM;
    private int TOTAL_COUNT;
    /**
     * None of the String fields has an initial value, so any that are never set stay null rather
     * than empty, and callers must allow for null.
     */
    private String JOB_ID;
    private String TITLE;
    private String SUMMARY;
    private String COMPANY;
    private String LOGO;
    private String LOCATION;
    private String CITY;
    private String STATE_PROVINCE;
    private String POSTED_DATE;
    private String URL;
    /**
     * Kept as the reply's text rather than a boolean, so a flag that is never set stays null
     * instead of false.
     */
    private String IS_BOOKMARKED;
}
