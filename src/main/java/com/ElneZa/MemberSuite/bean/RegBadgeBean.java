package com.ElneZa.MemberSuite.bean;

/**
 * The badge a member has for an event (SaveUserBadge): the names, company and place printed on
 * it. ID is the member's; a badge without one was not found.
 */
public class RegBadgeBean {

    /**
     * ID starts empty, and an empty ID is how a badge that was not found shows. Test it for empty
     * text, not for null.
     */
    private String ID = "";
    /**
     * The printed fields start empty, so a missing value prints nothing.
     */
    private String FIRST_NAME = "";
    private String LAST_NAME = "";
    private String COMPANY = "";
    private String CITY = "";
    private String STATE = "";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getFIRST_NAME() {
        return FIRST_NAME;
    }

    public void setFIRST_NAME(String FIRST_NAME) {
        this.FIRST_NAME = FIRST_NAME;
    }

    public String getLAST_NAME() {
        return LAST_NAME;
    }

    public void setLAST_NAME(String LAST_NAME) {
        this.LAST_NAME = LAST_NAME;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }
}
