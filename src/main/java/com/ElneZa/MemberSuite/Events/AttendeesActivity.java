/*
 * Lists the attendees of the current event from the local ConnectAttendeesDB table and fetches
 * changes from the web service, filtered by a search string typed into the home screen's shared
 * header search bar. The flow is: onViewCreated binds what is already stored and fetches only when
 * the table is empty; getAttendees posts a GetData request; runAttendees stops the spinner and
 * calls rebind; rebind rebuilds the adapter's list and the empty-list message. The inherited
 * Search field is shared state: the search bar, the cancel button and the adapter's search
 * callback write it, and rebind reads it. ClickedID carries the tapped user id from
 * sendConnectionReq to the runSendReq reply. rebind needs rvAttendees and txtMessage, so it must
 * not run before onCreateView has built them.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.AttendeesAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

/**
 * The attendees of the current event (ConnectAttendees, kept in ConnectAttendeesDB), for a
 * signed-in user registered in it: searched from the header's search bar, in the event's sort
 * order with an alphabet index. An attendee opens the member's profile; the row's button sends a
 * connection request or opens the messages with the member, as the event's connect allows.
 */
public class AttendeesActivity extends BaseEventDetailFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    MySwipeRefreshLayout swipeContainer;
    private TextView txtMessage;
    private IndexFastScrollRecyclerView rvAttendees;
    private AttendeesAdapter attendeesAdapter;
    private ArrayList<UserInfo> attendeesList = new ArrayList<>();
    private boolean sortByFirstName = false;
    private EditText et_search;
    private ImageView imgSearchBar, imgSearch;
    private TextViewPlus txtCancelSearch;
    private LinearLayout LLSearch, llBackButton;
    private String ClickedID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // onCreate runs.
        is5050View = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Attendees - " + GetEventCode());
        SubModule = "Attendees";
        SendAnalyticClick(SubModule, "", "Listing");

        View view = inflater.inflate(R.layout.fragment_attendees, null);
        // Inflated with a null parent, the root gets no layout params from a container, so
        // match-parent in both directions is set here explicitly.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // On tablets the fragment shows its own title inside llTitle; on phones only Header is
        // set.
        if (isTablet) {
            ((LinearLayout) view.findViewById(R.id.llTitle)).addView(addTitle(getMessage(getContext(), "APP_Attendees")));
        }
        // The dashboard names the screen after its item; the footer leaves it to the label.
        if (!CommonFunctions.HasValue(Header))
            Header = getMessage(getContext(), "APP_Attendees");
        ChangeFontSize = false;
        txtMessage = (TextView) view.findViewById(R.id.txtMessage);

        // The search bar is the home screen's, as on the speaker list.
        llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        // The cast requires LLSearch's parent to be a RelativeLayout; the bar is stretched to full
        // width with 10dp of margin on each side.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params);
        // mutate() gives this view its own copy of the background drawable, so painting it white
        // does not change other views that share the same drawable resource.
        GradientDrawable gradientDrawable = (GradientDrawable) LLSearch.findViewById(R.id.LLSearchBar).getBackground().mutate();
        gradientDrawable.setColor(Color.WHITE);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Search and Go all submit the search; returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    // The check runs on the untrimmed text, but the stored value is trimmed: "
                    // ann " becomes Search "ann". Empty text only shows a toast and keeps the
                    // previous Search. The keyboard is hidden in both cases.
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        Search = et_search.getText().toString().trim();
                        rebind();
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBord();
                    return true;
                }
                return false;
            }
        });
        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        // Fast-scroll letter index: "#00ffffff" has zero alpha, so the bar itself is invisible and
        // only its letters, 40 pixels wide, and the 60-size preview letter show.
        rvAttendees = (IndexFastScrollRecyclerView) view.findViewById(R.id.rvAttendees);
        rvAttendees.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAttendees.setIndexTextSize(12);
        rvAttendees.setIndexBarColor("#00ffffff");
        rvAttendees.setIndexBarCornerRadius(0);
        rvAttendees.setIndexBarTransparentValue((float) 0.4);
        rvAttendees.setIndexbarMargin(0);
        rvAttendees.setIndexbarWidth(40);
        rvAttendees.setPreviewPadding(0);
        rvAttendees.setIndexBarTextColor(getResources().getColor(R.color.btn_option_2));
        rvAttendees.setPreviewTextSize(60);
        rvAttendees.setPreviewColor("#33334c");
        rvAttendees.setPreviewTextColor("#FFFFFF");
        rvAttendees.setPreviewTransparentValue(0.6f);
        rvAttendees.setIndexbarHighLateTextColor("#33334c");
        rvAttendees.setIndexBarHighLateTextVisibility(true);
        rvAttendees.addItemDecoration(new DividerItemDecoration(getContext(), 15f, 15f));

        swipeContainer = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        // The pull-to-refresh spinner uses the brand colour; onRefresh is called on a pull.
        swipeContainer.setColorSchemeColors(brandcolor);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds whatever the table already holds before any network call, so a returning user sees
        // the stored list at once.
        performOncreate();
        // The first visit fills the table; later ones refresh it from the list's pull.
        ConnectAttendeesDB db = new ConnectAttendeesDB(getContext());
        int count = db.GetCount();
        db.close();
        // An empty table is filled on the first visit only if the user may see the list; otherwise
        // rebind has already shown the login or registration message.
        if (count < 1 && isAllowed())
            getAttendees();
    }

    @Override
    public void performOncreate() {
        rebind();
    }

    // The list is for a signed-in user registered in the event.
    private boolean isAllowed() {
        return CommonFunctions.HasValue(GetUserID()) && isREGInEvent();
    }

    /**
     * Asks the service for the attendees changed since the table's last update (all of them the
     * first time); the list is bound again when they are stored.
     */
    private void getAttendees() {
        ConnectAttendeesDB db = new ConnectAttendeesDB(getContext());
        String lastModified = db.GetLastModifiedDate();
        // The date is the table's last update; "1900-01-01" is compared as a sentinel and turns
        // into an empty filter, while any other value becomes the filter "LAST_UPDATED>" followed
        // by that date.
        if (!lastModified.equalsIgnoreCase("1900-01-01"))
            lastModified = "LAST_UPDATED>" + lastModified;
        else
            lastModified = "";
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runAttendees, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectAttendees),
                lastModified, CommonFunctions.getAttendeesParam(GetEventCode())));
        request.SetUploadJsonResponce(true);
        // The open db is handed to the request instead of being closed here, unlike every other
        // ConnectAttendeesDB use in this class.
        request.SetdatabaseObj(db);
        responce.AddRequest(request);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    private RunnableResponse runAttendees = new RunnableResponse() {
        @Override
        public void run() {
            // Stops the spinner whether the fetch came from a pull or from the first visit, then
            // rebinds from the table.
            swipeContainer.setRefreshing(false);
            rebind();
        }
    };

    /**
     * Rebuilds the list from the table, filtered by Search, then creates the adapter once or
     * updates it in place, and finally sets the empty-list message. attendeesList is cleared
     * first, so a user who is not allowed ends with an empty list. Any exception is logged and not
     * rethrown.
     */
    void rebind() {
        try {
            attendeesList.clear();
            if (isAllowed()) {
                ConnectAttendeesDB db = new ConnectAttendeesDB(getContext());
                Cursor cur = db.Search(Search, false);
                // Exact, case-sensitive match: only "FIRST_NAME" sorts by first name; any other
                // value gives false.
                sortByFirstName = db.getFirstSortColumn("SORT_ATTENDEES").equals("FIRST_NAME");
                boolean isConnectLicensed = isConnectLicenced();
                boolean isDisplayConnect = isSpecificFooterVisible("DISPLAY_CONNECT");
                // A null or empty cursor leaves the list empty; the do-while loop is entered only
                // after moveToFirst on a non-empty cursor.
                if (cur != null && cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        // Each row is turned into a UserInfo with both connect flags, which are
                        // read once per rebind rather than once per row.
                        attendeesList.add(ConnectAttendeesDB.UserCursorToObj(cur, isConnectLicensed, isDisplayConnect));
                    } while (cur.moveToNext());
                }
                db.cursorDeactivate(cur);
                db.close();
            }

            // The adapter receives a copy, so clearing attendeesList on the next rebind does not
            // empty the list the adapter is still showing.
            ArrayList<UserInfo> newAttendeesList = new ArrayList<>(attendeesList);
            if (attendeesAdapter == null) {
                attendeesAdapter = new AttendeesAdapter(getContext(), null, newAttendeesList, brandcolor, new SearchListner() {
                    @Override
                    public void onSearch(String text, boolean isSearchFull) {
                        // Writes the same shared Search field the header bar uses, so both paths
                        // filter through db.Search.
                        Search = text;
                        rebind();
                    }
                }, new AttendeesAdapter.ItemClickListener() {
                    @Override
                    public void sendConnectReq(String userId) {
                        sendConnectionReq(userId);
                    }

                    @Override
                    public void showMessageDetailView(String userId, String name) {
                        addDetailView(new MessageDetail().newInstance(userId), name);
                    }

                    @Override
                    public void showDetail(String userId, String name, boolean isCompany, UserInfo userInfo) {
                        // The "EVENT_CONNECT" argument is passed to the member profile fragment
                        // together with the id and the company flag.
                        addDetailView(ClientMappingProxyClass.getMemberProfileFragment().newInstance(userId, isCompany, "EVENT_CONNECT"), name);
                    }
                }, isOptOut(), false, true, sortByFirstName);
                // Searching is done in the header's search bar.
                attendeesAdapter.shouldShowSearchBox(false);
                rvAttendees.setAdapter(attendeesAdapter);
            } else {
                // Later rebinds keep the same adapter and scroll position; the opt-out state and
                // the sort order are pushed again because they can change between rebinds.
                attendeesAdapter.updateOptOut(isOptOut());
                attendeesAdapter.updateAttendeesList(newAttendeesList);
                attendeesAdapter.sortByFirstName(sortByFirstName);
                attendeesAdapter.notifyDataSetChanged();
            }
            // The letter index is hidden when there is nothing to index.
            rvAttendees.setIndexBarVisibility(!attendeesList.isEmpty());

            String message = "";
            // Order of precedence: not logged in, then not registered, then an empty list, which
            // reads "no result" when a search is active and "no record" otherwise. An empty string
            // is passed when rows exist.
            if (!CommonFunctions.HasValue(GetUserID()))
                message = getMessage(getContext(), "ConnectLoginRequire");
            else if (!isREGInEvent())
                message = getMessage(getContext(), "NotRegInSession");
            else if (attendeesList.isEmpty())
                message = CommonFunctions.HasValue(Search) ? getMessage(getContext(), "APP_No_Result") : getMessage(getContext(), "noRecord");
            rvAttendees.SetNoItemMessage(message, txtMessage);
        } catch (Exception ex) {
            AndroidLog.e("", ex.getMessage());
        }
    }

    // The profile or the messages of an attendee; the detail stack holds only that screen.
    private void addDetailView(BaseEventDetailFragment fragment, String header) {
        // A detail screen already on the detail stack is cleared first. detail is set back to null
        // in onTabFragmentPresented on BACK or POP.
        if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0)
            getHomeInstance().mTabStacker_Detail.clearTabStack();
        detail = fragment;
        ShowDetailView(fragment, header);
    }

    private void sendConnectionReq(String userId) {
        // Holds the id until the reply arrives; a second tap before then overwrites it, so the
        // reply is recorded for the latest id.
        ClickedID = userId;
        WSResponce ws = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSendReq, WSResponce.METHOD_POST);
        String requestBody = CommonFunctions.getSendContactReqParam(GetUserID(), userId, GetEventCode(), "S");
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectReqSend), "", "", requestBody));
        req.SetUploadJsonResponce(true);
        ws.AddRequest(req);
        ws.SetShowNetNotavalableMessage(true);
        ws.Start();
    }

    private RunnableResponse runSendReq = new RunnableResponse() {
        @Override
        public void run() {
            // An empty reply does nothing. Otherwise ERROR_MESSAGE from the reply is used as a
            // message key and resolved through HomeScreen.getMessage.
            if (CommonFunctions.HasValue(Response)) {
                // "00": the request is stored as sent, so the row shows Pending.
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                    RequestsDB db = new RequestsDB(getContext());
                    db.SendRequest(ClickedID, "S");
                    db.close();
                    rebind();
                } else {
                    ShowAlert(HomeScreen.getMessage(getContext(), CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        // For a user who is not allowed, the pull only stops the spinner; no request is sent.
        if (isAllowed()) {
            swipeContainer.setRefreshing(true);
            getAttendees();
        } else {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void PerformLogin() {
        // The base binds the list again; a user who may see it gets the attendees.
        super.PerformLogin();
        if (isAllowed())
            getAttendees();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // An empty tab name on the main stack shows the menu button; otherwise tablets show the
        // back button.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
            getHomeInstance().ShowMenuButton();
        } else if (isTablet) {
            getHomeInstance().ShowBackButton();
        }
        // Only when this fragment is on top: a hidden bar leaves just the search icon, while an
        // open bar stays open if Search has a value and closes back to the icon if it does not.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AttendeesActivity) {
            if (LLSearch.getVisibility() == View.GONE)
                showSearchOption();
            else
                showSearchBar(CommonFunctions.HasValue(Search));
        }
    }

    @Override
    public void ShowButtons() {
        showEventFooter();
        // The ads flag is stored before the base's ShowButtons runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }

    @Override
    public boolean performBack() {
        // As on the speaker list: alone on the main stack, back goes through the More button.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
            // With more than one screen on the detail stack, the base pops it; otherwise back is
            // turned into a click on the More button.
            if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 1) {
                return super.performBack();
            }
            getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
            return true;
        } else {
            return super.performBack();
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason type) {
        super.onTabFragmentPresented(type);
        // Returning by back or pop restores the bar to match Search and forgets the detail screen,
        // which is gone from the stack by then.
        if (type == TabStacker.PresentReason.BACK || type == TabStacker.PresentReason.POP) {
            showSearchBar(CommonFunctions.HasValue(Search));
            detail = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The search icon opens the bar with the current Search; Cancel clears the text and
        // rebinds only if a search was active; the bar's own icon runs the same editor action as
        // the keyboard's search key.
        switch (v.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBord();
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    rebind();
                }
                break;
            case R.id.imgSearchBar:
                et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
        }
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
    }

    private void showSearchBar(boolean show) {
        if (show) {
            // While the bar is open the back button is hidden, and the tag records that it was
            // visible, so it is shown again on close only when this method hid it.
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, true);
            }
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);
                llBackButton.setTag(R.id.selected, null);
            }
            showSearchOption();
        }
    }

    private void HideKeyBord() {
        // Hides the keyboard for the search field's window and removes focus, so the field does
        // not take keys after a search or a cancel.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        et_search.clearFocus();
    }
}
