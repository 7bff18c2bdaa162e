/*
 * Displays one feed post with its comments and attachments, and lets the user like the post or a
 * comment and add a comment. onCreateView reads a FeedInfo from the arguments and wires the views,
 * then showData asks the web service for the post and its comments. startDrawing parses the reply
 * and showComments sorts the entries into the post, attachments grouped by parent, and top-level
 * comments, drawing each one. Posting a comment or a like sends a separate request whose callback
 * adjusts postCommentInfo locally and then fetches everything again. Every endpoint switches on
 * whether an event code is set, and performBack copies the post's counts to
 * ConnectFeedFragment.selectedFeedInfo.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlHttpImageGetter;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FeedDetailFragment extends BaseEventDetailFragment {
    private static final String TAG = FeedDetailFragment.class.getSimpleName();

    /**
     * Top-level comments from the latest fetch, meaning entries whose POST_TYPE is neither POST
     * nor ATTACHMENT. showComments rebuilds this list on each response and draws it in list order.
     */
    private ArrayList<FeedCommentInfo> feedCommentsParents;
    private FeedInfo feedInfo;
    /**
     * The entry of type POST from the latest fetch. It stays null until the first response
     * arrives, and while it is null the send and post-like clicks do nothing. After a like or
     * comment succeeds, its counts are changed locally, and performBack copies them to the feed
     * list.
     */
    private FeedCommentInfo postCommentInfo;
    /**
     * Raw parsed list from the latest response. getCommentInfo and getMainParentInfo search it,
     * and the post and like callbacks clear it before fetching again.
     */
    private ArrayList<FeedCommentInfo> feedComments;

    /**
     * Attachment entries keyed by their PARENT_POST_ID, so the post and each comment can find
     * their attachments by their own POST_ID. showComments clears and refills it on every
     * response.
     */
    private HashMap<String, ArrayList<FeedCommentInfo>> mapAttachmentComments = new HashMap<>();
    /**
     * Read from the arguments. When true, the comment box gets focus and the soft keyboard is
     * requested once the view has been posted.
     */
    private boolean showKeyboard = false;
    /**
     * Set only when no event code is present, so it stays false inside an event. It switches
     * comment wording to reply wording, makes profile matching use LOGIN_USER_ID, and changes the
     * fields sent with a new comment.
     */
    private boolean isHigherLogic = false;
    private boolean hasFocusReply = false;
    /**
     * ID of the post whose like request is in flight. runLike compares it with postCommentInfo to
     * decide whether to change the local like count, then sets it back to null. A second like sent
     * before the first response arrives overwrites it.
     */
    private String LIKE_POST_ID;
    public LinearLayout llCount, ll_comment, ll_like;
    public ImageView imgLike, imgComment, imgProfile, imgContent;
    /**
     * One click handler serves the send button, the post's like row and the post's comment row. It
     * tells them apart by comparing the view with the fields by identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v==btnPost)
            {
                // Sending needs non-blank text and a loaded post, because postComment builds the
                // request from postCommentInfo's IDs.
                if(CommonFunctions.HasValue(etComment.getText().toString().trim()) && postCommentInfo!=null)
                {
                    HideKeyBoard();
                    if(CommonFunctions.checkNetworkRechability(getContext()))
                        postComment();
                    else
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            }
            else if(v==ll_like && postCommentInfo!=null)
            {
                // The server flag is "0" to remove an existing like and "1" to add one, so the
                // value sent is the opposite of the current IS_LIKED.
                if(postCommentInfo.isIS_LIKED())
                    postLike("0",postCommentInfo.getPOST_ID());
                else
                    postLike("1",postCommentInfo.getPOST_ID());
            }
            else if(v==ll_comment)
            {
                // Focus and the keyboard request go on the edit field's message queue, so they run
                // after the current click has finished.
                etComment.post(new Runnable() {
                    @Override
                    public void run() {
                        etComment.requestFocus();
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        }
    };
    /**
     * Glide request manager created in onCreateView from this fragment's context. It is reused for
     * avatars, the post image and attachment thumbnails.
     */
    private RequestManager imageLoader;
    public TextView txtUserName, txtDuration, txtUserDesig, txtUserCompany, txtLikeCount, txtCommentCount;
    public LinearLayout llCommentContent, llAttachments;
    private CustomTextInputLayout til_comment;
    private EditText etComment;
    public TextViewPlus btnPost;
    public View divider_content;
    WebView wv_content, wv_content_2;
    /**
     * Header text passed through the arguments. When it is blank, the localized feed-detail title
     * is used instead.
     */
    private String TITLE;

    public FeedDetailFragment()
    {
    }
    /**
     * Puts the arguments on this same instance and returns it rather than creating a new fragment,
     * so it must be called on a fresh fragment before it is attached. onCreateView reads the keys
     * "feed_detail", "showKeyboard" and "TITLE" back.
     */
    public FeedDetailFragment newInstance(FeedInfo feedInfo,boolean showKeyboard,String TITLE)
    {
        Bundle args=new Bundle();
        args.putSerializable("feed_detail",feedInfo);
        args.putBoolean("showKeyboard",showKeyboard);
        args.putString("TITLE",TITLE);
        setArguments(args);
        return this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without a parent, so the next line sets match-parent layout
        // params on the root explicitly.
        View view = inflater.inflate(R.layout.fragment_feed_detail,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Sets the showAdds preference flag to false every time this view is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        getHomeInstance().attachKeyboardListeners();
        // On tablets, is5050View is turned off, the detail container is hidden, the list and
        // detail width is reset, and the list container is made visible.
        if(isTablet)
        {
            is5050View=false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        // Drawables loaded from the same resource can share state. Any color filter left on
        // icon_profile elsewhere is therefore removed before it is used as the placeholder for
        // attachment thumbnails.
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        imageLoader=Glide.with(getContext());
        Bundle bundle=getArguments();
        if(bundle!=null)
        {
            if(bundle.containsKey("feed_detail"))
                feedInfo=(FeedInfo)bundle.getSerializable("feed_detail");
            if(bundle.containsKey("showKeyboard"))
                showKeyboard=bundle.getBoolean("showKeyboard");
            if(bundle.containsKey("TITLE"))
                TITLE=bundle.getString("TITLE");
        }

        changeFontSize(getContext());
        // isHigherLogic must be settled before the hint and button label below are chosen from it.
        if(!CommonFunctions.HasValue(GetEventCode()))
            isHigherLogic=isHigherLogicLicenced();
        if(CommonFunctions.HasValue(TITLE))
            setHeader(TITLE);
        else
            setHeader(getMessage(getContext(),"APP_Feed_Detail"));
        txtUserName=(TextView) view.findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        // A click on the name opens the author's profile using the IDs that showPostComment stores
        // as view tags. Until the first response has set those tags, the UserId tag is null and
        // the click returns early.
        txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (v.getTag(R.id.UserId) == null)
                    return;
                String sUserId = v.getTag(R.id.UserId).toString();
                String sUserName = v.getTag(R.id.UserName).toString();
                if(isHigherLogic)
                {
                    // The LoginUserId tag is set only when the entry has one, so a missing tag is
                    // passed on as an empty string.
                    String sLoginUserId = v.getTag(R.id.LoginUserId) != null ? v.getTag(R.id.LoginUserId).toString() : "";
                    showUserProfile(sUserId, sUserName, sLoginUserId);
                }
                else
                    showUserProfile(sUserId,sUserName,"");
            }
        });
        txtDuration =(TextView) view.findViewById(R.id.txt_duration);
        txtDuration.setTag("donotchangefont");
        txtUserDesig =(TextView) view.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        txtUserCompany = view.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
        divider_content=view.findViewById(R.id.divider_content);
        wv_content=(WebView)view.findViewById(R.id.wv_content);
        // Link handling in both web views goes through an ApplicationWebViewClient built with the
        // user's ENID.
        wv_content.setWebViewClient(new ApplicationWebViewClient(GetUserENID(),false));
        wv_content_2=(WebView)view.findViewById(R.id.wv_content_2);
        wv_content_2.setWebViewClient(new ApplicationWebViewClient(GetUserENID(),false));

        txtLikeCount=(TextView) view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtCommentCount=(TextView) view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");
        llCommentContent=(LinearLayout) view.findViewById(R.id.ll_comment_content);
        ll_like=(LinearLayout) view.findViewById(R.id.ll_like);
        ll_like.setOnClickListener(clickListener);
        ll_comment=(LinearLayout) view.findViewById(R.id.ll_comment);
        ll_comment.setOnClickListener(clickListener);
        llAttachments=(LinearLayout) view.findViewById(R.id.ll_attachments);
        imgProfile=(ImageView) view.findViewById(R.id.img_profile);
        // Behaves like the name click and reads the same three tags, which showPostComment also
        // sets on the profile image.
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (v.getTag(R.id.UserId) == null)
                    return;
                String sUserId = v.getTag(R.id.UserId).toString();
                String sUserName = v.getTag(R.id.UserName).toString();
                if (isHigherLogic)
                {
                    String sLoginUserId = v.getTag(R.id.LoginUserId) != null ? v.getTag(R.id.LoginUserId).toString() : "";
                    showUserProfile(sUserId, sUserName, sLoginUserId);
                }
                else
                    showUserProfile(sUserId, sUserName,"");
            }
        });
        imgLike=(ImageView)view.findViewById(R.id.img_like);
        imgComment=(ImageView)view.findViewById(R.id.img_comment);
        imgContent=(ImageView)view.findViewById(R.id.img_content);
        til_comment =(CustomTextInputLayout) view.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);
        etComment=(EditText)view.findViewById(R.id.edit_comment);
        // The hint and, below, the send label switch between reply and comment wording according
        // to isHigherLogic.
        etComment.setHint(getMessage(getContext(), isHigherLogic ? "APP_Reply_here" : "APP_Write_Comment"));
        // The keyboard is requested only when the caller asked for it. It is posted to the field's
        // queue so it runs after the view is attached.
        if(showKeyboard)
            etComment.post(new Runnable() {
                @Override
                public void run() {
                    etComment.requestFocus();
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        // The button color only signals whether there is text; the click handler checks for blank
        // text again itself. btnPost is assigned a few lines below, before any typing can fire
        // this watcher.
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(s.toString().trim().length()>0)
                    btnPost.setTextColor(brandcolor);
                else
                    btnPost.setTextColor(getColor(R.color.btn_disable));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnPost =(TextViewPlus) view.findViewById(R.id.btn_post);
        btnPost.setText(getMessage(getContext(), isHigherLogic ? "APP_Reply" : "APP_Send"));
        btnPost.setTag("donotchangefont");
        btnPost.setOnClickListener(clickListener);
        // Starts the network fetch. The post and its comments appear only after startDrawing
        // receives the response.
        showData();
        return view;
    }

    /**
     * Confirmation that performBack shows when unsent text remains. The stay button only closes
     * the dialog. The leave button calls the base class's back handling directly, which skips this
     * class's unsent-text check, so the dialog does not appear again. It also skips the count sync
     * to the feed list.
     */
    public void showAlert()
    {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setMessage(getMessage(getActivity(),"APP_Post_Alert"));
        builderSingle.setCancelable(false);
        builderSingle.setNegativeButton(getMessage(getActivity(),"APP_Stay"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
        builderSingle.setPositiveButton(getMessage(getActivity(),"APP_Leave_Post"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                FeedDetailFragment.super.performBack();
            }
        });
        builderSingle.show();
    }

    /**
     * Chooses the profile screen for a tapped author. In higher-logic mode the login user ID is
     * compared with the current user, otherwise the author's user ID is, ignoring case. A match
     * opens the own-profile activity with request code 2014, which onActivityResult handles.
     * Otherwise a NewMemberProfile detail view opens with type EVENT_CONNECT inside an event, or
     * LEFT_CONNECT outside one.
     */
    private void showUserProfile(String sUserId, String sUserName,String loginUserId)
    {
        String type="";
        if(GetUserID().equalsIgnoreCase(isHigherLogic?loginUserId:sUserId))
            type="LOGGED_IN_USER";
        else if(CommonFunctions.HasValue(GetEventCode()))
            type="EVENT_CONNECT";
        else
            type="LEFT_CONNECT";
        if(type.equalsIgnoreCase("LOGGED_IN_USER"))
        {
            startActivityForResult(
                    new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")),
                    2014);
            return;
        }
        ShowDetailView(new NewMemberProfile().newInstance(sUserId, false, type),
                getMessage(getContext(), "APP_Profile"), true);
    }
    /**
     * Sends the text in etComment as a COMMENT on the loaded post, to InsertUpdateRecord inside an
     * event or InsertUpdateForum otherwise. The post ID is given as both the main ID and the
     * parent ID. In higher-logic mode the feed page ID is left blank and the post's MESSAGE is
     * sent along. The reply goes to run.
     */
    private void postComment()
    {
        WSResponce responce = new WSResponce(getContext());
        String webServiceName="";
        if(CommonFunctions.HasValue(GetEventCode()))
            webServiceName="/InsertUpdateRecord";
        else
            webServiceName="/InsertUpdateForum";
        WSRequest request = new WSRequest(Constants.WSUrl + webServiceName, "",run,WSResponce.METHOD_POST);
        String comment=etComment.getText().toString();
        String feedCommentParam=CommonFunctions.getFeedCommentParam(isHigherLogic ? "" : postCommentInfo.getFEED_PAGE_ID(), postCommentInfo.getPOST_ID(), postCommentInfo.getPOST_ID(), isHigherLogic ? postCommentInfo.getMESSAGE() : "", comment, "", "", "",
                GetUserID(),"COMMENT");
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments), "", "",feedCommentParam);
        request.AddParameters("request body",requestBody);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }
    /**
     * Sends a REPLY under parentPostInfo using the same endpoints and the post's feed page ID.
     * When the parent is a COMMENT its own ID becomes the parent; otherwise the parent's parent is
     * used. Example: a reply to reply R whose parent is comment C sends C's ID, so the new reply
     * lands under the same comment.
     */
    private void postReply(FeedCommentInfo parentPostInfo, String reply)
    {
        WSResponce responce = new WSResponce(getContext());
        String webServiceName="";
        if(CommonFunctions.HasValue(GetEventCode()))
            webServiceName="/InsertUpdateRecord";
        else
            webServiceName="/InsertUpdateForum";
        WSRequest request = new WSRequest(Constants.WSUrl + webServiceName, "",run,WSResponce.METHOD_POST);
        String comment=reply;
        String feedCommentParam=CommonFunctions.getFeedCommentParam(postCommentInfo.getFEED_PAGE_ID(), parentPostInfo.getMAIN_POST_ID(), parentPostInfo.getPOST_TYPE().equalsIgnoreCase("COMMENT") ? parentPostInfo.getPOST_ID() : parentPostInfo.getPARENT_POST_ID(), isHigherLogic ? postCommentInfo.getMESSAGE() : "", comment, "", "","",
                GetUserID(),"REPLY");
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments), "", "",feedCommentParam);
        request.AddParameters("request body",requestBody);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }
    /**
     * Response handler shared by postComment and postReply. It runs the base performRun step first
     * and uses the status that step returns.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run()
        {
            String status = super.performRun(getContext());
            // Status "21" from performRun ends the handling here with no change to the screen.
            if(status.equals("21"))
            {
                return;
            }
            if(CommonFunctions.HasValue(Response))
            {
                String errorMessage=CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                // Success is read from the ERROR_MESSAGE field. Any other value shows the
                // comment-failure alert and keeps the typed text in the box.
                if(errorMessage.equalsIgnoreCase("success"))
                {
                    if(feedComments!=null)
                        feedComments.clear();
                    if(etComment!=null)
                        etComment.setText("");
                    // The count is raised locally, for example from 4 to 5, and showData then
                    // fetches again. When that response arrives, showComments replaces
                    // postCommentInfo with the server's POST entry.
                    int comments=postCommentInfo.getTOTAL_COMMENTS();
                    postCommentInfo.setTOTAL_COMMENTS(++comments);
                    showData();
                }
                else
                {
                    ShowAlert(getMessage(getContext(),"APP_Comment_Fail"));
                }
            }
        }
    };

    /**
     * Sends a like ("1") or unlike ("0") for postId, which may be the main post or any comment.
     * The ID is stored in LIKE_POST_ID so runLike knows which entry was toggled. The reply goes to
     * runLike.
     */
    private void postLike(String isLike,String postId)
    {
        LIKE_POST_ID=postId;
        WSResponce responce = new WSResponce(getContext());
        String webServiceName="";
        if(CommonFunctions.HasValue(GetEventCode()))
            webServiceName="/InsertUpdateRecord";
        else
            webServiceName="/InsertUpdateForum";
        WSRequest request = new WSRequest(Constants.WSUrl + webServiceName, "",runLike,WSResponce.METHOD_POST);
        String newFeedLikeParam=CommonFunctions.getNewFeedLikeParam(postId,GetUserID(),isLike);
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostLike), "", "",newFeedLikeParam);
        request.AddParameters("request body",requestBody);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }
    /**
     * Like-response handler. The success check matches run's, and on success the typed text is
     * cleared too, before the data is fetched again.
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            String status = super.performRun(getContext());
            if (!status.equals("21") && CommonFunctions.HasValue(Response))
            {
                String errorMessage=CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if(errorMessage.equalsIgnoreCase("success"))
                {
                    if(feedComments!=null)
                        feedComments.clear();
                    if(etComment!=null)
                        etComment.setText("");
                    // Only the main post's flag and count change locally, for example a liked post
                    // with 3 likes becomes unliked with 2. For a comment, the new state comes only
                    // from the fetch that showData starts.
                    if(postCommentInfo.getPOST_ID().equalsIgnoreCase(LIKE_POST_ID))
                    {
                        if(postCommentInfo.isIS_LIKED())
                        {
                            postCommentInfo.setIS_LIKED(false);
                            int likes=postCommentInfo.getTOTAL_LIKES();
                            postCommentInfo.setTOTAL_LIKES(--likes);
                        }
                        else
                        {
                            postCommentInfo.setIS_LIKED(true);
                            int likes=postCommentInfo.getTOTAL_LIKES();
                            postCommentInfo.setTOTAL_LIKES(++likes);
                        }
                    }

                    showData();
                }
            }
            // Reached on every path, including status "21" and a failed like, so a stale ID never
            // carries over.
            LIKE_POST_ID=null;
        }
    };
    /**
     * Does nothing when no FeedInfo argument was given, so nothing is loaded in that case.
     */
    private void showData()
    {
        if(feedInfo!=null)
        {
            txtLikeCount.setVisibility(View.VISIBLE);
            txtCommentCount.setVisibility(View.VISIBLE);
            getCommentsData(feedInfo.getPOST_ID());
        }
    }
    /**
     * Fetches the post and its comments for postId, from GetData inside an event or GetDataForum
     * otherwise, filtered with "POST_TYPE=COMMENT|POST". The result goes to startDrawing. The
     * method is also called when this tab is shown again after going back.
     */
    public void getCommentsData(String postId)
    {
        String webServiceName="";
        if(CommonFunctions.HasValue(GetEventCode()))
            webServiceName="/GetData";
        else
            webServiceName="/GetDataForum";
        WSRequest request = new WSRequest(Constants.WSUrl + webServiceName,
                "", startDrawing, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        String feedPostParam=CommonFunctions.getFeedCommentPostParam(postId);
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments,getContext()), "POST_TYPE=COMMENT|POST", feedPostParam);
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            String status = super.performRun(getContext());
            if(status.equals("21"))
            {
                return;
            }
            try {
                if (CommonFunctions.HasValue(Response)) {
                    // A response that contains "ERROR_MESSAGE" anywhere is skipped without a
                    // message, and the previous views stay as they are. Otherwise the parsed list
                    // replaces feedComments before drawing.
                    if (!Response.contains("ERROR_MESSAGE"))
                    {
                        FeedCommentsParser feedCommentsParser=new FeedCommentsParser(Response);
                        feedComments=(ArrayList<FeedCommentInfo>) feedCommentsParser.GetList();
                        showComments();
                    }
                }
                // Response is emptied whether or not it was parsed.
                Response = "";
            } catch (Exception e) {
                // Any exception from parsing or drawing is logged under TAG and goes no further.
                AndroidLog.e(TAG, "" + e.getMessage());
            }
        }
    };
    /**
     * Fills the post area from the POST entry. MESSAGE goes through getSpanableString into the
     * first web view and CAPTION through getHTMLString into the second. Each web view is hidden
     * when its field is empty, and each load is posted to that view's queue.
     */
    private void showPostComment(final FeedCommentInfo feedCommentInfo)
    {
        if(CommonFunctions.HasValue(feedCommentInfo.getMESSAGE()))
        {
            wv_content.post(new Runnable() {
                @Override
                public void run() {
                    wv_content.loadDataWithBaseURL(null, CommonFunctions.getSpanableString(feedCommentInfo.getMESSAGE()), "text/html", "utf-8", "about:blank");
                }
            });
            wv_content.setVisibility(View.VISIBLE);
        }
        else
        {
            wv_content.setVisibility(View.GONE);
        }

        if(CommonFunctions.HasValue(feedCommentInfo.getCAPTION()))
        {
            final String html = CommonFunctions.getHTMLString(getContext(), feedCommentInfo.getCAPTION());
            wv_content_2.setVisibility(View.VISIBLE);
            wv_content_2.post(new Runnable() {
                @Override
                public void run() {
                    wv_content_2.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
                }
            });
        }
        else
            wv_content_2.setVisibility(View.GONE);

        // CREATED_ON is parsed with the ISO-like pattern and turned into readable text relative to
        // the current time.
        Date strDate= CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",feedCommentInfo.getCREATED_ON());
        String strDuration=CommonFunctions.getReadableDate(strDate,new Date());
        txtDuration.setText(strDuration);

        if(CommonFunctions.HasValue(feedCommentInfo.getTITLE()))
        {
            txtUserDesig.setText(feedCommentInfo.getTITLE());
            txtUserDesig.setVisibility(View.VISIBLE);
        }
        else
            txtUserDesig.setVisibility(View.GONE);

        if(CommonFunctions.HasValue(feedCommentInfo.getCOMPANY()))
        {
            txtUserCompany.setText(feedCommentInfo.getCOMPANY());
            txtUserCompany.setVisibility(View.VISIBLE);
        }
        else
            txtUserCompany.setVisibility(View.GONE);

        txtUserName.setText(feedCommentInfo.getUSER_NAME());
        // These tags drive the name and image click handlers and are rewritten on every refresh.
        // LoginUserId is written only in higher-logic mode when present, so a tag from an earlier
        // refresh stays otherwise.
        txtUserName.setTag(R.id.UserId,feedCommentInfo.getUSER_ID());
        if(isHigherLogic && CommonFunctions.HasValue(feedCommentInfo.getLOGIN_USER_ID()))
            txtUserName.setTag(R.id.LoginUserId,feedCommentInfo.getLOGIN_USER_ID());
        txtUserName.setTag(R.id.UserName,feedCommentInfo.getUSER_NAME());

        imgProfile.setTag(R.id.UserId,feedCommentInfo.getUSER_ID());
        if(isHigherLogic && CommonFunctions.HasValue(feedCommentInfo.getLOGIN_USER_ID()))
            imgProfile.setTag(R.id.LoginUserId,feedCommentInfo.getLOGIN_USER_ID());
        imgProfile.setTag(R.id.UserName,feedCommentInfo.getUSER_NAME());

        String imageUrl = feedCommentInfo.getUSER_PICTURE();
        String text = null;
        if (CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME()))
        {
            text = feedCommentInfo.getUSER_NAME();
        }
        // Fallback avatar: the first character of the trimmed name, for example "  Maria" gives
        // "M", or "#" when there is no name. Its color comes from MemberInitialColor for that
        // character.
        String firstLetter = "#";
        if (CommonFunctions.HasValue(text))
        {
            firstLetter = text.trim().substring(0, 1);
        }

        TextDrawable ic1 = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(firstLetter, MemberInitialColor.getColor(firstLetter));
        // The letter avatar is the placeholder and error image for the remote picture. It is used
        // directly when the URL is empty or ends in /no-image-person.png.
        if (CommonFunctions.HasValue(imageUrl) && !(imageUrl.endsWith("/no-image-person.png")))
            imageLoader.load(imageUrl).placeholder(ic1).error(ic1).circleCrop().into(imgProfile);
        else
            imgProfile.setImageDrawable(ic1);

        // A liked post is shown by tinting the like icon with brandcolor.
        if(feedCommentInfo.isIS_LIKED())
            imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_feed, brandcolor));
        else
            imgLike.setImageResource(R.drawable.ic_like_feed);

        // The singular label is used only for exactly 1, so 0 and counts of 2 or more take the
        // plural key. The comment label uses reply keys in higher-logic mode.
        txtLikeCount.setText(feedCommentInfo.getTOTAL_LIKES()+" "+(feedCommentInfo.getTOTAL_LIKES()==1?getMessage(getContext(),"APP_Like"):getMessage(getContext(),"APP_Likes")));
        txtCommentCount.setText(feedCommentInfo.getTOTAL_COMMENTS()+" "+(feedCommentInfo.getTOTAL_COMMENTS()==1?getMessage(getContext(),isHigherLogic ?"APP_Reply":"APP_Comment"):getMessage(getContext(),isHigherLogic ?"APP_Replies":"APP_Comments")));

        // The post's attachments are looked up under its own POST_ID. The item container is
        // emptied before refilling, and llAttachments is left as it was when there are none.
        if(mapAttachmentComments!=null && mapAttachmentComments.containsKey(feedCommentInfo.getPOST_ID()))
        {
            ArrayList<FeedCommentInfo> subList = mapAttachmentComments.get(feedCommentInfo.getPOST_ID());
            if(subList!=null && subList.size()>0)
            {
                llAttachments.setVisibility(View.VISIBLE);
                LinearLayout linearLayout=(LinearLayout)llAttachments.findViewById(R.id.ll_attachments_items);
                if(linearLayout.getChildCount()>0)
                    linearLayout.removeAllViews();
                addAttachment(llAttachments,subList);
            }
        }

        if (CommonFunctions.HasValue(feedCommentInfo.getATTACHEMNT()))
        {
            imgContent.setVisibility(View.VISIBLE);
            divider_content.setVisibility(View.GONE);

            // ATTACHMENT_SIZE has the form "width|height". For example, "800|600" gives 800 and
            // 600, and the image height is calculated from these and the screen width minus 20.
            // This happens before loading, so the space is reserved.
            if (CommonFunctions.HasValue(feedCommentInfo.getATTACHMENT_SIZE()))
            {
                String attachmentSize=(feedCommentInfo.getATTACHMENT_SIZE());
                String []arrSize=attachmentSize.split("\\|");
                int actualWidth=(Integer.parseInt(arrSize[0]));
                int actualHeight=(Integer.parseInt(arrSize[1]));
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgContent.getLayoutParams();
                layoutParams.height=CommonFunctions.calculateImageHeight(actualWidth,actualHeight,CommonFunctions.getScreenWidth((HomeScreen) getContext())-20);
                imgContent.setLayoutParams(layoutParams);
            }
            // In onResourceReady, returning true tells Glide the code has set the image itself.
            // onLoadFailed returns false so Glide carries out its own error handling.
            imageLoader.load(feedCommentInfo.getATTACHEMNT()).apply(CommonFunctions.getGlideRequestOptions(getContext())).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                {
                    ImageView imageView=((DrawableImageViewTarget) target).getView();
                    Bitmap thumImage = ((BitmapDrawable) resource).getBitmap();
                    // With a known size, the bitmap is scaled to the full screen width. Without
                    // one, the height is 200dp for images wider than tall and 400dp otherwise, so
                    // a 1000x500 image gets 200dp and a square one 400dp.
                    if (CommonFunctions.HasValue(feedCommentInfo.getATTACHMENT_SIZE()))
                    {
                        Bitmap img = CommonFunctions.fullWidthImage(thumImage, CommonFunctions.getScreenWidth((HomeScreen) getContext()));
                        imageView.setImageBitmap(img);
                    }
                    else {
                        int actualWidth = thumImage.getWidth();
                        int actualHeight = thumImage.getHeight();
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                        if(actualWidth>actualHeight)
                            layoutParams.height = CommonFunctions.convertDpToPixel(200, getContext());
                        else
                            layoutParams.height = CommonFunctions.convertDpToPixel(400, getContext());
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageDrawable(resource);
                    }

                    return true;
                }
            }).into(imgContent);
        }
        else
        {
            imgContent.setVisibility(View.GONE);
            divider_content.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Rebuilds the comment area from feedComments and draws the post. Nothing happens when the
     * list is null or empty, so the earlier views stay on screen.
     */
    private void showComments()
    {
        if(feedComments !=null && feedComments.size()>0)
        {
            llCommentContent.removeAllViews();
            if(feedComments.size()==1&&feedComments.get(0).getPOST_TYPE().equalsIgnoreCase("POST"))
            {
            }
            // The parents list is reused across responses, and both it and the attachment map are
            // reset so entries are not duplicated.
            if(feedCommentsParents==null)
                feedCommentsParents=new ArrayList<>();
            else
                feedCommentsParents.clear();
            mapAttachmentComments.clear();
            for(int i = 0; i< feedComments.size(); i++)
            {
                FeedCommentInfo feedCommentInfo= feedComments.get(i);
                // Each entry goes to exactly one place. POST becomes postCommentInfo, and the last
                // one wins if several arrive. ATTACHMENT is appended under its PARENT_POST_ID, so
                // A1 and A2 with parent P become [A1, A2] in response order. Everything else is a
                // top-level comment.
                if(feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("POST"))
                {
                    postCommentInfo=feedCommentInfo;
                }
                else if (feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT"))
                {
                    ArrayList<FeedCommentInfo> subList = mapAttachmentComments.get(feedCommentInfo.getPARENT_POST_ID());
                    if(subList==null)
                        subList=new ArrayList<>();
                    subList.add(feedCommentInfo);
                    mapAttachmentComments.put(feedCommentInfo.getPARENT_POST_ID(),subList);
                }
                else
                {
                   feedCommentsParents.add(feedCommentInfo);
                }
            }

            // The post is drawn only after the loop, so the attachment map is complete when
            // showPostComment looks up its attachments.
            if(postCommentInfo!=null)
                showPostComment(postCommentInfo);
            for(int i = 0; i< feedCommentsParents.size(); i++)
            {
                FeedCommentInfo feedCommentInfo= feedCommentsParents.get(i);
                // The flag is false for the first comment and true for every later one.
                addCommentView(feedCommentInfo,i !=0);
            }
        }
    }
    /**
     * Inflates one comment row, fills it from feedCommentInfo, and appends it to llCommentContent.
     */
    private void addCommentView(final FeedCommentInfo feedCommentInfo, boolean showSeprator)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View commentView = inflater.inflate(R.layout.item_comment_feed,null,false);
        ImageView imgThumbnail = (ImageView) commentView.findViewById(R.id.img_profile);
        LinearLayout llCommentMain = (LinearLayout) commentView.findViewById(R.id.llCommentMain);
        final boolean isMainLavelParent=(feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo.getPARENT_POST_ID()));

        String url = feedCommentInfo.getUSER_PICTURE();
        String text = null;
        if(CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME()))
        {
            text = feedCommentInfo.getUSER_NAME();
        }
        String firstLetter = "#";
        if(CommonFunctions.HasValue(text))
        {
            firstLetter = text.trim().substring(0, 1);
        }

        // Same letter-avatar fallback as the post header, and it follows the same default-image
        // URL rule.
        TextDrawable ic1 = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(firstLetter, MemberInitialColor.getColor(firstLetter));
        if (CommonFunctions.HasValue(url) && !(url.endsWith("/no-image-person.png")))
            imageLoader.load(url).placeholder(ic1).error(ic1).circleCrop().into(imgThumbnail);
        else
            imgThumbnail.setImageDrawable(ic1);

        TextView txtTitle = (TextView) commentView.findViewById(R.id.txt_feed_user);
        txtTitle.setTag("donotchangefont");
        txtTitle.setText(feedCommentInfo.getUSER_NAME());

        TextView txtLikeCount = (TextView) commentView.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtLikeCount.setText(feedCommentInfo.getTOTAL_LIKES() + " " + (feedCommentInfo.getTOTAL_LIKES() == 1 ? getMessage(getContext(), "APP_Like") : getMessage(getContext(), "APP_Likes")));

        TextView txtCommentCount = (TextView) commentView.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");
        txtCommentCount.setText(feedCommentInfo.getTOTAL_COMMENTS() + " " + (feedCommentInfo.getTOTAL_COMMENTS() == 1 ? getMessage(getContext(), "APP_Reply") : getMessage(getContext(), "APP_Replies")));

        // A caption with HTML tags is shown in a transparent WebView. A plain caption goes to an
        // HtmlTextView with an HTTP image getter.
        if(CommonFunctions.hasHTMLTags(feedCommentInfo.getCAPTION()))
        {
            WebView wv_comment = (WebView) commentView.findViewById(R.id.wv_comment);
            wv_comment.setBackgroundColor(0);
            wv_comment.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
            wv_comment.loadDataWithBaseURL(null, CommonFunctions.getHTMLString(getContext(),feedCommentInfo.getCAPTION()), "text/html", "utf-8", "about:blank");
            wv_comment.setVisibility(View.VISIBLE);
        }
        else{
            HtmlTextView tv_comment = (HtmlTextView) commentView.findViewById(R.id.tv_comment);
            tv_comment.setTag("donotchangefont");
            tv_comment.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tv_comment));
            tv_comment.setVisibility(View.VISIBLE);
        }

        // The row's comment button carries its POST_ID as a tag. A click looks that ID up in
        // feedComments and opens FeedCommentDetailFragment with the feed's post ID and a
        // comment-detail title.
        final LinearLayout ll_comment = (LinearLayout) commentView.findViewById(R.id.ll_comment);
        ll_comment.setTag(feedCommentInfo.getPOST_ID());
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String postId=v.getTag().toString();
                FeedCommentInfo feedCommentInfo=getCommentInfo(postId);
                String toolbarName = getMessage(getContext(),"APP_Comment_Detail");
                ShowDetailView(new FeedCommentDetailFragment().newInstance(feedInfo.getPOST_ID(),feedCommentInfo,toolbarName),toolbarName,true);
            }
        });

        final TextView txtUserDesig = (TextView) commentView.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        if(CommonFunctions.HasValue(feedCommentInfo.getTITLE()))
        {
            txtUserDesig.setText(feedCommentInfo.getTITLE());
            txtUserDesig.setVisibility(View.VISIBLE);
        }
        else
            txtUserDesig.setVisibility(View.GONE);

        final TextView txtUserCompany = (TextView) commentView.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
        if(CommonFunctions.HasValue(feedCommentInfo.getCOMPANY()))
        {
            txtUserCompany.setText(feedCommentInfo.getCOMPANY());
            txtUserCompany.setVisibility(View.VISIBLE);
        }
        else
            txtUserCompany.setVisibility(View.GONE);

        TextView txtCommentTime = (TextView) commentView.findViewById(R.id.tv_comment_time);
        txtCommentTime.setTag("donotchangefont");
        Date strDate= CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",feedCommentInfo.getCREATED_ON());
        String strDuration=CommonFunctions.getReadableDate(strDate,new Date());
        txtCommentTime.setText(strDuration);

        LinearLayout ll_like=(LinearLayout)commentView.findViewById(R.id.ll_like);
        // Likes or unlikes this particular comment according to the flag in the captured entry.
        // The new state appears after runLike fetches the data again.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(feedCommentInfo.isIS_LIKED())
                    postLike("0",feedCommentInfo.getPOST_ID());
                else
                    postLike("1",feedCommentInfo.getPOST_ID());
            }
        });

        ImageView imgLike =(ImageView) commentView.findViewById(R.id.img_like);
        if(feedCommentInfo.isIS_LIKED())
            imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_feed, brandcolor));
        else
            imgLike.setImageResource(R.drawable.ic_like_feed);

        // The comment's attachments are looked up by its POST_ID and added to the attachment block
        // inside this row.
        if(mapAttachmentComments!=null && mapAttachmentComments.containsKey(feedCommentInfo.getPOST_ID()))
        {
            ArrayList<FeedCommentInfo> subList = mapAttachmentComments.get(feedCommentInfo.getPOST_ID());
            if(subList!=null && subList.size()>0)
            {
                LinearLayout llAttachments = (LinearLayout) commentView.findViewById(R.id.ll_attachments);
                llAttachments.setVisibility(View.VISIBLE);
                addAttachment(llAttachments,subList);
            }
        }

        llCommentContent.addView(commentView);
    }
    /**
     * Takes the bitmap of the drawable resource and scales it with fullWidthImage to its own width
     * minus 4dp. It then tints it with color i using SRC_IN and sets a mutated copy on img.
     */
    private void setImgActions (ImageView img, int drawable, int i)
    {
        Bitmap bitmap=((BitmapDrawable)getResources().getDrawable(drawable)).getBitmap();
        bitmap= CommonFunctions.fullWidthImage(bitmap,bitmap.getWidth()- CommonFunctions.convertDpToPixel(4,getContext()));
        Drawable draw = new BitmapDrawable(getResources(), bitmap);
        draw.setColorFilter(i, PorterDuff.Mode.SRC_IN);
        img.setImageDrawable(draw.mutate());
    }
    /**
     * Empties the item container inside llAttachments and adds one row per attachment. Each row
     * shows the MESSAGE in brandcolor as its label and, when a thumbnail path exists, a 25dp
     * image.
     */
    private void addAttachment(LinearLayout llAttachments, ArrayList<FeedCommentInfo> subList)
    {
        LinearLayout linearLayout=(LinearLayout) llAttachments.findViewById(R.id.ll_attachments_items);
        if(linearLayout.getChildCount()>0)
            linearLayout.removeAllViews();
        for(FeedCommentInfo feedCommentInfo1 : subList)
        {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.attachment_item,null,false);

            // The title view is found in llAttachments rather than in the new row, so each pass of
            // the loop writes the same title view.
            TextViewPlus tv_attach_text = (TextViewPlus) llAttachments.findViewById(R.id.txt_attachment_title);
            tv_attach_text.setTag("donotchangefont");
            tv_attach_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            tv_attach_text.setText(getMessage(getContext(), "APP_Attachments"));
            final TextViewPlus tv_attachment_item = (TextViewPlus) view.findViewById(R.id.txtAttachment);
            tv_attachment_item.setTag("donotchangefont");
            tv_attachment_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            tv_attachment_item.setTextColor(brandcolor);
            tv_attachment_item.setText(feedCommentInfo1.getMESSAGE());
            // The tag holds the attachment URL, which the click handler opens through
            // openURLInWebView.
            tv_attachment_item.setTag(feedCommentInfo1.getATTACHEMNT());
            tv_attachment_item.setSingleLine(false);
            tv_attachment_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    String fileName = v.getTag().toString();
                    ((BaseActivity) getContext()).openURLInWebView(fileName, "");
                }
            });
            ImageView imageView = (ImageView) view.findViewById(R.id.imgAttachment);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            int imgWidth = CommonFunctions.convertDpToPixel(25, getContext());
            int imgHeight = CommonFunctions.convertDpToPixel(25, getContext());
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
            imageView.setLayoutParams(layoutParams);
            final String url = feedCommentInfo1.getIMAGE_THUMBNAIL_PATH();
            final String fileName = url;
            if (CommonFunctions.HasValue(fileName))
            {
                // icon_profile, whose filter was cleared in onCreateView, is the placeholder.
                // Without a thumbnail path the image is hidden.
                imageLoader.load(fileName).placeholder(GetDrawable(R.drawable.icon_profile)).into(imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            linearLayout.addView(view);
        }
    }

    private void SetBackground(boolean enable, View view)
    {
        // Rounded background in the brand or disabled color.
        GradientDrawable border = new GradientDrawable();
        // The view is also enabled or disabled to match its color. setBackground needs API 16
        // (JELLY_BEAN), so older versions use setBackgroundDrawable.
        border.setColor(enable ? brandcolor : getColor(R.color.btn_disable));
        border.setCornerRadius(CommonFunctions.convertDpToPixel(5,getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(border);
        } else {
            view.setBackgroundDrawable(border);
        }
        view.setEnabled(enable);
    }
    private void SetBackgroundRounded(View view)
    {
        // A 5dp rounded background in feed_list_bg. Unlike SetBackground, it leaves the enabled
        // state untouched.
        GradientDrawable border = new GradientDrawable();
        border.setColor(getResources().getColor(R.color.feed_list_bg));
        border.setCornerRadius(CommonFunctions.convertDpToPixel(5,getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(border);
        } else {
            view.setBackgroundDrawable(border);
        }
    }
    /**
     * Linear search of feedComments for the first entry whose POST_ID matches, ignoring case. It
     * returns null when there is no list or no match.
     */
    private FeedCommentInfo getCommentInfo(String postId)
    {
        FeedCommentInfo feedCommentInfo=null;
        if(feedComments!=null)
        {
            for(int i=0;i<feedComments.size();i++)
            {
                if(feedComments.get(i).getPOST_ID().equalsIgnoreCase(postId))
                {
                    feedCommentInfo=feedComments.get(i);
                    return feedCommentInfo;
                }

            }
        }
        return feedCommentInfo;
    }
    /**
     * Walks up the parent chain to the top-level comment, meaning the entry whose PARENT_POST_ID
     * equals its MAIN_POST_ID. Example: for reply R2 under reply R1 under comment C, it recurses
     * from R2 to R1 and returns C. It returns null when the parent is not in the list.
     */
    private FeedCommentInfo getMainParentInfo(String postId)
    {
        FeedCommentInfo feedCommentInfo=null;
        if(feedComments!=null)
        {
            FeedCommentInfo commentInfo=getCommentInfo(postId);
            for(int i=0;i<feedComments.size();i++)
            {
                if(commentInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getPOST_ID()))
                {
                    if(feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getMAIN_POST_ID()))
                    {
                        feedCommentInfo=feedComments.get(i);
                        return feedCommentInfo;
                    }
                    else
                    {
                        return getMainParentInfo(feedComments.get(i).getPOST_ID());
                    }
                }
            }
        }
        return feedCommentInfo;
    }

    @Override
    public boolean performBack()
    {
        // Unsent text blocks leaving. The dialog is shown, and true tells the caller the back
        // press was handled here.
        if(etComment.getText().toString().trim().length()>0)
        {
            showAlert();
            return true;
        }
        // The post's latest like count, comment count and liked flag are copied to the entry
        // selected in the feed list, so that list reflects changes made here.
        if(postCommentInfo!=null)
        {
            ConnectFeedFragment.selectedFeedInfo.setTOTAL_LIKES(postCommentInfo.getTOTAL_LIKES());
            ConnectFeedFragment.selectedFeedInfo.setTOTAL_COMMENTS(postCommentInfo.getTOTAL_COMMENTS());
            ConnectFeedFragment.selectedFeedInfo.setIS_LIKED(postCommentInfo.isIS_LIKED());
        }

        return super.performBack();
    }

    @Override
    public void onShowKeyboard(int keyboardHeight) {
        // Both keyboard callbacks only write a log line.
        AndroidLog.e(TAG,"-------onShowKeyboard-----");
    }

    @Override
    public void onHideKeyboard() {
        AndroidLog.e(TAG,"-------onHideKeyboard-----");
    }
    /**
     * Runs when the login state may have changed. With no user ID and a tab stack, it pops to the
     * root on the Group tab and one level on any other tab.
     */
    @Override
    public void PerformLoginLogout()
    {
        if(!CommonFunctions.HasValue(GetUserID())&&getHomeInstance().mTabStacker!=null)
        {
            if(getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group"))
                getHomeInstance().mTabStacker.popToTop(true);
            else
                getHomeInstance().mTabStacker.pop(1,true);
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // When this tab is shown again after going back, comments are fetched anew, so changes
        // made in a detail screen opened from here appear.
        if(reason== TabStacker.PresentReason.BACK)
            getCommentsData(feedInfo.getPOST_ID());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 2013 and 2014 are handled: they are passed to the base class and then
        // the login state is checked. Any other result is neither passed on nor handled.
        if(requestCode== 2013|| requestCode==2014)
        {
            super.onActivityResult(requestCode,resultCode,data);
            PerformLoginLogout();
        }
    }
}
