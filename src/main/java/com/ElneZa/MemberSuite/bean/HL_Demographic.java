package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One demographic of a Higher Logic member profile: its type (such as "Principal Area" or
 * "Research") and the member's values for it.
 */
public class HL_Demographic {

    /**
     * Both start non-null, so a demographic without values reads as empty; setValues can still
     * store null.
     */
    private String DemographicType = "";
    private List<String> Values = new ArrayList<String>();

    public String getDemographicType() {
        return DemographicType;
    }

    public void setDemographicType(String DemographicType) {
        this.DemographicType = DemographicType;
    }

    public List<String> getValues() {
        return Values;
    }

    public void setValues(List<String> Values) {
        this.Values = Values;
    }
}
