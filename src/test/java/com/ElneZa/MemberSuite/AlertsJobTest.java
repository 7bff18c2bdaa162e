/*
 * Both tests sign a member in and open the alerts module, which is drawer item 2. drawerCount
 * reads the unread number from that item's badge. The first test taps an unread alert, then checks
 * that the detail screen shows it, that the count falls by one and that the alert is marked read
 * (R) for the member in the service's store. The second test stores a new alert and delivers a
 * matching push message through the messaging service the app declares. It then checks that a
 * notification was posted and that the list and the count both show the new alert.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Job 4: the alerts list, an alert's detail, and the unread count in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AlertsJobTest extends ServiceTest {

    @Test
    public void memberReadsAnAlertFromTheListAndTheDrawerCountDrops() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        // The alert and status rows checked below belong to this member's account.
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 2);

        View list = home.findViewById(R.id.LLTabList);
        // Collects the texts in the alerts list to confirm which alerts are shown.
        List<String> shown = AppStart.texts(list);
        // Newest first, the meeting request to Ann among them. Unread: alert 4, and 3 and 5 of the
        // AGM (Ann read 1 and 2 before).
        assertTrue(shown.toString(), shown.containsAll(List.of("Meeting request from Priya Nair", "Halifax chapter meetup")));
        // Three unread alerts before the tap.
        assertEquals("3", drawerCount(home));

        assertTrue(AppStart.tap(list, "Halifax chapter meetup"));
        // The tap must push AlertDetail onto the tab stack.
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof AlertDetail);
        assertTrue(AppStart.texts(home.findViewById(R.id.LLTabList)).contains("Halifax chapter meetup"));
        // Reading alert 4 lowers the drawer badge from 3 to 2.
        assertEquals("2", drawerCount(home));
        // The read status is kept per alert and per owner, here user 1001.
        assertNotNull("the service was told the alert is read", service.store().first("ALERT_STATUS",
                row -> row.get("ALERT_NUM").equals("4") && row.get("OWNER").equals("U:1001") && row.get("STATUS").equals("R")));
    }

    @Test
    public void aMessageHandedToTheMessagingServiceWhileAlertsIsUpShowsTheNewAlertAndItsCount() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 2);

        // The association sends Ann a new alert, and its push message.
        Map<String, String> alert = service.store().first("MEMBER_ALERTS", row -> row.get("ALERT_NUM").equals("4"));
        // Alert 7 copies alert 4's row with a new number, title and recipient, so every other
        // column is already valid.
        alert.putAll(Map.of("ALERT_NUM", "7", "ALERT_TITLE", "Office closed on Friday", "USER_ID", "1001"));
        service.store().upsert("MEMBER_ALERTS", alert, "ALERT_NUM");
        // The host hands the message to the service the app declares for Firebase's messages.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(home.getPackageName());
        // Looks up the app's service through its manifest declaration rather than by class name.
        ResolveInfo taker = home.getPackageManager().resolveService(event, 0);
        assertNotNull("a service of the app takes its messages", taker);
        // Builds that service with the same intent and creates it, so it runs its normal setup
        // before handling the message.
        FirebaseMessagingService messaging = (FirebaseMessagingService) Robolectric.buildService(
                Class.forName(taker.serviceInfo.name).asSubclass(Service.class), event).create().get();
        // Delivers a message the way the platform does, with extras naming the alert type, module
        // 2, user 1001 and the text.
        messaging.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "0:7")
                .putExtra("AlertType", "ALERT").putExtra("Module", "2").putExtra("USERID", "1001")
                .putExtra("message", "Office closed on Friday"));
        // Gives the message handling 3000 ms to finish before anything is checked.
        AppStart.run(3000);

        List<Notification> posted = shadowOf(home.getSystemService(NotificationManager.class)).getAllNotifications();
        // The newest posted notification must carry the message's text.
        assertEquals("Office closed on Friday", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("Office closed on Friday"));
        // The new unread alert raises the badge from 3 to 4.
        assertEquals("4", drawerCount(home));
    }

    private static String drawerCount(HomeScreen home) {
        NavigationView navigation = home.findViewById(R.id.nav_main_menu);
        MenuItem alerts = navigation.getMenu().findItem(2);
        View badge = alerts.getActionView();
        // Returns an empty string when the item has no badge view or the badge is not visible, so
        // a hidden count never matches a number.
        return badge == null || badge.getVisibility() != View.VISIBLE ? ""
                : ((TextView) badge.findViewById(R.id.txtCountMenu)).getText().toString();
    }
}
