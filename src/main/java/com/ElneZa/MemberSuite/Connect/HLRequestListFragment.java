/*
 * Shows the connection requests the signed-in user has received and sent, loaded from a remote
 * service, with Accept and Ignore buttons on received ones. A refresh or login change calls
 * getReceivedRequests, whose callback builds a fresh requestList and then calls getSentRequests.
 * That second callback appends the sent rows and posts message 0 or 1 to mHandler, which installs
 * a new adapter or shows an empty-state message. requestList is shared by both callbacks, the
 * handler, the section-header decoration and isDiffSection. An Accept or Ignore click stores the
 * row key in ClickedID and sends an update, and a successful update reloads the whole list.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Context;
import android.content.res.ColorStateList;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HLRequestInfo;
import com.ElneZa.MemberSuite.parser.HLRequestParser;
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

public class HLRequestListFragment extends BaseConnectDetailFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag used when parsing in either load callback throws.
     */
    private final String TAG = HLRequestListFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the inflated root's XML layout parameters are not applied, so the
        // next line sets match-parent width and height itself.
        View view = inflater.inflate(R.layout.request_list_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        trackView("HL Requests");
        ChangeFontSize = false;
        // Glide request manager used by the adapter to load member photos into the rows.
        imageLoader = Glide.with(getContext());
        return view;
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Restores the flag stored by onSaveInstanceState under the same "FromEvent" key; a null
        // bundle means a fresh start, and the value from the arguments stays.
        if(savedInstanceState != null)
        {
            FromEvent = savedInstanceState.getBoolean("FromEvent");

        }

        super.onViewStateRestored(savedInstanceState);
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // The key must match the one read in onViewStateRestored and onViewCreated.
        outState.putBoolean("FromEvent", FromEvent);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments come from newInstance; without them FromEvent keeps its previous value, which
        // is false on a new instance.
        if(getArguments() != null)
        {
              FromEvent = getArguments().getBoolean("FromEvent");

        }
        txtMessage = view.findViewById(R.id.txtMessage);

        // The swipe gesture calls onRefresh, which reloads both lists.
        swipe_container = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(MainFragment.brandcolor);

        rlRecyclerView = view.findViewById(R.id.rlRecyclerView);
        progress_bar = view.findViewById(R.id.progress_bar);
        // Must run before any load finishes, because mHandler sets the adapter on recyclerView.
        setUpRecyclerView(view);

    }
    @Override
    public void PerformLogin() {

     // Reloads or shows the login message before the base class handles the login.
     PerformLoginLogout();
        super.PerformLogin();
    }
    @Override
    public void PerformLogout() {

        PerformLoginLogout();
        super.PerformLogout();
    }
    @Override
    public void PerformLoginLogout() {

        if(getContext() != null) {
            // Loads only when a user ID exists and, inside an event, the user is registered in it.
            // Example: a signed-in user with FromEvent true who is not registered gets the
            // "NotRegInSession" message; with no user ID the "ConnectLoginRequire" message wins
            // whatever FromEvent is.
            if (CommonFunctions.HasValue(GetUserID()) && (!FromEvent || isREGInEvent())) {
                getReceivedRequests();
            } else {
                String strMsgKey = "";
                if (!CommonFunctions.HasValue(GetUserID()))
                    strMsgKey = "ConnectLoginRequire";
                else if (!isREGInEvent() && FromEvent)
                    strMsgKey = "NotRegInSession";
                txtMessage.setText(getMessage(getContext(), strMsgKey));
                txtMessage.setVisibility(View.VISIBLE);
                // Hides the list area so only the message is visible.
                rlRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the flag in the arguments of this same instance and returns it, so it has to be
     * called before the fragment is added.
     */
    public HLRequestListFragment newInstance(boolean FromEvent) {
        Bundle args=new Bundle();
        args.putBoolean("FromEvent",FromEvent);
        this.setArguments(args);
        return this;
    }

    /**
     * Starts the full chain: received requests first, then sent requests from the received
     * callback.
     */
    public void Rebind() {
       getReceivedRequests();
    }


    private String Search = "";
    /**
     * A case-insensitive match leaves everything unchanged, e.g. "ann" after "Ann". A different
     * text is stored and the adapter reference is dropped; mHandler reads Search to choose between
     * "APP_No_Result" and "noRecord".
     */
    public void executeSearch(String searchText) {
        if(!Search.equalsIgnoreCase(searchText)) {
            Search = searchText;
            recyclerViewAdapter = null;
        }
    }

    private ProgressBar progress_bar;

    private RecyclerView recyclerView;
    private RequestManager imageLoader;
    private ItemRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Replaced by runRecv on every load and appended to by runSent, so received rows always come
     * before sent rows; the adapter and section callbacks read this same object.
     */
    private ArrayList<HLRequestInfo> requestList;
    private RelativeLayout rlRecyclerView;
    private TextView txtMessage;
    private MySwipeRefreshLayout swipe_container;


    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // Java groups this as empty-name OR (Group tab AND ConnectFeedFragment on top), so an
        // empty tab name alone shows the menu button; otherwise tablets get a back button and
        // phones get neither call.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")||
            (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) && (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment)) {

            getHomeInstance().ShowMenuButton();
        }
        else {
            if (isTablet)
                getHomeInstance().ShowBackButton();
        }

    }
    //----------------------------------------------------------------------------------------------
    //Get Sent and Received Requests
    //----------------------------------------------------------------------------------------------
    private boolean FromEvent;
    /**
     * Called only from runRecv after the received rows are in requestList; its callback runSent
     * ends the refresh.
     */
    private void getSentRequests() {
        isLoading = true;

        WSRequest wsReq = new WSRequest(Constants.WSUrl+ "/GetDataConnect", "", runSent, WSResponce.METHOD_POST);

        WSResponce wsRes = new WSResponce(getContext());

        // Same endpoint as the received request; only the string resource that shapes the request
        // body differs.
        String strPostRequest = CommonFunctions.getRequestBody(getResourceString(R.string.ConnectRequest_SENT_HL, this),"","");

        wsReq.AddParameters("request body", strPostRequest);
        wsReq.SetUploadJsonResponce(true);
        wsRes.AddRequest(wsReq);
        wsRes.showProgressDialog(false);
        wsRes.Start();
    }
    private void getReceivedRequests() {
        isLoading = true;

        // The spinner stays on across both requests and is cleared by runSent, or by runRecv when
        // the error code is "21".
        if(swipe_container != null)
            swipe_container.setRefreshing(true);

        WSRequest wsReq = new WSRequest(Constants.WSUrl+ "/GetDataConnect", "", runRecv, WSResponce.METHOD_POST);

        WSResponce wsRes = new WSResponce(getContext());

        String strPostRequest = CommonFunctions.getRequestBody(getResourceString(R.string.ConnectRequest_RECEIVED_HL, this),"","");

        wsReq.AddParameters("request body", strPostRequest);
        wsReq.SetUploadJsonResponce(true);
        wsRes.AddRequest(wsReq);
        wsRes.showProgressDialog(false);
        wsRes.Start();
    }
    private RunnableResponse runSent = new RunnableResponse() {
        @Override
        public void run() {

            // performRun fills Response and returns an error code; "21" skips parsing, but the
            // rows already collected by runRecv are still shown below.
            String error = super.performRun(getContext());

            if(!error.equals("21")) {
                try {

                    // An empty response or one containing "ERROR_MESSAGE" adds nothing, leaving
                    // only the received rows.
                    if (CommonFunctions.HasValue(this.Response) && !this.Response.contains("ERROR_MESSAGE")) {

                        HLRequestParser parser = new HLRequestParser(this.Response);

                        ArrayList<HLRequestInfo> tempList = (ArrayList<HLRequestInfo>) parser.GetList();

                        if (tempList != null && tempList.size() > 0) {
                            for (HLRequestInfo element : tempList) {
                                // Sent rows are flagged so the adapter hides their buttons and the
                                // section header reads "Sent".
                                element.setSender(true);
                                requestList.add(element);
                            }
                        }
                    }

                    // Clears the response text kept by this callback object.
                    Response = "";

                } catch (Exception e) {
                    AndroidLog.e(TAG, "" + e.getMessage());

                }
            }

            if (swipe_container != null)
                swipe_container.setRefreshing(false);

            // Message 0 when any row exists, received or sent, else 1. Example: 2 received and 0
            // sent posts 0, and the list shows a single "Received" section.
            if(requestList != null && requestList.size() > 0)
                mHandler.sendEmptyMessage(0);
            else
                mHandler.sendEmptyMessage(1);

        }
    };
    private RunnableResponse runRecv = new RunnableResponse() {
        @Override
        public void run() {

            String error = super.performRun(getContext());

            // An error code of "21" skips parsing and the sent request; only the spinner is
            // stopped, and the previous adapter stays on screen with the list it was given.
            if(!error.equals("21")) {
                // The received callback runs first, so it alone starts a new list; the sent
                // callback then appends to it, which keeps received rows ahead of sent rows.
                requestList = new ArrayList<>();
                try {

                    if (CommonFunctions.HasValue(this.Response) && !this.Response.contains("ERROR_MESSAGE")) {

                        HLRequestParser parser = new HLRequestParser(this.Response);
                        ArrayList<HLRequestInfo> tempList = (ArrayList<HLRequestInfo>) parser.GetList();

                        if(tempList != null && tempList.size() > 0) {
                            for (HLRequestInfo element : tempList) {
                                // Received rows are flagged as not sent, which gives them Accept
                                // and Ignore buttons.
                                element.setSender(false);
                                requestList.add(element);
                            }

                           // Stores the received count as text, e.g. 3 rows gives "3"; the value
                           // is an empty string when there are none or the response is empty or an
                           // error.
                           AppSharedPref.putString("HL_REQUEST_COUNT", tempList.size() + "");
                        }else
                            AppSharedPref.putString("HL_REQUEST_COUNT","");
                    }else
                        AppSharedPref.putString("HL_REQUEST_COUNT","");

                    Response = "";

                    // Chains the sent request only after the received rows are in place, which
                    // keeps the order that the section headers rely on.
                    getSentRequests();
                } catch (Exception e) {
                    AndroidLog.e(TAG, "" + e.getMessage());

                }
            }else{
                if (swipe_container != null)
                    swipe_container.setRefreshing(false);
            }




        }
    };

    private boolean isLoading = false;
    /**
     * Takes results from the load callbacks and updates the views: 0 shows the list, 1 shows the
     * empty message, 2 marks a request as read using the SENDER_ID and RECIEVER_ID values in the
     * message bundle.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if(getHomeInstance() != null) {
                // The alert count is refreshed only when this fragment is the current page of the
                // ConnectFeedFragment on screen.
                if (getHomeInstance().mf instanceof ConnectFeedFragment && ((ConnectFeedFragment) getHomeInstance().mf).getCurrentFragment() instanceof HLRequestListFragment)
                    getHomeInstance().showAlertCount();
            }

            if (msg.what == 0) {
                // A new adapter is built on every load and holds the same requestList object, so
                // the section callbacks and the rows read one list.
                recyclerViewAdapter = new ItemRecyclerViewAdapter(getContext(), requestList,false);
                recyclerView.setAdapter(recyclerViewAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                txtMessage.setVisibility(View.GONE);
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }else if (msg.what == 1) {
                // A non-empty search text shows the no-result message; otherwise the no-record
                // message is shown.
                txtMessage.setText(CommonFunctions.HasValue(Search) ? getMessage(getContext(),"APP_No_Result") : getMessage(getContext(),"noRecord"));
                txtMessage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else if(msg.what == 2){

                Bundle bun = msg.getData();
                String senderid = bun.getString("SENDER_ID");
                String recid = bun.getString("RECIEVER_ID");
                // Sends the read update with the sender as the current user and the receiver as
                // the other member.
                markAsRead(senderid, recid);
            }
        }
    };

    private void setUpRecyclerView(View view) {

        recyclerView = view.findViewById(R.id.sectioned_recycler_view);
        // Fixed size lets the RecyclerView skip relayout of itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 15, 15));

        // Draws a header from the divider_request_list layout wherever isSection returns true,
        // using the text from getSectionHeader.
        RecyclerSectionItemDecoration sectionItemDecoration =
                new RecyclerSectionItemDecoration(100,
                        R.layout.divider_request_list, true,
                        new RecyclerSectionItemDecoration.SectionCallback() {
                            @Override
                            public boolean isSection(int position) {
                                // Position 0 always starts a section, and the short-circuit keeps
                                // isDiffSection from reading index -1. Example: rows Received,
                                // Received, Sent get headers at 0 and 2.
                                return position == 0 || isDiffSection(position);
                            }

                            @Override
                            public CharSequence getSectionHeader(int position) {

                                // Positions past the end of the list, or a list that has not
                                // loaded yet, give an empty header.
                                return requestList != null && requestList.size() > position ?(requestList.get(position).isSender() ? "Sent" : "Received") : "";
                            }
                        });

        recyclerView.addItemDecoration(sectionItemDecoration);


        // Scrolling hides or shows the bottom ad placed in the container returned by getAdsParent.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }


        });

    }
    /**
     * Compares row pos with the row before it, so pos must be at least 1; a position outside the
     * list counts as no change.
     */
    private boolean isDiffSection(int pos)
    {
        if(requestList != null && requestList.size() > pos) {
            if (requestList.get(pos).isSender() != requestList.get(pos - 1).isSender()) {
                return true;
            }else
                return false;
        }else
            return false;
    }
    //----------------------------------------------------------------------------------------------
    //Adapter
    //----------------------------------------------------------------------------------------------
    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemRecyclerViewAdapter.ItemViewHolder> {

        private Context context;
        private ArrayList<HLRequestInfo> arrayList;
        /**
         * Stored from the constructor argument; binding decides the buttons per row from isSender
         * instead.
         */
        private boolean isRec = false;

        public ItemRecyclerViewAdapter(Context context, ArrayList<HLRequestInfo> al, boolean isrec) {
            this.context = context;
            this.arrayList = al;
            this.isRec = isrec;
        }

        @Override
        public ItemRecyclerViewAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_request, viewGroup, false);

            return new ItemRecyclerViewAdapter.ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemRecyclerViewAdapter.ItemViewHolder holder, int position) {

            // The full name serves as both the label and the source of the placeholder initial.
            String strFullName = arrayList.get(position).getFULL_NAME();
            holder.txt_user_name.setText(strFullName);

            String photoName = arrayList.get(position).getPICTURE();

            // Uses the first character of the trimmed name, e.g. " Ann" gives "A", and "#" when
            // there is no name; the same character picks the circle's colour.
            String str = CommonFunctions.HasValue(strFullName) ? strFullName.trim().substring(0,1) : "#";

            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                    .endConfig()
                    .buildRound(str, MemberInitialColor.getColor(str));

            // Loads the photo only when a URL is present and is not the default no-image picture;
            // the initial drawable covers both loading and failure.
            if (CommonFunctions.HasValue(photoName) && !photoName.endsWith("/no-image-person.png")) {
                imageLoader.load(photoName)
                        .placeholder(drawable)
                        .error(drawable)
                        .circleCrop()
                        .into(holder.imgUser);

            } else
                holder.imgUser.setImageDrawable(drawable);

            // Rows are recycled, so both branches must set the visibility; only received rows
            // carry the request record key as the button tag that the click handlers read.
            if(!arrayList.get(position).isSender()) {
                holder.LLReqButtons.setVisibility(View.VISIBLE);
                holder.btnAccept.setText(HomeScreen.getMessage(context, "APP_Accept"));
                holder.btnIgnore.setText(HomeScreen.getMessage(context, "APP_Ignore"));
                holder.btnAccept.setTag(arrayList.get(position).getFRIEND_REQUEST_RECORD_KEY());
                holder.btnIgnore.setTag(arrayList.get(position).getFRIEND_REQUEST_RECORD_KEY());

            }else {
                holder.LLReqButtons.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // Counts sent and received rows together, since both are in the one list.
            return arrayList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView imgUser;
            private TextView txt_user_name, txt_duration;
            private LinearLayout LLReqButtons;
            private MaterialButton btnAccept;
            private MaterialButton btnIgnore;

            public ItemViewHolder(View itemView) {
                super(itemView);
                txt_user_name = itemView.findViewById(R.id.txt_user_name);
                txt_user_name.setTag("donotchangefont");
                txt_duration = itemView.findViewById(R.id.txt_duration);
                txt_duration.setTag("donotchangefont");
                imgUser = itemView.findViewById(R.id.imgUser);

                LLReqButtons = itemView.findViewById(R.id.LLReqButtons);

                btnAccept = itemView.findViewById(R.id.btnAccept);
                // Accept gets a filled brand-colour background, while Ignore gets brand-colour
                // text and outline.
                ViewCompat.setBackgroundTintList(btnAccept, ColorStateList.valueOf(brandcolor));

                btnIgnore = itemView.findViewById(R.id.btnIgnore);
                btnIgnore.setTextColor(brandcolor);
                btnIgnore.setStrokeColor(ColorStateList.valueOf(brandcolor));

                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The tag holds the record key set in onBindViewHolder, and "A" is the
                        // action sent for an accept.
                        ClickedID = view.getTag().toString();
                        UpdateStatus("A");
                    }
                });

                btnIgnore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickedID = view.getTag().toString();
                        // The same key, sent with action "R" for ignore.
                        UpdateStatus("R");
                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads both received and sent requests.
        Rebind();;
    }

    /**
     * Set by a button click just before UpdateStatus reads it, so it always holds the key of the
     * row that was last clicked.
     */
    private String ClickedID = "";
    private void UpdateStatus(String action) {

        // The action travels on the callback object and is read back when building the parameters.
        runReqUpdate.object = action;
        WSResponce wsRes = new WSResponce(c);
        WSRequest wsReq = new WSRequest(Constants.WSUrl+"/InsertUpdateConnect", "", runReqUpdate, WSResponce.METHOD_POST);

        // Builds the update parameters from the clicked record key and the action letter.
        String  strParameters = CommonFunctions.getUpdateContactReqHLParam(ClickedID, runReqUpdate.object.toString());
        String strPostRequest= CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectRequest_UPDATE_HL),"","",strParameters);
        wsReq.AddParameters("request body", strPostRequest);
        wsReq.SetUploadJsonResponce(true);
        wsRes.AddRequest(wsReq);
        wsRes.SetShowNetNotavalableMessage(true);
        wsRes.Start();

    }

    /**
     * An empty response is ignored. ERROR_CODE "00" updates the count on the list fragment and
     * reloads the requests so the handled row drops out; any other code shows ERROR_MESSAGE in an
     * alert.
     */
    private RunnableResponse runReqUpdate = new RunnableResponse() {
        @Override
        public void run() {

            if (!CommonFunctions.HasValue(Response)) return;

            if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                if(getListFragment() instanceof ConnectFeedFragment)
                    ((ConnectFeedFragment)getListFragment()).updateCount();

                getReceivedRequests();

            } else {
                String strError = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                ShowAlert(strError);
            }
        }
    };

    private RunnableResponse runMarkAsRead = new RunnableResponse() {
        @Override
        public void run() {

            if (!CommonFunctions.HasValue(Response)) return;

            // The result of marking as read is not acted upon
            CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00");
        }
    };

    /**
     * Posts a request update with status "P" for the two members and the current meeting code; the
     * reply is handled by runMarkAsRead.
     */
    private void markAsRead(String currentUser, String id) {

        WSResponce wsRes = new WSResponce(c);
        WSRequest wsReq = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runMarkAsRead, WSResponce.METHOD_POST);

        String strParameters = CommonFunctions.getSendContactReqParam(currentUser, id, ((HomeScreen) c).GetMeetingCode(), "P");
        String strPostRequest = CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", strParameters);
        wsReq.AddParameters("request body", strPostRequest);
        wsReq.SetUploadJsonResponce(true);
        wsRes.AddRequest(wsReq);
        wsRes.SetShowNetNotavalableMessage(true);
        wsRes.Start();
    }

    /**
     * Gives the ad code the bottom container that the scroll listener hides and shows.
     */
    @Override
    protected ViewGroup getAdsParent(){

        return getBottomAdContainer();
    }
}
