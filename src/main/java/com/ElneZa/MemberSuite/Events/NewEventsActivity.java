/*
 * Shows events in Past and Upcoming tabs and on a map, all read from a local events table that a
 * web service refills. Tab clicks and login changes use shouldCallEventsWS to choose between two
 * paths: ExecuteEvent, which passes startDrawing to its web request, or redrawing at once.
 * startDrawing stamps the sync time and calls Bind. Bind queries the table using the shared Search
 * text, isTAGSearch, the user's chapter and selectedSortOpt; the search bar, tag chips and filter
 * menu change these before redrawing. Tapping a row or a map marker stores it in event, and
 * OnListItemClick passes it to the home screen through goNxt.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.CursorRecyclerViewAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as its own click listener for the search, cancel and filter icons and as the
 * pull-to-refresh listener. On tablets those icons come from this fragment's layout; on phones
 * they come from the home screen's shared header.
 */
public class NewEventsActivity extends BaseTabFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * LLEvent holds the event list, LLEventTab holds the Past and Upcoming tab chips, and LLMap is
     * the container for the map fragment; OnTabClick shows either LLEvent or LLMap, never both.
     */
    private LinearLayout LLEvent, LLEventTab, LLMap;
    private ListAdapter adapter;
    /**
     * The event last tapped, long-pressed or picked on the map. OnListItemClick, goNxt and
     * deleteAllEventData all read it, so every click handler sets it before calling them.
     */
    private NewEventInfo event;
    private View LLHeader;
    private RequestManager imageLoader;
    private TextViewPlus txtMessage, imgCancel;
    private MySwipeRefreshLayout swipeContainer;
    /**
     * Starts true, is cleared at the end of each Bind and is set again by goNxt. While true,
     * OnTabClick may call the web service, and an empty upcoming list makes Bind switch to the
     * past tab.
     */
    private boolean firsttime = true;
    private ImageView imgFilter, imgSearch, imgMenu, imgSearchBar;
    private LinearLayout LLSearch;
    private EditText et_search;
    private TextViewPlus txtCancelSearch;
    private ListRecyclerAdapter recyclerAdapter;
    /**
     * Text of a tag chip the user picked. While set, Search holds the same text and isTAGSearch is
     * true; a typed search or a cancel clears all three together.
     */
    private String selected_tag;
    private String APP_All_Tags, APP_Tag_Pinned;

    /**
     * Minutes allowed since the last sync before shouldCallEventsWS asks for a new download. It
     * stays 0 when APP_EventListTimeMin has no value, so any positive minute difference then
     * triggers a reload.
     */
    private int wsTimeDuration;

    /**
     * Values of the inherited CurrentTab. Bind and ListAdapter compare CurrentTab with 0 directly
     * for the past case, so these numbers must stay in step with those checks.
     */
    private final int PastEvents = 0;
    private final int UpcomingEvents = 1;
    private final int MapTab = 2;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both flags are set before super.onCreate() runs, so the base fragment already has them
        // during its own setup.
        ShowAsDialog = true;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPushNotificationReceive(String type) {
        // Rebinds from the local table so unread badges change as soon as a push arrives, with no
        // network call.
        Bind();
        super.onPushNotificationReceive(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On tablets the screen is a dialog; touching outside must not close it, so it closes only
        // through the Cancel button or onCancel, which also refresh the home menu.
        if (CommonFunctions.isTablet(getContext())) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());

        // The base header is used only on phones; tablets build their own header in setTabHeader
        // once the view exists.
        setHeader = !isTablet;

        View rootView = inflater.inflate(R.layout.new_event_tabs, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LLEventTab = rootView.findViewById(R.id.LLEventTab);
        GradientDrawable drawable = CommonFunctions.getAppGradient();
        LLEventTab.setBackground(drawable);
        LLEvent = rootView.findViewById(R.id.LLEvent);

        LLMap = rootView.findViewById(R.id.LLMap);
        LLHeader = rootView.findViewById(R.id.LLHeader);
        txtMessage = rootView.findViewById(R.id.txt_message);
        txtMessage.setTag("donotchangefont");
        txtMessage.setCustomFont(getContext(), getContext().getString(R.string.semi_bold));

        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        imageLoader = Glide.with(this);
        // Tablets keep the toolbar icons inside this fragment's layout. Phones reuse the home
        // screen's header views, which is why showSearchBar later hides and restores the home menu
        // and back buttons.
        if (isTablet) {
            imgFilter = rootView.findViewById(R.id.imgFilter);
            imgSearch = rootView.findViewById(R.id.imgSearch);
            txtCancelSearch = rootView.findViewById(R.id.txtCancelSearch);
            LLSearch = rootView.findViewById(R.id.LLSearch);
        } else {
            imgFilter = getHomeInstance().findViewById(R.id.imgFilter);
            imgMenu = getHomeInstance().findViewById(R.id.imgMenu);
            imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
            txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
            LLSearch = getHomeInstance().findViewById(R.id.LLSearch);

        }

        imgSearch.setOnClickListener(this);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        // Stretches the search bar across the header with 10dp margins on both sides; the cast
        // requires LLSearch to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(lp);

        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this bar its own copy of the background drawable, so painting it white
        // does not recolor other views that share the same resource.
        GradientDrawable searchDrawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        searchDrawable.setColor(Color.WHITE);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done and Go on the keyboard all run a search; returning true consumes
                // the action, and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBord();
                        Search = et_search.getText().toString().trim();
                        // A typed search replaces any active tag search, so the tag state is
                        // cleared before the list is redrawn.
                        if (CommonFunctions.HasValue(selected_tag)) {
                            selected_tag = "";
                            isTAGSearch = false;
                        }
                        // startDrawing redraws from the local table using the new Search value; it
                        // does not contact the web service.
                        startDrawing.run();
                    } else
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    HideKeyBord();
                    return true;
                }
                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        // Both labels are read once here. The pinned badge is reused for every bound row, and the
        // all-tags title is reused by the tag dialog.
        APP_Tag_Pinned = getMessage(getContext(), "APP_Tag_Pinned");
        APP_All_Tags = getMessage(getContext(), "APP_All_Tags");

        // Integer.parseInt requires the message to hold a plain whole number of minutes, such as
        // "30".
        String time = getMessage(getContext(), "APP_EventListTimeMin");
        if (CommonFunctions.HasValue(time))
            wsTimeDuration = Integer.parseInt(time);

        // Called last, after imgFilter has been found, because getUserInfo calls showFilterOption,
        // which sets that icon's visibility and listener.
        getUserInfo();

        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tablet dialogs draw their own header. That header needs getView(), which exists only
        // from onViewCreated on, so it is set up here rather than in onCreateView.
        if (isTablet) {
            if (LLHeader.getVisibility() != View.VISIBLE)
                LLHeader.setVisibility(View.VISIBLE);
            setTabHeader(Header);
        }
    }


    /**
     * Builds the tablet dialog header: a Cancel button that closes the dialog and refreshes the
     * home menu, the filter icon, and a title shortened to fit. Any exception, such as a missing
     * view, is caught and ignored, leaving the header as it was.
     */
    public void setTabHeader(String header) {
        try {
            imgCancel = (TextViewPlus) getView().findViewById(R.id.imgCancel);
            imgCancel.setText(getMessage(getContext(), "APP_Cancel"));
            imgCancel.setVisibility(View.VISIBLE);
            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTablet) {
                        dismiss();
                        getHomeInstance().RefreshMenu();
                    }
                }
            });

            // The filter icon is looked up again in this fragment's view so the tablet header copy
            // gets the same state as the field set up in onCreateView. It is shown only for a
            // signed-in user.
            imgFilter = getView().findViewById(R.id.imgFilter);
            if (userInfo != null)
                imgFilter.setVisibility(View.VISIBLE);
            // The filled icon marks an active filter: any choice other than "all events" and the
            // initial -1.
            imgFilter.setImageResource(selectedSortOpt != R.id.sortAllEvent && selectedSortOpt != -1 ? R.drawable.ic_filter_filled_new : R.drawable.ic_filter);
            imgFilter.setOnClickListener(this);

            TextView txtHeader = getView().findViewById(R.id.txtHeader);
            if (txtHeader != null) {
                if (CommonFunctions.HasValue(header)) {
                    // Tablets allow up to 24 characters and phones up to 19. Longer titles keep 21
                    // or 16 characters plus "...". For example, a 30-character title on a phone
                    // becomes 16 characters plus "...", 19 in all. With no header, the org prefix
                    // is used, then the org group.
                    if (header.length() < (isTablet ? 25 : 20)) {
                        txtHeader.setText(header);
                    } else {
                        txtHeader.setText(header.substring(0, isTablet ? 21 : 16) + "...");
                    }
                } else if (CommonFunctions.HasValue(Constants.Org_Prefix)) {
                    txtHeader.setText(Constants.Org_Prefix);
                } else {
                    txtHeader.setText(Constants.Org_Group);
                }
                txtHeader.invalidate();
            }
        } catch (Exception e) {
        }
    }


    /**
     * The signed-in user's record, or null when nobody is signed in. A null value hides the filter
     * options and empties the chapter argument passed to Fetch and GetMapList.
     */
    private UserInfo userInfo;

    /**
     * Reloads the user from the stored user ID. The filter icon is turned on only on this path, so
     * anonymous visitors never see it through showFilterOption.
     */
    private void getUserInfo() {
        if (CommonFunctions.HasValue(GetUserID())) {
            UserInfoParser dis = new UserInfoParser(getContext());
            userInfo = dis.getUserFromID(GetUserID());
            // The parser is closed right after the single lookup; only the returned UserInfo is
            // kept.
            dis.close();
            showFilterOption();


        } else {
            userInfo = null;

        }

    }


    @Override
    public void ShowButtons() {
        super.ShowButtons();

        if (LLSearch.getVisibility() == View.GONE) {
            showFilterOption();
            showSearchOption();
        } else {
            showSearchBar(true);
        }

    }

    /**
     * Does nothing when no user is signed in, so the filter stays in whatever state it was.
     */
    private void showFilterOption() {
        if (userInfo != null) {
            imgFilter.setVisibility(View.VISIBLE);
            imgFilter.setImageResource(selectedSortOpt != R.id.sortAllEvent && selectedSortOpt != -1 ? R.drawable.ic_filter_filled_new : R.drawable.ic_filter);
            imgFilter.setOnClickListener(this);
        }
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        // mutate() keeps the white tint on this icon from changing the shared search drawable used
        // elsewhere.
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
    }


    @Override
    public void onResume() {
        // Cleared before super.onResume() runs so the base class sees the flag during its resume
        // work; Bind clears it as well.
        ChangeFontSize = false;

        super.onResume();

        // Refreshes rows so unread counts changed on other screens show when the user comes back.
        if (adapter != null)
            adapter.notifyDataSetChanged();

        if (recyclerAdapter != null)
            recyclerAdapter.notifyDataSetChanged();


        // Makes the tablet dialog square, using the shorter screen side; for example, a 1200x1920
        // screen gives a 1200x1200 dialog.
        if (CommonFunctions.isTablet(getContext()) && getDialog() != null) {
            getDialog().getWindow().setLayout(Math.min(getScreenHeight(), getScreenWidth()), Math.min(getScreenHeight(), getScreenWidth()));
        }


        if (getHomeInstance() != null)
            getHomeInstance().ResetButton();

        ShowButtons();

    }

    /**
     * Downloads the event list from the web service and stores it through NewEventInfoParser. The
     * pull-to-refresh spinner shows progress instead of a dialog, and startDrawing, given to the
     * request, stops the spinner afterwards.
     */
    private void ExecuteEvent() {

        onConfigurationChanged(getContext().getResources().getConfiguration());

        swipeContainer.setRefreshing(true);

        NewEventInfoParser dbVenue = new NewEventInfoParser(getContext());
        // Set on the parser that receives the download, not on the parser startDrawing later
        // creates for reading.
        dbVenue.DeleteAllBeforeInsert = true;

        // POSTs to the GetData endpoint; the method name comes from the GetEvents string resource,
        // and startDrawing is attached as the request's response runnable.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        String WSMethod = getResourceString(R.string.GetEvents, this);
        // The TO_DELETE=0 parameter and the method name are wrapped by
        // CommonFunctions.getRequestBody into the single "request body" parameter.
        String param = "TO_DELETE=0";

        param = CommonFunctions.getRequestBody(WSMethod, param, "");


        request.AddParameters("request body", param);

        // The JSON reply is passed to dbVenue, which is set as the request's database object, so
        // the rows land in the local table that Bind reads.
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(dbVenue);
        responce.showProgressDialog(false);
        responce.AddRequest(request);
        responce.Start();

    }


    /**
     * Finishes a refresh or a search: it stops the spinner, saves the table's last-updated date
     * and the current GMT time, then redraws the list or reloads the map. Because search handlers
     * also call it, each local search stamps EVENTS_WS_TIME too, and shouldCallEventsWS measures
     * staleness from that stamp.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {

        @Override
        public void run() {

            try {

                swipeContainer.setRefreshing(false);
                NewEventInfoParser dbVenue = new NewEventInfoParser(getContext());
                AppSharedPref.putString("EVENT_LAST_UPDATED", dbVenue.getLastUpdatedDate());
                // This timestamp uses the same pattern that shouldCallEventsWS parses, so the two
                // must stay identical.
                AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                // The map tab has no list to bind, so it is rebuilt through OnTabClick with the
                // current filters instead.
                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(CurrentTab);
                // Exceptions here are swallowed, so a failure leaves the spinner and list as they
                // were.
                Response = "";

            } catch (Exception ex) {
            }
        }
    };


    /**
     * Tells Fetch to match Search as a tag rather than as free text; set by tag chips, cleared by
     * typed searches and cancel.
     */
    boolean isTAGSearch = false;

    /**
     * Rebuilds the list from the local table only. It queries the rows for the current tab and
     * filters, recomputes month jump positions, installs a new adapter, picks an empty-state
     * message, then refreshes the tab badges.
     */
    public void Bind() {
        ChangeFontSize = false;

        NewEventInfoParser dbEmp;
        Cursor cur;

        dbEmp = new NewEventInfoParser(getContext());

        // The first argument is true only on the past tab. The chapter is passed only when the
        // user has one, otherwise an empty string.
        cur = dbEmp.Fetch((CurrentTab == 0), Search, isTAGSearch, userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER) ? userInfo.CHAPTER : "", selectedSortOpt);

        // Month jump positions are only recorded for upcoming and map tabs; past lists do not show
        // month sections.
        if (CurrentTab != 0)
            setPositionForSection(cur);

        // The 10dp top padding with clipToPadding off lets cards scroll up through the padding
        // instead of being cut at the edge.
        recyclerView.setIndexBarVisibility(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), (int) CommonFunctions.dp2px(Resources.getSystem(), 10), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

        // A new adapter is built on every Bind; its search callback takes the same path as the
        // header search, setting Search and running startDrawing.
        recyclerAdapter = new ListRecyclerAdapter(getContext(), cur, new SearchListner() {
            @Override
            public void onSearch(String search, boolean isCancelled) {
                Search = search;
                startDrawing.run();
            }
        });

        recyclerAdapter.setShowSearch(false);
        recyclerView.setAdapter(recyclerAdapter);

        // Empty results on the upcoming tab the first time through switch to the past tab, so a
        // user with no upcoming events lands on past ones.
        if (recyclerAdapter == null || recyclerAdapter.getCursor() == null || recyclerAdapter.getCursor().getCount() < 1) {
            if (CurrentTab == 1 && firsttime) {
                PerformTabClickNew(R.id.LLEventTab, 0);
            } else {
                String msg = getMessage(getContext(), "noRecord");
                if (CommonFunctions.HasValue(Search)) {
                    msg = getMessage(getContext(), "APP_No_Result");
                } else {
                    // Without a search, the message follows the filter: all-events and my-events
                    // share the general no-events texts, and both chapter filters share the
                    // chapter texts, each split by past or upcoming tab.
                    switch (selectedSortOpt) {
                        case -1:
                        case R.id.sortAllEvent:
                            msg = getMessage(getContext(), CurrentTab == 0 ? "noPastEvents" : "noUpcomingEvents");
                            break;
                        case R.id.sortMyChapEvents:
                            msg = getMessage(getContext(), CurrentTab == 0 ? "noChapterPastEvents" : "noChapterUpcomEvents");
                            break;
                        case R.id.sortChapEvents:
                            msg = getMessage(getContext(), CurrentTab == 0 ? "noChapterPastEvents" : "noChapterUpcomEvents");
                            break;
                        case R.id.sortMyEvents:
                            msg = getMessage(getContext(), CurrentTab == 0 ? "noPastEvents" : "noUpcomingEvents");
                            break;
                    }
                }
                try {
                    recyclerView.SetNoItemMessage(msg, txtMessage);
                    // With no search the adapter is removed so only the message shows; during a
                    // search the empty adapter stays in place alongside the no-result message.
                    if (!CommonFunctions.HasValue(Search))
                        recyclerView.setAdapter(null);
                } catch (Exception exe) {
                }
            }
        } else
            recyclerView.SetNoItemMessage("", txtMessage);

        // firsttime is cleared only after the empty-list fallback above has had its one chance.
        updateCount();
        firsttime = false;


    }


    /**
     * Maps a Calendar month index (0 for January) to the list position of the first non-featured
     * event in that month.
     */
    private HashMap<Integer, Integer> positionList = new HashMap<>();

    /**
     * Walks the whole cursor once, counting every row, featured or not, so stored positions match
     * adapter positions. Example: rows [featured, Mar, Mar, Apr] give {2→1, 3→3}. The cursor is
     * left after its last row, so readers must reposition it.
     */
    private void setPositionForSection(Cursor cur) {
        if (cur != null && cur.getCount() > 0) {

            cur.moveToFirst();
            positionList.clear();
            int position = 0;
            do {

                // Featured rows head the list out of date order, so they are counted for position
                // but never start a month.
                String isfeatured = cur.getString(cur.getColumnIndex("FEATURED_EVENT"));
                if (isfeatured.equalsIgnoreCase("false")) {
                    Date dt = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm:ss", cur.getString(cur.getColumnIndex("sortdate")));
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dt);
                    int month = cal.get(Calendar.MONTH);
                    if (!positionList.containsKey(month)) {
                        positionList.put(month, position);
                    }
                }
                position++;
            } while (cur.moveToNext());
        }
    }


    /**
     * Hides the search bar, clears the home screen's tab stack and registers this fragment as the
     * home screen's events screen, then opens the selected event. isEventInfo picks the info view;
     * the list is marked for a fresh check on return.
     */
    public void goNxt(boolean isEventInfo) {

        showSearchBar(false);

        if (CommonFunctions.isTablet(getContext()))
            BaseActivity.CurrentModule = 3;

        if (getHomeInstance().mTabStacker != null)
            getHomeInstance().mTabStacker.clearAllTabStack();

        getHomeInstance().events = this;
        getHomeInstance().goNxt(event, isEventInfo);

        Handler hdall = new Handler();
        hdall.post(new Runnable() {
            @Override
            public void run() {
            }
        });


        // Set so that on return OnTabClick may refetch when the data is stale.
        firsttime = true;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // On tablets, cancelling without having chosen an event refreshes the home menu before the
        // dialog closes; when an event was opened, goNxt has already moved on.
        if (CommonFunctions.isTablet(getContext())) {
            if (event == null) {
                getHomeInstance().RefreshMenu();
            }
            dismiss();
        }
        super.onCancel(dialog);
    }


    /**
     * True when any of the session, exhibitor or speaker data saved for this meeting code has a
     * value.
     */
    private boolean isDataDownloaded(String meetingCode) {
        return CommonFunctions.HasValue(getFromPref(meetingCode, "SESSION")) || CommonFunctions.HasValue(getFromPref(meetingCode, "EXHIBITORS")) || CommonFunctions.HasValue(getFromPref(meetingCode, "SPEAKERS"));
    }


    /**
     * Opens the selected event, or asks first. Events with MEET_TYPE "NONE" open straight to their
     * info page. A past event with no saved data prompts to download unless forceAlert is set, as
     * after a data reset. Everything else opens directly.
     */
    public void OnListItemClick(boolean forceAlert) {
        AppSharedPref.putInt("CURRENT_PAGE", 0);


        if (event != null) {
            Constants.IsWSCalled = false;
            Constants.SHOW_EVENT_INFO_DEFAULT = true;
            if (event.MEET_TYPE.equalsIgnoreCase("NONE")) {
                goNxt(true);

            } else if (CurrentTab == 0 && !isDataDownloaded(event.MEETING_CODE) && !forceAlert) {
                // Only "Yes" continues into the event; "No" just closes the prompt and leaves the
                // list as is.
                showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), getMessage(getContext(), "downloadEventData"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        goNxt(false);
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                // Reached by upcoming events, by past events whose data is already saved, and by
                // forced opens.
                goNxt(false);
            }
        }
    }

    @Override
    public void performOncreate() {
        if (!isTablet)
            ShowMenuButton();
        if (getHomeInstance() != null)
            getHomeInstance().hideHeader();

        LLEventTab.removeAllViews();
        AddTabNew(R.id.LLEventTab, getMessage(getContext(), "APP_Tab_Past"), CurrentTab == PastEvents);
        AddTabNew(R.id.LLEventTab, getMessage(getContext(), "APP_Tab_Upcoming"), CurrentTab == UpcomingEvents || CurrentTab == -1);

        updateCount();

    }

    /**
     * Runs only with the Connect licence. Totals unread items for past and upcoming events across
     * messages, requests and member messages. Example: 2 past messages plus 1 past request puts 3
     * on the Past chip. Badges are set only once the chips exist.
     */
    private void updateCount() {
        if (isConnectLicenced()) {

            MessagesDB messagesDB = new MessagesDB(getContext());
            int pastcount = messagesDB.getTabCount(true);
            int upcomicount = messagesDB.getTabCount(false);
            messagesDB.close();

            RequestsDB requestsDB = new RequestsDB(getContext());
            pastcount = pastcount + requestsDB.getTabCount(true);
            upcomicount = upcomicount + requestsDB.getTabCount(false);
            requestsDB.close();

            MemberMessagesDB memberMessagesDB = new MemberMessagesDB(getContext());
            pastcount = pastcount + memberMessagesDB.getTabCount(true);
            upcomicount = upcomicount + memberMessagesDB.getTabCount(false);
            memberMessagesDB.close();

            if (LLEventTab != null && LLEventTab.getChildCount() > 0) {
                ShowEventCount(LLEventTab, 0, pastcount);
                ShowEventCount(LLEventTab, 1, upcomicount);
            }
            getHomeInstance().showAlertCount();
        }
    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();

        getUserInfo();
        if (shouldCallEventsWS() || !CommonFunctions.HasValue(AppSharedPref.getEventsWsTime())) {
            ExecuteEvent();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {

            // Closing the search clears both free text and tag state, then redraws the full list
            // from the local table.
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBord();
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                }
                if (CommonFunctions.HasValue(selected_tag)) {
                    selected_tag = "";
                    isTAGSearch = false;
                }

                startDrawing.run();
                break;


            case R.id.imgFilter:
                // The LinkedHashMap keeps the menu order as inserted. Anonymous users get an empty
                // map, and the chapter options appear only when the user has a chapter.
                LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
                if (userInfo != null) {
                    map.put(R.id.sortAllEvent, "APP_SortAllEVents");
                    map.put(R.id.sortMyEvents, "APP_SortMyEvents");
                    if (CommonFunctions.HasValue(userInfo.CHAPTER)) {
                        map.put(R.id.sortMyChapEvents, "APP_SortMyChapaters");
                        map.put(R.id.sortChapEvents, "APP_All_Chap_Events");
                    }
                }
                showPopUpWindow(view, map);
                break;

            case R.id.imgSearch:
                // Reopening the search bar shows the search text still in effect, so the user can
                // edit it.
                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.imgSearchBar:
                // The magnifier sends a search action to the text field, so it follows the same
                // path as the keyboard's Search key.
                et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;

        }


    }

    /**
     * Swaps the header between search mode and normal mode. On phones, the home menu or back
     * button hidden for search is marked with the R.id.selected tag, so closing the search
     * restores exactly the one that was hidden. Tablets toggle their own Cancel button instead.
     */
    private void showSearchBar(boolean flag) {
        if (flag) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            if (isTablet) {
                imgCancel.setVisibility(View.GONE);
            } else {

                // Only a button that was visible is hidden and tagged; an already hidden one stays
                // untagged, so closing the search leaves it hidden.
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }

                LinearLayout llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);

                    getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }

            }
            imgSearch.setVisibility(View.GONE);
            imgFilter.setVisibility(View.GONE);

        } else {
            // Normal mode always shows the search and filter icons again.
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
            imgSearch.setVisibility(View.VISIBLE);
            imgFilter.setVisibility(View.VISIBLE);
            if (isTablet)
                imgCancel.setVisibility(View.VISIBLE);
            else {
                LinearLayout llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
                // The menu button is checked first; the back button is restored only when the menu
                // button was not the one hidden.
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);

                    TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                    if (CommonFunctions.HasValue(txtCountMenu.getText().toString()))
                        txtCountMenu.setVisibility(View.GONE);

                    llBackButton.setTag(R.id.selected, null);
                }
            }


        }
    }


    /**
     * This screen builds its tabs in LLEventTab through AddTabNew, so no separate tab view is
     * returned.
     */
    @Override
    public LinearLayout GetTabView() {
        return null;
    }


    /**
     * The resource ID of the chosen filter menu item, or -1 before any choice; -1 and sortAllEvent
     * are treated alike for the icon and empty messages.
     */
    private int selectedSortOpt = -1;


    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);
        switch (id) {
            case R.id.sortAllEvent:
                Search = "";
                selectedSortOpt = R.id.sortAllEvent;
                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(CurrentTab);
                if (imgFilter != null) {
                    imgFilter.setImageResource(R.drawable.ic_filter);
                    if (isTablet) {
                        ImageView imgFilter = getView().findViewById(R.id.imgFilter);
                        imgFilter.setImageResource(R.drawable.ic_filter);
                    }
                }

                break;
            case R.id.sortChapEvents:
                Search = "";
                selectedSortOpt = R.id.sortChapEvents;
                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(CurrentTab);
                if (imgFilter != null) {
                    imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    if (isTablet) {
                        ImageView imgFilter = getView().findViewById(R.id.imgFilter);
                        imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    }
                }
                break;
            case R.id.sortMyChapEvents:
                Search = "";
                selectedSortOpt = R.id.sortMyChapEvents;
                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(CurrentTab);

                if (imgFilter != null) {
                    imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    if (isTablet) {
                        ImageView imgFilter = getView().findViewById(R.id.imgFilter);
                        imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    }
                }
                break;
            case R.id.sortMyEvents:
                Search = "";
                selectedSortOpt = R.id.sortMyEvents;
                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(CurrentTab);
                if (imgFilter != null) {
                    imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    if (isTablet) {
                        ImageView imgFilter = getView().findViewById(R.id.imgFilter);
                        imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    }
                }
                break;

        }

    }


    @Override
    public void onRefresh() {
        ExecuteEvent();
    }


    /**
     * Cursor adapter with month sections for fast scrolling; Bind installs ListRecyclerAdapter,
     * not this class.
     */
    public class ListAdapter extends CursorAdapter implements SectionIndexer {

        /**
         * Section i is month i in Calendar numbering, which lets positionList keys be used as
         * section indexes directly.
         */
        String sections[] = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        public ListAdapter(Context context, Cursor c) {
            super(context, c, false);

        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View v;
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item_new, parent, false);

            return v;

        }

        @Override
        public void bindView(View v, Context context, Cursor cursor) {


            NewEventInfo eventinfo = NewEventInfoParser.cursorToObj(cursor);

            String title, address;

            title = eventinfo.TITLE;

            address = "";
            // Joins city, state and country with ", ", skipping empty parts and omitting the
            // country when it is the United States. For example, Austin, TX, US gives "Austin,
            // TX".
            if (CommonFunctions.HasValue(eventinfo.CITY)) {
                address = eventinfo.CITY;
            }

            if (CommonFunctions.HasValue(eventinfo.STATE_PROVINCE)) {
                address += CommonFunctions.HasValue(address) ? ", " + eventinfo.STATE_PROVINCE : eventinfo.STATE_PROVINCE;
            }

            if (CommonFunctions.HasValue(eventinfo.COUNTRY) && !CommonFunctions.isUnitedStates(eventinfo.COUNTRY)) {
                address += CommonFunctions.HasValue(address) ? ", " + eventinfo.COUNTRY : eventinfo.COUNTRY;
            }

            // Start and end are both formatted with the app's current date format and joined with
            // " - ".
            String sdate = CommonFunctions.convertDateToString(getCurrentDateFormat(), eventinfo.BEGIN_DATE);
            String edate = CommonFunctions.convertDateToString(getCurrentDateFormat(), eventinfo.END_DATE);
            String date = sdate + " - " + edate;

            TextView txtTitle = v.findViewById(R.id.txtTitle);
            TextView WebArticle = v.findViewById(R.id.WebArticle);
            TextView txtEventDate = v.findViewById(R.id.txtEventDate);
            TextView txtConnectCount = v.findViewById(R.id.txtConnectCount);
            TextView txtHeader = v.findViewById(R.id.txtListHeader);
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMMM yyyy", setLocale());
            String monthYear = simpleDateformat.format(eventinfo.BEGIN_DATE);

            // A month header shows only when the previous row is not featured and falls in a
            // different month and year, or when there is no previous row. Featured and past rows
            // never get one. After reading the previous row the cursor is moved back before the
            // header test.
            boolean shouldShowHeader = true;
            if (cursor.moveToPrevious()) {
                if (!MainDB.getBoolean(cursor, "FEATURED_EVENT")) {
                    Date oldDate = MainDB.getDate(cursor, "BEGIN_DATE");
                    simpleDateformat = new SimpleDateFormat("MMMM yyyy", setLocale());
                    String PrevMonthYear = simpleDateformat.format(oldDate);

                    cursor.moveToNext();

                    shouldShowHeader = (!monthYear.equals(PrevMonthYear));
                }
            }

            if (!shouldShowHeader || eventinfo.FEATURED_EVENT || eventinfo.IS_PAST) {
                txtHeader.setVisibility(View.GONE);
            } else {
                txtHeader.setText(monthYear);
                txtHeader.setTextColor(MainFragment.brandcolor);
                txtHeader.setVisibility(View.VISIBLE);
            }

            // unread message count with Tab
            MessagesDB messagesDB = new MessagesDB(context);
            int unreadmessage = messagesDB.GetNewMessageCount(eventinfo.MEETING_CODE);
            messagesDB.close();

            RequestsDB requestsDB = new RequestsDB(getContext());
            int unreadrequest = requestsDB.GetRequestCount(eventinfo.MEETING_CODE);
            requestsDB.close();

            // Unlike ListRecyclerAdapter, this count leaves out member messages.
            int unreadCount = unreadmessage + unreadrequest;

            if (unreadCount > 0) {
                txtConnectCount.setText(unreadCount + "");
                txtConnectCount.setVisibility(View.VISIBLE);
            } else
                txtConnectCount.setVisibility(View.GONE);


            ImageView imgImage = v.findViewById(R.id.imgImage);

            txtTitle.setText(title);
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : (Constants.FontSize + 3));
            if (WebArticle != null) {
                WebArticle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
                WebArticle.setText(Html.fromHtml(address));
            }
            if (txtEventDate != null) {
                txtEventDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
                txtEventDate.setText(date);

            }

            WebArticle.setVisibility(View.VISIBLE);
            txtEventDate.setVisibility(View.VISIBLE);


            // The row object is stored on the view so click handlers read the exact event for that
            // row at click time, even after the view is recycled.
            v.setTag(eventinfo);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    event = (NewEventInfo) view.getTag();
                    OnListItemClick(false);
                }
            });

            // Long press on an event with saved data asks to reset it. Otherwise it acts as a
            // normal tap, and "NONE"-type events are ignored.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    event = (NewEventInfo) v.getTag();
                    if (event != null && !event.MEET_TYPE.equalsIgnoreCase("NONE")) {
                        if (isDataDownloaded(event.MEETING_CODE)) {
                            ShowAlertWithYesNoButton(getMessage(getContext(), "resetEventData"));
                        } else
                            v.performClick();
                        return false;
                    }
                    return true;
                }
            });


            // Keeps the shared brand color and image tint in step with the current brand color
            // after each row is bound.
            MainFragment.brandcolor = Constants.brandcolor;
            ImageColor = MainFragment.brandcolor;

        }


        @Override
        public int getPositionForSection(int section) {

            if (positionList.size() < 1 && CurrentTab == 0)
                return 0;

            if (positionList.containsKey(section)) {
                return positionList.get(section);
            } else {
                return listview.getFirstVisiblePosition();
            }
        }

        @Override
        public int getSectionForPosition(int position) {

            return 0;
        }

        @Override
        public Object[] getSections() {

            // Month sections are offered only outside the past tab; returning null gives no
            // section index.
            if (CurrentTab != 0)
                return sections;
            else return null;
        }
    }

    @Override
    public LinearLayout GetListParantView() {
        // The list container from this fragment's layout, where the base class looks for its list.
        return (LinearLayout) getView().findViewById(R.id.LLEvent);
    }

    @Override
    public void PerformListSearch(String search, boolean Isclear) {
        Search = search;
        startDrawing.run();
    }


    @Override
    public boolean performBack() {
        return false;
    }


    /**
     * Receives the event picked in a map marker's info window through object and opens it like a
     * list tap; OnTabClick sets object before posting this.
     */
    RunnableResponse run = new RunnableResponse() {

        @Override
        public void run() {
            event = (NewEventInfo) object;
            OnListItemClick(false);
        }

    };

    /**
     * Returns true when the events table is empty, or when more than wsTimeDuration minutes have
     * passed since the saved sync time, both read as GMT with the same pattern. Example: a limit
     * of 30, a last sync at 10:00 and now 10:45 give 45 > 30, so it returns true. Parse failures
     * are logged and give false.
     */
    private boolean shouldCallEventsWS() {
        try {
            if (new NewEventInfoParser(getContext()).GetCount() <= 0)
                return true;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date syncDate = sdf.parse(AppSharedPref.getEventsWsTime());
            Date serverDate = sdf.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));


            if (CommonFunctions.dateDiffInMin(syncDate, serverDate) > wsTimeDuration) {
                return true;
            }
        } catch (Exception e) {
            AndroidLog.e("", "" + e.getMessage());
        }

        return false;
    }

    /**
     * Stands in for a missing or failed event image. The first character of the name picks one of
     * three bundled backgrounds through EventInitialPosition.CODE, and characters outside
     * indexSections count as "#". Codes 1 and 2 pick their own image and any other code the third.
     * Images narrower than the screen are widened to screen width.
     */
    private void showRandomBg(final ImageView imageView, String strName) {
        if (imageView == null)
            return;
        // Tablets stretch the image to fill; phones scale it to fit inside the view.
        if (isTablet)
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        else
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String char1 = "#";
        if (CommonFunctions.HasValue(strName))
            char1 = strName.trim().substring(0, 1);
        if(!indexSections.contains(char1)) char1 = "#";
        Bitmap bitmap;
        int code = EventInitialPosition.CODE.get(char1);
        switch (code) {
            case 1:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_1);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_2);
                break;
            default:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_3);
        }

        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) getContext());

        if (bitmap.getWidth() < screenWidth)
            bitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);

        imageView.setImageBitmap(bitmap);

    }


    /**
     * Recycler adapter over the Fetch cursor that builds each event card: image, dates, address,
     * badges, tags, share button and unread count. Every row uses view type 1.
     */
    public class ListRecyclerAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {

        String sections[] = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        private Context mContext;
        private Cursor cursor;

        private SearchListner searchListner;

        public ListRecyclerAdapter(Context context, Cursor cursor, SearchListner searchListner) {
            super(context, cursor);

            this.mContext = context;
            this.searchListner = searchListner;
            this.cursor = cursor;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;

            switch (viewType) {
                case 1:/*Content Bar*/
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item_new, parent, false);
                    viewHolder = new MyViewHolder(view);
                    break;

            }
            return viewHolder;

        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, Cursor cursor) {

            int viewType = holder.getItemViewType();
            switch (viewType) {
                case 1:

                    // Get the data model based on position.
                    NewEventInfo eventinfo = NewEventInfoParser.cursorToObj(cursor);

                    String title, img_url = "", address;

                    title = eventinfo.TITLE;

                    if (CommonFunctions.HasValue(eventinfo.MEET_IMAGE)) {
                        img_url = eventinfo.MEET_IMAGE;
                    }

                    address = "";
                    if (CommonFunctions.HasValue(eventinfo.CITY)) {
                        address = eventinfo.CITY;
                    }

                    if (CommonFunctions.HasValue(eventinfo.STATE_PROVINCE)) {
                        address += CommonFunctions.HasValue(address) ? ", " + eventinfo.STATE_PROVINCE : eventinfo.STATE_PROVINCE;
                    }

                    // Unlike ListAdapter, the country is always added here, including the United
                    // States.
                    if (CommonFunctions.HasValue(eventinfo.COUNTRY)) {
                        address += CommonFunctions.HasValue(address) ? ", " + eventinfo.COUNTRY : eventinfo.COUNTRY;
                    }


                    // for day number and month name
                    SpannableString dateSpan = null;
                    String date = "", time = "";

                    // Builds the date badge with the day numbers in bold at 1.5 times size. The
                    // badge text depends on whether the start and end share a month and a day.
                    if (eventinfo.BEGIN_DATE != null && eventinfo.END_DATE != null) {
                        String startMonth = CommonFunctions.convertDateToString("MMM", eventinfo.BEGIN_DATE);
                        String endMonth = CommonFunctions.convertDateToString("MMM", eventinfo.END_DATE);
                        String startDay = CommonFunctions.convertDateToString("dd", eventinfo.BEGIN_DATE);
                        String endDay = CommonFunctions.convertDateToString("dd", eventinfo.END_DATE);
                        String startTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventinfo.BEGIN_DATE);
                        String endTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventinfo.END_DATE);
                        // Same month, same day gives "MAR 05"; same month, different days give
                        // "MAR 05-07", with "05-07" emphasised as one span; different months give
                        // "MAR 30 - APR 02", with each day emphasised separately.
                        if (startMonth.equalsIgnoreCase(endMonth)) {
                            if (startDay.equalsIgnoreCase(endDay)) {
                                date = startMonth.toUpperCase() + " " + startDay;
                                dateSpan = new SpannableString(date);
                                dateSpan.setSpan(new StyleSpan(Typeface.BOLD), date.indexOf(startDay), date.indexOf(startDay) + startDay.length(), 0);
                                dateSpan.setSpan(new RelativeSizeSpan(1.5f), date.indexOf(startDay), date.indexOf(startDay) + startDay.length(), 0);
                            } else {
                                date = startMonth.toUpperCase() + " " + startDay + "-" + endDay;
                                dateSpan = new SpannableString(date);
                                dateSpan.setSpan(new StyleSpan(Typeface.BOLD), date.indexOf(startDay), date.indexOf(startDay) + (startDay + "-" + endDay).length(), 0);
                                dateSpan.setSpan(new RelativeSizeSpan(1.5f), date.indexOf(startDay), date.indexOf(startDay) + (startDay + "-" + endDay).length(), 0);
                            }
                        } else {
                            date = startMonth.toUpperCase() + " " + startDay + " - " + endMonth.toUpperCase() + " " + endDay;
                            dateSpan = new SpannableString(date);
                            dateSpan.setSpan(new StyleSpan(Typeface.BOLD), date.indexOf(startDay), date.indexOf(startDay) + startDay.length(), 0);
                            dateSpan.setSpan(new RelativeSizeSpan(1.5f), date.indexOf(startDay), date.indexOf(startDay) + startDay.length(), 0);

                            dateSpan.setSpan(new StyleSpan(Typeface.BOLD), date.indexOf(endDay), date.indexOf(endDay) + endDay.length(), 0);
                            dateSpan.setSpan(new RelativeSizeSpan(1.5f), date.indexOf(endDay), date.indexOf(endDay) + endDay.length(), 0);

                        }

                        // When both start and end fall exactly at midnight in either the 12-hour
                        // or the 24-hour format, the event is treated as all-day and no time is
                        // shown.
                        if ((startTime.equalsIgnoreCase("12:00 AM") || startTime.equalsIgnoreCase("00:00")) && (endTime.equalsIgnoreCase("12:00 AM") || endTime.equalsIgnoreCase("00:00"))) {
                            time = "";
                        } else
                            time = startTime + " - " + endTime;
                    } else if (eventinfo.BEGIN_DATE != null) {
                        String startMonth = CommonFunctions.convertDateToString("MMM", eventinfo.BEGIN_DATE);
                        String startDay = CommonFunctions.convertDateToString("dd", eventinfo.BEGIN_DATE);
                        date = startMonth.toUpperCase() + " " + startDay;
                        dateSpan = new SpannableString(date);
                        dateSpan.setSpan(new StyleSpan(Typeface.BOLD), date.indexOf(startDay), date.indexOf(startDay) + startDay.length(), 0);
                        dateSpan.setSpan(new RelativeSizeSpan(1.5f), date.indexOf(startDay), date.indexOf(startDay) + startDay.length(), 0);

                        // With only a start date, the time uses the fixed "hh:mm a" pattern
                        // instead of the app's hour format.
                        time = CommonFunctions.convertDateToString("hh:mm a", eventinfo.BEGIN_DATE);
                    }

                    MyViewHolder myViewHolder = (MyViewHolder) holder;
                    String tagdate = "";
                    if (myViewHolder.txtEventDate != null) {
                        // dateSpan is set only when BEGIN_DATE is non-null; with a null begin date
                        // the date text is left empty.
                        tagdate = dateSpan != null ? dateSpan.toString() : "";
                        myViewHolder.txtEventDate.setText(dateSpan);
                        myViewHolder.txtEventDate.setVisibility(View.VISIBLE);
                    }
                    if (CommonFunctions.HasValue(time)) {
                        // The time is appended to the share text only when there is date text; for
                        // example, "MAR 05-07" plus "9:00 AM - 5:00 PM" gives both on one line.
                        tagdate = CommonFunctions.HasValue(tagdate) ? tagdate + " " + time : tagdate;
                        myViewHolder.txtEventTime.setText(time);
                        myViewHolder.txtEventTime.setVisibility(View.VISIBLE);
                    } else
                        myViewHolder.txtEventTime.setVisibility(View.GONE);
                    // The date text is stored under R.id.txtTag and the event object as the plain
                    // tag below, so the share button gets both from one view.
                    myViewHolder.imgShare.setTag(R.id.txtTag, tagdate);

                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMMM yyyy", setLocale());
                    // A row with a null begin date gets an empty month and year.
                    String monthYear = eventinfo.BEGIN_DATE != null ? simpleDateformat.format(eventinfo.BEGIN_DATE) : "";

                    // The header test uses the same rule as ListAdapter.bindView, but rows without
                    // a begin date compare as an empty month.
                    boolean shouldShowHeader = true;
                    if (cursor.moveToPrevious()) {
                        if (!MainDB.getBoolean(cursor, "FEATURED_EVENT")) {
                            Date oldDate = MainDB.getDate(cursor, "BEGIN_DATE");
                            simpleDateformat = new SimpleDateFormat("MMMM yyyy", setLocale());
                            String PrevMonthYear = oldDate != null ? simpleDateformat.format(oldDate) : "";

                            cursor.moveToNext();

                            shouldShowHeader = (!monthYear.equals(PrevMonthYear));
                        }
                    }
                    if (!shouldShowHeader || eventinfo.FEATURED_EVENT || eventinfo.IS_PAST) {
                        myViewHolder.llDividerView.setVisibility(View.GONE);
                    } else {
                        myViewHolder.txtHeader.setText(monthYear);
                        myViewHolder.llDividerView.setVisibility(View.VISIBLE);
                    }

                    if (eventinfo.FEATURED_EVENT) {
                        myViewHolder.txtPinned.setText(APP_Tag_Pinned);
                        myViewHolder.txtPinned.setVisibility(View.VISIBLE);
                    } else
                        myViewHolder.txtPinned.setVisibility(View.GONE);

                    // The countdown from now to the start is shown only for upcoming events, and
                    // only when dateBetweenEvent returns text.
                    if (!eventinfo.IS_PAST) {
                        String timeBetween = CommonFunctions.dateBetweenEvent(new Date(), eventinfo.BEGIN_DATE);
                        if (CommonFunctions.HasValue(timeBetween)) {
                            myViewHolder.txtTimeRemaining.setText(timeBetween);
                            myViewHolder.txtTimeRemaining.setVisibility(View.VISIBLE);
                        } else
                            myViewHolder.txtTimeRemaining.setVisibility(View.GONE);
                    }

                    if (CommonFunctions.HasValue(eventinfo.SHORT_DESCRIPTION)) {
                        myViewHolder.WebArticle.setText(eventinfo.SHORT_DESCRIPTION);
                        myViewHolder.WebArticle.setVisibility(View.VISIBLE);
                    } else
                        myViewHolder.WebArticle.setVisibility(View.GONE);

                    // unread message count with Tab
                    MessagesDB messagesDB = new MessagesDB(mContext);
                    int unreadmessage = messagesDB.GetNewMessageCount(eventinfo.MEETING_CODE);
                    messagesDB.close();

                    RequestsDB requestsDB = new RequestsDB(mContext);
                    int unreadrequest = requestsDB.GetRequestCount(eventinfo.MEETING_CODE);
                    requestsDB.close();

                    MemberMessagesDB memberMessagesDB = new MemberMessagesDB(getContext());
                    int unreadMemberMessageCount = memberMessagesDB.MemberUnreadEventMessageCount(eventinfo.MEETING_CODE);
                    memberMessagesDB.close();

                    // Adds messages, requests and member messages for this meeting code; for
                    // example, 1 + 0 + 2 shows 3 on the badge.
                    int unreadCount = unreadmessage + unreadrequest + unreadMemberMessageCount;

                    if (unreadCount > 0) {
                        myViewHolder.txtConnectCount.setText(unreadCount + "");
                        myViewHolder.txtConnectCount.setVisibility(View.VISIBLE);
                    } else
                        myViewHolder.txtConnectCount.setVisibility(View.GONE);

                    myViewHolder.txtTitle.setText(title);
                    myViewHolder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : (Constants.FontSize + 3));

                    if (myViewHolder.txtEventAddress != null) {
                        myViewHolder.txtEventAddress.setText(Html.fromHtml(address));
                        myViewHolder.txtEventAddress.setVisibility(View.VISIBLE);
                    }

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myViewHolder.rlImage.getLayoutParams();
                    // The image box is half of the screen width minus 30dp. For example, on a
                    // 1080-pixel-wide screen where 30dp is 90 pixels, it is (1080 - 90) / 2 = 495
                    // pixels high.
                    params.height = (CommonFunctions.getScreenWidth((HomeScreen) mContext) - CommonFunctions.convertDpToPixel(30f, getContext())) / 2;
                    myViewHolder.rlImage.setLayoutParams(params);

                    // The title tag is what showRandomBg reads when the image is missing or fails
                    // to load; the position is kept under R.id.position.
                    myViewHolder.imgImage.setTag(title);
                    myViewHolder.imgImage.setTag(R.id.position, cursor.getPosition());

                    if (CommonFunctions.HasValue(img_url)) {
                        // Both listener methods return true, so Glide does not set the image
                        // itself. A loaded bitmap is widened to screen width before it is shown,
                        // and a failed load falls back to showRandomBg.
                        imageLoader.asBitmap().load(img_url).override(getScreenHeight())
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        ImageView imgView = ((BitmapImageViewTarget) target).getView();
                                        showRandomBg(imgView, imgView.getTag().toString());
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        ImageView imgView = ((BitmapImageViewTarget) target).getView();

                                        imgView.setImageBitmap(CommonFunctions.fullWidthImage(resource, getScreenWidth()));

                                        return true;
                                    }
                                }).into(myViewHolder.imgImage);
                    } else {
                        showRandomBg(myViewHolder.imgImage, myViewHolder.imgImage.getTag().toString());
                    }

                    // The plain tag is replaced with the event so the share handler can read it;
                    // the date text stays under R.id.txtTag.
                    myViewHolder.imgShare.setTag(eventinfo);
                    myViewHolder.rootView.setTag(eventinfo);
                    myViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            event = (NewEventInfo) view.getTag();
                            OnListItemClick(false);
                        }
                    });

                    // The tag box is emptied before refilling, since recycled cards still hold the
                    // previous event's chips.
                    if (CommonFunctions.HasValue(eventinfo.TAGS)) {
                        myViewHolder.tagViewBox.removeAllViews();
                        myViewHolder.tagViewBox.setVisibility(View.VISIBLE);
                        showTags(eventinfo.TAGS, myViewHolder.tagViewBox);
                    } else {
                        myViewHolder.tagViewBox.setVisibility(View.GONE);
                    }

                    // Long press on an event with saved data asks to reset it; otherwise it opens
                    // the event as a tap would. The press is consumed in every case.
                    myViewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            event = (NewEventInfo) v.getTag();
                            if (event != null && !event.MEET_TYPE.equalsIgnoreCase("NONE")) {
                                if (isDataDownloaded(event.MEETING_CODE)) {
                                    ShowAlertWithYesNoButton(getMessage(getContext(), "resetEventData"));
                                } else
                                    OnListItemClick(false);
                                return true;
                            }
                            return true;
                        }
                    });
                    break;

            }


        }


        @Override
        public int getItemViewType(int position) {
            return 1;
        }



        /**
         * Search-header holder that fills itself from the shared Search text and reports searches
         * and clears through searchListner. isSearched keeps the clear button visible after a
         * search even when the field is emptied.
         */
        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            private EditText et_search;
            private ImageView imgClose, imgSearch;
            private boolean isSearched = false;

            public SearchHeaderViewHolder(View view) {

                super(view);

                et_search = view.findViewById(R.id.et_search);
                imgClose = view.findViewById(R.id.imgClose);
                imgSearch = view.findViewById(R.id.imgSearch);

                if (CommonFunctions.HasValue(Search)) {
                    et_search.setText(Search);
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.GONE);
                }

                imgSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PerformSearch();
                    }
                });

                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isSearched = false;
                        et_search.setText("");

                        if (searchListner != null)
                            searchListner.onSearch(et_search.getText().toString(), true);
                    }
                });


                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {

                            PerformSearch();
                            return true;
                        }
                        return false;
                    }
                });


                et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        // The clear button appears with the first typed character and hides on an
                        // empty field only when no search has run yet.
                        if (editable.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if (editable.toString().length() == 0 && !isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }
                    }
                });


            }

            /**
             * Both hide flags are tried, then focus moves from the field to the clear button so
             * the keyboard does not return.
             */
            void HideKeyBord() {
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    et_search.clearFocus();
                    imgClose.requestFocus();

                } catch (Exception ex) {


                    ex.printStackTrace();
                }
            }


            /**
             * Empty input only shows a toast. Non-empty input is trimmed and passed to the
             * listener; in this fragment that sets Search and runs startDrawing.
             */
            void PerformSearch() {
                isSearched = true;
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null)
                        searchListner.onSearch(et_search.getText().toString().trim(), false);
                } else
                    Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();
                HideKeyBord();

            }

        }


        /**
         * Caches each card's views once, marks its text views with "donotchangefont", colors the
         * pinned badge and date with the brand color, and wires the share button.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView txtTitle, WebArticle, txtEventDate, txtEventAddress, txtConnectCount, txtHeader, txtEventTime, txtPinned, txtTimeRemaining;
            RelativeLayout rlImage;
            View viewShade;
            ImageView imgImage, imgShare;
            LinearLayout llDividerView;

            FlexboxLayout tagViewBox;
            View rootView;

            public MyViewHolder(View view) {
                super(view);
                txtTitle = view.findViewById(R.id.txtTitle);
                txtTitle.setTag("donotchangefont");
                WebArticle = view.findViewById(R.id.WebArticle);
                WebArticle.setTag("donotchangefont");
                txtEventAddress = view.findViewById(R.id.txtEventAddress);
                txtEventAddress.setTag("donotchangefont");
                txtEventDate = view.findViewById(R.id.txtEventDate);
                txtEventDate.setTag("donotchangefont");
                txtEventTime = view.findViewById(R.id.txtEventTime);
                txtEventTime.setTag("donotchangefont");
                txtConnectCount = view.findViewById(R.id.txtConnectCount);
                txtConnectCount.setTag("donotchangefont");
                txtHeader = view.findViewById(R.id.txtListHeader);
                txtHeader.setTag("donotchangefont");
                rlImage = view.findViewById(R.id.rlImage);
                viewShade = view.findViewById(R.id.viewShade);
                imgImage = view.findViewById(R.id.imgImage);
                txtPinned = view.findViewById(R.id.txtPinned);
                txtPinned.setTag("donotchangefont");
                txtTimeRemaining = view.findViewById(R.id.txtTimeRemaining);

                // The pinned badge background is a tinted mutable copy, so recoloring it does not
                // affect other users of the drawable.
                ViewCompat.setBackground(txtPinned, GetDrawableMutate(R.drawable.img_pinned, Constants.brandcolor));
                txtEventDate.setTextColor(MainFragment.brandcolor);
                llDividerView = view.findViewById(R.id.llDividerView);

                // The share handler reads the event and date text stored on the button during
                // binding, so it always shares the card it belongs to.
                imgShare = view.findViewById(R.id.imgShare);
                imgShare.setImageDrawable(GetDrawableMutate(R.drawable.ic_share_event, getResources().getColor(R.color.event_tag_bg)));
                imgShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewEventInfo event = (NewEventInfo) view.getTag();
                        String tagdate = view.getTag(R.id.txtTag).toString();
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        String shareSubject = getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name));
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);

                        // The body is built from the title, then the date text, then the short
                        // description, then the app message with its org name and URL filled in,
                        // each part separated by a blank line and left out when empty.
                        String shareBody = event.TITLE;
                        if (CommonFunctions.HasValue(tagdate)) {
                            shareBody += "\n\n" + tagdate;
                        }

                        if (CommonFunctions.HasValue(event.SHORT_DESCRIPTION)) {
                            shareBody += "\n\n" + event.SHORT_DESCRIPTION;
                        }
                        String appMessage = getMessage(getContext(), "ShareAppMessage")
                                .replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"))
                                .replace("{URL}", getOrg("APP_SHARE_URL"));
                        shareBody = CommonFunctions.HasValue(appMessage) ? shareBody + "\n\n" + appMessage : shareBody;
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                        sharingIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }
                });


                tagViewBox = view.findViewById(R.id.tagViewBox);
                tagViewBox.setFlexWrap(FlexWrap.WRAP);
                this.rootView = view;
            }
        }


    }


    /**
     * Hides the keyboard with both hide flags and clears focus from the header search field;
     * errors are only printed.
     */
    private void HideKeyBord() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            et_search.clearFocus();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onYesButtonClick() {

        deleteAllEventData();

        super.onYesButtonClick();

    }

    /**
     * Removes the saved data for the selected event's meeting code and clears the stored
     * EventCode. It then reopens the event with forceAlert so the download prompt is skipped.
     */
    public void deleteAllEventData() {
        EventsDB evDB = new EventsDB(getContext());
        evDB.removeEventData(event.MEETING_CODE);
        AppSharedPref.putString("EventCode", "");

        if (event != null)
            OnListItemClick(true);
    }

    /**
     * Adds one chip per comma-separated tag. The third chip added is turned into "..." and stops
     * the loop, so "a,b,c,d" shows "a", "b", "...", and "a,b,c" shows "a", "b", "..." as well. The
     * "..." chip carries the whole tag string under R.id.selected.
     */
    private void showTags(String tags, final FlexboxLayout tagViewBox) {


        List<String> item = Arrays.asList(tags.split(","));
        for (int i = 0; i < item.size(); i++) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.tag_view_event, null);
            MaterialCardView card_view = view.findViewById(R.id.card_view);
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A chip tap runs a tag search: it sets selected_tag, Search and isTAGSearch,
                    // opens the search bar showing the tag, then calls Bind directly, which leaves
                    // the saved sync time unchanged.
                    String tag = view.getTag().toString();
                    AndroidLog.e("", "selected tag: " + tag);
                    if (tag.equalsIgnoreCase("more_tag")) {
                        String alltags = view.getTag(R.id.selected).toString();
                        EventTagsDialog dialog = new EventTagsDialog();
                        dialog.showTags(getContext(), APP_All_Tags, alltags, new EventTagsDialog.AlertTagClickListener() {
                            @Override
                            public void onTagClick(Dialog dialog, String tag) {
                                dialog.dismiss();
                                selected_tag = tag;
                                Search = selected_tag;
                                isTAGSearch = true;
                                showSearchBar(true);
                                et_search.setText(selected_tag);
                                Bind();
                            }
                        });
                    } else {
                        selected_tag = tag;
                        Search = selected_tag;
                        isTAGSearch = true;
                        showSearchBar(true);
                        et_search.setText(selected_tag);
                        Bind();
                    }
                }
            });
            TextView txtTag = view.findViewById(R.id.txtTag);
            txtTag.setTag("donotchangefont");
            txtTag.setText(item.get(i));
            card_view.setTag(item.get(i));
            tagViewBox.addView(view);
            // after the third tag, collapse the rest into a "..." chip that opens the full list
            if (i > 1) {
                txtTag.setText("...");
                card_view.setTag("more_tag");
                card_view.setTag(R.id.selected, tags);
                break;
            }
        }
    }


    @Override
    public void OnTabClick(int tab) {

        switch (tab) {
            case PastEvents:
            case UpcomingEvents:
                LLEvent.setVisibility(View.VISIBLE);
                LLMap.setVisibility(View.GONE);
                if (LLSearch.getVisibility() == View.GONE) {
                    showFilterOption();
                    showSearchOption();
                } else
                    showSearchBar(true);

                // A download happens only on the first pass after creation or after goNxt, and
                // only when the data is stale or was never synced; otherwise the local table is
                // bound.
                if (firsttime && (shouldCallEventsWS() || !CommonFunctions.HasValue(AppSharedPref.getEventsWsTime()))) {
                    ExecuteEvent();
                } else
                    Bind();
                break;


            case MapTab:
                LLEvent.setVisibility(View.GONE);
                LLMap.setVisibility(View.VISIBLE);

                NewEventInfoParser dbBusiness = new NewEventInfoParser(getContext());
                List<NewEventInfo> list = dbBusiness.GetMapList(Search, userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER) ? userInfo.CHAPTER : "", selectedSortOpt);

                // The previous map fragment is removed before the new one is loaded into LLMap.
                RemoveMap();

                MapMarker map = new MapMarker();
                map.SetInfoClickListener(new MapMarker.InfoClickListner() {

                    @Override
                    public void onClick(Object obj) {
                        // Opening is posted to the main thread's queue so it runs after the marker
                        // callback returns.
                        run.object = (Object) obj;
                        Handler hd = new Handler();
                        hd.post(run);
                    }
                });
                map.setEventlist(list);
                map.Header = Header;
                LoadFragment(R.id.LLMap, map, false);

                showFilterOption();

                break;

        }
    }
}
