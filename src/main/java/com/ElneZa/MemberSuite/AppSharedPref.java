/*
 * Wraps SharedPreferences behind static getters and setters, with key constants and per-setting
 * defaults for the user, language, date and hour formats, notification switches and other
 * settings. Inisialize fills the two static fields that every other method reads, so any call made
 * before it throws a NullPointerException. Writes go through apply, which updates memory at once
 * and saves to disk in the background. It also reports the status and navigation bar heights from
 * the system's own dimension resources.
 */
package com.ElneZa.MemberSuite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * The app's settings, kept in one SharedPreferences file. Inisialize must run first; the
 * application does it in its onCreate.
 */
public class AppSharedPref {

    /**
     * Preference key names; callers may pass them to the generic get and put methods as well as to
     * the named getters below.
     */
    public static final String UserID = "USER_ID";
    public static final String Admin_UserID = "ADMIN_USER_ID";
    public static final String AppLanguage = "APP_LANGUAGE";
    public static final String AppDateFormat = "APP_DATE_FORMAT";
    public static final String AppHourFormat = "APP_HOUR_FORMAT";
    public static final String AppDateDisplayFormat = "APP_DATE_DISPLAY_FORMAT";
    public static final String AppHourDisplayFormat = "APP_HOUR_DISPLAY_FORMAT";
    public static final String AppNotification = "APP_NOTIFICATION";
    public static final String SELECTED_MENU = "SELECTED_MENU";
    public static final String SELECTED_TIME_ZONE = "SELECTED_TIME_ZONE";
    public static final String EVENTS_WS_TIME = "EVENTS_WS_TIME";
    public static final String NEWS_FEED_WS_TIME = "NEWS_FEED_WS_TIME";
    public static final String JOBS_FEED_WS_TIME = "JOBS_FEED_WS_TIME";
    public static final String LOCATION_WS_TIME = "LOCATION_WS_TIME";
    public static final String REFRESH_DASHBOARD = "REFRESH_DASHBOARD";
    public static final String REG_PAYMENT_DONE = "REG_PAYMENT_DONE";
    public static final String showAdds = "SHOW_ADDS";
    /**
     * Private, so this setting is only read and written through getQANotification and
     * setQANotification.
     */
    private static final String QANotification = "QA_NOTIFICATION";

    /**
     * Both null until Inisialize runs; they are static, so one copy serves the whole process.
     */
    private static SharedPreferences pref;
    private static Resources resources;

    public static void Inisialize(Context context) {
        // packageName + "_preferences" is the same file name PreferenceManager uses for its
        // default preferences, so both read and write the same values.
        pref = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        // Kept only for looking up the system bar dimensions.
        resources = context.getResources();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply returns at once; a get right after sees the new value, though the disk write
        // finishes later.
        pref.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return pref.getLong(key, 0);
    }

    public static long getLong(String key, long defValue) {
        return pref.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        pref.edit().remove(key).apply();
    }

    public static void Clear() {
        // Removes every key in the file, including the user ID and the notification switches, so
        // each getter falls back to its default.
        pref.edit().clear().apply();
    }

    public static String getUserID() {
        return getString(UserID, "");
    }

    public static String getAdmin_UserID() {
        return getString(Admin_UserID, "");
    }

    public static String getAppLanguage() {
        return getString(AppLanguage, "");
    }

    public static String getAppDateFormat() {
        return getString(AppDateFormat, "MM/dd/yyyy");
    }

    public static String getAppHourFormat() {
        // The default is a 12-hour clock with AM/PM, so 14:05 shows as "02:05 PM".
        return getString(AppHourFormat, "hh:mm a");
    }

    public static String getAppDateDisplayFormat() {
        return getString(AppDateDisplayFormat, "");
    }

    public static String getAppHourDisplayFormat() {
        return getString(AppHourDisplayFormat, "");
    }

    public static boolean getAppNotification() {
        // Notifications count as on until a value is stored.
        return getBoolean(AppNotification, true);
    }

    public static String getSelectedMenu() {
        return getString(SELECTED_MENU, "");
    }

    public static String getSelectedTimeZone() {
        return getString(SELECTED_TIME_ZONE, "");
    }

    public static String getEventsWsTime() {
        return getString(EVENTS_WS_TIME, "");
    }

    public static String getNewsFeedWsTime() {
        return getString(NEWS_FEED_WS_TIME, "");
    }

    public static String getJobsFeedWsTime() {
        return getString(JOBS_FEED_WS_TIME, "");
    }

    public static String getLocationWsTime() {
        return getString(LOCATION_WS_TIME, "");
    }

    public static String getHlRequestCount() {
        // These two keys are plain literals with no constant, so putString or remove must use
        // exactly the same spelling.
        return getString("HL_REQUEST_COUNT", "");
    }

    public static String getHLUnReadMessageCount() {
        return getString("HL_UNREAD_MESSAGE_COUNT", "");
    }

    public static boolean shouldRefreshDashboard() {
        return getBoolean(REFRESH_DASHBOARD, false);
    }

    public static boolean getRegPaymentDone() {
        return getBoolean(REG_PAYMENT_DONE, false);
    }

    public static boolean getQANotification() {
        return getBoolean(QANotification, true);
    }

    public static void setQANotification(boolean value) {
        putBoolean(QANotification, value);
    }

    // The app draws under the system bars; these are the bars' heights to keep content clear of.
    public static int getStatusBarMargin() {
        return getSystemDimension("status_bar_height");
    }

    public static int getNavigationBarMargin() {
        return getSystemDimension("navigation_bar_height");
    }

    private static int getSystemDimension(String name) {
        // Looks the dimension up by name in the android package; an id of 0 means there is no such
        // resource, and the margin is then 0.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
