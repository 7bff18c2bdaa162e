/*
 * Shows the signed-in user's connection requests as one list, with a "Sent" or "Received" header
 * wherever the sender of consecutive rows switches between the user and someone else. Rebind reads
 * both request queries from RequestsDB on a worker thread and hands the merged list to mHandler,
 * which installs a new adapter on the main thread or shows a message when nothing matches. Accept
 * and Ignore buttons on received rows post a status change to the web service, and a successful
 * reply writes the same status to the local table and rebinds. Whether data may be shown depends
 * on login, event registration and opt-out, checked by shouldAllowData, and the FromEvent argument
 * picks which of those rules apply.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Date;

public class RequestListFragment extends BaseConnectDetailFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ItemRecyclerViewAdapter recyclerViewAdapter;
    private MySwipeRefreshLayout swipe_container;
    private TextView txtMessage;
    /**
     * Current filter text passed to both request queries; the empty string means no search, which
     * also selects the "noRecord" message instead of "APP_No_Result".
     */
    private String Search = "";
    private RecyclerView recyclerView;
    private ArrayList<UserInfo> requestList;
    /**
     * ID of the request whose Accept or Ignore button was tapped, set on click and read again when
     * the web service reply arrives.
     */
    private String ClickedID = "";
    /**
     * True when the list is opened for an event: registration in the event is then required and
     * opt-out is not checked.
     */
    private boolean FromEvent;
    private final String TAG = RequestListFragment.class.getSimpleName();
    private ProgressBar progress_bar;
    private RelativeLayout rlRecyclerView;

    /**
     * Puts the flag into this instance's own arguments and returns the same object, so it must be
     * called before the fragment is attached.
     */
    public RequestListFragment newInstance(boolean fromEvent) {
        Bundle b = new Bundle();
        b.putBoolean("FromEvent", fromEvent);
        this.setArguments(b);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.request_list_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The flag is read here so the analytics calls below can tell event and general views
        // apart; onViewCreated reads it again.
        if (getArguments() != null)
            FromEvent = getArguments().getBoolean("FromEvent");

        if (FromEvent) {
            trackView("Event-Requests - " + GetEventCode());
        } else {
            trackView(AppSharedPref.getSelectedMenu() + " Requests");
        }

        if (FromEvent) {
            SubModule = "Connect Requests";
            SendAnalyticClick(SubModule, "", "Listing");
        }

        // Turned off before returning the view so the inherited font-size handling leaves this
        // layout alone.
        ChangeFontSize = false;
        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restores the flag saved by onSaveInstanceState, overriding the value taken from the
        // arguments.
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
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        if (getArguments() != null)
            FromEvent = getArguments().getBoolean("FromEvent");
        txtMessage = view.findViewById(R.id.txtMessage);

        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        rlRecyclerView = view.findViewById(R.id.rlRecyclerView);
        progress_bar = view.findViewById(R.id.progress_bar);

        setUpRecyclerView(view);
    }

    @Override
    public void PerformLogin() {
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    /**
     * When data is not allowed, chooses the first failing condition in order: no user ID, not
     * registered in the event (event mode only), opted out (general mode only), otherwise an empty
     * key, then hides the list behind that message.
     */
    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            if (!shouldAllowData()) {
                String messageKey;
                if (!CommonFunctions.HasValue(GetUserID())) {
                    messageKey = "ConnectLoginRequire";
                } else if (!isREGInEvent() && FromEvent) {
                    messageKey = "NotRegInSession";
                } else if (!FromEvent && isOptOut()) {
                    messageKey = "optOutForConnect";
                } else {
                    messageKey = "";
                }
                txtMessage.setText(getMessage(getContext(), messageKey));
                txtMessage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                Rebind();
            }
        }
    }

    /**
     * True only with a user ID and, in event mode, registration in the event or, in general mode,
     * no opt-out; for example FromEvent false with isOptOut true gives false, while FromEvent true
     * with opt-out but registration gives true.
     */
    private boolean shouldAllowData() {
        return (CommonFunctions.HasValue(GetUserID()) && ((!FromEvent) || (FromEvent && isREGInEvent()))) &&
                ((FromEvent || !isOptOut()));
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // A back button is shown only on tablets, and only when a tab is active and it is not the
        // "Group" tab with a ConnectFeedFragment on top; every other case shows the menu button.
        if (!getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("") && (!getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group") || !(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment))) {
            if (isTablet) {
                getHomeInstance().ShowBackButton();
            }
        } else {
            getHomeInstance().ShowMenuButton();
        }
    }

    private void setUpRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Hides the bottom ad while scrolling down and shows it again on scroll up.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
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
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 15, 15));

        //Custom section header
        RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(100,
                R.layout.divider_request_list,
                true,
                new RecyclerSectionItemDecoration.SectionCallback() {
                    @Override
                    public boolean isSection(int position) {
                        // A header is drawn above the first row and above any row whose
                        // sent/received side differs from the row before it, so headers appear
                        // once per run of same-side rows.
                        return position == 0 || isDiffSection(position);
                    }

                    @Override
                    public CharSequence getSectionHeader(int position) {
                        // The header label depends only on whether the row's sender is the current
                        // user.
                        return requestList.get(position).SENDERID.equals(GetUserID()) ? "Sent" : "Received";
                    }
                });
        recyclerView.addItemDecoration(sectionItemDecoration);
    }

    /**
     * Needs position at least 1; callers reach it only after the position-zero check above.
     */
    private boolean isDiffSection(int position) {
        return requestList.get(position).SENDERID.equals(GetUserID()) !=
                requestList.get(position - 1).SENDERID.equals(GetUserID());
    }

    /**
     * The comparison ignores case, so changing "Ann" to "ann" does not reload the list.
     */
    public void executeSearch(String newText) {
        if (!Search.equalsIgnoreCase(newText)) {
            Search = newText;
            Rebind();
        }
    }

    /**
     * Takes the pending request for the current meeting, marks it read in the local table first,
     * then passes its ID and sender ID to mHandler as message 2 so the server call runs from the
     * main thread.
     */
    public void updateReadStatus() {
        RequestsDB requestsDB = new RequestsDB(getContext());
        Cursor cursor = requestsDB.getPendingRequest(((HomeScreen) c).GetMeetingCode());
        if (cursor != null && cursor.getCount() > 0) {
            requestsDB.markRequestAsRead(((HomeScreen) c).GetMeetingCode());
            cursor.moveToFirst();
            UserInfo userInfo = MainDB.UserCursorToObj(cursor);
            requestsDB.close();
            String receiverId = userInfo.ID;
            String senderId = userInfo.SENDERID;
            Bundle bundle = new Bundle();
            bundle.putString("RECIEVER_ID", receiverId);
            bundle.putString("SENDER_ID", senderId);
            Message message = new Message();
            message.setData(bundle);
            message.what = 2;
            mHandler.sendMessage(message);
            cursor.close();
        }
    }

    /**
     * Stops the pull-to-refresh spinner at once and shows the progress bar while the worker reads
     * the database; if data is not allowed, no thread starts and the blocking message is shown
     * instead.
     */
    public void Rebind() {
        if (swipe_container != null)
            swipe_container.setRefreshing(false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AndroidLog.e(TAG, "----Start----");
                    RequestsDB requestsDB = new RequestsDB(getContext());
                    // The query with false is added first and the one with true second, so rows
                    // keep that order in the list and in the section headers.
                    Cursor personalCursor = requestsDB.GetRequests(false, Search);
                    Cursor receivedCursor = requestsDB.GetRequests(true, Search);
                    requestsDB.close();
                    AndroidLog.e(TAG, "----End1----");
                    // The rows are collected into a new list, which the handler installs on the
                    // main thread together with a new adapter.
                    final ArrayList<UserInfo> newList = new ArrayList<>();
                    // Message 0 is sent if either cursor has rows; message 1 only when both are
                    // null or empty.
                    if ((personalCursor != null && personalCursor.getCount() > 0) ||
                            (receivedCursor != null && receivedCursor.getCount() > 0)) {
                        if (personalCursor != null && personalCursor.getCount() > 0) {
                            personalCursor.moveToFirst();
                            ArrayList<UserInfo> receivedList = new ArrayList<UserInfo>();
                            do {
                                UserInfo userInfo = MainDB.getUserInfoForRequest(personalCursor);
                                receivedList.add(userInfo);
                                newList.add(userInfo);
                            } while (personalCursor.moveToNext());
                        }
                        if (receivedCursor != null && receivedCursor.getCount() > 0) {
                            receivedCursor.moveToFirst();
                            ArrayList<UserInfo> sentList = new ArrayList<UserInfo>();
                            do {
                                UserInfo userInfo = MainDB.getUserInfoForRequest(receivedCursor);
                                sentList.add(userInfo);
                                newList.add(userInfo);
                            } while (receivedCursor.moveToNext());
                        }
                        AndroidLog.e(TAG, "----End2----");
                        // The list travels in msg.obj so requestList is replaced only on the main
                        // thread, where the adapter and section callback read it.
                        mHandler.sendMessage(mHandler.obtainMessage(0, newList));
                    } else {
                        AndroidLog.e(TAG, "----End3----");
                        mHandler.sendEmptyMessage(1);
                    }
                    if (personalCursor != null) personalCursor.close();
                    if (receivedCursor != null) receivedCursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        if (shouldAllowData()) {
            thread.start();
            if (progress_bar != null) {
                progress_bar.setVisibility(View.VISIBLE);
            }
        } else {
            PerformLoginLogout();
        }
    }

    // what: 0 = list loaded, 1 = no records, 2 = mark the pending request as read
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2 belongs to updateReadStatus, not to a load, so it must leave the progress
            // bar as it is.
            if (progress_bar != null && msg.what != 2) {
                progress_bar.setVisibility(View.GONE);
            }
            // The alert badge is refreshed only while this fragment is the page currently shown
            // inside the connect feed.
            if (getHomeInstance() != null &&
                    getHomeInstance().mf instanceof ConnectFeedFragment && ((ConnectFeedFragment) getHomeInstance().mf).getCurrentFragment() instanceof RequestListFragment) {
                getHomeInstance().showAlertCount();
            }
            if (msg.what == 0) {
                requestList = (ArrayList<UserInfo>) msg.obj;
                recyclerViewAdapter = new ItemRecyclerViewAdapter(getContext(), requestList, false);
                recyclerView.setAdapter(recyclerViewAdapter);
                txtMessage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                // An active search shows "APP_No_Result"; with no search text the plain "noRecord"
                // message is shown.
                txtMessage.setText(CommonFunctions.HasValue(Search) ? getMessage(getContext(), "APP_No_Result") : getMessage(getContext(), "noRecord"));
                txtMessage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                Bundle bundle = msg.getData();
                String senderId = bundle.getString("SENDER_ID");
                String receiverId = bundle.getString("RECIEVER_ID");
                markAsRead(senderId, receiverId);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes through the inherited connect call rather than Rebind directly;
        // Rebind is what turns the spinner off.
        callConnectWS(false, false);
    }

    /**
     * Binds request rows to item_request views, loading photos with Glide and wiring Accept and
     * Ignore to status updates.
     */
    public class ItemRecyclerViewAdapter
            extends RecyclerView.Adapter<ItemRecyclerViewAdapter.ItemViewHolder> {
        private Context context;
        private RequestManager imageLoader;
        private ArrayList<UserInfo> arrayList;
        private boolean isRec = false;

        public ItemRecyclerViewAdapter(Context context, ArrayList<UserInfo> arrayList, boolean isRec) {
            this.context = context;
            this.arrayList = arrayList;
            this.isRec = isRec;
            imageLoader = Glide.with(context);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request, parent, false);
            return new ItemViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            final String nm = arrayList.get(position).FULL_NAME;
            holder.txt_user_name.setText(nm);
            // The duration is set only when a request date is present; the date is parsed with the
            // pattern yyyy-MM-dd'T'HH:mm:ss and compared with the current time.
            if (CommonFunctions.HasValue(arrayList.get(position).REQUEST_DATE_GMT)) {
                String duration = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", arrayList.get(position).REQUEST_DATE_GMT), new Date());
                holder.txt_duration.setText(duration);
            }
            String photo = arrayList.get(position).cPICTURE;
            String fullName = null;
            // The avatar letter comes from the first name, else the last name, else the full name,
            // with "#" when none has a value; for example FIRST_NAME " anna" is trimmed and gives
            // "a".
            if (CommonFunctions.HasValue(arrayList.get(position).FIRST_NAME)) {
                fullName = arrayList.get(position).FIRST_NAME;
            } else if (CommonFunctions.HasValue(arrayList.get(position).LAST_NAME)) {
                fullName = arrayList.get(position).LAST_NAME;
            } else if (CommonFunctions.HasValue(arrayList.get(position).FULL_NAME)) {
                fullName = arrayList.get(position).FULL_NAME;
            }

            String initial = "#";
            if (CommonFunctions.HasValue(fullName))
                initial = fullName.trim().substring(0, 1);
            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                    .endConfig()
                    .buildRound(initial, MemberInitialColor.getColor(initial));
            // An empty photo URL or the generic no-image picture uses the letter avatar directly;
            // otherwise Glide shows it while loading and if loading fails, with a circular crop.
            if (!CommonFunctions.HasValue(photo) || photo.endsWith("/no-image-person.png")) {
                holder.imgUser.setImageDrawable(drawable);
            } else {
                imageLoader.load(photo)
                        .placeholder(drawable)
                        .error(drawable)
                        .circleCrop()
                        .into(holder.imgUser);
            }

            // Only requests sent by someone else get Accept and Ignore, and each button's tag
            // carries the request ID that its click handler later copies into ClickedID.
            if (!arrayList.get(position).SENDERID.equals(GetUserID())) {
                holder.LLReqButtons.setVisibility(View.VISIBLE);
                holder.btnAccept.setText(HomeScreen.getMessage(context, "APP_Accept"));
                holder.btnIgnore.setText(HomeScreen.getMessage(context, "APP_Ignore"));
                holder.btnAccept.setTag(arrayList.get(position).ID);
                holder.btnIgnore.setTag(arrayList.get(position).ID);
            } else {
                holder.LLReqButtons.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        class ItemViewHolder
                extends RecyclerView.ViewHolder {
            private TextView txt_user_name;
            private TextView txt_duration;
            private ImageView imgUser;
            private LinearLayout LLReqButtons;
            private MaterialButton btnAccept;
            private MaterialButton btnIgnore;

            public ItemViewHolder(View view) {
                super(view);

                txt_user_name = view.findViewById(R.id.txt_user_name);
                // The tag marks these texts so the app's font-size changes skip them.
                txt_user_name.setTag("donotchangefont");
                txt_duration = view.findViewById(R.id.txt_duration);
                txt_duration.setTag("donotchangefont");
                imgUser = view.findViewById(R.id.imgUser);
                LLReqButtons = view.findViewById(R.id.LLReqButtons);
                btnAccept = view.findViewById(R.id.btnAccept);
                // Both buttons take the brand colour: Accept as a filled tint, Ignore as text and
                // outline colour.
                ViewCompat.setBackgroundTintList(btnAccept, ColorStateList.valueOf(MainFragment.brandcolor));
                btnIgnore = view.findViewById(R.id.btnIgnore);
                btnIgnore.setTextColor(MainFragment.brandcolor);
                btnIgnore.setStrokeColor(ColorStateList.valueOf(MainFragment.brandcolor));

                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opted-out users get an alert and no status is sent; otherwise "A" is
                        // posted for the tagged request.
                        if (isOptOut()) {
                            ShowAlert(getMessage(getContext(), "optOutForConnect"));
                        } else {
                            ClickedID = view.getTag().toString();
                            UpdateStatus("A");
                        }
                    }
                });
                btnIgnore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same opt-out check as Accept, but posts status "R".
                        if (isOptOut()) {
                            ShowAlert(getMessage(getContext(), "optOutForConnect"));
                        } else {
                            ClickedID = view.getTag().toString();
                            UpdateStatus("R");
                        }
                    }
                });
            }

        }
    }

    /**
     * The status is stored on the callback object so the reply handler can write the same value
     * locally; the request parameters combine the user ID, ClickedID, meeting code and status.
     */
    private void UpdateStatus(final String Status) {
        runReqUpdate.object = Status;
        WSResponce responce = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                "", runReqUpdate,
                WSResponce.METHOD_POST);
        String sendContactReqParam = CommonFunctions.getSendContactReqParam(((HomeScreen) c).GetUserID(), ClickedID, ((HomeScreen) c).GetMeetingCode(),
                runReqUpdate.object.toString());
        request.AddParameters("request body",
                CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", sendContactReqParam));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    /**
     * Handles the InsertUpdateRecord reply; an empty response does nothing.
     */
    private RunnableResponse runReqUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                // Error code "00" means success: the local row for ClickedID gets the stored
                // status, the feed's count is updated and the list reloads; any other code shows
                // the server's ERROR_MESSAGE looked up as a message key.
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE")
                        .equalsIgnoreCase("00")) {
                    RequestsDB requestsDB = new RequestsDB(c);
                    requestsDB.UpdateStatus(ClickedID, runReqUpdate.object.toString());
                    requestsDB.close();
                    if (getListFragment() instanceof ConnectFeedFragment) {
                        ((ConnectFeedFragment) getListFragment()).updateCount();
                    }
                    Rebind();
                } else {
                    ShowAlert(HomeScreen.getMessage(c,
                            CommonFunctions.GetFieldFromXML(
                                    Response, "ERROR_MESSAGE")));
                }
            }
        }
    };

    /**
     * Posts status "P" for the given sender and receiver to the same endpoint as UpdateStatus; the
     * local row was already marked read before this call.
     */
    private void markAsRead(String senderId, String receiverId) {
        WSResponce responce = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                "", runMarkAsRead,
                WSResponce.METHOD_POST);
        String sendContactReqParam = CommonFunctions.getSendContactReqParam(senderId, receiverId, ((HomeScreen) c).GetMeetingCode(),
                "P");
        request.AddParameters("request body",
                CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", sendContactReqParam));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    /**
     * Reply handler for markAsRead; it changes neither local state nor the screen.
     */
    private RunnableResponse runMarkAsRead = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE")
                        .equalsIgnoreCase("00");
            }
        }
    };

}
