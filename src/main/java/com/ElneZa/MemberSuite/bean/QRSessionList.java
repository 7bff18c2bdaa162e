package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * A session chosen for check-in by QR code, handed to the scanner as the "sessionList" extra:
 * SUB_CODE is the session, QR_CODE the code sent with each scan; a scan for a session that is not
 * COMPLIMENTARY is first checked against the attendee's schedule.
 */
public class QRSessionList implements Serializable {

    /**
     * Serializable so the session can travel as an extra. The fixed UID keeps a serialized copy
     * readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;
    public String SUB_CODE = "";
    public String QR_CODE = "";
    public boolean COMPLIMENTARY;
}
