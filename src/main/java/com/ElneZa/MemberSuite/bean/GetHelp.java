package com.ElneZa.MemberSuite.bean;

/**
 * One entry of the organisation's help list (GetHelp): its name, and the page it shows, a web
 * address (HELP_URL) or the text itself (HELP_CONTENT).
 */
public class GetHelp {

    public String HELP_ID = "";
    /**
     * Starts as "", so toString never gives null unless it is set to null.
     */
    public String HELP_NAME = "";
    public String HELP_URL = "";
    /**
     * A page is shown from either HELP_URL or this text; both start as "".
     */
    public String HELP_CONTENT = "";

    /**
     * The text a list shows for the item.
     */
    @Override
    public String toString() {
        return HELP_NAME;
    }
}
