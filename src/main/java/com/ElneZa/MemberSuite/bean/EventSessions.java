package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;
import java.util.Date;

/**
 * One session of an event, as EventSessionDB reads it. STATUS is the user's schedule status of
 * the session ("A" scheduled, "D" removed, "" never added); Notes the user's note, as stored;
 * HEAD the list section the screen puts the session under.
 */
public class EventSessions {

    public String SESSION = "", TITLE = "", DESCRIPTION = "", LOCATION = "";
    /**
     * Null until set; only the text fields start as "".
     */
    public Date BEGIN_DATE_TIME, END_DATE_TIME;
    public String STATUS = "", Notes = "", HEAD = "";
    public String MAIN_SESSION_CODE = "", MAIN_TITLE = "", PARENT_TITLE = "";
    public boolean CONFIGURABLE, COMPLIMENTARY, HANDOUT_ICON;
    /**
     * All false unless set.
     */
    public boolean BADGE1, BADGE2, BADGE3, BADGE4, BADGE5, BADGE6, BADGE7, BADGE8, BADGE9, BADGE10;
    public boolean isLocalyCreated, isSubSessionAvailable;

    /**
     * Starts empty, and the setter turns null into a new empty list, so the getter never returns
     * null.
     */
    private ArrayList<EventSubSessions> eventSubSessions = new ArrayList<EventSubSessions>();

    public ArrayList<EventSubSessions> getEventSubSessions() {
        return eventSubSessions;
    }

    public void setEventSubSessions(ArrayList<EventSubSessions> eventSubSessions) {
        // A non-null list is stored itself, not copied, so later changes by the caller show here.
        this.eventSubSessions = eventSubSessions == null ? new ArrayList<EventSubSessions>() : eventSubSessions;
    }
}
