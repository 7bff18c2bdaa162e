package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * One item of an event's "More" list (GetEventMore), and of the organisation's More list. Type
 * says what the item opens (INFO, REGISTER, BADGE, SPONSORS, FLOORMAP...); URL or Contents is
 * what a web item shows. Serializable because the dashboard pages get the list as an argument.
 */
public class EventMoreDetail implements Serializable {

    /**
     * Kept fixed so that a list serialized into arguments reads back after this class changes
     * compatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every text field starts as "", so toString returns "" rather than null for an item without a
     * title.
     */
    public String ID = "";
    public String Title = "";
    public String Type = "";
    public String URL = "";
    public String Contents = "";
    /**
     * 0 when the reply gives no order.
     */
    public int SortOrder;
    /**
     * A drawable a screen sets to replace the item's icon (a registered or completed item); 0
     * when none is set.
     */
    public int ImageResource;

    /**
     * The text a list shows for the item.
     */
    @Override
    public String toString() {
        return Title;
    }
}
