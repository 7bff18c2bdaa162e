/*
 * Holds a directory member's profile as plain strings plus three lists: education entries, work
 * history and demographics. All strings start as "" and all lists start empty, so a member built
 * from a reply that lacks a field still reads as empty rather than null. The getters and setters
 * only read and store values, with no checks or copying, so whatever a reader stores is exactly
 * what a screen later gets back.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A member of the Higher Logic member directory, as the GetMembers_DETAIL_HL reply brings
 * him: name, title and company, bio, picture, addresses, e-mail, up to four phones each with its
 * type (the label it is shown under), and the education, employment and demographic sections.
 */
public class HL_MemDirBean {

    /**
     * Every setter passes its value through unchanged, so a field becomes null only if null is
     * stored.
     */
    private String FULL_NAME = "";
    private String TITLE = "";
    private String COMPANY = "";
    private String PROFILE_DESCRIPTION = "";
    private String PICTURE = "";
    private String ADDRESS_1 = "";
    private String ADDRESS_2 = "";
    private String EMAIL = "";
    /**
     * Phones come in four fixed slots, each PHONEn_TYPE naming the label shown for PHONEn.
     */
    private String PHONE1 = "";
    private String PHONE1_TYPE = "";
    private String PHONE2 = "";
    private String PHONE2_TYPE = "";
    private String PHONE3 = "";
    private String PHONE3_TYPE = "";
    private String PHONE4 = "";
    private String PHONE4_TYPE = "";
    /**
     * Each list starts empty; its setter stores the caller's list itself, so later changes to that
     * list show here.
     */
    private List<HL_Education> EducationEntries = new ArrayList<HL_Education>();
    private List<HL_Work> WorkHistory = new ArrayList<HL_Work>();
    private List<HL_Demographic> Demographics = new ArrayList<HL_Demographic>();

    public String getFULL_NAME() {
        return FULL_NAME;
    }

    public void setFULL_NAME(String FULL_NAME) {
        this.FULL_NAME = FULL_NAME;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    public String getPROFILE_DESCRIPTION() {
        return PROFILE_DESCRIPTION;
    }

    public void setPROFILE_DESCRIPTION(String PROFILE_DESCRIPTION) {
        this.PROFILE_DESCRIPTION = PROFILE_DESCRIPTION;
    }

    public String getPICTURE() {
        return PICTURE;
    }

    public void setPICTURE(String PICTURE) {
        this.PICTURE = PICTURE;
    }

    public String getADDRESS_1() {
        return ADDRESS_1;
    }

    public void setADDRESS_1(String ADDRESS_1) {
        this.ADDRESS_1 = ADDRESS_1;
    }

    public String getADDRESS_2() {
        return ADDRESS_2;
    }

    public void setADDRESS_2(String ADDRESS_2) {
        this.ADDRESS_2 = ADDRESS_2;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getPHONE1() {
        return PHONE1;
    }

    public void setPHONE1(String PHONE1) {
        this.PHONE1 = PHONE1;
    }

    public String getPHONE1_TYPE() {
        return PHONE1_TYPE;
    }

    public void setPHONE1_TYPE(String PHONE1_TYPE) {
        this.PHONE1_TYPE = PHONE1_TYPE;
    }

    public String getPHONE2() {
        return PHONE2;
    }

    public void setPHONE2(String PHONE2) {
        this.PHONE2 = PHONE2;
    }

    public String getPHONE2_TYPE() {
        return PHONE2_TYPE;
    }

    public void setPHONE2_TYPE(String PHONE2_TYPE) {
        this.PHONE2_TYPE = PHONE2_TYPE;
    }

    public String getPHONE3() {
        return PHONE3;
    }

    public void setPHONE3(String PHONE3) {
        this.PHONE3 = PHONE3;
    }

    public String getPHONE3_TYPE() {
        return PHONE3_TYPE;
    }

    public void setPHONE3_TYPE(String PHONE3_TYPE) {
        this.PHONE3_TYPE = PHONE3_TYPE;
    }

    public String getPHONE4() {
        return PHONE4;
    }

    public void setPHONE4(String PHONE4) {
        this.PHONE4 = PHONE4;
    }

    public String getPHONE4_TYPE() {
        return PHONE4_TYPE;
    }

    public void setPHONE4_TYPE(String PHONE4_TYPE) {
        this.PHONE4_TYPE = PHONE4_TYPE;
    }

    /**
     * Returns the stored list, not a copy; adding to it changes this member's entries.
     */
    public List<HL_Education> getEducationEntries() {
        return EducationEntries;
    }

    /**
     * Null is stored as given, after which the getter returns null instead of an empty list.
     */
    public void setEducationEntries(List<HL_Education> EducationEntries) {
        this.EducationEntries = EducationEntries;
    }

    public List<HL_Work> getWorkHistory() {
        return WorkHistory;
    }

    /**
     * Same as the education setter: the reference is kept, and null is kept too.
     */
    public void setWorkHistory(List<HL_Work> WorkHistory) {
        this.WorkHistory = WorkHistory;
    }

    public List<HL_Demographic> getDemographics() {
        return Demographics;
    }

    /**
     * Same rule: the list given becomes the member's own, and null is not replaced.
     */
    public void setDemographics(List<HL_Demographic> Demographics) {
        this.Demographics = Demographics;
    }
}
