/*
 * Shows a paged list of news feed posts in a pull-to-refresh RecyclerView, filled either from a
 * web-service call or from the NewsFeedDB cache. onCreateView chooses between fetching and reading
 * the cache from the time of the last fetch. getNewsFeedPosts sends the request and startDrawing
 * handles the reply: without a search it reloads from the database, and with a search it appends
 * the parsed results. Scrolling to the end works out the next page from the last row's ROW_NUM,
 * and the isLoading flag stops overlapping requests. Tapping a post opens a link, a detail view or
 * login, and performBack writes the detail view's changes back into the database and the list.
 */
package com.ElneZa.MemberSuite.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.NewsFeedAdapterT6;
import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.News.NewsFeedDetailFragment;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DashboardNewsT6Fragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = DashboardNewsT6Fragment.class.getSimpleName();
    /**
     * Static, so it outlives this instance: set when a post's detail view opens, then read and
     * cleared in performBack to swap the edited post back into the list.
     */
    public static NewsFeedInfo selectedNewsFeedInfo;
    private UserInfo userInfo;
    private MySwipeRefreshLayout swipe_container;
    private RecyclerView recyclerView;
    private ArrayList<NewsFeedInfo> newsFeedList;
    private NewsFeedAdapterT6 feedAdapterT6;
    /**
     * One-based page number sent with each request; reset to 1 on refresh or login change and
     * recomputed in loadMore.
     */
    private int pageIndex = 1;
    /**
     * Minutes a cached feed stays fresh before onCreateView fetches again; it stays 0 when the
     * APP_NewsFeedTimeMin message has no value, so any elapsed minute triggers a fetch.
     */
    private int wsTimeDuration;
    private TextView txt_message;
    private BottomSheetBehavior sheetBehavior;
    /**
     * True from the start of a request until startDrawing finishes, so loadMore ignores scroll
     * events while a page is in flight.
     */
    boolean isLoading = false;

    /**
     * Not a factory: it stores the bottom sheet on this existing fragment and returns the same
     * object; with no sheet stored, the scroll callbacks skip the drag toggling.
     */
    public DashboardNewsT6Fragment getInstance(BottomSheetBehavior sheetBehaviour) {
        this.sheetBehavior = sheetBehaviour;
        return this;
    }


    @Override
    public void performOncreate() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_news_t6, null);

        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        String defaultWsTime = getMessage(getContext(), "APP_NewsFeedTimeMin");
        if (CommonFunctions.HasValue(defaultWsTime)) {
            wsTimeDuration = Integer.parseInt(defaultWsTime);
        }

        userInfo = getLoggedInUser();

        GetDrawable(R.drawable.ic_event, brandcolor);
        txt_message = rootView.findViewById(R.id.txt_message);
        swipe_container = rootView.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(Constants.brandcolor);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                // Sheet dragging is turned off while the list scrolls away from the top and turned
                // back on in onTopScrolled.
                if (sheetBehavior != null) {
                    sheetBehavior.setDraggable(false);
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void loadMore() {
                super.loadMore();
                // Pages onward only when no request is running and the list has items, since the
                // next page is derived from the last loaded row.
                if (!isLoading && newsFeedList != null && newsFeedList.size() > 0) {
                    NewsFeedInfo feedInfo = newsFeedList.get(newsFeedList.size() - 1);
                    int totalCount = feedInfo.getTOTAL_COUNT();
                    int RowNum = feedInfo.getROW_NUM();
                    // Paging continues while the last row's number is below the server's total;
                    // e.g. ROW_NUM 20 of TOTAL_COUNT 45 gives pageIndex 20/20+1 = 2, while ROW_NUM
                    // 45 of 45 stops.
                    if (RowNum < totalCount) {
                        int pageSize = Integer.parseInt("20");
                        // RowNum / pageSize is integer division, so ROW_NUM 19 yields page 1,
                        // which the check below rejects because page 1 is the first load.
                        pageIndex = (int) Math.floor(RowNum / pageSize) + 1;
                        if (pageIndex > 1) {
                            // false keeps the existing database rows, so the new page adds to the
                            // cache instead of replacing it.
                            getNewsFeedPosts(false);
                        }
                    }
                }
            }

            @Override
            public void onTopScrolled() {
                if (sheetBehavior != null) {
                    sheetBehavior.setDraggable(true);
                }
            }
        });
        // The adapter gets this same list instance; refresh and login reset clear it in place.
        newsFeedList = new ArrayList<>();
        feedAdapterT6 = new NewsFeedAdapterT6(getContext(), newsFeedList, new NewsFeedAdapterT6.ItemClickListener() {
            @Override
            public void showFeedDetail(NewsFeedInfo feedInfo, boolean needLogin) {
                // An http link on a post that needs no login opens in a web view after a Sponsor
                // analytic is sent for the post ID; everything else goes to the detail or login
                // path.
                if (CommonFunctions.HasValue(feedInfo.getLINK_URL()) && !needLogin && feedInfo.getLINK_URL().startsWith("http")) {

                    new AppAnalytic(getContext()).SendAnalytic("Sponsor", "NEWS_FEED", feedInfo.getPOST_ID(), "", "", false, false);

                    openURLInWebView(feedInfo.getLINK_URL(), "");
                } else {
                    // Only POST items open a detail view; other types without a qualifying link do
                    // nothing on tap.
                    if (feedInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
                        // A login-gated post opens only when a user ID exists; otherwise the login
                        // screen is started.
                        if (!needLogin || CommonFunctions.HasValue(GetUserID())) {
                            // Remembered so performBack can put the detail view's edited copy back
                            // into the list.
                            selectedNewsFeedInfo = feedInfo;
                            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                            // The chapter name becomes the title when present, else the localized
                            // APP_Feed_Detail message.
                            String title = CommonFunctions.HasValue(feedInfo.getCHAPTER_NAME()) ? feedInfo.getCHAPTER_NAME() : getMessage(getContext(), "APP_Feed_Detail");
                            ShowDetailView(new NewsFeedDetailFragment().newInstance(feedInfo, needLogin, ""), title, true);
                        } else {
                            startLoginActivityForResult();
                        }
                    }
                }
            }

            @Override
            public void showEventDetail(NewsFeedInfo feedInfo) {
                // LINK_URL is passed as is to the home screen's event lookup.
                getHomeInstance().getEventInfoFromServer(feedInfo.getLINK_URL(), false);
            }

            @Override
            public void openUserProfile(String UserID, String FullName) {

            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(feedAdapterT6);

        // With no stored fetch time the feed is always fetched; with one, it is fetched only when
        // the cache is older than wsTimeDuration and the network is reachable, otherwise the
        // cached rows are shown.
        if (CommonFunctions.HasValue(AppSharedPref.getNewsFeedWsTime())) {
            if (shouldCallNewsFeedWS() && CommonFunctions.checkNetworkRechability(getContext())) {
                getNewsFeedPosts(true);
            } else {
                rebind();
            }
        } else {
            getNewsFeedPosts(true);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        userInfo = getLoggedInUser();
        // Paging restarts at 1 and the list is refilled from a fresh request that also clears the
        // cache, since the logged-in user's chapter feeds the request filter.
        pageIndex = 1;
        if (newsFeedList != null) {
            newsFeedList.clear();
        }
        getNewsFeedPosts(true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1; true makes getNewsFeedPosts wipe the cached rows
        // before the new reply arrives.
        pageIndex = 1;
        if (newsFeedList != null) {
            newsFeedList.clear();
        }
        getNewsFeedPosts(true);
    }


    /**
     * Returns true only when the stored GMT fetch time and the current GMT time both parse and
     * differ by more than wsTimeDuration minutes, e.g. last fetch 10:00, now 10:20, duration 15
     * gives 20 > 15 and true; any parse failure is logged and yields false.
     */
    private boolean shouldCallNewsFeedWS() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date oldDate = sdf.parse(AppSharedPref.getNewsFeedWsTime());
            Date date = sdf.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            long minHour = CommonFunctions.dateDiffInMin(oldDate, date);
            if (minHour > wsTimeDuration) {
                return true;
            }
        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
        return false;
    }

    /**
     * Starts an asynchronous POST to the GetData endpoint for page pageIndex of 20 rows, and
     * startDrawing runs with the reply. isAddnew true empties NewsFeedDB first, so the fetched
     * page replaces the cache.
     */
    private void getNewsFeedPosts(boolean isAddnew) {
        isLoading = true;
        swipe_container.setRefreshing(true);
        WSRequest call = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        String search = "";
        if (CommonFunctions.HasValue(Search)) {
            // The search text is matched against title, chapter name, short description and tags,
            // joined by ||, each term with a leading %.
            search = "TITLE=%" + Search + "||CHAPTER_NAME=%" + Search + "||SHORT_DESCRIPTION=%" + Search + "||TAGS=%" + Search;
        }
        String MY_CHAPTER = null;
        if (userInfo != null) {
            MY_CHAPTER = userInfo.CHAPTER;
        }
        
		WSResponce responce = new WSResponce(getContext());
        NewsFeedDB feedDB = new NewsFeedDB(getContext());
        if (isAddnew) {
            feedDB.DeleteAll();
        }
        // Only non-search requests get the database attached; search replies are parsed from
        // Response in startDrawing instead.
        if (!CommonFunctions.HasValue(search)) {
            call.SetdatabaseObj(feedDB);
        }
        // The user's chapter is passed only when HasDoubleValue accepts it, otherwise an empty
        // string.
        String extraClause = CommonFunctions.getNewsFeedPostParam(CommonFunctions.HasDoubleValue(MY_CHAPTER) ? MY_CHAPTER : "", "");
        String requestCode = getResourceString(R.string.GetNewsFeedPosts, this);
        call.AddParameters("request body", CommonFunctions.getRequestBody(requestCode, search, extraClause, Integer.toString(pageIndex), "20"));
        call.SetUploadJsonResponce(true);
        responce.AddRequest(call);
        // The dialog is turned off, so the refresh spinner set above is the only progress shown.
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * For a normal feed it records the GMT fetch time and reloads from the database; for a search
     * it appends the parsed items unless Response is empty or contains ERROR_MESSAGE. Exceptions
     * are swallowed so that the adapter update, isLoading reset and empty message below still run.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                swipe_container.setRefreshing(false);
                if (!CommonFunctions.HasValue(Search)) {
                    // This timestamp is what shouldCallNewsFeedWS compares against on the next
                    // onCreateView.
                    AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                    rebind();
                } else {
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        ArrayList<NewsFeedInfo> temp = (ArrayList<NewsFeedInfo>) new NewsFeedPostParser(Response).GetList();
                        if (temp != null && temp.size() > 0) {
                            if (newsFeedList == null) {
                                newsFeedList = new ArrayList<>();
                            }
                            newsFeedList.addAll(temp);
                        }
                    }
                }
                // Cleared so the next reply starts from an empty value.
                Response = "";
            } catch (Exception ex) {
            }
            if (feedAdapterT6 != null) {
                feedAdapterT6.updateList(newsFeedList);
                feedAdapterT6.notifyDataSetChanged();
            }
            isLoading = false;
            showHideEmptyMsg();
        }
    };

    /**
     * Appends NewsFeedDB rows to newsFeedList: all rows when the list is empty, otherwise the
     * window from (pageIndex-1)*20 to pageIndex*20, e.g. page 2 asks for bounds 20 and 40.
     */
    private void rebind() {
        NewsFeedDB feedDB = new NewsFeedDB(getContext());
        ArrayList<NewsFeedInfo> list;
        if (newsFeedList != null && newsFeedList.size() > 0) {
            int pageSize = Integer.parseInt("20");
            int offset = pageIndex * pageSize;
            list = feedDB.getNewsFeedList(offset - pageSize, offset);
        } else {
            list = feedDB.getNewsFeedList();
        }
        feedDB.close();
        if (list != null && list.size() > 0) {
            if (newsFeedList == null) {
                newsFeedList = new ArrayList<>();
            }
            newsFeedList.addAll(list);
        }
        if (feedAdapterT6 != null) {
            feedAdapterT6.updateList(newsFeedList);
            feedAdapterT6.notifyDataSetChanged();
        }
        showHideEmptyMsg();
    }

    private void showHideEmptyMsg() {
        // A search with no hits shows APP_No_Result; an empty feed shows noRecord.
        if (newsFeedList == null || newsFeedList != null && newsFeedList.size() == 0) {
            txt_message.setVisibility(View.VISIBLE);
            String noRecordMSG = CommonFunctions.HasValue(Search) ? "APP_No_Result" : "noRecord";
            noRecordMSG = getMessage(getContext(), noRecordMSG);
            txt_message.setText(noRecordMSG);
        } else {
            txt_message.setVisibility(View.GONE);
        }
    }

    /**
     * When leaving a news detail view, the detail fragment's copy of the post is saved to
     * NewsFeedDB and replaces the list entry with the same POST_ID, compared ignoring case; the
     * static selection is then cleared so a later back press does no extra work.
     */
    @Override
    public boolean performBack() {
        if (detail != null && detail instanceof NewsFeedDetailFragment) {
            selectedNewsFeedInfo = ((NewsFeedDetailFragment) detail).feedInfo;
            NewsFeedDB db = new NewsFeedDB(getContext());
            db.updateNewsPost(selectedNewsFeedInfo);
            db.close();
        }
        if (selectedNewsFeedInfo != null) {
            for (int index = 0; index < newsFeedList.size(); index++) {
                if (newsFeedList.get(index).getPOST_ID().equalsIgnoreCase(selectedNewsFeedInfo.getPOST_ID())) {
                    newsFeedList.set(index, selectedNewsFeedInfo);
                    break;
                }
            }
            feedAdapterT6.updateList(newsFeedList);
            feedAdapterT6.notifyDataSetChanged();
            selectedNewsFeedInfo = null;
        }
        return super.performBack();
    }
}
