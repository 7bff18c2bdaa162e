package com.ElneZa.MemberSuite.bean;

import java.util.Date;

/**
 * A meeting room of the current event on one day: its availability (AVAIL_START to AVAIL_END)
 * and, for a row of a booked slot, the appointment (APPOINT_START to APPOINT_END, null when the
 * row has none). FLOORMAP_NUMBER is the floor map the room is on.
 */
public class Rooms {

    public String ROOM_NUMBER = "";
    public String ROOM_LOCATION = "";
    public String FLOORMAP_NUMBER = "";
    /**
     * No defaults: all four dates are null until set.
     */
    public Date AVAIL_START;
    public Date AVAIL_END;
    /**
     * Null when the row has no appointment, so check both ends before comparing.
     */
    public Date APPOINT_START;
    public Date APPOINT_END;
}
