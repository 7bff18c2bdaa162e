package com.ElneZa.MemberSuite.bean;

/**
 * An exhibitor (or a sponsor shown as one) of the current event, with the user's own flags:
 * SELECTED and VISITED are 1 or 0, Notes the user's note, base64 encoded when isEncrypted.
 */
public class ExhibitorsList {

    public String EXB_ID = "";
    public String COMPANY = "";
    public String FULLADDRESS_1 = "";
    public String FULLADDRESS_2 = "";
    public String EMAIL = "";
    public String FAX = "";
    public String WORK_PHONE = "";
    public String WEBSITE = "";
    public String LOGO = "";
    public String DESCRIPTION = "";
    public String BOOTH_NUMBER = "";
    public String FLOORPLAN_NUMBER = "";
    public String CATEGORY = "";
    public String SOURCE = "";
    public String FACEBOOK = "";
    public String TWITTER = "";
    public String LINKEDIN = "";
    public String CONTACT_PERSON = "";
    public String CONTACT_EMAIL = "";
    /**
     * 0 unless set.
     */
    public int Status;
    /**
     * Both 0 until set, so a new exhibitor is neither selected nor visited.
     */
    public int SELECTED;
    public int VISITED;
    /**
     * When isEncrypted is true, this holds the base64 form, so it needs decoding before it is
     * shown.
     */
    public String Notes = "";
    public boolean isEncrypted;
}
