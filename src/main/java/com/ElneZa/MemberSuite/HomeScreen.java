/*
 * Hosts the app's module screens in one activity. A navigation drawer is built from menu rows
 * stored in MainMenuDB, and getModuleFragment maps the chosen module number to a MainFragment,
 * which is shown through a TabStacker in the LLTabList container. While an event is open, a footer
 * switches between event fragments keyed by position numbers, through onClick, SetEventFragment
 * and getfragment. onCreate posts onPost, which queues web-service requests whose RunnableResponse
 * callbacks reload the menu and the selected module. Nearly every method reads or writes the
 * shared fields mf, CurrentModule, CurrentItem, currentPos, MEETING and mActivePosition, so the
 * order of calls matters: Menu must be loaded before anything indexes it, and SelectModule runs
 * before SetFragment.
 */
package com.ElneZa.MemberSuite;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.MenuAdapter;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.UserNotificaitonDB;
import com.ElneZa.MemberSuite.Directory.NewMemDirectory;
import com.ElneZa.MemberSuite.Events.AttendeesActivity;
import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.EventDetailFragment;
import com.ElneZa.MemberSuite.Events.EventSessionActivity;
import com.ElneZa.MemberSuite.Events.EventSplashLoad;
import com.ElneZa.MemberSuite.Events.EventTrackActivity;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.Events.QAListActivity;
import com.ElneZa.MemberSuite.Events.SpeakersListActivity;
import com.ElneZa.MemberSuite.Events.SponsorListActivity;
import com.ElneZa.MemberSuite.GameZone.GameList;
import com.ElneZa.MemberSuite.GameZone.PhotoGallery;
import com.ElneZa.MemberSuite.Help.HelpFragment;
import com.ElneZa.MemberSuite.Home.DashboardNewsT6Fragment;
import com.ElneZa.MemberSuite.Home.DashboardT1_New;
import com.ElneZa.MemberSuite.Home.DashboardT2;
import com.ElneZa.MemberSuite.Home.DashboardT3;
import com.ElneZa.MemberSuite.Home.DashboardT3PageFragment;
import com.ElneZa.MemberSuite.Home.DashboardT5;
import com.ElneZa.MemberSuite.Home.DashboardT6Fragment;
import com.ElneZa.MemberSuite.Home.DashboardT7Fragment;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LocatorModule.LocatorActivity;
import com.ElneZa.MemberSuite.MemberLocator.HL_MemberLocator;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.News.GetLocalNewsDetails;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListFragment;
import com.ElneZa.MemberSuite.SmartScan.QrCodeSS;
import com.ElneZa.MemberSuite.SmartScan.QrSessionList;
import com.ElneZa.MemberSuite.Social.DashboardSocialActivity;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.glide.ColorTransformation;
import com.ElneZa.MemberSuite.jobs.JobBoardFragment;
import com.ElneZa.MemberSuite.parser.HLRequestParser;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.service.SendLocationJobService;
import com.ElneZa.MemberSuite.service.SendLocationService;
import com.ElneZa.MemberSuite.utility.AlarmReceiver;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.CustomViewFlipper;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.Globals;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the click listener for the event footer buttons, which ShowEventDetail(int) binds to
 * this activity. Module selection flows from the drawer: a click stores CurrentItem, and the
 * drawer's slide callback then calls performMenuclick, which loads the fragment.
 */
public class HomeScreen extends BaseActivity implements MenuAdapter.MenuListener, View.OnClickListener {
    /**
     * These four keys go to isSpecificFooterVisible and decide which event footer tabs are shown.
     * The same two keys for speakers and tracks also decide, in isSpeakerinMore and
     * isTracksInMore, whether those lists move into the event dashboard.
     */
    private static final String DISPLAY_SESSIONS = "DISPLAY_SESSIONS";
    private static final String DISPLAY_SPEAKERS = "DISPLAY_SPEAKERS";
    private static final String DISPLAY_EXBS = "DISPLAY_EXBS";
    private static final String DISPLAY_TRACKS = "DISPLAY_TRACKS";
    /**
     * Tab names used with mTabStacker.switchToTab. Each name keeps its own fragment stack, so a
     * footer tab that is tapped again can pop back to its root without touching the other tabs.
     */
    public static String TAB_SESSION = "tab_session";
    private final String TAG = HomeScreen.class.getSimpleName();
    /**
     * Drawer rows, replaced as a whole by ChangeMenu. mActivePosition and the navigation menu's
     * item positions are indexes into this list, so they are valid only after it is loaded. In
     * expressions inside this class the name Menu means this field, while in declarations such as
     * "Menu leftNavMenu" it means the android.view.Menu type.
     */
    public List<Item> Menu = new ArrayList<>();
    public CustomViewFlipper flipAdd;
    /**
     * Second stack, over R.id.LLTabDetail. It is switched alongside mTabStacker only on tablets,
     * where list and detail panes are shown together.
     */
    public TabStacker mTabStacker_Detail;
    public String TAB_MORE = "tab_more";
    public String TAB_SPEAKER = "tab_speaker";
    public String TAB_TRACK = "tab_track";
    public String TAB_EXHIBITOR = "tab_exhibitor";
    public String TAB_CONNECT = "tab_connect";
    public String TAB_APP_INFO = "tab_app_info";
    /**
     * Event list fragment that onBackPressed restores when the user leaves an event, if it is set.
     * onMainMenuClick clears it on every drawer selection.
     */
    public MainFragment events;
    public TabStacker mTabStacker;
    public int EventFooterColor;
    /**
     * The fragment currently shown. Keyboard callbacks, needLogin, isMemberEnabled and the
     * broadcast receiver call it directly, so these paths run only after a module has been loaded.
     */
    public MainFragment mf;
    /**
     * Counts the visible event footer items. ShowEventDetail(int) resets it to 1, and
     * ShowHideFooterItems adds one per shown item; the value 5 is what isSpeakerinMore and
     * isTracksInMore test to tell whether a phone footer is full.
     */
    public int FooterCount = 0;
    /**
     * Index into Menu of the selected module, set by SelectModule and by
     * onEventDetailModuleClick(int, Item). SetDashboard and SetEventFragment index Menu with it
     * directly, so it has to stay below Menu.size().
     */
    public int mActivePosition = 0;
    /**
     * -1 means no event footer position is active. Otherwise it holds a position number as used by
     * getfragment (19 to 37), or 13 after the profile header is tapped. getfragment returns a
     * fragment only for the position equal to this value.
     */
    public int currentPos = -1;
    /**
     * MenuSize is compared with these two values: isHalfMenuOpen tests for Half, and any value
     * other than -1 counts as open in isMenuOpen.
     */
    private final int Full = 0;
    private final int Half = 1;
    private Item CurrentItem;
    private ListView mList;
    private int MenuSize = -1;
    private int X = 0;
    private int Y = 0;
    /**
     * Event dialog opened by OpenEventPopup on tablets. Push handlers forward the alert type to it
     * only while it is visible.
     */
    private NewEventsActivity popup;
    private int MenuPos = 0;
    /**
     * Event footer buttons, looked up and bound in ShowEventDetail(int). onClick, isSpeakerinMore
     * and isTracksInMore dereference them, so they depend on an event having been shown once.
     */
    private TextView LLTrackButton, LLSessButton, LLExhiButton, LLSpeakButton, LLMoreButton;
    private View Content;
    /**
     * Event-update popup built by ShowEventUpdatePopup. clearEvent, HideEventUpdatePopup and
     * onDestroy dismiss it while it is showing.
     */
    private PopupWindow mWindow;
    /**
     * Delay before runUpdate refreshes event data: 5 * 60 * 1000 = 300000 ms, which is five
     * minutes.
     */
    private int UpdateInterval = 5 * 60 * 1000;
    private int ByDefaultTab = 0;
    /**
     * Meeting code of the open event; an empty string means no event. Module-30 menu rows match it
     * through their mURL, ignoring case. A launch for module 41 stores a "meeting/session" pair
     * here.
     */
    private String MEETING = "";
    /**
     * Module opened at start: 1 when HOME is visible and dashboard rows exist, otherwise 4. After
     * a restore it is the saved CurrentModule.
     */
    private int DefaultModule = 1;
    /**
     * Lets onResume call getUserAlerts(null) only once for this activity instance, not on every
     * return to the foreground.
     */
    private boolean isAlertCountWSCalled = false;
    /**
     * Flag for exiting on a second back press. The first unhandled back sets it and shows a toast,
     * a handler clears it after 5000 ms, and SetFragment also clears it, so only a second press
     * inside that window finishes the activity.
     */
    private boolean exitApp = false;
    /**
     * Limits the Play Services error dialog in checkPlayServices to one showing per instance.
     */
    private boolean isPlayErrorShow = false;
    /**
     * Stops PerformFragment from launching the login screen again while one is already open. It is
     * cleared by the result for request 2013 and by performMenuclick.
     */
    private boolean isLoginOpen = false;
    /**
     * Set by HideEventFooter and cleared by ShowEventDetail(int). While it is true, onClick
     * ignores footer taps, so a hidden footer cannot switch fragments.
     */
    private boolean isEventHiding = false;
    /**
     * Guards ShowEventDetail(int) against re-entry. It is true only while that method dispatches
     * the first footer selection.
     */
    private boolean isEventShowing = false;
    /**
     * Makes performMenuclick rebuild the fragment even when the selected module has not changed.
     * Event selections and refreshMainMenu set it so that a new meeting of the same module 30
     * still reloads.
     */
    private boolean performMenuClick = false;
    private TextView txtConnectButton;
    private LinearLayout LLConnectButton;
    private DrawerLayout drawerLayout;
    // Event module fragments, created on demand by getfragment()
    private MainFragment info;
    private MainFragment session;
    private MainFragment exhib;
    private MainFragment speak;
    private MainFragment more;
    private MainFragment conn;
    private MainFragment att;
    private MainFragment game;
    private MainFragment photo;
    private MainFragment sponsor;
    private MainFragment track;
    private MainFragment sessionCheckIn;
    private MainFragment smartscan;
    private MainFragment lead;
    /**
     * Payload handed to SetEventFragment(position, header, object). getfragment(36) casts it to
     * QRSessionList for QrCodeSS.newInstance. It is separate from the object field of each
     * RunnableResponse.
     */
    private Object object;
    /**
     * Push broadcast handler: clears all notifications and the stored NotiID, recounts badges, and
     * forwards the AlertType extra to the visible fragment and to the event popup when it is
     * showing.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            AppSharedPref.remove("NotiID");
            showAlertCount();
            mf.onPushNotificationReceive(intent.getStringExtra("AlertType"));
            if (popup != null && popup.isVisible()) {
                popup.onPushNotificationReceive(intent.getStringExtra("AlertType"));
            }
            ShowEventConnectCount();
        }
    };
    /**
     * Reset to false in onStart whenever banner flipping resumes on tablets.
     */
    protected boolean StopAdd = false;
    private ImageView imgNavBottomHelp;
    /**
     * Starting value only; bindView replaces it with R.color.menu_icon_color before any icon is
     * tinted.
     */
    private int menu_icon_color = -4737086;
    private ImageView imgNavBottomInfo;
    private ImageView imgNavBottomSettings;
    /**
     * Main-thread handler that schedules runUpdate. clearEvent, onStop and onDestroy remove its
     * callbacks, so no event refresh fires after an event is left or the screen stops.
     */
    private Handler eventhandler = new Handler();
    /**
     * Passed to AlertActivity.newInstance. AlertType comes from the launch intent when a
     * notification starts the activity, and performMenuclick resets USERID to empty.
     */
    private String USERID = "", AlertType = "";
    /**
     * Bundle from onCreate. It is applied once, through onViewStateRestored, to the next fragment
     * loaded, and cleared on any menu click or when an event fragment uses it.
     */
    private Bundle SavedState = null;
    private ImageView imgMainMenuHeaderProfile;
    private TextViewPlus txtMainMenuHeaderUserName;
    private TextViewPlus txtMainMenuHeaderUserComapany;
    private TextViewPlus txtMainMenuHeaderUserDesignation;
    private TextViewPlus txtMainMenuHeaderLogin;
    private LinearLayout llLeftMenu;
    private ImageView imgNavBottomShare;
    private NavigationView navMainMenu;
    private FrameLayout flMainMenuBannerContainer;

    /**
     * Dashboard data loaded: fall back to the info tab if there is none
     */
    RunnableResponse check = new RunnableResponse() {
        @Override
        public void run() {
            // If the dashboard table came back empty, the start module falls back to Info (4) and
            // is shown at once. The cursor is released and the database closed in either case.
            try {
                DashboardDB db = new DashboardDB(HomeScreen.this);
                Cursor c = db.Fetch();
                if (c == null || c.getCount() <= 0) {
                    DefaultModule = 4;
                    SelectModule(DefaultModule);
                    CurrentItem = getModule(DefaultModule);
                    SetFragment(CurrentItem);
                }
                db.cursorDeactivate(c);
                db.close();
                // When the dashboard module is current, the theme fragment is rebuilt from the
                // fresh data. A DashboardT1_New instance is kept by SetDashboard and sits in the
                // NewsFeed tab stack, so it is not loaded into LLTabList again.
                if (CurrentModule == 1) {
                    SetDashboard();
                    if (mf != null && !(mf instanceof DashboardT1_New)) {
                        LoadFragment(R.id.LLTabList, mf);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs after the organisation-info request: ini reloads the URL and font constants from the
     * stored organisation, then the drawer is rebuilt from MainMenuDB.
     */
    RunnableResponse Responce = new RunnableResponse() {
        @Override
        public void run() {
            ini();
            Log.d("HomeScreen", "Responce");
            ChangeMenu();
        }
    };

    /**
     * Main menu reloaded: keep the current module or move to the next available one
     */
    RunnableResponse refreshMainMenu = new RunnableResponse() {
        @Override
        public void run() {
            Log.d("HomeScreen", "refreshMainMenu");
            ChangeMenu();
            boolean moduleAvailable;
            // Sign-in, profile, help, settings and info (11, 13, 12, 10, 4) are built by getModule
            // or launched directly rather than listed in Menu, so they count as available without
            // a search.
            if (CurrentModule != 13 && CurrentModule != 11 && CurrentModule != 12
                    && CurrentModule != 10 && CurrentModule != 4) {
                moduleAvailable = isModuleAvailable(CurrentModule);
            } else {
                moduleAvailable = true;
            }
            // When the current module has disappeared and the next entry is an event row (30), or
            // no entry sits at that index, the event path is taken: it fetches event info and
            // opens it if the index exists. Otherwise the current module stays selected or the
            // next one is selected. For example, with Menu holding 4 rows and mActivePosition 6,
            // the next position wraps to 0.
            if (!moduleAvailable && (Menu.size() <= getNextModulePosition()
                    || Menu.get(getNextModulePosition()).mModule == 30)) {
                if (Menu.size() > getNextModulePosition()) {
                    onEventDetailModuleClick(getNextModulePosition(), Menu.get(getNextModulePosition()));
                }
            } else {
                SelectModule(moduleAvailable ? CurrentModule : Menu.get(getNextModulePosition()).mModule);
                // A module that has disappeared forces a rebuild: performMenuClick makes
                // performMenuclick load CurrentItem, which SelectModule has just set to the
                // replacement.
                if (!moduleAvailable) {
                    performMenuClick = true;
                    performMenuclick();
                }
            }
        }
    };

    /**
     * App version check: forced or optional update dialog
     */
    RunnableResponse checkversion = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
                builder.setCancelable(false);
                builder.setTitle(CommonActivity.getMessage(HomeScreen.this, "alertTitle"));
                // IsOmitted means a forced update: both buttons finish the activity, and OK first
                // opens the app's store page. IsOptional lets Cancel simply dismiss the dialog. A
                // response with neither flag shows nothing.
                boolean isOmitted = Boolean.parseBoolean(CommonFunctions.GetFieldFromXML(Response, "IsOmitted"));
                boolean isOptional = Boolean.parseBoolean(CommonFunctions.GetFieldFromXML(Response, "IsOptional"));
                String liveVersion = CommonFunctions.GetFieldFromXML(Response, "LiveVersion");
                if (isOmitted) {
                    builder.setMessage(CommonActivity.getMessage(HomeScreen.this, "appVersionUpdate")
                            .replace("[version]", liveVersion));
                    builder.setNegativeButton(CommonActivity.getMessage(HomeScreen.this, "APP_Cancel"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    HomeScreen.this.finish();
                                }
                            });
                    builder.setPositiveButton(CommonActivity.getMessage(HomeScreen.this, "APP_OK"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CommonFunctions.showApp(HomeScreen.this, HomeScreen.this.getPackageName());
                                    HomeScreen.this.finish();
                                }
                            });
                    builder.show();
                } else if (isOptional) {
                    builder.setMessage(CommonActivity.getMessage(HomeScreen.this, "appUpdateOptional")
                            .replace("[version]", liveVersion));
                    builder.setNegativeButton(CommonActivity.getMessage(HomeScreen.this, "APP_Cancel"), null);
                    builder.setPositiveButton(CommonActivity.getMessage(HomeScreen.this, "APP_OK"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CommonFunctions.showApp(HomeScreen.this, HomeScreen.this.getPackageName());
                                }
                            });
                    builder.show();
                }
            }
        }
    };

    /**
     * On Push Notification
     */
    @Override
    public void onPNReceive(Context context, Intent intent) {
        super.onPNReceive(context, intent);
        // The badges are recounted before the alert type goes to the fragment, which also plays
        // its notification sound. The event popup is told only while it is visible.
        showAlertCount();
        if (mf != null) {
            mf.onPushNotificationReceive(intent.getStringExtra("AlertType"));
            mf.PlayNotification();
        }
        if (popup != null && popup.isVisible()) {
            popup.onPushNotificationReceive(intent.getStringExtra("AlertType"));
        }

        ShowEventConnectCount();
    }

    /**
     * Startup order matters. The layout must be set before bindView and the TabStackers look up
     * views, SetLeftMenu needs drawerLayout and the bottom icons, and the network work in onPost
     * is posted 500 ms later, after the first module has been chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference that lets other classes reach this activity through Constants.
        Constants.HomeInstance = this;
        // Device registration is updated, with a flag telling whether a user is logged in.
        UpdateUserDevice(CommonFunctions.HasValue(GetUserID()));
        updateColors();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.home);
        bindView();
        // Both stackers share the support FragmentManager but place fragments into different
        // containers: LLTabList for lists and LLTabDetail for the tablet detail pane.
        mTabStacker = new TabStacker(getSupportFragmentManager(), R.id.LLTabList);

        mTabStacker_Detail = new TabStacker(getSupportFragmentManager(), R.id.LLTabDetail);

        if (findViewById(R.id.LLHeader) != null)
            findViewById(R.id.LLHeader).setBackgroundColor(Constants.brandcolor);

        setListenerForActionBarCustomView();
        // ini runs before setHeader, because it loads the organisation's URL and font-size
        // constants that later views read.
        ini();
        setHeader("");

        changeFontSize(this);

        // On a fresh start any stored event code is cleared and the default module is chosen: Home
        // (1) when visible, otherwise Info (4), and Info as well when the dashboard table has no
        // rows. On a restore the saved module and event position are used instead.
        if (savedInstanceState == null) {
            AppSharedPref.putString("EventCode", "");
            if (isModuleVisible("HOME"))
                DefaultModule = 1;
            else {
                DefaultModule = 4;// Info Tab
            }

            DashboardDB db = new DashboardDB(HomeScreen.this);
            Cursor c = db.Fetch();
            if (c == null || c.getCount() <= 0) {
                DefaultModule = 4;// Info Tab
            }
            db.cursorDeactivate(c);
            db.close();
        } else {
            SavedState = savedInstanceState;
            DefaultModule = savedInstanceState.getInt("CurrentModule");
            currentPos = savedInstanceState.getInt("currentPos");
        }

        flipAdd = (CustomViewFlipper) findViewById(R.id.flipAdd);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Content = findViewById(R.id.content);
        // Each slide of the drawer calls performMenuclick. A selection stored by onMainMenuClick
        // is therefore applied while the drawer closes, and the call does nothing when no
        // selection is pending.
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(HomeScreen.this, drawerLayout, R.string.draweropen, R.string.drawerclose) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                performMenuclick();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Each time the drawer opens, the profile header and every icon are refreshed, so
                // they show login changes and the current selection colors.
                loadMainMenuProfile();
                reloadAllMenuIcons();
                // The NavigationView's first child is its RecyclerView. The loop finds the row of
                // the last tapped menu item by group and position, and scrolls to its index offset
                // by its groupId.
                RecyclerView r = (RecyclerView) navMainMenu.getChildAt(0);
                if (currentMenuItem != null) {
                    Item menuItem = Item.creteFromIntent(currentMenuItem.getIntent());
                    for (int i = 0; i < Menu.size(); i++) {
                        Item item = Menu.get(i);
                        if (menuItem.groupId == item.groupId && menuItem.mPosition == item.mPosition) {
                            int index = Math.min(item.groupId + i, r.getChildCount());
                            r.scrollToPosition(item.groupId + i);
                            break;
                        }
                    }
                }
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);

        SetLeftMenu();
        Content = findViewById(R.id.content);
        // After 500 ms the "MEMBER_CONNECT" database is exported when Globals.DEBUG is set and
        // deleted otherwise. onPost then queues the startup web-service requests.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Globals.DEBUG) {
                    CommonFunctions.exportDB(HomeScreen.this, "MEMBER_CONNECT");
                } else {
                    CommonFunctions.deleteDB(HomeScreen.this, "MEMBER_CONNECT");
                }
                onPost();
            }
        }, 500);

    }

    /**
     * Bind Left menu view
     */
    private void bindView() {

        navMainMenu = findViewById(R.id.nav_main_menu);
        // Header 0 of the NavigationView holds the profile block and the banner container.
        View navHeader = navMainMenu.getHeaderView(0); // 0-index header
        flMainMenuBannerContainer = navHeader.findViewById(R.id.fv_nav_banner_container);
        imgMainMenuHeaderProfile = navHeader.findViewById(R.id.img_nav_profile);
        txtMainMenuHeaderUserName = navHeader.findViewById(R.id.txt_nav_user_name);
        txtMainMenuHeaderUserComapany = navHeader.findViewById(R.id.txt_nav_comapy);
        txtMainMenuHeaderUserDesignation = navHeader.findViewById(R.id.txt_nav_designation);
        txtMainMenuHeaderLogin = navHeader.findViewById(R.id.txt_nav_login);

        menu_icon_color = ContextCompat.getColor(this, R.color.menu_icon_color);
        imgNavBottomInfo = findViewById(R.id.img_nav_bottom_info);
        imgNavBottomHelp = findViewById(R.id.img_nav_bottom_help);
        imgNavBottomSettings = findViewById(R.id.img_nav_bottom_setting);
        imgNavBottomShare = findViewById(R.id.img_nav_bottom_share);

        imgNavBottomInfo.setOnClickListener(leftNavigationFooterClickListener);
        imgNavBottomHelp.setOnClickListener(leftNavigationFooterClickListener);
        imgNavBottomSettings.setOnClickListener(leftNavigationFooterClickListener);
        imgNavBottomShare.setOnClickListener(leftNavigationFooterClickListener);

        // Tapping the header while logged in selects the profile (13) and closes the drawer. The
        // close slide then runs performMenuclick, which loads it; if the drawer is already closed,
        // the selection waits for the next slide. Logged-out users get the login screen instead.
        navHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.HasValue(GetUserID())) {
                    currentPos = 13;
                    MEETING = "";
                    CurrentItem = getModule(currentPos);
                    clearMenuSelection();
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                } else {
                    startLoginActivityForResult();
                }
            }
        });

        loadMainMenuProfile();

        // Fills the drawer header's banner container with an advertisement.
        new AppAdvertisement().Inisialize(this, null, flMainMenuBannerContainer);
    }

    /**
     * Load main menu user information
     */
    private void loadMainMenuProfile() {
        if (CommonFunctions.HasValue(GetUserID())) {
            UserInfoParser parser = new UserInfoParser(this);
            UserInfo userInfo = parser.getUserFromID(GetUserID());
            parser.close();
            if (userInfo == null) return;
            String name = null;
            // The display initial comes from the first non-empty of first, last and full name,
            // trimmed. For example " Anna" gives "A", and no name at all gives "#". The same
            // initial picks the round badge color.
            if (CommonFunctions.HasValue(userInfo.FIRST_NAME)) {
                name = userInfo.FIRST_NAME;
            } else if (CommonFunctions.HasValue(userInfo.LAST_NAME)) {
                name = userInfo.LAST_NAME;
            } else if (CommonFunctions.HasValue(userInfo.FULL_NAME)) {
                name = userInfo.FULL_NAME;
            }
            String initial;
            if (CommonFunctions.HasValue(name)) {
                initial = name.trim().substring(0, 1);
            } else {
                initial = "#";
            }
            TextDrawable textDrawable = TextDrawable.builder()
                    .beginConfig()
                    .useFont(FontHelper.getInstance(this).getTypeface(Font.Regular))
                    .endConfig()
                    .buildRound(initial, MemberInitialColor.getColor(initial));
            // The name line always shows FIRST_NAME, even when the initial came from the last or
            // full name.
            txtMainMenuHeaderUserName.setText(userInfo.FIRST_NAME);
            // A picture path ending in the server's no-image-person.png counts as no picture, so
            // the initial badge is shown instead.
            if (CommonFunctions.HasValue(userInfo.cPICTURE)
                    && !userInfo.cPICTURE.endsWith("/no-image-person.png")) {
                // Any earlier load into the header image is cancelled first, so a slower previous
                // request cannot replace the new picture.
                Glide.with(this).clear(imgMainMenuHeaderProfile);
                Glide.with(this)
                        .load(userInfo.cPICTURE)
                        .placeholder(R.drawable.ic_default_user)
                        .error(R.drawable.ic_default_user)
                        .circleCrop()
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // The loaded image is copied into a new bitmap, so the view holds
                                // its own instance rather than the one Glide manages.
                                Drawable drawable = copyDrawable(resource, false);
                                imgMainMenuHeaderProfile.setImageDrawable(drawable);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                imgMainMenuHeaderProfile.setImageDrawable(errorDrawable);
                            }
                        });
            } else {
                imgMainMenuHeaderProfile.setImageDrawable(textDrawable);
            }
            txtMainMenuHeaderUserName.setVisibility(View.VISIBLE);

            if (CommonFunctions.HasValue(userInfo.COMPANY)) {
                txtMainMenuHeaderUserComapany.setText(userInfo.COMPANY);
                txtMainMenuHeaderUserComapany.setVisibility(View.VISIBLE);
            } else {
                txtMainMenuHeaderUserComapany.setVisibility(View.GONE);
            }

            if (CommonFunctions.HasValue(userInfo.TITLE)) {
                txtMainMenuHeaderUserDesignation.setText(userInfo.TITLE);
                txtMainMenuHeaderUserDesignation.setVisibility(View.VISIBLE);
            } else {
                txtMainMenuHeaderUserDesignation.setVisibility(View.GONE);
            }


            // The login prompt is hidden for logged-in users; the logged-out branch below shows it
            // and hides the name, company and title lines.
            txtMainMenuHeaderLogin.setVisibility(View.GONE);
        } else {
            txtMainMenuHeaderLogin.setVisibility(View.VISIBLE);
            txtMainMenuHeaderLogin.setText(getMessage(this, "APP_Login"));
            txtMainMenuHeaderUserComapany.setVisibility(View.GONE);
            txtMainMenuHeaderUserDesignation.setVisibility(View.GONE);
            txtMainMenuHeaderUserName.setVisibility(View.GONE);
            Glide.with(this)
                    .load(R.drawable.ic_default_user)
                    .circleCrop()
                    .placeholder(R.drawable.ic_default_user)
                    .into(imgMainMenuHeaderProfile);
        }
        // alert update in menu
        updateLeftMenuAlertCount();
    }

    /**
     * Save current state information
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
            // The bundle is cleared after super has written to it, so it ends up holding only the
            // keys written here and those the fragments add.
            savedInstanceState.clear();
            savedInstanceState.putInt("CurrentModule", CurrentModule);
            savedInstanceState.putInt("currentPos", currentPos);
            // Both fragments may add their own state to the same bundle. getfragment returns null
            // for a position without a fragment, and the surrounding catch keeps saving from
            // failing in that case.
            mf.onSaveInstanceState(savedInstanceState);
            if (currentPos != -1)
                getfragment(currentPos).onSaveInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Restored state information
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Follows the same default choice as onCreate when no bundle is given: Home if visible,
        // else Info, and Info when the dashboard table is empty. Otherwise the saved module is
        // used.
        if (savedInstanceState == null) {
            if (isModuleVisible("HOME"))
                DefaultModule = 1;
            else
                DefaultModule = 4;// Info Tab

            DashboardDB db = new DashboardDB(HomeScreen.this);
            Cursor c = db.Fetch();
            if (c == null || c.getCount() <= 0) {
                DefaultModule = 4;// Info Tab
            }
            db.cursorDeactivate(c);
            db.close();
        } else
            DefaultModule = savedInstanceState.getInt("CurrentModule");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Positions the layout around system bars. Between KitKat and Lollipop the window is laid out
     * without limits. On every version from KitKat up the header is pushed below the status bar,
     * the drawer layout is lifted above the navigation bar, and the drawer content gets top
     * padding equal to the status bar margin.
     */
    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams headerIdLP = (LinearLayout.LayoutParams) headerId.getLayoutParams();
            headerIdLP.setMargins(0, AppSharedPref.getStatusBarMargin(), 0,
                    0);
            headerId.setLayoutParams(headerIdLP);

            DrawerLayout drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
            ViewGroup.MarginLayoutParams footerIdLP = (ViewGroup.MarginLayoutParams) drawer_layout.getLayoutParams();
            ((FrameLayout.LayoutParams) footerIdLP).setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            drawer_layout.setLayoutParams(footerIdLP);

            if (navMainMenu == null) {
                navMainMenu = findViewById(R.id.nav_main_menu);
            }
            navMainMenu.setPadding(navMainMenu.getPaddingLeft(), AppSharedPref.getStatusBarMargin(), navMainMenu.getPaddingRight(), navMainMenu.getPaddingBottom());
        }
    }

    /**
     * Operations after master/lookup API calls
     */
    protected void onPost() {
        WSResponce mainMenuResponse = new WSResponce(this);
        WSRequest mainMenuRequest;

        // DashboardDB with DeleteAllBeforeInsert receives the home data, so the response replaces
        // the table rather than adding to it. The check callback then reads it.
        DashboardDB locatorCheckDB = new DashboardDB(this);
        locatorCheckDB.DeleteAllBeforeInsert = true;
        mainMenuRequest = new WSRequest(Constants.WSUrl + "/GetData", "", check, WSResponce.METHOD_POST);
        mainMenuRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetHomeNew), "", ""));
        mainMenuRequest.SetUploadJsonResponce(true);
        mainMenuRequest.SetdatabaseObj(locatorCheckDB);
        mainMenuResponse.AddRequest(mainMenuRequest);

        locatorCheckDB.close();

        WSRequest getAppVersionRequest;
        // The version check sends the OS name ("Blackberry" on such devices, otherwise "Android")
        // and this version string. checkversion decides from the response whether to show a
        // dialog.
        String androidVersionCode = "16.4.2";
        String osName = "Android";
        if (CommonFunctions.isBlackBerry()) {
            osName = "Blackberry";
        }
        getAppVersionRequest = new WSRequest(Constants.WSUrl + "/" + getString(R.string.GetVersionInfo), "",
                checkversion, WSResponce.METHOD_POST);
        getAppVersionRequest.AddParameters("request body", CommonFunctions.getAppVersionInfoBody(osName, androidVersionCode));
        getAppVersionRequest.SetUploadJsonResponce(true);
        mainMenuResponse.AddRequest(getAppVersionRequest);

        // OrgRefdate stores the day of the month of the last organisation refresh; 0 means unset,
        // since days run from 1 to 31. If the stored day differs from today (stored 14, today 15),
        // organisation info is fetched again with the Responce callback.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (AppSharedPref.getInt("OrgRefdate", 0) == 0) {
            AppSharedPref.putInt("OrgRefdate", day);
        }
        if (AppSharedPref.getInt("OrgRefdate", day) != day) {
            Constants.langChange = false;
            WSRequest request = GetOrganisationInfo("", true, Responce);
            mainMenuResponse.AddRequest(request);
        }

        // call login Ws
        if (CommonFunctions.HasValue(GetUserID()) && isNextDay(SP_PROFILE)) {
            // Runs only for a logged-in user when SP_PROFILE holds a different day. The login
            // response refreshes UserInfoParser, and on completion today is stored and the main
            // menu reloaded, so the profile is refreshed at most once a day.
            mainMenuRequest = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "", new RunnableResponse() {
                @Override
                public void run() {
                    // resume call main menu when login ws finish
                    storeCurrentDay(SP_PROFILE);
                    callMainMenuWS();
                }
            }, WSResponce.METHOD_POST);
            mainMenuRequest.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(GetUserID(), "", "")));
            mainMenuRequest.SetUploadJsonResponce(true);
            mainMenuRequest.SetdatabaseObj(new UserInfoParser(this));
            mainMenuResponse.AddRequest(mainMenuRequest);
        }
        // Call App open analytics
        if ((!CommonFunctions.HasValue(AppSharedPref.getString(SP_APP_OPEN_DATE, "")))
                || isNextDay(SP_APP_OPEN_DATE)) {
            // The APP_OPEN analytic is sent when no date is stored or the stored day has passed,
            // and its callback stores today.
            new AppAnalytic(this).SendAnalytic("APP_OPEN", true, new RunnableResponse() {
                @Override
                public void run() {
                    storeCurrentDay(SP_APP_OPEN_DATE);
                }
            });
        }
        // Call App Install Analytic
        if (!AppSharedPref.getBoolean(SP_APP_INSTALL, false)) {
            new AppAnalytic(this).SendAnalytic("Install", true, new RunnableResponse() {
                @Override
                public void run() {
                    AppSharedPref.putBoolean(SP_APP_INSTALL, true);
                }
            });
        }
        // All requests queued above run together, in the background.
        mainMenuResponse.StartInBackGround();
        // BlackBerry devices store the ANDROID_ID as their registration id. Other devices ask
        // Firebase for a token only when none is stored yet.
        String regId = CommonFunctions.getRegistrationId(HomeScreen.this);
        if (CommonFunctions.isBlackBerry()) {
            CommonFunctions.storeRegistrationId(HomeScreen.this, CommonFunctions.getANDROID_ID(HomeScreen.this));
        } else {
            if (!CommonFunctions.HasValue(regId)) {
                registerInBackground();
            }
        }

        // With a previous location upload time stored, the service starts only when
        // shouldCallLocationWS reports that timeInMin minutes have passed. The default is 60
        // minutes, overridden by the APP_Time_Loc_Min resource text. Without a stored time the
        // service starts at once.
        if (CommonFunctions.HasValue(AppSharedPref.getLocationWsTime())) {
            int timeInMin = 60;
            String minutes = getResourceMessage(this, "APP_Time_Loc_Min").RESOURCE_TEXT;
            if (CommonFunctions.HasValue(minutes))
                timeInMin = Integer.parseInt(minutes);
            if (CommonFunctions.shouldCallLocationWS(timeInMin))
                startLocationService();
        } else {
            startLocationService();
        }

    }

    /**
     * Location alerts are on only when the APP_EnableLocationAlerts message is exactly "1",
     * ignoring case.
     */
    protected boolean isLocationEnabled() {
        return getMessage(this, "APP_EnableLocationAlerts").equalsIgnoreCase("1") ? true : false;
    }

    // at a time 1 service will be running
    protected void startLocationService() {
        // Nothing happens when alerts are off or SendLocationService is already running. Without
        // permission both location permissions are requested with code 5, which
        // onRequestPermissionsResult handles. With permission but the provider off, the GPS prompt
        // is shown.
        if (isLocationEnabled() && !CommonFunctions.isServiceRunning(this, SendLocationService.class.getName())) {
            if (CommonActivity.isLocationGranted()) {
                if (CommonFunctions.isLocationProvidedEnabled(this)) {
                    runLocationService();
                } else {
                    showGpsEnableAlert();
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}
                        , 5);
            }
        }
    }

    /**
     * Below Android O the service is started directly. On O and later a persisted job with id 11,
     * needing any network, is given to JobScheduler; scheduling the same id again replaces the
     * earlier job.
     */
    private void runLocationService() {
        if (isLocationEnabled()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(new Intent(this, SendLocationService.class));
            } else {
                JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                JobInfo jobInfo = new JobInfo.Builder(11,
                        new ComponentName(this, SendLocationJobService.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setPersisted(true)
                        .build();
                jobScheduler.schedule(jobInfo);
            }
        }
    }

    /**
     * Request code for the location settings screen. onActivityResult checks the provider again
     * when it returns.
     */
    private static final int ENABLE_GPS_REQUEST = 124;

    private void enableGPS() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, ENABLE_GPS_REQUEST);
    }

    private void showGpsEnableAlert() {
        if (isLocationEnabled()) {
            // The prompt is skipped for good once the user ticks the never-ask box, whose listener
            // stores LOCATION_DONT_ASK_GPS. OK opens location settings, and Cancel starts the
            // location work anyway.
            boolean msgShown = AppSharedPref.getBoolean("LOCATION_DONT_ASK_GPS", false);
            if (msgShown) return;
            new CustomDialog().showAlertWithTwoButtonCheckbox(this, "",
                    getMessage(this, "APP_Enable_GPS"),
                    getMessage(this, "APP_NeverAskAgain"),
                    getMessage(this, "APP_OK"),
                    getMessage(this, "APP_Cancel"),
                    new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            enableGPS();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            runLocationService();
                        }
                    }, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            AppSharedPref.putBoolean("LOCATION_DONT_ASK_GPS", isChecked);
                        }
                    });
        }
    }

    /**
     * Reloads the drawer from the server, asking only for rows with MENU_VISIBILITY=1. MainMenuDB
     * is cleared before the insert, so removed modules disappear, and refreshMainMenu reselects a
     * module afterwards.
     */
    public void callMainMenuWS() {
        WSResponce mainMenuResponse = new WSResponce(this);
        WSRequest mainMenuRequest;
        MainMenuDB mainMenuDB = new MainMenuDB(HomeScreen.this);
        mainMenuDB.DeleteAllBeforeInsert = true;
        mainMenuRequest = new WSRequest(Constants.WSUrl + "/GetData", "", refreshMainMenu, WSResponce.METHOD_POST);
        mainMenuRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetMainMenu), "MENU_VISIBILITY=1", ""));
        mainMenuRequest.SetUploadJsonResponce(true);
        mainMenuRequest.SetdatabaseObj(mainMenuDB);
        mainMenuResponse.AddRequest(mainMenuRequest);
        mainMenuResponse.Start();
    }

    /**
     * Position of the next selectable module, skipping sign-in and profile entries
     */
    private int getNextModulePosition() {
        // An out-of-range mActivePosition wraps to 0. A sign-in (11) or profile (13) row there is
        // skipped by one step, wrapping again at the end. Menu must not be empty, because index 0
        // is read unconditionally.
        int position = mActivePosition < Menu.size() ? mActivePosition : 0;
        if (Menu.get(position).mModule == 13 || Menu.get(position).mModule == 11) {
            position++;
            position = position < Menu.size() ? position : 0;
        }
        return position;
    }

    public boolean isModuleAvailable(int module) {
        for (Item item : Menu) {
            // An event row (30) matches only when its mURL equals MEETING, ignoring case, so each
            // event row counts as a separate module.
            if (item.mModule == module && (item.mModule != 30 || item.mURL.equalsIgnoreCase(MEETING))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized so that concurrent callbacks do not swap the list while bindLeftMenu rebuilds
     * the drawer from it.
     */
    public synchronized void ChangeMenu() {
        MainMenuDB db = new MainMenuDB(HomeScreen.this);
        Menu = db.FromDatabase();
        db.close();

        Log.d("HomeScreen", "ChangeMenu");

        bindLeftMenu();
    }

    /**
     * Applies a new brand theme: colors are reloaded, the settings icon is recolored if settings
     * is current, the drawer and its gradient are rebuilt, and the visible fragment gets the same
     * call.
     */
    public void ResetTheme() {
        Log.d("HomeScreen", "ResetTheme");
        updateColors();
        if (CurrentItem != null && CurrentItem.mModule == 10) {
            imgNavBottomSettings.setImageDrawable(GetDrawable(R.drawable.ic_settings, Constants.brandcolor));
        }
        ChangeMenu();

        GradientDrawable drawable = CommonFunctions.getMenuGradient();
        drawerLayout.setBackground(drawable);

        if (mf != null)
            mf.ResetTheme();
    }

    public boolean isMenuOpen() {
        return MenuSize != -1;
    }

    public boolean isHalfMenuOpen() {
        return MenuSize == Half;
    }

    /**
     * Opens the drawer if it is closed and hides the keyboard. The ad manager's random number is
     * also reset, so the next menu ad may change.
     */
    public void openMenu(int Time) {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        hideKeyboard();
        AppAdvertisement.GetInstance().SetRandomNumber();

    }

    public void closeMenu(int Time) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        hideKeyboard();
    }

    /**
     * false restores the plain R.color.background with zero padding, and true applies the left
     * shadow drawable. isContentBgSet records which one is applied.
     */
    private void SetcontentBackground(boolean b) {
        if (!b) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Content.setBackground(null);
            } else {
                Content.setBackgroundDrawable(null);
            }
            Content.setBackgroundColor(getResources().getColor(R.color.background));
            Content.setPadding(0, 0, 0, 0);
            isContentBgSet = false;
        } else {
            isContentBgSet = true;
            Content.setBackgroundResource(R.drawable.drawer_shadow_left);
        }
    }

    private boolean isContentBgSet;

    /**
     * 60 dp in pixels, less 15 px. At density 2.0 this is 120 - 15 = 105 px.
     */
    public int GetHalfMenuWidth() {
        return CommonFunctions.convertDpToPixel(60, HomeScreen.this) - 15;
    }

    /**
     * The list width less 30 px. Before layout the width is 0, so the result is -30.
     */
    public int getFullMenuWidth() {
        return mList.getWidth() - 30;
    }

    /**
     * Settings, info, help and profile are not part of the menu list
     */
    public Item getModule(int module) {
        if (module == 10)
            return new Item(getMessage(this, "APP_Settings"), "SETTINGS", 10);
        else if (module == 4)
            return new Item(getMessage(this, "APP_InfoTitle"), "INFO", 4);
        else if (module == 12)
            return new Item(getMessage(this, "APP_Help_Title"), "HELP", 12);
        else if (module == 13)
            return new Item(getMessage(this, "APP_Profile"), "PROFILE", 13);
        else {
            // Any other module is looked up in Menu, and the first row with that module number
            // wins. null means the module is not in the current menu.
            for (Item item : Menu)
                if (item.mModule == module)
                    return item;
            return null;
        }
    }

    void SetLeftMenu() {
        mList = (ListView) findViewById(R.id.left_drawer);
        // A zero cache hint and a transparent selector keep the list from painting its own
        // highlight.
        mList.setCacheColorHint(0);
        mList.setSelector(new ColorDrawable(0));
        GradientDrawable drawable = CommonFunctions.getMenuGradient();

        drawerLayout.setBackgroundDrawable(drawable);
        Log.d("HomeScreen", "SetLeftMenu");
        ChangeMenu();
        View header = new ImageView(this);
        mList.addHeaderView(header);
        int tempModule = DefaultModule;
        // A launch from a notification carries USERID and AlertType. It then overrides the start
        // module with its Module extra and supplies MEETING.
        if (getIntent() != null && getIntent().getStringExtra("USERID") != null && getIntent().getStringExtra("AlertType") != null) {
            tempModule = getIntent().getIntExtra("Module", DefaultModule);
            AlertType = getIntent().getStringExtra("AlertType");
            MEETING = getIntent().getStringExtra("MEETING");
        }
        // An event launch fetches the event info first, and eventInfo opens it once the row is
        // stored. An Info launch clicks the bottom info icon, which selects module 4.
        if (tempModule == 30 && CommonFunctions.HasValue(MEETING)) {
            CurrentModule = 30;
            getEventInfoFromServer(MEETING, false);
        } else if (tempModule == 4) {
            imgNavBottomInfo.performClick();
        } else {
            // A Q&A launch splits MEETING into meeting and session: "M1/S7" gives args[0] "M1" and
            // args[1] "S7". Logged-out users are sent to login first. The start module falls back
            // to the default under the activity.
            if (tempModule == 41 && CommonFunctions.HasValue(MEETING)) {
                tempModule = DefaultModule;
                // MEETING holds "<meeting>/<session>"
                String[] args = MEETING.split("/");
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    startActivity(new Intent(HomeScreen.this, QAListActivity.class).putExtra("SESSION", args[1]).putExtra("MEETING", args[0]));
                }
            } else if (tempModule == 14) {
                tempModule = DefaultModule;
            }
            SelectModule(tempModule);
            // Without a restored event position the selected module is loaded. A restored position
            // reopens the event footer at that position, with CurrentModule set to 3.
            if (Menu.size() > mActivePosition) {
                if (currentPos == -1) {
                    clearEvent();
                    SetFragment(tempModule == 4 ? getModule(4) : Menu.get(mActivePosition));
                } else {
                    CurrentModule = 3;
                    ShowEventDetail(currentPos);
                }
            }
        }
    }

    private void getSelectedItem() {
    }

    public void RefreshMenu() {
    }

    /**
     * Selects the menu entry of the given module; event entries must also match MEETING
     */
    public void SelectModule(int Module) {
        int positon = 0;
        for (Item item : Menu) {
            // The CurrentModule == 30 test uses the module that was current before this call.
            // While an event is open, another event row matches only if its mURL equals MEETING.
            // Modules missing from Menu (4, 10, 12, 13) leave all state unchanged.
            if (item.mModule == Module && (CurrentModule != 30
                    || (CurrentModule == 30 && item.mURL.equalsIgnoreCase(MEETING)))) {
                CurrentModule = Module;
                CurrentItem = item;
                mActivePosition = positon;
                // The navigation menu is built from Menu in the same order, so the same index
                // checks the matching drawer item.
                Menu leftNavMenu = navMainMenu.getMenu();
                if (leftNavMenu != null && leftNavMenu.size() > positon) {
                    clearMenuSelection();
                    leftNavMenu.getItem(positon).setChecked(true);
                }
                break;
            }
            positon++;
        }
    }

    /**
     * Set On Click Listener on Header in Actionbar
     */
    private void setListenerForActionBarCustomView() {

        // One listener serves all five header views; the switch inside it dispatches on the view
        // id.
        ActionBarCustomViewOnClickListener clickListener = new ActionBarCustomViewOnClickListener();
        findViewById(R.id.txtCount).setOnClickListener(clickListener);
        findViewById(R.id.imgMenu).setOnClickListener(clickListener);
        findViewById(R.id.imgDashboard).setOnClickListener(clickListener);
        findViewById(R.id.llBackButton).setOnClickListener(clickListener);
        findViewById(R.id.imgBrowser).setOnClickListener(clickListener);

    }

    /**
     * HomeScreen Click listener class
     */
    private class ActionBarCustomViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // R.id.back shares the back handling with llBackButton.
                case R.id.back:
                case R.id.llBackButton:
                    onBackPressed();
                    break;
                case R.id.imgDashboard:
                    // The dashboard icon acts as a tap on the event footer's More button.
                    LLMoreButton.performClick();
                    break;
                case R.id.imgMenu:
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    } else {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                    break;
                case R.id.imgBrowser:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The browser icon's tag holds the URL to open, read through toString.
                    intent.setData(Uri.parse(v.getTag().toString()));
                    startActivity(intent);
                    break;
                case R.id.txtCount:
                    // The badge forwards its tap to the first visible of menu, back and cancel, in
                    // that order.
                    if (findViewById(R.id.imgMenu).getVisibility() == View.VISIBLE)
                        findViewById(R.id.imgMenu).performClick();
                    else if (findViewById(R.id.llBackButton).getVisibility() == View.VISIBLE)
                        findViewById(R.id.llBackButton).performClick();
                    else if (findViewById(R.id.imgCancel).getVisibility() == View.VISIBLE)
                        findViewById(R.id.imgCancel).performClick();
                    else if (findViewById(R.id.imgCancel).getVisibility() == View.VISIBLE)
                        findViewById(R.id.imgCancel).performClick();
                    break;

            }
        }
    }

    /**
     * Binds the header listener to the menu icon and badge inside a view passed in, for fragments
     * that supply their own header.
     */
    public void drawerIconClick(View view) {
        ActionBarCustomViewOnClickListener clickListener = new ActionBarCustomViewOnClickListener();
        view.findViewById(R.id.imgMenu).setOnClickListener(clickListener);
        view.findViewById(R.id.txtCount).setOnClickListener(clickListener);
    }

    /**
     * On phones the back button shows outside the event module (30). Inside it, it shows only for
     * a speakers (22) or tracks (34) list moved into the dashboard, sponsors (32), and the
     * check-in, scan and lead screens (35 to 37). On tablets it shows for any module other than 30
     * and 3.
     */
    public boolean shouldShowBackButton() {
        if (!isTablet) {

            if (CurrentModule != 30)
                return true;

            if (CurrentModule == 30) {
                if ((isSpeakerinMore() && currentPos == 22) || (isTracksInMore() && currentPos == 34))
                    return true;
                if (currentPos == 32) // SponsorList
                    return true;
                if (currentPos == 35 || currentPos == 36 || currentPos == 37) {
                    return true;
                }
            }
        }
        return isTablet && CurrentModule != 30 && CurrentModule != 3;
    }

    public boolean shouldShowBackButton_New() {
        if (!isTablet) {

            if (CurrentModule != 30)
                return true;

            if (CurrentModule == 30) {
                // Same rule as shouldShowBackButton, but decided from the class of the visible
                // fragment rather than from currentPos.
                if (isSpeakerinMore() && mf != null && mf.getClass().getSimpleName().equalsIgnoreCase(SpeakersListActivity.class.getSimpleName())) {
                    return true;
                }
                if (mf != null && mf.getClass().getSimpleName().equalsIgnoreCase(SponsorListActivity.class.getSimpleName())) {
                    return true;
                }
                if (mf != null && mf.getClass().getSimpleName().equalsIgnoreCase(QrSessionList.class.getSimpleName())) {
                    return true;
                }
                if (mf != null && mf.getClass().getSimpleName().equalsIgnoreCase(QrCodeSS.class.getSimpleName())) {
                    return true;
                }
                if (mf != null && mf.getClass().getSimpleName().equalsIgnoreCase(LeadRetrievalListFragment.class.getSimpleName())) {
                    return true;
                }
            }
        }
        return isTablet && CurrentModule != 30 && CurrentModule != 3;
    }

    /**
     * Set and Show back button
     */
    public void ShowBackButton() {
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.imgMenu).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgDashboard).setVisibility(View.GONE);
        TextView textCount = (TextView) findViewById(R.id.LLHeader).findViewById(R.id.txtCount);
        // The badge becomes visible again only when it holds a count.
        if (textCount.getText().length() > 0) {
            textCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show menu and hide backbutton
     */
    public void ShowMenuButton() {
        findViewById(R.id.llBackButton).setVisibility(View.GONE);
        findViewById(R.id.imgMenu).setVisibility(View.VISIBLE);
        findViewById(R.id.imgDashboard).setVisibility(View.GONE);
        TextView textCount = (TextView) findViewById(R.id.LLHeader).findViewById(R.id.txtCount);
        if (textCount.getText().length() > 0) {
            textCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide backbutton
     */
    public void HideBackButton() {
        findViewById(R.id.llBackButton).setVisibility(View.GONE);
        findViewById(R.id.imgMenu).setVisibility(View.GONE);
        findViewById(R.id.imgDashboard).setVisibility(View.GONE);
        TextView textCount = (TextView) findViewById(R.id.LLHeader).findViewById(R.id.txtCount);
        textCount.setVisibility(View.GONE);
    }

    /**
     * Show Dashboard button and hide back button
     */
    public void ShowDashboardButton() {
        findViewById(R.id.llBackButton).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgDashboard).setVisibility(View.VISIBLE);
    }

    /**
     * Show menu button and reset the other header buttons
     */
    public void ResetButton() {
        findViewById(R.id.imgMenu).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setVisibility(View.GONE);

        ResetButtonExceptMenu();
    }

    /**
     * Hides every contextual header action, so each fragment shows only the ones it needs. On
     * phones floor map and refresh are checked for null; on tablets the bottom bar RlButtom is
     * hidden. The share icon is also re-tinted white.
     */
    public void ResetButtonExceptMenu() {
        if (!isTablet) {
            ImageView imgFloorMap = (ImageView) findViewById(R.id.imgFloorMap);
            ImageView imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
            if (imgFloorMap != null) {
                imgFloorMap.setVisibility(View.GONE);
            }
            if (imgRefresh != null) {
                imgRefresh.setVisibility(View.GONE);
            }

            findViewById(R.id.imgEdit).setVisibility(View.GONE);
            findViewById(R.id.imgMoreHeader).setVisibility(View.GONE);
            findViewById(R.id.LLMessages).setVisibility(View.GONE);
        } else {
            findViewById(R.id.RlButtom).setVisibility(View.GONE);
        }

        ((ImageView) findViewById(R.id.imgShare)).setImageDrawable(GetDrawable(R.drawable.share, getResources().getColor(android.R.color.white)));
        GetDrawable(R.drawable.ic_left_arrow, getResources().getColor(android.R.color.white));
        GetDrawable(R.drawable.ic_edit, getResources().getColor(android.R.color.white));
        findViewById(R.id.imgShare).setVisibility(View.GONE);
        findViewById(R.id.img_edit).setVisibility(View.GONE);
        findViewById(R.id.LLSaved).setVisibility(View.GONE);
        findViewById(R.id.imgHandOut).setVisibility(View.GONE);
        findViewById(R.id.imgCancel).setVisibility(View.GONE);
        findViewById(R.id.imgSave).setVisibility(View.GONE);
        findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
        findViewById(R.id.imgBrowser).setVisibility(View.GONE);
        findViewById(R.id.txtNext).setVisibility(View.GONE);
        findViewById(R.id.imgCapture).setVisibility(View.GONE);
        findViewById(R.id.imgFAQ).setVisibility(View.GONE);
        findViewById(R.id.imgFilter).setVisibility(View.GONE);
        findViewById(R.id.imgSearch).setVisibility(View.GONE);
        findViewById(R.id.imgCLear).setVisibility(View.GONE);
        findViewById(R.id.imgOpenApp).setVisibility(View.GONE);
        findViewById(R.id.imgSort).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtHeader)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        findViewById(R.id.LLSearch).setVisibility(View.GONE);
        findViewById(R.id.imgDelete).setVisibility(View.GONE);
        findViewById(R.id.imgBookmark).setVisibility(View.GONE);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * On App resume
     */
    @Override
    public void onResume() {
        super.onResume();
        // The static container fields are looked up again, since a recreated activity owns new
        // views.
        LLTabList = (FrameLayout) findViewById(R.id.LLTabList);
        LLTabDetail = (LinearLayout) findViewById(R.id.LLTabDetail);

        if (!isAlertCountWSCalled) {
            getUserAlerts(null);
            isAlertCountWSCalled = true;
        }
        // Opening the screen dismisses every notification and forgets the stored NotiID.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        AppSharedPref.remove("NotiID");

        if (CommonFunctions.isBlackBerry()) {
            StartAlaramService(true);
        }

        // An open event gets its periodic refresh scheduled. Tablets restart banner ads only
        // outside an event and outside modules 3, 29 and 10.
        if (CommonFunctions.HasValue(GetEventCode())) {
            StartEventUpdateJob();
        }
        // Start Ad.
        if (isTablet && flipAdd != null && isBannerAdNeededModules() && !CommonFunctions.HasValue(GetEventCode()))
            AppAdvertisement.GetInstance().ShowAds(flipAdd);
    }

    /**
     * The previous alarm is cancelled first; FLAG_CANCEL_CURRENT also replaces the pending intent.
     * The new alarm repeats inexactly on wall-clock time from time 0, so its first trigger is
     * already due. The interval is one minute for BlackBerry and five minutes otherwise. Without
     * network the alarm stays cancelled.
     */
    void StartAlaramService(boolean ForBlackBerry) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(HomeScreen.this, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(HomeScreen.this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pi);
        if (CommonFunctions.checkNetworkRechability(this)) {
            am.setInexactRepeating(AlarmManager.RTC,
                    0, ForBlackBerry ? 1 * 60 * 1000 : 5 * 60 * 1000, pi);
        }
    }


    public void ini() {
        LLTabList = (FrameLayout) findViewById(R.id.LLTabList);
        LLTabDetail = (LinearLayout) findViewById(R.id.LLTabDetail);

        TextView back = (TextView) findViewById(R.id.back);
        if (back != null)
            back.setText(getMessage(this, "APP_Back"));
        // Web-service URL, prefix and font sizes come from the stored organisation. Both font
        // sizes are floored at 14, so 12 becomes 14 and 16 stays 16.
        OrganizationInfo info = getCurrentOrganisazion();
        if (info != null) {
            Constants.Org_Prefix = info.Org_Prefix;
            Constants.WSUrl = info.WebService_Url;
            Constants.TabletFontSize = Math.max(14, info.TABLET_FONT_SIZE);
            Constants.FontSize = Math.max(14, info.FONT_SIZE);

        }
    }

    /**
     * To set fragment in tabs on click on Left menu
     */
    public void SetFragment(Item menuItem) {

        exitApp = false;
        // Leaving the locator (module 9) removes the banner views. A detail screen showing a web
        // view is backed out first, and the header buttons are reset in the other cases.
        if (CurrentModule == 9) {
            if (flipAdd != null) {
                flipAdd.removeAllViews();
            }
        }
        if (mf != null) {
            if (mf.detail != null) {
                if (mf.detail instanceof ShowWebViewActivity) {
                    mf.detail.performBack();
                }
            } else {
                ResetButton();
            }
        } else
            ResetButton();
        // mf is cleared so that a module whose case builds no fragment leaves mf null, and the
        // loading block below is skipped.
        mf = null;

        if (null != mTabStacker) {
            mTabStacker.clearAllTabStack();
        }
        // Tab stacks and both containers are emptied before the new module is built, so no
        // fragment from the previous module stays attached.
        ResetListDetail();
        if (isTablet && CurrentModule == 9) {
            if (flipAdd != null) {
                flipAdd.removeAllViews();
            }
        }

        // On tablets, event ad flippers left in RLMain are removed before a normal module is
        // shown.
        if (isTablet) {
            ViewGroup v = (ViewGroup) findViewById(R.id.RLMain);
            if (v.findViewById(R.id.flipEventAdd) != null)
                v.removeView(v.findViewById(R.id.flipEventAdd));
            if (v.findViewById(R.id.flipEventAdBottom) != null)
                v.removeView(v.findViewById(R.id.flipEventAdBottom));
        }

        mf = getModuleFragment(menuItem.mModule, menuItem.mModuleName);
        // Dashboard T1 (1), Connect (14) and news (7) live in named tab stacks, so back navigation
        // inside them works per tab. Other modules are loaded into LLTabList by PerformFragment
        // below.
        switch (menuItem.mModule) {
            case 1:
                if (mf instanceof DashboardT1_New) {
                    mTabStacker.switchToTab("NewsFeed");
                    mTabStacker.addFragment(mf, null);
                }
                break;
            case 14:
                mTabStacker.switchToTab("Group");
                mTabStacker.addFragment(mf, null);
                ResetButtonExceptMenu();
                break;
            case 7:
                // When a news tag other than the All label was selected, the tag and the feed's
                // last fetch time are cleared, so the feed reloads unfiltered.
                String oldTag = getMessage(this, "APP_All");
                String newTag = AppSharedPref.getString("news_selected_tag");
                if (CommonFunctions.HasValue(newTag) && !newTag.equalsIgnoreCase(oldTag)) {
                    AppSharedPref.putString("news_selected_tag", "");
                    AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME, "");
                }
                mTabStacker.switchToTab("NewsFeed");
                mTabStacker.addFragment(mf, null);
                break;
            case 9:
                if (flipAdd != null) {
                    flipAdd.removeAllViews();
                }
                break;
        }
        // Set only after the fragment is built, so the module checks above saw the previous
        // module.
        CurrentModule = menuItem.mModule;
        CurrentModuleName = menuItem.mModuleName;
        if (mf != null) {
            // A pending restore bundle is passed to the new fragment before it is attached.
            if (SavedState != null) {
                mf.onViewStateRestored(SavedState);
            }
            String title;
            // Locals news (33) takes its title from the fragment; other modules use the menu
            // title.
            if (menuItem.mModule == 33) {
                title = mf.getHeader("LOCALS");
            } else {
                title = menuItem.mTitle;
            }

            mf.Header = title;
            setHeader(title);
            AppAdvertisement.GetInstance().stopAdd();
            hideEventRegisterBar();
            // On tablets the event list module (3) is skipped here.
            if (!isTablet || (isTablet && (CurrentModule != 3))) {
                hideFloorMap();
                hideHeader();
                PerformFragment();
            }
        }
        // Start Ad.
        if (isTablet && flipAdd != null && isBannerAdNeededModules()) {
            AppAdvertisement.GetInstance().ShowAds(flipAdd);
        }
    }

    public boolean isFragmentInStack(Fragment fragment) {
        // Compares by identity against the current tab's stack, so only the same instance counts,
        // not another of the same class.
        ArrayList<FragmentInfo> list = mTabStacker.mStacks.get(mTabStacker.getCurrentTabName());
        if (list != null && list.size() > 0) {
            for (FragmentInfo i : list)
                if (i.mFragment == fragment)
                    return true;
        }
        return false;
    }

    /**
     * Sets mf to the fragment of the given module and returns it
     */
    public MainFragment getModuleFragment(int module, String moduleName) {
        // Modules 1 and 30 assign mf inside SetDashboard and setEventInfo rather than here, and a
        // module not listed leaves mf as it was. Info (4) and alerts (2) are added to their own
        // tab stacks at once.
        switch (module) {
            case 1:
                SetDashboard();
                break;
            case 2:
                if (SavedState != null) {
                    mf = new AlertActivity();
                } else {
                    mf = new AlertActivity().newInstance(USERID, AlertType);
                }
                // Alerts live in the AlertModule tab, so returning to them through
                // setAlertFragment finds the same stack.
                mTabStacker.switchToTab("AlertModule");
                if (isFragmentInStack(mf))
                    mf = (MainFragment) mTabStacker.getCurrentTopFragment();
                else
                    mTabStacker.addFragment(mf, null);

                if (getIntent() != null) {
                    getIntent().putExtra("AlertType", 0);
                }
                break;
            case 3:
                mf = new NewEventsActivity();
                break;
            case 4:
                mTabStacker.switchToTab(TAB_APP_INFO);
                mf = new OrganizationInfoList();
                mTabStacker.addFragment(mf, null);
                break;
            // Modules 5, 17 and 18 share one fragment class, which tells them apart by module
            // name.
            case 5:
            case 17:
            case 18:
                mf = new OrganizationMoreActivity().newInstance(moduleName);
                break;
            case 6:
                mf = new DashboardSocialActivity();
                break;
            case 7:
                mf = new DashboardT1_New();
                break;
            case 8:
                mf = new NewMemDirectory();
                break;
            case 9:
                if (flipAdd != null) {
                    flipAdd.removeAllViews();
                }
                mf = new Locator();
                break;
            case 10:
                mf = ClientMappingProxyClass.getSettingsFragment();
                break;
            case 12:
                mf = new HelpFragment();
                break;
            case 13:
                mf = ClientMappingProxyClass.getUserProfileFragment();
                break;
            case 14:
                mf = ClientMappingProxyClass.getConnectFeedFragment().newInstance(false);
                break;
            case 15:
                mf = new LocatorActivity();
                break;
            case 26:
                mf = new GameList();
                break;
            case 28:
                mf = ClientMappingProxyClass.getResourceLibActivityFragment();
                break;
            case 29:
                mf = ClientMappingProxyClass.getMemberLocatorFragment();
                break;
            case 30:
                setEventInfo();
                break;
            case 33:
                mf = new GetLocalNewsDetails();
                break;
            case 38:
                mf = new JobBoardFragment();
                break;
            case 39:
                mf = new HL_MemberLocator();
                break;
            case 40:
                mf = ClientMappingProxyClass.getMemberLocator2Fragment();
                break;
        }
        return mf;
    }


    /**
     * Banner ads are left out for the event list (3), module 29 and settings (10).
     */
    private boolean isBannerAdNeededModules() {
        return CurrentModule != 3 && CurrentModule != 29 && CurrentModule != 10;
    }

    /**
     * Events whose MEET_TYPE is "NONE" open their info screen; others open the event footer.
     */
    private void setEventInfo() {
        NewEventInfoParser parser = new NewEventInfoParser(this);
        NewEventInfo info = parser.getEventFromMeetingCode(MEETING);
        parser.close();
        if (info.MEET_TYPE.equalsIgnoreCase("NONE")) {
            goNxt(info, true);
        } else {
            goNxt(info, false);
        }
    }

    /**
     * Returns false here, so goNxt always carries on with its normal path.
     */
    public boolean goNxtEvent(NewEventInfo info, Item mItem) {
        return false;
    }

    public void goNxt(NewEventInfo info, boolean isOpenEventInfo) {
        if (info != null) {
            Constants.SHOW_EVENT_INFO_DEFAULT = true;
            if (goNxtEvent(info, CurrentItem))
                return;
            // Event-footer path: the event's login and registration flags and its code are stored.
            // A full banner (or a tablet) goes through the splash screen with request 2025, whose
            // result opens the dashboard position; a phone without a banner opens position 23 at
            // once.
            if (!isOpenEventInfo) {
                AppSharedPref.remove("EVENT_TYPE");
                AppSharedPref.putBoolean("MY_SESSION_LOGIN", info.MY_SESSION_LOGIN);
                AppSharedPref.putBoolean("isREGInEvent", info.IS_REG);
                AppSharedPref.putString("EventCode", info.MEETING_CODE);
                ProcessMessage = getMessage(this, "APP_Loading_dots");
                if (CommonFunctions.HasValue(info.FULL_BANNER_PORT) || CommonFunctions.HasValue(info.FULL_BANNER_LAND))
                    ShowEventDetail();
                else {
                    if (CommonFunctions.isTablet(HomeScreen.this))
                        ShowEventDetail();
                    else
                        ShowEventDetail(getPosition());
                }
            } else {
                // Info path: position 31 is recorded and an EventDetailFragment is prepared with
                // the footer hidden. The splash runs with request 2027, and onActivityResult then
                // loads that fragment and fetches its data.
                if (isTablet) {
                    SelectModule(3);
                    closeMenu(0);
                    setHeader(getMessage(this, "APP_Details"));
                } else
                    ShowBackButton();
                AppAdvertisement.GetInstance().stopAdd();

                currentPos = 31;
                AppSharedPref.putString("EventCode", info.MEETING_CODE);
                if (isTablet) {
                    ResetListDetailWidth();
                }
                mf = new EventDetailFragment();
                hideHeader();
                findViewById(R.id.LLEventFooter).setVisibility(View.GONE);
                findViewById(R.id.LLTabList).setVisibility(View.VISIBLE);
                fromEventSplash = true;

                startActivityForResult(new Intent(HomeScreen.this, EventSplashLoad.class), 2027);

            }

            // The EVENT_OPEN analytic is sent once a day per event, keyed by event code; for event
            // M1 the key is "appEventDate_M1".
            String eventDateSharedPref = SP_APP_EVENT_DATE + "_" + info.MEETING_CODE;

            if ((!CommonFunctions.HasValue(AppSharedPref.getString(eventDateSharedPref, "")))
                    || isNextDay(eventDateSharedPref)) {
                new AppAnalytic(HomeScreen.this).SendAnalytic("EVENT_OPEN", info.MEETING_CODE, new RunnableResponse() {
                    @Override
                    public void run() {
                        storeCurrentDay(eventDateSharedPref);
                    }
                });
            }
        }
        ShowEventConnectCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Records whether the last child activity returned RESULT_OK.
        isSUCCESS_RESULT = resultCode == RESULT_OK;
        if (requestCode == 2013) {
            isLoginOpen = false;
        }
        // Handles the results of requests 2013 and 2014. Request 2013 also shows the login
        // message, fetches alerts and starts location work.
        if ((requestCode == 2013 || requestCode == 2014) && resultCode == RESULT_OK) {
            onLoginLogoutReturn(requestCode);
            if (requestCode == 2013) {
                new CustomToast().showToast(HomeScreen.this, getMessage(HomeScreen.this, "LoginMessage"));
                getUserAlerts(null);
                startLocationService();
            }
            // A module that needed login or membership is rebuilt so it can show its content now.
            // The MemberLocator also receives the result.
            if (mf != null && (mf.isMemberRestrictedModule || mf.isLoginRestrictedModule)) {
                // Restart Same screen
                SetFragment(CurrentItem);
                if (mf instanceof MemberLocator) {
                    mf.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                if (mf != null)
                    mf.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == ENABLE_GPS_REQUEST) {
            if (CommonFunctions.isLocationProvidedEnabled(this)) {
                startLocationService();
            } else {
                runLocationService();
            }
        } else if (mf != null) {
            mf.onActivityResult(requestCode, resultCode, data);
        }
        // After any result the profile header is refreshed and the current module is checked again
        // in the drawer.
        loadMainMenuProfile();
        // Restore last selected module
        SelectModule(CurrentModule);
        // Splash result 2025 opens the event dashboard. Result 2027 applies the event colors,
        // loads the prepared fragment and, for EventDetailFragment, fetches the event info.
        if (requestCode == 2025 && resultCode == RESULT_OK) {
            ShowEventDetail(getPosition());
        } else if (requestCode == 2027 && resultCode == RESULT_OK) {
            setBranding();
            LoadFragment(R.id.LLTabList, mf);
            if (mf instanceof EventDetailFragment) {
                WSResponce webResponce = new WSResponce(this);
                webResponce.AddRequest(((EventDetailFragment) mf).AddEventInfo());
                webResponce.Start();
            }
        }
        // A failed 2014 result still reselects a module from the current menu.
        if (requestCode == 2014 && resultCode != RESULT_OK) {
            refreshMainMenu.run();
        }
    }

    public void onLoginLogoutReturn(int requestCode) {

        // Logging out while on the profile returns to the default module, since the profile needs
        // a user.
        if (CurrentModule == 13 && !CommonFunctions.HasValue(GetUserID())) {
            CurrentModule = DefaultModule;
            SelectModule(CurrentModule);
            SetFragment(CurrentModule == 4 ? getModule(4) : Menu.get(mActivePosition));
        }

        if (requestCode == 2013)
            getUserAlerts(null);
        showAlertCount();
        // The menu reloads after login or logout, because visible modules can depend on the user.
        callMainMenuWS();
        // Update user device
        UpdateUserDevice(requestCode == 2013);
        loadMainMenuProfile();
    }

    @Override
    public void onBackPressed() {

        // When the news (7) or dashboard (1) module has the More tab open, back leaves the event.
        // News returns to the NewsFeed tab, drops the More stack and ends the method here; the
        // dashboard only reselects module 1.
        if (mTabStacker.getCurrentTopFragment() != null) {
            if ((CurrentModule == 7 || CurrentModule == 1)
                    && mTabStacker.getCurrentTabName().equals(TAB_MORE)) {
                if (CurrentModule == 7) {
                    mTabStacker.switchToTab("NewsFeed");
                    mTabStacker.mStacks.remove(TAB_MORE);
                    SelectModule(7);
                    MEETING = "";
                    clearEvent();
                    mf = (MainFragment) mTabStacker.getCurrentTopFragment();
                    HideEventFooter();
                    hideHeader();
                    ChangeHeaderColor();
                    return;
                } else {
                    SelectModule(1);
                }
            }
            mf = (MainFragment) mTabStacker.getCurrentTopFragment();
        }
        boolean isBackPerformed = false;
        if (mf != null) {
            // With an event position active, the fragment handles back first, and false means it
            // had nothing left to pop. GameList gets a second performBack.
            if (currentPos != -1) {
                isBackPerformed = mf.performBack();
                if (isBackPerformed) {
                    if (mTabStacker.getCurrentTopFragment() != null) {
                        mf = (MainFragment) mTabStacker.getCurrentTopFragment();
                    }
                } else {
                    currentPos = -1;
                }
                if (mf instanceof GameList) {
                    isBackPerformed = mf.performBack();
                    if (mTabStacker.getCurrentTopFragment() != null) {
                        mf = (MainFragment) mTabStacker.getCurrentTopFragment();
                    }
                }
                if (mf != null)
                    setHeader(mf.Header);

                // On tablets, closing the photo gallery (27) also hides the detail pane.
                if (isTablet && isBackPerformed && currentPos == 27 && LLTabDetail != null && LLTabDetail.getVisibility() == View.VISIBLE) {
                    LLTabDetail.setVisibility(View.GONE);
                }
                // A screen reached from the event dashboard returns to it (23), and a tablet track
                // detail returns to tracks (34). Staff go from scan (36) back to check-in (35),
                // and leads (37) go back to scan (36); for example, currentPos 37 gives 36.
                if (!isBackPerformed && (isFromEventMoreModule() || isFromTrackDetailModule())) {
                    int singleFragMore = isFromEventMoreModule() ? 23 : 34;
                    if (isFromEventMoreModule()) {
                        if (isStaff() && currentPos == 36)
                            singleFragMore = 35;
                        else if (currentPos == 37) {
                            singleFragMore = 36;
                        }
                    }
                    currentPos = -1;
                    SetEventFragment(singleFragMore);
                    return;
                }
                // Outside the event module, leaving an event restores the saved event list if one
                // exists, otherwise the alerts tab for the alert module, otherwise the selected
                // menu module.
                if (!isBackPerformed && CurrentModule != 30
                        && ((isTablet && CurrentModule != 3)
                        || !isTablet)) {
                    MEETING = "";
                    clearEvent();
                    if (events != null) {
                        mf = events;
                        setHeader(events.Header);
                        ResetButton();
                        LLTabList.removeAllViews();
                        if (null != mTabStacker) {
                            mTabStacker.clearAllTabStack();
                        }
                        LoadFragment(R.id.LLTabList, mf);
                    } else if (CurrentItem != null && CurrentItem.mModule == 2) {
                        setAlertFragment();
                    } else {
                        SetFragment(Menu.get(mActivePosition));
                    }
                    currentPos = -1;
                    HideEventFooter();
                    return;
                }
            } else {
                isBackPerformed = mf.performBack();
                if (isBackPerformed)
                    if (mTabStacker.getCurrentTopFragment() != null) {
                        mf = (MainFragment) mTabStacker.getCurrentTopFragment();
                    }
                if (mf instanceof GameList) {
                    isBackPerformed = mf.performBack();
                }
            }

        }

        // With nothing handled, the first back shows the exit toast and the second within 5000 ms
        // finishes. CurrentModule is set to -1 on exit.
        if (!isBackPerformed) {
            if (exitApp) {
                finish();
                CurrentModule = -1;
            } else {
                Toast.makeText(HomeScreen.this, getMessage(HomeScreen.this, "APP_Exit"), Toast.LENGTH_LONG).show();
                exitApp = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitApp = false;
                    }
                }, 5000);
            }
        }
    }

    /**
     * False when nobody is logged in or the lookup throws; otherwise the stored IS_STAFF flag of
     * the current user.
     */
    public boolean isStaff() {
        boolean staff = false;
        try {
            if (CommonFunctions.HasValue(GetUserID())) {
                UserInfoParser parser = new UserInfoParser(HomeScreen.this);
                UserInfo info = parser.getUserFromID(GetUserID());
                staff = info.IS_STAFF;
                parser.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return staff;
    }

    /**
     * Positions opened through the event dashboard: attendees-related and gallery screens,
     * sponsors, check-in, scan and leads, plus tracks when they sit in the dashboard.
     */
    public boolean isFromEventMoreModule() {
        return currentPos == 26 || currentPos == 27
                || currentPos == 36 || currentPos == 37
                || currentPos == 35
                || (currentPos == 34 && isTracksInMore())
                || currentPos == 32; // SponsorList
    }

    /**
     * True only on tablets, for the tracks position with exactly one back-stack entry.
     */
    public boolean isFromTrackDetailModule() {
        FragmentManager fm = getSupportFragmentManager();
        return fm != null && fm.getBackStackEntryCount() == 1 && currentPos == 34 && isTablet;
    }


    /**
     * The return value tells the drawer listener whether to check the tapped item. Sign-in,
     * external links and event rows return false or launch something, and the default case returns
     * true.
     */
    public boolean onMainMenuClick(Item getRow) {
        SavedState = null;
        events = null;
        performMenuClick = false;
        // Every row except sign-in and profile drops the open event's meeting code.
        if (getRow.mModule != 11 && getRow.mModule != 13)
            MEETING = "";
        // On tablets the event list opens as a dialog instead of replacing the main fragment.
        if (getRow.mModule == 3 && isTablet) {
            OpenEventPopup(getRow);

        } else {
            switch (getRow.mModule) {
                case 11:
                    startLoginActivityForResult();
                    break;
                case 16:
                    // External menu item: open the app named in the URL, else show the URL
                    if (CommonFunctions.HasValue(getRow.mURL)) {
                        boolean isUrlNotFoundOnDevise = true;
                        // An external row's URL is split on '&' and '?', and "id=" or "q="
                        // prefixes are stripped, so a piece "id=org.sample.app" becomes
                        // "org.sample.app". The first piece with a dot and without "http" is
                        // opened as an app package. When no such piece exists, the URL opens in a
                        // web view.
                        String[] separated = getRow.mURL.split("[&?]");
                        try {
                            for (String item : separated) {
                                if (CommonFunctions.convertStringToLowerCase(item).contains("id=")) {
                                    item = item.substring(item.indexOf("id=") + 3);
                                }
                                if (CommonFunctions.convertStringToLowerCase(item).contains("q=")) {
                                    item = item.substring(item.indexOf("q=") + 2);
                                }
                                if (item.contains("http") || !item.contains(".")) {
                                    continue;
                                }
                                isUrlNotFoundOnDevise = false;
                                try {
                                    CommonFunctions.showApp(this, item);
                                    return false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isUrlNotFoundOnDevise = true;
                        }

                        if (isUrlNotFoundOnDevise) {
                            trackView(getRow.mTitle);
                            openURLInWebView(getRow.mURL, getRow.mTitle);
                        }
                    }
                    return false;
                case 30:
                    CurrentItem = getRow;
                    onEventDetailModuleClick(getRow);
                    return false;
                // A different module is only recorded here. The drawer is toggled, and its slide
                // callback runs performMenuclick, which loads the fragment. An open
                // FragmentInstance is finished first.
                default:
                    CurrentItem = getRow;
                    if (CurrentModule != CurrentItem.mModule) {
                        if (Constants.FragmentInstance != null) {
                            if (!Constants.FragmentInstance.isFinished)
                                Constants.FragmentInstance.finish();
                        }
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        } else {
                            drawerLayout.openDrawer(GravityCompat.START);
                        }
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Event rows fetch their event first. performMenuClick is set so that closing the drawer
     * afterwards reloads the fragment even if module 30 was already current.
     */
    private void onEventDetailModuleClick(Item getRow) {
        CurrentItem = getRow;
        performMenuClick = true;
        getEventInfoFromServer(getRow.mURL, true);
    }

    private void onEventDetailModuleClick(int position, Item getRow) {
        mActivePosition = position;
        CurrentItem = getRow;
        performMenuClick = true;
        getEventInfoFromServer(getRow.mURL, true);
    }

    private RunnableResponse eventInfo = new RunnableResponse() {
        @Override
        public void run() {
            try {
                // object carries the Boolean set by getEventInfoFromServer. On success the drawer
                // closes, and its slide loads the event through performMenuclick, or setEventInfo
                // is called at once when no close was requested. An event missing from the
                // database shows the access-denied alert.
                boolean closeMenuOnSuccess = (Boolean) object;
                NewEventInfoParser parser = new NewEventInfoParser(HomeScreen.this);
                NewEventInfo info = parser.getEventFromMeetingCode(MEETING);
                parser.close();
                if (info != null) {
                    if (closeMenuOnSuccess) {
                        closeMenu(0);
                    } else {
                        setEventInfo();
                    }
                    if (null != currentMenuItem) {
                        clearMenuSelection();
                        currentMenuItem.setChecked(true);
                    }

                } else {
                    ShowAcessDeniedAlert(CommonActivity.getMessage(HomeScreen.this, "Event_Access_Denied"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void getEventInfoFromServer(String meetingId, boolean closeMenuOnSuccess) {
        // MEETING is set before the request, so eventInfo looks up the same code once the response
        // is stored.
        MEETING = meetingId;
        eventInfo.object = closeMenuOnSuccess;
        NewEventInfoParser parser = new NewEventInfoParser(this);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", eventInfo, WSResponce.METHOD_POST);
        WSResponce webResponce = new WSResponce(this);
        String meetingParam = CommonFunctions.getMeetingParam(meetingId);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetEventDetail), "", meetingParam));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(parser);
        webResponce.AddRequest(request);
        webResponce.Start();
    }

    public void getEventInfoFromServer(String meetingId, boolean closeMenuOnSuccess, boolean ClearBeforeInsert) {
        MEETING = meetingId;
        eventInfo.object = closeMenuOnSuccess;
        NewEventInfoParser parser = new NewEventInfoParser(this);
        // With ClearBeforeInsert the cached event row is deleted first, so the lookup reflects
        // only the new response.
        if (ClearBeforeInsert) {
            parser.deleteEvent(meetingId);
        }
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", eventInfo, WSResponce.METHOD_POST);
        WSResponce webResponce = new WSResponce(this);
        String meetingParam = CommonFunctions.getMeetingParam(meetingId);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetEventDetail), "", meetingParam));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(parser);
        webResponce.AddRequest(request);
        webResponce.Start();
    }

    public void ShowAcessDeniedAlert(final String Message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final CustomDialog dialog = new CustomDialog();
                dialog.showAlert(HomeScreen.this, null, Message, CommonActivity.getMessage(HomeScreen.this, "APP_OK"), new CustomDialog.AlertButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // Dismissing the alert restores the row that was selected before the
                        // failed event click, and fetches its event again if it was also an event.
                        if (previousMenuItem != null) {
                            CurrentItem = previousMenuItem;
                            previousMenuItem = null;
                            if (CurrentItem.mModule == 30) {
                                onEventDetailModuleClick(CurrentItem);
                            }

                        }
                    }
                });
            }
        });
    }

    public void OpenEventPopup(Item getRow) {
        popup = new NewEventsActivity();
        popup.Header = getRow.mTitle;
        popup.show(getSupportFragmentManager(), "dialog");
    }

    public void performMenuclick() {
        // Runs on every drawer slide, so the checks below keep repeated slides from reloading the
        // same module.
        AppAdvertisement.GetInstance().showMenuAd();
        if ((CurrentItem != null && CurrentModule != CurrentItem.mModule) || performMenuClick) {
            currentPos = -1;
            SavedState = null;
            // Leaving an event clears its footer (unless a meeting is still set), its stored code,
            // the Connect search, USERID and the login guard before the new item loads.
            if (findViewById(R.id.LLEventFooter).getVisibility() == View.VISIBLE && !CommonFunctions.HasValue(MEETING))
                HideEventFooter();
            clearEvent();
            ByDefaultTab = 0;
            ConnectFeedFragment.clearAllSearch();
            USERID = "";
            isLoginOpen = false;
            SetFragment(CurrentItem);
            performMenuClick = false;
        }
    }

    /**
     * Forgets the open event: the stored code is emptied, the periodic refresh is cancelled, and
     * the update popup is dismissed.
     */
    public void clearEvent() {
        AppSharedPref.putString("EventCode", "");
        eventhandler.removeCallbacks(runUpdate);
        if (mWindow != null && mWindow.isShowing())
            mWindow.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateColors();
        // Start Ad.
        if (isTablet && flipAdd != null && flipAdd.getChildCount() > 0) {
            // Tablets resume banner flipping when the flipper still holds ads.
            StopAdd = false;
            AppAdvertisement.GetInstance().startFlipping();
        }
    }

    @Override
    public void onStop() {
        // Stop Ad
        AppAdvertisement.GetInstance().stopAdd();
        // Ads and the event refresh stop while the screen is not visible.
        eventhandler.removeCallbacks(runUpdate);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        eventhandler.removeCallbacks(runUpdate);
        if (mWindow != null && mWindow.isShowing())
            mWindow.dismiss();
        // To stop all thread and release resources of Ad.
        AppAdvertisement.GetInstance().stopAdd();
        if (flipAdd != null) {
            flipAdd.stopFlipping();
            flipAdd.removeAllViews();
        }
        // On BlackBerry the alarm is re-registered at the five-minute interval before the activity
        // goes away.
        if (CommonFunctions.isBlackBerry()) {
            StartAlaramService(false);
        }
        super.onDestroy();
    }

    /**
     * Update alert count in label
     */
    public void showAlertCount() {
        View viewMenu = findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
        viewMenu.setVisibility(View.GONE);
        // The total sums unread member and event messages, connect requests and new messages, plus
        // the two stored counts when the licence applies. For example, 2 + 1 + 3 + 0 with stored
        // counts "4" and "" gives 10.
        MemberMessagesDB db = new MemberMessagesDB(this);
        int count = db.MemberUnreadMemberMessageCount();
        count += db.MemberUnreadAllEventMessageCount();
        db.close();

        RequestsDB requestDb = new RequestsDB(this);
        count += requestDb.GetRequestCount();
        requestDb.close();

        MessagesDB messagedb = new MessagesDB(this);
        count += messagedb.GetNewMessageCount();
        messagedb.close();
        if (isHigherLogicLicenced()) {
            String countMessage = AppSharedPref.getHLUnReadMessageCount();
            if (CommonFunctions.HasValue(countMessage))
                count += Integer.parseInt(countMessage);
            String countReq = AppSharedPref.getHlRequestCount();
            if (CommonFunctions.HasValue(countReq))
                count += Integer.parseInt(countReq);
        }
        TextView txtCount = (TextView) viewMenu;
        // The header badge keeps its text, but stays hidden while the back or menu icon is
        // showing; the drawer items carry the per-module counts.
        if (count != 0) {
            txtCount.setText("" + count);
            if (findViewById(R.id.llBackButton).getVisibility() == View.VISIBLE || findViewById(R.id.imgMenu).getVisibility() == View.VISIBLE) {
                txtCount.setVisibility(View.GONE);
            }
        } else {
            txtCount.setText("");
            viewMenu.setVisibility(View.GONE);
        }

        if (this instanceof HomeScreen)
            updateLeftMenuAlertCount();

        ShowEventConnectCount();
        CommonFunctions.setBadge(this);
        if (mf != null && mf instanceof ConnectFeedFragment) {
            ((ConnectFeedFragment) mf).updateCount();
        }
    }

    /**
     * To call User alert WS
     */
    public void getUserAlerts(RunnableResponse runOnEnd) {
        RunnableResponse alertResponse = new RunnableResponse() {
            @Override
            public void run() {
                // On success, LAST_OPEN_DATE moves forward only when the newest date from the
                // service is later, comparing the first 19 characters as yyyy-MM-dd'T'HH:mm:ss.
                // The last alert number keeps the larger of the stored and the received value.
                if (isSuccess) {

                    // for user alerts
                    MemberMessagesDB db = new MemberMessagesDB(HomeScreen.this);
                    // Update on refresh
                    String lastDate = AppSharedPref.getString(GetUserID()
                            + "LAST_OPEN_DATE", "1900-01-01");
                    String lastDateInWS = db.GetLastUpdateDate();
                    if (CommonFunctions.HasValue(lastDateInWS) && lastDateInWS.length() >= 19) {
                        if (lastDate.equalsIgnoreCase("1900-01-01")
                                || (CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", lastDate.substring(0, 19)).before(CommonFunctions.convertStringToDate(
                                "yyyy-MM-dd'T'HH:mm:ss", lastDateInWS.substring(0, 19))))) {
                            AppSharedPref.putString(GetUserID() + "LAST_OPEN_DATE", lastDateInWS);
                        }
                    }
                    int lastAlertId = db.GetLastAlertNumb();
                    AppSharedPref.putInt("LastAlert_NUM" + GetUserID(),
                            Math.max(lastAlertId, AppSharedPref.getInt("LastAlert_NUM" + GetUserID(), 0)));
                    db.close();

                }

                // To get alert when App is launched online from notification
                if (CurrentModule == 2 && runOnEnd == null && mf instanceof AlertActivity)
                    ((AlertActivity) mf).callWsWhenNetAvail();
                // The runOnEnd callback travels in object and runs after the alert data is stored.
                if (object instanceof RunnableResponse) {
                    RunnableResponse run = (RunnableResponse) object;
                    run.run();
                }
                showAlertCount();
            }
        };
        // The request sends the last open date, the last alert number and the device id suffixed
        // with "|Android". An empty id gives "|Android".
        alertResponse.object = runOnEnd;
        String lastDate = AppSharedPref.getString(GetUserID()
                + "LAST_OPEN_DATE", "1900-01-01");
        int lastAlertNumb = AppSharedPref.getInt("LastAlert_NUM" + GetUserID(), 0);
        WSResponce respnce = new WSResponce(this);
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", alertResponse, WSResponce.METHOD_POST);
        String deviceId = CommonFunctions.getANDROID_ID(this);
        if (!CommonFunctions.HasValue(deviceId))
            deviceId = "";
        String deviceIdWithOS = deviceId + "|Android";

        String getAlertParam = CommonFunctions.getMemberAlertParam(deviceIdWithOS, lastDate, "" + lastAlertNumb);

        String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetMemberAlerts), "", getAlertParam);
        req.AddParameters("request body", requestBody);
        req.SetUploadJsonResponce(true);
        MemberMessagesDB messageDb = new MemberMessagesDB(this);
        req.SetdatabaseObj(messageDb);
        respnce.AddRequest(req);
        // With no callback, a logged-in user with Connect also syncs connect requests, messages
        // and the licensed counts. With a callback, user notifications are fetched into an emptied
        // table instead.
        if (runOnEnd == null) {
            if (CommonFunctions.HasValue(GetUserID()) && isConnectLicenced()) {
                String lastDate2 = AppSharedPref.getString("ConnectRequest_" + GetUserID(), "1900-01-01");
                int lastMessageId = AppSharedPref.getInt("ConnectMessage_" + GetUserID(), -1);

                WSRequest requestWS2 = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            RequestsDB db2 = new RequestsDB(HomeScreen.this);
                            db2.DeleteNullRecords();
                            String lastupdate = db2.GetLastModifiedDate();
                            if (CommonFunctions.HasValue(lastupdate)) {
                                AppSharedPref.putString("ConnectRequest_" + GetUserID(), lastupdate);
                            }
                            db2.close();
                            // Refresh Alert icon
                            showAlertCount();
                        }
                    }
                }, WSResponce.METHOD_POST);

                String urlRequestBody;
                RequestsDB db = new RequestsDB(this);
                // The "1900-01-01" default means no sync yet: every live request (TO_DELETE=0) is
                // fetched and the table is emptied first. After that only rows changed after the
                // stored date are asked for.
                if (lastDate2.equalsIgnoreCase("1900-01-01")) {
                    urlRequestBody = "TO_DELETE=0";
                    db.DeleteAllBeforeInsert = true;
                } else {
                    urlRequestBody = "LAST_UPDATED>" + lastDate2;
                }

                requestWS2.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectReqs), urlRequestBody, ""));
                requestWS2.SetUploadJsonResponce(true);
                requestWS2.SetdatabaseObj(db);
                respnce.AddRequest(requestWS2);

                requestWS2 = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            MessagesDB db2 = new MessagesDB(HomeScreen.this);
                            db2.DeleteLocalSendItems();
                            int lastConnectMessageId = db2.GetLastID();
                            AppSharedPref.putInt("ConnectMessage_" + GetUserID(), lastConnectMessageId);
                            db2.close();
                            // Refresh Alert icon
                            showAlertCount();
                        }
                    }
                }, WSResponce.METHOD_POST);

                // The stored message id defaults to -1, and Math.max turns it into 0 for the first
                // request.
                String urlRequestBody2 = CommonFunctions.getMessagesParam("" + Math.max(lastMessageId, 0));
                requestWS2.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessages), "", urlRequestBody2));
                requestWS2.SetUploadJsonResponce(true);
                requestWS2.SetdatabaseObj(new MessagesDB(this));
                respnce.AddRequest(requestWS2);

                if (isHigherLogicLicenced()) {
                    requestWS2 = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", new RunnableResponse() {
                        @Override
                        public void run() {
                            // Licensed unread counts are stored only for responses without an
                            // ERROR_MESSAGE; an ERROR_CODE of "21" leaves the stored count as it
                            // was.
                            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                                String ErrorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                                if (!ErrorCode.equals("21")) {
                                    AppSharedPref.putString("HL_UNREAD_MESSAGE_COUNT", CommonFunctions.GetFieldFromXML(Response, "MESSAGE_COUNT"));
                                    showAlertCount();
                                }
                            }
                        }
                    }, WSResponce.METHOD_POST);

                    String requestBody2 = CommonFunctions.getRequestBody(getString(R.string.ConnectMessage_UNREAD_COUNT_HL), "", "");
                    requestWS2.AddParameters("request body", requestBody2);
                    requestWS2.SetUploadJsonResponce(true);
                    respnce.AddRequest(requestWS2);
                }

                if (isHigherLogicLicenced()) {
                    requestWS2 = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", new RunnableResponse() {
                        @Override
                        public void run() {
                            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                                String ErrorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                                if (!ErrorCode.equals("21")) {
                                    HLRequestParser hlRequestParser = new HLRequestParser(Response);
                                    // The request count stores the number of parsed requests, or
                                    // an empty string when there are none or the response failed.
                                    ArrayList<?> allRequestListFromResponse = (ArrayList<?>) hlRequestParser.GetList();
                                    if (allRequestListFromResponse != null && allRequestListFromResponse.size() > 0) {
                                        AppSharedPref.putString("HL_REQUEST_COUNT", "" + allRequestListFromResponse.size());
                                    } else {
                                        AppSharedPref.putString("HL_REQUEST_COUNT", "");
                                    }
                                }
                            } else {
                                AppSharedPref.putString("HL_REQUEST_COUNT", "");
                            }
                            showAlertCount();
                        }
                    }, WSResponce.METHOD_POST);

                    String requestBody3 = CommonFunctions.getRequestBody(getString(R.string.ConnectRequest_RECEIVED_HL), "", "");
                    requestWS2.AddParameters("request body", requestBody3);
                    requestWS2.SetUploadJsonResponce(true);

                    respnce.AddRequest(requestWS2);
                }
                // On the first message sync (-1) the requests run in the foreground with a
                // download message; later syncs run in the background.
                if (lastMessageId == -1) {
                    respnce.SetLoadingMessage(replaceAll(getMessage(this, "APP_Download_UsrData")));
                    respnce.Start();
                } else {
                    respnce.StartInBackGround();
                }

            } else {
                respnce.StartInBackGround();
            }
        } else {
            UserNotificaitonDB notificationDB = new UserNotificaitonDB(HomeScreen.this);
            notificationDB.DeleteAllBeforeInsert = true;
            WSRequest userNotificationRequest = new WSRequest(Constants.WSUrl + "/GetData", "", alertResponse, WSResponce.METHOD_POST);
            userNotificationRequest.AddParameters("request body",
                    CommonFunctions.getRequestBody(getString(R.string.GetUserNotification), "", ""));
            userNotificationRequest.SetUploadJsonResponce(true);
            userNotificationRequest.SetdatabaseObj(notificationDB);
            respnce.AddRequest(userNotificationRequest);
            respnce.Start();

        }
    }

    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // A recoverable Play Services error shows its dialog (request 9000) once per instance,
            // an unrecoverable one finishes the activity, and both return false.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

                if (!isPlayErrorShow) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                            9000).show();
                    isPlayErrorShow = true;
                }
            } else {
                finish();
            }
            return false;
        }
        return true;
    }


    private void registerInBackground() {
        if (checkPlayServices()) {
            try {
                // The Firebase token arrives asynchronously and is stored through
                // storeRegistrationId. A failed task is logged and leaves nothing stored.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    AndroidLog.appendLog(TAG, "getInstanceId failed", task.getException());
                                    return;
                                }

                                String token = task.getResult().getToken();
                                Log.d(TAG, "token received");
                                CommonFunctions.storeRegistrationId(HomeScreen.this, token);

                            }
                        });
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
            }
        } else {
            Log.i("test", "No valid Google Play Services APK found.");
        }
    }

    /**
     * Runs UpdateUserDevice(false) on the UI thread.
     */
    private void sendRegistrationIdToBackend() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UpdateUserDevice(false);
            }
        });
    }

    public void StartEventUpdateJob() {
        // Removing first keeps a single pending refresh. The refresh does not post itself again,
        // so it runs once per call.
        eventhandler.removeCallbacks(runUpdate);
        eventhandler.postDelayed(runUpdate, UpdateInterval);
    }

    /**
     * Refreshes the open event position's data without a forced reload. getfragment returns null
     * unless the position is current, so nothing runs after the event is left.
     */
    Runnable runUpdate = new Runnable() {
        @Override
        public void run() {
            // Update Event Data
            try {
                if (getfragment(currentPos) instanceof BaseEventDetailFragment) {
                    ((BaseEventDetailFragment) getfragment(currentPos)).GetInfo(HomeScreen.this, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Tablet-only check for the modules 5, 17, 18, 12, 6 and 33.
     */
    boolean isHalfMenuModule() {
        if (isTablet) {
            if (CurrentItem != null
                    && (CurrentItem.mModule == 5
                    || CurrentItem.mModule == 17
                    || CurrentItem.mModule == 18
                    || CurrentItem.mModule == 12
                    || CurrentItem.mModule == 6
                    || CurrentItem.mModule == 33))
                return true;
        }
        return false;
    }

    /**
     * Full-size, centered, bold message for a module the user may not open, 5 sp larger than the
     * current font size. The text key comes from GetMemberRestrictionErrorMessage.
     */
    private View GetErrorView() {
        TextView textView = CommonFunctions.getCoustomTextviewbold(this);
        textView.setId(R.id.txtMessage);
        LinearLayout.LayoutParams lls = new LinearLayout.LayoutParams(-1, -1);
        textView.setLayoutParams(lls);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getMessage(this, GetMemberRestrictionErrorMessage()));
        int size = Constants.FontSize;
        if (isTablet) {
            size = Constants.TabletFontSize;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + 5);
        return textView;
    }

    /**
     * True when the fragment needs login or membership and nobody is logged in.
     */
    public boolean needLogin() {
        return (mf.isLoginRestrictedModule || mf.isMemberRestrictedModule) && !CommonFunctions.HasValue(GetUserID());
    }

    public void PerformFragment() {
        // A blocked module shows the error view instead of the fragment. The login screen opens at
        // most once until isLoginOpen is cleared, and a member-only block never opens it.
        if (needLogin() || !isMemberEnabled()) {
            if (!isLoginOpen && needLogin()) {
                isLoginOpen = true;
                startLoginActivityForResult();
            }
            LLTabList.removeAllViews();
            LLTabList.addView(GetErrorView());
            ChangeHeaderColor();
            ResetButtonExceptMenu();
        } else {
            LoadFragment(R.id.LLTabList, mf);
        }
    }

    /**
     * A member-only module needs isMember; other modules always pass.
     */
    public boolean isMemberEnabled() {
        return (mf.isMemberRestrictedModule && isMember()) || (!mf.isMemberRestrictedModule);
    }

    /**
     * Membership means a logged-in user whose security level is 7 or higher.
     */
    public boolean isMember() {
        return CommonFunctions.HasValue(GetUserID()) && GetUserSecurity() >= 7;
    }

    public boolean isLoggedIn() {
        return CommonFunctions.HasValue(GetUserID());
    }

    /**
     * Login takes precedence over membership: a logged-out user on a member module gets
     * "requireLogin". An empty key means no restriction.
     */
    public String GetMemberRestrictionErrorMessage() {
        return needLogin() ? "requireLogin" :
                !isMemberEnabled() ? "memberOnlyModule" : "";
    }

    /**
     * These dashboard and event-dashboard fragments draw their own header, so the activity header
     * is hidden for them.
     */
    public void hideHeader() {
        if (findViewById(R.id.LLHeader) != null) {
            if ((mf instanceof DashboardT5 || mf instanceof DashboardT3
                    || mf instanceof DashboardT3PageFragment || mf instanceof DashboardT6Fragment ||
                    mf instanceof DashboardNewsT6Fragment)
                    || mf instanceof DashboardEventFragment || mf instanceof DashboardT7Fragment)
                findViewById(R.id.LLHeader).setVisibility(View.GONE);
            else
                findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);


        }
    }

    public void hideEventRegisterBar() {
        if (findViewById(R.id.LLEventRegister) != null)
            findViewById(R.id.LLEventRegister).setVisibility(View.GONE);
    }

    /**
     * Static references to the two containers, looked up again in ini and onResume.
     */
    public static ViewGroup LLTabList;
    public static LinearLayout LLTabDetail;

    /**
     * Layout params must match each parent's type: RelativeLayout for the list on tablets,
     * FrameLayout on phones, and RelativeLayout for the detail pane. Margins and padding go to
     * zero, and backgrounds become transparent.
     */
    public void ResetListDetailWidth() {
        if (isTablet) {
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 0, 0, 0);
                LLTabList.setLayoutParams(lp);
            }
        } else {
            {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 0, 0, 0);
                LLTabList.setLayoutParams(lp);
            }
        }
        {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            LLTabDetail.setLayoutParams(lp);
        }
        LLTabList.setPadding(0, 0, 0, 0);
        LLTabDetail.setPadding(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= 16) {
            LLTabDetail.setBackground(new ColorDrawable(Color.TRANSPARENT));
            LLTabList.setBackground(new ColorDrawable(Color.TRANSPARENT));
        } else {
            LLTabDetail.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LLTabList.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void ResetListDetail() {
        if (isTablet) {
            ResetListDetailWidth();
        }
        LLTabList.removeAllViews();
        LLTabDetail.removeAllViews();
        LLTabList.setVisibility(View.VISIBLE);
        LLTabDetail.setVisibility(View.GONE);
        // The LLTab row is forced back to horizontal, so list and detail sit side by side again.
        View LL = findViewById(R.id.LLTab);
        if (LL instanceof LinearLayout) {
            ((LinearLayout) LL).setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    /**
     * Event module fragment for the given footer position; null unless it is the current position
     */
    public MainFragment getfragment(int position) {
        // Fragments are created once and cached until ShowEventDetail(int) or HideEventFooter
        // clears them.
        if (currentPos == position) {
            switch (position) {
                case 19:
                    if (info == null) {
                        info = new EventDetailFragment();
                    }
                    return info;
                case 20:
                    if (session == null) {
                        session = new EventSessionActivity().newInstance(false);
                    }
                    return session;
                case 21:
                    if (exhib == null) {
                        exhib = ClientMappingProxyClass.getExhibitorsListActivity();
                    }
                    return exhib;
                case 22:
                    if (speak == null) {
                        speak = new SpeakersListActivity();
                    }
                    return speak;
                case 23:
                    if (more == null) {
                        more = new DashboardEventFragment();
                    }
                    // Opening the dashboard drops the cached attendees, games and sponsors, and
                    // the speakers and tracks when they sit in the dashboard, so they are rebuilt
                    // the next time they open.
                    att = null;
                    game = null;
                    if (isSpeakerinMore()) {
                        speak = null;
                    }
                    if (isTracksInMore()) {
                        track = null;
                    }
                    sponsor = null;
                    return more;
                case 24:
                    if (conn == null) {
                        conn = ClientMappingProxyClass.getConnectFeedFragment().newInstance(true);
                    }
                    return conn;
                case 25:
                    if (att == null) {
                        att = new AttendeesActivity();
                    }
                    return att;
                case 26:
                    if (game == null) {
                        game = new GameList();
                    }
                    return game;
                case 27:
                    if (photo == null) {
                        photo = new PhotoGallery();
                    }
                    return photo;
                case 32:
                    if (sponsor == null) {
                        sponsor = new SponsorListActivity();
                    }
                    return sponsor;
                case 34:
                    if (track == null) {
                        track = new EventTrackActivity();
                    }
                    return track;
                case 35:
                    if (sessionCheckIn == null) {
                        sessionCheckIn = new QrSessionList();
                    }
                    return sessionCheckIn;
                case 36:
                    if (smartscan == null) {
                        QrCodeSS qrCodeSS = ClientMappingProxyClass.getQrCodeSS();
                        // A payload from SetEventFragment gives a scanner bound to that session
                        // list; otherwise the default scanner is used.
                        smartscan = object != null
                                ? ClientMappingProxyClass.getQrCodeSS().newInstance((QRSessionList) object) : qrCodeSS;
                    }
                    return smartscan;
                case 37:
                    if (lead == null) {
                        lead = new LeadRetrievalListFragment();
                    }
                    return lead;
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Opens the splash with request 2025; its result opens the event dashboard.
     */
    public void ShowEventDetail() {
        fromEventSplash = true;
        startActivityForResult(new Intent(this, EventSplashLoad.class), 2025);
    }

    /**
     * Event colors fall back to the footer resource color or to the app brand color when the event
     * gives none.
     */
    private void setBranding() {
        NewEventInfoParser parser = new NewEventInfoParser(this);
        EventFooterColor = CommonFunctions.GetColor(parser.getString(GetEventCode(), "FOOTER_COLOR"),
                getResources().getColor(R.color.EventFooterTextSel));
        Constants.Eventbrandcolor = CommonFunctions.GetColor(parser.getString(GetEventCode(), "EVENT_COLOR"),
                Constants.brandcolor);
        Constants.Eventbrandcolor2 = CommonFunctions.GetColor(parser.getString(GetEventCode(), "FOOTER_COLOR"),
                Constants.brandcolor);
        Constants.EventImagecolor = CommonFunctions.GetColor(parser.getString(GetEventCode(), "IMAGE_COLOR"),
                Constants.brandcolor);
        parser.close();
    }

    public void ShowEventDetail(int position) {
        // Every cached event fragment is dropped, so the new event gets fresh instances.
        isEventHiding = false;
        session = null;
        track = null;
        speak = null;
        exhib = null;
        att = null;
        conn = null;
        info = null;
        more = null;
        game = null;
        photo = null;
        sponsor = null;
        smartscan = null;
        lead = null;
        sessionCheckIn = null;
        // Phones stop ads. Tablets clear the banner and, for an event opened from a menu row,
        // select that row and close the drawer.
        if (!isTablet) {
            AppAdvertisement.GetInstance().stopAdd();
        } else {
            flipAdd.removeAllViews();
            if (CurrentModule == 30 || CurrentModule == 3) {
                SelectModule(CurrentModule == 30 ? 30 : 3);
                closeMenu(0);
            }
        }
        setBranding();
        LLTrackButton = (TextView) findViewById(R.id.LLTrackButton);
        LLSessButton = (TextView) findViewById(R.id.LLSessButton);
        LLExhiButton = (TextView) findViewById(R.id.LLExhiButton);
        LLSpeakButton = (TextView) findViewById(R.id.LLSpeakButton);
        LLMoreButton = (TextView) findViewById(R.id.LLMoreButton);
        LLConnectButton = (LinearLayout) findViewById(R.id.LLConnectButton);
        txtConnectButton = (TextView) findViewById(R.id.txtConnectButton);
        LLTrackButton.setOnClickListener(this);
        LLSessButton.setOnClickListener(this);
        LLExhiButton.setOnClickListener(this);
        LLSpeakButton.setOnClickListener(this);
        LLMoreButton.setOnClickListener(this);
        LLConnectButton.setOnClickListener(this);
        LLTrackButton.setText(getMessage(this, "APP_Tracks"));
        LLSessButton.setText(getMessage(this, "APP_Sessions"));
        LLExhiButton.setText(getMessage(this, "APP_Exhibitors"));
        LLSpeakButton.setText(getMessage(this, "APP_Speakers"));
        LLMoreButton.setText(getMessage(this, "APP_Dashboard"));
        txtConnectButton.setCompoundDrawablesWithIntrinsicBounds(null,
                GetDrawable(R.drawable.ic_connect, getResources().getColor(R.color.EventFooterText)), null, null);
        txtConnectButton.setText(getMessage(this, "APP_Connections"));
        // Starts at 1 for the More button, which this method never hides. With sessions, speakers,
        // exhibitors and Connect all visible the count reaches 5, so on phones tracks are hidden
        // and move into the dashboard.
        FooterCount = 1;
        ShowHideFooterItems(R.id.LLSessButton, isSpecificFooterVisible(DISPLAY_SESSIONS));
        ShowHideFooterItems(R.id.LLSpeakButton, isSpecificFooterVisible(DISPLAY_SPEAKERS));
        ShowHideFooterItems(R.id.LLExhiButton, isSpecificFooterVisible(DISPLAY_EXBS));
        ShowHideFooterItems(R.id.LLConnectButton, isEventConnectVisible());
        // Phone footer holds at most five items; tracks move to the dashboard then
        if (!isTablet && FooterCount >= 5) {
            ShowHideFooterItems(R.id.LLTrackButton, false);
        } else {
            ShowHideFooterItems(R.id.LLTrackButton, isSpecificFooterVisible(DISPLAY_TRACKS));
        }
        findViewById(R.id.LLEventFooter).setVisibility(View.VISIBLE);
        // The first selection is made by clicking the matching footer button, or by opening a
        // dashboard-hosted screen with More highlighted. currentPos is reset first so
        // SetEventFragment treats the position as new.
        if (!isEventShowing) {
            isEventShowing = true;
            currentPos = -1;
            switch (position) {
                case 19:
                case 25:
                case 26:
                case 27:
                case 32:
                case 35:
                case 36:
                case 37:
                    findViewById(R.id.LLMoreButton).setSelected(true);
                    SetEventFragment(position);
                    break;
                case 20:
                    findViewById(R.id.LLSessButton).performClick();
                    break;
                case 21:
                    findViewById(R.id.LLExhiButton).performClick();
                    break;
                case 22:
                    if (isSpeakerinMore() && !isTablet) {
                        findViewById(R.id.LLMoreButton).setSelected(true);
                        SetEventFragment(position);
                        break;
                    }
                    findViewById(R.id.LLSpeakButton).performClick();
                    break;
                case 23:
                    findViewById(R.id.LLMoreButton).performClick();
                    break;
                case 24:
                    findViewById(R.id.LLConnectButton).performClick();
                    break;
                case 34:
                    if (isTracksInMore() && !isTablet) {
                        findViewById(R.id.LLMoreButton).setSelected(true);
                        SetEventFragment(position);
                        break;
                    }
                    findViewById(R.id.LLTrackButton).performClick();
                    break;
                default:
                    break;
            }
            isEventShowing = false;
            // The selected position's fragment fetches its data with a forced reload.
            if (getfragment(position) instanceof BaseEventDetailFragment) {
                ((BaseEventDetailFragment) getfragment(position)).GetInfo(this, true);
            }
        }
    }

    /**
     * Each shown item adds 1 to FooterCount.
     */
    void ShowHideFooterItems(int id, boolean visible) {
        if (visible) {
            FooterCount++;
        }
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Connect badge for the open event: its unread messages plus pending requests. It is hidden at
     * zero.
     */
    public void ShowEventConnectCount() {
        MessagesDB messagedb = new MessagesDB(this);
        int count = messagedb.GetNewMessageCount(GetEventCode());
        messagedb.close();
        RequestsDB requestDb = new RequestsDB(this);
        count += requestDb.GetRequestCount(GetEventCode());
        requestDb.close();
        LLConnectButton = (LinearLayout) findViewById(R.id.LLConnectButton);
        TextView txtCount = (TextView) LLConnectButton.findViewById(R.id.txtCount);
        if (count > 0 && txtCount != null) {
            txtCount.setText("" + count);
            txtCount.setVisibility(View.VISIBLE);
        } else if (txtCount != null) {
            txtCount.setVisibility(View.GONE);
        }
    }

    /**
     * A full phone footer (5) with speakers enabled but the button not showing means speakers are
     * listed in the dashboard. isTracksInMore applies the same rule to tracks.
     */
    public boolean isSpeakerinMore() {
        return FooterCount == 5 && !isTablet && isSpecificFooterVisible(DISPLAY_SPEAKERS)
                && LLSpeakButton.getVisibility() != View.VISIBLE;
    }

    public boolean isTracksInMore() {
        return FooterCount == 5 && !isTablet && isSpecificFooterVisible(DISPLAY_TRACKS)
                && LLTrackButton.getVisibility() != View.VISIBLE;
    }

    /**
     * Event footer click
     */
    @Override
    public void onClick(View view) {
        if (!isEventHiding) {
            // All buttons are first reset to the default color and icons, then only the tapped one
            // gets the event color. Tablets also put its label in the header.
            int footerTextColor = getResources().getColor(R.color.EventFooterText);
            LLTrackButton.setTextColor(footerTextColor);
            LLSessButton.setTextColor(footerTextColor);
            LLSpeakButton.setTextColor(footerTextColor);
            LLMoreButton.setTextColor(footerTextColor);
            LLExhiButton.setTextColor(footerTextColor);
            txtConnectButton.setTextColor(footerTextColor);
            LLMoreButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    GetDrawable(R.drawable.ic_dashboard, footerTextColor), null, null);
            GetDrawable(R.drawable.ic_dashboard, footerTextColor);
            GetDrawable(R.drawable.event_info).clearColorFilter();
            LLSessButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    GetDrawable(R.drawable.ic_session_tab, footerTextColor), null, null);
            LLSpeakButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    GetDrawable(R.drawable.ic_speakers, footerTextColor), null, null);
            LLExhiButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    GetDrawable(R.drawable.ic_exhibitors, footerTextColor), null, null);
            txtConnectButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    GetDrawable(R.drawable.ic_connect, footerTextColor), null, null);
            GetDrawable(R.drawable.event_more).clearColorFilter();
            GetDrawable(R.drawable.event_attendees).clearColorFilter();
            LLTrackButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    GetDrawable(R.drawable.ic_tracks, footerTextColor), null, null);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(Constants.Eventbrandcolor);
                if (isTablet) {
                    setHeader(textView.getText().toString());
                }
            } else {
                // The Connect button is a layout rather than a TextView, so its inner text view is
                // highlighted instead.
                txtConnectButton.setTextColor(Constants.Eventbrandcolor);
                if (isTablet) {
                    setHeader(txtConnectButton.getText().toString());
                }
            }
            view.invalidate();
            int position = -1;
            switch (view.getId()) {
                case R.id.LLConnectButton: {
                    position = 24;
                    txtConnectButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            GetDrawable(R.drawable.ic_connect, Constants.Eventbrandcolor), null, null);
                    // sameTab tells whether the tab was already active. Tapping an active tab that
                    // has a deeper stack pops it to its root and restores the root's header, on
                    // both panes on tablets.
                    boolean sameTab = mTabStacker.getCurrentTabName().equals(TAB_CONNECT);
                    mTabStacker.switchToTab(TAB_CONNECT);
                    if (isTablet) {
                        mTabStacker_Detail.switchToTab(TAB_CONNECT);
                    }
                    if (mTabStacker.getCurrentTabSize() > 1 && sameTab) {
                        mTabStacker.popToTop(false);
                        String message;
                        if (CommonFunctions.HasValue(GetEventCode())) {
                            message = getMessage(this, "APP_Connections");
                        } else {
                            MainMenuDB db = new MainMenuDB(this);
                            String connectName = CommonFunctions.HasValue(db.FetchName("CONNECT")) ? db.FetchName("CONNECT")
                                    : "Connect";
                            message = !isEventConnectVisible() && CommonFunctions.HasValue(GetEventCode())
                                    ? getMessage(this, "APP_Attendees") : connectName;
                            db.close();
                        }
                        ((MainFragment) mTabStacker.getCurrentTopFragment()).setHeader(message);
                        ResetButtonExceptMenu();
                    }
                    if (mTabStacker_Detail.getCurrentTabSize() > 1 && isTablet && sameTab) {
                        mTabStacker_Detail.popToTop(false);
                    }
                    break;
                }
                case R.id.LLExhiButton: {
                    position = 21;
                    LLExhiButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            GetDrawable(R.drawable.ic_exhibitors, Constants.Eventbrandcolor), null, null);
                    boolean sameTab = mTabStacker.getCurrentTabName().equals(TAB_EXHIBITOR);
                    mTabStacker.switchToTab(TAB_EXHIBITOR);
                    if (isTablet) {
                        mTabStacker_Detail.switchToTab(TAB_EXHIBITOR);
                    }
                    if (mTabStacker.getCurrentTabSize() > 1 && sameTab) {
                        mTabStacker.popToTop(false);
                        ((MainFragment) mTabStacker.getCurrentTopFragment())
                                .setHeader(getMessage(this, "APP_Exhibitors"));
                        ResetButtonExceptMenu();
                    }
                    if (mTabStacker_Detail.getCurrentTabSize() > 1 && isTablet && sameTab) {
                        mTabStacker_Detail.popToTop(false);
                    }
                    break;
                }
                case R.id.LLMoreButton: {
                    LLMoreButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            GetDrawable(R.drawable.ic_dashboard, Constants.Eventbrandcolor), null, null);
                    boolean sameTab = mTabStacker.getCurrentTabName().equals(TAB_MORE);
                    mTabStacker.switchToTab(TAB_MORE);
                    if (isTablet) {
                        mTabStacker_Detail.switchToTab(TAB_MORE);
                        if (LLTabDetail != null) {
                            LLTabDetail.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mTabStacker.getCurrentTabSize() > 1 && sameTab) {
                        mTabStacker.popToTop(false);
                        ((MainFragment) mTabStacker.getCurrentTopFragment())
                                .setHeader(getMessage(this, "APP_Dashboard"));
                        ResetButtonExceptMenu();
                        findViewById(R.id.imgRefresh).setVisibility(View.VISIBLE);
                    }
                    if (mTabStacker_Detail.getCurrentTabSize() > 1 && isTablet && sameTab) {
                        mTabStacker_Detail.popToTop(false);
                    }
                    // More maps to the dashboard position 23; the other buttons map to 24, 21, 20,
                    // 22 and 34.
                    position = 23;
                    break;
                }
                case R.id.LLSessButton: {
                    position = 20;
                    LLSessButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            GetDrawable(R.drawable.ic_session_tab, Constants.Eventbrandcolor).mutate(), null, null);
                    boolean sameTab = mTabStacker.getCurrentTabName().equals(TAB_SESSION);
                    mTabStacker.switchToTab(TAB_SESSION);
                    if (isTablet) {
                        mTabStacker_Detail.switchToTab(TAB_SESSION);
                        if (LLTabDetail != null) {
                            LLTabDetail.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mTabStacker.getCurrentTabSize() > 1 && sameTab) {
                        mTabStacker.popToTop(false);
                        ((MainFragment) mTabStacker.getCurrentTopFragment())
                                .setHeader(getMessage(this, "APP_Sessions"));
                        ResetButtonExceptMenu();
                    }
                    if (mTabStacker_Detail.getCurrentTabSize() > 1 && isTablet && sameTab) {
                        mTabStacker_Detail.popToTop(false);
                    }
                    break;
                }
                case R.id.LLSpeakButton: {
                    position = 22;
                    LLSpeakButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            GetDrawable(R.drawable.ic_speakers, Constants.Eventbrandcolor), null, null);
                    boolean sameTab = mTabStacker.getCurrentTabName().equals(TAB_SPEAKER);
                    mTabStacker.switchToTab(TAB_SPEAKER);
                    if (isTablet) {
                        mTabStacker_Detail.switchToTab(TAB_SPEAKER);
                    }
                    // Speakers or tracks shown inside the dashboard are not popped here.
                    if (mTabStacker.getCurrentTabSize() > 1 && sameTab && !isSpeakerinMore()) {
                        mTabStacker.popToTop(false);
                        ((MainFragment) mTabStacker.getCurrentTopFragment())
                                .setHeader(getMessage(this, "APP_Speakers"));
                        ResetButtonExceptMenu();
                    }
                    if (mTabStacker_Detail.getCurrentTabSize() > 1 && isTablet && sameTab) {
                        mTabStacker_Detail.popToTop(false);
                    }
                    break;
                }
                case R.id.LLTrackButton: {
                    position = 34;
                    LLTrackButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            GetDrawable(R.drawable.ic_tracks, Constants.Eventbrandcolor), null, null);
                    boolean sameTab = mTabStacker.getCurrentTabName().equals(TAB_TRACK);
                    mTabStacker.switchToTab(TAB_TRACK);
                    if (isTablet) {
                        mTabStacker_Detail.switchToTab(TAB_TRACK);
                    }
                    if (mTabStacker.getCurrentTabSize() > 1 && sameTab && !isTracksInMore()) {
                        mTabStacker.popToTop(false);
                        ((MainFragment) mTabStacker.getCurrentTopFragment())
                                .setHeader(getMessage(this, "APP_Tracks"));
                        ResetButtonExceptMenu();
                    }
                    if (mTabStacker_Detail.getCurrentTabSize() > 1 && isTablet && sameTab) {
                        mTabStacker_Detail.popToTop(false);
                    }
                    break;
                }
                default:
                    break;
            }
            // Leaving the dashboard detaches its fragment.
            if (currentPos == 23 && view.getId() != R.id.LLMoreButton) {
                if (more != null) {
                    more.onDetach();
                }
            }
            // The fragment is rebuilt only when the position changed or nothing is shown.
            if (currentPos != position || mf == null) {
                SetEventFragment(position);
            }
        }
    }

    public void SetEventFragment(int position, String header, Object object) {
        // The payload is kept for getfragment(36), and the cached scanner is dropped so a new one
        // is built with it.
        this.object = object;
        smartscan = null;
        SetEventFragment(position, header);
    }

    public void SetEventFragment(int position, String header) {
        SetEventFragment(position);
        mf.Header = header;
        mf.setHeader(header);
        // Gallery and lead fragments are dropped after being shown with a custom header, so the
        // next open builds them again.
        photo = null;
        lead = null;
    }

    public void SetEventFragment(int currentPos) {
        // The parameter shadows the field, so the test compares the new position with the current
        // one. Staff opening the dashboard get a new check-in list.
        if (this.currentPos != currentPos) {
            this.currentPos = currentPos;
            if (currentPos == 23 && isStaff()) {
                sessionCheckIn = null;
            }
            ResetButton();
            int mModule = Menu.get(mActivePosition).mModule;
            HideBackButton();
            // getfragment reads the field just assigned. A pending restore bundle goes to this
            // fragment and is then cleared.
            mf = getfragment(currentPos);
            if (SavedState != null) {
                mf.onViewStateRestored(SavedState);
                SavedState = null;
            }
            hideHeader();
            findViewById(R.id.LLTabList).setVisibility(View.VISIBLE);
            // An instance already in the current tab's stack is reused. Otherwise it is pushed,
            // hiding the tablet detail pane or resetting the phone containers.
            if (isFragmentInStack(mf)) {
                mf = (MainFragment) mTabStacker.getCurrentTopFragment();
            } else {
                mTabStacker.addFragment(mf, null);
                if (isTablet) {
                    if (LLTabDetail != null) {
                        LLTabDetail.setVisibility(View.GONE);
                    }
                } else {
                    ResetListDetail();
                }
            }
        }
    }

    /**
     * Returns to the alerts tab and takes its top fragment, with its header, as mf.
     */
    private void setAlertFragment() {
        mTabStacker.switchToTab("AlertModule");
        MainFragment currentTopFragment = (MainFragment) mTabStacker.getCurrentTopFragment();
        mf = currentTopFragment;
        if (currentTopFragment != null) {
            setHeader(currentTopFragment.Header);
        }
    }

    void HideEventFooter() {
        isEventHiding = true;
        // The footer stays visible while a meeting code is set. All cached event fragments are
        // dropped either way.
        if (!CommonFunctions.HasValue(MEETING)) {
            findViewById(R.id.LLEventFooter).setVisibility(View.GONE);
        }
        session = null;
        track = null;
        speak = null;
        exhib = null;
        att = null;
        conn = null;
        info = null;
        more = null;
        game = null;
        photo = null;
        sponsor = null;
        smartscan = null;
        lead = null;
        sessionCheckIn = null;
    }

    /**
     * Picks the dashboard fragment for the configured theme
     */
    void SetDashboard() {
        DashboardDB db = new DashboardDB(this);
        Cursor c = db.Fetch();
        String title;
        // The title comes from the selected menu row, so Menu must hold mActivePosition. An
        // existing DashboardT1_New is kept; the other themes get new instances, and T3, T5, T6 and
        // T7 hide the activity header. An unknown theme or an empty table leaves mf unchanged.
        if (CommonFunctions.HasValue(Menu.get(mActivePosition).mTitle)) {
            title = Menu.get(mActivePosition).mTitle;
        } else {
            title = "";
        }
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            String themeType = MainDB.getString(c, "THEME_TYPE");
            if (themeType.equalsIgnoreCase("T1")) {
                if (!(mf instanceof DashboardT1_New)) {
                    mf = new DashboardT1_New();
                }
            } else if (themeType.equalsIgnoreCase("T2")) {
                mf = new DashboardT2();
            } else if (themeType.equalsIgnoreCase("T3")) {
                findViewById(R.id.LLHeader).setVisibility(View.GONE);
                mf = new DashboardT3();
            } else if (themeType.equalsIgnoreCase("T5")) {
                findViewById(R.id.LLHeader).setVisibility(View.GONE);
                mf = new DashboardT5();
            } else if (themeType.equalsIgnoreCase("T6")) {
                findViewById(R.id.LLHeader).setVisibility(View.GONE);
                mf = new DashboardT6Fragment();
            } else if (themeType.equalsIgnoreCase("T7")) {
                findViewById(R.id.LLHeader).setVisibility(View.GONE);
                mf = new DashboardT7Fragment();
            }
        }
        if (mf != null) {
            mf.Header = title;
        }
        setHeader(title);
        db.cursorDeactivate(c);
        db.close();
    }

    public void HideEventUpdatePopup() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    public void ShowEventUpdatePopup() {
        if (mWindow != null && mWindow.isShowing()) {
            return;
        }
        // The popup never takes focus or closes on outside touches; only its two buttons dismiss
        // it.
        mWindow = new PopupWindow(this);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.RED));
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(false);
        mWindow.setOutsideTouchable(false);
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.event_refresh, null);
        TextView tvUpdated = (TextView) view.findViewById(R.id.tvUpdated);
        TextView tvRefresh = (TextView) view.findViewById(R.id.tvRefresh);
        tvUpdated.setText(getMessage(getBaseContext(), "eventUpdateTitle"));
        tvRefresh.setText(getMessage(getBaseContext(), "eventUpdateAvailable"));
        view.findViewById(R.id.refreshButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
                // Refresh reloads the top fragment of the current phone tab, or else the fragment
                // at the current event position, when it is an event detail fragment.
                if (!isTablet && mTabStacker != null
                        && !mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                    if (mTabStacker.getCurrentTopFragment() instanceof BaseEventDetailFragment) {
                        ((BaseEventDetailFragment) mTabStacker.getCurrentTopFragment()).GetInfo(HomeScreen.this, true);
                    }
                } else if (currentPos != -1) {
                    if (getfragment(currentPos) instanceof BaseEventDetailFragment) {
                        ((BaseEventDetailFragment) getfragment(currentPos)).GetInfo(HomeScreen.this, true);
                    }
                }
            }
        });
        view.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
            }
        });
        mWindow.setContentView(view);
        mWindow.setAnimationStyle(R.style.popupAnimation);
        // Shown at the top, just below the status bar.
        mWindow.showAtLocation(Content, Gravity.TOP, 0, getStatusBarHeight());
    }

    @Override
    public int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension, or 0 when the resource is absent.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
    }

    public void restoreView(Fragment fragment, View view) {
        mTabStacker.restoreView(fragment, view);
    }

    /**
     * Shared-preference keys used with isNextDay and storeCurrentDay to run daily tasks;
     * SP_APP_EVENT_DATE gets the event code appended.
     */
    public static final String SP_PROFILE = "profileDay";
    public static final String SP_APP_OPEN_DATE = "appOpenDate";
    public static final String SP_APP_EVENT_DATE = "appEventDate";
    public static final String SP_APP_INSTALL = "InstalledCalled";

    /**
     * Keyboard changes are forwarded to the visible fragment, which must be set.
     */
    @Override
    public void onShowKeyboard(int h) {
        super.onShowKeyboard(h);
        mf.onShowKeyboard(h);
    }

    @Override
    public void onHideKeyboard() {
        super.onHideKeyboard();
        mf.onHideKeyboard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        String msg;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 5, the location request, is handled here. A grant re-runs
        // startLocationService; a denial still runs the location work and shows the denial
        // message.
        if (requestCode != 5) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length == 0 || requestCode != 5) {
            msg = "";
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationService();
            return;
        } else {
            runLocationService();
            msg = "APP_Loc_Perm_Denied";
        }
        ShowAlert(getMessage(getApplicationContext(), msg));
    }

    // Footer tab opened for an event: the event dashboard
    private int getPosition() {
        return 23;
    }

    @Override
    public void onActiveViewChanged(View view) {
    }

    /**
     * Left navigation footer buttons
     */
    View.OnClickListener leftNavigationFooterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each bottom icon clears the list selection and tints itself with the brand color.
            // Share returns at once.
            int module = -1;
            MEETING = "";
            switch (v.getId()) {
                case R.id.img_nav_bottom_info:
                    clearMenuSelection();
                    module = 4;
                    imgNavBottomInfo.setImageDrawable(GetDrawable(R.drawable.ic_info, Constants.brandcolor));
                    break;
                case R.id.img_nav_bottom_help:
                    clearMenuSelection();
                    module = 12;
                    imgNavBottomHelp.setImageDrawable(GetDrawable(R.drawable.ic_help, Constants.brandcolor));
                    break;
                case R.id.img_nav_bottom_setting:
                    clearMenuSelection();
                    module = 10;
                    imgNavBottomSettings.setImageDrawable(GetDrawable(R.drawable.ic_settings, Constants.brandcolor));
                    break;
                case R.id.img_nav_bottom_share:
                    share();
                    return;
            }
            // The module is loaded by closing the drawer, whose slide runs performMenuclick, or
            // directly when the drawer is already closed.
            CurrentItem = getModule(module);
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                performMenuclick();
            }
        }
    };

    /**
     * The last tapped drawer item, used to re-check and scroll to it.
     */
    MenuItem currentMenuItem;
    /**
     * Row selected before the last click; ShowAcessDeniedAlert restores it.
     */
    private Item previousMenuItem;

    /**
     * Bind left navigation
     */
    private void bindLeftMenu() {
        if (navMainMenu == null)
            navMainMenu = findViewById(R.id.nav_main_menu);
        Log.d("HomeScreen", "bindLeftMenu");
        // The drawer is rebuilt from scratch: item background, listener, colors, then one item per
        // Menu row.
        navMainMenu.setItemBackground(createDefaultItemBackground());
        navMainMenu.getMenu().clear();
        Menu navigationMenu = navMainMenu.getMenu();
        navMainMenu.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        // Returning false stops NavigationView from applying its own selection.
                        // The check is set below from onMainMenuClick's result, and the new and
                        // old items' icons are reloaded in their new colors.
                        MenuItem oldMenuItem = currentMenuItem;
                        currentMenuItem = menuItem;
                        previousMenuItem = CurrentItem;
                        boolean selected = onMainMenuClick(Item.creteFromIntent(menuItem.getIntent()));
                        if (selected) {
                            AppSharedPref.putString(AppSharedPref.SELECTED_MENU, CurrentItem.mTitle);
                            clearMenuSelection();
                        }
                        menuItem.setChecked(selected);
                        if (currentMenuItem != null) {
                            loadMenuItemIcon(menuItem, Item.creteFromIntent(menuItem.getIntent()), false);
                        }
                        if (oldMenuItem != null) {
                            loadMenuItemIcon(oldMenuItem, Item.creteFromIntent(oldMenuItem.getIntent()), true);
                        }
                        return false;
                    }
                });
        // Icon tinting is turned off, since ColorTransformation colors each icon.
        navMainMenu.setItemIconTintList(null);
        navMainMenu.setItemTextColor(createDefaultColorStateList(Constants.brandcolor, 0xFF5F5F63));
        ColorStateList iconTintList = createDefaultColorStateList(Constants.brandcolor, menu_icon_color);
        ColorStateList selectedIconTintList = createDefaultColorStateList(Constants.brandcolor, Color.WHITE);
        List<Item> menuItemArrayList = new ArrayList<>();
        menuItemArrayList.addAll(Menu);
        int index = 0;
        for (index = 0; index < menuItemArrayList.size(); index++) {
            Item item = menuItemArrayList.get(index);
            // The item id is the module number and the intent carries the row, so
            // Item.creteFromIntent can rebuild it on click.
            MenuItem menuItem = navigationMenu.add(item.groupId, item.mModule, 0, item.mTitle);
            menuItem.setIntent(item.creteIntentFromMenuItem());
            menuItem.setCheckable(true);
            menuItem.setChecked(item.mModule == CurrentModule);
            menuItem.setTitle(item.mTitle);
            FontHelper.getInstance(this).applyFontToMenuItem(menuItem, Font.SemiBold);
            RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                    .load(item.mIconPath)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            // Icons load asynchronously, colored for checked or unchecked. Each arrival refreshes
            // the drawer's RecyclerView adapter so the new icon is drawn.
            requestBuilder.transform(new ColorTransformation(item.mIconPath, menuItem.isChecked() ? Constants.brandcolor : menu_icon_color))
                    .dontAnimate()
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            menuItem.setIcon(copyDrawable(resource, true));
                            Objects.requireNonNull(((RecyclerView) navMainMenu.getChildAt(0)).getAdapter()).notifyDataSetChanged();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }

        // Badges are added after the items exist.
        updateLeftMenuAlertCount();
    }

    private Drawable copyDrawable(Drawable resource, boolean crop) {
        Bitmap bitmap = null;
        // A bitmap drawable is used directly; any other drawable is drawn at its intrinsic size
        // into a new ARGB_8888 bitmap.
        if (resource instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;

            bitmap = bitmapDrawable.getBitmap();
        } else {
            Bitmap bitmap1 = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);
            resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
            resource.draw(canvas);
            bitmap = bitmap1;
        }

        if (bitmap != null) {
            // Without crop the bitmap is copied. With crop it is centered on a square of the
            // larger side: a 48x32 icon lands at (0, 8) on 48x48.
            if (!crop) {
                Bitmap copyBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                return new BitmapDrawable(getResources(), copyBitmap);
            } else {
                // Center the icon on a square bitmap
                int size = Math.max(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                Bitmap b1 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b1);
                canvas.drawBitmap(bitmap, (size - resource.getIntrinsicWidth()) / 2.0F, (size - resource.getIntrinsicHeight()) / 2.0F, new Paint());
                return new BitmapDrawable(getResources(), b1);
            }
        }
        return null;
    }

    private synchronized void reloadAllMenuIcons() {
        Menu navigationMenu = navMainMenu.getMenu();

        if (navigationMenu != null) {
            for (int i = 0; i < navigationMenu.size(); i++) {
                MenuItem menuItem = navigationMenu.getItem(i);
                Item item = Item.creteFromIntent(menuItem.getIntent());
                // Every item's icon is reloaded in its current color.
                loadMenuItemIcon(menuItem, item, i == navigationMenu.size() - 1);
            }

        }
    }

    private synchronized void loadMenuItemIcon(MenuItem menuItem, Item item, boolean reloadLast) {
        // Loads at original size, colored for the item's checked state.
        Glide.with(this)
                .load(item.mIconPath)
                .override(Target.SIZE_ORIGINAL)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new ColorTransformation(item.mIconPath, menuItem.isChecked() ? Constants.brandcolor : menu_icon_color))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        menuItem.setIcon(copyDrawable(resource, true));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    private void updateLeftMenuAlertCount() {

        // Builds per-item badges. Alerts (2) show member plus event messages. Connect (14) shows
        // requests plus new messages, replaced by the stored licensed counts when licensed. The
        // event list (3) shows requests, event messages and messages counted with the true flag.
        // An event row (30) shows only that meeting's messages, keyed by its mURL.
        MemberMessagesDB db = new MemberMessagesDB(this);
        int countMemberMessage = db.MemberUnreadMemberMessageCount();
        int countEventMessage = db.MemberUnreadAllEventMessageCount();
        db.close();

        RequestsDB requestDb = new RequestsDB(this);
        int countETR = requestDb.GetRequestCount();
        int count = countETR;
        count += countEventMessage;
        requestDb.close();

        MessagesDB messagedb = new MessagesDB(this);
        count += messagedb.GetNewMessageCount(true);
        countETR += messagedb.GetNewMessageCount();
        messagedb.close();
        Menu navigationMenu = navMainMenu.getMenu();
        if (navigationMenu != null) {
            for (int i = 0; i < navigationMenu.size(); i++) {
                MenuItem menuItem = navigationMenu.getItem(i);
                Item item = Item.creteFromIntent(menuItem.getIntent());
                // Only these four modules get a badge view, hidden at zero; for example, 3 member
                // and 2 event messages show 5 on the alerts row.
                if (item.mModule == 2 || item.mModule == 14 || item.mModule == 3 || item.mModule == 30) {

                    int count2;
                    if (item.mModule == 2) {
                        count2 = countMemberMessage + countEventMessage;
                    } else if (item.mModule == 14) {
                        count2 = countETR;
                        if (isHigherLogicLicenced()) {
                            String countReq = AppSharedPref.getHlRequestCount();
                            if (CommonFunctions.HasValue(countReq))
                                count2 = Integer.parseInt(countReq);
                            else
                                count2 = 0;
                            String countMessage = AppSharedPref.getHLUnReadMessageCount();
                            if (CommonFunctions.HasValue(countMessage))
                                count2 += Integer.parseInt(countMessage);
                        }
                    } else if (item.mModule == 3) {
                        count2 = count;
                    } else {
                        MessagesDB db2 = new MessagesDB(this);
                        int count3 = db2.GetNewMessageCount(item.mURL);
                        db2.close();
                        MemberMessagesDB db3 = new MemberMessagesDB(MosaicApplication.getInstance());
                        count2 = count3 + db3.MemberUnreadEventMessageCount(item.mURL);
                        db3.close();
                    }

                    View viewMenu = LayoutInflater.from(this).inflate(R.layout.layout_left_navigation_alert_count, null);
                    menuItem.setActionView(viewMenu);
                    TextViewPlus textViewPlus = (TextViewPlus) viewMenu.findViewById(R.id.txtCountMenu);
                    if (count2 > 0) {
                        textViewPlus.setText(String.valueOf(count2));
                        viewMenu.setVisibility(View.VISIBLE);
                    } else {
                        viewMenu.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The checked state takes baseColor and every other state defaultColor; the first matching
     * state set wins, so the order matters.
     */
    private ColorStateList createDefaultColorStateList(int baseColor, int defaultColor) {
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        final int[] list = new int[]{
                baseColor,
                defaultColor
        };
        return new ColorStateList(states, list);
    }

    private final Drawable createDefaultItemBackground() {
        // The item shape has rounded corners of the small-component size and is inset by the
        // Material navigation item margins, with a selected fill for activated or checked items
        // and white otherwise.
        int itemShapeInsetStart = getResources().getDimensionPixelSize(R.dimen.mtrl_shape_corner_size_small_component);
        ShapeAppearanceModel shapeAppearanceModel =
                new ShapeAppearanceModel()
                        .toBuilder()
                        .setAllCorners(0, itemShapeInsetStart)
                        .setAllCornerSizes(itemShapeInsetStart)
                        .build();
        MaterialShapeDrawable itemDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        itemDrawable.setFillColor(createBackgroundColorStateList(ContextCompat.getColor(this, R.color.left_menu_selected_item_bg), Color.WHITE));
        return new InsetDrawable(
                itemDrawable,
                getResources().getDimensionPixelSize(R.dimen.mtrl_navigation_item_shape_horizontal_margin),
                getResources().getDimensionPixelSize(R.dimen.mtrl_navigation_item_shape_vertical_margin),
                getResources().getDimensionPixelSize(R.dimen.mtrl_navigation_item_shape_horizontal_margin),
                getResources().getDimensionPixelSize(R.dimen.mtrl_navigation_item_shape_vertical_margin));

    }

    private ColorStateList createBackgroundColorStateList(
            int selectedColor, int normalColor) {
        final int[][] states =
                new int[][]{
                        new int[]{android.R.attr.state_activated},
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                };
        // Activated and checked both map to selectedColor, and the empty set catches every other
        // state.
        final int[] colors = new int[]{selectedColor, selectedColor, normalColor};
        return new ColorStateList(states, colors);
    }


    /**
     * Unchecks every drawer item and returns the header text and bottom icons to their default
     * colors; callers then highlight the new selection.
     */
    private void clearMenuSelection() {
        Menu leftNavMenu = navMainMenu.getMenu();
        if (leftNavMenu != null) {
            for (int index = 0; index < leftNavMenu.size(); index++) {
                leftNavMenu.getItem(index).setChecked(false);
            }
        }
        txtMainMenuHeaderUserName.setTextColor(getResources().getColor(R.color.profile_name));
        txtMainMenuHeaderUserComapany.setTextColor(getResources().getColor(R.color.profile_title));
        imgNavBottomInfo.setImageDrawable(GetDrawableMutate(R.drawable.ic_info, menu_icon_color));
        imgNavBottomHelp.setImageDrawable(GetDrawableMutate(R.drawable.ic_help, menu_icon_color));
        imgNavBottomSettings.setImageDrawable(GetDrawableMutate(R.drawable.ic_settings, menu_icon_color));
        imgNavBottomShare.setImageDrawable(GetDrawableMutate(R.drawable.ic_share, menu_icon_color));
    }

}
