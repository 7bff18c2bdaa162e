/*
 * Shows a two-tab screen of member alerts and user notifications, both read from local databases,
 * with a selection mode for deleting items or marking them read. Lifecycle calls lead into
 * callWsWhenNetAvail, which first sends any deletions queued while offline and otherwise runs
 * ExecuteEvent. ExecuteEvent either redraws from the database or asks HomeScreen to fetch alerts
 * and redraw through startDrawingAlert. Every redraw goes through OnTabClick, which leaves
 * selection mode and calls Bind for the alert tab or BindNotification for the notification tab.
 * The fields inDeleteMode, IDs and CurrentTab are shared by the click handlers and both adapters,
 * so rows must be rebound or notified after any change to them. Server updates post to the
 * InsertUpdateRecord endpoint in the background, while the local databases are changed at once.
 */
package com.ElneZa.MemberSuite;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.UserNotificaitonDB;
import com.ElneZa.MemberSuite.Events.QAListActivity;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserNotification;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements its own click and swipe-refresh listeners, so the toolbar buttons and every swipe
 * container made by getSwipeRefreshLayout report back to this fragment.
 */
public class AlertActivity extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Comma-separated alert ids waiting to be deleted on the server. It is static, so all
     * instances share it, and it is kept in step with the IdsToDelete shared preference until
     * callWsWhenNetAvail sends and clears both.
     */
    public static String idsToDelete = "";
    /**
     * Adapter over the alert cursor, replaced on each Bind that finds rows; PerformDetail and the
     * select-all path read its cursor.
     */
    private ListAdaper adapter;
    private TextView imgCancel;
    private TextView imgDelete;
    private TextView imgDeleteAll;
    /**
     * True while the rows show checkboxes for selection; both adapters read it when binding rows,
     * and the tab, cancel and delete paths set it back to false.
     */
    private boolean inDeleteMode;
    private TextView imgEdit;
    private LinearLayout llMain;
    private ListView list;
    private LayoutInflater inflater;
    /**
     * Set true only when callWsWhenNetAvail sends the queued offline deletions, so that the run
     * callback reloads alerts once the response arrives; user-started deletes and mark-read set it
     * false.
     */
    private boolean fromCallWs = false;
    /**
     * Selected row ids while in selection mode: ALERT_NUM values on the alert tab and
     * NOTIFICATION_ID values on the notification tab. It is cleared on every tab switch, so the
     * two kinds never mix.
     */
    private List<String> IDs = new ArrayList<>();
    /**
     * Whether alerts have been fetched from the server for the signed-in user; while true,
     * ExecuteEvent redraws from the database instead of fetching again. Push messages and
     * pull-to-refresh set it back to false.
     */
    private boolean WSCalled = false;
    /**
     * Set true by Bind when at least one row has type ALERT or ANNOUNCE; it decides whether the
     * Edit button may appear.
     */
    private boolean alertExist = false;
    String ALERT_TYPE = "";
    TabLayout tabLayout;
    NotificationAdapter notificationAdapter;
    RecyclerView rvNotification;
    /**
     * Tab positions, in the order the tabs are added in onViewCreated; CurrentTab holds one of
     * these.
     */
    private final int TAB_ALERT = 0;
    private final int TAB_NOTIFICATION = 1;
    /**
     * Localised label for the Q&A module, loaded in onViewCreated or, failing that, by the
     * NotificationAdapter constructor.
     */
    String APP_ModuleQnA = "";
    private TextView txtMarkAsRead;

    public AlertActivity() {
        // Starts outside selection mode, so the first bind draws rows without checkboxes.
        inDeleteMode = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        is5050View = true;
        // Starts on the alert tab; onViewStateRestored and onViewCreated may replace this from
        // saved state.
        CurrentTab = TAB_ALERT;
        // Turns the shared showAdds flag off each time this screen is created;
        // onTabFragmentPresented does the same when the screen is presented again.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restores before calling super, so the selected alert, selection mode and tab are in
        // place when the view is rebuilt.
        if (savedInstanceState != null) {
            LastID = savedInstanceState.getString("AlertID");
            ALERT_TYPE = savedInstanceState.getString("ALERT_TYPE");
            inDeleteMode = savedInstanceState.getBoolean("inDeleteMode");
            CurrentTab = savedInstanceState.getInt("CurrentTab");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Saved under the same keys that onViewStateRestored and newInstance use, so either source
        // can fill LastID and ALERT_TYPE.
        state.putString("AlertID", LastID);
        state.putString("ALERT_TYPE", ALERT_TYPE);
        state.putBoolean("inDeleteMode", inDeleteMode);
        state.putInt("CurrentTab", CurrentTab);
        super.onSaveInstanceState(state);
    }

    @Override
    public void onPushNotificationReceive(String data) {
        // Clearing WSCalled makes ExecuteEvent, reached through callWsWhenNetAvail, fetch alerts
        // from the server rather than reuse the database copy.
        WSCalled = false;
        callWsWhenNetAvail();
        super.onPushNotificationReceive(data);
    }

    @Override
    public View onCreateView(LayoutInflater LocalInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(LocalInflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        // Kept for ListAdaper.newView, which inflates each alert row with it.
        inflater = LocalInflater;
        View v = inflater.inflate(R.layout.fragment_alert_notification, container, false);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Tints the bar holding the Delete, Select All and Mark As Read buttons with the brand
        // colour.
        v.findViewById(R.id.LLDelete).setBackgroundColor(brandcolor);
        return v;
    }

    /**
     * Stores the alert id and type as arguments on this same instance and returns it;
     * onViewCreated later copies them into LastID and ALERT_TYPE.
     */
    AlertActivity newInstance(String mid, String alert_type) {
        AlertActivity frg = this;
        Bundle b = new Bundle();
        b.putString("AlertID", mid);
        b.putString("ALERT_TYPE", alert_type);
        frg.setArguments(b);
        return frg;
    }

    @SuppressLint("Range")
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        changeFontSize(getContext());
        APP_ModuleQnA = getMessage(MosaicApplication.getInstance(), "APP_ModuleQnA");
        ChangeFontSize = false;
        // Arguments, when present, replace any LastID and ALERT_TYPE restored earlier.
        if (getArguments() != null) {
            LastID = getArguments().getString("AlertID");
            ALERT_TYPE = getArguments().getString("ALERT_TYPE");
        }

        // The saved tab replaces the default set in onCreate, and it decides which tab is added as
        // selected below.
        if (savedInstanceState != null && savedInstanceState.containsKey("CurrentTab")) {
            CurrentTab = savedInstanceState.getInt("CurrentTab", 0);
        }

        getView().findViewById(R.id.llHeader).setVisibility(View.VISIBLE);
        LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.llHeader);

        tabLayout = (TabLayout) getView().findViewById(R.id.tab_layout);
        tabLayout.removeAllTabs();
        // Unselected tab text is white at alpha 0xB3, about 70 percent opacity; the selected tab
        // text is fully white.
        tabLayout.setTabTextColors(0xB3FFFFFF, Color.WHITE);
        TabLayout.Tab alertTab = tabLayout.newTab();
        alertTab.setCustomView(R.layout.layout_tab_item);
        // Each tab uses a custom layout with a badge image that stays hidden until showBadge is
        // called for that tab index.
        ImageView imageView_alert = (ImageView) alertTab.view.findViewById(R.id.ivBadge);
        imageView_alert.setImageResource(R.drawable.badge_icon);
        imageView_alert.setVisibility(View.GONE);
        TextViewPlus textView_alert = alertTab.view.findViewById(android.R.id.text1);
        textView_alert.setCustomFont(Font.SemiBold);
        textView_alert.setTextColor(tabLayout.getTabTextColors());
        alertTab.setText(getMessage(getContext(), "APP_Alerts_Title"));
        // Adding the tab with a selected flag makes the saved CurrentTab the visible tab without a
        // click.
        tabLayout.addTab(alertTab, (CurrentTab == TAB_ALERT));

        TabLayout.Tab notificationTab = tabLayout.newTab();
        notificationTab.setCustomView(R.layout.layout_tab_item);
        ImageView imageViewNotification = (ImageView) notificationTab.view.findViewById(R.id.ivBadge);
        imageViewNotification.setImageResource(R.drawable.badge_icon);
        imageViewNotification.setVisibility(View.GONE);
        TextViewPlus textViewNotification = notificationTab.view.findViewById(android.R.id.text1);
        textViewNotification.setCustomFont(Font.SemiBold);
        textViewNotification.setTextColor(tabLayout.getTabTextColors());
        notificationTab.setText(getMessage(getContext(), "APP_Notification_Title"));
        tabLayout.addTab(notificationTab, (CurrentTab == TAB_NOTIFICATION));
        // The listener is registered only after both tabs are added, so the initial selection does
        // not call OnTabClick before initializeViewsAndSetListeners has looked up the buttons it
        // uses.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // CurrentTab must be set before OnTabClick runs, because OnTabClick picks Bind or
                // BindNotification from CurrentTab and not from its argument.
                AlertActivity.this.CurrentTab = tab.getPosition();
                AlertActivity.this.Tabclicked = true;
                AlertActivity.this.OnTabClick(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Uses the event gradient when an event code is set and the app gradient otherwise, drawn
        // from top-left to bottom-right behind the header.
        final GradientDrawable gd = CommonFunctions.HasValue(GetEventCode()) ? CommonFunctions.getEventGradient() : CommonFunctions.getAppGradient();
        gd.setOrientation(GradientDrawable.Orientation.TL_BR);
        ViewCompat.setBackground(linearLayout, gd);

        // Must run before any binding, since OnTabClick and both bind methods use the buttons it
        // assigns.
        initializeViewsAndSetListeners();
        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * Walks the direct children of a tab's view and gives each TextView the SemiBold typeface from
     * FontHelper; views nested deeper are not reached.
     */
    private void setTabTypeface(TabLayout.Tab tab) {
        FontHelper fontHelper = FontHelper.getInstance(getHomeInstance());
        ViewGroup vg = (ViewGroup) tab.view;
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View tabViewChild = vg.getChildAt(j);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(fontHelper.getTypeface(Font.SemiBold));
            }
        }
    }

    @Override
    public void OnTabClick(int position) {
        inDeleteMode = false;
        imgCancel.setVisibility(View.GONE);
        getView().findViewById(R.id.LLDelete).setVisibility(View.GONE);
        IDs.clear();
        if (CurrentTab == TAB_ALERT)
            Bind();
        else
            BindNotification();
    }

    /**
     * Looks up the Edit, Cancel, Delete, Select All and Mark As Read controls, routes their clicks
     * to onClick, sets their localised text, and then draws the current tab.
     */
    private void initializeViewsAndSetListeners() {
        // On tablets a title and a divider are added to the llTitle row, and the Edit and Cancel
        // controls are then found inside that row.
        if (isTablet) {
            llMain = (LinearLayout) getView().findViewById(R.id.llTitle);
            llMain.addView(addTitle(getMessage(getContext(), "APP_Alerts_Title")));
            llMain.addView(addVerticleLine());
            setHeader = false;
        }

        if (isTablet) {
            imgEdit = (TextView) llMain.findViewById(R.id.imgEdit);
            imgCancel = (TextView) llMain.findViewById(R.id.imgCancel);
            imgDelete = (TextView) getView().findViewById(R.id.txtDelete);
            imgDeleteAll = (TextView) getView().findViewById(R.id.txtDeleteAll);
            txtMarkAsRead = (TextView) getView().findViewById(R.id.txtMarkAsRead);
        } else {
            // On phones Edit and Cancel live in the activity's toolbar; the Cancel role is taken
            // by the view with id imgSave, which onClick also routes to save.
            imgEdit = (TextView) getActivity().findViewById(R.id.imgEdit);
            imgCancel = (TextView) getActivity().findViewById(R.id.imgSave);
            imgDelete = (TextView) getView().findViewById(R.id.txtDelete);
            imgDeleteAll = (TextView) getView().findViewById(R.id.txtDeleteAll);
            txtMarkAsRead = getView().findViewById(R.id.txtMarkAsRead);
        }
        imgCancel.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        imgDeleteAll.setOnClickListener(this);
        txtMarkAsRead.setOnClickListener(this);

        imgDelete.setText(getMessage(getContext(), "APP_Delete"));
        imgDeleteAll.setText(getMessage(getContext(), "App_SelectAll"));
        txtMarkAsRead.setText(getMessage(getContext(), "APP_MarkAsRead"));
        imgEdit.setText(getMessage(getContext(), "APP_Edit"));
        imgCancel.setText(getMessage(getContext(), "APP_Cancel"));
        performCurrentTab();
    }

    @Override
    public void onResume() {
        // When no detail view is open, resuming sends any queued deletions or refreshes the
        // alerts.
        if (!inDetail()) {
            callWsWhenNetAvail();
        }
        super.onResume();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // Only when this screen is on top of the tab stack and no event is chosen are the menu
        // button and this screen's header shown.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity &&
                !CommonFunctions.HasValue(GetEventCode())) {
            ShowMenuButton();
            setHeader(Header);
        }
    }

    @Override
    public void performOncreate() {
    }

    /**
     * Callback given to HomeScreen.getUserAlerts: it stops the refresh spinner, redraws the
     * current tab, and marks alerts as fetched when a user is signed in, so later ExecuteEvent
     * calls skip the network.
     */
    private RunnableResponse startDrawingAlert = new RunnableResponse() {
        @Override
        public void run() {
            // Resets the flag that onRefresh sets to true before a pull-to-refresh.
            object = null;
            if (swipeContainer != null)
                swipeContainer.setRefreshing(false);
            performCurrentTab();
            if (CommonFunctions.HasValue(GetUserID()))
                WSCalled = true;
        }
    };

    /**
     * Chooses between a database redraw and a server fetch. A fetch happens only when WSCalled is
     * false and a context exists, since the context is cast to HomeScreen to start it.
     */
    void ExecuteEvent() {
        if (WSCalled || getContext() == null) {
            performCurrentTab();
        } else
            ((HomeScreen) getContext()).getUserAlerts(startDrawingAlert);
    }

    private void performCurrentTab() {
        OnTabClick(CurrentTab);
    }

    /**
     * Draws the alert tab from MemberMessagesDB. It updates the notification badge, decides
     * whether Edit shows, then fills LLlist with either an empty-state message or a ListView, each
     * inside a new swipe container. Any exception is printed, and the tab is left as drawn up to
     * that point.
     */
    public void Bind() {
        try {
            UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
            // The notification badge shows only for a signed-in user with unread notifications, so
            // it stays correct while the alert tab is visible.
            if (userNotificaitonDB.GetUnReadCount() > 0 && CommonFunctions.HasValue(GetUserID()))
                showBadge(TAB_NOTIFICATION);
            else
                removeBadge(TAB_NOTIFICATION);
            userNotificaitonDB.close();

            // Makes the list pane visible before it is filled below.
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            MemberMessagesDB mdb = new MemberMessagesDB(getContext());
            // The query is given the selection-mode flag, and the cursor it returns feeds the
            // adapter.
            Cursor c = mdb.MemberMessagesSearch(inDeleteMode);
            c.moveToFirst();
            // Stops at the first row of type ALERT or ANNOUNCE; with no such row, alertExist keeps
            // whatever value it already had.
            for (int i = 0; i < c.getCount(); i++) {
                if (MainDB.getString(c, "ALERT_TYPE").equals("ALERT") || MainDB.getString(c, "ALERT_TYPE").equals("ANNOUNCE")) {
                    alertExist = true;
                    break;
                }
                c.moveToNext();
            }

            // Edit is hidden while a detail fragment is on top, and is shown only when alerts
            // exist and selection mode is off.
            if ((getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail))
                imgEdit.setVisibility(View.GONE);
            else if (alertExist && !inDeleteMode) {
                imgEdit.setVisibility(View.VISIBLE);
            }

            LinearLayout llPanelList = (LinearLayout) getView().findViewById(R.id.LLlist);

            // On tablets the list pane takes the title layout parameters.
            if (isTablet)
                llPanelList.setLayoutParams(getTitleParam(true));

            // Empty case: the message sits inside a swipe container so pull-to-refresh still
            // works, and list is set to null.
            if (c == null || c.getCount() == 0) {
                imgEdit.setVisibility(View.GONE);
                llPanelList.removeAllViews();
                TextView t = CommonFunctions.getCoustomTextviewbold(llPanelList.getContext());
                t.setText(getMessage(getContext(), "NoAlerts"));
                t.setLayoutParams(Titleparam);
                // The message is 5 sp larger than the base font size, using the tablet base size
                // on tablets.
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet) ? Constants.TabletFontSize + 5 : Constants.FontSize + 5);
                int padding = (int) CommonFunctions.dp2px(llPanelList.getContext().getResources(), 10);
                t.setPadding(padding, padding, padding, padding);
                t.setGravity(Gravity.CENTER);
                swipeContainer = getSwipeRefreshLayout();
                swipeContainer.addView(t);
                llPanelList.addView(swipeContainer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                list = null;
            } else {
                llPanelList.removeAllViews();
                list = new ListView(getContext());
                list.setFastScrollEnabled(true);
                list.setDivider(null);
                list.setSelector(R.drawable.list_transperant_selector);

                list.setBackgroundColor(0xFFF6F7F7);
                adapter = new ListAdaper(getContext(), c);
                list.setAdapter(adapter);
                list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                        // Reads ALERT_NUM and ALERT_TYPE at the tapped position, then moves the
                        // shared cursor back so the adapter's own position is left as it was.
                        Cursor cur = adapter.getCursor();
                        int oldpos = cur.getPosition();
                        cur.moveToPosition(position);
                        String ID = MainDB.getString(cur, "ALERT_NUM");
                        String TYPE = MainDB.getString(cur, "ALERT_TYPE");
                        cur.moveToPosition(oldpos);
                        // In selection mode a tap toggles the row's id and redraws the rows;
                        // otherwise it opens the alert's detail.
                        if (inDeleteMode) {
                            DoItemSelection(ID);
                            adapter.notifyDataSetChanged();
                        } else
                            PerformDetail(ID, TYPE);
                    }
                });

                swipeContainer = getSwipeRefreshLayout();
                swipeContainer.addView(list);
                llPanelList.addView(swipeContainer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adapter.changeCursor(c);
            }

            // Tablets always show a detail pane, so a detail with an empty id and type is opened
            // next to the list.
            if (isTablet) {
                PerformDetail("", "");
            }
            mdb.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles an id: an id already present is removed and any other is added, so tapping a row
     * twice leaves it unselected.
     */
    void DoItemSelection(String ID) {
        if (IDs.contains(ID))
            IDs.remove(ID);
        else
            IDs.add(ID);
    }

    /**
     * Opens AlertDetail for the given id and type after popping the current detail. It then marks
     * that alert read in the database, reloads the cursor so the row is drawn as read, and
     * refreshes the alert count on HomeScreen.
     */
    public void PerformDetail(String ID, String TYPE) {
        ShowBackButtonInMobile();
        LastID = ID;
        ALERT_TYPE = TYPE;
        popBackStackInclusive();
        MainFragment frg = new AlertDetail().newInstance(ID, TYPE);
        frg.Header = getMessage(getContext(), "APP_Alert_Details");
        ShowDetailView(frg, frg.Header);

        // On phones Edit is always hidden here; on tablets only when no alerts exist.
        if (!isTablet || (isTablet && !alertExist))
            imgEdit.setVisibility(View.GONE);

        // Marks the alert read first, so the cursor queried next already carries the read flag.
        MemberMessagesDB mdb = new MemberMessagesDB(getContext());
        mdb.UpdateFlag(ID);
        Cursor cursor = mdb.MemberMessagesSearch(inDeleteMode);
        adapter.changeCursor(cursor);
        ((HomeScreen) getContext()).showAlertCount();
        mdb.close();
    }

    /**
     * Sets the visibility of Edit, Cancel and the delete bar from the current mode; in selection
     * mode it also clears the selection, so rows start unchecked.
     */
    public void toggleEditButtons() {
        if ((getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail))
            imgEdit.setVisibility(View.GONE);
        else if (alertExist && !inDeleteMode) {
            imgEdit.setVisibility(View.VISIBLE);
        } else if (inDeleteMode) {
            imgCancel.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
            IDs.clear();
        }
    }

    @Override
    public boolean performBack() {
        // In selection mode Back acts as Cancel and is consumed, so the screen stays open.
        if (inDeleteMode) {
            imgCancel.performClick();
            return true;
        }
        // On phones, leaving a detail view clears the remembered alert, so no row keeps a
        // highlight.
        if (!isTablet && inDetail()) {
            LastID = "";
            lastid = -1;
        }
        return super.performBack();
    }

    @Override
    public void ShowButtons() {
        if ((getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail)) {
            ShowBackButtonInMobile();
            imgEdit.setVisibility(View.GONE);
        } else if (alertExist && !inDeleteMode)
            imgEdit.setVisibility(View.VISIBLE);

        super.ShowButtons();
    }

    /**
     * Posts a read status, code R, for the given comma-separated notification ids of the signed-in
     * user to InsertUpdateRecord in the background. No callback is attached, so the response never
     * redraws the screen.
     */
    private void UpdateMemberNotificationStatus(String ids) {
        WSResponce wsr = new WSResponce(getContext());
        WSRequest wsrQ = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);

        String Parameter = CommonFunctions.getUserNotificationParam("R", ids, GetUserID());
        String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.GetUserNotification, this), "", "", Parameter);
        wsrQ.AddParameters("request body", requestBody);
        wsrQ.SetUploadJsonResponce(true);
        wsr.AddRequest(wsrQ);
        wsr.StartInBackGround();
    }

    /**
     * Works like the notification version but for alerts, and also sends a device resource id made
     * of the Android secure id followed by |Android.
     */
    private void UpdateMemberAlertStatus(String ids) {
        WSResponce wsr = new WSResponce(getContext());
        WSRequest wsrQ = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);

        String resource_id = Settings.Secure.getString(this.getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "|Android";
        String Parameter = CommonFunctions.getMemberAlertParam(resource_id, "R", ids, GetUserID());
        String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.UpdateMemberAlerts, this), "", "", Parameter);
        wsrQ.AddParameters("request body", requestBody);
        wsrQ.SetUploadJsonResponce(true);
        wsr.AddRequest(wsrQ);
        wsr.StartInBackGround();
    }

    /**
     * When online, sends a delete, code D, for the alert ids and leaves it to run whether to
     * reload. When offline, appends the ids to the queue in the IdsToDelete preference: with "5,6"
     * stored and ids "7", the queue becomes "5,6,7".
     */
    private void updateAlertDelete(String ids) {
        if (CommonFunctions.checkNetworkRechability(getActivity())) {
            WSResponce wsr = new WSResponce(getContext());
            WSRequest wsrQ = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);
            String resource_id = Settings.Secure.getString(this.getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "|Android";
            String Parameter = CommonFunctions.getMemberAlertParam(resource_id, "D", ids, GetUserID());
            String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.UpdateMemberAlerts, this), "", "", Parameter);
            wsrQ.AddParameters("request body", requestBody);
            wsrQ.SetUploadJsonResponce(true);
            wsr.AddRequest(wsrQ);
            wsr.StartInBackGround();
        } else {
            // Offline: queue the ids so they are deleted once the network is back
            if (CommonFunctions.HasValue(AppSharedPref.getString("IdsToDelete", "")))
                idsToDelete = AppSharedPref.getString("IdsToDelete", "") + ",";
            idsToDelete = idsToDelete + ids;
            AppSharedPref.putString("IdsToDelete", idsToDelete);
        }
    }

    /**
     * Sends a delete, code D, for the notification ids with run as the callback, only when the
     * network is reachable.
     */
    private void updateNotificationDelete(String ids) {
        if (CommonFunctions.checkNetworkRechability(getActivity())) {
            WSResponce wsr = new WSResponce(getContext());
            WSRequest wsrQ = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);
            String Parameter = CommonFunctions.getUserNotificationParam("D", ids, GetUserID());
            String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.GetUserNotification, this), "", "", Parameter);
            wsrQ.AddParameters("request body", requestBody);
            wsrQ.SetUploadJsonResponce(true);
            wsr.AddRequest(wsrQ);
            wsr.StartInBackGround();
        }
    }

    /**
     * Response callback for delete requests: it reloads alerts through ExecuteEvent only when the
     * server returned a value and the request came from sending the offline queue.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && fromCallWs)
                ExecuteEvent();
        }
    };

    /**
     * Sends the queued offline deletions first when there are any and the network is up, clearing
     * both the preference and the static copy right after sending. Otherwise it goes straight to
     * ExecuteEvent. After sending the queue, ExecuteEvent runs later from run, once the response
     * arrives.
     */
    public void callWsWhenNetAvail() {
        if (CommonFunctions.HasValue(AppSharedPref.getString("IdsToDelete", "")) && CommonFunctions.checkNetworkRechability(getActivity())) {
            fromCallWs = true;
            updateAlertDelete(AppSharedPref.getString("IdsToDelete", ""));
            AppSharedPref.putString("IdsToDelete", "");
            idsToDelete = "";
        } else {
            ExecuteEvent();
        }
    }

    @Override
    public void onRefresh() {
        // Sets the flag on the callback that startDrawingAlert clears when it runs.
        startDrawingAlert.object = true;
        WSCalled = false;
        swipeContainer.setRefreshing(true);
        callWsWhenNetAvail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MemberMessagesDB mdb = new MemberMessagesDB(getContext());
        // On phones, if LastID does not name a member alert, the screen returns to list mode with
        // the menu button and the Alerts title.
        if (!mdb.isMemberAlert(LastID) & !isTablet) {
            ShowMenuButton();
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            setHeader(getMessage(getContext(), "APP_Alerts_Title"));
        }
        // Every result except request code 2025 triggers a refresh.
        if (requestCode != 2025)
            callWsWhenNetAvail();

        // Only request codes 2013 and 2014 are passed on to the base class.
        if (requestCode == 2013 || requestCode == 2014)
            super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View view) {
        // Several view ids map to each action, because tablets and phones use different views for
        // the same button.
        switch (view.getId()) {
            case R.id.imgCancel:
            case R.id.imgSave:
                save();
                break;
            case R.id.imgDelete:
            case R.id.txtDelete:
                deleteSelected();
                break;
            case R.id.imgDeleteAll:
            case R.id.txtDeleteAll:
                selectedAll();
                break;
            case R.id.imgEdit:
                edit();
                break;
            case R.id.txtMarkAsRead:
                markRead();
                break;
        }
    }

    /**
     * Sends Select All to the handler for the current tab, since each tab stores a different kind
     * of id.
     */
    private void selectedAll() {
        if (CurrentTab == TAB_ALERT)
            selecteAllAlert();
        else
            selecteAllNotification();
    }

    /**
     * Selects every loaded notification id, replacing the previous selection, and redraws the
     * rows.
     */
    private void selecteAllNotification() {
        IDs.clear();
        for (int i = 0; i < userNotifications.size(); i++) {
            IDs.add(userNotifications.get(i).NOTIFICATION_ID);
        }
        notificationAdapter.notifyDataSetChanged();
    }

    /**
     * Walks the adapter's cursor and selects every ALERT_NUM, replacing the previous selection;
     * with no cursor the selection is left unchanged and the rows are only redrawn.
     */
    private void selecteAllAlert() {
        Cursor cursor = adapter.getCursor();
        if (cursor != null) {
            IDs.clear();
            int currentPos = cursor.getPosition();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                IDs.add(MainDB.getString(cursor, "ALERT_NUM"));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void deleteSelected() {
        if (CurrentTab == TAB_ALERT)
            deleteSelectedAlert();
        else
            deleteSelectedNotification();
    }

    /**
     * Asks for confirmation, then joins the selected ids with commas, so 12, 15 and 20 become
     * "12,15,20". The server delete is sent only for a signed-in user; the local rows are deleted
     * in either case.
     */
    private void deleteSelectedAlert() {
        if (IDs.size() > 0) {
            new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "App_deleteSelectedAlerts"),
                    getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            String ids = "";
                            for (String id : IDs) {
                                if (CommonFunctions.HasValue(ids))
                                    ids = ids + ",";
                                ids = ids + id;
                            }
                            MemberMessagesDB mdb = new MemberMessagesDB(getContext());
                            if (CommonFunctions.HasValue(GetUserID())) {
                                fromCallWs = false;
                                updateAlertDelete(ids);
                            }
                            mdb.MemberMessagesDelete(ids);
                            mdb.close();
                            // Cleared so that Edit stays hidden until the next Bind finds alerts
                            // again.
                            alertExist = false;
                            ((HomeScreen) getContext()).showAlertCount();
                            LastID = "";
                            // Clicking Cancel runs save, which leaves selection mode and redraws
                            // the alert tab.
                            imgCancel.performClick();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else {
            // With nothing selected, only a message is shown and nothing is deleted.
            ShowAlert(getMessage(getContext(), "alertDeleteZero"));
        }
    }

    /**
     * Same flow for notifications, except that the server delete is requested whether or not a
     * user is signed in, and alertExist is set from the rows left in UserNotificaitonDB.
     */
    private void deleteSelectedNotification() {
        if (IDs.size() > 0) {
            new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "App_deleteSelectedNotifications"),
                    getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            String ids = "";
                            for (String id : IDs) {
                                if (CommonFunctions.HasValue(ids))
                                    ids = ids + ",";
                                ids = ids + id;
                            }
                            UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
                            fromCallWs = false;
                            updateNotificationDelete(ids);
                            userNotificaitonDB.UserNotificationDelete(ids);
                            alertExist = userNotificaitonDB.GetCount() > 0;
                            userNotificaitonDB.close();
                            LastID = "";
                            imgCancel.performClick();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else {
            ShowAlert(getMessage(getContext(), "alertDeleteZero"));
        }
    }

    /**
     * Cancel handler: leaves selection mode for the current tab and redraws it.
     */
    private void save() {
        if (CurrentTab == TAB_ALERT)
            saveAlert();
        else
            saveNotification();
    }

    private void saveAlert() {
        // inDeleteMode must be false before Bind runs, so rows draw without checkboxes and Edit
        // can show again.
        inDeleteMode = false;
        imgCancel.setVisibility(View.GONE);
        getView().findViewById(R.id.LLDelete).setVisibility(View.GONE);
        IDs.clear();
        Bind();
    }

    private void saveNotification() {
        inDeleteMode = false;
        imgCancel.setVisibility(View.GONE);
        getView().findViewById(R.id.LLDelete).setVisibility(View.GONE);
        IDs.clear();
        BindNotification();
    }

    /**
     * Sends Edit to the handler for the current tab.
     */
    private void edit() {
        if (CurrentTab == TAB_ALERT)
            editAlert();
        else
            editNotification();
    }

    /**
     * Enters selection mode: Edit hides, Cancel and the delete bar show, and the tab is redrawn
     * with checkboxes and an empty selection.
     */
    private void editAlert() {
        inDeleteMode = true;
        imgEdit.setVisibility(View.GONE);
        imgCancel.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
        IDs.clear();
        Bind();
    }

    private void editNotification() {
        inDeleteMode = true;
        imgEdit.setVisibility(View.GONE);
        imgCancel.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
        IDs.clear();
        BindNotification();
    }

    private void markRead() {
        if (CurrentTab == TAB_ALERT)
            markReadAlert();
        else
            markReadNotificaion();
    }

    /**
     * Joins the selected ids with commas, sends the read status to the server only for a signed-in
     * user, flags the rows read locally, refreshes the alert count, and leaves selection mode
     * through Cancel.
     */
    private void markReadAlert() {
        if (IDs.size() > 0) {
            String ids = "";
            for (String id : IDs) {
                if (CommonFunctions.HasValue(ids))
                    ids = ids + ",";
                ids = ids + id;
            }
            MemberMessagesDB mdb = new MemberMessagesDB(getContext());
            if (CommonFunctions.HasValue(GetUserID())) {
                fromCallWs = false;
                UpdateMemberAlertStatus(ids);
            }
            mdb.UpdateFlag(ids);
            mdb.close();
            ((HomeScreen) getContext()).showAlertCount();
            LastID = "";
            imgCancel.performClick();
        } else {
            ShowAlert(getMessage(getContext(), "App_alertMarkAsReadZero"));
        }
    }

    /**
     * Notification version: the read status is always sent and the local flag is updated, with no
     * count refresh on HomeScreen.
     */
    private void markReadNotificaion() {
        if (IDs.size() > 0) {
            String ids = "";
            for (String id : IDs) {
                if (CommonFunctions.HasValue(ids))
                    ids = ids + ",";
                ids = ids + id;
            }
            UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
            fromCallWs = false;
            UpdateMemberNotificationStatus(ids);
            userNotificaitonDB.UpdateFlag(ids);
            userNotificaitonDB.close();
            LastID = "";
            imgCancel.performClick();
        } else {
            ShowAlert(getMessage(getContext(), "App_alertMarkAsReadZero"));
        }
    }

    /**
     * Cursor adapter for alert rows; it reads inDeleteMode, IDs and LastID from the fragment each
     * time a row is bound.
     */
    class ListAdaper extends CursorAdapter {
        String App_alerttype_events = "";

        public ListAdaper(Context context, Cursor c) {
            // Passing false turns automatic requery off, so fresh data arrives only through
            // changeCursor.
            super(context, c, false);
            // Label for rows tied to a meeting, loaded once per adapter.
            App_alerttype_events = getMessage(AlertActivity.this.getContext(), "App_alerttype_events");
        }

        @SuppressLint("Range")
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            int Position = cursor.getPosition();
            RelativeLayout rlAlertItem = view.findViewById(R.id.rlAlertItem);
            View cardAlertItem = view.findViewById(R.id.cardAlertListItem);
            LinearLayout.LayoutParams layoutCardParams = (LinearLayout.LayoutParams) cardAlertItem.getLayoutParams();
            // Only the right margin changes: it is -6 dp in selection mode and the same as the
            // left margin otherwise.
            layoutCardParams.setMargins(layoutCardParams.leftMargin, layoutCardParams.topMargin,
                    inDeleteMode ? (int) CommonFunctions.dp2px(context.getResources(), -6) : layoutCardParams.leftMargin,
                    layoutCardParams.bottomMargin);

            TextViewPlus txtMessageTitle = (TextViewPlus) view.findViewById(R.id.txtMessageTitle);
            TextView txtShortDesc = (TextView) view.findViewById(R.id.txtDescription);
            TextView txtType = (TextView) view.findViewById(R.id.txtType);
            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);

            // The type label shows only for alerts that have a MEETING value while no event is
            // chosen.
            if (CommonFunctions.HasValue(MainDB.getString(cursor, "MEETING")) && !CommonFunctions.HasValue(GetEventCode())) {
                txtType.setVisibility(View.VISIBLE);
                txtType.setText(App_alerttype_events);
            } else {
                txtType.setVisibility(View.GONE);
            }
            // Prefers SENT_DATE_GMT, parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and converted
            // to local time, when that column exists and has a value; otherwise SENT_DATE is used.
            // Both are shown as day, short month and 12-hour time.
            if (cursor.getColumnIndex("SENT_DATE_GMT") != -1 && CommonFunctions.HasValue(cursor.getString(cursor.getColumnIndex("SENT_DATE_GMT")))) {
                Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", cursor.getString(cursor.getColumnIndex("SENT_DATE_GMT")));
                txtDate.setText(CommonFunctions.convertDateToString("dd MMM, hh:mm a", date));
            } else {
                txtDate.setText(CommonFunctions.convertDateToString("dd MMM, hh:mm a", MainDB.getDate(cursor, "SENT_DATE")));
            }
            txtMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorAlert));
            txtMessageTitle.setText(MainDB.getString(cursor, "ALERT_TITLE"));
            txtMessageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
            txtShortDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
            txtType.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
            ImageView imageCheck = (ImageView) view.findViewById(R.id.imageCheck);

            String shortDesc = MainDB.getString(cursor, "SHORT_DESC");
            // When the description starts with an inline style block, the text up to and including
            // its closing tag is cut off.
            if (CommonFunctions.HasValue(shortDesc) && shortDesc.contains("<style>") && shortDesc.contains("</style>"))
                shortDesc = shortDesc.substring(shortDesc.indexOf("</style>") + "</style>".length());

            // Line-break tags are removed and whitespace trimmed, so "<style>p{}</style> Hello<br
            // />" ends up as "Hello"; if nothing is left, the description view is hidden.
            shortDesc = shortDesc.replace("<br />", "").trim();

            txtShortDesc.setText(shortDesc);
            if (CommonFunctions.HasValue(shortDesc)) txtShortDesc.setVisibility(View.VISIBLE);
            else txtShortDesc.setVisibility(View.GONE);

            // Each row is tagged with its ALERT_NUM and given the id position + 500, so the row at
            // position 3 gets id 503.
            String alert_num = MainDB.getString(cursor, "ALERT_NUM");
            view.setTag(alert_num);
            view.setId(Position + 500);
            view.setBackgroundColor(Color.TRANSPARENT);
            // Unread rows use the brand colour plus 0x22000000 as background, which adds 0x22 to
            // the alpha byte; an opaque brand colour such as 0xFF336699 wraps to 0x21336699, a
            // light tint. Dates take the brand colour and titles the semi-bold font.
            if (!MainDB.getBoolean(cursor, "ISREAD")) {
                rlAlertItem.setBackgroundColor(MainFragment.brandcolor + 0x22000000);
                txtDate.setTextColor(MainFragment.brandcolor);
                txtMessageTitle.setCustomFont(context, context.getString(R.string.semi_bold));
                txtType.setBackground(GetDrawableMutate(R.drawable.img_pinned, MainFragment.brandcolor));
            } else {
                txtMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorAlertRead));
                // 0xB2 is 178 of 255, about 70 percent opacity, applied to the brand colour for
                // the type label on read rows.
                int alpha = 0xB2;
                int red = Color.red(MainFragment.brandcolor);
                int green = Color.green(MainFragment.brandcolor);
                int blue = Color.blue(MainFragment.brandcolor);
                int color = Color.argb(alpha, red, green, blue);
                txtType.setBackground(GetDrawableMutate(R.drawable.img_pinned, color));
                txtMessageTitle.setCustomFont(context, context.getString(R.string.regular));
                txtDate.setTextColor(ContextCompat.getColor(context, R.color.textColorDate));
                rlAlertItem.setBackgroundColor(Color.TRANSPARENT);
            }
            txtShortDesc.setTextColor(ContextCompat.getColor(context, R.color.textColorAlertShortDesc));
            // Checkbox state comes from IDs, so toggling an id and notifying the adapter is enough
            // to update it.
            if (inDeleteMode) {
                if (IDs.contains(alert_num)) {
                    imageCheck.setSelected(true);
                    imageCheck.setImageDrawable(GetDrawableMutate(R.drawable.ic_checked_fill,
                            MainFragment.brandcolor));
                } else {
                    imageCheck.setSelected(false);
                    imageCheck.setImageResource(R.drawable.unchecked);
                }
                imageCheck.setVisibility(View.VISIBLE);
            } else {
                imageCheck.setVisibility(View.GONE);
                // Outside selection mode, tablets highlight the row whose id matches LastID,
                // compared ignoring case.
                if (CommonFunctions.HasValue(LastID) && alert_num.equalsIgnoreCase(LastID) && isTablet)
                    setBackgroundColor(view, R.color.Blue);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Uses the inflater saved in onCreateView.
            return inflater.inflate(R.layout.list_item_alert, parent, false);
        }
    }

    /**
     * Each bind creates a new swipe container wired to this fragment's onRefresh and tinted with
     * the brand colour; swipeContainer always refers to the latest one.
     */
    private MySwipeRefreshLayout getSwipeRefreshLayout() {
        MySwipeRefreshLayout mSwipeRefreshLayout = new MySwipeRefreshLayout(getContext());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Constants.brandcolor);
        return mSwipeRefreshLayout;
    }

    /**
     * Notifications currently shown; BindNotification fills the list and NotificationAdapter reads
     * it by position.
     */
    ArrayList<UserNotification> userNotifications = new ArrayList<>();
    MySwipeRefreshLayout swipeContainer;

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        if (reason == TabStacker.PresentReason.BACK) {
            if (inDeleteMode) {
                imgCancel.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
                IDs.clear();
            }

            performCurrentTab();
        }
        // Edit stays hidden under a detail view; when this screen is on top and no event is
        // chosen, the menu button and header are restored.
        if ((getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail)) {
            if (imgEdit != null)
                imgEdit.setVisibility(View.GONE);
        } else if ((getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity) &&
                !CommonFunctions.HasValue(GetEventCode())) {
            ShowMenuButton();
            setHeader(Header);
        }

    }


    /**
     * Draws the notification tab. Notifications load only for a signed-in user, so signed-out
     * users see the empty message. It then updates the badge and fills LLlist with an empty-state
     * message or a RecyclerView inside a new swipe container. Exceptions are printed.
     */
    public void BindNotification() {
        try {
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
            userNotifications.clear();
            if (CommonFunctions.HasValue(GetUserID()))
                userNotifications.addAll(userNotificaitonDB.getUserNotificaiton());
            if (userNotificaitonDB.GetUnReadCount() > 0 && CommonFunctions.HasValue(GetUserID()))
                showBadge(TAB_NOTIFICATION);
            else
                removeBadge(TAB_NOTIFICATION);
            userNotificaitonDB.close();
            // Edit is hidden under a detail view and shown only when notifications exist and
            // selection mode is off.
            if ((getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail))
                imgEdit.setVisibility(View.GONE);
            else if (userNotifications.size() > 0 && !inDeleteMode) {
                imgEdit.setVisibility(View.VISIBLE);
            }
            LinearLayout llPanelList = (LinearLayout) getView().findViewById(R.id.LLlist);

            if (isTablet)
                llPanelList.setLayoutParams(getTitleParam(true));

            // With no notifications the badge is removed too, and Edit is hidden.
            if (userNotifications.size() == 0) {
                imgEdit.setVisibility(View.GONE);
                llPanelList.removeAllViews();
                removeBadge(TAB_NOTIFICATION);
                TextView t = CommonFunctions.getCoustomTextviewbold(llPanelList.getContext());
                t.setText(getMessage(getContext(), "App_NoNotifications"));
                t.setLayoutParams(Titleparam);
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet) ? Constants.TabletFontSize + 5 : Constants.FontSize + 5);
                int padding = (int) CommonFunctions.dp2px(llPanelList.getContext().getResources(), 10);
                t.setPadding(padding, padding, padding, padding);
                t.setGravity(Gravity.CENTER);
                swipeContainer = getSwipeRefreshLayout();
                swipeContainer.addView(t);
                llPanelList.addView(swipeContainer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                list = null;
            } else {
                llPanelList.removeAllViews();
                rvNotification = new RecyclerView(getContext(), null);
                rvNotification.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                rvNotification.setVisibility(View.VISIBLE);
                rvNotification.setHasFixedSize(true);
                rvNotification.setBackgroundColor(getResources().getColor(R.color.feed_list_bg));
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                rvNotification.setLayoutManager(mLayoutManager);
                // The hide and show callbacks do nothing, so scrolling changes no other views.
                rvNotification.addOnScrollListener(new HidingScrollListener() {
                    @Override
                    public void onHide() {

                    }

                    @Override
                    public void onShow() {

                    }
                });

                swipeContainer = getSwipeRefreshLayout();
                swipeContainer.addView(rvNotification);
                llPanelList.addView(swipeContainer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // A new adapter is made on every bind and reads userNotifications, so the list
                // must be filled before this point.
                notificationAdapter = new NotificationAdapter();
                LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getContext());
                rvNotification.setLayoutManager(mLayoutManager2);
                rvNotification.setAdapter(notificationAdapter);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * RecyclerView adapter over userNotifications; it draws each row with NotificationHolder and
     * shares IDs and inDeleteMode with the fragment.
     */
    private class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        NotificationAdapter() {
            // Loads the localised Q&A label if onViewCreated has not set it.
            if (!CommonFunctions.HasValue(APP_ModuleQnA))
                APP_ModuleQnA = getMessage(MosaicApplication.getInstance(), "APP_ModuleQnA");
        }

        private class NotificationHolder extends RecyclerView.ViewHolder {
            View cardAlertListItem;
            TextViewPlus txtMessageTitle;
            TextViewPlus txtType;
            TextViewPlus txtDate;
            ImageView imageCheck;
            RelativeLayout rlAlertItem;
            ImageView imgModuleIcon;

            public NotificationHolder(View itemView) {
                super(itemView);
                cardAlertListItem = itemView.findViewById(R.id.cardAlertListItem);
                txtMessageTitle = itemView.findViewById(R.id.txtMessageTitle);
                txtType = itemView.findViewById(R.id.txtType);
                txtDate = itemView.findViewById(R.id.txtDate);
                imageCheck = itemView.findViewById(R.id.imageCheck);
                rlAlertItem = itemView.findViewById(R.id.rlAlertItem);
                imgModuleIcon = itemView.findViewById(R.id.imgModuleIcon);
            }

            /**
             * Fills one row from the notification at the given position: module label, local date,
             * text, read styling, checkbox and click handling.
             */
            void bind(int position) {
                UserNotification notification = userNotifications.get(position);
                txtMessageTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.textColorAlert));
                txtMessageTitle.setText(notification.TITLE);
                Context context = itemView.getContext();
                LinearLayout.LayoutParams layoutCardParams = (LinearLayout.LayoutParams) cardAlertListItem.getLayoutParams();
                layoutCardParams.setMargins(layoutCardParams.leftMargin, layoutCardParams.topMargin,
                        inDeleteMode ? (int) CommonFunctions.dp2px(context.getResources(), -6) : layoutCardParams.leftMargin,
                        layoutCardParams.bottomMargin);

                // The Q&A module shows its localised name; any other module name is shown as
                // stored.
                if ("Q&A".equals(notification.MODULE)) {
                    txtType.setText(APP_ModuleQnA);
                } else {
                    txtType.setText(notification.MODULE);
                }
                String date = CommonFunctions.getLocalDate("dd MMM, hh:mm a", notification.GMT_DATE);
                txtDate.setText(date);

                txtMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorAlert));
                // The title view ends up showing DESCRIPTION.
                txtMessageTitle.setText(notification.DESCRIPTION);
                // A notification counts as unread only when STATUS has a value other than R, the
                // code sent by UpdateMemberNotificationStatus; an empty STATUS is drawn as read.
                if (CommonFunctions.HasValue(notification.STATUS) && !notification.STATUS.equals("R")) {
                    rlAlertItem.setBackgroundColor(MainFragment.brandcolor + 0x22000000);
                    txtDate.setTextColor(MainFragment.brandcolor);
                    txtMessageTitle.setCustomFont(context, context.getString(R.string.semi_bold));
                    txtMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorAlert));
                } else {
                    txtMessageTitle.setCustomFont(context, context.getString(R.string.semi_bold));
                    txtDate.setTextColor(ContextCompat.getColor(context, R.color.textColorDate));
                    rlAlertItem.setBackgroundColor(Color.TRANSPARENT);
                    txtMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorAlertRead));
                }

                if (inDeleteMode) {
                    // The checkbox is filled with the brand colour when the notification's id is
                    // in IDs.
                    if (IDs.contains(notification.NOTIFICATION_ID)) {
                        imageCheck.setSelected(true);
                        imageCheck.setImageDrawable(GetDrawableMutate(R.drawable.ic_checked_fill, MainFragment.brandcolor));
                    } else {
                        imageCheck.setSelected(false);
                        imageCheck.setImageResource(R.drawable.unchecked);
                    }
                    imageCheck.setVisibility(View.VISIBLE);
                } else {
                    imageCheck.setVisibility(View.GONE);
                }
                if ("Q&A".equals(notification.MODULE)) {
                    imgModuleIcon.setImageDrawable(GetDrawableMutate(R.drawable.ic_question_answer, MainFragment.brandcolor));
                }

                // A new listener on each bind captures this row's notification. In selection mode
                // it toggles the id and redraws all rows; otherwise it opens the module.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inDeleteMode) {
                            if (IDs.contains(String.valueOf(notification.NOTIFICATION_ID))) {
                                IDs.remove(String.valueOf(notification.NOTIFICATION_ID));
                            } else {
                                IDs.add(String.valueOf(notification.NOTIFICATION_ID));
                            }
                            notifyDataSetChanged();
                        } else {
                            openModule(notification.MODULE, notification.MODULE_KEY);
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NotificationHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_user_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((NotificationHolder) holder).bind(position);
        }

        @Override
        public int getItemCount() {
            return userNotifications.size();
        }
    }

    /**
     * Only Q&A notifications open anything. MODULE_KEY holds meeting and session separated by a
     * slash, so "M1/S9" gives MEETING "M1" and SESSION "S9". Signed-out users are sent to login
     * instead.
     */
    private void openModule(String module, String moduleId) {
        if (module.equals("Q&A")) {
            String[] split = moduleId.split("/");
            if (!CommonFunctions.HasValue(GetUserID())) {
                startLoginActivityForResult();
            } else {
                startActivity(new Intent(getContext(), QAListActivity.class)
                        .putExtra("SESSION", split[1])
                        .putExtra("MEETING", split[0])
                );
            }
        }
    }

    /**
     * Hides the badge on the tab at the given index; an index past the last tab is ignored.
     */
    public void removeBadge(int TabIndex) {
        if (TabIndex < tabLayout.getTabCount()) {
            ImageView badgeImage = (ImageView) tabLayout.getTabAt(TabIndex).view.findViewById(R.id.ivBadge);
            badgeImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the badge image on the tab at the given index, setting its drawable again; an index
     * past the last tab is ignored.
     */
    public void showBadge(int TabIndex) {
        if (TabIndex < tabLayout.getTabCount()) {
            ImageView badgeImage = (ImageView) tabLayout.getTabAt(TabIndex).view.findViewById(R.id.ivBadge);
            badgeImage.setImageResource(R.drawable.badge_icon);
            badgeImage.setVisibility(View.VISIBLE);
        }
    }
}
