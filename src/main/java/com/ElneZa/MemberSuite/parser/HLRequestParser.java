package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.HLRequestInfo;

/**
 * Pending Higher Logic contact requests, as the ConnectRequest_RECEIVED_HL and
 * ConnectRequest_SENT_HL replies bring them.
 */
public class HLRequestParser extends ItemListParser<HLRequestInfo> {

    public HLRequestParser(String response) {
        super(response, HLRequestInfo.class);
    }
}
