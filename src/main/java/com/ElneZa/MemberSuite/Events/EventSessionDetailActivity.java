/*
 * Shows one event session read from the local session database and lets the user schedule it, keep
 * a note on it, open its Q&A and, after a server check, its survey. onCreateView reads the
 * arguments and the session, and onViewCreated wires the buttons and then calls performOncreate,
 * which fills the view from the database. The schedule button, toggleSession and the home screen's
 * session list share the session's STATUS: any value other than empty or "D" counts as scheduled.
 * The feedback click sends a validation request whose reply arrives in runValidation, which uses
 * the surveyID and isPoll that performOncreate read.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.SubSessionTimelineAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MappingDB;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.NotesDB_16;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of one session of the event (argument "eventSession"), opened from the session list
 * (isMySession when from My Sessions), a speaker, or a room of the floor map: when and where it
 * is, what it is about, its speakers and sub-sessions, the button that puts it in the user's
 * schedule or takes it out, the user's note on it, its Q&A and its survey (SURVEY_ID: an
 * evaluation, or a poll when IS_POLL).
 */
public class EventSessionDetailActivity extends BaseEventDetailFragment implements View.OnClickListener,
        SubSessionTimelineAdapter.OnSubSessionClickListner {

    /**
     * Session key from the arguments; it stays empty when none was given, and onViewCreated then
     * hides the detail.
     */
    private String sessionID = "";
    private boolean isMySession;
    /**
     * Loaded in onCreateView and again in performOncreate; its STATUS is changed in place on each
     * schedule change, so the button and the list follow without a re-read.
     */
    private EventSessions session;
    /**
     * Localized labels for the unscheduled and scheduled states of the schedule button, read each
     * time the view is created.
     */
    private String APP_SCHEDULE, APP_SCHEDULED;
    private TextView txt_sehedule;
    private EditText txtNote;
    private ScrollView scrollView;
    /**
     * Read from the session row's SURVEY_ID; when empty the feedback button is hidden, otherwise
     * it goes into the validation request and to the survey screen.
     */
    private String surveyID = "";
    /**
     * Read from IS_POLL and passed to the survey screen as IS_Poll.
     */
    private boolean isPoll;

    /**
     * Stores the session on this instance's arguments and returns the same instance.
     */
    public EventSessionDetailActivity newInstance(String sessionID, boolean isMySession) {
        // Because the method fills this instance's arguments and returns it, callers write new
        // EventSessionDetailActivity().newInstance(...), as onSubSessionClick does; the keys match
        // those read in onCreateView.
        Bundle bundle = new Bundle();
        bundle.putString("eventSession", sessionID);
        bundle.putBoolean("isMySession", isMySession);
        setArguments(bundle);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base fragment already sees the flag during its own
        // setup.
        is5050View = true;
        super.onCreate(savedInstanceState);
        // The ads flag is shared; EventTrackActivity.ShowButtons sets it back to true.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Session Details - " + GetEventCode());
        SubModule = "Session";
        // Without arguments sessionID stays empty, and onViewCreated then hides the scroll view
        // instead of filling it.
        if (getArguments() != null) {
            sessionID = getArguments().getString("eventSession");
            isMySession = getArguments().getBoolean("isMySession");
        }
        SubCode = getValueIfNotNull(sessionID);
        APP_SCHEDULE = getMessage(getContext(), "APP_SCHEDULE");
        APP_SCHEDULED = getMessage(getContext(), "APP_SCHEDULED");

        View rootView = inflater.inflate(R.layout.fragment_session_detail, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The footer hidden here is shown again in performBack.
        hideEventFooter();
        ChangeFontSize = false;

        EventSessionDB sessionDB = new EventSessionDB(getContext());
        // This first read feeds only the analytics click with the title; a missing row skips it,
        // and performOncreate reads the session again to fill the view.
        session = sessionDB.FetchSession(sessionID);
        sessionDB.close();
        if (session != null)
            SendAnalyticClick(SubModule, "", session.TITLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        scrollView = view.findViewById(R.id.scrollView1);
        if (isTablet) {
            setViewPaddingForTablet(scrollView);
        }
        txt_sehedule = view.findViewById(R.id.txt_sehedule);
        // The schedule toggle; its text, icon and background are set later by
        // setAddToSessionButton.
        txt_sehedule.setOnClickListener(this);
        txtNote = view.findViewById(R.id.txtNote);
        txtNote.setHint(getMessage(getContext(), "APP_Post_Detail_hint"));
        ((TextView) view.findViewById(R.id.txtNotesLabel)).setText(getMessage(getContext(), "APP_Exb_Notes_Colon"));
        MaterialButtonPlus btnSaveNotes = view.findViewById(R.id.btnSaveNotes);
        btnSaveNotes.setText(getMessage(getContext(), "APP_Save"));
        btnSaveNotes.setBackgroundColor(brandcolor);
        btnSaveNotes.setOnClickListener(this);
        MaterialButtonPlus btnQA = view.findViewById(R.id.btnQA);
        btnQA.setText(getMessage(getContext(), "APP_ModuleQnA"));
        btnQA.setBackgroundColor(brandcolor);
        btnQA.setOnClickListener(this);
        MaterialButtonPlus btnFeedback = view.findViewById(R.id.btnFeedback);
        btnFeedback.setText(getMessage(getContext(), "APP_Feedback"));
        btnFeedback.setBackgroundColor(brandcolor);
        btnFeedback.setOnClickListener(this);

        // Without a session nothing is filled in.
        if (CommonFunctions.HasValue(sessionID))
            performOncreate();
        else
            scrollView.setVisibility(View.GONE);
        // super.onViewCreated runs after performOncreate, so the view is already filled when the
        // base fragment's own setup runs.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void performOncreate() {
        // The bean and the raw row come from the same open database; the survey fields are taken
        // only from the cursor, which is released before the database is closed.
        EventSessionDB sessionDB = new EventSessionDB(getContext());
        session = sessionDB.FetchSession(sessionID);
        Cursor cursor = sessionDB.FetchFromID(sessionID);
        surveyID = MainDB.getString(cursor, "SURVEY_ID");
        isPoll = MainDB.getBoolean(cursor, "IS_POLL");
        MainDB.cursorDeactivate(cursor);
        sessionDB.close();
        // With no session row or no view the layout keeps its defaults, while surveyID and isPoll
        // still hold the values just read.
        if (session == null || getView() == null) {
            return;
        }
        View view = getView();
        ((TextView) view.findViewById(R.id.txtTitle)).setText(session.TITLE);
        TextView txtDateTime = view.findViewById(R.id.txtDateTime);
        // Both times are needed; if either is missing the date line stays empty. Otherwise the
        // first line is the weekday and date in the event's current format, the second the
        // begin–end range.
        if (session.BEGIN_DATE_TIME != null && session.END_DATE_TIME != null) {
            txtDateTime.setText(CommonFunctions.convertDateToString("EEEE, " + getCurrentDateFormat(), session.BEGIN_DATE_TIME)
                    + "\n" + getBeginEndDateTime(session.BEGIN_DATE_TIME, session.END_DATE_TIME));
        }
        if (CommonFunctions.HasValue(session.LOCATION)) {
            ((TextView) view.findViewById(R.id.txtRooms)).setText(getMessage(getContext(), "APP_Rooms"));
            ((TextView) view.findViewById(R.id.txtLocation)).setText(session.LOCATION);
            view.findViewById(R.id.llLocation).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.llLocation).setVisibility(View.GONE);
        }
        TextView txtDescription = view.findViewById(R.id.txtDescription);
        // The description is HTML rendered as styled text; a null or empty one clears the field.
        txtDescription.setText(CommonFunctions.HasValue(session.DESCRIPTION) ? Html.fromHtml(session.DESCRIPTION) : "");

        // A personal session is the user's own and stays in the schedule; it is removed from
        // the list instead.
        txt_sehedule.setVisibility(session.isLocalyCreated ? View.GONE : View.VISIBLE);
        // Label, icon and background follow the stored status.
        setAddToSessionButton(session.STATUS);

        AddSpeakers(view);
        AddSubSessions(view);
        // The button shows only when the session has a survey; its click still needs a login and
        // the service's consent.
        view.findViewById(R.id.btnFeedback).setVisibility(CommonFunctions.HasValue(surveyID) ? View.VISIBLE : View.GONE);

        // The note is stored encoded.
        NotesDB_16 notesDB = new NotesDB_16(getContext());
        // Notes are keyed by session, the type "SESSION" and the user, so each user sees their own
        // note.
        String note = notesDB.GetNotes(sessionID, "SESSION", GetUserID());
        // onClick saves notes Base64-encoded with the encrypted flag set; only flagged notes are
        // decoded, others are shown as stored.
        if (notesDB.isEncrypted(sessionID, "SESSION", GetUserID()))
            note = CommonFunctions.convertBase64ToString(note);
        notesDB.close();
        txtNote.setText(note);
    }

    private void AddSpeakers(View view) {
        LinearLayout llSpeakers = view.findViewById(R.id.ll_speakers);
        // Cleared first so that filling the view again does not add a second set of speaker rows.
        llSpeakers.removeAllViews();
        MappingDB mappingDB = new MappingDB(getContext());
        List<EventSpeakers> speakers = mappingDB.FetchSpeakers(sessionID);
        mappingDB.close();
        TextView txtSpeakers = view.findViewById(R.id.txtSpeakers);
        txtSpeakers.setText(getMessage(getContext(), "APP_Speakers"));
        txtSpeakers.setVisibility(speakers.size() > 0 ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (final EventSpeakers speaker : speakers) {
            View child = inflater.inflate(R.layout.session_speaker_item, llSpeakers, false);
            child.findViewById(R.id.txtListHeader).setVisibility(View.GONE);
            // The company goes on a second line only when present.
            String name = speaker.FULL_NAME;
            if (CommonFunctions.HasValue(speaker.COMPANY))
                name += "\n" + speaker.COMPANY;
            ((TextView) child.findViewById(R.id.txtSpeakerName)).setText(name);
            ImageView imgSpeaker = child.findViewById(R.id.imageView1);
            // Glide loads the speaker photo, shows the default user icon until it arrives, and
            // crops it to a circle.
            Glide.with(getContext()).load(speaker.SPEAKER_IMAGE).placeholder(R.drawable.ic_default_user).circleCrop().into(imgSpeaker);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detail views are pushed only inside the home screen, which holds the detail
                    // stack; anywhere else the tap does nothing.
                    if (getActivity() instanceof HomeScreen) {
                        ShowDetailView(new EventSpeakerDetail().newInstance(speaker.ID),
                                getMessage(getContext(), "APP_Speaker_Detail"), true);
                    }
                }
            });
            llSpeakers.addView(child);
        }
    }

    private void AddSubSessions(View view) {
        EventSessionDB sessionDB = new EventSessionDB(getContext());
        ArrayList<EventSubSessions> subSessions = sessionDB.fromDatabaseForList(sessionID, 0);
        sessionDB.close();
        TextView txtSubSessions = view.findViewById(R.id.txtSubSessions);
        txtSubSessions.setText(getMessage(getContext(), "APP_Session(s)"));
        // The heading and the list hide together when there are no sub-sessions.
        txtSubSessions.setVisibility(subSessions.size() > 0 ? View.VISIBLE : View.GONE);
        RecyclerView rvSubSession = view.findViewById(R.id.rv_sub_session);
        rvSubSession.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // This fragment is the adapter's click listener, so a tap on a sub-session lands in
        // onSubSessionClick.
        rvSubSession.setAdapter(new SubSessionTimelineAdapter(subSessions, 0, this, brandcolor, false));
        rvSubSession.setVisibility(subSessions.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The list changed the session's schedule status: the button shows it again.
     */
    public void toggleSession() {
        EventSessionDB sessionDB = new EventSessionDB(getContext());
        // Only the status is re-read, since the list wrote it to the database directly.
        EventSessions current = sessionDB.FetchSessionForCheckbox(sessionID);
        sessionDB.close();
        // Skipped before performOncreate has loaded the session; txt_sehedule is null until
        // onViewCreated has run.
        if (current != null && session != null) {
            session.STATUS = current.STATUS;
            if (txt_sehedule != null)
                setAddToSessionButton(session.STATUS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_sehedule:
                // session is null when no row was found for sessionID.
                if (session != null)
                    addSessiontoMySession();
                break;
            case R.id.btnSaveNotes:
                // Saving needs a logged-in user, otherwise the login screen opens and nothing is
                // saved; blank or whitespace-only notes are refused with an alert.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else if (!CommonFunctions.HasValue(txtNote.getText().toString().trim())) {
                    ShowAlert(getMessage(getContext(), "enterNotes"));
                } else {
                    NotesDB_16 notesDB = new NotesDB_16(getContext());
                    // The trimmed text is Base64-encoded before the insert; the toast appears only
                    // when the insert reports a count above zero.
                    int count = notesDB.NotesInsert(GetUserID(), GetEventCode(), "SESSION", sessionID, "",
                            CommonFunctions.convertStringToBase64(txtNote.getText().toString().trim()), true, true);
                    notesDB.close();
                    if (count > 0)
                        Toast.makeText(getContext(), getString(R.string.exhibitor_notes_saved), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnQA:
                // The Q&A screen receives the session and the event code; unlike saving notes or
                // feedback, it needs no login.
                startActivity(new Intent(getContext(), QAListActivity.class)
                        .putExtra("SESSION", sessionID).putExtra("MEETING", GetEventCode()));
                break;
            case R.id.btnFeedback:
                // As the event's evaluation: the survey opens once the service validates it.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    WSResponce responce = new WSResponce(getContext());
                    // Posts to the service's GetData with an evaluation-validation body built from
                    // the event, session and survey; runValidation handles the reply.
                    WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runValidation, WSResponce.METHOD_POST);
                    request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.EvalValidation),
                            "", CommonFunctions.getEvalValidParam(GetEventCode(), sessionID, surveyID)));
                    request.SetUploadJsonResponce(true);
                    responce.AddRequest(request);
                    responce.Start();
                }
                break;
        }
    }

    /**
     * ERROR_CODE "0" opens the session's evaluation or poll; any other code shows the message
     * ERROR_MSG names.
     */
    private RunnableResponse runValidation = new RunnableResponse() {
        @Override
        public void run() {
            // The reply is XML; only an ERROR_CODE of "0" opens the survey, with surveyID,
            // sessionID and isPoll as read in performOncreate.
            if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equals("0")) {
                startActivity(new Intent(getContext(), Feedback.class).putExtra("SurveyID", surveyID)
                        .putExtra("SessionCode", sessionID).putExtra("IS_Poll", isPoll));
            } else if (CommonFunctions.HasValue(Response)) {
                // For any other code with a non-empty reply, ERROR_MSG is used as a message key
                // and its localized text shown; an empty reply shows nothing.
                ShowAlert(getMessage(getContext(), CommonFunctions.GetFieldFromXML(Response, "ERROR_MSG")));
            }
        }
    };

    /**
     * As on the speaker detail: a configurable, complimentary session is put in the schedule
     * (after the event's conflict check) or taken out of it.
     */
    private void addSessiontoMySession() {
        // Checks run in this order and the first that fails stops with an alert: not configurable,
        // paid, login required but missing. After that a scheduled session is removed, any other
        // one added.
        if (!session.CONFIGURABLE) {
            ShowAlert(getMessage(getContext(), "notConfigurable"));
        } else if (!session.COMPLIMENTARY) {
            ShowAlert(getMessage(getContext(), "paidSession"));
        } else if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && !CommonFunctions.HasValue(GetUserID())) {
            ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
        } else if (CommonFunctions.HasValue(session.STATUS) && !session.STATUS.equalsIgnoreCase("D")) {
            // A non-empty status other than "D" means scheduled, so this click takes the session
            // out by writing "D" to the user's schedule table.
            MySessionDB mySessionDB = new MySessionDB(getContext());
            mySessionDB.updateStatus("D", session.SESSION);
            mySessionDB.close();
            session.STATUS = "D";
            onScheduleChanged();
        } else {
            EventSessionDB sessionDB = new EventSessionDB(getContext());
            // When validateSession returns false, the event's CONFLICT_CHECK setting decides what
            // happens next.
            boolean isSessionValidated = sessionDB.validateSession(session, getContext());
            sessionDB.close();
            if (isSessionValidated) {
                scheduleSession();
            } else {
                NewEventInfoParser parser = new NewEventInfoParser(getContext());
                // With a CONFLICT_CHECK value other than "1" or "2" the session stays unscheduled
                // and no message is shown.
                String check = parser.getString(GetEventCode(), "CONFLICT_CHECK");
                parser.close();
                // "1" lets the user add an overlapping session after a warning, "2" refuses it.
                if (check.equalsIgnoreCase("1")) {
                    new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"),
                            getMessage(getContext(), "APP_Warning_Alert_Session"),
                            getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"),
                            new CustomDialog.AlertTwoButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    scheduleSession();
                                }

                                @Override
                                public void onNegativeButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                } else if (check.equalsIgnoreCase("2")) {
                    ShowAlert(getMessage(getContext(), "APP_Restrict_Alert_Session"));
                }
            }
        }
    }

    private void scheduleSession() {
        MySessionDB mySessionDB = new MySessionDB(getContext());
        // Inserts the session into the user's schedule and marks it "A", which
        // setAddToSessionButton treats as scheduled.
        mySessionDB.MySessionInsert(session.SESSION, false, true);
        mySessionDB.close();
        session.STATUS = "A";
        onScheduleChanged();
    }

    // The button and, in the home screen, the session list show the new status.
    private void onScheduleChanged() {
        setAddToSessionButton(session.STATUS);
        // The list is rebound only when the home screen's list fragment is the session list, so
        // its rows show the new status; other hosts only update the button.
        if (getActivity() instanceof HomeScreen && getListFragment() instanceof EventSessionActivity) {
            ((EventSessionActivity) getListFragment()).RebindData();
        }
    }

    private void setAddToSessionButton(String status) {
        // Scheduled: crossed icon at the end, APP_SCHEDULED text, filled pill. Empty or "D":
        // brand-tinted plus icon at the start, APP_SCHEDULE text, transparent pill.
        if (CommonFunctions.HasValue(status) && !status.equalsIgnoreCase("D")) {
            txt_sehedule.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_scheduled_crossed, 0);
            txt_sehedule.setText(APP_SCHEDULED);
            ViewCompat.setBackground(txt_sehedule, getAddToSessionDrawable(true));
        } else {
            txt_sehedule.setCompoundDrawablesRelativeWithIntrinsicBounds(GetDrawable(R.drawable.ic_add_symbol, brandcolor), null, null, null);
            txt_sehedule.setText(APP_SCHEDULE);
            ViewCompat.setBackground(txt_sehedule, getAddToSessionDrawable(false));
        }
    }

    private MaterialShapeDrawable getAddToSessionDrawable(boolean forScheduled) {
        // Pill corners keep the background fully rounded whatever the button's height.
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL).build();
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        if (forScheduled) {
            // dp values are converted with the system display metrics; the scheduled state pads
            // 11dp at the sides and 5dp at the top and bottom around a fixed fill, the unscheduled
            // one only at the top and bottom.
            shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 11), (int) CommonFunctions.dp2px(Resources.getSystem(), 5),
                    (int) CommonFunctions.dp2px(Resources.getSystem(), 11), (int) CommonFunctions.dp2px(Resources.getSystem(), 5));
            shapeDrawable.setFillColor(ColorStateList.valueOf(0xFFEAEBEC));
        } else {
            shapeDrawable.setPadding(0, (int) CommonFunctions.dp2px(Resources.getSystem(), 5), 0, (int) CommonFunctions.dp2px(Resources.getSystem(), 5));
            shapeDrawable.setFillColor(ColorStateList.valueOf(Color.TRANSPARENT));
        }
        return shapeDrawable;
    }

    @Override
    public void onSubSessionClick(EventSubSessions subSession) {
        if (getActivity() instanceof HomeScreen) {
            // A sub-session opens another instance of this fragment keyed by its own SESSION,
            // keeping the isMySession flag.
            ShowDetailView(new EventSessionDetailActivity().newInstance(subSession.SESSION, isMySession),
                    getMessage(getContext(), "APP_SubSession_Details"), true);
        }
    }

    @Override
    public void onSubSessionAdd(TextViewPlus view, EventSessions session) {
    }

    @Override
    public boolean performBack() {
        // Shows the footer hidden in onCreateView before the base class handles back.
        showEventFooter();
        return super.performBack();
    }
}
