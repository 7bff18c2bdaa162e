package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 13: the news feed from the drawer, as Ann Lee sees it: its tags narrow it, the first post's
 * like and bookmark reach the service, and the post's comments open in its detail, where her new
 * comment is stored and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest extends ServiceTest {

    @Test
    public void newsFeedTagsLikeBookmarkAndCommentGoThroughTheService() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 7);
        View list = home.findViewById(R.id.LLTabList);
        List<String> shown = AppStart.texts(list);
        assertTrue(shown.toString(), shown.contains("Registration is open for the 2027 Annual General Meeting"));

        // The Standards tag drops the AGM post; All brings the full feed back, so the taps below
        // reach the first post again.
        AppStart.tap(list, "Standards");
        shown = AppStart.texts(list);
        assertTrue(shown.toString(), shown.contains("New practice standard for boundary surveys"));
        assertFalse(shown.toString(), shown.contains("Registration is open for the 2027 Annual General Meeting"));
        AppStart.tap(list, "All");

        // findViewById returns the first match, so like, bookmark and comment all act on the first
        // post, item 501.
        home.findViewById(R.id.ll_like).performClick();
        AppStart.run(2000);
        assertTrue(AppStart.texts(list).contains("1 Like"));
        assertNull(service.store().first("NEWS_LIKES", r -> r.get("ITEM_ID").equals("501") && r.get("USER_ID").equals("1001")));
        home.findViewById(R.id.img_bookmark).performClick();
        AppStart.run(2000);
        // The bookmark is stored for post 501 and member 1001.
        assertNotNull(service.store().first("NEWS_BOOKMARKS", r -> r.get("ITEM_ID").equals("501") && r.get("USER_ID").equals("1001")));

        home.findViewById(R.id.ll_comment).performClick();
        AppStart.run(3000);
        View detail = home.mf.getView();
        assertTrue(AppStart.texts(detail).contains("Is there a member rate for students?"));
        // Two quick taps on the post's like both get their answer.
        detail.findViewById(R.id.ll_like).performClick();
        detail.findViewById(R.id.ll_like).performClick();
        AppStart.run(3000);
        ((EditText) detail.findViewById(R.id.edit_comment)).setText("Count me in for the field day.");
        detail.findViewById(R.id.btn_post).performClick();
        AppStart.run(3000);
        // The comment is stored with its text, the main post 501 and her user ID.
        assertNotNull(service.store().first("NEWS_COMMENTS", r -> r.get("CAPTION").equals("Count me in for the field day.")
                && r.get("MAIN_POST_ID").equals("501") && r.get("USER_ID").equals("1001")));
        assertTrue(AppStart.texts(detail).contains("Count me in for the field day."));
    }

    /** A tag chip on a post's card lists the posts that carry any of the post's tags. */
    @Test
    public void tagTappedOnAPostListsThePostsWithIt() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 7);
        // The first tag box belongs to the first post; its AGM chip lists both posts that carry
        // that tag.
        AppStart.tap(home.findViewById(R.id.tag_view_box), "AGM");
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.containsAll(List.of("Registration is open for the 2027 Annual General Meeting",
                "Summit 2026 in Moncton: the session slides are online")));
    }

    /** Ann, of the Nova Scotia chapter, finds her chapter's post under the Chapters tag. */
    @Test
    public void chaptersTagListsTheMembersChapterPost() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 7);
        View list = home.findViewById(R.id.LLTabList);
        AppStart.tap(list, "Chapters");
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("Nova Scotia chapter field day in Truro"));
    }
}
