/*
 * Books a meeting room as a personal session of the current event. The activity hosts
 * RoomAppointments in frmRooms; that fragment calls SetData when a free block is tapped, which
 * fixes the block's bounds and opens a dialog. The dialog edits bookStart and bookEnd through time
 * pickers, while slotStart and slotEnd stay as the limits; ShowTimes redraws both labels from
 * those fields. Save checks the subject and the limits and then passes the reservation to
 * AddAppointment.SavePersonalSession.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Rooms;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.Calendar;
import java.util.Date;

/**
 * Room reservation, opened from the session list (request 2017). It shows the event's meeting
 * rooms day by day (RoomAppointments); tapping a free part of a room asks for the subject and the
 * time, and the reservation is sent to the service as a personal session in that room. The
 * screen closes with RESULT_OK once the service has booked it.
 */
public class BookAppointment extends BaseActivity {

    private Date slotStart, slotEnd, bookStart, bookEnd;
    private Rooms room;
    private TextView txtStart, txtEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackView("Event-Room Reservation - " + GetEventCode());
        setContentView(R.layout.book_appointment);
        setHeader(getMessage(this, "roomReservation"));
        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "roomReservation"));
        // The header takes the event's brand colour, not the app's.
        findViewById(R.id.LHeader).setBackgroundColor(Constants.Eventbrandcolor);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LoadFragment(R.id.frmRooms, new RoomAppointments());
        changeFontSize(this);
    }

    @Override
    public void updateStatusBar() {
        // From KitKat up, the header is pushed below the status bar and the root is padded above
        // the navigation bar; only on KitKat itself (below Lollipop) is the window also set to
        // draw without limits. The cast requires headerId's parent to be a LinearLayout.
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

    /**
     * Called by RoomAppointments when a free block of a room is tapped: the block runs from start
     * to end, and clickedTime is the half hour tapped, in hours of the day (9.5 is 9:30). The
     * reservation starts there (not before the block) and lasts half an hour, or up to the end of
     * the block when less is left.
     */
    public void SetData(Date start, Date end, Rooms room, double clickedTime) {
        this.room = room;
        slotStart = start;
        slotEnd = end;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        // Splits the tapped time into hour and minute on the day of start: 14.25 gives 14 and
        // round(0.25 × 60) = 15, so 14:15.
        calendar.set(Calendar.HOUR_OF_DAY, (int) clickedTime);
        calendar.set(Calendar.MINUTE, (int) Math.round((clickedTime - (int) clickedTime) * 60));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: block 9:45–10:00 and tap 9.5 give a start of 9:45, not 9:30; adding 30 minutes
        // gives 10:15, which is past the block, so the end becomes 10:00.
        bookStart = calendar.getTime().before(start) ? start : calendar.getTime();
        calendar.setTime(bookStart);
        calendar.add(Calendar.MINUTE, 30);
        bookEnd = calendar.getTime().after(end) ? end : calendar.getTime();

        View view = LayoutInflater.from(this).inflate(R.layout.book_room_dialog, null);
        ((TextView) view.findViewById(R.id.txtRoom)).setText(room.ROOM_LOCATION + "\n"
                + CommonFunctions.convertDateToString("EEEE, " + getCurrentDateFormat(), start));
        final EditText etSubject = (EditText) view.findViewById(R.id.etSubject);
        etSubject.setHint(getMessage(this, "APP_Subject"));
        txtStart = (TextView) view.findViewById(R.id.txtStart);
        txtEnd = (TextView) view.findViewById(R.id.txtEnd);
        txtStart.setTextColor(Constants.Eventbrandcolor);
        txtEnd.setTextColor(Constants.Eventbrandcolor);
        // The labels are filled before the pickers are wired, so they show the computed times at
        // once.
        ShowTimes();
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickTime(true);
            }
        });
        txtEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickTime(false);
            }
        });

        // The dialog's standard buttons close it on any tap, so after a validation alert the user
        // must tap the room again to retry.
        new AlertDialog.Builder(this)
                .setTitle(getMessage(this, "roomReservation"))
                .setView(view)
                .setPositiveButton(getMessage(this, "APP_Save"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String subject = etSubject.getText().toString().trim();
                        if (!CommonFunctions.HasValue(subject)) {
                            ShowAlert(getMessage(BookAppointment.this, "fillAllRequireFields"));
                        } else if (bookStart.before(slotStart) || bookEnd.after(slotEnd) || !bookEnd.after(bookStart)) {
                            // The room is free only within the tapped block.
                            ShowAlert(getMessage(BookAppointment.this, "roomnotAvailable"));
                        } else {
                            SaveReservation(subject);
                        }
                    }
                })
                .setNegativeButton(getMessage(this, "APP_Cancel"), null)
                .show();
    }

    private void ShowTimes() {
        txtStart.setText(getMessage(this, "APP_StartDate_Colon") + " "
                + CommonFunctions.convertDateToString(getCurrentHourFormat(), bookStart));
        txtEnd.setText(getMessage(this, "APP_EndDate_Colon") + " "
                + CommonFunctions.convertDateToString(getCurrentHourFormat(), bookEnd));
    }

    // The picked time stays on the day of the tapped block.
    private void PickTime(final boolean isStart) {
        // The picker starts from the current value; only hour and minute are replaced, so the date
        // is unchanged. Nothing is checked here: an end before the start is caught only on Save.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(isStart ? bookStart : bookEnd);
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                if (isStart) {
                    bookStart = calendar.getTime();
                } else {
                    bookEnd = calendar.getTime();
                }
                ShowTimes();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24HourFormat()).show();
    }

    private void SaveReservation(String subject) {
        // Both times are sent as local date-times in the form yyyy-MM-dd'T'HH:mm:ss, without a
        // time zone, together with the room's location and number.
        AddAppointment.SavePersonalSession(this, CommonFunctions.getPersonalSessionParam(GetEventCode(), subject, "",
                room.ROOM_LOCATION, room.ROOM_NUMBER,
                CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", bookStart),
                CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", bookEnd)));
    }
}
