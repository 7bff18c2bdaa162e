/*
 * Launch screen that prepares stored settings, then after a three-second delay either loads
 * organisation data or opens HomeScreen. onCreate copies USER_ID from the "MemberOne" preferences
 * when no version code is stored. It clears cached files and events when storage is granted and
 * the stored version differs from the hard-coded one, and fills in the default language and hour
 * format. The delayed run treats missing organisation rows, an empty main menu, or a version
 * change as no data. It then starts the loader and fetches organisation info, whose callback
 * Responce calls GoDashboard. GoDashboard needs storage permission, re-checks the data, and either
 * forwards intent extras to HomeScreen or shows a server error dialog.
 */
package com.ElneZa.MemberSuite;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SplashActivity extends CommonActivity {

    /**
     * Delay in milliseconds before run executes, posted from onCreate.
     */
    private final int SPLASH_TIMER = 3000;
    /**
     * When false, onBackPressed ignores Back; run sets it false before the fetch and GoDashboard
     * sets it true again.
     */
    private boolean exit = true;
    /**
     * Version code as stored before this launch; run may overwrite the stored value, but this copy
     * keeps the old one for GoDashboard's clear check.
     */
    private String oldVersion;
    //region Views
    View llLoading;
    TextViewPlus tvPoweredByBrand;
    //endregion Views
    //region Class Variabvle
    private Handler mHandler;

    //region Initialization and Layout
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SpannableStringBuilder ssb = new SpannableStringBuilder("Powered by ZENITH Kits.");
        BackgroundColorSpan bgcs = new BackgroundColorSpan(ContextCompat.getColor(SplashActivity.this, R.color.brand_color));
        ssb.setSpan(new BackgroundColorSpan(ContextCompat.getColor(SplashActivity.this, R.color.brand_color)), 14, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SplashActivity.this, R.color.white)), 14, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        llLoading = findViewById(R.id.ll_Loading);
        tvPoweredByBrand = (TextViewPlus) findViewById(R.id.txt_powered_brand);

        // Empty when no version was ever recorded, which is the case the USER_ID copy below
        // handles.
        oldVersion = AppSharedPref.getString("VersionCode", "");
        Log.d("currentVersion", oldVersion);

        // Copies USER_ID from the separate "MemberOne" preferences into AppSharedPref; an absent
        // id is copied as an empty string.
        if (!CommonFunctions.HasValue(oldVersion)) {

            SharedPreferences sharedPreferences = getSharedPreferences("MemberOne", 0);
            String userId = sharedPreferences.getString("USER_ID", "");
            AppSharedPref.putString("USER_ID", userId);
        }

        // Clearing happens here only with storage permission; otherwise GoDashboard does it once
        // permission is granted.
        if (isStorageGranted()) {
            if (!"16.4.2".equals(oldVersion)) {
                ClearData();
            }
        }
        // Defaults are written only when nothing is stored, so an existing choice survives every
        // launch.
        if (!CommonFunctions.HasValue(AppSharedPref.getAppLanguage())) {
            storeDeviceLang();
        }
        if (!CommonFunctions.HasValue(getCurrentHourFormat())) {
            storeDeviceHourFormat();
        }
        // Kept in a field so onBackPressed can cancel the pending run.
        mHandler = new Handler();
        mHandler.postDelayed(run, SPLASH_TIMER);
    }

    /**
     * Decides between fetching and going straight on: orgCount starts as the organisation row
     * count and is forced to 0 by an empty main menu or a version change.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {

            // Check if organisation is null or not
            int orgCount = new OrganzationController().GetOrgCount("select * from tblOrganization", SplashActivity.this);

            MainMenuDB db = new MainMenuDB(SplashActivity.this);
            if (db.GetCount() < 1) {
                orgCount = 0;
            }
            db.close();
            // On a version change, writes the new version, resets LAST_UPDATED to an early date,
            // sets APP_UPDATED and forces a reload by zeroing orgCount.
            if (!"16.4.2".equalsIgnoreCase(AppSharedPref.getString("VersionCode", ""))) {
                AppSharedPref.putString("VersionCode", "16.4.2");
                AppSharedPref.putString("LAST_UPDATED", "1900-01-01");
                AppSharedPref.putBoolean("APP_UPDATED", true);
                orgCount = 0;
            }
            // Back is blocked and the loader shown while GetOrganisationInfo runs; its completion
            // goes through Responce to GoDashboard.
            if (orgCount == 0) {
                exit = false;
                startLoaderAnimation();
                Constants.langChange = false;
                GetOrganisationInfo("", false, Responce);
            } else {
                GoDashboard(true);
            }

        }
    };

    /**
     * Only French is kept; every other device language is stored as "en", for example "de" becomes
     * "en".
     */
    public void storeDeviceLang() {

        String language = Locale.getDefault().getLanguage();
        if (!language.equalsIgnoreCase("fr")) {
            language = "en";
        }
        AppSharedPref.putString(AppSharedPref.AppLanguage, language);
    }

    /**
     * Normalises the device's localized date pattern using the first separator found, checked in
     * the order slash, dash, dot; the dot is escaped because split takes a regex. A pattern with
     * none of these stays as it is, and an empty result falls back to MM/dd/yyyy.
     */
    public void storeDeviceDateFormat() {
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateFormat(getApplicationContext());
        String dateFormat = sdf.toLocalizedPattern();

        if (dateFormat.contains("/")) {
            dateFormat = getPattern(dateFormat, "/");
        } else if (dateFormat.contains("-")) {
            dateFormat = getPattern(dateFormat, "-");
        } else if (dateFormat.contains(".")) {
            dateFormat = getPattern(dateFormat, "\\.");
        }

        if (!CommonFunctions.HasValue(dateFormat)) {
            dateFormat = "MM/dd/yyyy";
        }
        AppSharedPref.putString(AppSharedPref.AppDateFormat, dateFormat);
    }

    /**
     * Follows the device 24-hour setting, for example 14:05 as "HH:mm" or 02:05 PM as "hh:mm a".
     */
    public void storeDeviceHourFormat() {
        String hourFormat;
        if (DateFormat.is24HourFormat(this)) {
            hourFormat = "HH:mm";
        } else {
            hourFormat = "hh:mm a";
        }
        AppSharedPref.putString(AppSharedPref.AppHourFormat, hourFormat);
    }

    /**
     * Rebuilds each separated part of the pattern: a lowercased part containing m becomes MM, else
     * y becomes yyyy, else d becomes dd, and anything else is kept. Example "M/d/yy" gives
     * "MM/dd/yyyy". An empty reg returns "".
     */
    private String getPattern(String dateFormat, String reg) {
        StringBuilder dateF = new StringBuilder(50);
        if (CommonFunctions.HasValue(reg)) {
            String[] arrOfStr = dateFormat.split(reg);

            // i is advanced inside the body so the separator goes only between parts, never after
            // the last one.
            for (int i = 0; i < arrOfStr.length; ) {
                String s = CommonFunctions.convertStringToLowerCase(arrOfStr[i]);
                if (s.contains("m")) {
                    dateF.append("MM");
                } else if (s.contains("y")) {
                    dateF.append("yyyy");
                } else if (s.contains("d")) {
                    dateF.append("dd");
                } else {
                    dateF.append(arrOfStr[i]);
                }
                if (++i < arrOfStr.length) {
                    dateF.append(reg);
                }
            }
        }

        return dateF.toString();
    }



    /**
     * Deletes the cache root and its "Photos" directory and removes all stored events.
     */
    void ClearData() {
        CommonFunctions.deleteDir(CommonFunctions.GetCatcheDir("", SplashActivity.this));
        CommonFunctions.deleteDir(CommonFunctions.GetCatcheDir("Photos", SplashActivity.this));
        new EventsDB(this).removeAllEvents();
    }

    /**
     * Code 3 is the storage request made by ShowPermissionOrExitAlert. A grant continues to
     * GoDashboard; a denial or an empty result shows an alert whose button asks again while
     * permission is missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                ShowAlert(getMessage(getApplicationContext(), ""));
                break;
            case 3: {

                if (grantResults.length != 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Permission granted
                        GoDashboard(true);
                    } else {
                        ShowAlert(getMessage(getApplicationContext(), "APP_StoragePermDenny"));
                    }
                } else {
                    ShowAlert(getMessage(getApplicationContext(), ""));
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Asks only for WRITE_EXTERNAL_STORAGE and only while it is not granted; request code 3 is the
     * one handled in onRequestPermissionsResult.
     */
    private void ShowPermissionOrExitAlert() {
        ArrayList<String> arrlist = new ArrayList<>();
        if (!CommonActivity.isStorageGranted())
            arrlist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityCompat.requestPermissions(this, arrlist.toArray(new String[arrlist.size()]),
                3);
    }

    private void ShowAlert(final String Message) {

        // Shown on the UI thread because it is called from both permission results and
        // GoDashboard.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String title = getMessage(SplashActivity.this, "alertTitle");
                final String button = getMessage(SplashActivity.this, "APP_OK");

                CustomDialog customDialog = new CustomDialog();
                customDialog.showAlert(SplashActivity.this, null, Message, button, new CustomDialog.AlertButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // Dismissing re-requests the permission while it is still missing, so each
                        // denial leads back to the system prompt.
                        if (!isStorageGranted())
                            ShowPermissionOrExitAlert();
                    }

                });

            }

        });


    }

    /**
     * Completion callback for GetOrganisationInfo; GoDashboard re-reads the tables, so a failed
     * fetch ends in the server error dialog.
     */
    RunnableResponse Responce = new RunnableResponse() {
        @Override
        public void run() {
            GoDashboard(true);
        }

    };

    /**
     * The rotation makes one full turn per 1000 ms and repeats 1000 times, about 1001 turns or
     * roughly 17 minutes.
     */
    private void startLoaderAnimation() {
        showPoweredByAimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        ImageView imgLoading = (ImageView) findViewById(R.id.imgLoading);
        imgLoading.startAnimation(rotateAnimation);
    }

    /**
     * Fades the brand text out over 1.5 s, then hides it, shows llLoading and fades that in over 2
     * s.
     */
    private void showPoweredByAimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvPoweredByBrand, View.ALPHA, new float[]{1f, 0f});
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                llLoading.setVisibility(View.VISIBLE);
                tvPoweredByBrand.setVisibility(View.GONE);
                showLoadingAimation();
            }
        });
        animator.start();
    }

    private void showLoadingAimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(llLoading, View.ALPHA, new float[]{0f, 1f});
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(2000);
        animator.start();
    }

    /**
     * Storage permission is required first; without it an alert is shown and this returns, and a
     * later grant calls this method again.
     */
    public void GoDashboard(boolean setDrawer) {
        if (!isStorageGranted()) {
            final String message = getMessage(getApplicationContext(), "APP_Ext_Storage_Permission").replace("{APP_NAME}", getString(R.string.app_name));
            ShowAlert(message);
            return;
        }
        // Covers the case where onCreate skipped clearing because storage was not yet granted.
        if (!"16.4.2".equals(oldVersion)) {
            ClearData();
        }
        // Re-enables Back and hides the loader before the data re-check.
        exit = true;
        llLoading.setVisibility(View.GONE);
        // Check if organisation is null or not
        int orgCount = new OrganzationController().GetOrgCount("select * from tblOrganization", SplashActivity.this);

        MainMenuDB db = new MainMenuDB(SplashActivity.this);
        if (db.GetCount() < 1) {
            orgCount = 0;
        }
        db.close();
        // Navigation happens only when both organisation rows and main menu rows exist.
        if (orgCount > 0) {

            Intent dashBoardActivit = new Intent(SplashActivity.this, HomeScreen.class);
            // Module, AlertType and USERID are forwarded only when the launching intent carries
            // them.
            if (getIntent() != null && getIntent().getStringExtra("Module") != null) {
                dashBoardActivit.putExtra("Module", getIntent().getStringExtra("Module"));
            }
            if (getIntent() != null && getIntent().getStringExtra("AlertType") != null) {
                dashBoardActivit.putExtra("AlertType", getIntent().getStringExtra("AlertType"));
            }
            if (getIntent() != null && getIntent().getStringExtra("USERID") != null) {
                dashBoardActivit.putExtra("USERID", getIntent().getStringExtra("USERID"));
            }

            startActivity(dashBoardActivit);
            finish();
//finish activity
            AppSharedPref.putString("VersionCode", "16.4.2");
            // If the APP_CHANG_LANG message has no value, the language is stored as "EN".
            if (!CommonFunctions.HasValue(getMessage(this, "APP_CHANG_LANG"))) {
                AppSharedPref.putString(AppSharedPref.AppLanguage, "EN");
            }
        } else {
            // The built-in text is used only when no "serverError" message exists; the dialog just
            // closes, leaving the screen open with Back enabled.
            String msg = "The server is returning an error. Please check your connectivity and try again later.";
            if (CommonFunctions.HasValue(getMessage(this, "serverError"))) {
                msg = getMessage(this, "serverError");
            }
            CustomDialog customDialog = new CustomDialog();

            customDialog.showAlert(this, null, msg,
                    getMessage(this, "APP_OK"),
                    new CustomDialog.AlertButtonListener() {

                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    //endregion Initialization and Layout


    //region Uneccessary Calls
    @Override
    public void onStart() {
        super.onStart();
    }
    //endregion Uneccessary Calls


    @Override
    public void onBackPressed() {
        // Back is ignored during the fetch; otherwise the pending run is cancelled so it cannot
        // fire after leaving.
        if (exit) {
            if (mHandler != null) {
                mHandler.removeCallbacks(run);
            }
            super.onBackPressed();
        }
    }
}
