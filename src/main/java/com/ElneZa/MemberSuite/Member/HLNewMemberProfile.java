/*
 * Shows one member's directory profile, loaded from a web service, as a set of cards: photo, name
 * and title, bio, contact rows, education, work history and grouped demographics. onCreateView
 * reads the member id from the "ID" argument and loads the localized labels. onViewCreated finds
 * the containers and calls initializeConnect, which clears them and posts the request. When
 * runnablePersonInfo gets a usable response, it stores the first parsed bean in UserConn and then
 * calls showUserPicture and showData to build the rows. Contact rows get view ids in
 * getLabelTextView, and onClick and onLongClick switch on those ids, so the two must stay in step.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.NewConnectHome;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HL_Demographic;
import com.ElneZa.MemberSuite.bean.HL_Education;
import com.ElneZa.MemberSuite.bean.HL_MemDirBean;
import com.ElneZa.MemberSuite.bean.HL_Work;
import com.ElneZa.MemberSuite.parser.HL_MemDirParser;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Registers itself as the click and long-click listener for the rows and buttons it builds, and
 * tells them apart only by view id.
 */
public class HLNewMemberProfile extends BaseConnectDetailFragment implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Read from the "ID" argument in onCreateView. It is compared with GetUserID to set
     * isMyProfile, and passed to refreshData when the profile must reload.
     */
    private String MemberID;
    ImageView imgUser;
    private RequestManager imageLoader;
    private TextView txtRoster, txtEduTitle,txtWorkTitle, txtDemoTitle, txtContactInfo;
    private LinearLayout llContactFields;
    private LinearLayout llEduFields;
    private LinearLayout llWorkFields;
    private LinearLayout llDemoFields;

    /**
     * Null until a response parses to at least one bean. The render methods and the click handlers
     * read the member's fields from it.
     */
    private HL_MemDirBean UserConn = null;
    /**
     * Set in initializeConnect. When true, the contact-row cases in onClick and onLongClick are
     * skipped, and only the edit-profile case in onClick is handled.
     */
    private boolean isMyProfile = false;
    private String APP_YouAreBlock;
    /**
     * Localized labels loaded in onCreateView. getLabelTextView compares row labels with them,
     * ignoring case, to choose icons and handlers, so they must be loaded before any row is built.
     */
    private String APP_ADDRESS_1;
    private String APP_ADDRESS_2;
    private String APP_CELLPHONE;
    private String APP_Workphone;
    private String APP_Homephone;
    private String APP_DISTANCE;
    private String APP_Present;
    private String APP_To_lower;
    private String APP_Position_Held;
    private String APP_Principal_Exp;
    private String APP_Research;

    private char Status = ' ';
    private boolean isHigherLogic = false;
    /**
     * Kept between renders and cleared before each demographics pass, so a second showData call
     * does not append to values from the earlier response.
     */
    private HashMap<String, String> mapDemographic;
    private CardView llDesc_card_view, llEdu_card_view, llWork_card_view, llDemo_card_view;
    CardView llconnect;
    /**
     * Callback for the member-detail request. Response is inherited from RunnableResponse. Empty
     * responses, and any response containing "ERROR_MESSAGE", are ignored and leave the screen as
     * it was.
     */
    private RunnableResponse runnablePersonInfo = new RunnableResponse() {

        public void run() {
            super.run();

            if (CommonFunctions.HasValue(Response)
                    && !Response.contains("ERROR_MESSAGE")) {
                // The parser may return several beans, but only the first is shown; a null or
                // empty list leaves UserConn unchanged.
                ArrayList<HL_MemDirBean> lstRegDetail = new HL_MemDirParser(
                        Response, true).parse();
                if (lstRegDetail != null && lstRegDetail.size() > 0) {
                    UserConn = lstRegDetail.get(0);
                    if (UserConn != null)
                    {
                        // The photo is requested before the rows are built, so the image load
                        // starts while the cards are being filled.
                        showUserPicture();
                        showData();
                    }
                }

            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Not static: it sets the arguments on this instance and returns it. Call it on a new fragment
     * before the fragment is added, because onCreateView reads the "ID" argument from these
     * arguments.
     */
    public HLNewMemberProfile newInstance(String MemberID) {
        Bundle args = new Bundle();
        args.putString("ID", MemberID);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        ImageColor = Constants.Eventbrandcolor;
        // getArguments() returns null if newInstance was never called, so this line relies on it
        // having run.
        MemberID = getArguments().getString("ID");

        SubCode = getValueIfNotNull(MemberID);
        // A missing id returns no view, so the fragment shows nothing and no request is sent.
        if (!CommonFunctions.HasValue(MemberID)) {
            return null;
        }
        if (HomeScreen.CurrentModule == 29) {
            is5050View = false;
        } else {
            is5050View = false;
        }

        View rootView = inflater.inflate(
                com.ElneZa.MemberSuite.R.layout.hl_individual_profile,
                container, false);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        setDefaultHeader();
        // These labels must be loaded before the response arrives, because getLabelTextView
        // matches row labels against them.
        APP_YouAreBlock = getMessage(getContext(), "APP_YouAreBlock");
        APP_ADDRESS_1 = getMessage(getContext(), "APP_ADDRESS_1");
        APP_ADDRESS_2 = getMessage(getContext(), "APP_ADDRESS_2");
        APP_DISTANCE = getMessage(getContext(), "APP_DISTANCE");
        APP_CELLPHONE = getMessage(getContext(), "APP_CELLPHONE");
        APP_Workphone = getMessage(getContext(), "APP_Workphone");
        APP_Homephone = getMessage(getContext(), "APP_Homephone");
        APP_Present = getMessage(getContext(), "APP_Present");
        APP_To_lower = getMessage(getContext(), "APP_To_lower");
        APP_Position_Held = getMessage(getContext(), "APP_Position_Held");
        APP_Principal_Exp = getMessage(getContext(), "APP_Principal_Exp");
        APP_Research = getMessage(getContext(), "APP_Research");
        isHigherLogic = isHigherLogicLicenced();
        // Glide.with(this) ties image requests to this fragment's lifecycle, so loads still
        // pending when the fragment is destroyed are cleared.
        imageLoader = Glide.with(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            ChangeFontSize = false;
            Drawable dr = GetDrawable(R.drawable.icon_profile);
            dr.setColorFilter(null);
            // The containers are found here, before initializeConnect, because initializeConnect
            // and the render methods use them without null checks.
            llContactFields = (LinearLayout) view.findViewById(R.id.llContactFields);
            llEduFields = (LinearLayout) view.findViewById(R.id.llEduFields);
            llWorkFields = (LinearLayout) view.findViewById(R.id.llWorkFields);
            llDemoFields = (LinearLayout) view.findViewById(R.id.llDemoFields);
            llconnect = (CardView) view.findViewById(R.id.llconnect);
            txtRoster = (TextView) view.findViewById(R.id.txtRoster);
            txtRoster.setText(getMessage(getContext(), "APP_Roster_List"));
            SetBackground(true, txtRoster);
            // imgUser must be set before showUserPicture runs. Both the response callback and
            // onResume call showUserPicture, and both come after this point.
            imgUser = (ImageView) getView().findViewById(R.id.imgUser);
            GetDrawable(R.drawable.ic_ignore, brandcolor);
            txtRoster.setOnClickListener(this);

            initializeConnect();

        }

    }


    /**
     * Clears the four row containers first, so a second run (from performOncreate) starts from
     * empty containers instead of adding duplicate rows. It then hides the roster button, works
     * out isMyProfile and sends the request. Any exception is logged rather than thrown.
     */
    public void initializeConnect() {

        try {

            llContactFields.removeAllViews();
            llEduFields.removeAllViews();
            llWorkFields.removeAllViews();
            llDemoFields.removeAllViews();
            txtRoster.setVisibility(View.GONE);
            // MemberID is not empty here, because onCreateView returns early without a view when
            // it is.
            isMyProfile = MemberID.equals(GetUserID());
           getPersonInfo(MemberID);
        } catch (Exception ex) {
            log("new mem profile catch: " + ex.getMessage());
        }
    }
    /**
     * Fills the name, title and company fields, then the section cards. runnablePersonInfo calls
     * it only after UserConn has been set.
     */
    private void showData() {
        if (UserConn != null) {
            setUserFields();
            setOtherFields();

        } else {
            getView().findViewById(R.id.svMyProfile).setVisibility(View.GONE);

        }
        isTablet = false;
        isTablet = CommonFunctions.isTablet(getContext());

    }
    /**
     * Posts to Constants.WSUrl + "/GetDataHLMemberDirectory". The request body combines the
     * GetMembers_DETAIL_HL resource string with the member-specific parameters. The result arrives
     * asynchronously in runnablePersonInfo, not as a return value.
     */
    private void getPersonInfo(String id) {
        WSRequest request = null;
        WSResponce responce;
        String str = "";

        str = CommonFunctions.getMemberDetail_HL_Param(id);

        request = new WSRequest(Constants.WSUrl+"/GetDataHLMemberDirectory", "",
                runnablePersonInfo, WSResponce.METHOD_POST);
        responce = new WSResponce(getContext());


        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMembers_DETAIL_HL, this), "", str));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * The name is set only when present; otherwise the layout's own text stays. Title and company
     * are joined onto two lines: title "Director" with company "Acme" gives "Director,\nAcme",
     * company alone gives "Acme", and neither hides the field.
     */
    private void setUserFields() {
        TextView txtUserName = (TextView) getView().findViewById(
                R.id.txtUserName);
        TextView txtCompany = (TextView) getView().findViewById(R.id.txtCompany);
        TextView txtDesignation = (TextView) getView().findViewById(R.id.txtDesignation);
        if (CommonFunctions.HasValue(UserConn.getFULL_NAME()))
            txtUserName.setText(UserConn.getFULL_NAME());

        String strCompanyValue = "";
        if (CommonFunctions.HasValue(UserConn.getTITLE()))
            strCompanyValue = UserConn.getTITLE();

        // No braces here, so the else belongs to the inner if and runs only when a company exists
        // but no title was set.
        if (CommonFunctions.HasValue(UserConn.getCOMPANY()))
            if (CommonFunctions.HasValue(strCompanyValue)) {
                strCompanyValue = strCompanyValue + ",\n"
                        + UserConn.getCOMPANY();
            } else {
                strCompanyValue = UserConn.getCOMPANY();
            }


        if (CommonFunctions.HasValue(strCompanyValue)) {
            txtCompany.setText(strCompanyValue);
            txtCompany.setVisibility(View.VISIBLE);
        } else {
            txtCompany.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a row only when Text has a value, and returns null otherwise, so callers must allow for
     * a null result.
     */
    View addviewIfValue(ViewGroup Parent, String Label, String Text) {
        View parent = null;
        if (CommonFunctions.HasValue(Text)) {
            parent = addview(Parent, Label, Text);
        }
        return parent;
    }

    /**
     * Unlike addviewIfValue, this always adds a row and shows an empty value as "---".
     */
    View addview(ViewGroup Parent, String Label, String Text) {
        View parent = null;

        if (!CommonFunctions.HasValue(Text)) {
            Text = "---";
        }
        parent = getLabelTextView(Label, Text);
        Parent.addView(parent);
        return parent;

    }
    /**
     * Same placeholder rule as addview, but builds the education style of row, with a fixed icon
     * and no click handling.
     */
    View addEduview(ViewGroup Parent, String Label, String Text) {
        View parent = null;

        if (!CommonFunctions.HasValue(Text)) {
            Text = "---";
        }
        parent = getLabelTextViewEdu(Label, Text);
        Parent.addView(parent);
        return parent;

    }
    View addWorkview(ViewGroup Parent, String Label, String Text) {
        View parent = null;

        if (!CommonFunctions.HasValue(Text)) {
            Text = "---";
        }
        parent = getLabelTextViewWork(Label, Text);
        Parent.addView(parent);
        return parent;

    }

    View addDemoview(ViewGroup Parent, String Label, String Text) {
        View parent = null;

        if (!CommonFunctions.HasValue(Text)) {
            Text = "---";
        }
        parent = getLabelTextViewDemo(Label, Text);
        Parent.addView(parent);
        return parent;

    }

    /**
     * Inflates one profile_item row and sets the label and value text sizes for phone or tablet.
     * It then picks the icon, color, left margin, view id and listeners by comparing Label with
     * the localized labels and with the literals "Contact Phone", "Fax", "Email" and "Website".
     * The checks are separate ifs, not else-ifs, so if two localized labels had the same text, the
     * later block would win.
     */
    View getLabelTextView(String Label, String Text) {
        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View parentLayout = vi.inflate(
                com.ElneZa.MemberSuite.R.layout.profile_item, null);
        ImageView imgView = (ImageView) parentLayout.findViewById(R.id.imgItem);
        TextView lbl = (TextView) parentLayout.findViewById(R.id.txtLabel);
        lbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
                : Constants.FontSize);
        TextView txt = (TextView) parentLayout.findViewById(R.id.txtText);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
                : Constants.FontSize);
        txt.setTextColor(getResources().getColor(R.color.textColor));
        lbl.setText(Label);
        lbl.setHint("Member Type");
        Log.d("txtlabelname", "" + Label);
        // A 40dp left margin, converted to pixels, that leaves room for the icon at the start of
        // the row in every icon branch below.
        final int padding13DP = CommonFunctions.convertDpToPixel(40, getContext());
        if (Label.equalsIgnoreCase(APP_ADDRESS_1)
                || Label.equalsIgnoreCase(APP_ADDRESS_2)) {
            imgView.setImageResource(R.drawable.ic_adress);
            imgView.setVisibility(View.VISIBLE);

            txt.setTextColor(getResources()
                    .getColor(R.color.newtextColor));
            LinearLayout.LayoutParams paramsHomephone = (LinearLayout.LayoutParams)txt.getLayoutParams();
            paramsHomephone.setMargins(padding13DP, 0 , 0, 0);
            txt.setLayoutParams(paramsHomephone);

            // Each address row gets its own id, so onClick and onLongClick know which address to
            // open or show in the dialog.
            if (Label.equalsIgnoreCase(APP_ADDRESS_1)) {
                txt.setId(R.id.txtAddress1);

            } else {
                txt.setId(R.id.txtAddress2);

            }

            // A tap uses the ShowAddress listener, while a long-press comes back to this
            // fragment's onLongClick, which switches on the id set just above.
            txt.setOnClickListener(ShowAddress);
            txt.setOnLongClickListener(this);
        }
        // The distance row can be tapped through ShowAddress, but gets no id and no long-click
        // listener, so long-pressing it does nothing here.
        if (Label.equalsIgnoreCase(APP_DISTANCE)) {
            imgView.setImageDrawable(GetDrawable(R.drawable.icon_distance,getColor(R.color.textColor)));
            imgView.setVisibility(View.VISIBLE);
            txt.setTextColor(getResources()
                    .getColor(R.color.newtextColor));
            LinearLayout.LayoutParams paramsHomephone = (LinearLayout.LayoutParams)txt.getLayoutParams();
            paramsHomephone.setMargins(padding13DP, 0 , 0, 0);
            txt.setLayoutParams(paramsHomephone);
            txt.setOnClickListener(ShowAddress);
        }

        // Each phone kind gets its own id. onLongClick handles all four phone ids the same way: it
        // strips spaces from the shown number and opens the call dialog.
        if (Label.equalsIgnoreCase(APP_CELLPHONE)) {
            imgView.setImageResource(R.drawable.ic_call);
            imgView.setVisibility(View.VISIBLE);
            txt.setTextColor(getResources()
                    .getColor(R.color.newtextColor));
            LinearLayout.LayoutParams paramsHomephone = (LinearLayout.LayoutParams)txt.getLayoutParams();
            paramsHomephone.setMargins(padding13DP, 0 , 0, 0);
            txt.setLayoutParams(paramsHomephone);
            txt.setId(R.id.txtPhone);
            txt.setOnClickListener(MakeCall);
            txt.setOnLongClickListener(this);

        }

        if (Label.equalsIgnoreCase(APP_Workphone)) {
            imgView.setImageResource(R.drawable.ic_call);
            imgView.setVisibility(View.VISIBLE);
            txt.setTextColor(getResources()
                    .getColor(R.color.newtextColor));
            LinearLayout.LayoutParams paramsHomephone = (LinearLayout.LayoutParams)txt.getLayoutParams();
            paramsHomephone.setMargins(padding13DP, 0 , 0, 0);
            txt.setLayoutParams(paramsHomephone);
            txt.setId(R.id.txtWorkPhone);
            txt.setOnClickListener(MakeCall);
            txt.setOnLongClickListener(this);

        }
        if (Label.equalsIgnoreCase(APP_Homephone)) {
            imgView.setImageResource(R.drawable.ic_call);
            imgView.setVisibility(View.VISIBLE);
            txt.setTextColor(getResources()
                    .getColor(R.color.newtextColor));
            LinearLayout.LayoutParams paramsHomephone = (LinearLayout.LayoutParams)txt.getLayoutParams();
            paramsHomephone.setMargins(padding13DP, 0 , 0, 0);
            txt.setLayoutParams(paramsHomephone);
            txt.setId(R.id.txtHomePhone);
            txt.setOnClickListener(MakeCall);
            txt.setOnLongClickListener(this);

        }

        // Matched against a fixed English label rather than a localized one, so it applies only
        // when the phone type text is exactly "Contact Phone", ignoring case.
        if (Label.equalsIgnoreCase("Contact Phone")) {
            imgView.setImageResource(R.drawable.ic_call);
            imgView.setVisibility(View.VISIBLE);
            txt.setTextColor(getResources()
                    .getColor(R.color.newtextColor));
            LinearLayout.LayoutParams paramsHomephone = (LinearLayout.LayoutParams)txt.getLayoutParams();
            paramsHomephone.setMargins(padding13DP, 0 , 0, 0);
            txt.setLayoutParams(paramsHomephone);
            txt.setId(R.id.txtContactPhone);
            txt.setOnClickListener(MakeCall);
            txt.setOnLongClickListener(this);

        }


        // "Fax", "Email" and "Website" use equals, which is case-sensitive, unlike the
        // equalsIgnoreCase checks above.
        if (Label.equals("Fax")) {
            imgView.setImageDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_fax));
            imgView.setVisibility(View.VISIBLE);
            txt.setTextColor(getResources()
                    .getColor(R.color.newtextColor));
            LinearLayout.LayoutParams paramsHomephone = (LinearLayout.LayoutParams)txt.getLayoutParams();
            paramsHomephone.setMargins(padding13DP, 0 , 0, 0);
            txt.setLayoutParams(paramsHomephone);
        }
        // A tap goes to MakeEmail rather than to onClick. onLongClick has no txtEmail case, so a
        // long-press on this row returns false.
        if (Label.equals("Email")) {
            imgView.setImageResource(R.drawable.ic_email_new);
            imgView.setVisibility(View.VISIBLE);
            txt.setTextColor(getResources()
                    .getColor(R.color.newtextColor));
            LinearLayout.LayoutParams paramsHomephone = (LinearLayout.LayoutParams)txt.getLayoutParams();
            paramsHomephone.setMargins(padding13DP, 0 , 0, 0);
            txt.setLayoutParams(paramsHomephone);
            txt.setId(R.id.txtEmail);

            txt.setOnClickListener(MakeEmail);
            txt.setOnLongClickListener(this);
        }
        if (Label.equals("Website")) {

            imgView.setImageResource(R.drawable.ic_web);
            imgView.setVisibility(View.VISIBLE);
            txt.setTextColor(getResources()
                    .getColor(R.color.newtextColor));
            LinearLayout.LayoutParams paramsHomephone = (LinearLayout.LayoutParams)txt.getLayoutParams();
            paramsHomephone.setMargins(padding13DP, 0 , 0, 0);
            txt.setLayoutParams(paramsHomephone);

            // Opens the row's shown text as a URL in the in-app web view.
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView txt1 = (TextView) v;
                    openURLInWebView(txt1.getText().toString());

                }
            });
        }

        // The value is set last, after every branch has applied its styling.
        txt.setText(Text);

        return parentLayout;

    }
    /**
     * Builds an education row: the label is the degree text, the value is the school name, and it
     * always uses the education icon with the standard text color and no listeners.
     */
    private View getLabelTextViewEdu(String Label, String Text) {
        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View parentLayout = vi.inflate(
                com.ElneZa.MemberSuite.R.layout.profile_item, null);
        ImageView imgView = (ImageView) parentLayout.findViewById(R.id.imgItem);
        TextView lbl = (TextView) parentLayout.findViewById(R.id.txtLabel);
        lbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
                : Constants.FontSize);
        TextView txt = (TextView) parentLayout.findViewById(R.id.txtText);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
                : Constants.FontSize);
        txt.setTextColor(getResources().getColor(R.color.textColor));
        lbl.setText(Label);
        lbl.setHint("Member Type");
        Log.d("txtlabelname", "" + Label);
        final int padding13DP = CommonFunctions.convertDpToPixel(40, getContext());
        imgView.setImageDrawable(GetDrawable(R.drawable.ic_education,getColor(R.color.textColor)));
        imgView.setVisibility(View.VISIBLE);

        txt.setTextColor(getResources()
                .getColor(R.color.textColor));
        LinearLayout.LayoutParams paramsHomephone = (LinearLayout.LayoutParams)txt.getLayoutParams();
        paramsHomephone.setMargins(padding13DP, 0 , 0, 0);
        txt.setLayoutParams(paramsHomephone);
        txt.setId(R.id.txtEdu);

        txt.setText(Text);

        return parentLayout;

    }
    /**
     * Builds a work row: the label is the job title, the value is the organization and date range,
     * with a fixed employment icon and no listeners.
     */
    private View getLabelTextViewWork(String Label, String Text) {
        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View parentLayout = vi.inflate(
                com.ElneZa.MemberSuite.R.layout.profile_item, null);
        ImageView imgView = (ImageView) parentLayout.findViewById(R.id.imgItem);
        TextView lbl = (TextView) parentLayout.findViewById(R.id.txtLabel);
        lbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
                : Constants.FontSize);
        TextView txt = (TextView) parentLayout.findViewById(R.id.txtText);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
                : Constants.FontSize);
        txt.setTextColor(getResources().getColor(R.color.textColor));
        lbl.setText(Label);
        lbl.setHint("Member Type");
        Log.d("txtlabelname", "" + Label);
        final int padding13DP = CommonFunctions.convertDpToPixel(40, getContext());
            imgView.setImageDrawable(GetDrawable(R.drawable.ic_employment,getColor(R.color.textColor)));
            imgView.setVisibility(View.VISIBLE);

            txt.setTextColor(getResources()
                    .getColor(R.color.textColor));
            LinearLayout.LayoutParams paramsHomephone = (LinearLayout.LayoutParams)txt.getLayoutParams();
        paramsHomephone.setMargins(padding13DP, 0 , 0, 0);
        txt.setLayoutParams(paramsHomephone);


                txt.setId(R.id.txtWork);


        txt.setText(Text);

        return parentLayout;

    }

    /**
     * Builds a demographics row: the label is the grouped category and the value is its
     * comma-joined values, with a fixed demographics icon.
     */
    private View getLabelTextViewDemo(String Label, String Text) {
        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View parentLayout = vi.inflate(
                com.ElneZa.MemberSuite.R.layout.profile_item, null);
        ImageView imgView = (ImageView) parentLayout.findViewById(R.id.imgItem);
        TextView lbl = (TextView) parentLayout.findViewById(R.id.txtLabel);
        lbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
                : Constants.FontSize);
        TextView txt = (TextView) parentLayout.findViewById(R.id.txtText);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
                : Constants.FontSize);
        txt.setTextColor(getResources().getColor(R.color.textColor));
        lbl.setText(Label);
        lbl.setHint("Member Type");
        Log.d("txtlabelname", "" + Label);
        final int padding13DP = CommonFunctions.convertDpToPixel(40, getContext());
        imgView.setImageDrawable(GetDrawable(R.drawable.ic_demographics,getColor(R.color.textColor)));
        imgView.setVisibility(View.VISIBLE);

        txt.setTextColor(getResources()
                .getColor(R.color.textColor));
        LinearLayout.LayoutParams paramsHomephone = (LinearLayout.LayoutParams)txt.getLayoutParams();
        paramsHomephone.setMargins(padding13DP, 0 , 0, 0);
        txt.setLayoutParams(paramsHomephone);
        txt.setId(R.id.txtDemographic);

        txt.setText(Text);

        return parentLayout;

    }


    /**
     * Fills the cards in this order: bio, contact, education, work, demographics. Each section
     * card is made visible only when its container ended up with at least one row. When a list is
     * null or empty, its card's visibility is left as the layout sets it.
     */
    private void setOtherFields() {

        // The bio card is shown only when there is a description; otherwise its visibility is not
        // changed here.
        if (CommonFunctions.HasValue(UserConn.getPROFILE_DESCRIPTION())) {
            getView().findViewById(R.id.biocardview).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.llbio).setVisibility(View.GONE);

            TextView txtDescription = (TextView) getView().findViewById(R.id.txtDescription);
            txtContactInfo = (TextView) getView().findViewById(com.ElneZa.MemberSuite.R.id.txtContactInfo);
            txtContactInfo.setText(getMessage(getContext(),"APP_BIO"));
            txtDescription.setText(UserConn.getPROFILE_DESCRIPTION());
        }
        TextView txtDescTitle = (TextView) getView().findViewById(com.ElneZa.MemberSuite.R.id.txtDescTitle);
        txtDescTitle.setText(getMessage(getContext(), "APP_Connect_Info"));
        llDesc_card_view=(CardView) getView().findViewById(R.id.llDesc_card_view);
        llEdu_card_view=(CardView) getView().findViewById(R.id.llEdu_card_view);
        llWork_card_view=(CardView) getView().findViewById(R.id.llWork_card_view);
        llDemo_card_view=(CardView) getView().findViewById(R.id.llDemo_card_view);
        // Address rows appear only when the "App_ShowAddress" message equals "1", ignoring case.
        String Value_for_hide_address = getMessage(getContext(), "App_ShowAddress");

        if (CommonFunctions.HasValue(Value_for_hide_address) && Value_for_hide_address.equalsIgnoreCase("1")) {

            if (CommonFunctions.HasValue(UserConn.getADDRESS_1()))
                addviewIfValue(llContactFields, APP_ADDRESS_1,
                        UserConn.getADDRESS_1());

            if (CommonFunctions.HasValue(UserConn.getADDRESS_2()))
                addviewIfValue(llContactFields, APP_ADDRESS_2,
                        UserConn.getADDRESS_2());


        }
        // Each phone uses its own TYPE text as the label. getLabelTextView adds the call icon and
        // handlers only when that type matches a localized phone label or "Contact Phone"; any
        // other type becomes a plain row.
        if (CommonFunctions.HasValue(UserConn.getPHONE1()))
            addviewIfValue(llContactFields, UserConn.getPHONE1_TYPE(),
                    UserConn.getPHONE1());

        if (CommonFunctions.HasValue(UserConn.getPHONE2()))
            addviewIfValue(llContactFields, UserConn.getPHONE2_TYPE(),
                    UserConn.getPHONE2());
        if (CommonFunctions.HasValue(UserConn.getPHONE3()))
            addviewIfValue(llContactFields, UserConn.getPHONE3_TYPE(),
                    UserConn.getPHONE3());

        if (CommonFunctions.HasValue(UserConn.getPHONE4()))
            addviewIfValue(llContactFields, UserConn.getPHONE4_TYPE(),
                    UserConn.getPHONE4());


        // The label comes from the APP_Email message, but getLabelTextView's email styling checks
        // for the exact literal "Email", so it applies only when that message is exactly "Email".
        if (CommonFunctions.HasValue(UserConn.getEMAIL()))
            addviewIfValue(llContactFields, getMessage(getContext(), "APP_Email"),
                    UserConn.getEMAIL());
        if(llContactFields.getChildCount()>0){
            llDesc_card_view.setVisibility(View.VISIBLE);
        }else{
            llDesc_card_view.setVisibility(View.GONE);
        }

        // Entries without a school name are skipped. The degree label is built as, for example,
        // degree "BS", field "Physics", year 2010 giving "BS in Physics (2010)"; with year 0 it is
        // "BS in Physics".
        if ((UserConn.getEducationEntries() !=null && UserConn.getEducationEntries().size()>0))
        {
            txtEduTitle = (TextView) getView().findViewById(com.ElneZa.MemberSuite.R.id.txtEduTitle);
            txtEduTitle.setText(getMessage(getContext(),"APP_HL_Dir_Section_Education"));
            for(HL_Education eduobj : UserConn.getEducationEntries()){

                if(CommonFunctions.HasValue(eduobj.getSchoolName())) {
                    String degree_view = eduobj.getDegree();
                    if (CommonFunctions.HasValue(degree_view)) {
                        degree_view = degree_view + " in " + eduobj.getFieldOfStudy();
                    }
                    if(eduobj.getDegreeYear()>0)
                    {
                        degree_view = degree_view +" ("+eduobj.getDegreeYear()+")";
                    }
                    addEduview(llEduFields, degree_view,
                            eduobj.getSchoolName());
                }
            }


            // This check is inside the non-empty-list branch, so an empty education list leaves
            // the card's visibility unchanged.
            if(llEduFields.getChildCount()>0){
                llEdu_card_view.setVisibility(View.VISIBLE);
            }else {
                llEdu_card_view.setVisibility(View.GONE);
            }

        }
        // Only entries with a title become rows. The value is the organization on its own line,
        // then the start date, then a localized "to" with either the present label or the end
        // date.
        if ((UserConn.getWorkHistory() !=null && UserConn.getWorkHistory().size()>0))
        {
            txtWorkTitle = (TextView) getView().findViewById(com.ElneZa.MemberSuite.R.id.txtWorkTitle);
            txtWorkTitle.setText(getMessage(getContext(),"APP_HL_Dir_Section_Employment"));

            for(HL_Work workobj : UserConn.getWorkHistory()){

                if(CommonFunctions.HasValue(workobj.getTitle())) {

                    String Work_role = workobj.getTitle();
                    String Work_org = "";

                    if(CommonFunctions.HasValue(workobj.getOrganizationName())){
                        Work_org = workobj.getOrganizationName();
                    }

                    if(CommonFunctions.HasValue(Work_org)){
                        Work_org =  Work_org + "\n";
                    }
                    if(CommonFunctions.HasValue(workobj.getFromDate())){
                        // Dates are parsed with the pattern "yyyy-MM-dd'T'HH:mm:ss" and shown in
                        // the current date format. For example, "2015-03-01T00:00:00" followed by
                        // a present job gives roughly "Acme\n<formatted date> to present", with
                        // localized words.
                        Work_org = Work_org + CommonFunctions.convertDateToString(
                                getCurrentDateFormat(), CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss",workobj.getFromDate()));
                    }

                    // A missing start date gives no date text before the "to" part; the "to" part
                    // is added in every case.
                    if(workobj.isPresent()){
                        Work_org = Work_org +" "+ APP_To_lower +" "+APP_Present;
                    }else
                    {
                        Work_org = Work_org +" "+ APP_To_lower +" "+ CommonFunctions.convertDateToString(
                                getCurrentDateFormat(), CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss",workobj.getToDate()));
                    }

                    addWorkview(llWorkFields, Work_role,
                            Work_org);
                }
            }
            if(llWorkFields.getChildCount()>0){
                llWork_card_view.setVisibility(View.VISIBLE);
            }else {
                llWork_card_view.setVisibility(View.GONE);
            }

        }

        if(mapDemographic == null){
            mapDemographic = new HashMap<>();
        }else {
            mapDemographic.clear();
        }
        if ((UserConn.getDemographics() !=null && UserConn.getDemographics().size()>0))
        {

            txtDemoTitle = (TextView) getView().findViewById(com.ElneZa.MemberSuite.R.id.txtDemoTitle);
            txtDemoTitle.setText(getMessage(getContext(),"APP_HL_Dir_Section_Demographics"));

            for(HL_Demographic demobj : UserConn.getDemographics()){



                // Demographics with no values are skipped. The rest are grouped under three
                // localized keys: three types share APP_Position_Held, "Principal Area" maps to
                // APP_Principal_Exp, and "Research" maps to APP_Research. Any other type gets an
                // empty key and is dropped.
                if ((demobj.getValues() !=null && demobj.getValues().size()>0))
                {
                    String mapKey = "";

                    if(CommonFunctions.HasValue(demobj.getDemographicType()))
                    {
                        if(demobj.getDemographicType().equalsIgnoreCase("Group Leader Positions Held")||
                                demobj.getDemographicType().equalsIgnoreCase("Principal Work Setting")||
                                demobj.getDemographicType().equalsIgnoreCase("Principal Role")){
                            mapKey = APP_Position_Held;
                        }else if(demobj.getDemographicType().equalsIgnoreCase("Principal Area")){
                            mapKey = APP_Principal_Exp;
                        }else if(demobj.getDemographicType().equalsIgnoreCase("Research")){
                            mapKey = APP_Research;
                        }
                    }
                    String mapKeyvalue = "";
                    if(CommonFunctions.HasValue(mapKey)) {
                        // Values are appended to whatever the key already holds. For example,
                        // "Principal Role" ["Chair"] followed by "Principal Work Setting"
                        // ["Hospital", "Clinic"] gives "Chair, Hospital, Clinic". Blank values are
                        // skipped, so no doubled commas appear.
                        if (CommonFunctions.HasValue(mapDemographic.get(mapKey))) {
                            mapKeyvalue = mapDemographic.get(mapKey);
                        }
                        for (String strval : demobj.getValues()) {
                            if (CommonFunctions.HasValue(strval)) {
                                if (CommonFunctions.HasValue(mapKeyvalue)){
                                    mapKeyvalue = mapKeyvalue + ", ";
                                }
                                mapKeyvalue = mapKeyvalue + strval;
                            }
                        }

                        // Stored even when every value was blank; addDemoview then shows the empty
                        // string as "---".
                        mapDemographic.put(mapKey,mapKeyvalue);

                    }
                }
            }

            if(mapDemographic != null && mapDemographic.size()>0) {


                // HashMap order is not defined, so the keys are sorted first; rows then appear in
                // the natural String order, which is case-sensitive.
                Set<String> keys = mapDemographic.keySet();
                ArrayList<String> list = new ArrayList<String>(keys);
                Collections.sort(list);
                LinkedHashSet<String> sortedLinkedSet = new LinkedHashSet<String>(list);

                Iterator iterator = sortedLinkedSet.iterator();
                String key_obj = "";
                String value_obj = "";
                while (iterator.hasNext()){
                    key_obj = (String)iterator.next();
                    value_obj = mapDemographic.get(key_obj);
                    addDemoview(llDemoFields, key_obj,
                            value_obj);

                }

            }

            if(llDemoFields.getChildCount()>0){
                llDemo_card_view.setVisibility(View.VISIBLE);
            }else {
                llDemo_card_view.setVisibility(View.GONE);
            }

        }



    }

    /**
     * Builds a contact row by hand: a full-width divider one pixel high with 10dp top, right and
     * bottom margins, then a horizontal row with the text and an optional icon. Empty text adds
     * nothing. A non-zero id makes the row clickable and long-clickable through this fragment's
     * handlers.
     */
    private void addView(int id, String text, int iconId) {

        if (!CommonFunctions.HasValue(text)) {
            return;
        }
        View vw = new View(getContext());
        final int padding10DP = CommonFunctions.convertDpToPixel(40, getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext()));
        vw.setLayoutParams(params);
        llContactFields.addView(vw);

        LinearLayout vw1 = new LinearLayout(getContext());

        LinearLayout.LayoutParams paramscarview = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vw1.setLayoutParams(paramscarview);
        vw1.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, CommonFunctions.convertDpToPixel(15,getContext()), 0);
        vw1.setOrientation(LinearLayout.HORIZONTAL);
        getTextView(text, vw1);
        getImageView(iconId, vw1);
        if (id != 0) {
            vw1.setId(id);
            vw1.setOnClickListener(this);
            vw1.setOnLongClickListener(this);
        }
        llContactFields.addView(vw1);
    }

    /**
     * The text has layout weight 1, so it fills the remaining width and any icon added after it
     * sits at the right end. Text equal to the APP_YouAreBlock label is shown in red; all other
     * text uses the btn_disable color.
     */
    private void getTextView(String value, LinearLayout vw1) {
        TextView txt2 = CommonFunctions.getCoustomTextviewRegular(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        txt2.setLayoutParams(params);

        // The left padding is 15dp converted to pixels, while the other three sides are 5 raw
        // pixels.
        txt2.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 5, 5, 5);

        txt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
                : Constants.FontSize);
        if (value.equalsIgnoreCase(APP_YouAreBlock))
            txt2.setTextColor(getResources().getColor(R.color.red));
        else {
            txt2.setTextColor(getResources()
                    .getColor(R.color.btn_disable));
        }
        txt2.setText(value);
        vw1.addView(txt2);
    }

    /**
     * Adds an 18dp square icon after the text; an iconId of 0 adds nothing. Its margins are raw
     * pixel values.
     */
    private void getImageView(int iconId, LinearLayout vw1) {
        if (iconId != 0) {
            ImageView imgView = new ImageView(getContext());
            int Pixel14DP = CommonFunctions.convertDpToPixel(18, getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Pixel14DP, Pixel14DP);
            params.setMargins(0, 5, 23, 5);
            imgView.setLayoutParams(params);
            imgView.setImageResource(iconId);
            Drawable d = GetDrawable(iconId, getColor(R.color.textColor));

            vw1.addView(imgView);
        }
    }


    /**
     * When viewing another member, address rows open a map and the txtEmail id sends an email. On
     * the user's own profile, only imgConnectFields is handled: it opens the edit-profile screen.
     * Other ids, including txtRoster, do nothing.
     */
    @Override
    public void onClick(View v) {
        if (isMyProfile == false) {
            switch (v.getId()) {
                case R.id.txtAddress1:
                    ShowMap(UserConn.getADDRESS_1());
                    break;
                case R.id.txtAddress2:
                    ShowMap(UserConn.getADDRESS_2());
                    break;

                case R.id.txtEmail:
                    Email(UserConn.getEMAIL());
                    break;

                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.imgConnectFields:
                    Intent i = new Intent(getActivity(),
                            ClientMappingProxyClass.getEditUserProfileActivity());
                    // Request code 205 is the one onActivityResult checks before reloading the
                    // profile.
                    startActivityForResult(i, 205);
                    break;

            }

        }
    }

    /**
     * Phone dialogs get the member's first address, or the second address when the first is empty.
     * Views with these ids are created only after a response has set UserConn.
     */
    @Override
    public boolean onLongClick(View v) {
        if (isMyProfile == false) {
            String strOrgName = getOrg("ORG_NAME_MASTER");
            String program_name = "";
            String address = "";
            if (UserConn != null) {
                if (CommonFunctions.HasValue(UserConn.getADDRESS_1())) {
                    address = UserConn.getADDRESS_1();
                } else {
                    address = UserConn.getADDRESS_2();
                }
            }
            switch (v.getId()) {
                case R.id.txtAddress1:
                    showAddressDialog(strOrgName, UserConn.getCOMPANY(), program_name, UserConn.getADDRESS_1(), UserConn.getEMAIL());
                    return true;
                case R.id.txtAddress2:
                    showAddressDialog(strOrgName, UserConn.getCOMPANY(), program_name, UserConn.getADDRESS_2(), UserConn.getEMAIL());
                    return true;
                case R.id.txtWorkPhone:
                    // Spaces are removed from the shown number before it is passed to the call
                    // dialog.
                    String str = removeSpaces(((TextView) v).getText().toString());
                    showCallDialog(strOrgName, UserConn.getCOMPANY(), str, address, UserConn.getEMAIL());
                    return true;
                case R.id.txtHomePhone:
                    String str1 = removeSpaces(((TextView) v).getText().toString());
                    showCallDialog(strOrgName, UserConn.getCOMPANY(), str1, address, UserConn.getEMAIL());
                    return true;
                case R.id.txtPhone:
                    String str2 = removeSpaces(((TextView) v).getText().toString());
                    showCallDialog(strOrgName, UserConn.getCOMPANY(), str2, address, UserConn.getEMAIL());
                    return true;
                case R.id.txtContactPhone:
                    String str3 = removeSpaces(((TextView) v).getText().toString());
                    showCallDialog(strOrgName, UserConn.getCOMPANY(), str3, address, UserConn.getEMAIL());
                    return true;
            }
        }
        // A long-press that showed no dialog is left unconsumed.
        return false;
    }

    /**
     * Reloads only when the edit screen started with code 205 returns RESULT_OK; a cancelled edit
     * leaves the profile as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 205) {

            refreshData(MemberID);
        }
    }

    /**
     * The detail-specific logout runs before the base logout.
     */
    @Override
    public void PerformLogout() {
        ConnectDetailLogout();
        super.PerformLogout();
    }

    /**
     * Calls PerformLoginLogout on a new NewConnectHome, then hides the detail tab and shows the
     * list tab on the home screen.
     */
    @Override
    public void ConnectDetailLogout() {
        new NewConnectHome().PerformLoginLogout();
        getHomeInstance().findViewById(R.id.LLTabDetail).setVisibility(
                View.GONE);
        getHomeInstance().findViewById(R.id.LLTabList).setVisibility(
                View.VISIBLE);
    }

    private void setDefaultHeader() {
        Header = getMessage(getContext(), "APP_Profile");
        setHeader(Header);
    }

    /**
     * There are three cases. A real picture URL loads with a listener that tints images with
     * transparency. The "/no-image-person.png" placeholder URL loads with the profile icon as
     * placeholder. No URL shows the profile icon tinted with the brand color. Nothing happens
     * before UserConn is set, which covers the onResume call that can come before the response.
     */
    private void showUserPicture() {
        if (UserConn != null) {
            imgUser.setVisibility(View.VISIBLE);
            if (CommonFunctions.HasValue(UserConn.getPICTURE())) {
                if (!UserConn.getPICTURE().endsWith("/no-image-person.png")) {
                    imageLoader
                            .load(UserConn.getPICTURE())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(
                                        GlideException e, Object model,
                                        Target<Drawable> target,
                                        boolean isFirstResource) {


                                    // Load failures hide the photo view. Returning true stops
                                    // Glide from applying its own error handling to the target.
                                    DrawableImageViewTarget target1 = (DrawableImageViewTarget) target;

                                    target1.getView().setVisibility(
                                            View.GONE);

                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(
                                        Drawable resource, Object model,
                                        Target<Drawable> target,
                                        DataSource dataSource,
                                        boolean isFirstResource) {
                                    ImageView imageView = (ImageView) ((DrawableImageViewTarget) target)
                                            .getView();
                                    // Drawables other than a BitmapDrawable are left for Glide to
                                    // show. Any exception in the block below is swallowed, and the
                                    // view then keeps its previous image.
                                    if (!(resource instanceof BitmapDrawable)) {
                                        return false;
                                    }
                                    Bitmap bitmap = ((BitmapDrawable) resource)
                                            .getBitmap();

                                    try {
                                        if (bitmap != null) {
                                            boolean istransparent = false;
                                            // Only URLs ending in ".png" are scanned. The scan
                                            // goes column by column and stops at the first fully
                                            // transparent pixel; the inner break ends the column
                                            // and the outer condition ends the loop. An opaque PNG
                                            // costs width × height getPixel calls.
                                            if (model.toString()
                                                    .endsWith(".png")) {
                                                for (int i = 0; i < bitmap
                                                        .getWidth()
                                                        && istransparent == false; i++) {
                                                    for (int j = 0; j < bitmap
                                                            .getHeight(); j++) {
                                                        if (bitmap.getPixel(i,
                                                                j) == Color.TRANSPARENT) {
                                                            istransparent = true;
                                                            break;
                                                        }

                                                    }

                                                }
                                            }

                                            // The old filter is cleared first so a tint from an
                                            // earlier image does not carry over. SRC_IN with
                                            // ImageColor paints the image's visible pixels in that
                                            // color and keeps their alpha.
                                            imageView
                                                    .setColorFilter(null);
                                            if (istransparent) {
                                                imageView
                                                        .setColorFilter(
                                                                ImageColor,
                                                                PorterDuff.Mode.SRC_IN);
                                            }

                                            imageView.setImageBitmap(bitmap);
                                        } else {
                                            imageView
                                                    .setImageResource(R.drawable.no_img);
                                        }
                                    } catch (Exception ex) {

                                    }
                                    // Returning true tells Glide the bitmap has already been
                                    // placed, so Glide does not set the resource itself.
                                    return true;
                                }
                            }).into(imgUser);
                } else {
                    imageLoader.load(UserConn.getPICTURE())
                            .placeholder(GetDrawable(R.drawable.icon_profile))
                            .into(imgUser);
                }
            } else {
                imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile,
                        brandcolor));
            }
        }
    }

    /**
     * On phones the messages panel is hidden before the base resume runs. The photo is shown again
     * on every resume.
     */
    @Override
    public void onResume() {
        if (!isTablet) {
            getActivity().findViewById(R.id.LLMessages).setVisibility(
                    View.GONE);
        }
        super.onResume();
        showUserPicture();
    }

    @Override
    public void  toggleEventButtons(){
        super.toggleEventButtons();
    }

    @Override
    public void ShowButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
    }

    /**
     * Reloads the profile for the four connect-related push actions and ignores all others.
     */
    @Override
    public void onPushNotificationReceive(String action) {
            if (action.equals("CONNECT_MSG") || action.equals("CONNECT")
                    || action.equals("CONNECT_REQ") || action.equals("HLCONNECT")) {
                refreshData(MemberID);
        }
    }

    /**
     * Clears and reloads the profile, then forwards the call to the nested detail, if there is
     * one.
     */
    @Override
    public void performOncreate() {
        initializeConnect();
        if (detail != null)
            detail.performOncreate();
    }



    /**
     * Draws a background with 5dp rounded corners: brand color when enabled, gray when disabled.
     * The enabled state is set to match. setBackground exists only from API 16, so older versions
     * use setBackgroundDrawable.
     */
    private void SetBackground(boolean enable, View v) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(enable ? Constants.brandcolor : Color.parseColor("#999999"));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));// make
        // corner
        // round
        if (Build.VERSION.SDK_INT >= 16)
            v.setBackground(gd);
        else
            v.setBackgroundDrawable(gd);

        v.setEnabled(enable);
    }

    @Override
    public boolean performBack() {


        return super.performBack();
    }
}
