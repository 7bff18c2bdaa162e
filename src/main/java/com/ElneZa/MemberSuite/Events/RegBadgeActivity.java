/*
 * Shows a preview of the user's event badge (name, company, city and state) for one registration,
 * lets the user edit it on another screen, and saves it before moving on to checkout. onCreate
 * reads the registration extra, binds the views and calls refreshUserData. That method loads the
 * local user record and then calls getBadgeData, whose callback runData parses the server's badge
 * and calls showData. showData fills the views from the server badge, or from the local user if
 * there is none, and then sizes the card. The text views are the shared state: at click time the
 * Next button and the Edit action read whatever they show, and onActivityResult writes edited
 * values back into them.
 */
package com.ElneZa.MemberSuite.Events;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegBadgeBean;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.RegBadgeParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.flexbox.FlexboxLayout;

import java.util.regex.Pattern;

public class RegBadgeActivity extends BaseActivity {

    private final String TAG = RegBadgeActivity.class.getSimpleName();
    private LinearLayout ll_card_content;
    private RelativeLayout rl_content;
    /**
     * Badge text views. Their current text is what the save request and the edit screen receive,
     * so the last writer (showData or onActivityResult) decides what is submitted.
     */
    private TextViewPlus txtFirstName, txtFullName, txtState, txtDivide, txtCity, txtCompany, txtEdit;
    /**
     * Badge parsed from the GetData response. It stays null when the response is empty or contains
     * ERROR_MESSAGE, which makes showData fall back to User.
     */
    private RegBadgeBean infoBean;
    private ImageView img_card;
    private MaterialButtonPlus btn_next;
    /**
     * Local user record from refreshUserData, shown only when infoBean has no ID.
     */
    private UserInfo User = null;
    private String BILL_BALANCE;
    /**
     * Registration passed under SELECTED_BEAN. It must be supplied, because getBadgeData and the
     * Next handler read its meeting directly.
     */
    private RegistrationBean selectedRegBean;

    @Override
    public void onStart() {
        // isCreated picks the transition pair. When it is set the push-left-in pair is used,
        // otherwise the push-right-in pair; it is cleared afterwards, so later starts of this
        // instance use the second pair.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        isCreated = false;
        super.onStart();
        changeFontSize(RegBadgeActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so the value is already in place while BaseActivity sets
        // itself up; this screen sets its own transitions in onStart.
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_badge_activity);
        setHeader(getMessage(RegBadgeActivity.this, "APP_Badge"));

        // The extra is read only when the key exists; otherwise selectedRegBean stays null.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("SELECTED_BEAN"))
            selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");

        if (selectedRegBean != null)
            BILL_BALANCE = selectedRegBean.getBILL_BALANCE();

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegBadgeActivity.this.onBackPressed();
            }
        });

        txtFirstName = (TextViewPlus) findViewById(R.id.txt_first_name);
        // Each badge text view gets the donotchangefont tag; on matching screens adjustLayout sets
        // their sizes itself.
        txtFirstName.setTag("donotchangefont");
        txtFullName = (TextViewPlus) findViewById(R.id.txt_full_name);
        txtFullName.setTag("donotchangefont");
        txtState = (TextViewPlus) findViewById(R.id.txt_state);
        txtState.setTag("donotchangefont");
        txtDivide = (TextViewPlus) findViewById(R.id.txtDivide);
        txtDivide.setTag("donotchangefont");
        txtCity = (TextViewPlus) findViewById(R.id.txt_city);
        txtCity.setTag("donotchangefont");
        txtCompany = (TextViewPlus) findViewById(R.id.txt_company);
        txtCompany.setTag("donotchangefont");

        ll_card_content = (LinearLayout) findViewById(R.id.ll_card_content);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        // The title strip uses the bg_badge_title drawable passed with the event brand color.
        rl_content.setBackground(GetDrawableMutate(R.drawable.bg_badge_title, Constants.Eventbrandcolor));
        img_card = (ImageView) findViewById(R.id.img_card);

        btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(getMessage(RegBadgeActivity.this, "Btn_Next"));
        btn_next.setBackgroundColor(Constants.Eventbrandcolor);
        // btn_next and txtEdit share clickListener, which tells them apart by view identity.
        btn_next.setOnClickListener(clickListener);

        // The view with id imgSave serves as the header's Edit action.
        txtEdit = (TextViewPlus) findViewById(R.id.imgSave);
        txtEdit.setCustomFont(RegBadgeActivity.this, RegBadgeActivity.this.getString(R.string.semi_bold));
        txtEdit.setText(getMessage(RegBadgeActivity.this, "APP_Edit"));
        txtEdit.setVisibility(View.VISIBLE);
        txtEdit.setOnClickListener(clickListener);

        // Views must be bound before this call, since the load chain ends in showData writing to
        // them.
        refreshUserData();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btn_next) {

                // The last name is recovered by deleting the first name, taken as literal text,
                // from the start of the full-name text. Example: "Ann Annson" with first name
                // "Ann" leaves "Annson".
                String l_Name = txtFullName.getText().toString().replaceFirst("^" + Pattern.quote(txtFirstName.getText().toString()), "");
                // trim drops the space left at the front, so " Annson" becomes "Annson". If the
                // first name is not a prefix of the full name, nothing is removed and the whole
                // full name becomes the last name.
                l_Name = l_Name.trim();
                // Company, city, first name and state are trimmed here. The checkout XML also
                // carries the user ID and the registration's meeting, and updateData posts it.
                String xmlForCheckout = CommonFunctions.getBadgeXMLForCheckout(txtCompany.getText().toString().trim(),
                        txtCity.getText().toString().trim(), txtFirstName.getText().toString().trim(), l_Name
                        , GetUserID(), selectedRegBean.getMEETING(), txtState.getText().toString().trim());
                updateData(xmlForCheckout);

            } else if (view == txtEdit) {

                // Same last-name derivation as the Next branch. The other extras pass the
                // untrimmed view text.
                String l_Name = txtFullName.getText().toString().replaceFirst("^" + Pattern.quote(txtFirstName.getText().toString()), "");
                l_Name = l_Name.trim();

                Intent intent = new Intent(RegBadgeActivity.this, RegBadgeMaintenanceActivity.class);
                intent.putExtra("SELECTED_BEAN", selectedRegBean);
                intent.putExtra("FIRST_NAME", txtFirstName.getText().toString());
                intent.putExtra("LAST_NAME", l_Name);
                intent.putExtra("COMPANY", txtCompany.getText().toString());
                intent.putExtra("CITY", txtCity.getText().toString());
                intent.putExtra("STATE", txtState.getText().toString());
                // Request code 1012 makes onActivityResult copy the edited fields back into the
                // views.
                startActivityForResult(intent, 1012);
            }
        }
    };

    /**
     * Sets the card margins and, on two screen classes, the text sizes and inner margins. Each
     * branch picks left, right and bottom margins; the top margin is shared.
     */
    private void adjustLayout() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();


        float logicalDensity = metrics.density;
        int dpi = metrics.densityDpi;
        // Width in physical pixels, which depends on the current orientation.
        int x = metrics.widthPixels;

        int rightMargin, leftMargin, bottomMargin;


        // An exact match is required. Density 3.0 equals 480 dpi, so a 480 dpi screen of any width
        // other than 1080 px falls to the last branch, while 420 and 560 dpi screens take the next
        // branch at any width.
        if (logicalDensity == 3.0f && x == 1080) {

            leftMargin = CommonFunctions.convertDpToPixel(70, RegBadgeActivity.this);
            rightMargin = CommonFunctions.convertDpToPixel(70, RegBadgeActivity.this);
            bottomMargin = CommonFunctions.convertDpToPixel(60, RegBadgeActivity.this);

            txtFirstName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            txtState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            // Inner spacing: m is 10 dp and m2 is 5 dp, converted to pixels for setMargins.
            int m = CommonFunctions.convertDpToPixel(10, RegBadgeActivity.this);
            int m2 = CommonFunctions.convertDpToPixel(5, RegBadgeActivity.this);

            // These casts require the views' parents to be LinearLayouts; any other parent throws
            // ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtFullName.getLayoutParams();
            params.setMargins(m, m, m, 0);
            txtFullName.setLayoutParams(params);

            LinearLayout.LayoutParams paramsCompany = (LinearLayout.LayoutParams) txtCompany.getLayoutParams();
            paramsCompany.setMargins(m, m2, m, 0);
            txtCompany.setLayoutParams(paramsCompany);


            FlexboxLayout ll_city_state = (FlexboxLayout) findViewById(R.id.ll_city_state);
            LinearLayout.LayoutParams paramsCityState = (LinearLayout.LayoutParams) ll_city_state.getLayoutParams();
            paramsCityState.setMargins(m, 0, m, m);
            ll_city_state.setLayoutParams(paramsCityState);

        } else if (dpi == 420 || dpi == 560) {
            leftMargin = CommonFunctions.convertDpToPixel(75, RegBadgeActivity.this);
            rightMargin = CommonFunctions.convertDpToPixel(75, RegBadgeActivity.this);
            bottomMargin = CommonFunctions.convertDpToPixel(70, RegBadgeActivity.this);

            txtFirstName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            txtFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            txtCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            int m = CommonFunctions.convertDpToPixel(10, RegBadgeActivity.this);
            int m2 = CommonFunctions.convertDpToPixel(5, RegBadgeActivity.this);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtFullName.getLayoutParams();
            params.setMargins(m, m, m, 0);
            txtFullName.setLayoutParams(params);

            LinearLayout.LayoutParams paramsCompany = (LinearLayout.LayoutParams) txtCompany.getLayoutParams();
            paramsCompany.setMargins(m, m2, m, 0);
            txtCompany.setLayoutParams(paramsCompany);


            FlexboxLayout ll_city_state = (FlexboxLayout) findViewById(R.id.ll_city_state);
            LinearLayout.LayoutParams paramsCityState = (LinearLayout.LayoutParams) ll_city_state.getLayoutParams();
            paramsCityState.setMargins(m, 0, m, m);
            ll_city_state.setLayoutParams(paramsCityState);

        } else {

            // Only the card margins change here; text sizes and inner margins keep their layout
            // values.
            leftMargin = CommonFunctions.convertDpToPixel(40, RegBadgeActivity.this);
            rightMargin = CommonFunctions.convertDpToPixel(40, RegBadgeActivity.this);
            bottomMargin = CommonFunctions.convertDpToPixel(80, RegBadgeActivity.this);
        }

        // Every branch uses a 90 dp top margin. The cast requires ll_card_content to sit directly
        // in a ConstraintLayout.
        int topMargin = CommonFunctions.convertDpToPixel(90, RegBadgeActivity.this);
        ConstraintLayout.LayoutParams paramsContent = (ConstraintLayout.LayoutParams) ll_card_content.getLayoutParams();
        paramsContent.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        ll_card_content.setLayoutParams(paramsContent);
    }

    @Override
    public void updateStatusBar() {
        // From API 19 the header is pushed down by the stored status-bar margin and the root view
        // is lifted by the navigation-bar margin. On API 19 and 20 FLAG_LAYOUT_NO_LIMITS also lets
        // the window extend under the bars. Below 19 nothing changes.
        if (android.os.Build.VERSION.SDK_INT >= 19) {

            if (android.os.Build.VERSION.SDK_INT < 21)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RelativeLayout headerIdlayout = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams lpHeader = (LinearLayout.LayoutParams) (headerIdlayout.getLayoutParams());
            lpHeader.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerIdlayout.setLayoutParams(lpHeader);

            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            frameParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(frameParams);

        }
    }

    private void refreshUserData() {
        // The parser is closed right after the lookup. User is loaded before getBadgeData so the
        // fallback data is ready when showData runs.
        UserInfoParser parser = new UserInfoParser(RegBadgeActivity.this);
        User = parser.getUserFromID(GetUserID());
        parser.close();
        getBadgeData();
    }

    @SuppressLint("SetTextI18n")
    private void showData() {
        // The server badge wins only when it has an ID; otherwise the local user is used. If
        // neither is available, the views keep their layout text.
        if (infoBean != null && CommonFunctions.HasValue(infoBean.getID())) {

            String fullName = "";
            if (CommonFunctions.HasValue(infoBean.getFIRST_NAME())) {

                txtFirstName.setText(infoBean.getFIRST_NAME());
                fullName = infoBean.getFIRST_NAME();
            }
            if (CommonFunctions.HasValue(infoBean.getLAST_NAME())) {
                // A space is added only between two present parts. First "Ann" and last "Lee" give
                // "Ann Lee"; only a last name "Lee" gives "Lee" with no leading space.
                if (CommonFunctions.HasValue(fullName)) fullName += " ";
                fullName += infoBean.getLAST_NAME();
            }
            txtFullName.setText(fullName);

            if (CommonFunctions.HasValue(infoBean.getCOMPANY())) {
                txtCompany.setText(infoBean.getCOMPANY());
            }
            if (CommonFunctions.HasValue(infoBean.getCITY())) {
                txtCity.setText(infoBean.getCITY());
            }
            // The divider appears only when both city and state have values. Empty fields are
            // skipped, not blanked.
            if (CommonFunctions.HasValue(infoBean.getCITY()) && CommonFunctions.HasValue(infoBean.getSTATE())) {
                txtDivide.setText(" , ");
            }
            if (CommonFunctions.HasValue(infoBean.getSTATE())) {
                txtState.setText(infoBean.getSTATE());
            }
        } else if (User != null) {

            if (CommonFunctions.HasValue(User.FIRST_NAME)) {
                txtFirstName.setText(User.FIRST_NAME);
            }
            if (CommonFunctions.HasValue(User.FULL_NAME)) {
                // In this branch the full name is taken as stored and is not rebuilt from first
                // and last names.
                txtFullName.setText(User.FULL_NAME);
            }
            if (CommonFunctions.HasValue(User.COMPANY)) {
                txtCompany.setText(User.COMPANY);
            }
            if (CommonFunctions.HasValue(User.CITY)) {
                txtCity.setText(User.CITY);
            }
            if (CommonFunctions.HasValue(User.CITY) && CommonFunctions.HasValue(User.STATE_PROVINCE)) {
                txtDivide.setText(" , ");
            }
            if (CommonFunctions.HasValue(User.STATE_PROVINCE)) {
                txtState.setText(User.STATE_PROVINCE);
            }
        }

        calculateTotalPrice();
        // Runs after all texts are set, so text sizes chosen there override the layout defaults.
        adjustLayout();
    }

    private void calculateTotalPrice() {
        if (CommonFunctions.HasValue(BILL_BALANCE))
            Float.parseFloat(BILL_BALANCE);

        UserSessionPriceDB priceDB = new UserSessionPriceDB(RegBadgeActivity.this);
        priceDB.getTotalPrice();
        priceDB.close();
    }


    private void updateData(String body) {
        if (CommonFunctions.checkNetworkRechability(RegBadgeActivity.this)) {
            WSResponce responceThread = new WSResponce(RegBadgeActivity.this);
            // Posts to InsertUpdateRecord. The reply goes to runCartUpdate, which decides whether
            // to continue to checkout.
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(RegBadgeActivity.this.getString(R.string.SaveUserBadge), "", "", body));
            wsRequest.SetUploadJsonResponce(true);
            wsRequest.SetReadResponse(true);
            responceThread.AddRequest(wsRequest);
            responceThread.Start();
        } else {
            // Without a network connection no request is sent; only the warning dialog appears.
            RetryDialog(getMessage(RegBadgeActivity.this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            // An empty response leaves the screen unchanged.
            if (CommonFunctions.HasValue(Response)) {


                String responseError = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");

                // Success is either ERROR_CODE "00" or ERROR_MESSAGE "success", compared without
                // case; either one is enough. Anything else shows the error message text.
                if (errorCode.equalsIgnoreCase("00") || responseError.equalsIgnoreCase("success")) {
                    Intent intent = new Intent(RegBadgeActivity.this, CheckoutActivity.class);
                    intent.putExtra("SELECTED_BEAN", selectedRegBean);
                    // Request code 1010 makes onActivityResult pass the checkout result up and
                    // close this screen.
                    RegBadgeActivity.this.startActivityForResult(intent, 1010);
                } else {

                    ShowAlert(responseError);
                }
            }
        }
    };


    private void getBadgeData() {

        if (CommonFunctions.checkNetworkRechability(RegBadgeActivity.this)) {
            WSResponce responceThread = new WSResponce(RegBadgeActivity.this);
            // Posts to GetData, and the reply goes to runData. The request name comes from the
            // same SaveUserBadge resource as the save, but uses the three-argument body builder.
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runData, WSResponce.METHOD_POST);

            // The body is keyed by the user ID and the registration's meeting.
            String body = CommonFunctions.getRegBadgeParam(GetUserID(), selectedRegBean.getMEETING());

            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(RegBadgeActivity.this.getString(R.string.SaveUserBadge), "", body));
            wsRequest.SetUploadJsonResponce(true);
            wsRequest.SetNeedStringResponce(true);
            responceThread.AddRequest(wsRequest);
            responceThread.Start();
        } else {
            RetryDialog(getMessage(RegBadgeActivity.this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    @SuppressLint("StaticFieldLeak")
    private RunnableResponse runData = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {

                // Any response containing the text ERROR_MESSAGE anywhere is treated as a failure
                // and is not parsed.
                if (!Response.contains("ERROR_MESSAGE")) {
                    RegBadgeParser parser = new RegBadgeParser(Response);
                    infoBean = parser.GetInfo();
                }
            }
            // Runs even for empty or error responses, so the local user data is still shown.
            showData();
        }
    };

    private void RetryDialog(String msg, String WSFor) {
        // A two-button warning titled by APP_Warning_dots. Both buttons dismiss the dialog.
        showAlertWithTwoButton(getMessage(RegBadgeActivity.this, "APP_Warning_dots"),
                msg, getMessage(RegBadgeActivity.this, "APP_Retry"), getMessage(RegBadgeActivity.this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();

                        if (WSFor.equalsIgnoreCase("CART_UPDATE")) {
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void SetBackground(boolean flag, View v) {

        GradientDrawable drawable = new GradientDrawable();
        if (flag) drawable.setColor(Constants.Eventbrandcolor);
        else drawable.setColor(Color.parseColor("#999999"));
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, RegBadgeActivity.this));// 5 is the radius

        if (android.os.Build.VERSION.SDK_INT >= 16)
            v.setBackground(drawable);
        else
            v.setBackgroundDrawable(drawable);

        v.setEnabled(flag);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void SetBackgroundBorder(boolean flag, View v) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFFFF"));


        int BACKGROUND_BORDER_COLOR = Constants.Eventbrandcolor;
        if (!flag) BACKGROUND_BORDER_COLOR = Color.parseColor("#999999");
        drawable.setStroke(2, BACKGROUND_BORDER_COLOR);
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, RegBadgeActivity.this));// 5 is the radius

        if (android.os.Build.VERSION.SDK_INT >= 16)
            v.setBackground(drawable);
        else
            v.setBackgroundDrawable(drawable);

        v.setEnabled(flag);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful checkout is forwarded to this screen's caller with the same data, and the
        // screen finishes. Cancelled results and other request codes change nothing.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 1012 && resultCode == RESULT_OK) {

            // A null result leaves every view as it was.
            if (data != null) {
                String fullName = "";
                if (data.hasExtra("FIRST_NAME")) {
                    txtFirstName.setText(data.getStringExtra("FIRST_NAME"));
                    // The space is appended whenever a first name comes back. First "Ann" and last
                    // "Lee" give "Ann Lee"; first "Ann" with no last name gives "Ann ", whose
                    // trailing space the Next handler's trim later removes.
                    fullName = data.getStringExtra("FIRST_NAME") + " ";
                }
                if (data.hasExtra("LAST_NAME")) {
                    fullName += data.getStringExtra("LAST_NAME");
                }
                txtFullName.setText(fullName);

                if (data.hasExtra("COMPANY")) {
                    txtCompany.setText(data.getStringExtra("COMPANY"));
                }
                if (data.hasExtra("CITY")) {
                    txtCity.setText(data.getStringExtra("CITY"));
                }
                // The divider is set only when both city and state extras are present. A divider
                // set earlier stays as it is.
                if (data.hasExtra("CITY") && data.hasExtra("STATE")) {
                    txtDivide.setText(" , ");
                }
                if (data.hasExtra("STATE")) {
                    txtState.setText(data.getStringExtra("STATE"));
                }
            }
        }
    }
}
