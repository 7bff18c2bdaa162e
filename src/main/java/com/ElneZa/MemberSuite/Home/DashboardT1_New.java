/*
 * Shows a paged, searchable news feed inside a tab, either for the whole organization, one chapter
 * or the user's bookmarks. Loads go through getNewsFeedPosts, which posts a GetData request with
 * filters built from Search, CHAPTER_CODE, IS_BOOKMARKED and TAG_SELECTED, and the startDrawing
 * callback then merges the result into newsFeedList and redraws the adapter. The unfiltered feed
 * is also cached in NewsFeedDB and read back through rebind, which is also used instead of the
 * network when the last fetch time is recent enough. Tag chips come from NewsFeedTagsDB via
 * runTags, and choosing one resets paging and reloads. Header buttons (search, bookmark, info,
 * menu and back) are shown, hidden and restored as the fragment is presented, covered or searched.
 */
package com.ElneZa.MemberSuite.Home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.NewsFeedsAdapter;
import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedTagsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.News.ChapterInfoFragment;
import com.ElneZa.MemberSuite.News.NewsFeedDetailFragment;
import com.ElneZa.MemberSuite.OrganizationInfoList;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DashboardT1_New extends DashboardBase implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG_CLASS = DashboardT1_New.class.getSimpleName();
    /**
     * Static so it survives the detail screen: set when a post is opened and read on returning
     * BACK, where the matching row in the list is replaced with this object and the field is
     * cleared.
     */
    public static NewsFeedInfo selectedNewsFeedInfo;
    /**
     * Static, so it is shared by every instance of this fragment; onCreate resets it and
     * onTabFragmentPresented restores it from the arguments when coming back to a tab.
     */
    public static boolean IS_BOOKMARKED;
    protected ChipGroup chip_groupCategory;
    private UserInfo userInfo;
    private OrganizationInfo organizationInfo;
    private ArrayList<NewsFeedInfo> newsFeedList;
    private ArrayList<String> newsFeedTags;
    private NewsFeedsAdapter newsFeedsAdapter;
    private MySwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerView;
    private HorizontalScrollView hsv_tags;
    /**
     * One-based page number sent with each request; the page size is fixed at 20 in
     * getNewsFeedPosts, loadMore and rebind.
     */
    private int pageIndex = 1;
    /**
     * Cache lifetime in minutes, read from the APP_NewsFeedTimeMin message; it stays 0 when that
     * message has no value.
     */
    private int wsTimeDuration;
    /**
     * True from the moment a request starts until startDrawing finishes, so loadMore does not send
     * a second page request while one is in flight.
     */
    boolean isLoading = false;
    private ImageView imgSearchBar,imgSearch,imgBookmark,imgInfo;
    private TextViewPlus txtCancelSearch;
    private String CHAPTER_CODE;
    private String TAG_SELECTED;
    private String CHAPTER_NAME;
    private TextView txtMessage;
    /**
     * Label of the chip drawn as selected, taken from the news_selected_tag preference in
     * setCategory.
     */
    protected String CurrentCategory = "";
    private String APP_ALL;
    private String APP_All_Tags;
    private EditText et_search;
    private LinearLayout llBackButton;
    private LinearLayout LLSearch;
    /**
     * Chip matching CurrentCategory, kept so the delayed handler in setCategory can scroll it into
     * view.
     */
    private Chip selectedChip;
    /**
     * Set by onRefresh so startDrawing clears the old list only when the new response arrives,
     * keeping the old rows visible during a pull-to-refresh.
     */
    protected boolean isRefreshed=false;

    /**
     * One listener for the three search controls in the shared header; showOptions attaches it to
     * the cancel text and the search icon, onCreateView to the in-bar search icon.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == imgSearch) {
                showSearchBar(true);
                // Refills the box with the active search so reopening the bar shows what the list
                // is filtered by.
                et_search.setText(Search);
            } else if(view==txtCancelSearch){
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                // Only reloads when a search was active, since executeSearch("") with Search
                // already empty does nothing anyway.
                if (CommonFunctions.HasValue(Search)) {
                    executeSearch("");
                }
            } else if (view == imgSearchBar) {
                // Routes the in-bar search icon through the same editor-action listener as the
                // keyboard's search key, so both paths share the empty-text check.
                et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
        }
    };

    /**
     * Stores the arguments on this same instance and returns it, so callers chain it after a
     * constructor, as in new DashboardT1_New().newInstance(code, name); onCreate reads the keys
     * back.
     */
    public DashboardT1_New newInstance(String CHAPTER_CODE, String CHAPTER_NAME) {

        Bundle bundle = new Bundle();
        bundle.putString("CHAPTER_CODE", CHAPTER_CODE);
        bundle.putString("CHAPTER_NAME", CHAPTER_NAME);
        setArguments(bundle);
        return this;
    }

    /**
     * Puts the tag under "TAG"; onCreate copies it into TAG_SELECTED, but onCreateView later
     * overwrites TAG_SELECTED from the news_selected_tag preference.
     */
    public DashboardT1_New newInstance(String TAG) {

        Bundle bundle = new Bundle();
        bundle.putString("TAG", TAG);
        setArguments(bundle);
        return this;
    }

    /**
     * Only the presence of the IS_BOOKMARKED key matters to showOptions, while onCreate and
     * onTabFragmentPresented use its value.
     */
    public DashboardT1_New newInstance(boolean IS_BOOKMARKED) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_BOOKMARKED", IS_BOOKMARKED);
        setArguments(bundle);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the filter state before reading arguments, so an instance created without
        // arguments shows the plain feed and clears the static bookmark flag left by an earlier
        // instance.
        CHAPTER_CODE = null;
        TAG_SELECTED = null;
        IS_BOOKMARKED = false;
        if (getArguments() != null) {
            if (getArguments().containsKey("CHAPTER_CODE"))
                CHAPTER_CODE = getArguments().getString("CHAPTER_CODE");
            if (getArguments().containsKey("CHAPTER_NAME"))
                CHAPTER_NAME = getArguments().getString("CHAPTER_NAME");
            if (getArguments().containsKey("TAG"))
                TAG_SELECTED = getArguments().getString("TAG");
            if (getArguments().containsKey("IS_BOOKMARKED"))
                IS_BOOKMARKED = getArguments().getBoolean("IS_BOOKMARKED");
        }
        organizationInfo = getCurrentOrganisazion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        View rootView = inflater.inflate(R.layout.dashboard_t6, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // On tablets the detail pane is hidden and only the list pane shown, since the feed takes
        // the full list width.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        // Missing or empty message leaves wsTimeDuration at 0, so any elapsed minute counts as
        // stale in shouldCallNewsFeedWS.
        String WSTime = getMessage(getContext(), "APP_NewsFeedTimeMin");
        if (CommonFunctions.HasValue(WSTime)) {
            wsTimeDuration = Integer.parseInt(WSTime);
        }
        getUserInfo();

        APP_ALL = getMessage(getContext(), "APP_All");
        APP_All_Tags = getMessage(getContext(), "APP_All_Tags");
        // The bookmark, info and search controls live in the host activity's header, not in this
        // fragment's layout, so they are looked up through getHomeInstance.
        imgBookmark=(ImageView)getHomeInstance().findViewById(R.id.imgBookmark);
        imgInfo=(ImageView)getHomeInstance().findViewById(R.id.imgInfo);

        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new instance of this fragment in bookmark mode as a detail view.
                ShowDetailView(new DashboardT1_New().newInstance(true), getMessage(getContext(), "APP_BookmarkTitle"), true);

            }
        });

        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside a chapter feed the info button opens that chapter's info; otherwise it
                // opens the organization info list.
                MainFragment fragment = CommonFunctions.HasValue(CHAPTER_CODE) ? new ChapterInfoFragment().newInstance(CHAPTER_CODE) : new OrganizationInfoList();
                ShowDetailView(fragment, getMessage(getContext(), "APP_InfoTitle"), true);

            }
        });
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton=(LinearLayout)getHomeInstance().findViewById(R.id.llBackButton);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        // Stretches the shared search container across the header with 10dp side margins,
        // converted to pixels for the current display.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(CommonFunctions.convertDpToPixel(10.0F, getContext()), 0, CommonFunctions.convertDpToPixel(10.0F, getContext()), 0);
        LLSearch.setLayoutParams(layoutParams);

        LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        ((GradientDrawable) LLSearchBar.getBackground().mutate()).setColor(Color.WHITE);

        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);

        txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
        swipeContainer = (MySwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);
        hsv_tags = (HorizontalScrollView) rootView.findViewById(R.id.hsv_tags);
        chip_groupCategory = (ChipGroup) rootView.findViewById(R.id.chip_groupCategory);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Only loadMore is used; the hide and show callbacks are left empty.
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
                AndroidLog.e(TAG_CLASS, "Load More...");
                // Skips while a request is running or the list is empty, because the next page is
                // derived from the last loaded row.
                if (!isLoading && newsFeedList != null && newsFeedList.size() > 0) {
                    NewsFeedInfo newsFeedInfo = newsFeedList.get(newsFeedList.size() - 1);
                    int totalCount = newsFeedInfo.getTOTAL_COUNT();
                    int rowNum = newsFeedInfo.getROW_NUM();
                    // The last row carries the server's running row number and total; more pages
                    // exist only while rowNum is below totalCount.
                    if (rowNum < totalCount) {
                        int pageSize = Integer.parseInt("20");
                        // Integer division picks the page after the one holding the last row:
                        // rowNum 40 gives 40 / 20 + 1 = 3, rowNum 35 gives 1 + 1 = 2.
                        pageIndex = (int) Math.floor(rowNum / pageSize) + 1;
                        // Page 1 is loaded by reset paths, never by scrolling, so only later pages
                        // are appended here.
                        if (pageIndex > 1) {
                            getNewsFeedPosts(false);
                        }
                    }
                }
            }

        });

        newsFeedList = new ArrayList<>();
        // The adapter is built around the same list object that startDrawing and rebind fill, and
        // its search callback lets a tapped item start a search here.
        newsFeedsAdapter = ClientMappingProxyClass.getAdapterClass(getContext(), newsFeedList, organizationInfo, itemClickListener, new SearchListner() {
            @Override
            public void onSearch(String text, boolean setTextInView) {
                executeSearch(text);
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(newsFeedsAdapter);

        // The saved chip choice decides the tag filter, replacing any TAG argument; the All label
        // means no tag filter.
        TAG_SELECTED = AppSharedPref.getString("news_selected_tag");
        if (TAG_SELECTED.equalsIgnoreCase(APP_ALL)) {
            TAG_SELECTED = "";
        }

        // With a stored fetch time, the network is used only when the cache is stale or the view
        // is filtered (chapter, tag or bookmarks), and only when online; otherwise the cached feed
        // is shown, or the empty message for bookmarks, which are never cached. Without a stored
        // time the feed is always fetched.
        if (CommonFunctions.HasValue(AppSharedPref.getNewsFeedWsTime())) {
            if ((shouldCallNewsFeedWS() || CHAPTER_CODE != null || CommonFunctions.HasValue(TAG_SELECTED) || IS_BOOKMARKED) && CommonFunctions.checkNetworkRechability(getContext())) {
                getNewsFeedPosts(true);
            } else {
                if (!IS_BOOKMARKED) {
                    rebind();
                } else {
                    showHideEmptyMsg();
                }
            }
        } else {
            getNewsFeedPosts(true);
        }

        return rootView;
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Both here and in onStart the header buttons are re-applied, because they belong to the
        // activity and other fragments change them.
        showOptions();

    }
    @Override
    public void onStart() {
        super.onStart();
        // Skipped while a detail view is open so the feed's buttons do not overlay the detail's
        // header.
        if (detail==null)
            showOptions();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    private void showOptions() {
        // A local that shadows the static flag: true whenever the argument key exists, whatever
        // its value.
        boolean IS_BOOKMARKED=getArguments()!=null && getArguments().containsKey("IS_BOOKMARKED");
        // The bookmark shortcut appears only on the top-level organization feed and only if the
        // organization allows bookmarks; chapter and bookmark views hide it.
        if (!CommonFunctions.HasValue(CHAPTER_CODE) && !CommonFunctions.HasValue(CHAPTER_NAME) && !IS_BOOKMARKED && organizationInfo.NEWS_ALLOW_BOOKMARK) {
            imgBookmark.setVisibility(View.VISIBLE);
            // Icons are tinted in a posted runnable, after the view is attached and visible.
            imgBookmark.post(new Runnable() {
                @Override
                public void run() {
                    imgBookmark.setImageDrawable(GetDrawableMutate(R.drawable.ic_bookmark_feed, Color.parseColor("#FFFFFF")));
                }
            });
        } else {
            imgBookmark.setVisibility(View.GONE);
        }

        // The info button is for chapter feeds only.
        if (!CommonFunctions.HasValue(CHAPTER_CODE) && !CommonFunctions.HasValue(CHAPTER_NAME)) {
            imgInfo.setVisibility(View.GONE);
        } else {
            imgInfo.setVisibility(View.VISIBLE);
            imgInfo.post(new Runnable() {
                @Override
                public void run() {
                    imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_info_header, Color.parseColor("#FFFFFF")));
                }
            });
        }
        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Go, Done and Search all submit; an empty box only shows a toast, and any
                    // other action is left to the default handling by returning false.
                    if (i == EditorInfo.IME_ACTION_GO || i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_SEARCH) {
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();
                            executeSearch(et_search.getText().toString().trim());
                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();

                        }
                        HideKeyBoard();
                        return true;
                    }
                    return false;

                }
            });


            // Keeps the bar open and filled when the fragment is shown again with a search still
            // active.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }
    }

    /**
     * Hides only the header buttons this fragment adds, used when another fragment covers it or
     * after a login result.
     */
    private void hideOptions() {
        if (imgBookmark != null) {
            imgBookmark.setVisibility(View.GONE);
        }
        if (imgInfo != null) {
            imgInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the stored last-fetch time with the current GMT time, both parsed with the same
     * pattern; a gap greater than wsTimeDuration minutes means stale. Example: stored 10:00, now
     * 10:16, duration 15, 16 > 15 so true. A parse failure is logged and treated as fresh.
     */
    private boolean shouldCallNewsFeedWS() {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date previousDate = df.parse(AppSharedPref.getNewsFeedWsTime());
            Date currentDate = df.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));

            if (CommonFunctions.dateDiffInMin(previousDate, currentDate) > wsTimeDuration) {
                return true;
            }
        } catch (Exception e) {
            AndroidLog.e(TAG_SELECTED, e.getMessage() + "");

        }
        return false;
    }


    /**
     * userInfo stays null for guests; getNewsFeedPosts then sends no chapter in the request.
     */
    private void getUserInfo() {
        if (CommonFunctions.HasValue(GetUserID())) {
            UserInfoParser userInfoParser = new UserInfoParser(getContext());
            userInfo = userInfoParser.getUserFromID(GetUserID());
            userInfoParser.close();
        } else {
            userInfo = null;
        }
    }

    /**
     * Actions raised by rows of the feed adapter.
     */
    private NewsFeedsAdapter.ItemClickListener itemClickListener = new NewsFeedsAdapter.ItemClickListener() {
        @Override
        public void showFeedDetail(NewsFeedInfo newsFeedInfo, boolean isDrawerSwappedOnSelection) {
            // Remembered before navigation so the edited post can be swapped back in when the user
            // returns.
            selectedNewsFeedInfo = newsFeedInfo;
            // When the row asks for the drawer to swap and no user is logged in, login is started
            // instead of the detail view.
            if (isDrawerSwappedOnSelection && !CommonFunctions.HasValue(GetUserID())) {
                startLoginActivityForResult();
            } else {
                // The detail title is the post's chapter name, or the generic feed detail text
                // when it has none.
                ShowDetailView(new NewsFeedDetailFragment().newInstance(newsFeedInfo, isDrawerSwappedOnSelection, ""), CommonFunctions.HasValue(newsFeedInfo.getCHAPTER_NAME()) ? newsFeedInfo.getCHAPTER_NAME() : getMessage(getContext(), "APP_Feed_Detail"), true);
            }
        }

        @Override
        public void performLink(NewsFeedInfo newsFeedInfo) {
            // Rows without a link do nothing; otherwise the tap is logged as a sponsor analytic
            // and the post is marked read before navigating.
            if (CommonFunctions.HasValue(newsFeedInfo.getLINK_URL())) {
                //Analytic
                AppAnalytic appAnalytic = new AppAnalytic(getContext());
                appAnalytic.SendAnalytic("Sponsor", "NEWS_FEED", newsFeedInfo.getPOST_ID(), "", "", false, false);

                markAsRead(newsFeedInfo.getPOST_ID());
                // Values starting with http open in the web view; any other value is passed to the
                // host's getEventInfoFromServer.
                if (newsFeedInfo.getLINK_URL().startsWith("http")) {
                    openURLInWebView(newsFeedInfo.getLINK_URL(), "");
                } else {
                    getHomeInstance().getEventInfoFromServer(newsFeedInfo.getLINK_URL(), false, true);
                }
            }
        }

        @Override
        public void openUserProfile(String CHAPTER_CODE, String CHAPTER_NAME) {
            // Chapter feeds open only from the tab's root screen, so a chapter feed cannot stack
            // inside another detail.
            if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
                if(imgMenu!=null && imgMenu.getTag(R.id.selected)!=null)
                {
                    // Clears the marker set by showSearchBar so closing search later will not
                    // re-show the menu button after navigation.
                    imgMenu.setTag(R.id.selected,null);
                }
                ShowDetailView(new DashboardT1_New().newInstance(CHAPTER_CODE, CHAPTER_NAME), CommonFunctions.HasValue(CHAPTER_NAME) ? CHAPTER_NAME : getMessage(getContext(), "APP_Feed_Detail"), true);
            }
        }

        @Override
        public void playVideo(NewsFeedInfo newsFeedInfo) {
            Intent i = new Intent(getContext(), VideoStreamingActivity.class);
            i.putExtra("video_url", newsFeedInfo.getATTACHEMNT());
            startActivity(i);
        }

        @Override
        public void onTagClicked(String type, String TAG) {
            // "more_tag" opens a dialog of all tags; both routes then save the chosen tag, reset
            // to page 1, empty the list and reload.
            if (type.equalsIgnoreCase("more_tag")) {
                new EventTagsDialog().showTags(getContext(), APP_All_Tags, TAG, new EventTagsDialog.AlertTagClickListener() {
                    @Override
                    public void onTagClick(Dialog dialogTags, String TAG) {
                        dialogTags.dismiss();
                        TAG_SELECTED = TAG;
                        AppSharedPref.putString("news_selected_tag", TAG);
                        pageIndex = 1;
                        if (newsFeedList != null) {
                            newsFeedList.clear();
                        }
                        getNewsFeedPosts(true);
                    }
                });

            } else {
                TAG_SELECTED = TAG;
                AppSharedPref.putString("news_selected_tag", TAG);
                pageIndex = 1;
                if (newsFeedList != null) {
                    newsFeedList.clear();
                }
                getNewsFeedPosts(true);
            }
        }

        @Override
        public void onBookmarkResult(NewsFeedInfo newsFeedInfo) {
            // Only acts in bookmark mode, where unbookmarking a post should drop it from the list.
            if(IS_BOOKMARKED  && newsFeedList!=null)
            {
                // Removing the last bookmark leaves nothing to show, so the screen goes back
                // instead.
                if(newsFeedList.size()==1)
                {
                    if(!newsFeedList.get(0).isIS_BOOKMARKED())
                    {
                       performBack();
                       return;
                    }
                }

                if(!newsFeedInfo.isIS_BOOKMARKED())
                {
                    int i=-1;
                    // Posts are matched by POST_ID ignoring case; the loop breaks right after
                    // remove, since continuing a for-each over a list just modified would throw
                    // ConcurrentModificationException.
                    for (NewsFeedInfo _newsFeedInfo:newsFeedList)
                    {
                        i++;
                        if(newsFeedInfo.getPOST_ID().equalsIgnoreCase(_newsFeedInfo.getPOST_ID()))
                        {
                            newsFeedList.remove(i);
                            break;
                        }
                    }
                    if (newsFeedsAdapter != null) {
                        newsFeedsAdapter.updateList(newsFeedList);
                        newsFeedsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    };


    /**
     * Callback for every feed request. Its object field holds the isReset flag set by
     * getNewsFeedPosts; since one callback object is shared, a newer request overwrites the flag
     * of an older one still running.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                swipeContainer.setRefreshing(false);
                // For pull-to-refresh the list is emptied here, on arrival, rather than before the
                // request.
                if(isRefreshed)
                {
                    isRefreshed=false;
                    if (newsFeedList != null) {
                        newsFeedList.clear();
                    }
                }

                // These conditions match the case where getNewsFeedPosts did not attach NewsFeedDB
                // to the request, so filtered results are parsed from Response and appended.
                // Otherwise the fetch time is saved and rebind reads rows back from NewsFeedDB.
                if (CommonFunctions.HasValue(Search) || CommonFunctions.HasValue(TAG_SELECTED) || CHAPTER_CODE != null || IS_BOOKMARKED) {
                    // A response containing ERROR_MESSAGE is ignored, leaving the list as it was.
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        NewsFeedPostParser parser = new NewsFeedPostParser(Response);
                        ArrayList<NewsFeedInfo> newsFeedList_add = (ArrayList<NewsFeedInfo>) parser.GetList();
                        if (newsFeedList_add != null && newsFeedList_add.size() > 0) {
                            if (newsFeedList == null) {
                                newsFeedList = new ArrayList<>();
                            }
                            newsFeedList.addAll(newsFeedList_add);
                        }
                    }
                } else {
                    AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                    rebind();
                }

                // Clears the response so a later callback cannot parse it again.
                Response = "";
            } catch (Exception e) {

            }

            if (newsFeedsAdapter != null) {
                newsFeedsAdapter.updateList(newsFeedList);
                newsFeedsAdapter.notifyDataSetChanged();
            }
            isLoading = false;
            showHideEmptyMsg();

            // Tags are refreshed only after reset loads, not after each appended page.
            boolean isSwipedDown = (boolean) startDrawing.object;
            if (isSwipedDown) {
                getNewsFeedTags();
            }
        }
    };

    /**
     * Ignores a search equal to the current one regardless of case, such as "News" after "news";
     * otherwise the adapter gets the new text for highlighting and page 1 is reloaded.
     */
    public void executeSearch(String search) {
        if (!Search.equalsIgnoreCase(search)) {
            Search = search;
            newsFeedsAdapter.setSearchText(Search);
            pageIndex = 1;

            if (newsFeedList != null) {
                newsFeedList.clear();
            }
            getNewsFeedPosts(true);
        }
    }

    @Override
    public void ShowButtons() {
        // At the tab root the menu button shows; deeper in the stack a back button shows.
        if(getHomeInstance().mTabStacker.getCurrentTabSize()==1) {
            ShowMenuButton();
        }else {
            ShowBackButtonInBoth();
        }
        if(getActivity()!=null)
            getActivity().findViewById(R.id.imgShare).setVisibility(View.GONE);
        super.ShowButtons();

    }

    @Override
    public void performOncreate() {

        super.performOncreate();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Runs when a screen above this one is closed and this feed becomes visible again.
        if(reason== TabStacker.PresentReason.BACK){
            detail=null;
            getHomeInstance().removeKeyboardListeners();
            // The static flag may have been set by a bookmark instance above, so it is restored
            // from this instance's own arguments.
            if(getArguments()!=null && getArguments().containsKey("IS_BOOKMARKED"))
            {
                IS_BOOKMARKED = getArguments().getBoolean("IS_BOOKMARKED");
            } else {
                if(!CommonFunctions.HasValue(GetUserID()))
                {
                    IS_BOOKMARKED =false;
                    // The plain feed with no post opened is reloaded below, so it is fetched only
                    // once.
                    if (selectedNewsFeedInfo != null || CHAPTER_CODE != null) {
                        pageIndex = 1;
                        if (newsFeedList != null) {
                            newsFeedList.clear();
                        }
                        getNewsFeedPosts(true);
                    }
                } else {
                    IS_BOOKMARKED =false;
                }
            }
            // Puts the object edited in the detail screen back into the list in place of the row
            // with the same POST_ID.
            if (selectedNewsFeedInfo != null) {
                int i = 0;
                for (NewsFeedInfo newsFeedInfo : newsFeedList) {
                    if (newsFeedInfo.getPOST_ID().equalsIgnoreCase(selectedNewsFeedInfo.getPOST_ID())) {
                        newsFeedList.set(i, selectedNewsFeedInfo);
                        break;
                    }
                    i++;
                }
                newsFeedsAdapter.updateList(newsFeedList);
                newsFeedsAdapter.notifyDataSetChanged();
                selectedNewsFeedInfo = null;

            } else if(!IS_BOOKMARKED && CHAPTER_CODE==null) {


                        if (newsFeedList != null) {
                            newsFeedList.clear();
                        }
                        newsFeedsAdapter.notifyDataSetChanged();

                    clearSearch();
                    pageIndex=1;
                    getNewsFeedPosts(true);
            }
            // Header, buttons and search bar are reapplied because the closed screen changed the
            // shared header.
            setHeader(Header);
            showOptions();
            ShowButtons();
        }
    }

    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason reason) {
        super.onTabFragmentDismissed(reason);
        // Covered or cleared from the stack, the feed hides its bookmark and info buttons so they
        // do not show over the next screen.
        if(reason== TabStacker.DismissReason.OVERLAPPED || reason== TabStacker.DismissReason.CLEARING_STACK){
            hideOptions();
        }
    }

    @Override
    public boolean performBack() {
        return super.performBack();
    }

    @Override
    public void PerformLoginLogout() {
        // A user change can change the chapter sent with requests and the bookmarks, so user,
        // search and list are reset and page 1 is reloaded.
        getUserInfo();
        clearSearch();
        pageIndex = 1;
        if (newsFeedList != null) {
            newsFeedList.clear();
        }
        getNewsFeedPosts(true);
        super.PerformLoginLogout();
    }

    private void setCategory(final List<String> category) {
        List<String> cat = new ArrayList<>();
        // An empty preference is set to the All label, so exactly the All chip is drawn as
        // selected.
        CurrentCategory = AppSharedPref.getString("news_selected_tag");
        if(!CommonFunctions.HasValue(CurrentCategory))
        {
            AppSharedPref.putString("news_selected_tag", APP_ALL);
            CurrentCategory=APP_ALL;
        }

        // Chips are rebuilt from scratch on each call; the chip matching CurrentCategory ignoring
        // case gets the brand color, no stroke and white text.
        chip_groupCategory.removeAllViews();
        for (int i = 0; i < category.size(); i++) {
            Chip chip = new Chip(getContext());
            ChipDrawable drawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            if (category.get(i).equalsIgnoreCase(CurrentCategory)) {
                drawable.setChipBackgroundColor(ColorStateList.valueOf(brandcolor));
                drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                drawable.setChipStrokeColor(null);
                chip.setTextColor(Color.parseColor("#ffffffff"));
                chip.setChipDrawable(drawable);
                chip.setChecked(true);

            } else {
                chip.setTextColor(Color.parseColor("#5f5f63"));
                chip.setChipDrawable(drawable);
            }

            chip.setText(category.get(i));

            final int finalPosition1 = i;
            // Selecting a chip saves its label, restyles it and reloads page 1 with that tag,
            // where the All label means no tag filter. Deselecting only restores the white,
            // outlined style.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
                    if (isChecked) {
                        // Clears the group's checks before this chip is styled and checked again.
                        chip_groupCategory.clearCheck();
                        AppSharedPref.putString("news_selected_tag", category.get(finalPosition1));
                        drawable.setChipBackgroundColor(ColorStateList.valueOf(MainFragment.brandcolor));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                        drawable.setChipStrokeColor(null);
                        chip.setChecked(true);
                        chip.setTextColor(Color.parseColor("#ffffffff"));
                        TAG_SELECTED = category.get(finalPosition1);
                        if (TAG_SELECTED.equalsIgnoreCase(APP_ALL)) {
                            TAG_SELECTED = "";
                        }
                        pageIndex = 1;
                        if (newsFeedList != null) {
                            newsFeedList.clear();
                            newsFeedsAdapter.notifyDataSetChanged();
                        }
                        getNewsFeedPosts(true);
                    } else {
                        chip.setChecked(false);
                        drawable.setChipBackgroundColor(ColorStateList.valueOf(Color.WHITE));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_1);
                        drawable.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#b7b7c2")));
                        chip.setTextColor(Color.parseColor("#5f5f63"));
                    }
                }

            });

            chip_groupCategory.addView(chip);
            if (category.get(i).equalsIgnoreCase(CurrentCategory)) {
                selectedChip = chip;
            }
        }
        // The scroll waits 500 ms on a Handler so the chips are laid out first; before layout
        // getLeft would still be 0.
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (selectedChip != null) {
                    hsv_tags.smoothScrollTo(selectedChip.getLeft(), selectedChip.getTop());
                }
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Opening the bar hides the menu, bookmark, info and back controls and tags each one it hid
     * with R.id.selected; closing shows again only the controls carrying that tag, then clears it.
     */
    private void showSearchBar(boolean showSearchBar) {
        if (showSearchBar) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

            if(imgMenu!=null && imgMenu.getVisibility()==View.VISIBLE)
            {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected,true);
            }

            if(imgBookmark!=null && imgBookmark.getVisibility()==View.VISIBLE)
            {
                imgBookmark.setVisibility(View.GONE);
                imgBookmark.setTag(R.id.selected,true);
            }

            if(imgInfo!=null && imgInfo.getVisibility()==View.VISIBLE)
            {
                imgInfo.setVisibility(View.GONE);
                imgInfo.setTag(R.id.selected,true);
            }

            if(llBackButton!=null && llBackButton.getVisibility()==View.VISIBLE)
            {
                llBackButton.setVisibility(View.GONE);
                ((TextView)getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu)).setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected,true);
            }
            
            ((TextView)getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu)).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());


            // The menu and back button are alternatives in the same spot, so only one of them is
            // restored.
            if(imgMenu!=null && imgMenu.getTag(R.id.selected)!=null)
            {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected,null);
            } else if(llBackButton!=null && llBackButton.getTag(R.id.selected)!=null){
                llBackButton.setVisibility(View.VISIBLE);
                TextView txtCountMenu=(TextView)getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                if(CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                    txtCountMenu.setVisibility(View.GONE);
                }
                llBackButton.setTag(R.id.selected,null);
            }

            if(imgBookmark!=null && imgBookmark.getTag(R.id.selected)!=null)
            {
                imgBookmark.setVisibility(View.VISIBLE);
                imgBookmark.setTag(R.id.selected,null);
            }

            if(imgInfo!=null && imgInfo.getTag(R.id.selected)!=null)
            {
                // The info button comes back only in a chapter feed, matching showOptions.
                if(CommonFunctions.HasValue(CHAPTER_CODE) || CommonFunctions.HasValue(CHAPTER_NAME)) {
                    imgInfo.setVisibility(View.VISIBLE);
                    imgInfo.setTag(R.id.selected,null);
                }
            }

            TextView txtCountMenu=(TextView)getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if(CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                txtCountMenu.setVisibility(View.GONE);
            }
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds and sends one page request. isReset marks a fresh load: the cached feed table is
     * emptied first and tags are refetched in startDrawing.
     */
    private void getNewsFeedPosts(final boolean isReset) {
        isLoading = true;
        swipeContainer.setRefreshing(true);
        startDrawing.object = isReset;

        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        String FILTERS = "";
        if (CommonFunctions.HasValue(Search)) {
            // A search matches title, chapter name, short description and tags, and is narrowed to
            // the chapter or to bookmarks. Example: search "gala" in chapter C1 gives
            // TITLE=%gala||CHAPTER_NAME=%gala||SHORT_DESCRIPTION=%gala||TAGS=%gala,CHAPTER_CODE=C1.
            FILTERS = "TITLE=%" + Search + "||CHAPTER_NAME=%" + Search + "||SHORT_DESCRIPTION=%" + Search + "||TAGS=%" + Search;
            FILTERS+=CHAPTER_CODE != null ? ",CHAPTER_CODE="+CHAPTER_CODE : IS_BOOKMARKED?",IS_BOOKMARKED=1":"";
        } else if (CHAPTER_CODE == null) {
            FILTERS=IS_BOOKMARKED?"IS_BOOKMARKED=1":"";

        } else {
            FILTERS = "CHAPTER_CODE=" + CHAPTER_CODE;
        }

        String strCHAPTER = null;
        if (userInfo != null) {
            strCHAPTER = userInfo.CHAPTER;
        }

        WSResponce responce = new WSResponce(getContext());
        // Bookmark loads never touch NewsFeedDB.
        if(!IS_BOOKMARKED) {
            NewsFeedDB databaseObj = new NewsFeedDB(getContext());
            if (isReset) {
                databaseObj.DeleteAll();
            }
            // The database object is attached only to unfiltered, untagged loads, so only the
            // plain feed is cached for rebind.
            if (!CommonFunctions.HasValue(FILTERS) && !CommonFunctions.HasValue(TAG_SELECTED)) {
                request.SetdatabaseObj(databaseObj);
            }
        }
        String applicationCodeFilter = CommonFunctions.getNewsFeedPostParam(CommonFunctions.HasDoubleValue(strCHAPTER) ? strCHAPTER : "", CommonFunctions.HasDoubleValue(TAG_SELECTED) ? TAG_SELECTED : "");
        // Page number and the fixed page size of 20 go into the request body, together with the
        // filters and the chapter and tag parameters.
        String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.GetNewsFeedPosts,this),FILTERS,applicationCodeFilter,Integer.toString(pageIndex),"20");
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        request.SetReadResponse(true);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Reads tags from NewsFeedTagsDB; chips are shown only when there are at least two tags, so a
     * single tag hides the row.
     */
    private RunnableResponse runTags = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            NewsFeedTagsDB databaseObj = new NewsFeedTagsDB(getContext());
            newsFeedTags = databaseObj.getNewsFeedTags();
            databaseObj.close();
            if (newsFeedTags != null && newsFeedTags.size() > 0) {
                AndroidLog.e(TAG_SELECTED, "Tags size: " + newsFeedTags.size());
            }
            if (newsFeedTags != null && newsFeedTags.size() > 1) {
                setCategory(newsFeedTags);
                chip_groupCategory.setVisibility(View.VISIBLE);
            } else {
                chip_groupCategory.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Fetches the tag list; the table object is marked DeleteAllBeforeInsert and attached to the
     * request, and runTags reads that table when it completes.
     */
    private void getNewsFeedTags() {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runTags, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        NewsFeedTagsDB databaseObj = new NewsFeedTagsDB(getContext());
        databaseObj.DeleteAllBeforeInsert = true;
        request.SetdatabaseObj(databaseObj);
        String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.GetNewsFeedTags,this),"","");
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        request.SetReadResponse(true);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Sends the post-details request for this ID in the background with no callback, so its result
     * is not used here.
     */
    private void markAsRead(String ID) {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        String applicationCodeFilter = CommonFunctions.getFeedCommentPostParam(ID);
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails, getContext()),"",applicationCodeFilter);
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    /**
     * Fills the list from NewsFeedDB. With rows already loaded it reads one page: pageIndex 3
     * gives startCount 40 and endCount 60. With an empty list it reads all cached rows. It then
     * redraws and rebuilds the tag chips from the cached tags.
     */
    private void rebind() {
        NewsFeedDB databaseObj = new NewsFeedDB(getContext());
        ArrayList<NewsFeedInfo> newsFeedList_add = null;
        if (newsFeedList != null && newsFeedList.size() > 0) {
            int pageSize = Integer.parseInt("20");
            int endCount = pageIndex * pageSize;
            int startCount = endCount - pageSize;
            newsFeedList_add = (ArrayList<NewsFeedInfo>) databaseObj.getNewsFeedList(startCount, endCount);
        } else {
            newsFeedList_add = (ArrayList<NewsFeedInfo>) databaseObj.getNewsFeedList();
        }
        databaseObj.close();

        if (newsFeedList_add != null && newsFeedList_add.size() > 0) {
            if (newsFeedList == null) {
                newsFeedList = new ArrayList<>();
            }
            newsFeedList.addAll(newsFeedList_add);
        }
        if (newsFeedsAdapter != null) {
            newsFeedsAdapter.updateList(newsFeedList);
            newsFeedsAdapter.notifyDataSetChanged();
        }
        showHideEmptyMsg();
        runTags.run();
    }

    
    /**
     * The empty text reads "no results" during a search and "no records" otherwise.
     */
    private void showHideEmptyMsg() {
        if (newsFeedList == null || newsFeedList.size() == 0) {
            txtMessage.setVisibility(View.VISIBLE);
            String strMessage = getMessage(getContext(), CommonFunctions.HasValue(Search) ? "APP_No_Result" : "noRecord");
            txtMessage.setText(strMessage);
        } else {
            txtMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1; the old rows stay until startDrawing clears them.
        pageIndex = 1;
        isRefreshed=true;
        getNewsFeedPosts(true);
    }

    private void clearSearch() {
        Search = "";
        if(newsFeedsAdapter!=null)
            newsFeedsAdapter.setSearchText(Search);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 2025 returning RESULT_OK the header buttons are hidden and the base
        // class is not called; every other result goes to the base class.
        if(requestCode==2025 && resultCode == Activity.RESULT_OK)
        {
            hideOptions();
        } else {
        super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
