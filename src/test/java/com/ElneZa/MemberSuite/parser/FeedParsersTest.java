/*
 * Sends the news and feed requests the screens send straight to a service on a free port, with
 * user 1001 set in shared preferences, and checks what the parsers make of the replies. post wraps
 * one WSRequest, write also requires success, and newsThread parses a post's thread. One test
 * writes a comment and a like and reads them back; the other adds a post to group 101 and pages
 * its feed two rows at a time.
 */
package com.ElneZa.MemberSuite.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInService;

/**
 * The news and feed parsers on the stand-in's replies, with the requests the screens send: a
 * comment and a like on a news post are in its thread and in the feed fetched again, and a feed
 * list pages on until its last row's ROW_NUM reaches TOTAL_COUNT.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {

    private StandInService service;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startService() throws Exception {
        // Port 0 takes any free port; unlike ServiceTest, this class ignores the WsMainURL
        // property.
        service = StandInService.start(0);
        AppSharedPref.putString(AppSharedPref.UserID, "1001");
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, idling the main looper each time so the
     * callback posted there can run. Returns the Response the callback saw, or null once the limit
     * passes; a null Response also keeps the loop running to the limit.
     */
    private String post(String path, String body) throws InterruptedException {
        final String[] reply = new String[1];
        WSResponce wsr = new WSResponce(app);
        WSRequest request = new WSRequest(service.url() + path, "", new RunnableResponse() {
            @Override
            public void run() {
                reply[0] = Response;
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        wsr.AddRequest(request);
        wsr.StartInBackGround();
        for (int i = 0; i < 200 && reply[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply[0];
    }

    private void write(String path, String body) throws InterruptedException {
        // A timed-out post hands null to GetFieldFromXML, and any value other than exactly success
        // fails the write.
        assertEquals("success", CommonFunctions.GetFieldFromXML(post(path, body), "ERROR_MESSAGE"));
    }

    // As NewsFeedDetailFragment.getCommentsData asks for a post's thread.
    private List<FeedCommentInfo> newsThread(String postId) throws InterruptedException {
        return new FeedCommentsParser(post("/GetData", CommonFunctions.getRequestBody(
                app.getString(R.string.GetNewsFeedPostDetails), "POST_TYPE=COMMENT|POST|ATTACHMENT",
                CommonFunctions.getFeedCommentPostParam(postId)))).GetList();
    }

    @Test
    public void aCommentAndALikeOnANewsPostAreInItsThreadAndInTheFeed() throws Exception {
        // Before any write, post 501's thread has two rows: row 0 carries TOTAL_COMMENTS 2, and
        // row 1 is entry 601 with one like not given by user 1001.
        List<FeedCommentInfo> before = newsThread("501");
        assertEquals(2, before.size());
        assertEquals(2, before.get(0).getTOTAL_COMMENTS());
        assertEquals("601", before.get(1).getPOST_ID());
        assertEquals(1, before.get(1).getTOTAL_LIKES());
        assertFalse(before.get(1).isIS_LIKED());

        // As NewsFeedDetailFragment's postComment and postLike send them.
        write("/InsertUpdateRecord", CommonFunctions.getRequestBody(
                app.getString(R.string.GetNewsFeedPostDetails), "", "", CommonFunctions.getFeedCommentParam(
                        "", "501", "501", "", "See you in Halifax!", "", "", "", "1001", "COMMENT")));
        // The like is sent for entry 601 as user 1001. After it, the same entry shows IS_LIKED,
        // and its likes go from 1 to 2.
        write("/InsertUpdateRecord", CommonFunctions.getRequestBody(
                app.getString(R.string.GetNewsFeedPostLike), "", "",
                CommonFunctions.getNewFeedLikeParam("601", "1001", "1")));

        List<FeedCommentInfo> after = newsThread("501");
        assertEquals(3, after.get(0).getTOTAL_COMMENTS());
        assertTrue(after.get(1).isIS_LIKED());
        assertEquals(2, after.get(1).getTOTAL_LIKES());
        // The new comment is appended as row 2, after the existing rows, and carries the user name
        // the service holds for 1001.
        assertEquals("See you in Halifax!", after.get(2).getCAPTION());
        assertEquals("Ann Lee", after.get(2).getUSER_NAME());

        // The post fetched again by POST_ID, as the news screens refresh one post.
        List<NewsFeedInfo> feed = new NewsFeedPostParser(post("/GetData", CommonFunctions.getRequestBody(
                app.getString(R.string.GetNewsFeedPosts), "POST_ID=501",
                CommonFunctions.getNewsFeedPostParam("", ""), "1", "20"))).GetList();
        // A count of 3 here shows the comment is also counted in the feed's copy of post 501, not
        // only in its thread.
        assertEquals(3, feed.get(0).getTOTAL_COMMENTS());
    }

    @Test
    public void aFeedListPagesUntilItsLastRowNumReachesTheTotal() throws Exception {
        service.setLicensed("IS_CONNECT_LICENCED", true);
        // A new post on group 101, as CreateFeedPostActivity saves it outside an event.
        write("/InsertUpdateForum", CommonFunctions.getRequestBody(app.getString(R.string.GetFeedPosts),
                "", "", CommonFunctions.getNewFeedPostParam("101", "", "Survey marks found at Point Pleasant.",
                        "", "", "", "1001", "")));
        String method = app.getString(R.string.GetFeedPosts);
        // Pages of two, as FeedListFragment's loadMore asks for the next one.
        List<FeedInfo> first = new FeedPostParser(post("/GetDataForum", CommonFunctions.getRequestBody(method, "",
                CommonFunctions.getFeedPostParam("101"), "1", "2"))).GetList();
        assertEquals("Survey marks found at Point Pleasant.", first.get(0).getCAPTION());
        assertEquals("", first.get(0).getIS_ALLOWED());
        // Paging rule: if a page's last row has a ROW_NUM below TOTAL_COUNT, there is another
        // page. Both values are strings parsed as int, so a non-number throws
        // NumberFormatException. Here page 1 of size 2 ends at row 2 of 3, so page 2 is asked for.
        assertTrue(Integer.parseInt(first.get(1).getROW_NUM()) < Integer.parseInt(first.get(1).getTOTAL_COUNT()));

        List<FeedInfo> second = new FeedPostParser(post("/GetDataForum", CommonFunctions.getRequestBody(method, "",
                CommonFunctions.getFeedPostParam("101"), "2", "2"))).GetList();
        assertEquals(1, second.size());
        assertEquals("701", second.get(0).getPOST_ID());
        assertTrue(second.get(0).isIS_LIKED());
        // Page 2 holds only row 3, where ROW_NUM equals TOTAL_COUNT as strings, so paging stops.
        assertEquals(second.get(0).getTOTAL_COUNT(), second.get(0).getROW_NUM());
    }
}
