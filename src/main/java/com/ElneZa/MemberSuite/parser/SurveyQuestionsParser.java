package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SurveyQuestions;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The questions of a survey reply (GetSurvey, GetEvalSurvey, GetSessionPollSurvey), one ITEM per
 * question, or per question and speaker for a question asked about each speaker.
 */
public class SurveyQuestionsParser {

    /**
     * The match is non-greedy and DOTALL, so each match spans one ITEM across lines, up to the
     * first closing tag. An ITEM nested in another would cut the outer one short. Attributes on
     * the opening tag are allowed.
     */
    private static final Pattern Item = Pattern.compile("<ITEM(\\s[^>]*)?>(.*?)</ITEM>", Pattern.DOTALL);

    private final String Response;

    public SurveyQuestionsParser(String Response) {
        this.Response = Response == null ? "" : Response;
    }

    /**
     * The questions in the reply's order; empty when there is no reply or it holds none.
     */
    public List<SurveyQuestions> GetList() {
        List<SurveyQuestions> list = new ArrayList<SurveyQuestions>();
        Matcher item = Item.matcher(Response);
        while (item.find()) {
            // Fields are read only from this item's text, not from the whole reply.
            String xml = item.group(2);
            SurveyQuestions question = new SurveyQuestions();
            try {
                question.QUESTION_ID = Integer.parseInt(CommonFunctions.GetFieldFromXML(xml, "QUESTION_ID"));
            } catch (NumberFormatException e) {
                // A missing or non-numeric id gives 0.
                question.QUESTION_ID = 0;
            }
            question.QUESTION = CommonFunctions.GetFieldFromXML(xml, "QUESTION");
            question.QUESTION_TYPE = CommonFunctions.GetFieldFromXML(xml, "QUESTION_TYPE");
            question.MANDATORY = IsTrue(CommonFunctions.GetFieldFromXML(xml, "MANDATORY"));
            question.REPEAT_FOR_SPEAKERS = IsTrue(CommonFunctions.GetFieldFromXML(xml, "REPEAT_FOR_SPEAKERS"));
            question.SPEAKER_ID = CommonFunctions.GetFieldFromXML(xml, "SPEAKER_ID");
            question.SPEAKER_NAME = CommonFunctions.GetFieldFromXML(xml, "SPEAKER_NAME");
            question.CHOICE_EXISTS = IsTrue(CommonFunctions.GetFieldFromXML(xml, "CHOICE_EXISTS"));
            question.CHOICE = CommonFunctions.GetFieldFromXML(xml, "CHOICE");
            question.CHOICE_ID = CommonFunctions.GetFieldFromXML(xml, "CHOICE_ID");
            question.TOTAL_COUNT = CommonFunctions.GetFieldFromXML(xml, "TOTAL_COUNT");
            list.add(question);
        }
        return list;
    }

    // The service writes flags as 1/0 or true/false.
    private static boolean IsTrue(String value) {
        // Only "1", "true", "y" and "yes" count as true, the words in any case; anything else, ""
        // included, is false.
        return value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("y")
                || value.equalsIgnoreCase("yes");
    }
}
