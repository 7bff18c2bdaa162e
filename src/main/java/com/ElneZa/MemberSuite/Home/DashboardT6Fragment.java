/*
 * A dashboard screen with a horizontal, start-snapping list of dashboard buttons and a bottom
 * sheet that hosts a news or events child fragment. onCreateView builds the views and the sheet
 * behavior. onViewCreated fixes the header margin and icon tints, then calls refreshView, which
 * reads "BUTTON" rows from DashboardDB, keeps those whose module is visible, sorts them by
 * ITEM_NUMBER and calls rebindData. rebindData picks the sheet's child fragment from the first
 * item's TITLE, or from the first "IMAGE" row when no buttons remain, and loads it into
 * ll_content_sheet. The chosen child is kept in mf, and back presses and login changes are
 * forwarded to it.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ElneZa.MemberSuite.Adapter.DashboardItemsT6Adapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapHelper;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapRecyclerView;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DashboardT6Fragment extends DashboardBase {

    private MaterialCardView bottom_sheet;
    private BottomSheetBehavior sheetBehavior;
    private ImageView img_menu, img_share, img_bg_1, img_bg_2, view_handle;
    private TextView txt_header, txt_sheet_title;
    private GravitySnapRecyclerView recyclerView;
    private DashboardItemsT6Adapter dashboardItemsT6Adapter;
    /**
     * Holds the button list shown by the adapter. It can still be null when the adapter is built
     * in onCreateView; refreshView creates it or clears it, and rebindData passes the filled list
     * on through updateList.
     */
    private ArrayList<DashboardT6Bean> dashboardItems;
    /**
     * Child fragment shown inside the sheet. It stays null until rebindData matches a NEWS or
     * EVENTS title, and otherwise keeps whatever was chosen before.
     */
    private MainFragment mf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        trackView(AppSharedPref.getSelectedMenu());

        View v = inflater.inflate(R.layout.fragment_dashboard_t6, null);

        bottom_sheet = v.findViewById(R.id.bottom_sheet);
        // Rounds only the two top corners to 30dp and squares the bottom ones, so the card reads
        // as a panel rising from the screen bottom.
        bottom_sheet.setShapeAppearanceModel(bottom_sheet.getShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(0, CommonFunctions.convertDpToPixel(30F, getContext()))
                .setTopRightCorner(0, CommonFunctions.convertDpToPixel(30F, getContext()))
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build());
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);

        // Peek height is the screen height minus the home_theme_sheet_height dimension, so the
        // collapsed sheet covers all but that band. For example, a 2000px screen and a 700px
        // dimension give a 1300px peek.
        int peakHeight = getScreenHeight() - (int) (getResources().getDimension(R.dimen.home_theme_sheet_height));
        sheetBehavior.setPeekHeight(peakHeight);
        // Both callbacks are empty, so dragging or settling the sheet triggers nothing here.
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int i) {
            }

            @Override
            public void onSlide(View view, float v) {
            }
        });

        view_handle = v.findViewById(R.id.view_handle);
        view_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than expanded, such as collapsed, dragging or settling, expands
                // the sheet; only a fully expanded sheet is collapsed again.
                if(sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        img_menu = v.findViewById(R.id.img_menu);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Simulates a click on the host screen's imgMenu view, so the menu behaves the
                // same as from the host's own button.
                getHomeInstance().findViewById(R.id.imgMenu).performClick();
            }
        });

        img_share = v.findViewById(R.id.img_share);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        txt_header = v.findViewById(R.id.txt_header);
        txt_header.setTag("donotchangefont");
        txt_header.setText(getResourceString(R.string.app_name));

        txt_sheet_title = v.findViewById(R.id.txt_sheet_title);
        txt_sheet_title.setTag("donotchangefont");

        img_bg_1 = v.findViewById(R.id.img_bg_1);
        img_bg_1.setBackground(GetDrawableMutate(R.drawable.bg_dashboard_t6_1, brandcolor));

        img_bg_2 = v.findViewById(R.id.img_bg_2);
        img_bg_2.setBackground(GetDrawableMutate(R.drawable.bg_dashboard_t6_2, brandcolor));

        img_bg_1.setVisibility(View.GONE);
        img_bg_2.setVisibility(View.GONE);

        recyclerView = v.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Items snap to the start edge of the list, and snapping ignores the list's padding.
        GravitySnapHelper snapHelper = recyclerView.getSnapHelper();
        snapHelper.setSnapToPadding(false);
        snapHelper.setGravity(Gravity.START, true);

        dashboardItemsT6Adapter = new DashboardItemsT6Adapter(getContext(), dashboardItems);
        recyclerView.setAdapter(dashboardItemsT6Adapter);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RelativeLayout headerView = view.findViewById(R.id.headerId);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        // Pushes the header down by the stored status bar margin, because onStart lays the window
        // out behind the status bar.
        params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerView.setLayoutParams(params);

        img_menu.setImageDrawable(GetDrawableMutate(R.drawable.ic_menu, getResources().getColor(R.color.black)));
        img_share.setImageDrawable(GetDrawableMutate(R.drawable.ic_share_t6, getResources().getColor(R.color.black)));

        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        DashboardDB db = new DashboardDB(getContext());
        // Only rows of type "BUTTON" feed the list; "IMAGE" rows are read in rebindData only when
        // this list ends up empty.
        Cursor cur_items = db.FetchItems("BUTTON");

        // Repeated refreshes clear the list instead of adding to it, so items are not duplicated.
        if (dashboardItems == null) dashboardItems = new ArrayList<>();
        else dashboardItems.clear();

        // A null cursor, no rows, or no ITEM_PATH column leaves the list empty, which sends
        // rebindData to the IMAGE fallback.
        if ((cur_items != null) && (cur_items.getCount() > 0) && (cur_items.getColumnIndex("ITEM_PATH") != -1)) {
            cur_items.moveToFirst();
            do {
                String ITEM_URL = MainDB.getString(cur_items, "ITEM_URL");
                // Each row opens and closes its own MainMenuDB. Rows whose ITEM_URL module is not
                // visible are dropped before any bean is built.
                MainMenuDB m_db = new MainMenuDB(getContext());
                boolean isModuleVisible = m_db.isModuleVisible(ITEM_URL);
                m_db.close();
                if (isModuleVisible) {
                    DashboardT6Bean item = new DashboardT6Bean();
                    item.setIS_MODULE(MainDB.getBoolean(cur_items, "IS_MODULE"));
                    item.setITEM_ENABLED(MainDB.getBoolean(cur_items, "ITEM_ENABLED"));
                    item.setITEM_NUMBER(MainDB.getInt(cur_items, "ITEM_NUMBER"));
                    item.setITEM_PATH(MainDB.getString(cur_items, "ITEM_PATH"));
                    item.setITEM_TEXT(MainDB.getString(cur_items, "ITEM_TEXT"));
                    item.setITEM_CODE(MainDB.getString(cur_items, "ITEM_CODE"));
                    item.setITEM_TYPE(MainDB.getString(cur_items, "ITEM_TYPE"));
                    item.setITEM_URL(ITEM_URL);
                    item.setTITLE(MainDB.getString(cur_items, "TITLE"));
                    dashboardItems.add(item);
                }
            } while (cur_items.moveToNext());
        }
        // Runs whether or not the guard above passed, so it can receive a null or empty cursor.
        db.cursorDeactivate(cur_items);

        if ((dashboardItems != null) && (dashboardItems.size() > 0)) {
            // sort
            Comparator<Object> resultComparator_driving = new Comparator<Object>() {
                public int compare(Object o1, Object o2) {
                    // Sorts by ITEM_NUMBER in ascending order. For example, items numbered 3 and 1
                    // give 3 - 1 = 2, a positive result, so item 1 comes first.
                    return ((DashboardT6Bean) o1).getITEM_NUMBER() - ((DashboardT6Bean) o2).getITEM_NUMBER();
                }
            };
            Collections.sort(dashboardItems, resultComparator_driving);
        }

        rebindData();
    }

    protected void rebindData() {
        // This local name hides the field of the same name. It only carries the sheet title text.
        String bottom_sheet = "";

        if ((dashboardItems != null) && (dashboardItems.size() > 0)) {
            // Only the first item decides the sheet's content, which after sorting is the one with
            // the lowest ITEM_NUMBER.
            if (dashboardItems.get(0).getTITLE().equalsIgnoreCase("NEWS")) {
                String appAll = getMessage(getContext(), "APP_All");
                String newsSelectedTag = AppSharedPref.getString("news_selected_tag");
                // A saved news tag that is set and differs from the localized "APP_All" label is
                // cleared, along with NEWS_FEED_WS_TIME. Both are reset to empty strings before
                // the news sheet loads.
                if(CommonFunctions.HasValue(newsSelectedTag) && !newsSelectedTag.equalsIgnoreCase(appAll)){
                    AppSharedPref.putString("news_selected_tag", "");
                    AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME, "");
                }

                // The new child is given sheetBehavior, so it works against this fragment's sheet.
                mf = new DashboardNewsT6Fragment().getInstance(sheetBehavior);
                bottom_sheet = getMessage(getContext(), "APP_News");
                txt_sheet_title.setText(bottom_sheet);
            } else if (dashboardItems.get(0).getTITLE().equalsIgnoreCase("EVENTS")) {
                mf = new DashboardEventsT6Fragment().getInstance(sheetBehavior);
                bottom_sheet = getMessage(getContext(), "APP_Events");
                txt_sheet_title.setText(bottom_sheet);
            }
            // If the title matched neither NEWS nor EVENTS, mf keeps any earlier child, and that
            // child is loaded again.
            if (getActivity() != null && mf != null) {
                ((CommonActivity) getActivity()).LoadFragment(R.id.ll_content_sheet, mf);
            }
            // The adapter from onCreateView is usually present; it gets the new list and a full
            // refresh rather than being rebuilt.
            if (dashboardItemsT6Adapter != null) {
                dashboardItemsT6Adapter.updateList(dashboardItems);
                dashboardItemsT6Adapter.notifyDataSetChanged();
            } else {
                dashboardItemsT6Adapter = new DashboardItemsT6Adapter(getContext(), dashboardItems);
                recyclerView.setAdapter(dashboardItemsT6Adapter);
            }
        } else {
            // No visible buttons are left, so the first "IMAGE" row's TITLE chooses the sheet
            // content instead, and the button list is not touched.
            String title = "";
            DashboardDB db = new DashboardDB(getContext());
            Cursor cur = db.FetchItems("IMAGE");
            if (cur != null && cur.getCount() > 0 && cur.getColumnIndex("TITLE") != -1) {
                cur.moveToFirst();
                title = MainDB.getString(cur, "TITLE");
            }
            db.cursorDeactivate(cur);
            // An empty or missing title loads nothing into the sheet.
            if (CommonFunctions.HasValue(title)) {
                if (title.equalsIgnoreCase("NEWS")) {
                    mf = new DashboardNewsT6Fragment().getInstance(sheetBehavior);
                    bottom_sheet = getMessage(getContext(), "APP_News");
                    txt_sheet_title.setText(bottom_sheet);
                } else if (title.equalsIgnoreCase("EVENTS")) {
                    mf = new DashboardEventsT6Fragment().getInstance(sheetBehavior);
                    bottom_sheet = getMessage(getContext(), "APP_Events");
                    txt_sheet_title.setText(bottom_sheet);
                }
                if (getActivity() != null && mf != null) {
                    ((CommonActivity) getActivity()).LoadFragment(R.id.ll_content_sheet, mf);
                }
            }
        }
    }

    public void share() {
        // Records the share event before the share text is built.
        MosaicApplication.getInstance().trackAppShare();

        String shareSubject = getMessage(getContext(), "ShareAppsubject");
        // Fills {APP_NAME} in the subject, and {ORG_NAME} and {URL} in the body, from the app name
        // and the org values.
        shareSubject = shareSubject.replace("{APP_NAME}", getResourceString(R.string.app_name));

        String shareBody = getMessage(getContext(), "ShareAppMessage");
        shareBody = shareBody.replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"));
        shareBody = shareBody.replace("{URL}", getOrg("APP_SHARE_URL"));

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        shareIntent.setType("text/plain");
        // Wraps the plain-text send intent in a chooser, so the user picks the target app every
        // time.
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        // Reloads server data for the new login state, then lets the sheet's child update as well.
        getDataFromServer();
        if (mf != null) {
            mf.PerformLoginLogout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets dark status bar icons while this screen is visible; onStop drops only the light
        // flag and keeps the fullscreen layout.
        getContext().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onStop() {
        super.onStop();
        getContext().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public boolean performBack() {
        // A loaded child fully decides back handling, and the base class is used only when no
        // child exists.
        if (mf != null) {
            return mf.performBack();
        }
        return super.performBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets recompute the peek height here, since the screen height changes when the
        // device rotates.
        if (isTablet) {
            int peakHeight = getScreenHeight() - (int) (getResources().getDimension(R.dimen.home_theme_sheet_height));
            sheetBehavior.setPeekHeight(peakHeight);
        }
    }
}
