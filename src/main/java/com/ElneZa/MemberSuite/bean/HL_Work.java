package com.ElneZa.MemberSuite.bean;

/**
 * One job of the employment section of a Higher Logic member profile: the title held, the
 * organisation, and the dates (yyyy-MM-dd'T'HH:mm:ss) from and to; a present job has no end.
 */
public class HL_Work {

    private String Title = "";
    private String OrganizationName = "";
    /**
     * Dates are kept as the reply's text, not parsed. Both start empty, so a missing date reads as
     * empty text.
     */
    private String FromDate = "";
    private String ToDate = "";
    /**
     * False unless set. When true, ToDate is not the job's end and may stay empty.
     */
    private boolean isPresent;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getOrganizationName() {
        return OrganizationName;
    }

    public void setOrganizationName(String OrganizationName) {
        this.OrganizationName = OrganizationName;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String FromDate) {
        this.FromDate = FromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String ToDate) {
        this.ToDate = ToDate;
    }

    public boolean isPresent() {
        return isPresent;
    }

    public void setPresent(boolean isPresent) {
        this.isPresent = isPresent;
    }
}
