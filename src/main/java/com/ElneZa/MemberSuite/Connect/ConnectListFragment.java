/*
 * Shows the Connect list, which is either an event's attendees or the member's own contacts, in an
 * indexed fast-scroll recycler view, together with a requests bar and a detail pane. Rebind reads
 * rows on a worker thread from ConnectAttendeesDB or ConnectContactsDB into attendeesList. It
 * posts message 1 when loading starts and message 0 when it ends to mHandler, which creates or
 * updates the AttendeesAdapter and picks the empty-state text. PerformLoginLogout decides whether
 * the list may be shown at all; when it may not, it clears the list and shows a reason. The static
 * Search text and the fields CurrentTab, inRequest, LastID and detail decide what a reload shows
 * and which detail it reopens.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.AttendeesAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.ConnectContactsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as the click listener for the requests bar and as the pull-to-refresh listener of
 * the swipe container.
 */
@SuppressWarnings("ALL")
public class ConnectListFragment extends BaseConnectDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = ConnectListFragment.class.getSimpleName();
    /**
     * Looked up in the activity's layout rather than in this fragment's view, and shown only in
     * contacts mode.
     */
    private View LLRequest;
    /**
     * FromEvent selects event attendees (true) or contacts (false); isDataLoading lets Rebind
     * start a worker thread only while no load is marked as running.
     */
    private boolean FromEvent = false, isDataLoading = false;
    /**
     * True while the requests list is shown; it is saved with the instance state, and back
     * navigation on phones leaves it.
     */
    private boolean inRequest = false;
    /**
     * Cursor from the latest load; it is closed before each new query and in onStop.
     */
    private Cursor cur;
    /**
     * Static, so every instance shares one search text; executeSearch reloads only when the text
     * changes, ignoring case.
     */
    public static String Search = "";
    private TextView txtMessage;
    private ProgressBar progress_bar;
    private IndexFastScrollRecyclerView recyclerView;
    private ArrayList<UserInfo> attendeesList;
    private AttendeesAdapter attendeesAdapter;
    private MySwipeRefreshLayout swipe_container;
    /**
     * prevOptOutValue holds the opt-out state last seen, so onResume can detect a change;
     * sortByFirstName is set on each load from the SORT_ATTENDEES setting.
     */
    private boolean prevOptOutValue, isHigherLogic, sortByFirstName;
    private boolean isConnectLicensed, is_DISPLAY_CONNECT;
    private LinearLayout LLTitle;
    /**
     * When false, performBack does nothing and returns false.
     */
    private boolean isAuthorized = true;
    /**
     * User ID of the last connection request sent, read by runSendReq once the server reports
     * success.
     */
    private String ClickedID = "";

    public ConnectListFragment() {
        isDataLoading = false;
        prevOptOutValue = false;
        sortByFirstName = isHigherLogic = false;
        isAuthorized = true;
        inRequest = false;
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs, so the value is already in place during that call.
        is5050View = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // This runs after onViewCreated, so saved values win over the ones that method read from
        // the arguments.
        if (savedInstanceState != null) {
            FromEvent = savedInstanceState.getBoolean("FromEvent");
            inRequest = savedInstanceState.getBoolean("inRequest");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("FromEvent", FromEvent);
        outState.putBoolean("inRequest", inRequest);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments the fragment stays in contacts mode; SubModule is the label used for
        // analytics in event mode.
        FromEvent = false;
        if (getArguments() != null)
            FromEvent = getArguments().getBoolean("FromEvent");
        SubModule = FromEvent ? "Connect Attendees" : "";

        // Inflated without a parent, so layout params are set by hand to fill both directions.
        View view = inflater.inflate(R.layout.connect_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        if (FromEvent)
            trackView("Event-Attendees - " + GetEventCode());
        else
            trackView(AppSharedPref.getSelectedMenu() + " Contacts");
        if (FromEvent)
            SendAnalyticClick(SubModule, "", "Listing");
        detail = null;
        // Licence and footer flags are read once per view creation and then used by Rebind, the
        // handler and PerformLoginLogout.
        isHigherLogic = isHigherLogicLicenced();
        isConnectLicensed = isConnectLicenced();
        is_DISPLAY_CONNECT = isSpecificFooterVisible("DISPLAY_CONNECT");
        // On tablets the detail pane is hidden and the list pane is reset to its width and made
        // visible.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Sets the arguments of this same instance and returns it; CurrentList 0 and an empty USERID
     * mean no preselected list and no user detail to reopen.
     */
    public ConnectListFragment newInstance(boolean fromEvent) {
        Bundle args = new Bundle();
        args.putBoolean("FromEvent", fromEvent);
        args.putInt("CurrentList", 0);
        args.putString("USERID", "");
        setArguments(args);
        return this;
    }

    void SetDefaultHeader() {
        MainMenuDB mDB = new MainMenuDB(getContext());
        // Uses the menu's CONNECT name, or "Connect" when that name is empty.
        Header = CommonFunctions.HasValue(mDB.FetchName("CONNECT")) ? mDB.FetchName("CONNECT") : "Connect";
        // In event mode without event connect, the attendees label replaces the menu name.
        if (!isEventConnectVisible() && FromEvent)
            Header = getMessage(getContext(), "APP_Attendees");
        mDB.close();
        setHeader(Header);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Baseline for isOptOutChanged, so the first onResume after this sees no change unless
        // opt-out flips in between.
        prevOptOutValue = isOptOut();
        LLRequest = getActivity().findViewById(R.id.LLMessages);
        LLTitle = view.findViewById(R.id.LLTitle);
        txtMessage = view.findViewById(R.id.txtMessage);
        progress_bar = view.findViewById(R.id.progress_bar);
        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        recyclerView = view.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setIndexTextSize(12);
        // An ARGB value with zero alpha, so the index bar has no visible background and only its
        // letters show.
        recyclerView.setIndexBarColor("#00ffffff");
        recyclerView.setIndexBarCornerRadius(0);
        recyclerView.setIndexBarTransparentValue((float) 0.4);
        recyclerView.setIndexbarMargin(0);
        recyclerView.setIndexbarWidth(40);
        recyclerView.setPreviewPadding(0);
        recyclerView.setIndexBarTextColor(getResources().getColor(R.color.btn_option_2));
        recyclerView.setPreviewTextSize(60);
        recyclerView.setPreviewColor("#33334c");
        recyclerView.setPreviewTextColor("#FFFFFF");
        recyclerView.setPreviewTransparentValue(0.6f);
        recyclerView.setIndexBarVisibility(true);
        recyclerView.setIndexbarHighLateTextColor("#33334c");
        recyclerView.setIndexBarHighLateTextVisibility(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 15f, 15f));
        // Hides the bottom ad while the list scrolls one way and shows it again when it scrolls
        // back.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }

            @Override
            public void onTopScrolled() {
            }
        });
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
            // Ads are on for event lists and on phones, so only a tablet's contact list turns them
            // off.
            AppSharedPref.putBoolean(AppSharedPref.showAdds, FromEvent || !isTablet);
            // A non-empty USERID makes the handler open that user's detail after the next load.
            LastID = getArguments().getString("USERID");
        }
        if (getArguments() != null) {
            // CurrentList 2 opens straight into requests with tab 0, 1 selects tab 1, and any
            // other value leaves CurrentTab as it is.
            int currentList = getArguments().getInt("CurrentList");
            if (currentList == 2) {
                inRequest = true;
                CurrentTab = 0;
            } else if (currentList == 1)
                CurrentTab = 1;
        }
        LLRequest.setOnClickListener(this);
    }

    public void executeSearch(String SearchText) {
        // For example, with Search "ann", passing "ANN" changes nothing, while passing "anna"
        // stores it, passes it to the adapter and reloads.
        if (!Search.equalsIgnoreCase(SearchText)) {
            Search = SearchText;
            if (attendeesAdapter != null)
                attendeesAdapter.setSearchText(SearchText);
            Rebind();
        }
    }

    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            // Access needs a logged-in user, event registration in event mode, and in contacts
            // mode either a HigherLogic licence or no opt-out; for example, an opted-out contacts
            // user without that licence is refused.
            if (CommonFunctions.HasValue(GetUserID()) && (!FromEvent || isREGInEvent()) && (FromEvent || isHigherLogic || !isOptOut())) {
                is5050View = false;
                isAuthorized = true;
                // An opted-out user let in by the licence or by event mode is moved to tab 0.
                if (isOptOut())
                    CurrentTab = 0;
                if (LLTitle != null)
                    LLTitle.setVisibility(View.VISIBLE);
                Set5050View();
                SetView();
            } else {
                SetDefaultHeader();
                if (!FromEvent)
                    ShowMenuButton();
                String Message = "";
                // The message key is chosen in the same order as the access check; a missing login
                // also starts the login screen.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    Message = "ConnectLoginRequire";
                    startLoginActivityForResult();
                } else if (!isREGInEvent() && FromEvent)
                    Message = "NotRegInSession";
                else if (!FromEvent && isOptOut() && !isHigherLogic)
                    Message = "optOutForConnect";

                // Navigation state is reset so no detail reopens, and the adapter is dropped so
                // the next permitted load builds a new one with the current flags.
                isAuthorized = false;
                is5050View = false;
                inRequest = false;
                CurrentTab = -1;
                LastID = "";
                recyclerView.SetNoItemMessage(getMessage(getContext(), Message), txtMessage);
                if (attendeesList != null)
                    attendeesList.clear();
                if (attendeesAdapter != null) {
                    attendeesAdapter.notifyDataSetChanged();
                    attendeesAdapter = null;
                    recyclerView.setAdapter(null);
                }
                if (progress_bar != null)
                    progress_bar.setVisibility(View.GONE);
                LLRequest.setVisibility(View.GONE);
                if (LLTitle != null)
                    LLTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the refresh spinner and then reloads the list.
     */
    void SetView() {
        if (swipe_container != null)
            swipe_container.setRefreshing(false);
        Rebind();
    }

    public void updateCount() {
        RequestsDB argDb = new RequestsDB(getContext());
        // Pending request count from the local RequestsDB; for example, 3 shows the badge "3",
        // while 0 or event mode hides it.
        int RequestCount = argDb.GetRequestCount();
        argDb.close();
        if (RequestCount > 0 && !FromEvent) {
            ((TextView) LLRequest.findViewById(R.id.txtCount)).setText("" + RequestCount);
            LLRequest.findViewById(R.id.txtCount).setVisibility(View.VISIBLE);
        } else
            LLRequest.findViewById(R.id.txtCount).setVisibility(View.GONE);
        if (getHomeInstance() != null)
            getHomeInstance().showAlertCount();
    }

    @Override
    public boolean performBack() {
        boolean val = false;
        if (isAuthorized) {
            // The base class tries to handle back first; the branches below run only on phones.
            val = super.performBack();

            if (val && !isTablet) {
                detail = null;
                LastID = "";
            } else if (!val && inRequest && !isTablet) {
                inRequest = false;
                CurrentTab = 1;
                Header = "";
                SetView();
                SetDefaultHeader();
                ShowMenuButton();
                if (!FromEvent)
                    LLRequest.setVisibility(View.VISIBLE);
                val = true;
            } else if (!val && !isTablet)
                detail = null;

            // Runs on every authorized back press, so the badge reflects requests changed in a
            // detail view.
            updateCount();
        }
        return val;
    }

    void SetDefaultVIew() {
        detail = null;
        SetDefaultHeader();
        // The menu button appears in contacts mode, or on tablets in either mode.
        if (!FromEvent || isTablet)
            ShowMenuButton();
        if (!FromEvent) {
            LLRequest.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the detail by context: a message thread on the messages tab, the profile activity
     * for the user's own ID, otherwise a member profile tagged EVENT_CONNECT when an event code
     * exists, or LEFT_CONNECT.
     */
    void addview(String UserID, String HeaderText, boolean isCompany) {
        if (!isTablet)
            LLRequest.setVisibility(View.GONE);
        hideSearchHeader();
        if (inMessage()) {
            BaseEventDetailFragment fragment = null;
            // An empty UserID passes a null fragment to ShowDetailView.
            if (CommonFunctions.HasValue(UserID))
                fragment = new MessageDetail().newInstance(UserID);
            ShowDetailView(fragment, HeaderText);
        } else if (GetUserID().equalsIgnoreCase(UserID)) {
            // The own profile opens as an activity with request code 2014 rather than in the
            // detail pane.
            startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", HeaderText), 2014);
        } else {
            BaseEventDetailFragment fragment = null;
            if (CommonFunctions.HasValue(UserID)) {
                if (CommonFunctions.HasValue(GetEventCode()))
                    fragment = ClientMappingProxyClass.getMemberProfileFragment().newInstance(UserID, isCompany, "EVENT_CONNECT");
                else
                    fragment = ClientMappingProxyClass.getMemberProfileFragment().newInstance(UserID, isCompany, "LEFT_CONNECT");
            }
            ShowDetailView(fragment, HeaderText);
        }
    }

    @Override
    public void onClick(View v) {
        // Switches to requests mode: clears the selection and detail, sets CurrentTab to -1,
        // reloads the local list and asks the server for requests.
        if (R.id.LLMessages == v.getId()) {
            inRequest = true;
            LastID = "";
            detail = null;
            Header = getMessage(getContext(), "APP_Request");
            setHeader(Header);
            CurrentTab = -1;
            SetView();
            GetReqFromServer(null);
        }
    }

    /**
     * Used when leaving requests mode from a tab click: hides the requests bar and shows back
     * buttons.
     */
    void performShowHideViews() {
        LLRequest.setVisibility(View.GONE);
        ShowBackButtonInBoth();
    }

    @Override
    public void PerformLogin() {
        // Access is checked again before the base class reacts to the login.
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void goEventBind() {
        // Event data may change registration, so access is checked again before the base binding
        // runs.
        PerformLoginLogout();
        super.goEventBind();
    }

    @Override
    public void PerformLogout() {
        // After logout GetUserID has no value, so this shows the login-required state.
        PerformLoginLogout();
        super.PerformLogout();
    }

    boolean inMessage() {
        // The messages view is tab 1 outside requests mode.
        return CurrentTab == 1 && !inRequest;
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the fragment. Message 1 marks the start of a load and message 0 its end.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (progress_bar != null)
                    progress_bar.setVisibility(View.GONE);
                boolean isOptOut = isOptOut();
                boolean isEventVisible = CommonFunctions.HasValue(GetEventCode());
                // The adapter gets a copy, so clearing attendeesList at the start of the next load
                // does not change the rows the adapter holds.
                ArrayList<UserInfo> newAttendeesList = new ArrayList<>();
                if (attendeesList != null)
                    newAttendeesList.addAll(attendeesList);
                // The first completed load builds the adapter with its callbacks; later loads only
                // push new opt-out state and rows.
                if (attendeesAdapter == null) {
                    attendeesAdapter = new AttendeesAdapter(getContext(), null, newAttendeesList, MainFragment.brandcolor, new SearchListner() {
                        @Override
                        public void onSearch(String text, boolean isSearchFull) {
                            executeSearch(text);
                        }
                    }, new AttendeesAdapter.ItemClickListener() {
                        @Override
                        public void showMessageDetailView(String userId, String displayName) {
                            showMessageDetail(userId, displayName);
                        }

                        @Override
                        public void sendConnectReq(String userId) {
                            sendConnectionReq(userId);
                        }

                        @Override
                        public void showDetail(String userId, String name, boolean isCompany, UserInfo userInfo) {
                            addview(userId, name, isCompany);
                        }
                    }, isOptOut, isHigherLogic, isEventVisible, sortByFirstName);

                    if (CommonFunctions.HasValue(Search))
                        attendeesAdapter.setSearchText(Search);
                    // The adapter's own search box is hidden; search text arrives through
                    // executeSearch instead.
                    attendeesAdapter.shouldShowSearchBox(false);

                    recyclerView.setAdapter(attendeesAdapter);
                } else {
                    attendeesAdapter.updateOptOut(isOptOut);
                    attendeesAdapter.updateAttendeesList(newAttendeesList);
                    attendeesAdapter.notifyDataSetChanged();
                }
                // The index bar appears only when rows exist.
                recyclerView.setIndexBarVisibility(!attendeesList.isEmpty());
                attendeesAdapter.sortByFirstName(sortByFirstName);
                recyclerView.SetNoItemMessage("", txtMessage);
                // In event mode without registration the empty state is shown even if rows were
                // loaded, and those rows are then cleared from the list and adapter.
                if (attendeesList == null || (attendeesList.size() <= 0) || (FromEvent && !isREGInEvent())) {
                    String Message = getMessage(getContext(), "noRecord");
                    if (!CommonFunctions.HasValue(GetUserID()))
                        Message = getMessage(getContext(), "ConnectLoginRequire");
                    else if (!isREGInEvent() && FromEvent)
                        Message = getMessage(getContext(), "NotRegInSession");
                    else if (!FromEvent && isOptOut() && !isHigherLogic)
                        Message = getMessage(getContext(), "optOutForConnect");
                    // Any search text replaces the reason with the no-result message.
                    recyclerView.SetNoItemMessage(CommonFunctions.HasValue(Search) ? getMessage(getContext(), "APP_No_Result") : Message, txtMessage);

                    if (attendeesList != null && attendeesList.size() > 0) {
                        attendeesList.clear();
                        newAttendeesList.clear();
                        attendeesAdapter.updateAttendeesList(newAttendeesList);
                        attendeesAdapter.notifyDataSetChanged();
                    }
                    AndroidLog.e(TAG, "Show txtMessage");
                } else {
                    // After a load with no detail open, LastID's detail is reopened, except in
                    // requests mode; on the messages tab it opens a message thread, otherwise the
                    // profile.
                    if (detail == null) {
                        String temp = "";
                        if (CommonFunctions.HasValue(LastID))
                            temp = LastID;
                        if (CommonFunctions.HasValue(temp) && !inRequest) {
                            if (inMessage())
                                addview(temp, "", false);
                            else {
                                // The company flag is read from the row of the user LastID names.
                                boolean isCompany = false;
                                // The last row whose ID matches wins; with no match the flag stays
                                // false.
                                for (UserInfo userInfo : attendeesList)
                                    if (temp.equalsIgnoreCase(userInfo.ID))
                                        isCompany = userInfo.IS_COMPANY_RECORD;
                                addview(temp, getMessage(getContext(), "APP_Profile"), isCompany);
                            }
                        }
                    }
                }
                // Clearing the flag lets the next Rebind start a new worker.
                isDataLoading = false;
            } else if (msg.what == 1) {
                if (progress_bar != null)
                    if (attendeesAdapter == null || attendeesAdapter != null && attendeesAdapter.getItemCount() <= 1) {
                        progress_bar.setVisibility(View.VISIBLE);
                        if (recyclerView != null)
                            recyclerView.SetNoItemMessage("", txtMessage);
                    } else
                        progress_bar.setVisibility(View.GONE);
                isDataLoading = false;
            }
        }
    };

    // Loads the list off the UI thread and posts the result to mHandler
    public void Rebind() {
        // Worker body: close the old cursor, post message 1, query by mode, copy every row into
        // attendeesList, then post message 0.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cur != null) {
                        cur.close();
                        cur = null;
                    }
                    AndroidLog.e(TAG, "-----Start----");
                    mHandler.sendEmptyMessage(1);
                    if (FromEvent) {
                        ConnectAttendeesDB argDb = new ConnectAttendeesDB(getContext());
                        cur = argDb.Search(Search, false);
                        // Sorting is by first name only when the SORT_ATTENDEES column equals
                        // FIRST_NAME.
                        sortByFirstName = argDb.getFirstSortColumn("SORT_ATTENDEES").equals("FIRST_NAME");
                        argDb.close();
                    } else if (!FromEvent && (!isOptOut() && !isHigherLogic || isHigherLogic)) {
                        ConnectContactsDB argDb = new ConnectContactsDB(getContext());
                        cur = argDb.getAllContactsList(Search);
                        argDb.close();
                        OrganzationController organzationController = new OrganzationController();
                        sortByFirstName = organzationController.getFirstSortColumn(getContext(), "SORT_ATTENDEES").equals("FIRST_NAME");
                    }
                    AndroidLog.e(TAG, "-----End1----");
                    if (attendeesList == null)
                        attendeesList = new ArrayList<>();
                    else
                        attendeesList.clear();
                    HashMap<String, String> values = new HashMap<>();

                    if (cur != null && cur.getCount() > 0) {
                        cur.moveToFirst();
                        do {
                            // Each row becomes a UserInfo, shaped by the Connect licence and
                            // DISPLAY_CONNECT flags.
                            UserInfo userInfo = ConnectAttendeesDB.UserCursorToObj(cur, isConnectLicensed, is_DISPLAY_CONNECT);
                            attendeesList.add(userInfo);
                        } while (cur.moveToNext());
                    }
                    mHandler.sendEmptyMessage(0);
                    AndroidLog.e(TAG, "-----End2----");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AndroidLog.e(TAG, "Error: " + ex.getMessage());
                    isDataLoading = false;
                }
            }
        });
        // When a load is marked as running, the new thread is never started; the badge is updated
        // on every call.
        if (!isDataLoading) {
            isDataLoading = true;
            th.start();
        }
        updateCount();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void OnTabClick(int index) {
        // A tab click while requests are shown first hides the requests bar.
        if (inRequest)
            performShowHideViews();
        switch (index) {
            case 0:
                // Only a real tab click clears the selected user and detail; tab 0 also resets
                // ConnectFeedFragment.WSCalled.
                if (Tabclicked) {
                    LastID = "";
                    detail = null;
                    ConnectFeedFragment.WSCalled = false;
                }
                break;
            case 1:
                if (Tabclicked) {
                    LastID = "";
                    detail = null;
                }
                break;
        }
        if (!CommonFunctions.HasValue(Header))
            SetDefaultHeader();
        super.OnTabClick(index);
    }

    private boolean isOptOutChanged() {
        // Reports whether opt-out changed since the last call and records the new value, so a
        // second call in a row returns false.
        boolean isChanged = prevOptOutValue != isOptOut();
        prevOptOutValue = isOptOut();
        return isChanged;
    }

    @Override
    public void onResume() {
        // If the opt-out setting changed while the fragment was away, the header and access check
        // are redone as after a tab click.
        if (isOptOutChanged()) {
            Tabclicked = true;
            SetDefaultHeader();
            PerformLoginLogout();
        }
        super.onResume();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        String CurrentTabName = getHomeInstance().mTabStacker.getCurrentTabName();
        // The menu button shows when no tab is named, or on the Group tab while
        // ConnectFeedFragment is on top; otherwise tablets get a back button.
        if (CurrentTabName.equalsIgnoreCase("") || (CurrentTabName.equalsIgnoreCase("Group") && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment))
            getHomeInstance().ShowMenuButton();
        else {
            if (isTablet)
                getHomeInstance().ShowBackButton();
        }
    }

    @Override
    public void ShowButtons() {
        // The same ad rule as in onViewCreated, applied again each time the buttons are shown.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, FromEvent || !isTablet);
        super.ShowButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showMessageDetail(String userId, String displayName) {
        // With the HigherLogic licence outside an event, replies open HLReplyMessage as an
        // activity; otherwise a message thread opens in the detail pane.
        if (isHigherLogic && !CommonFunctions.HasValue(GetEventCode())) {
            Intent replyMessage = new Intent(getContext(), HLReplyMessage.class);
            replyMessage.putExtra("RECEIVERID", userId);
            replyMessage.putExtra("DISPLAY_NAME", displayName);
            startActivity(replyMessage);
        } else {
            BaseEventDetailFragment fragment = null;
            if (CommonFunctions.HasValue(userId))
                fragment = new MessageDetail().newInstance(userId);
            ShowDetailView(fragment, displayName);
        }
    }

    private void sendConnectionReq(String userId) {
        // Stored before the call so runSendReq knows which user to record once the server
        // succeeds.
        ClickedID = userId;
        WSResponce ws = new WSResponce(c);
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSendReq, WSResponce.METHOD_POST);
        // The body is built from the current user, the meeting code, the target user and the type
        // "S", then wrapped with the ConnectReqSend method name.
        String RequestBody = CommonFunctions.getSendContactReqParam(((HomeScreen) c).GetUserID(), userId, ((HomeScreen) c).GetMeetingCode(), "S");
        String WebMethod = CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", RequestBody);
        req.AddParameters("request body", WebMethod);
        req.SetUploadJsonResponce(true);
        ws.AddRequest(req);
        ws.SetShowNetNotavalableMessage(true);
        ws.Start();
    }

    RunnableResponse runSendReq = new RunnableResponse() {
        @Override
        public void run() {
            // An empty response is ignored; ERROR_CODE "00" records the sent request locally,
            // reloads the list and calls callConnectWS(true, false).
            if (CommonFunctions.HasValue(this.Response)) {
                String err_code = CommonFunctions.GetFieldFromXML(this.Response, "ERROR_CODE");
                if (err_code.equalsIgnoreCase("00")) {
                    RequestsDB db = new RequestsDB(c);
                    db.SendRequest(ClickedID, "S");
                    db.close();
                    Rebind();
                    callConnectWS(true, false);
                } else {
                    // ERROR_MESSAGE is used as a message key, and the text found for it is shown
                    // in an alert.
                    String Message = CommonFunctions.GetFieldFromXML(this.Response, "ERROR_MESSAGE");
                    showAlert(HomeScreen.getMessage(c, Message));
                }
            }
        }
    };

    private void showAlert(final String Message) {
        // Posted to the UI thread because the response handler may run elsewhere; pressing OK also
        // reloads the list and calls callConnectWS.
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String Title = HomeScreen.getMessage(c, "alertTitle");
                CustomDialog customDialog = new CustomDialog();
                customDialog.showAlert(c, Title, Message, HomeScreen.getMessage(c, "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        Rebind();
                        callConnectWS(true, false);
                    }
                });
            }
        });
    }

    private void SetBackground(boolean IsActive, View Activeview) {
        // Rounded 5 dp background: brand colour and enabled when active, grey and disabled
        // otherwise.
        GradientDrawable Active = new GradientDrawable();
        Active.setColor(IsActive ? brandcolor : Color.parseColor("#999999"));
        Active.setCornerRadius(CommonFunctions.convertDpToPixel(5, c));
        // API 16 added setBackground; older versions use the deprecated setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= 16)
            Activeview.setBackground(Active);
        else
            Activeview.setBackgroundDrawable(Active);
        Activeview.setEnabled(IsActive);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // When returning to this list through back, the detail is dropped and the rows are read
        // again from the database.
        if (reason == TabStacker.PresentReason.BACK) {
            detail = null;
            Rebind();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the cursor when the fragment stops.
        if (cur != null)
            cur.close();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh calls callConnectWS(false, false), while programmatic reloads pass true.
        callConnectWS(false, false);
    }
}
