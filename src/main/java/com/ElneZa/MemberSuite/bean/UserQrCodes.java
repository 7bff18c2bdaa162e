package com.ElneZa.MemberSuite.bean;

/**
 * A QR code scan kept on the device until the service has it: who scanned (SCANNER_ID), in which
 * module and event (Module, ITEM_CODE), when (GMT_DATE), and the comment (UD_FIELD1).
 */
public class UserQrCodes {

    /**
     * All fields start empty, so a scan without a comment or SUB_CODE stores empty text.
     */
    public String Module = "";
    public String QR_TEXT = "";
    public String GMT_DATE = "";
    public String SCANNER_ID = "";
    public String ITEM_CODE = "";
    public String SUB_CODE = "";
    public String UD_FIELD1 = "";
}
