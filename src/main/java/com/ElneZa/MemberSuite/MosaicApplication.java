/*
 * Sets up process-wide state when the app starts and offers helpers that log Firebase Analytics
 * events. onCreate stores the singleton, starts Firebase, fills the Globals folder settings,
 * resets the log file, initializes AppSharedPref and copies a font file. The track methods return
 * at once when isEmulator() reports true. Otherwise they log one named event and, in most cases,
 * tag the analytics user with ID and MEMBER_TYPE. Those values come from the stored user, which
 * getLoggedInUser loads through MainDB and UserInfoParser.
 */
package com.ElneZa.MemberSuite;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.isEmulator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Globals;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MosaicApplication extends MultiDexApplication {
    private FirebaseAnalytics mFirebaseAnalytics;
    private static MosaicApplication mInstance;
    /**
     * Returns the instance saved in onCreate, so it is null until the Application's onCreate has
     * run.
     */
    public static synchronized MosaicApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Stored before the remaining setup steps so that code they reach can already use
        // getInstance.
        mInstance = this;
        FirebaseApp.initializeApp(this); // Initialize Firebase SDK

        Globals.FOLDER_NAME = "Mosaic 365";
        // getExternalCacheDir can return null when external storage is unavailable, so
        // FOLDER_MAIN_DIR may be null.
        Globals.FOLDER_MAIN_DIR = getExternalCacheDir();
        AndroidLog.setPrefix();

        Globals.DEBUG = false;
        AndroidLog.deleteLogfile();
        if (Globals.DEBUG) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        }

        AppSharedPref.Inisialize(this);

        CommonFunctions.copyFontFile(this);
    }

    /**
     * Loads the full UserInfo for the ID held in MainDB through a parser that is closed before
     * returning. Returns null when HasValue rejects the stored ID, so callers must check for null.
     */
    public UserInfo getLoggedInUser() {
        if (HasValue(MainDB.GetUserID())) {
            UserInfoParser parser = new UserInfoParser(this);
            UserInfo bean = parser.getUserFromID(MainDB.GetUserID());
            parser.close();
            return bean;
        }
        return null;
    }



    public void trackScreenView(String ScreenName) {
        if (isEmulator()) return;

        { // firebase Analytical
            // The field is refilled on every call, so each track method works without onCreate
            // having set it.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle params = new Bundle();
            // The screen name goes under the item_name key of the view_item event.
            params.putString("item_name", ScreenName);
            mFirebaseAnalytics.logEvent("view_item", params );

            // User properties are set after the event is logged, and their values are read from
            // the stored user rather than from a parameter. A property is skipped when HasValue
            // rejects its value.
            UserInfo bean = getLoggedInUser();
            if (bean != null) {
                if (HasValue(bean.ID))
                    mFirebaseAnalytics.setUserProperty("ID", bean.ID);

                if (HasValue(bean.MEMBER_TYPE))
                    mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", bean.MEMBER_TYPE);
            }
        }
    }

    public void trackAppShare() {
        if (isEmulator()) return;

        { // firebase Analytical
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle params = new Bundle();
            // The share event is logged with an empty parameter bundle.
            mFirebaseAnalytics.logEvent("share", params );

            UserInfo bean = getLoggedInUser();
            if (bean != null) {
                if (HasValue(bean.ID))
                    mFirebaseAnalytics.setUserProperty("ID", bean.ID);

                if (HasValue(bean.MEMBER_TYPE))
                    mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", bean.MEMBER_TYPE);
            }
        }
    }

    public void trackLoginApp(String ID) {
        if (isEmulator()) return;

        { // firebase Analytical
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle params = new Bundle();
            // The login ID is sent as item_id, while the user properties below still come from
            // whatever user MainDB holds at this point.
            params.putString("item_id", ID);
            mFirebaseAnalytics.logEvent("login", params );

            UserInfo bean = getLoggedInUser();
            if (bean != null) {
                if (HasValue(bean.ID))
                    mFirebaseAnalytics.setUserProperty("ID", bean.ID);

                if (HasValue(bean.MEMBER_TYPE))
                    mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", bean.MEMBER_TYPE);
            }
        }
    }

    /**
     * The logout event and the user properties take the ID and member type from the arguments
     * instead of calling getLoggedInUser.
     */
    public void trackLogoutApp(String ID, String MemberType) {
        if (isEmulator()) return;

        { // firebase Analytical
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle params = new Bundle();
            params.putString("user_id", ID);
            mFirebaseAnalytics.logEvent("logout", params );

            if (HasValue(ID))
                mFirebaseAnalytics.setUserProperty("ID", ID);

            if (HasValue(MemberType))
                mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", MemberType);
        }
    }

    public void trackSignupApp() {
        if (isEmulator()) return;

        { // firebase Analytical
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle params = new Bundle();
            // Sign-up logs an empty bundle and sets no user properties.
            mFirebaseAnalytics.logEvent("sign_up", params );
        }
    }

    public void trackLinkOpen(String LinkName) {
        if (isEmulator()) return;

        { // firebase Analytical
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle params = new Bundle();
            // The link name is sent under the link_name key of a link_open event.
            params.putString("link_name", LinkName);
            mFirebaseAnalytics.logEvent("link_open", params );

            UserInfo bean = getLoggedInUser();
            if (bean != null) {
                if (HasValue(bean.ID))
                    mFirebaseAnalytics.setUserProperty("ID", bean.ID);

                if (HasValue(bean.MEMBER_TYPE))
                    mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", bean.MEMBER_TYPE);
            }
        }
    }

    public void trackEvent(String category, String action, String label) {
    }

    public void trackException(Exception e) {
    }

}
