/*
 * Shows one event's dashboard: a header image, the title, a short description, a register button,
 * a paged grid of feature tiles and banner ads. Event data comes from getEventInfo and the tile
 * list from EventMoreDB. performOncreate either fetches the event info or calls rebindData, which
 * fills the text and the button and then queues the header image on imageHander. When the image
 * load ends, whether it worked or not, calculatePages sizes the grid from the screen, builds the
 * pages and starts or refreshes the banner ads. Registration may first upload a pending order
 * through runCartUpdate before RegistrationActivity opens.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own click listener for the back, menu, share and register views, and gets its event
 * and layout helpers from BaseEventDetailFragment.
 */
public class DashboardEventFragment extends BaseEventDetailFragment implements View.OnClickListener {

    private final String TAG = DashboardEventFragment.class.getSimpleName();
    private TextView txt_pinned, txt_title, txt_short_desc;
    private MaterialButtonPlus btn_register;
    private NewEventInfo eventInfo;
    private Drawable drawableDotSelected;
    private ImageView img_back, img_menu, img_share, img_event;
    private ViewPager view_pager, view_pager_banner;
    private TabLayout tabLayout, tab_layout_banner;

    private RequestManager imageLoader;
    private int imageHeight;

    /**
     * Created on the first calculatePages call and reused afterwards, so later rebinds only
     * refresh its pager, tablet flag and image height.
     */
    private BannerAdView bannerAdView;
    /**
     * Header image work is posted here instead of being run inline, so it runs later on the main
     * thread's queue.
     */
    private Handler imageHander;
    /**
     * Static, so every instance shares it. It starts at 9 and is replaced by rows times columns
     * each time calculatePages runs, before the page count is computed.
     */
    public static int PAGE_SIZE = 9;

    private String APP_Tag_Pinned;
    /**
     * Rebuilt on every loadDashboardItems call from the database rows that pass the visibility
     * rules, and sorted by SortOrder.
     */
    private ArrayList<EventMoreDetail> eventMoreList = new ArrayList<>();
    private DashboardViewPagerAdapter dashboardViewPagerAdapter;
    /**
     * Set before the header message is queued and cleared in both Glide callbacks and in the
     * no-URL branch. While it is true, further rebindData calls do not queue a second header load.
     */
    private boolean isLoadingImage=false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image colour constant is copied into the inherited ImageColor field as soon as the
        // fragment is created, before any view exists.
        ImageColor = Constants.EventImagecolor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackView("Event-Dashboard - " + GetEventCode());
        // SubModule is also passed to the banner ads in calculatePages, so it must stay "More" for
        // this page.
        SubModule = "More";
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_dashboard_event, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // Fonts on this page are not scaled. The text views below also get a tag value as written.
        ChangeFontSize = false;
        imageLoader = Glide.with(this);

        //To Show Left Pane in Tablet View
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        // Turns off the ads flag in shared preferences while the dashboard is showing. The same
        // flag is cleared again when the user comes back to this tab.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        eventInfo = getEventInfo();

        txt_pinned = view.findViewById(R.id.txt_pinned);
        txt_pinned.setTag("donotchangefont");
        txt_title = view.findViewById(R.id.txt_title);
        txt_title.setTag("donotchangefont");
        txt_short_desc = view.findViewById(R.id.txt_short_desc);
        txt_short_desc.setTag("donotchangefont");
        btn_register = view.findViewById(R.id.btn_register);
        btn_register.setTag("donotchangefont");
        btn_register.setOnClickListener(this);

        GetDrawable(R.drawable.img_pinned, brandcolor);

        // A mutated copy, so tinting the selected page dot with the brand colour does not change
        // other users of the same drawable.
        drawableDotSelected = GetDrawableMutate(R.drawable.selected_dot, brandcolor);
        ((LayerDrawable) drawableDotSelected).setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);


        img_back = view.findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_menu = view.findViewById(R.id.img_menu);
        img_menu.setOnClickListener(this);

        // The top icons sit below the status bar. Their top margin is the stored status bar height
        // plus 25dp, and the back, menu and share icons all use this same margin.
        int margin = AppSharedPref.getStatusBarMargin() + CommonFunctions.convertDpToPixel(25, getContext());
        ConstraintLayout.LayoutParams paramsBack = (ConstraintLayout.LayoutParams) img_back.getLayoutParams();
        paramsBack.setMargins(CommonFunctions.convertDpToPixel(5, getContext()), margin, 0, 0);
        img_back.setLayoutParams(paramsBack);

        ConstraintLayout.LayoutParams paramsMenu = (ConstraintLayout.LayoutParams) img_menu.getLayoutParams();
        paramsMenu.setMargins(CommonFunctions.convertDpToPixel(5, getContext()), margin, 0, 0);
        img_menu.setLayoutParams(paramsMenu);

        img_share = view.findViewById(R.id.img_share);
        img_share.setImageDrawable(GetDrawableMutate(R.drawable.ic_share_t6, getResources().getColor(R.color.btn_option_2)));
        img_share.setOnClickListener(this);

        ConstraintLayout.LayoutParams paramsShare = (ConstraintLayout.LayoutParams) img_share.getLayoutParams();
        paramsShare.setMargins(0, margin, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        img_share.setLayoutParams(paramsShare);

        img_event = view.findViewById(R.id.img_event);

        APP_Tag_Pinned = getMessage(getContext(), "APP_Tag_Pinned");

        view_pager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        // The dot tabs follow the grid pager. Their look is set later in updateTabIndicator.
        tabLayout.setupWithViewPager(view_pager, true);

        view_pager_banner = view.findViewById(R.id.view_pager_banner);
        tab_layout_banner = view.findViewById(R.id.tab_layout_banner);

        // Sets the header height and then loads the event image. The grid and ads are built only
        // after the image finishes or fails, because calculatePages reads imageHeight, which is
        // set here.
        imageHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String imageUrl = eventInfo.MEET_IMAGE;
                ConstraintLayout constraintLayout = getView().findViewById(R.id.headerId);
                ConstraintLayout.LayoutParams headerParams = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
                int orientation = getContext().getResources().getConfiguration().orientation;
                // Tablet in landscape: half the screen height, minus 80dp when the register button
                // is showing. Everywhere else: half the screen width, so on a 1080px-wide phone
                // the header is 540px tall.
                if (isTablet && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (btn_register != null && btn_register.getVisibility() == View.VISIBLE) {
                        imageHeight = CommonFunctions.getScreenHeight((HomeScreen) getContext()) / 2 - CommonFunctions.convertDpToPixel(80, getContext());
                    } else {
                        imageHeight = CommonFunctions.getScreenHeight((HomeScreen) getContext()) / 2;
                    }
                } else {
                    imageHeight = CommonFunctions.getScreenWidth((HomeScreen) getContext()) / 2;
                }
                headerParams.height = imageHeight;
                constraintLayout.setLayoutParams(headerParams);


                //set default title as tag
                img_event.setTag(eventInfo.TITLE);

                if (CommonFunctions.HasValue(imageUrl)) {
                    // Returning true from both listener methods tells Glide not to set the image
                    // itself. The listener sets a full-width bitmap or a fallback background
                    // instead.
                    imageLoader
                            .asBitmap()
                            .load(imageUrl)
                            .override(getScreenHeight())
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    ImageView imageView = ((BitmapImageViewTarget) target).getView();
                                    // A failed load falls back to a bundled background chosen from
                                    // the stored title. calculatePages still runs, so the grid
                                    // appears anyway.
                                    showRandomBg(imageView, imageView.getTag().toString());
                                    calculatePages();
                                    isLoadingImage=false;
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                    ImageView imageView = ((BitmapImageViewTarget) target).getView();

                                    // The loaded bitmap is stretched to the screen width before it
                                    // is shown.
                                    Bitmap bitmap = CommonFunctions.fullWidthImage(resource, getScreenWidth());
                                    imageView.setImageBitmap(bitmap);
                                    calculatePages();
                                    isLoadingImage=false;
                                    return true;
                                }
                            }).into(img_event);
                }
                else {
                    // With no image URL, the fallback background is shown right away, and the grid
                    // is still built so the page never waits on a download.
                    if (img_event.getTag() != null) {
                        showRandomBg(img_event, img_event.getTag().toString());
                    }
                    calculatePages();
                    isLoadingImage=false;
                }
                // Cleared after every header pass, whichever branch ran.
                Constants.SHOW_EVENT_INFO_DEFAULT = false;

            }
        };

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset before the first bind, so a view that is recreated can always queue its header
        // load.
        isLoadingImage=false;
        performOncreate();

    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // With one fragment or fewer on the tab stack and no forced back button, the menu icon
        // replaces the back icon.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() <= 1 && !getHomeInstance().shouldShowBackButton()) {
            img_menu.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.GONE);
        } else {
            img_menu.setVisibility(View.GONE);
            img_back.setVisibility(View.VISIBLE);
        }
        if (getHomeInstance().mf != null) {
            if (getHomeInstance().mf instanceof NewEventsActivity)
                getHomeInstance().ShowMenuButton();
        }

    }

    @Override
    public void onClick(View v) {

        if (v == img_back) {
            onBackPressed();
        } else if (v == img_menu) {
            // Opens the side menu by clicking the host activity's own menu view, so both paths act
            // the same way.
            getHomeInstance().findViewById(R.id.imgMenu).performClick();
        } else if (v == img_share) {
            // The share text is built as title, then the date line, then the short description,
            // then the app message, with a blank line before each part that has a value. The app
            // message has its name, organisation and URL placeholders filled in.
            String eventDate = getStyledEventDateTime();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));

            String msg = eventInfo.TITLE;
            if (CommonFunctions.HasValue(eventDate)) {
                msg = msg + "\n\n" + eventDate;
            }
            if (CommonFunctions.HasValue(eventInfo.SHORT_DESCRIPTION)) {
                msg = msg + "\n\n" + eventInfo.SHORT_DESCRIPTION;
            }
            String appMsg = getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL"));
            if (CommonFunctions.HasValue(appMsg)) {
                msg = msg + "\n\n" + appMsg;
            }

            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Share via"));

        } else if (v == btn_register) {
            // A user who is not signed in is sent to login first; nothing else happens on this
            // click.
            if (!CommonFunctions.HasValue(GetUserID())) {
                startLoginActivityForResult();
            } else {
                if (eventInfo.ALLOW_PURCHASE) {
                    CreateOrderDB db = new CreateOrderDB(getContext());
                    // If a registration order is still waiting to sync, its XML is uploaded as
                    // SAVE_ORDER. runCartUpdate then deletes the local order and opens
                    // registration. Without pending data, registration opens directly.
                    boolean isPendingToSync = db.isPendingRegistrationSyncData();
                    db.close();
                    if (isPendingToSync) {
                        String xml = db.createXMLForOrderData();
                        // When the XML is empty, the click does nothing: no upload and no
                        // registration screen.
                        if (CommonFunctions.HasValue(xml)) {
                            updateUserCart(xml, "SAVE_ORDER");
                        }
                    } else {
                        startRegistrationAct();

                    }

                } else if (CommonFunctions.HasValue(eventInfo.MEETING_URL))  //meeting url
                {
                    SendAnalytic("Register", "", "");
                    openURLInWebView(eventInfo.MEETING_URL);
                } else {
                    ShowAlert(getMessage(getContext(), "noRegisterlink"));
                }
            }
        }
    }

    @Override
    public void performOncreate() {
        // The first visit, with no cached "EVENT_MORE" value, fetches event info from the server.
        // Later visits bind straight from what is stored.
        if (!CommonFunctions.HasValue(getFromPref("EVENT_MORE"))) {
            GetInfo(getContext(), true);
        } else {
            rebindData();
        }
    }

    @Override
    public void goEventBind() {
        // Event info is read again before rebinding, because the server fetch may have replaced
        // it.
        eventInfo = getEventInfo();
        rebindData();
        // if child page is presented over dashboard, then calling child page to update the ui
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDetailFragment) {
            ((EventDetailFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).goEventBind();
        }
    }

    @Override
    public void goEventDashboardBind() {
        // Same as goEventBind, but the top fragment is left alone.
        eventInfo = getEventInfo();
        rebindData();
    }

    /**
     * Fills the title, description and button from eventInfo and then queues the header image.
     * Rotation, back navigation and refresh flags all come through here, so it must be safe to
     * call many times.
     */
    private void rebindData() {

        txt_title.setText(eventInfo.TITLE);
        if (CommonFunctions.HasValue(eventInfo.SHORT_DESCRIPTION)) {
            txt_short_desc.setText(eventInfo.SHORT_DESCRIPTION);
            txt_short_desc.setVisibility(View.VISIBLE);
        } else {
            txt_short_desc.setVisibility(View.GONE);
        }

        if (eventInfo != null) {
            ViewCompat.setBackgroundTintList(btn_register, ColorStateList.valueOf(brandcolor));
            btn_register.setTextColor(getResources().getColor(R.color.white));
            btn_register.setOnClickListener(this);
            String btnText = getMessage(getContext(), "APP_Register");

            // For a signed-in user who is already registered, the button shows the going message,
            // a 20% alpha brand tint and brand-coloured text, and its click listener is removed so
            // it cannot start a second registration.
            if (CommonFunctions.HasValue(GetUserID()) && eventInfo.IS_REG) {
                //User is registered for this event already

                btnText = getMessage(getContext(), "APP_Youaregoing");

                ViewCompat.setBackgroundTintList(btn_register, ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.20f)));
                btn_register.setTextColor(brandcolor);
                btn_register.setOnClickListener(null);
                btn_register.setVisibility(View.VISIBLE);

            } else if (eventInfo.REG_ENABLED && !eventInfo.IS_PAST) {
                btn_register.setVisibility(View.VISIBLE);
            } else {
                btn_register.setVisibility(View.GONE);
            }
            btn_register.setText(btnText);
        } else {
            btn_register.setVisibility(View.GONE);
        }


        // Only one header load is queued at a time. Calls that arrive while a load is pending only
        // refresh the text and button.
        if(eventInfo!=null && !isLoadingImage) {
            isLoadingImage=true;
            // A zero delay still defers the work to a later pass of the main message queue instead
            // of running it inside the caller.
            imageHander.sendEmptyMessageDelayed(0, 0);
        }
    }

    /**
     * Works out how many tiles fit on one page, then builds the pages and starts or refreshes the
     * ads. Tiles are square, each as wide as (screen width − 40dp) / columns.
     */
    private void calculatePages() {

        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) getContext());
        int screenHeight = getScreenHeight();
        int headerHeight = getHeaderHeight();
        int footerHeight = getFooterHeight();

        // If the header has not been measured yet, 60dp is used.
        if (headerHeight <= 0) {
            headerHeight = CommonFunctions.convertDpToPixel(60, getContext());
        }

        int wh = screenHeight - footerHeight - headerHeight;
        int col = CommonFunctions.getDashboardCols(getContext());
        int margin = CommonFunctions.convertDpToPixel(40, getContext());

        int w = (screenWidth - margin) / col;
        int itemHeight = w;
        int viewPagerHeight = wh - view_pager.getTop();
        // Rows are rounded to the nearest whole number. Example: with a 1080px screen, a 40dp
        // margin of 120px and 3 columns, each tile is 320px; a 1000px pager gives 1000/320 =
        // 3.125, so 3 rows and PAGE_SIZE = 9.
        int row = (int) Math.round(viewPagerHeight / (itemHeight * 1.0));
        PAGE_SIZE = row * col;

        // A pager shorter than half a tile rounds to 0 rows. The size then falls back to a single
        // row of col tiles, so the page count below never divides by zero.
        if ((PAGE_SIZE <= 0)) {
            PAGE_SIZE = col;
        }


        loadDashboardItems();
        //Banner ads
        if (bannerAdView == null) {
            bannerAdView = new BannerAdView(getContext());
            // The first call hands the banner pager, its dots, the event code, the submodule and
            // the header height to a new BannerAdView. Later calls only update these values and
            // reload the ads.
            bannerAdView.showAds(view_pager_banner, tab_layout_banner, eventInfo.MEETING_CODE, SubModule, SubCode, isTablet, imageHeight);
        } else {
            bannerAdView.isTablet(isTablet);
            bannerAdView.updateViewPager(view_pager_banner, tab_layout_banner);
            bannerAdView.updateImageHeight(imageHeight);
            bannerAdView.loadBannerAds();
        }
    }

    /**
     * Builds the tile list from EventMoreDB, applies the per-type visibility rules, sorts by
     * SortOrder and puts the result into the grid pager.
     */
    private void loadDashboardItems() {
        if (eventMoreList != null) {
            eventMoreList.clear();
        }
        EventMoreDB db = new EventMoreDB(getContext());
        ArrayList<EventMoreDetail> eventMoreDetailList = db.getEventMoreList();

        if (eventMoreDetailList != null && eventMoreDetailList.size() > 0) {
            for (EventMoreDetail item : eventMoreDetailList) {
                // BADGE tiles show only to a signed-in user who is registered for the event.
                if (item.Type.equalsIgnoreCase("BADGE")) {
                    if (CommonFunctions.HasValue(GetUserID())) {
                        if (eventInfo != null && eventInfo.IS_REG) {
                            eventMoreList.add(item);
                        }
                    }
                } else if (item.Type.equalsIgnoreCase("EVENT_EVALUATION")) {
                    if (eventInfo != null) {
                        // Evaluation tiles need a nonzero poll survey id. A completed poll keeps
                        // the tile but changes its title and icon. Without a poll id, the tile
                        // shows only if an evaluation URL exists.
                        if (CommonFunctions.HasValue(eventInfo.POLL_SURVEY_ID + "") && (eventInfo.POLL_SURVEY_ID != 0)) {
                            if (!eventInfo.POLL_COMPLETED) {
                                eventMoreList.add(item);
                            } else {
                                item.Title = getMessage(getContext(), "APP_Eval_Comp");
                                item.ImageResource = R.drawable.ic_event_registered;
                                eventMoreList.add(item);
                            }
                        } else {
                            if (CommonFunctions.HasValue(eventInfo.EVENT_EVAL_URL)) {
                                eventMoreList.add(item);
                            }
                        }
                    }
                } else if(item.Type.equalsIgnoreCase("TRACKS")){
                    // The TRACKS tile depends on a setting of the host activity, not on the event.
                    if (getHomeInstance().isTracksInMore()) {
                        eventMoreList.add(item);
                    }
                } else if(item.Type.equalsIgnoreCase("REGISTER")){
                    //Only show register if registration is enabled
                    if(eventInfo != null && eventInfo.REG_ENABLED) {
                        //Modify register title and logo if the user is already registered
                        if (CommonFunctions.HasValue(GetUserID()) && eventInfo.IS_REG) {
                            // For a registered user, a purchasable event shows the
                            // edit-registration title; otherwise it shows the going title and the
                            // registered icon.
                            if (eventInfo.ALLOW_PURCHASE) {
                                item.Title = getMessage(getContext(), "APP_EditRegistration");
                            } else {
                                item.Title = getMessage(getContext(), "APP_Youaregoing");
                                item.ImageResource = R.drawable.ic_event_registered;
                            }
                        }
                        eventMoreList.add(item);
                    }
                }
                else {
                    // Any other type is always shown.
                    eventMoreList.add(item);
                }
            }
            // sorting the item based on Sort Order
            Comparator comp_Sort_Order = new Comparator() {
                public int compare(Object o1, Object o2) {
                    EventMoreDetail e1 = (EventMoreDetail) o1;
                    EventMoreDetail e2 = (EventMoreDetail) o2;
                    // Ascending by SortOrder. Collections.sort is stable, so tiles with equal
                    // SortOrder keep their database order.
                    return e1.SortOrder - e2.SortOrder;
                }
            };
            Collections.sort(eventMoreList, comp_Sort_Order);
        }
        if (eventMoreList == null) {
            eventMoreList = new ArrayList<>();
        }


        if (eventMoreList.size() > 0) {
            // The page count is rounded up: 10 tiles with a PAGE_SIZE of 9 give ceil(1.11) = 2
            // pages. With no tiles, the adapter and dots are not changed.
            int count = (int) Math.ceil(eventMoreList.size() / (double) PAGE_SIZE);
            dashboardViewPagerAdapter = new DashboardViewPagerAdapter((getContext()).getSupportFragmentManager(), count, null, eventMoreList);

            view_pager.setAdapter(dashboardViewPagerAdapter);
            dashboardViewPagerAdapter.notifyDataSetChanged();
            view_pager.setSaveFromParentEnabled(false);
            // ViewPager raises a limit below 1 to 1, so the pages on either side are still kept.
            view_pager.setOffscreenPageLimit(0);

            // A single page needs no dots, so the tab strip is hidden. Otherwise the first dot is
            // marked as selected.
            if (dashboardViewPagerAdapter.getCount() <= 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                updateTabIndicator(0);
            }
            view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    updateTabIndicator(position);
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {


                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    /**
     * Every dot is a 10dp custom view, created once and reused. The selected index gets the
     * brand-tinted dot and all others get the default dot.
     */
    private void updateTabIndicator(int position) {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == position) {
                View custom_tab_view = tabLayout.getTabAt(i).getCustomView();
                if (custom_tab_view == null) {
                    custom_tab_view = new View(getContext());
                    LinearLayout.LayoutParams params
                            = new LinearLayout.LayoutParams(
                            CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext()));
                    custom_tab_view.setLayoutParams(params);
                }
                custom_tab_view.setBackground(drawableDotSelected);
                tabLayout.getTabAt(i).setCustomView(custom_tab_view);

            } else {
                View custom_tab_view = tabLayout.getTabAt(i).getCustomView();
                if (custom_tab_view == null) {
                    custom_tab_view = new View(getContext());
                    LinearLayout.LayoutParams params
                            = new LinearLayout.LayoutParams(
                            CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext()));
                    custom_tab_view.setLayoutParams(params);
                }
                custom_tab_view.setBackground(GetDrawable(R.drawable.default_dot));
                tabLayout.getTabAt(i).setCustomView(custom_tab_view);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding after rotation sets the header height again for the new orientation and
        // re-sizes the grid.
        rebindData();
    }


    /**
     * Picks one of three bundled backgrounds from the first letter of the title. A blank title, or
     * a letter not in indexSections, is treated as "#".
     */
    private void showRandomBg(ImageView imageView, String eventTitle) {
        if (imageView == null) {
            return;
        }

        if (isTablet) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        String title = "#";
        if (CommonFunctions.HasValue(eventTitle)) {
            title = eventTitle.trim().substring(0, 1);
        }
        if (indexSections.contains(title)) {
            //as it is
        } else {
            title = "#";
        }
        // EventInitialPosition maps the letter to a group number. Group 1 and group 2 get their
        // own image, and every other value gets the third.
        int index_no = EventInitialPosition.CODE.get(title);
        Bitmap b;
        if (index_no == 1) {
            b = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_1);
        } else if (index_no == 2) {
            b = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_2);
        } else {
            b = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_3);
        }

        int width = CommonFunctions.getScreenWidth((HomeScreen) getContext());
        // Bitmaps narrower than the screen are stretched to full width; wider ones are left as
        // they are.
        if (b.getWidth() < width) {
            b = CommonFunctions.fullWidthImage(b, width);
        }

        imageView.setImageBitmap(b);

    }

    /**
     * Posts the order XML to the InsertUpdateRecord endpoint. The object tag is stored on
     * runCartUpdate first, so the callback knows which flow it answers. With no network, nothing
     * is sent and no message is shown.
     */
    private void updateUserCart(String xml, String object) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            runCartUpdate.object = object;
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            String body = CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", xml);
            request.AddParameters("request body", body);
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        }
    }


    /**
     * Handles the cart upload reply. A case-insensitive "success" in ERROR_MESSAGE with the
     * SAVE_ORDER tag deletes the local order and opens registration. MANAGE does nothing. Any
     * other error value is used as a message key for an alert.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error.equalsIgnoreCase("success")) // If success
                {
                    if (runCartUpdate.object.toString().equalsIgnoreCase("MANAGE")) {

                    } else if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                        CreateOrderDB db = new CreateOrderDB(getContext());
                        db.DeleteOrder();
                        db.close();

                        startRegistrationAct();
                    }
                } else {
                    String message = getMessage(getContext(), error);
                    ShowAlert(message);
                }
            }
        }
    };

    /**
     * Clears the session price and cart tables so registration starts empty, then opens
     * RegistrationActivity for this meeting with request code 1010.
     */
    private void startRegistrationAct() {

        UserSessionPriceDB userSessionPriceDB = new UserSessionPriceDB(getContext());
        userSessionPriceDB.DeleteAll();
        userSessionPriceDB.close();

        //Reset the Cart
        UserCartDB cartDb = new UserCartDB(getContext());
        cartDb.DeleteAll();
        cartDb.close();

        trackView("Event-Edit Registration - " + GetEventCode());

        Intent intent = new Intent(getContext(), RegistrationActivity.class);
        intent.putExtra("MEETING_CODE", eventInfo.MEETING_CODE);
        startActivityForResult(intent, 1010);
    }

    /**
     * Builds the date text for sharing. The same month gives "MAR 05", or "MAR 05-07" for a range.
     * Different months give "MAR 30 - APR 02". The time range is appended unless both ends fall
     * exactly at midnight.
     */
    private String getStyledEventDateTime() {
        SpannableString eventDate = null;
        String eventTime = "";
        if (eventInfo.BEGIN_DATE != null && eventInfo.END_DATE != null) {
            String beginDateMonth = CommonFunctions.convertDateToString("MMM", eventInfo.BEGIN_DATE);
            String endDateMonth = CommonFunctions.convertDateToString("MMM", eventInfo.END_DATE);

            String beginDate = CommonFunctions.convertDateToString("dd", eventInfo.BEGIN_DATE);
            String endDate = CommonFunctions.convertDateToString("dd", eventInfo.END_DATE);

            String beginTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.BEGIN_DATE);
            String endTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.END_DATE);

            if (beginDateMonth.equalsIgnoreCase(endDateMonth)) {
                if (beginDate.equalsIgnoreCase(endDate)) {
                    String eventDateTime = beginDateMonth.toUpperCase() + " " + beginDate;
                    eventDate = new SpannableString(eventDateTime);
                    // The span covers only the day digits, found by their position in the built
                    // string.
                    eventDate.setSpan(new StyleSpan(Typeface.BOLD), eventDateTime.indexOf(beginDate), eventDateTime.indexOf(beginDate) + beginDate.length(), 0);
                    eventDate.setSpan(new RelativeSizeSpan(1.5f), eventDateTime.indexOf(beginDate), eventDateTime.indexOf(beginDate) + beginDate.length(), 0);

                } else {
                    String matchString = beginDate + "-" + endDate;
                    String eventDateTime = beginDateMonth.toUpperCase() + " " + matchString;
                    eventDate = new SpannableString(eventDateTime);

                    // Here the span covers the whole "05-07" range, starting at the begin day.
                    eventDate.setSpan(new StyleSpan(Typeface.BOLD), eventDateTime.indexOf(beginDate), eventDateTime.indexOf(beginDate) + matchString.length(), 0);
                    eventDate.setSpan(new RelativeSizeSpan(1.5f), eventDateTime.indexOf(beginDate), eventDateTime.indexOf(beginDate) + matchString.length(), 0);
                }
            } else {
                String beginDateTime = beginDateMonth.toUpperCase() + " " + beginDate;
                String eventDateTime = beginDateTime + " - " + endDateMonth.toUpperCase() + " " + endDate;
                eventDate = new SpannableString(eventDateTime);

                eventDate.setSpan(new StyleSpan(Typeface.BOLD), eventDateTime.indexOf(beginDate), eventDateTime.indexOf(beginDate) + beginDate.length(), 0);
                eventDate.setSpan(new RelativeSizeSpan(1.5f), eventDateTime.indexOf(beginDate), eventDateTime.indexOf(beginDate) + beginDate.length(), 0);

                // indexOf finds the first match, so when the end day has the same digits as the
                // begin day, this span lands on the begin day again.
                eventDate.setSpan(new StyleSpan(Typeface.BOLD), eventDateTime.indexOf(endDate), eventDateTime.indexOf(endDate) + endDate.length(), 0);
                eventDate.setSpan(new RelativeSizeSpan(1.5f), eventDateTime.indexOf(endDate), eventDateTime.indexOf(endDate) + endDate.length(), 0);

            }

            // Times are shown unless both begin and end fall exactly at midnight
            if (!((beginTime.equalsIgnoreCase("12:00 AM") || beginTime.equalsIgnoreCase("00:00")) && (endTime.equalsIgnoreCase("12:00 AM") || endTime.equalsIgnoreCase("00:00")))) {
                eventTime = beginTime + " - " + endTime;
            }

        } else if (eventInfo.BEGIN_DATE != null) {
            String beginDateMonth = CommonFunctions.convertDateToString("MMM", eventInfo.BEGIN_DATE);
            String beginDate = CommonFunctions.convertDateToString("dd", eventInfo.BEGIN_DATE);
            String eventDateTime = beginDateMonth.toUpperCase() + " " + beginDate;
            eventDate = new SpannableString(eventDateTime);
            eventDate.setSpan(new StyleSpan(Typeface.BOLD), eventDateTime.indexOf(beginDate), eventDateTime.indexOf(beginDate) + beginDate.length(), 0);
            eventDate.setSpan(new RelativeSizeSpan(1.5f), eventDateTime.indexOf(beginDate), eventDateTime.indexOf(beginDate) + beginDate.length(), 0);
            eventTime = CommonFunctions.convertDateToString("hh:mm a", eventInfo.BEGIN_DATE);
        }
        String eventDateTime = eventDate != null ? eventDate.toString() : "";
        // A time with no date is dropped. The result is "" when there is no begin date.
        if (CommonFunctions.HasValue(eventTime) && CommonFunctions.HasValue(eventDateTime)) {
            eventDateTime = eventDateTime + " " + eventTime;
        }
        return eventDateTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 2013 or 2014 with an OK result reload the event info. Any other result,
        // including 1010 from registration, is passed to the grid page being shown, if it is a
        // DashboardPageFragment.
        if ((requestCode == 2013 || requestCode == 2014) && (resultCode == Activity.RESULT_OK)) {
            GetInfo(getContext(), true);
        } else if (view_pager.getAdapter() != null) {
            DashboardViewPagerAdapter adapter = (DashboardViewPagerAdapter) view_pager.getAdapter();
            Fragment fragment = adapter.getFragment(view_pager.getCurrentItem());
            if (fragment instanceof DashboardPageFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Work is done only when the user comes back to this tab: the ads flag is cleared again
        // and the visible grid page is told.
        if (reason == TabStacker.PresentReason.BACK) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            if (view_pager.getAdapter() != null) {
                DashboardViewPagerAdapter adapter = (DashboardViewPagerAdapter) view_pager.getAdapter();
                Fragment innerFragment = adapter.getFragment(view_pager.getCurrentItem());
                if (innerFragment instanceof DashboardPageFragment) {
                    ((DashboardPageFragment) innerFragment).onTabFragmentPresented(reason);
                }
            }
            // Each refresh flag is cleared before rebinding, so one change causes only one rebind
            // per flag.
            if (AppSharedPref.shouldRefreshDashboard()) {
                if (AppSharedPref.shouldRefreshDashboard()) {
                    AppSharedPref.putBoolean(AppSharedPref.REFRESH_DASHBOARD, false);
                }
                eventInfo = getEventInfo();
                rebindData();
            }

            if (AppSharedPref.getRegPaymentDone()) {
                AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE, false);
                eventInfo = getEventInfo();
                rebindData();
            }
        }
    }

}
