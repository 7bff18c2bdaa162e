/*
 * Builds the question form for one session: a spinner whose first item is the session and whose
 * later items are the speakers from MappingDB, in the same order as the speakers list. That shared
 * order lets Submit turn spinner position p into speakers index p − 1. Submit checks the text and
 * the network, then posts the question to InsertUpdateRecord, and runAsk closes the screen with
 * RESULT_OK on error code "00" or shows the service's message.
 */
package com.ElneZa.MemberSuite.Events;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MappingDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a question in the Q&A of a session (extras SESSION and MEETING), to the session or to one
 * of its speakers, in the user's name or anonymously. Closes with RESULT_OK once the service has
 * taken it, so QAListActivity reloads the questions.
 */
public class AskQuestionActivity extends BaseActivity {

    /**
     * Filled from the SESSION and MEETING extras; getStringExtra gives null for a missing extra.
     */
    private String Session = "", Meeting = "";
    private Spinner spAskTo;
    private EditText etQuestion;
    private CheckBox cbAnonymous;
    private MaterialButtonPlus btnSubmit;
    /**
     * Same order as the spinner items after the first; Submit reads it by position.
     */
    private List<EventSpeakers> speakers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Session = getIntent().getStringExtra("SESSION");
        Meeting = getIntent().getStringExtra("MEETING");
        // The event's colour while an event is open, otherwise the app's.
        int brandcolor = CommonFunctions.HasValue(GetEventCode()) ? Constants.Eventbrandcolor : Constants.brandcolor;

        setContentView(R.layout.activity_ask_question);
        setHeader(getMessage(this, "APP_Ask_Question"));
        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "APP_Ask_Question"));
        findViewById(R.id.LHeader).setBackgroundColor(brandcolor);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The first choice asks the session itself; the others its speakers.
        List<String> askTo = new ArrayList<>();
        EventSessionDB sessionDB = new EventSessionDB(this);
        EventSessions session = sessionDB.FetchSession(Session);
        sessionDB.close();
        // The session's title, or its ID when no stored session or title exists.
        askTo.add(session != null && CommonFunctions.HasValue(session.TITLE) ? session.TITLE : Session);
        MappingDB mappingDB = new MappingDB(this);
        speakers = mappingDB.FetchSpeakers(Session);
        mappingDB.close();
        for (EventSpeakers speaker : speakers) {
            askTo.add(speaker.FULL_NAME);
        }
        spAskTo = (Spinner) findViewById(R.id.spAskTo);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, askTo);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAskTo.setAdapter(adapter);

        etQuestion = (EditText) findViewById(R.id.etQuestion);
        etQuestion.setHint(getMessage(this, "APP_Post_Detail_hint"));
        cbAnonymous = (CheckBox) findViewById(R.id.cbAnonymous);
        cbAnonymous.setText(getMessage(this, "APP_Ask_Anonymous"));
        // A guest's question is anonymous anyway.
        cbAnonymous.setVisibility(CommonFunctions.HasValue(GetUserID()) ? View.VISIBLE : View.GONE);

        btnSubmit = (MaterialButtonPlus) findViewById(R.id.btnSubmit);
        btnSubmit.setTag("donotchangefont");
        btnSubmit.setText(getMessage(this, "APP_Submit"));
        btnSubmit.setBackgroundColor(brandcolor);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit();
            }
        });
        changeFontSize(this);
    }

    @Override
    public void updateStatusBar() {
        // 19 is KitKat; header and root are given the bar margins as on the other screens.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerId.getLayoutParams();
            params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(params);
            findViewById(R.id.rootView).setPadding(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        }
    }

    private void Submit() {
        String question = etQuestion.getText().toString().trim();
        // The empty-question check comes before the network check, so an empty form never reports
        // a network problem.
        if (!CommonFunctions.HasValue(question)) {
            ShowAlert(getMessage(this, "enterQuestion"));
            return;
        }
        if (!checkNetworkRechability()) {
            ShowAlert(getMessage(this, "internetUnavailable"));
            return;
        }
        String speakerId = "", speakerName = "";
        int position = spAskTo.getSelectedItemPosition();
        // Position 0 leaves speaker ID and name empty, which asks the session; position 2, for
        // example, asks speakers.get(1).
        if (position > 0) {
            speakerId = speakers.get(position - 1).ID;
            speakerName = speakers.get(position - 1).FULL_NAME;
        }
        WSResponce obj = new WSResponce(this);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runAsk, WSResponce.METHOD_POST);
        // The anonymous flag goes out as "1" or "0"; the checkbox is read even when it is hidden
        // for a guest.
        String askParam = CommonFunctions.getAskQuestionParam(Meeting, Session, speakerId, speakerName, question,
                cbAnonymous.isChecked() ? "1" : "0");
        // The request is named by the GetQustions string, with the question parameter as the only
        // filled argument after it.
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetQustions), "", "", askParam));
        // No database object is set, so the reply is not stored here; the asking screen reloads
        // the questions on RESULT_OK.
        wsRequest.SetUploadJsonResponce(true);
        obj.AddRequest(wsRequest);
        obj.Start();
    }

    private RunnableResponse runAsk = new RunnableResponse() {
        @Override
        public void run() {
            // Only ERROR_CODE "00" counts as success; an empty reply shows nothing.
            if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                setResult(RESULT_OK);
                finish();
            } else if (CommonFunctions.HasValue(Response)) {
                // The raw ERROR_MESSAGE is shown, with no lookup as a message key.
                ShowAlert(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
            }
        }
    };
}
