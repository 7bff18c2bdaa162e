package com.ElneZa.MemberSuite.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Home.DashboardT3;
import com.ElneZa.MemberSuite.Home.DashboardT3PageFragment;
import com.ElneZa.MemberSuite.bean.DashboardT3Bean;

import java.util.ArrayList;

/**
 * Pages of the T3 dashboard: page i is a DashboardT3PageFragment with the buttons
 * i * DashboardT3.PAGE_SIZE up to the next page.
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
        int from = position * DashboardT3.PAGE_SIZE;
        int to = Math.min(from + DashboardT3.PAGE_SIZE, dashboardT3Beans.size());
        return new DashboardT3PageFragment().newInstance(new ArrayList<>(dashboardT3Beans.subList(from, to)));
    }

    @Override
    public int getCount() {
        return totalPage;
    }
}
