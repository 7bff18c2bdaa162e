package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.DashboardPageFragment;
import com.ElneZa.MemberSuite.Events.EventDashboardFragment;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

/**
 * Pages of an event dashboard: page i is a DashboardPageFragment with the items i * PAGE_SIZE up
 * to the next page. EventDashboardFragment passes its page types (listType) and DashboardEventFragment
 * none; each page size is the one of the fragment that made the pages.
 */
public class DashboardViewPagerAdapter extends FragmentStatePagerAdapter {
    private int totalPages;
    private int pageSize;
    private List<EventMoreDetail> eventMoreList;
    /**
     * Live pages by position, so callers can reach the page shown; dropped when a page is destroyed.
     */
    private HashMap<Integer, Fragment> mPageReferenceMap;

    public DashboardViewPagerAdapter(FragmentManager fm, int totalPages, ArrayList<String> listType, List<EventMoreDetail> eventMoreList) {
        super(fm);
        this.totalPages = totalPages;
        // Only whether listType is null matters here; its contents are not read.
        this.pageSize = listType != null ? EventDashboardFragment.PAGE_SIZE : DashboardEventFragment.PAGE_SIZE;
        this.eventMoreList = eventMoreList;
        mPageReferenceMap = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        // Each page covers a slice of the list. With a page size of 6 and 14 items, page 2 gets
        // from 12 to min(18, 14) = 14, so only the last two items. totalPages must not reach past
        // the list: a page whose start is beyond the end makes subList throw.
        int from = position * pageSize;
        int to = Math.min(from + pageSize, eventMoreList.size());
        // subList is a view over eventMoreList. The copy keeps the page's items apart from later
        // changes to that list.
        DashboardPageFragment pageFragment = new DashboardPageFragment().newInstance(new ArrayList<>(eventMoreList.subList(from, to)));
        // A later getItem for the same position replaces this entry.
        mPageReferenceMap.put(position, pageFragment);
        return pageFragment;
    }

    @Override
    public int getCount() {
        return totalPages;
    }

    /**
     * The page at the position; null for a page not created yet or already destroyed.
     */
    public Fragment getFragment(int position) {
        return mPageReferenceMap.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Dropped after the fragment is destroyed, so getFragment returns null for this position
        // until it is made again.
        mPageReferenceMap.remove(position);
    }
}
