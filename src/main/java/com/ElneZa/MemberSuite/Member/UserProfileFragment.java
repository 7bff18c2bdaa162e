/*
 * Shows the signed-in member's profile screen and the account actions around it: refresh, edit,
 * log out, switch to another member by alias, and switch back to the admin. On the first resume, a
 * delayed runnable calls refreshProfile. That method reads the member from the local database into
 * the shared User field, updates the stored admin id, rebinds every view and then calls showData,
 * which fills each section. A swipe or the refresh button posts a profile request, and its
 * callback calls refreshProfile again. A successful login-as response and an OK result from the
 * edit screen also end in refreshProfile. Every show helper reads User, so they must only run
 * after refreshProfile has loaded it.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MemberCard;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the edit action and the buttons, and as the swipe container's
 * refresh listener. onClick tells the sources apart by view id.
 */
public class UserProfileFragment extends MainFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The member currently displayed. It stays null until refreshProfile loads it from the
     * database. showData and most show helpers read its fields directly, so they assume it is set.
     */
    protected UserInfo User = null;
    protected ImageView imgUser;
    protected MaterialButton btn_logout;
    protected MaterialButton btn_refresh;
    protected MaterialButton btn_switch_admin;
    protected MaterialButton btn_login_as;
    protected MaterialButton txt_member_ship;
    protected TextView txtUser;
    protected TextView txt_user_name;
    protected TextView txt_company;
    protected TextView txt_biography;
    protected TextView txt_bio_desc;
    protected TextView txt_contact_info;
    protected TextView txt_demographics;
    protected TextView txt_member_ship_info;
    protected TextView txt_preferences_privacy, txt_preferences_connect;
    private MySwipeRefreshLayout swipeContainer;
    /**
     * Makes sure the font change and the delayed profile load happen only on the first onResume.
     * Later resumes reload nothing by themselves.
     */
    private boolean firsttime = true;
    /**
     * The edit action is taken from the host's view tree rather than this fragment's layout, so it
     * lives outside the fragment's own views.
     */
    private TextViewPlus imgEdit;
    protected LinearLayout ll_contact_info;
    protected LinearLayout ll_contact;
    protected LinearLayout ll_membership_info;
    protected LinearLayout ll_membership;
    protected LinearLayout ll_demographic_info;
    protected LinearLayout ll_display_pref_privacy;
    protected LinearLayout ll_display_pref_connect;
    private ImageView img_membership_card;
    private TextView txtShowMem;
    /**
     * Set to "Renew" or "Join" by showRenewOption. It is sent as the analytics name when the renew
     * or join button is tapped.
     */
    private String Module = "";
    /**
     * Held in a field so the login button's listener inside the dialog can dismiss the same dialog
     * it belongs to.
     */
    private Dialog dialog;
    private CustomInputEditText edit_login_id;
    private CustomTextInputLayout til_login_id;
    /**
     * Created with the looper of the thread that constructs the fragment. It is used only to post
     * the Continue runnable after a delay.
     */
    Handler mHandler = new Handler();
    private List<MemberCard> membCardList = new ArrayList<>();
    /**
     * Cache the message values that showPreferencesInfo compares against "1" to decide whether
     * phone and address suppression items are listed.
     */
    private String APP_SPRES_HOME_ADD, APP_SPRES_WORK_PHONE, App_ShowAddress, APP_SPRES_OTHR_ADD, App_ShowContactPhone, APP_SPRES_HOME_PHONE, APP_SPRES_WORK_ADD;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. The view only gets content after the delayed
        // load started in onResume.
        View v = inflater.inflate(R.layout.fragment_user_profile, null);
        trackView("User Profile");
        // Turns the stored showAdds preference off while the profile is shown.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = true;
        return v;
    }

    /**
     * Becomes true only after a login-as response succeeds. The cancel action finishes the screen
     * only while this is true.
     */
    private boolean isLoginChanged = false;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Reset each time the view is created, so a switch made in an earlier view does not make
        // cancel finish this one.
        isLoginChanged = false;

        // Looked up through the context rather than the fragment view. The menu button is shown
        // only when that cancel control exists but is not currently visible.
        TextView imgCancel = getContext().findViewById(R.id.imgCancel);
        if (imgCancel != null && imgCancel.getVisibility() != View.VISIBLE)
            ShowMenuButton();

        // Only binds views and listeners here. No data is shown until refreshProfile runs.
        initializeViewsAndSetListeners(v);
    }

    @Override
    public void onStart() {
        super.onStart();
        GetDrawable(R.drawable.ic_member_ship, Constants.brandcolor);
        // The edit action is made visible again on every start, because it sits outside this
        // fragment's layout.
        if (imgEdit != null) imgEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the fragment's views and sets their texts, colours and listeners. It runs from
     * onViewCreated and again on every refreshProfile, so texts and listeners are reassigned each
     * time. Each id looked up here must exist in the layout, or findViewById returns null and the
     * next call on that view throws.
     */
    protected void initializeViewsAndSetListeners(View v) {
        swipeContainer = v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        // Each refresh sets the shared edit action to a fixed 16sp bold label and re-registers
        // this fragment as its listener.
        imgEdit = getContext().findViewById(R.id.imgEdit);
        imgEdit.setTag("donotchangefont");
        imgEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        imgEdit.setCustomFont(getContext(), getResourceString(R.string.bold));
        imgEdit.setVisibility(View.VISIBLE);
        imgEdit.setText(getMessage(getContext(), "APP_Edit"));
        imgEdit.setOnClickListener(this);

        btn_refresh = v.findViewById(R.id.btn_refresh);
        ViewCompat.setBackgroundTintList(btn_refresh, ColorStateList.valueOf(Constants.brandcolor));
        btn_refresh.setText(getMessage(getContext(), "APP_Refresh"));
        btn_refresh.setOnClickListener(this);

        btn_login_as = v.findViewById(R.id.btn_login_as);
        btn_login_as.setTag("donotchangefont");
        btn_login_as.setText(getMessage(getContext(), "APP_Login_As"));
        btn_login_as.setOnClickListener(this);
        ViewCompat.setBackgroundTintList(btn_login_as, ColorStateList.valueOf(Constants.brandcolor));

        // The switch-to-admin button uses an outlined look: a white fill tint, plus the brand
        // colour for both the stroke and the text.
        btn_switch_admin = v.findViewById(R.id.btn_switch_admin);
        btn_switch_admin.setTag("donotchangefont");
        ViewCompat.setBackgroundTintList(btn_switch_admin, ColorStateList.valueOf(getResources().getColor(R.color.white)));
        btn_switch_admin.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));
        btn_switch_admin.setTextColor(Constants.brandcolor);
        btn_switch_admin.setText(getMessage(getContext(), "APP_Switch_To_Admin"));
        btn_switch_admin.setOnClickListener(this);

        // The logout button uses the btn_option_2 colour as its fill and white text, so it stands
        // apart from the brand-coloured buttons.
        btn_logout = v.findViewById(R.id.btn_logout);
        btn_logout.setTag("donotchangefont");
        btn_logout.setText(getMessage(getContext(), "APP_Logout"));
        btn_logout.setTextColor(getResources().getColor(R.color.white));
        ViewCompat.setBackgroundTintList(btn_logout, ColorStateList.valueOf(getResources().getColor(R.color.btn_option_2)));
        btn_logout.setOnClickListener(this);

        img_membership_card = v.findViewById(R.id.img_membership_card);
        imgUser = v.findViewById(R.id.img_user);
        txtUser = v.findViewById(R.id.txt_user);
        txtUser.setTag("donotchangefont");
        txt_user_name = v.findViewById(R.id.txt_user_name);
        txt_user_name.setTag("donotchangefont");
        txt_company = v.findViewById(R.id.txt_company);
        txt_company.setTag("donotchangefont");
        txt_biography = v.findViewById(R.id.txt_biography);
        txt_biography.setTag("donotchangefont");
        txt_bio_desc = v.findViewById(R.id.txt_bio_desc);
        txt_bio_desc.setTag("donotchangefont");
        txt_member_ship = v.findViewById(R.id.txt_member_ship);
        txt_member_ship.setTag("donotchangefont");
        txtShowMem = v.findViewById(R.id.txt_show_mem);
        txtShowMem.setTag("donotchangefont");
        txt_contact_info = v.findViewById(R.id.txt_contact_info);
        txt_contact_info.setTag("donotchangefont");
        txt_member_ship_info = v.findViewById(R.id.txt_member_ship_info);
        txt_member_ship_info.setTag("donotchangefont");
        txt_demographics = v.findViewById(R.id.txt_demographics);
        txt_demographics.setTag("donotchangefont");
        txt_preferences_privacy = v.findViewById(R.id.txt_preferences_privacy);
        txt_preferences_privacy.setTag("donotchangefont");
        txt_preferences_connect = v.findViewById(R.id.txt_preferences_connect);
        txt_preferences_connect.setTag("donotchangefont");
        ll_contact_info = v.findViewById(R.id.ll_contact_info);
        ll_contact = v.findViewById(R.id.ll_contact);
        ll_membership_info = v.findViewById(R.id.ll_membership_info);
        ll_membership = v.findViewById(R.id.ll_membership);
        ll_display_pref_privacy = v.findViewById(R.id.ll_display_pref_privacy);
        ll_display_pref_connect = v.findViewById(R.id.ll_display_pref_connect);
        ll_demographic_info = v.findViewById(R.id.ll_demographic_info);
    }

    /**
     * Login-as is shown whenever an admin id is stored. Switch-to-admin is shown only when an
     * admin id is stored and differs, ignoring case, from the displayed member. For example, admin
     * 100 viewing their own profile sees login-as only; after logging in as 200, both buttons
     * show. The sections are then filled in a fixed order.
     */
    protected void showData() {
        if (CommonFunctions.HasValue(AppSharedPref.getAdmin_UserID())) {
            btn_login_as.setVisibility(View.VISIBLE);
        } else {
            btn_login_as.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(AppSharedPref.getAdmin_UserID()) && !User.ID.equalsIgnoreCase(AppSharedPref.getAdmin_UserID())) {
            btn_switch_admin.setVisibility(View.VISIBLE);
        } else {
            btn_switch_admin.setVisibility(View.GONE);
        }

        btn_logout.setVisibility(View.VISIBLE);

        showUserPicture();
        showName();
        showCompany();
        showBiography();
        showRenewOption();
        showMembershipCard();
        showContactInfo();
        showMembershipInfo();
        showDemographicInfo();
        showPreferencesInfo();
    }

    /**
     * Both the photo and the initial badge are hidden first, so exactly one of them ends up
     * visible. A photo URL that ends with "/no-image-person.png" is treated like a missing photo,
     * and the initial badge is shown instead.
     */
    protected void showUserPicture() {
        imgUser.setVisibility(View.GONE);
        txtUser.setVisibility(View.GONE);
        if (User != null) {
            if (CommonFunctions.HasValue(User.cPICTURE)) {
                if (!User.cPICTURE.endsWith("/no-image-person.png")) {
                    imgUser.setVisibility(View.VISIBLE);
                    // Glide loads the URL asynchronously and circle-crops it. The default user
                    // icon stays in place until the image arrives.
                    Glide.with(getContext())
                            .load(User.cPICTURE)
                            .placeholder(R.drawable.ic_default_user)
                            .circleCrop()
                            .into(imgUser);
                } else {
                    // The initial comes from the first non-empty field among first, last and full
                    // name, taking its first character after trimming. For example, an empty first
                    // name and a last name of "Baker" gives "B". If all three are empty, the badge
                    // shows "#".
                    String val = "";

                    if (CommonFunctions.HasValue(User.FIRST_NAME)) {
                        val = User.FIRST_NAME;
                    } else if (CommonFunctions.HasValue(User.LAST_NAME)) {
                        val = User.LAST_NAME;
                    } else if (CommonFunctions.HasValue(User.FULL_NAME)) {
                        val = User.FULL_NAME;
                    }

                    if (CommonFunctions.HasValue(val)) {
                        val = val.trim().substring(0, 1);
                    } else {
                        val = "#";
                    }
                    txtUser.setVisibility(View.VISIBLE);
                    // The badge tint is whatever MemberInitialColor returns for the chosen
                    // character.
                    ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(val)));
                    txtUser.setText(val);
                }
            } else {
                // Builds the same initial badge as above when the member has no picture URL at
                // all.
                String val = "";
                if (CommonFunctions.HasValue(User.FIRST_NAME)) {
                    val = User.FIRST_NAME;
                } else if (CommonFunctions.HasValue(User.LAST_NAME)) {
                    val = User.LAST_NAME;
                } else if (CommonFunctions.HasValue(User.FULL_NAME)) {
                    val = User.FULL_NAME;
                }
                if (CommonFunctions.HasValue(val)) {
                    val = val.trim().substring(0, 1);
                } else {
                    val = "#";
                }
                txtUser.setVisibility(View.VISIBLE);
                ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(val)));
                txtUser.setText(val);
            }
        }

    }

    protected void showName() {
        txt_user_name.setText(User.FULL_NAME);
    }

    /**
     * Joins the title and the company with " | ". For example, title "Director" and company "Acme"
     * gives "Director | Acme". With only one of them, that value is shown alone; with neither, the
     * line is hidden.
     */
    protected void showCompany() {
        String companyName = "";
        if (CommonFunctions.HasValue(User.TITLE)) {
            companyName = User.TITLE;
        }

        if (CommonFunctions.HasValue(User.COMPANY)) {
            if (CommonFunctions.HasValue(companyName)) {
                companyName = companyName + " | " + User.COMPANY;
            } else {
                companyName = User.COMPANY;
            }
        }

        if (CommonFunctions.HasValue(companyName)) {
            txt_company.setText(companyName);
            txt_company.setVisibility(View.VISIBLE);
        } else {
            txt_company.setVisibility(View.GONE);
        }
    }

    protected void showBiography() {
        txt_biography.setText(getMessage(getContext(), "APP_BIO"));
        // An empty profile description shows as "---", so the biography block and its divider are
        // always visible.
        String bio = CommonFunctions.HasValue(User.cPROFILE_DESCRIPTION) ? User.cPROFILE_DESCRIPTION : "---";
        txt_bio_desc.setText(bio);
        getView().findViewById(R.id.divider2).setVisibility(View.VISIBLE);
    }

    /**
     * Renew takes precedence over join; when neither flag is set, the button is hidden. A URL
     * containing "http" shows a localized label, and tapping it opens the URL in LoadWebview. Any
     * other non-empty value is shown as the button text with link movement, and renewUrl is
     * cleared so no tag or click listener is set. An empty value hides the button. Module is set
     * for both renew and join, even when the button ends up hidden.
     */
    protected void showRenewOption() {
        String renewUrl = "";
        ViewCompat.setBackgroundTintList(txt_member_ship, ColorStateList.valueOf(Constants.brandcolor));
        txt_member_ship.setVisibility(View.VISIBLE);

        if (User.DISPLAY_RENEW) // Renew
        {
            renewUrl = User.RENEW_URL;
            if (!CommonFunctions.HasValue(renewUrl)) {
                txt_member_ship.setVisibility(View.GONE);
            } else if (renewUrl.contains("http")) {
                txt_member_ship.setText(getMessage(getContext(), "renewMembership"));
            } else {
                // Link movement lets any link spans in the value's text respond to taps, instead
                // of the whole button opening a web view.
                txt_member_ship.setMovementMethod(LinkMovementMethod.getInstance());
                txt_member_ship.setText(renewUrl);
                renewUrl = "";
            }
            Module = "Renew";
        } else if (User.DISPLAY_JOIN) // Join
        {
            renewUrl = User.JOIN_URL;
            if (!CommonFunctions.HasValue(renewUrl)) {
                txt_member_ship.setVisibility(View.GONE);
            } else if (renewUrl.contains("http")) {
                txt_member_ship.setText(getMessage(getContext(), "joinMembership"));
            } else {
                txt_member_ship.setMovementMethod(LinkMovementMethod.getInstance());
                txt_member_ship.setText(renewUrl);
                renewUrl = "";
            }
            Module = "Join";
        } else {
            txt_member_ship.setVisibility(View.GONE);
        }
        if (CommonFunctions.HasValue(renewUrl)) {
            String url = "";

            url = renewUrl.replace("[ENID]", "" + User.ENID);
            url = url.replace("U_S_E_R_I_D", "" + User.ENID);

            renewUrl = url;

            txt_member_ship.setTag(R.id.url, renewUrl);
            txt_member_ship.setOnClickListener(this);
        }
    }

    /**
     * Any one of the five card flags is enough to show the card entry, its arrow and its divider.
     * Tapping the entry opens MembershipCardsActivity with the member passed as the "User" extra,
     * so UserInfo must be Serializable or Parcelable for putExtra to accept it.
     */
    protected void showMembershipCard() {
        boolean show = User.DISPLAY_MBRCARD || User.DISPLAY_MBRCARD2 || User.DISPLAY_MBRCARD3 || User.DISPLAY_MBRCARD4 || User.DISPLAY_MBRCARD5;
        if (show) {
            txtShowMem.setText(getMessage(getContext(), "APP_Tap_Memb_Card"));
            img_membership_card.setImageDrawable(GetDrawable(R.drawable.ic_member_ship, Constants.brandcolor));
            txtShowMem.setVisibility(View.VISIBLE);
            img_membership_card.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.img_arrow).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider).setVisibility(View.VISIBLE);

            txtShowMem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent obj = new Intent(getContext(), MembershipCardsActivity.class);
                    obj.putExtra("User", User);
                    startActivity(obj);
                }
            });
        } else {
            txtShowMem.setVisibility(View.GONE);
            img_membership_card.setVisibility(View.GONE);
            getView().findViewById(R.id.img_arrow).setVisibility(View.GONE);
            getView().findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    protected void showContactInfo() {
        // Builds the address from its six parts with the shared formatter. The same call is
        // repeated inside the address row's long-press handler.
        String Address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);

        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));
        // The rows are cleared first because this runs on every refresh. Without it, each reload
        // would append a second copy of every row.
        ll_contact_info.removeAllViews();
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Email"), User.EMAIL);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Workphone"), User.WORK_PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Homephone"), User.HOME_PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Fax"), User.FAX);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Address"), Address);

        // The section, its container and its divider are made visible once at least one contact
        // value was non-empty. The rows appear in a fixed order: email, work phone, home phone,
        // fax, address.
        if (ll_contact_info.getChildCount() > 0) {
            ll_contact_info.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_contact_info).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The member-id row is always added, with "---" standing in for an empty id. The child count
     * is therefore at least one, and the membership section and its divider are always shown.
     */
    protected void showMembershipInfo() {
        txt_member_ship_info.setText(getMessage(getContext(), "APP_Membership"));
        ll_membership_info.removeAllViews();
        addMemberShipField(ll_membership_info, getMessage(getContext(), "APP_Member_ID"), User.ID);

        // Each helper adds its row only when its flag is true. Here all three are passed true, so
        // type, status and category always appear, using "---" for empty values.
        membershipType(true, ll_membership_info);
        membershipStatus(true, ll_membership_info);
        membershipCategory(true, ll_membership_info);

        if (ll_membership_info.getChildCount() > 0) {
            ll_membership.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_membership_info).setVisibility(View.VISIBLE);
        }
    }

    /**
     * demographic() adds nothing in this class. The demographic block, its container and its
     * divider therefore stay hidden unless an override adds rows to ll_demographic_info.
     */
    protected void showDemographicInfo() {
        txt_demographics.setText(getMessage(getContext(), "APP_Demographics"));
        ll_demographic_info.removeAllViews();

        demographic();

        if (ll_demographic_info.getChildCount() > 0) {
            ll_demographic_info.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ll_demographic).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_demographic).setVisibility(View.VISIBLE);
        } else {
            ll_demographic_info.setVisibility(View.GONE);
            getView().findViewById(R.id.ll_demographic).setVisibility(View.GONE);
            getView().findViewById(R.id.divider_demographic).setVisibility(View.GONE);
        }
    }

    protected void demographic() {

    }

    /**
     * Runs only when isConnectLicenced returns true. Privacy items list email, home phone, work
     * phone and address suppression. Connect items list opt-out, do not disturb and connect
     * through request. Each list is cleared first, and each list with its header and divider is
     * hidden when it ends up empty.
     */
    protected void showPreferencesInfo() {

        if (isConnectLicenced()) {
            txt_preferences_privacy.setText(getMessage(getContext(), "APP_Privacy_Colon"));
            txt_preferences_privacy.setVisibility(View.VISIBLE);

            txt_preferences_connect.setText(getMessage(getContext(), "APP_Connect_Colon"));
            txt_preferences_connect.setVisibility(View.VISIBLE);

            ll_display_pref_privacy.removeAllViews();
            ll_display_pref_connect.removeAllViews();

            if (User.cSUPPRESS_EMAIL) {
                addPreferenceItem(getMessage(getContext(), "supressEmail"), ll_display_pref_privacy);
            }


            boolean supress_home_phone = false;
            boolean suppress_work_phone = false;

            // A phone suppression item needs three things together: the App_ShowContactPhone
            // message equals "1", the phone's own APP_SPRES message equals "1", and the member's
            // flag is true. For example, "1", "1" with SUPPRESS_HOME_PHONE true, plus "0" for
            // work, lists only the home phone item. If the first switch is not "1", neither phone
            // item is listed.
            App_ShowContactPhone = getMessage(getContext(), "App_ShowContactPhone");
            if (CommonFunctions.HasValue(App_ShowContactPhone) && App_ShowContactPhone.equalsIgnoreCase("1")) {
                APP_SPRES_HOME_PHONE = getMessage(getContext(), "APP_SPRES_HOME_PHONE");
                if (CommonFunctions.HasValue(APP_SPRES_HOME_PHONE) && APP_SPRES_HOME_PHONE.equalsIgnoreCase("1") && User.SUPPRESS_HOME_PHONE == true) {
                    supress_home_phone = true;
                } else {
                    supress_home_phone = false;
                }

                APP_SPRES_WORK_PHONE = getMessage(getContext(), "APP_SPRES_WORK_PHONE");
                if (CommonFunctions.HasValue(APP_SPRES_WORK_PHONE) && APP_SPRES_WORK_PHONE.equalsIgnoreCase("1") && User.SUPPRESS_WORK_PHONE == true) {
                    suppress_work_phone = true;
                } else {
                    suppress_work_phone = false;
                }
            }

            if (supress_home_phone) {
                addPreferenceItem(getMessage(getContext(), "APP_EDIT_HOME_PHONE"), ll_display_pref_privacy);
            }

            if (suppress_work_phone) {
                addPreferenceItem(getMessage(getContext(), "APP_EDIT_WORK_PHONE"), ll_display_pref_privacy);
            }

            boolean supress_address = false;


            // Address suppression follows the same two-switch rule and checks only
            // SUPPRESS_ADDRESS1.
            App_ShowAddress = getMessage(getContext(), "App_ShowAddress");
            if (CommonFunctions.HasValue(App_ShowAddress) && App_ShowAddress.equalsIgnoreCase("1")) {
                APP_SPRES_HOME_ADD = getMessage(getContext(), "APP_SPRES_HOME_ADD");
                if (CommonFunctions.HasValue(APP_SPRES_HOME_ADD) && APP_SPRES_HOME_ADD.equalsIgnoreCase("1") && User.SUPPRESS_ADDRESS1 == true) {
                    supress_address = true;
                } else {
                    supress_address = false;
                }

            }

            if (supress_address) {
                addPreferenceItem(getMessage(getContext(), "APP_EDIT_ADDRESS"), ll_display_pref_privacy);
            }


            // The privacy header was made visible above. It is set again here so it matches
            // whether any privacy item was actually added.
            if (ll_display_pref_privacy.getChildCount() > 0) {
                ll_display_pref_privacy.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.divider_preferences_privacy).setVisibility(View.VISIBLE);
                txt_preferences_privacy.setVisibility(View.VISIBLE);


            } else {
                ll_display_pref_privacy.setVisibility(View.GONE);
                getView().findViewById(R.id.divider_preferences_privacy).setVisibility(View.GONE);
                txt_preferences_privacy.setVisibility(View.GONE);
            }


            if (User.cOPT_OUT) {//opt-out
                addPreferenceItem(getMessage(getContext(), "optOut"), ll_display_pref_connect);
            }

            if (User.CDO_NOT_DISTURB) {//do not disturb
                addPreferenceItem(getMessage(getContext(), "doNotDist"), ll_display_pref_connect);
            }

            if (User.cCONNECT_THRO_REQUEST) { //connect through request
                addPreferenceItem(getMessage(getContext(), "allowMemReq"), ll_display_pref_connect);
            }


            if (ll_display_pref_connect.getChildCount() > 0) {
                ll_display_pref_connect.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.divider_preferences_connect).setVisibility(View.VISIBLE);
                txt_preferences_connect.setVisibility(View.VISIBLE);
            } else {
                ll_display_pref_connect.setVisibility(View.GONE);
                getView().findViewById(R.id.divider_preferences_connect).setVisibility(View.GONE);
                txt_preferences_connect.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Inflates one bullet row and appends it to the given list. The dot_small drawable is cast to
     * GradientDrawable for tinting, so that resource must be a shape drawable, or the cast throws
     * ClassCastException.
     */
    protected void addPreferenceItem(String text, LinearLayout ll) {
        LayoutInflater
                lf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = lf.inflate(R.layout.item_preferences_user_profile, null);

        ImageView img = convertView.findViewById(R.id.imgItem);
        Drawable imgItem = GetDrawable(R.drawable.dot_small);
        GradientDrawable shape3 = (GradientDrawable) imgItem;
        shape3.setColor(getResources().getColor(R.color.text_value));

        img.setImageDrawable(imgItem);

        TextView txtText = convertView.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        txtText.setTextColor(getResources().getColor(R.color.text_value));
        txtText.setText(text);

        ll.addView(convertView);
    }

    protected void membershipType(Boolean flag, LinearLayout ll) {
        if (flag) {
            addMemberShipField(ll, getMessage(getContext(), "APP_Member_Type"), User.MEMBER_TYPE);
        }
    }

    protected void membershipStatus(Boolean flag, LinearLayout ll) {
        if (flag) {
            // Passes ll_membership_info directly as the target container for the status row.
            addMemberShipField(ll_membership_info, getMessage(getContext(), "APP_Status"), User.STATUS_DESC);
        }
    }

    protected void membershipCategory(Boolean flag, LinearLayout ll) {
        if (flag) {
            addMemberShipField(ll, getMessage(getContext(), "APP_Category"), User.CATEGORY);
        }
    }

    protected void addContactInfoIfValue(ViewGroup parent, String header, String value) {
        if (CommonFunctions.HasValue(value)) {
            parent.addView(getContactInfoTextView(header, value));
        }
    }

    /**
     * Unlike addContactInfoIfValue, this always adds a row and substitutes "---" for an empty
     * value, so membership rows never disappear.
     */
    protected void addMemberShipField(ViewGroup parent, String header, String value) {
        if (!CommonFunctions.HasValue(value))
            value = "---";
        View view = getMemberShipTextView(header, value);
        parent.addView(view);
    }

    /**
     * Picks the icon and tap behaviour by comparing the header with the localized message for each
     * key. A header therefore only gets its icon and listeners when it equals the exact string
     * getMessage returns. Any other header gets a plain brand-coloured text row. Address rows open
     * the address on tap and show an options dialog on long press. Phone rows dial on tap and show
     * a call dialog on long press. Email rows compose a message on tap.
     */
    protected View getContactInfoTextView(String header, String value) {
        LayoutInflater
                lf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = lf.inflate(R.layout.item_profile_new_member_profile, null);
        ImageView img = convertView.findViewById(R.id.imgItem);
        TextView txtText = convertView.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        txtText.setTextColor(Constants.brandcolor);

        if (header.equals(getMessage(getContext(), "APP_Address"))) {
            img.setImageResource(R.drawable.ic_adress);

            txtText.setOnClickListener(ShowAddress);

            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // The address and company are read when the long press happens, so the dialog
                    // reflects whichever member User holds at that moment.
                    String Address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
                    String companyName = getOrg("ORG_NAME_MASTER");
                    showAddressDialog(companyName, User.COMPANY, User.CONTACT_PHONE, Address, User.EMAIL);
                    return true;
                }
            });
        }

        if (header.equals(getMessage(getContext(), "APP_Workphone"))) {
            img.setImageResource(R.drawable.ic_call);

            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Spaces are stripped before dialling. For example, "555 0100" is dialled as
                    // "5550100".
                    String phone = removeSpaces(User.WORK_PHONE);
                    call(phone);
                }
            });

            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    String companyName = getOrg("ORG_NAME_MASTER");

                    String Address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);

                    showCallDialog(companyName, User.COMPANY, User.WORK_PHONE, Address, User.EMAIL);
                    return true;
                }
            });
        }

        if (header.equals(getMessage(getContext(), "APP_Homephone"))) {
            img.setImageResource(R.drawable.ic_call);

            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phone = removeSpaces(User.HOME_PHONE);
                    call(phone);
                }
            });

            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    String companyName = getOrg("ORG_NAME_MASTER");
                    String Address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
                    showCallDialog(companyName, User.COMPANY, User.HOME_PHONE, Address, User.EMAIL);
                    return true;
                }
            });
        }

        if (header.equals(getMessage(getContext(), "APP_Fax"))) {
            img.setImageResource(R.drawable.ic_fax);
        }

        if (header.equals(getMessage(getContext(), "APP_Email"))) {
            img.setImageResource(R.drawable.ic_email_new);
            txtText.setOnClickListener(MakeEmail);
        }


        // Phone rows are prefixed with a localized Home or Work label. Only the label's characters
        // get the text_label colour. For example, "Work" plus "555 0100" shows "Work 555 0100"
        // with the first four characters recoloured, while the number keeps the brand colour.
        if (header.equals(getMessage(getContext(), "APP_Homephone")) || header.equals(getMessage(getContext(), "APP_Workphone"))) {
            String label = "";
            if (header.equals(getMessage(getContext(), "APP_Homephone"))) {
                label = getMessage(getContext(), "APP_Home");
            } else {
                label = getMessage(getContext(), "APP_Work");
            }
            SpannableString text = new SpannableString(label + " " + value);

            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)), 0, label.length(), 0);
            txtText.setText(text);
        } else {
            txtText.setText(value);
        }
        return convertView;
    }

    /**
     * Builds a label-over-value row with a 5dp top margin on the label and a 5dp bottom margin on
     * the value. The layout params are cast to LinearLayout.LayoutParams, so both views must sit
     * directly inside LinearLayouts in profile_item.
     */
    protected View getMemberShipTextView(String header, String value) {
        LayoutInflater
                lf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = lf.inflate(R.layout.profile_item, null);
        LinearLayout ll_label = convertView.findViewById(R.id.ll_label);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_label.getLayoutParams();
        lp.setMargins(0, CommonFunctions.convertDpToPixel(5, getContext()), 0, 0);
        ll_label.setLayoutParams(lp);

        TextViewPlus textView = convertView.findViewById(R.id.txtLabel);
        textView.setTag("donotchangefont");
        textView.setCustomFont(getContext(), getString(R.string.regular));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.text_label));
        textView.setText(header);

        TextView txtText = convertView.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) txtText.getLayoutParams();
        llp.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(5, getContext()));
        txtText.setLayoutParams(llp);

        txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtText.setTextColor(getResources().getColor(R.color.text_value));
        txtText.setText(value);

        return convertView;
    }

    @Override
    public void performOncreate() {

    }

    /**
     * Every load path ends here: the first delayed resume, the refresh response, a successful
     * login-as and an OK edit result. The member is reloaded from the local database using the
     * stored user id, and then views are rebound before showData runs.
     */
    private void refreshProfile() {
        UserInfoParser dbAdapter = new UserInfoParser(getContext());
        User = dbAdapter.getUserFromID(GetUserID());
        dbAdapter.close();

        String strAdmins = getOrg("ADMIN_IDS");
        // The member counts as admin when IS_ADMIN is set and the ADMIN_IDS value contains the
        // member's ID text. The first such member's id is stored, and it is not overwritten while
        // an admin id is already stored.
        if (User.IS_ADMIN && CommonFunctions.HasValue(strAdmins) && strAdmins.contains(User.ID)) {
            if (!CommonFunctions.HasValue(AppSharedPref.getAdmin_UserID())) {
                String id = GetUserID();
                AppSharedPref.putString(AppSharedPref.Admin_UserID, id);
            }
        } else if (CommonFunctions.HasValue(AppSharedPref.getAdmin_UserID()) && AppSharedPref.getAdmin_UserID().equalsIgnoreCase(User.ID)) {
            AppSharedPref.putString(AppSharedPref.Admin_UserID, "");
        }

        initializeViewsAndSetListeners(getView());
        showData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume applies the font change and schedules the load 100 ms later. Later
        // resumes only call stopAdd.
        if (firsttime) {
            changeFontSize(getContext());
            mHandler.postDelayed(Continue, 100);
        }
        firsttime = false;
        stopAdd();
    }

    Runnable Continue = new Runnable() {
        @Override
        public void run() {
            refreshProfile();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgEdit:
                Intent obj = new Intent(getContext(), ClientMappingProxyClass.getEditUserProfileActivity());
                // Started through the activity with request code 203, which is the only code
                // onActivityResult reacts to.
                getActivity().startActivityForResult(obj, 203);
                break;

            case R.id.txt_member_ship:
                new AppAnalytic(getContext()).SendAnalytic(Module, "", "", "", "");

                Intent obj1 = new Intent(getContext(), LoadWebview.class);
                // Reads the URL stored in showRenewOption. This listener is attached only when
                // that tag was set.
                obj1.putExtra("Data", v.getTag(R.id.url).toString());
                startActivity(obj1);
                break;
            case R.id.imgRefresh:
            // Both refresh ids lead to the same network profile request as a swipe.
            case R.id.btn_refresh:
                getProfileData();
                break;
            case R.id.btn_logout:
                CustomDialog customDialog = new CustomDialog();
                // Nothing is cleared until the member confirms. The analytics and logout tracking
                // run first because they still read User.ID and MEMBER_TYPE.
                customDialog.showAlertWithTwoButton(getContext(), null, getMessage(getContext(), "logOutMessage"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        new AppAnalytic(getContext()).SendAnalytic("Logout", "", "", "", "", true);
                        MosaicApplication.getInstance().trackLogoutApp(User.ID, User.MEMBER_TYPE);
                        // The IsWSCalled flag is reset only when an event code is present.
                        if (CommonFunctions.HasValue(GetEventCode())) {
                            Constants.IsWSCalled = false;
                        }

                        // Clears the login locally, then the stored user, admin id and sync
                        // timestamps, the events, and the filters, before notifying the home
                        // screen with code 2014.
                        UserInfoParser dbAdapter = new UserInfoParser(getContext());
                        dbAdapter.Logout();
                        dbAdapter.close();
                        AppSharedPref.putString(AppSharedPref.UserID, "");
                        AppSharedPref.putString("EVENT_LAST_UPDATED", "");
                        AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME, "");
                        AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
                        AppSharedPref.putString(AppSharedPref.Admin_UserID, "");
                        clearCertificatesData();
                        EventsDB eventsDB = new EventsDB(getContext());
                        eventsDB.removeAllEventsMoreDate();
                        eventsDB.close();
                        resetFilterOptions();
                        CustomToast customToast = new CustomToast();
                        customToast.showToast(getContext(), getMessage(getContext(), "LogoutSuccess"));
                        getHomeInstance().onLoginLogoutReturn(2014);
                        // When the host is UserProfileActivity, it returns RESULT_OK with a
                        // HomeScreen intent and finishes. Otherwise PerformLogout runs only when
                        // the current tab name is empty.
                        if (getActivity() instanceof UserProfileActivity) {
                            Intent intent = new Intent(getContext(), HomeScreen.class);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                            PerformLogout();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.btn_switch_admin:
                // Logs back in as the stored admin through the same login request that login-as
                // uses.
                LoginUser(AppSharedPref.getAdmin_UserID());
                break;
            case R.id.btn_login_as:
                showLoginAsDialog();
                break;
            case R.id.imgCancel:
                // Cancel only closes the screen after a login-as switch has succeeded in this
                // view.
                if (isLoginChanged)
                    finish();
                break;
        }
    }

    /**
     * Starts the swipe spinner and posts an APP_LOGIN_GET_PROFILE request for the current user id
     * to the LoginAuth endpoint. The request carries a parser with UpdateOnly set. The progress
     * dialog is turned off because the spinner already shows progress.
     */
    protected void getProfileData() {
        swipeContainer.setRefreshing(true);

        UserInfoParser databaseObj = new UserInfoParser(getContext());
        databaseObj.UpdateOnly = true;

        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "APP_LOGIN_GET_PROFILE", run, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(GetUserID(), "", "")));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(databaseObj);
        responce.AddRequest(request);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Stops the spinner on every outcome, but reloads the profile only when the request succeeded.
     */
    private RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            swipeContainer.setRefreshing(false);
            if (isSuccess)
                refreshProfile();
        }
    };

    /**
     * Resets the member directory and job board filter preferences.
     */
    protected void resetFilterOptions() {
        CommonFunctions.resetMemberFilterPref();
        CommonFunctions.resetJobBoardPref();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so it closes only through the
     * cancel icon or a valid login. An empty alias shows the alias error. An alias equal to the
     * current member id, ignoring case, shows the same-id error and keeps the dialog open.
     */
    public void showLoginAsDialog() {
        dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_as_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        edit_login_id = dialog.findViewById(R.id.edit_login_id);
        til_login_id = dialog.findViewById(R.id.til_login_id);
        til_login_id.enableView(true);
        TextView txt_alert_title = dialog.findViewById(R.id.txt_alert_title);

        TextView txt_enter_title = dialog.findViewById(R.id.txt_enter_title);
        MaterialButton btn_login_as = dialog.findViewById(R.id.btn_login_as);
        btn_login_as.setText(getMessage(getContext(), "APP_Login"));
        ViewCompat.setBackgroundTintList(btn_login_as, ColorStateList.valueOf(Constants.brandcolor));

        btn_login_as.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strAlias = edit_login_id.getText().toString();
                if (CommonFunctions.HasValue(strAlias)) {
                    if (strAlias.equalsIgnoreCase(User.ID)) {
                        edit_login_id.setErrorMessage(getMessage(getContext(), "APP_LoginID_Same"));
                        edit_login_id.requestFocus();
                        return;
                    }
                    dialog.dismiss();
                    LoginUser(strAlias);
                } else {
                    edit_login_id.setErrorMessage(getMessage(getContext(), "APP_Alias_ID_Error"));
                    edit_login_id.requestFocus();
                }
            }
        });

        ImageView imgCancel = dialog.findViewById(R.id.img_cancel);
        // The cancel icon's background is cast to GradientDrawable and given a 1dp brand-coloured
        // stroke, so that background must be a shape drawable.
        imgCancel.setImageDrawable(GetDrawableMutate(R.drawable.ic_cancel_dialog, Constants.brandcolor));
        Drawable shape = imgCancel.getBackground();
        GradientDrawable shape3 = (GradientDrawable) shape;
        shape3.setStroke(CommonFunctions.convertDpToPixel(1, getContext()), Constants.brandcolor);
        imgCancel.setBackground(shape);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txt_alert_title.setText(getMessage(getContext(), "APP_Login_As"));
        txt_enter_title.setText(getMessage(getContext(), "APP_Enter_Alias_ID"));

        dialog.show();
    }

    /**
     * Sends the alias as the login id to the LoginAuth endpoint, and startDrawingLogin handles the
     * response. Without network, it offers a retry dialog that calls this method again with the
     * same alias.
     */
    public void LoginUser(String strAlias) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "", startDrawingLogin, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(strAlias, "", "")));
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            RetryDialog(getMessage(getContext(), "internetUnavailable"), strAlias);
        }
    }

    private void RetryDialog(String Message, final String strAlias) {
        CustomDialog customDialog = new CustomDialog();
        customDialog.showAlertWithTwoButton(getContext(), getMessage(getContext(), "APP_Warning_dots"), Message, getMessage(getContext(), "APP_Retry"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                // Retry goes straight back into LoginUser. If the network is still unavailable,
                // another retry dialog is shown.
                LoginUser(strAlias);
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private RunnableResponse startDrawingLogin = new RunnableResponse() {
        @Override
        public void run() {
            UserInfoParser dbAdapter;
            UserInfo Newuser = null;
            // A response counts as a success only when it is non-empty and does not contain
            // "ERROR_MESSAGE". On success, the records are inserted, the parser's Logout runs, and
            // the new ID is read and loaded. The stored user id, sync timestamps, events and
            // filters are reset, the home screen is notified with code 2013, and isLoginChanged is
            // set.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                dbAdapter = new UserInfoParser(getContext());
                dbAdapter.SetResponse(Response);
                dbAdapter.InsertRecodsFromResponce();
                dbAdapter.Logout();
                String id = dbAdapter.getString("ID");
                Newuser = dbAdapter.getUserFromID(id);
                dbAdapter.close();
                AppSharedPref.putString(AppSharedPref.UserID, id);
                AppSharedPref.putString("EVENT_LAST_UPDATED", "");
                AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
                AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME, "");
                EventsDB eventsDB = new EventsDB(getContext());
                eventsDB.removeAllEventsMoreDate();
                eventsDB.close();
                resetFilterOptions();
                getHomeInstance().onLoginLogoutReturn(2013);
                isLoginChanged = true;
            }

            // Newuser stays null on a failed response, so every failure, including a returned
            // record without an ID, ends in the invalid-credentials toast.
            if (Newuser != null && CommonFunctions.HasValue(Newuser.ID)) {
                refreshProfile();
            } else {
                CustomToast customToast = new CustomToast();
                customToast.showErrorToast(getContext(), getMessage(getContext(), "invalidCredentials"));
            }
        }
    };

    @Override
    public void onRefresh() {
        getProfileData();
    }

    @Override
    public void showAddressDialog(final String CompanyName, final String userName, final String phoneNumber, final String Address, final String email) {
        // The list indices must match the order of the items: 0 opens maps, 1 adds a contact, 2
        // copies the address.
        final CharSequence[] items = {getMessage(getContext(), "APP_Open_in_Maps"), getMessage(getContext(), "APP_Add_to_Contacts"), getMessage(getContext(), "APP_Copy")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Choose_option"));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    ShowMap(Address);
                } else if (item == 1) {
                    CommonFunctions.addToContacts(getContext(), CompanyName, userName, phoneNumber, Address, email);
                } else if (item == 2) {
                    CommonFunctions.copyToClipBoard(getContext(), "Address", Address);
                }
            }
        });
        builder.show();
    }

    @Override
    public void showCallDialog(final String CompanyName, final String userName, final String phoneNumber, final String Address, final String email) {
        // The first item is the Call label followed directly by the number. Indices 0 to 3 map in
        // order to call, text, add contact and copy.
        final CharSequence[] items = {getMessage(getContext(), "APP_Call") + phoneNumber, getMessage(getContext(), "APP_Text_Message"), getMessage(getContext(), "APP_Add_to_Contacts"), getMessage(getContext(), "APP_Copy")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Choose_option"));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    call(phoneNumber);
                } else if (item == 1) {
                    TelephonyManager telMamager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    int simState = telMamager.getSimState();

                    // An SMS intent is tried only when a SIM is not reported absent. If no app
                    // handles the "sms:" URI, the same no-SIM toast is shown.
                    if (simState != TelephonyManager.SIM_STATE_ABSENT) {
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber));
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            CustomToast customToast = new CustomToast();
                            customToast.showErrorToast(getContext(), getMessage(getContext(), "APP_No_sim_card"));
                        }

                    } else {
                        CustomToast customToast = new CustomToast();
                        customToast.showErrorToast(getContext(), getMessage(getContext(), "APP_No_sim_card"));
                    }
                } else if (item == 2) {
                    CommonFunctions.addToContacts(getContext(), CompanyName, userName, phoneNumber, Address, email);
                } else if (item == 3) {
                    CommonFunctions.copyToClipBoard(getContext(), "PhoneNumber", phoneNumber);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int keyCode, int resultCode, Intent data) {

        // Reloads only when the edit screen, started with request code 203, returns RESULT_OK.
        // Other codes and cancelled results leave the displayed profile as it is.
        boolean response = (resultCode == Activity.RESULT_OK) & (keyCode == 203);

        if (response) {
            refreshProfile();
        }
    }

    public void clearCertificatesData() {

    }

}
