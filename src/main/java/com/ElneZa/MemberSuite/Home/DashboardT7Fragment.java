/*
 * Builds the T7 dashboard screen. onCreateView inflates the shared dashboard_t3 layout with a
 * themed inflater, connects the header's menu and share buttons to the home screen, and links the
 * page indicator to the pager. onViewCreated then calls refreshView. refreshView loads the
 * background from the IMAGE rows and counts the BUTTON rows of DashboardDB to decide how many
 * pages the pager shows. PageAdapter creates each page as a DashboardT7PageFragment from its
 * index, and that fragment reads its own slice of the BUTTON rows using the same PAGE_SIZE.
 */
package com.ElneZa.MemberSuite.Home;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

/**
 * Dashboard theme T7, with its own header (menu and share) and no ads: the first IMAGE row's
 * background picture behind pages of PAGE_SIZE buttons (DashboardT7PageFragment), with a page
 * indicator when there is more than one page.
 */
public class DashboardT7Fragment extends DashboardBase {

    /**
     * DashboardT7PageFragment also uses this value: the page count here, and each page's first row
     * and size there, are all computed from it, so they agree only while it holds the same value
     * in both places.
     */
    public static int PAGE_SIZE = 9;
    private ImageView imgBackground;
    private ViewPager view_pager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());
        // The page indicator (a TabLayout) takes its look from TabAppTheme, as on the T3 dashboard.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.TabAppTheme));
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dashboard_t3, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;

        RelativeLayout headerId = rootView.findViewById(R.id.headerId);
        RelativeLayout.LayoutParams headerParam = (RelativeLayout.LayoutParams) headerId.getLayoutParams();
        // The header sits below the status bar.
        headerParam.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(headerParam);

        rootView.findViewById(R.id.imgMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks the home screen's own imgMenu view, so whatever that view's listener does
                // also runs for this header's menu button.
                getHomeInstance().findViewById(R.id.imgMenu).performClick();
            }
        });
        rootView.findViewById(R.id.imgShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeInstance().share();
            }
        });
        imgBackground = rootView.findViewById(R.id.imgBackground);
        view_pager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        // With autoRefresh true the indicator rebuilds its dots whenever the pager gets a new
        // adapter, and refreshView sets a new one on every call.
        tabLayout.setupWithViewPager(view_pager, true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshView needs imgBackground, view_pager and tabLayout, which exist only after
        // onCreateView has run.
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        DashboardDB db = new DashboardDB(getContext());
        Cursor image = db.FetchItems("IMAGE");
        if (image != null && image.getCount() > 0) {
            Glide.with(this).load(MainDB.getString(image, "BCKGRND_IMAGE")).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(imgBackground);
        }
        // The cursor can be closed right after load, because the picture's address was already
        // read from it as a string.
        db.cursorDeactivate(image);

        Cursor buttons = db.FetchItems("BUTTON");
        // A null cursor counts as no buttons: totalPage becomes 0, the pager is empty and the
        // indicator is hidden.
        int count = buttons == null ? 0 : buttons.getCount();
        db.cursorDeactivate(buttons);
        // Pages are counted by rounding up: 10 buttons at 9 a page make 2 pages.
        int totalPage = (int) Math.ceil((double) count / (double) PAGE_SIZE);
        // A new adapter on each refresh makes the pager rebuild its pages; the child fragment
        // manager is used because the pages are fragments inside this one.
        view_pager.setAdapter(new PageAdapter(getChildFragmentManager(), totalPage));
        // INVISIBLE rather than GONE keeps the indicator's space in the layout when there is one
        // page or none.
        tabLayout.setVisibility(totalPage <= 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private static class PageAdapter extends FragmentStatePagerAdapter {
        private final int totalPage;

        PageAdapter(FragmentManager fragmentManager, int totalPage) {
            super(fragmentManager);
            this.totalPage = totalPage;
        }

        @Override
        public Fragment getItem(int position) {
            // newInstance stores the page index in the new fragment's arguments and returns that
            // same fragment.
            return new DashboardT7PageFragment().newInstance(position);
        }

        @Override
        public int getCount() {
            return totalPage;
        }
    }
}
