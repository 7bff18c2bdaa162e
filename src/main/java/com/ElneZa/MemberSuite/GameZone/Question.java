package com.ElneZa.MemberSuite.GameZone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyQuestions;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * One question of QuizHome's quiz: the question and its choices (CHOICE and CHOICE_ID, matched
 * by position). In review mode (ShowAns) the answer given is shown checked and nothing can be
 * changed.
 */
public class Question extends MainFragment {

    private boolean ShowAns;
    private SurveyQuestions question;
    private RadioGroup rgChoices;

    public Question newInstence(boolean ShowAns, SurveyQuestions question) {
        // Kept in the arguments, so a fragment that the system builds again still has them.
        Bundle args = new Bundle();
        args.putBoolean("ShowAns", ShowAns);
        args.putSerializable("QUESTION", question);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The quiz screen keeps its own header.
        setHeader = false;
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ShowAns = getArguments().getBoolean("ShowAns");
        question = (SurveyQuestions) getArguments().getSerializable("QUESTION");
        TextView txtQuestion = view.findViewById(R.id.txtQuestion);
        txtQuestion.setText(question.QUESTION);

        rgChoices = view.findViewById(R.id.rgChoices);
        String[] choices = question.CHOICE.split("\\|");
        String[] choiceIds = question.CHOICE_ID.split("\\|");
        for (int i = 0; i < choices.length && i < choiceIds.length; i++) {
            RadioButton rbChoice = new RadioButton(getContext());
            rbChoice.setId(View.generateViewId());
            rbChoice.setText(choices[i]);
            rbChoice.setTag(choiceIds[i]);
            rgChoices.addView(rbChoice);
            if (choiceIds[i].equals(question.Answer))
                rgChoices.check(rbChoice.getId());
            rbChoice.setEnabled(!ShowAns);
        }
    }

    /**
     * The CHOICE_ID of the checked choice; "" while none is checked.
     */
    public String getSelectedChoice() {
        View checked = rgChoices.findViewById(rgChoices.getCheckedRadioButtonId());
        return checked == null ? "" : checked.getTag().toString();
    }

    @Override
    public void performOncreate() {

    }
}
