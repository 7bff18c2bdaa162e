/*
 * Shows a paged job list with All and Favorites tabs, a search bar placed in the home activity's
 * toolbar, and a horizontal strip of featured employers. getJobsFeedPosts posts a GetData request.
 * With no search text, the response is written through JobsDB and the startJobs callback calls
 * Bind, which reads the rows back from the database. With a search, startJobs parses the response
 * straight into jobsFeedList. Each finished job load then chains getJobFeaturedEmployees, whose
 * runFeatured callback fills the employer strip from JobFeaturedEmployeesDB. Refresh, tab change,
 * search, filter result and employer clicks all share Search, pageIndex, CurrentTab, jobsFeedList
 * and the "JOB_ID" preference that holds the selected employer.
 */
package com.ElneZa.MemberSuite.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.JobFeaturedEmployeesDB;
import com.ElneZa.MemberSuite.Databases.JobsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.bean.JobFeatureEmployees;
import com.ElneZa.MemberSuite.bean.JobsModel;
import com.ElneZa.MemberSuite.parser.JobsFeedPostParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.facebook.FacebookSdk;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles clicks on the toolbar views it borrows from the home activity and on the filter button,
 * and reloads page 1 on swipe-to-refresh through onRefresh.
 */
public class JobBoardFragment extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The reference is replaced, not reused: Bind and the featured-employer click each build a new
     * JobsAdapter and set it on recyclerView.
     */
    private JobsAdapter jobAdapter;
    private FeaturedEmployeesAdapter featuredItemsAdapter;
    private ArrayList<JobsModel> jobsFeedList;
    private ArrayList<JobFeatureEmployees> featuredItems;
    private RecyclerView recyclerView, feature_recyclerView;
    private MySwipeRefreshLayout swipeContainer;
    private JobsDB jobdb;
    private TextView txtjobMessage;
    TextView txt_featured;
    private ImageView imgSort, imgSearch, imgMenu, imgSearchBar;
    private TextViewPlus txtCancelSearch, txtMessage, imgCancel;
    private RequestManager imageLoader;
    /**
     * wsTimeDuration is the cache age limit in minutes, read from "APP_NewsFeedTimeMin". It stays
     * 0 when that message is empty, so any cache older than 0 minutes counts as stale.
     */
    private int wsTimeDuration, position = 0;
    private boolean isFilterStarted = false;
    private int TOTAL_PAGE = 0, totalDownloadedCount = 0, limit = 500, offset = 0, currentPage = 1, msgPosition = 0;
    private EditText et_search;
    LinearLayout LLSearch;
    LinearLayout LLEventTab;
    private View LLHeader;
    /**
     * id holds the employer id written by Bind and by the featured adapter's click, then read by
     * the featured adapter to pick the highlighted card. bookmarked is scratch state for
     * onBindViewHolder.
     */
    String searchText = "", stateFilter = "", bookmarked,id;
    Drawable mIcon;
    protected ChipGroup chip_groupCategory;
     LinearLayout llHeader;
    /**
     * Search is the active query, trimmed. Empty means an unfiltered load whose response is stored
     * in JobsDB; non-empty means results are parsed into memory only.
     */
    public String Search = "";
    /**
     * pageIndex is the 1-based page number sent with each request; pages are 20 rows. onRefresh
     * and executeSearch reset it to 1, and loadMore advances it.
     */
    private int pageIndex = 1;
    /**
     * isLoading is true while a job request is in flight, so loadMore cannot start a second page
     * request on top of it.
     */
    boolean isLoading = false;
    protected List<JobFeatureEmployees> featuredList = new LinkedList<>();
    /**
     * CurrentTab is 0 for the All tab and 1 for Favorites. OnTabClick folds every other position
     * into 1, and getJobsFeedPosts adds the favourite parameter only when it is not 0.
     */
    int CurrentTab = 0;



    public JobBoardFragment() {
        isLoginRestrictedModule = false;//False means login not required
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is created first, but its return value is discarded and this fragment's
        // own layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());

        View rootView = inflater.inflate(R.layout.jobs_list_fragment, null);

        LLEventTab = rootView.findViewById(R.id.LLEventTab);
        GradientDrawable drawable = CommonFunctions.getAppGradient();
        LLEventTab.setBackground(drawable);

        // Clears whatever children the layout declares for the tab strip, so the only tabs are the
        // two added next. Their order gives position 0 (All) and position 1 (Favorites), which
        // OnTabClick relies on.
        LLEventTab.removeAllViews();

        AddTabNew(LLEventTab,getMessage(getContext(), "APP_Tab_All"), true);
        AddTabNew(LLEventTab,getMessage(getContext(), "APP_Tab_Favorites"), false);
        ChangeFontSize = false;

        // Integer.parseInt throws if the message is not numeric, and nothing here catches it. A
        // value of "15" means a reload once the stored fetch time is more than 15 minutes old.
        String wsTime = getMessage(getContext(), "APP_NewsFeedTimeMin");
        if (CommonFunctions.HasValue(wsTime)) {

            wsTimeDuration = Integer.parseInt(wsTime);
        }
        imageLoader = Glide.with(getContext());


        // These views belong to the host activity, not to rootView. Listeners set on them point at
        // this fragment until another screen replaces them.
        imgSort = getHomeInstance().findViewById(R.id.imgSort);



        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        imgMenu = getHomeInstance().findViewById(R.id.imgMenu);
        imgSearch.setOnClickListener(this);

        imgSort.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);



        // The cast assumes LLSearch sits in a RelativeLayout. The bar is stretched to full width
        // with 10dp side margins, converted to pixels for the current density.
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        l.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        l.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(l);


        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own drawable state, so painting it white does not change
        // other views that were inflated from the same background resource.
        GradientDrawable shape = (GradientDrawable) (LLSearchBar.getBackground()).mutate();
        shape.setColor(Color.WHITE);
        ViewCompat.setBackground(LLSearchBar, shape);

        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        // Only the search, done and go IME actions are handled. Empty text shows a toast. Text
        // equal to the current Search (ignoring case) closes the keyboard without reloading. Any
        // other text becomes the new Search and onRefresh reloads page 1.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBord();
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();
                            executeSearch(Search);
                            onRefresh();
                        }

                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBord();

                    // Returning true consumes the action so the IME does nothing further.
                    // Returning false for other actions, such as next, leaves them to their
                    // default handling.
                    return true;
                }
                return false;
            }
        });

        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        txt_featured = rootView.findViewById(R.id.txt_featured);
        txt_featured.setText(getMessage(getContext(), "APP_FeaturedEmps"));
        txt_featured.setTag("donotchangefont");
        feature_recyclerView = rootView.findViewById(R.id.feature_recyclerView);



        return rootView;
    }

    /**
     * Restores the collapsed state of the toolbar: a white search icon that onClick turns into the
     * open bar.
     */
    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
    }

    /**
     * Switches between the open bar and the collapsed toolbar icon. While the bar is open, the
     * back and filter buttons are hidden. On close, the menu button returns when the tab stacker's
     * current tab name is empty; otherwise the back button returns. The filter button is shown
     * again either way.
     */
    private void showSearchBar(boolean shouldShow) {
        if (shouldShow) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)).mutate());

            getHomeInstance().HideBackButton();
            imgSearch.setVisibility(View.GONE);
            getActivity().findViewById(R.id.imgFilter).setVisibility(View.GONE);

        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                getHomeInstance().ShowMenuButton();
            } else {
                if (isTablet)
                    getHomeInstance().ShowBackButton();
                else
                    getHomeInstance().ShowBackButton();
            }

            imgSearch.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls hideSoftInputFromWindow once with HIDE_IMPLICIT_ONLY and once with HIDE_NOT_ALWAYS, so
     * the keyboard closes in either case the two flags cover. Clearing focus removes the cursor.
     * Any exception, such as a null context after detaching, is only printed.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * initUi must run first because the loading paths use swipeContainer and recyclerView. This
     * method loads only when a fetch time is stored and JobsDB has rows. A stale cache with
     * network access is fetched again, replacing stored rows; otherwise the cached rows are bound.
     * With no stored time or an empty table, nothing is loaded here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi(view);
        jobdb = new JobsDB(getContext());
        if (CommonFunctions.HasValue(AppSharedPref.getJobsFeedWsTime()) && jobdb.getCount() > 0) {
            if (shouldCallNewsFeedWS() && CommonFunctions.checkNetworkRechability(getContext())) {
                getJobsFeedPosts(true);
            } else {
                Bind();
            }
        }

    }

    /**
     * Both times are parsed with the same pattern. The stored one is written in GMT by startJobs,
     * so it is compared against the current GMT time. If dateDiffInMin returns 20 and the limit is
     * 15, the method returns true; a result of exactly 15 returns false. A parse failure is logged
     * and returns false, which leads to binding the cache.
     */
    private boolean shouldCallNewsFeedWS() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date newsFeedTime = sdf.parse(AppSharedPref.getJobsFeedWsTime());
            Date gmtTime = sdf.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            int diff = CommonFunctions.dateDiffInMin(newsFeedTime, gmtTime);
            if (diff > wsTimeDuration) {
                return true;
            }
        } catch (Exception e) {
            AndroidLog.e("test", "" + e.getMessage());
        }
        return false;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Without a network connection this only shows an alert and leaves isLoading and the refresh
     * spinner unchanged. deleteBeforeInsert is true for page-1 loads and false for loadMore pages.
     */
    public void getJobsFeedPosts(boolean deleteBeforeInsert) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {


            String state = AppSharedPref.getString("jobState", "");
            String country = AppSharedPref.getString("jobCountry", "");
            // isLoading is set and the spinner started before the request is sent. startJobs
            // clears both once the response arrives.
            isLoading = true;
            swipeContainer.setRefreshing(true);
            String filterValues;

            WSResponce ws = new WSResponce(getContext());
            WSRequest ws_request = new WSRequest(Constants.WSUrl + "/GetData", "", startJobs, WSResponce.METHOD_POST);
            // With Search "nurse" and a stored state "WA", filterValues is
            // "TITLE=%nurse||SUMMARY=%nurse||COMPANY=%nurse,STATE_PROVINCE=WA". The stored country
            // is ignored while a search is active.
            if(CommonFunctions.HasValue(Search)) {
                filterValues = "TITLE=%" +Search +"||SUMMARY=%" +Search +"||COMPANY=%"+Search + (CommonFunctions.HasValue(state) ? ",STATE_PROVINCE=" + state : "");
            }else
            {
                // Country "US" with state "WA" gives "COUNTRY=US,STATE_PROVINCE=WA". State only
                // gives ",STATE_PROVINCE=WA" with a leading comma. Neither gives an empty string.
                filterValues = (CommonFunctions.HasValue(country) ? "COUNTRY=" + country : "") + (CommonFunctions.HasValue(state) ? ",STATE_PROVINCE=" + state : "");
            }
            // The DeleteAllBeforeInsert flag is set on this JobsDB instance. The instance is
            // attached to the request only when there is no search, so search results never reach
            // the cached table.
            JobsDB jobsdb = new JobsDB(getContext());
            if (deleteBeforeInsert) {
                jobsdb.DeleteAllBeforeInsert = true;
            }
            if(!CommonFunctions.HasValue(Search)){
                ws_request.SetdatabaseObj(jobsdb);
            }
            String jobTabParams;
            // Both tabs request page pageIndex with 20 rows. The Favorites tab adds the parameter
            // built by getFavParam("1").
            if(CurrentTab==0) {
                jobTabParams =  CommonFunctions.getRequestBody(getString(R.string.GetJobBoard), filterValues, "", Integer.toString(pageIndex), "20");
            }else {
                String favParams = CommonFunctions.getFavParam("1");
                jobTabParams =  CommonFunctions.getRequestBody(getString(R.string.GetJobBoard), filterValues, favParams, Integer.toString(pageIndex), "20");
            }
            ws_request.AddParameters("request body", jobTabParams);
            ws_request.SetUploadJsonResponce(true);

            ws.AddRequest(ws_request);
            // The progress dialog is turned off because the swipe spinner already shows that a
            // load is running.
            ws.showProgressDialog(false);
            ws.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }
    /**
     * Always asks for the first 20 records matching "IS_FEATURED=1". DeleteAllBeforeInsert means
     * the stored employer list is replaced rather than extended.
     */
    public void getJobFeaturedEmployees() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {




            WSResponce ws = new WSResponce(getContext());
            WSRequest ws_request = new WSRequest(Constants.WSUrl + "/GetData", "", runFeatured, WSResponce.METHOD_POST);
            JobFeaturedEmployeesDB jobFeaturedEmployeesDB = new JobFeaturedEmployeesDB(getContext());
            jobFeaturedEmployeesDB.DeleteAllBeforeInsert = true;

            String getFeaturedEmployeesParams = CommonFunctions.getRequestBody(getString(R.string.GetFeaturedEmployees), "IS_FEATURED=1", "", "1", "20");
            ws_request.AddParameters("request body", getFeaturedEmployeesParams);
            ws_request.SetUploadJsonResponce(true);
            ws_request.SetdatabaseObj(jobFeaturedEmployeesDB);
            ws.AddRequest(ws_request);
            ws.showProgressDialog(false);
            ws.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Runs once the job response arrives. With no search, it stamps the fetch time in GMT, resets
     * "jobFilterApplyed" to "no", and lets Bind read the stored page. With a search, a non-empty
     * response without "ERROR_MESSAGE" is parsed and appended to jobsFeedList. Response is then
     * emptied. Whatever happens in the try block, the adapter is refreshed, the featured-employer
     * load is chained, and isLoading is cleared.
     */
    private RunnableResponse startJobs = new RunnableResponse() {
        @Override
        public void run() {
            try {
                swipeContainer.setRefreshing(false);
                if (!CommonFunctions.HasValue(Search)) {
                    AppSharedPref.putString(AppSharedPref.JOBS_FEED_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                    AppSharedPref.putString("jobFilterApplyed", "no");
                    Bind();
                } else if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    JobsFeedPostParser jobsFeedInfopostParser = new JobsFeedPostParser(Response);
                    List<JobsModel> list = jobsFeedInfopostParser.GetList();
                    if (list != null && list.size() > 0) {
                        if (jobsFeedList == null)
                            jobsFeedList = new ArrayList<>();
                        jobsFeedList.addAll(list);
                    }
                }
                Response = "";
            } catch (Exception ex) {
                AndroidLog.e("test", "" + ex.getMessage());
            }
            if (jobAdapter != null)
            {
				jobAdapter.updateList(jobsFeedList);
                jobAdapter.notifyDataSetChanged();
            }
            getJobFeaturedEmployees();
            isLoading = false;
            showHideEmptyMsg();
        }
    };


    /**
     * Reads the employer table only after a successful request. On failure, the strip keeps its
     * previous contents.
     */
    private RunnableResponse runFeatured = new RunnableResponse() {
        @Override
        public void run() {
            if(isSuccess)
                getFeatured();
        }
    };

    /**
     * The strip is rebuilt with a new horizontal adapter only when the employer list is not null
     * and JobsDB also holds jobs. The header is hidden when the list is empty. With a null list or
     * no stored jobs, the header's visibility is left as it was.
     */
    public void getFeatured() {
        JobFeaturedEmployeesDB jobFeaturedEmployeesDB = new JobFeaturedEmployeesDB(getContext());
        featuredItems = new ArrayList<>();
        featuredItems = jobFeaturedEmployeesDB.getTagsList();
        jobFeaturedEmployeesDB.close();
        jobdb = new JobsDB(getContext());
        if (featuredItems != null && jobdb.getCount() > 0) {

            if (featuredItems.size() > 0) {
                feature_recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                featuredItemsAdapter = new FeaturedEmployeesAdapter(getContext(), featuredItems);
                feature_recyclerView.setAdapter(featuredItemsAdapter);
                txt_featured.setVisibility(View.VISIBLE);
            } else {
                txt_featured.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The empty message appears when jobsFeedList is null or has no rows. Its text is
     * "APP_No_Result" while a search is active and "noRecord" otherwise.
     */
    private void showHideEmptyMsg() {

        if (jobsFeedList != null && (jobsFeedList == null || jobsFeedList.size() != 0)) {
            txtjobMessage.setVisibility(View.GONE);
        } else {
            txtjobMessage.setVisibility(View.VISIBLE);
            String message = getMessage(getContext(), CommonFunctions.HasValue(Search)?"APP_No_Result":"noRecord");
            txtjobMessage.setText(message);
        }
    }

    /**
     * Gives the adapter the fresh jobsFeedList and wires swipe-to-refresh and scroll paging. This
     * must run before any load, because the loaders use swipeContainer and recyclerView.
     */
    private void initUi(View fragmentView) {
        txtjobMessage = fragmentView.findViewById(R.id.txtjobMessage);
        swipeContainer = fragmentView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        jobsFeedList = new ArrayList<>();
        recyclerView = fragmentView.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new HidingScrollListener() {

            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            // The next page is computed from the last loaded row. If ROW_NUM is 40 and TOTAL_COUNT
            // is 95, integer division gives 40/20+1 = 3. ROW_NUM 35 gives 35/20+1 = 2. No request
            // is made while one is running, once ROW_NUM reaches TOTAL_COUNT, or when the result
            // is page 1, which onRefresh already loads.
            @Override
            public void loadMore() {
                super.loadMore();
                AndroidLog.e("test", "Load More...");
                if (!isLoading && jobsFeedList != null && jobsFeedList.size() > 0) {
                    JobsModel jobsModel = jobsFeedList.get(jobsFeedList.size() - 1);
                    int totalCount = jobsModel.getTOTAL_COUNT();
                    int loadedCount = jobsModel.getROW_NUM();
                    if (loadedCount < totalCount) {
                        int pageSize = Integer.parseInt("20");
                        pageIndex = (int) Math.floor(loadedCount / pageSize) + 1;
                        if (pageIndex > 1) {
                            getJobsFeedPosts(false);
                        }
                    }
                }
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        jobAdapter = new JobsAdapter(getContext(), jobsFeedList, brandcolor);
        recyclerView.setAdapter(jobAdapter);
    }

    /**
     * Does nothing when the text equals the current Search ignoring case. Otherwise it passes the
     * text to the adapter, returns to page 1, empties the list and fetches, replacing stored rows.
     */
    public void executeSearch(String text) {
        if (!Search.equalsIgnoreCase(text)) {

            Search = text;
            jobAdapter.setSearchText(Search);
            pageIndex = 1;
            if (jobsFeedList != null) {
                jobsFeedList.clear();
            }

            getJobsFeedPosts(true);
        }
    }

    /**
     * Appends one 20-row window from JobsDB when the list already has rows; for example, pageIndex
     * 3 passes 40 and 60. When the list is empty, it appends the full stored list instead. It then
     * sets a new adapter. If "JOB_ID" is set, jobsFeedList is replaced by that employer's jobs. If
     * not, the new adapter gets its own list from getJobsFeedList(), separate from jobsFeedList.
     */
    public void Bind() {
        try {
            ArrayList<JobsModel> nextJobsFeedList;
            JobsDB jobsdb = new JobsDB(getContext());
            if (jobsFeedList != null && jobsFeedList.size() > 0) {
                int pageSize = Integer.parseInt("20");
                int setLast = pageIndex * pageSize;
                int setFirst = setLast - pageSize;
                nextJobsFeedList = jobsdb.getJobsFeedList(setFirst, setLast);
            } else {
                nextJobsFeedList = jobsdb.getJobsFeedList();
            }
            jobsdb.close();
            if (nextJobsFeedList != null && nextJobsFeedList.size() > 0) {
                if (jobsFeedList == null)
                    jobsFeedList = new ArrayList<>();
                jobsFeedList.addAll(nextJobsFeedList);
            }
			if (jobAdapter != null)
			{
                jobAdapter.updateList(jobsFeedList);
                jobAdapter.notifyDataSetChanged();
            }

            id = AppSharedPref.getString("JOB_ID","");
            if (CommonFunctions.HasValue(id)){
                jobsFeedList = jobsdb.getJobsList(id);
                jobAdapter = new JobsAdapter(getContext(), jobsFeedList, brandcolor);
                recyclerView.setAdapter(jobAdapter);
            }else {
                jobAdapter = new JobsAdapter(getContext(), jobsdb.getJobsFeedList(), brandcolor);
                recyclerView.setAdapter(jobAdapter);
            }

            showHideEmptyMsg();
            isFilterStarted = false;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens JobsFilter with request code 501; onActivityResult handles the result.
     */
    private void startJobFilter() {
        searchText="Operational";
        stateFilter="Washington";
        startActivityForResult(new Intent(getContext(), JobsFilter.class), 501);
    }
    /**
     * Sends the toggled bookmark state for the job id stored in the view's UserId tag. A tag of
     * "1" is sent as "0", and any other tag as "1". The request has no callback, so the response
     * is not read and local state is not rolled back if the request fails.
     */
    public void getFavList(View v){
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            String isBookmarked;
            WSResponce ws = new WSResponce(getContext());
            WSRequest ws_request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);
            String parm;
            isBookmarked = v.getTag(R.id.isbookmarked).toString();
            isBookmarked = (isBookmarked.equals("1")) ? "0" : "1";
            parm = CommonFunctions.getJobFavActionParam(v.getTag(R.id.UserId).toString(),isBookmarked);
            ws_request.AddParameters("request body", CommonFunctions.getRequestBody(
                    getString(R.string.JobFavActions),
                    "",
                    "",
                    parm
            ));
            ws_request.SetUploadJsonResponce(true);
            ws.AddRequest(ws_request);
            ws.showProgressDialog(false);
            ws.Start();

        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }

    }
    /**
     * Any position other than 0 becomes the Favorites tab. Clearing "JOB_ID" drops the employer
     * filter. The search text is taken from the field as typed, and onRefresh reloads page 1.
     */
    @Override
    public void OnTabClick(int Pos) {
        CurrentTab = Pos;
        if (CurrentTab !=0 ){
            CurrentTab =1;
        }
        AppSharedPref.putString("JOB_ID","");
        Search=et_search.getText().toString().trim();
        onRefresh();
    }

    /**
     * The menu button is shown only when the tab stack holds at most one entry and the home
     * activity does not ask for a back button; otherwise the back button is shown. When the home
     * activity's current fragment is a JobBoardFragment, the menu button is forced on either way.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabSize() <= 1 && !getHomeInstance().shouldShowBackButton()) {
            imgMenu.setVisibility(View.VISIBLE);
            showBackButton(false);
        } else {
            imgMenu.setVisibility(View.GONE);
            showBackButton(true);

        }


        if (getHomeInstance().mf != null && getHomeInstance().mf instanceof JobBoardFragment) {
            getHomeInstance().ShowMenuButton();
        }
    }

    @Override
    public void ShowButtons() {

        // The filter button's listener is attached only when the button was not already visible,
        // so a button left visible by another screen keeps that screen's listener.
        if(getActivity()!=null){
            if (getActivity().findViewById(R.id.imgFilter).getVisibility() != View.VISIBLE) {
                getActivity().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.imgFilter).setOnClickListener(this);
            }
        }


        String jobState = AppSharedPref.getString("jobState", "");
        String jobLocation = AppSharedPref.getString("jobCountry", "");

        // The filled filter icon is shown when either a job state or a job country is stored, so
        // the user can see that a location filter is active.
        if (!CommonFunctions.HasValue(jobState) && !CommonFunctions.HasValue(jobLocation)){
            ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageDrawable(GetDrawable(R.drawable.ic_filter));
        }else
        {
            ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageDrawable(GetDrawable(R.drawable.ic_filter_filled_new));
        }

        boolean hasSupportRequestFragment = false;
        if (getManager() != null)
            hasSupportRequestFragment = getManager().getFragments().get(getManager().getFragments().size() - 1) instanceof SupportRequestManagerFragment;
        // The search bar stays open when it is already visible or a query is active, so the
        // current query stays in view. Otherwise only the toolbar icon is shown.
        if (LLSearch.getVisibility() == View.GONE && !CommonFunctions.HasValue(Search)) {
            showSearchOption();
        } else {
            showSearchBar(true);
        }

        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }

    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    /**
     * imgSearch opens the bar filled with the current query. Cancel closes it and clears the
     * field, but reloads only if a query was active. imgSearchBar sends IME_ACTION_SEARCH, so it
     * follows the same path as the keyboard action.
     */
    @Override
    public void onClick(View view) {
        HideKeyBoard();
        switch (view.getId()) {
            case R.id.imgFilter:
                startJobFilter();
                break;
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                if (CommonFunctions.HasValue(Search)) {
                    onHideKeyboard();
                    Search = "";
                    onRefresh();
                }
                break;
            case R.id.imgSearchBar:
                et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
        }
    }

    /**
     * The toolbar buttons and the featured employers are refreshed after any activity result. The
     * job list reloads only for request 501 with RESULT_OK and "jobFilterApplyed" equal to "yes";
     * startJobs sets that flag back to "no" after a load without search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShowButtons();
        getJobFeaturedEmployees();
        if (requestCode == 501) {
            if (resultCode == Activity.RESULT_OK) {
               if(AppSharedPref.getString("jobFilterApplyed","").equalsIgnoreCase("yes")) {
                    if(jobsFeedList != null)
                   jobsFeedList.clear();
                   getJobsFeedPosts(true);
               }
        }
        }
    }


    /**
     * Returns to page 1, empties the in-memory list and fetches with deleteBeforeInsert, so the
     * stored rows are replaced as well.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        if (jobsFeedList != null)
            jobsFeedList.clear();
        getJobsFeedPosts(true);
    }

    /**
     * Every row uses view type 0. updateList only swaps the list reference, so callers must call
     * notifyDataSetChanged themselves.
     */
    private class JobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private List<JobsModel> jobsFeedInfoList;
        private String Search;
        private int brandcolor;
        private AlphabetIndexer mAlphabetIndexer;
        private SearchListner searchListner;

        public JobsAdapter(Context context, SearchListner searchListner, List<JobsModel> nominationEventList, int brandcolor) {
            this.mContext = context;
            this.searchListner = searchListner;
            this.jobsFeedInfoList = nominationEventList;
            this.brandcolor = brandcolor;
        }

        public JobsAdapter(Context context, List<JobsModel> nominationEventList, int brandcolor) {
            this.mContext = context;
            this.jobsFeedInfoList = nominationEventList;
            this.brandcolor = brandcolor;
        }

        public void setSearchText(String text) {
            this.Search = text;
        }

        public void updateList(ArrayList<JobsModel> nominationEventList) {
            this.jobsFeedInfoList = nominationEventList;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder viewHolder = null;

            switch (viewType) {
                case 0:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_joblist, parent, false);
                    viewHolder = new MyViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {


            switch (holder.getItemViewType()) {
                case 0:
                    // The model's bookmark flag is stored in the img_bookmark tag and read back to
                    // pick the icon. "1" gives the icon tinted with brandcolor; any other value
                    // gives the same icon untinted. mutate() keeps the tint from reaching other
                    // copies of the drawable.
                    final JobsModel jobsModel = jobsFeedInfoList.get(position);

                    ((MyViewHolder) holder).img_fav.setTag(R.id.img_bookmark, jobsModel.getIS_BOOKMARKED());
                    ((MyViewHolder) holder).title.setText(jobsModel.getTITLE());
                    try {
                        Date eventStartDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", jobsModel.getPOSTED_DATE());
                        String dateLine = CommonFunctions.getReadableDate(eventStartDate, new Date());

                         ((MyViewHolder) holder).txtdate.setText(dateLine);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    bookmarked = ((MyViewHolder) holder).img_fav.getTag(R.id.img_bookmark).toString();
                    if (bookmarked.equals("1")) {
                        mIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_unselect).mutate();
                        mIcon.setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);
                    }else {
                        mIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_unselect).mutate();
                    }

                    ((MyViewHolder) holder).img_fav.setImageDrawable(mIcon);

                    ((MyViewHolder) holder).img_fav.setTag(position);
                    ((MyViewHolder) holder).img_fav.setOnClickListener(new View.OnClickListener() {
                        // A user who is not logged in is sent to login. Otherwise the job id and
                        // the old flag are stored as tags, and the model flips at once: "1"
                        // becomes "0", anything else becomes "1". On the Favorites tab the row is
                        // removed from the fragment's jobsFeedList. The request is sent last,
                        // through getFavList.
                        @Override
                        public void onClick(View v) {
                            if (!CommonFunctions.HasValue(GetUserID())) {
                                startLoginActivityForResult();
                            } else {
                                ((MyViewHolder) holder).img_fav.setTag(R.id.UserId, jobsModel.getJOB_ID());
                                ((MyViewHolder) holder).img_fav.setTag(R.id.isbookmarked, jobsModel.getIS_BOOKMARKED());
                                jobsModel.setIS_BOOKMARKED(((MyViewHolder) holder).img_fav.getTag(R.id.isbookmarked).toString().equals("1") ? "0" : "1");
                                // The position comes from the plain tag set at bind time, not from
                                // the keyed tags set above.
                                int pos = (Integer) v.getTag();
                                if (CurrentTab==1)
                                    jobsFeedList.remove(jobsFeedInfoList.get(pos));
                                notifyDataSetChanged();
                                getFavList(v);
                            }
                        }
                    });

                    ((MyViewHolder) holder).card_view_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Each branch tracks the selected menu with " Details" appended. A
                            // logged-in user gets a dialog fragment on tablets and a detail
                            // fragment on phones. Logged-out users go through ShowDetailView.
                            if (CommonFunctions.HasValue(GetUserID())) {
                                UserInfoParser userInfoParser = new UserInfoParser(getContext());
                                userInfoParser.getUserFromID(GetUserID());
                                userInfoParser.close();

                                String URL = jobsModel.getURL();
                                if (isTablet) {
                                    trackView(AppSharedPref.getSelectedMenu() + " Details");
                                    showDialogFragment(38, null, URL, jobsModel.getTITLE());
                                } else {
                                    trackView(AppSharedPref.getSelectedMenu() + " Details");
                                    ShowWebViewActivity showWebViewActivity = new ShowWebViewActivity().newInstance(URL,jobsModel.getTITLE());
                                    LoadDetailFragment(showWebViewActivity);
                                }

                            } else {
                                trackView(AppSharedPref.getSelectedMenu() + " Details");
                                ShowWebViewActivity showWebViewActivity = new ShowWebViewActivity().newInstance(jobsModel.getURL(),jobsModel.getTITLE());
                                ShowDetailView(showWebViewActivity, jobsModel.getTITLE());
                            }
                        }
                    });



                    if (CommonFunctions.HasValue(jobsModel.getSUMMARY())) {
                        ((MyViewHolder) holder).txtsummary.setText(jobsModel.getSUMMARY());
                        ((MyViewHolder) holder).txtsummary.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).txtsummary.setVisibility(View.GONE);
                    }

                    // Non-empty parts are joined with ", " in the order location, city, state.
                    // "Remote", "Seattle" and "WA" give "Remote, Seattle, WA". City and state
                    // alone give "Seattle, WA". With none, the text is empty.
                    String mLocation = "";
                    if(CommonFunctions.HasValue(jobsModel.getLOCATION())){
                        mLocation= jobsModel.getLOCATION();
                    }
                    if(CommonFunctions.HasValue(jobsModel.getCITY()))
                    {
                        mLocation = CommonFunctions.HasValue(mLocation)?mLocation +", "+jobsModel.getCITY():jobsModel.getCITY();
                    }
                    if(CommonFunctions.HasValue(jobsModel.getSTATE_PROVINCE()))
                    {
                        mLocation = CommonFunctions.HasValue(mLocation)?mLocation +", "+jobsModel.getSTATE_PROVINCE():jobsModel.getSTATE_PROVINCE();
                    }


                    ((MyViewHolder) holder).txtlocation.setText(mLocation);


                    if (CommonFunctions.HasValue(jobsModel.getCOMPANY())) {
                        ((MyViewHolder) holder).txtCompany.setText(jobsModel.getCOMPANY());
                        ((MyViewHolder) holder).txtCompany.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).txtCompany.setVisibility(View.GONE);
                    }
                    // Without a logo URL, the default company drawable is shown. The image view is
                    // visible in both cases.
                    if (CommonFunctions.HasValue(jobsModel.getLOGO())) {
                        imageLoader.load(jobsModel.getLOGO())
                                .apply(CommonFunctions.getGlideRequestOptions(getContext()))
                                .into(((MyViewHolder) holder).imglogo);
                        ((MyViewHolder) holder).imglogo.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).imglogo.setImageResource(R.drawable.ic_company_default);
                        ((MyViewHolder) holder).imglogo.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return jobsFeedInfoList != null && jobsFeedInfoList.size() > 0 ? jobsFeedInfoList.size() : 0;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtCompany, txtlocation, txtsummary, title, txtdate;
            public RelativeLayout relativeLayout;
            public ImageView imglogo, img_fav, img_featured; 
            public View view;
            CardView card_view_event;
            LinearLayout ll_main;     

            public MyViewHolder(View view) {
                super(view);
                this.view = view;
                title = this.view.findViewById(R.id.txtTitle);
                title.setTag("donotchangefont");
                txtsummary = this.view.findViewById(R.id.txtsummary);
                txtsummary.setTag("donotchangefont");
                txtlocation = this.view.findViewById(R.id.txtlocation);
                txtlocation.setTag("donotchangefont");
                txtdate = this.view.findViewById(R.id.txtdate);
                txtdate.setTag("donotchangefont");
                txtCompany = this.view.findViewById(R.id.txtCompany);
                txtCompany.setTag("donotchangefont");
                imglogo = this.view.findViewById(R.id.imglogo);
                img_featured= this.view.findViewById(R.id.img_featured);
                img_fav = this.view.findViewById(R.id.img_fav);
                ll_main=this.view.findViewById(R.id.ll_main);
                card_view_event = this.view.findViewById(R.id.card_view_event);
                GetDrawable(R.drawable.ic_map_pin_fill, getResources().getColor(R.color.darker_gray));

                relativeLayout = this.view.findViewById(R.id.jobRel);

            }
        }

    }

    /**
     * row_index is the position of the last clicked employer card and starts at -1, meaning none.
     * Clicks change the fragment's job adapter and the "JOB_ID" preference directly.
     */
    class FeaturedEmployeesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private ArrayList<JobFeatureEmployees> featuredItems;
        private com.ElneZa.MemberSuite.Adapter.FeaturedEmployeesAdapter.ItemClickListener itemClickListener;
        private RequestManager imageLoader;

        int row_index =-1;

        public FeaturedEmployeesAdapter(Context context, ArrayList<JobFeatureEmployees> featuredItems) {

            this.mContext = context;
            this.featuredItems = featuredItems;
            imageLoader = Glide.with(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_employees, parent, false);
            return new DashboardViewHolder(view);




        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

            final JobFeatureEmployees jobFeatureEmployees = featuredItems.get(position);
            imageLoader.load(jobFeatureEmployees.getLOGO()).into(((DashboardViewHolder) holder).img_dashboard_item);

            ((DashboardViewHolder) holder).card_dashboard_item.setOnClickListener(new View.OnClickListener() {
                // Uses the fragment's jobdb, which getFeatured has just set. This replaces
                // jobAdapter but leaves jobsFeedList unchanged, and the empty message here always
                // uses "noRecord".
                @Override
                public void onClick(View v) {
                    row_index=position;
                    notifyDataSetChanged();
                    id = jobFeatureEmployees.getEMPLOYER_ID();
                    List<JobsModel> jobsFeedList1;
                    // Clicking the already selected employer clears the filter
                    if(id.equals(AppSharedPref.getString("JOB_ID",""))) {
                        AppSharedPref.putString("JOB_ID", "");
                        jobsFeedList1 = jobdb.getJobsFeedList();
                        jobAdapter = new JobsAdapter(getContext(), jobsFeedList1, brandcolor);
                        recyclerView.setAdapter(jobAdapter);
                    }else{
                        AppSharedPref.putString("JOB_ID", id);
                        jobsFeedList1 = jobdb.getJobsList(id);
                        jobAdapter = new JobsAdapter(getContext(), jobsFeedList1, brandcolor);
                        recyclerView.setAdapter(jobAdapter);
                    }


                    if (jobsFeedList1 != null && (jobsFeedList1 == null || jobsFeedList1.size() != 0)) {
                        txtjobMessage.setVisibility(View.GONE);
                    } else {
                        txtjobMessage.setVisibility(View.VISIBLE);
                        String message = getMessage(getContext(), "noRecord");
                        txtjobMessage.setText(message);
                    }


                }
            });
            // The brand stroke appears only on the clicked position while its id is still the
            // stored "JOB_ID". Clicking the same card again clears "JOB_ID", so after
            // notifyDataSetChanged every card goes back to white.
            if (row_index==position&&(id.equals(AppSharedPref.getString("JOB_ID","")))){
                ((DashboardViewHolder) holder).card_dashboard_item.setStrokeColor(brandcolor);
            }else {
                ((DashboardViewHolder) holder).card_dashboard_item.setStrokeColor(Color.WHITE);
            }


        }

        @Override
        public int getItemCount() {
            return featuredItems != null ? featuredItems.size() : 0;
        }

        public class DashboardViewHolder extends RecyclerView.ViewHolder {
            private ImageView img_dashboard_item;
            private MaterialCardView card_dashboard_item;

            public DashboardViewHolder(View v) {
                super(v);

                card_dashboard_item = v.findViewById(R.id.card_dashboard_item);
                img_dashboard_item = v.findViewById(R.id.img_dashboard_item);

            }
        }

        public void updateList(ArrayList<JobFeatureEmployees> featuredItems) {
            this.featuredItems = featuredItems;
        }

        /**
         * Tints the image only when the URL ends in ".png" and at least one pixel equals
         * Color.TRANSPARENT. The scan stops at the first match and checks width × height pixels at
         * worst. A null bitmap shows no_img, and exceptions are ignored.
         */
        private void colorImage(Bitmap bitmap, ImageView imageView, String url, int FillColor) {
            try {
                if (bitmap != null) {
                    boolean setColor = false;

                    if (url.endsWith(".png")) {
                        for (int x = 0; x < bitmap.getWidth(); x++) {
                            if (setColor)
                                break;
                            for (int y = 0; y < bitmap.getHeight(); y++) {
                                if (bitmap.getPixel(x, y) == Color.TRANSPARENT) {
                                    setColor = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Clearing the filter first stops a recycled image view from keeping an
                    // earlier tint.
                    imageView.setColorFilter(null);
                    if (setColor) {
                        // SRC_IN paints FillColor only where the bitmap has alpha, so transparent
                        // areas stay clear and the shape keeps its outline.
                        imageView.setColorFilter(FillColor, PorterDuff.Mode.SRC_IN);
                    }
                    imageView.setImageBitmap(bitmap);
                } else
                    imageView.setImageResource(R.drawable.no_img);
            } catch (Exception ex) {
            }
        }
    }

}
