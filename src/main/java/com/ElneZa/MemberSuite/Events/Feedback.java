/*
 * Loads a survey's questions from the web service, builds one input block per question at runtime,
 * then collects the answers as XML and posts them back. onCreate reads SurveyID, SessionCode and
 * IS_Poll from the launching intent, and initialiseViews sends the GetData request whose callback
 * runQue parses the reply into Questions and calls BindQuestions. BindQuestions adds exactly one
 * child layout to LLList for every question it does not skip. onClick on submit walks Questions in
 * the same order with the same skip rule, so the j-th LLList child belongs to the j-th kept
 * question. runSave checks the save reply and, on success, returns the reply text to the caller as
 * the Points extra.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyQuestions;
import com.ElneZa.MemberSuite.parser.SurveyQuestionsParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for the cancel and submit header buttons, both registered in
 * initialiseViews.
 */
public class Feedback extends BaseActivity implements View.OnClickListener {

    private LinearLayout LLList;
    private TextView imgCancel, imgSave, txtSubmit;

    private String SessionCode, SurveyID;
    /**
     * Filled by runQue and read by BindQuestions and onClick; while it is empty, submit builds an
     * empty ROOT and shows the one-answer-required alert.
     */
    private List<SurveyQuestions> Questions = new ArrayList<SurveyQuestions>();
    /**
     * Together with SessionCode, this chooses which survey method initialiseViews requests; it is
     * false when the extra is absent.
     */
    private boolean IS_Poll = false;
    /**
     * The date field whose picker is open, set on tap so the date-set callback knows which field
     * to write to.
     */
    private EditText txtDate;
    /**
     * Holds the RESPONSE text from the save reply so the success dialog can pass it back in the
     * result intent.
     */
    private String Points = "";
    /**
     * Pattern used to parse a date already stored in a date field's tag when its picker is
     * reopened.
     */
    private String DateFormat = "dd-MM-yyyy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the soft keyboard so the text boxes low in the question list stay
        // reachable while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.feedback);

        // The launching intent must carry extras; getExtras() is dereferenced without a null
        // check.
        SurveyID = getIntent().getExtras().getString("SurveyID");
        SessionCode = getIntent().getExtras().getString("SessionCode");
        IS_Poll = getIntent().getExtras().getBoolean("IS_Poll");
        initialiseViews();
    }

    @Override
    public void updateStatusBar() {

        // Applies only from KitKat up. KitKat alone gets FLAG_LAYOUT_NO_LIMITS so the layout draws
        // under the system bars. The header is then pushed below the status bar and the root is
        // lifted above the navigation bar by the stored margins. The casts require the header's
        // parent to be a LinearLayout and rootView's parent to be a FrameLayout.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            }

            RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerLayout.setLayoutParams(layoutParams);

            // navigation bar bottom margin
            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams rootViewLayoutParam = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rootViewLayoutParam.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(rootViewLayoutParam);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Wires the header buttons and labels, then starts the asynchronous question request; the list
     * itself is filled later by runQue.
     */
    private void initialiseViews() {
        LLList = (LinearLayout) findViewById(R.id.LLList);

        imgCancel = (TextView) findViewById(R.id.imgCancel);
        imgCancel.setText(getMessage(Feedback.this, "APP_Cancel"));
        imgCancel.setVisibility(View.VISIBLE);
        imgCancel.setOnClickListener(this);

        imgSave = (TextView) findViewById(R.id.imgSave);
        // INVISIBLE rather than GONE keeps the save slot's space in the header layout.
        imgSave.setVisibility(View.INVISIBLE);

        txtSubmit = (TextView) findViewById(R.id.btnSubmit);
        txtSubmit.setVisibility(View.VISIBLE);
        txtSubmit.setOnClickListener(this);
        txtSubmit.setText(getMessage(Feedback.this, "APP_Submit"));
        // Passing true gives the submit button the event brand colour and enables it.
        SetBackground(true, txtSubmit);
        TextView tvTitle = (TextView) findViewById(R.id.txtHeader);
        tvTitle.setText(getMessage(Feedback.this, "APP_Feedback"));
        tvTitle.setVisibility(View.VISIBLE);

        // Fonts can only be applied to the views that exist now; runQue applies them again to
        // LLList after the questions are built.
        changeFontSize(Feedback.this);

        WSResponce responses = new WSResponce(Feedback.this);
        WSRequest request = new WSRequest(Constants.WSUrl + "" + "/GetData", "", runQue,
                WSResponce.METHOD_POST);
        String Parameter = CommonFunctions.getFeedbackParam(GetEventCode(), SessionCode, SurveyID);
        // Poll with a session code uses GetSessionPollSurvey, poll without one uses GetSurvey, and
        // a non-poll always uses GetEvalSurvey whatever SessionCode holds.
        String method = IS_Poll ? CommonFunctions.HasValue(SessionCode) ? getString(R.string.GetSessionPollSurvey) : getString(R.string.GetSurvey) : getString(R.string.GetEvalSurvey);
        String jsonRequestBody = CommonFunctions.getRequestBody(method, "", Parameter);
        // The JSON body travels as a single parameter named "request body".
        request.SetUploadJsonResponce(true);
        request.AddParameters("request body", jsonRequestBody);
        responses.AddRequest(request);
        responses.Start();
    }

    /**
     * f true paints the view in the brand colour and enables it; f false paints it grey (#999999)
     * and disables it. The corners are rounded to 5dp, and setBackground is used from API 16 with
     * the older setBackgroundDrawable below that.
     */
    private void SetBackground(boolean f, View v) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(f ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5f, Feedback.this));
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(gd);
        } else {
            v.setBackgroundDrawable(gd);
        }

        v.setEnabled(f);
    }

    /**
     * Handles the GetData reply held in Response. An empty reply, or one containing an
     * ERROR_MESSAGE tag, hides submit and leaves Questions and the list empty, so nothing can be
     * posted.
     */
    RunnableResponse runQue = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && !Response.contains("<ERROR_MESSAGE>")) {
                Questions = new SurveyQuestionsParser(Response).GetList();
                BindQuestions();
                changeFontSize(LLList);
                txtSubmit.setVisibility(View.VISIBLE);
            } else {
                txtSubmit.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds each question block in a fresh vertical layout: an optional numbered header, an
     * optional speaker line, the answer widget chosen by QUESTION_TYPE, and a divider. The block
     * is appended to LLList. Types other than the ones handled here still get a block with no
     * input, which keeps child positions aligned for onClick.
     */
    void BindQuestions() {
        int dp5 = CommonFunctions.convertDpToPixel(5f, Feedback.this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, while the speaker and rating margins are also pixels, and
        // only dp5 is density-scaled.
        layoutParams.setMargins(20, 10, 10, 20);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, dp5, dp5, dp5);
        // count counts blocks already added; question_no is the next number to print and grows
        // only when a header is drawn.
        int count = 0;
        int question_no = 1;
        for (SurveyQuestions queBean : Questions) {
            LinearLayout parentLayout = new LinearLayout(Feedback.this);
            parentLayout.setOrientation(LinearLayout.VERTICAL);

            // A per-speaker entry with no speaker name gets no block at all; onClick applies the
            // same test so the list children and the questions stay paired.
            if (queBean.REPEAT_FOR_SPEAKERS && !CommonFunctions.HasValue(queBean.SPEAKER_NAME)) {
                continue;
            }
            // A header is drawn for any ordinary question, for a per-speaker entry at position 0,
            // or when QUESTION_ID differs from the entry at count - 1. Example: entries 0 to 2 all
            // have QUESTION_ID 7 for three speakers, so only entry 0 gets "1) question" and
            // entries 1 and 2 show just their speaker names.
            if ((!queBean.REPEAT_FOR_SPEAKERS)
                    || (count != 0 && queBean.REPEAT_FOR_SPEAKERS && Questions.get(count - 1).QUESTION_ID != queBean.QUESTION_ID)
                    || (((count == 0) && (queBean.REPEAT_FOR_SPEAKERS)))) {

                LinearLayout questionLayout = new LinearLayout(Feedback.this);
                questionLayout.setLayoutParams(layoutParams);

                TextView txtqueNo = CommonFunctions.getCoustomTextviewbold(Feedback.this);
                // Post-increment prints the current number and then advances it, so a run of
                // speaker repeats shares one number.
                txtqueNo.setText(question_no++ + ") ");
                txtqueNo.setId(R.id.txtQuestion);
                txtqueNo.setTextColor(getResources().getColor(R.color.textColor));
                questionLayout.addView(txtqueNo);

                TextView txtprofQue = CommonFunctions.getCoustomTextviewbold(Feedback.this);
                // Question text is rendered as HTML, and mandatory questions get a red asterisk
                // appended.
                txtprofQue.setText(Html.fromHtml(queBean.QUESTION
                        + (queBean.MANDATORY ? "<font color=\"red\">  *</font>" : "")));
                txtprofQue.setId(R.id.txtQuestion);
                txtprofQue.setTextColor(getResources().getColor(R.color.textColor));
                questionLayout.addView(txtprofQue);

                parentLayout.addView(questionLayout);
            }
            // Each per-speaker entry shows its speaker name indented under the shared header.
            if (queBean.REPEAT_FOR_SPEAKERS) {
                TextView viewQuestion = CommonFunctions.getCoustomTextviewbold(Feedback.this);
                viewQuestion.setText(queBean.SPEAKER_NAME);
                LinearLayout.LayoutParams q_param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                q_param.setMargins(35, 10, 10, 20);
                viewQuestion.setLayoutParams(q_param);
                viewQuestion.setId(R.id.txtQuestion);
                viewQuestion.setTextColor(getResources().getColor(R.color.textColor));
                parentLayout.addView(viewQuestion);
            }

            // Choices count only when the flag is set and CHOICE is non-empty.
            boolean choiceExist = queBean.CHOICE_EXISTS && CommonFunctions.HasValue(queBean.CHOICE);
            if (queBean.QUESTION_TYPE.equalsIgnoreCase("Text") ||
                    queBean.QUESTION_TYPE.equalsIgnoreCase("combo")) {
                // A radio group is built when choices and IDs are present; combo builds it even
                // when CHOICE_EXISTS is false, as long as both strings have values.
                if ((choiceExist || queBean.QUESTION_TYPE.equalsIgnoreCase("combo"))
                        && CommonFunctions.HasValue(queBean.CHOICE) && CommonFunctions.HasValue(queBean.CHOICE_ID)) {

                    RadioGroup radioGroupItems = new RadioGroup(Feedback.this);
                    radioGroupItems.setLayoutParams(layoutParams);

                    // The bar is escaped because split takes a regex. Example: CHOICE
                    // "Good|Bad|Other" with CHOICE_ID "1|2|3" gives three buttons with ids 1, 2
                    // and 3. CHOICE_ID needs at least as many parts as CHOICE, or the indexing
                    // below throws.
                    String[] str_choice = queBean.CHOICE.split("\\|", 0);
                    String[] str_choice_id = queBean.CHOICE_ID.split("\\|");

                    for (int i = 0; i < str_choice.length; i++) {
                        // Empty choice segments are skipped, but i still advances, so the
                        // remaining choices keep their matching ids.
                        if (!CommonFunctions.HasValue(str_choice[i]))
                            continue;

                        RadioButton rdBtnItems = new RadioButton(Feedback.this);
                        // The numeric id is what getCheckedRadioButtonId returns; choice ids must
                        // be integer strings, or parseInt throws.
                        rdBtnItems.setId(Integer.parseInt(str_choice_id[i]));
                        rdBtnItems.setText(str_choice[i]);

                        rdBtnItems.setButtonDrawable(R.drawable.cb_selector);

                        ColorStateList colorStateList = new ColorStateList(
                                new int[][]{

                                        new int[]{-android.R.attr.state_checked}, // unchecked
                                        new int[]{android.R.attr.state_checked} // checked
                                },
                                new int[]{
                                        Color.DKGRAY
                                        , Constants.Eventbrandcolor

                                }
                        );

                        rdBtnItems.setButtonTintList(colorStateList);

                        rdBtnItems.setPadding(20, 20, 20, 20);
                        // The tag keeps the id as a string, and onClick submits that tag as the
                        // answer.
                        rdBtnItems.setTag(str_choice_id[i]);
                        rdBtnItems.setTextColor(getResources().getColor(R.color.textColor));
                        radioGroupItems.addView(rdBtnItems, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                    }

                    radioGroupItems.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            hideKeyboard();
                            // Ties the combo text box to the last radio button. Example: with
                            // Good, Bad and Other, picking Other enables the box, while picking
                            // Good clears its text and disables it.
                            View radioButton = group.findViewById(group.getCheckedRadioButtonId());
                            LinearLayout parentLayout = (LinearLayout) group.getParent();
                            // The child right after the radio group is the combo's text box. The
                            // instanceof check leaves the listener doing nothing when another view
                            // sits in that slot.
                            if (parentLayout.getChildAt(parentLayout.indexOfChild(group) + 1) instanceof EditText) {
                                EditText txtMulti = (EditText) parentLayout.getChildAt(parentLayout.indexOfChild(group) + 1);
                                if (group.indexOfChild(radioButton) == group.getChildCount() - 1) {
                                    txtMulti.setEnabled(true);
                                } else {
                                    txtMulti.setText("");
                                    txtMulti.setEnabled(false);
                                }
                            }
                        }
                    });
                    // The group is added before the combo's text box, which is the order both this
                    // listener and onClick depend on.
                    parentLayout.addView(radioGroupItems, layoutParams);

                }
                // A text box is added for a Text question without choices, and always for a combo,
                // where it follows the radio group.
                if (!choiceExist || queBean.QUESTION_TYPE.equalsIgnoreCase("combo")) {
                    final EditText inputTextView = new EditText(Feedback.this);
                    if (queBean.QUESTION_TYPE.equalsIgnoreCase("combo")) {
                        inputTextView.setSingleLine(false);
                        inputTextView.setBackgroundResource(R.drawable.rounded_edittext);
                        inputTextView.setLines(4);
                        inputTextView.setGravity(Gravity.TOP);
                        inputTextView.setPadding(15, 10, 5, 5);
                    } else {
                        inputTextView.setSingleLine(false);
                        inputTextView.setBackgroundResource(R.drawable.rounded_edittext);
                        inputTextView.setLines(4);
                        inputTextView.setGravity(Gravity.TOP);
                        inputTextView.setPadding(15, 10, 5, 5);
                    }
                    inputTextView.setTextColor(getResources().getColor(R.color.textColor));
                    parentLayout.addView(inputTextView, layoutParams);
                }

            } else if (queBean.QUESTION_TYPE.equalsIgnoreCase("M_Text")) {
                if (choiceExist && CommonFunctions.HasValue(queBean.CHOICE) && CommonFunctions.HasValue(queBean.CHOICE_ID)) {
                    String[] str_choice = queBean.CHOICE.split("\\|");
                    String[] str_choice_id = queBean.CHOICE_ID.split("\\|");
                    for (int i = 0; i < str_choice.length; i++) {
                        if (CommonFunctions.HasValue(str_choice[i])) {
                            CheckBox checkBox = new CheckBox(Feedback.this);
                            checkBox.setLayoutParams(layoutParams);
                            checkBox.setText(str_choice[i]);
                            checkBox.setChecked(false);
                            checkBox.setTag(str_choice_id[i]);
                            checkBox.setTextColor(getResources().getColor(R.color.textColor));

                            ColorStateList colorStateList = new ColorStateList(
                                    new int[][]{

                                            new int[]{-android.R.attr.state_checked}, // unchecked
                                            new int[]{android.R.attr.state_checked} // checked
                                    },
                                    new int[]{

                                            Color.DKGRAY
                                            , Constants.Eventbrandcolor

                                    }
                            );
                            checkBox.setButtonDrawable(R.drawable.ic_checkbox_selector);
                            checkBox.setButtonTintList(colorStateList);
                            checkBox.setPadding(30, 0, 50, 0);
                            parentLayout.addView(checkBox, layoutParams);

                        }
                    }

                }
            } else if (queBean.QUESTION_TYPE.equalsIgnoreCase
                    ("Number") || queBean.QUESTION_TYPE.equalsIgnoreCase("Rating")) {
                // Five stars with step 1 limit ratings to whole numbers from 0 to 5; onClick
                // submits the value only when it is above 0.
                RatingBar ratingBar = new RatingBar(Feedback.this, null, -1, R.style.StarRatingBar);
                ratingBar.setStepSize(1);
                ratingBar.setNumStars(5);
                ratingBar.setMax(5);
                // The bar is 47dp tall, wraps its width and is centred.
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        CommonFunctions.convertDpToPixel(47, Feedback.this));
                layoutParam.gravity = Gravity.CENTER;
                layoutParam.setMargins(20, 10, 10, 30);

                ratingBar.setLayoutParams(layoutParam);
                ratingBar.setProgressTintList(new ColorStateList(
                        new int[][]{

                                new int[]{-android.R.attr.state_checked}, // unchecked
                                new int[]{android.R.attr.state_checked} // checked
                        },
                        new int[]{

                                Constants.Eventbrandcolor,
                                Color.WHITE
                        }
                ));
                parentLayout.addView(ratingBar);

            } else if (queBean.QUESTION_TYPE.equalsIgnoreCase("date")) {
                // The field first shows a "select date" label; the chosen date is kept in its tag,
                // which is what onClick reads, so an untouched field gives no answer.
                final EditText inputTextView = new EditText(Feedback.this);
                inputTextView.setSingleLine(true);
                inputTextView.setEnabled(false);
                inputTextView.setBackgroundResource(R.drawable.rounded_edittext);
                inputTextView.setTextColor(getResources().getColor(R.color.textColor));
                LinearLayout.LayoutParams layoutPar = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutPar.setMargins(5, 5, 5, 5);

                inputTextView.setPadding(10, 5, 5, 15);
                inputTextView.setText(getMessage(Feedback.this, "APP_Select_date"));
                inputTextView.setTypeface(Typeface.DEFAULT_BOLD);
                inputTextView.setGravity(Gravity.CENTER);

                inputTextView.setLayoutParams(layoutParams);

                inputTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens on the date stored in the tag, or on today when the tag
                        // is empty.
                        final Calendar c = Calendar.getInstance();
                        txtDate = ((EditText) v);
                        String date = txtDate.getTag() != null ? txtDate.getTag().toString() : "";
                        c.setTime(CommonFunctions.HasValue(date) ? CommonFunctions.convertStringToDate(DateFormat, date) : new Date());
                        int mYear = c.get(Calendar.YEAR);
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);
                        // Month values from the picker are zero-based, like Calendar.MONTH, so
                        // they go straight into the Calendar. The formatted date becomes both the
                        // tag and the visible text.
                        DatePickerDialog datePicker = new DatePickerDialog(Feedback.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar c = Calendar.getInstance();
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, monthOfYear);
                                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                String date = CommonFunctions.convertDateToString(getCurrentDateFormat(), c.getTime());
                                txtDate.setTag(date);
                                txtDate.setText(date);
                            }
                        }, mYear, mMonth, mDay);
                        datePicker.show();

                    }
                });

                parentLayout.addView(inputTextView, layoutParams);
            }


            // Adds a divider unless this block holds the last numbered question. Example:
            // TOTAL_COUNT "5" and header 5 just drawn leaves question_no at 6, and 6 - 1 == 5, so
            // no divider is added. TOTAL_COUNT must parse as an int.
            if (Integer.parseInt(queBean.TOTAL_COUNT) != question_no - 1) {
                parentLayout.addView(addVerticleLine(Feedback.this));
            }
            LLList.addView(parentLayout);
            // Counts only the blocks actually added, since skipped entries left the loop earlier.
            count++;
        }
    }

    /**
     * Returns a full-width bar 7dp tall in #F2F1F4, placed between question blocks as a separator.
     */
    @Override
    public View addVerticleLine(Context mContext) {

        LinearLayout hLine = new LinearLayout(mContext);
        hLine.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonFunctions.convertDpToPixel(7, Feedback.this));

        hLine.setLayoutParams(lParam);
        hLine.setBackgroundColor(Color.parseColor("#F2F1F4"));
        return hLine;
    }

    /**
     * Submit turns the on-screen answers into an XML ROOT of ITEM elements and saves it; cancel
     * closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnSubmit:
                // The request XML is built by string concatenation, one ITEM per answered
                // question.
                String xml = "<ROOT>";
                String str_event_code = GetEventCode();
                // Example: event code "EV1" and session "S2" give the item code "EV1/S2"; without
                // a session it stays "EV1".
                if (CommonFunctions.HasValue(SessionCode)) {
                    str_event_code = str_event_code + "/" + SessionCode;
                }

                String user_id = GetUserID();
                boolean isAllvalidate = true;
                boolean isDataUpdate = false;

                // i walks Questions and j walks LLList children; j advances only for entries
                // BindQuestions did not skip.
                for (int i = 0, j = 0; i < Questions.size(); i++) {

                    SurveyQuestions queBean = Questions.get(i);
                    if (queBean.REPEAT_FOR_SPEAKERS && !CommonFunctions.HasValue(queBean.SPEAKER_NAME)) {
                        continue;
                    }

                    LinearLayout optLayout = (LinearLayout) LLList.getChildAt(j);
                    j++;

                    boolean choiceExist = queBean.CHOICE_EXISTS && CommonFunctions.HasValue(queBean.CHOICE);
                    String ans = "";
                    if (queBean.QUESTION_TYPE.equalsIgnoreCase("Text") ||
                            queBean.QUESTION_TYPE.equalsIgnoreCase("combo")) {
                        // Takes the tag of the checked radio button. A combo answer always carries
                        // a bar, plus the typed text when the last button is chosen. Example:
                        // picking id 3 (last) with text "Late start" gives "3|Late start", and
                        // picking id 1 gives "1|".
                        if (choiceExist || queBean.QUESTION_TYPE.equalsIgnoreCase("combo")) {
                            for (int jj = 0; jj < optLayout.getChildCount(); jj++) {
                                if (!(optLayout.getChildAt(jj) instanceof RadioGroup)) {
                                    continue;
                                }
                                RadioGroup radioGroupItems = (RadioGroup) optLayout.getChildAt(jj);
                                View radioButton = radioGroupItems.findViewById(radioGroupItems.getCheckedRadioButtonId());

                                if (radioButton != null) {
                                    ans = radioButton.getTag().toString();
                                    if (queBean.QUESTION_TYPE.equalsIgnoreCase("combo")) {
                                        ans = ans + "|";
                                        if (radioGroupItems.indexOfChild(radioButton) == radioGroupItems.getChildCount() - 1) { //pick last other as text
                                            if (optLayout.getChildAt(jj + 1) instanceof EditText) {
                                                EditText txtMulti = (EditText) optLayout.getChildAt(jj + 1);
                                                ans = ans + (CommonFunctions.encodeXmlAttribute(txtMulti.getText().toString()));
                                            }
                                        }
                                    }
                                    break;

                                }
                            }
                        } else {

                            // A plain text question answers with the first EditText in its block,
                            // XML-encoded.
                            for (int jj = 0; jj < optLayout.getChildCount(); jj++) {
                                if (optLayout.getChildAt(jj) instanceof EditText) {
                                    ans = CommonFunctions.encodeXmlAttribute(((EditText) optLayout.getChildAt(jj)).getText().toString());
                                    break;
                                }
                            }
                        }
                    } else if (queBean.QUESTION_TYPE.equalsIgnoreCase("M_Text")) {
                        // Checked box tags are joined with a bar and the trailing bar is cut.
                        // Example: tags 2 and 5 checked build "2|5|", which becomes "2|5"; nothing
                        // checked leaves "".
                        if (choiceExist) {
                            for (int jj = 0; jj < optLayout.getChildCount(); jj++) {
                                if (!(optLayout.getChildAt(jj) instanceof CheckBox))
                                    continue;
                                CheckBox checkBox = (CheckBox) optLayout.getChildAt(jj);
                                if (checkBox.isChecked()) {
                                    ans = ans + checkBox.getTag() + "|";
                                }
                            }
                            if (CommonFunctions.HasValue(ans) && ans.contains("|")) {
                                ans = ans.substring(0, ans.lastIndexOf('|'));
                            }
                        }
                    } else if (queBean.QUESTION_TYPE.
                            equalsIgnoreCase("Number") || queBean.QUESTION_TYPE.equalsIgnoreCase("Rating")) {
                        // Only a rating above zero counts as an answer, so an untouched bar leaves
                        // a mandatory question invalid.
                        for (int jj = 0; jj < optLayout.getChildCount(); jj++) {
                            if (optLayout.getChildAt(jj) instanceof RatingBar) {
                                RatingBar ratingBar = (RatingBar) optLayout.getChildAt(jj);
                                if (ratingBar.getRating() > 0)
                                    ans = "" + (int) ratingBar.getRating();
                            }
                        }
                    } else if (queBean.QUESTION_TYPE.equalsIgnoreCase("date")) {
                        // Reads the tag and not the text, so the placeholder label is never sent.
                        for (int jj = 0; jj < optLayout.getChildCount(); jj++) {
                            if (optLayout.getChildAt(jj) instanceof EditText) {
                                EditText editText = (EditText) optLayout.getChildAt(jj);
                                if (editText.getTag() != null)
                                    ans = editText.getTag().toString();
                            }
                        }

                    }

                    // An unanswered mandatory question marks the form invalid, but the loop keeps
                    // going; the whole submit is rejected afterwards.
                    if (!CommonFunctions.HasValue(ans) && queBean.MANDATORY) {
                        isAllvalidate = false;

                    }
                    // Only answered questions produce an ITEM, so optional blanks are left out of
                    // the XML.
                    if (CommonFunctions.HasValue(ans)) {
                        isDataUpdate = true;
                        xml += "<ITEM>";

                        if (CommonFunctions.HasValue(queBean.SPEAKER_ID)) {
                            // A speaker id of "0" is sent as an empty SUB_CODE, and no SUB_CODE is
                            // written when the speaker id is empty.
                            xml += "<SUB_CODE>" + CommonFunctions.decodeSpecialChars((queBean.SPEAKER_ID.equalsIgnoreCase("0") ? "" : queBean.SPEAKER_ID))
                                    + "</SUB_CODE>";
                        }

                        xml += "<QUESTION_ID>" + CommonFunctions.decodeSpecialChars(Integer.toString(queBean.QUESTION_ID)) + "</QUESTION_ID>";
                        xml += "<ITEM_CODE>" + CommonFunctions.decodeSpecialChars(str_event_code) + "</ITEM_CODE>";
                        xml += "<SURVEY_ID>" + CommonFunctions.decodeSpecialChars(SurveyID) + "</SURVEY_ID>";
                        xml += "<ID>" + CommonFunctions.decodeSpecialChars(user_id) + "</ID>";
                        xml += "<ANSWER>" + CommonFunctions.decodeSpecialChars(ans) + "</ANSWER>";

                        xml += "</ITEM>";
                    }
                }
                xml += "</ROOT>";

                // The mandatory check comes first; only a valid form that also has at least one
                // answer is posted.
                if (isAllvalidate) {
                    if (isDataUpdate) {
                        WSResponce responses = new WSResponce(Feedback.this);
                        // runSave handles the reply to this save.
                        WSRequest request = new WSRequest(Constants.WSUrl + "" + "/InsertUpdateRecord", "", runSave,
                                WSResponce.METHOD_POST);

                        // The assembled XML is passed as the last argument of the request body.
                        String rq = CommonFunctions.getRequestBody(
                                getString(R.string.SaveSurveyAns), "",
                                "", xml);
                        request.SetUploadJsonResponce(true);
                        request.AddParameters("request body", rq);
                        responses.AddRequest(request);
                        responses.Start();
                    } else {
                        // A valid form with no answers at all is not posted.
                        ShowAlert(getMessage(Feedback.this, "APP_One_Ans_Required"));
                    }
                } else {
                    ShowAlert(getMessage(Feedback.this, "FeedbackMandatory"));
                }
                break;


            case R.id.imgCancel:
                // Cancel closes the screen without setting a result.
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Reads the RESPONSE field of the save reply and treats it as success when its lowercase form
     * contains "success". On success, the dialog's OK sets RESULT_OK with the RESPONSE text as
     * Points and finishes. Otherwise a failure alert is shown and the form stays open, so the user
     * can submit again.
     */
    RunnableResponse runSave = new RunnableResponse() {
        @Override
        public void run() {
            boolean isTrue = false;
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                isTrue = CommonFunctions.convertStringToLowerCase(Points).contains("success");
            }
            if (isTrue) {
                CustomDialog customDialog = new CustomDialog();
                customDialog.showAlert(Feedback.this, CommonActivity.getMessage(Feedback.this, "alertTitle"), CommonActivity.getMessage(Feedback.this, "FeedbackSuccess"),
                        CommonActivity.getMessage(Feedback.this, "APP_OK"), new CustomDialog.AlertButtonListener() {

                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                Intent intent = new Intent(Feedback.this, HomeScreen.class);
                                intent.putExtra("Points", Points);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
            } else {
                ShowAlert(CommonActivity.getMessage(Feedback.this, "FeedbackFailed"));
            }
        }
    };


}
