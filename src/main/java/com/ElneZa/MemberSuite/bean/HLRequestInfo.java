package com.ElneZa.MemberSuite.bean;

/**
 * A pending Higher Logic contact request: FRIEND_REQUEST_RECORD_KEY identifies it when it is
 * accepted or ignored; FULL_NAME and PICTURE are the other member's. Sender is not in the reply: the
 * list marks the requests the user sent.
 */
public class HLRequestInfo {

    public String getFRIEND_REQUEST_RECORD_KEY() {
        return FRIEND_REQUEST_RECORD_KEY;
    }

    public void setFRIEND_REQUEST_RECORD_KEY(String FRIEND_REQUEST_RECORD_KEY) {
        this.FRIEND_REQUEST_RECORD_KEY = FRIEND_REQUEST_RECORD_KEY;
    }

    public String getFULL_NAME() {
        return FULL_NAME;
    }

    public void setFULL_NAME(String FULL_NAME) {
        this.FULL_NAME = FULL_NAME;
    }

    /**
     * PICTURE and FULL_NAME are the other member's whichever side sent the request.
     */
    public String getPICTURE() {
        return PICTURE;
    }

    public void setPICTURE(String PICTURE) {
        this.PICTURE = PICTURE;
    }

    public boolean isSender() {
        return sender;
    }

    public void setSender(boolean sender) {
        this.sender = sender;
    }

    private String FRIEND_REQUEST_RECORD_KEY;
    private String FULL_NAME;
    private String PICTURE;
    /**
     * Not part of the reply: false unless the list marks the request as one the user sent.
     */
    private boolean sender;
}
