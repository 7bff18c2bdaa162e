/*
 * Pages through a group's members from a web service, storing each page in a local members
 * database and always redrawing the list from that database rather than from the response itself.
 * onViewCreated builds the list and requests page 1. When that request finishes, startDrawing
 * clears isLoading and calls Rebind, which reads every stored row matching Search and hands a copy
 * to the adapter. Scrolling to the end asks for the next page only while no request is running and
 * the last stored record's row number is below its total count. Searches, connection requests and
 * profile taps come back through the adapter's callbacks.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.ElneZa.MemberSuite.bean.AttendeeSectionModel;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.SearchListner;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupMemberListFragment extends BaseConnectDetailFragment
{
    private final String TAG = GroupMemberListFragment.class.getSimpleName();
    /**
     * Sent as the page size in every member request; the server row numbers checked in loadMore
     * advance by up to this many per page.
     */
    public static final String PAGE_SIZE = "50";
    /**
     * Search is the active name filter, where empty means no filter, and it is used for both the
     * request and the database query. ClickedID keeps the attendee of the last connection request
     * so that runSendReq can record it after the asynchronous reply.
     */
    private String Search = "", ClickedID = "";
    private String PAGE_ID;
    private AttendeesAdapter attendeesAdapter;
    /**
     * Set when a member request starts and cleared only in startDrawing, so loadMore cannot start
     * a second page while one is still running.
     */
    boolean isLoading = false;
    private TextView txtMessage;
    /**
     * The page number is 1-based. Page 1 makes getFeedMembers wipe stored rows, while higher pages
     * append to them.
     */
    private int pageIndex = 1;
    private IndexFastScrollRecyclerView recyclerView;
    private ArrayList<UserInfo> attendeesList;
    private ArrayList<FeedGroupInfo> groupList;
    private ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList;

    /**
     * Runs when a member request completes. It clears the response text, releases the loading lock
     * so paging can continue, and redraws from the database, which by then holds the new page.
     */
    private RunnableResponse startDrawing = new RunnableResponse()
    {
        @Override
        public void run()
        {
            Response = "";
            isLoading = false;
            Rebind();
        }
    };

    public GroupMemberListFragment()
    {
    }

    /**
     * Works on an instance that already exists and returns it, so callers write new
     * GroupMemberListFragment().newInstance(id). The id is stored in the arguments and read back
     * in onCreateView.
     */
    public GroupMemberListFragment newInstance(String PAGE_ID)
    {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_ID", PAGE_ID);
        setArguments(bundle);

        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated with no parent, so the layout params on the next line are set explicitly to
        // make the view fill its container.
        View view = inflater.inflate(R.layout.group_members_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        trackView(AppSharedPref.getSelectedMenu() + " Members");
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        // Without arguments PAGE_ID stays null, and that null is what getFeedMemberParam receives.
        if (getArguments() != null)
        {
            if (getArguments().containsKey("PAGE_ID"))
            {
                PAGE_ID = getArguments().getString("PAGE_ID");
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        txtMessage = (TextView) view.findViewById(R.id.txtMessage);

        setUpRecyclerView(view);

        // Starting again at page 1 makes the first request clear rows left in the database by an
        // earlier list.
        pageIndex = 1;
        getFeedMembers();
    }

    @Override
    public void toggleEventButtons()
    {
        super.toggleEventButtons();
        // Shows the menu button only when the current tab name is empty.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(""))
        {
            getHomeInstance().ShowMenuButton();
        }
    }

    private void setUpRecyclerView(View view)
    {
        recyclerView = (IndexFastScrollRecyclerView) view.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        recyclerView.setFastScrollEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setIndexTextSize(12);
        recyclerView.setIndexBarColor("#00ffffff");
        recyclerView.setIndexBarCornerRadius(0);
        recyclerView.setIndexBarTransparentValue((float) 0.4);
        recyclerView.setIndexbarMargin(0);
        recyclerView.setIndexbarWidth(40);
        recyclerView.setPreviewPadding(0);
        recyclerView.setIndexBarTextColor(brandcolor);
        recyclerView.setPreviewTextSize(60);
        recyclerView.setPreviewColor("#33334c");
        recyclerView.setPreviewTextColor("#FFFFFF");
        recyclerView.setPreviewTransparentValue(0.6f);
        recyclerView.setIndexBarVisibility(false);
        recyclerView.setIndexbarHighLateTextColor("#33334c");
        recyclerView.setIndexBarHighLateTextVisibility(true);

        recyclerView.addOnScrollListener(new HidingScrollListener()
        {
            @Override
            public void onHide()
            {

            }

            @Override
            public void onShow()
            {

            }

            @Override
            public void loadMore()
            {
                super.loadMore();
                AndroidLog.e(TAG, "Load More...");
                // All three checks must pass: no request is in flight, and the list is non-empty,
                // so an empty result never triggers paging.
                if (isLoading == false && attendeesList != null && attendeesList.size() > 0)
                {
                    FeedMembersDB db = new FeedMembersDB(getContext());
                    UserInfo obUser = db.GetLastRecord();
                    db.close();
                    if (obUser != null)
                    {
                        // For example, if the last stored record has TOTAL_COUNT 120 and ROW_NUM
                        // 100, then 100 < 120 and the next page is requested. Once ROW_NUM reaches
                        // 120, no further request is made.
                        int TotalAttendeeCount = Integer.parseInt(obUser.TOTAL_COUNT);
                        int rowCount = Integer.parseInt(obUser.ROW_NUM);
                        if (rowCount < TotalAttendeeCount)
                        {
                            pageIndex++;
                            getFeedMembers();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds and starts one asynchronous POST for the current page and filter. Its result is
     * handled by startDrawing, not returned.
     */
    private void getFeedMembers()
    {
        isLoading = true;
        FeedMembersDB db = new FeedMembersDB(getContext());

        // Only the first page or a search clears existing rows. Later pages append, so the database
        // accumulates every loaded page.
        if (pageIndex == 1 || CommonFunctions.HasValue(Search))
        {
            db.DeleteAllBeforeInsert = true;
        }

        String filterText = "";
        // startDrawing is attached as the callback, so Rebind runs after this request completes.
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        if (CommonFunctions.HasValue(Search))
        {
            // For example, a search of "ann" gives the filter "FULL_NAME=%ann".
            filterText += "FULL_NAME=%" + Search;
        }
        // A non-empty search always restarts at page 1. The DeleteAllBeforeInsert decision above
        // also covers a search, so a search made after paging clears old rows through that flag.
        if (CommonFunctions.HasValue(filterText))
        {
            pageIndex = 1;  // reset page index on Search condition
        }
        WSResponce responce = new WSResponce(getContext());
        String whereCondition = CommonFunctions.getFeedMemberParam(PAGE_ID);
        // The body combines the query name from resources, the name filter, a where condition
        // derived from PAGE_ID, the page number and PAGE_SIZE.
        req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedMembers, this), filterText, whereCondition, Integer.toString(pageIndex), PAGE_SIZE));
        req.SetUploadJsonResponce(true);
        // The request receives the database object together with its DeleteAllBeforeInsert choice
        // made above.
        req.SetdatabaseObj(db);
        responce.AddRequest(req);
        responce.Start();
    }

    /**
     * Rebuilds attendeesList from all stored rows matching Search and pushes the result to the
     * adapter. When there are no rows, it shows a message instead.
     */
    private void Rebind()
    {
        Cursor cur;

        // The query reads from the local database only, so the list shows every page loaded so
        // far, not just the latest one.
        cur = new FeedMembersDB(getContext()).getAllContactsList(Search);
        if (attendeesList == null)
        {
            attendeesList = new ArrayList<UserInfo>();
        }
        else
        {
            attendeesList.clear();
        }

        // This HashMap is created and discarded; it has no effect.
        new HashMap<String, String>();
        if (cur != null && cur.getCount() > 0)
        {
            // The do-while loop is safe here because the count check above guarantees that at
            // least one row exists.
            cur.moveToFirst();
            do
            {
                UserInfo i = FeedMembersDB.UserCursorToObj(cur);
                attendeesList.add(i);
            }
            while (cur.moveToNext());

            boolean isOptOut = isOptOut();
            // The adapter gets its own copy, so clearing attendeesList on the next Rebind does not
            // empty the adapter's list.
            ArrayList<UserInfo> updatedAttendeeList = new ArrayList<>();
            if (attendeesList != null)
            {
                updatedAttendeeList.addAll(attendeesList);
            }
            // The adapter is created only on the first non-empty result. Later calls update the
            // same adapter, which keeps its listeners and search text.
            if (attendeesAdapter == null)
            {
                attendeesAdapter = new AttendeesAdapter(getContext(), null, updatedAttendeeList,
                    brandcolor,
                    new SearchListner()
                    {
                        @Override
                        public void onSearch(String searchText, boolean isScrolled)
                        {
                            executeSearch(searchText);
                        }
                    },
                    new AttendeesAdapter.ItemClickListener()
                    {
                        @Override
                        public void showMessageDetailView(String MessageID, String Header)
                        {
                            showMessageDetail(MessageID, Header);
                        }

                        @Override
                        public void sendConnectReq(String AttendeeID)
                        {
                            sendConnectionReq(AttendeeID);
                        }

                        @Override
                        public void showDetail(String AttendeeID, String Header, boolean sender, UserInfo userInfo)
                        {
                            addview(AttendeeID, Header, sender);
                        }
                    },
                    isOptOut, false, false, false);
                // A search made before the adapter existed is carried over into the new adapter.
                if (CommonFunctions.HasValue(Search))
                {
                    attendeesAdapter.setSearchText(Search);
                }
                // The adapter's built-in search box is hidden in this list.
                attendeesAdapter.shouldShowSearchBox(false);
                recyclerView.setAdapter(attendeesAdapter);
            }
            else
            {
                attendeesAdapter.updateOptOut(isOptOut);
                attendeesAdapter.updateAttendeesList(updatedAttendeeList);
                attendeesAdapter.notifyDataSetChanged();
            }
            // An empty message clears any earlier no-results text.
            recyclerView.SetNoItemMessage("", txtMessage);
        }
        else
        {
            // show message
            if (attendeesAdapter != null)
            {
                attendeesAdapter.updateAttendeesList(attendeesList);
                attendeesAdapter.notifyDataSetChanged();
            }
            // When a search is active the message reads "no result"; otherwise it reads "no
            // record".
            String noRecordMessage = "";
            if (CommonFunctions.HasValue(Search))
            {
                noRecordMessage = getMessage(getContext(), "APP_No_Result");
            }
            else
            {
                noRecordMessage = getMessage(getContext(), "noRecord");
            }
            recyclerView.SetNoItemMessage(noRecordMessage, txtMessage);
        }
        // The cursor is closed on both branches once its rows have been copied.
        if (cur != null)
        {
            cur.close();
        }
    }

    /**
     * Handles the reply to sendConnectionReq. An empty response does nothing. ERROR_CODE "00"
     * first records ClickedID as sent ("S") in RequestsDB. Both outcomes then redraw and, when the
     * adapter exists, refresh connection state.
     */
    RunnableResponse runSendReq = new RunnableResponse()
    {

        @Override
        public void run()
        {
            if (CommonFunctions.HasValue(Response))
            {
                String ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (ERROR_CODE.equalsIgnoreCase("00"))
                {
                    RequestsDB dbr = new RequestsDB(c);
                    dbr.SendRequest(ClickedID, "S");
                    dbr.close();
                    Rebind();
                    if (attendeesAdapter != null)
                    {
                        // call update contact request
                        callConnectWS(false, false);
                    }
                }
                else
                {
                    Rebind();
                    if (attendeesAdapter != null)
                    {
                        // call update contact request
                        callConnectWS(false, false);
                    }
                }
            }
        }
    };

    /**
     * With an empty id, the detail passed to ShowDetailView is null.
     */
    private void showMessageDetail(String AttendeeID, String Header)
    {
        MessageDetail ObjectDetail = null;

        if (CommonFunctions.HasValue(AttendeeID))
        {
            ObjectDetail = new MessageDetail().newInstance(AttendeeID);
        }
        ShowDetailView(ObjectDetail, Header);
    }

    /**
     * Casts c to HomeScreen to read the user id and meeting code, so the host must be a
     * HomeScreen. ClickedID is set first because the reply is handled later in runSendReq.
     */
    private void sendConnectionReq(String AttendeeID)
    {
        ClickedID = AttendeeID;

        WSResponce responce = new WSResponce(c);
        WSRequest wsReq = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSendReq, WSResponce.METHOD_POST);
        String tmpBODY = CommonFunctions.getSendContactReqParam(((HomeScreen) c).GetUserID(), AttendeeID, ((HomeScreen) c).GetMeetingCode(), "S");
        wsReq.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", tmpBODY));
        wsReq.SetUploadJsonResponce(true);
        responce.AddRequest(wsReq);
        // Makes the request show a message when the network is unavailable.
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    /**
     * Posts to the UI thread, so it may be called from a background callback. Pressing OK
     * dismisses the dialog, redraws and refreshes connection state.
     */
    private void showAlert(final String Message)
    {
        c.runOnUiThread(
            new Runnable()
            {
                @Override
                public void run()
                {
                    String alertTitle = HomeScreen.getMessage(c, "alertTitle");
                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showAlert(c, alertTitle, Message, HomeScreen.getMessage(c, "APP_OK"),
                        new CustomDialog.AlertButtonListener()
                        {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog)
                            {
                                dialog.dismiss();
                                Rebind();
                                if (attendeesAdapter != null)
                                {
                                    // call update contact request
                                    callConnectWS(false, false);
                                }
                            }
                        });
                }
            }
        );
    }

    /**
     * The comparison ignores case, so "Ann" after "ann" triggers no request. The new text is
     * stored before the request so that both the filter and Rebind use it.
     */
    public void executeSearch(String Search)
    {
        if (this.Search.equalsIgnoreCase(Search) == false)
        {
            this.Search = Search;
            // perform search and rebind your listview
            attendeesAdapter.setSearchText(Search);
            // A non-empty search makes getFeedMembers clear stored rows and restart at page 1.
            getFeedMembers();
        }
    }

    /**
     * Hides the search header and then opens either the user's own profile as an activity or
     * another member's profile in the detail view.
     */
    private void addview(String AttendeeID, String Header, boolean sender)
    {
        hideSearchHeader();

        Fragment ObjectDetail = null;

        // The user's own id opens UserProfileActivity with request code 2014, which
        // onActivityResult handles.
        if (GetUserID().equalsIgnoreCase(AttendeeID))  // is open profile of same user
        {
            startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", Header), 2014);
        }
        else
        {
            if (CommonFunctions.HasValue(AttendeeID))
            {
                ObjectDetail = new NewMemberProfile().newInstance(AttendeeID, sender, "GROUP_MEMBER");
            }
            ShowDetailView(ObjectDetail, Header);
        }
    }

    /**
     * Only codes 2013 and 2014 reach the superclass and a refresh; every other result is ignored
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 2013: login, 2014: own profile
        if (requestCode == 2013 || requestCode == 2014)
        {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        }
    }

    /**
     * When logged out, the Group tab is popped to its top. When logged in, the 50:50 view is reset
     * and members are reloaded from page 1, which also clears stored rows.
     */
    @Override
    public void PerformLoginLogout()
    {
        if (getContext() != null)
        {
            if (!CommonFunctions.HasValue(GetUserID()))
            {
                if (getHomeInstance().mTabStacker != null &&
                    getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group"))
                {
                    getHomeInstance().mTabStacker.popToTop(true);
                }
            }
            else
            {
                is5050View = false;

                Set5050View();
                pageIndex = 1;
                getFeedMembers();
            }
        }
    }
}
