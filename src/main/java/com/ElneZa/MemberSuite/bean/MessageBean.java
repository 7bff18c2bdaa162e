package com.ElneZa.MemberSuite.bean;

/**
 * One connect message: who sent it to whom, its text (Base64 when IS_ENCRYPTED), its type (TEXT,
 * or CONNECTED for the note written when two members connect), its status ("P" not read yet, "R"
 * read) and when it was sent (GMT, yyyy-MM-dd'T'HH:mm:ss). userInfo is the other member of the
 * conversation.
 */
public class MessageBean {

    /**
     * All fields are null until set, and IS_ENCRYPTED is false.
     */
    private String SENDERID;
    private String MESSAGE;
    private String MESSAGE_TYPE;
    /**
     * When true, MESSAGE must be decoded from Base64 before it is shown; when false, it is shown
     * as it is.
     */
    private boolean IS_ENCRYPTED;
    /**
     * Compare as text: "P" or "R".
     */
    private String STATUS;
    private String SENT_DATE;
    /**
     * userInfo is the other member, whichever of the two sent the message. SENDERID tells who
     * wrote it.
     */
    private UserInfo userInfo;

    public String getSENDERID() {
        return SENDERID;
    }

    public void setSENDERID(String SENDERID) {
        this.SENDERID = SENDERID;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getMESSAGE_TYPE() {
        return MESSAGE_TYPE;
    }

    public void setMESSAGE_TYPE(String MESSAGE_TYPE) {
        this.MESSAGE_TYPE = MESSAGE_TYPE;
    }

    public boolean isIS_ENCRYPTED() {
        return IS_ENCRYPTED;
    }

    public void setIS_ENCRYPTED(boolean IS_ENCRYPTED) {
        this.IS_ENCRYPTED = IS_ENCRYPTED;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getSENT_DATE() {
        return SENT_DATE;
    }

    public void setSENT_DATE(String SENT_DATE) {
        this.SENT_DATE = SENT_DATE;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
