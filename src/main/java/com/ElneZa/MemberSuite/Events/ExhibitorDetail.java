/*
 * Shows the detail page for one exhibitor or sponsor of an event, found either by ID from a list
 * or by booth number from the floor map. onCreateView reads the arguments. onViewCreated then
 * calls initializeViewsAndSetListeners, which wires the status icons and note field and calls
 * performOncreate. That method loads the record from ExhibitorDB or EventSponsorDB and fills the
 * booth, description, contact rows, logo, categories, handouts and saved note. The description is
 * HTML in a WebView whose injected script reports its height back through getWebViewHeight, which
 * collapses it to 60dp behind a read-more toggle. Selected and visited flags are written through
 * MyExhibitorDB_16, and notes are written Base64-encoded through NotesDB_16 from the save button
 * or in onPause.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.Databases.NotesDB_16;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The fragment is its own click and long-click listener: onClick serves the save button and the
 * two status icons, and onLongClick serves the address and phone rows built by getLabelTextView.
 */
public class ExhibitorDetail extends BaseEventDetailFragment implements OnLongClickListener, OnClickListener {

    TextView txt_readMore;
    private WebView txtDesc;
    TextView txt_contact_info;
    private EditText txtNote;
    private RequestManager imageLoader;
    private LinearLayout LLDescription;
    /**
     * Set instead of exhibitorID when the page is opened from the floor map; performOncreate looks
     * the exhibitor up by it and then copies the found EXB_ID into exhibitorID.
     */
    private String boothNumber;
    TextView txt_desc;
    TextView txt_exb_notes;
    TextView txt_handout;
    /**
     * Record loaded by performOncreate, or null when the lookup finds nothing. Its Notes and
     * isEncrypted fields hold the last stored note, so onPause and the save button can tell
     * whether the text changed.
     */
    private ExhibitorsList exhibitor;
    private NestedScrollView scrollView;
    /**
     * Scroll offset captured in onDestroyView and restored when the description page finishes
     * loading. Expanding the description sets ScrollY to 0, so a later reload returns to the top.
     */
    private int ScrollX = 0, ScrollY = 0;
    private String exhibitorID;
    /**
     * isReadMore is true while the description is collapsed; the read-more handler flips it, and
     * getWebViewHeight and onPageFinished cap the height only while it is true. fromFloorMap
     * decides whether the "obj" argument is an exhibitor ID or a booth number.
     */
    private boolean isReadMore = true, fromFloorMap;
    private ImageView img_selected, img_visited, img_back, imgHandOut;
    private LinearLayout ll_status;
    /**
     * When true, the record comes from EventSponsorDB, the selected/visited row is hidden and the
     * notes title uses the sponsor message.
     */
    private boolean isSponsor;

    /**
     * Stores the key under "obj", with the floor-map flag, in this fragment's own arguments and
     * returns this same instance, not a new one. From the floor map the inherited header is turned
     * off; otherwise is5050View is set to true.
     */
    public ExhibitorDetail newInstance(String exhibitorID, boolean fromFloorMap) {
        Bundle args = new Bundle();
        args.putBoolean("fromFloorMap", fromFloorMap);
        args.putString("obj", exhibitorID);
        setArguments(args);
        if (fromFloorMap) {
            setHeader = false;
        } else {
            is5050View = true;
        }
        return this;
    }

    /**
     * Delegates to the two-argument form, then records the sponsor flag and resets is5050View to
     * false. The sponsor variant therefore ends with is5050View false on both paths.
     */
    public ExhibitorDetail newInstance(String exhibitorID, boolean fromFloorMap, boolean isSponsor) {
        ExhibitorDetail exhibitorDetail = newInstance(exhibitorID, fromFloorMap);
        this.isSponsor = isSponsor;
        is5050View = false;
        return exhibitorDetail;
    }

    /**
     * Saves the outer scroll position so onPageFinished can restore it when the view is rebuilt;
     * scrollView is looked up here on first use, since nothing else assigns it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scrollView == null && getView() != null) {
            scrollView = getView().findViewById(R.id.exb_detail_scroll);
        }
        ScrollX = scrollView.getScrollX();
        ScrollY = scrollView.getScrollY();
    }

    /**
     * The showAdds preference is turned off before the base onCreate runs; ShowButtons turns it
     * off again each time the base buttons are shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    /**
     * Switches the host window to adjust-resize so the soft keyboard shrinks the layout instead of
     * covering the note field.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getContext() != null) {
            getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void ShowButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
    }

    /**
     * Rebuilds views and listeners after the base toggles the event buttons. On tablets the header
     * shows the menu button when the tab stacker's current tab name is empty, and the back button
     * otherwise. On phones the home screen's search and sort icons are hidden.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        initializeViewsAndSetListeners();
        if (isTablet) {
            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                getHomeInstance().ShowMenuButton();
            } else {
                getHomeInstance().ShowBackButton();
            }
        } else {
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the arguments and inflates the layout, but leaves the views unfilled; onViewCreated
     * fills them. SubCode is derived from the exhibitor ID only and stays empty for floor-map
     * lookups.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Exhibitor Details - " + GetEventCode());
        imageLoader = Glide.with(this);

        // The single "obj" key carries either value, so this flag has to be read first to know
        // which field receives it.
        fromFloorMap = getArguments().getBoolean("fromFloorMap");
        if (!fromFloorMap) {
            exhibitorID = getArguments().getString("obj");
        } else {
            boothNumber = getArguments().getString("obj");
        }
        SubCode = (!fromFloorMap) ? getValueIfNotNull(exhibitorID) : "";

        // The layout is inflated without a parent, so the explicit match-parent params supply the
        // root's layout params.
        View v = inflater.inflate(R.layout.fragment_exhbitor_detail, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // On tablets opened from the list, the detail lives in HomeScreen.LLTabDetail, so the
        // handout icon is taken from there and the header is turned off. Otherwise the icon is
        // taken from the host.
        if (isTablet && !fromFloorMap) {
            imgHandOut = HomeScreen.LLTabDetail.findViewById(R.id.imgHandOut);
            setHeader = false;
        } else if (getContext() != null) {
            imgHandOut = getContext().findViewById(R.id.imgHandOut);
        }
        ChangeFontSize = false;
        // The footer hidden here is shown again in performBack.
        hideEventFooter();
        return v;
    }

    /**
     * Binds the status icons, notes title and note field, then calls performOncreate to load and
     * show the record. It runs from onViewCreated and again from toggleEventButtons, and each run
     * sets the listeners on the same views again.
     */
    public void initializeViewsAndSetListeners() {
        ChangeFontSize = false;
        showHelp = false;
        img_selected = getView().findViewById(R.id.img_selected);
        img_selected.setOnClickListener(this);
        ll_status = getView().findViewById(R.id.ll_status);
        if (isSponsor) {
            ll_status.setVisibility(View.GONE);
        }
        img_visited = getView().findViewById(R.id.img_visited);
        img_visited.setOnClickListener(this);
        if (isTablet) {
            setViewPaddingForTablet(getView().findViewById(R.id.scDetail));
        }

        getView().findViewById(R.id.btnSaveNotes).setOnClickListener(this);
        txt_exb_notes = getView().findViewById(R.id.txt_exb_notes);
        txt_exb_notes.setText(getMessage(getContext(), "APP_Exhibitor_Notes"));
        txtNote = getView().findViewById(R.id.txtNote);
        txtNote.setHint(getMessage(getContext(), "APP_Post_Detail_hint"));
        // Sponsors get their own notes title; the hint is the same message as for exhibitors.
        if (isSponsor) {
            txt_exb_notes.setText(getMessage(getContext(), "APP_Sponsor_Notes"));
            txtNote.setHint(getMessage(getContext(), "APP_Post_Detail_hint"));
        }

        // Focusing the note field with no signed-in user ID starts the login flow instead of
        // allowing input.
        txtNote.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    }
                }
            }
        });

        // A second guard beside the focus check: if text shows up while there is no user ID, the
        // field is emptied and login is started.
        txtNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                if (!CommonFunctions.HasValue(GetUserID()) && CommonFunctions.HasValue(s.toString())) {
                    txtNote.setText("");
                    startLoginActivityForResult();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        img_selected.requestFocus();
        performOncreate();
    }

    /**
     * Builds the page only when the key for the current mode is present: an exhibitor ID when
     * opened from a list, or a booth number when opened from the floor map. Otherwise the whole
     * detail scroll view is hidden, performOncreate never runs and exhibitor stays null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if ((!fromFloorMap && CommonFunctions.HasValue(exhibitorID)) || (fromFloorMap && CommonFunctions.HasValue(boothNumber))) {
            initializeViewsAndSetListeners();
        } else {
            getView().findViewById(R.id.exb_detail_scroll).setVisibility(View.GONE);
        }
    }

    /**
     * Serves the address and phone rows that getLabelTextView registers with this listener. The
     * phone dialog receives the first address when it has a value, otherwise the second. Returns
     * true for those rows and false for any other view, including the email row, which is
     * registered but has no case here.
     */
    @Override
    public boolean onLongClick(View v) {
        String address = "";
        if (exhibitor != null) {
            address = CommonFunctions.HasValue(exhibitor.FULLADDRESS_1) ? exhibitor.FULLADDRESS_1 : exhibitor.FULLADDRESS_2;
        }
        switch (v.getId()) {
            case R.id.txtAddress1:
                showAddressDialog(exhibitor.COMPANY, exhibitor.COMPANY, exhibitor.WORK_PHONE, exhibitor.FULLADDRESS_1, exhibitor.EMAIL);
                return true;
            case R.id.txtAddress2:
                showAddressDialog(exhibitor.COMPANY, exhibitor.COMPANY, exhibitor.WORK_PHONE, exhibitor.FULLADDRESS_2, exhibitor.EMAIL);
                return true;
            case R.id.txtPhone:
                showCallDialog(exhibitor.COMPANY, exhibitor.COMPANY, exhibitor
                        .WORK_PHONE, address, exhibitor.EMAIL);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Loads the record and fills each section of the page. From a list it reads by ID from
     * EventSponsorDB or ExhibitorDB. From the floor map it reads by booth number and copies EXB_ID
     * into exhibitorID, which handouts, notes and saves then use. If nothing is found, the scroll
     * reset is still posted but no section is filled. goSessionBind also calls this method, so the
     * containers are cleared before they are refilled.
     */
    @Override
    public void performOncreate() {
        TextView txtCompany = getView().findViewById(R.id.txt_company);
        ImageView img_exb_logo = getView().findViewById(R.id.img_exb_logo);
        txtCompany.setTag("donotchangefont");

        ExhibitorDB db = new ExhibitorDB(getContext());
        if (!fromFloorMap) {
            if (isSponsor) {
                EventSponsorDB eventSponsorDB = new EventSponsorDB(getContext());
                exhibitor = eventSponsorDB.getSponsorDetails(exhibitorID);
            } else {
                exhibitor = db.getExhibitorDetails(exhibitorID);
            }
        } else {
            exhibitor = db.getExhibitor(boothNumber);
            if (exhibitor != null) {
                exhibitorID = exhibitor.EXB_ID;
            }
        }
        db.close();
        if (exhibitor != null) {
            SendAnalyticClick(SubModule,"",exhibitor.COMPANY);
        }

        // Posted so it runs after the current layout pass: it hides the keyboard and scrolls the
        // inner detail view to the top. Any exception, such as a null view after the fragment's
        // view is destroyed, is ignored.
        txtNote.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HideKeyBoard();
                    ScrollView scrollView = getView().findViewById(R.id.scDetail);
                    scrollView.scrollTo(0, 0);
                } catch (Exception e) {
                }
            }
        });

        if (exhibitor != null) {
            txt_handout = getView().findViewById(R.id.txt_handout);
            txt_handout.setText(getMessage(getContext(), "APP_Handouts_Label"));
            AddHandouts();
            LLDescription = getView().findViewById(R.id.LLDescription);
            txt_readMore = getView().findViewById(R.id.txt_readMore);
            // The read-more link is underlined and brand-colored, and isReadMore is reset to true
            // so a reload starts collapsed.
            SpannableString text = new SpannableString(getMessage(getContext(), "APP_Readmore"));
            text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            txt_readMore.setText(text);
            txt_readMore.setTextColor(brandcolor);
            isReadMore = true;

            // Switches the description between its natural height and a 60dp cap. Expanding sets
            // WRAP_CONTENT and zeroes ScrollY. Collapsing shrinks the box only when its current
            // height is above the pixel value dp2px gives for 60. For example, if that value is
            // 120, a 300px box is cut to 120 and a 90px box keeps its height.
            txt_readMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isReadMore) {
                        isReadMore = false;
                        SpannableString text = new SpannableString(getMessage(getContext(), "APP_Readless"));
                        text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
                        txt_readMore.setText(text);
                        LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        ScrollY = 0;
                    } else {
                        isReadMore = true;
                        SpannableString text = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                        text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
                        txt_readMore.setText(text);
                        int viewHeight = LLDescription.getHeight();
                        int wantedHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                        if (wantedHeight < viewHeight) {
                            LLDescription.getLayoutParams().height = wantedHeight;
                        }
                    }
                }
            });
            // booth number
            LinearLayout LLBooth = getView().findViewById(R.id.llbooth);
            // With a booth number, the label and number are shown. Inside HomeScreen the number is
            // brand-colored and opens the floor map at that booth and floor plan. Without a booth
            // number, the row and its divider are hidden.
            if (CommonFunctions.HasValue(exhibitor.BOOTH_NUMBER)) {
                LLBooth.setVisibility(View.VISIBLE);
                TextView txtbooth = getView().findViewById(R.id.txt_booth);
                txtbooth.setTextColor(Color.BLACK);
                txtbooth.setSingleLine(true);
                txtbooth.setText(getMessage(getContext(), "APP_Booth_Num_colon") + " ");

                TextView txtbooth_number = getView().findViewById(R.id.txt_booth_number);
                setTextColor(txtbooth_number, (getContext() instanceof HomeScreen) ? brandcolor : Color.BLACK);
                txtbooth_number.setText(exhibitor.BOOTH_NUMBER);
                if (getContext() instanceof HomeScreen) {
                    txtbooth_number.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShowFloorMapID("" + exhibitor.BOOTH_NUMBER, exhibitor.FLOORPLAN_NUMBER, false, false);
                        }
                    });
                }
            } else {
                LLBooth.setVisibility(View.GONE);
                getView().findViewById(R.id.divider_booth).setVisibility(View.GONE);
            }

            txtCompany.setText(exhibitor.COMPANY);

            txt_desc = getView().findViewById(R.id.txt_desc);
            // Without a description, its divider, title and read-more link are hidden;
            // LLDescription keeps the visibility it was inflated with.
            if (CommonFunctions.HasValue(exhibitor.DESCRIPTION)) {
                loadWebViewData(exhibitor.DESCRIPTION);
                LLDescription.setVisibility(View.VISIBLE);
                txt_readMore.setVisibility(View.VISIBLE);
                txt_desc.setText(getMessage(getContext(), "APP_EXB_Description_colon"));
            } else {
                getView().findViewById(R.id.divider_desc).setVisibility(View.GONE);
                txt_readMore.setVisibility(View.GONE);
                txt_desc.setVisibility(View.GONE);
            }
            // After layout, the box is capped at 60dp if it measured taller. This first pass runs
            // before the WebView reports the height of its content.
            LLDescription.post(new Runnable() {
                @Override
                public void run() {
                    int viewHeight = LLDescription.getHeight();
                    int wantedHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                    if (wantedHeight < viewHeight) {
                        LLDescription.getLayoutParams().height = wantedHeight;
                    }
                }
            });
            LinearLayout ll_contact_info = getView().findViewById(R.id.ll_contact_info);

            txt_contact_info = getView().findViewById(R.id.txt_contact_info);
            txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));

            // The rows are cleared first because this method can run more than once on the same
            // view.
            ll_contact_info.removeAllViews();
            CommonFunctions.FormatAddress(exhibitor.FULLADDRESS_1, exhibitor.FULLADDRESS_2, "", "", "", "");
            // One contact row shows the contact person, or the contact email when no name is set.
            // getLabelTextView makes that row tap to email only when CONTACT_EMAIL has a value.
            if (CommonFunctions.HasValue(exhibitor.CONTACT_PERSON) || CommonFunctions.HasValue(exhibitor.CONTACT_EMAIL)) {
                addviewIfValue(ll_contact_info, getMessage(getContext(), "APP_Exb_Contact_Name"), CommonFunctions.HasValue(exhibitor.CONTACT_PERSON) ? exhibitor.CONTACT_PERSON : exhibitor.CONTACT_EMAIL);
            }
            // Each field below adds a row only when it has a value, in this fixed order.
            // getLabelTextView matches the label text to choose the row's icon and action.
            addviewIfValue(ll_contact_info, getMessage(getContext(), "APP_Email"), exhibitor.EMAIL);
            addviewIfValue(ll_contact_info, getMessage(getContext(), "APP_Workphone"), exhibitor.WORK_PHONE);
            addviewIfValue(ll_contact_info, getMessage(getContext(), "APP_ADDRESS_1"), exhibitor.FULLADDRESS_1);
            addviewIfValue(ll_contact_info, getMessage(getContext(), "APP_ADDRESS_2"), exhibitor.FULLADDRESS_2);
            addviewIfValue(ll_contact_info, getMessage(getContext(), "APP_WEBSITE"), exhibitor.WEBSITE);
            addviewIfValue(ll_contact_info, getMessage(getContext(), "APP_FACEBOOK"), exhibitor.FACEBOOK);
            addviewIfValue(ll_contact_info, getMessage(getContext(), "APP_TWITTER"), exhibitor.TWITTER);
            addviewIfValue(ll_contact_info, getMessage(getContext(), "APP_LINKEDIN"), exhibitor.LINKEDIN);

            // The contact heading and container are shown only when at least one row was added.
            if (ll_contact_info.getChildCount() > 0) {
                txt_contact_info.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ll_contact).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.divider_contact_info).setVisibility(View.GONE);
                ll_contact_info.setVisibility(View.GONE);
                getView().findViewById(R.id.ll_contact).setVisibility(View.GONE);
            }

            // The company name is kept in the logo's tag so the fallback tile can be chosen from
            // its first character.
            final String logoURL = exhibitor.LOGO;
            img_exb_logo.setTag(exhibitor.COMPANY);
            if (CommonFunctions.HasValue(logoURL)) {
                // Loads the logo as a bitmap sized from the screen height. On success it is scaled
                // to screen width, the view's height is set to the scaled height, and returning
                // true tells Glide the image is already set. On failure the fallback tile is
                // drawn, and returning false leaves Glide's normal failure handling in place.
                imageLoader.asBitmap().load(exhibitor.LOGO).override(getScreenHeight()).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        showRandomBg(img_exb_logo, img_exb_logo.getTag().toString());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Bitmap fullWidthImage = CommonFunctions.fullWidthImage(resource, getScreenWidth());
                        img_exb_logo.setImageBitmap(fullWidthImage);
                        img_exb_logo.getLayoutParams().height = fullWidthImage.getHeight();
                        img_exb_logo.requestLayout();
                        return true;
                    }
                }).placeholder(GetDrawable(R.drawable.icon_profile)).into(img_exb_logo);
            } else {
                showRandomBg(img_exb_logo, img_exb_logo.getTag().toString());
            }
            // Paints the selected and visited icons from the stored flags.
            RebindStatus(exhibitor.SELECTED);
            RebindStatusVisited(exhibitor.VISITED);

            if (CommonFunctions.HasValue(exhibitor.CATEGORY)) {
                AddCategories();
            }

            // Reads the saved note for this user and exhibitor, notes whether it is stored
            // encoded, and shows it decoded from Base64 when it is. The stored value stays in
            // exhibitor.Notes for the later change checks.
            NotesDB_16 db16 = new NotesDB_16(getContext());
            String note = db16.GetNotes(exhibitorID,
                    "EXHIBITOR", GetUserID());
            exhibitor.isEncrypted = db16.isEncrypted(exhibitorID,
                    "EXHIBITOR", GetUserID());
            exhibitor.Notes = note;
            db16.close();
            if (CommonFunctions.HasValue(exhibitor.Notes)) {
                txtNote.setText((exhibitor.isEncrypted) ? CommonFunctions.convertBase64ToString(note) : note);
            }
        }
    }

    /**
     * Runs the description through getSpanableString and loads it as HTML with a null base URL.
     * The WebView is configured again only when the cached reference is missing or is not the view
     * in the current layout, as after the view is recreated.
     */
    private void loadWebViewData(String description) {
        String pish = CommonFunctions.getSpanableString(description);
        if (txtDesc == null || txtDesc != getView().findViewById(R.id.webView)) {
            initWebView();
        }
        txtDesc.loadDataWithBaseURL(null, pish, "text/html", "utf-8", "about:blank");
    }

    /**
     * Called by the script injected in onPageFinished, off the UI thread, so layout changes are
     * posted through LLDescription. Content taller than 60dp is capped while collapsed, or wraps
     * while expanded, and read-more is shown in both cases. Shorter content wraps and read-more is
     * hidden. For example, a height of 400 against a cap of 120 while isReadMore is true sets the
     * box to 120.
     */
    @JavascriptInterface
    public void getWebViewHeight(final int height) {
        Log.e("getWebViewHeight", "webView height= " + height + " : 60dp: " + CommonFunctions.dp2px(Resources.getSystem(), 60));

        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                // pageUp(true) returns the WebView to its top, so the collapsed box shows the
                // start of the text.
                txtDesc.pageUp(true);
                int wantedHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                if (wantedHeight < height && isReadMore) {
                    LLDescription.getLayoutParams().height = wantedHeight;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else if (wantedHeight < height) {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Enables zoom without on-screen controls, text autosizing and JavaScript, and exposes this
     * fragment to page script under the name "Android", which the injected script in
     * onPageFinished calls. loadWebViewData runs this before loading, so the bridge and client are
     * already in place.
     */
    private void initWebView() {
        txtDesc = getView().findViewById(R.id.webView);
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

            // Restores the saved outer scroll offset, then injects the script that reports the
            // body height. A posted pass also caps the box at 60dp while collapsed, using the
            // WebView's measured height instead of the reported one.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                // strip body spacing and report the content height back through the "Android" bridge
                view.loadUrl("javascript:(function(){ document.body.style.padding = 0; document.body.style.margin = 0;Android.getWebViewHeight(document.body.scrollHeight);})();");
                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isReadMore) {
                            int viewHeight = view.getHeight();
                            int wantedHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                            if (wantedHeight < viewHeight) {
                                LLDescription.getLayoutParams().height = wantedHeight;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Draws one of three bundled background tiles, chosen from the first character of the trimmed
     * text. Empty text, or a character not in indexSections, becomes "#" before the lookup in
     * EventInitialPosition.CODE; codes 1 and 2 pick the first two tiles and any other code the
     * third. Tablets stretch the tile to fit and phones fit it centered, and a tile narrower than
     * the screen is first scaled to screen width.
     */
    private void showRandomBg(ImageView imgview, String firstCharacterTxt) {
        if (imgview == null) {
            return;
        }
        if (isTablet) {
            imgview.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imgview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        String first = "#";
        if (CommonFunctions.HasValue(firstCharacterTxt)) {
            first = firstCharacterTxt.trim().substring(0, 1);
        }
        first = indexSections.contains(first) ? first : "#";
        int color = EventInitialPosition.CODE.get(first);
        Bitmap bit = null;
        switch (color) {
            case 1:
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_1);
                break;
            case 2:
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_2);
                break;

            default:
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_3);
                break;
        }
        int screenWidth = CommonFunctions.getScreenWidth(getContext());
        if (bit.getWidth() < screenWidth) {
            bit = CommonFunctions.fullWidthImage(bit, screenWidth);
        }
        imgview.setImageBitmap(bit);
    }

    /**
     * Lists this exhibitor's handouts, read with type "E", under a header row. The first handout
     * sits directly below the header. Any others go into a hidden container with id AnimContent,
     * which the header arrow shows or hides, and the arrow is hidden when there is at most one
     * handout. If the list is null or empty, nothing is added and the section stays as inflated.
     */
    private void AddHandouts() {
        final LinearLayout LLHandout = getView().findViewById(R.id.ll_handout_list);
        final TextViewPlus txt;
        View view;
        Handout handout;

        LLHandout.removeAllViews();
        handouts = ReadHandout(exhibitorID, "E");

        if (handouts != null && handouts.size() > 0) {
            getView().findViewById(R.id.divider_handout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ll_handout).setVisibility(View.VISIBLE);

            LLHandout.setVisibility(View.VISIBLE);
            View v = LayoutInflater.from(LLHandout.getContext()).inflate(R.layout.layout_sub_session_item_header, LLHandout, false);
            txt = v.findViewById(R.id.txt_item_header);
            final AppCompatImageView img_arrow = v.findViewById(R.id.img_arrow);
            img_arrow.setSelected(false);
            txt.setText(getMessage(getContext(), "APP_Handouts_Label"));
            LLHandout.addView(v);
            if (handouts.size() <= 1) {
                img_arrow.setVisibility(View.GONE);
            } else {
                img_arrow.setVisibility(View.VISIBLE);
            }

            // The arrow's selected state serves as the expanded flag. The container is looked up
            // by id at click time because it is added only after this listener is set.
            img_arrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout containerLL = (LinearLayout) LLHandout.findViewById(R.id.AnimContent);

                    if (v.isSelected()) {
                        v.setSelected(false);
                    } else {
                        v.setSelected(true);
                    }

                    containerLL.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                }
            });

            final LinearLayout LLViewMore = new LinearLayout(getContext());
            LLViewMore.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            LLViewMore.setOrientation(LinearLayout.VERTICAL);
            LLViewMore.setId(R.id.AnimContent);

            final LayoutInflater inflater = LayoutInflater.from(LLHandout.getContext());
            for (int index = 0; index < handouts.size(); index++) {
                handout = handouts.get(index);
                view = inflater.inflate(R.layout.session_details_item, LLViewMore, false);
                // Each row's tag is its index in handouts. A tap stores that index in Position,
                // then calls PerformOpenHandout(true) when storage access is granted, or requests
                // permission when it is not.
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Position = (int) v.getTag();
                        if (!CommonActivity.isStorageGranted()) {
                            requestStoragePermission();
                        } else {
                            PerformOpenHandout(true);
                        }
                    }
                });
                AppCompatImageView imgHandout = view.findViewById(R.id.imgProfile);
                imgHandout.setImageResource(R.drawable.files_icon_pdf);
                imgHandout.setVisibility(View.VISIBLE);
                TextViewPlus txtSpeakerName = view.findViewById(R.id.txtSpeakerName);
                txtSpeakerName.setCustomFont(getContext(), getContext().getString(R.string.regular));
                txtSpeakerName.setText(handout.TITLE);
                txtSpeakerName.setSingleLine(false);

                view.setTag(index);
                // Index 0 goes directly under the header and later ones into the collapsible
                // container. For example, with three handouts, one is visible and two stay hidden
                // until the arrow is tapped.
                if (index < 1) {
                    LLHandout.addView(view);
                } else {
                    LLViewMore.addView(view);
                }
            }
            LLViewMore.setVisibility(View.GONE);
            LLHandout.addView(LLViewMore);
        }
    }

    /**
     * Adds and returns a row only when the value has content; otherwise it adds nothing and
     * returns null.
     */
    View addviewIfValue(ViewGroup parent, String name, String value) {
        return CommonFunctions.HasValue(value) ? addview(parent, name, value) : null;
    }

    /**
     * Builds the row with getLabelTextView, shows "---" for an empty value, and appends it to
     * parent. The context comes from parent, or from the application instance when parent is null.
     */
    View addview(ViewGroup parent, String name, String value) {
        View v = getLabelTextView(parent != null ? parent.getContext() : MosaicApplication.getInstance(), name, CommonFunctions.HasValue(value) ? value : "---");
        parent.addView(v);
        return v;
    }

    /**
     * Inflates a contact row and styles it by comparing the label with the localized message
     * strings. A match picks the icon, brand color, view id and tap action (email, address, call
     * or open URL), and the address, phone and email rows also get this fragment as their
     * long-click listener. Address labels are compared ignoring case, the others exactly. A label
     * that matches nothing keeps the inflated icon and the standard text color.
     */
    View getLabelTextView(Context context, String txtlabelname, String txttext) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_profile_new_member_profile, null);
        ImageView imageview = view.findViewById(R.id.imgItem);
        TextView tv = view.findViewById(R.id.txtText);

        // Text size comes from the tablet or phone constant, in sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);

        int textColor = getResources().getColor(R.color.textColor);
        tv.setTextColor(textColor);

        txtlabelname.equalsIgnoreCase(getMessage(getContext(), "APP_Description"));
        Log.d("txtlabelname", txtlabelname);
        CommonFunctions.convertDpToPixel(0, getContext());
        if (txtlabelname.equals(getMessage(getContext(), "APP_Exb_Contact_Name"))) {
            imageview.setImageResource(R.drawable.default_user);
            tv.setTextColor(brandcolor);
            tv.setId(R.id.txtContactPerson);
            // The contact row can be tapped only when a contact email exists, even when it shows
            // the person's name.
            if (CommonFunctions.HasValue(exhibitor.CONTACT_EMAIL))
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Email(exhibitor.CONTACT_EMAIL);
                    }
                });
        }
        if (txtlabelname.equalsIgnoreCase(getMessage(getContext(), "APP_ADDRESS_1"))) {
            imageview.setImageResource(R.drawable.ic_adress);
            tv.setTextColor(brandcolor);
            tv.setId(R.id.txtAddress1);
            tv.setOnClickListener(ShowAddress);
            tv.setOnLongClickListener(this);
        }
        if (txtlabelname.equalsIgnoreCase(getMessage(getContext(), "APP_ADDRESS_2"))) {
            imageview.setImageResource(R.drawable.ic_adress);
            tv.setTextColor(brandcolor);
            tv.setId(R.id.txtAddress2);
            tv.setOnClickListener(ShowAddress);
            tv.setOnLongClickListener(this);
        }
        if (txtlabelname.equals(getMessage(getContext(), "APP_Workphone"))) {
            imageview.setImageResource(R.drawable.ic_call);
            tv.setTextColor(brandcolor);
            tv.setId(R.id.txtPhone);
            // The call uses removeSpaces applied to WORK_PHONE, not the displayed text, which
            // carries the "Work" prefix added below.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = removeSpaces(exhibitor.WORK_PHONE);
                    call(number);
                }
            });
            tv.setOnLongClickListener(this);
        }
        if (txtlabelname.equals(getMessage(getContext(), "APP_Email"))) {
            imageview.setImageResource(R.drawable.ic_email_new);
            tv.setTextColor(brandcolor);
            tv.setId(R.id.txtEmail);
            tv.setOnClickListener(MakeEmail);
            tv.setOnLongClickListener(this);
        }
        if (txtlabelname.equals(getMessage(getContext(), "APP_WEBSITE"))) {
            imageview.setImageResource(R.drawable.ic_web);
            tv.setTextColor(brandcolor);
            // The website row opens the text it displays, which is the raw WEBSITE value.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLInWebView(((TextView) view).getText().toString());
                }
            });
        }
        if (txtlabelname.equals(getMessage(getContext(), "APP_FACEBOOK"))) {
            imageview.setImageResource(R.drawable.ic_facebook);
            tv.setTextColor(brandcolor);
            tv.setTag(txttext);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLInWebView(view.getTag().toString());
                }
            });
        }
        if (txtlabelname.equals(getMessage(getContext(), "APP_TWITTER"))) {
            imageview.setImageResource(R.drawable.ic_twitter);
            tv.setTextColor(brandcolor);
            String tag = txttext.contains("http") ? txttext : "https://twitter.com/" + txttext;
            tv.setTag(tag);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLInWebView(view.getTag().toString());
                }
            });
        }
        if (txtlabelname.equals(getMessage(getContext(), "APP_LINKEDIN"))) {
            imageview.setImageResource(R.drawable.ic_linkedin);
            tv.setTextColor(brandcolor);
            tv.setTag(txttext);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLInWebView(view.getTag().toString());
                }
            });
        }
        // Phone rows show a "Home" or "Work" message prefix in the label color, then a space and
        // the number; every other row shows the value as given.
        if (txtlabelname.equals(getMessage(getContext(), "APP_Homephone")) || txtlabelname.equals(getMessage(getContext(), "APP_Workphone"))) {
            String title = txtlabelname.equals(getMessage(getContext(), "APP_Homephone"))
                    ? getMessage(getContext(), "APP_Home") : getMessage(getContext(), "APP_Work");
            SpannableString spantitle = new SpannableString(title + " " + txttext);
            spantitle.setSpan(new ForegroundColorSpan(
                    getResources().getColor(R.color.text_label)), 0, title
                    .length(), 0);
            tv.setText(spantitle);
        } else {
            tv.setText(txttext);
        }
        return view;
    }

    /**
     * After the base handles a storage grant, opens the handout with false; a tap that already had
     * access calls the same method with true.
     */
    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        if (getContext() != null) {
            PerformOpenHandout(false);
        }
    }

    /**
     * Left empty, so results delivered to this fragment are not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Splits CATEGORY on commas and adds one row per piece, hiding each row's description part.
     * Pieces are not trimmed, so "A, B" gives rows "A" and " B". Java's split drops trailing empty
     * pieces, so "A,B," gives two rows. The container is cleared first, so reloads do not
     * duplicate rows.
     */
    private void AddCategories() {
        LinearLayout LLCategories = getView().findViewById(R.id.ll_categories);
        TextView txtCategories = getView().findViewById(R.id.txt_category);
        LLCategories.removeAllViews();
        if (CommonFunctions.HasValue(exhibitor.CATEGORY)) {
            txtCategories.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_categories).setVisibility(View.VISIBLE);
            String[] categories = exhibitor.CATEGORY.split("\\,");
            if (categories.length > 0) {
                txtCategories.setText(getMessage(getContext(), "APP_Categories"));

                View v;
                TextView txtSpeakerName;
                RelativeLayout rl_desc;
                for (String category : categories) {
                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(R.layout.speaker_sub_session_item_list, null);
                    txtSpeakerName = v.findViewById(R.id.txtSpeakerName);
                    rl_desc = v.findViewById(R.id.rl_desc);
                    rl_desc.setVisibility(View.GONE);
                    txtSpeakerName.setText(category);
                    LLCategories.addView(v);
                }
            }
        }
    }

    /**
     * The unselected icon is always the background. When select is 1, a brand-tinted copy of the
     * same drawable is set as the image; any other value leaves only the transparent image.
     * mutate() gives this copy its own state, so the tint does not change other users of the
     * drawable.
     */
    public void RebindStatus(int select) {
        img_selected.setBackgroundResource(R.drawable.ic_unselect);
        img_selected.setImageDrawable(new ColorDrawable(0));
        Drawable unwrappedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_unselect);
        Drawable wrappedDrawable = unwrappedDrawable.mutate();
        wrappedDrawable.setColorFilter(brandcolor, PorterDuff.Mode.MULTIPLY);
        if (select == 1) {
            img_selected.setImageDrawable(wrappedDrawable);
        }
    }

    /**
     * Uses the same scheme as RebindStatus for the visited icon: only a value of 1 shows the
     * tinted overlay.
     */
    public void RebindStatusVisited(int visited) {
        img_visited.setBackgroundResource(R.drawable.ic_visited);
        img_visited.setImageDrawable(new ColorDrawable(0));
        Drawable unwrappedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_visited);
        Drawable wrappedDrawable = unwrappedDrawable.mutate();
        wrappedDrawable.setColorFilter(brandcolor, PorterDuff.Mode.MULTIPLY);
        if (visited == 1) {
            img_visited.setImageDrawable(wrappedDrawable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saving is refused with a message only when the field is blank and no note was stored
            // before; a blank field over an existing note is still passed to NotesInsert. The text
            // is stored Base64-encoded. The in-memory copy is updated only when the insert returns
            // a positive count, so onPause then sees no change.
            case R.id.btnSaveNotes:
                if (!CommonFunctions.HasValue(txtNote.getText().toString().trim())
                        && (exhibitor == null || !CommonFunctions.HasValue(exhibitor.Notes))) {
                    Toast.makeText(getContext(), getMessage(getContext(), "enterNotes"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    NotesDB_16 notesdb = new NotesDB_16(getContext());
                    int count = notesdb.NotesInsert(
                            GetUserID(), GetEventCode(),
                            "EXHIBITOR", exhibitorID, "",
                            CommonFunctions.convertStringToBase64(txtNote.getText().toString().trim()), true, true);
                    notesdb.close();
                    if (count > 0) {
                        Toast.makeText(getContext(), getResourceString(R.string.exhibitor_notes_saved, this), Toast.LENGTH_SHORT).show();
                        if (exhibitor != null) {
                            exhibitor.Notes = CommonFunctions.convertStringToBase64(txtNote.getText().toString().trim());
                            exhibitor.isEncrypted = true;
                        }
                    } else {
                        Toast.makeText(getContext(), "Error.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // Flips SELECTED between 0 and 1, repaints, and writes both flags together so VISITED
            // is kept. Inside HomeScreen, the list fragment is rebound when it is an
            // ExhibitorsListActivity, so the list shows the change.
            case R.id.img_selected:
                MyExhibitorDB_16 myExhibitorDB_16 = new MyExhibitorDB_16(getContext());
                if (exhibitor.SELECTED == 1) {
                    exhibitor.SELECTED = 0;
                } else {
                    exhibitor.SELECTED = 1;
                }
                RebindStatus(exhibitor.SELECTED);
                myExhibitorDB_16.updateSelectedVisited(exhibitor.EXB_ID, exhibitor.SELECTED, exhibitor.VISITED, true);
                myExhibitorDB_16.close();
                if (getActivity() instanceof HomeScreen) {
                    Fragment currentListFragment = getListFragment();
                    if (currentListFragment instanceof ExhibitorsListActivity) {
                        ((ExhibitorsListActivity) currentListFragment).RebindData();
                    }
                }
                break;
            // Same as the selected case, but flips VISITED.
            case R.id.img_visited:
                MyExhibitorDB_16 myExhibitorDB_161 = new MyExhibitorDB_16(getContext());
                if (exhibitor.VISITED == 1) {
                    exhibitor.VISITED = 0;
                } else {
                    exhibitor.VISITED = 1;
                }
                RebindStatusVisited(exhibitor.VISITED);
                myExhibitorDB_161.updateSelectedVisited(exhibitor.EXB_ID, exhibitor.SELECTED, exhibitor.VISITED, true);
                myExhibitorDB_161.close();
                if (getActivity() instanceof HomeScreen) {
                    Fragment currentListFragment = getListFragment();
                    if (currentListFragment instanceof ExhibitorsListActivity) {
                        ((ExhibitorsListActivity) currentListFragment).RebindData();
                    }
                }
                break;
        }
    }

    /**
     * Autosaves the note when the field differs from the stored copy. A null stored note counts as
     * empty, and a copy flagged encoded is decoded before comparing. On a change, the exhibitor's
     * Status is written through MyExhibitorDB_16 and the encoded note is inserted. The in-memory
     * copy then becomes the encoded text with isEncrypted set to true. All of this runs before the
     * base onPause.
     */
    @Override
    public void onPause() {
        if (exhibitor != null) {
            if (exhibitor.Notes == null) {
                exhibitor.Notes = "";
            }
            String noteTxt = txtNote.getText().toString().trim();
            if ((exhibitor.isEncrypted && !CommonFunctions.convertBase64ToString(exhibitor.Notes).equals(noteTxt))
                    || (!exhibitor.isEncrypted && !exhibitor.Notes.equals(noteTxt))) {
                noteTxt = CommonFunctions.convertStringToBase64(noteTxt);
                MyExhibitorDB_16 myExhibitorDB = new MyExhibitorDB_16(getContext());
                myExhibitorDB.ExhibitorUpdate(exhibitorID, exhibitor.Status, true);
                myExhibitorDB.close();
                NotesDB_16 notesdb = new NotesDB_16(getContext());
                notesdb.NotesInsert(
                        GetUserID(), GetEventCode(),
                        "EXHIBITOR", exhibitorID, "", noteTxt, true, true);
                notesdb.close();
                exhibitor.Notes = noteTxt;
                exhibitor.isEncrypted = true;
            }
        }
        super.onPause();
    }

    /**
     * Reloads the page by running performOncreate again.
     */
    @Override
    public void goSessionBind() {
        performOncreate();
    }

    /**
     * Shows the event footer that onCreateView hid, then lets the base handle the back action.
     */
    @Override
    public boolean performBack() {
        showEventFooter();
        return super.performBack();
    }

    /**
     * Treats every handout as valid on this page.
     */
    @Override
    public boolean isInvalidHandout(Handout handout) {
        return false;
    }
}
