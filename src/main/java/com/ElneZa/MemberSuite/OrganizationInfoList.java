/*
 * Shows the organization whose row in tblOrganization has isSetDefault = '1' as an info screen. It
 * binds that organization's contact rows and hides each row whose value is empty. The description
 * is rendered in a WebView inside LLDescription, which is clamped to 60dp while isReadMore is
 * true. Script injected after each page load reports the content height back through
 * getWebViewHeight, and that decides whether the read-more link shows. For logged-in users, three
 * avatar strips (staff, chapter, board) are first drawn from their local tables. getStaffList then
 * refreshes those tables from the web service, and its response callbacks redraw each strip from
 * the updated table.
 */
package com.ElneZa.MemberSuite;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ElneZa.MemberSuite.Databases.BoardMemberDB;
import com.ElneZa.MemberSuite.Databases.ChaptersMemberDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.StaffDirectoryDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.info.StaffDirectoryFragment;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Also acts as the long-click listener for the address, phone and e-mail views, and as the
 * JavaScript bridge object named Android in the description WebView.
 */
public class OrganizationInfoList extends MainFragment implements View.OnLongClickListener {
    WebView OrgDescription;
    TextView OrgName, OrgAddress, OrgPhone, OrgFax, OrgMail, txt_about_us, txt_staff_dir, txt_chapter_dir, txt_board_dir, OrgWebSite, labelPhone, labelFax, txt_contact_info, txt_readMore;
    protected LinearLayout ll_about_main, ll_staff_main, ll_chapter_main, ll_board_main, ll_email, ll_address, ll_contact_info, ll_web, LLPhone, LLFax, ll_staff_member, ll_chapter_member, ll_board_member, LLDescription;
    ImageView imgOrgLogo;
    /**
     * Scroll target used when the description collapses and after each page load. Both start at 0,
     * and the only assignment here is ScrollY = 0 when the description expands.
     */
    protected int ScrollX = 0, ScrollY = 0;
    LinearLayout linearLayout2;
    /**
     * Set by BindData and read later by click listeners, onLongClick and getStaffList. It stays
     * null when no default organization row is found, and in that case BindData binds nothing.
     */
    public OrganizationInfo OrganizationDetail;
    /**
     * Glide request manager created from this fragment in onCreateView, so logo loads follow the
     * fragment's lifecycle.
     */
    private RequestManager imageLoader;
    ScrollView scrollView;
    /**
     * True while the description is collapsed to at most 60dp. It is shared by the read-more click
     * handler, onPageFinished and getWebViewHeight, so all three agree on the current state.
     */
    private boolean isReadMore;

    /**
     * Intentionally empty; all view setup runs from onViewCreated through initUI.
     */
    @Override
    public void performOncreate() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // show ads on this screen
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        // Falls back to the localized info title when no header was supplied, so trackView always
        // receives a header.
        if (!CommonFunctions.HasValue(Header))
            Header = getMessage(getContext(), "APP_InfoTitle");
        trackView(Header);

        // The view is inflated with a null parent, which drops the layout params of the XML root.
        // That is why MATCH_PARENT params are set by hand below.
        View v = inflater.inflate(R.layout.organizationinfo, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        // Must be created before onViewCreated runs, because initUI calls BindData and BindData
        // uses imageLoader for the logo.
        imageLoader = Glide.with(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    public void initUI(View view) {
        ChangeFontSize = true;
        OrgName = view.findViewById(R.id.OrgName);
        OrgAddress = view.findViewById(R.id.OrgAddress);

        OrgPhone = view.findViewById(R.id.OrgPhone);
        OrgFax = view.findViewById(R.id.OrgFax);
        OrgMail = view.findViewById(R.id.OrgMail);
        OrgWebSite = view.findViewById(R.id.OrgWebSite);
        labelPhone = view.findViewById(R.id.labelPhone);
        labelFax = view.findViewById(R.id.labelFax);
        OrgDescription = view.findViewById(R.id.OrgDescription);
        imgOrgLogo = view.findViewById(R.id.imgOrgLogo);
        scrollView = view.findViewById(R.id.scrollView);
        ll_about_main = view.findViewById(R.id.ll_about_main);
        ll_staff_main = view.findViewById(R.id.ll_staff_main);
        ll_chapter_main = view.findViewById(R.id.ll_chapter_main);
        ll_board_main = view.findViewById(R.id.ll_board_main);
        ll_email = view.findViewById(R.id.ll_email);
        LLPhone = view.findViewById(R.id.LLPhone);
        LLFax = view.findViewById(R.id.LLFax);
        ll_address = view.findViewById(R.id.ll_address);
        ll_web = view.findViewById(R.id.ll_web);
        ll_staff_member = view.findViewById(R.id.ll_staff_member);
        ll_chapter_member = view.findViewById(R.id.ll_chapter_member);
        ll_board_member = view.findViewById(R.id.ll_board_member);
        LLDescription = view.findViewById(R.id.LLDescription);

        txt_about_us = view.findViewById(R.id.txt_about_us);
        txt_contact_info = view.findViewById(R.id.txt_contact_info);
        txt_readMore = view.findViewById(R.id.txt_readMore);
        txt_staff_dir = view.findViewById(R.id.txt_staff_dir);
        txt_chapter_dir = view.findViewById(R.id.txt_chapter_dir);
        txt_board_dir = view.findViewById(R.id.txt_board_dir);

        txt_staff_dir.setText(getMessage(getContext(), "APP_StaffDirectory"));
        txt_chapter_dir.setText(getMessage(getContext(), "APP_ChapterMember"));
        txt_board_dir.setText(getMessage(getContext(), "APP_BoardMember"));
        txt_about_us.setText(getMessage(getContext(), "APP_AboutUs"));
        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));

        // These section headings get the same marker tag that the "+N" overflow counters receive
        // further down.
        txt_staff_dir.setTag("donotchangefont");
        txt_chapter_dir.setTag("donotchangefont");
        txt_board_dir.setTag("donotchangefont");
        txt_about_us.setTag("donotchangefont");
        txt_contact_info.setTag("donotchangefont");

        ll_contact_info = view.findViewById(R.id.ll_contact_info);
        // Address and phone long presses open dialogs in onLongClick. Mail is also registered but
        // falls through to the unconsumed return there.
        OrgAddress.setOnLongClickListener(this);
        OrgPhone.setOnLongClickListener(this);
        OrgMail.setOnLongClickListener(this);
        // MakeCall, MakeEmail and ShowAddress are inherited listeners. Fax has no listener, and
        // the website's listener is attached in BindData.
        OrgPhone.setOnClickListener(MakeCall);
        OrgMail.setOnClickListener(MakeEmail);
        OrgAddress.setOnClickListener(ShowAddress);
        linearLayout2 = view.findViewById(R.id.linearLayout2);
        labelPhone.setText(getMessage(getContext(), "APP_Phone_colon"));
        labelFax.setText(getMessage(getContext(), "APP_Fax_colon"));

        // Binding must come after every findViewById above, because BindData writes to all of
        // these views.
        BindData(view);
    }


    /**
     * Reads the default organization from the local database and fills the screen. It is called
     * again by PerformLoginLogout, so each listener and strip is re-created on every call rather
     * than added on top.
     */
    public void BindData(View v) {
        // The query selects on isSetDefault = '1'. Which single row GetOrg returns when several
        // rows match is decided inside OrganzationController.
        String query = "select * from tblOrganization where isSetDefault = '1'";
        OrganzationController obj = new OrganzationController();
        OrganizationDetail = obj.GetOrg(query, getContext());

        // With no default organization, nothing below runs, and linearLayout2 keeps whatever
        // visibility the layout gave it.
        if (OrganizationDetail != null) {
            SpannableString ss = new SpannableString(getMessage(getContext(), "APP_Readmore"));
            ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
            txt_readMore.setText(ss);
            txt_readMore.setTextColor(brandcolor);
            // The description starts collapsed. The first height report from getWebViewHeight then
            // clamps it to 60dp if the content is taller.
            isReadMore = true;
            txt_readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between states. Expanding lets LLDescription wrap its content.
                    // Collapsing clamps it back to 60dp and scrolls to the saved position.
                    if (isReadMore) {
                        isReadMore = false;
                        SpannableString ss = new SpannableString(getMessage(getContext(), "APP_Readless"));
                        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
                        txt_readMore.setText(ss);
                        // Expanding also resets ScrollY, so the next collapse scrolls back to the
                        // top of the screen.
                        LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        ScrollY = 0;
                    } else {
                        isReadMore = true;
                        SpannableString ss = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
                        txt_readMore.setText(ss);
                        // The clamp only applies when the current height exceeds 60dp. For
                        // example, at a density of 2.0, 60dp is 120px: a 400px description becomes
                        // 120px, while an 80px one is left alone.
                        int height = LLDescription.getHeight();
                        int height60dp = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                        if (height60dp < height)
                            LLDescription.getLayoutParams().height = height60dp;

                        // The scroll is posted so it runs after the view has processed the height
                        // change.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(ScrollX, ScrollY);
                            }
                        });
                    }
                }
            });

            initWebView();

            // Member strips need a logged-in user. Cached rows are drawn first, and getStaffList
            // then requests fresh data that redraws each strip when it arrives.
            if (CommonFunctions.HasValue(GetUserID())) {

                initStaffMember();
                initChapterMember();
                initBoardMember();
                getStaffList();

            } else {
                // A logged-out user never sees the three member sections, whatever the local
                // tables hold.
                ll_staff_main.setVisibility(View.GONE);
                ll_chapter_main.setVisibility(View.GONE);
                ll_board_main.setVisibility(View.GONE);
            }


            OrgName.setText(OrganizationDetail.Org_Name);

            // Each contact row follows the same rule: a non-empty value is shown in brandcolor,
            // and an empty one hides the whole row. The address is also stored as the view's tag.
            if (CommonFunctions.HasValue(OrganizationDetail.Org_Address)) {
                OrgAddress.setText(OrganizationDetail.Org_Address);
                OrgAddress.setTag(OrganizationDetail.Org_Address);
                OrgAddress.setTextColor(brandcolor);
                v.findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.ll_address).setVisibility(View.GONE);
            }

            if (CommonFunctions.HasValue(OrganizationDetail.Org_Phone)) {
                OrgPhone.setText(OrganizationDetail.Org_Phone);
                OrgPhone.setTextColor(brandcolor);
                v.findViewById(R.id.LLPhone).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.LLPhone).setVisibility(View.GONE);
            }


            if (CommonFunctions.HasValue(OrganizationDetail.Org_Fax)) {
                OrgFax.setText(OrganizationDetail.Org_Fax);
                OrgFax.setTextColor(brandcolor);
                v.findViewById(R.id.LLFax).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.LLFax).setVisibility(View.GONE);
            }

            if (CommonFunctions.HasValue(OrganizationDetail.Org_Email)) {
                OrgMail.setText(OrganizationDetail.Org_Email);
                OrgMail.setTextColor(brandcolor);
                v.findViewById(R.id.ll_email).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.ll_email).setVisibility(View.GONE);
            }

            if (CommonFunctions.HasValue(OrganizationDetail.Org_Website)) {
                OrgWebSite.setText(OrganizationDetail.Org_Website);
                OrgWebSite.setTextColor(brandcolor);
                v.findViewById(R.id.ll_web).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.ll_web).setVisibility(View.GONE);
            }
            // The listener is set even when the website row is hidden. A hidden view receives no
            // taps, so this is harmless.
            OrgWebSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    openURLInWebView(OrganizationDetail.Org_Website);
                }
            });

            String description = OrganizationDetail.Org_Description;
            // The About section's visibility depends on CommonFunctions.HasDoubleValue. The
            // WebView is still loaded on the next line either way.
            ll_about_main.setVisibility(CommonFunctions.HasDoubleValue(description) ? View.VISIBLE : View.GONE);

            // initWebView ran earlier in this method, so the client and the Android bridge are in
            // place before this load starts.
            loadWebViewData(description);

            // With no logo, the image view is hidden. This method never sets it back to visible.
            if (CommonFunctions.HasValue(OrganizationDetail.Org_Logo)) {
                imageLoader.load(OrganizationDetail.Org_Logo).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(imgOrgLogo);
            } else {
                imgOrgLogo.setVisibility(View.GONE);
            }

            // Revealed only after all fields are bound, so a partly filled screen is not shown.
            linearLayout2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Completion callback handed to the staff request in getStaffList. After the base run, it
     * redraws the staff strip from the table that the request was given.
     */
    private RunnableResponse staff_response = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            initStaffMember();
        }
    };

    private RunnableResponse chapters_response = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            initChapterMember();
        }
    };

    private RunnableResponse board_response = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            initBoardMember();
        }
    };

    /**
     * Rebuilds the staff strip from StaffDirectoryDB. It shows up to five round avatars, then a
     * "+N" counter that opens the full staff directory. The chapter and board methods below follow
     * the same steps with their own table, group and labels.
     */
    protected void initStaffMember() {
        // Clearing first lets this run any number of times, from BindData, the response callback
        // or getStaffList, without duplicating avatars.
        ll_staff_member.removeAllViews();
        int Totalcount = 0;
        StaffDirectoryDB memberDB = new StaffDirectoryDB(getContext());
        int length = 0;
        Cursor cur = memberDB.getAllMembers();
        // A null cursor is treated like an empty one: length stays 0, the section hides and the
        // loop is skipped.
        if (cur != null)
            length = cur.getCount();
        ll_staff_main.setVisibility(length == 0 ? View.GONE : View.VISIBLE);

        // Each avatar is a 35dp square with a 3dp gap on its right. dp2px uses the system
        // resources' display metrics.
        int px = (int) CommonFunctions.dp2px(Resources.getSystem(), 35);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);
        layoutParams.rightMargin = (int) CommonFunctions.dp2px(Resources.getSystem(), 3);

        // The borderless ripple background is resolved once here and reused for every avatar and
        // the counter.
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);

        // Only six rows are ever read. Indexes 0 to 4 become avatars, and index 5 produces the
        // counter and ends the loop.
        for (int i = 0; i < length; i++) {
            cur.moveToPosition(i);
            UserInfo userInfo = MainDB.UserCursorToObj(cur);
            // userInfo is captured by the click listener below, so each avatar opens the profile
            // of its own row.
            if (i < 5) {
                AppCompatImageView imgView = new AppCompatImageView(ll_staff_member.getContext());
                TextDrawable picDrawable = getDefaultDrawable(userInfo);
                ll_staff_member.addView(imgView, layoutParams);

                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The profile is opened with the row's ID and the "STAFF_MEMBERS" category
                        // string.
                        NewMemberProfile getMemberInstance = new NewMemberProfile().newInstance(userInfo.ID, false, "STAFF_MEMBERS");
                        ShowDetailView(getMemberInstance, getMessage(getContext(), "APP_Profile"));
                    }
                });

                imgView.setBackgroundResource(outValue.resourceId);
                // Glide loads a remote picture unless the value is empty or ends with
                // "/no-image-person.png". The initials drawable serves as placeholder, as error
                // image and as the fallback when no picture is loaded.
                if (CommonFunctions.HasValue(userInfo.cPICTURE) && !userInfo.cPICTURE.endsWith("/no-image-person.png")) {
                    Glide.with(imgView).load(userInfo.cPICTURE).placeholder(picDrawable).error(picDrawable).circleCrop().into(imgView);
                } else {
                    imgView.setImageDrawable(picDrawable);
                }

            } else {
                // The counter uses TOTAL_COUNT from the sixth row, minus the five avatars shown.
                // For example, TOTAL_COUNT "23" gives "+18". The value must parse as an integer,
                // or parseInt throws NumberFormatException.
                Totalcount = Integer.parseInt(userInfo.TOTAL_COUNT) - 5;
                TextViewPlus textview = (TextViewPlus) CommonFunctions.getCoustomTextviewRegular(getContext());
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                textview.setText("+" + String.valueOf(Totalcount));
                textview.setGravity(Gravity.CENTER);
                textview.setTag("donotchangefont");
                textview.setBackgroundResource(outValue.resourceId);
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StaffDirectoryFragment staffDirectoryFragment = new StaffDirectoryFragment().newInstance(OrganizationDetail.GROUP1, "STAFF_MEMBERS");
                        ShowDetailView(staffDirectoryFragment, getMessage(getContext(), "APP_StaffDirectory"));
                    }
                });

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px);
                layoutParams2.rightMargin = (int) CommonFunctions.dp2px(Resources.getSystem(), 3);
                ll_staff_member.addView(textview, layoutParams2);
                // The loop ends here, so rows beyond the sixth are never read.
                break;
            }
        }
    }


    /**
     * Same as initStaffMember, but reads ChaptersMemberDB. Profiles open with "CHAPTER_MEMBERS",
     * and the counter opens the directory for GROUP2.
     */
    protected void initChapterMember() {
        ll_chapter_member.removeAllViews();
        int Totalcount;
        ChaptersMemberDB memberDB = new ChaptersMemberDB(getContext());
        int length = 0;
        Cursor cur = memberDB.getAllMembers();
        if (cur != null)
            length = cur.getCount();
        ll_chapter_main.setVisibility(length == 0 ? View.GONE : View.VISIBLE);

        int px = (int) CommonFunctions.dp2px(Resources.getSystem(), 35);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);
        layoutParams.rightMargin = (int) CommonFunctions.dp2px(Resources.getSystem(), 3);

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);

        for (int i = 0; i < length; i++) {
            cur.moveToPosition(i);
            UserInfo userInfo = MainDB.UserCursorToObj(cur);
            if (i < 5) {
                AppCompatImageView imgView = new AppCompatImageView(ll_chapter_member.getContext());
                TextDrawable picDrawable = getDefaultDrawable(userInfo);
                ll_chapter_member.addView(imgView, layoutParams);

                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewMemberProfile getMemberInstance = new NewMemberProfile().newInstance(userInfo.ID, false, "CHAPTER_MEMBERS");
                        ShowDetailView(getMemberInstance, getMessage(getContext(), "APP_Profile"));
                    }
                });

                imgView.setBackgroundResource(outValue.resourceId);

                if (CommonFunctions.HasValue(userInfo.cPICTURE) && !userInfo.cPICTURE.endsWith("/no-image-person.png")) {
                    Glide.with(imgView).load(userInfo.cPICTURE).placeholder(picDrawable).error(picDrawable).circleCrop().into(imgView);
                } else {
                    imgView.setImageDrawable(picDrawable);
                }

            } else {
                Totalcount = Integer.parseInt(userInfo.TOTAL_COUNT) - 5;
                TextViewPlus textview = (TextViewPlus) CommonFunctions.getCoustomTextviewRegular(getContext());
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                textview.setText("+" + String.valueOf(Totalcount));
                textview.setGravity(Gravity.CENTER);
                textview.setTag("donotchangefont");
                textview.setBackgroundResource(outValue.resourceId);
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full list opens through the same StaffDirectoryFragment, with
                        // chapter group GROUP2 and the chapter category string.
                        StaffDirectoryFragment staffDirectoryFragment = new StaffDirectoryFragment().newInstance(OrganizationDetail.GROUP2, "CHAPTER_MEMBERS");
                        ShowDetailView(staffDirectoryFragment, getMessage(getContext(), "APP_ChapterMember"));
                    }
                });

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px);
                layoutParams2.rightMargin = (int) CommonFunctions.dp2px(Resources.getSystem(), 3);
                ll_chapter_member.addView(textview, layoutParams2);
                break;
            }
        }
    }

    /**
     * Same as initStaffMember, but reads BoardMemberDB. Profiles and the directory use the
     * "BORAD_MEMBERS" string exactly as written, and the counter opens GROUP3.
     */
    protected void initBoardMember() {
        ll_board_member.removeAllViews();

        int Totalcount;
        BoardMemberDB memberDB = new BoardMemberDB(getContext());
        int length = 0;
        Cursor cur = memberDB.getAllMembers();
        if (cur != null)
            length = cur.getCount();
        ll_board_main.setVisibility(length == 0 ? View.GONE : View.VISIBLE);

        int px = (int) CommonFunctions.dp2px(Resources.getSystem(), 35);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);
        layoutParams.rightMargin = (int) CommonFunctions.dp2px(Resources.getSystem(), 3);

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);

        for (int i = 0; i < length; i++) {
            cur.moveToPosition(i);
            UserInfo userInfo = MainDB.UserCursorToObj(cur);
            if (i < 5) {
                AppCompatImageView imgView = new AppCompatImageView(ll_board_member.getContext());
                TextDrawable picDrawable = getDefaultDrawable(userInfo);
                ll_board_member.addView(imgView, layoutParams);

                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewMemberProfile getMemberInstance = new NewMemberProfile().newInstance(userInfo.ID, false, "BORAD_MEMBERS");
                        ShowDetailView(getMemberInstance, getMessage(getContext(), "APP_Profile"));
                    }
                });

                imgView.setBackgroundResource(outValue.resourceId);
                if (CommonFunctions.HasValue(userInfo.cPICTURE) && !userInfo.cPICTURE.endsWith("/no-image-person.png")) {
                    Glide.with(imgView).load(userInfo.cPICTURE).placeholder(picDrawable).error(picDrawable).circleCrop().into(imgView);
                } else {
                    imgView.setImageDrawable(picDrawable);
                }

            } else {
                Totalcount = Integer.parseInt(userInfo.TOTAL_COUNT) - 5;
                TextViewPlus textview = (TextViewPlus) CommonFunctions.getCoustomTextviewRegular(getContext());
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                textview.setText("+" + String.valueOf(Totalcount));
                textview.setGravity(Gravity.CENTER);
                textview.setTag("donotchangefont");
                textview.setBackgroundResource(outValue.resourceId);
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StaffDirectoryFragment staffDirectoryFragment = new StaffDirectoryFragment().newInstance(OrganizationDetail.GROUP3, "BORAD_MEMBERS");
                        ShowDetailView(staffDirectoryFragment, getMessage(getContext(), "APP_BoardMember"));
                    }
                });

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px);
                layoutParams2.rightMargin = (int) CommonFunctions.dp2px(Resources.getSystem(), 3);
                ll_board_member.addView(textview, layoutParams2);
                break;
            }
        }
    }

    /**
     * Builds the round fallback avatar. The first non-empty name among FIRST_NAME, LAST_NAME and
     * FULL_NAME supplies the initial, and MemberInitialColor picks the colour for that initial.
     */
    private TextDrawable getDefaultDrawable(UserInfo userInfo) {
        String name = null;
        if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
            name = userInfo.FIRST_NAME;
        else if (CommonFunctions.HasValue(userInfo.LAST_NAME))
            name = userInfo.LAST_NAME;
        else if (CommonFunctions.HasValue(userInfo.FULL_NAME))
            name = userInfo.FULL_NAME;

        // The initial is the first character after trimming. For example, "  anna" gives "a". When
        // all three names are empty, the initial is "#".
        String StrInitial = CommonFunctions.HasValue(name) ? name.trim().substring(0, 1) : "#";
        return TextDrawable.builder()
                .beginConfig().useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular)).endConfig()
                .buildRound(StrInitial, MemberInitialColor.getColor(StrInitial));
    }

    /**
     * Sets up the description WebView and its client. It must run before loadWebViewData, because
     * the injected script depends on both JavaScript and the Android bridge.
     */
    private void initWebView() {
        WebSettings webSettings = OrgDescription.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        // Pinch zoom works through the built-in controls, while the on-screen zoom buttons stay
        // hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(false);
        // TEXT_AUTOSIZING lets the WebView resize text for readability, on top of the 16 default
        // font size.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // JavaScript is required for the script run in onPageFinished, which calls
        // Android.getWebViewHeight.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(16);

        // Exposes this fragment to page script under the name Android. Page script can only call
        // methods marked @JavascriptInterface.
        OrgDescription.addJavascriptInterface(this, "Android");

        // ApplicationWebViewClient receives the current user ID and false. Its own behavior runs
        // through the super calls in the overrides below.
        OrgDescription.setWebViewClient(new ApplicationWebViewClient(GetUserID(), false) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Restores the saved scroll position after every load. The post defers it until
                // the new content has been laid out.
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                // Removing the body's padding and margin keeps the reported scrollHeight to the
                // content alone. The script then passes that height to getWebViewHeight.
                view.loadUrl("javascript:(function(){ document.body.style.padding = 0; document.body.style.margin = 0;Android.getWebViewHeight(document.body.scrollHeight);})();");
                // This is a second clamp based on the WebView's measured height. It only applies
                // while the description is collapsed, like the clamp in the read-more handler.
                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isReadMore) {
                            int height = view.getHeight();
                            int height60dp = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                            if (height60dp < height)
                                LLDescription.getLayoutParams().height = height60dp;
                        }
                    }
                });
            }
        });
    }

    /**
     * Called from page script. JavaScript bridge calls arrive on a WebView background thread, not
     * the main thread.
     */
    @JavascriptInterface
    public void getWebViewHeight(final int height) {
        Log.e("getWebViewHeight", "webView height= " + height + " : 60dp: " + CommonFunctions.dp2px(Resources.getSystem(), 60));
        // All view changes are posted to the UI thread, because this method is not running on it.
        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls the WebView's own content back to its top before the container is
                // resized.
                OrgDescription.pageUp(true);

                int height60dp = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);

                // There are three cases. Content taller than 60dp while collapsed is clamped and
                // shows the link. Taller content while expanded wraps and still shows the link, so
                // it can collapse again. Content of 60dp or less wraps and hides the link, since
                // there is nothing to expand. For example, at a density of 2.0, a reported height
                // of 300 is clamped to 120, and 90 just wraps.
                if (height60dp < height && isReadMore) {
                    LLDescription.getLayoutParams().height = height60dp;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else if (height60dp < height) {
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
     * Renders the description as HTML in the WebView. Each call replaces the previous content and
     * triggers onPageFinished again.
     */
    private void loadWebViewData(String description) {
        String summary = CommonFunctions.getSpanableString(description);
        if (OrgDescription == null)
            initWebView();

        // With a null base URL, the page has no origin to resolve relative links against.
        // "about:blank" is the history URL recorded for the load.
        OrgDescription.loadDataWithBaseURL(null, summary, "text/html", "utf-8", "about:blank");

    }

    /**
     * Long presses on the address or phone open a dialog. Both dialogs receive the organization
     * name and the same phone, address and e-mail values.
     */
    @Override
    public boolean onLongClick(View view) {

        // The same name string is passed as both the first and second argument of each dialog.
        String org = getOrg("ORG_NAME_MASTER");
        switch (view.getId()) {
            case R.id.OrgAddress:
                showAddressDialog(org, org, OrganizationDetail.Org_Phone, OrganizationDetail.Org_Address, OrganizationDetail.Org_Email);
                return true;
            case R.id.OrgPhone:
                showCallDialog(org, org, OrganizationDetail.Org_Phone, OrganizationDetail.Org_Address, OrganizationDetail.Org_Email);
                return true;
        }
        // Other long presses show no dialog and are left unconsumed.
        return false;
    }

    /**
     * Rebinding after a login change shows or hides the member sections to match the new GetUserID
     * result.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        BindData(getView());
    }

    /**
     * The back-or-menu choice depends on which tab is current. On the info tab this fragment gets
     * the menu button; inside any other tab it was pushed as a detail, so it gets the back button.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(getHomeInstance().TAB_APP_INFO))
            getHomeInstance().ShowMenuButton();
        else
            getHomeInstance().ShowBackButton();
    }

    /**
     * Refreshes the three member tables from the web service. Each group that has an ID gets a
     * POST request. Each group without one has its table cleared and its strip redrawn at once.
     */
    protected void getStaffList() {
        WSResponce wscController = new WSResponce(getContext());
        StaffDirectoryDB staffDirectoryDB = new StaffDirectoryDB(getContext());
        // The flag is set before the DB object is handed to its request, so it is already in place
        // for whatever the request writes.
        staffDirectoryDB.DeleteAllBeforeInsert = true;

        // Each request posts to Constants.WSUrl + "/GetData". The body is built from the
        // GetStaffDirectoryList string, "TO_DELETE=0", the group parameter, "1" and "6". The
        // response goes to the DB object given through SetdatabaseObj, and staff_response is the
        // callback.
        WSRequest staff_rep = new WSRequest(Constants.WSUrl + "/GetData", "", staff_response, WSResponce.METHOD_POST);
        String param = CommonFunctions.getStaffDirectoryParam(OrganizationDetail.GROUP1);
        staff_rep.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList), "TO_DELETE=0", param, "1", "6"));
        staff_rep.SetUploadJsonResponce(true);
        staff_rep.SetdatabaseObj(staffDirectoryDB);

        ChaptersMemberDB chaptersMemberDB = new ChaptersMemberDB(getContext());
        chaptersMemberDB.DeleteAllBeforeInsert = true;

        WSRequest chapters_rep = new WSRequest(Constants.WSUrl + "/GetData", "", chapters_response, WSResponce.METHOD_POST);
        String param_member = CommonFunctions.getStaffDirectoryParam(OrganizationDetail.GROUP2);
        chapters_rep.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList), "TO_DELETE=0", param_member, "1", "6"));
        chapters_rep.SetUploadJsonResponce(true);
        chapters_rep.SetdatabaseObj(chaptersMemberDB);

        BoardMemberDB boardMemberDB = new BoardMemberDB(getContext());
        boardMemberDB.DeleteAllBeforeInsert = true;

        WSRequest board_rep = new WSRequest(Constants.WSUrl + "/GetData", "", board_response, WSResponce.METHOD_POST);
        String param_board = CommonFunctions.getStaffDirectoryParam(OrganizationDetail.GROUP3);
        board_rep.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList), "TO_DELETE=0", param_board, "1", "6"));
        board_rep.SetUploadJsonResponce(true);
        board_rep.SetdatabaseObj(boardMemberDB);

        // A group with no ID sends no request. Its table is emptied instead, so the strip redrawn
        // next shows no stale rows.
        if (CommonFunctions.HasValue(OrganizationDetail.GROUP1))
            wscController.AddRequest(staff_rep);
        else {
            staffDirectoryDB.DeleteAll();
            initStaffMember();
        }

        if (CommonFunctions.HasValue(OrganizationDetail.GROUP2))
            wscController.AddRequest(chapters_rep);
        else {
            chaptersMemberDB.DeleteAll();
            initChapterMember();
        }

        if (CommonFunctions.HasValue(OrganizationDetail.GROUP3))
            wscController.AddRequest(board_rep);
        else {
            boardMemberDB.DeleteAll();
            initBoardMember();
        }

        // block with a full load when nothing is cached yet, otherwise refresh quietly
        if (staffDirectoryDB.GetCount() <= 0 && chaptersMemberDB.GetCount() <= 0 && boardMemberDB.GetCount() <= 0)
            wscController.Start();
        else
            wscController.StartInBackGround();
    }

    /**
     * When the user navigates back to this fragment, the toolbar buttons are recomputed. Other
     * present reasons leave them unchanged.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentedReason) {
        super.onTabFragmentPresented(presentedReason);
        if (presentedReason == TabStacker.PresentReason.BACK) {
            ShowButtons();
        }
    }
}
