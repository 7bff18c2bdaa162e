package com.ElneZa.MemberSuite.bean;

/**
 * One speaker of an event, as SpeakersDB reads it. BIOGRAPHY may hold HTML.
 */
public class EventSpeakers {

    /**
     * All fields start as "", so they can be joined or shown without null checks unless set to
     * null.
     */
    public String ID = "", FIRST_NAME = "", LAST_NAME = "", FULL_NAME = "";
    public String TITLE = "", COMPANY = "", EMAIL = "", WORK_PHONE = "", URL = "";
    public String FULLADDRESS_1 = "", FULLADDRESS_2 = "", CITY = "", STATE_PROVINCE = "";
    public String BIOGRAPHY = "", SPEAKER_IMAGE = "";
}
