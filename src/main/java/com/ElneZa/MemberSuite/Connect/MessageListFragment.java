/*
 * Lists Connect conversations from the local MessagesDB, filtered by the static Search text,
 * either in event mode (FromEvent) or from the main menu. PerformLoginLogout chooses between the
 * list and an explanatory text for three blocked cases: not logged in, not registered for the
 * event, or opted out in main mode. Rebind reloads rows, creates or refreshes the MessagesAdapter,
 * and falls back to a message text when nothing can be shown. A tapped row opens a MessageDetail
 * for that user's id through ShowDetailView. onResume reacts when the opt-out setting has changed
 * since the last check, and swipe-to-refresh calls callConnectWS.
 */
package com.ElneZa.MemberSuite.Connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.MessagesAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;

import java.util.ArrayList;

public class MessageListFragment extends BaseConnectDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = MessageListFragment.class.getSimpleName();
    /**
     * Static, so the last query is shared by every instance and survives recreation of the
     * fragment.
     */
    public static String Search = "";
    private MessagesAdapter adapter;
    private ArrayList<MessageBean> messageList;
    private MySwipeRefreshLayout swipe_container;
    /**
     * Comes from the arguments and is also saved and restored through the instance-state bundle.
     */
    private boolean FromEvent;
    private RecyclerView recycler_view;
    private TextView txtMessage;
    private Requests popup;
    /**
     * False while an explanatory text replaces the list; performBack then returns false without
     * doing anything.
     */
    private boolean isAuthorized = true;
    /**
     * Snapshot of isOptOut(), compared and refreshed by isOptOutChanged.
     */
    private boolean prevOptOutValue = false; // default false


    public MessageListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate runs.
        is5050View = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FromEvent = savedInstanceState.getBoolean("FromEvent");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("FromEvent", FromEvent);
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments the fragment falls back to main-menu mode.
        FromEvent = getArguments() != null ? getArguments().getBoolean("FromEvent") : false;
        // In event mode this value is replaced by "Connect Messages" before the analytics call
        // below.
        SubModule = FromEvent ? "Connect" : "";
        View view = inflater.inflate(R.layout.fragment_message_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        detail = null;
        if (FromEvent) {
            trackView("Event-Messages - " + GetEventCode());
        } else {
            trackView(AppSharedPref.getSelectedMenu() + " Messages");
        }
        if (FromEvent) {
            SubModule = "Connect Messages";
            SendAnalyticClick(SubModule, "", "Listing");
        }
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
            // Ads are allowed in event mode or on phones; for example, a tablet outside an event
            // sets the flag to false.
            AppSharedPref.putBoolean(AppSharedPref.showAdds,FromEvent || !isTablet);
            // newInstance stores an empty USERID, so a fresh list starts with no selected
            // conversation.
            LastID = getArguments().getString("USERID");
            getArguments().getInt("CurrentList");
        }
        return view;
    }

    /**
     * Same pattern as MessageDetail.newInstance: it configures and returns this object, and
     * CurrentList always starts at 1.
     */
    public MessageListFragment newInstance(boolean FromEvent) {
        Bundle args = new Bundle();
        args.putBoolean("FromEvent", FromEvent);
        args.putInt("CurrentList", 1);
        args.putString("USERID", "");
        this.setArguments(args);
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Baseline for the opt-out comparison made in onResume.
        prevOptOutValue = isOptOut();
        initializeViews(view);
    }


    private void initializeViews(View view) {
        txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        recycler_view = view.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.addItemDecoration(new DividerItemDecoration(getContext(),15.0F,15.0F));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Scrolling hides or shows the bottom ad; reaching the top has no effect.
        recycler_view.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }

            @Override
            public void onTopScrolled() {

            }
        });
    }

    /**
     * Event mode uses the "APP_Connections" text. Otherwise the menu's name for CONNECT is used,
     * falling back to "Connect" when that name has no value.
     */
    void SetDefaultHeader() {
        if (FromEvent) {
            Header = getMessage(getContext(), "APP_Connections");
        } else {
            MainMenuDB mainMenuDB = new MainMenuDB(getContext());
            Header = CommonFunctions.HasValue(mainMenuDB.FetchName("CONNECT")) ? mainMenuDB.FetchName("CONNECT") : "Connect";
            if (!isEventConnectVisible() && FromEvent) {
                Header = getMessage(getContext(), "APP_Attendees");
            }
            mainMenuDB.close();
        }
        setHeader(Header);
    }

    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            // Blocked when there is no user id, when in event mode without registration, or when
            // opted out in main mode. For example, a logged-in user opted out outside an event
            // gets "optOutForConnect".
            if (!CommonFunctions.HasValue(GetUserID()) || ((FromEvent && !isREGInEvent()) || (!FromEvent && isOptOut()))) {
                SetDefaultHeader();
                if (!FromEvent)
                    ShowMenuButton();
                String msg = "";
                if (!CommonFunctions.HasValue(GetUserID())) {
                    msg = "ConnectLoginRequire";
                    // The login screen is started only in the no-user case; the other cases just
                    // show their text.
                    startLoginActivityForResult();
                } else {
                    if (!isREGInEvent() && FromEvent)
                        msg = "NotRegInSession";
                    else if (!FromEvent && isOptOut()) {
                        msg = "optOutForConnect";
                    } else {
                        msg = "";
                    }
                }
                // Resets selection and tab state and detaches the adapter, so rows from a previous
                // login do not remain visible.
                isAuthorized = false;
                is5050View = false;
                CurrentTab = -1;
                LastID = "";
                // msg holds a message key until here; getMessage turns it into display text.
                msg = getMessage(getContext(), msg);
                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.setText(msg);
                adapter = null;
                recycler_view.setAdapter(null);
            } else {
                // Authorized path: sets the layout through Set5050View, then SetView stops the
                // spinner and rebinds.
                is5050View = false;
                isAuthorized = true;
                Set5050View();
                SetView();
            }
        }
    }

    void SetView() {
        if (swipe_container != null) {
            swipe_container.setRefreshing(false);
        }
        Rebind();
    }

    /**
     * Acts only when the query differs, ignoring case; dropping the adapter makes Rebind build a
     * new one for the filtered rows.
     */
    public void executeSearch(String query) {
        if (!Search.equalsIgnoreCase(query)) {
            Search = query;
            adapter = null;
            Rebind();
        }
    }

    public void updateCount(){
        if(getHomeInstance()!=null) {
            getHomeInstance().showAlertCount();
        }
    }

    @Override
    public boolean performBack() {
        // An unauthorized screen does not consume back.
        if (isAuthorized) {
            boolean IsPerformed = super.performBack();
            if (!isTablet) {
                detail = null;
                LastID = "";
            }
            // When the base class handled nothing on a phone, back returns to the plain list: tab
            // 1, default header, fresh adapter. The press counts as handled.
            if (!IsPerformed || FromEvent) {
                if (!IsPerformed && !isTablet) {
                    CurrentTab = 1;
                    Header = "";
                    adapter = null;
                    SetView();
                    SetDefaultHeader();
                    ShowMenuButton();
                    IsPerformed = true;
                } else if (!IsPerformed && !isTablet) {
                    detail = null;
                }
            }
            // The badge is refreshed whether or not back was consumed.
            updateCount();
            return IsPerformed;
        }
        return false;
    }

    /**
     * An empty id passes a null detail to ShowDetailView.
     */
    void addview(String _ID, String Name) {
        hideSearchHeader();
        ShowDetailView(CommonFunctions.HasValue(_ID) ? new MessageDetail().newInstance(_ID) : null, Name);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The messages header switches to the request view: it clears the selection, sets the
            // "APP_Request" header and CurrentTab -1, rebinds, then loads requests from the
            // server.
            case R.id.LLMessages: {
                LastID = "";
                detail = null;
                adapter = null;
                Header = getMessage(getContext(), "APP_Request");
                setHeader(Header);
                CurrentTab = -1;
                SetView();
                GetReqFromServer(null);
                break;
            }
        }

    }

    @Override
    public void PerformLogin() {
        // On tablets the open detail is dropped before the screen is recomputed.
        if (isTablet)
            detail = null;
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void goEventBind() {
        PerformLoginLogout();
        super.goEventBind();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    public void Rebind() {
        // A visible Requests popup reloads along with the list.
        if (popup != null && popup.isVisible()) {
            popup.Rebind();
        }
        try {
            // Outside event mode an opted-out user skips the database read, so messageList keeps
            // its previous value, which may be null.
            if (FromEvent || !isOptOut()) {
                AndroidLog.e(TAG, "----Start----");
                MessagesDB missedMsg = new MessagesDB(getContext());
                messageList = missedMsg.getConnectMessageList(Search);
                missedMsg.close();

            }
            // A new adapter is built only in main mode or for a registered event user; otherwise
            // an existing adapter just receives the new list.
            if (adapter == null && (!FromEvent || (isREGInEvent() && FromEvent))) {
                adapter = new MessagesAdapter(getContext(), messageList, new MessagesAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(MessageBean item) {
                        ShowDetailView(CommonFunctions.HasValue(item.getUserInfo().ID)
                                ? new MessageDetail().newInstance(item.getUserInfo().ID) : null,
                                item.getUserInfo().FULL_NAME);
                    }

                }, brandcolor);
                recycler_view.setAdapter(adapter);
            } else if (adapter != null) {
                adapter.updateMessageList(messageList);
                adapter.notifyDataSetChanged();
                AndroidLog.e(TAG, "----End----");
            }
            // Text priority is login first, then event registration, then opt-out, otherwise
            // "noRecord". Dropping the adapter makes the next Rebind with data create and attach a
            // fresh one.
            if (messageList == null || messageList.size() == 0 || (FromEvent && !isREGInEvent())) {
                String msg = getMessage(getContext(), "noRecord");
                if (!CommonFunctions.HasValue(GetUserID()))
                    msg = getMessage(getContext(), "ConnectLoginRequire");
                else if (!isREGInEvent() && FromEvent)
                    msg = getMessage(getContext(), "NotRegInSession");
                else if (!FromEvent && isOptOut()) {
                    msg = getMessage(getContext(), "optOutForConnect");
                }
                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.setText(msg);
                adapter = null;
            } else {
                txtMessage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure is only printed; updateCount below still runs.
            e.printStackTrace();
        }
        updateCount();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reports a change since the previous call and stores the new value, so two calls in a row
     * without a change in between return true and then false.
     */
    private boolean isOptOutChanged(){
        boolean isOptOutChanged = prevOptOutValue != isOptOut();
        prevOptOutValue = isOptOut();
        return isOptOutChanged;
    }

    @Override
    public void onResume() {
        // Only a change in the opt-out setting re-evaluates the screen; an unchanged resume leaves
        // the list as it is.
        if(isOptOutChanged()){
            Tabclicked = true;
            SetDefaultHeader();
            PerformLoginLogout();
        }
        super.onResume();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // The menu button shows on the root tab, or on the Group tab when a ConnectFeedFragment is
        // on top; elsewhere only tablets get a back button.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("") || (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group") && (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment))) {
            getHomeInstance().ShowMenuButton();
        } else {
            if (isTablet)
                getHomeInstance().ShowBackButton();
        }
    }

    @Override
    public void ShowButtons() {
        // Same ad rule as in onCreateView, reapplied each time the buttons are shown.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,FromEvent || !isTablet);
        super.ShowButtons();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Returning by back on a phone clears the remembered conversation, and the list reloads
        // from the database in every back case.
        if (reason == TabStacker.PresentReason.BACK) {
            if (!isTablet) {
                detail = null;
                LastID = "";
            }
            Rebind();
        }
    }

    @Override
    public void onRefresh() {
        // Both flags are passed as false to the shared Connect fetch.
        callConnectWS(false,false);
    }

    /**
     * Left empty: the list loads through PerformLoginLogout and Rebind instead.
     */
    @Override
    public void performOncreate() {}
}
