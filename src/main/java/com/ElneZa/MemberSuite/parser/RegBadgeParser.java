package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.RegBadgeBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * The member's badge for an event, as the SaveUserBadge reply brings it: one ITEM with ID,
 * FIRST_NAME, LAST_NAME, COMPANY, CITY and STATE_PROVINCE (the tags the badge is saved with).
 */
public class RegBadgeParser {

    private final String Response;

    public RegBadgeParser(String Response) {
        // A null reply reads as empty, so every field then comes back as the result of an empty
        // reply.
        this.Response = Response == null ? "" : Response;
    }

    /**
     * The badge; its ID is "" when the reply holds none.
     */
    public RegBadgeBean GetInfo() {
        RegBadgeBean bean = new RegBadgeBean();
        bean.setID(CommonFunctions.GetFieldFromXML(Response, "ID"));
        bean.setFIRST_NAME(CommonFunctions.GetFieldFromXML(Response, "FIRST_NAME"));
        bean.setLAST_NAME(CommonFunctions.GetFieldFromXML(Response, "LAST_NAME"));
        bean.setCOMPANY(CommonFunctions.GetFieldFromXML(Response, "COMPANY"));
        bean.setCITY(CommonFunctions.GetFieldFromXML(Response, "CITY"));
        // The bean's STATE is filled from the STATE_PROVINCE tag.
        bean.setSTATE(CommonFunctions.GetFieldFromXML(Response, "STATE_PROVINCE"));
        return bean;
    }
}
