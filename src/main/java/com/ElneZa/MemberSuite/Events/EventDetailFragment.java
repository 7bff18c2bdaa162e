/*
 * Shows the details of one event. It takes the event from getEventInfo() and fills in the header
 * image, banner ads, the date and time, the address, tag chips, contact rows and an HTML
 * description in a WebView that collapses behind a read-more link. onCreateView inflates the
 * layout and places the back and share buttons. onViewCreated then calls
 * initializeViewsAndSetListeners, which runs EventBind and setTags. EventBind looks every view up
 * again through getView(), and it runs again on goNxt, goEventBind and configuration changes. The
 * description page reports its content height back through the JavaScript bridge method
 * getWebViewHeight, and that height decides the 60dp collapse. The register button and the poll
 * link lead to login, web-service calls or child activities, and their results come back through
 * onActivityResult.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.ExpandableTextView;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Handles clicks and long clicks for its own views through one switch on the view id in onClick
 * and onLongClick.
 */
public class EventDetailFragment extends BaseEventDetailFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Created once, on the first EventBind that reaches the banner code. Later rebinds hand it the
     * current pager, tab layout and height and reload the ads instead of creating a new one.
     */
    private BannerAdView bannerAdView;
    private ChipGroup chipGroupCategory;
    /**
     * Glide request manager bound to this fragment's lifecycle. It is set in onCreateView before
     * any EventBind uses it.
     */
    private RequestManager imageLoader;

    TextViewPlus
                         txtEventTime, txt_event_location
            ;

    ExpandableTextView txt_eve_desc_info
            ;
     LinearLayout LLDescription
            ;

    TextViewPlus txt_contact_info, txt_event_title, txt_readMore,
            txt_event_date, txt_event_desc, txt_short_desc;
    private NestedScrollView scrollView;
    private WebView  txtDesc;
    LinearLayout
        ll_contact_info, ll_contact;

    /**
     * Set in EventBind. On a tablet in landscape it is half the screen height, less 80dp while the
     * register button is visible; otherwise it is half the screen width. The same value sizes the
     * header and the banner ads.
     */
    private int imageHeight;
    /**
     * Read again from getEventInfo() in onCreateView and at the start of every EventBind. Most
     * handlers dereference it without a null check.
     */
    private NewEventInfo Event;

    MaterialButtonPlus btn_register_Event;
    View divider2;
    ImageView
            img_Calendar, img_back, img_share, img_location, img_event;
    private TabLayout tab_layout_banner;
    private ViewPager view_pager_banner;

    private RelativeLayout rlImage;
    /**
     * Taken from the "showEventImage" argument set by newInstance. It stays true when no argument
     * is present.
     */
    boolean showEventImage = true;
    /**
     * Plain-text date, plus the time range when there is one, built in EventBind and appended to
     * the message in share().
     */
    String strDateTime = "";
    /**
     * ScrollX and ScrollY hold the scroll position saved in onDestroyView. onPageFinished restores
     * it after the description loads. Expanding the description resets ScrollY to 0.
     */
    private int ScrollX = 0;
    private int ScrollY = 0;
    /**
     * True while the description is collapsed to 60dp. False after the user taps read-more to
     * expand it.
     */
    private boolean isReadMore = true;

    /**
     * Callback for the poll-validation request sent from the txtEventPoll click. ERROR_CODE "0"
     * opens the Feedback poll screen. Any other code shows the localized ERROR_MSG as an alert.
     */
    RunnableResponse runValidation = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(runValidation.Response)) {

                String ErrorCode = CommonFunctions.GetFieldFromXML(runValidation.Response, "ERROR_CODE");
                String ErrorMsg = CommonFunctions.GetFieldFromXML(runValidation.Response, "ERROR_MSG");

                if (ErrorCode.equals("0")) {
                    Intent i = new Intent(getContext(), Feedback.class);
                    // A null Event sends an empty survey id. Otherwise POLL_SURVEY_ID is sent as a
                    // string.
                    i.putExtra("SurveyID", Event != null ? String.valueOf(Event.POLL_SURVEY_ID) : "");
                    i.putExtra("SessionCode", "");
                    i.putExtra("IS_Poll", true);
                    // onActivityResult matches request code 2015 to mark the poll completed when
                    // Feedback returns RESULT_OK.
                    startActivityForResult(i, 2015);
                } else {
                    ShowAlert(getMessage(getContext(), ErrorMsg));

                    // With this message key the poll link is disabled and POLL_COMPLETED is saved,
                    // so later binds of the same event show the completed state.
                    if (ErrorMsg.equalsIgnoreCase("SPAPP_POLL_VALID_ERR")) {
                        updatePollTxt(true);
                        updatePollStatus();
                    }
                }
            }
        }
    };

    /**
     * An instance method, not a static factory: it stores the flag in this fragment's own
     * arguments and returns the same object. It must therefore run before the fragment is added.
     */
    public EventDetailFragment newInstance(Boolean showEventImage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showEventImage", showEventImage);
        this.setArguments(bundle);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the host screen's header bar as soon as this fragment is created.
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Info - " + GetEventCode());

        // Base-class state for this module. SubModule "Information" is also passed to the banner
        // ads in EventBind.
        isEventInfoModule = true;
        SubModule = "Information";
        Event = getEventInfo();
        // Inflated with no parent, so the next line sets match-parent layout params on the root.
        View v = inflater.inflate(R.layout.fragment_event_detail, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        imageLoader = Glide.with(this);

        // Turns off the showAdds preference every time the view is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        if (getArguments() != null && getArguments().containsKey("showEventImage"))
            showEventImage = getArguments().getBoolean("showEventImage");

        img_back = (ImageView) v.findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        // The 25dp value is reused as extra top space: the top margin is the status-bar margin
        // plus 25dp. For example, a status-bar margin of 72px and 25dp converted to 75px give
        // 147px. Both buttons use this top margin.
        int rightPadding = CommonFunctions.convertDpToPixel(25f, getContext());
        int topPadding = AppSharedPref.getStatusBarMargin() + rightPadding;

        // The cast assumes img_back sits directly in a ConstraintLayout in fragment_event_detail.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) img_back.getLayoutParams();
        layoutParams.setMargins(CommonFunctions.convertDpToPixel(5f, getContext()), topPadding, 0, 0);
        img_back.setLayoutParams(layoutParams);

        img_share = (ImageView) v.findViewById(R.id.img_share);
        // The share icon is tinted with btn_option_2 through a mutated copy of the drawable.
        img_share.setImageDrawable(GetDrawableMutate(R.drawable.ic_share_t6, getResources().getColor(R.color.btn_option_2)));
        img_share.setOnClickListener(this);

        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) img_share.getLayoutParams();
        layoutParams1.setMargins(0, topPadding, CommonFunctions.convertDpToPixel(10f, getContext()), 0);
        img_share.setLayoutParams(layoutParams1);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Binding runs before super.onViewCreated. It needs getView(), which is already set here
        // because onCreateView has returned.
        initializeViewsAndSetListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Initialize all views and listeners for layout.
     */
    public void initializeViewsAndSetListeners() {
        // Clears the base-class ChangeFontSize flag before binding starts.
        ChangeFontSize = false;
        EventBind();
        setTags();
    }

    /**
     * Adds one chip per comma-separated entry in TAGS and hides the chip group when TAGS is empty.
     * Entries are not trimmed, so "a, b" gives chips "a" and " b". Existing chips are not removed,
     * and only initializeViewsAndSetListeners calls this method.
     */
    private void setTags() {
        // chipGroupCategory is assigned in EventBind, so EventBind must run before this method.
        if (CommonFunctions.HasValue(Event.TAGS)) {
            String SplitArr[] = Event.TAGS.split(",");
            List<String> aList = Arrays.asList(SplitArr);

            for (int i = 0; i < aList.size(); i++) {

                Chip chip = new Chip(getContext());
                // Each chip gets its own drawable from the tags_chip XML, with white text and no
                // checked state.
                ChipDrawable drawable = ChipDrawable.createFromResource(getContext(), R.xml.tags_chip);
                chip.setTextColor(Color.parseColor("#ffffff"));
                chip.setChipDrawable(drawable);
                chip.setText(aList.get(i));
                chip.setCheckable(false);
                chipGroupCategory.addView(chip);
            }
        } else {
            chipGroupCategory.setVisibility(View.GONE);
        }
    }


    @Override
    public void goEventBind() {
        // Sets REFRESH_DASHBOARD before rebinding, after the event data has changed.
        AppSharedPref.putBoolean(AppSharedPref.REFRESH_DASHBOARD, true);
        EventBind();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs the base-class toggleEventButtons each time the fragment resumes.
        toggleEventButtons();
    }

    /**
     * Rebinds every view from a fresh getEventInfo(). It runs on first view creation, on
     * goEventBind and goNxt, and on configuration changes, and it looks views up through
     * getView(), so the view must exist.
     */
    public void EventBind() {
        Event = getEventInfo();
        String btnText;

        btn_register_Event = (MaterialButtonPlus) getView().findViewById(R.id.btn_register_Event);
        // Gets the same "donotchangefont" tag that this class sets on its header and contact text
        // views.
        btn_register_Event.setTag("donotchangefont");
        ViewCompat.setBackgroundTintList(btn_register_Event, ColorStateList.valueOf(brandcolor));
        btn_register_Event.setTextColor(getResources().getColor(R.color.white));
        btn_register_Event.setOnClickListener(this);

        btnText = getMessage(getContext(), "APP_Register");
        // A non-empty user id counts as a signed-in user. The button has three outcomes: a
        // registered user sees "You are going" on a 20%-alpha brand tint with no click listener;
        // an open registration for an upcoming event shows Register; otherwise the button is
        // hidden.
        boolean isEventViewForUser = CommonFunctions.HasValue(GetUserID());

        if (isEventViewForUser && Event.IS_REG) {
            btnText = getMessage(getContext(), "APP_Youaregoing");

            int lightTint = CommonFunctions.getColorWithAlpha(brandcolor, 0.2f);
            ViewCompat.setBackgroundTintList(btn_register_Event, ColorStateList.valueOf(lightTint));
            btn_register_Event.setTextColor(brandcolor);
            // Removing the listener makes the already-registered button do nothing when tapped.
            btn_register_Event.setOnClickListener(null);
            btn_register_Event.setVisibility(View.VISIBLE);
        } else if (Event.REG_ENABLED && !Event.IS_PAST)
            btn_register_Event.setVisibility(View.VISIBLE);
        else
            btn_register_Event.setVisibility(View.GONE);
        btn_register_Event.setText(btnText);

        /*
         * ll_contact_info initialize, Set tag and get its from view
         */
        txt_contact_info = (TextViewPlus) getView().findViewById(R.id.txt_contact_info);
        txt_contact_info.setTag("donotchangefont");
        ll_contact_info = (LinearLayout) getView().findViewById(R.id.ll_contact_info);
        ll_contact = (LinearLayout) getView().findViewById(R.id.ll_contact);

        /*
         * txt_event_title, txt_event_date, txt_event_location,
         * img_Calendar initialize, Set tag and get values from view
         */
        txt_event_title = (TextViewPlus) getView().findViewById(R.id.txt_event_title);
        txt_event_title.setTag("donotchangefont");
        txt_event_date = (TextViewPlus) getView().findViewById(R.id.txt_event_date);
        txt_event_date.setTag("donotchangefont");
        txtEventTime = (TextViewPlus) getView().findViewById(R.id.txtEventTime);
        txtEventTime.setTag("donotchangefont");
        txt_event_location = (TextViewPlus) getView().findViewById(R.id.txt_event_location);
        txt_event_location.setTag("donotchangefont");
        img_location = (ImageView) getView().findViewById(R.id.img_location);
        img_location.setColorFilter(brandcolor);

        img_Calendar = (ImageView) getView().findViewById(R.id.img_Calendar);
        img_Calendar.setColorFilter(brandcolor);

        // Assigned here so that setTags, which runs after EventBind, can add chips to it.
        chipGroupCategory = (ChipGroup) getView().findViewById(R.id.chipGroupCategory);
        if (Event.IS_PAST) {
            txt_event_date.setVisibility(View.GONE);
            img_Calendar.setVisibility(View.GONE);
        } else {
            txt_event_date.setVisibility(View.VISIBLE);
            img_Calendar.setVisibility(View.VISIBLE);
        }

        /*
         * Set event description caption value for About Event.
         */
        divider2 = getView().findViewById(R.id.divider2);
        txt_event_desc = (TextViewPlus) getView().findViewById(R.id.txt_event_desc);
        txt_event_desc.setText(getMessage(getContext(), "APP_Aboutevent"));

        txt_eve_desc_info = (ExpandableTextView) getView().findViewById(R.id.txt_eve_desc_info);
        LLDescription = (LinearLayout) getView().findViewById(R.id.LLDescription);
        txt_readMore = (TextViewPlus) getView().findViewById(R.id.txt_readMore);
        SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readmore"));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txt_readMore.setText(content);
        txt_readMore.setTextColor(brandcolor);
        // Every rebind starts with the description collapsed and the read-more label.
        isReadMore = true;
        // Toggles the description. Expanding sets the container to wrap_content and resets the
        // saved ScrollY. Collapsing clamps the container to 60dp only if it is taller: at 2x
        // density 60dp is 120px, so a 300px container becomes 120px and an 80px one is left alone.
        txt_readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isReadMore) {
                    isReadMore = false;
                    SpannableString content1 = new SpannableString(getMessage(getContext(), "APP_Readless"));
                    content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                    txt_readMore.setText(content1);

                    LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    ScrollY = 0;
                } else {
                    isReadMore = true;
                    SpannableString content12 = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                    content12.setSpan(new UnderlineSpan(), 0, content12.length(), 0);
                    txt_readMore.setText(content12);

                    int height = LLDescription.getHeight();
                    // The 60dp limit is converted with the system Resources' display metrics, not
                    // the fragment's context. The same conversion is repeated in each collapse
                    // check.
                    int minHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                    if (minHeight < height) {
                        LLDescription.getLayoutParams().height = minHeight;
                    }
                }
            }
        });

        // The WebView is set up before content loads. loadWebViewData also calls initWebView when
        // txtDesc is still null.
        initWebView();
        showContactInfo();
        if (CommonFunctions.HasValue(Event.DESCRIPTION)) {
            String htmlData = Event.DESCRIPTION;

            // A description made only of a single line-break tag counts as empty, so the "no
            // description" text shows instead of a blank page.
            if (htmlData.trim().equalsIgnoreCase("<br>")
                    || htmlData.trim().equalsIgnoreCase("</br>")
                    || htmlData.trim().equalsIgnoreCase("<br/>")
            ) {

                Event.DESCRIPTION = "";
            }
        }

        // With a description, the WebView container, divider and read-more link are shown and the
        // placeholder is hidden. Without one, APP_Noeventdesc is shown in the expandable text view
        // and read-more is hidden.
        if (CommonFunctions.HasValue(Event.DESCRIPTION)) {
            loadWebViewData(Event.DESCRIPTION);
            LLDescription.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
            txt_readMore.setVisibility(View.VISIBLE);
            txt_eve_desc_info.setVisibility(View.GONE);
        } else {
            txt_eve_desc_info.setText(getMessage(getContext(), "APP_Noeventdesc"));
            txt_eve_desc_info.setVisibility(View.VISIBLE);
            txt_readMore.setVisibility(View.GONE);
        }
        // Posted so that it runs after layout, when getHeight() returns the measured height. It
        // collapses the container to 60dp if the content is taller.
        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                int height = LLDescription.getHeight();
                int minHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                if (minHeight < height) {
                    LLDescription.getLayoutParams().height = minHeight;
                }
            }
        });

        txt_event_desc.setTag("donotchangefont");

        txt_short_desc = (TextViewPlus) getView().findViewById(R.id.txt_short_desc);
        txt_short_desc.setTag("donotchangefont");

        // The short description row appears only when SHORT_DESCRIPTION is non-empty.
        if (CommonFunctions.HasValue(Event.SHORT_DESCRIPTION)) {
            txt_short_desc.setText(Event.SHORT_DESCRIPTION);
            txt_short_desc.setVisibility(View.VISIBLE);
        } else
            txt_short_desc.setVisibility(View.GONE);

        // These click listeners are attached only for upcoming events.
        if (!Event.IS_PAST) {
            img_location.setOnClickListener(this);
            img_Calendar.setOnClickListener(this);
        }

        TextView txtEventPoll = (TextView) getView().findViewById(R.id.txtEventPoll);
        TextView txtEventEmail = (TextView) getView().findViewById(R.id.txtEventEmail);
        TextView txtEventPhoneNo = (TextView) getView().findViewById(R.id.txtEventPhoneNo);
        TextView txtEventURL = (TextView) getView().findViewById(R.id.txtEventURL);

        // This listener replaces the one set just above. Tapping the location icon therefore opens
        // the map with getAddress(Event) for past and upcoming events alike.
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMap(getAddress(Event));
            }
        });
        // A long press goes to onLongClick, which shows the address dialog.
        img_location.setOnLongClickListener(this);

        if (Event != null) {

            // POLL_SURVEY_ID is an int, so "" + id is never empty, and the non-zero test is what
            // selects the survey case.
            if (CommonFunctions.HasValue("" + Event.POLL_SURVEY_ID) && Event.POLL_SURVEY_ID != 0) {
                // The poll link is visible only when MEET_TYPE is "NONE". The click listener is
                // attached either way.
                if (Event.MEET_TYPE.equalsIgnoreCase("NONE")) {
                    txtEventPoll.setVisibility(View.VISIBLE);
                } else {
                    txtEventPoll.setVisibility(View.GONE);
                }
                txtEventPoll.setOnClickListener(this);

                if (!Event.POLL_COMPLETED) {
                    updatePollTxt(false);
                } else {
                    updatePollTxt(true);
                }
            } else {
                // With no survey, an evaluation URL still enables the link, shown in its
                // not-completed state.
                if (CommonFunctions.HasValue(Event.EVENT_EVAL_URL)) {
                    if (Event.MEET_TYPE.equalsIgnoreCase("NONE")) {
                        txtEventPoll.setVisibility(View.VISIBLE);
                    } else {
                        txtEventPoll.setVisibility(View.GONE);
                    }
                    txtEventPoll.setOnClickListener(this);
                    updatePollTxt(false);
                }
            }

            // Stores the registration flag and meeting code in shared preferences.
            AppSharedPref.putBoolean("isREGInEvent", Event.IS_REG);
            AppSharedPref.putString("EventCode", Event.MEETING_CODE);
            txt_event_title.setText(Event.TITLE);
            txt_event_title.setTag("donotchangefont");

            String _EventTime = "";
            String _EventDate = "";
            SpannableString ss = null;

            // Builds the date label. Same day gives "MAR 05" with the day bold at 1.5x size. Same
            // month gives "MAR 05-07" with "05-07" styled. Different months give "MAR 30 - APR 02"
            // with each day styled. Spans are placed with indexOf, which finds the first match, so
            // "MAR 05 - APR 05" styles the first "05" twice.
            if (Event.BEGIN_DATE != null && Event.END_DATE != null) {
                String begMonth = CommonFunctions.convertDateToString("MMM", Event.BEGIN_DATE);
                String endMonth = CommonFunctions.convertDateToString("MMM", Event.END_DATE);
                String begDate = CommonFunctions.convertDateToString("dd", Event.BEGIN_DATE);
                String endDate = CommonFunctions.convertDateToString("dd", Event.END_DATE);
                // Times use the app's hour-format preference. The midnight test below therefore
                // checks both the 12-hour and the 24-hour form.
                String startTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), Event.BEGIN_DATE);
                String endTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), Event.END_DATE);

                if (begMonth.equalsIgnoreCase(endMonth)) {
                    if (begDate.equalsIgnoreCase(endDate)) {
                        _EventDate = begMonth.toUpperCase() + " " + begDate;

                        ss = new SpannableString(_EventDate);
                        ss.setSpan(new StyleSpan(Typeface.BOLD), _EventDate.indexOf(begDate), _EventDate.indexOf(begDate) + begDate.length(), 0);
                        ss.setSpan(new RelativeSizeSpan(1.5f), _EventDate.indexOf(begDate), _EventDate.indexOf(begDate) + begDate.length(), 0);
                    } else {
                        _EventDate = begMonth.toUpperCase() + " " + begDate + "-" + endDate;

                        ss = new SpannableString(_EventDate);
                        ss.setSpan(new StyleSpan(Typeface.BOLD), _EventDate.indexOf(begDate), _EventDate.indexOf(begDate) + (begDate + "-" + endDate).length(), 0);
                        ss.setSpan(new RelativeSizeSpan(1.5f), _EventDate.indexOf(begDate), _EventDate.indexOf(begDate) + (begDate + "-" + endDate).length(), 0);
                    }
                } else {
                    _EventDate = begMonth.toUpperCase() + " " + begDate + " - " + endMonth.toUpperCase() + " " + endDate;

                    ss = new SpannableString(_EventDate);

                    ss.setSpan(new StyleSpan(Typeface.BOLD), _EventDate.indexOf(begDate), _EventDate.indexOf(begDate) + begDate.length(), 0);
                    ss.setSpan(new RelativeSizeSpan(1.5f), _EventDate.indexOf(begDate), _EventDate.indexOf(begDate) + begDate.length(), 0);

                    ss.setSpan(new StyleSpan(Typeface.BOLD), _EventDate.indexOf(endDate), _EventDate.indexOf(endDate) + endDate.length(), 0);
                    ss.setSpan(new RelativeSizeSpan(1.5f), _EventDate.indexOf(endDate), _EventDate.indexOf(endDate) + endDate.length(), 0);
                }

                // No time range when both start and end are at midnight
                if ((startTime.equalsIgnoreCase("12:00 AM") || startTime.equalsIgnoreCase("00:00"))
                        && (endTime.equalsIgnoreCase("12:00 AM") || endTime.equalsIgnoreCase("00:00"))) {
                    _EventTime = "";
                } else
                    _EventTime = startTime + " - " + endTime;
            } else if (Event.BEGIN_DATE != null) {
                String begMonth = CommonFunctions.convertDateToString("MMM", Event.BEGIN_DATE);
                String begDate = CommonFunctions.convertDateToString("dd", Event.BEGIN_DATE);

                _EventDate = begMonth.toUpperCase() + " " + begDate;
                ss = new SpannableString(_EventDate);
                ss.setSpan(new StyleSpan(Typeface.BOLD), _EventDate.indexOf(begDate), _EventDate.indexOf(begDate) + begDate.length(), 0);
                ss.setSpan(new RelativeSizeSpan(1.5f), _EventDate.indexOf(begDate), _EventDate.indexOf(begDate) + begDate.length(), 0);

                _EventTime = CommonFunctions.convertDateToString("hh:mm a", Event.BEGIN_DATE);
            }

            if (txt_event_date != null) {
                // The span text is the same as _EventDate. With neither date set, strDateTime
                // stays empty.
                strDateTime = ss != null ? ss.toString() : "";
                txt_event_date.setText(_EventDate);
                txt_event_date.setVisibility(View.VISIBLE);
                img_Calendar.setVisibility(View.VISIBLE);
            }

            // A non-empty time is appended to strDateTime after a space and shown with a "| "
            // prefix. For example, "MAR 05" and "6:00 PM - 9:00 PM" give "MAR 05 6:00 PM - 9:00
            // PM".
            if (CommonFunctions.HasValue(_EventTime)) {
                if (CommonFunctions.HasValue(strDateTime))
                    strDateTime = strDateTime + " " + _EventTime;
                txtEventTime.setText("| " + _EventTime);
                txtEventTime.setVisibility(View.VISIBLE);
            }
            // The location row appears only when the formatted address is non-empty.
            if (CommonFunctions.HasValue(getAddress(Event))) {
                txt_event_location.setText(getAddress(Event));
                txt_event_location.setVisibility(View.VISIBLE);
                img_location.setVisibility(View.VISIBLE);
            }

            view_pager_banner = (ViewPager) getView().findViewById(R.id.view_pager_banner);
            tab_layout_banner = (TabLayout) getView().findViewById(R.id.tab_layout_banner);

            img_event = (ImageView) getView().findViewById(R.id.img_event);

            String imageurl = Event.MEET_IMAGE;

            final ConstraintLayout headerId = (ConstraintLayout) getView().findViewById(R.id.headerId);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) headerId.getLayoutParams();

            Configuration configuration = getContext().getResources().getConfiguration();
            int screenOrientation = configuration.orientation;

            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. A tablet in landscape with a
            // 1600px screen height gets 800px, less 80dp if the register button shows; a phone
            // 1080px wide gets 540px.
            if (isTablet && screenOrientation == 2) {
                if (btn_register_Event != null && btn_register_Event.getVisibility() == View.VISIBLE)
                    imageHeight = CommonFunctions.getScreenHeight((HomeScreen) getContext()) / 2 - CommonFunctions.convertDpToPixel(80, getContext());
                else
                    imageHeight = CommonFunctions.getScreenHeight((HomeScreen) getContext()) / 2;
            } else
                imageHeight = CommonFunctions.getScreenWidth((HomeScreen) getContext()) / 2;

            layoutParams.height = imageHeight;
            headerId.setLayoutParams(layoutParams);

            // The first bind starts the ads with the meeting code, sub-module, tablet flag and
            // height. Later binds only pass the new views and height, then reload.
            if (bannerAdView == null) {
                bannerAdView = new BannerAdView(getContext());
                bannerAdView.showAds(view_pager_banner, tab_layout_banner, Event.MEETING_CODE, SubModule, SubCode, isTablet, imageHeight);
            } else {
                bannerAdView.isTablet(isTablet);
                bannerAdView.updateViewPager(view_pager_banner, tab_layout_banner);
                bannerAdView.updateImageHeight(imageHeight);
                bannerAdView.loadBannerAds();
            }

            // The title stored in the tag is what showRandomBg uses to pick a fallback background.
            img_event.setTag(Event.TITLE);
            if (CommonFunctions.HasValue(imageurl)) {

                // The image is decoded at most at the screen height and scaled to the screen
                // width. Both listener callbacks return true, so Glide does not set the result on
                // the target itself, and the callbacks set the bitmap or the fallback.
                imageLoader.asBitmap().load(imageurl).override(getScreenHeight()).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // asBitmap().into(ImageView) wraps the view in a BitmapImageViewTarget,
                        // which is what makes this cast work.
                        ImageView bitmapImage = (ImageView) ((BitmapImageViewTarget) target).getView();
                        showRandomBg(bitmapImage, bitmapImage.getTag().toString());
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        ImageView bitmapImage = (ImageView) ((BitmapImageViewTarget) target).getView();
                        bitmapImage.setImageBitmap(CommonFunctions.fullWidthImage(resource, getScreenWidth()));
                        return true;
                    }
                }).into(img_event);
            } else {
                showRandomBg(img_event, img_event.getTag().toString());
            }
        }
    }

    /**
     * Shows one of three bundled backgrounds, chosen by the first character of code. A tablet uses
     * FIT_XY and a phone uses FIT_CENTER. The bitmap is scaled up to the screen width only when it
     * is narrower.
     */
    private void showRandomBg(ImageView bitmapImage, String code) {
        if (bitmapImage == null)
            return;

        if (isTablet)
            bitmapImage.setScaleType(ImageView.ScaleType.FIT_XY);
        else
            bitmapImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String initialPosition = "#";
        if (CommonFunctions.HasValue(code)) {
            // For example, "Annual Meeting" gives "A". An empty code keeps "#".
            initialPosition = code.trim().substring(0, 1);
        }

        // A character not in the base-class indexSections falls back to "#".
        if (!indexSections.contains(initialPosition))
            initialPosition = "#";

        Bitmap eventbgImage;
        // EventInitialPosition.CODE maps the character to an int. Only 1 and 2 have their own
        // images, and every other value uses event_bg_3.
        switch (EventInitialPosition.CODE.get(initialPosition)) {
            case 1:
                eventbgImage = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_1);
                break;

            case 2:
                eventbgImage = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_2);
                break;

            default:
                eventbgImage = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_3);
                break;
        }

        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) getContext());
        Bitmap eventBg = eventbgImage.getWidth() < screenWidth ? CommonFunctions.fullWidthImage(eventbgImage, screenWidth)
                : eventbgImage;

        bitmapImage.setImageBitmap(eventBg);
    }

    /**
     * Joins the non-empty address parts. For example, ADDRESS_1 "12 Main St", CITY "Springfield",
     * STATE "IL", ZIP "62701" and COUNTRY "USA" give "12 Main St, \nSpringfield, IL - 62701
     * \nUSA". A null event or all-empty fields return "".
     */
    public String getAddress(NewEventInfo eventInfo) {
        String address = "";
        if (eventInfo != null) {  // Formatting for address fields
            if (CommonFunctions.HasValue(eventInfo.ADDRESS_1))
                address = address + eventInfo.ADDRESS_1;
            if (CommonFunctions.HasValue(eventInfo.ADDRESS_2)) {
                if (CommonFunctions.HasValue(address))
                    address += ", \n";
                address = address + eventInfo.ADDRESS_2;
            }
            if (CommonFunctions.HasValue(eventInfo.ADDRESS_3)) {
                if (CommonFunctions.HasValue(address))
                    address += ", \n";
                address = address + eventInfo.ADDRESS_3;
            }
            if (CommonFunctions.HasValue(eventInfo.CITY) || CommonFunctions.HasValue(eventInfo.STATE_PROVINCE) || CommonFunctions.HasValue(eventInfo.ZIP)) {
                if (CommonFunctions.HasValue(address))
                    address += ", \n";
                if (CommonFunctions.HasValue(eventInfo.CITY))
                    address = address + eventInfo.CITY;
                if (CommonFunctions.HasValue(eventInfo.STATE_PROVINCE)) {
                    if (CommonFunctions.HasValue(eventInfo.CITY))
                        address += ", ";
                    address = address + eventInfo.STATE_PROVINCE;
                }
                if (CommonFunctions.HasValue(eventInfo.ZIP)) {
                    // The " - " goes before ZIP only when a city or state came before it, so a ZIP
                    // on its own is not prefixed.
                    if (CommonFunctions.HasValue(eventInfo.CITY) || CommonFunctions.HasValue(eventInfo.STATE_PROVINCE))
                        address += " - ";
                    address = address + eventInfo.ZIP;
                }
            }
            if (CommonFunctions.HasValue(eventInfo.COUNTRY)) {
                if (CommonFunctions.HasValue(address))
                    address += " \n";
                address = address + eventInfo.COUNTRY;
            }
        }
        return address;
    }

    /**
     * Called from the script injected in onPageFinished as Android.getWebViewHeight. Bridge calls
     * arrive off the UI thread, so the view changes are posted to LLDescription. A height over
     * 60dp while collapsed clamps the container and shows read-more; over 60dp while expanded uses
     * wrap_content and shows read-more; otherwise it uses wrap_content and hides read-more.
     */
    @JavascriptInterface
    public void getWebViewHeight(final int height) {
        Log.e("getWebViewHeight", "webView height= " + height + " : 60dp: " + CommonFunctions.dp2px(Resources.getSystem(), 60));
        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls the WebView's own content to the top before the container is resized.
                txtDesc.pageUp(true);

                int minHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                if (minHeight < height && isReadMore) {
                    LLDescription.getLayoutParams().height = minHeight;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else if (minHeight < height) {
                    LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else {
                    LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs the description through CommonFunctions.getSpanableString. It loads the result as UTF-8
     * HTML with no base URL and about:blank as the history URL.
     */
    private void loadWebViewData(String _desc) {

        String finalStr = CommonFunctions.getSpanableString(_desc);
        if (txtDesc == null)
            initWebView();
        txtDesc.loadDataWithBaseURL(null, finalStr, "text/html", "utf-8", "about:blank");

    }

    /**
     * Zoom is enabled without on-screen controls, text autosizes, and JavaScript is on. This
     * fragment is exposed to page script as "Android" so that the script can report its height.
     * Each call re-reads the WebView and registers the interface and client again.
     */
    private void initWebView() {
        txtDesc = (WebView) getView().findViewById(R.id.webView);
        WebSettings webSettings = txtDesc.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setJavaScriptEnabled(true);


        txtDesc.addJavascriptInterface(this, "Android");
        txtDesc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Once the page loads, it restores the scroll position saved in onDestroyView. It then
            // injects the height-reporting script and posts a second collapse check.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                // Strip body padding/margin and report the content height back to the app
                webView.loadUrl("javascript:(function(){ document.body.style.padding = 0; " +
                        "document.body.style.margin = 0;" +
                        "Android.getWebViewHeight(document.body.scrollHeight);})();");

                // This check uses the WebView's own view height and applies only while collapsed.
                // It does not depend on the script callback having arrived.
                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isReadMore) {
                            int height = webView.getHeight();
                            int minHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                            if (minHeight < height) {
                                LLDescription.getLayoutParams().height = minHeight;
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {

        // The base class runs first. The scroll view is looked up from the view only if the field
        // is still null.
        super.onDestroyView();
        // Save scroll position.
        if (scrollView == null && getView() != null) {
            scrollView = (NestedScrollView) getView().findViewById(R.id.sv_my_profile);
        }
        // These values are restored by onPageFinished the next time the description loads.
        ScrollX = scrollView.getScrollX();
        ScrollY = scrollView.getScrollY();
    }


    @Override
    public void goNxt() {
        // Rebinds after the base class has handled goNxt.
        super.goNxt();
        goEventBind();
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the location icon or text shows the address dialog with the event title.
        // Other views return false so the default handling continues.
        switch (v.getId()) {
            case R.id.img_location:
            case R.id.txt_event_location:
                showAddressDialog(Event.TITLE, "", "", getAddress(Event), "");
                return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.img_share:
                share();
                break;

            case R.id.txtEventURL:
                openURLInWebView(((TextView) v).getText().toString());
                break;

            // A signed-out user is sent to login. For a purchasable event, pending registration
            // data is first sent to the server as a SAVE_ORDER cart update, and runCartUpdate
            // opens registration on success; without pending data, registration opens directly.
            // Other events open MEETING_URL, or show an alert when it is empty.
            case R.id.btn_register_Event:
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();

                } else {
                    final String strRegLink = Event.MEETING_URL;

                    if (Event.ALLOW_PURCHASE) {
                        CreateOrderDB createOrderDB = new CreateOrderDB(getContext());
                        boolean isPendingRegData = createOrderDB.isPendingRegistrationSyncData();
                        createOrderDB.close();
                        if (isPendingRegData) {
                            String orderXml = createOrderDB.createXMLForOrderData();
                            // Nothing is sent and no screen opens when the order XML is empty.
                            if (CommonFunctions.HasValue(orderXml))
                                updateUserCart(orderXml, "SAVE_ORDER");
                        } else {
                            startRegistrationAct();
                        }
                    } else if (CommonFunctions.HasValue(strRegLink)) {
                        // Logs a "Register" analytic before the external registration link opens.
                        SendAnalytic("Register", "", "");
                        openURLInWebView(strRegLink);
                    } else {
                        ShowAlert(getMessage(getContext(), "noRegisterlink"));
                    }
                }
                break;

            // img_Calendar falls through to imgEditEvent, so both add the event to the device
            // calendar.
            case R.id.img_Calendar:

            case R.id.imgEditEvent:

                // Without calendar permission it asks for it and stops.
                // PerformCalendarPermissionGrant finishes the save once permission is granted. A
                // null Event skips the request and calls saveNativeCalendar directly.
                if (Event != null && !CommonActivity.isCalendarGranted()) {
                    requestCalenderPermission();
                    return;
                }
                saveNativeCalendar();
                break;

            case R.id.img_location:
                // Uses the displayed location text, which is getAddress(Event) when an address
                // exists.
                ShowMap(txt_event_location.getText().toString());
                break;

            case R.id.txtMoreInfo: {
                // Opens the UD_FIELD5 link with the localized "More Info" title.
                openURLInWebView(Event.UD_FIELD5, getMessage(getContext(), "APP_More_Info"));
            }
            break;

            // A signed-out user goes to login. An evaluation URL opens directly. Otherwise a POST
            // to GetData validates the poll for this event code and survey id, and runValidation
            // handles the reply.
            case R.id.txtEventPoll: {
                if (!CommonFunctions.HasValue(GetUserID()))
                    startLoginActivityForResult();
                else {
                    if (CommonFunctions.HasValue(Event.EVENT_EVAL_URL)) {
                        openURLInWebView(Event.EVENT_EVAL_URL);
                    } else {
                        WSResponce runPost = new WSResponce(getContext());
                        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runValidation, WSResponce.METHOD_POST);

                        String bodyParam = CommonFunctions.getEvalValidParam(GetEventCode(), "", String.valueOf(Event.POLL_SURVEY_ID));
                        String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.EvalValidation, this), "", bodyParam);
                        wsRequest.AddParameters("request body", requestBody);
                        wsRequest.SetUploadJsonResponce(true);
                        runPost.AddRequest(wsRequest);
                        runPost.Start();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void PerformCalendarPermissionGrant() {
        super.PerformCalendarPermissionGrant();
        // The save is skipped if the fragment is no longer attached when the permission result
        // arrives.
        if (getContext() != null) {
            saveNativeCalendar();
        }
    }

    /**
     * Shares plain text through a chooser. The message is the title, then the date and time, then
     * the short description, then the share message, separated by blank lines. The share message
     * has {ORG_NAME} and {URL} replaced from org settings, and any empty part is left out.
     */
    public void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        // The subject is a localized template with {APP_NAME} replaced by the app name resource.
        String subject = getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        String message = Event.TITLE;

        if (CommonFunctions.HasValue(strDateTime))
            message = message + "\n\n" + strDateTime;

        if (CommonFunctions.HasValue(Event.SHORT_DESCRIPTION))
            message = message + "\n\n" + Event.SHORT_DESCRIPTION;

        String branch_io_link = getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL"));
        if (CommonFunctions.HasValue(branch_io_link))
            message = message + "\n\n" + branch_io_link;

        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Opens the calendar app's edit screen with an ACTION_EDIT intent of the event item type.
     * Start and end times are given in milliseconds under several key names. The description is
     * turned into spanned text with Html.fromHtml, and the device's default time zone is used. Any
     * exception, such as a missing end date or no app to handle the intent, is swallowed and
     * nothing is shown.
     */
    public void saveNativeCalendar() {
        try {
            Calendar calendar = Calendar.getInstance();

            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("dtstart", Event.BEGIN_DATE.getTime());
            intent.putExtra("dtend", Event.END_DATE.getTime());
            intent.putExtra("beginTime", Event.BEGIN_DATE.getTime());
            intent.putExtra("endTime", Event.END_DATE.getTime());
            intent.putExtra("lastDate", Event.END_DATE.getTime());
            intent.putExtra("title", Event.TITLE);
            intent.putExtra("description", Html.fromHtml(Event.DESCRIPTION));
            intent.putExtra("eventLocation", getAddress(Event));
            intent.putExtra("eventTimezone", calendar.getTimeZone().getID());

            startActivity(intent);

        } catch (Exception ex) {
        }
    }

    /**
     * The completed state shows the completed label, makes the link unclickable and greys it out.
     * The other state restores the evaluation label, clickability and the normal label color.
     */
    private void updatePollTxt(boolean pollCompleted) {
        TextView txtEventPoll = (TextView) getView().findViewById(R.id.txtEventPoll);

        if (pollCompleted) {
            txtEventPoll.setText(getMessage(getContext(), "APP_Eval_Comp"));
            txtEventPoll.setClickable(false);
            txtEventPoll.setTextColor(getResources().getColor(R.color.ignoredisabled));
        } else {
            txtEventPoll.setText(getMessage(getContext(), "APP_Event_Eval"));
            txtEventPoll.setClickable(true);
            txtEventPoll.setTextColor(getResources().getColor(R.color.textLabel));
        }
    }

    /**
     * Adds a POLL_COMPLETED column to the parser's table if it is missing. It then sets the column
     * to 1 for this meeting code, so the completed state survives a reload.
     */
    private void updatePollStatus() {
        NewEventInfoParser parser = new NewEventInfoParser(getContext());

        if (!parser.field_exists(parser.tblTable, "POLL_COMPLETED")) {
            parser.addColumn("POLL_COMPLETED");
        }
        parser.updatePollStatus(1, Event.MEETING_CODE);
        parser.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 2015, 1010, 2013 and 2014 act only on RESULT_OK; any other result does
        // nothing. 2015 comes from the Feedback poll started in runValidation and 1010 from
        // startRegistrationAct.
        Boolean refresh = true;

        /*
         * After Poll completion
         */
        if (resultCode == Activity.RESULT_OK && requestCode == 2015) {
            updatePollTxt(true);
            updatePollStatus();
        }
        /*
         * After Registration completion
         */
        else if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            // REG_PAYMENT_DONE is set before event info is fetched again with refresh set to true.
            AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE, true);
            GetInfo(getContext(), refresh);
        }
          /*
        After attending particular session status
         */
        else if ((requestCode == 2013 || requestCode == 2014) && resultCode == Activity.RESULT_OK) {
            GetInfo(getContext(), refresh);
        }
    }

    /*
  * set background(shape drawable) to button
  */
    private void SetBackground(boolean isEnable, View view) {
        Drawable backgroundColor;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(isEnable ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5f, getContext()));
        backgroundColor = gradientDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(backgroundColor);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(backgroundColor);
        }
        view.setEnabled(isEnable);
    }

    /**
     * Handles the InsertUpdateRecord reply. The action is read from the object field set by
     * updateUserCart. On "success", SAVE_ORDER deletes the local order and opens registration, and
     * MANAGE does nothing. Any other ERROR_MESSAGE is shown as a localized alert.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {

            if (CommonFunctions.HasValue(runCartUpdate.Response)) {
                String ErrorMessage = CommonFunctions.GetFieldFromXML(runCartUpdate.Response, "ERROR_MESSAGE");

                if (ErrorMessage.equalsIgnoreCase("success")) {
                    if (runCartUpdate.object.toString().equalsIgnoreCase("MANAGE")) {
                    } else if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                        CreateOrderDB createOrderDB = new CreateOrderDB(getContext());
                        createOrderDB.DeleteOrder();
                        createOrderDB.close();
                        startRegistrationAct();
                    }
                } else {
                    ShowAlert(getMessage(getContext(), ErrorMessage));
                }
            }
        }
    };

    /*
    * Push the pending order data to the server
    * */
    private void updateUserCart(String ListingID, String object) {

        if (CommonFunctions.checkNetworkRechability(getContext())) {

            // Set on the shared callback before the request starts so that the reply can be
            // matched to its action.
            runCartUpdate.object = object;//SAVE_ORDER

            WSResponce runPost = new WSResponce(getContext());
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);

            // The cart request body is built from the GetUserCart template with ListingID as its
            // last argument.
            String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", ListingID);

            wsRequest.AddParameters("request body", requestBody);
            wsRequest.SetUploadJsonResponce(true);
            wsRequest.SetReadResponse(true);
            runPost.AddRequest(wsRequest);
            runPost.Start();
        }
    }

    /**
     * Clears the session-price and cart tables, then tracks the view. It opens
     * RegistrationActivity with the meeting code under request code 1010.
     */
    private void startRegistrationAct() {

        UserSessionPriceDB userSessionPriceDB = new UserSessionPriceDB(getContext());
        userSessionPriceDB.DeleteAll();
        userSessionPriceDB.close();
        (new UserCartDB(getContext())).DeleteAll();
        userSessionPriceDB.close();

        trackView("Event-Registration - " + GetEventCode());
        Intent intent = new Intent(getContext(), RegistrationActivity.class);
        intent.putExtra("MEETING_CODE", Event.MEETING_CODE);
        startActivityForResult(intent, 1010);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding recomputes imageHeight and the header size for the new orientation.
        EventBind();
    }

    @Override
    public void performOncreate() {

    }

    /**
     * Rebuilds the contact rows for phone, email and website, adding only non-empty values.
     * removeAllViews first keeps repeated binds from stacking rows. The section and its divider
     * are made visible only when at least one row exists.
     */
    protected void showContactInfo() {
        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));
        ll_contact_info.removeAllViews();
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Workphone"), Event.PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Email"), Event.EMAIL);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_WEBSITE"), Event.WEBSITE);
        if (ll_contact_info.getChildCount() > 0) {
            ll_contact_info.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_contact_info).setVisibility(View.VISIBLE);
        }


    }

    protected void addContactInfoIfValue(ViewGroup view, String label, String value) {
        if (CommonFunctions.HasValue(value)) {
            view.addView(getContactInfoTextView(label, value));
        }
    }

    /**
     * The icon and action are chosen by comparing label to the same localized strings the caller
     * passed. Phone rows call Event.PHONE with spaces removed and show a call dialog on long
     * press. Email rows use the base MakeEmail listener. Website rows open the shown text as a
     * URL.
     */
    protected View getContactInfoTextView(String label, final String bindingString) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_profile_new_member_profile, null);
        ImageView imgItem = (ImageView) view.findViewById(R.id.imgItem);
        TextView txtText = (TextView) view.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        txtText.setTextColor(Constants.Eventbrandcolor);

        if (label.equals(getMessage(getContext(), "APP_Workphone"))) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = removeSpaces(Event.PHONE);
                    call(number);
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String OrgName = getOrg("ORG_NAME_MASTER");
                    // This address comes from CommonFunctions.FormatAddress over ADDRESS_1,
                    // ADDRESS_2, city, state, ZIP and country. ADDRESS_3 is not passed, unlike in
                    // getAddress.
                    String _address = CommonFunctions.FormatAddress(Event.ADDRESS_1, Event.ADDRESS_2, Event.CITY, Event.STATE_PROVINCE, Event.ZIP, Event.COUNTRY);
                    showCallDialog(OrgName, Event.TITLE, Event.PHONE, _address, Event.EMAIL);
                    return true;
                }
            });
        }

        if (label.equals(getMessage(getContext(), "APP_Email"))) {
            imgItem.setImageResource(R.drawable.ic_email_new);
            txtText.setOnClickListener(MakeEmail);
        }
        if (label.equals(getMessage(getContext(), "APP_WEBSITE"))) {
            imgItem.setImageResource(R.drawable.ic_web);
            txtText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openURLInWebView(((TextView) v).getText().toString());
                }
            });
        }

        txtText.setText(bindingString);

        return view;
    }
}
