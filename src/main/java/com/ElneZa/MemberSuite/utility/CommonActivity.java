package com.ElneZa.MemberSuite.utility;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.OrganizationSettingsDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.MosaicApplication;

/**
 * The base of the app's activities: labels, permission checks, the organisation's licences and
 * the organisation fetch the start and the settings screen run.
 */
public class CommonActivity extends AppCompatActivity {

    /**
     * Set when an activity is created: whether the device is a tablet.
     */
    public static boolean isTablet = false;
    /**
     * Starts activities for screens that are not activities themselves.
     */
    public static ActivityHandler handler = new ActivityHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static and shared, so every activity's onCreate overwrites it; it holds the value for
        // the most recently created activity.
        isTablet = CommonFunctions.isTablet(this);
    }

    //region labels and settings
    /**
     * The label for key in the language set; "" when there is none.
     */
    public static String getMessage(Context context, String key) {
        return MainDB.getMessage(context, key);
    }

    /**
     * The hour format set (by the user, or from the device at the first start); "" when none is
     * set yet.
     */
    public String getCurrentHourFormat() {
        return AppSharedPref.getString(AppSharedPref.AppHourFormat, "");
    }

    public String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    public boolean isConnectLicenced() {
        // The settings database is opened and closed on every call, so no connection stays open
        // between checks.
        OrganizationSettingsDB db = new OrganizationSettingsDB(this);
        boolean licenced = db.isConnectLicenced();
        db.close();
        return licenced;
    }

    public boolean isHigherLogicLicenced() {
        OrganizationSettingsDB db = new OrganizationSettingsDB(this);
        boolean licenced = db.isHigherLogicLicenced();
        db.close();
        return licenced;
    }
    //endregion

    //region organisation
    /**
     * Fetches the organisation Constants.Org_Prefix from the master service Constants.WsMainURL
     * and stores it with its settings and labels; sets Constants.WSUrl to its web service, from
     * which the main menu and the home dashboard are then fetched; runnable runs at the end.
     * With queuedByCaller the organisation request is only returned, for the caller to queue;
     * otherwise it is sent at once, with a progress dialog showing message when there is one.
     */
    public WSRequest GetOrganisationInfo(String message, boolean queuedByCaller,
                                         final RunnableResponse runnable) {
        return new OrganzationController().GetOrganisationInfo(this, Constants.WsMainURL,
                Constants.Org_Prefix, message, queuedByCaller, new RunnableResponse() {
                    @Override
                    public void run() {
                        // The web service address is read back from the settings the fetch just
                        // stored. When it is blank, Constants.WSUrl keeps whatever value it had
                        // before.
                        String wsUrl = new OrganzationController().getString("WEBSERVICE_URL",
                                CommonActivity.this);
                        if (CommonFunctions.HasValue(wsUrl)) {
                            Constants.WSUrl = wsUrl;
                        }
                        if (runnable != null) {
                            // The outcome is copied onto the caller's runnable before it runs, so
                            // the caller sees the same Response and isSuccess.
                            runnable.Response = Response;
                            runnable.isSuccess = isSuccess;
                            runnable.run();
                        }
                    }
                });
    }
    //endregion

    //region fragments
    /**
     * Shows the fragment in the container with the id, in place of the one there.
     */
    public void LoadFragment(int containerId, Fragment fragment) {
        // A fragment is never committed to an activity that is finishing.
        if (fragment == null || isFinishing()) {
            return;
        }
        // This commits even after the activity's state has been saved; the change can then be lost
        // if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
    //endregion

    //region permissions
    private static boolean isGranted(String permission) {
        // The application's context is used, so this works without an activity being at hand.
        return ContextCompat.checkSelfPermission(MosaicApplication.getInstance(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From Android 10 on the app writes only to its own storage, which needs no permission (and
     * from Android 13 on the permission can't be granted any more).
     */
    public static boolean isStorageGranted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isCameraGranted() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public static boolean isLocationGranted() {
        // Either permission counts, so coarse location alone is enough.
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Reading the device's calendars and adding events to them.
     */
    public static boolean isCalendarGranted() {
        // Both permissions are required; reading alone gives false.
        return isGranted(Manifest.permission.READ_CALENDAR)
                && isGranted(Manifest.permission.WRITE_CALENDAR);
    }
    //endregion

    //region starting activities
    public interface OnHandletLIstner {
        void onSuccess();

        void onFailure();
    }

    public static class ActivityHandler extends Handler {

        // Lets the screen finish what it shows (a download's dialog) before the activity opens.
        private static final int ActivityDelay = 300;

        public ActivityHandler() {
            // The main looper is used so the posted starts run on the UI thread, even when the
            // handler is built on another thread.
            super(Looper.getMainLooper());
        }

        /**
         * Starts the intent's activity shortly; the listener hears onFailure when no app can
         * handle it.
         */
        public void startDelayActivity(final Intent intent, final Context context,
                                       final OnHandletLIstner listener) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Starting an activity from a context that is not an activity needs
                        // FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's intent itself.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } catch (ActivityNotFoundException e) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }
            }, ActivityDelay);
        }
    }
    //endregion
}
