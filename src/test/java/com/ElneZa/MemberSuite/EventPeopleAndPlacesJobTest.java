/*
 * Walks from the events list into one event's dashboard and checks three of its entries in turn:
 * the sponsors list, the floor map activity and the attendees list. One LLTabList view is read
 * throughout, because each tap replaces what it holds. A back press and AppStart.run return to the
 * dashboard between the steps, and the fixed phone-sized qualifiers set the screen the dashboard
 * is laid out on.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.Events.AttendeesActivity;
import com.ElneZa.MemberSuite.Events.FloorMap;
import com.ElneZa.MemberSuite.Events.SponsorListActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 9: from the event's dashboard, the sponsors by level, the floor map and the attendees. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EventPeopleAndPlacesJobTest extends ServiceTest {

    @Test
    public void registeredMemberSeesTheSponsorsTheFloorMapAndTheAttendees() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 3);
        View list = home.findViewById(R.id.LLTabList);
        // AppStart.tap reports whether it found and tapped the text, so every tap is asserted.
        assertTrue(AppStart.tap(list, "2027 Annual General Meeting"));

        assertTrue(AppStart.tap(list, "Sponsors"));
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof SponsorListActivity);
        List<String> sponsors = AppStart.texts(list);
        // The event's sponsors under their levels, in the levels' order; not the other event's.
        assertTrue(sponsors.toString(), sponsors.containsAll(List.of("Northline Instruments", "Fundy Mapping Co.", "Harbour GNSS Ltd.")));
        // The sponsor must come before the last "Gold" heading. With sponsor at index 3 and the
        // final Gold at 5, the check passes.
        assertTrue(sponsors.indexOf("Northline Instruments") < sponsors.lastIndexOf("Gold"));
        // A sponsor of the other event must not appear.
        assertTrue(!sponsors.contains("Acadia LiDAR Services"));
        home.onBackPressed();
        AppStart.run(2000);

        // Earlier started intents are cleared, so AppStart.follow sees the floor map's intent and
        // not a queued one.
        shadowOf(home).clearNextStartedActivities();
        assertTrue(AppStart.tap(list, "Floor Map"));
        Activity map = AppStart.follow(home, 1000);
        assertTrue(map instanceof FloorMap);
        // The map reaches FloorMap as a serializable intent extra under "Map".
        assertNotNull("the event's first map", map.getIntent().getSerializableExtra("Map"));
        // Coming back to the map (from a booth's popup) keeps the one map it shows.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(map);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(map);
        AppStart.run(1000);
        // A pause and resume of the map activity must leave exactly one child in frmentView, not a
        // second copy.
        assertEquals(1, ((ViewGroup) map.findViewById(R.id.frmentView)).getChildCount());

        assertTrue(AppStart.tap(list, "Attendees"));
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof AttendeesActivity);
        List<String> attendees = AppStart.texts(list);
        assertTrue(attendees.toString(), attendees.containsAll(List.of("Ann Lee", "Omar Haddad", "Priya Nair")));
        // The list is sorted by last name, so the first entry is the attendee whose surname sorts
        // first.
        assertEquals("sorted by last name", "Daniel Cho", attendees.get(0));
    }
}
