/*
 * Lists upcoming events in a RecyclerView that sits in a bottom sheet, caching them locally
 * through NewEventInfoParser. When the view is created, it fetches events from the GetData service
 * if the local table is empty, no fetch time is stored, or the last fetch is older than
 * APP_EventListTimeMin minutes; otherwise it binds the cached rows. A finished fetch stores the
 * last-updated value and the GMT fetch time, then rebinds. Scrolling switches whether the sheet
 * can be dragged; pull-to-refresh and login changes trigger fetches, and tapping an event asks the
 * home screen for its details.
 */
package com.ElneZa.MemberSuite.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.EventsAdapterT6;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DashboardEventsT6Fragment extends  MainFragment implements SwipeRefreshLayout.OnRefreshListener{
    private final String TAG = DashboardEventsT6Fragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ArrayList<NewEventInfo> eventsList;
    private EventsAdapterT6 eventAdapterT6;
    private UserInfo userInfo;
    private MySwipeRefreshLayout swipe_container;
    private BottomSheetBehavior sheetBehavior;
    /**
     * Freshness limit in minutes; it stays 0 when the message is empty, so any fetch older than a
     * minute counts as stale.
     */
    private int wsTimeDuration;
    private TextView txt_message;


    /**
     * Not a static factory: it stores the sheet behaviour on this instance and returns it. While
     * the behaviour is null, scrolling leaves the sheet's draggability untouched.
     */
    public DashboardEventsT6Fragment getInstance(BottomSheetBehavior bottomSheetBehavior) {
        this.sheetBehavior=bottomSheetBehavior;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_dashboard_news_t6, null);
         // Ads are switched off for as long as this list is on screen.
         AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        String evenTime = getMessage(getContext(), "APP_EventListTimeMin");
        if (CommonFunctions.HasValue(evenTime))
            wsTimeDuration = Integer.parseInt(evenTime);
        userInfo = getLoggedInUser();
        swipe_container = v.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(Constants.brandcolor);

        txt_message = v.findViewById(R.id.txt_message);

        eventsList = new ArrayList<>();
        // The adapter starts over an empty list; bindData later supplies the cached events.
        eventAdapterT6 = new EventsAdapterT6(getContext(), eventsList, itemClickListener);
        recyclerView = v.findViewById(R.id.recycler_view);
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mlayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(eventAdapterT6);
        // onHide disables dragging the sheet and onTopScrolled enables it again, so list scrolling
        // and sheet dragging do not compete; onShow only logs.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                AndroidLog.e(TAG,"onHide");
                if(sheetBehavior!=null)
                sheetBehavior.setDraggable(false);

            }

            @Override
            public void onShow() {
                AndroidLog.e(TAG,"onShow");
            }

            @Override
            public void onTopScrolled() {
                AndroidLog.e(TAG,"onTopScrolled");
                if(sheetBehavior!=null)
                sheetBehavior.setDraggable(true);
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches when the data is stale or no fetch time has ever been stored; otherwise it shows
        // the cached rows at once.
        if (shouldCallEventsWS() || !CommonFunctions.HasValue(AppSharedPref.getEventsWsTime())) {
            executeEvent();
        } else {
            bindData();
        }

    }


    /**
     * Runs after GetData completes. It stops the spinner, records the server's last-updated value
     * and the fetch time, then rebinds. Any exception is swallowed, which leaves the list as it
     * was.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                swipe_container.setRefreshing(false);
                NewEventInfoParser parser = new NewEventInfoParser(getContext());
                String last_updated = parser.getLastUpdatedDate();
                AppSharedPref.putString("EVENT_LAST_UPDATED", last_updated);
                // Uses the same pattern that shouldCallEventsWS parses, so the two formats must
                // stay in step.
                AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                bindData();
                Response = "";
            } catch (Exception e) {

            }
        }
    };

    /**
     * Replaces all stored events with the response and sends TO_DELETE=0 with an empty user. The
     * progress dialog is off because the swipe spinner already shows progress.
     */
    protected void executeEvent() {
        swipe_container.setRefreshing(true);
        NewEventInfoParser parser = new NewEventInfoParser(getContext());
        parser.DeleteAllBeforeInsert = true;
        WSRequest Request = new WSRequest(Constants.WSUrl + "/GetData", String.valueOf(""), startDrawing, WSResponce.METHOD_POST);

        WSResponce obj = new WSResponce(getContext());
        String User = "";
        String param = "";
        param = "TO_DELETE=0";
        String requestbody = CommonFunctions.getRequestBody(getResourceString(R.string.GetEvents, this), param, User);

        Request.AddParameters("request body", requestbody);
        Request.SetUploadJsonResponce(true);
        Request.SetdatabaseObj(parser);
        obj.showProgressDialog(false);

        obj.AddRequest(Request);

        obj.Start();

    }

    protected void bindData() {

        NewEventInfoParser parser = new NewEventInfoParser(getContext());
        // Events are filtered by the logged-in user's CHAPTER, or by an empty string when there is
        // no user or no chapter.
        String organization_name = (userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER)) ? userInfo.CHAPTER : "";
        eventsList = parser.fetchData(false, "", organization_name,-1);
         parser.close();
        if (eventAdapterT6 != null) {
            eventAdapterT6.updateList(eventsList);
            eventAdapterT6.notifyDataSetChanged();
        } else
            eventAdapterT6 = new EventsAdapterT6(getContext(), eventsList, itemClickListener);
        showHideEmptyMsg();
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        // After login or logout, it re-fetches under the same staleness rule as onViewCreated.
        if (shouldCallEventsWS() ||
                !CommonFunctions.HasValue(AppSharedPref.getEventsWsTime())) {
            executeEvent();
        }
    }

    /**
     * Returns true when the table is empty or the elapsed minutes exceed wsTimeDuration. For
     * example, with a limit of 30, 31 minutes triggers a fetch and 30 does not. A parse failure,
     * such as no stored time, is logged and returns false, which is why callers also check for a
     * stored time.
     */
    private boolean shouldCallEventsWS() {
        boolean shouldCallWS = false;
        try {
            NewEventInfoParser parser = new NewEventInfoParser(getContext());
            if (parser.GetCount() <= 0) {
                shouldCallWS = true;
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date d1 = format.parse(AppSharedPref.getEventsWsTime());
                Date d2 = format.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                long duration = CommonFunctions.dateDiffInMin(d1, d2);
                if (duration > wsTimeDuration) {
                    shouldCallWS = true;
                }
            }

        } catch (Exception e) {
            AndroidLog.e("", e.getMessage() + "");
        }
        return shouldCallWS;
    }

    private EventsAdapterT6.ItemClickListener itemClickListener=new EventsAdapterT6.ItemClickListener(){

        @Override
        public void showEventDetail(NewEventInfo info) {
            getHomeInstance().getEventInfoFromServer(info.MEETING_CODE, false,false);
        }
    };

    @Override
    public void onRefresh() {
        executeEvent();
    }

    private void showHideEmptyMsg() {
        // When there are no events, the base Search value picks the message key: APP_No_Result if
        // a search is active, otherwise noUpcomingEvents.
        if (eventsList == null || (eventsList != null && eventsList.size() == 0)) {
            txt_message.setVisibility(View.VISIBLE);
            String msg = getMessage(getContext(), CommonFunctions.HasValue(Search) ? "APP_No_Result" : "noUpcomingEvents");
            txt_message.setText(msg);
        } else {
            txt_message.setVisibility(View.GONE);
        }
    }
    }
