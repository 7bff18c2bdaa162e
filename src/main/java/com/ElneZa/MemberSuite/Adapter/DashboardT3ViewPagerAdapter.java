/*
 * Feeds a ViewPager with one DashboardT3PageFragment per page, created on demand from the page
 * index and the shared list of dashboard buttons.
 */
package com.ElneZa.MemberSuite.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Home.DashboardT3PageFragment;
import com.ElneZa.MemberSuite.bean.DashboardT3Bean;

import java.util.ArrayList;

/**
 * Pages of the T3 dashboard: page i is the DashboardT3PageFragment of page i of the buttons.
 */
public class DashboardT3ViewPagerAdapter extends FragmentStatePagerAdapter {
    private int totalPage;
    private ArrayList<DashboardT3Bean> dashboardT3Beans;

    public DashboardT3ViewPagerAdapter(FragmentManager fm, int totalPage, ArrayList<DashboardT3Bean> dashboardT3Beans) {
        super(fm);
        this.totalPage = totalPage;
        this.dashboardT3Beans = dashboardT3Beans;
    }

    @Override
    public Fragment getItem(int position) {
        // Every page receives the whole list together with its own index, rather than a slice of
        // it.
        return DashboardT3PageFragment.newInstance(position, dashboardT3Beans);
    }

    @Override
    public int getCount() {
        // The page count is taken as the caller gave it, not worked out from the list size.
        return totalPage;
    }
}
