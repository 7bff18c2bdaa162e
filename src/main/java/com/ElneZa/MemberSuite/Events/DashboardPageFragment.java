/*
 * Shows an event's dashboard as a grid of tiles and turns each tapped tile into an action: a
 * detail screen pushed onto the home tab stack, a login or registration activity, a web request,
 * an email, or calendar inserts. Tiles come in through the fragment arguments. onItemClicked
 * dispatches on each tile's Type. Tiles that need server data start a WSResponce request, and its
 * RunnableResponse callback (runValidation, run or runCartUpdate) finishes the job. The
 * inEventMoreDetail, map and LastID fields record that a detail screen is open.
 * onTabFragmentPresented clears them when the user navigates back to the dashboard.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.EventDashboardItemsAdapter;
import com.ElneZa.MemberSuite.AlertActivity;
import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.GameZone.GameList;
import com.ElneZa.MemberSuite.GameZone.PhotoGallery;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalDetailFragment;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListFragment;
import com.ElneZa.MemberSuite.SmartScan.QrSessionList;
import com.ElneZa.MemberSuite.Social.DashboardSocialActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.ElneZa.MemberSuite.InternetCall.WSResponce.METHOD_POST;
import static com.ElneZa.MemberSuite.utility.CommonActivity.isCalendarGranted;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.GetFieldFromXML;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.checkNetworkRechability;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getDashboardCols;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getEvalValidParam;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getMeetingParam;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getRequestBody;

public class DashboardPageFragment extends BaseEventDetailFragment {

    /**
     * Not read anywhere in this class.
     */
    private String JoinUrl;
    private final String TAG = DashboardPageFragment.class.getSimpleName();
    private RecyclerView rvEventMore;
    private EventDashboardItemsAdapter rAdapter;
    /**
     * Tiles shown in the grid. The adapter is built on this list, and onActivityResult edits its
     * evaluation entry in place before refreshing the adapter.
     */
    private ArrayList<EventMoreDetail> eventMoreList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Tile from the latest tap. Callbacks and helpers that run after the tap read its Title and ID
     * from here.
     */
    private EventMoreDetail selectedEvent;
    private NewEventInfo newEventInfo;
    /**
     * Map screen built by the MAPS response callback. While it is non-null, further map responses
     * are ignored. It is set back to null when the dashboard is shown again through back
     * navigation.
     */
    private MapMarker map;
    /**
     * Title saved when the MAPS tile is tapped, so the asynchronous map callback can label the
     * screen it opens.
     */
    private String strHeader;
    /**
     * Set when a tap opens a detail screen. At the end of onItemClicked it decides whether event
     * buttons and ads are hidden and LastID is recorded. Only a BACK presentation sets it false
     * again.
     */
    private boolean inEventMoreDetail = false;
    /**
     * Held only for the time it takes emailNotes to read session notes, then closed and set to
     * null.
     */
    EventSessionDB sp;
    final int callbackId = 42;

    public DashboardPageFragment() {
    }

    /**
     * Puts the tile list under the "DataList" key in this same fragment's arguments and returns
     * the instance itself, so it must be called on a fresh fragment before it is attached.
     * onCreateView reads the list back under the same key.
     */
    public DashboardPageFragment newInstance(ArrayList<EventMoreDetail> eventMoreDetails) {
        Bundle args = new Bundle();
        args.putSerializable("DataList", eventMoreDetails);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        // The layout is inflated with no parent, so RecyclerView layout params come from the
        // layout file alone.
        View inflate = inflater.inflate(R.layout.dashboard_page_fragment, null);
        // Turns off the ad flag while the dashboard is built. onTabFragmentPresented and
        // ShowDetail clear the same flag again.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        if (getArguments() != null) {
            eventMoreList = (ArrayList<EventMoreDetail>) getArguments().getSerializable("DataList");
        }
        // The header defaults to the localized dashboard label. If the top of the tab stack is a
        // different MainFragment, that fragment's header is kept instead.
        Header = getMessage(getContext(), "APP_Dashboard");
        if (!(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDashboardFragment)) {
            Header = ((MainFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).Header;
        }
        // Event info is cached here because the click listener, the callbacks and the address
        // helpers all read it later without fetching it again.
        newEventInfo = getEventInfo();

        return inflate;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvEventMore = view.findViewById(R.id.rvEventMore);
        // The adapter needs the event info as well as the tiles, probably to show per-event state
        // such as evaluation status. It reports taps to dashboardItemClickListener.
        rAdapter = new EventDashboardItemsAdapter(getContext(), eventMoreList, newEventInfo, dashboardItemClickListener);
        String app_Eval_Comp = getMessage(getContext(), "APP_Eval_Comp");
        // The adapter receives the localized evaluation labels before it is attached, so the first
        // bind already has them.
        rAdapter.setAPP_Eval_Comp(app_Eval_Comp);
        String app_event_eval = getMessage(getContext(), "APP_Event_Eval");
        rAdapter.setAPP_Event_Eval(app_event_eval);

        // The number of columns comes from getDashboardCols for the current context rather than
        // being fixed.
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), getDashboardCols(getContext()));
        rvEventMore.setLayoutManager(layoutManager);
        rvEventMore.setAdapter(rAdapter);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // The refresh button is shown only when the top fragment is one of these event screens or
        // this dashboard.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDashboardFragment ||
                getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventTrackActivity ||
                getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventSessionActivity ||
                getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDetailFragment ||
                getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardPageFragment)
            getHomeInstance().findViewById(R.id.imgRefresh).setVisibility(View.VISIBLE);

        // Lead retrieval list and photo gallery screens set their own buttons, so the call is
        // forwarded to them. The lead detail screen hides refresh instead.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof LeadRetrievalListFragment)
            ((LeadRetrievalListFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).toggleEventButtons();
        else if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof LeadRetrievalDetailFragment)
            getHomeInstance().findViewById(R.id.imgRefresh).setVisibility(View.GONE);

        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof PhotoGallery)
            ((PhotoGallery) getHomeInstance().mTabStacker.getCurrentTopFragment()).toggleEventButtons();
    }

    @Override
    public void goEventBind() {
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment) {
            ((DashboardEventFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).goEventDashboardBind();
        }
    }

    @Override
    public void goEventDashboardBind() {
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment) {
            ((DashboardEventFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).goEventDashboardBind();
        }
    }

    private EventDashboardItemsAdapter.DashboardItemClickListener dashboardItemClickListener =
            new EventDashboardItemsAdapter.DashboardItemClickListener() {
                @Override
                public void onItemClicked(EventMoreDetail mDetail) {
                    selectedEvent = mDetail;
                    SubCode = getSubCodeValue(selectedEvent, selectedEvent.ID);
                    AppAnalytic markEventAnalytic = new AppAnalytic(getContext());
                    markEventAnalytic.SendAnalytic("More", SubModule, "", "", SubCode, false, false, selectedEvent.Title);
                    // Registration needs a logged-in user. Without a user ID the login activity is
                    // started and nothing else happens.
                    if (mDetail.Type.equalsIgnoreCase("REGISTER")) {
                        if (!HasValue(GetUserID()))
                            startLoginActivityForResult();
                        else {
                            // When purchases are allowed, a locally saved order that still has to
                            // be synced is uploaded first (SAVE_ORDER). The cart callback then
                            // deletes it and opens registration. With nothing pending,
                            // registration opens at once.
                            if (newEventInfo.ALLOW_PURCHASE) {
                                CreateOrderDB createOrderDB = new CreateOrderDB(getContext());
                                boolean isPendingRegistrationSyncData = createOrderDB.isPendingRegistrationSyncData();
                                createOrderDB.close();
                                if (isPendingRegistrationSyncData) {
                                    String strXML = createOrderDB.createXMLForOrderData();
                                    if (HasValue(strXML))
                                        updateUserCart(strXML, "SAVE_ORDER");
                                } else
                                    startRegistrationAct();
                            } else {
                                // Without purchase support, a user who is already registered only
                                // gets an alert. Otherwise the meeting URL, if there is one, opens
                                // in a web view.
                                if (newEventInfo.IS_REG)
                                    ShowAlert(getMessage(getContext(), "APP_Registered_colon"));
                                else {
                                    if (HasValue(newEventInfo.MEETING_URL)) {
                                        SendAnalytic("Register", "", "");
                                        openURLInWebView(newEventInfo.MEETING_URL);
                                    } else
                                        ShowAlert(getMessage(getContext(), "noRegisterlink"));
                                }
                            }
                        }
                    } else if (mDetail.Type.equalsIgnoreCase("INFO")) {
                        EventDetailFragment eventDetailFragment = new EventDetailFragment();
                        eventDetailFragment.Header = selectedEvent.Title;
                        // Setting the flag here makes the code after the if-chain hide the event
                        // buttons and ads and record LastID for this detail screen.
                        inEventMoreDetail = true;
                        ShowDetailView(eventDetailFragment, selectedEvent.Title);
                    } else if (mDetail.Type.equalsIgnoreCase("BADGE")) {
                        trackView("Event-Badge - " + GetEventCode());
                        startActivity(new Intent(getContext(), ShowQRCode.class));
                    } else if (mDetail.Type.equalsIgnoreCase("FLOORMAP")) {
                        // The two booleans are passed through to the floor map helper in the base
                        // class unchanged.
                        performFloorMapClick(false, true);
                    } else if (mDetail.Type.equalsIgnoreCase("EVENT_EVALUATION")) {
                        // An evaluation already marked complete only shows an alert. Otherwise the
                        // server is asked to validate the survey for this event, and runValidation
                        // handles the answer.
                        if (!newEventInfo.POLL_COMPLETED) {
                            if (!HasValue(GetUserID())) {
                                startLoginActivityForResult();
                            } else {
                                WSResponce mWsResponce = new WSResponce(getContext());
                                WSRequest wsrequest = new WSRequest(Constants.WSUrl + "/GetData", "", runValidation, METHOD_POST);
                                // The session argument is empty, so this validates the event-level
                                // survey identified by POLL_SURVEY_ID.
                                String param = getEvalValidParam(GetEventCode(), "", String.valueOf(newEventInfo.POLL_SURVEY_ID));
                                wsrequest.AddParameters("request body", getRequestBody(getResourceString(R.string.EvalValidation, DashboardPageFragment.this), "", param));
                                wsrequest.SetUploadJsonResponce(true);
                                mWsResponce.AddRequest(wsrequest);
                                mWsResponce.Start();
                            }
                        } else {
                            ShowAlert(getMessage(getContext(), "APP_EVAL_COMPLETED"));
                        }
                    } else if (mDetail.Type.equalsIgnoreCase("ATTENDEES")) {
                        if (!HasValue(GetUserID()))
                            startLoginActivityForResult();
                        else {
                            // The attendee list opens only for users registered in the event.
                            // Others get the NotRegInSession alert.
                            if (isREGInEvent()) {
                                inEventMoreDetail = true;
                                AttendeesActivity attendeesActivity = new AttendeesActivity();
                                attendeesActivity.Header = selectedEvent.Title;
                                inEventMoreDetail = true;
                                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                                ShowDetailView(attendeesActivity, selectedEvent.Title);
                            } else {
                                ShowAlert(getMessage(getContext(), "NotRegInSession"));
                            }
                        }
                    } else if (mDetail.Type.equalsIgnoreCase("MAPS")) {
                        // The flag and header are set now because the map screen itself opens
                        // later, in the run callback, once the address data comes back.
                        inEventMoreDetail = true;
                        strHeader = selectedEvent.Title;
                        WSResponce mWsResponce = new WSResponce(getContext());
                        WSRequest wsrequest = new WSRequest(Constants.WSUrl + "/GetData", "", run, METHOD_POST);
                        String param = getMeetingParam(GetEventCode());
                        wsrequest.AddParameters("request body", getRequestBody(getResourceString(R.string.GetMoreAddress), "", param));
                        wsrequest.SetUploadJsonResponce(true);
                        mWsResponce.AddRequest(wsrequest);
                        mWsResponce.Start();
                    } else if (mDetail.Type.equalsIgnoreCase("SMART_SCAN")) {
                        if (!HasValue(GetUserID()))
                            startLoginActivityForResult();
                        else {
                            // Staff users choose between session check-in and general scanning in
                            // a dialog. Everyone else goes straight to the scanner with no preset
                            // data.
                            if (isStaff()) {
                                showStaffAlert(selectedEvent.Title);
                            } else
                                openQRCodeScanActivity_16(null, selectedEvent.Title);
                        }
                    } else if (mDetail.Type.equalsIgnoreCase("GAME_ZONE")) {
                        if (isREGInEvent()) {
                            inEventMoreDetail = true;
                            ShowDetailView(new GameList(), selectedEvent.Title);
                        } else {
                            ShowAlert(getMessage(getContext(), "NotRegInSession"));
                        }
                    } else if (mDetail.Type.equalsIgnoreCase("GALLERY")) {
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                        inEventMoreDetail = true;
                        ShowDetailView(new PhotoGallery(), selectedEvent.Title);
                    } else if (mDetail.Type.equalsIgnoreCase("SPEAKERS")) {
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                        ShowDetailView(new SpeakersListActivity(), selectedEvent.Title);
                    } else if (mDetail.Type.equalsIgnoreCase("TRACKS")) {

                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                        ShowDetailView(new EventTrackActivity(), selectedEvent.Title);
                    } else if (mDetail.Type.equalsIgnoreCase("SPONSORS")) {
                        EventSponsorDB objEventSponsors = new EventSponsorDB(getContext());
                        // The sponsor list opens only if the local sponsor table has at least one
                        // row. A count of zero shows APP_No_Sponsors instead.
                        int count = objEventSponsors.GetCount();
                        if (count > 0) {
                            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                            inEventMoreDetail = true;
                            ShowDetailView(new SponsorListActivity(), getMessage(getContext(), "APP_Sponsor"));
                        } else {
                            ShowAlert(getMessage(getContext(), "APP_No_Sponsors"));
                        }
                    } else if (mDetail.Type.equalsIgnoreCase("TRAVEL_INFO") && !(HasValue(selectedEvent.URL) || HasValue(selectedEvent.Contents))) {
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                        inEventMoreDetail = true;
                        ShowDetail("1", selectedEvent);
                    } else if (mDetail.Type.equalsIgnoreCase("EMAIL_NOTES")) {
                        emailNotes(selectedEvent);
                    } else if (mDetail.Type.equalsIgnoreCase("ADDTOCALENDER")) {
                        trackView("Event-" + selectedEvent.Title + " - " + GetEventCode());
                        // Without calendar permission a request is made here, and the sessions are
                        // added later in PerformCalendarPermissionGrant after it is granted.
                        if (!isCalendarGranted()) {
                            requestCalenderPermission();
                        } else {
                            addToCalenderClick();
                        }
                    } else if (mDetail.Type.equalsIgnoreCase("SOCIAL")) {
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                        inEventMoreDetail = true;
                        ShowDetailView(new DashboardSocialActivity(), selectedEvent.Title);
                    }else if (mDetail.Type.equalsIgnoreCase("ALERTS")) {
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                        inEventMoreDetail = true;
                        ShowDetailView(new AlertActivity(), selectedEvent.Title);
                    } else {
                        inEventMoreDetail = true;
                        ShowDetail("2", selectedEvent);
                    }
                    // hideAds is called twice here. LastID saves the ID of the tile whose detail
                    // is open, and onTabFragmentPresented clears it on back navigation.
                    if (inEventMoreDetail) {
                        hideEventButtons();
                        hideAds();
                        LastID = selectedEvent.ID;
                        hideAds();
                    }
                }
            };

    /**
     * Handles the evaluation validation reply. ERROR_CODE "0" opens the evaluation, either the
     * external URL or the native Feedback activity with request code 2015. Any other code shows
     * the localized ERROR_MSG.
     */
    private RunnableResponse runValidation = new RunnableResponse() {
        @Override
        public void run() {
            if (HasValue(Response)) {
                String ERROR_CODE = GetFieldFromXML(Response, "ERROR_CODE");
                String qtyResponse = GetFieldFromXML(Response, "ERROR_MSG");
                // ERROR_CODE is compared with equals, so a missing field would have to come back
                // as a non-null value for this check to work.
                if (ERROR_CODE.equals("0")) {
                    if (HasValue(newEventInfo.EVENT_EVAL_URL)) {
                        trackView("Event-Evaluation - " + GetEventCode());
                        openURLInWebView(newEventInfo.EVENT_EVAL_URL);
                    } else {
                        trackView("Event-Evaluation - " + GetEventCode());
                        Intent feedback = new Intent(getContext(), Feedback.class);
                        // The Feedback activity's result comes back in onActivityResult under
                        // 2015, which marks the poll completed and relabels the tile.
                        feedback.putExtra("SurveyID", newEventInfo != null ? String.valueOf(newEventInfo.POLL_SURVEY_ID) : "");
                        feedback.putExtra("SessionCode", "");
                        feedback.putExtra("IS_Poll", true);
                        startActivityForResult(feedback, 2015);
                    }
                } else {

                    ShowAlert(getMessage(getContext(), qtyResponse));
                    // This error means the server already considers the survey done. The local
                    // poll flag is stored, and the grid is refreshed so the tile shows the
                    // completed state.
                    if (qtyResponse.equalsIgnoreCase("SPAPP_POLL_VALID_ERR")) {
                        updatePollStatus();
                        rAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    private void updatePollStatus(){
        // Adds the POLL_COMPLETED column to the local event table if it is missing, before the
        // stored status is updated for this meeting code. The in-memory copy is then updated so
        // the adapter and later taps agree with the database.
        NewEventInfoParser ep = new NewEventInfoParser(getContext());
        if (!ep.field_exists(ep.tblTable, "POLL_COMPLETED"))
            ep.addColumn("POLL_COMPLETED");
        ep.updatePollStatus(1, newEventInfo.MEETING_CODE);
        ep.close();

        newEventInfo.POLL_COMPLETED = true;
    }

    private void updateUserCart(String strXMLOrder, String strFlag) {
        // When the network cannot be reached, no request is sent and nothing else happens, so the
        // pending order stays stored and registration does not open.
        if (checkNetworkRechability(getContext())) {
            // The flag is kept on the callback object itself, so runCartUpdate can tell which
            // operation its reply belongs to.
            runCartUpdate.object = strFlag;
            WSResponce objRestExecute = new WSResponce(getContext());
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, METHOD_POST);
            wsRequest.AddParameters("request body", getRequestBody(getString(R.string.GetUserCart), "", "", strXMLOrder));
            wsRequest.SetUploadJsonResponce(true);
            // The response is read so the callback can parse ERROR_MESSAGE from it.
            wsRequest.SetReadResponse(true);
            objRestExecute.AddRequest(wsRequest);
            objRestExecute.Start();
        }
    }

    private void startRegistrationAct() {
        // Clears both locally stored session prices and the user cart before registration, so the
        // registration flow starts from an empty selection. Its result returns under request code
        // 1010.
        UserSessionPriceDB objDB = new UserSessionPriceDB(getContext());
        objDB.DeleteAll();
        objDB.close();
        new UserCartDB(getContext()).DeleteAll();
        objDB.close();
        trackView("Event-Edit Registration - " + GetEventCode());
        Intent objRegistration = new Intent(getContext(), RegistrationActivity.class);
        objRegistration.putExtra("MEETING_CODE", newEventInfo.MEETING_CODE);
        startActivityForResult(objRegistration, 1010);
    }

    /**
     * Builds the map detail screen from the address response. Because of the null check, a second
     * response that arrives while a map is already built is ignored until back navigation resets
     * the field.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if (map == null) {
                // Any previous map view is removed before the new MapMarker is created from the
                // raw response.
                RemoveMap();
                map = new MapMarker().newInstance(Response);
                map.Header = strHeader;
                trackView("Event-" + strHeader + " - " + GetEventCode());
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                ShowDetailView(map, strHeader);
            }
        }
    };

    /**
     * Handles the cart upload reply. The "success" message, compared ignoring case, together with
     * the SAVE_ORDER flag deletes the local order and opens registration. Any other message is
     * used as a key for a localized alert.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (HasValue(Response)) {
                String ERROR_MESSAGE = GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (ERROR_MESSAGE.equalsIgnoreCase("success")) {
                    if (runCartUpdate.object.toString().equalsIgnoreCase("MANAGE")) {
                    } else {
                        if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                            CreateOrderDB createOrderDB = new CreateOrderDB(getContext());
                            createOrderDB.DeleteOrder();
                            createOrderDB.close();
                            startRegistrationAct();
                        }
                    }
                } else {
                    String msg = getMessage(getContext(), ERROR_MESSAGE);
                    ShowAlert(msg);
                }
            }
        }
    };


    public boolean isStaff() {
        // Returns false when there is no user ID, and also when any exception occurs during the
        // user lookup, for example if no user record is found.
        boolean isStaff = false;
        try {
            if (HasValue(GetUserID())) {
                UserInfoParser userInfoParser = new UserInfoParser(getContext());
                isStaff = userInfoParser.getUserFromID(GetUserID()).IS_STAFF;
                userInfoParser.close();
            }
        } catch (Exception Ex) {

        }
        return isStaff;
    }

    /**
     * Staff choose between two actions. The positive button opens the session list for check-in,
     * and the negative button opens the general QR scanner. The title is set only when its
     * localized text is not empty.
     */
    private void showStaffAlert(final String header) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        String alertTitle = getMessage(getContext(), "alertTitle");
        if (HasValue(alertTitle))
            alertDialog.setTitle(alertTitle);
        alertDialog.setPositiveButton(getMessage(getContext(), "APP_CheckIn"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                inEventMoreDetail = true;
                ShowDetailView(new QrSessionList().newinstance(header), header);
            }
        });
        alertDialog.setNegativeButton(getMessage(getContext(), "APP_General"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openQRCodeScanActivity_16(null, header);
            }
        });
        alertDialog.setMessage(getMessage(getContext(), "APP_StaffAlert"));
        alertDialog.show();
    }

    /**
     * Type "2" shows the tile's URL, with placeholders filled in, or its HTML contents. Type "1"
     * builds an HTML address link from event info. Either result opens in a web view detail
     * screen.
     */
    void ShowDetail(String type, EventMoreDetail eventMoreDetail) {
        String _url = "";
        if (type.equals("2")) {
            if (HasValue(eventMoreDetail.URL) && eventMoreDetail.URL.contains("http")) {
                eventMoreDetail.URL = eventMoreDetail.URL.replace("[ENID]", GetUserENID());
                eventMoreDetail.URL = eventMoreDetail.URL.replace("U_S_E_R_I_D", GetUserENID());
                eventMoreDetail.URL = eventMoreDetail.URL.replace("E_V_E_N_T_I_D", "" + GetEventCode());
                _url = eventMoreDetail.URL;
            } else
                _url = eventMoreDetail.Contents;
        } else if (type.equals("1")) {
            _url = "<a href=\"disMap://" + getAddressForMap(newEventInfo) + "\"> " +
                    "<span style=\"font-family: Arial, Verdana, Helvetica, sans-serif, Calibri; " +
                    "font-size: 16px; line-height: 22px; text-align: left; \">" +
                    "<b style=\"margin: 0px; padding: 0px; \">" + (HasValue(newEventInfo.ADDRESS_1) ? newEventInfo.ADDRESS_1 : "") + "</b>" +
                    "</span>" +
                    "<span style=\"font-family: Arial, Verdana, Helvetica, sans-serif, Calibri; " +
                    "font-size: 16px; line-height: 22px; text-align: left; \">" +
                    "<br/> " + (HasValue(newEventInfo.CITY) ? newEventInfo.CITY : "") +
                    (HasValue(newEventInfo.STATE_PROVINCE) ? ", " + newEventInfo.STATE_PROVINCE + "<br/> " : "") +
                    (HasValue(newEventInfo.COUNTRY) ? newEventInfo.COUNTRY : "") + "<br/> " +
                    (HasValue(newEventInfo.ZIP) ? newEventInfo.ZIP : "") +
                    "</a>";
        }
        // A type other than "1" or "2" leaves _url empty, so the web view opens with no content.
        ShowWebViewActivity title = new ShowWebViewActivity().newInstance(_url, eventMoreDetail.Title);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        trackView("Event-" + eventMoreDetail.Title + " - " + GetEventCode());
        // On tablets a back button is shown first, because the detail screen appears next to the
        // list.
        if (isTablet)
            ShowBackButtonInTablet();
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        ShowDetailView(title, eventMoreDetail.Title);
        hideEventFooter();
    }

    /**
     * Joins the non-empty address parts with ", " and adds a separator only when something is
     * already there. For example, ADDRESS_1 "12 Main St", no city, STATE_PROVINCE "CA", COUNTRY
     * "US" and no zip gives "12 Main St, CA, US". If all parts are empty the result is "".
     */
    private String getAddressForMap(NewEventInfo meeting) {
        String address = "";
        address = HasValue(meeting.ADDRESS_1) ? meeting.ADDRESS_1 : address;
        address = HasValue(meeting.CITY) ? (HasValue(address) ? (address + ", ") : "") + meeting.CITY : address;
        address = HasValue(meeting.STATE_PROVINCE) ? (HasValue(address) ? (address + ", ") : "") + meeting.STATE_PROVINCE : address;
        address = HasValue(meeting.COUNTRY) ? (HasValue(address) ? (address + ", ") : "") + meeting.COUNTRY : address;
        address = HasValue(meeting.ZIP) ? (HasValue(address) ? address + ", " : "") + meeting.ZIP : address;
        return address;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2015 is the evaluation Feedback activity. On success, the poll is stored as
        // completed and the first EVENT_EVALUATION tile is relabelled and given the registered
        // icon. The loop stops after the first match.
        if (resultCode == Activity.RESULT_OK && requestCode == 2015) {
            updatePollStatus();
            for (int i = 0; i < eventMoreList.size(); i++) {
                EventMoreDetail eventMoreDetail = eventMoreList.get(i);
                if (eventMoreDetail.Type.equalsIgnoreCase("EVENT_EVALUATION")) {
                    eventMoreDetail.Title = getMessage(getContext(), "APP_Eval_Comp");
                    eventMoreDetail.ImageResource = R.drawable.ic_event_registered;
                    eventMoreList.set(i, eventMoreDetail);
                    break;
                }
            }
            rAdapter.updateEventInfo(newEventInfo);
            rAdapter.updateList(eventMoreList);
            rAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            GetInfo(getContext(), true);
        } else if (requestCode == 122 || requestCode == 123) {
            super.onActivityResult(requestCode, resultCode, data);
            getHomeInstance().mTabStacker.getCurrentTopFragment().onActivityResult(requestCode, resultCode, data);
        } else if ((requestCode == 2013 || requestCode == 2014) && resultCode == Activity.RESULT_OK && !(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDashboardFragment)) {
            getHomeInstance().mTabStacker.getCurrentTopFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            map = null;
            LastID = "";
            inEventMoreDetail = false;
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.GONE);
            toggleEventButtons();
            Header = getMessage(getContext(), "APP_Dashboard");
            setHeader(Header);
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            if (isTablet) {
                is5050View = false;
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                getHomeInstance().ResetListDetailWidth();
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }
        }
    }

    /********************************************** region Email notes ************************************************************/

    private void emailNotes(EventMoreDetail eventMoreDetail) {
        // The connection is closed and set to null right after the read, so the field does not
        // keep an open database.
        sp = new EventSessionDB(getContext());
        String _allNotes = sp.EmailFromDatabase();
        sp.close();
        sp = null;
        // Four line breaks separate session notes from exhibitor notes, but only when session
        // notes exist. For example, empty session notes and exhibitor notes "X" give just "X".
        String m_allNotes = HasValue(_allNotes) ? _allNotes + "<br/><br/><br/><br/>" : _allNotes;

        ExhibitorDB _exDb = new ExhibitorDB(getContext());
        String exNotes = _exDb.EmailFromDatabase();
        _exDb.close();
        m_allNotes += exNotes;
        // When there are no notes at all, an alert is shown instead of the chooser.
        if (HasValue(m_allNotes)) {
            NewEventInfo meeting = getEventInfo();
            // A mailto: SENDTO intent limits the chooser to email apps. The body is the event
            // title in bold, the begin-to-end date range in the current date format, then the
            // notes.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, "");
            intent.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "APP_Notes_for") + " " + meeting.TITLE);

            String _body = "<html><body>";
            _body += "<b>" + meeting.TITLE + "</b><br/>";

            _body += CommonFunctions.convertDateToString(getCurrentDateFormat(), meeting.BEGIN_DATE) + " - " + CommonFunctions.convertDateToString(getCurrentDateFormat(), meeting.END_DATE);
            _body += "<br/>";

            _body += "<br/>";
            _body += m_allNotes;
            _body += "</body></html>";
            // The same body is attached twice: as styled text converted from HTML for plain text
            // mail apps, and as the raw HTML string.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(_body));
            intent.putExtra(Intent.EXTRA_HTML_TEXT, _body);
            trackView("Event-" + eventMoreDetail.Title + " - " + GetEventCode());
            startActivityForResult(Intent.createChooser(intent, getMessage(getContext(), "APP_Send_mail_dots")), 20005);
        } else {
            ShowAlert(getMessage(getContext(), "NotesNotAvailable"));
        }
    }

    /**
     * Colours the given view with the brand colour when hasSpeaker is true, and with grey
     * otherwise. The corners are rounded by 5dp converted to pixels, and the view is enabled only
     * when hasSpeaker is true.
     */
    private void SetBackground(boolean hasSpeaker, View txtSpeakersProfile) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(hasSpeaker ? brandcolor : Color.parseColor("#999999"));
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        // setBackground is available from API 16. Older versions use the earlier
        // setBackgroundDrawable method.
        if (android.os.Build.VERSION.SDK_INT >= 16)
            txtSpeakersProfile.setBackground(drawable);
        else
            txtSpeakersProfile.setBackgroundDrawable(drawable);
        txtSpeakersProfile.setEnabled(hasSpeaker);
    }

    /*********************************************** end region ****************************************************************/

    /**
     * ********************************************* region Calender Permission ***********************************************************
     */

    @Override
    public void PerformCalendarPermissionGrant() {
        // Runs once calendar permission is granted. The context check skips the inserts if the
        // fragment is no longer attached when the grant arrives.
        super.PerformCalendarPermissionGrant();
        if (getContext() != null)
            addToCalenderClick();
    }

    /**
     * Adds every session the user has selected, as returned by GetMysessions(""), to the device
     * calendar. The success toast is shown whenever the list is not empty, even if some sessions
     * were skipped because they already exist.
     */
    public void addToCalenderClick() {
        List<EventSessions> objSessionList = new ArrayList<EventSessions>();
        EventSessionDB sessionDB = new EventSessionDB(getContext());
        objSessionList = sessionDB.GetMysessions("");
        sessionDB.close();
        if (objSessionList.size() > 0) {
            for (EventSessions s : objSessionList) {
                saveNativeCalendar(s);
            }
            CustomToast customToast = new CustomToast();
            customToast.showToast(getContext(), getMessage(getContext(), "eventAddSuccess"));
        } else {
            CustomToast customToast = new CustomToast();
            customToast.showErrorToast(getContext(), getMessage(getContext(), "notRegisterInSession"));
        }
    }

    /**
     * Inserts one session as a calendar event. Returns false when an event with the same title,
     * start and end that is not deleted already exists, or when any exception occurs. Returns true
     * after the insert call.
     */
    public boolean saveNativeCalendar(EventSessions session) {
        String _location = "";
        long mTimeStart;
        long mTimeEnd;
        try {
            Calendar c = Calendar.getInstance();
            ContentResolver cr = getContext().getContentResolver();
            ContentValues values = new ContentValues();
            mTimeStart = session.BEGIN_DATE_TIME.getTime();
            mTimeEnd = session.END_DATE_TIME.getTime();

            values.put(CalendarContract.Events.DTSTART, mTimeStart);
            values.put(CalendarContract.Events.DTEND, mTimeEnd);
            values.put(CalendarContract.Events.LAST_DATE, mTimeEnd);
            values.put(CalendarContract.Events.TITLE, session.TITLE);
            values.put(CalendarContract.Events.DESCRIPTION, HasValue(session.DESCRIPTION) ? Html.fromHtml(session.DESCRIPTION).toString() : "");
            // The location is always sent as an empty string.
            values.put(CalendarContract.Events.EVENT_LOCATION, _location);
            // The time zone is the device's default zone, taken from a Calendar instance.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, c.getTimeZone().getID());
            Uri uri = null;
            if (android.os.Build.VERSION.SDK_INT >= 8)
                uri = Uri.parse("content://com.android.calendar/events");
            else if (android.os.Build.VERSION.SDK_INT < 8)
                uri = Uri.parse("content://calendar/events");
            final String[] EVENT_PROJECTION = new String[]{
                    CalendarContract.Calendars._ID,                           // 0
                    CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
                    CalendarContract.Calendars.IS_PRIMARY,                    // 2
            };
            Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, EVENT_PROJECTION, null, null, null);
            String CalendarName[] = null;
            // Defaults to ID 1 when the query returns no rows. If rows exist, the array is
            // replaced with one slot per row.
            int[] CalendarId = new int[]{1};
            int calendar_id = -1;
            // Stops at the first calendar whose IS_PRIMARY is "1". For example, rows (3, not
            // primary) and (5, primary) select 5. When no row is primary, the first row's ID is
            // used.
            if (cursor.moveToFirst()) {
                CalendarName = new String[cursor.getCount()];
                CalendarId = new int[cursor.getCount()];
                for (int i = 0; i < CalendarName.length; i++) {
                    CalendarId[i] = cursor.getInt(0);
                    CalendarName[i] = cursor.getString(1);
                    String PRIMARY = cursor.getString(2);
                    if (PRIMARY.equalsIgnoreCase("1")) {
                        calendar_id = cursor.getInt(0);
                        break;
                    }
                    cursor.moveToNext();
                }
            }
            values.put(CalendarContract.Events.CALENDAR_ID, calendar_id == -1 ? CalendarId[0] + "" : calendar_id + "");
            final String[] INSTANCE_PROJECTION = new String[]{
                    CalendarContract.Instances._ID
            };
            // The duplicate check matches title, start and end exactly and excludes rows flagged
            // DELETED = 1. Times are passed as decimal strings of epoch milliseconds.
            Cursor eventcursor = getContext().getContentResolver().query(uri, INSTANCE_PROJECTION
                    , CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Instances.DTSTART + " = ? AND " + CalendarContract.Instances.DTEND + " = ? AND " + "(" + CalendarContract.Events.DELETED + " != " + 1 + " )", new String[]{session.TITLE, mTimeStart + "", mTimeEnd + ""}, null);
            if (eventcursor != null && eventcursor.getCount() > 0) {
                return false;
            } else
                cr.insert(uri, values);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Requests the given permissions only if at least one of them is missing, using the request
     * code supplied. When all are already granted, it adds the sessions to the calendar
     * immediately.
     */
    private void checkPermissions(int requestCode, String... permissions) {
        boolean factor = true;
        for (String p : permissions) {
            factor = factor && (ContextCompat.checkSelfPermission(getContext(), p) == PackageManager.PERMISSION_GRANTED);
        }
        if (!factor) {
            ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
        } else {
            addToCalenderClick();
        }
    }

    /*********************************************** end region ****************************************************************/
}
