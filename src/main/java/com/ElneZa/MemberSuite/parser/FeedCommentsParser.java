package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FeedCommentInfo;

/**
 * A post's thread as the GetFeedPostComments (connect feed) and GetNewsFeedPostDetails (news)
 * replies bring it: the POST row itself (its caption and counts), then its comments (COMMENT),
 * their replies (REPLY) and, for news, its attachments (ATTACHMENT), in the order received.
 */
public class FeedCommentsParser extends ItemListParser<FeedCommentInfo> {

    public FeedCommentsParser(String response) {
        // Every row kind, POST, COMMENT, REPLY or ATTACHMENT, becomes the same FeedCommentInfo
        // bean, kept in the order received.
        super(response, FeedCommentInfo.class);
    }
}
