/*
 * Opens event DST-AGM-2027 without signing in and checks the speaker screens from two sides. The
 * speakers footer lists the event's speakers, and tapping one shows the detail with title, company
 * and email. A session's detail lists its speakers as name and company on two lines, and tapping
 * one opens a speaker detail that lists that session back.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ElneZa.MemberSuite.Events.EventSpeakerDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 7: an event's speakers and a speaker's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SpeakersJobTest extends ServiceTest {

    @Test
    public void speakersOfTheEventOpenTheirDetail() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.openEvent(home, "DST-AGM-2027");

        View list = AppStart.footer(home, R.id.LLSpeakButton);
        List<String> shown = AppStart.texts(list);
        // The event's four speakers, by last name; the summit's speaker is not among them.
        assertTrue(shown.toString(), shown.containsAll(List.of("Luc Arsenault", "Omar Haddad", "Helen Morrow",
                "Priya Raman")));
        // A speaker of another event must be absent, which shows the list is limited to the opened
        // event.
        assertTrue(shown.toString(), !shown.contains("Daniel Okafor"));

        AppStart.tap(list, "Priya Raman");
        assertTrue(String.valueOf(home.mf), home.mf instanceof EventSpeakerDetail);
        shown = AppStart.texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Priya Raman",
                "Geodetic Engineer | Atlantic Geodetic Services", "priya.raman@example.com")));
    }

    @Test
    public void aSessionsSpeakersAndASpeakersSessionsAreListed() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.openEvent(home, "DST-AGM-2027");
        View list = AppStart.footer(home, R.id.LLSessButton);
        AppStart.tap(list, "Fri, May 14");
        AppStart.tap(list, "Closing panel: the profession in 2030");
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).containsAll(List.of(
                "Helen Morrow\nProvincial Land Registry", "Priya Raman\nAtlantic Geodetic Services")));

        // The tapped text is the whole row, name and company joined by a newline, exactly as the
        // assertion above found it.
        AppStart.tap(list, "Helen Morrow\nProvincial Land Registry");
        assertTrue(String.valueOf(home.mf), home.mf instanceof EventSpeakerDetail);
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("Closing panel: the profession in 2030"));
    }
}
