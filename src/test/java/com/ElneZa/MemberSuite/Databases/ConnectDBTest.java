/*
 * Checks two Connect flows as user 1001 with the Connect licence granted on the service. The first
 * accepts a contact request, then syncs requests and attendees again, asking only for rows changed
 * since the newest stored LAST_UPDATED. The second sends messages and reads them back from the
 * next message sync. Requests go through the inherited post helper, and the assertions then query
 * the tables the replies were stored into. The attendee helper scans the attendee cursor to turn
 * one row into a UserInfo.
 */
package com.ElneZa.MemberSuite.Databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.Before;
import com.ElneZa.MemberSuite.ServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Connect against the stand-in service, licensed, signed in as Ann Lee (1001), as the app syncs it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectDBTest extends ServiceTest {

    /**
     * Event code shared by the Connect requests; its attendee table is named after it without the
     * dashes.
     */
    private static final String AGM = "DST-AGM-2027";

    @Before
    public void signIn() throws Exception {
        AppSharedPref.putString(AppSharedPref.UserID, "1001");
        // Every test here runs with the Connect licence switched on in the service.
        service.setLicensed("IS_CONNECT_LICENCED", true);
    }

    /**
     * Scans every attendee returned by an empty search and converts the first row whose ID
     * matches, or returns null. The do-while reads the current row before advancing, so it needs
     * Search to hand back a cursor already placed on its first row.
     */
    private UserInfo attendee(String id) {
        Cursor cur = new ConnectAttendeesDB(app).Search("", false);
        do {
            if (MainDB.getString(cur, "ID").equals(id)) {
                return ConnectAttendeesDB.UserCursorToObj(cur, true, true);
            }
        } while (cur.moveToNext());
        return null;
    }

    @Test
    public void anAcceptedRequestReachesTheNextSyncOfRequestsAndAttendees() throws Exception {
        AppSharedPref.putString("EventCode", AGM);
        RequestsDB requests = new RequestsDB(app);
        // Clearing before insert makes this first full request sync replace any request rows
        // stored earlier.
        requests.DeleteAllBeforeInsert = true;
        assertTrue(post("/GetData", CommonFunctions.getRequestBody("ConnectReqs", "TO_DELETE=0", ""), requests).isSuccess);
        assertTrue(post("/GetData", CommonFunctions.getRequestBody("ConnectAttendees", "",
                CommonFunctions.getAttendeesParam(AGM)), new ConnectAttendeesDB(app)).isSuccess);
        // Marc Tremblay's request in the AGM waits; the summit's attendees are in a table of their own.
        assertEquals(1, requests.GetRequestCount(AGM));
        assertEquals(2, attendee("1004").CONNECT_ICON_COLOR);
        assertEquals(8, MainDB.GetRecordsCount("ConnectAttendees_DSTAGM2027", app));
        // Only the AGM attendees were requested, so the summit's attendee table stays empty.
        assertEquals(0, MainDB.GetRecordsCount("ConnectAttendees_DSTSUMMIT2026", app));

        // Status A sent from 1001 to 1004 answers the waiting request; ERROR_CODE 00 is checked on
        // the raw reply because no table receives it.
        RunnableResponse accept = post("/InsertUpdateRecord", CommonFunctions.getRequestBody("ConnectReqSend", "", "",
                CommonFunctions.getSendContactReqParam("1001", "1004", AGM, "A")), null);
        assertEquals("00", CommonFunctions.GetFieldFromXML(accept.Response, "ERROR_CODE"));

        // The filter asks only for requests changed after the newest LAST_UPDATED already stored.
        // A new RequestsDB merges them into the table that the earlier requests object reads.
        post("/GetData", CommonFunctions.getRequestBody("ConnectReqs", "LAST_UPDATED>" + requests.GetLastModifiedDate(), ""),
                new RequestsDB(app));
        post("/GetData", CommonFunctions.getRequestBody("ConnectAttendees", "LAST_UPDATED>"
                + new ConnectAttendeesDB(app).GetLastModifiedDate(), CommonFunctions.getAttendeesParam(AGM)), new ConnectAttendeesDB(app));
        // The earlier requests object sees the merged row because both objects work on the same
        // table.
        assertEquals("A", MainDB.getString(requests.GetStatus("1004"), "REQUEST_STATUS"));
        assertEquals(0, requests.GetRequestCount(AGM));
        assertTrue(attendee("1004").IS_MYCONTACT);
    }

    @Test
    public void aSentMessageComesBackWithTheNextMessageSync() throws Exception {
        MessagesDB messages = new MessagesDB(app);
        post("/GetData", CommonFunctions.getRequestBody("ConnectMessages", "", CommonFunctions.getMessagesParam("0")), messages);
        // The first sync starts from message ID 0 and brings two new messages.
        assertEquals(2, messages.GetNewMessageCount());
        assertEquals("1003", messages.getConnectMessageList("").get(0).getUserInfo().ID);

        // Message text travels Base64-encoded and is decoded again when it is read back.
        String text = CommonFunctions.convertStringToBase64("See you at the GNSS workshop.");
        // The last stored message ID goes with the send; this reply is not checked, only its
        // effect after the next sync.
        post("/InsertUpdateRecord", CommonFunctions.getRequestBody("ConnectMessageSend", "", "",
                CommonFunctions.getSendMsgParam("1001", "1003", text, "", "" + messages.GetLastID(), "1", "P")), null);
        // Daniel Cho takes messages only from contacts.
        RunnableResponse refused = post("/InsertUpdateRecord", CommonFunctions.getRequestBody("ConnectMessageSend", "", "",
                CommonFunctions.getSendMsgParam("1001", "1006", text, "", "0", "1", "P")), null);
        assertEquals("msgNotDeliver", CommonFunctions.GetFieldFromXML(refused.Response, "ERROR_MESSAGE"));

        // Syncing from the last known ID onward brings back the message just sent and stores it in
        // the same message table.
        post("/GetData", CommonFunctions.getRequestBody("ConnectMessages", "",
                CommonFunctions.getMessagesParam("" + messages.GetLastID())), new MessagesDB(app));
        List<MessageBean> thread = messages.getMessageList("1003");
        // The message just sent is the newest in the thread with 1003, so it is the last element
        // of the list.
        MessageBean last = thread.get(thread.size() - 1);
        assertEquals("1001", last.getSENDERID());
        assertEquals("See you at the GNSS workshop.", CommonFunctions.convertBase64ToString(last.getMESSAGE()));
        assertTrue(messages.getLatestUnreadMessage("1003") > 0);
    }
}
