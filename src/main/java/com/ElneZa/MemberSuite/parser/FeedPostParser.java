package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FeedInfo;

/**
 * A page of a connect feed as the GetFeedPosts reply brings it, newest first; ROW_NUM and
 * TOTAL_COUNT of the last post tell whether another page follows.
 */
public class FeedPostParser extends ItemListParser<FeedInfo> {

    public FeedPostParser(String response) {
        // Each ITEM becomes one FeedInfo, in the reply's order.
        super(response, FeedInfo.class);
    }
}
