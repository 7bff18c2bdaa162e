/*
 * Holds one sub-session's code, title, status and times and a list of its own sub-sessions,
 * forming a tree; the list is never null, because the setter turns null into an empty list.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;
import java.util.Date;

/**
 * A sub-session in the timeline under its parent session, with its own sub-sessions.
 */
public class EventSubSessions {

    public String SESSION = "", TITLE = "", STATUS = "";
    public Date BEGIN_DATE_TIME, END_DATE_TIME;

    private ArrayList<EventSubSessions> eventSubSessions = new ArrayList<EventSubSessions>();

    public ArrayList<EventSubSessions> getEventSubSessions() {
        return eventSubSessions;
    }

    public void setEventSubSessions(ArrayList<EventSubSessions> eventSubSessions) {
        this.eventSubSessions = eventSubSessions == null ? new ArrayList<EventSubSessions>() : eventSubSessions;
    }
}
