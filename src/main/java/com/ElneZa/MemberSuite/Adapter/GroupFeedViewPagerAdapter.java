/*
 * Supplies the pages of a group screen. Position 0 is a feed list for PAGE_ID. Position 1 is a
 * member list, built from COMMUNITY_KEY when isHigherLogic is set and from PAGE_ID otherwise. Each
 * fragment created in getItem is recorded in mPageReferenceMap until destroyItem drops it, so
 * getFragment only returns pages created by getItem and not yet destroyed.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Connect.GroupMemberListFragment;
import com.ElneZa.MemberSuite.Connect.HLGroupMemberListFragment;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.HashMap;

public class GroupFeedViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Indexed by position in getPageTitle, so it needs at least NumbOfTabs entries.
     */
    CharSequence Titles[];
    int NumbOfTabs;
    private boolean FromEvent = false;
    private String PAGE_ID, TITLE, COMMUNITY_KEY;
    private boolean isHigherLogic = false;
    /**
     * Maps a position to its live fragment; filled in getItem and cleared in destroyItem.
     */
    private HashMap<Integer, Fragment> mPageReferenceMap;


    public GroupFeedViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, boolean fromEvent, String PAGE_ID, String TITLE, boolean isHigherLogic, String COMMUNITY_KEY) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.FromEvent = fromEvent;
        this.PAGE_ID = PAGE_ID;
        this.TITLE = TITLE;
        this.isHigherLogic = isHigherLogic;
        this.COMMUNITY_KEY = COMMUNITY_KEY;
        mPageReferenceMap = new HashMap<>();
    }

    /**
     * Both fragments get setHeader set to false before they are returned. Any position other than
     * 0 or 1 returns null.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            FeedListFragment feedListFragment = new FeedListFragment().newInstance(PAGE_ID, FromEvent, TITLE);
            ((MainFragment) feedListFragment).setHeader = false;
            mPageReferenceMap.put(position, feedListFragment);
            return feedListFragment;
        } else if (position == 1) {

            BaseConnectDetailFragment membersListFragment = null;
            if (isHigherLogic) {
                membersListFragment = new HLGroupMemberListFragment().newInstance(COMMUNITY_KEY);
            } else {
                membersListFragment = new GroupMemberListFragment().newInstance(PAGE_ID);
            }
            ((MainFragment) membersListFragment).setHeader = false;
            mPageReferenceMap.put(position, membersListFragment);
            return membersListFragment;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }


    /**
     * Helper for getting a reference to the Fragment that is on the position. The position number must be under the fragment count.
     */
    public Fragment getFragment(int position) {

        return mPageReferenceMap.get(position);

    }

    /**
     * Removes the map entry after the superclass destroys the page, so getFragment then returns
     * null for that position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }
}
