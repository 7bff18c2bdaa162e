package com.ElneZa.MemberSuite.Databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Question;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.StandInService;

/**
 * An event's rooms and a session's Q&A, fetched from the stand-in service into the event's own
 * tables, as RoomAppointments and QAListActivity fetch them.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDBTest {

    private StandInService service;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startService() throws Exception {
        service = StandInService.start(0);
        AppSharedPref.putString(AppSharedPref.UserID, "1001");
        AppSharedPref.putString("EventCode", "DST-AGM-2027");
    }

    @After
    public void stopService() {
        service.stop();
    }

    private RunnableResponse post(String path, String body, MainDB db) throws InterruptedException {
        final RunnableResponse[] done = new RunnableResponse[1];
        WSRequest request = new WSRequest(service.url() + path, "", new RunnableResponse() {
            @Override
            public void run() {
                done[0] = this;
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        WSResponce wsr = new WSResponce(app);
        wsr.AddRequest(request);
        wsr.StartInBackGround();
        for (int i = 0; i < 200 && done[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done[0];
    }

    @Test
    public void roomsAreKeptPerEventWithTheirAppointmentsUntilTheEventDataIsRemoved() throws Exception {
        RoomsDB rooms = new RoomsDB(app);
        rooms.DeleteAllBeforeInsert = true;
        assertTrue(post("/GetData", CommonFunctions.getRequestBody(app.getString(R.string.GetRooms), "",
                CommonFunctions.getRoomAvaiReqParam(MainDB.GetEventCode(), "1900-01-01")), rooms).isSuccess);

        assertEquals("Rooms_DSTAGM2027", rooms.tblTable);
        assertEquals(Arrays.asList("2027-05-12", "2027-05-13"), rooms.GetDates());
        assertEquals(2, rooms.GetRooms("2027-05-12").size());
        Cursor booked = rooms.FetchAppointments("Room 201", "2027-05-12");
        assertEquals(2, booked.getCount());
        assertEquals("10:00", CommonFunctions.convertDateToString("HH:mm", rooms.CursorToObj(booked).APPOINT_START));
        booked.close();

        new EventsDB(app).removeEventData("DST-AGM-2027");
        assertTrue(new RoomsDB(app).GetDates().isEmpty());
    }

    @Test
    public void aVoteIsSeenByTheNextReadOfThatQuestion() throws Exception {
        String list = CommonFunctions.getQuestionListParam("DST-AGM-2027", "AGM-S01");
        QuestionsDB questions = new QuestionsDB(app);
        questions.DeleteAllBeforeInsert = true;
        assertTrue(post("/GetData", CommonFunctions.getRequestBody(app.getString(R.string.GetQustions), "", list),
                questions).isSuccess);
        assertEquals(3, questions.GetCount());
        assertFalse(questions.isSpeaker());
        assertEquals(1, questions.FromDatabase(1, false).size());
        Question asked = questions.FromDatabase(0, false).get(2);
        assertEquals("3", asked.QUESTION_ID);
        assertEquals("0", asked.TOTAL_VOTES);

        assertTrue(post("/InsertUpdateRecord", CommonFunctions.getRequestBody(app.getString(R.string.GetVoteQuestion),
                "", "", CommonFunctions.getVoteQuestionParam("3", "1001", "1")), null).isSuccess);
        QuestionsDB one = new QuestionsDB(app);
        one.UpdateOnly = true;
        assertTrue(post("/GetData", CommonFunctions.getRequestBody(app.getString(R.string.GetQustions),
                "QUESTION_ID=3", list), one).isSuccess);

        List<Question> now = one.FromDatabase(0, false);
        assertEquals(3, now.size());
        Question voted = now.stream().filter(q -> q.QUESTION_ID.equals("3")).findFirst().get();
        assertEquals("1", voted.TOTAL_VOTES);
        assertTrue(voted.VOTING_STATUS);
    }
}
