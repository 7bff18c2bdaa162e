/*
 * Implements the member login screen: it reads a login ID and a password, strips spaces from both
 * as they are typed, and makes the login button clickable only while both fields have non-blank
 * text. A login click or the keyboard's Done action validates the fields and calls LoginUser,
 * which posts the credentials to the login web service with startDrawingLogin as the callback.
 * That callback parses the response into a stored user record, saves the user ID and admin state
 * in AppSharedPref, and finishes with RESULT_OK, or shows the server's error message as a toast.
 * The registration and help links appear only when the organisation supplies their URLs.
 */
package com.ElneZa.MemberSuite.Member;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

/**
 * Depends on inherited BaseActivity members such as getMessage, getOrg, trackView, ProcessMessage,
 * refresh and ShowAds, which are set or called here but not defined here.
 */
public class LogInActivity extends BaseActivity {

    private TextView txt_LoginID, txt_Password, txt_ForgotPassword, txt_CreateNewAccount;
    protected MaterialButton btn_LoginIn;
    private CustomInputEditText edit_LoginID, edit_Password;
    private ImageView img_loginLogo, img_back;
    CustomTextInputLayout til_Password, til_email;

    /**
     * Glide request manager tied to this activity; it is used only to load the organisation logo
     * into img_loginLogo.
     */
    private RequestManager imageLoader;
    private View dividerCreateAcc;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        trackView("Login");
        setContentView(R.layout.activity_log_in);
        // Must run before initializeViewsAndSetListeners and textChanged, because both read
        // Constants.brandcolor for link colours and the enabled button background.
        Constants.brandcolor = getBrandColor();

        imageLoader = Glide.with(this);
        // Views are looked up here, so this must come before textChanged, which reads
        // edit_LoginID, edit_Password and btn_LoginIn and would hit null fields if run first.
        initializeViewsAndSetListeners();
        changeFontSize(this);
        // Runs once to set the button's starting state; with both fields empty it is half
        // transparent, grey-tinted and not clickable.
        textChanged();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInputFromInputMethod(findViewById(android.R.id.content).getWindowToken(), InputMethodManager.SHOW_FORCED);
    }

    /**
     * Keeps the root layout clear of the navigation bar
     */
    @Override
    public void updateStatusBar() {
        // The window flag is set only on API 19 and 20; from API 19 upward the root layout gets a
        // bottom margin taken from AppSharedPref.getNavigationBarMargin().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            LinearLayout rootView = findViewById(R.id.rootView);
            // The cast succeeds only if rootView's layout params are FrameLayout.LayoutParams;
            // other params throw ClassCastException here.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin()); //substitute parameters for left, top, right, bottom
            rootView.setLayoutParams(params);
        }
    }

    @Override
    public void onResume() {
        // Both inherited flags are set to false before super.onResume(), so the base class sees
        // false during that call.
        refresh = false;
        ShowAds = false;
        super.onResume();

    }

    /**
     * Re-evaluates the button after every edit in either field; the button is enabled only when
     * both trimmed texts are non-empty, so an ID with an empty password leaves it at alpha 0.5 and
     * not clickable.
     */
    private void textChanged() {
        if (edit_LoginID.getText().toString().trim().length() > 0 && edit_Password.getText().toString().trim().length() > 0) {
            btn_LoginIn.setAlpha(1);
            // The enabled branch sets a background colour, while the disabled branch sets a
            // background tint list instead.
            btn_LoginIn.setBackgroundColor(Constants.brandcolor);
            btn_LoginIn.setClickable(true);
        } else {
            btn_LoginIn.setAlpha(0.5F);
            ViewCompat.setBackgroundTintList(btn_LoginIn, ColorStateList.valueOf(getResources().getColor(R.color.btn_option_2)));
            btn_LoginIn.setClickable(false);
        }
    }

    private void initializeViewsAndSetListeners() {
        // ProcessMessage is filled from the "APP_Authenticate_usr" message after passing through
        // the inherited replaceAll.
        ProcessMessage = replaceAll(getMessage(LogInActivity.this, "APP_Authenticate_usr"));

        edit_LoginID = findViewById(R.id.edit_LoginID);
        til_email = findViewById(R.id.til_email);
        edit_LoginID.setEnabled(true);
        til_email.enableView(true);

        edit_LoginID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current text rather than s. setText below fires this watcher
                // again, and the second pass finds no space and only calls textChanged, so the
                // recursion stops after one level. For example, "ab c" becomes "abc" with the
                // cursor moved to position 3, since setText would otherwise reset it.
                String val = edit_LoginID.getText().toString();
                if (val.length() > 0 && val.contains(" ")) {
                    edit_LoginID.setText(edit_LoginID.getText().toString().replaceAll(" ", ""));
                    edit_LoginID.setSelection(edit_LoginID.getText().length());
                }
                textChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edit_Password = findViewById(R.id.edit_Password);
        til_Password = findViewById(R.id.til_Password);
        edit_Password.setEnabled(true);
        til_Password.enableView(true);

        edit_Password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space stripping as the ID field, so a password can never hold a space; "pa
                // ss" is stored and sent as "pass".
                String val = edit_Password.getText().toString();
                if (val.length() > 0 && val.contains(" ")) {
                    edit_Password.setText(edit_Password.getText().toString().replaceAll(" ", ""));
                    edit_Password.setSelection(edit_Password.getText().length());
                }
                textChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        img_loginLogo = findViewById(R.id.img_loginLogo);


        img_back = findViewById(R.id.img_back);
        // The back arrow is tinted black through the inherited GetDrawableMutate, and a tap
        // follows the normal back behaviour.
        img_back.setImageDrawable(GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.black)));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Pressing Done on the password keyboard clicks the login button through
        // DoneOnEditorActionListener.
        edit_Password.setOnEditorActionListener(new DoneOnEditorActionListener());

        txt_ForgotPassword = findViewById(R.id.txt_ForgotPassword);
        btn_LoginIn = findViewById(R.id.btn_LoginIn);
        btn_LoginIn.setTag("donotchangefont");

        txt_LoginID = findViewById(R.id.txt_LoginID);
        txt_Password = findViewById(R.id.txt_Password);
        txt_CreateNewAccount = findViewById(R.id.txt_CreateNewAccount);
        dividerCreateAcc = findViewById(R.id.dividerCreateAcc);


        txt_LoginID.setText(getMessage(LogInActivity.this, "APP_User_ID"));
        txt_LoginID.setTag("donotchangefont");
        txt_Password.setText(getMessage(LogInActivity.this, "APP_Password"));
        txt_Password.setTag("donotchangefont");
        btn_LoginIn.setText(getMessage(LogInActivity.this, "APP_Login"));
        // Starts with the same grey tint that textChanged uses for the disabled state.
        ViewCompat.setBackgroundTintList(btn_LoginIn, ColorStateList.valueOf(getResources().getColor(R.color.btn_option_2)));
        txt_ForgotPassword.setPaintFlags(txt_ForgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txt_ForgotPassword.setText(getMessage(LogInActivity.this, "APP_Need_Help"));
        txt_ForgotPassword.setTag("donotchangefont");
        txt_CreateNewAccount.setPaintFlags(txt_CreateNewAccount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txt_CreateNewAccount.setText(getMessage(LogInActivity.this, "APP_Create_acc"));
        txt_CreateNewAccount.setTag("donotchangefont");
        txt_CreateNewAccount.setTextColor(Constants.brandcolor);
        txt_ForgotPassword.setTextColor(Constants.brandcolor);


        // Tapping the link records a sign-up event and opens USER_REG_URL in the in-app web view;
        // without that URL it shows the "RegisterUrlNil" alert instead.
        txt_CreateNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonFunctions.HasValue(getOrg("USER_REG_URL"))) {
                    MosaicApplication.getInstance().trackSignupApp();
                    openURLInWebView(getOrg("USER_REG_URL"), "");
                } else {
                    CustomDialog alert = new CustomDialog();
                    alert.showAlert(LogInActivity.this, null, CommonActivity.getMessage(LogInActivity.this, "RegisterUrlNil"),
                            CommonActivity.getMessage(LogInActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        // Both this block and the help-link block below hide dividerCreateAcc, so the divider
        // stays visible only when USER_REG_URL and LOGIN_HELP_URL both have values.
        if (CommonFunctions.HasValue(getOrg("USER_REG_URL"))) {
            txt_CreateNewAccount.setVisibility(View.VISIBLE);
        } else {
            txt_CreateNewAccount.setVisibility(View.GONE);
            dividerCreateAcc.setVisibility(View.GONE);
        }

        txt_ForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records a "Forgot Password" view, then opens LOGIN_HELP_URL, or shows the
                // "LoginHelpUrlNil" alert when it is unset.
                if (CommonFunctions.HasValue(getOrg("LOGIN_HELP_URL"))) {
                    trackView("Forgot Password");
                    openURLInWebView(getOrg("LOGIN_HELP_URL"), "");
                } else {
                    CustomDialog alert = new CustomDialog();
                    alert.showAlert(LogInActivity.this, null, CommonActivity.getMessage(LogInActivity.this, "LoginHelpUrlNil"),
                            CommonActivity.getMessage(LogInActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        if (CommonFunctions.HasValue(getOrg("LOGIN_HELP_URL"))) {
            txt_ForgotPassword.setVisibility(View.VISIBLE);
        } else {
            txt_ForgotPassword.setVisibility(View.GONE);
            dividerCreateAcc.setVisibility(View.GONE);
        }

        // The Done action reaches this listener through performClick even while the button is set
        // not clickable, so these checks still matter. The ID is checked before the password, and
        // only the first empty field gets an error and focus.
        btn_LoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                if (!CommonFunctions.HasValue(edit_LoginID.getText().toString())) {
                    edit_LoginID.setErrorMessage(CommonActivity.getMessage(LogInActivity.this, "APP_LoginID_Error"));
                    edit_LoginID.requestFocus();
                    return;
                }
                if (!CommonFunctions.HasValue(edit_Password.getText().toString())) {
                    edit_Password.setErrorMessage(CommonActivity.getMessage(LogInActivity.this, "APP_Password_Error"));
                    edit_Password.requestFocus();
                    return;
                }

                LoginUser();
            }
        });

        // When ORG_LOGO is set it is loaded with the shared Glide options; otherwise the logo view
        // is removed from the layout.
        String logoFile = getOrg("ORG_LOGO");
        if (CommonFunctions.HasValue(logoFile)) {
            imageLoader.load(logoFile).apply(CommonFunctions.getGlideRequestOptions(LogInActivity.this)).into(img_loginLogo);
        } else {
            img_loginLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a POST to Constants.WSUrl, a slash, then the LoginAuth string resource, and gives it
     * startDrawingLogin as the response callback. Nothing is sent when checkNetworkRechability
     * fails; the retry dialog opens instead.
     */
    public void LoginUser() {
        if (checkNetworkRechability()) {
            // Sets the requested orientation from the current configuration before the request;
            // startDrawingLogin resets it to SCREEN_ORIENTATION_SENSOR when the response arrives.
            setRequestedOrientation(getResources().getConfiguration().orientation);
            WSResponce ws = new WSResponce(this);
            WSRequest wsr = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "", startDrawingLogin,
                    WSResponce.METHOD_POST);

            // Both values are trimmed, although the text watchers have already removed every
            // space.
            wsr.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam("", edit_LoginID.getText().toString().trim(), edit_Password.getText().toString().trim())));
            wsr.SetUploadJsonResponce(true);

            ws.AddRequest(wsr);
            ws.Start();

        } else {
            RetryDialog(getMessage(this, "internetUnavailable"));
        }
    }

    /**
     * Retry calls LoginUser again, which repeats the network check and can open this dialog again;
     * Cancel only closes it.
     */
    private void RetryDialog(String message) {
        final CustomDialog alert = new CustomDialog();
        alert.showAlertWithTwoButton(this, null, message, getMessage(this, "APP_Retry"), getMessage(this, "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        LoginUser();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Treats a response as successful only when it is non-empty and lacks the text
     * "ERROR_MESSAGE". In that case the parser stores the records, reads the user's "ID", and
     * loads that user back before closing. The event and news-feed timestamps are then emptied.
     */
    private RunnableResponse startDrawingLogin = new RunnableResponse() {

        @Override
        public void run() {
            UserInfo objUserInfo = null;
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                UserInfoParser obj = new UserInfoParser(LogInActivity.this);
                obj.SetResponse(Response);
                obj.InsertRecodsFromResponce();
                String userId = obj.getString("ID");
                objUserInfo = obj.getUserFromID(userId);
                obj.close();
                // The parsed ID is saved even before the loaded user is checked below.
                AppSharedPref.putString(AppSharedPref.UserID, userId);
                AppSharedPref.putString("EVENT_LAST_UPDATED", "");
                AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
                AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME, "");
            }
            // Login counts as successful only if a user was loaded back and has a non-empty ID;
            // every other case, including an empty response, goes to the error toast.
            if (objUserInfo != null && CommonFunctions.HasValue(objUserInfo.ID)) {
                String adminIds = getOrg("ADMIN_IDS");
                // The admin ID is saved only when the user is flagged IS_ADMIN and ADMIN_IDS
                // contains their ID through String.contains; otherwise it is cleared, so an
                // earlier admin login does not carry over.
                if (objUserInfo.IS_ADMIN && CommonFunctions.HasValue(adminIds) && adminIds.contains(objUserInfo.ID)) {
                    String id = GetUserID();
                    AppSharedPref.putString(AppSharedPref.Admin_UserID, id);
                } else {
                    AppSharedPref.putString(AppSharedPref.Admin_UserID, "");
                }
                MosaicApplication.getInstance().trackLoginApp(objUserInfo.ID);
                // The calling activity gets RESULT_OK and this screen closes.
                setResult(RESULT_OK);
                finish();
            } else {
                // Shows the ERROR_MESSAGE field pulled from the response XML.
                new CustomToast().showErrorToast(LogInActivity.this, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
            }
            // Runs on both success and failure, so the orientation set in LoginUser is always
            // reset to sensor-driven.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    };

    /**
     * Returns true only for IME_ACTION_DONE; any other editor action returns false and gets the
     * default handling.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById(R.id.btn_LoginIn).performClick();
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Uses a light status bar while the screen is shown
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onStart() {
        super.onStart();
        // setSystemUiVisibility replaces all current flags with just the light-status-bar flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Switches the decor view to the full-screen layout flag when the screen stops
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onStop() {
        super.onStop();
        // This also removes the light-status-bar flag set in onStart.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * If is selected set background fill with color else set background fill with gray color
     *
     * @param selected Is item to be selected
     * @param v        View
     */
    private void SetBackground(boolean selected, View v) {

        // Fill colour is the brand colour when selected and grey otherwise, with a corner radius
        // of 5 dp converted to pixels.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(selected ? Constants.brandcolor
                : Color.parseColor("#999999")); // col fill color

        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));

        // setBackground exists from API 16; older versions fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(gradientDrawable);
        } else {
            v.setBackgroundDrawable(gradientDrawable);
        }
        // The view is disabled whenever it is not selected, so the grey look also means it cannot
        // be used.
        v.setEnabled(selected);
    }

    /**
     * If is selected set background border with color else set background border with gray color
     *
     * @param selected Is item to be selected
     * @param v        View
     */
    private void SetBackgroundBorder(boolean selected, View v) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#FFFFFF")); // col fill color
        // The stroke width is 5 raw pixels, while the corner radius is converted from dp, so the
        // border's thickness varies with screen density.
        gradientDrawable.setStroke(5, selected ? Constants.brandcolor
                : Color.parseColor("#999999")); // border width and color

        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(gradientDrawable);
        } else {
            v.setBackgroundDrawable(gradientDrawable);
        }
        v.setEnabled(selected);
    }
}
