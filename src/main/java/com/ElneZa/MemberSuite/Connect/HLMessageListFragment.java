/*
 * Shows a paged, searchable list of connect messages, either the inbox or the sent items, fetched
 * from a web service. onViewCreated builds the adapter around messageList and calls getMessages,
 * which posts a request whose reply arrives in startDrawing; there the parsed items are appended
 * to messageList and the adapter is refreshed, or a text message replaces the list. Scrolling to
 * the end asks for the next page, while search, pull-to-refresh and SetView reset to page one and
 * clear the list first. PerformLoginLogout switches between the list and a login or registration
 * notice, nulling the adapter so SetView can rebuild it. The search text is static, so every
 * instance shares it.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.HLMessageAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.HLMessageInfo;
import com.ElneZa.MemberSuite.parser.HLMessageParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class HLMessageListFragment extends BaseConnectDetailFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private final String TAG = HLMessageListFragment.class.getSimpleName();

    /**
     * Read from the "FromEvent" argument; when true, showing the list also requires isREGInEvent()
     * in addition to a logged-in user.
     */
    private boolean FromEvent;

    private RecyclerView list;

    private ArrayList<HLMessageInfo> messageList;
    private HLMessageAdapter adapter;

    /**
     * isLoading blocks load-more while a request is in flight, isErrorFound stops further paging
     * after an error reply until a reset, isAuthorized decides whether performBack does its own
     * handling, and prevOptOutValue is the last opt-out state seen by isOptOutChanged.
     */
    private boolean prevOptOutValue = false, isAuthorized = true, isLoading = false, isErrorFound = false;
    private TextView txtMessage;
    private MySwipeRefreshLayout swipe_container;
    private LinearLayout LLTitle;
    private View LLHeader;
    /**
     * Static, so its value survives across instances; it feeds the request FILTER, picks the
     * "APP_No_Result" text, and is cleared in performBack.
     */
    public static String Search = "";

    private ImageView imgSearch, imgSearchBar;
    private LinearLayout LLSearch;  //Header
    private TextViewPlus txtCancelSearch, imgCancel;//Header text and back button
    private EditText et_search;

    /**
     * One-based page number sent with each request; every path that clears messageList sets it
     * back to 1 so pages restart from the top.
     */
    private int pageIndex = 1;

    private FloatingActionButton fab_create;

    /**
     * Stores the flag in this same instance's arguments and returns it rather than creating a new
     * fragment; onCreateView reads the flag back.
     */
    public HLMessageListFragment newInstance(boolean isForInbox) {
        Bundle b = new Bundle();
        b.putBoolean("FOR_INBOX", isForInbox);
        setArguments(b);
        return this;
    }

    /**
     * Defaults to true, so without a "FOR_INBOX" argument the fragment behaves as the inbox.
     */
    private boolean isForInbox = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already false when the base class's onCreate runs.
        is5050View = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout parameters are not applied; the next
        // line sets full-size parameters explicitly.
        View rootView = inflater.inflate(R.layout.hl_message_list_fragment, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        trackView("HL Messages");
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        detail = null;

        if (getArguments() != null && getArguments().containsKey("FOR_INBOX"))
            isForInbox = getArguments().getBoolean("FOR_INBOX");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Snapshot of the opt-out state, so onResume can later tell whether it changed while the
        // fragment was away.
        prevOptOutValue = isOptOut();
        startLoginActivityForResult();

        LLTitle = view.findViewById(R.id.LLTitle);
        txtMessage = view.findViewById(R.id.txtMessage);

        fab_create = getView().findViewById(R.id.fab_create);
        ViewCompat.setBackgroundTintList(fab_create, ColorStateList.valueOf(brandcolor));
        fab_create.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent send_to_groups = new Intent(getContext(), HLReplyMessage.class);
                startActivity(send_to_groups);
            }
        });
        if (isForInbox) { //Show only if its for inbox
            fab_create.setVisibility(View.VISIBLE);
        } else {
            fab_create.setVisibility(View.GONE);
        }

        initSearchBar();
        swipe_container = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        list = (RecyclerView) view.findViewById(R.id.sectioned_recycler_view);

        // Scrolling hides or shows the bottom ad, and reaching the end of the list triggers
        // loadMore for paging.
        list.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }

            @Override
            public void loadMore() {
                super.loadMore();
                AndroidLog.e(TAG, "Load More...");
                // Paging uses the server counters on the last loaded item, so both must be integer
                // text or parseInt throws. Example: 20 items loaded, last ROW_NUM 20 and
                // TOTAL_COUNT 45, so page 2 is requested; after page 3 the last ROW_NUM is 45,
                // equal to the total, and paging stops.
                if (!isLoading && messageList != null && messageList.size() > 0) {
                    HLMessageInfo whichInfo = messageList.get(messageList.size() - 1);
                    int totalCount = Integer.parseInt(whichInfo.getTOTAL_COUNT());
                    int thisIndex = Integer.parseInt(whichInfo.getROW_NUM());
                    if (thisIndex < totalCount && !isErrorFound) {
                        pageIndex++;
                        getMessages();
                    }
                }

            }
        });

        // This one list object is shared with the adapter; startDrawing appends into it and the
        // reset paths clear it in place.
        messageList = new ArrayList<>();
        adapter = new HLMessageAdapter(getContext(), messageList, itemClickListener, new SearchListner() {
            @Override
            public void onSearch(String search, boolean feedLevelComment) {
                executeSearch(search);
            }
        }, true, isForInbox, brandcolor);

        // USERID from the arguments becomes LastID in the base class.
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
            LastID = getArguments().getString("USERID");
            getArguments().getInt("CurrentList");
        }

        LinearLayoutManager LayoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(LayoutManager);
        list.addItemDecoration(new DividerItemDecoration(getContext(), 15, 15));
        list.setItemAnimator(new DefaultItemAnimator());
        list.setAdapter(adapter);

        // Initial load of page one.
        isErrorFound = false;
        getMessages();
    }

    /**
     * Search widgets are looked up in the host activity rather than in this fragment's view, so
     * they are shared header views that this fragment wires to its own click handler.
     */
    private void initSearchBar() {
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);
        imgSearch.setVisibility(View.VISIBLE);

        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        // The cast requires LLSearch's parent to be a RelativeLayout; the bar is stretched to full
        // width with 10dp side margins.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(lp);

        LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);

        // mutate() gives this view its own drawable state, so turning it white does not recolour
        // other views built from the same resource; the cast requires a GradientDrawable
        // background.
        GradientDrawable bgShape = (GradientDrawable) LLSearchBar.getBackground().mutate();
        bgShape.setColor(Color.WHITE);
        ViewCompat.setBackground(LLSearchBar, bgShape);

        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Search, Done and Go all run the search; empty input only shows a toast.
                // Returning true consumes the action, so the keyboard's default handling does not
                // run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        getHomeInstance().hideKeyboard();
                        executeSearch(et_search.getText().toString().trim());
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    getHomeInstance().hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

    }

    /**
     * The comparison ignores case, so searching "ABC" after "abc" sends no request. A new term
     * resets paging and empties the list before fetching, so old results are not mixed with new
     * ones.
     */
    public void executeSearch(String search) {
        if (!Search.equalsIgnoreCase(search)) {
            Search = search;
            adapter.setSearchText(Search);
            pageIndex = 1;
            if (messageList != null)
                messageList.clear();
            isErrorFound = false;
            getMessages();
        }
    }

    /**
     * A tap opens the message detail; the profile callback does nothing here.
     */
    private HLMessageAdapter.ItemClickListener itemClickListener = new HLMessageAdapter.ItemClickListener() {
        @Override
        public void showFeedDetail(HLMessageInfo info, boolean isFromComment) {
            addview(info);
        }

        @Override
        public void openUserProfile(String UserID, String UserName) {
        }
    };

    /**
     * Static link to the message opened in detail; when the list is presented again after a back
     * navigation, the entry with the same MESSAGE_KEY is replaced by this object so any changes
     * made in detail show in the list.
     */
    public static HLMessageInfo selectedMessageInfo;

    void addview(HLMessageInfo info) {
        selectedMessageInfo = info;
        ShowDetailView(new HLMessageDetail().newInstance(info, isForInbox), Header);
    }

    /**
     * The header text depends only on whether this is the inbox or the sent list.
     */
    void SetDefaultHeader() {
        if (isForInbox)
            Header = "Inbox";
        else
            Header = "Sent Items";
        setHeader(Header);
    }

    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            if (CommonFunctions.HasValue(GetUserID()) && (!FromEvent || isREGInEvent())) { //if user is login and function requested is not from event or if it is from event then check if user can access it
                is5050View = false;
                isAuthorized = true;
                if (LLTitle != null)
                    LLTitle.setVisibility(View.VISIBLE);
                txtMessage.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);

                showSearchHeader(false);
                Set5050View();
                SetView();
            } else {
                //reset header
                SetDefaultHeader();
                if (!FromEvent)
                    ShowMenuButton();

                // This branch is reached only with no user ID, or with FromEvent set and no event
                // registration, so one of the two message keys below is always chosen.
                String message = "";
                if (!CommonFunctions.HasValue(GetUserID())) {
                    message = "ConnectLoginRequire"; //user not logged in
                } else if (!isREGInEvent() && FromEvent) {
                    message = "NotRegInSession";  //user is not register in session
                }

                isAuthorized = false;
                is5050View = false;
                CurrentTab = -1;
                LastID = "";
                txtMessage.setText(getMessage(getContext(), message));
                txtMessage.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                showSearchHeader(false);

                // Dropped so that a later SetView or performBack creates a fresh adapter;
                // startDrawing checks for null because a reply can still arrive after this.
                adapter = null;
                if (LLTitle != null)
                    LLTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Full reload from page one: clears the list and the error flag, rebuilds the adapter only
     * when it was dropped and the RecyclerView exists, then fetches.
     */
    void SetView() {
        pageIndex = 1;
        if (messageList != null)
            messageList.clear();
        isErrorFound = false;
        if (adapter == null && list != null) {
            adapter = new HLMessageAdapter(getContext(), messageList, itemClickListener, new SearchListner() {
                @Override
                public void onSearch(String search, boolean feedLevelComment) {
                    executeSearch(search);
                }
            }, true, isForInbox, brandcolor);
            list.setAdapter(adapter);
        }
        getMessages();
    }

    /**
     * Marks a load in progress and shows the swipe spinner, then posts to GetDataConnect with a
     * body built from the inbox or sent resource string, the filter, the page index and the page
     * size; the reply is handled by startDrawing.
     */
    private void getMessages() { //To GetMessages

        isLoading = true;
        if (swipe_container != null)
            swipe_container.setRefreshing(true);

        String RequestBody = "";
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", RequestBody, startDrawing, WSResponce.METHOD_POST);

        String FILTER = "";
        // Example: Search "bob" gives "SUBJECT=%bob||USER_NAME=%bob"; with no search text an empty
        // filter is sent.
        if (CommonFunctions.HasValue(Search))
            FILTER = "SUBJECT=%" + Search + "||USER_NAME=%" + Search;

        WSResponce responce = new WSResponce(getContext());
        // Each request asks for 20 rows, matching the ROW_NUM and TOTAL_COUNT check in loadMore.
        int PAGE_SIZE = 20;

        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(isForInbox ? R.string.ConnectMessages_INBOX_HL : R.string.ConnectMessages_SENT_HL, this), FILTER, "", Integer.toString(pageIndex), Integer.toString(PAGE_SIZE)));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        // No progress dialog is shown; the swipe spinner started above is the only loading
        // indicator.
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Reply handler for getMessages: stops the spinner first, then gets a result code from
     * performRun; when the code is "21" none of the parsing, display or isLoading reset below
     * runs.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null)
                swipe_container.setRefreshing(false);
            String resultCode = super.performRun(getContext());

            if (!resultCode.equals("21")) {
                try {
                    // An empty reply or one containing "ERROR_MESSAGE" sets isErrorFound, which
                    // stops loadMore from requesting further pages until a reset clears it.
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        HLMessageParser parser = new HLMessageParser(Response);
                        // This local list holds the parsed items and shadows the RecyclerView
                        // field of the same name only inside this block; later in run() the name
                        // refers to the RecyclerView again.
                        ArrayList<HLMessageInfo> list = (ArrayList) parser.GetList();

                        if (list != null && list.size() > 0) {
                            if (messageList == null)
                                messageList = new ArrayList<>();
                            // Items are appended, so pages accumulate; only the reset paths empty
                            // the list.
                            messageList.addAll(list);
                        }
                    } else {
                        //Error during execution
                        isErrorFound = true;
                    }
                    // Cleared after use so the same reply text is not parsed twice.
                    Response = "";
                } catch (Exception er) {
                }
                // The list is shown whenever it holds items and access is allowed; the condition
                // reads as not-from-event, or registered and from event.
                if (messageList != null && messageList.size() > 0 && (!FromEvent || isREGInEvent() && FromEvent)) {
                    // The adapter is set to null after logout, so it may be missing when a
                    // response arrives.
                    if (adapter != null) {
                        adapter.updateList(messageList);
                        adapter.notifyDataSetChanged();
                    }
                    list.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.GONE);
                } else {
                    // Chooses the empty-state text: "noRecord" by default, replaced by the login
                    // or registration notice when that applies; an active search overrides all of
                    // these with "APP_No_Result".
                    String message = getMessage(getContext(), "noRecord");
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        message = getMessage(getContext(), "ConnectLoginRequire"); //user not logged in
                    } else if (!isREGInEvent() && FromEvent) {
                        message = getMessage(getContext(), "NotRegInSession");  //user is not register in session
                    }
                    txtMessage.setText(CommonFunctions.HasValue(Search) ? getMessage(getContext(), "APP_No_Result") : message);
                    list.setVisibility(View.GONE);
                    txtMessage.setVisibility(View.VISIBLE);
                }
                isLoading = false;

            }
        }
    };

    /**
     * When unauthorized, returns false so the caller handles back. When authorized, the search is
     * cleared and the base class tries first; on phones, if it did nothing, the list is rebuilt
     * from page one with the default header and back counts as handled.
     */
    @Override
    public boolean performBack() {
        boolean flag = isAuthorized;
        if (isAuthorized) {
            Search = "";
            boolean temp = super.performBack();

            if (!isTablet) {
                detail = null;
                LastID = "";
            }

            if (!temp && !isTablet) {
                CurrentTab = 1;
                Header = "";
                // Nulled so SetView creates a new adapter before reloading.
                adapter = null;
                SetView();
                SetDefaultHeader();
                ShowMenuButton();
                return true;
            }
            flag = temp;
        }

        return flag;
    }

    /**
     * Rebinding only refreshes the host's alert count.
     */
    public void Rebind() {
        updateCount();
    }

    public void updateCount() {
        if (getHomeInstance() != null)
            getHomeInstance().showAlertCount();
    }

    @Override
    public void PerformLogin() {
        // On tablets the open detail is forgotten before the login state is re-evaluated.
        if (isTablet) {
            detail = null;
        }
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void goEventBind() {
        super.goEventBind();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    /**
     * If the opt-out setting changed while away, the header and the login state are recomputed.
     * The search icon is shown only when no detail view is open.
     */
    @Override
    public void onResume() {
        if (isOptOutChanged()) {
            SetDefaultHeader();
            PerformLoginLogout();
        }

        if(detail!=null) showSearchHeader(false);
        else
            showSearchHeader(true);

        super.onResume();
    }

    /**
     * Besides toggling visibility, each call resets the icon to white, which undoes the colour
     * showSearchBar uses.
     */
    public void showSearchHeader(boolean show) {
        if (imgSearch != null) {
            if (show)
                imgSearch.setVisibility(View.VISIBLE);
            else imgSearch.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
        }
    }

    /**
     * Stores the current value on every call, so a change is reported once. Example: false becomes
     * true, the first call returns true and the next returns false.
     */
    private boolean isOptOutChanged() {
        boolean isChanged = prevOptOutValue != isOptOut();
        prevOptOutValue = isOptOut();
        return isChanged;
    }

    /**
     * The menu button appears when the tab name is empty or the Group tab has ConnectFeedFragment
     * on top, otherwise tablets get a back button. The compose button is shown only when a
     * HLMessageListFragment is on top and this instance is the inbox.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("") || (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group") && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment))
            getHomeInstance().ShowMenuButton();
        else if (isTablet) {
            getHomeInstance().ShowBackButton();
        }

        if (!(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof HLMessageListFragment) || !isForInbox) {
            if (fab_create != null)
                fab_create.setVisibility(View.GONE);
        } else {
            if (fab_create != null)
                fab_create.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only the first entry with a matching MESSAGE_KEY is replaced; if none matches, the list
        // is left unchanged. The search bar is reopened when a search is still active.
        if (reason == TabStacker.PresentReason.BACK) { //When coming back from detail
            detail = null;
            if (messageList != null && selectedMessageInfo != null) {
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getMESSAGE_KEY().equalsIgnoreCase(selectedMessageInfo.getMESSAGE_KEY())) {
                        messageList.set(i, selectedMessageInfo);
                        break;
                    }
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            SetDefaultHeader();
            showSearchHeader(true);
            if (CommonFunctions.HasValue(Search))
                showSearchBar(true);
        }
    }

    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason reason) {
        super.onTabFragmentDismissed(reason);
        // The compose button is hidden when another fragment covers this one.
        if (reason == TabStacker.DismissReason.OVERLAPPED) { //When another fragment is shown on top
            if (fab_create != null)
                fab_create.setVisibility(View.GONE);
        }

    }

    /**
     * Pull-to-refresh restarts from page one but keeps the current search text, so the filter
     * still applies.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        if (messageList != null)
            messageList.clear();
        isErrorFound = false;
        getMessages();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Opens the bar pre-filled with the active search text.
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;

            // Hides the bar and clears the field, but only reloads when a search was active, by
            // searching for "", which clears the filter.
            case R.id.txtCancelSearch: {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (CommonFunctions.HasValue(Search)) {
                    getHomeInstance().hideKeyboard();
                    executeSearch("");
                }
                break;
            }

            // Routes the bar's icon through the same editor-action handler as the keyboard's
            // search key.
            case R.id.imgSearchBar:
                et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
        }
    }

    /**
     * When showing, the visible menu or back button is hidden and tagged with R.id.selected; when
     * hiding, only the tagged view is restored and its tag cleared, with the menu button checked
     * first.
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

            LinearLayout llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);

                View LLHeader = getHomeInstance().findViewById(R.id.LLHeader);
                TextView txtCountMenu = ((TextView) LLHeader.findViewById(R.id.txtCountMenu));
                txtCountMenu.setVisibility(View.GONE);

                llBackButton.setTag(R.id.selected, true);
            }


            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
            LinearLayout llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);

            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);

                View LLHeader = getHomeInstance().findViewById(R.id.LLHeader);
                TextView txtCountMenu = ((TextView) LLHeader.findViewById(R.id.txtCountMenu));
                if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                    txtCountMenu.setVisibility(View.GONE);
                }
                llBackButton.setTag(R.id.selected, null);
            }

            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ads for this screen go into the base class's bottom ad container, which the scroll listener
     * hides and shows.
     */
    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }
}
