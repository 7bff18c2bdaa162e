/*
 * Shows the members of one community as a sectioned, indexed list, loading them page by page from
 * the GetDataForum web service. Each fetch hands a FeedMembersDB to the request, and the
 * startDrawing callback then rebuilds attendeesList from that local table through Rebind. The
 * pageIndex, isLoading and isErrorFound fields are shared by the first load, pull-to-refresh,
 * login changes and scroll-driven paging. Adapter callbacks open a reply screen, a profile, or
 * send a connect request. runReqSendHL then marks the clicked member's request as pending in
 * memory.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.AttendeesAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.FeedMembersDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.AttendeeSectionModel;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;

import java.util.ArrayList;
import java.util.HashMap;

public class HLGroupMemberListFragment extends BaseConnectDetailFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = HLGroupMemberListFragment.class.getSimpleName();
    /**
     * Search filters the local member query in Rebind. COMMUNITY_KEY comes from the fragment
     * arguments and stays null when no key was supplied.
     */
    private String Search = "", COMMUNITY_KEY;
    private TextView txtMessage;
    private ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList;
    private ArrayList<UserInfo> attendeesList;
    private AttendeesAdapter attendeesAdapter;
    private IndexFastScrollRecyclerView recyclerView;
    /**
     * Holds the member id between a connect click and its response callback, because the callbacks
     * receive only the server response.
     */
    private String ClickedID = "";
    private MySwipeRefreshLayout swipe_container;
    /**
     * True from the moment getFeedMembers starts until startDrawing finishes, so loadMore cannot
     * request a second page while one is in flight.
     */
    boolean isLoading = false;
    private int pageIndex = 1;
    /**
     * Set when a page response is empty or carries ERROR_MESSAGE. It stops further paging until a
     * refresh, a login change or a new view resets it.
     */
    private boolean isErrorFound = false;

    /**
     * Instance method that stores the key in this fragment's own arguments and returns this. Call
     * it on a new instance before the fragment is attached, since onCreateView reads the key from
     * those arguments.
     */
    public HLGroupMemberListFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("COMMUNITY_KEY", key);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_members_fragment, null);

        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(LayoutParams);

        trackView("HL Members");
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        // Without the argument, COMMUNITY_KEY stays as it was, which is null on a fresh fragment,
        // and that value is passed on to getFeedMemberParamHL.
        if (getArguments() != null && getArguments().containsKey("COMMUNITY_KEY")) {
            COMMUNITY_KEY = getArguments().getString("COMMUNITY_KEY");
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtMessage = view.findViewById(R.id.txtMessage);
        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        setUpRecyclerView(view);

        // Every new view starts from page 1 with paging re-enabled, so the first fetch clears the
        // stored member rows before new ones arrive.
        isErrorFound = false;
        pageIndex = 1;

        getFeedMembers();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();

        // An empty tab name is taken as the home page, where the hamburger menu button is shown.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
            //show menu hamburger icon on home page
            getHomeInstance().ShowMenuButton();
        }
    }

    private void setUpRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        // Fast scrolling is turned off, but the index bar is still set up and made visible further
        // down.
        recyclerView.setFastScrollEnabled(false);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setIndexTextSize(12);
        recyclerView.setIndexBarColor("#00ffffff");
        recyclerView.setIndexBarCornerRadius(0);
        recyclerView.setIndexBarTransparentValue((float) 0.4);
        recyclerView.setIndexbarMargin(0);
        recyclerView.setIndexbarWidth(40);
        recyclerView.setPreviewPadding(0);
        recyclerView.setIndexBarTextColor(getResources().getColor(R.color.btn_option_2));

        recyclerView.setPreviewTextSize(60);
        recyclerView.setPreviewColor("#33334c");
        recyclerView.setPreviewTextColor("#FFFFFF");
        recyclerView.setPreviewTransparentValue(0.6f);

        recyclerView.setIndexBarVisibility(true);
        recyclerView.setIndexbarHighLateTextColor("#33334c");
        recyclerView.setIndexBarHighLateTextVisibility(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                15.0f,
                15.0f));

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
                // Paging only starts after the first page has produced at least one member and no
                // fetch is running.
                if (!isLoading &&
                        attendeesList != null &&
                        attendeesList.size() > 0) {
                    FeedMembersDB db = new FeedMembersDB(getContext());
                    UserInfo lastRecord = db.GetLastRecord();
                    db.close();

                    if (lastRecord != null) {
                        // Both fields must hold decimal integers. Example: if the last stored row
                        // has ROW_NUM 40 and TOTAL_COUNT 55, then 40 < 55, so pageIndex goes from
                        // 2 to 3 and the third page of 20 is requested.
                        int total_count = Integer.parseInt(lastRecord.TOTAL_COUNT);
                        int row_num = Integer.parseInt(lastRecord.ROW_NUM);

                        if (row_num < total_count && !isErrorFound) {
                            pageIndex++;
                            getFeedMembers();
                        }
                    }
                }
            }
        });
    }

    /**
     * Compares the first character of the trimmed last name at i with the one at i - 1, so i must
     * be at least 1. A name without a value counts as the "" header. Example: "Adams" then "Baker"
     * gives "A" vs "B", which is true. The check is case-sensitive, so "adams" and "Adams" count
     * as different sections.
     */
    private boolean isDiffSection(int i) {
        String nHeader = CommonFunctions.HasValue(attendeesList.get(i).LAST_NAME) ?
                attendeesList.get(i).LAST_NAME.trim().substring(0, 1) : "";

        String pHeader = CommonFunctions.HasValue(attendeesList.get(i - 1).LAST_NAME) ?
                attendeesList.get(i - 1).LAST_NAME.trim().substring(0, 1) : "";

        return !nHeader.equals(pHeader);
    }

    private RunnableResponse startDrawing = new RunnableResponse() {
        public void run() {
            if (swipe_container != null) {
                swipe_container.setRefreshing(false);
            }
            // The refresh spinner stops before the response is examined. When performRun returns
            // "21", the list, Response and isLoading are all left unchanged.
            String HTTPRESPONSE = super.performRun(getContext());

            if (!HTTPRESPONSE.equals("21")) {
                try {
                    // A response with text and no ERROR_MESSAGE redraws the list from the local
                    // table. Anything else marks an error, which blocks loadMore until paging is
                    // reset.
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        Rebind();
                    } else {
                        isErrorFound = true;
                    }

                } catch (Exception e) {
                    AndroidLog.e(TAG, e.getMessage() + "");
                }
                // Response is cleared so the next callback on this shared object does not see text
                // from this one. isLoading is cleared so loadMore can fetch the next page.
                Response = "";
                isLoading = false;
            }

        }
    };

    /**
     * Runs on the UI thread through c. Pressing OK dismisses the dialog, redraws the list, and
     * refreshes the connect status when an adapter exists.
     */
    private void showAlert(final String Message) {
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String alertTitle = HomeScreen.getMessage(c, "alertTitle");
                CustomDialog cd = new CustomDialog();
                cd.showAlert(c, alertTitle, Message,
                        HomeScreen.getMessage(c, "APP_OK"),
                        new CustomDialog.AlertButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                Rebind();
                                if (attendeesAdapter != null) {
                                    //do refresh in detail view page to update the request/connect status on detail page.
                                    callConnectWS(false, false);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Rebuilds attendeesList from every member row in FeedMembersDB that matches Search. Rows from
     * all pages fetched so far are reloaded, not just the latest page.
     */
    private void Rebind() {
        FeedMembersDB db = new FeedMembersDB(getContext());
        Cursor cursor = db.getAllContactsList(Search);
        db.close();
        // The list object is reused and cleared rather than replaced, so the same ArrayList
        // instance keeps being handed to the adapter.
        if (attendeesList == null) {
            attendeesList = new ArrayList<>();
        } else {
            attendeesList.clear();
        }


        HashMap<String, String> sections = new HashMap<>();
        UserInfo user = null;


        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                user = FeedMembersDB.UserCursorToObj(cursor);

                attendeesList.add(user);

            } while (cursor.moveToNext());

            // The opt-out state is read once per rebind and passed to the adapter, whether the
            // adapter is new or already exists.
            boolean flixed = isOptOut();

            // The adapter is built only once, on the first non-empty result. Later rebinds push
            // the new opt-out flag and list into it and trigger a full redraw.
            if (attendeesAdapter == null) {
                attendeesAdapter = new AttendeesAdapter(getContext(), null,
                        attendeesList, brandcolor, new SearchListner() {
                    @Override
                    public void onSearch(String searchText, boolean isClearEvent) {
                        executeSearch(searchText);
                    }
                }, new AttendeesAdapter.ItemClickListener() {
                    @Override
                    public void showMessageDetailView(String receiverId, String displayName) {
                        showMessageDetail(receiverId, displayName);
                    }

                    @Override
                    public void sendConnectReq(String USER_ID) {
                        // ClickedID is stored before the request so that runReqSendHL can find
                        // this member when the response arrives.
                        ClickedID = USER_ID;
                        sendConnectRequestHL(ClickedID, runReqSendHL);
                    }

                    @Override
                    public void showDetail(String USER_ID, final String displayName, boolean CONTACT_STATUS_VALUE, UserInfo selectedUserInfo) {
                        // The selected member is placed in a static field on ConnectFeedFragment.
                        // onTabFragmentPresented reads it back when the user returns from the
                        // detail view.
                        ConnectFeedFragment.selectedUserInfo = selectedUserInfo;

                        addview(USER_ID, displayName, CONTACT_STATUS_VALUE, selectedUserInfo.LOGIN_USER_ID);
                    }
                }, flixed,
                        true, false, false);

                // The adapter's own search box is hidden in this list.
                attendeesAdapter.shouldShowSearchBox(false);

                recyclerView.setAdapter(attendeesAdapter);
            } else {
                attendeesAdapter.updateOptOut(flixed);
                attendeesAdapter.updateAttendeesList(attendeesList);
                attendeesAdapter.notifyDataSetChanged();
            }
            recyclerView.setIndexBarVisibility(!attendeesList.isEmpty());

            recyclerView.SetNoItemMessage("",
                    txtMessage);

        } else {//end if cursor has value i.e (e.getCount()>0)
            // With no rows, the message depends on whether a search term is set: APP_No_Result
            // when Search has a value, noRecord otherwise.
            String NoRecord;

            if (CommonFunctions.HasValue(Search)) {
                NoRecord = getMessage(getContext(), "APP_No_Result");
            } else {
                NoRecord = getMessage(getContext(), "noRecord");
            }

            recyclerView.SetNoItemMessage(NoRecord,
                    txtMessage);

        }
        // The cursor is closed on both branches once its rows have been copied into UserInfo
        // objects.
        if (cursor != null) {
            cursor.close();
        }
    }

    private void showMessageDetail(String receiverId, String displayName) {
        Intent intent = new Intent(getContext(), HLReplyMessage.class)
                .putExtra("RECEIVERID", receiverId)
                .putExtra("DISPLAY_NAME", displayName);
        startActivity(intent);
    }

    public void executeSearch(String filterText) {
    }

    /**
     * Posts a send-contact request with status "S" for the current user and meeting code to
     * InsertUpdateRecord. runSendReq handles the response.
     */
    private void sendConnectionReq(String USER_ID) {
        ClickedID = USER_ID;

        WSResponce WSResponce = new WSResponce(c);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                "", runSendReq, WSResponce.METHOD_POST);

        String Params =
                CommonFunctions.getSendContactReqParam(((HomeScreen) c).GetUserID(), USER_ID,
                        ((HomeScreen) c).GetMeetingCode(), "S");

        wsRequest.AddParameters("request body",
                CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend),
                        "", "", Params));

        wsRequest.SetUploadJsonResponce(true);
        WSResponce.AddRequest(wsRequest);
        WSResponce.SetShowNetNotavalableMessage(true);
        WSResponce.Start();
    }

    RunnableResponse runSendReq = new RunnableResponse() {
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                String ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                // Only ERROR_CODE "00" counts as success. Then the request is stored locally as
                // "S", the list is rebuilt from the database, and the connect status is refreshed.
                if (ERROR_CODE.equalsIgnoreCase("00")) {

                    RequestsDB db = new RequestsDB(c);
                    db.SendRequest(ClickedID, "S");
                    db.close();

                    Rebind();

                    if (attendeesAdapter != null) {
                        //do refresh in detail view page to update the request/connect status on detail page.
                        callConnectWS(false, false);
                    }
                }
            }

        }
    };

    private RunnableResponse runReqSendHL = new RunnableResponse() {
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                String ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                // On ERROR_CODE "00", the first member whose ID matches ClickedID, ignoring case,
                // gets REQUEST_STATUS "P". Only the in-memory entry changes, and a later Rebind
                // reloads rows from FeedMembersDB.
                if (ERROR_CODE.equalsIgnoreCase("00") &&
                        attendeesList != null && attendeesList.size() > 0) {
                    // mark the clicked member's request as pending
                    for (int i = 0; i < attendeesList.size(); i++) {
                        UserInfo tempUser = attendeesList.get(i);
                        if (tempUser.ID.equalsIgnoreCase(ClickedID)) {
                            tempUser.REQUEST_STATUS = "P";
                            attendeesList.set(i, tempUser);
                            break;
                        }
                    }
                    if (attendeesAdapter != null) {
                        attendeesAdapter.updateAttendeesList(attendeesList);
                        attendeesAdapter.notifyDataSetChanged();
                    }

                }
            }

        }
    };

    /**
     * A click on the signed-in user, matched by clicked id or by LOGIN_USER_ID, opens
     * UserProfileActivity with request code 2014. Any other member opens a NewMemberProfile detail
     * view in the tab.
     */
    private void addview(String ClickedID, final String UserName, boolean isconnected, String LOGIN_USER_ID) {
        hideSearchHeader();
        String userId = GetUserID();
        if (userId.equalsIgnoreCase(ClickedID) || LOGIN_USER_ID.equalsIgnoreCase(userId)) {
            Intent intent = new Intent(getContext(), UserProfileActivity.class);
            intent.putExtra("HeaderText", UserName);
            startActivityForResult(intent, 2014);
        } else {
            NewMemberProfile fCProfile = null;

            // An empty id leaves fCProfile null, and that null is still passed to ShowDetailView.
            if (CommonFunctions.HasValue(ClickedID)) {
                fCProfile = new NewMemberProfile().newInstance(ClickedID, isconnected, "GROUP_MEMBER");
            }
            ShowDetailView(fCProfile, UserName);
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        // Only a BACK return with a remembered member updates the list. The first entry with the
        // same ID, ignoring case, is replaced by the object the detail page worked on.
        super.onTabFragmentPresented(reason);
        // when returning to this page, refresh the member that was opened
        if (reason == TabStacker.PresentReason.BACK &&
                ConnectFeedFragment.selectedUserInfo != null &&
                attendeesList != null && attendeesList.size() > 0) {
            for (int i = 0; i < attendeesList.size(); i++) {
                UserInfo tempUser = attendeesList.get(i);
                if (tempUser.ID.equalsIgnoreCase(ConnectFeedFragment.selectedUserInfo.ID)) {
                    attendeesList.set(i, ConnectFeedFragment.selectedUserInfo);
                    break;
                }
            }
            if (attendeesAdapter != null) {
                attendeesAdapter.updateAttendeesList(attendeesList);
                attendeesAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 2013 and 2014 reach super and the login check. Results for any other
        // code are ignored here.
        if (requestCode == 2013 || requestCode == 2014) {
            super.onActivityResult(requestCode, resultCode, data);

            PerformLoginLogout();
        }
    }

    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            String loginId = GetUserID();

            // With no signed-in user, the Group tab is popped to its root. With a user, the 50/50
            // view is reset and the list reloads from page 1.
            if (!CommonFunctions.HasValue(loginId)) {
                if (getHomeInstance().mTabStacker != null &&
                        getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
                    getHomeInstance().mTabStacker.popToTop(true);
                }

            } else {
                is5050View = false;
                Set5050View();

                pageIndex = 1;
                isErrorFound = false;
                getFeedMembers();
            }
        }
    }

    /**
     * isLoading is set before the request starts, so a scroll event during the call cannot queue
     * another page.
     */
    private void getFeedMembers() {
        isLoading = true;
        if (swipe_container != null) {
            swipe_container.setRefreshing(true);
        }

        FeedMembersDB db = new FeedMembersDB(getContext());
        // Only page 1 sets DeleteAllBeforeInsert, so a first load or refresh replaces the stored
        // rows while later pages add to them.
        if (pageIndex == 1) {
            db.DeleteAllBeforeInsert = true;
        }

        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetDataForum",
                "",
                startDrawing,
                WSResponce.METHOD_POST);

        WSResponce WSResponce = new WSResponce(getContext());
        String param = CommonFunctions.getFeedMemberParamHL(COMMUNITY_KEY);

        // Requests pageIndex with a page size of "20". The total and row numbers stored with each
        // row drive the check in loadMore.
        String params = CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedMembers, this),
                "", param, Integer.toString(pageIndex), "20");

        wsRequest.AddParameters("request body", params);
        wsRequest.SetUploadJsonResponce(true);
        // The database object goes with the request, and Rebind later reads the member rows from
        // FeedMembersDB rather than from Response.
        wsRequest.SetdatabaseObj(db);
        wsRequest.SetReadResponse(true);
        WSResponce.AddRequest(wsRequest);
        WSResponce.showProgressDialog(false);
        WSResponce.Start();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isErrorFound = false;
        getFeedMembers();
    }
}
