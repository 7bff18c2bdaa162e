/*
 * Builds and runs a tabbed Connect screen: a ViewPager fed by ConnectViewPagerAdapter shows list
 * pages, and this fragment takes over header views owned by the home activity (search bar, search
 * icon, new-post icon, menu and back buttons) to drive them. Opened from an event, the tabs are
 * feeds (only when the event has a feed page), attendees, messages and requests; otherwise they
 * are groups, contacts, messages and requests. onCreateView must fill the header, Titles and
 * Numboftabs before it builds the adapter, since the adapter takes them. Search text, login
 * changes, activity results and push messages reach the list pages only through this fragment,
 * which hands each one to whichever page is showing. The selected page index is stored in
 * AppSharedPref under CURRENT_PAGE, where other instances can read it, and it is reset to 0 on
 * back.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SlidingTabControl.SlidingTabLayout;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab host for the Connect list pages. Nearly every forwarding method finds the visible page with
 * adapter.getFragment(view_pager.getCurrentItem()) and branches on its runtime type, so a page
 * type missing from a branch receives nothing from that method.
 */
public class ConnectFeedFragment extends BaseEventDetailFragment implements View.OnClickListener {
    /**
     * Request code used when a post-creation activity is started for a result; onActivityResult
     * sends results with this code only to a feed page and does not call super for them.
     */
    public final static int REQUEST_CODE_NEW_POST = 101;
    /**
     * AppSharedPref key holding the last selected page index. onPageSelected writes it,
     * showSearchBar and the delayed refresh read it, and performBack resets it to 0.
     */
    public static final String CURRENT_PAGE = "CURRENT_PAGE";
    private List<EventMoreDetail> eventMoreList = new ArrayList<EventMoreDetail>();
    private boolean inEventMoreDetail = false;
    private String strHeader;
    /**
     * Default of 4 tabs; initTabsAndTitle sets 3 when an event has no feed page, and onCreateView
     * hides the tab strip when the value is 1.
     */
    protected int Numboftabs = 4;
    /**
     * Its length must equal Numboftabs because both go to the adapter; the titles built from
     * APP_Request and APP_Messages also serve as the labels that updateCount passes to
     * tabs.updateCount.
     */
    protected CharSequence Titles[];
    private SlidingTabLayout tabs;
    /**
     * Read from the "FromEvent" argument in onCreateView. It decides the tab set, the header text
     * and where updateCount reads its request and message counts.
     */
    protected boolean FromEvent = false;
    public ViewPager view_pager;
    public static FeedInfo selectedFeedInfo;
    public static UserInfo selectedUserInfo;
    private ImageView imgNewPost, imgClose;
    private String JoinUrl;
    private ImageView imgMenu;
    protected EditText et_search;
    private LinearLayout LLSearch;
    private TextViewPlus txtCancelSearch, imgCancel;
    private ImageView imgSearch, imgSearchBar;
    private NewEventInfo eventInfo;
    private View LLHeader, viewFifty;
    private LinearLayout llContentMain;
    private LinearLayout llBackButton;
    private LayoutInflater inflater;
    /**
     * Static flags shared by every instance; refreshFragment passes !WSCalled as the first
     * argument of callConnectWS.
     */
    public static boolean WSCalled = false;
    /**
     * While this static flag is true, refreshFragment starts no new callConnectWS on connect,
     * message or request pages.
     */
    public static boolean CONNECT_WS_CALLING = false;
    /**
     * Set only when there is no event code, so inside an event it stays false. When true,
     * updateCount reads counts from shared preferences and PerformLogout clears them.
     */
    private boolean isHigherLogic = false;
    private MapMarker map;
    /**
     * Set in onCreateView; the other methods read the adapter back through
     * view_pager.getAdapter().
     */
    private ConnectViewPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both inherited fields are set before any view exists, so the base class sees the event
        // image color and a single-pane layout from the start.
        ImageColor = Constants.EventImagecolor;
        is5050View = false;
    }

    /**
     * Puts the arguments on this same instance and returns it, so a caller writes new
     * ConnectFeedFragment().newInstance(true). It must run before the fragment's state is saved,
     * because setArguments rejects changes after that. USERID is always stored as an empty string
     * here.
     */
    public ConnectFeedFragment newInstance(boolean fromEvent) {
        Bundle args = new Bundle();
        args.putBoolean("FromEvent", fromEvent);
        args.putString("USERID", "");
        setArguments(args);

        return this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        this.inflater = inflater;
        // LastID is cleared before the base view is built, so the lists do not carry over an id
        // from an earlier visit.
        LastID = "";
        super.onCreateView(inflater, parent, savedInstanceState);
        // The layout is inflated with no parent, so it gets no layout params from a container; the
        // next line sets MATCH_PARENT in both directions.
        View View = inflater.inflate(R.layout.event_feed_fragment, null);
        View.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // FromEvent has to be read here, before SetDefaultHeader and initTabsAndTitle, because
        // both branch on it. Without arguments the field keeps its default of false.
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
        }

        // Ads stay off while the screen is built; refreshFragment turns them back on for every
        // page except a feed page.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = false;
        SetDefaultHeader();
        // The licence check runs only outside an event.
        if (!CommonFunctions.HasValue(GetEventCode())) {
            isHigherLogic = isHigherLogicLicenced();
        }
        // Must come before getAdapter below, since it fills Titles and Numboftabs and, inside an
        // event, eventInfo.
        initTabsAndTitle();
        // The views looked up through getHomeInstance() belong to the home activity's shared
        // header, so the visibility and listener changes made here show on that shared header.
        llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
        imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        viewFifty = getHomeInstance().findViewById(R.id.viewFifty);
        viewFifty.setVisibility(View.GONE);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        imgClose = (ImageView) LLSearch.findViewById(R.id.imgClose);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        // The search container is stretched to the full header width, with a 10dp margin on each
        // side.
        RelativeLayout.LayoutParams searchParam = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        searchParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        searchParam.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(searchParam);
        LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // The background is mutated before it is recolored white, so the color change does not
        // spread to other views that share the same drawable resource.
        GradientDrawable statusDrawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        statusDrawable.setColor(Color.WHITE);
        ViewCompat.setBackground(LLSearchBar, statusDrawable);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        // Same listener that showSearchHeader attaches again, so pressing the keyboard's search,
        // go or done key always ends in PerformListSearch.
        et_search.setOnEditorActionListener(editorActionListener);
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
        imgNewPost = (ImageView) getHomeInstance().findViewById(R.id.imgNewPost);
        // GetDrawable tints the plus icon white with SRC_IN before it is set.
        imgNewPost.setImageDrawable(GetDrawable(R.drawable.ic_plus, Color.parseColor("#FFFFFF")));
        // The clear button empties both the text field and Search, then runs an empty search on
        // the visible page so its full list comes back; a group page also gets reset set to true.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
                Search = "";
                ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
                Fragment currentFragment = adapter.getFragment(view_pager.getCurrentItem());
                if (currentFragment instanceof ConnectListFragment) {
                    ((ConnectListFragment) currentFragment).executeSearch("");
                } else if (currentFragment instanceof MessageListFragment) {
                    ((MessageListFragment) currentFragment).executeSearch("");
                } else if (currentFragment instanceof RequestListFragment) {
                    ((RequestListFragment) currentFragment).executeSearch("");
                } else if (currentFragment instanceof GroupListFragment) {
                    ((GroupListFragment) currentFragment).executeSearch("", true);
                } else if (currentFragment instanceof FeedListFragment) {
                    ((FeedListFragment) currentFragment).executeSearch("");
                }

            }
        });

        // On tablets the detail pane is hidden and only the list column is shown when this screen
        // opens.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        // Creating The V Adapter
        String PageID = "";
        // eventInfo is set only inside an event, so outside an event PageID stays empty. FromEvent
        // is passed as the adapter's feed flag.
        if (eventInfo != null && CommonFunctions.HasValue(eventInfo.FEED_PAGE_ID)) {
            PageID = eventInfo.FEED_PAGE_ID;
        }
        adapter = getAdapter(getContext().getSupportFragmentManager(), ((CharSequence[]) Titles), Numboftabs, FromEvent, isHigherLogic, PageID);

        // Assigning ViewPager View and setting the adapter
        view_pager = (ViewPager) View.findViewById(R.id.view_pager);
        view_pager.setAdapter(adapter);
        // The pager does not restore its own saved state from the parent; the page to show comes
        // from CURRENT_PAGE instead.
        view_pager.setSaveFromParentEnabled(false);
        // Outside an event the pager starts on its first page, and no page is refreshed until the
        // user selects one.
        if (FromEvent) {
            int spos = AppSharedPref.getInt(CURRENT_PAGE, 0);
            // A stored index is used only when it is in range: a stored 3 with Numboftabs 3 (pages
            // 0 to 2) fails 3 < 3, so the pager stays on page 0.
            if (spos < Numboftabs) {
                view_pager.setCurrentItem(spos);
            }
            // Delayed by 300 ms so the adapter has created the page fragment first. If getFragment
            // still returns null, or the screen has been left by then, nothing is refreshed.
            new Handler() {
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    if (getContext() == null)
                        return;
                    ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
                    int currentPosition = AppSharedPref.getInt(CURRENT_PAGE, 0);
                    Fragment currentFragment = adapter.getFragment(currentPosition);
                    if (currentFragment != null) {
                        refreshFragment(currentFragment);
                        showSearchHeader();
                    }
                }
            }.sendEmptyMessageDelayed(0, 300);
        }

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int dx) {
            }

            @Override
            public void onPageSelected(int pos) {
                // The old index is read before the new one is stored, so the search reset below
                // can still reach the page being left.
                int spos = AppSharedPref.getInt(CURRENT_PAGE, 0);
                AppSharedPref.putInt(CURRENT_PAGE, pos);
                ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
                Fragment currentFragment = adapter.getFragment(pos);
                // A search that is active when the page changes is closed, and the page left
                // behind (spos) is searched again with an empty string, so it shows its full list
                // when it is next opened.
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    et_search.setText("");
                    if (CommonFunctions.HasValue(Search)) {
                        getHomeInstance().hideKeyboard();
                        Search = "";
                        Fragment fragment = adapter.getFragment(spos);
                        if (fragment instanceof MessageListFragment) {
                            ((MessageListFragment) fragment).executeSearch(Search);
                        } else if (fragment instanceof ConnectListFragment) {
                            ((ConnectListFragment) fragment).executeSearch(Search);
                        } else if (fragment instanceof FeedListFragment) {
                            ((FeedListFragment) fragment).executeSearch(Search);
                        } else if (fragment instanceof GroupListFragment) {
                            ((GroupListFragment) fragment).executeSearch(Search, true);
                        }
                    }
                } else {
                    showSearchBar(false);
                }
                // The newly selected page is refreshed after the search state is settled, which
                // may start its web call and switch the bottom ad.
                refreshFragment(currentFragment);
                // The header icons are refreshed 600 ms later, after the page change has settled,
                // unless the screen has been left by then.
                new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        if (getContext() != null)
                            showSearchHeader();
                    }
                }.sendEmptyMessageDelayed(0, 600);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        GradientDrawable GCD;
        GradientDrawable gd;
        // The tab strip gets the event gradient when an event code exists and the app gradient
        // otherwise.
        if (CommonFunctions.HasValue(GetEventCode())) {
            gd = CommonFunctions.getEventGradient();
        } else {
            gd = CommonFunctions.getAppGradient();
        }
        GCD = gd;
        tabs = (SlidingTabLayout) View.findViewById(R.id.tabs);
        tabs.setBackground(GCD);

        tabs.setDistributeEvenly(true);

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {

                // The indicator under the selected tab is white for every position.
                return getResources().getColor(android.R.color.white);
            }
        });

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(view_pager);

        // With a single tab the strip is hidden, and the pager shows just that page.
        if (Numboftabs == 1) {
            tabs.setVisibility(View.GONE);
        } else {
            tabs.setVisibility(View.VISIBLE);
        }

        return View;
    }

    /**
     * Factory for the pager adapter. Subclasses can override it to supply another adapter; here
     * the arguments are passed through unchanged.
     */
    protected ConnectViewPagerAdapter getAdapter(FragmentManager fragmentManager, CharSequence[] charSequences,
                                      int numberOfTabs, boolean hasFeed, boolean comesFromHigherLogic, String pageId) {
        return new ConnectViewPagerAdapter(fragmentManager, charSequences, numberOfTabs, hasFeed, comesFromHigherLogic, pageId);
    }

    /**
     * Example: inside an event whose FEED_PAGE_ID is empty or "0", the titles are Attendees,
     * Messages and Requests with Numboftabs 3. With a non-zero id, Feeds comes first and there are
     * 4 tabs. Outside an event the titles are Groups, My Contacts, Messages and Requests. An
     * override has to keep Titles and Numboftabs in step.
     */
    protected void initTabsAndTitle(){
        Numboftabs = 4;
        if (FromEvent) {
            eventInfo = getEventInfo();
            if (eventInfo != null && CommonFunctions.HasValue(eventInfo.FEED_PAGE_ID) && !eventInfo.FEED_PAGE_ID.equalsIgnoreCase("0")) {
                Titles = new CharSequence[]{getMessage(getContext(), "APP_Feeds"), getMessage(getContext(), "APP_Attendees"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
            } else {
                Titles = new CharSequence[]{getMessage(getContext(), "APP_Attendees"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                Numboftabs = 3;
            }
        } else {
            Titles = new CharSequence[]{getMessage(getContext(), "APP_Groups"), getMessage(getContext(), "APP_Tab_MyContacts"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
        }
    }

    /**
     * Brings a page up to date after it is selected. Ads are switched on and the bottom ad is
     * shown first, and only a feed page switches them back off. Connect, message and request pages
     * start callConnectWS only when no call is running and a user id exists, and every listed type
     * then runs PerformLoginLogout. The new-post icon is checked at the end.
     */
    protected void refreshFragment(Fragment currentFragment){
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        if (!isBottomAdVisible()) {
            showBottomAd();
        }

        if (currentFragment instanceof GroupListFragment) {
            ((GroupListFragment) currentFragment).PerformLoginLogout();
        } else if (currentFragment instanceof ConnectListFragment) {
            // The if statements without braces guard only the callConnectWS line;
            // PerformLoginLogout below runs on every connect page.
            if (!CONNECT_WS_CALLING)
                if (CommonFunctions.HasValue(GetUserID()))
                    ((ConnectListFragment) currentFragment).callConnectWS(!WSCalled, false);
            ((ConnectListFragment) currentFragment).PerformLoginLogout();
        } else if (currentFragment instanceof MessageListFragment) {
            if (!CONNECT_WS_CALLING)
                if (CommonFunctions.HasValue(GetUserID()))
                    ((MessageListFragment) currentFragment).callConnectWS(!WSCalled, false);
            ((MessageListFragment) currentFragment).PerformLoginLogout();
        } else if (currentFragment instanceof RequestListFragment) {
            if (!CONNECT_WS_CALLING)
                if (CommonFunctions.HasValue(GetUserID()))
                    ((RequestListFragment) currentFragment).callConnectWS(!WSCalled, false);
            // On a request page the home activity's alert count is refreshed before the requests
            // are marked as read.
            if (getHomeInstance() != null) {
                getHomeInstance().showAlertCount();
            }
            ((RequestListFragment) currentFragment).updateReadStatus();
            ((RequestListFragment) currentFragment).PerformLoginLogout();
        } else if (currentFragment instanceof HLRequestListFragment) {
            ((HLRequestListFragment) currentFragment).PerformLoginLogout();
        } else if (currentFragment instanceof HLConnectOptions) {
            ((HLConnectOptions) currentFragment).PerformLoginLogout();
        } else if (currentFragment instanceof FeedListFragment) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            if (isBottomAdVisible()) {
                hideBottomAd();
            }
            ((FeedListFragment) currentFragment).PerformLoginLogout();
        }
        showPostIcon();
    }

    /**
     * Each count comes from one of three places: the event's rows in the local database, a number
     * stored as a string in shared preferences when isHigherLogic is set, or all rows in the local
     * database. It starts at -1 and stays -1 only when the stored string is empty. Example: a
     * stored pending count of "5" puts 5 on the Requests tab. Each database is closed right after
     * it is read.
     */
    public void updateCount() {
        RequestsDB reqDB = new RequestsDB(getContext());
        int reqCount = -1;
        if (FromEvent) {
            reqCount = reqDB.GetRequestCount(GetEventCode());
        } else if (isHigherLogic) {
            String pendingRequestString = AppSharedPref.getHlRequestCount();
            if (CommonFunctions.HasValue(pendingRequestString)) {
                reqCount = Integer.parseInt(pendingRequestString);
            }
        } else {
            reqCount = reqDB.GetRequestCount();
        }
        reqDB.close();
        // The label must match the tab title built from the same message key, or the count is not
        // attached to the right tab.
        tabs.updateCount(getMessage(getContext(), "APP_Request"), reqCount);
        MessagesDB msgDB = new MessagesDB(getContext());
        int chkunread = -1;
        if (FromEvent) {
            chkunread = msgDB.GetNewMessageCount(GetEventCode());
        } else if (isHigherLogic) {
            String unReadMessageCount = AppSharedPref.getHLUnReadMessageCount();
            if (CommonFunctions.HasValue(unReadMessageCount)) {
                chkunread = Integer.parseInt(unReadMessageCount);
            }
        } else {
            chkunread = msgDB.GetNewMessageCount();
        }
        msgDB.close();
        tabs.updateCount(getMessage(getContext(), "APP_Messages"), chkunread);
    }

    /**
     * Inside an event the header is the APP_Connections message. Otherwise it is the menu name
     * stored for "CONNECT", with the literal "Connect" used when that name is empty. The result
     * goes into the inherited Header field and is then shown.
     */
    void SetDefaultHeader() {
        if (FromEvent) {
            Header = getMessage(getContext(), "APP_Connections");
        } else {
            MainMenuDB mnDB = new MainMenuDB(getContext());
            Header = (CommonFunctions.HasValue(mnDB.FetchName("CONNECT"))) ? mnDB.FetchName("CONNECT") : "Connect";
            if (!isEventConnectVisible() && FromEvent) {
                Header = getMessage(getContext(), "APP_Attendees");
            }
            mnDB.close();
        }
        setHeader(Header);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // The back button is shown only on tablets, and only when the current tab name is
        // non-empty and the case is not the "Group" tab with this fragment on top; in all other
        // cases the menu button is shown. On phones the first branch changes nothing.
        if (!getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("") && !(getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group") && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment)) {
            if (isTablet) {
                getHomeInstance().ShowBackButton();
            }
        } else {
            getHomeInstance().ShowMenuButton();
        }

        if (CommonFunctions.HasValue(Search)) {
            // The header buttons are looked up again so the delayed showSearchBar(true) works on
            // the views the header holds now.
            llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
            imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
            // The search bar is reopened 500 ms later, so it is shown after the header buttons
            // have been changed above, unless the screen has been left by then.
            new Handler() {
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    if (getContext() != null)
                        showSearchBar(true);
                }
            }.sendEmptyMessageDelayed(0, 500);

        } else {
            showSearchBar(false);
        }
        // The tab badges are recounted each time the header buttons are toggled.
        updateCount();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The search and post icons are shown only when this fragment is on top of the tab stack;
        // otherwise the new-post icon is hidden.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
            showSearchHeader();
        } else {
            hideSearchHeader();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen hides the new-post icon and closes the search bar, which also brings
        // back any menu or back button the bar had hidden.
        hideSearchHeader();
        showSearchBar(false);
    }

    /**
     * Request pages and the HL request and option pages have no search icon. Any other page shows
     * the icon unless the search bar is already open, and the click and editor listeners are set
     * again so they point at this fragment.
     */
    public void showSearchHeader() {
        ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
        Fragment currentFragment = adapter.getFragment(view_pager.getCurrentItem());
        if (currentFragment instanceof RequestListFragment || currentFragment instanceof HLRequestListFragment || currentFragment instanceof HLConnectOptions) {
            imgSearch.setVisibility(View.GONE);
        } else {
            if (LLSearch != null && LLSearch.getVisibility() != View.VISIBLE) {
                getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
            }
            imgSearch.setOnClickListener(this);
            txtCancelSearch.setOnClickListener(this);
            et_search.setOnEditorActionListener(editorActionListener);
        }
        imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
        showPostIcon();
    }

    /**
     * When this fragment is on top of the tab stack, the visible page fragment is looked up
     * instead; whenever some fragment is found, the new-post icon is hidden.
     */
    private void showPostIcon() {
        Fragment currentFragment = getHomeInstance().mTabStacker.getCurrentTopFragment();
        if (currentFragment instanceof ConnectFeedFragment) {
            ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
            currentFragment = adapter.getFragment(view_pager.getCurrentItem());
        }
        if (currentFragment != null) {
            imgNewPost.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSearchHeader() {
        // Only the new-post icon is hidden; the search icon is left as it is.
        imgNewPost.setVisibility(View.GONE);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Runs only when the screen comes back through BACK or POP, not when it is first shown.
        if ((presentReason == TabStacker.PresentReason.BACK || presentReason == TabStacker.PresentReason.POP)) {
            LastID = "";
            toggleEventButtons();
            if (isTablet) {
                is5050View = false;
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                getHomeInstance().ResetListDetailWidth();
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }
            showSearchHeader();
            // A search still active on return reopens the bar. 100 ms later the menu and back
            // buttons are hidden and tagged again, because toggleEventButtons above may have shown
            // them.
            if (CommonFunctions.HasValue(Search)) {
                showSearchBar(true);
                new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                            imgMenu.setVisibility(View.GONE);
                            imgMenu.setTag(R.id.selected, true);
                        }
                        if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                            llBackButton.setVisibility(View.GONE);
                            getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                            llBackButton.setTag(R.id.selected, true);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 100);

            } else {
                showSearchBar(false);
            }

            SetDefaultHeader();
            // The return is passed on only to message, connect, feed and group pages.
            ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
            Fragment currentFragment = adapter.getFragment(view_pager.getCurrentItem());
            if (currentFragment instanceof MessageListFragment) {
                ((MessageListFragment) currentFragment).onTabFragmentPresented(presentReason);
            } else if (currentFragment instanceof ConnectListFragment) {
                ((ConnectListFragment) currentFragment).onTabFragmentPresented(presentReason);
            } else if (currentFragment instanceof FeedListFragment) {
                ((FeedListFragment) currentFragment).onTabFragmentPresented(presentReason);
            } else if (currentFragment instanceof GroupListFragment) {
                ((GroupListFragment) currentFragment).onTabFragmentPresented(presentReason);
            }
        }
    }

    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason dismissReason) {
        super.onTabFragmentDismissed(dismissReason);
        // When another fragment is stacked on top, the new-post icon is hidden and the normal
        // header is shown again.
        if (dismissReason == TabStacker.DismissReason.OVERLAPPED) {
            hideSearchHeader();
            showHeader();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The list container is looked up before performOncreate, which does nothing in this
        // class, and before the base class handles the new view.
        llContentMain = (LinearLayout) getView().findViewById(R.id.LLItemLists);
        performOncreate();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void goNxt() {
        // After the base class moves on, performOncreate runs as it does in onViewCreated; here it
        // does nothing.
        super.goNxt();
        performOncreate();
    }

    @Override
    public void performOncreate(){}

    @Override
    public boolean performBack() {
        // Every back press clears the map reference, sends the next visit back to page 0 and
        // clears the static search strings of all list types.
        map = null;
        boolean isBackConsumed = false;
        AppSharedPref.putInt(CURRENT_PAGE, 0);
        ConnectFeedFragment.clearAllSearch();
        // On the "Group" tab, when no detail is open, the header, ads and buttons are restored and
        // false is returned, so the back press is not consumed. With a detail open, the base class
        // decides. On any other tab the More button is clicked and true is returned.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
            if (!inDetail()) {
                SetDefaultHeader();
                StartAds();
                getHomeInstance().ResetButtonExceptMenu();
                // The menu button is forced only for the module values tested here: 3 on tablets,
                // or 30 on any device.
                if ((isTablet && HomeScreen.CurrentModule == 3) || HomeScreen.CurrentModule == 30) {
                    ShowMenuButton();
                }
                toggleEventButtons();
            } else {
                isBackConsumed = super.performBack();
            }
        } else {
            getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
            isBackConsumed = true;
        }
        return isBackConsumed;
    }

    /**
     * Static, so it can clear the search text of every list type without an instance; feed pages
     * keep theirs in SearchFeed.
     */
    public static void clearAllSearch() {
        FeedListFragment.SearchFeed = "";
        ConnectListFragment.Search = "";
        MessageListFragment.Search = "";
        GroupListFragment.Search = "";
    }

    @Override
    public void PerformLogout() {
        // The HL counters are emptied before updateCount reads them again, so the badges and the
        // home alert count leave the logged-out values.
        if (isHigherLogic) {
            AppSharedPref.putString("HL_REQUEST_COUNT", "");
            AppSharedPref.putString("HL_UNREAD_MESSAGE_COUNT", "");
            updateCount();
            if (getHomeInstance() != null) {
                getHomeInstance().showAlertCount();
            }
        }
        // The logout is passed on to the visible page only; other pages are not told.
        ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
        Fragment currentFragment = adapter.getFragment(view_pager.getCurrentItem());
        if (currentFragment instanceof GroupListFragment) {
            ((GroupListFragment) currentFragment).PerformLogout();
        } else if (currentFragment instanceof ConnectListFragment) {
            ((ConnectListFragment) currentFragment).PerformLogout();
        } else if (currentFragment instanceof MessageListFragment) {
            ((MessageListFragment) currentFragment).PerformLogout();
        } else if (currentFragment instanceof RequestListFragment) {
            ((RequestListFragment) currentFragment).PerformLogout();
        } else if (currentFragment instanceof HLConnectOptions) {
            ((HLConnectOptions) currentFragment).PerformLogout();
        } else if (currentFragment instanceof HLMessageListFragment) {
            ((HLMessageListFragment) currentFragment).PerformLogout();
        } else if (currentFragment instanceof HLRequestListFragment) {
            ((HLRequestListFragment) currentFragment).PerformLogout();
        } else if (currentFragment instanceof FeedListFragment) {
            ((FeedListFragment) currentFragment).PerformLogout();
        }

    }

    @Override
    public void PerformLoginLogout() {
        // Only group and connect pages receive the combined login and logout refresh here.
        ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
        Fragment currentFragment = adapter.getFragment(view_pager.getCurrentItem());
        if (currentFragment instanceof GroupListFragment) {
            ((GroupListFragment) currentFragment).PerformLoginLogout();
        } else if (currentFragment instanceof ConnectListFragment) {
            ((ConnectListFragment) currentFragment).PerformLoginLogout();
        }
    }

    @Override
    public void PerformLogin() {
        // The login is passed on to the visible page, whichever of the listed types it is.
        ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
        Fragment currentFragment = adapter.getFragment(view_pager.getCurrentItem());
        if (currentFragment instanceof GroupListFragment) {
            ((GroupListFragment) currentFragment).PerformLogin();
        } else if (currentFragment instanceof ConnectListFragment) {
            ((ConnectListFragment) currentFragment).PerformLogin();
        } else if (currentFragment instanceof MessageListFragment) {
            ((MessageListFragment) currentFragment).PerformLogin();
        } else if (currentFragment instanceof RequestListFragment) {
            ((RequestListFragment) currentFragment).PerformLogin();
        } else if (currentFragment instanceof HLConnectOptions) {
            ((HLConnectOptions) currentFragment).PerformLogin();
        } else if (currentFragment instanceof HLMessageListFragment) {
            ((HLMessageListFragment) currentFragment).PerformLogin();
        } else if (currentFragment instanceof HLRequestListFragment) {
            ((HLRequestListFragment) currentFragment).PerformLogin();
        } else if (currentFragment instanceof HLConnectOptions) {
            ((HLConnectOptions) currentFragment).PerformLogin();
        } else if (currentFragment instanceof FeedListFragment) {
            ((FeedListFragment) currentFragment).PerformLogin();
        }
    }

    @Override
    public void LoadDetailFragment(MainFragment fragment) {
        // After the base class loads the detail, a tablet also shows its back button and the
        // detail pane next to the list.
        super.LoadDetailFragment(fragment);
        if (isTablet) {
            ShowBackButtonInTablet();
            ShowDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any request code not tested here are ignored, and super is not called for
        // them.
        if (requestCode == REQUEST_CODE_NEW_POST) {
            ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
            Fragment currentFragment = adapter.getFragment(view_pager.getCurrentItem());
            if (currentFragment instanceof FeedListFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 2013 || requestCode == 2014) {
            super.onActivityResult(requestCode, resultCode, data);
            ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
            Fragment currentFragment = adapter.getFragment(view_pager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onPushNotificationReceive(String message) {
        ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
        Fragment currentFragment = adapter.getFragment(view_pager.getCurrentItem());
        // The message reaches the visible page only when it extends BaseConnectDetailFragment; the
        // base class handles it afterwards in every case.
        if (currentFragment instanceof BaseConnectDetailFragment) {
            ((BaseConnectDetailFragment) currentFragment).onPushNotificationReceive(message);
        }
        super.onPushNotificationReceive(message);
    }

    @Override
    public Drawable GetDrawable(int iconID, int colorID) {
        // AppCompatResources also loads vector drawables. The drawable is mutated so the color
        // filter stays on this copy only, and SRC_IN paints every non-transparent pixel with the
        // second argument, which is used as a color value.
        Drawable drawable = AppCompatResources.getDrawable(getContext(), iconID);
        drawable = drawable.mutate();
        drawable.setColorFilter(
                colorID, PorterDuff.Mode.SRC_IN);

        return drawable;
    }

    public Fragment getCurrentFragment() {
        // Returns whatever adapter.getFragment gives for the current index; the other methods here
        // check that value for null before they use it.
        return ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == imgNewPost) {
                String tag = view.getTag().toString();
                if (tag.equalsIgnoreCase("FEED")) {
                    if (FromEvent && eventInfo.FEED_PAGE_ALLOWED) {
                        Intent intent = new Intent(getContext(), CreateFeedPostActivity.class);
                        intent.putExtra("PAGE_ID", eventInfo.FEED_PAGE_ID);
                        startActivityForResult(intent, REQUEST_CODE_NEW_POST);
                    } else {
                        String message = getMessage(getContext(), "APP_Feed_Access");
                        ShowAlert(message);
                    }
                } else if (tag.equalsIgnoreCase("MESSAGE")) {
                    Intent intent = new Intent(getContext(), HLReplyMessage.class);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The search icon opens the bar with the current Search text filled in. The search-bar
        // icon sends an IME search action, so it runs through editorActionListener just as the
        // keyboard key does.
        switch (view.getId()) {
            case R.id.imgSearch: {
                showSearchBar(true);
                et_search.setText(Search);
                break;
            }
            // Cancel closes the bar and hides the keyboard. Only when a search was active does it
            // clear Search and run an empty search with reset set to true.
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (CommonFunctions.HasValue(Search)) {
                    getHomeInstance().hideKeyboard();
                    Search = "";
                    PerformListSearch(Search, true);
                }
                break;
            case R.id.imgSearchBar:
                et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
        }
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
            // Only the done, go and search actions are handled, and each is consumed. Any other
            // action returns false and is left to the default handling.
            if (i == EditorInfo.IME_ACTION_DONE ||
                    i == EditorInfo.IME_ACTION_GO ||
                    i == EditorInfo.IME_ACTION_SEARCH) {
                // An empty field shows a toast instead of searching.
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    getHomeInstance().hideKeyboard();
                    // The search runs only when the trimmed text differs from Search, ignoring
                    // case. Example: Search "anna" and typed text "Anna " trim to an equal value,
                    // so no new search is started.
                    if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                        Search = et_search.getText().toString().trim();
                        PerformListSearch(Search, false);
                    }
                } else {
                    Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                getHomeInstance().hideKeyboard();
                return true;
            }
            return false;
        }
    };

    /**
     * Opening the bar hides the menu and back buttons only if they are visible, and marks each
     * hidden one with the R.id.selected tag. Closing the bar shows only the buttons that carry
     * that tag and then clears it, so a button that was already hidden stays hidden.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected, true);
            }
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, true);
            }
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            }
            if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);
                TextView txtBackCount = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                if (CommonFunctions.HasValue(txtBackCount.getText().toString())) {
                    txtBackCount.setVisibility(View.GONE);
                }
                llBackButton.setTag(R.id.selected, null);
            }
            // The page is taken from CURRENT_PAGE, not from the pager. The search icon is hidden
            // on request-type pages and shown again only when the tab stack holds at most one
            // fragment.
            int currentPosition = AppSharedPref.getInt(CURRENT_PAGE, 0);
            ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
            Fragment currentFragment = adapter.getFragment(currentPosition);
            if (currentFragment != null) {
                if (currentFragment instanceof RequestListFragment || currentFragment instanceof HLRequestListFragment || currentFragment instanceof HLConnectOptions) {
                    imgSearch.setVisibility(View.GONE);
                } else if(getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() <=1){
                    getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void PerformListSearch(String search, boolean reset) {
        ConnectViewPagerAdapter adapter = ((ConnectViewPagerAdapter) view_pager.getAdapter());
        Fragment currentFragment = adapter.getFragment(view_pager.getCurrentItem());
        if (currentFragment instanceof MessageListFragment) {
            ((MessageListFragment) currentFragment).executeSearch(search);
        } else if (currentFragment instanceof ConnectListFragment) {
            ((ConnectListFragment) currentFragment).executeSearch(search);
        } else if (currentFragment instanceof FeedListFragment) {
            ((FeedListFragment) currentFragment).executeSearch(search);
        } else if (currentFragment instanceof GroupListFragment) {
            ((GroupListFragment) currentFragment).executeSearch(search, reset);
        }
    }
}
