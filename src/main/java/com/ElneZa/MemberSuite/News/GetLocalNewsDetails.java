package com.ElneZa.MemberSuite.News;

import android.os.Bundle;

import com.ElneZa.MemberSuite.Home.DashboardT1_New;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * The local news: the news feed of the signed-in member's chapter (the feed's chapter mode);
 * without a member or a chapter, the whole feed.
 */
public class GetLocalNewsDetails extends DashboardT1_New {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This applies only when no arguments were given, so a feed opened for a given chapter
        // keeps it. The chapter is passed through newInstance before super.onCreate runs.
        if (getArguments() == null && CommonFunctions.HasValue(GetUserID())) {
            UserInfoParser userInfoParser = new UserInfoParser(getContext());
            UserInfo userInfo = userInfoParser.getUserFromID(GetUserID());
            userInfoParser.close();
            if (userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER))
                newInstance(userInfo.CHAPTER, userInfo.CHAPTER);
        }
        super.onCreate(savedInstanceState);
    }
}
