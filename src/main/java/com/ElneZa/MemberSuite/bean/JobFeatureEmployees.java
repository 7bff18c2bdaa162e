package com.ElneZa.MemberSuite.bean;

/**
 * A featured employer of the job board, as the GetFeaturedEmployees reply brings it: its logo,
 * and the EMPLOYER_ID that selects its jobs.
 */
public class JobFeatureEmployees {

    public String getEMPLOYER_ID() {
        return EMPLOYER_ID;
    }

    public void setEMPLOYER_ID(String EMPLOYER_ID) {
        this.EMPLOYER_ID = EMPLOYER_ID;
    }

    public String getLOGO() {
        return LOGO;
    }

    public void setLOGO(String LOGO) {
        this.LOGO = LOGO;
    }

    /**
     * Both fields are null until set, unlike the beans here that start with empty text.
     */
    private String EMPLOYER_ID;
    private String LOGO;
}
