/*
 * Runs two end-to-end flows against the service provided by ServiceTest. In the first, a photo
 * upload changes the user's points on the personal board and on today's leaderboard. In the
 * second, a priced cart item is checked out, paid by an order, and then read back as purchased.
 * Each step posts a request body built by CommonFunctions through the inherited post helper; when
 * a DB object is given, the assertions then query that object's table. The user ID and event code
 * set before each test are what the event-named tables, such as Game_DSTAGM2027, are built from.
 */
package com.ElneZa.MemberSuite.Databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.Before;
import com.ElneZa.MemberSuite.ServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game zone and the registration cart against the stand-in, through the app's databases. */
@RunWith(RobolectricTestRunner.class)
public class CommerceDBTest extends ServiceTest {

    /**
     * Both tests need user 1001 signed in, and their game and cart requests belong to the AGM
     * event code stored here.
     */
    @Before
    public void signIn() throws Exception {
        AppSharedPref.putString(AppSharedPref.UserID, "1001");
        AppSharedPref.putString("EventCode", "DST-AGM-2027");
    }

    @Test
    public void anUploadedPhotoEarnsPointsOnTheBoardsOfTheEventsGame() throws Exception {
        GameDB games = new GameDB(app);
        // The GetGame reply is stored through GameDB with TO_DELETE=0 as its filter, and exactly
        // one game row should land in the event's game table.
        post("/GetData", CommonFunctions.getRequestBody("GetGame", "TO_DELETE=0",
                CommonFunctions.getGameParam("DST-AGM-2027")), games);
        assertEquals(1, MainDB.GetRecordsCount("Game_DSTAGM2027", app));
        Cursor game = games.GetGame("302");
        assertEquals("SV-QUIZ-AGM27", MainDB.getString(game, "quiz_id"));
        game.close();

        // No database is given here, so the test reads the raw Response text itself instead of a
        // table.
        RunnableResponse upload = post("/InsertUpdateRecord", CommonFunctions.getRequestBody("InsertPhoto", "", "",
                CommonFunctions.getInsertPhotoGallParam("1001", "EVENT", "DST-AGM-2027",
                        "https://www.example.org/gallery/agm2027/ann.jpg", "Packing for Halifax", "")), null);
        // RESPONSE holds a status and the points awarded, separated by a bar; this 10 is the same
        // 10 counted on the board below.
        assertEquals("Success|10", CommonFunctions.GetFieldFromXML(upload.Response, "RESPONSE"));

        // 25 points before, 10 for the photo.
        MyBoardDB board = new MyBoardDB(app);
        post("/GetData", CommonFunctions.getRequestBody("GetMyboard", "", CommonFunctions.getMyBoardParam("302")), board);
        assertEquals(35, board.GetTotalPoints());
        // The rank comes from the same MyBoard reply as the total of 35.
        assertEquals(1, board.GetRank());
        LeaderboardDB today = new LeaderboardDB(app);
        post("/GetData", CommonFunctions.getRequestBody("GetLeaderboard_TODAY", "",
                CommonFunctions.getLeaderboardParam("302")), today);
        // Searching today's board by a name fragment finds the user's row, whose POINTS is only
        // today's 10, unlike the running total on MyBoard.
        Cursor leader = today.Search("lee");
        assertEquals("10", MainDB.getString(leader, "POINTS"));
        assertEquals("1", MainDB.getString(leader, "RANK"));
        leader.close();
    }

    @Test
    public void aCheckedOutCartIsBought() throws Exception {
        String getCart = CommonFunctions.getRequestBody("GetUserCart", "", CommonFunctions.getUserCartParam("DST-AGM-2027"));
        UserSessionPriceDB prices = new UserSessionPriceDB(app);
        post("/GetData", getCart, prices);
        // Registration puts the awards dinner in the cart.
        prices.ExecuteQuery("UPDATE " + prices.tblTable + " SET IN_CART='1', QUANTITY_ORDERED='1'"
                + " WHERE PRODUCT_CODE='AGM27-DINNER'");
        // With the dinner marked in the cart at quantity one, the total is 85.0, the same amount
        // the order charges below.
        assertEquals(85.0f, prices.getTotalPrice(), 0.001f);

        UserCartDB cart = new UserCartDB(app);
        post("/GetData", getCart, cart);
        // The cart ID comes from the same GetUserCart reply stored through UserCartDB, and every
        // checkout line carries it.
        String cartId = cart.getCART_ID();
        // The checkout body is one ROOT element wrapping a line for each item that
        // fetchProgramDataForChkout returns.
        String lines = "<ROOT>";
        for (RegistrationBean item : prices.fetchProgramDataForChkout()) {
            lines += CommonFunctions.getUserCartXMLForCheckout(item, cartId, app);
        }
        assertTrue(post("/InsertUpdateRecord", CommonFunctions.getRequestBody("GetUserCart", "", "", lines + "</ROOT>"), null).isSuccess);

        RegPaymentInfoBean paid = new RegPaymentInfoBean();
        paid.setStatus("COMPLETED");
        paid.setMEETING("DST-AGM-2027");
        paid.setID("1001");
        // The order pays the cart; once the service has it, the dinner is bought.
        service.setPaymentsAccepted(true);
        CreateOrderDB orders = new CreateOrderDB(app);
        // A positive result means the order row was saved; createXMLForOrderData builds the posted
        // order from that row.
        assertTrue(orders.saveSuccessfullOrder(paid, 85.0f) > 0);
        assertTrue(post("/InsertUpdateRecord", CommonFunctions.getRequestBody("GetUserCart", "", "",
                orders.createXMLForOrderData()), null).isSuccess);
        // Once the order is sent, deleting it locally leaves no registration waiting to sync.
        orders.DeleteOrder();
        assertFalse(orders.isPendingRegistrationSyncData());
        // Refetching the cart into the same price table refreshes the dinner row, so IS_PURCHASED
        // reflects the paid order.
        post("/GetData", getCart, prices);
        Cursor dinner = prices.ExecuteRawQuery("SELECT * FROM " + prices.tblTable + " WHERE PRODUCT_CODE='AGM27-DINNER'");
        // The moveToFirst check comes first, so an empty result fails the assertion before any row
        // is read.
        assertTrue(dinner.moveToFirst() && UserSessionPriceDB.cursorToObj(dinner).isIS_PURCHASED());
        dinner.close();
    }
}
