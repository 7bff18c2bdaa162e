/*
 * Shows a paged, searchable list of feed posts, either for an event's feed page (when FROM_EVENT
 * is set) or for a given page or user. getFeedPosts posts a request for 20 items at the current
 * pageIndex, and the startDrawing callback parses the reply, appends it to feedList and refreshes
 * FeedsAdapter. A full reload (first show, swipe refresh, a new search, a created post or a login)
 * resets pageIndex to 1 and clears feedList first, while scrolling to the end asks for the next
 * page. The search text lives in the static SearchFeed, so it is shared between instances until
 * performBack clears it.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.FeedsAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.CreateFeedPostActivity;
import com.ElneZa.MemberSuite.Connect.FeedDetailFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.FeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Registers itself with the swipe container, so a pull-down gesture calls onRefresh.
 */
public class FeedListFragment extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = FeedListFragment.class.getSimpleName();

    // UI
    private TextView txtMessage;
    private RecyclerView recyclerView;
    private FeedsAdapter feedsAdapter;
    private String USER_ID, PAGE_ID, TITLE;
    /**
     * Static and public, so it outlives this instance and is shared by every FeedListFragment;
     * getFeedPosts reads it when it builds the filter, and only performBack or a new search
     * changes it here.
     */
    public static String SearchFeed = "";
    private MySwipeRefreshLayout swipe_container;
    private FloatingActionButton fab_create;
    private NewEventInfo eventInfo;
    private ArrayList<FeedInfo> feedList;
    /**
     * One-based page number sent with each request; loadMore increments it and every full reload
     * sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * isLoading is set in getFeedPosts and cleared at the end of startDrawing, so only one request
     * runs at a time; isErrorFound stops loadMore from asking for more pages after a failed reply.
     */
    boolean isLoading = false, isErrorFound = false;
    private FeedInfo feedInfo;
    private boolean isFromEvent = false;

    //For FeedPostList...
    private boolean isHigherLogic = false;


    //region CreateInstance/default/Page...

    public FeedListFragment() {
    }

    /**
     * Fills this same instance's arguments and returns it rather than creating a fragment, so call
     * it on a new one, e.g. new FeedListFragment().newInstance(id); a USER_ID limits the list to
     * that user's posts.
     */
    public FeedListFragment newInstance(String USER_ID) {
        // Take the provided String and add it to this fragment's args bundle
        Bundle args = new Bundle();
        args.putString("USER_ID", USER_ID);
        setArguments(args);
        // Return instance
        return this;
    }

    public FeedListFragment newInstance(boolean isFromEvent) {
        // Take the provided flag and add it to this fragment's args bundle
        Bundle args = new Bundle();
        args.putBoolean("FROM_EVENT", isFromEvent);
        setArguments(args);
        // Return instance
        return this;
    }

    /**
     * In event mode, onCreateView replaces this PAGE_ID with the event's FEED_PAGE_ID.
     */
    public FeedListFragment newInstance(String PAGE_ID, boolean isFromEvent, String TITLE) {
        // Take the provided values and add them to this fragment's args bundle
        Bundle args = new Bundle();

        args.putString("PAGE_ID", PAGE_ID);
        args.putString("TITLE", TITLE);
        args.putBoolean("FROM_EVENT", isFromEvent);

        setArguments(args);
        // Return instance
        return this;
    }

    //endregion CreateInstance/default/Page...

    //region onCreateView()
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.feed_list_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Lets the soft keyboard resize the window instead of covering the list and the search
        // field.
        getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ChangeFontSize = false;

        // On tablets the detail pane is hidden and the list pane is shown at full width.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        if (getArguments() != null) {
            if (getArguments().containsKey("USER_ID")) {
                USER_ID = getArguments().getString("USER_ID");
            }
            if (getArguments().containsKey("PAGE_ID")) {
                PAGE_ID = getArguments().getString("PAGE_ID");
            }

            if (getArguments().containsKey("TITLE")) {
                TITLE = getArguments().getString("TITLE");
            }

            if (getArguments().containsKey("FROM_EVENT")) {
                isFromEvent = getArguments().getBoolean("FROM_EVENT");
            }
        }

        //region For EventMenuButtons...
        if (!CommonFunctions.HasValue(GetEventCode())) {
            // Must be known before initializeViews, which passes it to the FeedsAdapter
            // constructor.
            isHigherLogic = isHigherLogicLicenced();
        }
        //endregion For EventMenuButtons...

        //region Analytic Call
        if (isFromEvent) {

            // Event screens are tracked under the event code, others under the selected menu name.
            trackView("Event-Forums - " + GetEventCode());
        }
        else {
            trackView(AppSharedPref.getSelectedMenu() + " -  Posts");
        }

        if (isFromEvent) {
            SubModule = "Connect Feed";
            SendAnalyticClick(SubModule, "", "Listing");
        }
        //endregion


        initializeViews(view);

        // initializeViews has already run, so the create button reads eventInfo when it is clicked
        // rather than capturing it here.
        if (isFromEvent) {
            eventInfo = getEventInfo();
            PAGE_ID = eventInfo.FEED_PAGE_ID;
        }

        return view;
    }

    //endregion 

    // region override/initialisation/view/bind/data/helper...


    //region initializeViews()
    private void initializeViews(View view) {

        txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        swipe_container = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        fab_create = (FloatingActionButton) view.findViewById(R.id.fab_create);
        ViewCompat.setBackgroundTintList(fab_create, ColorStateList.valueOf(brandcolor));
        fab_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String PageID;

                // A post goes to the event's feed page only if that event allows feeds; otherwise
                // the fragment's PAGE_ID is used. Request code 101 is handled in onActivityResult,
                // which reloads from page 1 on RESULT_OK.
                if (isFromEvent && eventInfo.FEED_PAGE_ALLOWED) {
                    PageID = eventInfo.FEED_PAGE_ID;
                }
                else {
                    PageID = PAGE_ID;
                }

                Intent intent = new Intent(getContext(), CreateFeedPostActivity.class);
                intent.putExtra("PAGE_ID", PageID);
                startActivityForResult(intent, 101);
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // onHide and onShow do nothing; only loadMore, called when the list is scrolled toward its
        // end, is used here.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void loadMore() {
                super.loadMore();

                AndroidLog.e(TAG, "Load More...");

                // The last loaded item tells whether more pages exist. Example: ROW_NUM 20 of
                // TOTAL_COUNT 45 fetches page 2, then 40 of 45 fetches page 3, and 45 of 45 stops.
                if (!isLoading && feedList != null && feedList.size() > 0) {
                    FeedInfo lastFeedInfo = feedList.get(feedList.size() - 1);

                    int totalCount = Integer.parseInt(lastFeedInfo.getTOTAL_COUNT());
                    int rowNum = Integer.parseInt(lastFeedInfo.getROW_NUM());

                    if (rowNum < totalCount && !isErrorFound) {
                        pageIndex++;
                        getFeedPosts(PAGE_ID);
                    }
                }
            }

        });
        feedList = new ArrayList<>();
        // The adapter holds the same feedList object, and a search typed in the adapter's header
        // comes back through executeSearch.
        feedsAdapter = new FeedsAdapter(getContext(), feedList, itemClickListener, new SearchListner() {
            @Override
            public void onSearch(String searchText, boolean isReset) {
                executeSearch(searchText);
            }
        }, isHigherLogic);

        if (CommonFunctions.HasValue(USER_ID)) {
            feedsAdapter.setShowUserHeader(true, USER_ID);
        }

        // Restores a search carried over in the static field when the view is built again.
        if (CommonFunctions.HasValue(SearchFeed)) {
            feedsAdapter.setSearchText(SearchFeed);
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0.0F, 0.0F));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(feedsAdapter);

    }
    //endregion

    //region onViewCreated()

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // First load of the list once the view exists.
        performOncreate();

    }
    //endregion

    //region Event Flow Methods:
    @Override
    public void goEventBind() {
        super.goEventBind();
        // Rebinding to an event reruns the same load and permission checks.
        performOncreate();
    }
    //endregion

    //region performOncreate()
    @Override
    public void performOncreate() {
        super.performOncreate();

        // Re-read on each call, because onCreateView may run before the event data is bound.
        if (isFromEvent) {
            eventInfo = getEventInfo();
        }

        if (CommonFunctions.HasValue(GetUserID())) {

            // There are three outcomes: a load when logged in and the feed is open, a no-access
            // message for an event without a feed page, and a login message when no user is known.
            if (!isFromEvent || (eventInfo != null && eventInfo.FEED_PAGE_ALLOWED)) {

                isErrorFound = false;

                // If a request is already running, no second one starts; that request's callback
                // fills the list.
                if (!isLoading) {
                    pageIndex = 1;

                    if (feedList != null) {
                        feedList.clear();
                    }

                    getFeedPosts(PAGE_ID);
                }

                fab_create.setVisibility(View.VISIBLE);
            }
            else if (isFromEvent) {
                txtMessage.setVisibility(View.VISIBLE);
                String message = getMessage(getContext(), "APP_Feed_Access");
                txtMessage.setText(message);
                fab_create.setVisibility(View.GONE);
            }

        }
        else {
            txtMessage.setVisibility(View.VISIBLE);
            String message = getMessage(getContext(), "ConnectLoginRequire");
            txtMessage.setText(message);
            fab_create.setVisibility(View.GONE);
        }

    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();

        // An empty current tab name gets the menu button; any other tab gets a back button, but
        // only on tablets.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
            getHomeInstance().ShowMenuButton();
        }
        else {
            if (isTablet) {
                getHomeInstance().ShowBackButton();
            }
        }
    }
    //endregion

    //region getFeedPosts()
    private void getFeedPosts(String PageID) {

        isLoading = true;

        swipe_container.setRefreshing(true);

        // The endpoint depends on whether an event code is set.
        String url = Constants.WSUrl + (CommonFunctions.HasValue(GetEventCode()) ? "/GetData" : "/GetDataForum");

        // The reply is handed to startDrawing on completion.
        WSRequest WR = new WSRequest(url, "", startDrawing, WSResponce.METHOD_POST);

        String filter = "";
        if (CommonFunctions.HasValue(SearchFeed)) {
            // Example: search "abc" without HigherLogic gives "CAPTION=%abc||USER_NAME=%abc"; with
            // it, "MESSAGE=%abc||USER_NAME=%abc".
            filter = (isHigherLogic ? "MESSAGE=%" : "CAPTION=%") + SearchFeed + "||USER_NAME=%" + SearchFeed;
        }

        // A user filter replaces any search filter entirely, e.g. "USER_ID=7" with the search text
        // dropped.
        filter = (CommonFunctions.HasValue(USER_ID)) ? "USER_ID=" + USER_ID : filter;

        WSResponce WS = new WSResponce(getContext());

        String GetFeedPostParam = CommonFunctions.getFeedPostParam(PageID);

        String reqBody = getResourceString(R.string.GetFeedPosts, this);
        // Fills the request template with the filter, page parameters, current pageIndex and a
        // page size of 20.
        reqBody = CommonFunctions.getRequestBody(reqBody, filter, GetFeedPostParam, Integer.toString(pageIndex), "20");

        WR.AddParameters("request body", reqBody);
        WR.SetUploadJsonResponce(true);

        WS.AddRequest(WR);
        WS.showProgressDialog(false);
        WS.Start();

    }
    //endregion

    public void executeSearch(String searchedTxt) {

        if (!isFromEvent || (eventInfo != null && eventInfo.FEED_PAGE_ALLOWED)) {

            // Text that equals the current search, ignoring case, causes no reload; otherwise the
            // list restarts at page 1 with the new filter.
            if (!SearchFeed.equalsIgnoreCase(searchedTxt)) {
                SearchFeed = searchedTxt;
                feedsAdapter.setSearchText(SearchFeed);
                pageIndex = 1;

                if (feedList != null) {
                    feedList.clear();
                }

                isErrorFound = false;
                getFeedPosts(PAGE_ID);
            }
        }
    }

    //endregion override/initialisation/view/bind/data/helper...

    //region listeners/callbacks/events...

    //region RunnableResponse/ItemClickListener

    //region ItemClickListener()
    private FeedsAdapter.ItemClickListener itemClickListener = new FeedsAdapter.ItemClickListener() {


        @Override
        public void openUserProfile(String userId, String userName) {

            //region Get current UrlType...
            String urlType = "";
            // The link type depends on whose profile it is and on where the list is shown.
            if (GetUserID().equalsIgnoreCase(userId)) {
                urlType = "LOGGED_IN_USER";
            }
            else if (isFromEvent) {
                urlType = "EVENT_CONNECT";
            }
            else {
                urlType = "LEFT_CONNECT";
            }
            //endregion Get current UrlType...

            if (urlType.equalsIgnoreCase("LOGGED_IN_USER")) {
                // The user's own profile opens as an activity with request code 2014, which
                // onActivityResult answers by re-checking the login state.
                startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), 2014);
            }
            else {
                NewMemberProfile _profile = null;

                if (CommonFunctions.HasValue(userId)) {
                    _profile = new NewMemberProfile().newInstance(userId, false, urlType);
                }
                ShowDetailView(_profile, getMessage(getContext(), "APP_Profile"));
            }
        }

        @Override
        public void showFeedDetail(FeedInfo feedInfo, boolean hasNavigator) {
            // Stored in a static field so that, on return, onTabFragmentPresented can copy any
            // changes the detail screen made back into feedList.
            ConnectFeedFragment.selectedFeedInfo = feedInfo;

            String headerTitle = "";
            // The header uses the fragment's TITLE when there is one, otherwise the localized
            // feed-detail text.
            ShowDetailView(new FeedDetailFragment().newInstance(feedInfo, hasNavigator, TITLE), headerTitle = CommonFunctions.HasValue(TITLE) ? TITLE : getMessage(getContext(), "APP_Feed_Detail"), true);
        }

    };
    //endregion ItemClickListener()

    //region startDrawing...
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {

            // The spinner stops before any early return below.
            swipe_container.setRefreshing(false);

            // When performRun returns "21", everything below is skipped.
            if (super.performRun(getContext()).equals("21")) {
                return;
            }

            try {
                // An empty reply or one containing ERROR_MESSAGE marks an error, which stops
                // loadMore; a valid reply with no items adds nothing and does not count as an
                // error.
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    FeedPostParser feedPostParser = new FeedPostParser(Response);
                    ArrayList<FeedInfo> feedInfoList = (ArrayList) feedPostParser.GetList();
                    if (feedInfoList != null && feedInfoList.size() > 0) {

                        if (feedList == null) {
                            feedList = new ArrayList<FeedInfo>();
                        }

                        // Pages accumulate by appending; only full reloads clear the list.
                        feedList.addAll(feedInfoList);
                    }
                }
                else {
                    isErrorFound = true;
                }

                // Clears the stored reply so it is not parsed again.
                Response = "";

            }
            catch (Exception ex) {
            }

            // The adapter is refreshed even after a failed reply, so it matches feedList.
            if (feedsAdapter != null) {
                feedsAdapter.updateList(feedList);
                feedsAdapter.notifyDataSetChanged();
            }

            isLoading = false;

            // With a search active the empty message says there are no results; without one it
            // invites a new post.
            if (feedList == null || (feedList != null && feedList.size() == 0)) {
                txtMessage.setVisibility(View.VISIBLE);
                String result = CommonFunctions.HasValue(SearchFeed) ? "APP_No_Result" : "APP_Add_New_Post";
                String message = getMessage(getContext(), result);
                txtMessage.setText(message);
            }
            else {
                txtMessage.setVisibility(View.GONE);
            }
        }
    };
    //endregion startDrawing...


    //endregion RunnableResponse

    //region Tabstacker Actions...

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);

        // Returning from a detail screen swaps in the edited post with the same POST_ID; the first
        // match is replaced. Popping back re-checks the login state instead.
        if (presentReason == TabStacker.PresentReason.BACK) {
            getHomeInstance().removeKeyboardListeners();

            if (ConnectFeedFragment.selectedFeedInfo != null) {
                for (int index = 0; index < feedList.size(); index++) {
                    if (feedList.get(index).getPOST_ID().equalsIgnoreCase(ConnectFeedFragment.selectedFeedInfo.getPOST_ID())) {
                        feedList.set(index, ConnectFeedFragment.selectedFeedInfo);
                        break;
                    }
                }

                feedsAdapter.notifyDataSetChanged();
            }
        }
        else if (presentReason == TabStacker.PresentReason.POP) {
            PerformLoginLogout();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 comes from the create-post button, and a successful post reloads from page 1; 2014
        // comes from opening one's own profile.
        if (requestCode == 101) {
            // Make sure the request was successful
            if (resultCode == getContext().RESULT_OK) {
                pageIndex = 1;

                if (feedList != null) {
                    feedList.clear();
                }
                isErrorFound = false;
                getFeedPosts(PAGE_ID);
            }
        }
        else if (requestCode == 2013 || requestCode == 2014) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        }
    }

    @Override
    public boolean performBack() {
        // Clears the shared search so the next list opened starts unfiltered.
        SearchFeed = "";
        return super.performBack();
    }
    //endregion Tabstacker Actions...

    @Override
    public void PerformLoginLogout() {

        if (getContext() != null) {
            //region LogoutView load...
            if (!CommonFunctions.HasValue(GetUserID())) {
                // When logged out inside the "Group" tab, the whole tab stack is popped. Elsewhere
                // the list is emptied, the login message is shown, and an open FeedDetailFragment
                // is told too.
                if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
                    getHomeInstance().mTabStacker.popToTop(true);
                }
                else {
                    String resourceString = "";

                    if (!CommonFunctions.HasValue(GetUserID())) {
                        resourceString = "ConnectLoginRequire";
                    }

                    is5050View = false;
                    LastID = "";

                    txtMessage.setVisibility(View.VISIBLE);
                    txtMessage.setText(getMessage(getContext(), resourceString));

                    if (feedList != null) {
                        feedList.clear();
                    }

                    if (feedsAdapter != null) {
                        feedsAdapter.updateList(feedList);
                        feedsAdapter.notifyDataSetChanged();
                    }

                    if (detail != null && detail instanceof FeedDetailFragment) {
                        detail.PerformLoginLogout();
                    }
                }


                return;
            }
            //endregion LogoutView load...

            is5050View = false;
            // When logged in, the split view is reset and the list reloads through the same checks
            // as on first show.
            Set5050View();
            performOncreate();
        }

    }

    @Override
    public void onRefresh() {

        // A refresh reloads only when the feed is accessible, using the same condition as
        // performOncreate.
        if (!isFromEvent || (eventInfo != null && eventInfo.FEED_PAGE_ALLOWED)) {
            pageIndex = 1;
            isErrorFound = false;

            if (feedList != null) {
                feedList.clear();
            }
            getFeedPosts(PAGE_ID);
        }

    }
    //endregion listeners/callbacks/events...


}
