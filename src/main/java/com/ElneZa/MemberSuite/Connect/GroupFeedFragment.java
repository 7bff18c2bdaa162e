/*
 * Builds the detail screen for one group. newInstance puts the page id, title, community key and
 * licence flag into the arguments bundle, and onCreateView reads them back from there. It hands
 * them to a two-page adapter and then binds the tab strip to the pager that holds it. newInstance
 * must run before the fragment is shown, because onCreateView takes these values only from the
 * arguments.
 */
package com.ElneZa.MemberSuite.Connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.GroupFeedViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SlidingTabControl.SlidingTabLayout;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * One connect group, opened from GroupListFragment: its feed and its members in two tabs, under a
 * SlidingTabLayout, as GroupFeedViewPagerAdapter builds them. A Higher Logic organisation lists
 * the members of the group's community (COMMUNITY_KEY), any other the members of its page
 * (PAGE_ID).
 */
public class GroupFeedFragment extends BaseEventDetailFragment {
    private ViewPager view_pager;
    private SlidingTabLayout tabs;
    /**
     * Filled from the arguments in onCreateView; they stay null if newInstance was never called on
     * this instance.
     */
    private String PAGE_ID, TITLE, COMMUNITY_KEY;
    private boolean isHigherLogic;

    /**
     * Sets the arguments on this instance and returns it.
     */
    public GroupFeedFragment newInstance(String PAGE_ID, String TITLE, String COMMUNITY_KEY, boolean isHigherLogic) {
        // These keys must match the ones onCreateView reads back: "PAGE_ID", "TITLE",
        // "COMMUNITY_KEY" and "IS_HIGHER_LOGIC".
        Bundle args = new Bundle();
        args.putString("PAGE_ID", PAGE_ID);
        args.putString("TITLE", TITLE);
        args.putString("COMMUNITY_KEY", COMMUNITY_KEY);
        args.putBoolean("IS_HIGHER_LOGIC", isHigherLogic);
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so both values are already in place when the base class's
        // onCreate runs.
        is5050View = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null root drops the layout's own root params, so the next line sets
        // match-parent params on it by hand.
        View view = inflater.inflate(R.layout.event_feed_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        if (getArguments() != null) {
            PAGE_ID = getArguments().getString("PAGE_ID");
            TITLE = getArguments().getString("TITLE");
            COMMUNITY_KEY = getArguments().getString("COMMUNITY_KEY");
            isHigherLogic = getArguments().getBoolean("IS_HIGHER_LOGIC");
        }
        // For a selected menu "Connect" and title "Board", the tracked name is "Connect Group -
        // Board".
        Header = TITLE;
        trackView(AppSharedPref.getSelectedMenu() + " Group - " + TITLE);

        // The adapter gets titles.length (2 here) as its page count, so adding a title here also
        // adds a page.
        CharSequence[] titles = new CharSequence[]{getMessage(getContext(), "APP_Feeds"), getMessage(getContext(), "APP_Members")};
        // The feed pages belong to the home activity's fragment manager, as the connect tabs do.
        GroupFeedViewPagerAdapter adapter = new GroupFeedViewPagerAdapter(getContext().getSupportFragmentManager(),
                titles, titles.length, false, PAGE_ID, TITLE, isHigherLogic, COMMUNITY_KEY);
        view_pager = view.findViewById(R.id.view_pager);
        view_pager.setAdapter(adapter);
        // The pager does not save or restore its own state as part of its parent's state saving.
        view_pager.setSaveFromParentEnabled(false);

        tabs = view.findViewById(R.id.tabs);
        tabs.setBackground(CommonFunctions.getAppGradient());
        tabs.setDistributeEvenly(true);
        // Every tab position gets the same white indicator.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(android.R.color.white);
            }
        });
        // Runs after the adapter was set on the pager, so the strip is bound to a pager that
        // already has its pages.
        tabs.setViewPager(view_pager);
        return view;
    }

    /**
     * Nothing to do here; all setup happens in onCreateView.
     */
    @Override
    public void performOncreate() {
    }
}
