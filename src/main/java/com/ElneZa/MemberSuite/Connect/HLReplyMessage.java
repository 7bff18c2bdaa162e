/*
 * Composes and sends a message, either as a reply to an existing message or as a new message to a
 * chosen contact. onCreate reads the subject, message key, receiver id and display name from the
 * launching intent. When no display name arrives, it loads the user's contacts through
 * getMyContacts and lets the To field filter them into a suggestion card, where tapping a row
 * records selectedUserInfo. sendMessage checks the fields, then sendMessageToServer posts a reply
 * or new-message request, and run closes the screen with RESULT_OK on success. Leaving while any
 * field holds text asks for confirmation first.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.PersonInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

/**
 * Which request is sent depends on state set in onCreate: a non-empty MESSAGE_KEY selects a reply;
 * otherwise the recipient id comes from RECEIVERID or, failing that, from selectedUserInfo.
 */
public class HLReplyMessage extends BaseActivity {
    private CustomEditText edtDesc;
    private LinearLayout llBackButton;
    private TextViewPlus txtDone;
    /**
     * Localized reply prefix. It is put in front of the incoming subject and stripped off again
     * before a reply is posted.
     */
    private String strRe;
    /**
     * Filled from intent extras in onCreate; any of them stays null when its extra is absent.
     */
    private String MESSAGE_KEY,RECEIVERID,DISPLAY_NAME,subject;
    private CustomEditText edtPost;
    private TextViewPlus txtToLable;
    private CustomEditText edtTo;
    /**
     * Contacts parsed in startDrawing. It stays null until the contacts response arrives, so
     * typing in To before then shows no suggestions.
     */
    private ArrayList<UserInfo> alUserInfo;
    private PopupWindow popup;
    private PopupRecyclerViewAdapter adapter;
    /**
     * Set only by tapping a suggestion row and cleared by every edit of the To field, so a name
     * typed by hand never counts as a recipient.
     */
    private UserInfo selectedUserInfo;
    private RecyclerView recyclerView;
    /**
     * Card holding the suggestion list; shown while the To text matches contacts and hidden when
     * the field empties, Next is pressed or a row is tapped.
     */
    private CardView cvSearch;
    private static final String TAG = HLReplyMessage.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_reply_message_activity);
        setHeader(getMessage(HLReplyMessage.this,"APP_SEND_MESSAGE"));
        changeFontSize(this);
        ChangeHeaderColor();
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        strRe = getMessage(HLReplyMessage.this, "APP_Re");
        if (getIntent().getExtras() != null)
        {
            if(getIntent().getExtras().containsKey("SUBJECT")){
                this.subject = getIntent().getExtras().getString("SUBJECT");
                // Avoids stacking prefixes: with strRe of "Re", subject "Dues" becomes "Re: Dues",
                // while "Re: Dues" is kept as is.
                if(!subject.contains(strRe + ":"))
                {
                    this.subject = strRe + ": " + subject;
                }
            }
            if(getIntent().getExtras().containsKey("MESSAGE_KEY")) {
                this.MESSAGE_KEY = getIntent().getExtras().getString("MESSAGE_KEY");
            }
            if(getIntent().getExtras().containsKey("RECEIVERID")) {
                this.RECEIVERID = getIntent().getExtras().getString("RECEIVERID");
            }

            if(getIntent().getExtras().containsKey("DISPLAY_NAME")) {
                this.DISPLAY_NAME = getIntent().getExtras().getString("DISPLAY_NAME");
            }
        }
        GetDrawable(R.drawable.ic_left_arrow, getResources().getColor(android.R.color.white));
        edtDesc = (CustomEditText) findViewById(R.id.edtDesc);
        edtDesc.setHint(getMessage(HLReplyMessage.this, "APP_Message"));
        edtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        edtPost = (CustomEditText) findViewById(R.id.edtPost);
        edtPost.setCustomFont(HLReplyMessage.this, getString(R.string.semi_bold));
        edtPost.setHint(getMessage(HLReplyMessage.this, "APP_Subject"));
        edtPost.setText(subject);
        edtPost.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 4);

        txtToLable = (TextViewPlus) findViewById(R.id.txtToLable);
        txtToLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        txtToLable.setCustomFont(HLReplyMessage.this,getString(R.string.regular));
        txtToLable.setText(getMessage(HLReplyMessage.this, "APP_To")+":");

        edtTo = (CustomEditText) findViewById(R.id.edtTo);
        edtTo.setHint(getMessage(HLReplyMessage.this, "APP_To"));
        edtTo.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        // A known recipient locks the To field to the given name, so no search listeners are
        // attached and no contacts are fetched.
        if(CommonFunctions.HasValue(DISPLAY_NAME)) {
            edtTo.setText(DISPLAY_NAME);
            edtTo.setCustomFont(HLReplyMessage.this, getString(R.string.semi_bold));
            edtTo.setEnabled(false);
            edtTo.setHintTextColor(getResources().getColor(R.color.textColor));
            txtToLable.setVisibility(View.VISIBLE);
        }
        else {
            // The keyboard's Next action closes any open suggestions and moves focus on to the
            // subject field.
            edtTo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        if(cvSearch != null && cvSearch.getVisibility() == View.VISIBLE) {
                            cvSearch.setVisibility(View.GONE);
                        }
                        if(edtPost != null) {
                            edtPost.requestFocus();
                        }
                        return true;
                    }
                    return false;
                }
            });
            edtTo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit drops the previous pick, so changing the text after choosing a
                    // contact makes sendMessage reject it until a row is tapped again.
                    selectedUserInfo = null;
                    if (CommonFunctions.HasValue(s.toString())) {
                        ArrayList<UserInfo> alSearchList = new ArrayList<>();
                        // With no contacts loaded yet the search is skipped entirely and the
                        // card's visibility is left unchanged.
                        if(alUserInfo != null && alUserInfo.size() > 0) {
                            for (UserInfo userInfo : alUserInfo) {
                                // Case-insensitive substring match on either field: typing "ann"
                                // keeps a contact whose FULL_NAME contains "Ann" or whose EMAIL
                                // contains "ann", and skips null or empty values.
                                if((CommonFunctions.HasValue(userInfo.FULL_NAME) && userInfo.FULL_NAME.toLowerCase().contains(s.toString().toLowerCase()))
                                        || (CommonFunctions.HasValue(userInfo.EMAIL) && userInfo.EMAIL.toLowerCase().contains(s.toString().toLowerCase()))){
                                    alSearchList.add(userInfo);
                                }
                            }
                            // Reuses the existing adapter by swapping in the filtered list;
                            // updateListData does not notify the view itself, hence the explicit
                            // notifyDataSetChanged.
                            if(adapter != null) {
                                adapter.updateListData(alSearchList);
                                adapter.notifyDataSetChanged();
                            }
                            else {
                                adapter = new PopupRecyclerViewAdapter(HLReplyMessage.this, alSearchList);
                                recyclerView.setAdapter(adapter);
                            }

                            if(cvSearch.getVisibility() != View.VISIBLE) {
                                cvSearch.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Clearing the field hides the suggestions instead of listing every
                        // contact.
                        if(cvSearch != null && cvSearch.getVisibility() == View.VISIBLE) {
                            cvSearch.setVisibility(View.GONE);
                        }
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Runs only when the recipient must be searched; the result lands asynchronously in
            // startDrawing.
            getMyContacts();
        }

        // In reply mode the subject is already filled, so the cursor goes straight to the message
        // body.
        if (CommonFunctions.HasValue(MESSAGE_KEY)) {
            edtDesc.requestFocus();
        } else {
            edtPost.requestFocus();
        }

        llBackButton = (LinearLayout) findViewById(R.id.llBackButton);
        llBackButton.setVisibility(View.VISIBLE);
        llBackButton.setOnClickListener(clickListener);

        txtDone = (TextViewPlus) findViewById(R.id.imgSave);
        txtDone.setVisibility(View.VISIBLE);
        txtDone.setText(getMessage(HLReplyMessage.this, "APP_Send"));
        txtDone.setOnClickListener(clickListener);
        // The To watcher above reads recyclerView and cvSearch; it relies on these assignments
        // being done before the user starts typing.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 5.0F, 5.0F));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new PopupRecyclerViewAdapter(this, alUserInfo);
        recyclerView.setAdapter(adapter);
        cvSearch = (CardView) findViewById(R.id.cvSearch);
    }
    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only pre-Lollipop devices get FLAG_LAYOUT_NO_LIMITS here; newer ones just receive
            // the margins.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout mainView = (RelativeLayout) findViewById(R.id.headerId);
            // The casts assume the header sits in a LinearLayout and rootView in a FrameLayout; a
            // different parent layout would throw ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainView.getLayoutParams();
            params.setMargins(0,AppSharedPref.getStatusBarMargin(),0,0);
            mainView.setLayoutParams(params);
            LinearLayout mainContentView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams mainContentParam = (FrameLayout.LayoutParams)mainContentView.getLayoutParams();
            mainContentParam.setMargins(0,0,0,AppSharedPref.getNavigationBarMargin());
            mainContentView.setLayoutParams(mainContentParam);

        }
    }
    /**
     * Handles the contacts response. A body without ERROR_MESSAGE is parsed into alUserInfo; a
     * body that has one shows an alert whose OK button closes the screen.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            String OutPutS = super.performRun(HLReplyMessage.this);
            // A result of "21" from performRun skips all handling of the response.
            if (!OutPutS.equals("21")) {
                try {
                    if (CommonFunctions.HasValue(Response)) {
                        CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                        if (!Response.contains("ERROR_MESSAGE")) {
                            PersonInfoParser parser = new PersonInfoParser(Response);
                            alUserInfo = (ArrayList<UserInfo>) parser.GetList();
                            if (alUserInfo != null) {
                                alUserInfo.size();
                            }
                        } else {
                            showErrorAlert(CommonActivity.getMessage(HLReplyMessage.this, "APP_New_Compose_fail"));
                        }
                    }
                    // Clears the stored response once it has been processed. Any exception while
                    // parsing is swallowed, leaving alUserInfo as it was.
                    Response = "";
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Posts the contacts query to the GetDataConnect endpoint, with a request body built from the
     * ConnectMyContacts string resource; startDrawing receives the answer.
     */
    private void getMyContacts() {

        WSResponce w = new WSResponce(this);
        WSRequest request = new WSRequest(Constants.WSUrl+ "/GetDataConnect", "", startDrawing, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMyContacts), "", ""));
        request.SetUploadJsonResponce(true);
        w.AddRequest(request);
        w.Start();
    }

    private void displayPopupWindow(ArrayList<UserInfo> alMyConnectionList) {
        popup = new PopupWindow(this);
        recyclerView = new RecyclerView(this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 15.0F, 15.0F));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(getResources().getColor(R.color.background));
        adapter = new PopupRecyclerViewAdapter(HLReplyMessage.this, alMyConnectionList);
        recyclerView.setAdapter(adapter);
        popup.setContentView(recyclerView);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAsDropDown(edtTo);
    }
    /**
     * Shared by the Send label and the back button, told apart by view identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == txtDone) {
                sendMessage();
            } else if (view == llBackButton) {
                onBackPressed();
            }
        }
    };
    @Override
    public void onBackPressed() {
        // Any non-blank field triggers the discard prompt. When DISPLAY_NAME was supplied the To
        // field always holds text, so leaving that screen always asks first.
        if (edtPost.getText().toString().trim().length() > 0 || edtDesc.getText().toString().trim().length() > 0 || edtTo.getText().toString().trim().length() > 0) {
            showAlert();
        } else super.onBackPressed();
    }
    private void sendMessage() {
        // Sending needs a non-blank subject and body plus a recipient: a message key, a receiver
        // id, or a tapped contact that has an ID. Without a network connection it offers a retry
        // instead.
        if (edtPost.getText().toString().trim().length() > 0 && edtDesc.getText().toString().trim().length() > 0 && (CommonFunctions.HasValue(MESSAGE_KEY) || CommonFunctions.HasValue(RECEIVERID) || (selectedUserInfo != null && CommonFunctions.HasValue(selectedUserInfo.ID)))) {
            // send message
            if (checkNetworkRechability())
                sendMessageToServer();
            else
                RetryDialog(getMessage(HLReplyMessage.this, "internetUnavailable"));
        } else {
            // A blank To field counts as a missing required field, even in reply mode where the
            // recipient is already known.
            if (edtPost.getText().toString().trim().length() == 0 || edtDesc.getText().toString().trim().length() == 0 || edtTo.getText().toString().trim().length() == 0) {
                ShowAlert(getMessage(HLReplyMessage.this, "fillAllRequireFields"));
            } else if (!CommonFunctions.HasValue(MESSAGE_KEY) && !CommonFunctions.HasValue(RECEIVERID) && (selectedUserInfo == null || (selectedUserInfo != null && !CommonFunctions.HasValue(selectedUserInfo.ID)))) {
                ShowAlert(getMessage(HLReplyMessage.this, "APP_Recipient_Valid"));
            }
        }
    }
    /**
     * Builds either a reply or a new-message body and posts it to InsertUpdateConnect; run handles
     * the response.
     */
    private void sendMessageToServer() {
        WSResponce w = new WSResponce(this);
        WSRequest request = new WSRequest(Constants.WSUrl+ "/InsertUpdateConnect", "", run, WSResponce.METHOD_POST);
        String strParams;
        if (CommonFunctions.HasValue(MESSAGE_KEY)) {
            // Removes the prefix added in onCreate, so subject "Re: Dues" with strRe of "Re" is
            // sent as "Dues"; String.replace removes every occurrence, not only the first.
            strParams = CommonFunctions.getRequestBody(getString(R.string.ConnectMessage_REPLY_HL), "", "", CommonFunctions.getReplyMessageParam(edtPost.getText().toString().trim().replace(strRe + ": ", ""), edtDesc.getText().toString().trim(), MESSAGE_KEY));
        } else {
            // RECEIVERID takes priority over the tapped contact; sendMessage only gets here
            // without it when selectedUserInfo has an ID.
            strParams = CommonFunctions.getRequestBody(getString(R.string.ConnectMessage_SEND_HL), "", "", CommonFunctions.getNewMessageParam(edtPost.getText().toString().trim(), edtDesc.getText().toString().trim(), CommonFunctions.HasValue(RECEIVERID)?RECEIVERID:selectedUserInfo.ID));
        }
        request.AddParameters("request body", strParams);
        request.SetUploadJsonResponce(true);
        w.AddRequest(request);
        w.Start();
    }
    /**
     * Handles the send response by reading ERROR_CODE and ERROR_MESSAGE from the body.
     */
    private RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
            // A code of "21" or an empty body leaves the screen as it is with no feedback.
            if (!errorCode.equals("21")) {
                if (CommonFunctions.HasValue(Response)) {
                    String errorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    // Code "00" shows a success toast, returns RESULT_OK to the caller and closes
                    // the screen; any other code shows the server's ERROR_MESSAGE.
                    if (errorCode.equalsIgnoreCase("00")) {
                        Toast.makeText(HLReplyMessage.this, CommonActivity.getMessage(HLReplyMessage.this, "APP_Msg_Success"), Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ShowAlert(errorMessage);
                    }
                }
            }
        }
    };
    /**
     * Retry runs sendMessage again, so the fields and the network are checked anew instead of
     * posting straight away.
     */
    private void RetryDialog(String message) {
        CustomDialog dialog = new CustomDialog();
        dialog.showAlertWithTwoButton(this, null, message, getMessage(HLReplyMessage.this, "APP_Retry"), getMessage(HLReplyMessage.this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                sendMessage();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Used when the contact list cannot load; OK closes the screen, since a recipient can then not
     * be chosen.
     */
    private void showErrorAlert(String message) {
        CustomDialog dialog = new CustomDialog();
        dialog.showAlert(this, null, message, getMessage(HLReplyMessage.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }
    /**
     * Discard confirmation from onBackPressed: Yes closes the screen without sending, No keeps the
     * draft.
     */
    public void showAlert() {
        CustomDialog dialog = new CustomDialog();
        dialog.showAlertWithTwoButton(this, null, getMessage(HLReplyMessage.this, "APP_Compose_Alert"), getMessage(HLReplyMessage.this, "APP_Yes"), getMessage(HLReplyMessage.this, "APP_No"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Inner class, so each row click can write straight into edtTo, selectedUserInfo and cvSearch
     * of the enclosing activity.
     */
    public class PopupRecyclerViewAdapter extends RecyclerView.Adapter<PopupRecyclerViewAdapter.MyViewHolder> {

        /**
         * Held by reference, not copied; the list passed in by the caller is the one displayed.
         */
        private ArrayList<UserInfo> data;
        private Context mContext;

        /**
         * Sets text sizes relative to Constants.FontSize once per holder, so recycled rows keep
         * the sizing.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView, txtDesc;
            public LinearLayout llFrame;
            public MyViewHolder(View v) {
                super(v);
                mTextView = (TextView) v.findViewById(R.id.txtUserName);
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
                txtDesc = (TextView) v.findViewById(R.id.txtDesc);
                txtDesc.setTextColor(mContext.getResources().getColor(R.color.light_gray_text));
                txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP,Constants.FontSize);
                llFrame = (LinearLayout) v.findViewById(R.id.llFrame);
            }
        }

        /**
         * Only swaps the list reference; the caller must notify the adapter afterwards.
         */
        public void updateListData(ArrayList<UserInfo> alSearchList) {
            this.data = alSearchList;
        }


        public PopupRecyclerViewAdapter(Context context, ArrayList<UserInfo> data) {
            this.mContext = context;
            this.data = data;
        }

        @Override
        public PopupRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_contact_row_layout, parent, false);
            return new PopupRecyclerViewAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PopupRecyclerViewAdapter.MyViewHolder holder, final int position) {
            // Each row shows the contact's name with its email under it.
            final UserInfo info = data.get(position);
            holder.mTextView.setText(info.FULL_NAME);
            holder.txtDesc.setText(info.EMAIL);
            holder.llFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text fires the To watcher, which clears selectedUserInfo and may
                    // reopen the card, so the selection and hiding must come after this call.
                    edtTo.setText(info.FULL_NAME);
                    selectedUserInfo = info;
                    if(cvSearch != null && cvSearch.getVisibility() == View.VISIBLE) {
                        cvSearch.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Row count is the size of the current list, whichever list the last constructor call or
         * updateListData supplied.
         */
        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
