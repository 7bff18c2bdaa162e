/*
 * Checks the events list, an upcoming event's dashboard, its badge and detail screens, the splash
 * shown for an event without downloads, the Past tab, and a footer round trip back to the
 * dashboard. Tests start at the splash through AppStart. The dashboard and the detail appear
 * inside LLTabList as fragments, tracked by home.mf and mTabStacker. The badge and the event
 * splash are separate activities, caught with AppStart.follow after the earlier started intents
 * are cleared.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.EventDetailFragment;
import com.ElneZa.MemberSuite.Events.EventSplashLoad;
import com.ElneZa.MemberSuite.Events.ShowQRCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 5: the events lists, an event's dashboard, its detail and the member's badge with the QR
 * code; a phone's screen, so that the dashboard's pages have room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EventsJobTest extends ServiceTest {

    @Test
    public void memberOpensAnUpcomingEventItsDashboardInfoAndBadge() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 3);
        View list = home.findViewById(R.id.LLTabList);
        // The printed list is the message, so a failure shows what the events tab held.
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("2027 Annual General Meeting"));

        assertTrue(AppStart.tap(list, "2027 Annual General Meeting"));
        // Tapping the event makes home.mf the dashboard fragment, whose tiles are then read from
        // the same pane.
        assertTrue(home.mf instanceof DashboardEventFragment);
        List<String> dashboard = AppStart.texts(list);
        assertTrue(dashboard.toString(), dashboard.containsAll(List.of("My Badge", "Sponsors", "Floor Map", "Event Info")));
        // Opening the dashboard stores the event's code under "EventCode". The empty default makes
        // a missing key fail this check.
        assertEquals("DST-AGM-2027", AppSharedPref.getString("EventCode", ""));

        // Earlier started intents are dropped, so AppStart.follow returns the badge activity.
        shadowOf(home).clearNextStartedActivities();
        assertTrue(AppStart.tap(list, "My Badge"));
        Activity badge = AppStart.follow(home, 1000);
        assertTrue(badge instanceof ShowQRCode);
        assertTrue(AppStart.texts(badge.getWindow().getDecorView()).contains("Ann Lee"));
        // A drawable on imgQRCode shows the code was rendered, not only laid out.
        assertNotNull("the QR code is drawn", ((ImageView) badge.findViewById(R.id.imgQRCode)).getDrawable());

        assertTrue(AppStart.tap(list, "Event Info"));
        // The top fragment's class name is the message, naming whatever fragment came up instead.
        assertTrue(home.mTabStacker.getCurrentTopFragment().getClass().getName(),
                home.mTabStacker.getCurrentTopFragment() instanceof EventDetailFragment);
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).toString().contains("Halifax Convention Centre"));
    }

    @Test
    public void anEventWithoutDownloadsOpensItsInfoAfterTheEventSplash() throws Exception {
        // No sign-in here; the webinar opens for a guest.
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.open(home, 3);
        View list = home.findViewById(R.id.LLTabList);
        shadowOf(home).clearNextStartedActivities();
        assertTrue(AppStart.tap(list, "Webinar: The New Boundary Survey Standards"));
        // An event without downloads goes through EventSplashLoad first, and after it home.mf must
        // be the detail fragment.
        assertTrue(AppStart.follow(home, 4000) instanceof EventSplashLoad);
        assertTrue(home.mf instanceof EventDetailFragment);
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).toString().contains("One hour on what changes in the 2027 standards."));
    }

    @Test
    public void pastEventsTabListsThePastEvents() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.open(home, 3);
        View list = home.findViewById(R.id.LLTabList);
        assertTrue(AppStart.tap(list, "Past"));
        List<String> past = AppStart.texts(list);
        assertTrue(past.toString(), past.contains("Surveying Technology Summit 2026"));
        // The Past tab must hold the past event and drop the upcoming one.
        assertTrue(past.toString(), !past.contains("2027 Annual General Meeting"));
    }

    @Test
    public void theDashboardComesBackAfterTheSpeakersTab() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        // AppStart.openEvent opens the dashboard by event code instead of by tapping the list.
        AppStart.openEvent(home, "DST-AGM-2027");
        home.findViewById(R.id.LLSpeakButton).performClick();
        AppStart.run(3000);
        // Leaving for the speakers footer and coming back through the More button must rebuild the
        // dashboard's tiles in LLTabList.
        home.findViewById(R.id.LLMoreButton).performClick();
        AppStart.run(3000);
        List<String> dashboard = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(dashboard.toString(), dashboard.containsAll(List.of("My Badge", "Sponsors", "Floor Map", "Event Info")));
    }
}
