/*
 * Sends one position per start: it takes the newest last-known fix, posts it with the device ID
 * through InsertUpdateRecord, records the send time only on success, and then runs a completion
 * callback. sendLocation is shared: here the callback stops the service, and in the job service it
 * finishes the job.
 */
package com.ElneZa.MemberSuite.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * Sends the device's last known position to the service once, for location alerts, and stops.
 * HomeScreen starts it below Android O; SendLocationJobService does the same from O on.
 */
public class SendLocationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendLocation(this, new Runnable() {
            @Override
            public void run() {
                // stopSelf runs from the callback, so the service lives until the reply arrives or
                // there is nothing to send.
                stopSelf();
            }
        });
        // If the system kills the service it is not restarted. The next start sends a fresh
        // position.
        return START_NOT_STICKY;
    }

    /**
     * Sends the position, stores the time of a sent one (AppSharedPref.LOCATION_WS_TIME, GMT),
     * then runs onDone; with no known position nothing is sent.
     */
    static void sendLocation(Context context, final Runnable onDone) {
        Location location = lastLocation(context);
        if (location == null) {
            // onDone still runs with no position, so the service still stops or the job is still
            // finished.
            onDone.run();
            return;
        }
        // Latitude and longitude are written as Java doubles, so 51.5 gives "51.5". The device ID
        // is the Android ID followed by "|Android", escaped for XML.
        String parameters = "<LATITUDE>" + location.getLatitude() + "</LATITUDE>"
                + "<LONGITUDE>" + location.getLongitude() + "</LONGITUDE>"
                + "<DEVICE_ID>" + CommonFunctions.encodeXmlAttribute(CommonFunctions.getANDROID_ID(context) + "|Android")
                + "</DEVICE_ID>";
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", new RunnableResponse() {
            @Override
            public void run() {
                // isSuccess comes from the reply. A failed send leaves the previous time stored,
                // but onDone still runs.
                if (isSuccess)
                    AppSharedPref.putString(AppSharedPref.LOCATION_WS_TIME,
                            CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                onDone.run();
            }
        }, WSResponce.METHOD_POST);
        // The fragments are wrapped in the request body that is built for the
        // R.string.InsertDeviceLocation request.
        req.AddParameters("request body", CommonFunctions.getRequestBody(
                context.getString(R.string.InsertDeviceLocation), "", parameters));
        WSResponce responce = new WSResponce(context);
        responce.AddRequest(req);
        // The request runs in the background, so onStartCommand returns at once and the result
        // comes through the callback.
        responce.StartInBackGround();
    }

    // The newer of the GPS and the network positions.
    private static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // GPS is read first, so on equal fix times GPS wins, because the test is a strict
            // "greater than". For example, a GPS fix at time 1000 and a network fix at 2000 give
            // the network fix.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime()))
                    best = location;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing permission or an unknown provider stops the loop. A GPS fix already found
            // is still returned.
            AndroidLog.e("SendLocationService", "No location: " + e.getMessage());
        }
        return best;
    }
}
