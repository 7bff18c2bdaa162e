/*
 * Runs a game quiz: it checks with the web service that the user may take it, loads its questions,
 * steps through them one at a time, submits the answers and shows the points earned, then offers a
 * second pass that reviews the same questions. Control passes from onViewCreated through three
 * chained callbacks: runValidation requests the questions, runQue wires the Next button and shows
 * the first one, and runSave handles the reply to the submitted answers. Each Next click copies
 * the choice from the current Question fragment into the matching SurveyQuestions entry's Answer,
 * and the submit request is built from those stored answers. CurrentQue, ShowAns and Questions are
 * shared by the button handlers, SetNewQuestion and performBack, so the quiz and the review reuse
 * the same stepping code.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.GameDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyQuestions;
import com.ElneZa.MemberSuite.parser.SurveyQuestionsParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;

import java.util.ArrayList;
import java.util.List;

public class QuizHome extends MainFragment {
    /**
     * The fragment for the question on screen; Next reads the selected choice from it before the
     * index moves on.
     */
    private Question que;
    private TextView txtNext;
    /**
     * Index into Questions of the question shown; -1 means none yet, because SetNewQuestion
     * increments before it reads the list.
     */
    private int CurrentQue = -1;
    /**
     * ShowAns switches SetNewQuestion and the Next button into review mode; OverQuiz, once true,
     * stops performBack from asking before the user leaves.
     */
    private boolean ShowAns, OverQuiz;
    /**
     * ID is the quiz id read from the game row and sent as the survey id; Points holds the raw
     * RESPONSE text from the save call.
     */
    private String ID="", Points = "";
    private ProgressBar progress_quiz;
    private ConstraintLayout point_root;
    private TextView txtQuestion, txt_point_earned;
    private MaterialButtonPlus txtSeeAns;
    private List<SurveyQuestions> Questions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ads flag is cleared before the base class runs its own onCreate.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackView("Event-Game Quiz - " + GetEventCode());
        View view = inflater.inflate(R.layout.fragment_quiz, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        Header = getMessage(getContext(), "APP_Quiz");
        setHeader(Header);
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ChangeFontSize = false;
        GameDB myDb = new GameDB(getContext());
        Cursor games = myDb.GetGame(GetGameID());
        // The game's quiz_id column selects which question set is validated, fetched and answered.
        ID = MainDB.getString(games, "quiz_id");
        // The cursor is released and the database closed at once, since only this one value is
        // needed.
        myDb.cursorDeactivate(games);
        myDb.close();
        // Reset so the first SetNewQuestion call lands on index 0 even if the view is created
        // again.
        CurrentQue = -1;
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runValidation, WSResponce.METHOD_POST);
        String param3 = CommonFunctions.getQuizValidationParam(GetGameID(), ID);
        String JsonBody = CommonFunctions.getRequestBody(getString(R.string.QuizValidation), "", param3);
        request.SetUploadJsonResponce(true);
        request.AddParameters("request body", JsonBody);
        wsResponce.AddRequest(request);
        wsResponce.SetShowNetNotavalableMessage(true);
        wsResponce.Start();
        // Views are looked up only when a context exists; the callbacks below check these fields
        // for null before use.
        if (getContext() != null) {
            txtQuestion = getContext().findViewById(R.id.txtQuestionNo);
            progress_quiz = getContext().findViewById(R.id.progress_quiz);
            progress_quiz.setProgressTintList(ColorStateList.valueOf(brandcolor));
            point_root = getContext().findViewById(R.id.point_root);
            txt_point_earned = getContext().findViewById(R.id.txt_point_earned);
            // The tag marks views whose text size should stay fixed when fonts are adjusted.
            txt_point_earned.setTag("donotchangefont");
            txtSeeAns = getContext().findViewById(R.id.txtSeeAns);
            txtSeeAns.setTag("donotchangefont");
            ViewCompat.setBackgroundTintList(txtSeeAns, ColorStateList.valueOf(brandcolor));
            txtSeeAns.setTextColor(getResources().getColor(R.color.white));
        }
    }

    RunnableResponse runValidation = new RunnableResponse() {
        @Override
        public void run() {
            // An empty response does nothing, so no questions are requested and no alert appears.
            if (CommonFunctions.HasValue(Response)) {
                String Errorcode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                String msg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MSG");
                // Only ERROR_CODE "0" lets the quiz go on; the question request chains to runQue.
                if (Errorcode.equals("0")) {
                    WSResponce wsResponce = new WSResponce(getContext());
                    WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runQue, WSResponce.METHOD_POST);
                    String param3 = CommonFunctions.getFeedbackParam("", "", ID);
                    String JsonBody = CommonFunctions.getRequestBody(getString(R.string.GetSurvey), "", param3);
                    request.SetUploadJsonResponce(true);
                    request.AddParameters("request body", JsonBody);
                    wsResponce.AddRequest(request);
                    wsResponce.Start();
                } else {
                    ShowAlert(getMessage(getContext(), msg));
                    // Calls the base class's back handling directly, so this class's quit prompt
                    // is skipped while no questions are loaded.
                    QuizHome.super.performBack();
                }
            }
        }
    };
    RunnableResponse runQue = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                // A reply that carries ERROR_MSG is treated as an empty question set, which leads
                // to the QuizNotExists alert below.
                if (Response.contains("ERROR_MSG")) {
                    Questions = new ArrayList<>();
                } else {
                    SurveyQuestionsParser sqp = new SurveyQuestionsParser(Response);
                    Questions = sqp.GetList();
                }

                if (getContext() != null) {
                    txtNext = getContext().findViewById(R.id.txtNext);
                    txtNext.setVisibility(View.VISIBLE);
                    txtNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In review mode Next just advances, because answers are no longer
                            // collected; on the last question Next is hidden, so the index cannot
                            // run past the list.
                            if (ShowAns) {
                                SetNewQuestion();
                            } else {
                                // A choice is required before moving on; without one the index and
                                // the stored answers stay unchanged.
                                if (!CommonFunctions.HasValue(que.getSelectedChoice())) {
                                    ShowAlert(getMessage(getContext(), "QuestionMandatory"));
                                } else {
                                    // On the last question the answer is stored first, so the XML
                                    // built below includes it even if the user then cancels and
                                    // submits later.
                                    if (CurrentQue == Questions.size() - 1) {
                                        Questions.get(CurrentQue).Answer = que.getSelectedChoice() + "";
                                        new CustomDialog().showAlertWithTwoButton(getContext(), null, getMessage(getContext(), "QuizSubmit"), getMessage(getContext(), "APP_Cancel"), getMessage(getContext(), "APP_Yes"), new CustomDialog.AlertTwoButtonListener() {
                                            @Override
                                            public void onPositiveButtonClick(Dialog dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onNegativeButtonClick(Dialog dialog) {
                                                dialog.dismiss();
                                                String item_code = GetEventCode() + "/" + GetGameID();
                                                String userId = GetUserID();
                                                // Answers are sent to the service as an XML document
                                                String xmlString = "<ROOT>";
                                                // One ITEM per question, each repeating the survey
                                                // id, user id and item code next to that question's
                                                // id and answer; for event "E1" and game "7" the
                                                // item code is "E1/7".
                                                for (int loop = 0; loop < Questions.size(); loop++) {
                                                    SurveyQuestions Question = (SurveyQuestions) Questions.get(loop);
                                                    xmlString = xmlString + "<ITEM>";
                                                    xmlString = xmlString + "<QUESTION_ID>" + CommonFunctions.decodeSpecialChars(Integer.toString(Question.QUESTION_ID)) + "</QUESTION_ID>";
                                                    xmlString = xmlString + "<SURVEY_ID>" + CommonFunctions.decodeSpecialChars(ID) + "</SURVEY_ID>";
                                                    xmlString = xmlString + "<ID>" + CommonFunctions.decodeSpecialChars(userId) + "</ID>";
                                                    xmlString = xmlString + "<ITEM_CODE>" + CommonFunctions.decodeSpecialChars(item_code) + "</ITEM_CODE>";
                                                    xmlString = xmlString + "<ANSWER>" + CommonFunctions.decodeSpecialChars(Question.Answer) + "</ANSWER>";
                                                    xmlString = xmlString + "</ITEM>";
                                                }

                                                xmlString = xmlString + "</ROOT>";

                                                WSResponce wsResponce = new WSResponce(getContext());
                                                // The save goes to a different endpoint from the
                                                // reads, and its reply is handled by runSave.
                                                WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSave, WSResponce.METHOD_POST);
                                                String JsonBody = CommonFunctions.getRequestBody(getString(R.string.SaveSurveyAns), "", "", xmlString);
                                                request.SetUploadJsonResponce(true);
                                                request.AddParameters("request body", JsonBody);
                                                wsResponce.AddRequest(request);
                                                wsResponce.SetShowNetNotavalableMessage(true);
                                                wsResponce.Start();
                                            }
                                        });
                                    } else {
                                        Questions.get(CurrentQue).Answer = que.getSelectedChoice() + "";
                                        SetNewQuestion();
                                    }
                                }
                            }
                        }
                    });

                    txtNext.setText(getMessage(getContext(), "APP_Next"));
                }
            }

            // This runs even when the response was empty, in which case Questions keeps its
            // earlier contents.
            if (Questions.size() > 0) {
                SetNewQuestion();
            } else {
                ShowAlert(getMessage(getContext(), "QuizNotExists"));
            }
        }
    };
    RunnableResponse runSave = new RunnableResponse() {
        @Override
        public void run() {
            // The progress bar is hidden once the quiz is submitted, whatever the outcome.
            if (progress_quiz != null) {
                progress_quiz.setVisibility(View.GONE);
            }
            boolean success = false;
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                // Success is a case-insensitive search for "success" anywhere in the RESPONSE
                // field, so "Success|15" counts.
                success = CommonFunctions.convertStringToLowerCase(Points).contains("success");
            }
            if (success) {
                String p = null;
                // The points are taken from the text after the first "|"; for "Success|15" p
                // becomes "15", and with no "|" p stays null and no score panel is shown.
                if (CommonFunctions.HasValue(Points) && Points.indexOf("|") != -1) {
                    p = Points.substring(Points.indexOf("|") + 1);
                }
                CommonFunctions.convertStringToLowerCase(p).replace("success", "");
                if (CommonFunctions.HasValue(p)) {
                    // The points go on their own line; start and end mark the first place p
                    // appears, and those characters are drawn five times larger.
                    String msg = getMessage(getContext(), "APP_Points_Earned").replace("{points}", "\n" + p + "\n");
                    int start = msg.indexOf(p);
                    int end = start + p.length();
                    Spannable spanRange = new SpannableString(msg);
                    spanRange.setSpan(new RelativeSizeSpan(5f), start, end, 0);
                    txt_point_earned.setText(spanRange);
                    if (point_root != null) {
                        point_root.setVisibility(View.VISIBLE);
                    }
                    Header = getMessage(getContext(), "APP_ScoreBoard");
                    setHeader(Header);
                }
                // The review button is offered after any successful save, whether or not a points
                // value was shown.
                ShowAnswers();
            } else {
                ShowAlert(getMessage(getContext(), "QuizSubmitFail"));
            }
        }
    };

    void SetNewQuestion() {
        // Advances the index and formats a 1-based position; moving from -1 to 0 gives "01", and a
        // list of 12 gives total "12".
        String current = String.format("%02d", ++CurrentQue + 1);
        String total = String.format("%02d", Questions.size());
        if (progress_quiz != null) {
            // Progress counts questions reached, so on question 3 of 10 the bar shows 3 out of 10.
            progress_quiz.setMax(Questions.size());
            progress_quiz.setProgress(CurrentQue + 1);
            if (progress_quiz.getVisibility() != View.VISIBLE) {
                progress_quiz.setVisibility(View.VISIBLE);
            }
        }
        String msq = getMessage(getContext(), "APP_Question_of").replace("{POS}", current + "").replace("{TOTAL}", total + "");
        Spannable spanRange = new SpannableString(msq);
        // Both spans cover the first characters of the message, as many as the position has
        // digits, so with "01" the first two characters are enlarged and turned black.
        spanRange.setSpan(new RelativeSizeSpan(1.5f), 0, (current + "").length(), 0);
        spanRange.setSpan(new ForegroundColorSpan(Color.BLACK), 0, (current + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (txtQuestion != null) {
            txtQuestion.setText(spanRange);
        }

        // A new Question fragment replaces the previous one in LlQuestions, built from the current
        // entry and told whether it is in review mode.
        que = new Question().newInstence(ShowAns, Questions.get(CurrentQue));
        LoadFragment(R.id.LlQuestions, que, true);

        // On the last question review mode hides Next, since there is nothing further, while quiz
        // mode relabels it Submit; every other question shows Next.
        if (CurrentQue == Questions.size() - 1) {
            if (ShowAns) {
                if (txtNext != null) {
                    txtNext.setVisibility(View.GONE);
                }
            } else {
                if (txtNext != null) {
                    txtNext.setText(getMessage(getContext(), "APP_Submit"));
                }
            }
        } else {
            if (txtNext != null) {
                txtNext.setText(getMessage(getContext(), "APP_Next"));
            }
        }
    }

    void ShowAnswers() {
        if (txtNext != null) {
            txtNext.setVisibility(View.GONE);
        }
        if (txtQuestion != null) {
            txtQuestion.setVisibility(View.GONE);
        }
        // Clears the last question fragment's views so the score panel and review button stand
        // alone.
        ViewGroup llQuestions = getView().findViewById(R.id.LlQuestions);
        llQuestions.removeAllViews();

        if (txtSeeAns != null) {
            txtSeeAns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If review mode is already on, this button leaves the quiz instead of
                    // restarting it.
                    if (ShowAns) {
                        QuizHome.super.performBack();
                    } else {
                        // Starting review resets the index to -1 so SetNewQuestion shows the first
                        // question again, now with ShowAns set.
                        CurrentQue = -1;
                        ShowAns = true;
                        if (txtQuestion != null) {
                            txtQuestion.setVisibility(View.VISIBLE);
                        }
                        if (txtNext != null) {
                            txtNext.setVisibility(View.VISIBLE);
                        }
                        if(point_root !=null){
                            point_root.setVisibility(View.GONE);
                        }
                        SetNewQuestion();
                        txtSeeAns.setVisibility(View.GONE);
                    }
                }
            });
            txtSeeAns.setText(getMessage(getContext(), "APP_Review_Ans"));
            txtSeeAns.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public boolean performBack() {
        // While a quiz with questions is under way, back asks to quit and returns true so the
        // press is consumed even if the user stays.
        if (!OverQuiz && Questions.size() > 0 && !ShowAns) {
            new CustomDialog().showAlertWithTwoButton(getContext(), null, getMessage(getContext(), "QuitQuiz"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    // Marks the quiz as over before leaving, so a later back press does not ask
                    // again.
                    OverQuiz = true;

                    if (txtNext != null) {
                        txtNext.setVisibility(View.GONE);
                    }

                    QuizHome.super.performBack();
                    QuizHome.super.setHeader("GAME");
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            return true;
        } else {
            // In review mode back leaves directly; otherwise it returns false so the press is not
            // handled here.
            if (ShowAns) {
                super.performBack();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void PerformLogout() {
        // Marks the quiz as over so logging out does not raise the quit prompt, then leaves the
        // quiz, resets the header and hands on to the base logout.
        OverQuiz = true;
        super.performBack();
        super.setHeader("GAME");
        super.PerformLogout();
    }
}
