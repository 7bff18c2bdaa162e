/*
 * Covers the news feed and the job board. A like posted to the service shows in a fresh feed
 * fetch, stored feed rows can be read back in slices, a job favourite appears in the favourites
 * fetch, and a country and province filter limits which jobs are stored. Each fetch first empties
 * the local table, through DeleteAll or DeleteAllBeforeInsert, so the counts reflect only the
 * latest reply.
 */
package com.ElneZa.MemberSuite.Databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.JobsModel;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.Before;
import com.ElneZa.MemberSuite.ServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * News and the job board against the stand-in, stored as their screens store them: a like and a
 * favourite the user sends are in the next fetch, and the job filter narrows what is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDBTest extends ServiceTest {

    @Before
    public void signIn() {
        AppSharedPref.putString(AppSharedPref.UserID, "1001");
    }

    /**
     * Empties the feed table before each fetch, so the returned list holds only this reply's
     * posts, in the order getNewsFeedList reads them.
     */
    private List<NewsFeedInfo> fetchFeed() throws InterruptedException {
        NewsFeedDB feed = new NewsFeedDB(app);
        feed.DeleteAll();
        assertTrue(post("/GetData", CommonFunctions.getRequestBody("GetNewsFeedPosts", "",
                CommonFunctions.getNewsFeedPostParam("", ""), "1", "20"), feed).isSuccess);
        return feed.getNewsFeedList();
    }

    @Test
    public void aLikeIsInTheNextFeedAndPagesFollowTheFeedOrder() throws Exception {
        List<NewsFeedInfo> before = fetchFeed();
        assertEquals("501", before.get(0).getPOST_ID());
        // Post 502 is the last post in the first feed and the one liked below, so its not-liked
        // state is the baseline.
        NewsFeedInfo summit = before.get(before.size() - 1);
        assertEquals("502", summit.getPOST_ID());
        assertFalse(summit.isIS_LIKED());

        assertTrue(post("/InsertUpdateRecord", CommonFunctions.getRequestBody("GetNewsFeedPostLike", "", "",
                CommonFunctions.getNewFeedLikeParam("502", "1001", "1")), null).isSuccess);
        List<NewsFeedInfo> after = fetchFeed();
        NewsFeedInfo liked = after.get(after.size() - 1);
        assertTrue(liked.isIS_LIKED());
        // The like count rises by exactly one compared with the earlier snapshot of the same post.
        assertEquals(summit.getTOTAL_LIKES() + 1, liked.getTOTAL_LIKES());
        // The read with arguments 3 and 6 starts at post 502, the post that closes the full list.
        assertEquals("502", new NewsFeedDB(app).getNewsFeedList(3, 6).get(0).getPOST_ID());
    }

    @Test
    public void aFavouriteIsInTheFavouritesTabAndTheFilterNarrowsTheJobs() throws Exception {
        // The favourite is set before the fetch, so the favourites-only job request already
        // includes job 101.
        assertTrue(post("/InsertUpdateRecord", CommonFunctions.getRequestBody("JobFavActions", "", "",
                CommonFunctions.getJobFavActionParam("101", "1")), null).isSuccess);
        JobsDB jobs = new JobsDB(app);
        jobs.DeleteAllBeforeInsert = true;
        assertTrue(post("/GetData", CommonFunctions.getRequestBody("GetJobBoard", "",
                CommonFunctions.getFavParam("1"), "1", "20"), jobs).isSuccess);
        // A new JobsDB reads the same table the fetch just filled.
        List<JobsModel> favourites = new JobsDB(app).getJobsFeedList();
        assertEquals(2, favourites.size());
        assertEquals("101", favourites.get(0).getJOB_ID());
        assertEquals("1", favourites.get(0).getIS_BOOKMARKED());
        assertEquals("Lee Geomatics", favourites.get(0).getCOMPANY());

        jobs = new JobsDB(app);
        jobs.DeleteAllBeforeInsert = true;
        assertTrue(post("/GetData", CommonFunctions.getRequestBody("GetJobBoard",
                "COUNTRY=Canada,STATE_PROVINCE=NS", "", "1", "20"), jobs).isSuccess);
        assertEquals(3, new JobsDB(app).getCount());
        assertEquals(2, new JobsDB(app).getJobsList("E1").size());
        // A stored job's TOTAL_COUNT agrees with the local row count of 3.
        assertEquals(3, new JobsDB(app).getJobsFeedList().get(0).getTOTAL_COUNT());
    }
}
