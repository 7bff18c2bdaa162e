/*
 * Checks the service for the member's new alerts each time the repeating alarm fires, and posts a
 * notification when new ones arrive. onReceive reads the last alert number and last open date
 * stored for the user, then sends a GetMemberAlerts request in the background. The callback
 * compares the newest stored alert number with the remembered one and, when there are unread
 * alerts, calls showNotification.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;

/**
 * The repeating alarm of devices without push (HomeScreen.StartAlaramService): fetches the
 * member's new alerts into the alerts table and, when there are new ones, shows a notification
 * that opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "alerts";

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String userId = MainDB.GetUserID();
        // Keyed by user id, so each member keeps their own last alert number; it is 0 before the
        // first fetch.
        final int lastAlertNumb = AppSharedPref.getInt("LastAlert_NUM" + userId, 0);
        String lastDate = AppSharedPref.getString(userId + "LAST_OPEN_DATE", "1900-01-01");
        // goAsync keeps the broadcast alive after onReceive returns; the callback calls
        // result.finish whether or not the request succeeded.
        final PendingResult result = goAsync();
        RunnableResponse alertResponse = new RunnableResponse() {
            @Override
            public void run() {
                if (isSuccess) {
                    MemberMessagesDB db = new MemberMessagesDB(context);
                    // The fetched alerts are read back from MemberMessagesDB, the same store the
                    // request is given below.
                    int newest = db.GetLastAlertNumb();
                    int unread = db.MemberUnreadMemberMessageCount();
                    db.close();
                    // Only a higher number counts as new. With 12 stored and 15 newest, 15 is
                    // saved and a notification may follow; with 12 newest nothing changes, so the
                    // same alerts are not announced twice.
                    if (newest > lastAlertNumb) {
                        AppSharedPref.putInt("LastAlert_NUM" + userId, newest);
                        // The count shown is of unread messages, so new alerts that are already
                        // read raise no notification.
                        if (unread > 0)
                            showNotification(context, MainDB.getMessage(context, "APP_Alerts_Title") + " (" + unread + ")", new Bundle());
                    }
                }
                result.finish();
            }
        };
        // Uses the same device id form, id plus "|Android", that UpdateUserDevice registers.
        String deviceId = CommonFunctions.getANDROID_ID(context) + "|Android";
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", alertResponse, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetMemberAlerts), "",
                CommonFunctions.getMemberAlertParam(deviceId, lastDate, "" + lastAlertNumb)));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(new MemberMessagesDB(context));
        WSResponce responce = new WSResponce(context);
        responce.AddRequest(req);
        responce.StartInBackGround();
    }

    /**
     * Shows a notification of the app with the text; a tap opens the app with the extras (those
     * of a push message, PushNotificationService's).
     */
    public static void showNotification(Context context, String text, Bundle extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = MainDB.getMessage(context, "APP_Alerts_Title");
        // Channels exist only from Android O on; creating an existing id again only updates its
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).putExtras(extras);
        // With the same request code 0 and FLAG_UPDATE_CURRENT, each new notification's extras
        // replace those in the tap intents of earlier ones.
        PendingIntent pi = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // HomeScreen clears the notifications and this id when it comes up.
        int id = AppSharedPref.getInt("NotiID", 0) + 1;
        // Each call takes the next id, so notifications stack up instead of replacing one another.
        AppSharedPref.putInt("NotiID", id);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build());
    }
}
