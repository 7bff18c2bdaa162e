/*
 * Builds a personal session for the current event from the form and two Calendars, start and end,
 * and posts it to InsertUpdateRecord. onCreate seeds start from the event's BEGIN_DATE, or the
 * current time, and puts end one hour later; the date picker and PickTime change these Calendars
 * in place and ShowDateTime redraws the three labels after every change. Save requires a subject
 * and an end after the start, then passes the parameter string to the static SavePersonalSession,
 * which any screen in the package can call with its own BaseActivity. Its reply handler closes the
 * calling screen with RESULT_OK when the error code is "00" and otherwise shows the error.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;

import java.util.Calendar;

/**
 * A personal session of the user in the current event (an appointment), opened from the session
 * list (request 2016): subject, description, location, day and hours. It is sent to the service,
 * which adds it to the user's sessions; the screen closes with RESULT_OK once it is saved.
 */
public class AddAppointment extends BaseActivity {

    private EditText etSubject, etDescription, etLocation;
    private TextView txtDate, txtStart, txtEnd;
    private MaterialButtonPlus btnSave;
    /**
     * Separate Calendars: end is a clone of start, so changing one leaves the other as it was.
     */
    private Calendar start, end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics view name includes the event code.
        trackView("Event-Personal Session - " + GetEventCode());
        setContentView(R.layout.add_appointment);
        setHeader(getMessage(this, "AddPersonalSession"));
        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "AddPersonalSession"));
        findViewById(R.id.LHeader).setBackgroundColor(Constants.Eventbrandcolor);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etSubject = (EditText) findViewById(R.id.etSubject);
        etSubject.setHint(getMessage(this, "APP_Subject"));
        etDescription = (EditText) findViewById(R.id.etDescription);
        etDescription.setHint(getMessage(this, "APP_Description"));
        etLocation = (EditText) findViewById(R.id.etLocation);
        etLocation.setHint(getMessage(this, "APP_Location_Colon"));
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtStart = (TextView) findViewById(R.id.txtStart);
        txtEnd = (TextView) findViewById(R.id.txtEnd);
        txtDate.setTextColor(Constants.Eventbrandcolor);
        txtStart.setTextColor(Constants.Eventbrandcolor);
        txtEnd.setTextColor(Constants.Eventbrandcolor);

        // The appointment starts on the event's first day at the event's start, for an hour.
        NewEventInfoParser parser = new NewEventInfoParser(this);
        // The event is looked up by its code, and the parser is closed as soon as it has been
        // read.
        NewEventInfo event = parser.getEventFromMeetingCode(GetEventCode());
        parser.close();
        start = Calendar.getInstance();
        // With no event or no begin date, the start is the current time.
        if (event != null && event.BEGIN_DATE != null) {
            start.setTime(event.BEGIN_DATE);
        }
        // Seconds and milliseconds are cleared so the sent times fall on whole minutes.
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        end = (Calendar) start.clone();
        // Begin 09:30 gives an end of 10:30; at 23:30 the end falls at 00:30 the next day, and
        // Save rejects that until the date or hours are picked again.
        end.add(Calendar.HOUR_OF_DAY, 1);
        ShowDateTime();

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AddAppointment.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Both ends move to the picked day and keep their hours.
                        start.set(year, month, dayOfMonth);
                        end.set(year, month, dayOfMonth);
                        ShowDateTime();
                    }
                }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickTime(start);
            }
        });
        txtEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickTime(end);
            }
        });

        btnSave = (MaterialButtonPlus) findViewById(R.id.btnSave);
        btnSave.setTag("donotchangefont");
        btnSave.setText(getMessage(this, "APP_Save"));
        btnSave.setBackgroundColor(Constants.Eventbrandcolor);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();
            }
        });
        changeFontSize(this);
    }

    @Override
    public void updateStatusBar() {
        // From KitKat the header is moved down by the status bar margin and the root padded by the
        // navigation bar margin; before Lollipop the window is also drawn without limits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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

    private void ShowDateTime() {
        // The weekday name comes before the user's date format.
        txtDate.setText(CommonFunctions.convertDateToString("EEEE, " + getCurrentDateFormat(), start.getTime()));
        txtStart.setText(getMessage(this, "APP_StartDate_Colon") + " "
                + CommonFunctions.convertDateToString(getCurrentHourFormat(), start.getTime()));
        txtEnd.setText(getMessage(this, "APP_EndDate_Colon") + " "
                + CommonFunctions.convertDateToString(getCurrentHourFormat(), end.getTime()));
    }

    /**
     * The given Calendar is changed in place, so one method serves both start and end; the day is
     * left as it was.
     */
    private void PickTime(final Calendar time) {
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                time.set(Calendar.MINUTE, minute);
                ShowDateTime();
            }
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), is24HourFormat()).show();
    }

    private void Save() {
        String subject = etSubject.getText().toString().trim();
        // Both an empty subject and an end not after the start (start 10:00, end 10:00 included)
        // give the same required-fields alert.
        if (!CommonFunctions.HasValue(subject) || !end.after(start)) {
            ShowAlert(getMessage(this, "fillAllRequireFields"));
            return;
        }
        // Times go out in local time with no zone, e.g. 14:05 on the picked day as ...T14:05:00.
        SavePersonalSession(this, CommonFunctions.getPersonalSessionParam(GetEventCode(), subject,
                etDescription.getText().toString().trim(), etLocation.getText().toString().trim(), "",
                CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", start.getTime()),
                CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", end.getTime())));
    }

    /**
     * Sends the personal session (or room reservation) of param; the reply's session goes into the
     * event's sessions, and the screen closes with RESULT_OK, or tells the service's error.
     */
    static void SavePersonalSession(final BaseActivity screen, String param) {
        WSResponce wsResponce = new WSResponce(screen);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", new RunnableResponse() {
            @Override
            public void run() {
                // Success is only ERROR_CODE "00"; the result is set before finish so the calling
                // screen receives it.
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                    screen.setResult(RESULT_OK);
                    screen.finish();
                } else if (CommonFunctions.HasValue(Response)) {
                    // ERROR_MESSAGE is first used as a message key; when that key has no text, the
                    // raw message is shown.
                    String message = getMessage(screen, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
                    if (!CommonFunctions.HasValue(message))
                        message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    screen.ShowAlert(message);
                }
            }
        }, WSResponce.METHOD_POST);
        // The request is named by the InsertPersonalSession string, with param as the only filled
        // argument after it.
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(screen.getString(R.string.InsertPersonalSession), "", "", param));
        wsRequest.SetUploadJsonResponce(true);
        // The reply holds the new session, which goes into the event's sessions.
        wsRequest.SetdatabaseObj(new EventSessionDB(screen));
        wsResponce.AddRequest(wsRequest);
        wsResponce.SetShowNetNotavalableMessage(true);
        wsResponce.Start();
    }
}
