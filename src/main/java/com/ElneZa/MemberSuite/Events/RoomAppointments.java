/*
 * Shows one date's room bookings as a grid, with one column per room and one row per hour, and
 * lets the user pick a free slot to book. After the first layout pass measures an hour row,
 * ExecuteWs asks the web service for room data, which is stored through RoomsDB. The `run`
 * callback then reads the available dates back, and getDataFromServer loads the rooms for the
 * selected date, fits the shown hour range to them and redraws. RefreshView lays out the column
 * headers and starts LoadViewsInToWeekView, which turns each room's availability and appointments
 * into WeekSets in the shared weekDatas list off the UI thread, then places one button per
 * WeekSets. The previous/next arrows move CurrentDate through the loaded dates and repeat that
 * load, and tapping a free button passes its slot, room and the tapped half-hour to the
 * BookAppointment activity.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.RoomsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Rooms;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.ScrollRooms;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RoomAppointments extends BaseEventDetailFragment implements View.OnClickListener {

    /**
     * Pixel height of half an hour: set once to half the height of the first hour row, then used
     * by getMatginTop and by the tap-to-time conversion.
     */
    private double Row_height = 0;
    /**
     * Width of HsItems in pixels, taken in RefreshView; every column, header and slot button is
     * one Max_Columns-th of it.
     */
    private double Row_Width = 0;


    /**
     * Background shared by all booked-slot buttons, tinted with brandcolor in onViewCreated.
     */
    private GradientDrawable booked;
    private TextView txtHeaderDate;
    private LinearLayout LLListHeader, LLListItems;
    private RelativeLayout relativeLayoutSunday;
    private ScrollRooms HsItems;
    /**
     * Raw screen Y of the last touch on a free-slot button, saved before the click fires so the
     * click handler can tell which half-hour was tapped.
     */
    private double lasttouchy=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getContext()!=null)
        getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Inflated with no parent, so the root carries no layout params; the next line gives it
        // MATCH_PARENT in both directions.
        View v = inflater.inflate(R.layout.room_appointments,null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }
    @Override
    public void performOncreate() {

    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // The two-argument getDrawable that takes a theme exists from Lollipop on; older versions
        // use the one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getContext()!=null) {
            booked = (GradientDrawable) getContext().getResources().
                    getDrawable(R.drawable.room_appointment, null);
        } else {
            if(getContext()!=null) {
                booked = (GradientDrawable) getContext().getResources().
                        getDrawable(R.drawable.room_appointment);
            }
        }
        booked.setColor(brandcolor);


        txtHeaderDate = (TextView) getView().findViewById(R.id.txtHeaderDate);

        LLListHeader = (LinearLayout) view.findViewById(R.id.LLListHeader);

        LLListItems = (LinearLayout) view.findViewById(R.id.LLListItems);

        relativeLayoutSunday = (RelativeLayout) getView().findViewById(R.id.relativeLayoutSunday);
        ((ImageView) getView().findViewById(R.id.imgPre)).setImageDrawable(GetDrawable(R.drawable.prev_icon, getResources().getColor(R.color.btn_disable)));
        ((ImageView) getView().findViewById(R.id.imgNxt)).setImageDrawable(GetDrawable(R.drawable.next_icon, getResources().getColor(R.color.btn_disable)));
        view.findViewById(R.id.imgNxt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Moves forward only while a later date exists. Reaching the last date greys the
                // next arrow, and leaving index 0 re-tints the previous arrow in brandcolor; e.g.
                // with 3 dates at index 1, a tap goes to 2 and greys next.
                if (CurrentDate < Dates.size() - 1) {

                    CurrentDate++;

                    if (CurrentDate == Dates.size() - 1)
                        ((ImageView) v).setImageDrawable(GetDrawable(R.drawable.next_icon, getResources().getColor(R.color.btn_disable)));

                    if (CurrentDate == 1)
                        ((ImageView) getView().findViewById(R.id.imgPre)).setImageDrawable(GetDrawable(R.drawable.prev_icon, brandcolor));
                    getDataFromServer();
                }
            }
        });
        view.findViewById(R.id.imgPre).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Mirror of the next arrow: reaching index 0 greys this arrow, and next is
                // re-tinted whenever any dates exist, since stepping back always leaves a later
                // date.
                if (CurrentDate > 0) {

                    CurrentDate--;

                    if (CurrentDate == 0)
                        ((ImageView) v).setImageDrawable(GetDrawable(R.drawable.prev_icon, getResources().getColor(R.color.btn_disable)));

                    if (Dates.size() > 0)
                        ((ImageView) getView().findViewById(R.id.imgNxt)).setImageDrawable(GetDrawable(R.drawable.next_icon, brandcolor));
                    getDataFromServer();
                }
            }
        });


        // Row height is known only after layout; the rooms are requested once it is measured
        ((LinearLayout) getView().findViewById(R.id.LLList)).post(new Runnable() {
            public void run() {
                // The zero check lets the measurement and the web request run only while no height
                // has been stored.
                if (Row_height == 0)
                    try {
                        // The first child of LLList is one hour row, so half its height is a
                        // half-hour row; e.g. an 80px row gives Row_height 40.
                        Row_height =  ((LinearLayout) getView().findViewById(R.id.LLList)).getChildAt(0).getHeight();
                        Row_height = Row_height / 2;
                        ExecuteWs();
                    } catch (Exception ex) {

                    }
            }
        });


        HsItems = (ScrollRooms) getView().findViewById(R.id.HsItems);
        HsItems.SetHS((HorizontalScrollView) getView().findViewById(R.id.HsListItems));
        ((HorizontalScrollView) getView().findViewById(R.id.HsListItems)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Draws hour rows for the default 0–24 range before any data arrives.
        RebindView();
        super.onViewCreated(view, savedInstanceState);
    }
    private List<Rooms> roomsList = new ArrayList<>();


    /**
     * Slot blocks for the current date, one WeekSets per grey, free or booked rectangle.
     * LoadViewsInToWeekView replaces this list on each run, and addWeekData and addDisableView
     * append to it, so those two only work after that replacement.
     */
    public ArrayList<WeekSets> weekDatas=null;

    /**
     * Posts a GetRooms request for this event's code with a fixed start date of 1900-01-01 to the
     * GetData endpoint. A RoomsDB with DeleteAllBeforeInsert set is attached as the request's
     * database object, and `run` is the callback for the result.
     */
    void ExecuteWs()
    {
        RoomsDB appoinmentsDB=new RoomsDB(getContext());
        appoinmentsDB.DeleteAllBeforeInsert=true;


        WSResponce wsr = new WSResponce(getContext());

        WSRequest wsReq = new WSRequest(Constants.WSUrl+ "/GetData", "", run, WSResponce.METHOD_POST);

        String startDate="1900-01-01";

        String requestParam = CommonFunctions.getRoomAvaiReqParam(GetEventCode(), startDate);

        String request= CommonFunctions.getRequestBody(getResourceString(R.string.GetRooms,RoomAppointments.this),"",requestParam);

        wsReq.AddParameters("request body", request);

        wsReq.SetUploadJsonResponce(true);
        wsReq.SetdatabaseObj(appoinmentsDB);
        wsr.AddRequest(wsReq);

        wsr.SetShowNetNotavalableMessage(true);

        wsr.Start();
    }


    /**
     * Rebuilds the hour labels: one appointment_item row per hour from AvailStarttime up to but
     * not including AvailEndtime, each with a vertical line and a 12-hour label. For example, 0
     * gives "12 AM", 12 gives "12 PM" and 13 gives "1 PM".
     */
    void RebindView() {
        LinearLayout itemsPanel = (LinearLayout) getView().findViewById(R.id.LLList);

        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater inflater = mInflater;
        itemsPanel.removeAllViews();
        for (int hr = AvailStarttime; hr < AvailEndtime; hr++) {


            View view = inflater.inflate(R.layout.appointment_item, null);

            LinearLayout LLAppointment = (LinearLayout) view.findViewById(R.id.LLAppointment);

            LLAppointment.addView(addVerticleLine());

            TextView timeText = (TextView) view.findViewById(R.id.textView12am);

            if (hr >= 12)
                timeText.setText(((hr % 12 == 0 ? 12 : hr % 12) + " PM"));
            else
                timeText.setText(((hr % 12 == 0 ? 12 : hr % 12) + " AM"));

            itemsPanel.addView(view);
        }
    }
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Queued rather than called directly, so that RefreshView, which reads HsItems.getWidth(),
        // runs later on the UI thread once the configuration change has been handled.
        HsItems.post(new Runnable() {

            @Override
            public void run() {
                RefreshView();
            }
        });

        super.onConfigurationChanged(newConfig);
    }
    /**
     * On success the date list is reloaded from RoomsDB; otherwise the dates already held are
     * kept. With more than one date the next arrow is enabled. With any date, the date at
     * CurrentDate is shown; with none, the date bar is hidden and the roomnotAvailable alert
     * appears. CurrentDate is set to 0 only after getDataFromServer has used its old value.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if (isSuccess) {
                RoomsDB appoinmentsDB = new RoomsDB(getContext());
                Dates.clear();

                Dates = appoinmentsDB.GetDates();
                appoinmentsDB.close();
            }


            if (Dates.size() > 1)
                ((ImageView) getView().findViewById(R.id.imgNxt)).setImageDrawable(GetDrawable(R.drawable.next_icon, brandcolor));
            if (Dates.size() > 0)
                getDataFromServer();
            else {
                getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
                ShowAlert(getMessage(getContext(),"roomnotAvailable"));
            }

            CurrentDate = 0;
        }


    };

    /**
     * Hour range the grid shows, start inclusive and end exclusive; 0–24 by default, and
     * getDataFromServer fits it to the current date's rooms.
     */
    private int AvailStarttime = 0,
            AvailEndtime = 24;
    /**
     * Index into Dates of the date on screen; the arrow handlers keep it between 0 and
     * Dates.size()-1.
     */
    private int CurrentDate = 0;
    private List<String> Dates = new ArrayList<>();
    /**
     * Reads the current date's rooms from the local RoomsDB, with no network call here, resets the
     * range to 0–24 and fits it to those rooms before redrawing. Does nothing when CurrentDate is
     * past the end of Dates.
     */
    void getDataFromServer() {
        if (Dates.size() > CurrentDate) {
            txtHeaderDate.setText(Dates.get(CurrentDate));
            AvailStarttime = 0;
            AvailEndtime = 24;
            roomsList.clear();
            RoomsDB appoinmentsDB = new RoomsDB(getContext());
            roomsList = appoinmentsDB.GetRooms(Dates.get(CurrentDate));
            appoinmentsDB.close();
            if(roomsList.size()<1)
                ShowAlert(getMessage(getContext(),"roomnotAvailable"));

            // The first room (count 0) sets both bounds; later rooms only move the start earlier
            // or the end later. An end with minutes rounds up to the next hour, and a midnight end
            // means 24. Example: rooms 9:00–17:30 and 8:00–16:00 give 8 to 18.
            int count = 0;
            for (Rooms room : roomsList) {
                Calendar avail_start_date = Calendar.getInstance();
                Calendar avail_end_date = Calendar.getInstance();
                avail_start_date.setTime(room.AVAIL_START);
                avail_end_date.setTime(room.AVAIL_END);
                int start = avail_start_date.get(Calendar.HOUR_OF_DAY);
                int end = avail_end_date.get(Calendar.HOUR_OF_DAY);
                if (avail_end_date.get(Calendar.MINUTE) > 0)
                    end++;
                if (start < AvailStarttime || count == 0)
                    AvailStarttime = start;
                if (end == 0)
                    AvailEndtime = 24;
                else if (end > AvailEndtime || count == 0)
                    AvailEndtime = end;
                count++;
            }
            RebindView();
            RefreshView();
        }
    }
    /**
     * Columns across HsItems; column width is Row_Width divided by this, not by the number of
     * rooms.
     */
    private int Max_Columns = 6;
    void RefreshView() {
        try {
            LLListHeader.removeAllViews();
            LLListItems.removeAllViews();

            ViewGroup.LayoutParams parames = HsItems.getLayoutParams();

            // Sets HsItems height to the pixel offset of AvailEndtime, which spans the whole
            // range: 8 to 18 with Row_height 40 gives (18-8)*2*40 = 800.
            parames.height =getMatginTop( AvailEndtime ) ;

            Row_Width = HsItems.getWidth();
            for (int i = 0; i < roomsList.size(); i++) {
                LLListHeader.addView(getTextview(roomsList.get(i).ROOM_LOCATION));
                LinearLayout subListItems = new LinearLayout(getContext());
                // Each column is one sixth of the width minus the 1.5dp separator added after it,
                // so a column and its line together take one sixth.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (Row_Width / Max_Columns)-CommonFunctions.convertDpToPixel(1.5f,getContext()), LinearLayout.LayoutParams.MATCH_PARENT);
                subListItems.setLayoutParams(params);
                LLListItems.addView(subListItems);
                LLListItems.addView(addLine());
            }
            new LoadViewsInToWeekView().execute("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Computes slot rectangles for every room in the background, then adds them as buttons on the
     * UI thread.
     */
    public class LoadViewsInToWeekView extends AsyncTask<String, Void, String> {
        private List<Rooms> rooms;
        private String date;
        private ArrayList<WeekSets> data;

        @Override
        protected void onPreExecute() {
            // Copies roomsList and the current date on the UI thread, so the background pass works
            // from this copy even if the user pages to another date meanwhile.
            rooms = new ArrayList<>(roomsList);
            date = CurrentDate < Dates.size() ? Dates.get(CurrentDate) : null;
        }

        @Override
        protected String doInBackground(String... params) {
            // weekDatas gets a fresh list that addWeekData and addDisableView append to; `data`
            // holds the same list for onPostExecute.
            data = weekDatas = new ArrayList<>();
            RoomsDB roomsDB = new RoomsDB(getContext());
            for (int i = 0; i < rooms.size(); i++) {
                Cursor c = roomsDB.FetchAppointments(rooms.get(i).ROOM_NUMBER, date);
                Rooms AvailObj = rooms.get(i);
                // Grey blocks outside this room's availability are added before its free and
                // booked blocks.
                addDisableView(AvailObj.AVAIL_START,AvailObj.AVAIL_END,i);

                if (c != null && c.getCount() >= 1) {
                    c.moveToFirst();
                    do {
                        Rooms rm = roomsDB.CursorToObj(c);

                        // free slot before this appointment, then the appointment itself
                        if(c.getPosition()==0) {
                            addWeekData(rm.AVAIL_START,rm.APPOINT_START,i,true);
                        }else{
                            // Steps back one row to read the previous appointment's end, then
                            // forward again so the loop's moveToNext continues from the current
                            // row. Back-to-back appointments give a zero-length gap, which
                            // addWeekData drops.
                            c.moveToPrevious();
                            Rooms pre= roomsDB.CursorToObj(c);
                            c.moveToNext();
                            addWeekData(pre.APPOINT_END,rm.APPOINT_START,i,true);
                        }
                        addWeekData(rm.APPOINT_START,rm.APPOINT_END,i,false);
                        if(c.isLast())
                        {
                            addWeekData(rm.APPOINT_END,rm.AVAIL_END,i,true);
                        }
                    }  while(c.moveToNext());
                }else{
                    // A room with a null cursor or no appointments gets one free block over its
                    // whole availability.
                    addWeekData(AvailObj.AVAIL_START,AvailObj.AVAIL_END,i,true);
                }
                roomsDB.cursorDeactivate(c);
            }
            roomsDB.close();
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Clears the previous date's buttons, then adds one button per WeekSets.
            relativeLayoutSunday.removeAllViews();
            for (int j=0;j<data.size();j++)
            {
                WeekSets wdm= data.get(j);
                relativeLayoutSunday.addView(getButtonToLayout(wdm));

            }
        }
    }
    /**
     * Turns a WeekSets into an absolutely placed button: the left margin is index column widths,
     * and the top margin and height come from the block; e.g. width 100 and index 2 start it at x
     * = 200. Disabled blocks are semi-transparent grey and free ones transparent and clickable.
     * Booked ones use `booked`, shrunk by the line width on the right and bottom so a gap shows
     * between neighbours.
     */
    public Button getButtonToLayout(WeekSets wd) {
        int lineWidth = CommonFunctions.convertDpToPixel(1.5f,getContext());

        int buttonHight= wd.buttonHight;
        int width = (int) (Row_Width /Max_Columns);

        RelativeLayout.LayoutParams  relativeParams = new RelativeLayout.LayoutParams(width, wd.buttonHight);

        relativeParams.setMargins(width*wd.index, wd.topMargin, 0, 0);

        Button btn = new Button(getContext());

        if(wd.isEnabled)
            if(wd.isFree) {
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setTag(wd);
            btn.setOnClickListener(buttonOnclckForAllWeekButton);
            btn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires after the touch Y is saved.
                    lasttouchy=motionEvent.getRawY();
                    return false;
                }
            });

        } else {
            relativeParams = new RelativeLayout.LayoutParams(width-lineWidth, wd.buttonHight-lineWidth);

            relativeParams.setMargins(width*wd.index, wd.topMargin, 0, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(booked);
            } else {
                btn.setBackgroundDrawable(booked);
            }
        }
        else {
            btn.setBackgroundColor(Color.parseColor("#70787878"));
        }
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        btn.setLayoutParams(relativeParams);
        return btn;
    }
    /**
     * Pixel offset from the top of the grid for a time in hours, at two half-hour rows per hour
     * after AvailStarttime. Example: start 8, Row_height 40, time 10.5 gives (10.5-8)*2*40 = 200.
     */
    public int getMatginTop(double Hours) {
        return (int)((Hours-AvailStarttime)*2*(Row_height));

    }

    /**
     * Adds a free or booked block for start–endDate in column index. Any minutes past the hour
     * count as 30, so 9:15 and 9:45 both become 9.5, and a 0:00 end means 24. Spans that come out
     * zero or negative add nothing. Here AvailableEndDate holds start and AvailableStartDate holds
     * endDate.
     */
    void addWeekData(Date start,Date endDate,int index,boolean isFree)
    {
        Calendar AvailableEndDate = Calendar.getInstance();
        Calendar AvailableStartDate = Calendar.getInstance();

        AvailableEndDate.setTime(start);
        AvailableStartDate.setTime(endDate);
        double starTime, endTIme;
        starTime = AvailableEndDate.get(Calendar.HOUR_OF_DAY);
        if (AvailableEndDate.get(Calendar.MINUTE) > 0)
            starTime += .5;
        endTIme = AvailableStartDate.get(Calendar.HOUR_OF_DAY);
        if (AvailableStartDate.get(Calendar.MINUTE) > 0)
            endTIme += .5;
        else if (endTIme == 0)
            endTIme = 24;

        if (endTIme - starTime > 0) {
            WeekSets wdm = getWeekObj(starTime,endTIme);
            wdm.Start=start;
            wdm.End=endDate;
            wdm.index=index;
            wdm.isFree=isFree;
            weekDatas.add(wdm);

        }


    }
    /**
     * Converts an hour span into top margin and height via getMatginTop; e.g. 9.5 to 11 with start
     * 8 and Row_height 40 gives top 120 and height 120.
     */
    WeekSets getWeekObj(double starTime,double endTIme)
    {
        int tpm = getMatginTop(starTime);


        int hight = getMatginTop(endTIme) - getMatginTop(starTime);
        WeekSets wdm = new WeekSets();
        wdm.topMargin = tpm;
        wdm.buttonHight = hight;
        return wdm;
    }
    /**
     * Adds grey, disabled blocks in column index for the part of AvailStarttime–AvailEndtime
     * outside the room's availability, before its start and after its end, with the same half-hour
     * rounding as addWeekData. Example: range 8–18 and a room open 9:00–17:00 give blocks 8–9 and
     * 17–18.
     */
    void addDisableView(Date start,Date endDate,int index)
    {
        Calendar AvailableStartDate = Calendar.getInstance();
        Calendar AvailableEndDate = Calendar.getInstance();

        AvailableStartDate.setTime(start) ;
        AvailableEndDate.setTime(endDate);
        double starTime,endTIme;
        starTime=AvailableStartDate.get(Calendar.HOUR_OF_DAY);
        if(AvailableStartDate.get(Calendar.MINUTE)>0)
            starTime+=.5;
        endTIme=AvailableEndDate.get(Calendar.HOUR_OF_DAY);
        if(AvailableEndDate.get(Calendar.MINUTE)>0)
            endTIme+=.5;
        else if(endTIme==0)
            endTIme=24;

        if(starTime-AvailStarttime>0)
        {
            WeekSets wdm=  getWeekObj(AvailStarttime,starTime);
            wdm.index=index;
            wdm.isEnabled = false;
            weekDatas.add(wdm);
        }
        if( AvailEndtime-endTIme>0)
        {
            WeekSets wdm=  getWeekObj(endTIme,AvailEndtime);
            wdm.index=index;
            wdm.isEnabled=false;
            weekDatas.add(wdm);
        }





    }
    /**
     * Click on a free block: turns the last touch Y into a time and hands the block's start and
     * end, its room and that time to the BookAppointment activity hosting this fragment.
     */
    public View.OnClickListener buttonOnclckForAllWeekButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BookAppointment bookAppointment= (BookAppointment) getActivity();
            WeekSets obj= (WeekSets) v.getTag();
            int scrollY= getView().findViewById(R.id.scrollView1).getScrollX();
            // Touch Y relative to the grid: raw Y minus the top that locateView reports for
            // relativeLayoutSunday, plus the value read from scrollView1's getScrollX().
            double clickY=lasttouchy-(double)CommonFunctions.locateView(relativeLayoutSunday).top+scrollY;
            // snap the touch position to a half-hour row, then convert it to hours
            double clickedTime=clickY-(clickY%Row_height);
            clickedTime=clickedTime/(Row_height*2);
            // Example with Row_height 40 and AvailStarttime 8: clickY 130 snaps to 120, 120/80
            // gives 1.5 hours, and 9.5 is passed on.
            bookAppointment.SetData(obj.Start,obj.End, roomsList.get(obj.index),(clickedTime+AvailStarttime));

        }
    };

    /**
     * Gray 1.5dp vertical separator placed after each room column.
     */
    public View addLine() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.VERTICAL);
        line.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(1.5f, getContext()), LinearLayout.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(Color.GRAY);
        return line;
    }
    /**
     * Header label for one room column, one sixth of the width wide, on a single line and
     * ellipsized. Tapping it shows the floor map of the first room whose ROOM_LOCATION equals the
     * label text, so rooms sharing a location name always open the first one's map.
     */
    TextView getTextview(String text){
        int padding = CommonFunctions.convertDpToPixel(5f, getContext());

        TextView txtLeft = CommonFunctions.getCoustomTextviewRegular(getContext());
        txtLeft.setPadding(padding, 0, padding, 0);
        txtLeft.setLayoutParams(new LinearLayout.LayoutParams((int) (Row_Width / Max_Columns), LinearLayout.LayoutParams.WRAP_CONTENT));
        txtLeft.setTextColor(Color.BLACK);
        txtLeft.setGravity(Gravity.CENTER);
        txtLeft.setSingleLine(true);
        txtLeft.setEllipsize(TextUtils.TruncateAt.END);
        txtLeft.setText(text);
        txtLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomName=((TextView)v).getText().toString();
                for (Rooms room:roomsList)
                {
                    if(roomName.equals(room.ROOM_LOCATION)) {
                        ShowFloorMapID(room.ROOM_NUMBER, room.FLOORMAP_NUMBER,true);
                        break;
                    }
                }
            }
        });
        return txtLeft;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {



        }

    }
    @Override
    public boolean performBack() {

        return false;
    }
}
