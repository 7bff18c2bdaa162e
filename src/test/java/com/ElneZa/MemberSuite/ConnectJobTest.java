package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.Connect.CreateFeedPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Job 12: Connect, licensed by the test: from the drawer, Ann Lee's contacts, her conversation
 * with Priya Nair where her reply is sent and shown, and the pending request she accepts; inside
 * the annual general meeting, its feed.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobTest extends ServiceTest {

    @Test
    public void contactsMessageReplyAndAcceptedRequestGoThroughTheService() throws Exception {
        service.setLicensed("IS_CONNECT_LICENCED", true);
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 14);
        View pane = home.findViewById(R.id.LLTabList);
        assertTrue(AppStart.texts(pane).toString(), AppStart.texts(pane).containsAll(List.of("Priya Nair", "Liam O'Brien")));

        // Swipes to the messages, then opens the conversation with Priya Nair and replies.
        ViewPager tabs = home.findViewById(R.id.view_pager);
        tabs.setCurrentItem(1);
        AppStart.run(3000);
        AppStart.tap(page(tabs, 1), "Priya Nair");
        AppStart.run(3000);
        View conversation = home.mf.getView();
        assertTrue(AppStart.texts(conversation).contains("Yes, see you at the registration desk on May 12."));
        // The row telling that they are connected shows that notice alone, with no message bubble.
        RecyclerView rows = conversation.findViewById(R.id.recycler_view);
        View connected = rows.getChildAt(0);
        assertEquals(View.VISIBLE, connected.findViewById(R.id.txt_connect_message).getVisibility());
        assertEquals(View.GONE, connected.findViewById(R.id.card_sender).getVisibility());
        assertEquals(View.GONE, connected.findViewById(R.id.card_recipient).getVisibility());
        ((EditText) conversation.findViewById(R.id.edit_comment)).setText("See you there!");
        conversation.findViewById(R.id.btn_post).performClick();
        AppStart.run(3000);
        List<Map<String, String>> sent = service.store().select("CONNECT_MESSAGES",
                r -> r.get("SENDERID").equals("1001") && r.get("RECEIVERID").equals("1003"));
        assertEquals(2, sent.size());
        assertTrue(AppStart.texts(conversation).toString(), AppStart.texts(conversation).contains("See you there!"));
        home.onBackPressed();
        AppStart.run(2000);

        tabs.setCurrentItem(2);
        AppStart.run(3000);
        AppStart.tap(page(tabs, 2), "Accept");
        AppStart.run(3000);
        assertEquals("A", service.store().first("CONNECT_REQUESTS", r -> r.get("REQUEST_ID").equals("3")).get("REQUEST_STATUS"));
        tabs.setCurrentItem(0);
        AppStart.run(3000);
        assertTrue(AppStart.texts(page(tabs, 0)).toString(), AppStart.texts(page(tabs, 0)).contains("Grace Okafor"));
    }

    /** Unlicensed (the seed's default), the service turns Connect's calls down: no contact comes. */
    @Test
    public void unlicensedConnectShowsNoContacts() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 14);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("No records found.") && !shown.contains("Priya Nair"));
        assertEquals("Not licensed for Connect.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The event's Connect (the footer's button inside the annual general meeting) holds the feed
     * of its feed page: Ann likes a post and comments on it in its detail.
     */
    @Test
    public void eventFeedLikeAndCommentGoThroughTheService() throws Exception {
        HomeScreen home = annsAgmFeed();
        View feed = page(home.findViewById(R.id.view_pager), 0);
        String post = "The mentoring programme is looking for two more senior surveyors for 2027.";
        assertTrue(AppStart.texts(feed).toString(), AppStart.texts(feed).containsAll(List.of(post, "0 Likes")));

        feed.findViewById(R.id.ll_like).performClick();
        AppStart.run(3000);
        assertTrue(AppStart.texts(feed).contains("1 Like"));
        assertEquals(1, service.store().select("FEED_LIKES", r -> r.get("ITEM_ID").equals("704") && r.get("USER_ID").equals("1001")).size());

        AppStart.tap(feed, post);
        AppStart.run(3000);
        View detail = home.mf.getView();
        // Two quick taps on the post's like both get their answer.
        detail.findViewById(R.id.ll_like).performClick();
        detail.findViewById(R.id.ll_like).performClick();
        AppStart.run(3000);
        ((EditText) detail.findViewById(R.id.edit_comment)).setText("Happy to mentor.");
        detail.findViewById(R.id.btn_post).performClick();
        AppStart.run(3000);
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).containsAll(List.of("Happy to mentor.", "1 Comment")));
        assertEquals(1, service.store().select("FEED_POSTS", r -> "Happy to mentor.".equals(r.get("CAPTION"))
                && "704".equals(r.get("MAIN_POST_ID")) && "1001".equals(r.get("USER_ID"))).size());
    }

    /**
     * The feed's new-post button opens the post screen on the event's feed page; the post Ann
     * writes there is stored on that page and shows at the top of the feed when the screen closes.
     */
    @Test
    public void newPostFromTheEventFeedIsStoredAndShown() throws Exception {
        HomeScreen home = annsAgmFeed();
        View feed = page(home.findViewById(R.id.view_pager), 0);
        feed.findViewById(R.id.fab_create).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        CreateFeedPostActivity screen = Robolectric.buildActivity(CreateFeedPostActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edt_post)).setText("Who is driving up from Moncton?");
        screen.findViewById(R.id.imgSave).performClick();
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            AppStart.run(100);
        }
        Map<String, String> post = service.store().first("FEED_POSTS", r -> "Who is driving up from Moncton?".equals(r.get("MESSAGE"))
                || "Who is driving up from Moncton?".equals(r.get("CAPTION")));
        assertEquals("1001", post.get("USER_ID"));
        shadowOf(home).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppStart.run(3000);
        assertTrue(AppStart.texts(feed).toString(), AppStart.texts(feed).contains("Who is driving up from Moncton?"));
    }

    /**
     * A search of the event feed that the search bar's clear icon clears brings the whole feed
     * back, and the same search again filters it again.
     */
    @Test
    public void clearedFeedSearchShowsTheWholeFeedAndRunsAgain() throws Exception {
        HomeScreen home = annsAgmFeed();
        ViewPager tabs = home.findViewById(R.id.view_pager);
        String ride = "Who is going to the GNSS workshop at the AGM? Happy to share a ride from Halifax.";
        home.findViewById(R.id.imgSearch).performClick();
        View bar = home.findViewById(R.id.LLSearch);
        for (int round = 0; round < 2; round++) {
            ((EditText) bar.findViewById(R.id.et_search)).setText("mentoring");
            ((EditText) bar.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            AppStart.run(3000);
            assertFalse(AppStart.texts(page(tabs, 0)).contains(ride));
            bar.findViewById(R.id.imgClose).performClick();
            AppStart.run(3000);
            assertTrue(AppStart.texts(page(tabs, 0)).contains(ride));
        }
    }

    /** The tab's page. */
    private static View page(ViewPager tabs, int tab) {
        return ((ConnectViewPagerAdapter) tabs.getAdapter()).getFragment(tab).getView();
    }

    /** Licensed by the test, Ann signs in and opens the AGM's Connect from its footer. */
    private HomeScreen annsAgmFeed() throws InterruptedException {
        service.setLicensed("IS_CONNECT_LICENCED", true);
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.tap(home.findViewById(R.id.LLTabList), "2027 Annual General Meeting");
        AppStart.run(3000);
        home.findViewById(R.id.LLConnectButton).performClick();
        AppStart.run(4000);
        return home;
    }
}
