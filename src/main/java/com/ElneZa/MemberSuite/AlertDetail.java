/*
 * Shows one alert from the local message database in a detail fragment and tells the web service
 * that it was read. onViewCreated reads the alert number and type from the arguments that
 * newInstance set, binds the views, and calls LoadAlertDetail. For APPOINTMENTS alerts,
 * LoadAlertDetail builds label/value rows and Accept/Ignore buttons from a pipe-separated
 * description; for other alerts it loads the description as HTML into a WebView. The buttons post
 * a response whose result resRequest handles by updating local status and refreshing the list. The
 * header Delete control removes the alert locally and, for a signed-in user, on the server. The
 * fields Desc and Meeting are filled while loading and read later by the click handlers and
 * callbacks.
 */
package com.ElneZa.MemberSuite;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;

public class AlertDetail extends BaseEventDetailFragment {
    public static final int USER_MOBILE = 0;
    public static final int USER_DESKTOP = 1;
    /**
     * Cleared and refilled by LoadAlertDetail with one row per non-empty appointment field; it
     * stays hidden for other alert types.
     */
    private LinearLayout LLAppointmentContent;
    /**
     * Desc keeps the raw pipe-separated appointment description, which resRequest later passes to
     * UpdateStatus. Meeting keeps the MEETING column, which decides whether the go-to-event row
     * appears and what a click on it opens. Both start as empty strings until an alert is loaded.
     */
    private String Desc = "", Meeting = "";

    private TextView txtMessageTitle;
    private TextView txtMessageDate;
    private TextView btnGoToDetail;
    /**
     * HTML view for the description of non-appointment alerts; it is hidden when appointment rows
     * replace it.
     */
    private WebView txtMessageDescription;
    private TextView txtType;
    /**
     * The Delete control belongs to the tablet detail pane or to the activity, not to this
     * fragment's layout. It is looked up in onViewCreated, and again in toggleEventButtons if
     * still null.
     */
    TextView imgDelete;
    /**
     * Both values come from the fragment arguments and key the database fetch and every server
     * update.
     */
    private String MESSAGE_ID;
    private String ALERT_TYPE;
    View LLGotoDetails;
    ImageView imgEvent, imgEventEnd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Stores the arguments on this existing instance and returns it, so calls can be chained.
     * onViewCreated reads ALERT_NUM and ALERT_TYPE from these arguments, so this must run before
     * the fragment is shown.
     */
    public AlertDetail newInstance(String alertNum, String alertType) {

        Bundle args = new Bundle();
        args.putString("ALERT_TYPE", alertType);
        args.putString("ALERT_NUM", alertNum);
        setArguments(args);

        return this;

    }

    //***********************************Load the Message Detail From Database***************/
    void LoadAlertDetail() {
        // Needs getView() to be non-null and the view fields to be bound, so it runs at the end of
        // the view setup in onViewCreated.
        MemberMessagesDB db = new MemberMessagesDB(getActivity());

        Cursor C = db.MemberMessagesFetch(MESSAGE_ID, ALERT_TYPE);

        // Accept gets a filled brand-colour shape and Ignore a white shape with a brand-colour
        // border; both calls pass true, which leaves the buttons enabled. The button row starts
        // hidden and is shown only later, for appointment alerts that have a description.
        TextView btnAccept = (TextView) getView().findViewById(R.id.txtAccept);
        SetBackground(true, btnAccept);
        TextView TXTIgnore = (TextView) getView().findViewById(R.id.txtIgnore);
        TXTIgnore.setTextColor(Constants.brandcolor);
        SetBackgroundBorder(true, TXTIgnore);
        getView().findViewById(R.id.LLReqButtons).setVisibility(View.GONE);
        btnAccept.setText(getMessage(getContext(), "APP_Accept"));
        TXTIgnore.setText(getMessage(getContext(), "APP_Ignore"));
        // Only the first row is read; a null or empty cursor falls to the else branch, which
        // blanks the title, the description and the date.
        if (C != null && C.getCount() > 0) {
            C.moveToFirst();

            txtMessageTitle.setText(C.getString(C.getColumnIndex("ALERT_TITLE")));
            txtMessageDate.setVisibility(View.VISIBLE);
            Meeting = C.getString(C.getColumnIndex("MEETING"));
            // Prefers SENT_DATE_GMT when that column exists and has a value: it is parsed with the
            // pattern yyyy-MM-dd'T'HH:mm:ss, converted to a local date, and shown as day, short
            // month, 12-hour time and AM/PM. Otherwise the SENT_DATE column is read through
            // MainDB.getDate.
            if (C.getColumnIndex("SENT_DATE_GMT") != -1 && CommonFunctions.HasValue(C.getString(C.getColumnIndex("SENT_DATE_GMT")))) {

                String Date = CommonFunctions.convertDateToString("dd MMM, hh:mm a",
                        CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", C.getString(C.getColumnIndex("SENT_DATE_GMT"))));
                txtMessageDate.setText(Date);
            } else {
                txtMessageDate.setText(CommonFunctions.convertDateToString("dd MMM, hh:mm a", MainDB.getDate(C, "SENT_DATE")));
            }

            getView().setTag(C.getString(C.getColumnIndex("ALERT_NUM")));


            // The type check uses the row's own ALERT_TYPE column, compared without regard to
            // case.
            if (C.getString(C.getColumnIndex("ALERT_TYPE")).equalsIgnoreCase("APPOINTMENTS")) {
                LLAppointmentContent.removeAllViews();
                Desc = C.getString(C.getColumnIndex("ALERT_DESC"));
                if (CommonFunctions.HasValue(Desc)) {
                    // The pipe is escaped because split takes a regex. Field 0 is the appointment
                    // id, and fields 1 to 5 are event, start, end, location and invited. Any
                    // missing or empty field just skips its row. Example: "7|Review||Fri" gives
                    // four parts, so an Event row "Review" and an End row "Fri" are added, start
                    // is skipped because it is empty, and location and invited are skipped because
                    // the array is too short.
                    String split[] = Desc.split("\\|");
                    if (split.length > 1 && CommonFunctions.HasValue(split[1])) {
                        View view = getLabelTextView(getMessage(getContext(), "App_Event_Colon"), split[1]);
                        LLAppointmentContent.addView(view);
                    }
                    if (split.length > 2 && CommonFunctions.HasValue(split[2])) {
                        View view = getLabelTextView(getMessage(getContext(), "APP_StartDate_Colon"), split[2]);
                        LLAppointmentContent.addView(view);
                    }
                    if (split.length > 3 && CommonFunctions.HasValue(split[3])) {
                        View view = getLabelTextView(getMessage(getContext(), "APP_EndDate_Colon"), split[3]);
                        LLAppointmentContent.addView(view);
                    }
                    if (split.length > 4 && CommonFunctions.HasValue(split[4])) {
                        View view = getLabelTextView(getMessage(getContext(), "APP_Location_Colon"), split[4]);
                        LLAppointmentContent.addView(view);
                    }
                    if (split.length > 5 && CommonFunctions.HasValue(split[5])) {
                        View view = getLabelTextView(getMessage(getContext(), "APP_Invited_Colon"), split[5]);
                        LLAppointmentContent.addView(view);
                    }
                    // These view changes run only when Desc has a value. An appointment with an
                    // empty description gets no rows and no buttons, and its WebView stays visible
                    // with nothing loaded.
                    txtMessageDescription.setVisibility(View.GONE);
                    LLAppointmentContent.setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.LLReqButtons).setVisibility(View.VISIBLE);
                    btnAccept.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
                    TXTIgnore.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

                    // The id in field 0 is kept as the tag so the click handler can read it back
                    // and send it.
                    btnAccept.setTag(split[0]);

                    btnAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both buttons share the single resRequest. object and id are written
                            // before the request starts because run() reads id to choose "A" (id
                            // 0) or "R" for the local status.
                            resRequest.object = view.getTag().toString();
                            resRequest.id = 0;
                            WSResponce wsResponce = new WSResponce(getContext());
                            // Posts to InsertUpdateRecord with a RespondAppointment body that
                            // carries the appointment id, the user id and "A" for accept.
                            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resRequest, WSResponce.METHOD_POST);
                            String jsonString = CommonFunctions.getMeetAppntReqParam(view.getTag().toString(), GetUserID(), "A");
                            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.RespondAppointment), "", "", jsonString));
                            wsRequest.SetUploadJsonResponce(true);
                            wsResponce.AddRequest(wsRequest);
                            wsResponce.Start();
                        }
                    });

                    TXTIgnore.setTag(split[0]);
                    TXTIgnore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            resRequest.object = view.getTag().toString();
                            // An id of 1 makes resRequest record "R" locally; the request body
                            // below sends "R" to the server.
                            resRequest.id = 1;
                            WSResponce wsResponce = new WSResponce(getContext());
                            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resRequest, WSResponce.METHOD_POST);
                            String jsonString = CommonFunctions.getMeetAppntReqParam(view.getTag().toString(), GetUserID(), "R");
                            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.RespondAppointment), "", "", jsonString));
                            wsRequest.SetUploadJsonResponce(true);
                            wsResponce.AddRequest(wsRequest);
                            wsResponce.Start();
                        }
                    });
                }


            } else {
                // Both the [ENID] and U_S_E_R_I_D placeholders become the user's ENID. A
                // description with no value becomes "", so an empty page is loaded.
                String desc = C.getString(C.getColumnIndex("ALERT_DESC"));

                if (CommonFunctions.HasValue(desc)) {
                    desc = desc.replace("[ENID]", "" + GetUserENID());

                    desc = desc.replace("U_S_E_R_I_D", "" + GetUserENID());
                } else {
                    desc = "";
                }

                {

                    txtMessageDescription.setHorizontalScrollBarEnabled(false);
                    desc = CommonFunctions.getSpanableString(desc);
                    // A null base URL with about:blank as history URL loads the converted string
                    // as plain HTML content.
                    txtMessageDescription.loadDataWithBaseURL(null, desc, "text/html", "utf-8", "about:blank");
                    // The go-to-event row appears only when the alert has a MEETING value and
                    // GetEventCode() has no value.
                    if (CommonFunctions.HasValue(Meeting) && !CommonFunctions.HasValue(GetEventCode())) {
                        LLGotoDetails.setVisibility(View.VISIBLE);
                    } else {
                        LLGotoDetails.setVisibility(View.GONE);
                    }
                    SpannableString detailGoto = new SpannableString(getMessage(getContext(), "APP_GoToEvent"));
                    detailGoto.setSpan(new UnderlineSpan(), 0, detailGoto.length(), 0);
                    btnGoToDetail.setText(detailGoto);
                    txtType.setBackground(GetDrawableMutate(R.drawable.img_pinned, brandcolor));
                    // txtType ends up hidden in both branches; only when there is a meeting is its
                    // text also set to "Event".
                    if (CommonFunctions.HasValue(Meeting)) {
                        txtType.setVisibility(View.GONE);
                        txtType.setText("Event");
                    } else {
                        txtType.setVisibility(View.GONE);
                    }
                }

            }
            // The read status is reported only when the network is reachable and a user id exists.
            // The request runs in the background with no response callback.
            if(CommonFunctions.checkNetworkRechability(getActivity()) && CommonFunctions.HasValue(GetUserID())) {
                UpdateMemberAlertStatus(C.getString(C.getColumnIndex("ALERT_NUM")));
            }

        } else {
            txtMessageTitle.setText("");
            txtMessageDescription.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            txtMessageDate.setText("");
        }
        // The cursor is released only after the last column read above; closing earlier would
        // invalidate it.
        db.cursorDeactivate(C);
        db.close();
    }

    /**
     * Builds a rounded shape with a 5 dp radius. When selected it is filled with the inherited
     * brandcolor, otherwise with a fixed grey. Passing false also disables the view, so it stops
     * taking clicks.
     */
    private void setBackground(boolean selected, View textView) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(selected ? brandcolor : Color.parseColor("#999999"));

        shapeDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));


        // setBackground needs API 16 or later; older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            textView.setBackground(shapeDrawable);
        else
            textView.setBackgroundDrawable(shapeDrawable);

        textView.setEnabled(selected);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);

        // Records a screen view named after the selected menu plus " Details".
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The layout is inflated with no parent, so its layout params are set by hand to fill the
        // parent.
        View view = paramLayoutInflater.inflate(R.layout.alert_detail, null);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ChangeFontSize = false;

        Bundle bundle = getArguments();
        MESSAGE_ID = bundle.getString("ALERT_NUM");
        ALERT_TYPE = bundle.getString("ALERT_TYPE");
        SubCode = getValueIfNotNull(MESSAGE_ID);

        LLAppointmentContent = view.findViewById(R.id.LLAppointmentContent);
        LLAppointmentContent.setVisibility(View.GONE);
        LLGotoDetails = view.findViewById(R.id.LLGotoDetails);
        imgEvent = view.findViewById(R.id.imgEvent);
        imgEventEnd = view.findViewById(R.id.imgEventEnd);
        LLGotoDetails.setVisibility(View.GONE);
        txtMessageTitle = (TextView) view.findViewById(R.id.txtMessageTitle);
        txtMessageDescription = (WebView) view.findViewById(R.id.txtMessageDescription);
        txtMessageDate = (TextView) view.findViewById(R.id.txtMessageDate);
        txtType = (TextView) view.findViewById(R.id.txtType);
        btnGoToDetail = (TextView) view.findViewById(R.id.btnGoToDetail);
        // Both icons are tinted with the brand colour through a mutated drawable.
        imgEvent.setImageDrawable(GetDrawableMutate(R.drawable.ic_calendar, brandcolor));
        imgEventEnd.setImageDrawable(GetDrawableMutate(R.drawable.ic_open_link, brandcolor));
        LLGotoDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Meeting may be empty, so a click only asks the home screen to fetch the event
                // when a value is present.
                if (CommonFunctions.HasValue(Meeting)) {
                    getHomeInstance().getEventInfoFromServer(Meeting, false);
                }
            }
        });
        btnGoToDetail.setTextColor(brandcolor);
        // The title is 3 sp larger than the base font size and the date is 2 sp smaller.
        txtMessageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 3);
        txtMessageDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        txtMessageDate.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorDate));

        // The WebView settings and client are applied before LoadAlertDetail loads any content
        // into it.
        txtMessageDescription.getSettings().setMinimumFontSize(Constants.FontSize);
        txtMessageDescription.getSettings().setJavaScriptEnabled(true);
        txtMessageDescription.setWebViewClient(new ApplicationWebViewClient(GetUserID(), false));
        txtMessageDescription.setVisibility(View.VISIBLE);
        // Runs after every view field above is bound, because LoadAlertDetail uses them directly.
        LoadAlertDetail();

        if (isTablet)
            imgDelete = (TextView) HomeScreen.LLTabDetail.findViewById(R.id.imgDelete);
        else
            imgDelete = (TextView) getActivity().findViewById(R.id.imgDelete);

        imgDelete.setVisibility(View.VISIBLE);

        imgDelete.setText(getMessage(getContext(), "APP_Delete"));
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleletAlert();

            }
        });
    }

    /**
     * Asks for confirmation first. On Yes, the server delete is sent only when a user id exists,
     * but the local row is always deleted. The alert count is then refreshed, and only phones
     * navigate back; a tablet keeps the pane.
     */
    private void deleletAlert() {
        new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"),
                getMessage(getContext(), "App_deleteSelectedAlerts"), getMessage(getContext(), "APP_Yes"),
                getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        MemberMessagesDB db = new MemberMessagesDB(getContext());
                        if (CommonFunctions.HasValue(GetUserID())) {
                            updateAlertDelete(MESSAGE_ID);
                        }
                        // The server request in updateAlertDelete uses the MESSAGE_ID and
                        // ALERT_TYPE fields, so deleting the local row here does not affect it.
                        db.MemberMessagesDelete(MESSAGE_ID);
                        db.close();

                        ((HomeScreen) getContext()).showAlertCount();
                        LastID = "";
                        if (!isTablet)
                            performBack();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Handles the XML reply to an Accept or Ignore click. It counts as success when RESPONCE or
     * ERROR_MESSAGE equals SUCCESS, ignoring case. On success it updates local status, refreshes
     * the count, clears the list's LastID, goes back on phones and rebinds the list. Any other
     * value shows ERROR_MESSAGE. An empty reply, or one with neither field, does nothing.
     * super.run() is called in every case.
     */
    RunnableResponse resRequest = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.HasValue(CommonFunctions.GetFieldFromXML(Response, "RESPONCE")) ||
                        CommonFunctions.HasValue(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"))) {
                    if (CommonFunctions.GetFieldFromXML(Response, "RESPONCE").equalsIgnoreCase("SUCCESS") ||
                            CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("SUCCESS")) {
                        MemberMessagesDB db = new MemberMessagesDB(getActivity());
                        // id was set by the clicked button: 0 stores "A" and anything else stores
                        // "R". Desc is the description the buttons were built from.
                        db.UpdateStatus(GetUserID(), Desc, id == 0 ? "A" : "R");
                        db.close();
                        ((HomeScreen) getContext()).showAlertCount();
                        // The list fragment is cast to AlertActivity so its LastID can be reset
                        // and Bind() called after the back navigation.
                        AlertActivity listFragment = (AlertActivity) getListFragment();
                        listFragment.LastID = "";
                        if (!isTablet)
                            onBackPressed();

                        listFragment.Bind();
                    } else {
                        ShowAlert(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
                    }
                }
            }


            super.run();

        }
    };

    /**
     * Marks the alert as read on the server. Appointments send the meet-appointment parameters
     * with status "1" to UpdateApptAlertStatus. Other alerts send the device ANDROID_ID plus
     * "|Android", action "R", the alert number and the user id to UpdateMemberAlerts. The request
     * runs in the background with a null callback.
     */
    private void UpdateMemberAlertStatus(String ALERT_NUM) {
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);

        String jsonString = ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS")
                ? CommonFunctions.getMeetApptAlertParam(ALERT_NUM, GetUserID(), "1")
                : CommonFunctions.getMemberAlertParam(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "|Android", "R", ALERT_NUM, GetUserID());
        wsRequest.AddParameters("request body", CommonFunctions
                .getRequestBody(getResourceString(ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS")  ? R.string.UpdateApptAlertStatus
                        : R.string.UpdateMemberAlerts, this), "", "", jsonString));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.StartInBackGround();
    }

    /**
     * Same request shape as UpdateMemberAlertStatus, but non-appointment alerts send action "D".
     * Appointments send the same status "1" parameters as the read update.
     */
    private void updateAlertDelete(String ALERT_NUM) {
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);

        String jsonString = ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS") ?
                CommonFunctions.getMeetApptAlertParam(ALERT_NUM, GetUserID(), "1") :
                CommonFunctions
                        .getMemberAlertParam(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "|Android", "D", ALERT_NUM, GetUserID());
        wsRequest.AddParameters("request body", CommonFunctions
                .getRequestBody(getResourceString(ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS") ? R.string.UpdateApptAlertStatus
                        : R.string.UpdateMemberAlerts, this), "", "", jsonString));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.StartInBackGround();
    }

    @Override
    public void performOncreate() {


    }

    @Override
    protected void StartAds() {

        super.StartAds();
    }

    /**
     * Same shape as setBackground, but the selected colour comes from Constants.brandcolor; it is
     * used for the Accept button.
     */
    private void SetBackground(boolean selected, View textView) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(selected ? Constants.brandcolor : Color.parseColor("#999999"));

        shapeDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            textView.setBackground(shapeDrawable);
        else
            textView.setBackgroundDrawable(shapeDrawable);

        textView.setEnabled(selected);
    }

    /**
     * Uses a white fill with a 5-pixel stroke, in raw pixels unlike the 5 dp corner radius. The
     * stroke is brand-coloured when selected and grey otherwise, and selected also sets the
     * enabled state.
     */
    private void SetBackgroundBorder(boolean selected, View textView) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(Color.parseColor("#FFFFFF"));
        shapeDrawable.setStroke(5, selected ? Constants.brandcolor : Color.parseColor("#999999"));
        shapeDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            textView.setBackground(shapeDrawable);
        else
            textView.setBackgroundDrawable(shapeDrawable);

        textView.setEnabled(selected);

    }

    /**
     * Builds one horizontal row: a bold single-line label followed by a regular multi-line value,
     * with a 20 px bottom margin. On phones the label is 80 dp wide, both texts are 16 sp, and the
     * value has 5 dp left padding. On tablets these become 120 dp, 20 sp and 15 dp. Children 0 and
     * 1 are read back by index, so the order of the addView calls matters.
     */
    private View getLabelTextView(String labelTxt, String valueTxt) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 20);
        linearLayout.setLayoutParams(lp);

        TextView textView = CommonFunctions.getCoustomTextviewbold(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(getResources().getColor(R.color.textColor));
        textView.setSingleLine(true);
        textView.setText(labelTxt);
        linearLayout.addView(textView);
        textView = CommonFunctions.getCoustomTextviewRegular(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(getResources().getColor(R.color.textColor));
        textView.setSingleLine(false);

        textView.setText(valueTxt);
        linearLayout.addView(textView);

        if (!CommonFunctions.isTablet(getContext())) {
            lp = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(80, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT);
            ((TextView) linearLayout.getChildAt(0)).setLayoutParams(lp);
            ((TextView) linearLayout.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView) linearLayout.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView) linearLayout.getChildAt(1)).setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, 0, 0);
        } else {
            lp = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(120, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT);
            ((TextView) linearLayout.getChildAt(0)).setLayoutParams(lp);
            ((TextView) linearLayout.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ((TextView) linearLayout.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ((TextView) linearLayout.getChildAt(1)).setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 0, 0, 0);
        }

        return linearLayout;
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
            // This can run before onViewCreated has found the Delete control, so it is looked up
            // here when still null and shown only if found.
            if (imgDelete == null) {
                if (isTablet)
                    imgDelete = (TextView) HomeScreen.LLTabDetail.findViewById(R.id.imgDelete);
                else
                    imgDelete = (TextView) getActivity().findViewById(R.id.imgDelete);
            }
            if (imgDelete != null)
                imgDelete.setVisibility(View.VISIBLE);
        }
        // The header is reset from the inherited Header value whether or not the home instance
        // exists.
        setHeader(Header);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Restores the header only when the fragment is shown again by going back.
        if (presentReason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 2013 and 2014 reach the base class; all other results are dropped
        // here.
        if (requestCode == 2013 || requestCode == 2014) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
