/*
 * Fetches an event's banner ads from the web service and shows them as auto-advancing pages of a
 * ViewPager. The owner calls showAds once, and after its view is rebuilt it calls updateViewPager,
 * updateImageHeight or isTablet to point this object at the new views. The reply callback filters
 * the ads into the ads list and calls showBanner, which binds a fresh adapter and starts the flip
 * runnable. The flip reschedules itself on the handler for as long as the pager stays attached to
 * a window.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The event's banner ads on the event dashboard and the event detail: the event's ads
 * (GetImagesSub, the event's code) as pages of a ViewPager, its TabLayout showing the dots, a new
 * page every five seconds. Tapping an ad counts a Sponsor click and opens its link. Without ads
 * the pager and the dots are hidden.
 */
public class BannerAdView {

    /**
     * Milliseconds between automatic page turns: five seconds.
     */
    private static final long FLIP_DELAY = 5000L;

    private Context context;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String meetingCode = "", SubModule = "", SubCode = "";
    private boolean isTablet;
    private int imageHeight;
    private List<GetSponsorshipData> ads = new ArrayList<>();
    /**
     * A Handler created without a Looper binds to the thread that builds this object, so
     * BannerAdView must be constructed on a thread that has a Looper, such as the main thread.
     */
    private Handler handler = new Handler();

    public BannerAdView(Context context) {
        this.context = context;
    }

    public void showAds(ViewPager viewPager, TabLayout tabLayout, String meetingCode, String SubModule,
                        String SubCode, boolean isTablet, int imageHeight) {
        this.meetingCode = meetingCode;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
        this.isTablet = isTablet;
        this.imageHeight = imageHeight;
        // The views are stored before the request starts, so the reply finds the pager to fill.
        updateViewPager(viewPager, tabLayout);
        loadBannerAds();
    }

    public void isTablet(boolean isTablet) {
        this.isTablet = isTablet;
    }

    /**
     * The fragment's view was built again: the ads go into the new pager.
     */
    public void updateViewPager(ViewPager viewPager, TabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    public void updateImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Asks the service for the event's ads; they are shown when the reply comes.
     */
    public void loadBannerAds() {
        WSResponce wsresponce = new WSResponce(context);
        WSRequest wsrequest = new WSRequest(Constants.WSUrl + "/GetData", "", runAds, WSResponce.METHOD_POST);
        String param = CommonFunctions.getImageSubParam("Event", meetingCode);
        // The service is asked only for image-enabled ads of this event.
        wsrequest.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetImagesSub), "IMAGE_ENABLED=1", param));
        wsrequest.SetUploadJsonResponce(true);
        wsresponce.AddRequest(wsrequest);
        // Runs in the background without a no-network message, so a missing banner is silent.
        wsresponce.StartInBackGround();
    }

    private RunnableResponse runAds = new RunnableResponse() {
        @Override
        public void run() {
            // Cleared before parsing, so an empty or failed reply leaves no ads and showBanner
            // hides the pager.
            ads.clear();
            if (CommonFunctions.HasValue(Response)) {
                for (GetSponsorshipData data : new GetSponsorshipDataParser(Response).GetList()) {
                    // As in AppAdvertisement: inside an event only the ads marked OVERRIDEN.
                    if (data.IMAGE_ENABLED && CommonFunctions.HasValue(getPath(data))
                            && (!CommonFunctions.HasValue(MainDB.GetEventCode()) || data.OVERRIDEN)) {
                        ads.add(data);
                    }
                }
            }
            showBanner();
        }
    };

    private String getPath(GetSponsorshipData data) {
        // Reads isTablet at each call: filtering uses the value at reply time, while
        // instantiateItem uses the value at the moment a page is drawn.
        return isTablet ? data.IMAGE_TABLET_PATH : data.IMAGE_PATH;
    }

    private void showBanner() {
        // With no pager yet, the filtered ads stay in the ads list but nothing is drawn.
        if (viewPager == null) {
            return;
        }
        // Any pending flip is removed before binding, so repeated replies never run two flip
        // chains at once.
        handler.removeCallbacks(flip);
        if (ads.isEmpty()) {
            viewPager.setVisibility(View.GONE);
            if (tabLayout != null)
                tabLayout.setVisibility(View.GONE);
            return;
        }
        // A positive height overrides the layout's height; zero or less keeps the one from the
        // layout.
        if (imageHeight > 0) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = imageHeight;
            viewPager.setLayoutParams(params);
        }
        viewPager.setVisibility(View.VISIBLE);
        // The adapter gets a copy, so the next reply's ads.clear() does not change pages already
        // bound.
        viewPager.setAdapter(new BannerAdapter(new ArrayList<>(ads)));
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            // The dots and the automatic flip both need at least two ads.
            tabLayout.setVisibility(ads.size() > 1 ? View.VISIBLE : View.GONE);
        }
        if (ads.size() > 1) {
            handler.postDelayed(flip, FLIP_DELAY);
        }
    }

    // Turns to the next ad while the pager is on screen.
    private Runnable flip = new Runnable() {
        @Override
        public void run() {
            // Once the pager is detached or has no adapter, no new flip is posted and the chain
            // ends until showBanner starts it again.
            if (viewPager != null && viewPager.getAdapter() != null && viewPager.isAttachedToWindow()) {
                int count = viewPager.getAdapter().getCount();
                // Wraps to the first page: with 3 ads, on page 2 the next index is (2 + 1) % 3 =
                // 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(flip, FLIP_DELAY);
            }
        }
    };

    private void onAdClick(GetSponsorshipData item) {
        // The click is counted even when the ad has no link to open.
        new AppAnalytic(context).SendAnalytic("Sponsor", SubModule, item.IMAGE_ID, "", SubCode, false, false);
        // A web address opens in the app's web view; an event code is ignored inside an event.
        if (CommonFunctions.HasValue(item.IMAGE_LINK) && item.IMAGE_LINK.startsWith("http")) {
            Intent intent = new Intent(context, LoadWebview.class);
            intent.putExtra("Data", item.IMAGE_LINK);
            context.startActivity(intent);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        private final List<GetSponsorshipData> items;

        BannerAdapter(List<GetSponsorshipData> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its ImageView, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final GetSponsorshipData item = items.get(position);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The image path follows the device type through getPath.
            Glide.with(context).load(getPath(item)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick(item);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
