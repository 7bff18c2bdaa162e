/*
 * Builds a paged dashboard: refreshView reads BUTTON rows from DashboardDB into DashboardT3Bean
 * objects, sorts them by ITEM_NUMBER and loads the IMAGE row's background with Glide. rebindData
 * then splits the beans into ViewPager pages of PAGE_SIZE items, with a TabLayout as the page
 * indicator. The view is rebuilt in onViewCreated, in performOncreate and after activity results
 * 2013 or 2014. The header has a menu button that clicks the home screen's own menu button and a
 * share button that sends a plain-text app invitation.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardT3ViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT3Bean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DashboardT3 extends DashboardBase {

    /**
     * Items per ViewPager page; rebindData divides the bean count by it.
     */
    public static int PAGE_SIZE = 9;
    private final String TAG = DashboardT3.class.getSimpleName();
    private ImageView imgBackground;
    private TabLayout tabLayout;
    private RequestManager imageLoader;
    private ArrayList<DashboardT3Bean> dashboardT3Beans;
    private ViewPager view_pager;
    private DashboardT3ViewPagerAdapter dashboardT3ViewPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());

        // Inflation uses TabAppTheme, so the layout's views, tabs included, take that theme.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.TabAppTheme));
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.dashboard_t3, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ChangeFontSize = false;
        imageLoader = Glide.with(this);

        // On tablets the detail pane is hidden and the list pane shown, so the dashboard fills the
        // list side.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RelativeLayout headerId = view.findViewById(R.id.headerId);
        RelativeLayout.LayoutParams headerParam = (RelativeLayout.LayoutParams) headerId.getLayoutParams();
        // The top margin equals the stored status-bar margin, which places the header below the
        // status bar.
        headerParam.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(headerParam);

        view_pager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        // true makes the tabs follow the adapter's page count whenever it changes.
        tabLayout.setupWithViewPager(view_pager, true);

        imgBackground = view.findViewById(R.id.imgBackground);
        View imgMenu = view.findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the home activity's menu button so both open the same menu.
                getHomeInstance().findViewById(R.id.imgMenu).performClick();
            }
        });
        View imgShare = view.findViewById(R.id.imgShare);
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        refreshView();
    }

    @Override
    public void performOncreate() {
        super.performOncreate();
        refreshView();
    }

    @Override
    public void onResume() {
        // Sets showAdds to true before StartAds runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        StartAds();
        super.onResume();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        Cursor cursor;
        //Fetch Button Image
        DashboardDB db = new DashboardDB(getContext());
        // BUTTON rows become the dashboard items; a cursor lacking ITEM_PATH is treated as empty.
        cursor = db.FetchItems("BUTTON");

        // The bean list is reused and cleared, so repeated refreshes do not duplicate items.
        if (dashboardT3Beans != null) {
            dashboardT3Beans.clear();
        } else {
            dashboardT3Beans = new ArrayList<>();
        }
        if (cursor != null && cursor.getCount() > 0 && cursor.getColumnIndex("ITEM_PATH") != -1) {
            cursor.moveToFirst();
            DashboardT3Bean t2Bean;
            // moveToFirst has already succeeded on a non-empty cursor, so each pass reads one row
            // and the loop ends when moveToNext reports no further row.
            while (true) {
                t2Bean = new DashboardT3Bean();
                t2Bean.setBCKGRND_IMAGE(MainDB.getString(cursor, "BCKGRND_IMAGE"));
                t2Bean.setIS_MODULE(MainDB.getBoolean(cursor, "IS_MODULE"));
                t2Bean.setITEM_ENABLED(MainDB.getBoolean(cursor, "ITEM_ENABLED"));
                t2Bean.setITEM_NUMBER(MainDB.getInt(cursor, "ITEM_NUMBER"));
                t2Bean.setITEM_PATH(MainDB.getString(cursor, "ITEM_PATH"));
                t2Bean.setITEM_TEXT(MainDB.getString(cursor, "ITEM_TEXT"));
                t2Bean.setITEM_CODE(MainDB.getString(cursor, "ITEM_CODE"));
                t2Bean.setITEM_TEXT_COLOR(CommonFunctions.GetColor(MainDB.getString(cursor, "TITLE_COLOR")));
                t2Bean.setHOME_TEXT_COLOR(CommonFunctions.GetColor(MainDB.getString(cursor, "HOME_TEXT_COLOR")));
                t2Bean.setITEM_TYPE(MainDB.getString(cursor, "ITEM_TYPE"));
                t2Bean.setITEM_URL(MainDB.getString(cursor, "ITEM_URL"));
                dashboardT3Beans.add(t2Bean);
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        db.cursorDeactivate(cursor);

        db = new DashboardDB(getContext());
        // Only the first IMAGE row's BCKGRND_IMAGE is used as the screen background.
        cursor = db.FetchItems("IMAGE");
        if (cursor != null && cursor.getCount() > 0 && cursor.getColumnIndex("BCKGRND_IMAGE") != -1) {
            cursor.moveToFirst();
            String temp = MainDB.getString(cursor, "BCKGRND_IMAGE");
            imageLoader.load(temp).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(imgBackground);
        }
        db.cursorDeactivate(cursor);

        if (dashboardT3Beans != null && dashboardT3Beans.size() > 0) {
            // Sorts ascending by ITEM_NUMBER, e.g. items numbered 3, 1, 2 end up as 1, 2, 3.
            Comparator comp = new Comparator() {
                @Override
                public int compare(Object obj, Object otherObj) {
                    DashboardT3Bean object1 = (DashboardT3Bean) obj;
                    DashboardT3Bean object2 = (DashboardT3Bean) otherObj;
                    return object1.getITEM_NUMBER() - object2.getITEM_NUMBER();
                }
            };
            Collections.sort(dashboardT3Beans, comp);
        }
        rebindData();
    }

    private void rebindData() {
        if (dashboardT3Beans != null) {
            // The page count rounds up, e.g. 20 items give ceil(20/9) = 3 pages, and 0 items give
            // 0.
            int totalPage = (int) Math.ceil((double) dashboardT3Beans.size() / (double) PAGE_SIZE);
            dashboardT3ViewPagerAdapter = new DashboardT3ViewPagerAdapter(getContext().getSupportFragmentManager(), totalPage, dashboardT3Beans);
            view_pager.setAdapter(dashboardT3ViewPagerAdapter);
            dashboardT3ViewPagerAdapter.notifyDataSetChanged();
            view_pager.setSaveFromParentEnabled(false);
            view_pager.setOffscreenPageLimit(0);
            // With at most one page the tab indicator is made invisible but keeps its space.
            if (dashboardT3ViewPagerAdapter.getCount() <= 1) {
                tabLayout.setVisibility(View.INVISIBLE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void share() {
        MosaicApplication.getInstance().trackAppShare();

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // {APP_NAME} in the subject, and {ORG_NAME} and {URL} in the body, are replaced with the
        // app name and organization values before the chooser opens.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));
        String message = getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL"));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request codes 2013 and 2014 reload the dashboard from the database; other
        // codes only reach the super call.
        if (requestCode == 2014 || requestCode == 2013) {
            refreshView();
        }
    }

    /**
     * Tints the drawer and share header icons with the left-menu color.
     */
    @Override
    public void changeHomeIconColor() {
        GetDrawable(R.drawable.ic_drawer, App_Leftmenu_Color);
        GetDrawable(R.drawable.share_header, App_Leftmenu_Color);
    }
}
