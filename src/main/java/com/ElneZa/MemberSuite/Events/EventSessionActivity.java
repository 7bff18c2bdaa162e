package com.ElneZa.MemberSuite.Events;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SubSessionTimelineAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyPersonalSessionDB;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.NotesDB_16;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapHelper;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapRecyclerView;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomChip;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.tabs.TabLayout;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Binds the event session list.
 * Supports the 5050 tablet layout.
 */
public class EventSessionActivity extends BaseEventDetailFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, SubSessionTimelineAdapter.OnSubSessionClickListner {

    public static final int MAX_EXPAND_LEVEL = 3;

    private ImageView imgSearch;
    FrameLayout adContainer;
    private TextViewPlus txtCancelSearch;
    LinearLayout LLSearch;
    /**
     * ByDate, ByTrack and ByNote are the sort-mode codes. CurrentShort_All holds the mode for tab
     * 0 and CurrentShort_My the mode for tab 1, and both start as ByDate.
     */
    private int ByDate = 1;
    private int ByTrack = 2;
    private int ByNote = 3;
    /**
     * ByTrack only ever reaches CurrentShort_All, because performTrackfilter writes that field
     * whatever the tab is, and the tab 1 sort menu offers no track option.
     */
    private int CurrentShort_All = 1;
    private int CurrentShort_My = 1;
    private ImageView imgSort, imgMenu;
    MySwipeRefreshLayout swipeContainer;
    private EditText et_search;
    private View LLHeader;
    private ImageView imgSearchBar;
    private TextViewPlus txtMessage;
    /**
     * While true, opening tab 1 with MY_SESSION_LOGIN set and no user starts the login screen
     * once. The value then becomes false and is carried across state saves.
     */
    public boolean firstTime = true;

    LinearLayout llHeader;
    TabLayout tabLayout;
    GravitySnapRecyclerView recyclerViewDate;
    /**
     * CurrDate is an index into sessionDates for the selected day. A value of -1 means no day is
     * chosen yet, and responceToList then picks the first day that is not before today.
     */
    private int CurrDate = -1;

    private EventSessions sessionDelete;
    /**
     * Restored from the saved lastid - 500, and reset to 0 on every RebindData.
     */
    private int Pos = 0;
    private boolean onSessionClick = false, fromTrackModule = false;
    /**
     * Both values come from the fragment arguments. trackID limits the date and tag queries to one
     * track when fromTrackModule is true, and trackTitle becomes the header.
     */
    private String trackID = "", trackTitle = "";
    ArrayList<EventSessions> sessionsArrayList = new ArrayList<>();

    /**
     * When isTAGSearch is true, RebindData queries FetchForTAG, and getSectionName returns Search
     * for every row, so only the first row gets a header. isForceTabClickAvoid is true only while
     * searchForTAGS selects a tab in code, so that onTabSelected skips OnTabClick.
     */
    boolean isTAGSearch = false, isForceTabClickAvoid = false;

    /**
     * Holds the current cursor through changeCursor. goSessionBind checks whether it is null to
     * choose between a plain RebindData and a full BindEventSessionList.
     */
    private ListAdapter adapter;
    DateSelectAdapter dateSelectAdapter;
    private SessionAdapter sesstionAdapter;

    /**
     * Draws the list's section headers. Both callbacks delegate to isSection and getSectionName,
     * so the headers always follow the current contents of sessionsArrayList.
     */
    RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(100, true,
            new RecyclerSectionItemDecoration.SectionCallback() {
                @Override
                public boolean isSection(int position) {
                    return EventSessionActivity.this.isSection(position);
                }

                @Override
                public CharSequence getSectionHeader(int position) {
                    return EventSessionActivity.this.getSectionName(position);
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate runs, so the base class already sees the 5050
        // layout during its own onCreate.
        is5050View = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Sort modes, the selected day, the position and firstTime are restored before the base
        // restore runs. A null bundle keeps the field defaults.
        if (savedInstanceState != null) {
            CurrentShort_All = savedInstanceState.getInt("CurrentShort_All");
            CurrentShort_My = savedInstanceState.getInt("CurrentShort_My");
            CurrDate = savedInstanceState.getInt("CurrDate");
            Pos = savedInstanceState.getInt("Pos");
            firstTime = savedInstanceState.getBoolean("firstTime");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("CurrentShort_All", CurrentShort_All);
        outState.putInt("CurrentShort_My", CurrentShort_My);
        outState.putInt("CurrDate", CurrDate);
        // Row view ids are position + 500, so subtracting 500 stores the row position. With no
        // selection (lastid -1) the stored value is -501.
        outState.putInt("Pos", lastid - 500);
        outState.putBoolean("firstTime", firstTime);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills this instance's arguments and returns this instance rather than a new one.
     * onSessionClick is always true, and the track id and title are empty.
     */
    public EventSessionActivity newInstance(boolean fromTrackModule) {
        Bundle the = new Bundle();
        the.putBoolean("fromTrackModule", fromTrackModule);
        the.putBoolean("onSessionClick", true);
        the.putString("trackID", "");
        the.putString("trackTitle", "");
        this.setArguments(the);
        return this;
    }

    /**
     * Same as the one-argument form, but carries the track id and title that onCreateView turns
     * into SubCode and the header.
     */
    public EventSessionActivity newInstance(boolean fromTrackModule, String trackID, String trackTitle) {
        Bundle the = new Bundle();
        the.putBoolean("fromTrackModule", fromTrackModule);
        the.putBoolean("onSessionClick", true);
        the.putString("trackID", trackID);
        the.putString("trackTitle", trackTitle);
        this.setArguments(the);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read after the base view setup. fromTrackModule then decides the tracked
        // screen name, SubModule and SubCode before the listing analytics event is sent.
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            onSessionClick = getArguments().getBoolean("onSessionClick");
            fromTrackModule = getArguments().getBoolean("fromTrackModule");
            trackID = getArguments().getString("trackID");
            trackTitle = getArguments().getString("trackTitle");
        }
        if (fromTrackModule) {
            trackView("Event-Track Details - " + GetEventCode());
            SubModule = "Track";
            SubCode = trackID;
        } else {
            trackView("Event-Sessions - " + GetEventCode());
            SubModule = "Session";
        }
        SendAnalyticClick(SubModule, "", "Listing");
        View root = inflater.inflate(R.layout.fragment_session_list, null);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llHeader = root.findViewById(R.id.llHeader);
        // On tablets a title and a vertical divider are added to llTitle. Phones show the title
        // through Header instead.
        if (isTablet) {
            ((LinearLayout) root.findViewById(R.id.llTitle)).addView(addTitle(getMessage(getContext(), "APP_Sessions")));
            ((LinearLayout) root.findViewById(R.id.llTitle)).addView(addVerticleLine());
        }
        Header = fromTrackModule ? trackTitle : getMessage(getContext(), "APP_Sessions");
        ChangeFontSize = false;
        showHideBack();
        // In the track module the sort button stays hidden (see showFilterOption), so both tabs
        // are pinned to date order.
        if (fromTrackModule) {
            CurrentShort_All = CurrentShort_My = ByDate;
        }
        // The search, sort, cancel and menu views belong to the host activity's toolbar.
        // Registering this fragment as their click listener routes those clicks to onClick.
        imgSort = getHomeInstance().findViewById(R.id.imgSort);
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        imgMenu = getHomeInstance().findViewById(R.id.imgMenu);


        imgSearch.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        // The search bar is stretched to full width with 10dp margins on each side. The cast only
        // works if LLSearch sits inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params);

        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own drawable state, so painting it white does not change
        // other views that share the same background resource.
        GradientDrawable gradientDrawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        gradientDrawable.setColor(Color.WHITE);
        ViewCompat.setBackground(LLSearchBar, gradientDrawable);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        // Search, Done and Go all run the search. Blank input only shows a toast, and a term equal
        // to the current Search after trimming (case ignored) does not rerun; for example,
        // "Keynote" followed by " keynote " is skipped. Returning true consumes the action so the
        // keyboard does not act on it again.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBord();

                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();
                            PerformListSearch(Search, false);
                        }
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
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

        // The day strip is a horizontal list whose snap helper centers the chip that was scrolled
        // to. Snapping to padding is turned off.
        recyclerViewDate = root.findViewById(R.id.recyclerViewDate);
        LinearLayoutManager sessionDateLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewDate.setLayoutManager(sessionDateLayoutManager);
        recyclerViewDate.setItemAnimator(new DefaultItemAnimator());
        GravitySnapHelper snapHelper = recyclerViewDate.getSnapHelper();

        snapHelper.setSnapToPadding(false);
        snapHelper.setGravity(Gravity.CENTER, true);

        dateSelectAdapter = new DateSelectAdapter();
        recyclerViewDate.setAdapter(dateSelectAdapter);

        // A pull to refresh calls onRefresh. The spinner uses the brand color.
        swipeContainer = root.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);

        adContainer = root.findViewById(R.id.adContainer);
        txtMessage = root.findViewById(R.id.txtMessage);
        return root;
    }

    /**
     * The tablet back button is shown only when HomeScreen.CurrentModule is 30 or 3.
     */
    private void showHideBack() {
        if (isTablet && getContext() != null && (HomeScreen.CurrentModule == 30 || HomeScreen.CurrentModule == 3)) {
            getContext().findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whether the menu or the back button shows depends on whether the current tab name is empty.
     * When this fragment is on top and neither the search bar nor a search is active, the sort and
     * search icons return; otherwise the search bar is shown again.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
            getHomeInstance().ShowMenuButton();
        } else {
            if (isTablet) {
                getHomeInstance().ShowBackButton();
            }
        }
        getHomeInstance().mTabStacker.getCurrentTabSize();
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventSessionActivity) {
            if (LLSearch.getVisibility() == View.GONE && !CommonFunctions.HasValue(Search)) {
                showFilterOption();
                showSearchOption();
            } else {
                showSearchBar(true);
            }
        }
    }

    /**
     * Each tab remembers its own selected day. OnTabClick copies the remembered value back into
     * CurrDate when the tab is shown again.
     */
    private int AllCurrDate = -1;
    private int MyCurrDate = -1;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The labels are looked up once here. getSectionName and setAddToSessionButton read these
        // fields on every bind instead of querying the message table each time.
        APP_SCHEDULE = getMessage(MosaicApplication.getInstance(), "APP_SCHEDULE");
        APP_SCHEDULED = getMessage(MosaicApplication.getInstance(), "APP_SCHEDULED");
        APP_Search_Result = getMessage(MosaicApplication.getInstance(), "APP_Search_Result");
        APP_withoutNotes = getMessage(MosaicApplication.getInstance(), "APP_withoutNotes");
        APP_withNote = getMessage(MosaicApplication.getInstance(), "APP_withNote");

        sesstionAdapter = new SessionAdapter();
        recyclerView.setAdapter(sesstionAdapter);
    }

    private List<Date> sessionDates = new ArrayList<>();
    private HashMap<String, Integer> tracks = new HashMap<>();
    private String APP_SCHEDULE, APP_SCHEDULED, APP_Search_Result, APP_withNote, APP_withoutNotes;

    /**
     * Opens on My Sessions (tab 1) when the view is new or no tab is set, a user is logged in, the
     * notes-sorted my-session query has rows, and this is not the track module. In every other
     * case it picks tab 0. For example, with the view already created and CurrentTab 1, the
     * condition is false and CurrentTab becomes 0.
     */
    @Override
    public void performOncreate() {
        EventSessionDB sln = new EventSessionDB(getActivity());
        Cursor cr = sln.FetchNoteSortForMySession(Search, true);
        int scount = 0;
        if (cr != null) {
            scount = cr.getCount();
        }
        if ((!isViewCreated || CurrentTab == -1) && CommonFunctions.HasValue(GetUserID()) && scount > 0 && !fromTrackModule) {
            CurrentTab = 1;
        } else {
            CurrentTab = 0;
        }
        sln.close();
        sessionDates = new ArrayList<>();
        if (!fromTrackModule) {
            getView().findViewById(R.id.llHeader).setVisibility(View.VISIBLE);
            tabLayout = getView().findViewById(R.id.tab_layout);
            // The tabs are cleared so repeated calls do not duplicate them. Both tabs are added
            // before the listener is registered on the first call, so the initial selection does
            // not run OnTabClick.
            tabLayout.removeAllTabs();
            // Unselected tabs use a translucent white and the selected tab uses opaque white.
            tabLayout.setTabTextColors(0xb3FFFFFF, 0xffffffff);
            TabLayout.Tab tablayout = tabLayout.newTab();
            tablayout.setText(getMessage(getContext(), "APP_All_Sessions"));
            tabLayout.addTab(tablayout, CurrentTab == 0);

            tablayout = tabLayout.newTab();
            tablayout.setText(getMessage(getContext(), "APP_My_Sessions"));
            tabLayout.addTab(tablayout, CurrentTab == 1);

            setTabTypeface(tabLayout.getTabAt(0));
            setTabTypeface(tabLayout.getTabAt(1));

            // Tabclicked is true only while OnTabClick runs from a user selection, which tells it
            // to clear the search box and Search. A selection forced by searchForTAGS skips
            // OnTabClick, and the flag is cleared afterwards.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    CurrentTab = tab.getPosition();
                    Tabclicked = true;
                    if (!isForceTabClickAvoid) {
                        OnTabClick(tab.getPosition());
                    }
                    isForceTabClickAvoid = false;
                    setTabTypeface(tab);
                    Tabclicked = false;
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    setTabTypeface(tab);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            GradientDrawable shape;
            // The tab strip uses the event gradient when an event code exists and the app gradient
            // otherwise, drawn from the top-left to the bottom-right.
            if (CommonFunctions.HasValue(GetEventCode())) {
                shape = CommonFunctions.getEventGradient();
            } else {
                shape = CommonFunctions.getAppGradient();
            }
            shape.setOrientation(GradientDrawable.Orientation.TL_BR);
            ViewCompat.setBackground(tabLayout, shape);
        } else {
            // Without tabs, phones load the list by running tab 0 directly.
            if (!isTablet) {
                OnTabClick(0);
            }
        }
    }

    /**
     * Applies the SemiBold typeface to every TextView directly inside the tab view. It runs on
     * both select and unselect, so the font stays the same whichever tab is active.
     */
    private void setTabTypeface(TabLayout.Tab tab) {
        FontHelper typeface = FontHelper.getInstance(getHomeInstance());
        ViewGroup mTopView = (ViewGroup) tab.view;
        int mChildCount = mTopView.getChildCount();
        for (int i = 0; i < mChildCount; i++) {
            final View mView = mTopView.getChildAt(i);
            if (mView instanceof TextView) {
                ((TextView) mView).setTypeface(typeface.getTypeface(Font.SemiBold));
            }
        }
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    /**
     * Clears tag mode and the tablet selection, reloads the dates and the list for the new term,
     * and then hands the term to the base class.
     */
    @Override
    public void PerformListSearch(String searchTerm, boolean onTabClick) {
        isTAGSearch = false;
        LastID = "";
        responceToList();
        BindEventSessionList();
        super.PerformListSearch(searchTerm, onTabClick);
    }

    /**
     * Selects tab 1 when myAll is true and tab 0 otherwise, without triggering OnTabClick. It then
     * switches to tag mode so RebindData queries FetchForTAG with searchTerm. If the tab is
     * already selected, onTabSelected does not fire and the flag is simply reset.
     */
    public void searchForTAGS(String searchTerm, boolean myAll) {
        Search = searchTerm;
        isForceTabClickAvoid = true;
        if (!fromTrackModule) {
            tabLayout.getTabAt(myAll ? 1 : 0).select();
        }
        isForceTabClickAvoid = false;
        isTAGSearch = true;
        setHeader(Header);
        et_search.setText(searchTerm);
        LastID = "";
        responceToList();
        BindEventSessionList();
        showSearchBar(true);
    }

    /**
     * Unlike the two-argument form, this keeps the current tab and the current Search value and
     * only puts codes into the search field before reloading in tag mode.
     */
    public void searchForTAGS(String codes) {
        isTAGSearch = true;
        setHeader(Header);
        et_search.setText(codes);
        LastID = "";
        responceToList();
        BindEventSessionList();
        showSearchBar(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    /**
     * On phones the ads preference is set to true before the base class shows its buttons.
     */
    @Override
    public void ShowButtons() {
        if (!isTablet) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        }
        super.ShowButtons();
    }

    private void showFilterOption() {
        imgSort.setVisibility(fromTrackModule ? View.GONE : View.VISIBLE);
    }

    /**
     * The icon is tinted white each time because showSearchBar gives the in-bar icon a different
     * tint.
     */
    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
    }

    /**
     * true shows the search bar and hides the back, search and sort controls. false reverses that:
     * the menu button appears on the root tab and the back button elsewhere, and the sort icon
     * stays hidden in the track module.
     */
    private void showSearchBar(boolean flag) {

        if (flag) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)).mutate());

            getHomeInstance().HideBackButton();
            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                getHomeInstance().ShowMenuButton();
            } else {
                if (isTablet) {
                    getHomeInstance().ShowBackButton();
                } else {
                    getHomeInstance().ShowBackButton();
                }
            }
            imgSearch.setVisibility(View.VISIBLE);
            imgSort.setVisibility(fromTrackModule ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * An open popup menu is dismissed when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (pwMore != null && pwMore.isShowing()) {
            pwMore.dismiss();
        }
    }

    /**
     * Changes only the active tab's sort mode, rebinds, and then closes the popup.
     */
    public void performDateFilter() {
        if (CurrentTab == 0) {
            CurrentShort_All = ByDate;
        } else if (CurrentTab == 1) {
            CurrentShort_My = ByDate;
        }
        BindEventSessionList();
        if (pwMore != null) {
            pwMore.dismiss();
        }
    }

    /**
     * The day strip is hidden because track order covers all days. Only CurrentShort_All changes.
     */
    public void performTrackfilter() {
        getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
        CurrentShort_All = ByTrack;
        BindEventSessionList();
        if (pwMore != null) {
            pwMore.dismiss();
        }
    }

    /**
     * The day strip is hidden because note order is not split by day. Only the active tab's mode
     * changes.
     */
    public void performNotefilter() {
        getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
        if (CurrentTab == 0) {
            CurrentShort_All = ByNote;
        } else if (CurrentTab == 1) {
            CurrentShort_My = ByNote;
        }
        BindEventSessionList();
        if (pwMore != null) {
            pwMore.dismiss();
        }
    }

    /**
     * The sort menu is built per tab in a LinkedHashMap, so the popup lists items in insertion
     * order. Tab 0 offers date, track and notes, plus a jump-to entry whose label matches the mode
     * (none in notes mode). Tab 1 offers add-to-calendar, room reservation and personal session
     * when their rules pass, jump-to-day unless in notes mode, then date and notes.
     */
    @Override
    public void onClick(View v) {
        HideKeyBoard();
        switch (v.getId()) {
            case R.id.imgSort:
                LinkedHashMap<Integer, String> menu = new LinkedHashMap<>();
                if (CurrentTab == 0) {
                    menu.put(R.id.sortbydate, "sortDate");
                    menu.put(R.id.sortbytrack, "sortTrack");
                    menu.put(R.id.sortbynote, "sortNotes");
                    if (CurrentShort_All == ByTrack) {
                        menu.put(R.id.jumpto, "jumpToTrack");
                    } else if (CurrentShort_All == ByDate) {
                        menu.put(R.id.jumpto, "jumptoDay");
                    }
                } else {
                    menu.put(R.id.addtocalendar, "AddToDeviceCalender");

                    String roomDisplay = getMessage(getContext(), "APP_Room_Display");
                    // The room option counts as enabled only when the APP_Room_Display message
                    // equals "1", case ignored. Room reservation also needs a logged-in,
                    // registered user and an event that is not in the past.
                    boolean isRoomDisplay = CommonFunctions.HasValue(roomDisplay) && roomDisplay.equalsIgnoreCase("1");

                    if (CommonFunctions.HasValue(GetUserID()) && isREGInEvent() && getEventInfo() != null && !getEventInfo().IS_PAST && isRoomDisplay) {
                        menu.put(R.id.reserveroom, "roomReservation");
                    }
                    String personalSessionDisplay = getMessage(getContext(), "APP_PSession_Display");
                    boolean isPersonalSession = CommonFunctions.HasValue(personalSessionDisplay) && personalSessionDisplay.equalsIgnoreCase("1");
                    if (CommonFunctions.HasValue(GetUserID()) && isREGInEvent() && isPersonalSession) {
                        menu.put(R.id.addtopersonal, "AddPersonalSession");
                    }
                    if (CurrentShort_My != ByNote) {
                        menu.put(R.id.jumpto, "jumptoDay");
                    }
                    menu.put(R.id.sortbydate, "sortDate");
                    menu.put(R.id.sortbynote, "sortNotes");
                }
                showPopUpWindow(v, menu);
                break;

            // The search bar opens already filled with the active term.
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;

            // Cancelling always hides the bar and clears tag mode, but the list reloads only when
            // a term was active.
            case R.id.txtCancelSearch:
                isTAGSearch = false;
                showSearchBar(false);
                et_search.setText("");
                if (CommonFunctions.HasValue(Search)) {
                    HideKeyBord();
                    Search = "";
                    PerformListSearch(Search, true);
                }
                break;
            // The in-bar search icon sends the same editor action as the keyboard, so both go
            // through the listener set in onCreateView.
            case R.id.imgSearchBar:
                et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            default:
                break;
        }
    }

    /**
     * Each sort choice clears the tablet selection, the detail fragment and Search before
     * rebinding, so a new order always starts unfiltered.
     */
    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);
        switch (id) {
            case R.id.sortbydate:
                LastID = "";
                detail = null;
                Search = "";
                performDateFilter();
                break;

            case R.id.sortbynote:
                LastID = "";
                detail = null;
                Search = "";
                performNotefilter();
                break;
            case R.id.sortbytrack:
                LastID = "";
                detail = null;
                Search = "";
                performTrackfilter();
                break;
            // Without calendar permission this only asks for it. Adding happens when the menu item
            // is chosen again once permission is granted.
            case R.id.addtocalendar:
                if (!CommonActivity.isCalendarGranted()) {
                    requestCalenderPermission();
                } else {
                    addToCalenderClick();
                }
                break;
            // Guests are sent to login. Online users open AddAppointment with request code 2016,
            // which onActivityResult handles.
            case R.id.addtopersonal:
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else if (CommonFunctions.checkNetworkRechability(getContext())) {
                    startActivityForResult(new Intent(getContext(), AddAppointment.class), 2016);
                } else {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
                break;

            // Same gate as personal sessions, but opens BookAppointment with request code 2017.
            case R.id.reserveroom:
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else if (CommonFunctions.checkNetworkRechability(getContext())) {
                    startActivityForResult(new Intent(getContext(), BookAppointment.class), 2017);
                } else {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
                break;

            // In date mode this lists every loaded day, and picking one selects it for the active
            // tab and clears the search. In other modes it lists track headers and scrolls to the
            // chosen track.
            case R.id.jumpto:
                int counttack = 0;
                if ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) {
                    int len = sessionDates.size();
                    String[] dates = new String[len];
                    int i = 0;
                    for (Date inputDate : sessionDates) {
                        // Each entry is the full weekday name, a comma and the app date pattern,
                        // for example "Monday, " followed by the formatted date.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, " + getCurrentDateFormat(), setLocale());
                        final String outputDateStr = dateFormat.format(inputDate);
                        dates[i] = outputDateStr;
                        i++;
                    }
                    if (len > 0) {

                        AlertDialog.Builder alertDialogSort = new AlertDialog.Builder(getContext());
                        alertDialogSort.setTitle(getMessage(getContext(), "APP_Jump_To"));
                        alertDialogSort.setItems(dates, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                CurrDate = item;
                                if (CurrentTab == 0) {
                                    AllCurrDate = CurrDate;
                                } else {
                                    MyCurrDate = CurrDate;
                                }
                                Search = "";
                                LastID = "";
                                performDateFilter();
                            }
                        });
                        alertDialogSort.show();

                    } else {
                        ShowAlert(getMessage(getContext(), "noSession"));
                    }
                } else {
                    // Maps each track header to the position where its section starts, taken from
                    // isSection over the current rows. A name that appears again further down maps
                    // to its later start.
                    try {
                        tracks.clear();
                        for (int pos = 0; pos < sessionsArrayList.size(); pos++) {
                            if (isSection(pos)) {
                                tracks.put(getSectionName(pos), pos);
                            }
                        }

                        tacksCal = new String[tracks.keySet().size()];
                        Iterator<String> iterator = tracks.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            tacksCal[counttack++] = key;
                        }
                    } catch (Exception e) {

                    }
                    // The keys are sorted in natural String order, so the dialog lists tracks
                    // alphabetically (case-sensitive). tracks.get turns the chosen name back into
                    // a position.
                    tacksCal = new String[tracks.keySet().size()];
                    counttack = 0;
                    for (String key : tracks.keySet()) {
                        tacksCal[counttack++] = key;
                    }
                    Arrays.sort(tacksCal);

                    AlertDialog.Builder alertDialogSort = new AlertDialog.Builder(getContext());
                    alertDialogSort.setTitle(getMessage(getContext(), "APP_Jump_To"));
                    alertDialogSort.setItems(tacksCal, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Scrolls to the first row of the chosen track.
                            recyclerView.smoothScrollToPosition(tracks.get(tacksCal[item]));
                        }
                    });
                    alertDialogSort.show();
                }
                break;
        }
    }

    private String[] tacksCal;

    /**
     * A cursor-backed adapter that also works as a section index. In track mode an AlphabetIndexer
     * over the Track_Head column supplies the sections; in the other modes the sections are
     * formatted start times.
     */
    public class ListAdapter extends CursorAdapter implements SectionIndexer {
        AlphabetIndexer mAlphabetIndexer;
        /**
         * These default hour labels are replaced by initDateTimeSection with the distinct start
         * times actually present in the cursor.
         */
        String section12[] = new String[]{"12a", "1a", "2a", "3a", "4a", "5a", "6a", "7a", "8a", "9a", "10a", "11a",
                "12p", "1p", "2p", "3p", "4p", "5p", "6p", "7p", "8p", "9p", "10p", "11p"};
        String section24[] = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
                "15", "16", "17", "18", "19", "20", "21", "22", "23"};

        public ListAdapter(Context context, final Cursor cursor) {
            super(context, cursor, false);

            if ((CurrentTab == 0 && CurrentShort_All == ByTrack)) {
                // With a null cursor the column index is -1.
                mAlphabetIndexer = new AlphabetIndexer(cursor,
                        cursor != null ? cursor.getColumnIndex("Track_Head") : -1, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
                mAlphabetIndexer.setCursor(cursor);
            } else {
                initDateTimeSection();
            }
        }

        /**
         * Walks every row, formats sortdate as HH:mm or hh:mma, and keeps the first occurrence of
         * each label in order. For example, rows at 09:00, 09:00 and 10:30 give ["09:00",
         * "10:30"]. The cursor is left on its last row.
         */
        void initDateTimeSection() {
            if (getCursor() != null && getCursor().moveToFirst()) {
                List<String> datetimeHeads = new ArrayList<>();
                for (int i = 0; i < getCursor().getCount(); i++) {
                    getCursor().moveToPosition(i);
                    Date begin = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm:ss", getCursor().getString(getCursor().getColumnIndex("sortdate")));
                    SimpleDateFormat dateFormat = new SimpleDateFormat(is24HourFormat() ? "HH:mm" : "hh:mma", setLocale());
                    final String outputDateStr = dateFormat.format(begin);
                    if (!datetimeHeads.contains(outputDateStr)) {
                        datetimeHeads.add(outputDateStr);
                    }
                }
                if (is24HourFormat()) {
                    section24 = datetimeHeads.toArray(new String[datetimeHeads.size()]);
                } else {
                    section12 = datetimeHeads.toArray(new String[datetimeHeads.size()]);
                }
            }
        }

        /**
         * In date mode with no search, it scans for the first row whose time label equals the
         * section label and returns the row after it, capped at the last row. With 3 rows and a
         * match at row 0 it returns 1; with a match at row 2 it returns min(3, 2) = 2; with no
         * match it returns 2, the last index. Track mode uses the AlphabetIndexer, and every other
         * case returns 0.
         */
        @Override
        public int getPositionForSection(int section) {
            if (!CommonFunctions.HasValue(Search) && ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate))) {
                int posi = 0;
                if (getCursor() != null) {
                    for (int i = 0; i < getCursor().getCount(); i++) {
                        getCursor().moveToPosition(i);
                        Date begin = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm:ss", getCursor().getString(getCursor().getColumnIndex("sortdate")));
                        SimpleDateFormat dateFormat = new SimpleDateFormat(is24HourFormat() ? "HH:mm" : "hh:mma", setLocale());
                        final String outputDateStr = dateFormat.format(begin);
                        if (is24HourFormat()) {
                            if (section24[section].equals(outputDateStr)) {
                                posi = Math.min(i + 1, getCursor().getCount() - 1);
                                break;
                            }
                        } else {
                            if (section12[section].equals(outputDateStr)) {
                                posi = Math.min(i + 1, getCursor().getCount() - 1);
                                break;
                            }
                        }
                        posi = i;
                    }
                }
                return posi;
            } else if ((CurrentTab == 0 && CurrentShort_All == ByTrack)) {
                return mAlphabetIndexer.getPositionForSection(section);
            }
            return 0;
        }

        /**
         * Only track mode maps a position to a letter section. Every other case reports section 0.
         */
        @Override
        public int getSectionForPosition(int position) {
            if ((CurrentTab == 0 && CurrentShort_All == ByTrack)) {
                return mAlphabetIndexer.getSectionForPosition(position);
            } else {
                return 0;
            }
        }

        /**
         * The indexer is pointed at the new cursor before the base class swaps it, so both always
         * read the same rows.
         */
        @Override
        public void changeCursor(Cursor cursor) {
            if (mAlphabetIndexer != null) {
                mAlphabetIndexer.setCursor(cursor);
            }
            super.changeCursor(cursor);
        }

        /**
         * Sections are offered only in track mode with a non-empty cursor. Date mode without a
         * search, and all other cases, return null.
         */
        @Override
        public Object[] getSections() {
            if (getCursor() != null && getCursor().getCount() > 0) {
                if (((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) && !CommonFunctions.HasValue(Search)) {
                    return null;
                } else if ((CurrentTab == 0 && CurrentShort_All == ByTrack)) {
                    return mAlphabetIndexer.getSections();
                }
            }
            return null;
        }

        /**
         * Text sizes are set once per inflated view. The click handlers are also attached once and
         * read the row's session code from the view tags that bindView sets.
         */
        @Override
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_item, parent, false);
            TextView txtEventSessionName = view.findViewById(R.id.txtEventSessionName);
            txtEventSessionName.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize + 2);

            TextView txtDescription = view.findViewById(R.id.txtStartTime);
            txtDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);

            TextView txtTrack = view.findViewById(R.id.txtTrack);
            txtTrack.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);

            TextView txtListHeader = view.findViewById(R.id.txtListHeader);
            txtListHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);

            // show mysession
            ImageView imgMySessions = view.findViewById(R.id.imgMySessions);
            imgMySessions.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Looks up the tapped session by the code stored in the icon's tag. A locally
                    // created session asks for confirmation and is then deleted through the web
                    // service. A configurable session is toggled. Anything else shows a
                    // not-configurable notice.
                    EventSessionDB esdb = new EventSessionDB(getContext());
                    final EventSessions sessions = esdb.FetchSessionForCheckbox(v.getTag().toString());
                    esdb.close();

                    if (sessions.isLocalyCreated) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(getMessage(getContext(), "alertTitle"));
                        alertDialog.setMessage(getMessage(getContext(), "deleteSessionAlert"));
                        alertDialog.setPositiveButton(getMessage(getContext(), "APP_Yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WSResponce wsResponce = new WSResponce(getContext());
                                WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDelete, WSResponce.METHOD_POST);
                                String sessionCode = GetUserID();
                                sessionDelete = sessions;
                                // The session code with "_" plus the user id removed is the key
                                // sent to the server. For example, "S100_U7" with user "U7" gives
                                // "S100".
                                String SessionKey = sessionDelete.SESSION.replace("_" + sessionCode, "");
                                String param = CommonFunctions.getDeleteUserSessionParam(SessionKey, sessionCode);
                                String PostString = CommonFunctions.getRequestBody(getResourceString(R.string.DeleteSession, EventSessionActivity.this), "", "", param);
                                request.AddParameters("request body", PostString);
                                request.SetUploadJsonResponce(true);
                                wsResponce.AddRequest(request);
                                wsResponce.Start();
                            }
                        });
                        alertDialog.setNegativeButton(getMessage(getContext(), "APP_No"), null);
                        alertDialog.show();
                    } else if (sessions.CONFIGURABLE) {
                        // The login check reduces to: MY_SESSION_LOGIN is true and no user id is
                        // set. The status check below reduces to: STATUS is non-empty and not "D",
                        // meaning the session is currently scheduled, so the tap marks it removed.
                        if (!sessions.COMPLIMENTARY) {
                            ShowAlert(getMessage(getContext(), "paidSession"));
                        } else if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) || !CommonFunctions.HasValue(GetUserID()))) {
                            // it will prevent the add-remove session without login (if MY_SESSION_LOGIN is true)
                            ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
                        } else {
                            if (CommonFunctions.HasValue(sessions.STATUS) && (!CommonFunctions.HasValue(sessions.STATUS) || !sessions.STATUS.equalsIgnoreCase("D"))) {
                                ((ImageView) v).setImageResource(R.drawable.ic_sessions);
                                MySessionDB ce = new MySessionDB(getContext());
                                ce.updateStatus("D", sessions.SESSION);
                                ce.close();
                            } else {
                                EventSessionDB db = new EventSessionDB(getContext());
                                // When validateSession returns false, CONFLICT_CHECK decides what
                                // happens. "1" asks for confirmation and inserts the session on
                                // Yes; "2" only shows a restriction notice. When it returns true,
                                // the session is inserted at once and the icon turns selected.
                                boolean conflict = db.validateSession(sessions, getContext());
                                db.close();
                                NewEventInfoParser parser = new NewEventInfoParser(getContext());
                                String mCONFLICT_CHECK = parser.getString(GetEventCode(), "CONFLICT_CHECK");
                                parser.close();
                                if (!conflict) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                                    alertDialog.setCancelable(false);
                                    alertDialog.setTitle(getMessage(getContext(), "alertTitle"));
                                    if (mCONFLICT_CHECK.equalsIgnoreCase("1")) {
                                        alertDialog.setMessage(getMessage(getContext(), "APP_Warning_Alert_Session"));
                                        alertDialog.setPositiveButton(getMessage(getContext(), "APP_Yes"), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                MySessionDB mySessionDB = new MySessionDB(getContext());
                                                mySessionDB.MySessionInsert(sessions.SESSION, false, true);
                                                mySessionDB.close();
                                                RebindData();
                                                if (LastID.equalsIgnoreCase(sessions.SESSION) && isTablet) {
                                                    refreshLastView();
                                                }
                                            }
                                        });
                                        alertDialog.setNegativeButton(getMessage(getContext(), "APP_No"), null);
                                    } else if (mCONFLICT_CHECK.equalsIgnoreCase("2")) {
                                        alertDialog.setMessage(getMessage(getContext(), "APP_Restrict_Alert_Session"));
                                        alertDialog.setNeutralButton(getMessage(getContext(), "APP_OK"), null);
                                    }
                                    alertDialog.show();
                                } else {
                                    ((ImageView) v).setImageResource(R.drawable.ic_sessions_selected);
                                    MySessionDB mySessionDB = new MySessionDB(getContext());
                                    mySessionDB.MySessionInsert(sessions.SESSION, false, true);
                                    mySessionDB.close();
                                }
                            }
                            // The list is rebound after every toggle. On tablets the detail pane
                            // is refreshed if it shows the same session.
                            RebindData();
                            if (LastID.equalsIgnoreCase(sessions.SESSION) && isTablet) {
                                refreshLastView();
                            }
                        }
                    } else {
                        ShowAlert(getMessage(getContext(), "notConfigurable"));
                    }
                }
            });

            // On tablets a second tap on the highlighted row (its id equals lastid) does nothing.
            // Otherwise the row becomes the selection and its detail opens, and tablets rebind so
            // the highlight moves.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mint = v.getTag().toString();
                    if (isTablet && lastid == v.getId()) {
                        return;
                    }
                    lastid = v.getId();
                    addview(mint);
                    if (isTablet) {
                        RebindData();
                    }
                }
            });

            return view;
        }

        /**
         * Notes are read only when either tab is in note order, because the notes header needs
         * them. Otherwise the lighter list read is used.
         */
        @Override
        public void bindView(final View view, Context context, final Cursor cursor) {
            final int position = cursor.getPosition();
            final EventSessions sessions = EventSessionDB.cursorToSession(cursor, CurrentShort_My == ByNote || CurrentShort_All == ByNote ? EventSessionDB.ReadFull : EventSessionDB.ReadForList);
            TextViewPlus mTitle = (TextViewPlus) view.findViewById(R.id.txtEventSessionName);
            TextView txtDescription = view.findViewById(R.id.txtStartTime);
            TextView txtTrack = view.findViewById(R.id.txtTrack);

            mTitle.setText(sessions.TITLE.trim());

            ImageView ms = view.findViewById(R.id.imgMySessions);
            TextView txt = view.findViewById(R.id.txtListHeader);

            // Both dates are cut to the app's date and hour patterns. A session whose end at that
            // precision is now or later gets a bold title; past sessions stay regular.
            Date s_end = convertedDateFormat(sessions.END_DATE_TIME);
            Date current = convertedDateFormat(new Date());

            mTitle.setCustomFont(getContext(), getContext().getString(R.string.regular));
            if (s_end.compareTo(current) == 0 || s_end.compareTo(current) > 0) {
                mTitle.setCustomFont(getContext(), getContext().getString(R.string.bold));
            }

            // A header is shown only when it differs from the previous row's header.
            // moveToPrevious followed by moveToNext returns the cursor to this row. On the first
            // row moveToPrevious fails, so show stays true.
            boolean show = true;
            String header;
            if (CurrentTab == 0 && CurrentShort_All == ByTrack) {
                header = MainDB.getString(cursor, "Track_Head");
                if (cursor.moveToPrevious()) {
                    String previousLetter = MainDB.getString(cursor, "Track_Head");
                    cursor.moveToNext();
                    show = !header.equals(previousLetter);
                }
            } else if ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) {
                // In date mode the header is the start time. While a search is active it becomes
                // the weekday and date instead, because the results can span several days.
                String format = is24HourFormat() ? "HH:mm" : "hh:mma";
                if (CommonFunctions.HasValue(Search)) {
                    format = "EEEE, " + AppSharedPref.getAppDateFormat();
                }
                header = new SimpleDateFormat(format, setLocale()).format(sessions.BEGIN_DATE_TIME);
                if (cursor.moveToPrevious()) {
                    String previousLetter = new SimpleDateFormat(format, setLocale()).format(MainDB.getDate(cursor, "BEGIN_DATE_TIME"));
                    cursor.moveToNext();
                    show = !header.equals(previousLetter);
                }
            } else if (CommonFunctions.HasValue(Search)) {
                // A search outside date and track modes puts a single "search result" header on
                // row 0 only.
                if (position == 0) {
                    header = getMessage(getContext(), "APP_Search_Result");
                } else {
                    header = "";
                    show = false;
                }
            } else {
                // In note order the header flips when the has-notes state changes between this row
                // and the previous one. The show expression is an exclusive-or of the two states.
                if (CommonFunctions.HasValue(sessions.Notes)) {
                    header = getMessage(getContext(), "APP_withNote");
                } else {
                    header = getMessage(getContext(), "APP_withoutNotes");
                }
                boolean note = CommonFunctions.HasValue(sessions.Notes);
                if (cursor.moveToPrevious()) {
                    String previousLetter = MainDB.getString(cursor, "Notes");
                    cursor.moveToNext();
                    show = note && !CommonFunctions.HasValue(previousLetter) || !note && CommonFunctions.HasValue(previousLetter);
                }
            }
            if (show) {
                // A header equal to "zzz" is displayed as "#".
                if (header.equals("zzz")) {
                    txt.setText("#");
                } else {
                    txt.setText(header);
                }
                txt.setTextColor(MainFragment.brandcolor);
                txt.setVisibility(View.VISIBLE);
            } else {
                txt.setVisibility(View.GONE);
            }
            // At most 4 icons show in tablet portrait and 5 otherwise. Price, PDF, badge 1 and
            // badge 2 always show when set; badges 3 to 10 show only while the count is below the
            // limit. For example, with price, PDF, badge 1 and badge 2 already counted (4), a
            // limit of 4 hides every later badge, and a limit of 5 allows only the first set badge
            // among 3 to 10.
            int badgeLimit = 5;
            if (isTablet && getContext() != null && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                badgeLimit = 4;
            } else {
                badgeLimit = 5;
            }

            if ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) {
                int count = 0;
                if (!sessions.COMPLIMENTARY && !sessions.isLocalyCreated) {
                    view.findViewById(R.id.imgPrice).setVisibility(View.VISIBLE);
                    count++;
                } else {
                    view.findViewById(R.id.imgPrice).setVisibility(View.GONE);
                }
                if (sessions.HANDOUT_ICON) {
                    ((ImageView) view.findViewById(R.id.imgPDF)).setVisibility(View.VISIBLE);
                    count++;
                } else {
                    view.findViewById(R.id.imgPDF).setVisibility(View.GONE);
                }

                if (sessions.BADGE1) {
                    view.findViewById(R.id.imgBadge1).setVisibility(View.VISIBLE);
                    count++;
                } else {
                    view.findViewById(R.id.imgBadge1).setVisibility(View.GONE);
                }
                if (sessions.BADGE2) {
                    view.findViewById(R.id.imgBadge2).setVisibility(View.VISIBLE);
                    count++;
                } else {
                    view.findViewById(R.id.imgBadge2).setVisibility(View.GONE);
                }
                if (count < badgeLimit && sessions.BADGE3) {
                    view.findViewById(R.id.imgBadge3).setVisibility(View.VISIBLE);
                    count++;
                } else {
                    view.findViewById(R.id.imgBadge3).setVisibility(View.GONE);
                }
                if (count < badgeLimit && sessions.BADGE4) {
                    view.findViewById(R.id.imgBadge4).setVisibility(View.VISIBLE);
                    count++;
                } else {
                    view.findViewById(R.id.imgBadge4).setVisibility(View.GONE);
                }
                if (count < badgeLimit && sessions.BADGE5) {
                    view.findViewById(R.id.imgBadge5).setVisibility(View.VISIBLE);
                    count++;
                } else {
                    view.findViewById(R.id.imgBadge5).setVisibility(View.GONE);
                }
                if (count < badgeLimit && sessions.BADGE6) {
                    view.findViewById(R.id.imgBadge6).setVisibility(View.VISIBLE);
                    count++;
                } else {
                    view.findViewById(R.id.imgBadge6).setVisibility(View.GONE);
                }
                if (count < badgeLimit && sessions.BADGE7) {
                    view.findViewById(R.id.imgBadge7).setVisibility(View.VISIBLE);
                    count++;
                } else {
                    view.findViewById(R.id.imgBadge7).setVisibility(View.GONE);
                }
                if (count < badgeLimit && sessions.BADGE8) {
                    view.findViewById(R.id.imgBadge8).setVisibility(View.VISIBLE);
                    count++;
                } else {
                    view.findViewById(R.id.imgBadge8).setVisibility(View.GONE);
                }
                if (count < badgeLimit && sessions.BADGE9) {
                    view.findViewById(R.id.imgBadge9).setVisibility(View.VISIBLE);
                    count++;
                } else {
                    view.findViewById(R.id.imgBadge9).setVisibility(View.GONE);
                }
                if (count < badgeLimit && sessions.BADGE10) {
                    view.findViewById(R.id.imgBadge10).setVisibility(View.VISIBLE);

                } else {
                    view.findViewById(R.id.imgBadge10).setVisibility(View.GONE);
                }
            }
            // The room line appears when a location is set and does not start with "http". The tab
            // and sort clause is true for every sort mode whenever CurrentTab is 0 or 1.
            if (CommonFunctions.HasValue(sessions.LOCATION) && !sessions.LOCATION.startsWith("http") && ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate) || (CurrentTab == 0 && CurrentShort_All != ByDate) || (CurrentTab == 1 && CurrentShort_My != ByDate))) {
                txtTrack.setText(getMessage(getContext(), "APP_Rooms") + " " + sessions.LOCATION);
                txtTrack.setVisibility(View.VISIBLE);
            } else {
                txtTrack.setVisibility(View.GONE);
            }

            // A non-empty status other than "D" marks the session as scheduled and shows the
            // brand-tinted selected icon.
            if (CommonFunctions.HasValue(sessions.STATUS) && !sessions.STATUS.equalsIgnoreCase("D")) {
                ms.setImageDrawable(GetDrawable(R.drawable.ic_sessions_selected, MainFragment.brandcolor));
            } else {
                ms.setImageResource(R.drawable.ic_sessions);
            }
            if (CurrentTab == 1) {
                sessions.STATUS = "A";
            } else {
                ms.setVisibility(View.VISIBLE);
            }
            ms.setFocusable(false);
            ms.setTag(sessions.SESSION);

            // In date mode the start shows only the time. Otherwise it shows the date and time.
            // The end always shows only the time.
            txtDescription.setText(CommonFunctions.convertDateToString((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate) ? getCurrentHourFormat() : getCurrentDateFormat() + " " + getCurrentHourFormat(), sessions.BEGIN_DATE_TIME) + " - " + CommonFunctions.convertDateToString(getCurrentHourFormat(), sessions.END_DATE_TIME));
            view.setTag(sessions.SESSION);
            // The view id is the position plus 500. lastid stores this value for tablet
            // highlighting and tap filtering, and onSaveInstanceState subtracts 500 from it.
            view.setId(position + 500);
            if (isTablet) {
                view.setBackgroundColor(Color.TRANSPARENT);
                // On tablets the row matching LastID is highlighted. If there is no LastID and
                // nothing is highlighted yet (lastid -1), the first row bound takes the highlight;
                // lastid then changes, so no later row matches that clause.
                if (((!CommonFunctions.HasValue(LastID) && lastid == -1)) || (CommonFunctions.HasValue(LastID) && sessions.SESSION.equalsIgnoreCase(LastID))) {
                    setBackgroundColor(view, R.color.Blue);
                    lastid = view.getId();
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    /**
     * Copies every session returned by GetMysessions("") into the device calendar. The success
     * toast appears whenever the list is non-empty, even if saveNativeCalendar skipped some
     * sessions as duplicates.
     */
    public void addToCalenderClick() {
        ArrayList<EventSessions> sessionsList = new ArrayList<>();
        //Read from Session table
        EventSessionDB sessionDb = new EventSessionDB(getContext());
        List<EventSessions> esessionLists = sessionDb.GetMysessions("");
        sessionDb.close();
        if (esessionLists.size() > 0) {
            for (EventSessions sessions : esessionLists) {
                saveNativeCalendar(sessions);
            }

            Toast.makeText(getContext(), getMessage(getContext(), "eventAddSuccess"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), getMessage(getContext(), "notRegisterInSession"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Save Event into device calendar, skipping events that already exist.
     */
    @SuppressLint("MissingPermission")
    public boolean saveNativeCalendar(EventSessions _data) {
        // Builds the event from the session's start, end, title and description (HTML converted to
        // plain text), with an empty location and the device time zone. It inserts the event into
        // the primary calendar unless a matching event already exists. It returns true only when
        // the insert runs; any exception is printed and the method returns false.
        try {

            Calendar calentCalendar = Calendar.getInstance();
            ContentResolver cr = getContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, _data.BEGIN_DATE_TIME.getTime());
            values.put(CalendarContract.Events.DTEND, _data.END_DATE_TIME.getTime());
            values.put(CalendarContract.Events.LAST_DATE, _data.END_DATE_TIME.getTime());
            values.put(CalendarContract.Events.TITLE, _data.TITLE);
            values.put(CalendarContract.Events.DESCRIPTION, CommonFunctions.HasValue(_data.DESCRIPTION) ? Html.fromHtml(_data.DESCRIPTION).toString() : "");
            values.put(CalendarContract.Events.EVENT_LOCATION, "");
            values.put(CalendarContract.Events.EVENT_TIMEZONE, calentCalendar.getTimeZone().getID());
            Uri uri = null;

            // API level 8 and later use the com.android.calendar events URI; older levels use the
            // legacy calendar URI.
            if (Build.VERSION.SDK_INT >= 8) {
                uri = Uri.parse("content://com.android.calendar/events");
            } else if (Build.VERSION.SDK_INT < 8) {
                uri = Uri.parse("content://calendar/events");
            }
            // Calendar id 1 is the fallback when the calendars query returns no rows.
            int[] mCalendarId = new int[]{1};
            String[] Cols = new String[]{
                    "_id",
                    "account_name",
                    "isPrimary"
            };
            Cursor calCursor = cr.query(Uri.parse("content://com.android.calendar/calendars"), Cols, null, null, null);
            String[] calNames = null;
            int Primaryindex = -1;

            // Reads calendars in order and stops at the first whose isPrimary is "1", using that
            // row's _id. For example, rows (3, a, 0) and (5, b, 1) give id 5. Without a primary
            // calendar, the first row's id is used.
            if (calCursor.moveToFirst()) {
                calNames = new String[calCursor.getCount()];
                mCalendarId = new int[calCursor.getCount()];
                for (int i = 0; i < calNames.length; i++) {
                    mCalendarId[i] = calCursor.getInt(0);
                    calNames[i] = calCursor.getString(1);
                    if (calCursor.getString(2).equalsIgnoreCase("1")) {
                        //select primary calendar
                        Primaryindex = calCursor.getInt(0);
                        break;
                    }
                    calCursor.moveToNext();
                }
            }
            values.put("calendar_id", "" + (Primaryindex == -1 ? mCalendarId[0] : Primaryindex));
            //duplicate event check
            String[] projection =
                    new String[]{CalendarContract.Events._ID};

            ContentResolver CR1 = getContext().getContentResolver();
            // A non-deleted event with the same title, start and end counts as a duplicate, and
            // the method returns false without inserting.
            Cursor cal = CR1.query(uri, projection,
                    CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DTSTART + " = ? AND " + CalendarContract.Events.DTEND + " = ? AND (" + CalendarContract.Events.DELETED + " != 1 )", new String[]{_data.TITLE, _data.BEGIN_DATE_TIME.getTime() + "", _data.END_DATE_TIME.getTime() + ""}, null);

            if (cal != null && cal.getCount() != 0) {
                return false;
            }
            cr.insert(uri, values);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the distinct session days for the active tab (and track, if any). When no day is
     * chosen yet, it picks the first day for which daysBetween(today, day) is not negative, or 0
     * if every day is past. CurrDate is then capped to the last index, so an empty list leaves it
     * at -1.
     */
    void responceToList() {
        EventSessionDB sln1 = new EventSessionDB(getContext());
        sessionDates = sln1.FetchAllDates(CurrentTab == 1, fromTrackModule, trackID);
        sln1.close();
        if (sessionDates.size() > 0 && CurrDate == -1) {
            CurrDate = 0;
            int i = 0;
            for (Date maxDate : sessionDates) {
                if (CommonFunctions.daysBetween(new Date(), maxDate) >= 0) {
                    CurrDate = i;
                    break;
                }
                i++;
            }
        }
        CurrDate = Math.min(CurrDate, sessionDates.size() - 1);
        dateSelectAdapter.notifyDataSetChanged();
        recyclerViewDate.scrollToPosition(CurrDate);
    }

    /**
     * Shows one chip per entry in sessionDates. The chip at CurrDate is the checked one.
     */
    private class DateSelectAdapter extends RecyclerView.Adapter<DateSelectAdapter.DateSelectHolder> {

        @NonNull
        @Override
        public DateSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DateSelectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_date, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DateSelectHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return sessionDates.size();
        }

        private class DateSelectHolder extends RecyclerView.ViewHolder {
            CustomChip customChip;

            public DateSelectHolder(@NonNull View itemView) {
                super(itemView);
                customChip = itemView.findViewById(R.id.chip_date);
            }

            void bind(int pos) {
                // Chip labels use a short weekday, the full month and a two-digit day.
                customChip.setText(new SimpleDateFormat("EEE, MMMM dd", setLocale()).format(sessionDates.get(pos)));
                customChip.setChecked(CurrDate == pos);
                setChipDrawable(customChip);

                customChip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the already-selected chip only re-checks it, undoing the chip's
                        // own toggle. Any other chip becomes the selected day, the chips refresh
                        // and the list reloads for that day.
                        if (CurrDate == pos) {
                            customChip.setChecked(true);
                            return;
                        }
                        CurrDate = pos;
                        dateSelectAdapter.notifyDataSetChanged();
                        recyclerViewDate.scrollToPosition(pos);

                        selectSessionBydate();
                    }
                });
            }
        }
    }

    /**
     * Binds sessionsArrayList as cards. It adds a "#A-Z" letter index for track mode, and each
     * card can expand into a sub-session timeline, with at most one card expanded at a time
     * (tracked by lastExpandPos).
     */
    public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionHolder> implements SectionIndexer {
        /**
         * Primary strength ignores case and accents, so "a" and "A" compare as equal when rows are
         * matched to a letter.
         */
        private final Collator mCollator;
        /**
         * Caches letter to first-position results. A negative entry would be read as an exclusive
         * upper bound, but this class only stores found positions, which are never negative.
         */
        SparseIntArray mAlphaMap;
        String mAlphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String[] mAlphabetArray = new String[mAlphabet.length()];

        private int lastExpandPos = -1;

        public SessionAdapter() {
            for (int a = 0; a < mAlphabet.length(); a++) {
                mAlphabetArray[a] = Character.toString(mAlphabet.charAt(a));
            }

            mCollator = Collator.getInstance();
            mCollator.setStrength(Collator.PRIMARY);
            mAlphaMap = new SparseIntArray(mAlphabetArray.length);
        }

        @NonNull
        @Override
        public SessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SessionHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return sessionsArrayList.size();
        }

        @Override
        public Object[] getSections() {
            if (((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) && !CommonFunctions.HasValue(Search)) {
                return null;
            } else if ((CurrentTab == 0 && CurrentShort_All == ByTrack)) {
                return mAlphabetArray;
            }
            return null;
        }

        @Override
        public int getPositionForSection(int section) {
            if (!CommonFunctions.HasValue(Search) && ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate))) {
                return 0;
            } else if ((CurrentTab == 0 && CurrentShort_All == ByTrack)) {
                return getPositionForSectionForTrack(section);
            }
            return 0;
        }

        /**
         * Binary-searches the first position whose track starts with the section letter,
         * caching the result in mAlphaMap.
         */
        public int getPositionForSectionForTrack(int sectionIndex) {

            // Section 0 ('#') always maps to position 0, and larger indexes are capped at 'Z'. A
            // cached result is returned at once, and a cached previous letter raises the lower
            // bound. It then binary-searches on the first character of each section name and, on a
            // match, keeps narrowing left to find the first one. For example, with rows
            // "#","A","A","B","C","C", looking up 'B' probes 3 (match), then 1, then 2, and
            // returns 3.
            final String alphabet = mAlphabet;
            if (alphabet == null) {
                return 0;
            }

            final int alphabetLength = alphabet.length();
            if (sectionIndex <= 0) {
                return 0;
            }
            if (sectionIndex >= alphabetLength) {
                sectionIndex = alphabetLength - 1;
            }

            final int count = getItemCount();
            int start = 0;
            int end = count;
            int pos;

            final char letter = alphabet.charAt(sectionIndex);
            final String letterStr = Character.toString(letter);

            int key = mAlphaMap.get(letter, Integer.MIN_VALUE);
            if (Integer.MIN_VALUE != key) {
                if (key < 0) {
                    end = -key;
                } else {
                    return key;
                }
            }

            if (sectionIndex > 0) {
                int prevLetter = mAlphaMap.get(alphabet.charAt(sectionIndex - 1), Integer.MIN_VALUE);
                if (Integer.MIN_VALUE != prevLetter) {
                    start = Math.abs(prevLetter);
                }
            }

            pos = (start + end) / 2;

            while (pos < end) {
                String name = getSectionName(pos);
                if (name == null) {
                    if (pos == 0) {
                        break;
                    } else {
                        pos--;
                        continue;
                    }
                }

                final int diff = compare(name, letterStr);
                if (diff != 0) {
                    if (diff < 0) {
                        start = pos + 1;
                        if (start >= count) {
                            pos = count;
                            break;
                        }
                    } else {
                        end = pos;
                    }
                    pos = (start + end) / 2;
                } else {
                    if (start != pos) {
                        end = pos;
                        pos = (start + end) / 2;
                        continue;
                    }
                    break;
                }
            }
            mAlphaMap.put(letter, pos);
            return pos;
        }

        /**
         * Compares the first character of name with the given letter.
         */
        protected int compare(String name, String si) {
            // An empty name is compared as a single space.
            String first = name.length() == 0 ? " " : name.substring(0, 1);
            return mCollator.compare(first, si);
        }

        /**
         * Returns the first alphabet index whose letter starts the section name. startsWith is
         * case-sensitive, so a lowercase or non-letter header maps to 0 ('#').
         */
        @Override
        public int getSectionForPosition(int position) {
            if ((CurrentTab == 0 && CurrentShort_All == ByTrack)) {
                for (int a = 0; a < mAlphabet.length(); a++) {
                    String letters = Character.toString(mAlphabet.charAt(a));
                    if (getSectionName(position).startsWith(letters)) {
                        return a;
                    }
                }
            }
            return 0;
        }


        /**
         * Moves the highlight to a position. On tablets it also records that session as LastID,
         * but only for positions inside the list.
         */
        public void setSelected(int position) {
            lastid = position + 500;
            if (position >= 0 && position < getItemCount()) {
                if (isTablet) {
                    LastID = sessionsArrayList.get(position).SESSION;
                }
            }
            notifyDataSetChanged();
        }

        class SessionHolder extends RecyclerView.ViewHolder {
            TextViewPlus txt_session_title, txt_session_time, txt_add_session, txt_room, txt_room_name, txt_parent;
            View llBadgeContianer;
            AppCompatImageView imgPrice, imgPDF, imgBadge1, imgBadge2, imgBadge3, imgBadge4, imgBadge5, imgBadge6, imgBadge7, imgBadge8, imgBadge9, imgBadge10, img_arrow;
            RecyclerView rvSubSession;

            public SessionHolder(@NonNull View itemView) {
                super(itemView);
                txt_session_title = itemView.findViewById(R.id.txt_session_title);
                txt_session_time = itemView.findViewById(R.id.txt_session_time);
                txt_add_session = itemView.findViewById(R.id.txt_add_session);
                txt_room = itemView.findViewById(R.id.txt_room);
                txt_room_name = itemView.findViewById(R.id.txt_room_name);
                txt_parent = itemView.findViewById(R.id.txt_parent);
                llBadgeContianer = itemView.findViewById(R.id.llBadgeContianer);
                imgPrice = itemView.findViewById(R.id.imgPrice);
                imgPDF = itemView.findViewById(R.id.imgPDF);
                imgBadge1 = itemView.findViewById(R.id.imgBadge1);
                imgBadge2 = itemView.findViewById(R.id.imgBadge2);
                imgBadge3 = itemView.findViewById(R.id.imgBadge3);
                imgBadge4 = itemView.findViewById(R.id.imgBadge4);
                imgBadge5 = itemView.findViewById(R.id.imgBadge5);
                imgBadge6 = itemView.findViewById(R.id.imgBadge6);
                imgBadge7 = itemView.findViewById(R.id.imgBadge7);
                imgBadge8 = itemView.findViewById(R.id.imgBadge8);
                imgBadge9 = itemView.findViewById(R.id.imgBadge9);
                imgBadge10 = itemView.findViewById(R.id.imgBadge10);
                img_arrow = itemView.findViewById(R.id.img_arrow);
                rvSubSession = itemView.findViewById(R.id.rv_sub_session);
                // Nested scrolling is off so the timeline's gestures scroll the outer list.
                rvSubSession.setHasFixedSize(true);
                rvSubSession.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                rvSubSession.setNestedScrollingEnabled(false);
            }

            void bind(final int pos) {
                EventSessions eventSession = sessionsArrayList.get(pos);
                txt_session_title.setText(eventSession.TITLE);
                txt_session_time.setText(getBeginEndDateTime(eventSession.BEGIN_DATE_TIME, eventSession.END_DATE_TIME));
                // The arrow appears only when sub sessions are attached. RebindData loads them
                // only in the All tab, date order, with no search and outside the track module.
                img_arrow.setVisibility(eventSession.getEventSubSessions().size() > 0 ? View.VISIBLE : View.GONE);
                // Tapping the arrow toggles this card and then refreshes the previously expanded
                // card so it collapses. For example, if card 2 is open and card 5's arrow is
                // tapped, lastExpandPos becomes 5 and card 2 rebinds closed.
                img_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.setSelected(!view.isSelected());
                        int lastPos = lastExpandPos;
                        if (view.isSelected()) {
                            lastExpandPos = pos;
                            rvSubSession.setVisibility(View.VISIBLE);
                            rvSubSession.setAdapter(new SubSessionTimelineAdapter(eventSession.getEventSubSessions(), 0, EventSessionActivity.this, MainFragment.brandcolor, false));
                        } else {
                            lastExpandPos = -1;
                            rvSubSession.setVisibility(View.GONE);
                            rvSubSession.setAdapter(null);
                        }
                        notifyItemChanged(lastPos);
                    }
                });
                // On rebind, the expanded state is restored from lastExpandPos, so a recycled
                // holder never keeps another card's timeline.
                if (lastExpandPos == pos) {
                    img_arrow.setSelected(true);
                    rvSubSession.setAdapter(new SubSessionTimelineAdapter(eventSession.getEventSubSessions(), 0, EventSessionActivity.this, MainFragment.brandcolor, false));
                } else {
                    img_arrow.setSelected(false);
                    rvSubSession.setAdapter(null);
                }

                setAddToSessionButton(eventSession.STATUS);
                if (CommonFunctions.HasValue(eventSession.LOCATION) && !eventSession.LOCATION.startsWith("http") && ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate) || (CurrentTab == 0 && CurrentShort_All != ByDate) || (CurrentTab == 1 && CurrentShort_My != ByDate))) {
                    txt_room_name.setText(eventSession.LOCATION);
                    txt_room_name.setVisibility(View.VISIBLE);
                    txt_room.setVisibility(View.VISIBLE);
                } else {
                    txt_room_name.setVisibility(View.GONE);
                    txt_room.setVisibility(View.GONE);
                }
                if (CurrentTab == 1) {
                    eventSession.STATUS = "A";
                } else {
                    txt_add_session.setVisibility(View.VISIBLE);
                }
                txt_add_session.setFocusable(false);
                txt_add_session.setTag(eventSession.SESSION);

                // Works like the cursor adapter's row click, but the selection is recorded as pos
                // + 500.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isTablet && lastid == view.getId()) {
                            return;
                        }
                        lastid = pos + 500;
                        addview(eventSession);
                        if (isTablet) {
                            RebindData();
                        }
                    }
                });
                txt_add_session.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addToMySession(eventSession);
                    }
                });
                if (isTablet) {
                    itemView.setBackgroundColor(Color.TRANSPARENT);

                    // The tablet highlight follows the same rule as in ListAdapter.bindView.
                    if (((!CommonFunctions.HasValue(LastID) && lastid == -1)) || (CommonFunctions.HasValue(LastID) && eventSession.SESSION.equalsIgnoreCase(LastID))) {
                        setBackgroundColor(itemView, R.color.Blue);
                        lastid = pos + 500;
                    }
                }
                boolean showBadges;

                // set sub session label
                if (CommonFunctions.HasValue(Search) || CurrentTab == 1 || CurrentShort_All != ByDate || fromTrackModule || isTAGSearch) {
                    if (CommonFunctions.HasValue(eventSession.MAIN_TITLE) && CommonFunctions.HasValue(eventSession.PARENT_TITLE)) {
                        txt_parent.setText(eventSession.MAIN_TITLE + " > " + eventSession.PARENT_TITLE);
                    } else {
                        if (CommonFunctions.HasValue(eventSession.MAIN_TITLE)) {
                            txt_parent.setText(eventSession.MAIN_TITLE);
                        }
                    }
                    showBadges = false;
                } else {
                    showBadges = true;
                }
                if (showBadges) {
                    bindBadge(eventSession);
                    txt_parent.setVisibility(View.GONE);
                } else {
                    llBadgeContianer.setVisibility(View.GONE);
                    txt_parent.setVisibility(CommonFunctions.HasValue((eventSession.MAIN_TITLE)) ? View.VISIBLE : View.GONE);
                }
            }

            /**
             * Shows the add button as scheduled or not, depending on the session status.
             */
            private void setAddToSessionButton(String status) {
                // A non-empty status other than "D" shows the scheduled look: a crossed icon at
                // the end on a grey pill. Anything else shows the brand-tinted add icon at the
                // start on a transparent pill.
                if (CommonFunctions.HasValue(status) && !status.equalsIgnoreCase("D")) {
                    txt_add_session.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_scheduled_crossed, 0);
                    txt_add_session.setText(APP_SCHEDULED);
                    ViewCompat.setBackground(txt_add_session, getAddToSessionDrawable(true));
                } else {
                    txt_add_session.setCompoundDrawablesRelativeWithIntrinsicBounds(GetDrawable(R.drawable.ic_add_symbol, brandcolor), null, null, null);
                    txt_add_session.setText(APP_SCHEDULE);
                    ViewCompat.setBackground(txt_add_session, getAddToSessionDrawable(false));
                }
            }

            /**
             * A pill-shaped background. Padding uses system density, and only the scheduled state
             * adds horizontal padding.
             */
            private MaterialShapeDrawable getAddToSessionDrawable(boolean added) {
                ShapeAppearanceModel appearanceModel = new ShapeAppearanceModel().toBuilder().setAllCornerSizes(ShapeAppearanceModel.PILL).build();
                MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(appearanceModel);
                if (added) {
                    shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 11f), (int) CommonFunctions.dp2px(Resources.getSystem(), 5f), (int) CommonFunctions.dp2px(Resources.getSystem(), 11f), (int) CommonFunctions.dp2px(Resources.getSystem(), 5f));
                    shapeDrawable.setFillColor(ColorStateList.valueOf(0xFFEAEBEC));
                } else {
                    shapeDrawable.setPadding(0, (int) CommonFunctions.dp2px(Resources.getSystem(), 5f), 0, (int) CommonFunctions.dp2px(Resources.getSystem(), 5f));
                    shapeDrawable.setFillColor(ColorStateList.valueOf(Color.TRANSPARENT));
                }
                return shapeDrawable;
            }

            /**
             * Called when the add button of a session is clicked.
             */
            private void addToMySession(final EventSessions sessions) {
                // Follows the same rules as the cursor adapter's icon toggle, but updates the
                // button at once. After scheduling, it also schedules sub sessions through
                // addSubSession and shows a confirmation when any were added.
                if (sessions.isLocalyCreated) {
                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "deleteSessionAlert"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            WSResponce wsResponce = new WSResponce(getContext());
                            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDelete, WSResponce.METHOD_POST);
                            String sessionCode = GetUserID();
                            sessionDelete = sessions;
                            String SessionKey = sessionDelete.SESSION.replace("_" + sessionCode, "");
                            String param = CommonFunctions.getDeleteUserSessionParam(SessionKey, sessionCode);
                            String PostString = CommonFunctions.getRequestBody(getResourceString(R.string.DeleteSession, EventSessionActivity.this), "", "", param);
                            request.AddParameters("request body", PostString);
                            request.SetUploadJsonResponce(true);
                            wsResponce.AddRequest(request);
                            wsResponce.Start();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

                } else if (sessions.CONFIGURABLE) {
                    if (!sessions.COMPLIMENTARY) {
                        ShowAlert(getMessage(getContext(), "paidSession"));
                    } else if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) || !CommonFunctions.HasValue(GetUserID()))) {
                        // it will prevent the add-remove session without login (if MY_SESSION_LOGIN is true)
                        ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
                    } else {
                        if (CommonFunctions.HasValue(sessions.STATUS) && (!CommonFunctions.HasValue(sessions.STATUS) || !sessions.STATUS.equalsIgnoreCase("D"))) {
                            // The button changes to unscheduled before the "D" status is written
                            // to MySessionDB.
                            sessions.STATUS = "D";
                            setAddToSessionButton(sessions.STATUS);
                            // mark the session as removed in my sessions
                            MySessionDB ce = new MySessionDB(getContext());
                            ce.updateStatus("D", sessions.SESSION);
                            ce.close();
                        } else {
                            EventSessionDB db = new EventSessionDB(getContext());
                            boolean conflict = db.validateSession(sessions, getContext());
                            db.close();
                            NewEventInfoParser parser = new NewEventInfoParser(getContext());
                            String mCONFLICT_CHECK = parser.getString(GetEventCode(), "CONFLICT_CHECK");
                            parser.close();
                            if (!conflict) {
                                if (mCONFLICT_CHECK.equalsIgnoreCase("1")) {
                                    CustomDialog customDialog = new CustomDialog();
                                    customDialog.showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"),
                                            getMessage(getContext(), "APP_Warning_Alert_Session"),
                                            getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"),
                                            new CustomDialog.AlertTwoButtonListener() {
                                                @Override
                                                public void onPositiveButtonClick(Dialog dialog) {
                                                    dialog.dismiss();
                                                    MySessionDB db = new MySessionDB(getContext());
                                                    db.MySessionInsert(sessions.SESSION, false, true);
                                                    ArrayList added = addSubSession(sessions.SESSION);
                                                    if (added.size() > 0) {
                                                        showAddSubSessionConfimationAlert(added);
                                                    }
                                                    db.close();
                                                    RebindData();
                                                    if (LastID.equalsIgnoreCase(sessions.SESSION) && isTablet) {
                                                        refreshLastView();
                                                    }
                                                }

                                                @Override
                                                public void onNegativeButtonClick(Dialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            });
                                } else if (mCONFLICT_CHECK.equalsIgnoreCase("2")) {
                                    ShowAlert(getMessage(getContext(), "APP_Restrict_Alert_Session"));
                                }
                            } else {
                                // When validateSession returns true, the session is scheduled with
                                // no dialog.
                                sessions.STATUS = "A";
                                setAddToSessionButton(sessions.STATUS);
                                MySessionDB db1 = new MySessionDB(getContext());
                                db1.MySessionInsert(sessions.SESSION, false, true);
                                db1.close();
                                ArrayList added = addSubSession(sessions.SESSION);
                                if (added.size() > 0) {
                                    showAddSubSessionConfimationAlert(added);
                                }
                            }
                        }
                        // This rebind runs in every branch, including when a confirmation dialog
                        // has only just opened. In that case the Yes callback rebinds again after
                        // inserting.
                        RebindData();
                        if (LastID.equalsIgnoreCase(sessions.SESSION) && isTablet) {
                            refreshLastView();
                        }
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "notConfigurable"));
                }
            }

            /**
             * Bind Session Badges
             */
            private void bindBadge(EventSessions sessions) {
                // Uses the same icon cap as ListAdapter.bindView, but reads the orientation from
                // system resources. The badge row is hidden when nothing is shown.
                int totalBadge = 5;
                if (isTablet && Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    totalBadge = 4;
                } else {
                    totalBadge = 5;
                }
                int count = 0;
                if (!sessions.COMPLIMENTARY && !sessions.isLocalyCreated) {
                    imgPrice.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    imgPrice.setVisibility(View.GONE);
                }
                if (sessions.HANDOUT_ICON) {
                    imgPDF.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    imgPDF.setVisibility(View.GONE);
                }

                if (sessions.BADGE1) {
                    imgBadge1.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    imgBadge1.setVisibility(View.GONE);
                }
                if (sessions.BADGE2) {
                    imgBadge2.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    imgBadge2.setVisibility(View.GONE);
                }
                if (count < totalBadge && sessions.BADGE3) {
                    imgBadge3.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    imgBadge3.setVisibility(View.GONE);
                }
                if (count < totalBadge && sessions.BADGE4) {
                    imgBadge4.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    imgBadge4.setVisibility(View.GONE);
                }
                if (count < totalBadge && sessions.BADGE5) {
                    imgBadge5.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    imgBadge5.setVisibility(View.GONE);
                }
                if (count < totalBadge && sessions.BADGE6) {
                    imgBadge6.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    imgBadge6.setVisibility(View.GONE);
                }
                if (count < totalBadge && sessions.BADGE7) {
                    imgBadge7.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    imgBadge7.setVisibility(View.GONE);
                }
                if (count < totalBadge && sessions.BADGE8) {
                    imgBadge8.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    imgBadge8.setVisibility(View.GONE);
                }
                if (count < totalBadge && sessions.BADGE9) {
                    imgBadge9.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    imgBadge9.setVisibility(View.GONE);
                }
                if (count < totalBadge && sessions.BADGE10) {
                    imgBadge10.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    imgBadge10.setVisibility(View.GONE);
                }
                llBadgeContianer.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Date order shows only start and end times, because the day chip already gives the date.
         * Other orders put the date before the start time. Both parts are converted to upper case.
         */
        public String getBeginEndDateTime(Date Begin, Date End) {
            if ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) {// only time format is required
                return CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), Begin)) + " - " + CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), End));
            } else {
                return CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentDateFormat() + " " + getCurrentHourFormat(), Begin)) + " - " + CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), End));
            }
        }

        public String getCurrentDateFormat() {
            return AppSharedPref.getAppDateFormat();
        }

        public String getCurrentHourFormat() {
            return AppSharedPref.getAppHourFormat();
        }
    }

    /**
     * Tab 1 reloads its days first, because the set of scheduled days can change. Tab 0 swaps the
     * cursor in place when an adapter exists and does a full bind otherwise.
     */
    @Override
    public void goSessionBind() {
        if (CurrentTab == 1) {
            responceToList();
            BindEventSessionList();
        } else {
            if (adapter != null) {
                RebindData();
            } else {
                BindEventSessionList();
            }
        }
    }

    /**
     * Runs after the base class finishes loading. It stops the refresh spinner and reloads the
     * active tab.
     */
    @Override
    public void goNxt() {
        super.goNxt();
        swipeContainer.setRefreshing(false);
        OnTabClick(CurrentTab);
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    /**
     * Moves to the next day unless already on the last one, in which case an alert is shown. With
     * 3 days and CurrDate 2, only the alert appears. The active tab remembers the result either
     * way.
     */
    void getNxtSession() {
        if (CurrDate != sessionDates.size() - 1) {
            CurrDate += 1;
            BindEventSessionList();
        } else {
            ShowAlert(getMessage(getContext(), "sessionEndNext"));
        }
        if (CurrentTab == 0) {
            AllCurrDate = CurrDate;
        } else {
            MyCurrDate = CurrDate;
        }
    }

    /**
     * Moves to the previous day unless already on the first one, in which case an alert is shown.
     * The active tab remembers the result.
     */
    void getPreSession() {
        if (CurrDate != 0) {
            CurrDate -= 1;
            BindEventSessionList();
        } else {
            ShowAlert(getMessage(getContext(), "sessionEndPrev"));
        }
        if (CurrentTab == 0) {
            AllCurrDate = CurrDate;
        } else {
            MyCurrDate = CurrDate;
        }
    }

    /**
     * In date mode the day strip shows only when there is no search, there are days, and a day is
     * chosen. lastid is reset so the first row or LastID takes the highlight again. The old cursor
     * is dropped, the list is rebuilt, and the detail pane is brought back in line.
     */
    public void BindEventSessionList() {
        if ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) {
            if (!CommonFunctions.HasValue(Search) && sessionDates.size() != 0 && CurrDate != -1) {
                getView().findViewById(R.id.LLDate).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
            }
        }
        lastid = -1;
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        adapter = null;
        RebindData();
        if (CurrDate != -1) {
            recyclerViewDate.scrollToPosition(CurrDate);
        }
        refreshLastView();
    }

    /**
     * Runs after the server confirms a delete. It removes the session locally, clears the pending
     * session and rebinds.
     */
    void DeleteMySession(EventSessions sessions) {
        MySessionDB sessionDB = new MySessionDB(getContext());
        sessionDB.MySessionDelete(sessions.SESSION);
        sessionDB.close();
        sessionDelete = null;
        RebindData();
    }

    /**
     * The XML response succeeds when ERROR_CODE is "00", and then the pending session is deleted
     * locally. Otherwise ERROR_MESSAGE is used as a message key for the alert. An empty response
     * does nothing.
     */
    RunnableResponse runDelete = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                boolean status = false;
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                    status = true;
                }
                if (status) {
                    DeleteMySession(sessionDelete);
                } else
                    ShowAlert(HomeScreen.getMessage(c, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
            }
        }
    };

    /**
     * Shows the spinner and reloads event info. goNxt turns the spinner off again.
     */
    @Override
    public void onRefresh() {
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    /**
     * A timeline tap opens the sub session's detail, which is told whether the My Sessions tab is
     * active.
     */
    @Override
    public void onSubSessionClick(EventSubSessions session) {
        detail = new EventSessionDetailActivity().newInstance(session.SESSION, CurrentTab == 1);
        ShowDetailView(detail, getMessage(getContext(), "APP_SubSession_Details"), true);
    }

    @Override
    public void onSubSessionAdd(TextViewPlus view, EventSessions session) {
    }

    /**
     * Called on pause and on every RebindData.
     */
    private void emptyDecryptedNotes() {
        NotesDB_16 db = new NotesDB_16(getContext());
        db.emptyDecryptedNotes();
    }

    @Override
    public void onPause() {
        super.onPause();
        emptyDecryptedNotes();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting isViewCreated makes the next performOncreate treat the screen as new, so it
        // can pick the My Sessions tab again.
        isViewCreated = false;
    }

    /**
     * A snapshot of the my-session count and latest date taken on each RebindData.
     * onTabFragmentPresented compares against it to decide whether a rebind is needed after going
     * back.
     */
    private int totalMysession = 0;
    private String mySessionMaxDate = "";

    /**
     * Rebuilds the list from the database using the current tab, sort mode, day, Search and tag
     * mode. It also updates the snapshot, the day chips, the headers and the empty message.
     */
    public void RebindData() {

        hideSessionDetailButtons();
        emptyDecryptedNotes();
        GetListParantView().setVisibility(View.VISIBLE);
        MySessionDB sessionDB = new MySessionDB(getActivity());
        totalMysession = sessionDB.GetCount();
        mySessionMaxDate = sessionDB.GetMAXDate();
        sessionDB.close();
        EventSessionDB sln = new EventSessionDB(getActivity());

        // clear the detail when the last shown session is no longer available in the track module
        if (CommonFunctions.HasValue(LastID) && (sln.FetchSession(LastID) == null) && fromTrackModule) {
            LastID = "";
            detail = null;
        }
        Cursor cursor = null;

        // Perform Tag SERACH
        if (isTAGSearch) {
            cursor = sln.FetchForTAG(Search, CurrentTab == 1, fromTrackModule, trackID);
        } else {
            if ((CurrentTab == 0 && CurrentShort_All == ByTrack)) {
                cursor = sln.FetchTrackSort(Search, CurrentTab == 1);

            } else if ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) {

                // sessions of the selected date
                if (sessionDates.size() > CurrDate && CurrDate != -1) {
                    // In tab 1 a day with no scheduled sessions is removed and CurrDate is capped,
                    // followed by a full rebind. For example, with days [d0, d1, d2] and d2 empty,
                    // CurrDate becomes min(max(2, 0), 1) = 1. This repeats until a day has rows or
                    // no days remain (CurrDate -1, no cursor).
                    if (CurrentTab == 1 && sessionDates.size() > CurrDate && CurrDate != -1) {
                        cursor = sln.FetchForDate(CommonFunctions.HasValue(Search) ? "" : CommonFunctions.convertDateToString("yyyy-MM-dd", sessionDates.get(CurrDate)), Search, false, CurrentTab == 1, fromTrackModule, trackID);
                        // drop the date if my sessions have nothing on it and rebind
                        if (sessionDates.size() > 0 && (cursor == null || cursor.getCount() == 0)) {
                            sessionDates.remove(CurrDate);
                            CurrDate = Math.min(Math.max(CurrDate, 0), sessionDates.size() - 1);
                            BindEventSessionList();
                            return;
                        }
                    } else {
                        cursor = sln.FetchForDate(CommonFunctions.HasValue(Search) ? "" : CommonFunctions.convertDateToString("yyyy-MM-dd", sessionDates.get(CurrDate)), Search, false, CurrentTab == 1, fromTrackModule, trackID);
                    }
                }

            } else {
                cursor = sln.FetchNoteSortForMySession(Search, CurrentTab == 1);
            }
        }

        //day select adapter
        dateSelectAdapter.notifyDataSetChanged();

        // Pull to refresh is enabled only while the first row is fully visible, so scrolling up
        // inside the list does not start a refresh.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView1, int dx, int dy) {
                super.onScrolled(recyclerView1, dx, dy);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView1.getLayoutManager());
                int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                swipeContainer.setEnabled(pos == 0);
            }
        });

        // Creating the adapter builds its section data from the cursor. Later passes only swap the
        // cursor.
        if (adapter == null) {
            adapter = new ListAdapter(getContext(), cursor);
        } else {
            adapter.changeCursor(cursor);
        }


        // Runs only when the selected day is today, in date order, with onSessionClick set and at
        // least one row. It walks forward and stops at the first session in a later hour, or at
        // one in the current hour when its minute equals now, when now falls before the next
        // start, when the next start is in a later hour, or when there is no next row. For
        // example, at 10:20 with starts at 9:00, 10:00 and 10:30, it stops at 10:00.
        if (isDateSame() && ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) && onSessionClick && cursor != null && cursor.moveToFirst()) {
            // walk to the session closest to the current time
            cursor.moveToFirst();
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            int offset = 0;
            int mhour = 0;
            // "k" formats hours 1 to 24, so midnight gives 24 while HOUR_OF_DAY gives 0.
            SimpleDateFormat tz = new SimpleDateFormat("k", setLocale());
            SimpleDateFormat mm = new SimpleDateFormat("m", setLocale());
            boolean loop = true;
            do {
                int minuteSelected = -1;
                int houurselected = -1;

                EventSessions sessions = EventSessionDB.cursorToSession(cursor, EventSessionDB.ReadForList);
                try {
                    mhour = Integer.parseInt(tz.format(sessions.BEGIN_DATE_TIME));
                } catch (Exception ex) {
                }
                offset++;

                if (mhour == hour) {
                    int mminutes = Integer.parseInt(mm.format(sessions.BEGIN_DATE_TIME));

                    if (cursor.moveToNext()) {
                        minuteSelected = Integer.parseInt(mm.format(MainDB.getDate(cursor, "BEGIN_DATE_TIME")));
                        houurselected = Integer.parseInt(tz.format(MainDB.getDate(cursor, "BEGIN_DATE_TIME")));
                        cursor.moveToPrevious();
                    }
                    if (mminutes == minuteSelected && loop) {
                        loop = false;
                    } else if (mminutes != minuteSelected) {
                        loop = true;
                    }
                    if (mminutes == minute
                            || (minuteSelected != -1 && minute > mminutes && minute < minuteSelected)
                            || (houurselected != -1 && houurselected > hour)
                            || (houurselected == -1 && minuteSelected == -1)) {
                        break;
                    }
                } else if (mhour > hour) {
                    break;
                }

            } while (cursor.moveToNext());
        }

        // The list is rebuilt from the first row. Each session keeps its Track_Head as HEAD for
        // the track headers, and sub sessions are read only for the expandable All-tab date view.
        sessionsArrayList.clear();
        if (cursor != null && cursor.moveToFirst()) {
            EventSessionDB sessionDB1 = new EventSessionDB(getContext());
            int readMode = (CurrentShort_My == ByNote || CurrentShort_All == ByNote) ? EventSessionDB.ReadFull : EventSessionDB.ReadForList;
            do {
                EventSessions sessions = EventSessionDB.cursorToSession(cursor, readMode);
                sessions.HEAD = MainDB.getString(cursor, "Track_Head");
                if (!CommonFunctions.HasValue(Search) && CurrentTab == 0 && CurrentShort_All == ByDate && !fromTrackModule && sessions.isSubSessionAvailable) {
                    sessions.setEventSubSessions(sessionDB1.fromDatabaseForList(sessions.SESSION, 0));
                }
                sessionsArrayList.add(sessions);
            } while (cursor.moveToNext());
            sessionDB1.close();
        }
        sectionItemDecoration.setPaddingBottom((int) CommonFunctions.dp2px(Resources.getSystem(), 5f));
        // The decoration is removed before it is added, so repeated rebinds keep exactly one copy
        // attached.
        recyclerView.removeItemDecoration(sectionItemDecoration);
        recyclerView.addItemDecoration(sectionItemDecoration);

        if (sesstionAdapter == null) {
            sesstionAdapter = new SessionAdapter();
            recyclerView.setAdapter(sesstionAdapter);
        }
        sesstionAdapter.notifyDataSetChanged();
        boolean empty = sesstionAdapter.getItemCount() == 0;
        Pos = 0;

        // The empty message is "no result" while searching. Without a search it is "noSession" on
        // tab 0 and "notRegisterInSession" on tab 1, where the day strip is also hidden. Tablets
        // clear the detail pane with a blank view.
        if (empty) {
            String txt = "";
            if (CommonFunctions.HasValue(Search)) {
                txt = getMessage(getContext(), "APP_No_Result");
            } else {
                txt = CurrentTab == 0 ? getMessage(getContext(), "noSession") : getMessage(getContext(), "notRegisterInSession");

                if (CurrentTab == 1) {
                    getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
                }
            }
            recyclerView.SetNoItemMessage(txt, txtMessage);
            if (isTablet) {
                addview("");
            }
        } else {
            recyclerView.SetNoItemMessage("", txtMessage);
        }


    }


    /**
     * On tablets with a remembered session that is not already in the detail stack, it opens that
     * session, or a blank view if the session is gone. With no remembered session it opens the
     * first row. On phones it refreshes an open detail. Either way the list is then refreshed to
     * move the highlight.
     */
    void refreshLastView() {
        if (sesstionAdapter != null) {

            if (isTablet) {

                if (CommonFunctions.HasValue(LastID)) {//Fetch from session db

                    ArrayList<FragmentInfo> fr = getHomeInstance().mTabStacker_Detail.mStacks.get(getHomeInstance().mTabStacker_Detail.getCurrentTabName());
                    if (!isStackContainsSession(LastID)) {//if not found the id in stack
                        if (CommonFunctions.HasValue(LastID)) {
                            EventSessionDB session = new EventSessionDB(getContext());
                            EventSessions sessions = session.FetchSession(LastID);//check last id is available in current list
                            if (sessions == null) {
                                addview("");//add blank view
                            } else {
                                addview(sessions);
                            }
                            session.close();
                        }
                    }

                } else {
                    if (sessionsArrayList != null && !sessionsArrayList.isEmpty()) {
                        addview(sessionsArrayList.get(0));
                    }
                }

            } else {
                if (detail != null) {
                    detail.performOncreate();
                }
            }
            // for mysession and allsession
            sesstionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Searches the current detail tab stack for a fragment whose "eventSession" argument matches
     * the id (case ignored). A matching session detail gets toggleSession and the method returns
     * true.
     */
    private boolean isStackContainsSession(String sessionId) {
        ArrayList<FragmentInfo> fr = getHomeInstance().mTabStacker_Detail.mStacks.get(getHomeInstance().mTabStacker_Detail.getCurrentTabName());
        if (fr != null && fr.size() > 0) {//if stack is not empty
            for (FragmentInfo fragment : fr) {
                if (fragment.mFragment.getArguments() != null && fragment.mFragment.getArguments().containsKey("eventSession")) {
                    if (fragment.mFragment.getArguments().getString("eventSession").equalsIgnoreCase(sessionId)) {//check already exits in stack
                        if (fragment.mFragment instanceof EventSessionDetailActivity) {
                            ((EventSessionDetailActivity) fragment.mFragment).toggleSession();
                        }
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Compares the device date with the selected day at day precision. It is false when no day is
     * selected.
     */
    private boolean isDateSame() {
        final String currentDateFormat = "dd/MM/yyyy";
        return CurrDate != -1 && CommonFunctions.getDeviceDate(currentDateFormat).equals(CommonFunctions.convertDateToString(currentDateFormat, sessionDates.get(CurrDate)));
    }

    /**
     * Except in the track module, it pops the back stack. It then empties the detail stack,
     * remembers the session on tablets, and opens a detail for the code; an empty code opens a
     * blank detail. The second argument tells the detail whether the My Sessions tab is active.
     */
    public void addview(String sessionId) {
        if (isAdded() && getBackStackEntryCount() > 0 && !fromTrackModule) {
            popBackStackInclusive();
        }
        if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0) {
            getHomeInstance().mTabStacker_Detail.clearTabStack();
        }
        if (isTablet) {
            LastID = sessionId;
        }
        detail = new EventSessionDetailActivity().newInstance(!CommonFunctions.HasValue(sessionId) ? "" : sessionId, (CurrentTab != 0));
        ShowDetailView(detail, getMessage(getContext(), "APP_Session_Details"), fromTrackModule, fromTrackModule && isTablet);
    }

    /**
     * Same as the String form. The header reads sub-session details when MAIN_SESSION_CODE has a
     * value.
     */
    public void addview(EventSessions sessions) {
        if (isAdded() && getBackStackEntryCount() > 0 && !fromTrackModule) {
            popBackStackInclusive();
        }
        if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0) {
            getHomeInstance().mTabStacker_Detail.clearTabStack();
        }
        if (isTablet) {
            LastID = sessions.SESSION;
        }
        detail = new EventSessionDetailActivity().newInstance(!CommonFunctions.HasValue(sessions.SESSION) ? "" : sessions.SESSION, (CurrentTab != 0));

        // show sub session title if set for session
        String toolbarHeader = CommonFunctions.HasDoubleValue(sessions.MAIN_SESSION_CODE) ? getMessage(getContext(), "APP_SubSession_Details") : getMessage(getContext(), "APP_Session_Details");

        ShowDetailView(detail, toolbarHeader, fromTrackModule, fromTrackModule && isTablet);
    }


    /**
     * The open detail handles login before the base class does.
     */
    @Override
    public void PerformLogin() {
        if (detail != null) {
            detail.PerformLogin();
        }
        super.PerformLogin();
    }

    /**
     * to perform the logout functionality.
     */
    @Override
    public void PerformLogout() {
        // On phones with a detail open, tab 1 returns to the list, hides the handout and tweet
        // icons, and drops the selection, because my sessions depend on the user. Tab 0 passes the
        // logout to the detail instead.
        if (!isTablet && inDetail()) {
            if (CurrentTab == 1) {
                ShowList(true);
                if (!isTablet && getContext() != null) {
                    getContext().findViewById(R.id.imgHandOut).setVisibility(View.GONE);
                    getContext().findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
                }
                LastID = "";
                detail = null;
            } else {
                if (detail != null) {
                    detail.PerformLogout();
                }
            }
        }
        super.PerformLogout();
    }

    /**
     * When this list is the only fragment in the main stack and the detail stack holds at most one
     * entry, back presses the more button and is consumed. Otherwise the base class handles it.
     */
    @Override
    public boolean performBack() {

        if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
            if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 1) {
                return super.performBack();
            } else {
                getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
                return true;
            }
        } else {
            return super.performBack();
        }
    }


    /**
     * On return, phones drop the selection. The list rebinds when the my-session count or latest
     * date differs from the last RebindData snapshot; for example, a count of 4 that became 5 in
     * the detail screen triggers a rebind.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            if (!isTablet) {
                detail = null;
                LastID = "";
            }
            MySessionDB sessionDB = new MySessionDB(getActivity());
            if (totalMysession != sessionDB.GetCount() || CommonFunctions.HasValue(mySessionMaxDate) && !mySessionMaxDate.equalsIgnoreCase(sessionDB.GetMAXDate())) {
                RebindData();
            }
            sessionDB.close();
        }
    }


    /**
     * Only successful results are handled. Codes 2016 and 2017 show a toast and reload my
     * sessions, 2018 reloads without a toast, and 2013 and 2014 go to the base class. The open
     * detail receives every successful result as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // personal session, room reservation and appointment results refresh my sessions
            if (requestCode == 2016 || requestCode == 2017 || requestCode == 2018) {
                if (requestCode != 2018) {
                    Toast.makeText(getContext(), getMessage(getContext(), (requestCode == 2017) ? "roomReservationSucc" : "appointmentSaveSucc"), Toast.LENGTH_LONG).show();
                }
                GetMySessions();
            } else if (requestCode == 2013 || requestCode == 2014) {
                super.onActivityResult(requestCode, resultCode, data);
            }
            if (detail != null) {
                detail.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The menu is cleared before the base class fills it, so entries from other screens do not
     * remain.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void PerformTabClick(int counter, int position) {
        super.PerformTabClick(counter, position);
    }

    /**
     * A user tab click clears tag mode and the search box. Tab 0 restores its remembered day,
     * reloads the days and applies its sort mode. Tab 1 sends guests to login once when
     * MY_SESSION_LOGIN is set; otherwise it downloads my sessions when none exist locally and none
     * were fetched before, then restores its day and sort mode.
     */
    @Override
    public void OnTabClick(int position) {
        if (Tabclicked) {
            isTAGSearch = false;
            showSearchBar(false);
            et_search.setText("");
        }
        switch (position) {
            case 0:
                if (Tabclicked) {
                    Search = "";
                }
                CurrDate = AllCurrDate;
                responceToList();
                if (CurrentShort_All == ByDate) {
                    performDateFilter();
                } else if (CurrentShort_All == ByTrack) {
                    performTrackfilter();
                } else {
                    performNotefilter();
                }
                break;
            case 1:
                try {
                    if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) || !CommonFunctions.HasValue(GetUserID()))) {
                        if (firstTime) {
                            startLoginActivityForResult();
                            firstTime = false;
                        }
                    } else {
                        // The preference key combines the event code and the user id, so each user
                        // and event pair tracks its own download flag.
                        boolean sessionexist = AppSharedPref.getBoolean("MyWS_" + GetEventCode() + "_" + GetUserID(), false);
                        MyPersonalSessionDB session = new MyPersonalSessionDB(getContext());
                        int count = session.GetCount();
                        session.close();
                        if (count == 0 && !sessionexist && CommonFunctions.HasValue(GetUserID())) {
                            GetMySessions();
                        }
                        if (Tabclicked) {
                            Search = "";
                        }
                    }
                    CurrDate = MyCurrDate;
                    responceToList();

                    if (CurrentShort_My == ByDate) {
                        performDateFilter();
                    } else if (CurrentShort_My == ByNote) {
                        performNotefilter();
                    }
                } catch (Exception se) {

                }
                break;
            default:
                break;
        }
    }

    /**
     * Formats the date with the app's date and hour patterns and parses it back, dropping any
     * precision those patterns do not show.
     */
    private Date convertedDateFormat(Date s) {
        return CommonFunctions.convertStringToDate(AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat(), CommonFunctions.convertDateToString(AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat(), s));
    }

    /**
     * Hides the keyboard with both flags and clears the field's focus, so the search box does not
     * keep the cursor.
     */
    private void HideKeyBord() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            et_search.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the selection so the new day starts with its first row highlighted, rebinds, and
     * remembers the day for the active tab.
     */
    private void selectSessionBydate() {
        LastID = "";
        detail = null;
        BindEventSessionList();
        if (CurrentTab == 0) {
            AllCurrDate = CurrDate;
        } else {
            MyCurrDate = CurrDate;
        }
    }

    /**
     * Colors come from getColorStateListChecked using the brand color and white. The stroke width
     * is read from the chip's current checked state, which is why bind calls this after
     * setChecked.
     */
    private void setChipDrawable(Chip chip) {
        ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
        ColorStateList backgroundColor = CommonFunctions.getColorStateListChecked(brandcolor, Color.WHITE);
        chipDrawable.setChipBackgroundColor(backgroundColor);

        if (chip.isChecked()) {
            chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
        } else {
            chipDrawable.setChipStrokeWidthResource(R.dimen.dp_1);
        }
        ColorStateList backgroundStroke = CommonFunctions.getColorStateListChecked(Color.TRANSPARENT, Color.parseColor("#1e000000"));
        chipDrawable.setChipStrokeColor(backgroundStroke);
    }

    /**
     * Row 0 always starts a section. Any row whose name differs from the previous row's starts a
     * new one. In tag mode every name is Search, so only row 0 starts a section.
     */
    private boolean isSection(int position) {
        return position == 0 || !getSectionName(position).equals(getSectionName(position - 1));
    }

    /**
     * Returns the track head in track order. In date order it returns the start time, or the
     * weekday and date while searching. Otherwise it returns the notes or search-result label.
     * Positions outside the list, empty names and "000" all become "#"; for example, position -1
     * gives "#".
     */
    private String getSectionName(int position) {
        if (isTAGSearch) {
            return Search;
        }
        String section = "";
        if (position < sessionsArrayList.size() && position >= 0) {
            EventSessions sessions = sessionsArrayList.get(position);
            if (CurrentTab == 0 && CurrentShort_All == ByTrack) {
                section = sessions.HEAD;
            } else if ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) {
                String format = is24HourFormat() ? "HH:mm" : "hh:mma";
                if (CommonFunctions.HasValue(Search)) {
                    format = "EEEE, " + AppSharedPref.getAppDateFormat();
                }
                section = new SimpleDateFormat(format, setLocale()).format(sessions.BEGIN_DATE_TIME);
            } else {
                if (!CommonFunctions.HasValue(Search)) {
                    if (CommonFunctions.HasValue(sessions.Notes)) {
                        section = APP_withNote;
                    } else {
                        section = APP_withoutNotes;
                    }
                } else {
                    section = APP_Search_Result;
                }

            }
        }
        if (section.equals("000") || !CommonFunctions.HasValue(section)) {
            section = "#";
        }
        return section;
    }
}
