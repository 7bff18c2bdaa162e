package com.ElneZa.MemberSuite.bean;

/**
 * One Higher Logic message of the inbox or the sent items. MESSAGE_KEY identifies it (a reply names
 * it); ROW_NUM is its place in the whole list and TOTAL_COUNT the size of that list, which paging
 * compares.
 */
public class HLMessageInfo {

    public String getMESSAGE_KEY() {
        return MESSAGE_KEY;
    }

    public void setMESSAGE_KEY(String MESSAGE_KEY) {
        this.MESSAGE_KEY = MESSAGE_KEY;
    }

    public String getROW_NUM() {
        return ROW_NUM;
    }

    public void setROW_NUM(String ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    public String getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(String TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    private String MESSAGE_KEY;
    private String ROW_NUM;
    private String TOTAL_COUNT;
}
