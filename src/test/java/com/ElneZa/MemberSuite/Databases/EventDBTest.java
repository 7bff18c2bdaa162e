/*
 * Exercises event-scoped tables. Room availability is fetched into a table named after the current
 * event code, read back by date and by room, and emptied when the event's data is removed. A
 * session's questions are fetched in full, a vote is posted, and a refetch of that one question
 * updates its row in place. The user and event code set before each test feed both the table names
 * and the request parameters.
 */
package com.ElneZa.MemberSuite.Databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Question;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.Before;
import com.ElneZa.MemberSuite.ServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * An event's rooms and a session's Q&A, fetched from the stand-in service into the event's own
 * tables, as RoomAppointments and QAListActivity fetch them.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDBTest extends ServiceTest {

    @Before
    public void signIn() {
        AppSharedPref.putString(AppSharedPref.UserID, "1001");
        AppSharedPref.putString("EventCode", "DST-AGM-2027");
    }

    @Test
    public void roomsAreKeptPerEventWithTheirAppointmentsUntilTheEventDataIsRemoved() throws Exception {
        RoomsDB rooms = new RoomsDB(app);
        rooms.DeleteAllBeforeInsert = true;
        assertTrue(post("/GetData", CommonFunctions.getRequestBody(app.getString(R.string.GetRooms), "",
                CommonFunctions.getRoomAvaiReqParam(MainDB.GetEventCode(), "1900-01-01")), rooms).isSuccess);

        // The table name is the event code without dashes, so each event keeps its own rooms.
        assertEquals("Rooms_DSTAGM2027", rooms.tblTable);
        assertEquals(Arrays.asList("2027-05-12", "2027-05-13"), rooms.GetDates());
        assertEquals(2, rooms.GetRooms("2027-05-12").size());
        // Appointments are looked up by room name and date; CursorToObj reads the cursor's current
        // row, asserted to start at ten o'clock.
        Cursor booked = rooms.FetchAppointments("Room 201", "2027-05-12");
        assertEquals(2, booked.getCount());
        assertEquals("10:00", CommonFunctions.convertDateToString("HH:mm", rooms.CursorToObj(booked).APPOINT_START));
        booked.close();

        // Removing the event's data drops its room rows, so a new RoomsDB finds no dates.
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
        // With first argument 1 one question comes back; with 0 all three do, so index 2 below is
        // the third stored question.
        assertEquals(1, questions.FromDatabase(1, false).size());
        Question asked = questions.FromDatabase(0, false).get(2);
        assertEquals("3", asked.QUESTION_ID);
        // The vote count is kept as text and is 0 for question 3 before the vote.
        assertEquals("0", asked.TOTAL_VOTES);

        assertTrue(post("/InsertUpdateRecord", CommonFunctions.getRequestBody(app.getString(R.string.GetVoteQuestion),
                "", "", CommonFunctions.getVoteQuestionParam("3", "1001", "1")), null).isSuccess);
        QuestionsDB one = new QuestionsDB(app);
        // UpdateOnly with the QUESTION_ID=3 filter refreshes that row without clearing the others,
        // which is why all three questions remain.
        one.UpdateOnly = true;
        assertTrue(post("/GetData", CommonFunctions.getRequestBody(app.getString(R.string.GetQustions),
                "QUESTION_ID=3", list), one).isSuccess);

        List<Question> now = one.FromDatabase(0, false);
        assertEquals(3, now.size());
        // The order after the update is not relied on; question 3 is located by its ID.
        Question voted = now.stream().filter(q -> q.QUESTION_ID.equals("3")).findFirst().get();
        assertEquals("1", voted.TOTAL_VOTES);
        assertTrue(voted.VOTING_STATUS);
    }
}
