package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ElneZa.MemberSuite.Events.ExhibitorDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 8: an event's exhibitors, by category, their detail, and the ones the user selected. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ExhibitorsJobTest extends ServiceTest {

    @Test
    public void exhibitorsByCategoryOpenTheirDetailAndAreSelected() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openEvent(home, "DST-AGM-2027");
        home.findViewById(R.id.LLExhiButton).performClick();
        AppStart.run(3000);

        View list = home.findViewById(R.id.LLTabList);
        List<String> shown = AppStart.texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("All", "Selected", "Visited", "UAV",
                "Atlantic Drone Works", "Harbour Survey Supply", "NorthStar Geosystems")));

        AppStart.tap(list, "Atlantic Drone Works");
        assertTrue(String.valueOf(home.mf), home.mf instanceof ExhibitorDetail);
        shown = AppStart.texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Atlantic Drone Works", "102", "UAV", "Sam Boudreau")));
        // Ann selects it, and finds it under Selected.
        home.findViewById(R.id.img_selected).performClick();
        AppStart.run(1000);
        home.onBackPressed();
        AppStart.run(3000);
        AppStart.tap(list, "Selected");
        shown = AppStart.texts(list);
        assertTrue(shown.toString(), shown.contains("Atlantic Drone Works") && !shown.contains("NorthStar Geosystems"));

        // All of them again, by category.
        AppStart.tap(list, "All");
        AppStart.tap(list, "Field equipment");
        shown = AppStart.texts(list);
        assertTrue(shown.toString(), shown.contains("Harbour Survey Supply") && !shown.contains("Atlantic Drone Works"));
    }
}
