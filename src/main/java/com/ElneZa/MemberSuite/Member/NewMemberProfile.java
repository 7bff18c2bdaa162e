/*
 * Shows one member's or company's profile in a detail pane and runs the connect actions on it:
 * connect request, accept or ignore, disconnect, block or unblock, message, and editing one's own
 * profile. newInstance stores an ID, a company flag and a module key as arguments; onCreateView
 * reads them and onViewCreated binds the views and calls initializeConnect. initializeConnect
 * loads a UserInfo from the local store that matches the module, or requests it from the web
 * service, and showData then reads the local request status and draws the name, the contact rows
 * and the connect buttons. Each server reply calls initializeConnect again, so the screen is
 * redrawn from the updated state. Current_Code is static, so every instance shares it, and it
 * decides what a tap on btnStatus does.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.HLReplyMessage;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Connect.NewConnectHome;
import com.ElneZa.MemberSuite.Databases.BoardMemberDB;
import com.ElneZa.MemberSuite.Databases.ChaptersMemberDB;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.ConnectContactsDB;
import com.ElneZa.MemberSuite.Databases.FeedMembersDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.StaffDirectoryDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.CompanyRosterParser;
import com.ElneZa.MemberSuite.parser.GetMemDirectoryDetailParser;
import com.ElneZa.MemberSuite.parser.PersonInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomScrollview;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;

public class NewMemberProfile extends BaseConnectDetailFragment implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Action codes that getStatusNumber returns and Current_Code holds. The values are not in
     * display order, and 0 means no action, which no switch case below matches.
     */
    public static final int SEND_CONNECT_REQUEST = 1;
    public static final int CONNECT_REQUEST_SENT = 2;
    public static final int BLOCKED = 4;
    public static final int DISCONNECT = 5;
    public static final int MESSAGES = 7;
    public static final int UNBLOCK = 3;
    public static final int BLOCK = 6;
    public static final int EDIT_PROFILE = 8;
    /**
     * Holds the contact rows built by setOtherFields. showData empties it on every redraw. Its
     * child count decides whether llDesc and divider3 are shown.
     */
    protected LinearLayout llContactFields;
    protected TextView txtText;
    /**
     * Localised labels loaded in onCreateView. getLabelTextView compares each incoming row label
     * against these strings to choose the row's icon and tap behaviour, so the labels passed to it
     * must come from these same fields.
     */
    protected String APP_Fax, APP_Email, APP_WEBSITE, APP_Homephone,
            APP_Workphone, APP_CELLPHONE, APP_ADDRESS_1, APP_DISTANCE, APP_ADDRESS_2, APP_YouAreBlock;
    /**
     * Holds the row view that getLabelTextView or addview produced most recently. It is
     * overwritten for every row, so it only points at the last one.
     */
    protected View v;
    /**
     * Static, so it is shared by every profile screen. setConnectFields and setImageBackground
     * write it, onClick reads it when btnStatus or btnRoster is tapped, and performBack resets it
     * to 0.
     */
    public static int Current_Code;
    /**
     * Stays null until initializeUserInfo or runnablePersonInfo fills it. Most drawing and click
     * code reads it without a null check, so it must be loaded before showData runs.
     */
    protected UserInfo UserConn = null;
    protected String MemberID;
    private CustomScrollview svMyProfile;
    protected ImageView imgItem;
    protected LinearLayout LLReqButtons;
    /**
     * True when the stored request row names the logged-in user as sender. getStatusNumber uses it
     * to choose between UNBLOCK and BLOCKED, and to detect a request this user sent.
     */
    private boolean isSend = false;
    private boolean isCompany = false;
    private boolean isMyProfile = false;
    /**
     * Set by showData when RequestsDB.GetRequests returns at least one row for this person. When
     * true, the Accept and Ignore buttons replace the status button.
     */
    private boolean displayReqButtons = false;
    /**
     * Upper-cased first letter of REQUEST_STATUS, with ' ' meaning no status yet. showData only
     * overwrites it when a row with a non-empty status exists; otherwise it keeps the value from
     * the previous draw.
     */
    private char Status = ' ';
    protected String module;
    LinearLayout llDesc;
    FrameLayout frlStatus;
    MaterialButton btnStatus;
    private TextView txtPending;
    private TextView txtDisconnect;
    private TextView txtBlock;
    private ImageView imgIgnore;
    private AppCompatImageView imgDisconnect;
    private AppCompatImageView imgBlock;
    SwitchMaterial switchBlock;
    MaterialButton btnRoster;
    MaterialButton btnAccept;
    MaterialButton btnIgnore;
    View divider3;
    View divider4;
    ImageView imgUser;
    private TextView txtUser;
    private TextView txt_attendee;
    protected String company;
    protected String mapPins;
    boolean isFromEvent;
    /**
     * Set once in onCreateView. It switches LEFT_CONNECT and GROUP_MEMBER profiles to the
     * server-only path and to the HL endpoints and handlers.
     */
    private boolean isHigherLogic = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Puts the arguments on this same instance and returns it; no new fragment is created. Call it
     * before the fragment is shown, because onCreateView reads these keys.
     */
    public NewMemberProfile newInstance(String id, boolean isCompany, String module) {
        Bundle args = new Bundle();
        args.putString("ID", id);
        args.putBoolean("isCompany", isCompany);
        args.putString("module", module);
        setArguments(args);
        return this;
    }

    /**
     * Same as the three-argument form, and also stores mapPins, which onCreateView copies only
     * when it is non-null.
     */
    public NewMemberProfile newInstance(String id, boolean isCompany, String module, String mapPins) {
        Bundle args = new Bundle();
        args.putString("ID", id);
        args.putBoolean("isCompany", isCompany);
        args.putString("module", module);
        args.putString("mapPins", mapPins);
        setArguments(args);
        return this;
    }

    /**
     * Reads the arguments and loads the labels. When the ID is empty it returns null, so no view
     * is created and Android does not call onViewCreated; the profile then stays blank.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Raises the shared preference flag that enables ads on this screen; ShowButtons sets it
        // again.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        ImageColor = Constants.Eventbrandcolor;
        MemberID = getArguments().getString("ID");
        isCompany = getArguments().getBoolean("isCompany");
        module = getArguments().getString("module");
        if (getArguments().getString("mapPins") != null) {
            mapPins = getArguments().getString("mapPins");
        }
        SubCode = getValueIfNotNull(MemberID);
        if (!CommonFunctions.HasValue(MemberID)) {
            return null;
        }
        if (HomeScreen.CurrentModule == 29) {
            is5050View = false;
        } else {
            is5050View = false;
        }
        View view = inflater.inflate(R.layout.individual_new_member_profile, container, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setDefaultHeader();
        // Labels are read once per view creation. setOtherFields reloads any that came back empty,
        // so a missing key does not leave a row without a label.
        APP_YouAreBlock = getMessage(getContext(), "APP_YouAreBlock");
        APP_ADDRESS_1 = getMessage(getContext(), "APP_ADDRESS_1");
        APP_ADDRESS_2 = getMessage(getContext(), "APP_ADDRESS_2");
        APP_DISTANCE = getMessage(getContext(), "APP_DISTANCE");
        APP_CELLPHONE = getMessage(getContext(), "APP_CELLPHONE");
        APP_Workphone = getMessage(getContext(), "APP_Workphone");
        APP_Homephone = getMessage(getContext(), "APP_Homephone");
        APP_Fax = getMessage(getContext(), "APP_Fax");
        APP_Email = getMessage(getContext(), "APP_Email");
        APP_WEBSITE = getMessage(getContext(), "APP_WEBSITE");
        isHigherLogic = isHigherLogicLicenced();
        // An event is considered active when GetEventCode returns a value.
        isFromEvent = CommonFunctions.HasValue(GetEventCode());
        return view;
    }

    /**
     * Binds views and wires listeners, then starts loading. The scroll view shows the bottom ad
     * when scrolled to the top and hides it while scrolling down; reaching the bottom does
     * nothing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            ChangeFontSize = false;
            GetDrawable(R.drawable.icon_profile).setColorFilter(null);
            svMyProfile = view.findViewById(R.id.svMyProfile);
            svMyProfile.setListener(new CustomScrollview.ScrollListener() {
                @Override
                public void onScrollTop() {
                    showBottomAd();
                }

                @Override
                public void onScrollDown() {
                    hideBottomAd();
                }

                @Override
                public void onScrollBottom() {

                }
            });
            // getView() returns the view that onCreateView returned, so these lookups use the same
            // tree as the view parameter.
            llContactFields = getView().findViewById(R.id.llContactFields);
            LLReqButtons = getView().findViewById(R.id.LLReqButtons);
            frlStatus = getView().findViewById(R.id.frlStatus);
            btnStatus = getView().findViewById(R.id.btnStatus);
            txtPending = getView().findViewById(R.id.txtPending);
            btnRoster = getView().findViewById(R.id.btnRoster);
            btnIgnore = getView().findViewById(R.id.btnIgnore);
            btnAccept = getView().findViewById(R.id.btnAccept);

            imgUser = getView().findViewById(R.id.imgUser);
            txtUser = getView().findViewById(R.id.txtUser);
            txt_attendee = getView().findViewById(R.id.txt_attendee);
            txt_attendee.setTag("donotchangefont");
            Drawable drawable = GetDrawableMutate(R.drawable.img_pinned, brandcolor);
            txt_attendee.setBackground(drawable);
            // The Speaker/Attendee badge is shown only for event attendees. module must have been
            // set through newInstance, because equalsIgnoreCase is called on it directly.
            if (module.equalsIgnoreCase("EVENT_CONNECT")) {
                txt_attendee.setVisibility(View.VISIBLE);
            } else {
                txt_attendee.setVisibility(View.GONE);
            }

            imgIgnore = getView().findViewById(R.id.imgIgnore);
            btnAccept.setText(getMessage(getContext(), "APP_Accept"));
            ViewCompat.setBackgroundTintList(btnAccept, ColorStateList.valueOf(brandcolor));
            btnIgnore.setText(getMessage(getContext(), "APP_Ignore"));
            btnIgnore.setTextColor(brandcolor);
            btnIgnore.setStrokeColor(ColorStateList.valueOf(brandcolor));
            // All three buttons go to onClick, which branches on the view id and, for btnStatus,
            // also on Current_Code.
            btnStatus.setOnClickListener(this);
            btnAccept.setOnClickListener(this);
            btnIgnore.setOnClickListener(this);
            divider3 = view.findViewById(R.id.divider3);
            imgDisconnect = view.findViewById(R.id.imgDisconnect);
            txtDisconnect = view.findViewById(R.id.txtDisconnect);
            txtDisconnect.setOnClickListener(this);

            divider4 = view.findViewById(R.id.divider4);
            imgBlock = view.findViewById(R.id.imgBlock);
            txtBlock = view.findViewById(R.id.txtBlock);
            switchBlock = view.findViewById(R.id.switchBlock);

            // When the profile comes from the server, initializeConnect only starts the request,
            // and UserConn may still be null at the check below. In that case the badge text is
            // not set for that profile.
            initializeConnect();
            if (UserConn != null) {
                // The IS_SPEAKER flag chooses between the speaker and attendee labels.
                if (UserConn.IS_SPEAKER)
                    txt_attendee.setText(getMessage(getContext(), "APP_Speaker"));
                else
                    txt_attendee.setText(getMessage(getContext(), "APP_Attendee"));
            }
        }
    }

    /**
     * Picks the local store that matches the module key. Each branch opens it, reads by MemberID
     * and closes it. LOGGED_IN_USER reads by the logged-in user's ID instead. An unmatched key
     * leaves UserConn as it was.
     */
    protected void initializeUserInfo(String module) {
        if (module.equalsIgnoreCase("DIRECTORY")) {
            GetMemDirectoryDetailParser parser = new GetMemDirectoryDetailParser(getContext());
            UserConn = parser.getFromID(MemberID);
            parser.close();
        } else if (module.equalsIgnoreCase("MEMBER_LOCATOR")) {
            MemberLocatorDB db = new MemberLocatorDB(getContext());
            UserConn = db.getFromID(MemberID);
            db.close();
        } else if (module.equalsIgnoreCase("EVENT_CONNECT")) {
            ConnectAttendeesDB db = new ConnectAttendeesDB(getContext());
            UserConn = db.getFromID(MemberID);
            db.close();
            // Tags analytics for this screen as connect attendees and records a click with the
            // person's full name.
            SubModule = "Connect Attendees";
            SendAnalyticClick(SubModule, "", UserConn.FULL_NAME);
        } else if ((module.equalsIgnoreCase("LEFT_CONNECT") && !isHigherLogic) || module.equalsIgnoreCase("NEWS_MODULE")) {
            ConnectContactsDB db = new ConnectContactsDB(getContext());
            UserConn = db.getFromID(MemberID);
            db.close();
        } else if (module.equalsIgnoreCase("COMPANY_ROSTER")) {
            CompanyRosterParser parser = new CompanyRosterParser(getContext());
            UserConn = parser.getFromID(MemberID);
            parser.close();
        } else if (module.equalsIgnoreCase("LOGGED_IN_USER")) {
            UserInfoParser parser = new UserInfoParser(getContext());
            UserConn = parser.getUserFromID(GetUserID());
            parser.close();
        } else if (module.equalsIgnoreCase("GROUP_MEMBER") && !isHigherLogic) {
            FeedMembersDB db = new FeedMembersDB(getContext());
            UserConn = db.getFromID(MemberID);
            db.close();
        } else if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            StaffDirectoryDB db = new StaffDirectoryDB(getContext());
            UserConn = db.getUserFromID(MemberID);
            db.close();
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            ChaptersMemberDB db = new ChaptersMemberDB(getContext());
            UserConn = db.getUserFromID(MemberID);
            db.close();
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            BoardMemberDB db = new BoardMemberDB(getContext());
            UserConn = db.getUserFromID(MemberID);
            db.close();
        }
    }

    /**
     * Entry point for every (re)load. onViewCreated, performOncreate, performOptout and the
     * status-update handlers all call it, so it must cope with views that are already filled;
     * showData resets them for that reason.
     */
    public void initializeConnect() {

        // Any exception while loading or drawing is logged and swallowed. The screen keeps
        // whatever it showed before.
        try {
            // Own profile when the requested ID equals the logged-in user's ID. This turns
            // btnStatus into Edit Profile and makes onClick ignore every other control.
            isMyProfile = MemberID
                    .equals(GetUserID());
            initializeUserInfo(module);

            // Fetch the profile from the server when it is not available locally or comes from HigherLogic/news
            if ((UserConn == null || (UserConn != null && !CommonFunctions.HasValue(UserConn.ID)))
                    || (isHigherLogic && (module.equalsIgnoreCase("LEFT_CONNECT") || module.equalsIgnoreCase("GROUP_MEMBER")))
                    || module.equalsIgnoreCase("NEWS_MODULE")) {
                // The reply is handled by runnablePersonInfo, which draws the picture and calls
                // showData.
                getPersonInfo(MemberID);
            } else if (UserConn != null && CommonFunctions.HasValue(UserConn.ID)) {
                // A local record with an ID is drawn right away with no network call. onResume
                // draws the picture in this case.
                showData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("new mem profile catch: " + e.getMessage());
        }
    }

    /**
     * Redraws the whole profile from UserConn and the local request table. It first hides every
     * connect control so that a second call, after a status change, starts from a clean state.
     */
    private void showData() {
        // Without this, each redraw would append a second copy of every contact row.
        llContactFields.removeAllViews();
        divider3.setVisibility(View.GONE);
        imgDisconnect.setVisibility(View.GONE);
        txtDisconnect.setVisibility(View.GONE);
        btnRoster.setVisibility(View.GONE);
        frlStatus.setVisibility(View.GONE);
        btnStatus.setVisibility(View.GONE);
        txtPending.setVisibility(View.GONE);
        divider4.setVisibility(View.GONE);
        imgBlock.setVisibility(View.GONE);
        txtBlock.setVisibility(View.GONE);
        switchBlock.setVisibility(View.GONE);
        // Detaching the listener lets setConnectFields set the switch's checked state without
        // firing onCheckedChanged, which would send a status update or open the block dialog.
        switchBlock.setOnCheckedChangeListener(null);
        RequestsDB db = new RequestsDB(getContext());
        //Read the current request status
        Cursor cur = db.GetStatus(UserConn.ID);
        // Only fills Status and isSend when the status query returns rows. For example, a stored
        // status "s" sent by the logged-in user gives Status 'S' and isSend true.
        if (cur != null && cur.getCount() > 0) {
            String status = MainDB.getString(cur, "REQUEST_STATUS");
            // Compared with equals on the stored SENDERID, so the row must carry a sender value.
            isSend = MainDB.getString(cur, "SENDERID").equals(GetUserID());
            if (CommonFunctions.HasValue(status))
                Status = CommonFunctions.convertStringToUpperCase(status).charAt(0);
        }
        db.cursorDeactivate(cur);
        // Any row returned here turns on the Accept and Ignore buttons; the row's contents are not
        // read.
        cur = db.GetRequests(UserConn.ID);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            //Display Accept and Ignore buttons
            displayReqButtons = true;
        } else {
            displayReqButtons = false;
        }
        db.cursorDeactivate(cur);
        db.close();

        // Fills the name block first and then the contact rows. setConnectFields later checks the
        // contact row count to decide whether to show divider3, so this order matters.
        if (UserConn != null) {

            setUserFields();

            setOtherFields();

        } else {
            getView().findViewById(R.id.svMyProfile).setVisibility(View.GONE);
        }

        // Companies, and people who opted out (for event attendees, or in any module when
        // HigherLogic is off), get no connect controls; only companies get the roster button.
        // Example: an opted-out person opened from DIRECTORY with HigherLogic off shows just
        // contact rows.
        if (isCompany || (isOptOut() && (module.equalsIgnoreCase("EVENT_CONNECT") || !isHigherLogic))) {
            if (isCompany) {
                btnRoster.setText(getMessage(getContext(), "APP_Roster_List"));
                btnRoster.setIcon(GetDrawable(R.drawable.ic_roster, brandcolor));

                btnRoster.setOnClickListener(this);
                btnRoster.setVisibility(View.VISIBLE);
            }
        } else {
            setConnectFields();
        }

        // isTablet is refreshed only after the rows above are built, so those rows used the value
        // it held before this call.
        isTablet = false;
        isTablet = CommonFunctions.isTablet(getContext());
    }

    /**
     * Asks the server for one person. HigherLogic LEFT_CONNECT and GROUP_MEMBER use
     * /GetDataConnect; all other cases use /GetData. The request is posted asynchronously and
     * runnablePersonInfo handles the reply.
     */
    private void getPersonInfo(String ID) {
        WSRequest RQ = new WSRequest(Constants.WSUrl + (isHigherLogic
                && (module.equalsIgnoreCase("LEFT_CONNECT") || module.equalsIgnoreCase("GROUP_MEMBER")) ?
                "/GetDataConnect" : "/GetData"), "", runnablePersonInfo, WSResponce.METHOD_POST);
        WSResponce WR = new WSResponce(getContext());

        String input = CommonFunctions.getPersonInfoParam(ID);
        RQ.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetPersonInfo, this), "", input));
        RQ.SetUploadJsonResponce(true);
        WR.AddRequest(RQ);
        WR.Start();
    }

    /**
     * Draws only when the reply is non-empty, has no ERROR_MESSAGE text and parses to at least one
     * person; the first person becomes UserConn. In every other case nothing is drawn and the
     * screen stays empty.
     */
    private RunnableResponse runnablePersonInfo = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                ArrayList<UserInfo> list = (ArrayList) new PersonInfoParser(Response).GetList();
                if (list != null && list.size() > 0) {
                    UserConn = list.get(0);
                    if (UserConn != null) {
                        showUserPicture();
                        showData();
                    }
                }
            }
        }
    };

    /**
     * Fills the name, the title/company line and the bio. Each view is shown only when its text
     * has a value; empty values leave the view as the layout set it.
     */
    protected void setUserFields() {
        TextView txtUserName = getView().findViewById(R.id.txtUserName);
        showViewIfValue(UserConn.FULL_NAME, txtUserName);

        // Builds "title | company" when both are present; otherwise it uses whichever one exists.
        // Example: TITLE "T" and COMPANY "C" give "T | C"; an empty TITLE gives "C".
        company = CommonFunctions.HasValue(UserConn.TITLE) ? UserConn.TITLE : "";
        if (CommonFunctions.HasValue(UserConn.COMPANY)) {
            company = (CommonFunctions.HasValue(company) ? company + " | " + UserConn.COMPANY : UserConn.COMPANY);
        }
        TextView txtCompany = getView().findViewById(R.id.txtCompany);

        if (CommonFunctions.HasValue(company)) {
            showViewIfValue(company, txtCompany);
        }

        // The bio block appears only with a description. Its header view txtContactInfo gets the
        // APP_BIO text, and divider1 is shown above it.
        if (CommonFunctions.HasValue(UserConn.cPROFILE_DESCRIPTION)) {
            TextView txtDescription = getView().findViewById(R.id.txtDescription);
            showViewIfValue(UserConn.cPROFILE_DESCRIPTION, txtDescription);
            TextView txtDescTitle = getView().findViewById(R.id.txtContactInfo);
            showViewIfValue(getMessage(getContext(), "APP_BIO"), txtDescTitle);
            View divider1 = getView().findViewById(R.id.divider1);
            divider1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets and shows the view only for a value that passes HasValue; otherwise the view is left
     * untouched, not hidden.
     */
    protected void showViewIfValue(String value, TextView textView) {
        if (CommonFunctions.HasValue(value)) {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null and adds nothing when the value is empty, so callers must not assume a row was
     * created.
     */
    protected View addviewIfValue(ViewGroup parent, String label,
                                  String value) {
        View v = null;
        if (CommonFunctions.HasValue(value)) {
            v = addview(parent, label, value);
        }

        return v;
    }

    /**
     * An empty value is shown as "---". Rows added through addviewIfValue never reach that case,
     * because it filters empty values first.
     */
    protected View addview(ViewGroup parent, String label, String value) {
        if (!CommonFunctions.HasValue(value)) {
            value = "---";
        }

        v = getLabelTextView(label, value);
        parent.addView(v);

        return v;
    }

    /**
     * Inflates one contact row and chooses its icon, tap and long-press actions by matching the
     * label against the APP_* labels. The phone and address handlers read UserConn when tapped,
     * not the value passed in here.
     */
    protected View getLabelTextView(String label, String value) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout parameters of the XML root; the row gets
        // its layout parameters from llContactFields when addview adds it.
        v = inflater.inflate(R.layout.item_profile_new_member_profile, null);
        imgItem = v.findViewById(R.id.imgItem);
        txtText = v.findViewById(R.id.txtText);
        // Rows use 18sp text on tablets and 16sp otherwise, coloured with the brand colour.
        txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? 18 : 16);
        txtText.setTextColor(brandcolor);
        String lblName = "";
        Log.d("txtlabelname", label + "");
        // Address and phone labels are matched case-insensitively; fax, email and website labels
        // must match exactly.
        if (label.equalsIgnoreCase(APP_ADDRESS_1) || label.equalsIgnoreCase(APP_ADDRESS_2)) {
            imgItem.setImageResource(R.drawable.ic_adress);
            // A tap uses the shared ShowAddress handler. A long press opens the address dialog
            // with the organisation name and the person's company, cell phone, first address and
            // email.
            txtText.setOnClickListener(ShowAddress);
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String OrgName = getOrgName();
                    showAddressDialog(OrgName, UserConn.COMPANY, UserConn.CONTACT_PHONE, UserConn.ADDRESS_1, UserConn.EMAIL);
                    return true;
                }
            });
        }
        // The distance row opens the address like an address row, but keeps the default icon.
        if (label.equalsIgnoreCase(APP_DISTANCE)) {
            txtText.setOnClickListener(ShowAddress);
        }
        if (label.equalsIgnoreCase(APP_CELLPHONE)) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spaces are removed before dialling, so "555 0100" is dialled as "5550100".
                    String value = removeSpaces(UserConn.CONTACT_PHONE);
                    call(value);
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String OrgName = getOrgName();
                    String Address = getAddress();

                    showCallDialog(OrgName, UserConn.COMPANY, UserConn.CONTACT_PHONE, Address, UserConn.EMAIL);
                    return true;
                }
            });
        }
        if (label.equalsIgnoreCase(APP_Workphone)) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = removeSpaces(UserConn.WORK_PHONE);
                    call(value);
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String OrgName = getOrgName();
                    String Address = getAddress();

                    showCallDialog(OrgName, UserConn.COMPANY, UserConn.WORK_PHONE,
                            Address, UserConn.EMAIL);
                    return true;
                }
            });
        }
        if (label.equalsIgnoreCase(APP_Homephone)) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = removeSpaces(UserConn.HOME_PHONE);
                    call(value);
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String OrgName = getOrgName();
                    String Address = getAddress();

                    showCallDialog(OrgName, UserConn.COMPANY, UserConn.HOME_PHONE, Address, UserConn.EMAIL);
                    return true;
                }
            });
        }
        // The fax row only gets an icon; tapping it does nothing.
        if (label.equals(APP_Fax)) {
            imgItem.setImageResource(R.drawable.ic_fax);
        }
        if (label.equals(APP_Email)) {
            imgItem.setImageResource(R.drawable.ic_email_new);
            txtText.setOnClickListener(MakeEmail);
        }
        if (label.equals(APP_WEBSITE)) {
            imgItem.setImageResource(R.drawable.ic_web);
            // Opens whatever text the row shows, so the row must contain the website value
            // unchanged.
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = ((TextView) view).getText().toString();
                    openURLInWebView(url);
                }
            });
        }
        // Phone rows get a coloured prefix. If the APP_Cell text is "Cell" and the value is "555
        // 0100", the row reads "Cell 555 0100", with characters 0 to 4 in the text_label colour
        // and the rest in the brand colour.
        if (label.equals(getMessage(getContext(), "APP_Homephone")) ||
                label.equals(getMessage(getContext(), "APP_Workphone")) ||
                label.equals(getMessage(getContext(), "APP_CELLPHONE"))) {
            if (label.equals(getMessage(getContext(), "APP_Homephone"))) {
                lblName = getMessage(getContext(), "APP_Home");
            } else if (label.equals(getMessage(getContext(), "APP_Workphone"))) {
                lblName = getMessage(getContext(), "APP_Work");
            } else if (label.equals(getMessage(getContext(), "APP_CELLPHONE"))) {
                lblName = getMessage(getContext(), "APP_Cell");
            }
            SpannableString spanntext = new SpannableString(lblName + " " + value);
            spanntext.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)), 0, lblName.length(), 0);
            txtText.setText(spanntext);
        } else {
            txtText.setText(value);
        }
        return v;
    }

    /**
     * Adds contact rows in a fixed order: email, cell, work, home, the two addresses, fax,
     * website. Cell, work, home and address rows appear only when their App_Show* message equals
     * "1", ignoring case.
     */
    protected void setOtherFields() {
        TextView txtDescTitle = getView().findViewById(R.id.txtDescTitle);
        txtDescTitle.setText(getMessage(getContext(), "APP_Connect_Info"));

        llDesc = getView().findViewById(R.id.llDesc);
        // Each label is reloaded if it is empty, because getLabelTextView can only match labels
        // that have a value.
        if (!CommonFunctions.HasValue(APP_Email))
            APP_Email = getMessage(getContext(), "APP_Email");
        addviewIfValue(llContactFields, APP_Email, UserConn.EMAIL);

        String value = getMessage(getContext(), "App_ShowContactPhone");

        if (CommonFunctions.HasValue(value) && value.equalsIgnoreCase("1")) {
            if (!CommonFunctions.HasValue(APP_CELLPHONE))
                APP_CELLPHONE = getMessage(getContext(), "APP_CELLPHONE");
            addviewIfValue(llContactFields, APP_CELLPHONE, UserConn.CONTACT_PHONE);
        }

        value = getMessage(getContext(), "App_ShowWorkPhone");
        if (CommonFunctions.HasValue(value) && value.equalsIgnoreCase("1")) {
            if (!CommonFunctions.HasValue(APP_Workphone))
                APP_Workphone = getMessage(getContext(), "APP_Workphone");
            addviewIfValue(llContactFields, APP_Workphone, UserConn.WORK_PHONE);
        }

        value = getMessage(getContext(), "App_ShowHomePhone");
        if (CommonFunctions.HasValue(value) && value.equalsIgnoreCase("1")) {
            if (!CommonFunctions.HasValue(APP_Homephone))
                APP_Homephone = getMessage(getContext(), "APP_Homephone");
            addviewIfValue(llContactFields, APP_Homephone, UserConn.HOME_PHONE);
        }

        value = getMessage(getContext(), "App_ShowAddress");
        if (CommonFunctions.HasValue(value) && value.equalsIgnoreCase("1")) {
            if (!CommonFunctions.HasValue(APP_ADDRESS_1))
                APP_ADDRESS_1 = getMessage(getContext(), "APP_ADDRESS_1");
            if (!CommonFunctions.HasValue(APP_ADDRESS_2))
                APP_ADDRESS_2 = getMessage(getContext(), "APP_ADDRESS_2");
            if (CommonFunctions.HasValue(UserConn.ADDRESS_1)) {
                // Carriage returns become line breaks, so "12 Main St\rSuite 4" shows on two
                // lines.
                addviewIfValue(llContactFields, APP_ADDRESS_1, UserConn.ADDRESS_1.replace("\r", "\n"));
            }
            if (CommonFunctions.HasValue(UserConn.ADDRESS_2)) {
                addviewIfValue(llContactFields, APP_ADDRESS_2, UserConn.ADDRESS_2.replace("\r", "\n"));
            }
        }


        if (!CommonFunctions.HasValue(APP_Fax)) APP_Fax = getMessage(getContext(), "APP_Fax");
        if (CommonFunctions.HasValue(UserConn.FAX)) {
            addviewIfValue(llContactFields, APP_Fax, UserConn.FAX);
        }
        if (CommonFunctions.HasValue(UserConn.WEBSITE)) {
            if (!CommonFunctions.HasValue(APP_WEBSITE))
                APP_WEBSITE = getMessage(getContext(), "APP_WEBSITE");
            addviewIfValue(llContactFields, APP_WEBSITE, UserConn.WEBSITE);
        }
        // The contact section header is hidden when no row was added, for example when every shown
        // field is empty.
        if (llContactFields.getChildCount() > 0) {
            llDesc.setVisibility(View.VISIBLE);
        } else {
            llDesc.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a 1px divider with 10dp top, right and bottom margins, then a horizontal row.
     * Companies show the image before the text and people show the text before the image. A
     * non-zero id lets the row's taps reach onClick and onLongClick through that id.
     */
    private void addView(int id, String value, int imageRes) {
        if (CommonFunctions.HasValue(value)) {
            View view = new View(getContext());
            int DividerMargin = CommonFunctions.convertDpToPixel(40, getContext());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params1.setMargins(0, CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext()));
            view.setLayoutParams(params1);
            llContactFields.addView(view);
            LinearLayout linearLayout1 = new LinearLayout(getContext());
            LinearLayout.LayoutParams linearLayout1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout1.setLayoutParams(linearLayout1Params);
            linearLayout1.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, CommonFunctions.convertDpToPixel(15, getContext()), 0);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

            if (isCompany) {
                getImageView(imageRes, linearLayout1);
                getTextView(value, linearLayout1);
            } else {
                getTextView(value, linearLayout1);
                getImageView(imageRes, linearLayout1);
            }
            if (id != 0) {
                linearLayout1.setId(id);
                linearLayout1.setOnClickListener(this);
                linearLayout1.setOnLongClickListener(this);
            }
            llContactFields.addView(linearLayout1);
        }
    }

    /**
     * Builds a padded row with the image before the text in both branches. With a non-zero id the
     * row gets that id and this fragment as its tap and long-press listener.
     */
    private void addViewConnect(int id, String value, int imageRes) {
        if (CommonFunctions.HasValue(value)) {
            LinearLayout linearLayout1 = new LinearLayout(getContext());
            LinearLayout.LayoutParams linearLayout1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout1.setLayoutParams(linearLayout1Params);
            linearLayout1.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, CommonFunctions.convertDpToPixel(15, getContext()), 0);


            if (isCompany) {
                getImageView(imageRes, linearLayout1);
                getTextView(value, linearLayout1);
            } else {
                getImageView(imageRes, linearLayout1);
                getTextView(value, linearLayout1);
            }
            if (id != 0) {
                linearLayout1.setId(id);
                linearLayout1.setOnClickListener(this);
                linearLayout1.setOnLongClickListener(this);
            }
        }

    }

    /**
     * The text takes the remaining row width (weight 1). It is red when it equals the
     * APP_YouAreBlock label and uses the btn_disable colour otherwise. The left padding is 15dp;
     * the other sides are 5 raw pixels.
     */
    private void getTextView(String c, LinearLayout linearLayout1) {
        TextView textView;
        textView = CommonFunctions.getCoustomTextviewRegular(getContext());

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        textView.setLayoutParams(textViewParams);
        textView.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 5, 5, 5);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        if (c.equalsIgnoreCase(APP_YouAreBlock))
            textView.setTextColor(getResources().getColor(R.color.red));
        else
            textView.setTextColor(getResources().getColor(R.color.btn_disable));
        textView.setText(c);
        linearLayout1.addView(textView);
    }

    /**
     * Adds an 18dp square icon with margins in raw pixels. A resource ID of 0 adds nothing, which
     * is what setCategoryIcon returns for unknown categories.
     */
    private void getImageView(int imageRes, LinearLayout linearLayout1) {
        if (imageRes != 0) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(18, getContext()), CommonFunctions.convertDpToPixel(18, getContext()));
            imageParams.setMargins(0, 5, 23, 5);
            imageView.setLayoutParams(imageParams);
            imageView.setImageResource(imageRes);
            GetDrawable(imageRes, getColor(R.color.textColor));
            linearLayout1.addView(imageView);
        }
    }

    /**
     * Chooses the connect controls for a person. Event attendees who are not registered for the
     * event return early and keep everything hidden by showData. The Accept/Ignore row follows
     * displayReqButtons before the more detailed rules below.
     */
    private void setConnectFields() {
        int margin15 = CommonFunctions.convertDpToPixel(30, getContext());
        if ((module.equalsIgnoreCase("EVENT_CONNECT") && !isREGInEvent()))
            return;
        if (displayReqButtons) {
            LLReqButtons.setVisibility(View.VISIBLE);
        } else {
            LLReqButtons.setVisibility(View.GONE);
        }
        //Not my own profile, and the user has not opted out of connect
        if (!UserConn.ID.equals(((HomeScreen) getContext()).GetUserID())
                && (!isOptOut() || (!module.equalsIgnoreCase("EVENT_CONNECT") && isHigherLogic))) {

            //User is in connect
            if (UserConn.CONNECT_ID != 0) {
                // First pass: chooses the status button from contact flags and CONNECT_ICON_COLOR
                // (1 Message, 2 Pending, 3 Connect). It does not set Current_Code; the block below
                // does that when it applies.
                if (UserConn.IS_MYCONTACT && UserConn.cCONNECT_THRO_REQUEST) {
                    btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Message"));
                    btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.VISIBLE);
                    txtPending.setVisibility(View.GONE);
                } else if (UserConn.CONNECT_ICON_COLOR == 1) {
                    btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Message"));
                    btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.VISIBLE);
                    txtPending.setVisibility(View.GONE);
                } else if (UserConn.CONNECT_ICON_COLOR == 2) {
                    btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
                    btnStatus.setIcon(GetDrawable(R.drawable.ic_plus_new, brandcolor));
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.VISIBLE);
                    txtPending.setVisibility(View.GONE);
                    // Removing the listener makes the Pending button do nothing when tapped.
                    btnStatus.setOnClickListener(null);
                } else if (UserConn.CONNECT_ICON_COLOR == 3) {
                    btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Connect"));
                    btnStatus.setIcon(GetDrawable(R.drawable.ic_plus_new, brandcolor));
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.VISIBLE);
                    txtPending.setVisibility(View.GONE);
                }
                // Second pass, for licensed connect only and, for event attendees, only when the
                // DISPLAY_CONNECT footer is visible. Its settings override the first pass.
                if (UserConn != null && UserConn.CONNECT_ID != 0 && !isMyProfile && isConnectLicenced() &&
                        (!module.equalsIgnoreCase("EVENT_CONNECT") || (module.equalsIgnoreCase("EVENT_CONNECT") && isSpecificFooterVisible("DISPLAY_CONNECT")))) {
                    //Display Accept and Ignore request buttons
                    if (displayReqButtons) {
                        // An incoming request takes precedence: Accept and Ignore are shown and
                        // the status button is hidden.
                        LLReqButtons.setVisibility(View.VISIBLE);
                        frlStatus.setVisibility(View.GONE);
                        btnStatus.setVisibility(View.GONE);
                        txtPending.setVisibility(View.GONE);
                    }

                    else {
                        //Hide the Accept\Ignore Buttons Layout
                        LLReqButtons.setVisibility(View.GONE);
                        // Message is the default action before the switch, and the
                        // SEND_CONNECT_REQUEST case replaces it. Example: a contact made through a
                        // request, with no 'B' status, gives DISCONNECT; Current_Code stays
                        // MESSAGES, so the button sends a message and the Disconnect link appears.
                        if ((!UserConn.IS_MYCONTACT && !UserConn.cCONNECT_THRO_REQUEST)
                                || (UserConn.IS_MYCONTACT) || Status == 'A')
                            Current_Code = MESSAGES;
                        //Display the correct Button code according to the current status of the user
                        switch (getStatusNumber()) {
                            case SEND_CONNECT_REQUEST://Display SEND CONNECT REQUEST
                                divider3.setVisibility(View.GONE);
                                imgDisconnect.setVisibility(View.GONE);
                                txtDisconnect.setVisibility(View.GONE);
                                btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Connect"));
                                Current_Code = SEND_CONNECT_REQUEST;
                                btnStatus.setIcon(GetDrawable(R.drawable.ic_plus_new, brandcolor));
                                frlStatus.setVisibility(View.VISIBLE);
                                btnStatus.setVisibility(View.VISIBLE);
                                txtPending.setVisibility(View.GONE);
                                break;

                            case CONNECT_REQUEST_SENT://Display REQUEST SENT
                                divider3.setVisibility(View.GONE);
                                imgDisconnect.setVisibility(View.GONE);
                                txtDisconnect.setVisibility(View.GONE);
                                txtPending.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
                                frlStatus.setVisibility(View.VISIBLE);
                                btnStatus.setVisibility(View.GONE);
                                txtPending.setVisibility(View.VISIBLE);

                                btnStatus.setOnClickListener(null);
                                break;

                            // This person blocked the logged-in user. The status button is hidden
                            // and a "you are blocked" line without a switch is shown.
                            case BLOCKED://Display BLOCKED
                                frlStatus.setVisibility(View.GONE);
                                btnStatus.setVisibility(View.GONE);
                                txtPending.setVisibility(View.GONE);
                                txtBlock.setText(getMessage(getContext(), "APP_YouAreBlock"));
                                // divider4 appears only when the Disconnect line is visible, to
                                // separate it from the block line.
                                if (txtDisconnect.getVisibility() == View.VISIBLE)
                                    divider4.setVisibility(View.VISIBLE);
                                imgBlock.setVisibility(View.VISIBLE);
                                txtBlock.setVisibility(View.VISIBLE);
                                switchBlock.setVisibility(View.GONE);
                                break;

                            case DISCONNECT://Display DISCONNECT
                                // divider3 appears only when contact rows exist above the
                                // Disconnect line.
                                if (llContactFields.getChildCount() > 0)
                                    divider3.setVisibility(View.VISIBLE);
                                else
                                    divider3.setVisibility(View.GONE);
                                imgDisconnect.setVisibility(View.VISIBLE);
                                txtDisconnect.setText(getMessage(getContext(), "APP_Disconnect"));
                                txtDisconnect.setVisibility(View.VISIBLE);
                                break;

                            // The logged-in user blocked this person: the switch is shown checked.
                            // The listener is attached after setChecked so that setting the state
                            // does not call onCheckedChanged.
                            case UNBLOCK://Display UNBLOCK
                                frlStatus.setVisibility(View.GONE);
                                btnStatus.setVisibility(View.GONE);
                                txtPending.setVisibility(View.GONE);
                                txtBlock.setText(getMessage(getContext(), "APP_Unblock"));
                                switchBlock.setChecked(true);
                                switchBlock.setOnCheckedChangeListener(this);
                                switchBlock.setTrackTintList(ColorStateList.valueOf(brandcolor));
                                if (txtDisconnect.getVisibility() == View.VISIBLE)
                                    divider4.setVisibility(View.VISIBLE);
                                imgBlock.setVisibility(View.VISIBLE);
                                txtBlock.setVisibility(View.VISIBLE);
                                switchBlock.setVisibility(View.VISIBLE);
                                break;

                            // A direct contact who can be blocked: the switch is shown unchecked
                            // with a grey track, and the listener is attached after setChecked for
                            // the same reason.
                            case BLOCK:
                                txtBlock.setText(getMessage(getContext(), "APP_Block"));
                                switchBlock.setChecked(false);
                                switchBlock.setOnCheckedChangeListener(this);
                                switchBlock.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#28787880")));
                                if (txtDisconnect.getVisibility() == View.VISIBLE)
                                    divider4.setVisibility(View.VISIBLE);
                                imgBlock.setVisibility(View.VISIBLE);
                                txtBlock.setVisibility(View.VISIBLE);
                                switchBlock.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            } else if (!isMyProfile && isHigherLogic && (module.equalsIgnoreCase("LEFT_CONNECT") || module.equalsIgnoreCase("GROUP_MEMBER"))) {
                //Already a contact
                if (UserConn.IS_MYCONTACT) {
                    // An existing contact gets Disconnect and Message. Current_Code is not set
                    // here, so a tap on btnStatus reaches onClick's default branch only if the
                    // shared code is neither SEND_CONNECT_REQUEST nor MESSAGES.
                    if (llContactFields.getChildCount() > 0)
                        divider3.setVisibility(View.VISIBLE);
                    else
                        divider3.setVisibility(View.GONE);
                    imgDisconnect.setVisibility(View.VISIBLE);
                    txtDisconnect.setText(getMessage(getContext(), "APP_Disconnect"));
                    txtDisconnect.setVisibility(View.VISIBLE);
                    btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Message"));
                    btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.VISIBLE);
                    txtPending.setVisibility(View.GONE);
                } else if (UserConn.REQUEST_STATUS.equalsIgnoreCase("X")) {
                    btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Connect"));
                    btnStatus.setIcon(GetDrawable(R.drawable.ic_plus_new, brandcolor));
                    divider3.setVisibility(View.GONE);
                    imgDisconnect.setVisibility(View.GONE);
                    txtDisconnect.setVisibility(View.GONE);
                    Current_Code = SEND_CONNECT_REQUEST;
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.VISIBLE);
                    txtPending.setVisibility(View.GONE);
                } else if (UserConn.REQUEST_STATUS.equalsIgnoreCase("P")) {
                    txtPending.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.GONE);
                    txtPending.setVisibility(View.VISIBLE);

                    btnStatus.setOnClickListener(null);
                } else if (UserConn.REQUEST_STATUS.equalsIgnoreCase("RR")) {
                    LLReqButtons.setVisibility(View.VISIBLE);
                }
            }
        }
        else if(isMyProfile){
            // Reached for the user's own profile when the first condition is false. The button
            // opens the profile editor; onClick handles it through the isMyProfile branch.
            btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Edit_Profile"));
            Current_Code = EDIT_PROFILE;
            btnStatus.setVisibility(View.VISIBLE);
            frlStatus.setVisibility(View.VISIBLE);
            txtPending.setVisibility(View.GONE);
        }
        else {
            // Opted-out profiles that are not the user's own show no status controls.
            frlStatus.setVisibility(View.GONE);
            btnStatus.setVisibility(View.GONE);
            txtPending.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a rounded white icon button with a 2dp border, and tints the icon with the brand
     * colour when IsMine is true or grey when it is false. For people it is shown only when they
     * are in connect or the module is LOGGED_IN_USER. It also sets Current_Code to Code.
     */
    private void setImageBackground(ImageView btnImg, int resId, boolean IsMine, int Code) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(20, getContext()));
        gd.setStroke(CommonFunctions.convertDpToPixel(2, getContext()), IsMine ? brandcolor : Color.parseColor("#999999"));
        gd.setColor(Color.parseColor("#FFFFFF"));

        if (Build.VERSION.SDK_INT >= 16)
            btnImg.setBackground(gd);
        else
            btnImg.setBackgroundDrawable(gd);
        btnImg.setImageResource(resId);
        if (IsMine)
            btnImg.setColorFilter(brandcolor);
        else
            btnImg.setColorFilter(Color.parseColor("#999999"));
        btnImg.setEnabled(true);
        if (!isCompany) {
            btnImg.setVisibility(UserConn.CONNECT_ID != 0 || module.equalsIgnoreCase("LOGGED_IN_USER") ? View.VISIBLE : View.GONE);
        }
        Current_Code = Code;
    }

    /**
     * Fills the view with a 5dp-rounded colour: the brand colour when IsMine is true, grey
     * otherwise. The view is enabled only when IsMine is true.
     */
    private void setBackground(boolean IsMine, View btnStatus) {
        GradientDrawable gd = new GradientDrawable();
        if (IsMine)
            gd.setColor(brandcolor);
        else gd.setColor(Color.parseColor("#999999"));

        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= 16)
            btnStatus.setBackground(gd);
        else
            btnStatus.setBackgroundDrawable(gd);
        btnStatus.setEnabled(IsMine);
    }

    /**
     * Like setBackground, but white with a 2-pixel border in the brand colour or grey. The border
     * width is in raw pixels, while the corner radius is converted from dp.
     */
    private void SetBackgroundBorder(boolean IsMine, View btnStatus) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#FFFFFF"));
        gd.setStroke(2, IsMine ? brandcolor : Color.parseColor("#999999"));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, c));
        if (Build.VERSION.SDK_INT >= 16)
            btnStatus.setBackground(gd);
        else
            btnStatus.setBackgroundDrawable(gd);
        btnStatus.setEnabled(IsMine);
    }

    /**
     * For the user's own profile, only btnStatus responds, opening the profile editor with request
     * code 205. For other profiles the click is dispatched on the view id, and the status and
     * roster buttons also depend on isCompany and Current_Code.
     */
    @Override
    public void onClick(View view) {
        if (!isMyProfile) {
            switch (view.getId()) {
                case R.id.btnStatus:

                    // For a company the status button opens its roster. CurrentModule 40 uses the
                    // mapped roster fragment, which also receives the company name.
                    if (isCompany) {
                        if (HomeScreen.CurrentModule == 40)
                            ShowDetailView(ClientMappingProxyClass.getCompanyRosterActivityFragment().newInstance(UserConn.ID, module, UserConn.COMPANY), UserConn.FULL_NAME, true);
                        else
                            ShowDetailView(new CompanyRosterActivity().newInstance(UserConn.ID, module), UserConn.FULL_NAME, true);
                    } else {
                        switch (Current_Code) {
                            // HigherLogic contact lists send the request through
                            // sendConnectRequestHL, whose reply goes to runReqUpdateHL; other
                            // modules use sendConnectRequest.
                            case SEND_CONNECT_REQUEST:
                                if (isHigherLogic && (module.equalsIgnoreCase("LEFT_CONNECT") || module.equalsIgnoreCase("GROUP_MEMBER")))
                                    sendConnectRequestHL(UserConn.ID, runReqUpdateHL);
                                else
                                    sendConnectRequest(UserConn.ID);
                                break;
                            case MESSAGES:
                                ShowDetailView(new MessageDetail().newInstance(MemberID), UserConn.FULL_NAME, true);
                                break;
                            // Any other code opens the HigherLogic reply screen for the person,
                            // but only in HigherLogic contact lists; elsewhere the tap does
                            // nothing.
                            default:
                                if (isHigherLogic && (module.equalsIgnoreCase("LEFT_CONNECT") || module.equalsIgnoreCase("GROUP_MEMBER"))) {
                                    Intent intent = new Intent(getContext(), HLReplyMessage.class);
                                    intent.putExtra("RECEIVERID", UserConn.ID);
                                    intent.putExtra("DISPLAY_NAME", UserConn.FULL_NAME);
                                    startActivity(intent);
                                }
                                break;
                        }
                    }
                    break;
                // Ignore sends "R" and Accept sends "A". The HL versions identify the request by
                // FRIEND_REQUEST_RECORD_KEY instead of the person's ID.
                case R.id.btnIgnore:
                    if (isHigherLogic && (module.equalsIgnoreCase("LEFT_CONNECT") || module.equalsIgnoreCase("GROUP_MEMBER")))
                        UpdateStatusHL("R");
                    else
                        UpdateStatus("R");
                    break;
                case R.id.btnAccept:
                    if (isHigherLogic && (module.equalsIgnoreCase("LEFT_CONNECT") || module.equalsIgnoreCase("GROUP_MEMBER")))
                        UpdateStatusHL("A");
                    else
                        UpdateStatus("A");

                    break;
                // For people, the roster button acts like btnStatus without the HigherLogic
                // routing; for companies it opens the roster.
                case R.id.btnRoster:
                    if (!isCompany) {
                        switch (Current_Code) {
                            case SEND_CONNECT_REQUEST:
                                sendConnectRequest(UserConn.ID);
                                break;
                            case MESSAGES:
                                ShowDetailView(new MessageDetail().newInstance(MemberID), UserConn.FULL_NAME, true);
                                break;
                        }
                    } else {
                        if (HomeScreen.CurrentModule == 40)
                            ShowDetailView(ClientMappingProxyClass.getCompanyRosterActivityFragment().newInstance(UserConn.ID, module, UserConn.COMPANY), UserConn.FULL_NAME, true);
                        else
                            ShowDetailView(new CompanyRosterActivity().newInstance(UserConn.ID, module), UserConn.FULL_NAME, true);
                    }
                    break;
                // These ids act directly on the raw UserConn values, without the space removal
                // that the inflated rows apply.
                case R.id.txtWebsite:
                    openURLInWebView(UserConn.WEBSITE);
                    break;
                case R.id.txtEmail:
                    Email(UserConn.EMAIL);
                    break;
                case R.id.txtAddress1:
                    ShowMap(UserConn.ADDRESS_1);
                    break;
                case R.id.txtAddress2:
                    ShowMap(UserConn.ADDRESS_2);
                    break;
                case R.id.txtWorkPhone:
                    call(UserConn.WORK_PHONE);
                    break;
                case R.id.txtPhone:
                    call(UserConn.CONTACT_PHONE);
                    break;
                case R.id.txtHomePhone:
                    call(UserConn.HOME_PHONE);
                    break;
                // Disconnecting asks for confirmation first; showAlert sends code "D" only if the
                // user confirms.
                case R.id.txtDisconnect:
                    showAlert(getMessage(getContext(), "disconnectPerson"), "D");
                    break;
            }
        } else {
            if (view.getId() == R.id.btnStatus) {

                startActivityForResult(new Intent(getActivity(), ClientMappingProxyClass.getEditUserProfileActivity()), 205);

            }
        }
    }


    /**
     * A long press on an address or phone row opens a dialog with the organisation name, the
     * company, the pressed number or address, and email. For phones, the address passed is
     * ADDRESS_1 if set, otherwise ADDRESS_2. It returns true to consume the press and false for
     * anything else, including the user's own profile.
     */
    @Override
    public boolean onLongClick(View view) {
        if (!isMyProfile) {
            String OrgName = getOrg("ORG_NAME_MASTER");
            String Address = "";
            if (UserConn != null)
                Address = CommonFunctions.HasValue(UserConn.ADDRESS_1) ? UserConn.ADDRESS_1 : UserConn.ADDRESS_2;
            switch (view.getId()) {
                case R.id.txtAddress1:
                    showAddressDialog(OrgName, UserConn.COMPANY, UserConn.CONTACT_PHONE, UserConn.ADDRESS_1, UserConn.EMAIL);
                    return true;
                case R.id.txtAddress2:
                    showAddressDialog(OrgName, UserConn.COMPANY, UserConn.CONTACT_PHONE, UserConn.ADDRESS_2, UserConn.EMAIL);
                    return true;
                case R.id.txtWorkPhone:
                    showCallDialog(OrgName, UserConn.COMPANY, UserConn.WORK_PHONE, Address, UserConn.EMAIL);
                    return true;
                case R.id.txtPhone:
                    showCallDialog(OrgName, UserConn.COMPANY, UserConn.CONTACT_PHONE, Address, UserConn.EMAIL);
                    return true;
                case R.id.txtHomePhone:
                    showCallDialog(OrgName, UserConn.COMPANY, UserConn.HOME_PHONE, Address, UserConn.EMAIL);
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the editor (code 205) refreshes the profile. Codes 2013
        // and 2014 go to the base class, and every other result, including a cancelled edit, is
        // dropped.
        if (resultCode == Activity.RESULT_OK && requestCode == 205) {
            refreshData(MemberID);
        } else if (requestCode == 2013 || requestCode == 2014)
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void PerformLogout() {
        // The connect session is closed before the base logout runs.
        ConnectDetailLogout();
        super.PerformLogout();
    }

    @Override
    public void ConnectDetailLogout() {
        //Logout Connect
        new NewConnectHome().PerformLoginLogout();
        // Hides the detail pane and shows the list pane on the home screen.
        getHomeInstance().findViewById(R.id.LLTabDetail).setVisibility(View.GONE);
        getHomeInstance().findViewById(R.id.LLTabList).setVisibility(View.VISIBLE);
    }

    /**
     * Runs on every resume. Directory, locator, roster and event profiles are simply reloaded.
     * Because EVENT_CONNECT is caught by the first branch, the logout branch only acts for other
     * modules when the user opted out and HigherLogic is off.
     */
    private void performOptout() {
        if (module.equalsIgnoreCase("MEMBER_LOCATOR") || module.equalsIgnoreCase("DIRECTORY") || module.equalsIgnoreCase("COMPANY_ROSTER") || module.equalsIgnoreCase("EVENT_CONNECT")) {
            setDefaultHeader();
            initializeConnect();
        } else if (isOptOut() && (module.equalsIgnoreCase("EVENT_CONNECT") || !module.equalsIgnoreCase("EVENT_CONNECT") && !isHigherLogic))
            ConnectDetailLogout();
    }

    private void setDefaultHeader() {
        Header = getMessage(getContext(), "APP_Profile");
        setHeader(Header);
    }

    /**
     * Hides both avatar views, then shows one of them. A picture URL ending in
     * /no-image-person.png counts as no picture: companies get the default company icon and people
     * get a coloured initial. Other URLs load through Glide (circle crop and the initial as error
     * image for people). The initial is the first character of the first non-empty first, last or
     * full name after trimming, or "#" if all are empty.
     */
    private void showUserPicture() {
        imgUser.setVisibility(View.GONE);
        txtUser.setVisibility(View.GONE);
        if (UserConn != null) {
            if (CommonFunctions.HasValue(UserConn.cPICTURE)) {
                String name = null;
                if (CommonFunctions.HasValue(UserConn.FIRST_NAME))
                    name = UserConn.FIRST_NAME;
                else if (CommonFunctions.HasValue(UserConn.LAST_NAME))
                    name = UserConn.LAST_NAME;
                else if (CommonFunctions.HasValue(UserConn.FULL_NAME))
                    name = UserConn.FULL_NAME;
                String initial = "#";
                if (CommonFunctions.HasValue(name))
                    initial = name.trim().substring(0, 1);

                TextDrawable drawableInitial = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(initial, MemberInitialColor.getColor(initial));

                if (isCompany) {
                    imgUser.setVisibility(View.VISIBLE);
                    if (CommonFunctions.HasValue(UserConn.cPICTURE)) {
                        imgUser.setVisibility(View.VISIBLE);
                        if (!UserConn.cPICTURE.endsWith("/no-image-person.png")) {
                            Glide.with(this).load(UserConn.cPICTURE)
                                    .placeholder(R.drawable.ic_company_default)
                                    .fitCenter()
                                    .into(imgUser);
                        } else
                            imgUser.setImageResource(R.drawable.ic_company_default);
                    } else {
                        imgUser.setImageResource(R.drawable.ic_company_default);
                    }
                } else {
                    if (!UserConn.cPICTURE.endsWith("/no-image-person.png")) {
                        imgUser.setVisibility(View.VISIBLE);
                        Glide.with(this).load(UserConn.cPICTURE)
                                .placeholder(R.drawable.ic_default_user)
                                .error(drawableInitial)
                                .circleCrop()
                                .into(imgUser);
                    } else {
                        txtUser.setVisibility(View.VISIBLE);
                        ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(initial)));
                        txtUser.setText(initial);
                    }
                }
            } else {
                String name = null;
                if (CommonFunctions.HasValue(UserConn.FIRST_NAME))
                    name = UserConn.FIRST_NAME;
                else if (CommonFunctions.HasValue(UserConn.LAST_NAME))
                    name = UserConn.LAST_NAME;
                else if (CommonFunctions.HasValue(UserConn.FULL_NAME))
                    name = UserConn.FULL_NAME;
                String initial = "#";
                if (CommonFunctions.HasValue(name))
                    initial = name.trim().substring(0, 1);
                txtUser.setVisibility(View.VISIBLE);
                ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(initial)));
                txtUser.setText(initial);
            }
        }

    }

    @Override
    public void onResume() {
        // On phones the messages panel of the host activity is hidden while this profile is shown.
        if (!isTablet)
            getActivity().findViewById(R.id.LLMessages).setVisibility(View.GONE);
        // performOptout may reload or close the profile before the base resume runs. The picture
        // is drawn afterwards, so it uses whatever UserConn holds at that point.
        performOptout();
        super.onResume();
        showUserPicture();
    }


    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // Hides the home screen's sort icon, which this profile does not use.
        getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
    }

    @Override
    public void ShowButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }

    /**
     * Asks for confirmation before a disconnect ("D") or block ("B"). Yes sends the code, through
     * UnFriendHL in HigherLogic contact lists or UpdateStatus elsewhere. Cancel on a block turns
     * the switch back off.
     */
    private void showAlert(String message, final String Code) {
        new CustomDialog().showAlertWithTwoButton(getContext(), null, message,
                getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog alertDialog) {
                        alertDialog.dismiss();
                        if (isHigherLogic && (module.equalsIgnoreCase("LEFT_CONNECT") || module.equalsIgnoreCase("GROUP_MEMBER")))
                            UnFriendHL(Code);
                        else {
                            UpdateStatus(Code);
                        }
                        // The Disconnect line is hidden at once, before the server replies; the
                        // reply handler redraws everything anyway.
                        if (Code.equals("D")) {
                            divider3.setVisibility(View.GONE);
                            imgDisconnect.setVisibility(View.GONE);
                            txtDisconnect.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog alertDialog) {
                        alertDialog.dismiss();
                        if (Code.equals("B")) {
                            // The listener is detached while the switch is turned back off,
                            // otherwise onCheckedChanged would see false and send an unblock
                            // ("R").
                            switchBlock.setOnCheckedChangeListener(null);
                            switchBlock.setChecked(false);
                            switchBlock.setOnCheckedChangeListener(NewMemberProfile.this);
                        }
                    }
                });
    }

    /**
     * Posts a connect status change (A, R, D or B) to /InsertUpdateRecord with the sender, the
     * receiver, the meeting code and the status, and shows a message when there is no network. The
     * status is kept in runReqUpdate.object so the reply handler knows which action it confirms.
     */
    void UpdateStatus(String status) {

        runReqUpdate.object = status;
        WSResponce WR = new WSResponce(c);
        WSRequest Req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runReqUpdate, WSResponce.METHOD_POST);

        String input = CommonFunctions.getSendContactReqParam(GetUserID(),
                UserConn.ID, GetMeetingCode(), runReqUpdate.object.toString());
        Req.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", input));
        Req.SetUploadJsonResponce(true);
        WR.AddRequest(Req);
        WR.SetShowNetNotavalableMessage(true);
        WR.Start();
    }

    /**
     * Handles a connect-request reply. On "success" it records a sent request ("S") locally,
     * reloads, refreshes and confirms; any other message is shown as an error using its localised
     * text.
     */
    RunnableResponse runReq = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String message = CommonFunctions.GetFieldFromXML(Response, "OUTPUT_MESSAGE");
                if (message.equalsIgnoreCase("success")) {
                    RequestsDB db = new RequestsDB(getContext());
                    db.SendRequest(UserConn.ID, "S");
                    db.close();
                    initializeConnect();
                    refreshData(MemberID);
                    ShowAlert(getMessage(getContext(), "APP_REQ_SEND_SUCC"));
                } else {
                    showErrorAlert(getMessage(getContext(), message), MemberID);
                }
            }
        }
    };

    /**
     * On ERROR_CODE "00" it updates the local request table: an accept records both a sent and a
     * received "A", and any other code updates the stored status. It then reloads the profile.
     * object is one slot on this shared runnable, so each reply reads whichever status was stored
     * last.
     */
    RunnableResponse runReqUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String error = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (error.equalsIgnoreCase("00")) {
                    RequestsDB db = new RequestsDB(getContext());
                    if (object.toString().equals("A")) {
                        db.SendRequest(UserConn.ID, "A");
                        db.ReceiveRequest(UserConn.ID, object.toString(), GetMeetingCode());
                    }else{

                        db.UpdateStatus(UserConn.ID, object.toString());
                    }

                    db.close();
                    initializeConnect();
                    refreshData(MemberID);

                } else {
                    // The server's ERROR_MESSAGE is used as a message key, so its localised text
                    // is shown.
                    ShowAlert(HomeScreen.getMessage(NewMemberProfile.this.c,
                            CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            }
        }
    };

    /**
     * Posts a HigherLogic disconnect or block for this person's ID to /InsertUpdateConnect; the
     * reply goes to runReqUpdateHL.
     */
    private void UnFriendHL(String status) {
        runReqUpdateHL.object = status;
        WSResponce WR = new WSResponce(c);
        WSRequest Req = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdateHL, WSResponce.METHOD_POST);

        String input = CommonFunctions.getUnfriendContactHLParam(UserConn.ID, runReqUpdateHL.object.toString());
        Req.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectRequest_UPDATE_HL), "", "", input));
        Req.SetUploadJsonResponce(true);
        WR.AddRequest(Req);
        WR.SetShowNetNotavalableMessage(true);
        WR.Start();
    }

    /**
     * Posts a HigherLogic accept or ignore to the same endpoint, identifying the request by
     * FRIEND_REQUEST_RECORD_KEY rather than by the person's ID.
     */
    private void UpdateStatusHL(String status) {
        runReqUpdateHL.object = status;
        WSResponce WR = new WSResponce(c);
        WSRequest Req = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdateHL, WSResponce.METHOD_POST);

        String requestRecordKey = UserConn.FRIEND_REQUEST_RECORD_KEY;
        String updateContactReqHLParam = CommonFunctions.getUpdateContactReqHLParam(requestRecordKey, runReqUpdateHL.object.toString());
        Req.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectRequest_UPDATE_HL), "", "", updateContactReqHLParam));
        Req.SetUploadJsonResponce(true);
        WR.AddRequest(Req);
        WR.SetShowNetNotavalableMessage(true);
        WR.Start();
    }

    /**
     * Writes nothing locally: on ERROR_CODE "00" it only reloads and refreshes, so HigherLogic
     * state always comes back from the server. Other codes show the raw ERROR_MESSAGE without
     * looking it up.
     */
    private RunnableResponse runReqUpdateHL = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String error = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (error.equalsIgnoreCase("00")) {
                    initializeConnect();
                    refreshData(MemberID);

                } else {
                    String errorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    ShowAlert(errorMessage);
                }
            }
        }
    };

    @Override
    public void onPushNotificationReceive(String Type) {
        // Only connect-related pushes (messages, connect events, requests and HigherLogic connect)
        // refresh this profile; any other type is ignored.
        if (Type.equals("CONNECT_MSG") || Type.equals("CONNECT") || Type.equals("CONNECT_REQ") || Type.equals("HLCONNECT")) {
            refreshData(MemberID);
        }
    }

    @Override
    public void performOncreate() {

        // Reloads this profile first, then forwards the call to the nested detail fragment when
        // one exists.
        initializeConnect();
        if (detail != null) {
            detail.performOncreate();
        }
    }

    /**
     * Maps connect state to an action code, checked in order. Examples: CONNECT_ID 0 gives 0.
     * Status 'B' gives UNBLOCK (3) when isSend is true, otherwise BLOCKED (4). A non-contact
     * connected through requests gives SEND_CONNECT_REQUEST (1) for ' ', 'R' or 'D', and
     * CONNECT_REQUEST_SENT (2) for 'S' or 'P' when isSend is true. A contact gives DISCONNECT (5)
     * if connected through a request, otherwise BLOCK (6).
     */
    public int getStatusNumber() {
        //Not in connection
        if (UserConn.CONNECT_ID == 0) {
            return 0;
                    //Blocked connection
        } else
        if (Status == 'B')
            return isSend ? UNBLOCK : BLOCKED;
            //Connection through request, no request pending
        else if (UserConn.cCONNECT_THRO_REQUEST && !UserConn.IS_MYCONTACT && (Status == 'R' || Status == ' '))
            return SEND_CONNECT_REQUEST;
            //Connection through request, request sent by me
        else if (UserConn.cCONNECT_THRO_REQUEST && !UserConn.IS_MYCONTACT && (Status == 'S' || Status == 'P') && isSend)
            return CONNECT_REQUEST_SENT;

        else if(UserConn.IS_MYCONTACT) {
            return UserConn.cCONNECT_THRO_REQUEST ? DISCONNECT : BLOCK;
        }
        else if (!UserConn.IS_MYCONTACT &&  UserConn.cCONNECT_THRO_REQUEST && Status == 'D')
            return SEND_CONNECT_REQUEST;

        // For example, 'P' with isSend false, meaning a request received, ends here with 0, which
        // matches no case in setConnectFields.
        return 0;
    }

    /**
     * Like setBackground, but uses the event brand colour when isEvent is true and the app brand
     * colour otherwise.
     */
    private void SetBackground(boolean isEvent, boolean IsMine, View btnStatus) {
        GradientDrawable gd = new GradientDrawable();
        if (isEvent) {
            if (IsMine)
                gd.setColor(Constants.Eventbrandcolor);
            else gd.setColor(Color.parseColor("#999999"));
        } else {
            if (IsMine)
                gd.setColor(Constants.brandcolor);
            else gd.setColor(Color.parseColor("#999999"));
        }
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= 16)
            btnStatus.setBackground(gd);
        else
            btnStatus.setBackgroundDrawable(gd);
        btnStatus.setEnabled(IsMine);
    }

    @Override
    public boolean performBack() {
        // Clears the shared action code and copies the possibly changed request status and contact
        // flag back to the feed's selected person, so the feed shows the new state.
        Current_Code = 0;
        if (ConnectFeedFragment.selectedUserInfo != null) {
            ConnectFeedFragment.selectedUserInfo.REQUEST_STATUS = UserConn.REQUEST_STATUS;
            ConnectFeedFragment.selectedUserInfo.IS_MYCONTACT = UserConn.IS_MYCONTACT;
        }
        return super.performBack();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Turning the switch off unblocks at once by sending "R". Turning it on asks for
        // confirmation first, and the dialog sends "B" or turns the switch back off.
        if (!checked) {
            UpdateStatus("R");
        } else {
            showAlert(getMessage(getContext(), "blockPerson"), "B");
        }
    }

    protected String getOrgName() {
        String OrgName = getOrg("ORG_NAME_MASTER");
        return OrgName;
    }

    /**
     * Returns ADDRESS_1 if it has a value, otherwise ADDRESS_2 as it is, and "" when no profile is
     * loaded.
     */
    protected String getAddress() {
        String Address = "";
        if (UserConn != null)
            Address = CommonFunctions.HasValue(UserConn.ADDRESS_1) ? UserConn.ADDRESS_1 : UserConn.ADDRESS_2;
        return Address;
    }

    /**
     * Maps categories 1 to 9 to their icons; any other value returns 0, which getImageView treats
     * as no icon.
     */
    public int setCategoryIcon(int category) {
        int iconResId = 0;
        switch (category) {
            case 1:
                iconResId = R.drawable.m1;
                break;
            case 2:
                iconResId = R.drawable.m2;
                break;
            case 3:
                iconResId = R.drawable.m3;
                break;
            case 4:
                iconResId = R.drawable.m4;
                break;
            case 5:
                iconResId = R.drawable.m5;
                break;
            case 6:
                iconResId = R.drawable.m6;
                break;
            case 7:
                iconResId = R.drawable.m7;
                break;
            case 8:
                iconResId = R.drawable.m8;
                break;
            case 9:
                iconResId = R.drawable.m9;
                break;
            default:
                break;
        }

        return iconResId;
    }
}
