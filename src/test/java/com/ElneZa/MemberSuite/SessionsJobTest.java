package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ElneZa.MemberSuite.Events.EventSessionDetailActivity;
import com.ElneZa.MemberSuite.Events.QAListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 6: an event's sessions by day, the user's schedule, a session's detail and its Q&A. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SessionsJobTest extends ServiceTest {

    @Test
    public void sessionsOfADayOpenTheirDetailAndQuestions() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openEvent(home, "DST-AGM-2027");
        home.findViewById(R.id.LLSessButton).performClick();
        AppStart.run(3000);

        View list = home.findViewById(R.id.LLTabList);
        // Ann has sessions in her schedule on the service, so the list opens on them, by day.
        List<String> shown = AppStart.texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("All sessions", "My sessions", "Wed, May 12",
                "Thu, May 13", "Opening plenary and president's address", "Scheduled")));
        AppStart.tap(list, "Thu, May 13");
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("Meeting with mentor"));

        // All sessions of the second day; one opens its detail, where Ann adds it to her schedule.
        AppStart.tap(list, "All sessions");
        AppStart.tap(list, "Thu, May 13");
        shown = AppStart.texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Workshop: GNSS reference networks in practice",
                "Room 201", "Add to schedule")));
        assertFalse(shown.toString(), shown.contains("Opening plenary and president's address"));
        AppStart.tap(list, "Drones for boundary surveys");
        assertTrue(String.valueOf(home.mf), home.mf instanceof EventSessionDetailActivity);
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).containsAll(List.of("Room 202",
                "What regulators accept, and what accuracy to expect from UAV photogrammetry.")));
        AppStart.tap(list, "Add to schedule");
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("Scheduled"));

        // The session's questions.
        AppStart.tap(list, "Q&A");
        Intent questions = shadowOf(home).getNextStartedActivity();
        assertEquals(QAListActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("AGM-S04", questions.getStringExtra("SESSION"));
        QAListActivity qa = Robolectric.buildActivity(QAListActivity.class, questions).setup().get();
        AppStart.run(3000);
        assertTrue(AppStart.texts(qa.getWindow().getDecorView()).toString(),
                AppStart.texts(qa.getWindow().getDecorView()).containsAll(List.of("Answered", "Unanswered")));
    }
}
