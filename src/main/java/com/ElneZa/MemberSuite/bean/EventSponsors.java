package com.ElneZa.MemberSuite.bean;

/**
 * A sponsor of the current event, or, in a category list, one sponsorship category: CATEGORY is
 * its name and SORT_ORDER the order that identifies it.
 */
public class EventSponsors {

    public String EXB_ID = "";
    public String COMPANY = "";
    public String LOGO = "";
    public String CATEGORY = "";
    /**
     * Held as text, so a text sort puts "10" before "9".
     */
    public String SORT_ORDER = "";
}
