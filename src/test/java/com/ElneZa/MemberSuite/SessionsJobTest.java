/*
 * Runs the event session screens against a service started for each test, signed in as member 1001
 * or staff user 1002. Each test opens an event from the home screen and moves through the sessions
 * footer: the My sessions and All sessions day lists, a session's detail with Add to schedule, Q&A
 * and Feedback, the Reserve a room grid, and the event's evaluation. When the home screen starts
 * an activity, the test takes the next started intent, checks its class and builds that activity
 * from it. Results are read from texts on screen, the latest dialog, or the rows the service
 * stored, matched by user ID.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ElneZa.MemberSuite.Events.AskQuestionActivity;
import com.ElneZa.MemberSuite.Events.BookAppointment;
import com.ElneZa.MemberSuite.Events.EventSessionActivity;
import com.ElneZa.MemberSuite.Events.EventSessionDetailActivity;
import com.ElneZa.MemberSuite.Events.Feedback;
import com.ElneZa.MemberSuite.Events.WeekSets;
import com.ElneZa.MemberSuite.Events.QAListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Job 6: an event's sessions by day, the user's schedule, a session's detail and its Q&A. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SessionsJobTest extends ServiceTest {

    @Test
    public void sessionsOfADayOpenTheirDetailAndQuestions() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openEvent(home, "DST-AGM-2027");

        View list = AppStart.footer(home, R.id.LLSessButton);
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
        // The opening plenary belongs to Wed, May 12, so its absence here shows the list keeps to
        // the tapped day.
        assertFalse(shown.toString(), shown.contains("Opening plenary and president's address"));
        AppStart.tap(list, "Drones for boundary surveys");
        assertTrue(String.valueOf(home.mf), home.mf instanceof EventSessionDetailActivity);
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).containsAll(List.of("Room 202",
                "What regulators accept, and what accuracy to expect from UAV photogrammetry.")));
        AppStart.tap(list, "Add to schedule");
        // Only the label turning to Scheduled is checked here; the rows an add writes on the
        // service are counted in the test for user 1002.
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("Scheduled"));

        // The session's questions.
        AppStart.tap(list, "Q&A");
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started intent
        // can be read only once.
        Intent questions = shadowOf(home).getNextStartedActivity();
        assertEquals(QAListActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("AGM-S04", questions.getStringExtra("SESSION"));
        QAListActivity qa = Robolectric.buildActivity(QAListActivity.class, questions).setup().get();
        AppStart.run(3000);
        assertTrue(AppStart.texts(qa.getWindow().getDecorView()).toString(),
                AppStart.texts(qa.getWindow().getDecorView()).containsAll(List.of("Answered", "Unanswered")));
    }

    @Test
    public void aQuestionLeftEmptyIsAskedFor() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openEvent(home, "DST-AGM-2027");
        View list = AppStart.footer(home, R.id.LLSessButton);
        AppStart.tap(list, "Opening plenary and president's address");
        AppStart.tap(list, "Q&A");
        // The cast fails with ClassCastException if follow hands back any activity other than the
        // Q&A screen.
        QAListActivity qa = (QAListActivity) AppStart.follow(home, 3000);
        qa.findViewById(R.id.btnAskQuestion).performClick();
        AskQuestionActivity ask = (AskQuestionActivity) AppStart.follow(qa, 3000);

        // Nothing is typed before Submit, so the empty-question check alone has to raise the
        // dialog.
        ask.findViewById(R.id.btnSubmit).performClick();
        AppStart.run(500);
        // getLatestDialog is the last dialog shown, so the message must come from this submit
        // click and not from an earlier dialog.
        List<String> shown = AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Please enter your question."));
    }

    @Test
    public void sessionsAddedStayInMySessionsAndReachTheService() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "omar.haddad@example.org", "staff456");
        AppStart.openEvent(home, "DST-AGM-2027");
        View list = AppStart.footer(home, R.id.LLSessButton);
        AppStart.tap(list, "All sessions");
        // Each pair is a day tab and a session on that day. Back returns from the detail to the
        // list before the next day is tapped.
        for (String[] session : new String[][]{{"Wed, May 12", "Opening plenary and president's address"},
                {"Fri, May 14", "Closing panel: the profession in 2030"}}) {
            AppStart.tap(list, session[0]);
            AppStart.tap(list, session[1]);
            AppStart.tap(list, "Add to schedule");
            home.onBackPressed();
            AppStart.run(1000);
        }
        // Omar's schedule keeps them, in the tab and through a refresh of the event's data.
        AppStart.tap(list, "My sessions");
        ((EventSessionActivity) home.mf).onRefresh();
        AppStart.run(5000);
        AppStart.tap(list, "Wed, May 12");
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("Opening plenary and president's address"));
        AppStart.tap(list, "Fri, May 14");
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("Closing panel: the profession in 2030"));
        // Counts rows of user 1002 with STATUS A whose SESSION matches AGM-S0[15], that is AGM-S01
        // or AGM-S05. Exactly 2 means one row per added session, so a second A row for either
        // session gives 3 and fails.
        assertEquals(2, service.store().select("MY_SESSIONS", row -> "1002".equals(row.get("USER_ID"))
                && "A".equals(row.get("STATUS")) && row.get("SESSION").matches("AGM-S0[15]")).size());
    }

    @Test
    public void aRoomIsReservedFromTheSessionListsMenu() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openEvent(home, "DST-AGM-2027");
        View list = AppStart.footer(home, R.id.LLSessButton);
        AppStart.tap(list, "My sessions");
        // imgSort opens the popup held in pwMore, and its content view is searched for the menu
        // entry after the wait.
        home.findViewById(R.id.imgSort).performClick();
        AppStart.run(500);
        AppStart.tap(((EventSessionActivity) home.mf).pwMore.getContentView(), "Reserve a room");

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BookAppointment.class.getName(), intent.getComponent().getClassName());
        BookAppointment rooms = Robolectric.buildActivity(BookAppointment.class, intent).setup().get();
        AppStart.run(3000);
        View grid = rooms.findViewById(R.id.frmRooms);
        // The rooms of the first day, hour by hour; Ann taps a free part of one and names it.
        assertTrue(AppStart.texts(grid).toString(), AppStart.texts(grid).containsAll(List.of("Room 201", "Room 202", "11 AM", "12 PM", "1 PM")));
        // freeBlock gives the first enabled block with a click listener in the grid, and its click
        // shows the dialog read next.
        freeBlock(grid).performClick();
        AppStart.run(500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etSubject)).setText("Mentoring");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls in 100 ms steps, up to 50 times, about five seconds, and stops as soon as
        // BookAppointment is finishing; the assertion below fails if it never does.
        for (int i = 0; i < 50 && !rooms.isFinishing(); i++) {
            AppStart.run(100);
        }
        assertTrue(rooms.isFinishing());
        // User 1001 is the member signed in here, and TITLE holds the subject typed into the
        // dialog.
        assertFalse(service.store().select("ROOM_APPOINTMENTS",
                row -> "1001".equals(row.get("USER_ID")) && "Mentoring".equals(row.get("TITLE"))).isEmpty());
    }

    /**
     * Depth-first search in child order for the first view whose tag is a WeekSets with isEnabled
     * set and which has a click listener. Groups that fail this check are still searched. Returns
     * null when no block qualifies, and the caller's performClick then throws
     * NullPointerException.
     */
    private static View freeBlock(View view) {
        if (view.getTag() instanceof WeekSets && ((WeekSets) view.getTag()).isEnabled && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = freeBlock(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theEventsEvaluationIsAnsweredFromItsDashboard() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openEvent(home, "DST-SUMMIT-2026");
        AppStart.tap(home.findViewById(android.R.id.content), "Event evaluation");

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Feedback.class.getName(), intent.getComponent().getClassName());
        Feedback survey = Robolectric.buildActivity(Feedback.class, intent).setup().get();
        AppStart.run(3000);
        View questions = survey.findViewById(R.id.LLList);
        assertTrue(AppStart.texts(questions).toString(), AppStart.texts(questions).containsAll(List.of(
                "How would you rate the summit overall? *", "Would you attend the summit again? *", "Drones")));
        // Only the first RatingBar found gets a value, and setRating sets it directly, with no
        // touch.
        rating(questions).setRating(4);
        AppStart.tap(questions, "Drones");
        AppStart.tap(questions, "Yes");
        survey.findViewById(R.id.btnSubmit).performClick();
        AppStart.run(3000);

        List<Map<String, String>> answers = service.store().select("SURVEY_ANSWERS",
                row -> "41".equals(row.get("SURVEY_ID")) && "1001".equals(row.get("ID")));
        // Answers are keyed by QUESTION_ID, so a repeated answer to one question overwrites the
        // earlier one in the map. The ITEM_CODE check still runs on every row.
        Map<String, String> byQuestion = new java.util.HashMap<>();
        for (Map<String, String> answer : answers) {
            assertEquals("DST-SUMMIT-2026", answer.get("ITEM_CODE"));
            byQuestion.put(answer.get("QUESTION_ID"), answer.get("ANSWER"));
        }
        // Map equality needs exactly these three questions. The values are stored codes, not the
        // tapped texts: the rating 4 is stored as 4, and the two taps come back as 3 and 5| for
        // 412 and 413.
        assertEquals(Map.of("411", "4", "412", "3", "413", "5|"), byQuestion);
    }

    @Test
    public void aSessionsEvaluationIsAnsweredFromItsDetail() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openEvent(home, "DST-AGM-2027");
        View list = AppStart.footer(home, R.id.LLSessButton);
        AppStart.tap(list, "All sessions");
        AppStart.tap(list, "Fri, May 14");
        AppStart.tap(list, "Closing panel: the profession in 2030");
        AppStart.tap(list, "Feedback");

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Feedback.class.getName(), intent.getComponent().getClassName());
        Feedback survey = Robolectric.buildActivity(Feedback.class, intent).setup().get();
        AppStart.run(3000);
        View questions = survey.findViewById(R.id.LLList);
        assertTrue(AppStart.texts(questions).toString(),
                AppStart.texts(questions).contains("How useful was this session for your practice? *"));
        rating(questions).setRating(4);
        survey.findViewById(R.id.btnSubmit).performClick();
        AppStart.run(3000);
        // first returns one matching row: question 511 of survey 51, answered by user 1001 through
        // the rating set above.
        Map<String, String> answer = service.store().first("SURVEY_ANSWERS", row -> "51".equals(row.get("SURVEY_ID"))
                && "1001".equals(row.get("ID")) && "511".equals(row.get("QUESTION_ID")));
        // The closing panel is session AGM-S05. A session's answers carry the event code and the
        // session code joined by a slash, whereas the event survey above stored the event code
        // alone.
        assertEquals("DST-AGM-2027/AGM-S05", answer.get("ITEM_CODE"));
        assertEquals("4", answer.get("ANSWER"));
    }

    /**
     * Same depth-first walk as freeBlock. It returns the first RatingBar in child order, or null
     * when the tree has none.
     */
    private static RatingBar rating(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = rating(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
