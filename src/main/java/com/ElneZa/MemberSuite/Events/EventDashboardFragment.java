/*
 * Shows an event's dashboard: a header image sized to the screen, above a paged grid of "more"
 * items read from EventMoreDB and filtered by the event's registration, evaluation and tracks
 * state. Once the view exists, a Handler message picks the event or organisation image and hands
 * it to Glide. When the image is ready, the space left under it sets how many rows fit, and so
 * sets PAGE_SIZE, and then rebindData rebuilds the pager. performOncreate either rebinds from
 * stored data or calls GetInfo, and ExecuteEvent posts a data request whose callback,
 * startDrawing, rebinds. When the user comes back to this fragment, a refresh preference or a
 * finished payment triggers a rebind, and activity results are passed on to the visible page.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Dashboard fragment for one event; eventInfo is re-read from getEventInfo before every rebind
 * that follows an outside change.
 */
public class EventDashboardFragment extends BaseEventDetailFragment  {

    private LinearLayout llContentMain;
    private RelativeLayout rlImage;
    private ViewPager view_pager;
    TabLayout tabLayout;
    private ImageView imgImage;
    private RequestManager imageLoader;
    private NewEventInfo eventInfo;
    private ProgressBar pbarImage;
    private Handler imageHander;
    /**
     * Filtered and sorted items for the pager; rebindData clears and refills this list, and each
     * new adapter gets this same list object.
     */
    private List<EventMoreDetail> eventMoreList = new ArrayList<>();
    private MapMarker map;
    private String JoinUrl;
    private boolean inEventMoreDetail = false;
    private String strHeader;
    /**
     * Items per pager page, shared by all instances because it is static; it starts at 12 and is
     * replaced by rows * cols once the header image is measured.
     */
    public static int PAGE_SIZE = 12;
    private DashboardViewPagerAdapter dashboardViewPagerAdapter;
    private int Numoftabs = 2;
    private int infoPage = 0;
    /**
     * One "OTHER" entry per pager page, rebuilt in step with eventMoreList.
     */
    private ArrayList<String> listType = new ArrayList<String>();
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageColor = Constants.EventImagecolor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A themed copy of the inflater is used so that views inflated here, and those inflated by
        // super.onCreateView, take TabAppTheme.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), com.ElneZa.MemberSuite.R.style.TabAppTheme));// Setting theme
        this.inflater = inflater;
        trackView("Event-Dashboard - " + GetEventCode());
        SubModule = "More";
        LastID = "";
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent drops the root's XML layout params, so match-parent params
        // are set by hand on the next line.
        View v = inflater.inflate(R.layout.event_dashboard_fragment, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ChangeFontSize = false;

        Header = getMessage(getContext(), "APP_Dashboard");

        setHeader(Header);



        imageLoader = Glide.with(this);

        // On tablets the detail pane is hidden and the list pane shown, so the dashboard fills the
        // list area.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);

        return v;
    }

    /**
     * Re-reads the event and rebinds; if an EventDetailFragment is on top of the tab stack, it is
     * told to rebind as well.
     */
    @Override
    public void goEventBind() {
        eventInfo = getEventInfo();
        rebindData();
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDetailFragment) {
            ((EventDetailFragment)getHomeInstance().mTabStacker.getCurrentTopFragment()).goEventBind();
        }
    }


    @Override
    public void goEventDashboardBind() {
        eventInfo = getEventInfo();
        rebindData();
    }



    /**
     * Only a return through BACK does work here; any other present reason just goes to the
     * superclass.
     */
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            map = null;
            LastID = "";
            toggleEventButtons();

            if(isTablet) {
                is5050View = false;
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                getHomeInstance().ResetListDetailWidth();
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }

            // Passes the BACK presentation on to the page fragment now showing, so the page can
            // refresh itself.
            if (view_pager != null && view_pager.getAdapter() != null) {

                DashboardViewPagerAdapter adapter = (DashboardViewPagerAdapter) view_pager.getAdapter();
                Fragment currentFragment = adapter.getFragment(view_pager.getCurrentItem());
                if (currentFragment instanceof DashboardPageFragment) {
                    DashboardPageFragment pageFragment = (DashboardPageFragment) currentFragment;
                    pageFragment.onTabFragmentPresented(reason);
                }
            }

            // The refresh flag is cleared before rebinding, so a later return does not rebind
            // again unless something sets the flag anew.
            if(AppSharedPref.shouldRefreshDashboard()) {
                if(AppSharedPref.shouldRefreshDashboard()) {
                    AppSharedPref.putBoolean(AppSharedPref.REFRESH_DASHBOARD, false);
                }
                eventInfo = getEventInfo();
                rebindData();
            }

            // Same pattern for a completed registration payment: the flag is cleared once and the
            // dashboard is rebuilt with fresh event data.
            if (AppSharedPref.getRegPaymentDone()){
                AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE,false);
                eventInfo = getEventInfo();
                rebindData();
            }
        }
    }



    public void onViewCreated(final View v, Bundle savedInstanceState) {

        llContentMain = (LinearLayout) v.findViewById(R.id.LLItemLists);
        rlImage = v.findViewById(R.id.rlImage);

        view_pager = v.findViewById(R.id.view_pager);
        tabLayout = v.findViewById(R.id.tab_layout);
        // With autoRefresh true, the tabs follow adapter changes, which matters because rebindData
        // puts a new adapter on the pager each time.
        tabLayout.setupWithViewPager(view_pager, true);

        eventInfo = getEventInfo();


        imgImage = (ImageView) v.findViewById(R.id.imgEventImage);
        pbarImage = (ProgressBar) v.findViewById(R.id.pbarImage);

        // A Handler built with no looper binds to the current thread's looper (the UI thread
        // here), so the image work and the rebinding run on that thread.
        imageHander = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Uses MEET_IMAGE when it has a value, else the organisation logo; if neither has
                // a value, no load starts and only performOncreate runs.
                String imgUrl = null;
                if (!CommonFunctions.HasValue(eventInfo.MEET_IMAGE)) {
                    OrganizationInfo orgInfo = getCurrentOrganisazion();
                    if (orgInfo != null) {
                        if (CommonFunctions.HasValue(orgInfo.Org_Logo)) {
                            imgUrl = orgInfo.Org_Logo;
                        }
                    }
                } else {
                    imgUrl = eventInfo.MEET_IMAGE;
                }

                if (CommonFunctions.HasValue(imgUrl)) {
                    imageLoader.load(imgUrl).apply(CommonFunctions.getGlideRequestOptions(getContext()))
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object
                                        model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide apply its usual failure handling
                                    // to the target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    // Relies on the target being a DrawableImageViewTarget and the
                                    // resource being a BitmapDrawable; the bitmap is needed to
                                    // measure and rescale the image.
                                    DrawableImageViewTarget vTarget = (DrawableImageViewTarget) target;
                                    ImageView imageView = vTarget.getView();

                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    imageView.setVisibility(View.VISIBLE);
                                    imageView.setBackgroundColor(Color.WHITE);


                                    int width = getScreenWidth();
                                    // Usable height is the screen minus header and footer; the
                                    // image and the grid rows must share it.
                                    int height = getScreenHeight() - getFooterHeight()- getHeaderHeight();

                                    int cols = CommonFunctions.getDashboardCols(getContext());

                                    // baseDimen is the side of one grid cell: on phones, width /
                                    // cols, e.g. 1080 / 3 = 360 px; on tablets a fixed 250 at
                                    // xhdpi or above, else 150.
                                    int baseDimen = width / cols;
                                    if(isTablet){
                                        DisplayMetrics displayMetrics = new DisplayMetrics();
                                        getContext().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                        int dpi = displayMetrics.densityDpi;
                                        if(dpi >= DisplayMetrics.DENSITY_XHIGH) {
                                            baseDimen = 250;
                                        }else{
                                          baseDimen = 150;
                                        }
                                    }

                                    Bitmap bm = null;
                                    int iHeight = bitmap.getHeight();
                                    int iWidth = bitmap.getWidth();

                                    int rows;

                                    // Tall or square images are scaled to fill the height minus
                                    // one cell; except on landscape tablets, three dp_20 are also
                                    // kept free. E.g. height 1800, baseDimen 360: if the bitmap
                                    // comes out 1260 px tall, rows = (1800 - 1260) / 360 = 1.
                                    if(iHeight>=iWidth) {

                                        int value = (int) getResources().getDimension(com.ElneZa.MemberSuite.R.dimen.dp_20) * 3;

                                        if (isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                             bm = CommonFunctions.fullHeightImage(bitmap, height - baseDimen);
                                        } else {
                                            bm = CommonFunctions.fullHeightImage(bitmap, height - baseDimen - value);
                                        }

                                        rows = (height - bm.getHeight())/baseDimen;
                                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    } else {

                                        // Wide images are fitted to the screen width; if that
                                        // leaves no room for one cell, they are refitted to the
                                        // height minus a cell and 20dp. One row is taken off the
                                        // count, e.g. (1800 - 600) / 360 - 1 = 2.
                                        bm = CommonFunctions.fullWidthImage(bitmap, width);
                                        if(bm.getHeight()+baseDimen > height){
                                            bm = CommonFunctions.fullHeightImage(bm, height-baseDimen-CommonFunctions.convertDpToPixel(20.0F,getContext()));
                                        }
                                        rows = (height - bm.getHeight())/baseDimen - 1;
                                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    }


                                    // The rescaled bitmap is set by hand, and returning true keeps
                                    // Glide from setting its own resource over it.
                                    imageView.setImageBitmap(bm);

                                    // Page size is the number of dashboard rows that fit below the image
                                    PAGE_SIZE = rows * cols;
                                    // Zero or negative rows, when the image leaves less than a
                                    // cell, fall back to a single row, e.g. cols 3 gives PAGE_SIZE
                                    // 3.
                                    if(PAGE_SIZE <= 0)
                                        PAGE_SIZE = cols;

                                    // Rebuilds the pager so the page count follows the new
                                    // PAGE_SIZE.
                                    rebindData();
                                    return true;
                                }


                            })
                            .into(imgImage);
                }

                // This runs as soon as the load is queued, not when it ends, so the pager first
                // binds with the old PAGE_SIZE and is rebuilt when the image is ready.
                performOncreate();

                // Once cleared, later messages, such as those sent after a configuration change,
                // go with no delay.
                Constants.SHOW_EVENT_INFO_DEFAULT = false;
            }
        };
        if (eventInfo != null) {
            // The first image pass waits one second only for an unregistered event while the
            // default-info flag is set; otherwise it runs at once.
            boolean showDelay =  (!eventInfo.IS_REG && Constants.SHOW_EVENT_INFO_DEFAULT);
            imageHander.sendEmptyMessageDelayed(0, showDelay ? 1000 : 0);
        }
        super.onViewCreated(v, savedInstanceState);
    }


    /**
     * Rebuilds eventMoreList, listType and a new pager adapter from the database, using the
     * current eventInfo and PAGE_SIZE.
     */
    private void rebindData() {


            if (eventMoreList != null) {
                eventMoreList.clear();
            }

        if (listType != null) {
            listType.clear();
        }

        // The full list is read fresh from the database on every call, so the filters below always
        // start from stored data.
        ArrayList<EventMoreDetail> eventMoreListcomplete = new EventMoreDB(getContext()).getEventMoreList();

        if (eventMoreListcomplete != null && eventMoreListcomplete.size() > 0) {


            for (EventMoreDetail EM : eventMoreListcomplete) {

                // BADGE needs a signed-in user and a registered event; types not matched by any
                // branch below are always added.
                if (EM.Type.equalsIgnoreCase("BADGE")) {
                    if (CommonFunctions.HasValue(GetUserID()))
                    {
                        if (eventInfo != null && eventInfo.IS_REG)
                            this.eventMoreList.add(EM);
                    }
                } else if (EM.Type.equalsIgnoreCase("EVENT_EVALUATION")) {
                    // An evaluation shows when a survey id is set, with the title and icon
                    // switched to "completed" once POLL_COMPLETED is true; otherwise it shows only
                    // if an evaluation URL exists.
                    if (eventInfo != null) {

                        if (CommonFunctions.HasValue(eventInfo.POLL_SURVEY_ID + "") && eventInfo.POLL_SURVEY_ID != 0) {
                            if (eventInfo.POLL_COMPLETED == false) {
                                this.eventMoreList.add(EM);
                            } else {
                                EM.Title = getMessage(getContext(), "APP_Eval_Comp");
                                EM.ImageResource = R.drawable.ic_event_registered;
                                this.eventMoreList.add(EM);
                            }
                        } else if (CommonFunctions.HasValue((eventInfo.EVENT_EVAL_URL))) {
                            this.eventMoreList.add(EM);
                        }
                    }


                }
                else if (EM.Type.equalsIgnoreCase("TRACKS")) {
                    // TRACKS appears here only when the home screen says tracks belong in this
                    // list.
                    if (getHomeInstance().isTracksInMore())
                        this.eventMoreList.add(EM);
                }
                else if (EM.Type.equalsIgnoreCase("REGISTER")) {

                    // REGISTER shows only when registration is enabled. For a signed-in,
                    // registered user, the title becomes Edit Registration if purchases are
                    // allowed, else Registered with the registered icon.
                    if (eventInfo != null && eventInfo.REG_ENABLED) {

                        if (CommonFunctions.HasValue(GetUserID())) {
                            if (eventInfo.IS_REG) {
                                if (eventInfo.ALLOW_PURCHASE) {
                                    EM.Title = getMessage(getContext(), "APP_EditRegistration");//Edit Registration
                                } else {
                                    EM.Title = getMessage(getContext(), "APP_Registered");//Registered
                                    EM.ImageResource = R.drawable.ic_event_registered;
                                }
                            }
                        }
                        this.eventMoreList.add(EM);
                    }
                } else
                    this.eventMoreList.add(EM);
            }

            // Ascending SortOrder by subtraction, correct while the difference fits in an int;
            // Collections.sort is stable, so equal orders keep database order.
            Comparator<Object> scoreComparator = new Comparator<Object>() {

                public int compare(Object obj1, Object obj2) {
                    return ((EventMoreDetail) obj1).SortOrder - ((EventMoreDetail) obj2).SortOrder;
                }
            };

            Collections.sort(eventMoreList, scoreComparator);

        }


        if (eventMoreList == null) {
            eventMoreList = new ArrayList<>();
        }

        if (eventMoreList.size() > 0) {

            double total_comp_count = eventMoreList.size();
            // Page count rounds up, e.g. 13 items with PAGE_SIZE 12 gives 2 pages and 12 items
            // gives 1.
            int totalPages =  (int) Math.ceil(total_comp_count / ((double)PAGE_SIZE));
            infoPage = 0;
            for (int i=0; i < totalPages; i++){
                listType.add("OTHER");
            }

            dashboardViewPagerAdapter = new DashboardViewPagerAdapter(getContext().getSupportFragmentManager(), totalPages, listType, eventMoreList);
            view_pager.setAdapter(dashboardViewPagerAdapter);
            dashboardViewPagerAdapter.notifyDataSetChanged();

            view_pager.setSaveFromParentEnabled(false);
            view_pager.setOffscreenPageLimit(0);
            // With a single page the tab indicator has nothing to switch between, so it is hidden.
            if (dashboardViewPagerAdapter.getCount() <= 1){
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
            // On any page change the header is set back to the dashboard title.
            view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    Header = getMessage(getContext(), "APP_Dashboard");;
                    setHeader(Header);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            // With no items, a bold "noRecord" message view is built, 5 sp larger than the base
            // font size.
            TextView txtNoeventFound = CommonFunctions.getCoustomTextviewbold(getContext());
            txtNoeventFound.setTextSize(TypedValue.COMPLEX_UNIT_SP,(isTablet ? Constants.TabletFontSize : Constants.FontSize) + 5);
            txtNoeventFound.setLayoutParams(Titleparam);
            txtNoeventFound.setGravity(Gravity.CENTER);
            txtNoeventFound.setText(getMessage(getContext(), "noRecord"));

        }


        // Ads are started after every rebind, whether or not items were found.
        StartAds();
    }

    // Get Event Data Binding
    private void ExecuteEvent() {
        // Posts a GetData request keyed by the event code plus "EventMoreList" and gives it the
        // EventMoreDB to fill; startDrawing rebinds when the response arrives.
        WSResponce ws = new WSResponce(getContext());

        WSRequest dataWS = new WSRequest(Constants.WSUrl + "/GetData", GetEventCode() + "EventMoreList", startDrawing, WSResponce.METHOD_POST);

        EventMoreDB db = new EventMoreDB(getContext());
        // Set so the stored list is replaced as a whole instead of merged with new rows.
        db.DeleteAllBeforeInsert = true;

        AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
        String param = CommonFunctions.getEventMoreReqParam(GetEventCode());
        dataWS.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetEventMore), "TO_DELETE=0", param));
        dataWS.SetUploadJsonResponce(true);
        dataWS.SetdatabaseObj(db);

        ws.AddRequest(dataWS);
        ws.Start();
    }

    @Override
    public void goNxt() {
        // After the superclass step, the data is reloaded or rebound through performOncreate.
        super.goNxt();
        performOncreate();
    }

    @Override
    public boolean performBack() {
        map = null;
        if (!inDetail()) {
            Header = getMessage(getContext(), "APP_Dashboard");

            setHeader(Header);
            StartAds();
            getHomeInstance().ResetButtonExceptMenu();

            // && binds tighter than ||, so the menu button shows on a tablet in module 3, or on
            // any device in module 30.
            if (isTablet && HomeScreen.CurrentModule == 3 || HomeScreen.CurrentModule == 30)
                ShowMenuButton();

            toggleEventButtons();
        }
        return false;
    }

    @Override
    public void performOncreate() {

        String eventMoreData = getFromPref("EVENT_MORE");
        if (!CommonFunctions.HasValue(eventMoreData)) {
            GetInfo(getContext(), true);
        } else {
            rebindData();
        }

    }

    /**
     * On tablets, opening a detail also shows the back button and the detail pane.
     */
    public void LoadDetailFragment(MainFragment l) {
        super.LoadDetailFragment(l);
        if (isTablet) {
            ShowBackButtonInTablet();
            ShowDetail();
        }

    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        Log.e("resultCodeEvent", "" + resultcode);
        // Request codes 2013 and 2014 with RESULT_OK trigger a new data fetch; the result is still
        // passed on to the visible page whatever its code.
        if((requestcode == 2013 || requestcode == 2014) && resultcode == Activity.RESULT_OK) {
            GetInfo(getContext(), true);
        }

        if (view_pager.getAdapter() != null) {

            DashboardViewPagerAdapter adapter = (DashboardViewPagerAdapter) view_pager.getAdapter();
            Fragment currentFragment = adapter.getFragment(view_pager.getCurrentItem());
            if (currentFragment instanceof DashboardPageFragment) {
                currentFragment.onActivityResult(requestcode, resultcode, data);
            }
        }
    }

    /**
     * Callback run when the GetData request from ExecuteEvent finishes; it rebinds from the newly
     * stored list.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {

        public void run() {
            rebindData();
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Resends the image message so the image and PAGE_SIZE are measured again for the new
        // screen size; after the first pass, the flag is false and there is no delay.
        if (imageHander != null && eventInfo != null) {
            boolean showDelay =  (!eventInfo.IS_REG && Constants.SHOW_EVENT_INFO_DEFAULT);
            imageHander.sendEmptyMessageDelayed(0, showDelay ? 1000 : 0);
        }
    }

}
