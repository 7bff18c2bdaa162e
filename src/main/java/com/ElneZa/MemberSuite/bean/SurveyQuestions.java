package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * One question of a survey (an evaluation, a poll or a game's quiz). QUESTION_TYPE is Text,
 * combo, M_Text, Number, Rating or date; CHOICE and CHOICE_ID are "|"-separated lists matched by
 * position. A question asked about each speaker (REPEAT_FOR_SPEAKERS) comes once per speaker,
 * with the speaker's SPEAKER_ID and SPEAKER_NAME. TOTAL_COUNT is the number of questions shown.
 * Answer holds what the user picked in a quiz.
 */
public class SurveyQuestions implements Serializable {

    public int QUESTION_ID;
    public String QUESTION = "";
    public String QUESTION_TYPE = "";
    public boolean MANDATORY;
    public boolean REPEAT_FOR_SPEAKERS;
    public String SPEAKER_ID = "";
    public String SPEAKER_NAME = "";
    public boolean CHOICE_EXISTS;
    public String CHOICE = "";
    public String CHOICE_ID = "";
    public String TOTAL_COUNT = "";
    public String Answer = "";
}
