/*
 * Opens the job board and checks two ways of narrowing it: the JobsFilter screen, chosen by
 * country and state, and a tap on a featured employer's logo. Robolectric does not launch an
 * activity started for a result, so the filter is built from HomeScreen's intent, and its result
 * code and intent are handed back to HomeScreen by hand. touch and pick drive the filter's fields,
 * which act on touch events and raise list dialogs.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.jobs.JobsFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Job 16: the job board from the drawer, narrowed by the filter screen's country and state. */
@RunWith(RobolectricTestRunner.class)
public class JobBoardJobTest extends ServiceTest {

    @Test
    public void jobBoardListsTheJobsAndTheFilterKeepsThoseOfTheChosenState() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.open(home, 38);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        // Before filtering, the list must include a posting that the state filter later removes.
        assertTrue(shown.toString(), shown.contains("Party Chief"));

        home.findViewById(R.id.imgFilter).performClick();
        // The intent HomeScreen started for a result is taken, with its request code, because the
        // filter is not created automatically.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        Intent intent = started.intent;
        // The filter is built and set up from that exact intent, so it sees whatever extras
        // HomeScreen passed.
        JobsFilter filter = Robolectric.buildActivity(JobsFilter.class, intent).setup().get();
        touch(filter.findViewById(R.id.etCountry));
        // Running the queue lets the country options arrive before the dialog's entries are
        // searched.
        AppStart.run(2000);
        pick("Canada");
        touch(filter.findViewById(R.id.etState));
        AppStart.run(200);
        pick("New Brunswick");
        filter.findViewById(R.id.txtjobSearch).performClick();
        // The search button must call finish, and the result is read from the finished activity.
        assertTrue(filter.isFinishing());
        // The same request code HomeScreen used is passed back, so it can match the result to its
        // filter request.
        shadowOf(home).callOnActivityResult(started.requestCode, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppStart.run(3000);

        shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("GIS Analyst"));
        // Only the chosen state's job remains; the earlier posting is gone.
        assertFalse(shown.toString(), shown.contains("Party Chief"));
    }

    /**
     * The featured employers' logos show; the first (Cascade Survey Group) narrows the list to its
     * job, and tapped again clears it.
     */
    @Test
    public void featuredEmployerLogoNarrowsTheListToItsJobs() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.open(home, 38);
        RecyclerView logos = home.findViewById(R.id.feature_recyclerView);
        // All three logos must be visible and laid out; getChildCount counts only attached
        // children.
        assertTrue(logos.isShown() && logos.getChildCount() == 3);
        logos.getChildAt(0).performClick();
        AppStart.run(1000);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("Project Surveyor") && !shown.contains("Party Chief"));
        // Tapping the same logo a second time clears the filter and brings the full list back.
        logos.getChildAt(0).performClick();
        AppStart.run(1000);
        assertTrue(AppStart.texts(home.findViewById(R.id.LLTabList)).contains("Party Chief"));
    }

    /**
     * Sends a DOWN then an UP at the view's (0,0) with one timestamp, which acts as a tap for
     * views that handle touch events rather than clicks.
     */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Taps the entry of the list dialog that is up. */
    static void pick(String entry) {
        // Reads the last AlertDialog shown. If no dialog is up, this is null and the next line
        // throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            // Each adapter item is compared by String.valueOf, and the first match is clicked at
            // its position.
            if (entry.equals(String.valueOf(dialog.getListView().getAdapter().getItem(i)))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        // If no entry matches, the test stops here, naming the option that was missing.
        throw new AssertionError(entry + " not offered");
    }
}
