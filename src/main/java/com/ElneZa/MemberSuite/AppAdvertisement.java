package com.ElneZa.MemberSuite;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Home.DashboardT3;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomViewFlipper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Utility class to control display of Banner Ads. This class basically loads the
 * advertisements from the server or cache and then it updates the ViewFlipper
 * object with the ImageView of loaded Ads. ViewFlipper flips images with its
 * default animations according to Ad type.
 *
 */
public class AppAdvertisement {

    /**
     * Caching list of all the Image objects. Purpose of List is to restrict
     * multiple pulling of Images from server and to serve the images for faster
     * display response.
     */

    private HashMap<String, List<GetSponsorshipData>> map = new HashMap<String, List<GetSponsorshipData>>();
    /**
     * RequestManager object used to load the advertisement images.
     */
    private RequestManager imageLoader;
    /**
     * Handler object to run the callbacks in a timely frame
     */
    private Handler mhandler = new Handler();
    /**
     * Context of the applications <i>HomeScreen</i>.
     */
    private HomeScreen act;
    /**
     * Static object of the class to implement singleton behaviour.
     */
    private static AppAdvertisement instance;
    /**
     * Host ViewFlipper to handle incoming advertisements.
     */
    public CustomViewFlipper flipAdd = null;
    /**
     * Sponsorship entries currently loaded for display.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<GetSponsorshipData>();
    /**
     * Scheduled Timer used to switch random advertisements.
     */
    private Timer timer = new Timer();
    /**
     * Boolean value to handle state fo the ViewFlipper whether it's running or
     * not.
     */
    private boolean StopAdd = true;
    private String SubModule = "";
    private String SubCode = "";
    /**
     * Random Number used to generate the index of a particular advertisement..
     */
    private int randomChild;
    /**
     * Numeric Ad type to set the style of the ViewFlipper.
     */
    private int AddType;

    /**
     * Runnable wrapper connection object to get the call-backs from the server
     * requests.
     */
    RunnableResponse getfromServer = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                GetSponsorshipDataParser ad = new GetSponsorshipDataParser(
                        Response);
                sponsorshipData = ad.GetList();

                // update cache only for non events.
                if (BaseActivity.CurrentModule != 3) {

                    if (getfromServer.object != null
                            && !getfromServer.object.toString()
                            .equalsIgnoreCase("false")) {
                        AppSharedPref.putString("SPONSORS",
                                getfromServer.object.toString());
                        // This timestamp drives the one-day check in ShowAds(add, Code); it is
                        // written only together with the sync date.
                        AppSharedPref.putLong("SPONSORSLAST", new Date()
                                .getTime());
                    }
                    map.put("App", sponsorshipData);
                }

            }
            // Runs even when the response is empty, so the flipper is rebuilt or hidden with
            // whatever sponsorshipData already holds.
            AddAds();
            super.run();
        }

    };

    public static AppAdvertisement GetInstance() {
        return instance;
    }


    private PopupWindow pwAds;

    public AppAdvertisement setPopupWindow(PopupWindow tmpPW) {
        pwAds = tmpPW;
        return this;
    }

    /**
     * Method to initialize the parent context and finding the current object of
     * the context for later use.
     *
     * @param cx
     * @param mainView
     */
    public void Inisialize(HomeScreen cx, View mainView, ViewGroup list) {
        act = cx;
        MenuAds = mainView;
        mList = list;
        reset(cx);

    }

    /**
     * Method to update the which triggers the request to sync the image entities
     * from the server to device cache
     *
     * @param context
     */
    public void reset(Context context) {

        WSResponce wsresponce = new WSResponce(context);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "SMK_SPONSORS", new RunnableResponse() {

            @Override
            public void run() {
                if (CommonFunctions.HasValue(Response)) {
                    GetSynkDate sync = new GetSynkDate(Response);
                    String server = sync.GetDate("SPONSORS");
                    String redownloaddate = sync
                            .GetReDownloadDate("SPONSORS");
                    String local = AppSharedPref.getString("SPONSORS");
                    boolean forceDownload = false;
                    boolean shouldDownload = false;

                    if (CommonFunctions.HasValue(local)) {
                        Date tmpdate = CommonFunctions
                                .convertStringToDate(
                                        "yyyy-MM-dd'T'HH:mm:ss",
                                        local);
                        // An unparsable stored value is replaced with "1900-01-01T00:00:00", which
                        // compares older than any real date, so it behaves as a stale cache rather
                        // than being skipped.
                        if (tmpdate == null) {
                            local = "1900-01-01T00:00:00";
                        }

                    }
                    // A stored date older than the redownload date forces a fetch even when the
                    // stored date is newer than the server date.
                    if (CommonFunctions.HasValue(local)
                            && CommonFunctions.HasValue(redownloaddate)
                            && CommonFunctions.compareDate(local,
                            redownloaddate) < 0) {
                        forceDownload = true;
                    }

                    // Downloads unless both dates exist and the stored date is at or after the
                    // server date, so a missing local date or a missing server date always
                    // triggers a fetch.
                    if (!(CommonFunctions.HasValue(server)
                            && CommonFunctions.HasValue(local) && CommonFunctions
                            .compareDate(local, server) >= 0)) {
                        shouldDownload = true;
                    }

                    if (shouldDownload
                            || !CommonFunctions.GetCatcheFilePath("Ads",
                            act).exists() || forceDownload) {
                        // The key saved after a successful fetch is the later of the server date
                        // and the redownload date, so a redownload date newer than the server date
                        // is not met again on the next sync.
                        String redownloaddatekey = server;
                        if (CommonFunctions.HasValue(server)
                                && CommonFunctions.HasValue(redownloaddate)
                                && CommonFunctions.compareDate(server,
                                redownloaddate) < 0) {
                            redownloaddatekey = redownloaddate;
                        }
                        // This value is read back in getfromServer and stored as "SPONSORS" only
                        // when it is non-null and not "false".
                        getfromServer.object = redownloaddatekey;
                        GetAdsFromServer("","");
                    }
                }
            }
        }, WSResponce.METHOD_POST);

        String mxml = CommonFunctions.getSmartSyncParam("");

        request.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetSmartSync), "", mxml));
        request.SetUploadJsonResponce(true);
        wsresponce.AddRequest(request);
        wsresponce.StartInBackGround();

        // The singleton is set only once reset has run, so GetInstance returns null until
        // Inisialize or reset has been called.
        instance = this;
    }

    /**
     * Method to update the controller to load advertisements under
     * the given tag from the cache. Loading advertisements under tag will
     * override the global tag one.
     *
     * @param add
     * @param SMKEventCode
     * @param SubModule
     * @param Code
     */
    public void ShowAds(CustomViewFlipper add, String SMKEventCode, String SubModule, String Code) {
        StopAdd = false;
        flipAdd = add;
        this.SubModule = SubModule;
        SubCode = Code;

        //Now check from caching.
        String sponsorsData = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(GetEventCode() + "_ImageSub", act));

        if (CommonFunctions.HasValue(sponsorsData)) {
            GetSponsorshipDataParser ad = new GetSponsorshipDataParser(sponsorsData);
            sponsorshipData = ad.GetList();
        }
        AddAds();
    }

    /**
     * Method to update the controller to load advertisements under
     * the given tag and reset the previous CustomViewFlipper to the new one.
     * Loading advertisements under tag will override the global tag one.
     *
     * @param add
     * @param SMKEventCode
     * @param SubModule
     * @param Code
     * @param reset
     */
    public void ShowAds(CustomViewFlipper add, String SMKEventCode, String SubModule, String Code, boolean reset) {
        // With reset false the flag stays true, so the server reply loads the data but AddAds
        // draws nothing until a later ShowAds clears the flag.
        StopAdd = !reset;
        flipAdd = add;
        this.SubModule = SubModule;
        SubCode = Code;
        GetAdsFromServer("Event", SMKEventCode);
    }

    /**
     * Method to update the controller to load advertisements under global tag
     * only.
     *
     * @param
     */
    public void ShowAds(CustomViewFlipper add) {
        ShowAds(add, "");

    }

    /**
     * Method to update the controller to load advertisements under given global
     * tag only.
     *
     * @param
     */
    public void ShowAds(CustomViewFlipper add, String Code) {
        StopAdd = false;
        flipAdd = add;
        SubModule = "";
        SubCode = Code;
        // The in-memory list is used first; only an empty or missing entry falls back to the file
        // cache or the server.
        if (map.get("App") != null && map.get("App").size() != 0) {
            sponsorshipData = map.get("App");
            AddAds();
        } else {
            //check whether a day has passed or not
            long last = AppSharedPref.getLong("SPONSORSLAST");
            Date lastCall = new Date(last);
            Date cuurentcall = new Date();
            // For example, a last fetch 20 hours ago gives 0 days, so the cached "Ads" file is
            // read; at 24 hours or more a new request is sent instead.
            if (CommonFunctions.daysBetween(lastCall, cuurentcall) < 1) {
                //Now check from caching.
                String sponsorsData = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", act));

                sponsorshipData = new GetSponsorshipDataParser(sponsorsData).GetList();
                map.put("App", sponsorshipData);
                AddAds();
            } else {
                GetAdsFromServer("","");
            }

        }
    }


    /**
     * Helper method to trigger the request to fetch latest level of images from
     * the server.
     *
     * @param adType
     * @param subCode
     */
    private void GetAdsFromServer(String adType, String subCode) {
        log("GetAdsFromServer : - " + subCode + ", " + adType);

        String msoaperm = CommonFunctions.getImageSubParam(adType, subCode);

        WSRequest wsrequest = new WSRequest(Constants.WSUrl + "/GetData", CommonFunctions.HasValue(GetEventCode()) ? GetEventCode() + "_ImageSub" : "Ads", getfromServer, WSResponce.METHOD_POST);
        // Now Request to server
        WSResponce wsresponce = new WSResponce(act);

        wsrequest.AddParameters("request body", CommonFunctions.getRequestBody(act.getString(R.string.GetImagesSub), "IMAGE_ENABLED=1", msoaperm));
        wsrequest.SetUploadJsonResponce(true);
        wsresponce.AddRequest(wsrequest);
        wsresponce.StartInBackGround();
    }

    private void AddAds() {

        // Nothing is drawn after stopAdd() or before a flipper has been assigned.
        if (StopAdd == false && flipAdd != null && sponsorshipData != null) {
            flipAdd.removeAllViews();

            for (GetSponsorshipData iMGdata : sponsorshipData) {
                boolean enableImage = false;
                String localpath = "";
                localpath = (BaseActivity.isTablet) ? iMGdata.IMAGE_TABLET_PATH
                        : iMGdata.IMAGE_PATH;

                try {
                    if (CommonFunctions.HasValue(localpath)
                            && iMGdata.IMAGE_ENABLED == true) {
                        // In module 9 only entries with LOCATOR_ENABLED are shown; in every other
                        // module that flag is ignored.
                        if ((BaseActivity.CurrentModule == 9 && iMGdata.LOCATOR_ENABLED == true)
                                || BaseActivity.CurrentModule != 9) {
                            if (isOverriden(iMGdata) == true) {
                                enableImage = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    enableImage = false;
                }

                if (enableImage) {
                    // the image type only selects the flipping style, the image is shown in any case
                    try {
                        if (BaseActivity.isTablet
                                && iMGdata.TABLET_IMAGE_TYPE
                                .equalsIgnoreCase("rnd")) {
                            AddType = 1;
                        } else if (BaseActivity.isTablet
                                && iMGdata.TABLET_IMAGE_TYPE
                                .equalsIgnoreCase("rot")) {
                            AddType = 2;
                        } else if (BaseActivity.isTablet
                                && iMGdata.TABLET_IMAGE_TYPE
                                .equalsIgnoreCase("fix")) {
                            AddType = 0;
                        } else if (BaseActivity.isTablet == false
                                && iMGdata.IMAGE_TYPE
                                .equalsIgnoreCase("rnd")) {
                            AddType = 1;
                        } else if (BaseActivity.isTablet == false
                                && iMGdata.IMAGE_TYPE
                                .equalsIgnoreCase("rot")) {
                            AddType = 2;
                        } else if (BaseActivity.isTablet == false
                                && iMGdata.IMAGE_TYPE
                                .equalsIgnoreCase("fix")) {
                            AddType = 0;
                        }
                    } catch (Exception e) {
                        // missing image type: keep the previous AddType
                    }
                    flipAdd.addView(GetAdsView(iMGdata, false));
                }
            }

            if (flipAdd.getChildCount() > 0) {
                if (pwAds != null) {
                    flipAdd.setVisibility(View.VISIBLE);
                    // The popup is placed above the event footer, using the footer's current
                    // height as the y offset.
                    pwAds.showAtLocation(
                            (View) act.findViewById(android.R.id.content),
                            Gravity.BOTTOM, 0, act.findViewById(R.id.LLEventFooter).getHeight());

                    // The popup closes itself after 5 seconds; the null and isShowing checks cover
                    // a stopAdd() that ran in between.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (pwAds != null && pwAds.isShowing()) {
                                    pwAds.dismiss();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, 5000L);
                } else {
                    startFlipping();
                }
            } else {
                flipAdd.setVisibility(View.GONE);
            }
        }
    }

    private boolean isOverriden(GetSponsorshipData iMGdata) {
        // Inside an event only entries marked OVERRIDEN are shown; outside one every entry passes.
        if (CommonFunctions.HasValue(GetEventCode()) && iMGdata != null) {
            return iMGdata.OVERRIDEN;
        } else {
            return true;
        }

    }

    /**
     * Get event code from preference
     *
     * @return
     */
    public String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    /**
     * Method to create the <i>ImageView</i> object of the given
     * <i>GetSponsorshipData</i> object and add the <i>ClickListener</i> to it
     * to update information to server upon its click event.
     *
     * @param data - GetSponsorshipData object to show, may be null for the menu ad
     * @param For_Menu
     * @return ImageView
     */
    View GetAdsView(final GetSponsorshipData data, final boolean For_Menu) {

        ImageView Add = new ImageView(act);

        imageLoader = Glide.with(act);
        String PATH = "";
        if (For_Menu) {
            if (BaseActivity.isTablet) {
                PATH = getOrg("MENU_BANNERAD_TABLET");
            } else {
                PATH = getOrg("MENU_BANNERAD");
            }
        } else {
            // A null data is allowed only with For_Menu true; here it would throw.
            PATH = (BaseActivity.isTablet) ? data.IMAGE_TABLET_PATH
                    : data.IMAGE_PATH;
        }

        int h = 50;
        if (BaseActivity.isTablet) {
            h = 66;
        }

        // 50 dp on phones and 66 dp on tablets, converted to pixels for this device.
        h = CommonFunctions.convertDpToPixel(h, act);
        if (For_Menu) {
            AbsListView.LayoutParams MenuAddparam = new AbsListView.LayoutParams(-1, h);
            Add.setLayoutParams(MenuAddparam);
            Add.setScaleType(ImageView.ScaleType.FIT_XY);
            Add.setAdjustViewBounds(true);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, h);

            Add.setLayoutParams(params);
            Add.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageLoader.load(PATH).into(Add);
        Add.setTag(data);
        Add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Menu ads built from an empty flipper have no tag, so they take the else branch
                // and only a menu URL starting with "http" is opened.
                if (view.getTag() != null) {
                    GetSponsorshipData item = (GetSponsorshipData) view.getTag();
                    new AppAnalytic(act).SendAnalytic("Sponsor", SubModule,
                            item.IMAGE_ID, "", SubCode, false, For_Menu);

                    String link = "";
                    if (For_Menu) {
                        link = getOrg("MENU_BANNERAD_URL");
                    } else {
                        link = item.IMAGE_LINK;
                    }

                    if (CommonFunctions.HasValue(link)) {
                        // Links starting with "http" open in the in-app web view; any other value
                        // is taken as an event code, and it is loaded only when no event is
                        // active.
                        if(link.startsWith("http")) {
                            openURL(view, link);
                        } else {
                            if (!CommonFunctions.HasValue(GetEventCode())) {
                                Constants.HomeInstance.getEventInfoFromServer(link, false);
                            }

                        }
                    }
                } else {
                    if (For_Menu) {
                        String menuUrl = getOrg("MENU_BANNERAD_URL");

                        if (CommonFunctions.HasValue(menuUrl) && menuUrl.startsWith("http")) {
                            openURL(view, menuUrl);
                        }
                    }
                }
            }
        });

        return Add;
    }

    //Open Link in internal webView
    private void openURL(View view, String link) {
        Intent intent = new Intent(view.getContext(), LoadWebview.class);
        intent.putExtra("Data", link);
        act.startActivity(intent);
    }

    /**
     * Method to initialize the <i>CustomViewFlipper</i> for current animation
     * and update of content. Random advertisements switch to another random
     * child every 5000 milliseconds. Only ROTATIONAL images will use the
     * Flipper's <i>startFlipping</i> and <i>stopFlipping</i> method.
     */
    public void startFlipping() {
        SetRandomNumber();// first time call.
        if (StopAdd == false) {
            // Animation runs in place only on tablets, inside an event or on DashboardT3, and only
            // with no popup; otherwise the ad is shown briefly through runadd.
            if ((BaseActivity.isTablet
                    || CommonFunctions.HasValue(AppSharedPref.getString("EventCode"))
                    || (act.mf != null && act.mf instanceof DashboardT3)) && pwAds == null) {
                flipAdd.setVisibility(View.VISIBLE);
                if (AddType == 1) {
                    // The old timer is cancelled first so repeated calls do not stack several
                    // 5-second random switches.
                    if (timer != null) timer.cancel();
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            SetRandomNumber();
                        }

                    }, 0, 5000);
                } else if (AddType == 2) {
                    flipAdd.startFlipping();
                }

            } else {
                mhandler.postDelayed(runadd, 3000);
            }
        }
    }

    Runnable runadd = new Runnable() {

        @Override
        public void run() {
            if (flipAdd != null && flipAdd.getVisibility() != View.VISIBLE && !StopAdd) {
                flipAdd.setVisibility(View.VISIBLE);
                // The flipper shown 3 seconds after startFlipping is hidden again 5 seconds later.
                mHandlerDismis.postDelayed(dismisadd,
                        5000);
            }
        }
    };

    Handler mHandlerDismis = new Handler();
    Runnable dismisadd = new Runnable() {

        @Override
        public void run() {
            if (flipAdd != null && flipAdd.getVisibility() == View.VISIBLE) {
                flipAdd.setVisibility(View.GONE);
            }


        }
    };

    void SetRandomNumber() {
        try {
            Random rand = new Random();
            if (flipAdd.getChildCount() == 1) {
                randomChild = 0;
            } else if (flipAdd.getChildCount() > 1) {
                int n;
                do {
                    n = rand.nextInt(flipAdd.getChildCount());
                } while (n == randomChild);
                randomChild = n;
            }

            // May be called from the Timer thread, so the view change is posted to the UI thread.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flipAdd.setDisplayedChild(randomChild);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View MenuAds;

    private ViewGroup mList;

    public void showMenuAd() {
        try {
        /*
         * Menu Ad
		 */
            String Menuadurl = "";
            if (BaseActivity.isTablet) {
                Menuadurl = getOrg("MENU_BANNERAD_TABLET");

            } else {
                Menuadurl = getOrg("MENU_BANNERAD");
            }

            if (CommonFunctions.HasValue(Menuadurl)) {
                if (MenuAds != null) {
                    // The previous menu ad is removed first so each call leaves exactly one ad
                    // header in the list.
                    if (mList instanceof ListView)
                        ((ListView) mList).removeHeaderView(MenuAds);
                    else
                        mList.removeAllViews();
                }

                // show the ad currently displayed in the flipper on the menu as well
                if (flipAdd != null && flipAdd.getChildAt(randomChild) != null)
                    MenuAds = GetAdsView((GetSponsorshipData) flipAdd.getChildAt(randomChild).getTag(), true);
                else //no ad shown in the flipper
                    MenuAds = GetAdsView(null, true);

                if (mList instanceof ListView)
                    ((ListView) mList).addHeaderView(MenuAds);
                else
                    mList.addView(MenuAds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Method to set the <i>StopAdd</i> flag in true and stop the flipper to
     * stop the running animation.
     */
    public void stopAdd() {
        StopAdd = true;
        pwAds = null;
        // cancel leaves the Timer unusable; startFlipping creates a new one before scheduling
        // again.
        timer.cancel();
        timer.purge();

        if (mhandler != null)
            mhandler.removeCallbacks(runadd);

        if (mHandlerDismis != null) {
            mHandlerDismis.removeCallbacks(dismisadd);
        }

        if (flipAdd != null) {
            flipAdd.setVisibility(View.GONE);
            flipAdd.stopFlipping();

        }
    }

    public String getOrg(String keyName) {
        return new OrganzationController().getString(keyName, act);
    }

    public void log(String message) {
        Log.d("test", message);
    }
}
