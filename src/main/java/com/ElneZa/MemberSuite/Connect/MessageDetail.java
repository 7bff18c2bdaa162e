/*
 * Shows one member's message thread from the local MessagesDB, lets the user send a new message,
 * and keeps the server's read state in step with the screen. Each Rebind reloads the thread from
 * the database, refreshes whichever list fragment sits behind this detail, updates the home alert
 * count and then calls markAsRead. A successful read update runs getMessages, which asks the
 * server only for messages after the cursor stored under "ConnectMessage_" plus the user id.
 * resMess then saves the new last id and rebinds again. A send whose reply carries ERROR_CODE "00"
 * starts the same fetch.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.MessagesDetailAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Directory.NewMemDirectory;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.IndexableListView;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.ArrayList;

public class MessageDetail extends BaseEventDetailFragment {

    private RecyclerView recyclerView;
    private TextView btnSend;
    private CustomTextInputLayout til_comment;
    private EditText edMessage;
    /**
     * Read from the fragment arguments in onCreateView, then used as the conversation key for
     * every database query and as the recipient of sent messages.
     */
    private String MemberID;
    private IndexableListView list;
    /**
     * Replaced on every Rebind with whatever getMessageList returns for MemberID, which the code
     * allows to be null.
     */
    private ArrayList<MessageBean> messagesList;
    /**
     * Created the first time Rebind sees a non-empty list and reused afterwards; later reloads
     * only swap its list.
     */
    private MessagesDetailAdapter messagesDetailAdapter;

    public MessageDetail() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With ADJUST_RESIZE the window shrinks when the soft keyboard opens, so the compose field
        // and the newest messages stay on screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // An opted-out user is sent through ConnectDetailLogout instead of seeing the thread;
        // otherwise performOncreate reloads it from the database.
        if(isOptOut()){
            ConnectDetailLogout();
        }else {
            performOncreate();
        }
        super.onResume();
    }

    @Override
    public void PerformLogout() {
        ConnectDetailLogout();
        super.PerformLogout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the same resize mode as onCreate on every configuration change.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets the arguments on this same object and returns it, so callers write new
     * MessageDetail().newInstance(id); onCreateView reads the id back.
     */
    public MessageDetail newInstance(String MemberID) {
        Bundle args = new Bundle();
        args.putString("MemberID", MemberID);
        this.setArguments(args);
        return this;
    }

    @Override
    public void performOncreate() {
        Rebind();
    }

    @Override
    public void onPushNotificationReceive(String COMMUNITY_CODE) {
        Rebind();
        super.onPushNotificationReceive(COMMUNITY_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        // A MessageDetail created without newInstance has no arguments, so getArguments() returns
        // null and this line throws.
        MemberID = getArguments().getString("MemberID");
        SubCode = getValueIfNotNull(MemberID);
        View view = inflater.inflate(R.layout.fragment_message_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        edMessage=view.findViewById(R.id.edit_comment);
        edMessage.setHint(getMessage(getContext(),"APP_Write_Message"));
        edMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button colour tracks the input: the brand colour when the trimmed text
                // is non-empty, the disabled colour otherwise. btnSend is assigned in
                // onViewCreated, which runs before the user can type.
                if(s.toString().trim().length()>0){
                    btnSend.setTextColor(MainFragment.brandcolor);
                }else{
                    btnSend.setTextColor(getColor(com.ElneZa.MemberSuite.R.color.btn_disable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        til_comment=view.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);
        recyclerView=view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    void Rebind() {
        MessagesDB msgDb=new MessagesDB(getContext());
        messagesList=msgDb.getMessageList(MemberID);
        msgDb.close();
        // A null or empty result leaves the adapter and the RecyclerView untouched, so rows
        // already on screen stay visible.
        if(messagesList!=null&&messagesList.size()>0){
            if(messagesDetailAdapter==null){
                messagesDetailAdapter=new MessagesDetailAdapter(getContext(),messagesList,MemberID);
                recyclerView.setAdapter(messagesDetailAdapter);

            }else{
                messagesDetailAdapter.updateMessageList(messagesList);
                messagesDetailAdapter.notifyDataSetChanged();
            }
            // Jumps to the newest message; with 12 messages it scrolls to position 11.
            recyclerView.scrollToPosition(messagesList.size()-1);
        }
        // Keeps the list behind this detail in step with the new read state, whichever of the two
        // list types opened it.
        if (getListFragment() instanceof NewConnectHome) {
            ((NewConnectHome) getListFragment()).Rebind();
        } else if (getListFragment() instanceof NewMemDirectory) {
            ((NewMemDirectory) getListFragment()).RebindData();
        }
        getHomeInstance().showAlertCount();
        // Runs after the local reload, so the screen shows the database state before any server
        // round trip.
        markAsRead();
    }

    private void markAsRead() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            MessagesDB msgDb=new MessagesDB(getContext());
            // -1 means nothing in this thread is unread, so no request is sent.
            int latestUnreadMessage = msgDb.getLatestUnreadMessage(MemberID);
            msgDb.close();
            if(latestUnreadMessage != -1){
                WSResponce response1 = new WSResponce(getContext());
                WSRequest reqMessage = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resMsgUpdate, WSResponce.METHOD_POST);
                String msgAsRead = CommonFunctions.getMessageUpdateParam(latestUnreadMessage, "R");
                reqMessage.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessagesUpdate), "", "", msgAsRead));
                reqMessage.SetUploadJsonResponce(true);
                response1.AddRequest(reqMessage);
                response1.StartInBackGround();
            }

        } else {
            // While offline, every Rebind, including those from resume and push notifications,
            // shows this alert.
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * On success, clears locally sent items and stores the highest id now in the database as the
     * user's fetch cursor. It then rebinds so the thread shows the server's copy.
     */
    protected RunnableResponse resMess = new RunnableResponse() {
        @Override
        public void run() {
            if (isSuccess) {
                MessagesDB missedMsg = new MessagesDB(getContext());
                missedMsg.DeleteLocalSendItems();
                int lastID = missedMsg.GetLastID();
                missedMsg.close();
                AppSharedPref.putInt("ConnectMessage_" + GetUserID(), lastID);
                Rebind();
            }
        }
    };

    private void getMessages() {
        WSResponce response = new WSResponce(getContext());
        WSRequest reqMessage = new WSRequest(Constants.WSUrl + "/GetData", "", resMess, WSResponce.METHOD_POST);
        // Asks only for messages after the stored cursor; when no cursor has been saved yet, 0 is
        // sent.
        String strParam = CommonFunctions.getMessagesParam(AppSharedPref.getInt("ConnectMessage_" + GetUserID(), 0) + "");
        reqMessage.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessages), "", strParam));
        reqMessage.SetUploadJsonResponce(true);
        MessagesDB missedMsg = new MessagesDB(getContext());
        reqMessage.SetdatabaseObj(missedMsg);
        response.AddRequest(reqMessage);
        response.StartInBackGround();
    }


    private RunnableResponse resMsgUpdate = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            // Success is recognised only when the reply's ERROR_MESSAGE field equals "success",
            // ignoring case. Then new messages are fetched and this member's local rows are marked
            // read.
            if (CommonFunctions.HasValue(Response)
                    && CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                getMessages();
                MessagesDB msgDb = new MessagesDB(getContext());
                if(CommonFunctions.HasValue(MemberID)){
                    msgDb.MarkAsRead(MemberID);
                }
                msgDb.close();
                // The home badge is refreshed only when a home instance is available.
                if(getHomeInstance()!=null) {
                    getHomeInstance().showAlertCount();
                }
            }
        }

    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnSend = view.findViewById(R.id.btn_post);
        btnSend.setText(getMessage(getContext(),"APP_Send"));
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is Base64-encoded first, and HasValue is checked on the encoded
                // string.
                String msg=CommonFunctions.convertStringToBase64(edMessage.getText().toString().trim());
                if (CommonFunctions.HasValue(msg)) {
                    if (CommonFunctions.checkNetworkRechability(getContext())) {
                        // The field is cleared before the request goes out, so a failed send does
                        // not restore the typed text.
                        edMessage.setText("");
                        // The current fetch cursor travels with the outgoing message alongside the
                        // literal flags "1" and "P".
                        int lastMsgID = AppSharedPref.getInt("ConnectMessage_" + GetUserID(), 0);
                        WSResponce executeRequest = new WSResponce(getContext());
                        WSRequest reqNote = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resReq, WSResponce.METHOD_POST);
                        String strParam = CommonFunctions.getSendMsgParam(GetUserID(),MemberID,msg, GetMeetingCode(),
                                lastMsgID + "", "1", "P");
                        reqNote.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessageSend), "", "", strParam));
                        reqNote.SetUploadJsonResponce(true);
                        executeRequest.AddRequest(reqNote);
                        executeRequest.SetShowNetNotavalableMessage(true);
                        executeRequest.StartInBackGround();
                    } else {
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                    }

                }
            }
        });
        // First load once btnSend and the RecyclerView exist; onResume rebinds again when the
        // fragment is shown.
        Rebind();
    }

    /**
     * ERROR_CODE "00" triggers a fetch of new messages. Any other code shows ERROR_MESSAGE looked
     * up as a message key, and an empty reply shows "msgNotDeliver".
     */
    RunnableResponse resReq = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                    getMessages();
                } else {
                    ShowAlert(getMessage(getContext(), CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            } else {
                ShowAlert(getMessage(getContext(), "msgNotDeliver"));
            }
        }
    };
}
