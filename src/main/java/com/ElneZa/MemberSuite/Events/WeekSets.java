package com.ElneZa.MemberSuite.Events;

import java.util.Date;

/**
 * One block of the room grid of RoomAppointments: in the column of room index, from topMargin
 * down buttonHight pixels. A free block (isFree) can be booked from Start to End; a block outside
 * the room's hours is not enabled.
 */
public class WeekSets {

    public Date Start;
    public Date End;
    public int index;
    public int topMargin;
    public int buttonHight;
    public boolean isFree;
    /**
     * Blocks start enabled; a block outside the room's hours is set false.
     */
    public boolean isEnabled = true;
}
