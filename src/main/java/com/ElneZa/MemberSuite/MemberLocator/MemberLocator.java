/*
 * Shows a paged, sortable member directory with list, map and message tabs, caching downloaded
 * rows in a local member table and binding the list from that table. Fetches go through getList,
 * which posts the stored sort, page number, location and filter preferences to the GetData web
 * call and hands the request the member table object. The success callback reopens the list tab so
 * Bind rereads rows from that table. The sort code and page number live in shared preferences, so
 * getList, Bind and the retry and error paths read and roll back the same values. Paging, scroll
 * restore and tab switches share position, msgPosition, prevTab and isTabChanged, which
 * savePosition sets before Bind runs, while an inner RecyclerView adapter draws each member row
 * with its avatar and connect or message button.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.supertooltips.ToolTip;
import com.ElneZa.MemberSuite.supertooltips.ToolTipRelativeLayout;
import com.ElneZa.MemberSuite.supertooltips.ToolTipView;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberLocator extends BaseConnectDetailFragment implements View.OnClickListener {

    /**
     * Shared-preference key for the page number to request next. getPageNo reads it with a default
     * of 1, performLoadMore and the load-more footer raise it before fetching, and the error and
     * cancel paths lower it again.
     */
    public static final String SP_PAGE_NO = "downloadedMLPageNo";
    /**
     * Preference key under which the home screen stores the day of the last successful download;
     * OnTabClick checks it with isNextDay to decide whether cached rows must be reloaded.
     */
    public static final String SP_MEMLOC = "memLocDay";
    /**
     * Preference key for the active sort code; resetAll writes CurrentShort here and
     * getCurrentSortBy reads it back, so the chosen sort outlives this fragment instance.
     */
    public static final String SP_CURRENT_SORT = "currentSortBy";
    /**
     * Tab indices used by the OnTabClick switch and compared with CurrentTab and prevTab.
     */
    private final int ListTab = 0;
    private final int MapTab = 1;
    private final int MessageTab = 2;
    protected final String TAG = MemberLocator.class.getSimpleName();
    protected ArrayList<UserInfo> memberArrayList;
    private String Search = "";
    private MemberAdapter memberAdapter;
    /**
     * Sort codes sent as the SORT request value and compared with getCurrentSortBy: 0 by name, 1
     * by distance, 2 by category; CurrentShort is the in-memory copy of the chosen code.
     */
    private int ByTitle = 0, ByCategory = 2, ByDist = 1, CurrentShort = 0;
    private LinearLayout LLTab, LLMap, LLPageNo;
    private UserInfo user;
    private boolean firstTime = true, isFilterStarted = false, goToList = true;
    private ImageView imgMore, imgSort;
    private TextView txtMessage, txtPageNo;
    private ToolTipRelativeLayout mToolTipFrameLayout;
    private ToolTipView mBlueToolTipView;

    /**
     * Scroll listener for the older list view: whenever the first visible row is known and the
     * adapter has rows, it turns that row index into a page number for the page label.
     */
    AbsListView.OnScrollListener srollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (listview != null
                    && listview.getFirstVisiblePosition() >= 0 && !isAdapterNull()) {

                setPageText(performCalc(listview.getFirstVisiblePosition()));
            }

        }
    };
    /**
     * Paging state. limit is the page size of 500 used by performCalc and the map offset,
     * TOTAL_PAGE and TOTAL_COUNT come from the first cached row, totalDownloadedCount is the
     * number of rows bound last, and position and msgPosition hold scroll positions restored after
     * tab switches.
     */
    private int TOTAL_PAGE = 0, position = 0, totalDownloadedCount = 0, TOTAL_COUNT = 0,
            limit = 500, offset = 0, currentPage = 1, msgPosition = 0, prevTab = 0;
    /**
     * Set just before a next-page request so Bind scrolls to the first new row, and so the failure
     * paths know to step the stored page number back.
     */
    protected boolean fromLoadMore = false;
    private boolean isPageNoNeeded = true, isTabChanged = false;
    /**
     * True while a web request is in flight; performLoadMore will not start another page until
     * Bind or a response callback clears it.
     */
    protected boolean isLoading = false;

    /**
     * Static, so the page total shown in the label is shared by every instance of this fragment.
     */
    private static int totalPages;

    protected boolean isErrorFound = false;
    protected boolean shouldShowSort = true;
    /**
     * Allows the filter hint tooltip to appear; showPopupTip clears it so the tip shows once, and
     * startMemberFilter sets it again.
     */
    private boolean showFilterToolTip = true;

    public MemberLocator() {
        isMemberRestrictedModule = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The flag is written before super.onCreate, so the base class setup already sees ads
        // turned off.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        trackView(AppSharedPref.getSelectedMenu());
        // Inflated with no parent, so the MATCH_PARENT params set just below are what make the
        // root fill its container.
        View v = inflater.inflate(R.layout.member_locator, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(param);
        LLTab = (LinearLayout) v.findViewById(R.id.llTabEvents);
        LLTab.setVisibility(View.GONE);

        txtMessage = (TextView) v.findViewById(R.id.txtMessage);
        // Tablets get a larger font constant for the empty-list message than phones.
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);

        mToolTipFrameLayout = (ToolTipRelativeLayout) v.findViewById(R.id.ttFrame);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Builds the filter hint from a custom layout, anchors it to the home screen's filter icon and
     * reveals the tooltip overlay; the OK text and a click on the tooltip itself both dismiss it.
     */
    private void showPopupTip() {
        showFilterToolTip = false;
        View lltooltip = LayoutInflater.from(getContext()).inflate(R.layout.custom_tooltip, null);
        TextViewPlus txtDesc = (TextViewPlus) lltooltip.findViewById(R.id.txtDesc);
        txtDesc.setText(getMessage(getContext(), "APP_Dir_Without_Filter_Alert"));
        txtDesc.setTag("donotchangefont");
        // The hint text uses the phone font size even on tablets.
        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        TextViewPlus txtDone = (TextViewPlus) lltooltip.findViewById(R.id.txtDone);
        txtDone.setText(getMessage(getContext(), "APP_OK"));
        txtDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hidePopupTip();
            }
        });
        // Styles the OK text as an enabled button with a brand-colored rounded background.
        SetBackground(true, txtDone);

        final ToolTip toolTip = new ToolTip()
                .withContentView(lltooltip)
                .withColor(getResources().getColor(android.R.color.white))
                .withAnimationType(ToolTip.AnimationType.FROM_TOP);
        mBlueToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip, getHomeInstance().findViewById(R.id.imgFilter));

        mBlueToolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {

            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {
                hidePopupTip();
            }
        });

        mToolTipFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The null checks let this run before any tip was shown, as happens from startMemberFilter and
     * showDetail.
     */
    private void hidePopupTip() {
        if (mBlueToolTipView != null)
            mBlueToolTipView.remove();

        if (mToolTipFrameLayout != null)
            mToolTipFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLListEvents);
    }

    @Override
    public void PerformListSearch(String text, boolean isCrossClick) {
        // Searching only filters rows already cached locally; Bind rereads the table with the new
        // text and no web call is made.
        Search = text;
        Bind();
    }

    /**
     * Compares the capitalized category of this row with the row before it. Callers must pass a
     * position of at least 1, which isSection ensures by testing position 0 first.
     */
    private boolean isDiffSection(int position) {
        return !CommonFunctions.capitalizeFirstLetterOfEachWord(memberArrayList.get(position).CATEGORY).trim().equals(CommonFunctions.capitalizeFirstLetterOfEachWord(memberArrayList.get(position - 1).CATEGORY));
    }

    @Override
    public void performOncreate() {
        recyclerView.setFastScrollEnabled(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 15f, 15f));
        // Category headers are drawn only while the list is sorted by category; under the other
        // sorts isSection returns false and the header text is empty.
        RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(100, true, new RecyclerSectionItemDecoration.SectionCallback() {

            @Override
            public boolean isSection(int position) {
                // The first row opens a section, and a later row opens one when its category
                // differs from the row above; categories A, A, B give headers at positions 0 and
                // 2.
                return getCurrentSortBy() == ByCategory && (position == 0 || isDiffSection(position));
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                return getCurrentSortBy() == ByCategory ? CommonFunctions.capitalizeFirstLetterOfEachWord(memberArrayList.get(position).CATEGORY).trim() : "";
            }
        });
        recyclerView.addItemDecoration(sectionItemDecoration);
        // Only loadMore does work here: reaching the end of the list asks for the next server page
        // through performLoadMore.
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
                performLoadMore();
            }
        });

        // These lookups use getView, so this must run after the view exists; the sort icon belongs
        // to the host activity's header, not to this fragment's layout.
        goToList = true;
        LLMap = (LinearLayout) getView().findViewById(R.id.LLMap);
        LLPageNo = (LinearLayout) getView().findViewById(R.id.LLPageNo);
        imgMore = (ImageView) getView().findViewById(R.id.imgMore);
        imgSort = (ImageView) getHomeInstance().findViewById(R.id.imgSort);
        imgMore.setVisibility(View.GONE);
        txtPageNo = (TextView) getView().findViewById(R.id.txtPageNo);
        txtPageNo.setVisibility(View.GONE);
        imgSort.setOnClickListener(this);
        getMessage(getContext(), "APP_HideMap_DIR");

        // With no tab bar, the list tab is opened directly, which either binds cached rows or
        // downloads the first page.
        if (NoOfTabs == 0) {
            Tabclicked = true;
            OnTabClick(0);
        }

        updateCount();
    }

    /**
     * Fetches the next page only when the server reports more pages, no local search is active and
     * no request is running. The page number is stored before the call because getParams reads
     * PAGE_NUM from preferences; on page 2 of 4 it stores 3 and requests page 3.
     */
    protected void performLoadMore() {
        if (getPageNo() < TOTAL_PAGE && !CommonFunctions.HasValue(Search) && !isLoading) {
            AndroidLog.e("Member Locator", "Load More...");
            fromLoadMore = true;
            AppSharedPref.putInt(SP_PAGE_NO, getPageNo() + 1);
            getList(false, "");
        }
    }

    @Override
    public void PerformLogout() {

        // Clears the paging label, the search bar and the scroll listener, then deletes every
        // cached member row before the base logout runs.
        if (LLPageNo != null)
            LLPageNo.setVisibility(View.GONE);

        if (listview != null) {
            listview.ShowHideSearchBar(false);
            listview.setOnScrollListener(null);
        }
        MemberLocatorDB memberLocatorDB = new MemberLocatorDB(getContext());
        memberLocatorDB.deleteAllRecords();
        memberLocatorDB.close();
        super.PerformLogout();
    }


    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
    }

    @Override
    public void PerformLogin() {
        super.PerformLogin();

        // A reload happens only when a user ID is stored; resetAll(false) keeps the search text
        // but returns paging to page 1, and getList(true) wipes the table first.
        if (CommonFunctions.HasValue(GetUserID())) {
            resetAll(false);
            getList(true, "");
        }
    }

    /**
     * isFilterStarted blocks a second launch from repeated taps until onActivityResult clears it;
     * request code 500 is the one onActivityResult handles as a filter result.
     */
    private void startMemberFilter() {
        hidePopupTip();
        if (!isFilterStarted) {
            isFilterStarted = true;
            showFilterToolTip = true;
            AppSharedPref.putString("Directory", "1");
            Intent in = new Intent(getContext(), MemberFilterNew.class);
            startActivityForResult(in, 500);
        }
    }

    /**
     * Reopens the list tab; the success callback uses this so the list is rebound from the updated
     * table.
     */
    void tabClick() {
        Tabclicked = true;
        OnTabClick(0);
    }

    private void updateCount() {
        getHomeInstance().showAlertCount();
    }

    /**
     * Bind returns at once while no user ID is stored.
     */
    protected boolean isLoginRequired() {
        return !CommonFunctions.HasValue(GetUserID());
    }

    /**
     * Rebuilds the list from the local table: reads rows in the current sort and search, works out
     * the page label and restore position, creates a new adapter and shows either the rows or an
     * empty message.
     */
    public void Bind() {
        if (isLoginRequired()) {
            return;
        }
        ChangeFontSize = false;
        try {
            // Bind is the end point of every fetch, so it clears the loading flag that getList
            // set.
            isLoading = false;
            LLPageNo.setVisibility(View.GONE);
            TextView txtLoadMore = (TextView) getView().findViewById(R.id.txtLoadMore);
            // Removes a load-more footer if one was attached to the older list view.
            if (txtLoadMore != null && listview != null)
                listview.removeFooterView(txtLoadMore);
            if (!inMessage()) {
                MemberLocatorDB memDb = ClientMappingProxyClass.getMemberLocatorDB(getContext());
                String order = "";
                // Name sort passes an empty order string; category and distance sorts name the
                // column to order by.
                if (getCurrentSortBy() == ByCategory) {
                    order = "CATEGORY";
                } else if (getCurrentSortBy() == ByDist) {
                    order = "DISTANCE";
                }
                memberArrayList = memDb.GetList(Search, order);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // After load more the list scrolls to the first new row: with 500 rows bound
                // before and 1000 now, position becomes 500. Without a tab change the current
                // first visible row is kept; after a tab change the value savePosition stored is
                // kept.
                if (fromLoadMore) {
                    position = totalDownloadedCount;
                } else if (!isTabChanged) {
                    position = mLayoutManager.findFirstVisibleItemPosition();
                }

                if (memberArrayList != null && memberArrayList.size() > 0) {

                    totalDownloadedCount = memberArrayList.size();
                    // The page bar appears only on the list tab and only while isPageNoNeeded is
                    // set.
                    if (CurrentTab == ListTab && isPageNoNeeded)
                        LLPageNo.setVisibility(View.VISIBLE);
                    // Totals are taken from the first row; TOTAL_PAGE keeps its previous value
                    // when that row has none.
                    TOTAL_COUNT = Integer.parseInt(memberArrayList.get(0).TOTAL_COUNT);
                    if (CommonFunctions.HasValue(memberArrayList.get(0).TOTAL_PAGE))
                        TOTAL_PAGE = Integer.parseInt(memberArrayList.get(0).TOTAL_PAGE);
                    // During a search, pages are counted from the matching cached rows, so 730
                    // matches give 2 pages; without a search the server's page total is shown.
                    if (CommonFunctions.HasValue(Search)) {
                        totalPages = performCalc(totalDownloadedCount);
                    } else {
                        totalPages = TOTAL_PAGE;
                    }

                    if (mLayoutManager.findFirstVisibleItemPosition() >= 0) {
                        setPageText(performCalc(mLayoutManager.findFirstVisibleItemPosition()));
                    }

                    if (getPageNo() < TOTAL_PAGE && !CommonFunctions.HasValue(Search)) {
                    }
                }
            }


            // A new adapter is created on every Bind; its search callback feeds the new text back
            // into Bind.
            memberAdapter = new MemberAdapter(getContext(), new SearchListner() {
                @Override
                public void onSearch(String searchQuery, boolean isCancelled) {
                    Search = searchQuery;
                    Bind();
                }
            }, GetDrawable(R.drawable.ic_plus_new, brandcolor), GetDrawable(R.drawable.ic_comment_new, brandcolor), isOptOut(), isConnectLicenced(), Glide.with(this), memberArrayList);
            recyclerView.setAdapter(memberAdapter);
            // Empty result: outside the message tab the paging counters return to page 1. With no
            // search text the adapter is removed as well, while a search with no matches keeps it
            // and shows the no-result message.
            if (isAdapterNull()) {
                if (!inMessage()) {
                    offset = 0;
                    totalDownloadedCount = 0;
                    currentPage = 1;

                    LLPageNo.setVisibility(View.GONE);
                }

                String MSG;
                if (CommonFunctions.HasValue(Search)) {
                    MSG = getMessage(getContext(), "APP_No_Result");
                } else {
                    MSG = getMessage(getContext(), "noRecord");
                    recyclerView.setAdapter(null);
                }
                txtMessage.setText(MSG);
                txtMessage.setVisibility(View.VISIBLE);
                imgMore.setVisibility(View.GONE);
            } else {
                // position holds the value chosen above, so load more, sort changes and tab
                // returns land on the intended row.
                recyclerView.scrollToPosition(position);
                txtMessage.setVisibility(View.GONE);
                imgMore.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }
        updateCount();
        // Reset at the end so the next Bind, unless flagged again, keeps the current scroll
        // position.
        fromLoadMore = false;
        isTabChanged = false;

    }

    // Page number (of 500 records per page) that contains the given record count
    int performCalc(int totalDownloadedCount) {
        // Worked cases with a limit of 500: 0 gives 1 rather than 0, 500 gives 1, 501 gives 2 and
        // 1000 gives 2.
        int floor = totalDownloadedCount / limit;
        if ((totalDownloadedCount % limit) != 0 || floor == 0) {
            return floor + 1;
        }
        return floor;
    }

    /**
     * Writes the "Page X of Y" label from the static totalPages and records the page as
     * currentPage, which the map tab uses to choose its slice of rows.
     */
    void setPageText(int PageNo) {
        if (txtPageNo == null) {
            txtPageNo = (TextView) getView().findViewById(R.id.txtPageNo);
        }
        txtPageNo.setText("Page " + PageNo + " of " + totalPages);
        currentPage = PageNo;
    }

    @Override
    public void onResume() {
        // performOptout rebinds the list, or shows the opt-out notice, before the base resume
        // runs.
        performOptout();
        super.onResume();

        // Header buttons are restored only when no detail screen is open; the filter icon switches
        // to its filled form while a filter is active.
        if (!inDetail()) {
            if (getHomeInstance() != null && getHomeInstance().findViewById(R.id.imgFilter).getVisibility() != View.VISIBLE) {
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
                if (shouldShowSort) {
                    getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.VISIBLE);
                }
            }
            if (isFiltered()) {
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
            } else {
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter);
            }
        }
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // With one screen left on the tab stack, the menu button is shown again.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() <= 1) {
            getHomeInstance().ShowMenuButton();
        }
    }

    @Override
    public boolean performBack() {
        // Back from the message tab rebinds the list first. Back from the map tab with fewer than
        // three back stack entries clears the stack, restores the list panes and reopens the map
        // tab, consuming the press. With no detail open it returns false so the caller handles the
        // press.
        if (inDetail()) {
            if (inMessage()) {
                Bind();
                return super.performBack();
            }
            if (CurrentTab == 1) {
                if (getBackStackEntryCount() < 3) {
                    ClearStack();
                    HomeScreen.LLTabDetail.setVisibility(View.GONE);
                    HomeScreen.LLTabList.setVisibility(View.VISIBLE);
                    // Falls back to the directory header text when no header was set.
                    if (!CommonFunctions.HasValue(Header)) {
                        Header = getHeader("DIRECTORY");
                    }
                    setHeader(Header);

                    OnTabClick(1);

                    return true;
                }
            }

            return super.performBack();
        } else {
            return false;
        }
    }

    /**
     * While opted out, the message tab shows only the opt-out notice with no search bar or scroll
     * listener; in every other case the list is rebound.
     */
    private void performOptout() {
        if (isOptOut() && inMessage()) {
            listview.ShowHideSearchBar(false);
            listview.SetNoItemMessage(getMessage(getContext(), "optOutForConnect"));
            listview.setOnScrollListener(null);
        } else

            Bind();
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
        Bind();
    }

    /**
     * Builds a centered, brand-colored load-more footer; tapping it raises the stored page and
     * fetches, like performLoadMore but without its page, search and loading checks.
     */
    private TextView getTextView() {
        TextView txtLoadMore = CommonFunctions.getCoustomTextviewbold(getContext());
        txtLoadMore.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txtLoadMore.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), CommonFunctions.convertDpToPixel(15, getContext()),
                CommonFunctions.convertDpToPixel(15, getContext()), CommonFunctions.convertDpToPixel(15, getContext()));
        txtLoadMore.setGravity(Gravity.CENTER);
        txtLoadMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtLoadMore.setText(getMessage(getContext(), "APP_LoadMore"));
        txtLoadMore.setTextColor(brandcolor);
        txtLoadMore.setId(R.id.txtLoadMore);
        txtLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromLoadMore = true;
                AppSharedPref.putInt(SP_PAGE_NO, getPageNo() + 1);
                getList(false, "");
            }
        });
        return txtLoadMore;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any header button acts.
        HideKeyBoard();
        int id = v.getId();

        if (id == R.id.imgFilter) {
            startMemberFilter();

        } else if (id == R.id.imgMore || id == R.id.imgSort) {
            // LinkedHashMap keeps insertion order, so the menu lists name, then category, then
            // distance. Name sort is always offered; category only when the category message text
            // is non-empty, and distance only when an address is saved and location is enabled.
            LinkedHashMap<Integer, String> mapMenuItems = new LinkedHashMap<>();
            mapMenuItems.put(R.id.sortbytitle, "sortByName");
            if (isCategoryNeeded()) {
                mapMenuItems.put(R.id.btnCategory, "sortByCat");
            }

            if (CommonFunctions.HasValue(AppSharedPref.getString("MemAddress", "")) && AppSharedPref.getBoolean("MemLocationEnabled", false)) {
                mapMenuItems.put(R.id.sortbydist, "sortByDist");
            }

            showPopUpWindow(v, mapMenuItems);
        }
    }

    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);
        if (id == R.id.sortbytitle) {
            LastID = "";
            performTitleSort();
        } else if (id == R.id.btnCategory) {
            LastID = "";
            performCategorySort();

        } else if (id == R.id.sortbydist) {
            LastID = "";
            performDistSort();
        }
    }

    /**
     * Like the other two sort actions, it reloads only when the sort actually changes, then closes
     * the sort popup if it is open.
     */
    public void performDistSort() {
        resetAllBeforeWSCall(ByDist, false);
        if (pwMore != null) {
            pwMore.dismiss();
        }
    }

    public void performTitleSort() {
        resetAllBeforeWSCall(ByTitle, false);
        if (pwMore != null)
            pwMore.dismiss();
    }

    public void performCategorySort() {
        resetAllBeforeWSCall(ByCategory, false);
        if (pwMore != null)
            pwMore.dismiss();
    }

    /**
     * Picking the sort already in use changes nothing; otherwise paging returns to page 1, the new
     * code is stored and page 1 is fetched with a table wipe.
     */
    private void resetAllBeforeWSCall(int currentShort, boolean isFiltered) {
        if (getCurrentSortBy() != currentShort) {
            CurrentShort = currentShort;
            resetAll(isFiltered);
            getList(true, "");
        }
    }

    /**
     * isFiltered also clears the search text and the search box. Writing CurrentShort to
     * preferences is what makes the new sort visible to getCurrentSortBy, getParams and Bind.
     */
    private void resetAll(boolean isFiltered) {
        if (isFiltered) {
            Search = "";
            if (listview != null)
                listview.SetSearchText("");
        }
        goToList = true;
        offset = 0;
        totalDownloadedCount = 0;
        TOTAL_COUNT = 0;
        currentPage = 1;
        position = 0;

        AppSharedPref.putInt(SP_PAGE_NO, 1);
        AppSharedPref.putInt(SP_CURRENT_SORT, CurrentShort);

    }

    public int getPageNo() {
        return AppSharedPref.getInt(SP_PAGE_NO, 1);
    }

    private int getCurrentSortBy() {
        // Falls back to the in-memory code only when no sort has been stored yet.
        return AppSharedPref.getInt(SP_CURRENT_SORT, CurrentShort);
    }

    /**
     * Retry fetches again, wiping the table only when the failed call was not a load more. Cancel
     * clears the loading flag and, for a failed load more, steps the stored page back so a later
     * scroll asks for the same page.
     */
    private void RetryDialog(String ErrorMessage, final String SireachId) {
        showAlertWithTwoButton(getMessage(getContext(), "APP_Warning_dots"), ErrorMessage, getMessage(getContext(), "APP_Retry"),
                getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        getList(!fromLoadMore, CommonFunctions.HasValue(SireachId) ? SireachId : "");
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        isLoading = false;
                        if (fromLoadMore) {
                            AppSharedPref.putInt(SP_PAGE_NO, getPageNo() - 1);
                            fromLoadMore = false;
                        }
                    }
                });
    }

    /**
     * On the message tab this opens a conversation for the member's USERID. The logged-in user's
     * own row, with IDs compared ignoring case, opens the profile activity with request code 2014;
     * any other member opens the profile fragment with that member's map pins.
     */
    public void showDetail() {
        hidePopupTip();
        if (inMessage()) {
            MessageDetail detailView = new MessageDetail().newInstance(user.USERID);
            detailView.Header = user.FULL_NAME;
            LoadDetailFragment(detailView);
            updateCount();
        } else if (GetUserID().equalsIgnoreCase(user.ID)) {
            getActivity().startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), 2014);
        } else {
            NewMemberProfile detailView = ClientMappingProxyClass.getMemberProfileFragment().newInstance(user.ID, user.IS_COMPANY_RECORD, "MEMBER_LOCATOR", user.MAP_PINS);
            detailView.Header = getMessage(getContext(), "APP_Details");
            LoadDetailFragment(detailView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity ends the first-time state, so performResponce can no longer show
        // the filter tip, and unblocks startMemberFilter.
        firstTime = false;
        isFilterStarted = false;

        // The row count is read before any reset so the branches below can tell whether the cache
        // was empty.
        MemberLocatorDB memberLocatorDB = new MemberLocatorDB(getContext());
        int Count = memberLocatorDB.GetCount();
        memberLocatorDB.close();

        // A profile activity returning OK puts paging back to page 1 and drops the older list's
        // scroll listener.
        if ((requestCode == 2013 || requestCode == 2014)
                && resultCode == Activity.RESULT_OK) {
            offset = 0;
            totalDownloadedCount = 0;
            TOTAL_COUNT = 0;
            currentPage = 1;
            AppSharedPref.putInt(SP_PAGE_NO, 1);

            if (listview != null) {
                listview.setOnScrollListener(null);
            }
        }

        // A filter result always resets to name sort and clears the search. It reloads when the
        // filter was applied, or when it was cancelled with nothing cached. For other request
        // codes an empty cache gets the same reset and a rebind, which shows the no-record
        // message.
        if (requestCode == 500) {
            CurrentShort = ByTitle;
            resetAll(true);
            if (resultCode == Activity.RESULT_OK
                    || (resultCode != Activity.RESULT_OK && Count < 1))
                getList(true, "");
        } else if (Count < 1) {
            CurrentShort = ByTitle;
            resetAll(true);
            Bind();
        }
    }

    @Override
    public void OnTabClick(int tabPosition) {
        ShowMenuButton();
        switch (tabPosition) {
            case ListTab:
                // Popping the back stack closes any detail screen left open before the list is
                // shown.
                if (getBackStackEntryCount() > 0) {
                    popBackStackImmediate();
                }
                imgMore.setVisibility(View.VISIBLE);
                LLMap.setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
                if (shouldShowSort) {
                    getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.VISIBLE);
                }
                savePosition(tabPosition);

                // Without a stored download day, the cached rows are deleted before they are
                // counted.
                if (!CommonFunctions.HasValue(AppSharedPref.getString(SP_MEMLOC))) {
                    MemberLocatorDB db = new MemberLocatorDB(getContext());
                    db.DeleteAll();
                }
                MemberLocatorDB memberLocatorDB = new MemberLocatorDB(getContext());

                int Count = memberLocatorDB.GetCount();
                memberLocatorDB.close();

                CurrentShort = getCurrentSortBy();
                // An empty cache with no stored coordinates starts a fresh download. Otherwise a
                // new day forces a reset and reload, and the same day rebinds from the cache.
                if (Count == 0
                        && AppSharedPref.getString("Memlng", "0").equals("0")
                        && AppSharedPref.getString("Memlat", "0").equals("0")) {
                    resetAll(false);
                    getList(true, "");
                } else {
                    if (getHomeInstance().isNextDay(SP_MEMLOC)) {
                        // Passing 3 with isFiltered true clears the search and reloads page 1
                        // whenever the stored sort is not 3.
                        resetAllBeforeWSCall(3, true);
                    } else {
                        Bind();
                    }
                }

                break;
            case MapTab:
                LLPageNo.setVisibility(View.GONE);
                imgMore.setVisibility(View.GONE);
                imgSort.setVisibility(View.GONE);
                LLMap.setVisibility(View.VISIBLE);
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
                savePosition(tabPosition);

                memberLocatorDB = new MemberLocatorDB(getContext());
                // Markers cover only the current page: on page 3 the offset is (3 - 1) * 500 =
                // 1000, so rows 1000 to 1499 that match the search are plotted.
                offset = (currentPage - 1) * limit;
                List<UserInfo> userInfoList = memberLocatorDB.GetListObj(Search, limit, offset);
                memberLocatorDB.close();

                RemoveMap();
                MapMarker mapMarker = new MapMarker();
                // Tapping a marker's info opens the same detail screen as tapping a list row.
                mapMarker.SetInfoClickListener(new MapMarker.InfoClickListner() {
                    @Override
                    public void onClick(Object info) {
                        user = (UserInfo) info;
                        showDetail();
                    }
                });
                mapMarker.setRadislist(userInfoList);
                mapMarker.Header = Header;
                LoadFragment(R.id.LLMap, mapMarker, false);
                break;
            case MessageTab:
                if (getBackStackEntryCount() > 0) {
                    popBackStackImmediate();
                }
                LLPageNo.setVisibility(View.GONE);
                imgMore.setVisibility(View.GONE);
                imgSort.setVisibility(View.GONE);
                LLMap.setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
                getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.VISIBLE);
                // Entering the message tab clears the search both in memory and in the search box.
                Search = "";
                listview.SetSearchText("");
                savePosition(tabPosition);
                performOptout();
                break;

        }
    }

    // Remembers the scroll position of the tab being left, depending on the previous and new tab
    private void savePosition(int currentTab) {

        if (recyclerView != null) {

            // Entering messages from the list, or the map from the list, saves the recycler's
            // first visible row in position. Entering the list from messages, or the map from
            // messages, saves the older list's first visible row in msgPosition. An index of -1 is
            // stored as 0.
            if ((currentTab == MessageTab && prevTab != MapTab && prevTab != MessageTab) || (currentTab == MapTab && prevTab == ListTab)) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                position = mLayoutManager.findFirstVisibleItemPosition() >= 0 ? mLayoutManager.findFirstVisibleItemPosition() : 0;
            } else if ((currentTab == ListTab && prevTab != MapTab && prevTab != ListTab) || currentTab == MapTab && prevTab == MessageTab) {
                msgPosition = listview.getFirstVisiblePosition() >= 0 ? listview.getFirstVisiblePosition() : 0;

            }
        }
        // isTabChanged stops the next Bind from replacing position with the current first visible
        // row; prevTab feeds the checks of the next call.
        isTabChanged = true;
        prevTab = currentTab;
    }

    /**
     * isFromPerformLogin true marks a fresh first page, so the cached table is wiped before
     * insert. A search ID switches the response handler from performResponce to connectWS. Without
     * network the loading flag is still set, and the retry dialog either clears it or repeats the
     * call.
     */
    public void getList(final boolean isFromPerformLogin, final String SearchId) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            isLoading = true;
            MemberLocatorDB memDb = new MemberLocatorDB(getContext());
            if (isFromPerformLogin) {
                memDb.DeleteAllBeforeInsert = true;
                memDb.DeleteAll();
            }
            memDb.UpdateByID = true;

            WSResponce responce = new WSResponce(getContext());
            RunnableResponse runnableResponse = performResponce;
            if (CommonFunctions.HasValue(SearchId)) {
                runnableResponse = connectWS;
            }
            WSRequest request = new WSRequest(Constants.WSUrl + "" + "/GetData", "", runnableResponse, WSResponce.METHOD_POST);

            JSONObject jsonObject = new JSONObject();
            // Location, sort, page and name values go in first, then the category value, and the
            // whole object is wrapped into the request body together with the text from getSearch.
            getParams(SearchId, jsonObject);
            getParams(jsonObject);
            request.AddParameters("request body", getRequestBody(getSearch(SearchId), jsonObject));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            request.SetdatabaseObj(memDb);
            responce.AddRequest(request);
            responce.Start();
        } else {
            isLoading = true;
            RetryDialog(getMessage(getContext(), "internetUnavailable"), SearchId);
        }
    }

    /**
     * The category filter is sent only when category sorting is offered; otherwise it is sent
     * empty.
     */
    protected void getParams(JSONObject jsonObject) {
        try {
            jsonObject.put("CATEGORY", isCategoryNeeded() ? AppSharedPref.getString("MemCategory", "") : "");
        } catch (JSONException e) {
            AndroidLog.e(TAG, e.getMessage());
        }
    }

    protected String getRequestBody(String search, JSONObject jsonObject) {
        return CommonFunctions.getRequestBody(getResourceString(R.string.GetMembers, this), search, jsonObject.toString());
    }

    /**
     * Builds the location part of the request. Coordinates drop to "0" when no address is saved.
     * An enabled radius wins and leaves zip, city, state and country empty. Without a radius and
     * without usable coordinates, a saved zip is sent, or else the address's country, city and
     * state, with a US state name turned into its code through the states table.
     */
    private void getParams(String SearchId, JSONObject jsonObject) {
        String Name = AppSharedPref.getString("MemTitle", "");
        String lng = AppSharedPref.getString("Memlng", "0");
        String lat = AppSharedPref.getString("Memlat", "0");
        String zip = "";
        String city = "";
        String state = "";
        String country = "";
        String radius = "-1";
        if (!CommonFunctions.HasValue(AppSharedPref.getString("MemAddress", ""))) {
            lng = "0";
            lat = "0";
        }

        if (AppSharedPref.getBoolean("MemRadiusEnabled", false)) {
            radius = String.valueOf(AppSharedPref.getInt("MemRadius", -1));
        } else if (!CommonFunctions.HasValue(lat)
                || lat.equalsIgnoreCase("0")
                || !CommonFunctions.HasValue(lng)
                || lng.equalsIgnoreCase("0")) {
            if (CommonFunctions.HasValue(AppSharedPref.getString("MemZip", ""))) {
                zip = AppSharedPref.getString("MemZip", "");
            } else if (CommonFunctions.HasValue(AppSharedPref.getString("MemAddress", ""))) {
                // Country defaults to "USA" when none was saved.
                country = AppSharedPref.getString("MemCountry", "USA");
                city = AppSharedPref.getString("MemCity", "");
                if (CommonFunctions.isUnitedStates(country)) {
                    state = AppSharedPref.getString("MemState", "");
                    if (CommonFunctions.HasValue(state)) {
                        StatesDB statesDB = new StatesDB(getContext());
                        state = statesDB.GetStateCode(state);
                        statesDB.close();
                    }
                } else {
                    state = AppSharedPref.getString("MemState", "");
                }

            }
        }

        // The chapter filter is sent only when chapter-only is on and the logged-in user has a
        // chapter.
        String ChapterName = null;
        if (AppSharedPref.getBoolean("MemChapterOnly", false)) {
            UserInfo userInfo = getLoggedInUser();
            if (userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER)) {
                ChapterName = userInfo.CHAPTER;
            }
        }

        try {
            jsonObject.put("RADIUS", radius);
            jsonObject.put("CURRENT_LAT", lat);
            jsonObject.put("CURRENT_LONG", lng);
            jsonObject.put("NAME", Name);
            // Sort and page go out as strings; the page is the stored value that load more raised
            // before calling.
            jsonObject.put("SORT", getCurrentSortBy() + "");
            jsonObject.put("PAGE_NUM", getPageNo() + "");
            jsonObject.put("SEARCH_ID", !CommonFunctions.HasValue(SearchId) ? "" : SearchId);
            jsonObject.put("CHAPTER", !CommonFunctions.HasValue(ChapterName) ? "" : ChapterName);
            jsonObject.put("CITY", city);
            jsonObject.put("STATE", state);
            jsonObject.put("COUNTRY", country);
            jsonObject.put("ZIP", zip);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() + "");
        }
    }

    @Override
    public void ShowButtons() {
        getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
        if (shouldShowSort) {
            getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.VISIBLE);
        }
        getHomeInstance().findViewById(R.id.imgFilter).setOnClickListener(this);
        getHomeInstance().findViewById(R.id.imgSort).setOnClickListener(this);
        super.ShowButtons();
    }

    /**
     * Maps category IDs 1 to 9 to marker drawables m1 to m9; any other ID returns 0, which is
     * never a valid resource ID.
     */
    public int setCategoryIcon(int CategoryId) {
        int CategoryIcon = 0;
        switch (CategoryId) {
            case 1:
                CategoryIcon = R.drawable.m1;
                break;
            case 2:
                CategoryIcon = R.drawable.m2;
                break;
            case 3:
                CategoryIcon = R.drawable.m3;
                break;
            case 4:
                CategoryIcon = R.drawable.m4;
                break;
            case 5:
                CategoryIcon = R.drawable.m5;
                break;
            case 6:
                CategoryIcon = R.drawable.m6;
                break;
            case 7:
                CategoryIcon = R.drawable.m7;
                break;
            case 8:
                CategoryIcon = R.drawable.m8;
                break;
            case 9:
                CategoryIcon = R.drawable.m9;
                break;
        }
        return CategoryIcon;
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    /**
     * The base version supplies no search text for the request body.
     */
    protected String getSearch(String SearchId) {
        return "";
    }

    /**
     * Handles normal list downloads. An empty reply, or one containing ERROR_MESSAGE, counts as
     * failure: a failed load more steps the stored page back, and the empty message shows only if
     * no rows are bound. Success stores today under SP_MEMLOC, reopens the list tab to rebind and
     * may show the filter tip.
     */
    RunnableResponse performResponce = new RunnableResponse() {

        @Override
        public void run() {
            isLoading = false;
            if (!CommonFunctions.HasValue(Response) || Response.contains("ERROR_MESSAGE")) {
                isErrorFound = true;
                if (fromLoadMore) {
                    AppSharedPref.putInt(SP_PAGE_NO, getPageNo() - 1);
                    fromLoadMore = false;
                }
                if (memberArrayList == null || memberArrayList.size() == 0) {
                    txtMessage.setVisibility(View.VISIBLE);
                    String Msg = "noRecord";
                    if (CommonFunctions.HasValue(Search)) {
                        Msg = "APP_No_Result";
                    }
                    Msg = getMessage(getContext(), Msg);
                    txtMessage.setText(Msg);
                } else {
                    txtMessage.setVisibility(View.GONE);
                }
            } else {
                getHomeInstance().storeCurrentDay(SP_MEMLOC);
                // tabClick runs OnTabClick(0), which binds from the freshly stored rows.
                tabClick();

                if (mBlueToolTipView == null || (mBlueToolTipView != null && !mBlueToolTipView.isShown())) {
                    // The tip appears only when no tip is showing, the first page was just loaded,
                    // no activity result has come back yet and the tip has not been shown since
                    // the last filter start.
                    if (showFilterToolTip && getPageNo() == 1 && firstTime)
                        showPopupTip();
                }
            }
        }

    };


    /**
     * Category support depends on the "APP_Category_ML" message text being non-empty.
     */
    private boolean isCategoryNeeded() {
        return CommonFunctions.HasValue(getMessage(getContext(), "APP_Category_ML"));
    }

    /**
     * Sets a rounded 5dp background, brand color when enabled and grey when disabled, and applies
     * the same enabled state to the view; devices below API 16 use the older setter.
     */
    private void SetBackground(boolean isEnabled, View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(isEnabled ? Constants.brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(shape);
        } else {
            view.setBackgroundDrawable(shape);
        }
        view.setEnabled(isEnabled);
    }

    /**
     * Draws member rows from the list passed in; the SectionIndexer methods return null or 0
     * whenever no indexer is set.
     */
    private class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MyViewHolder> implements SectionIndexer {
        private Context mContext;
        private ArrayList<UserInfo> userInfoArrayList;
        private boolean isConnectLicenced, isOptOut;
        private Drawable sendConnectionRequestDrawable, sendMessageDrawable;
        private SearchListner searchListner;
        private AlphabetIndexer mAlphabetIndexer;
        private RequestManager glideRequestManager;

        public MemberAdapter(Context context, SearchListner searchListner, Drawable sendConnectionRequestDrawable, Drawable sendMessageDrawable, boolean isOptOut, boolean isConnectLicenced, RequestManager glideRequestManager, ArrayList<UserInfo> memberArrayList) {
            mContext = context;
            this.searchListner = searchListner;
            this.userInfoArrayList = memberArrayList;
            this.isOptOut = isOptOut;
            this.isConnectLicenced = isConnectLicenced;
            this.sendConnectionRequestDrawable = sendConnectionRequestDrawable;
            this.sendMessageDrawable = sendMessageDrawable;
            this.glideRequestManager = glideRequestManager;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtName, txtAddress, txtPending, txtUser;
            private MaterialButton btnStatus;
            private LinearLayout llFrame;
            private ImageView imgUser;
            public View rowView;

            public MyViewHolder(View view) {
                super(view);
                rowView = view;
                llFrame = (LinearLayout) view.findViewById(R.id.llFrame);
                btnStatus = (MaterialButton) itemView.findViewById(R.id.btnStatus);
                txtName = (TextView) view.findViewById(R.id.txtTitle);
                txtAddress = (TextView) view.findViewById(R.id.txtAddress);
                txtPending = (TextView) view.findViewById(R.id.txtPending);
                imgUser = (ImageView) view.findViewById(R.id.imgUser);
                txtUser = (TextView) view.findViewById(R.id.txtUser);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_directory, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Holders are recycled, so both avatar views are hidden first and only the one this
            // record needs is shown again.
            UserInfo userInfo = userInfoArrayList.get(position);

            holder.txtName.setText(userInfo.FULL_NAME);
            holder.imgUser.setVisibility(View.GONE);
            holder.txtUser.setVisibility(View.GONE);

            // Company records show their picture, or the company default when the URL is empty or
            // ends with the generic no-image file. Members flagged for initials get a tinted
            // initials badge, and all others load their picture circle-cropped over a default
            // placeholder.
            if (userInfo.IS_COMPANY_RECORD) {
                holder.imgUser.setVisibility(View.VISIBLE);
                if (CommonFunctions.HasValue(userInfo.cPICTURE)) {
                    if (!userInfo.cPICTURE.endsWith("/no-image-person.png")) {
                        glideRequestManager.load(userInfo.cPICTURE).into(holder.imgUser);
                    } else {
                        glideRequestManager.load(R.drawable.ic_company_default).into(holder.imgUser);
                    }
                } else {
                    glideRequestManager.load(R.drawable.ic_company_default).into(holder.imgUser);
                }
            } else if (userInfo.IS_SHOW_INITIAL_CHARACTER_NAME) {
                holder.txtUser.setVisibility(View.VISIBLE);
                ViewCompat.setBackgroundTintList(holder.txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(userInfo.INITIAL_CHARACTER_NAME)));
                holder.txtUser.setText(userInfo.INITIAL_CHARACTER_NAME);
            } else {
                holder.imgUser.setVisibility(View.VISIBLE);
                glideRequestManager.load(userInfo.cPICTURE).placeholder(R.drawable.ic_default_user).circleCrop().into(holder.imgUser);
            }

            // The connect or message button is set up only outside the message tab, and only for
            // licensed users who have not opted out.
            if (!inMessage()) {
                if (!isOptOut && isConnectLicenced) {
                    setConnectIcon(holder.btnStatus, userInfo, holder.txtPending, position, sendConnectionRequestDrawable, sendMessageDrawable);
                }
            }

            setTextOrHide(holder.txtAddress, userInfo.LIST_LINE_2, inMessage());
            // The record is kept in the row tag, so a click reads the record bound to that row at
            // click time rather than a captured position.
            holder.rowView.setTag(userInfo);
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user = (UserInfo) v.getTag();
                    showDetail();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return userInfoArrayList != null && userInfoArrayList.size() > 0 ? userInfoArrayList.size() : 0;
        }

        @Override
        public Object[] getSections() {
            return mAlphabetIndexer == null ? null :  mAlphabetIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int i) {
            return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getPositionForSection(i);
        }

        @Override
        public int getSectionForPosition(int i) {
            return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getSectionForPosition(i);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same view type.
            return 1;

        }

        /**
         * Search box holder that starts with the current search text and shows the clear icon only
         * while text is present.
         */
        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            private EditText et_search;
            private ImageView imgClose, imgSearch;
            private boolean isSearched = false;

            public SearchHeaderViewHolder(View itemView) {
                super(itemView);
                et_search = (EditText) itemView.findViewById(R.id.et_search);
                imgClose = (ImageView) itemView.findViewById(R.id.imgClose);
                imgSearch = (ImageView) itemView.findViewById(R.id.imgSearch);
                if (CommonFunctions.HasValue(Search)) {
                    et_search.setText(Search);
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.GONE);
                }
                imgSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PerformSearch();
                    }
                });

                imgClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing sends an empty query with isCancelled true, so the listener
                        // rebinds the full list.
                        isSearched = false;
                        et_search.setText("");
                        if (searchListner != null)
                            searchListner.onSearch(et_search.getText().toString(), true);

                    }
                });

                et_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // The Search, Done and Go keys all run the search; other actions fall
                        // through to default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_GO) {
                            PerformSearch();
                            return true;
                        }
                        return false;
                    }
                });

                et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // The clear icon appears when the first character is typed and hides when
                        // the box empties, unless a search has already been run.
                        if (s.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if (s.toString().length() == 0
                                && !isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }
                    }
                });
            }

            void HideKeyBord() {
                try {
                    // Hides the keyboard using two flag values, then moves focus from the text
                    // field to the clear icon.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 1);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 2);
                    }

                    et_search.clearFocus();
                    imgClose.requestFocus();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            void PerformSearch() {
                // Non-empty text is trimmed and passed to the listener, and empty text shows a
                // toast instead; the keyboard is hidden in both cases.
                isSearched = true;
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null)
                        searchListner.onSearch(et_search.getText().toString().trim(), false);

                } else {
                    Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();

                }
                HideKeyBord();
            }
        }
    }

    /**
     * Hides the button and pending label first because rows are recycled, and records with
     * CONNECT_ID 0 show neither. The first branch is checked before the color codes, so such a
     * record shows the message button whatever its color. Color 1 opens a message, 2 shows pending
     * and 3 offers connect; other colors show nothing.
     */
    public void setConnectIcon(MaterialButton btnStatus, final UserInfo userInfo, TextView txtPendingRequest, final int position, Drawable sendConnectionRequestDrawable, Drawable sendMessageDrawable) {
        btnStatus.setVisibility(View.GONE);
        txtPendingRequest.setVisibility(View.GONE);

        if (userInfo.CONNECT_ID != 0) {
            // This branch sets the message look and clears a listener left by a recycled row.
            if (!userInfo.IS_MYCONTACT && !userInfo.cCONNECT_THRO_REQUEST) {
                // Show Message Button
                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setText(getMessage(getContext(), "APP_Message"));
                btnStatus.setIcon(sendMessageDrawable);
                btnStatus.setBackgroundColor(Color.WHITE);
                btnStatus.setOnClickListener(null);

            } else if (userInfo.CONNECT_ICON_COLOR == 1) {
                // Show Message Button
                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setText(getMessage(getContext(), "APP_Message"));
                btnStatus.setBackgroundColor(Color.WHITE);
                btnStatus.setIcon(sendMessageDrawable);
                btnStatus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The name is built from the parts present: "Ann" and "Lee" give "Ann
                        // Lee", and a last name alone gives " Lee" with a leading space.
                        String FullName = "";
                        if (CommonFunctions.HasValue(userInfo.FIRST_NAME)) {
                            FullName = userInfo.FIRST_NAME;
                        }
                        if (CommonFunctions.HasValue(userInfo.LAST_NAME)) {
                            FullName = FullName + " " + userInfo.LAST_NAME;
                        }
                        // Without an ID no message screen is created, and null is passed on with
                        // the name.
                        MessageDetail fr = CommonFunctions.HasValue(userInfo.ID) ? new MessageDetail().newInstance(userInfo.ID) : null;
                        ShowDetailView(fr, FullName);

                    }
                });

            } else if (userInfo.CONNECT_ICON_COLOR == 2) {
                // Show Pending Request
                txtPendingRequest.setVisibility(View.VISIBLE);

                txtPendingRequest.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));

            } else if (userInfo.CONNECT_ICON_COLOR == 3) {
                // Show Connect Button
                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setText(getMessage(getContext(), "APP_Connect"));
                btnStatus.setBackgroundColor(Color.WHITE);
                btnStatus.setIcon(sendConnectionRequestDrawable);
                btnStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the connection request for this member's ID.
                        sendConnectRequest(userInfo.ID);
                    }
                });
            }
        }
    }

    /**
     * True when there is no adapter, no list or an empty list.
     */
    private boolean isAdapterNull() {
        return !(memberAdapter != null && memberArrayList != null && memberArrayList.size() >= 1);
    }

    /**
     * Buckets a distance into 10-mile labels up to 100: 37 gives "31 - 40 miles", 10 gives "0 - 10
     * miles", and anything over 100 gives an empty label.
     */
    private String getDistanceHeader(int dist) {
        String header = "";
        if (dist <= 10) {
            header = "0 - 10 miles";
        } else if (dist <= 20) {
            header = "11 - 20 miles";
        }
        else if (dist <= 30) {
            header = "21 - 30 miles";
        }
        else if (dist <= 40) {
            header = "31 - 40 miles";
        }
        else if (dist <= 50) {
            header = "41 - 50 miles";
        }
        else if (dist <= 60) {
            header = "51 - 60 miles";
        }
        else if (dist <= 70) {
            header = "61 - 70 miles";
        }
        else if (dist <= 80) {
            header = "71 - 80 miles";
        }
        else if (dist <= 90) {
            header = "81 - 90 miles";
        } else if (dist <= 100) {
                header = "91 - 100 miles";
        }
        return header;
    }

    /**
     * Bind, the adapter, back handling and opt-out handling use this check to switch to
     * message-tab behaviour.
     */
    public boolean inMessage() {
        return CurrentTab == MessageTab;
    }
}
