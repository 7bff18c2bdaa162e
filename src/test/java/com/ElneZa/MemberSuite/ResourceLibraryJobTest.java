/*
 * Opens menu module 28 from the home screen and checks that a known resource is listed. It then
 * clicks the filter icon, builds ResourceLibCatFilter from the intent that click queued, picks
 * Continuing Education and saves. Because the filter activity was built on its own, its result
 * code and intent are passed back to the home screen by hand. After that, the list must hold only
 * the two matching resources, each as title then description.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibCatFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Job 15: the resource library from the drawer, narrowed to a category in its filter screen. */
@RunWith(RobolectricTestRunner.class)
public class ResourceLibraryJobTest extends ServiceTest {

    @Test
    public void libraryListsTheResourcesAndTheCategoryFilterKeepsThatCategorysOnes() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.open(home, 28);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("Boundary survey standard 2026"));

        home.findViewById(R.id.imgFilter).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        Intent intent = started.intent;
        ResourceLibCatFilter filter = Robolectric.buildActivity(ResourceLibCatFilter.class, intent).setup().get();
        ListView rows = filter.findViewById(R.id.LlListView);
        JobBoardJobTest.touch(rows.getChildAt(0));
        AppStart.run(2000);
        JobBoardJobTest.touch(rows.getChildAt(0));
        JobBoardJobTest.pick("Continuing Education");
        filter.findViewById(R.id.txtSave).performClick();
        // The request code passed back is the one the home screen used when it started the filter.
        shadowOf(home).callOnActivityResult(started.requestCode, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppStart.run(500);

        // This compares the whole list, so any extra text or a change of order fails it, including
        // a resource of another category.
        assertEquals(List.of("Drone mapping course notes", "Flight planning, ground control and photogrammetry workflow.",
                "RTK in practice (webinar)", "Recording of the February webinar on real-time kinematic surveys."),
                AppStart.texts(home.findViewById(R.id.LLTabList)));
    }
}
