/*
 * Starts the app from the splash screen and checks that opening it logged an APP_OPEN analytics
 * row in the service's store. It then checks that the home banner flipper holds only the
 * sponsorship ads expected for the organisation. Tapping the first banner must open LoadWebview
 * with that ad's link and record a Sponsor analytics row for the ad.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.utility.CustomViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 18: the organisation's banner ads under the home screen and the analytics sent to the service. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsJobTest extends ServiceTest {

    @Test
    public void homeShowsTheEnabledBannersAndATapIsCountedAndOpensTheLink() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        assertTrue(service.store().select("ANALYTICS", row -> true).stream()
                .anyMatch(row -> row.get("ACTION").equals("APP_OPEN")));

        CustomViewFlipper ads = home.findViewById(R.id.flipAdd);
        List<String> shown = new ArrayList<>();
        // Each flipper child carries its GetSponsorshipData as its tag, so the test reads which
        // ads are shown from the tags.
        for (int i = 0; i < ads.getChildCount(); i++) {
            shown.add(((GetSponsorshipData) ads.getChildAt(i).getTag()).IMAGE_ID);
        }
        // AD-3 is switched off and AD-4 belongs to an event.
        assertEquals(List.of("AD-1", "AD-2"), shown);

        // Clearing first ensures the activity read below is the one the tap started.
        shadowOf(home).clearNextStartedActivities();
        ads.getChildAt(0).performClick();
        // Lets the click's work run for 2000 ms before the started activity and the analytics are
        // checked.
        AppStart.run(2000);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(LoadWebview.class.getName(), web.getComponent().getClassName());
        assertEquals("https://northline.example.com", web.getStringExtra("Data"));
        List<Map<String, String>> clicks = service.store().select("ANALYTICS", row -> row.get("ACTION").equals("Sponsor"));
        assertFalse(clicks.isEmpty());
        // The first Sponsor row must name the tapped ad.
        assertEquals("AD-1", clicks.get(0).get("ID"));
    }
}
