/*
 * Supplies the fragments for a tabbed pager. It picks each tab's fragment from the position and
 * three settings fixed at construction: FromEvent, isHigherLogic, and whether FEED_PAGE_ID holds a
 * value other than "0". getItem clears setHeader on every fragment it creates and records it in
 * mPageReferenceMap under its position. destroyItem drops that entry again, so getFragment returns
 * null for a position that was never built or has since been destroyed. The titles and the tab
 * count come straight from the constructor, so Titles needs at least NumbOfTabs entries.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.Connect.GroupListFragment;
import com.ElneZa.MemberSuite.Connect.HLConnectOptions;
import com.ElneZa.MemberSuite.Connect.HLRequestListFragment;
import com.ElneZa.MemberSuite.Connect.MessageListFragment;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.HashMap;

public class ConnectViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Tab labels indexed by position; getPageTitle reads them directly with no bounds check.
     */
    CharSequence Titles[];
    int NumbOfTabs;
    protected boolean FromEvent = false;
    /**
     * Position-to-fragment lookup, filled in getItem and emptied per position in destroyItem;
     * subclasses write to it too.
     */
    protected HashMap<Integer, Fragment> mPageReferenceMap;
    protected boolean isHigherLogic = false;
    /**
     * Feed page id; a blank value or "0", compared case-insensitively, means there is no feed tab.
     */
    protected String FEED_PAGE_ID;

    public ConnectViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, boolean fromEvent, boolean isHigherLogic, String FEED_ID) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.FromEvent = fromEvent;
        this.isHigherLogic = isHigherLogic;
        this.FEED_PAGE_ID = FEED_ID;
        mPageReferenceMap = new HashMap<Integer, Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        // Layout by case, with F meaning a feed id is present. Position 0 is the feed list (event
        // with F), the connect list (event without F) or the group list (not from an event).
        // Position 1 is the connect list unless it is an event without F, which gets the message
        // list. Example: FromEvent true, FEED_PAGE_ID "0", isHigherLogic false gives connect,
        // message, request.
        if (position == 0) {
            MainFragment connectHeader;
            if (FromEvent) {
                // With an event feed, the feed list takes tab 0 and pushes the connect list to tab
                // 1.
                if (CommonFunctions.HasValue(FEED_PAGE_ID) && !FEED_PAGE_ID.equalsIgnoreCase("0"))
                {
                    connectHeader = new FeedListFragment().newInstance(true);
                    connectHeader.setHeader = false;
                    mPageReferenceMap.put(position, connectHeader);
                } else {
                    connectHeader = new ConnectListFragment().newInstance(FromEvent);
                    connectHeader.setHeader = false;
                    mPageReferenceMap.put(position, connectHeader);
                }
            } else {
                connectHeader = new GroupListFragment();
                connectHeader.setHeader = false;
                mPageReferenceMap.put(position, connectHeader);
            }
            return connectHeader;
        } else if (position == 1) {
            MainFragment connectHeader;
            // Mirror of the position 0 test: the connect list moves here whenever tab 0 holds the
            // group list or the feed list.
            if (!FromEvent || (CommonFunctions.HasValue(FEED_PAGE_ID)
                    && !FEED_PAGE_ID.equalsIgnoreCase("0"))) {
                connectHeader = new ConnectListFragment().newInstance(FromEvent);
                connectHeader.setHeader = false;
                mPageReferenceMap.put(position, connectHeader);
            } else {
                connectHeader = new MessageListFragment().newInstance(FromEvent);
                connectHeader.setHeader = false;
                mPageReferenceMap.put(position, connectHeader);
            }
            return connectHeader;
        } else if (position == 2) {

            // isHigherLogic overrides the event and feed rules for this tab.
            if (isHigherLogic) {
                HLConnectOptions connectHeader;
                connectHeader = new HLConnectOptions();
                connectHeader.setHeader = false;
                mPageReferenceMap.put(position, connectHeader);
                return connectHeader;
            } else {
                MainFragment connectHeader;
                // Event without a feed id: the message list already sits at tab 1, so the request
                // list moves up to tab 2.
                if (FromEvent && !(CommonFunctions.HasValue(FEED_PAGE_ID)
                        && !FEED_PAGE_ID.equalsIgnoreCase("0"))) {
                    connectHeader = new RequestListFragment().newInstance(FromEvent);
                    connectHeader.setHeader = false;
                    mPageReferenceMap.put(position, connectHeader);
                } else {
                    connectHeader = new MessageListFragment().newInstance(FromEvent);
                    connectHeader.setHeader = false;
                    mPageReferenceMap.put(position, connectHeader);
                }
                return connectHeader;
            }
        } else {
            if (isHigherLogic) {
                HLRequestListFragment connectHeader;
                connectHeader = new HLRequestListFragment();
                connectHeader.setHeader = false;
                mPageReferenceMap.put(position, connectHeader);
                return connectHeader;
            } else {
                RequestListFragment connectHeader;
                connectHeader = new RequestListFragment().newInstance(FromEvent);
                connectHeader.setHeader = false;
                mPageReferenceMap.put(position, connectHeader);
                return connectHeader;
            }
        }
    }


    /**
     * Throws ArrayIndexOutOfBoundsException if position is not below Titles.length.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return Titles[position];
    }


    @Override
    public int getCount() {
        // The constructor's tab count is returned as given; getItem builds a fragment for any
        // position, so this value alone limits the pages.
        return NumbOfTabs;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Lets the base adapter remove the fragment first, then forgets it so getFragment no
        // longer hands out a destroyed page.
        super.destroyItem(container, position, object);

        mPageReferenceMap.remove(position);
    }

    /**
     * Returns null for positions not currently recorded, so callers must check the result.
     */
    public Fragment getFragment(int position) {
        return mPageReferenceMap.get(position);
    }
}
