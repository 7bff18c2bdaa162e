package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.HLMessageInfo;

/**
 * A page of Higher Logic messages, as the ConnectMessages_INBOX_HL and ConnectMessages_SENT_HL
 * replies bring them.
 */
public class HLMessageParser extends ItemListParser<HLMessageInfo> {

    public HLMessageParser(String response) {
        super(response, HLMessageInfo.class);
    }
}
