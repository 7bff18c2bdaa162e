package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Job 11: the game zone of the annual general meeting, reached from the home dashboard's event
 * card and the event's dashboard: its rules, its quiz, whose points the service records, my board
 * with them and the leaderboard. A phone's screen, so the event dashboard has room for its items
 * under the event's banner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GameZoneJobTest extends ServiceTest {

    @Test
    public void quizPointsReachMyBoardAndTheLeaderboard() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        View pane = home.findViewById(R.id.LLTabList);
        AppStart.tap(pane, "2027 Annual General Meeting");
        AppStart.run(3000);
        // Swipes to the event dashboard's second page.
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppStart.run(1000);
        AppStart.tap(pane, "Game Zone");
        AppStart.run(3000);

        home.findViewById(R.id.card_rules).performClick();
        AppStart.run(2000);
        assertTrue(AppStart.texts(pane).contains("Answer the AGM quiz, per correct answer"));
        home.onBackPressed();
        AppStart.run(1000);

        home.findViewById(R.id.card_Quiz).performClick();
        AppStart.run(3000);
        AppStart.tap(pane, "Halifax");
        home.findViewById(R.id.txtNext).performClick();
        AppStart.run(500);
        AppStart.tap(pane, "Three");
        home.findViewById(R.id.txtNext).performClick();
        AppStart.run(500);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(confirm.getWindow().getDecorView()).contains("Submit your answers?"));
        AppStart.tap(confirm.getWindow().getDecorView(), "Yes");
        AppStart.run(3000);
        assertNotNull(service.store().first("GAME_ACTIVITY", r -> r.get("ID").equals("1001") && r.get("GAME_ID").equals("302")
                && r.get("POINTS").equals("10")));
        home.onBackPressed();
        AppStart.run(1000);

        home.findViewById(R.id.card_myBoard).performClick();
        AppStart.run(3000);
        List<String> board = AppStart.texts(pane);
        assertTrue(board.toString(), board.contains("35") && board.contains("Answer the AGM quiz, per correct answer"));
        home.onBackPressed();
        AppStart.run(1000);

        home.findViewById(R.id.card_Leaderboard).performClick();
        AppStart.run(3000);
        AppStart.tap(pane, "Overall");
        AppStart.run(3000);
        assertTrue(AppStart.texts(pane).toString(), AppStart.texts(pane).contains("Ann Lee (You)"));
    }
}
