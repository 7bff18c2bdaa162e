package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FeedGroupInfo;

/**
 * The connect groups of the user, as the GetFeedPages reply brings them.
 */
public class FeedGroupParser extends ItemListParser<FeedGroupInfo> {

    public FeedGroupParser(String response) {
        // Each ITEM becomes one FeedGroupInfo through the setters named after its tags.
        super(response, FeedGroupInfo.class);
    }
}
