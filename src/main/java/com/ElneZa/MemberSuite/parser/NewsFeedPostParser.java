package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.NewsFeedInfo;

/**
 * News posts as the GetNewsFeedPosts reply brings them, read from the reply when the screens do not
 * store it (a search, a tag, a chapter, the bookmarks, or one post fetched again by POST_ID).
 */
public class NewsFeedPostParser extends ItemListParser<NewsFeedInfo> {

    public NewsFeedPostParser(String response) {
        super(response, NewsFeedInfo.class);
    }
}
