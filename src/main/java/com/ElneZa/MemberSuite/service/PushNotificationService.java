/*
 * Turns each push message into an app-only broadcast that carries four of its data fields, shows a
 * notification with the same extras, and then sends the broadcast. A data field that is absent
 * arrives as a null extra, except Module, which is put as an int.
 */
package com.ElneZa.MemberSuite.service;

import android.content.Intent;

import com.ElneZa.MemberSuite.utility.AlarmReceiver;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Takes the service's push messages: shows the message's notification and hands it to the screen
 * on top (BaseActivity.onPNReceive) with its AlertType, Module, MEETING and USERID.
 */
public class PushNotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String module = data.get("Module");
        // setPackage limits the broadcast to receivers inside this app. A Module that is missing
        // or empty is put as 0, so a receiver reading it as an int always finds a value.
        Intent push = new Intent(BaseActivity.ACTION_PUSH_NOTIFICATION).setPackage(getPackageName())
                .putExtra("AlertType", data.get("AlertType"))
                .putExtra("Module", CommonFunctions.HasValue(module) ? Integer.parseInt(module) : 0)
                .putExtra("MEETING", data.get("MEETING"))
                .putExtra("USERID", data.get("USERID"));
        RemoteMessage.Notification notification = message.getNotification();
        // The notification's body is used when the message has one. A data-only message falls back
        // to its "message" field. The notification gets the same extras that the broadcast
        // carries.
        AlarmReceiver.showNotification(this, notification != null ? notification.getBody() : data.get("message"), push.getExtras());
        sendBroadcast(push);
    }
}
