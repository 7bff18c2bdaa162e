package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.FloorMapDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MappingDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.SpeakersDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.OrganizationSettingActivity;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity_16;
import com.ElneZa.MemberSuite.Events.FloorMap;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.FloorMapListItem;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The base of the screens of an open event (and of the screens that share its list and detail
 * panes): the event's colours, its data downloaded by GetInfo, the event footer, tabs over a
 * list, the detail pane and the bottom ad.
 */
public class BaseEventDetailFragment extends BaseTabFragment {

    /**
     * The position of the view of the item whose detail is shown.
     */
    public int lastid = -1;
    public boolean showHelp = true;
    public boolean isEventInfoModule = false;
    /**
     * The layout params of a text that tells the list is empty: the whole pane.
     */
    public LinearLayout.LayoutParams Titleparam = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * The handouts of the item shown, and the one tapped.
     */
    public ArrayList<Handout> handouts;
    public int Position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inside an event, the event's colour takes the place of the organisation's.
        if (CommonFunctions.HasValue(GetEventCode()) && Constants.Eventbrandcolor != -1) {
            brandcolor = Constants.Eventbrandcolor;
            // -1 means no image colour is set, and images then take the event's brand colour as
            // well.
            ImageColor = Constants.EventImagecolor != -1 ? Constants.EventImagecolor : brandcolor;
        }
    }

    //region the list and its tabs
    @Override
    public void PerformListSearch(String search, boolean cleared) {
    }

    @Override
    public void OnTabClick(int index) {
    }

    /**
     * There are no tabs and no list parent here; screens that have them override these.
     */
    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public LinearLayout GetListParantView() {
        return null;
    }

    /**
     * Halves the screen between list and detail on a tablet (is5050View), or gives the list the
     * whole width.
     */
    public void Set5050View() {
        // This does nothing on a phone or while HomeScreen's detail pane doesn't exist.
        if (isTablet && getHomeInstance() != null && HomeScreen.LLTabDetail != null) {
            HomeScreen.LLTabDetail.setVisibility(is5050View ? View.VISIBLE : View.GONE);
        }
    }

    public LinearLayout.LayoutParams getTitleParam(boolean fill) {
        // true gives the one shared Titleparam instance, which fills the pane. false gives new
        // params with wrap-content height on each call.
        return fill ? Titleparam : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The title over a list of the screen, in the screen's colour.
     */
    public View addTitle(String title) {
        TextView text = CommonFunctions.getCoustomTextviewbold(getContext());
        text.setText(title);
        text.setTextColor(brandcolor);
        text.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) CommonFunctions.convertDpToPixel(10, getContext());
        text.setPadding(padding, padding, padding, padding);
        // Width 0 with weight 1 makes the title take the room left over in a horizontal row,
        // beside its siblings.
        text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return text;
    }

    /**
     * colorRes is a colour resource ID resolved by getColor, whereas setTextColor takes the colour
     * value itself.
     */
    public void setBackgroundColor(View view, int colorRes) {
        view.setBackgroundColor(getColor(colorRes));
    }

    public void setTextColor(TextView text, int color) {
        text.setTextColor(color);
    }

    public void setViewPaddingForTablet(View view) {
        // This sets 20 dp on the left and right and keeps the top and bottom padding.
        int padding = (int) CommonFunctions.convertDpToPixel(20, getContext());
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    public void scrollTo(final int x, final int y, final ScrollView scrollView) {
        // The scroll is posted so it runs after the pending layout pass, once the content has its
        // size.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(x, y);
            }
        });
    }
    //endregion

    //region detail pane
    /**
     * The list screen under this detail screen.
     */
    public Fragment getListFragment() {
        HomeScreen home = getHomeInstance();
        if (home == null || home.mTabStacker == null) {
            return null;
        }
        java.util.ArrayList<com.ElneZa.MemberSuite.TabStacker.FragmentInfo> stack =
                home.mTabStacker.mStacks.get(home.mTabStacker.getCurrentTabName());
        if (stack == null) {
            return null;
        }
        // This walks the current tab's stack from the top and returns the first fragment that
        // isn't this one. It gives null when this is the only entry or the tab has no stack.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).mFragment != this) {
                return stack.get(i).mFragment;
            }
        }
        return null;
    }

    /**
     * Takes every screen above the root off the current stack.
     */
    public void ClearStack() {
        if (getHomeInstance() != null) {
            getHomeInstance().mTabStacker.popToTop(false);
        }
    }

    public int getBackStackEntryCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    public void popBackStackImmediate() {
        getChildFragmentManager().popBackStackImmediate();
    }

    public void popBackStackInclusive() {
        // The check is needed because getBackStackEntryAt(0) throws on an empty stack. Popping
        // inclusively from the first entry empties the child back stack.
        if (getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack(getChildFragmentManager().getBackStackEntryAt(0).getId(),
                    androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    //endregion

    //region header, footer and bottom ad
    public void showHeader() {
        if (getHomeInstance() != null && getHomeInstance().findViewById(R.id.LLHeader) != null) {
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        }
    }

    public void hideSearchHeader() {
        if (listview != null) {
            listview.ShowHideSearchBar(false);
        }
    }

    public void hideSessionDetailButtons() {
        if (getHomeInstance() != null && getHomeInstance().findViewById(R.id.LLEventRegister) != null) {
            getHomeInstance().findViewById(R.id.LLEventRegister).setVisibility(View.GONE);
        }
    }

    public void showEventFooter() {
        setFooterVisibility(View.VISIBLE);
    }

    public void hideEventFooter() {
        setFooterVisibility(View.GONE);
    }

    /**
     * Outside an event (no event code) the footer is left as it is, so both show and hide do
     * nothing.
     */
    private void setFooterVisibility(int visibility) {
        if (getHomeInstance() != null && getHomeInstance().findViewById(R.id.LLEventFooter) != null
                && CommonFunctions.HasValue(GetEventCode())) {
            getHomeInstance().findViewById(R.id.LLEventFooter).setVisibility(visibility);
        }
    }

    public int getHeaderHeight() {
        View header = getHomeInstance() == null ? null : getHomeInstance().findViewById(R.id.LLHeader);
        return header == null ? 0 : header.getHeight();
    }

    public int getFooterHeight() {
        View footer = getHomeInstance() == null ? null : getHomeInstance().findViewById(R.id.LLEventFooter);
        // A footer that is GONE or INVISIBLE counts as 0, as does any view not yet laid out.
        return footer == null || footer.getVisibility() != View.VISIBLE ? 0 : footer.getHeight();
    }

    /**
     * The view the ads of the screen show in; HomeScreen's ad flipper unless a screen has its own.
     */
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    public ViewGroup getBottomAdContainer() {
        return getHomeInstance() == null ? null : getHomeInstance().flipAdd;
    }

    public boolean isBottomAdVisible() {
        return getAdsParent() != null && getAdsParent().getVisibility() == View.VISIBLE;
    }

    @Override
    public void showBottomAd() {
        if (getAdsParent() != null) {
            getAdsParent().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBottomAd() {
        if (getAdsParent() != null) {
            getAdsParent().setVisibility(View.GONE);
        }
    }
    //endregion

    //region the event
    public NewEventInfo getEventInfo() {
        NewEventInfoParser parser = new NewEventInfoParser(getContext());
        NewEventInfo info = parser.getEventFromMeetingCode(GetEventCode());
        parser.close();
        return info;
    }

    /**
     * Whether the signed-in user is registered in the event.
     */
    public boolean isREGInEvent() {
        // The key holds no event code, so the flag is whatever was last stored, whichever event
        // that was for.
        return AppSharedPref.getBoolean("isREGInEvent", false);
    }

    public boolean isSpecificFooterVisible(String column) {
        // This holds only when the host activity is a BaseActivity. Any other host throws
        // ClassCastException here, and likewise in isEventConnectVisible.
        return ((BaseActivity) getActivity()).isSpecificFooterVisible(column);
    }

    public boolean isEventConnectVisible() {
        return ((BaseActivity) getActivity()).isEventConnectVisible();
    }

    /**
     * Whether the signed-in user keeps out of the attendee lists of Connect.
     */
    public boolean isOptOut() {
        com.ElneZa.MemberSuite.bean.UserInfo user = getLoggedInUser();
        // No signed-in user counts as not opted out.
        return user != null && user.cOPT_OUT;
    }

    /**
     * Whether a filter is set on the list.
     */
    public boolean isFiltered() {
        // The filter is kept per screen class under "FILTER_<class>". An empty value means no
        // filter.
        return CommonFunctions.HasValue(AppSharedPref.getString("FILTER_" + getCurrentCalss(), ""));
    }

    public void openQRCodeScanActivity() {
        // Both scanners return under Constants.CAMERA_REQUEST, so the result can't be told apart
        // by request code.
        startActivityForResult(new Intent(getContext(), ScanBarcodeActivity_16.class), Constants.CAMERA_REQUEST);
    }

    /**
     * Opens the smart scan scanner, for the check-in of the session when one is given.
     */
    public void openQRCodeScanActivity_16(QRSessionList session, String header) {
        Intent intent = new Intent(getContext(), ScanBarcodeActivity_16.class);
        intent.putExtra("Header", header);
        intent.putExtra("isFromSmartScan", true);
        // Without a session the extra is left out rather than set to null.
        if (session != null) {
            intent.putExtra("sessionList", session);
        }
        startActivityForResult(intent, Constants.CAMERA_REQUEST);
    }

    /**
     * Opens the event's floor map with the area of code selected; mapId names the map, or the
     * event's first map when empty.
     */
    public void ShowFloorMapID(String code, String mapId, boolean fromSession) {
        ShowFloorMapID(code, mapId, fromSession, false);
    }

    public void ShowFloorMapID(String code, String mapId, boolean fromSession, boolean showExhStatus) {
        FloorMapDB db = new FloorMapDB(getContext());
        FloorMapListItem map = db.GetMap(mapId);
        db.close();
        // When no map is found the user gets an alert, and the floor map screen does not open.
        if (map == null) {
            ShowAlert(getMessage(getContext(), "noRecord"));
            return;
        }
        startActivity(new Intent(getContext(), FloorMap.class).putExtra("Map", map).putExtra("Map_Code", code)
                .putExtra("fromSession", fromSession).putExtra("showExhStatus", showExhStatus));
    }

    public void performFloorMapClick(boolean fromSession, boolean showExhStatus) {
        // The view is tracked even when no map is then found.
        trackView(Constants.ANALYTICS_FLOOR_MAP);
        ShowFloorMapID("", "", fromSession, showExhStatus);
    }

    /**
     * The code analytics name an item of the event's dashboard by: its ID, or for a page its
     * address.
     */
    public String getSubCodeValue(EventMoreDetail item, String id) {
        // The ID wins whenever it has a value. Otherwise the item's URL is used, passed through
        // getValueIfNotNull.
        return CommonFunctions.HasValue(id) ? id : getValueIfNotNull(item.URL);
    }

    /**
     * A detail opened from the event's dashboard covers the event footer and the ads.
     */
    public void hideEventButtons() {
        // Only the footer is hidden here; the ads go through hideAds.
        hideEventFooter();
    }

    public void hideAds() {
        hideBottomAd();
    }

    public void ConnectDetailLogout() {
        // This drops the detail being shown.
        detail = null;
    }

    public void log(String message) {
        AndroidLog.d(getCurrentCalss(), message);
    }

    /**
     * The request that fetches the event's information into the local database; goEventBind
     * runs when it is stored.
     */
    public WSRequest AddEventInfo() {
        NewEventInfoParser parser = new NewEventInfoParser(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                // The same guard applies here. goEventBind runs whatever the outcome, and unlike
                // eventRequest no time is stamped.
                if (isAdded()) {
                    goEventBind();
                }
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetEventDetail),
                "", CommonFunctions.getMeetingParam(GetEventCode())));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(parser);
        return request;
    }

    /**
     * Downloads the open event's data into the local database: its information, its dashboard
     * (More), sessions, speakers and who speaks at which session, the user's exhibitor marks,
     * exhibitors, sponsors, floor map and the user's schedule (the marks and the schedule after
     * the user's changes not yet sent). Each part calls its bind
     * hook when stored (goEventBind, goEventDashboardBind, goSessionBind, goHandOutBind) and goNxt
     * runs at the end.
     */
    public void GetInfo(Context context, boolean showProgress) {
        // With no open event nothing is requested and no bind hook runs, goNxt included.
        final String meeting = GetEventCode();
        if (!CommonFunctions.HasValue(meeting)) {
            return;
        }
        String meetingParam = CommonFunctions.getMeetingParam(meeting);
        WSResponce responce = new WSResponce(context);
        responce.AddRequest(AddEventInfo());
        responce.AddRequest(eventRequest(context, R.string.GetEventMore, new EventMoreDB(context), meetingParam,
                Constants.EVENT_MORE, new Runnable() {
                    @Override
                    public void run() {
                        goEventDashboardBind();
                    }
                }));
        responce.AddRequest(eventRequest(context, R.string.GetSessions, new EventSessionDB(context), meetingParam,
                "SESSION", new Runnable() {
                    @Override
                    public void run() {
                        goSessionBind();
                    }
                }));
        responce.AddRequest(eventRequest(context, R.string.GetSpeakers, new SpeakersDB(context), meetingParam,
                "SPEAKERS", null));
        responce.AddRequest(eventRequest(context, R.string.GetSessionSpeakers, new MappingDB(context), meetingParam,
                "SESSION_SPEAKERS", null));
        OrganizationSettingActivity userSync = userSync();
        if (CommonFunctions.HasValue(GetUserID())) {
            // The exhibitor marks are sent and fetched ahead of the exhibitors, because the
            // exhibitors' callback puts the stored marks back onto the exhibitor rows.
            responce.AddRequest(userSync.insertExhibitorStatusReq());
            responce.AddRequest(userSync.DownloadMySelectVisited());
        }
        responce.AddRequest(eventRequest(context, R.string.GetExhibitors, new ExhibitorDB(context), meetingParam,
                "EXHIBITORS", new Runnable() {
                    @Override
                    public void run() {
                        goHandOutBind();
                    }
                }));
        responce.AddRequest(moduleRequest(Constants.SPONSORS, new EventSponsorDB(context), meetingParam));
        responce.AddRequest(moduleRequest(Constants.FLOORPLAN, new FloorMapDB(context), meetingParam));
        if (CommonFunctions.HasValue(GetUserID())) {
            // Unsent schedule changes are queued ahead of the schedule download, because that
            // download replaces the whole MySessionDB table (DeleteAllBeforeInsert) and changes
            // not yet sent would be dropped.
            responce.AddRequest(userSync.insertMySessionReq());
            responce.AddRequest(eventRequest(context, R.string.GetMySessions, new MySessionDB(context), meetingParam,
                    "MY_SESSIONS", new Runnable() {
                        @Override
                        public void run() {
                            goSessionBind();
                        }
                    }));
        }
        // goNxt is tied to this request, the last one added. Its response goes to no database.
        WSRequest last = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                if (isAdded()) {
                    goNxt();
                }
            }
        }, WSResponce.METHOD_POST);
        last.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetSmartSync),
                "", CommonFunctions.getSmartSyncParam(meeting)));
        responce.AddRequest(last);
        responce.showProgressDialog(showProgress);
        responce.SetLoadingMessage(getMessage(context, "APP_Loading_dots"));
        responce.Start();
    }

    private WSRequest eventRequest(final Context context, int method, final MainDB db, String meetingParam,
                                   final String prefKey, final Runnable bind) {
        // This is set on the database passed in, so the response replaces the stored rows instead
        // of adding to them.
        db.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                if (isSuccess) {
                    SaveToPref(prefKey, String.valueOf(System.currentTimeMillis()));
                }
                // The user's schedule, once stored, gives each session of the event its status.
                if (isSuccess && db instanceof MySessionDB) {
                    MySessionDB mySessions = new MySessionDB(context);
                    mySessions.updateUserIDToMySession();
                    mySessions.updateStatusToMySession();
                    mySessions.close();
                    // The key holds both event and user. Event "E1" and user "42" give
                    // "MyWS_E1_42".
                    AppSharedPref.putBoolean("MyWS_" + GetEventCode() + "_" + GetUserID(), true);
                }
                // Likewise the user's marks (MyExhibitor_<event>) go back on the stored exhibitors.
                if (isSuccess && db instanceof ExhibitorDB) {
                    MyExhibitorDB_16 myExhibitors = new MyExhibitorDB_16(context);
                    myExhibitors.updateStatusToExh();
                    myExhibitors.close();
                }
                // The bind hook runs after a failed call too, but only while the fragment is still
                // attached, since the response can come back after it has left.
                if (bind != null && isAdded()) {
                    bind.run();
                }
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(method),
                "TO_DELETE=0", meetingParam));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        return request;
    }

    private WSRequest moduleRequest(String method, MainDB db, String meetingParam) {
        db.DeleteAllBeforeInsert = true;
        // There is no callback, so sponsors and the floor map get no time stamp and no bind hook.
        // method is the method name itself, not a string resource ID as in eventRequest.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(method, "TO_DELETE=0", meetingParam));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        return request;
    }

    /**
     * The bind hooks do nothing here; screens override the ones they need.
     */
    public void goEventBind() {
    }

    public void goEventDashboardBind() {
    }

    public void goSessionBind() {
    }

    public void goHandOutBind() {
    }

    public void goNxt() {
    }

    /**
     * The settings screen's requests that send the user's unsent schedule changes and exhibitor
     * marks and fetch the marks back, made for this screen.
     */
    private OrganizationSettingActivity userSync() {
        // This anonymous OrganizationSettingActivity is only used to build requests and is never
        // started. getContext points at this fragment's activity so that its builders have one.
        return new OrganizationSettingActivity() {
            @Override
            public FragmentActivity getContext() {
                return BaseEventDetailFragment.this.getContext();
            }
        };
    }

    /**
     * Fetches the signed-in user's schedule of the event, after sending the changes not yet sent;
     * goSessionBind runs when it is stored.
     */
    public void GetMySessions() {
        MySessionDB db = new MySessionDB(getContext());
        WSResponce responce = new WSResponce(getContext());
        // Unsent changes go ahead of the fetch, because the fetch's DeleteAllBeforeInsert replaces
        // the stored schedule.
        responce.AddRequest(userSync().insertMySessionReq());
        responce.AddRequest(eventRequest(getContext(), R.string.GetMySessions, db,
                CommonFunctions.getMeetingParam(GetEventCode()), "MY_SESSIONS", new Runnable() {
                    @Override
                    public void run() {
                        goSessionBind();
                    }
                }));
        responce.Start();
    }
    //endregion

    //region sessions
    /**
     * Adds the sub-sessions of the session to the user's schedule where they fit in it; returns
     * those added.
     */
    public ArrayList<EventSessions> addSubSession(String session) {
        ArrayList<EventSessions> added = new ArrayList<>();
        EventSessionDB sessions = new EventSessionDB(getContext());
        MySessionDB mySessions = new MySessionDB(getContext());
        for (com.ElneZa.MemberSuite.bean.EventSubSessions sub : sessions.fromDatabaseForList(session, 0)) {
            // A sub-session goes in only when its row exists and validateSession accepts it;
            // others are skipped without notice. The list is empty when none fit.
            EventSessions subSession = sessions.FetchSession(sub.SESSION);
            if (subSession != null && sessions.validateSession(subSession, getContext())) {
                mySessions.MySessionInsert(sub.SESSION, false, true);
                added.add(subSession);
            }
        }
        mySessions.close();
        sessions.close();
        return added;
    }

    /**
     * Tells which sub-sessions were added with the session, and lets the user take them out again.
     */
    public void showAddSubSessionConfimationAlert(final ArrayList<EventSessions> added) {
        StringBuilder names = new StringBuilder();
        for (EventSessions session : added) {
            // Each title goes on its own line after the message. Titles "A" and "B" give the
            // message followed by "\nA\nB".
            names.append("\n").append(session.TITLE);
        }
        new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"),
                getMessage(getContext(), "APP_SubSession_Added") + names,
                getMessage(getContext(), "APP_OK"), getMessage(getContext(), "APP_Remove"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        // Remove deletes every sub-session that was added, then runs
                        // performOncreate again. OK only closes the dialog.
                        dialog.dismiss();
                        MySessionDB mySessions = new MySessionDB(getContext());
                        for (EventSessions session : added) {
                            mySessions.MySessionDelete(session.SESSION);
                        }
                        mySessions.close();
                        performOncreate();
                    }
                });
    }

    /**
     * "10:00 AM - 11:00 AM" in the hour format set, with the day when the two days differ.
     */
    public String getBeginEndDateTime(Date begin, Date end) {
        // If either date is missing, the result is an empty string.
        if (begin == null || end == null) {
            return "";
        }
        // The formats are built on each call with setLocale(). 24-hour format shows "22:00",
        // otherwise "10:00 PM".
        SimpleDateFormat time = new SimpleDateFormat(is24HourFormat() ? "HH:mm" : "hh:mm a", setLocale());
        SimpleDateFormat day = new SimpleDateFormat("EEE, MMM d", setLocale());
        // The begin day always comes first: "<begin day> <begin time> - [<end day> ]<end time>",
        // with the day as "EEE, MMM d" and the end day only when it differs.
        String text = day.format(begin) + " " + time.format(begin) + " - ";
        if (!day.format(begin).equals(day.format(end))) {
            text += day.format(end) + " ";
        }
        return text + time.format(end);
    }
    //endregion

    //region handouts
    /**
     * The handouts of an exhibitor ("E") or a session ("S") of the event, from its row.
     */
    public ArrayList<Handout> ReadHandout(String id, String type) {
        ArrayList<Handout> list = new ArrayList<>();
        // Any type but "E" (case ignored) reads the session table.
        MainDB db = "E".equalsIgnoreCase(type) ? new ExhibitorDB(getContext()) : new EventSessionDB(getContext());
        Cursor cursor = db.FetchFromID(id);
        // A row gives at most one handout, from HANDOUT_TITLE and HANDOUT_URL. The list is empty
        // when the row is missing, has no URL, or its URL fails isValidURL.
        if (cursor != null && CommonFunctions.HasValue(MainDB.getString(cursor, "HANDOUT_URL"))) {
            Handout handout = new Handout();
            handout.TITLE = MainDB.getString(cursor, "HANDOUT_TITLE");
            handout.URL = MainDB.getString(cursor, "HANDOUT_URL");
            if (!isInvalidHandout(handout)) {
                list.add(handout);
            }
        }
        MainDB.cursorDeactivate(cursor);
        db.close();
        return list;
    }

    public boolean isInvalidHandout(Handout handout) {
        return !isValidURL(handout.URL);
    }

    /**
     * Opens the handout tapped (Position); fromTap tells a tap from the return of the permission
     * request.
     */
    public void PerformOpenHandout(boolean fromTap) {
        // Nothing opens when there are no handouts or Position is past the end of the list.
        if (handouts != null && Position < handouts.size()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(handouts.get(Position).URL)));
        }
    }
    //endregion
}
