package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 4: the alerts list, an alert's detail, and the unread count in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AlertsJobTest extends ServiceTest {

    @Test
    public void memberReadsAnAlertFromTheListAndTheDrawerCountDrops() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 2);

        View list = home.findViewById(R.id.LLTabList);
        List<String> shown = AppStart.texts(list);
        // Newest first, the meeting request to Ann among them. Unread: alert 4, and 3 and 5 of the
        // AGM (Ann read 1 and 2 before).
        assertTrue(shown.toString(), shown.containsAll(List.of("Meeting request from Priya Nair", "Halifax chapter meetup")));
        assertEquals("3", drawerCount(home));

        assertTrue(AppStart.tap(list, "Halifax chapter meetup"));
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof AlertDetail);
        assertTrue(AppStart.texts(home.findViewById(R.id.LLTabList)).contains("Halifax chapter meetup"));
        assertEquals("2", drawerCount(home));
        assertNotNull("the service was told the alert is read", service.store().first("ALERT_STATUS",
                row -> row.get("ALERT_NUM").equals("4") && row.get("OWNER").equals("U:1001") && row.get("STATUS").equals("R")));
    }

    private static String drawerCount(HomeScreen home) {
        NavigationView navigation = home.findViewById(R.id.nav_main_menu);
        MenuItem alerts = navigation.getMenu().findItem(2);
        View badge = alerts.getActionView();
        return badge == null || badge.getVisibility() != View.VISIBLE ? ""
                : ((TextView) badge.findViewById(R.id.txtCountMenu)).getText().toString();
    }
}
