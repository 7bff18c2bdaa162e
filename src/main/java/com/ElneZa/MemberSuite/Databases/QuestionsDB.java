package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.Question;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The questions of the session whose Q&A is open, as the GetQustions reply brings them: one ITEM
 * per question, keyed by QUESTION_ID, in a table per event ("Questions_" and the event code
 * without dashes and spaces). SPEAKER_ID is the speaker asked ("" for the session), VOTING_STATUS
 * whether the signed-in user voted for it, TOTAL_VOTES the number of votes.
 */
public class QuestionsDB extends MainDB {

    // The filters of the Q&A list (QAListActivity.ANSWERED and UN_ANSWERED); anything else is all.
    private static final int Answered = 1, UnAnswered = 2;
    /**
     * Case is ignored, so "TRUE" and "Yes" count as answered. NULL, "0" and "false" count as not
     * answered. IFNULL makes NULL rows fall under the not-answered filter; without it they would
     * drop out of both filters.
     */
    private static final String IsAnswered = "LOWER(IFNULL(IS_ANSWERED,'')) IN ('1','true','y','yes')";

    public QuestionsDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "Questions_" + GetEventCode().replaceAll("-", "")
                .replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("QUESTION_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"QUESTION_ID", "SPEAKER_ID", "IS_ANSWERED", "TOTAL_VOTES",
                "CREATED_DATE", "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * True when the signed-in user is the speaker asked in a stored question.
     */
    public boolean isSpeaker() {
        // With no signed-in user, the answer is false and no query runs.
        if (!CommonFunctions.HasValue(GetUserID())) {
            return false;
        }
        boolean speaker = false;
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("SELECT 1 FROM " + tblTable + " WHERE SPEAKER_ID = ? LIMIT 1",
                    new String[]{GetUserID()});
            speaker = cursor.getCount() > 0;
        } catch (Exception e) {
            // A missing table counts as not a speaker.
            speaker = false;
        }
        cursorDeactivate(cursor);
        return speaker;
    }

    /**
     * The questions, all, answered (1) or not answered (2), most voted first, then newest. A
     * speaker gets the questions asked to him or her and those asked to the session.
     */
    public ArrayList<Question> FromDatabase(int selection, boolean isSpeaker) {
        ArrayList<Question> list = new ArrayList<Question>();
        // Starts true so that each filter can be appended with " AND".
        String where = "1=1";
        List<String> args = new ArrayList<String>();
        if (selection == Answered) {
            where += " AND " + IsAnswered;
        } else if (selection == UnAnswered) {
            where += " AND NOT (" + IsAnswered + ")";
        }
        if (isSpeaker) {
            where += " AND (SPEAKER_ID = ? OR SPEAKER_ID = '' OR SPEAKER_ID IS NULL)";
            args.add(GetUserID());
        }
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("SELECT * FROM " + tblTable + " WHERE " + where
                            + " ORDER BY CAST(TOTAL_VOTES AS INTEGER) DESC, CREATED_DATE DESC",
                    args.toArray(new String[0]));
            while (cursor.moveToNext()) {
                list.add(cursorToObj(cursor));
            }
        } catch (Exception e) {
            // On any error the list is empty, never partial.
            list.clear();
        }
        cursorDeactivate(cursor);
        return list;
    }

    public static Question cursorToObj(Cursor cursor) {
        Question obj = new Question();
        obj.ID = getString(cursor, "ID");
        obj.QUESTION_ID = getString(cursor, "QUESTION_ID");
        obj.MEETING = getString(cursor, "MEETING");
        obj.SESSION = getString(cursor, "SESSION");
        obj.SPEAKER_ID = getString(cursor, "SPEAKER_ID");
        obj.SPEAKER_NAME = getString(cursor, "SPEAKER_NAME");
        obj.QUESTION = getString(cursor, "QUESTION");
        obj.ASKED_BY = getString(cursor, "ASKED_BY");
        obj.LAST_UPDATED = getDate(cursor, "LAST_UPDATED");
        obj.CREATED_DATE = getDate(cursor, "CREATED_DATE");
        obj.STATUS = getString(cursor, "STATUS");
        obj.ANS_DATE = getDate(cursor, "ANS_DATE");
        obj.TOTAL_VOTES = getString(cursor, "TOTAL_VOTES");
        obj.USER_NAME = getString(cursor, "USER_NAME");
        obj.MESSAGE = getString(cursor, "MESSAGE");
        obj.VOTING_STATUS = getBoolean(cursor, "VOTING_STATUS");
        obj.IS_ANONYMOUS = getBoolean(cursor, "IS_ANONYMOUS");
        obj.IS_ANSWERED = getBoolean(cursor, "IS_ANSWERED");
        return obj;
    }
}
