/*
 * Shows one feed post in detail with its replies and attachments, and lets the user post a reply
 * or like the post or any reply. onCreateView reads the post from the arguments, builds the views
 * and calls getCommentsData, whose response goes to startDrawing. startDrawing parses the rows
 * into feedComments, and showComments then groups the attachment rows and renders the replies
 * before showData fills the main-post header. Replying and liking go through postComment and
 * postLike; their callbacks, run and runLike, adjust mainCommentInfo's counts locally and reload
 * the whole list. Whether an event code is present decides which endpoints are used and whether
 * the HigherLogic profile rules apply.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlHttpImageGetter;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Relies on helpers from BaseEventDetailFragment such as GetEventCode, GetUserID, getMessage,
 * ShowAlert and ShowDetailView.
 */
public class FeedCommentDetailFragment extends BaseEventDetailFragment {

    private final String TAG = FeedCommentDetailFragment.class.getSimpleName();
    /**
     * Computed only in onCreateView and only when there is no event code, so it stays false in a
     * group context. When true, profile taps compare the login user id, and replies send the
     * parent's message instead of its feed page id.
     */
    private boolean isHigherLogic = false;
    /**
     * Read from the arguments and passed as the post parameter on every reload.
     */
    private String feed_post_id;
    private RequestManager imageLoader;
    private ImageView img_profile, img_like;
    public TextView txtUserName, txtLikeCount, txtCommentCount;
    public TextView txtDuration, txtUserDesig, txtUserCompany;
    public LinearLayout llAttachments, ll_comment, llCommentContent, ll_like;
    private HtmlTextView tvComment;
    private WebView wv_comment;
    /**
     * Starts as the serialized argument and is replaced by the matching row on each load; its
     * POST_ID builds the reload filter and decides which like updates the header.
     */
    private FeedCommentInfo mainCommentInfo;
    /**
     * feedComments holds the last parsed response; run and runLike clear it after a successful
     * call, before the reload refills it.
     */
    private ArrayList<FeedCommentInfo> feedComments, feedCommentsParents;
    /**
     * Attachment rows grouped by their PARENT_POST_ID; rebuilt from scratch on every showComments
     * call.
     */
    private HashMap<String, ArrayList<FeedCommentInfo>> mapAttachmentComments = new HashMap<>();
    private EditText etComment;
    private CustomTextInputLayout til_comment;
    public TextViewPlus btnPost;
    /**
     * Handles only btnPost. Text that is empty after trimming is ignored. The keyboard is hidden
     * before the network check, so it closes even when the alert is shown.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnPost) {
                if (CommonFunctions.HasValue(etComment.getText().toString().trim())) {
                    HideKeyBoard();
                    if (CommonFunctions.checkNetworkRechability(getContext())) {
                        postComment();
                    } else {
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                    }
                }
            }
        }
    };

    /**
     * Callback for getCommentsData. It does nothing when performRun returns "21". Otherwise it
     * parses only a non-empty response that has no "ERROR_MESSAGE" text anywhere in it, and any
     * parse exception is logged rather than thrown.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {

        @Override
        public void run() {
            String performRun = super.performRun(getContext());
            if (!performRun.equals("21")) {
                try {
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        FeedCommentsParser feedPostsParser = new FeedCommentsParser(Response);
                        feedComments = (ArrayList) feedPostsParser.GetList();
                        showComments();
                    }
                    // Reset after handling so that a later run of this callback does not parse the
                    // same response again.
                    Response = "";
                } catch (Exception ex) {
                    AndroidLog.e(TAG, ex.getMessage() + "");
                }
            }
        }
    };
    /**
     * Header text from the arguments; an empty value falls back to the localized "APP_Feed_Detail"
     * message.
     */
    private String TITLE;
    /**
     * Callback for postComment. The ERROR_MESSAGE field must equal "success", ignoring case. Any
     * other value shows the failure alert, and an empty response does nothing.
     */
    RunnableResponse run = new RunnableResponse() {

        @Override
        public void run() {
            String Result = super.performRun(getContext());

            if (!Result.equals("21")) {
                if (CommonFunctions.HasValue(Response)) {
                    String status = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (status.equalsIgnoreCase("success")) {

                        if (feedComments != null) {
                            feedComments.clear();
                        }
                        if (etComment != null)
                            etComment.setText("");
                        // Raises the count locally, for example from 3 to 4. If the reload returns
                        // the main-post row, showComments replaces mainCommentInfo and the
                        // server's count is shown instead.
                        int total_comments = mainCommentInfo.getTOTAL_COMMENTS();
                        mainCommentInfo.setTOTAL_COMMENTS(total_comments + 1);
                        getCommentsData(feed_post_id);
                    } else {
                        ShowAlert(getMessage(getContext(), "APP_Comment_Fail"));
                    }
                }
            }

        }
    };
    /**
     * Id of the post whose like is in flight. postLike sets it and runLike clears it, so a second
     * tap before the response arrives overwrites it.
     */
    private String LIKE_POST_ID;
    /**
     * Callback for postLike. On success it flips the like state and count only when the liked post
     * is the main post, for example liked with 5 becomes unliked with 4. Replies get their new
     * state only from the reload. A failed call shows no alert.
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            String result = super.performRun(getContext());

            if (!result.equals("21")) {
                if (CommonFunctions.HasValue(Response)) {
                    String status = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (status.equalsIgnoreCase("success")) {
                        if (feedComments != null) {
                            feedComments.clear();
                        }
                        if (etComment != null)
                            etComment.setText("");
                        // If LIKE_POST_ID is null, equalsIgnoreCase returns false and the header
                        // is left unchanged.
                        if (mainCommentInfo.getPOST_ID().equalsIgnoreCase(LIKE_POST_ID)) {
                            if (mainCommentInfo.isIS_LIKED()) {
                                mainCommentInfo.setIS_LIKED(false);
                                int total_likes = mainCommentInfo.getTOTAL_LIKES();
                                mainCommentInfo.setTOTAL_LIKES(total_likes - 1);
                            } else {
                                mainCommentInfo.setIS_LIKED(true);
                                int total_likes = mainCommentInfo.getTOTAL_LIKES();
                                mainCommentInfo.setTOTAL_LIKES(total_likes + 1);
                            }
                        }
                        getCommentsData(feed_post_id);
                    }

                }
            }
            // Runs whether or not the call succeeded, including when performRun returned "21".
            LIKE_POST_ID = null;
        }

    };

    public FeedCommentDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the arguments on this same instance and returns it rather than creating a new
     * fragment, so it must be called on a freshly constructed instance. The keys must match the
     * ones read in onCreateView.
     */
    public FeedCommentDetailFragment newInstance(String post_id, FeedCommentInfo feedCommentInfo, String TITLE) {
        FeedCommentDetailFragment fragment = this;
        Bundle args = new Bundle();
        args.putSerializable("feed_comment_info", feedCommentInfo);
        args.putString("TITLE", TITLE);
        args.putString("feed_post_id", post_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the layout params that fill the container are set
        // explicitly on the next statement.
        View view = inflater.inflate(R.layout.fragment_feed_comment_detail,
                null);

        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // The same flag is cleared again in onTabFragmentPresented when the user comes back with
        // the back action.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // On tablets the detail pane is hidden and the list pane shown, so this screen uses the
        // list area.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        // One Glide request manager, bound to this context, loads every avatar and thumbnail on
        // the screen.
        imageLoader = Glide.with(getContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("feed_comment_info")) {
                mainCommentInfo = (FeedCommentInfo) bundle.getSerializable("feed_comment_info");
            }
            if (bundle.containsKey("TITLE")) {
                TITLE = bundle.getString("TITLE");
            }
            if (bundle.containsKey("feed_post_id")) {
                feed_post_id = bundle.getString("feed_post_id");
            }
        }
        changeFontSize(getContext());
        // With an event code the licence check is skipped and isHigherLogic keeps its default
        // false.
        if (!CommonFunctions.HasValue(GetEventCode())) {
            isHigherLogic = isHigherLogicLicenced();
        }
        if (CommonFunctions.HasValue(TITLE))
            setHeader(TITLE);
        else
            setHeader(getMessage(getContext(), "APP_Feed_Detail"));

        initializeViews(view);
        // getCommentsData reads mainCommentInfo.getPOST_ID(), so the arguments must have supplied
        // feed_comment_info before this call.
        getCommentsData(feed_post_id);

        return view;
    }

    /**
     * Looks up and configures the views once per onCreateView. Data is filled in only later, by
     * showData and addCommentView.
     */
    private void initializeViews(View view) {
        img_profile = view.findViewById(R.id.img_profile);
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tags read here are set only in showData. A tap before the first successful
                // load finds no tag and does nothing.
                if (view.getTag(R.id.UserId) == null)
                    return;
                String userID = view.getTag(R.id.UserId).toString();
                String userName = view.getTag(R.id.UserName).toString();
                if (isHigherLogic) {
                    // The login user id tag is set only when the comment has one, so an empty
                    // id is used when showData did not store it.
                    Object loginTag = view.getTag(R.id.LoginUserId);
                    String loginUserId = loginTag != null ? loginTag.toString() : "";
                    showUserProfile(userID, userName, loginUserId);
                } else {
                    showUserProfile(userID, userName, "");
                }
            }
        });
        txtUserName = view.findViewById(R.id.txt_feed_user);
        // setTag(Object) fills the view's untagged slot, while showData uses keyed tags
        // (R.id.UserId and others), so both can exist on the same view.
        txtUserName.setTag("donotchangefont");
        // Same behaviour as the avatar tap, using the tags showData puts on this text view.
        txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag(R.id.UserId) == null)
                    return;
                String userID = view.getTag(R.id.UserId).toString();
                String userName = view.getTag(R.id.UserName).toString();
                if (isHigherLogic) {
                    Object loginTag = view.getTag(R.id.LoginUserId);
                    String loginUserId = loginTag != null ? loginTag.toString() : "";
                    showUserProfile(userID, userName, loginUserId);
                } else {
                    showUserProfile(userID, userName, "");
                }
            }
        });

        txtDuration = view.findViewById(R.id.tv_comment_time);
        txtDuration.setTag("donotchangefont");
        txtUserDesig = view.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        txtUserCompany = view.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
        txtLikeCount = view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtCommentCount = view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");
        tvComment = view.findViewById(R.id.tv_comment);
        tvComment.setTag("donotchangefont");
        wv_comment = view.findViewById(R.id.wv_comment);
        wv_comment.setBackgroundColor(Color.TRANSPARENT);
        llAttachments = view.findViewById(R.id.ll_attachments);
        img_like = view.findViewById(R.id.img_like);
        ll_like = view.findViewById(R.id.ll_like);
        // Sends "0" when the main post is currently liked and "1" otherwise. The local state flips
        // only in runLike after the server reports success, so repeated taps before then send the
        // same value.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainCommentInfo.isIS_LIKED()) {
                    postLike("0", mainCommentInfo.getPOST_ID());
                } else {
                    postLike("1", mainCommentInfo.getPOST_ID());
                }
            }
        });

        ll_comment = view.findViewById(R.id.ll_comment);
        llCommentContent = view.findViewById(R.id.ll_comment_content);
        btnPost = view.findViewById(R.id.btn_post);
        // The button label and the input hint are localized through getMessage.
        btnPost.setText(getMessage(getContext(), "APP_Reply"));
        btnPost.setTag("donotchangefont");
        btnPost.setOnClickListener(clickListener);
        til_comment = view.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);
        etComment = view.findViewById(R.id.edit_comment);
        etComment.setHint(getMessage(getContext(), "APP_Reply_here"));
        // Only recolours the button: brand colour when there is non-whitespace text, the disabled
        // colour otherwise. The button stays clickable, and clickListener checks the text again.
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    btnPost.setTextColor(MainFragment.brandcolor);
                } else {
                    btnPost.setTextColor(getColor(R.color.btn_disable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Uses "/GetData" when an event code is present and "/GetDataForum" otherwise. The filter uses
     * the current main post's id; for id P1 it becomes "PARENT_POST_ID=P1||POST_ID=P1". The
     * response goes to startDrawing.
     */
    public void getCommentsData(String post_id) {
        boolean isGroup = CommonFunctions.HasValue(GetEventCode());
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + (isGroup ? "/GetData" : "/GetDataForum"), "", startDrawing, WSResponce.METHOD_POST);
        WSResponce wsCategoryName = new WSResponce(getContext());
        String post = CommonFunctions.getFeedCommentPostParam(post_id);
        String mainPostId = mainCommentInfo.getPOST_ID();
        String filterString = "PARENT_POST_ID=" + mainPostId + "||POST_ID=" + mainPostId;
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments, getContext()), filterString, post));
        wsRequest.SetUploadJsonResponce(true);
        wsCategoryName.AddRequest(wsRequest);
        wsCategoryName.Start();
    }

    /**
     * Posts the input as a "REPLY" by the current user under the main post. In HigherLogic mode
     * the feed page id is sent empty and the post's message is included; otherwise the feed page
     * id is sent and the message is empty. The untrimmed text is sent, since trimming only gates
     * the click. The response goes to run.
     */
    private void postComment() {
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + (CommonFunctions.HasValue(GetEventCode()) ? "/InsertUpdateRecord" : "/InsertUpdateForum"), "", run, WSResponce.METHOD_POST);
        String caption = etComment.getText().toString();
        String postParam = CommonFunctions.getFeedCommentParam(isHigherLogic ? "" : mainCommentInfo.getFEED_PAGE_ID(),
                mainCommentInfo.getMAIN_POST_ID(), mainCommentInfo.getPOST_ID(),
                isHigherLogic ? mainCommentInfo.getMESSAGE() : "", caption, "",
                "", "", GetUserID(), "REPLY");
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments), "", "", postParam));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.Start();
    }

    /**
     * like is "1" to like and "0" to unlike. Endpoint choice follows the same event-code rule as
     * postComment, and the response goes to runLike.
     */
    private void postLike(String like, String post_id) {
        LIKE_POST_ID = post_id;
        WSResponce wsResponse = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + (CommonFunctions.HasValue(GetEventCode()) ? "/InsertUpdateRecord" : "/InsertUpdateForum"), "", runLike, WSResponce.METHOD_POST);
        String post = CommonFunctions.getNewFeedLikeParam(post_id, GetUserID(), like);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostLike), "", "", post));
        wsRequest.SetUploadJsonResponce(true);
        wsResponse.AddRequest(wsRequest);
        wsResponse.Start();
    }

    /**
     * Does nothing when the list is null or empty, so the views from an earlier load stay on
     * screen. The first pass must finish before the second, because addCommentView and showData
     * look up attachments in the map it builds.
     */
    private void showComments() {
        if (feedComments != null && feedComments.size() > 0) {
            // Clears the previous reply views so that a reload does not add them a second time.
            llCommentContent.removeAllViews();
            if (feedCommentsParents == null) {
                feedCommentsParents = new ArrayList<>();
            } else {
                feedCommentsParents.clear();
            }
            mapAttachmentComments.clear();

            for (int i = 0; i < feedComments.size(); i++) {
                FeedCommentInfo feedCommentInfo = feedComments.get(i);
                // Example: a row A1 of type ATTACHMENT with parent C2 ends up in the list stored
                // under key C2.
                if (feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")) {
                    ArrayList<FeedCommentInfo> attachmentComments = mapAttachmentComments.get(feedCommentInfo.getPARENT_POST_ID());

                    if (attachmentComments == null) {
                        attachmentComments = new ArrayList<>();
                    }
                    attachmentComments.add(feedCommentInfo);
                    mapAttachmentComments.put(feedCommentInfo.getPARENT_POST_ID(), attachmentComments);
                }
            }
            for (int i = 0; i < feedComments.size(); i++) {
                FeedCommentInfo feedCommentInfo = feedComments.get(i);
                // ATTACHMENT and POST rows are never shown as replies. The row whose MAIN_POST_ID
                // equals its PARENT_POST_ID and whose POST_ID is the current main post becomes the
                // new mainCommentInfo; every other row is added as a reply in response order.
                if (!feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")
                        && !feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
                    if (feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo.getPARENT_POST_ID())
                            && feedCommentInfo.getPOST_ID().equalsIgnoreCase(mainCommentInfo.getPOST_ID())) {
                        mainCommentInfo = feedCommentInfo;
                        continue;
                    } else {
                        addCommentView(feedCommentInfo, false);
                    }
                }
            }
            // The header is filled after the replies so that it uses the refreshed mainCommentInfo
            // and the freshly built attachment map.
            if (mainCommentInfo != null) {
                showData();
            }
        }
    }

    /**
     * Fills the header views from mainCommentInfo. The avatar fallback is a round drawable of the
     * name's first non-space letter, for example "  jane" gives "j"; an empty name gives "#". A
     * photo URL is loaded only when it is set and does not end in "/no-image-person.png", with the
     * fallback as placeholder and error image.
     */
    private void showData() {
        String photoURL = mainCommentInfo.getUSER_PICTURE();
        String initialUser = CommonFunctions.HasValue(mainCommentInfo.getUSER_NAME()) ? mainCommentInfo.getUSER_NAME() : null;
        String firstInitial = CommonFunctions.HasValue(initialUser) ? initialUser.trim().substring(0, 1) : "#";
        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(firstInitial, MemberInitialColor.getColor(firstInitial));
        if (CommonFunctions.HasValue(photoURL) && !photoURL.endsWith("/no-image-person.png")) {
            imageLoader.load(photoURL).
                    placeholder(drawable).
                    error(drawable).
                    circleCrop().
                    into(img_profile);
        } else img_profile.setImageDrawable(drawable);

        txtUserName.setText(mainCommentInfo.getUSER_NAME());
        // These keyed tags are what the avatar and name click listeners read. The LoginUserId tag
        // is written only in HigherLogic mode when the row has a login id.
        txtUserName.setTag(R.id.UserId, mainCommentInfo.getUSER_ID());
        if (isHigherLogic && CommonFunctions.HasValue(mainCommentInfo.getLOGIN_USER_ID())) {
            txtUserName.setTag(R.id.LoginUserId, mainCommentInfo.getLOGIN_USER_ID());
        }
        txtUserName.setTag(R.id.UserName, mainCommentInfo.getUSER_NAME());

        img_profile.setTag(R.id.UserId, mainCommentInfo.getUSER_ID());
        if (isHigherLogic && CommonFunctions.HasValue(mainCommentInfo.getLOGIN_USER_ID())) {
            img_profile.setTag(R.id.LoginUserId, mainCommentInfo.getLOGIN_USER_ID());
        }
        img_profile.setTag(R.id.UserName, mainCommentInfo.getUSER_NAME());

        // A count of exactly 1 uses "APP_Like" and any other count uses "APP_Likes", so 0 shows as
        // "0" followed by the plural word.
        txtLikeCount.setText(mainCommentInfo.getTOTAL_LIKES() + " " + (mainCommentInfo.getTOTAL_LIKES() == 1 ? getMessage(getContext(), "APP_Like") : getMessage(getContext(), "APP_Likes")));

        int comments = mainCommentInfo.getTOTAL_COMMENTS();
        txtCommentCount.setText(comments + " " + (comments == 1 ? getMessage(getContext(), "APP_Reply") : getMessage(getContext(), "APP_Replies")));
        // Captions that contain HTML tags go to the WebView after getHTMLString; others go to the
        // HtmlTextView, whose image getter fetches inline images.
        if (CommonFunctions.hasHTMLTags(mainCommentInfo.getCAPTION())) {
            String feedMessage = CommonFunctions.getHTMLString(getContext(), mainCommentInfo.getCAPTION());
            wv_comment.loadDataWithBaseURL(null, feedMessage, "text/html", "utf-8", "about:blank");
            wv_comment.setVisibility(View.VISIBLE);
        } else {
            tvComment.setHtml(mainCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tvComment));
            tvComment.setVisibility(View.VISIBLE);
        }
        if (CommonFunctions.HasValue(mainCommentInfo.getTITLE())) {
            txtUserDesig.setText(mainCommentInfo.getTITLE());
            txtUserDesig.setVisibility(View.VISIBLE);
        } else {
            txtUserDesig.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(mainCommentInfo.getCOMPANY())) {
            txtUserCompany.setText(mainCommentInfo.getCOMPANY());
            txtUserCompany.setVisibility(View.VISIBLE);
        } else {
            txtUserCompany.setVisibility(View.GONE);
        }
        // CREATED_ON must match the pattern yyyy-MM-dd'T'HH:mm:ss; it is converted to local time
        // and shown relative to the current moment.
        String readableDate = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", mainCommentInfo.getCREATED_ON()), new Date());
        txtDuration.setText(readableDate);
        // A liked post shows the like icon tinted with the brand colour; otherwise the untinted
        // resource is shown.
        if (mainCommentInfo.isIS_LIKED()) {
            img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_feed, brandcolor));
        } else {
            img_like.setImageResource(R.drawable.ic_like_feed);
        }

        // Attachments are looked up by the main post's own POST_ID. When there are none, the
        // attachment container keeps its layout visibility.
        if (mapAttachmentComments != null && mapAttachmentComments.containsKey(mainCommentInfo.getPOST_ID())) {
            ArrayList<FeedCommentInfo> attachmentList = mapAttachmentComments.get(mainCommentInfo.getPOST_ID());
            if (attachmentList != null && attachmentList.size() > 0) {
                llAttachments.setVisibility(View.VISIBLE);
                addAttachment(llAttachments, attachmentList);
            }
        }

    }

    /**
     * Inflates one item_comment_feed view per reply, fills it the same way showData fills the
     * header, and appends it to llCommentContent in call order.
     */
    private void addCommentView(FeedCommentInfo feedCommentInfo, boolean isReply) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.item_comment_feed, null, false);
        ImageView imgProfile = view.findViewById(R.id.img_profile);

        String photoURL = feedCommentInfo.getUSER_PICTURE();
        String initialUser = CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME()) ? feedCommentInfo.getUSER_NAME() : null;
        String firstInitial = CommonFunctions.HasValue(initialUser) ? initialUser.trim().substring(0, 1) : "#";
        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(firstInitial, MemberInitialColor.getColor(firstInitial));
        if (CommonFunctions.HasValue(photoURL) && !photoURL.endsWith("/no-image-person.png")) {
            imageLoader.load(photoURL).
                    placeholder(drawable).
                    error(drawable).
                    circleCrop().
                    into(imgProfile);
        } else imgProfile.setImageDrawable(drawable);
        TextView txtUserName = view.findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        txtUserName.setText(feedCommentInfo.getUSER_NAME());
        TextView txtLikeCount = view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtLikeCount.setText(feedCommentInfo.getTOTAL_LIKES() + " " + (feedCommentInfo.getTOTAL_LIKES() == 1 ? getMessage(getContext(), "APP_Like") : getMessage(getContext(), "APP_Likes")));
        TextView txtCommentCount = view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");

        if (CommonFunctions.hasHTMLTags(feedCommentInfo.getCAPTION())) {
            WebView wvComment = view.findViewById(R.id.wv_comment);
            wvComment.setBackgroundColor(Color.TRANSPARENT);
            // Only the reply WebViews get an ApplicationWebViewClient, built with the user's ENID.
            wvComment.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
            String feedMessage = CommonFunctions.getHTMLString(getContext(), feedCommentInfo.getCAPTION());
            wvComment.loadDataWithBaseURL(null, feedMessage, "text/html", "utf-8", "about:blank");
            wvComment.setVisibility(View.VISIBLE);
        } else {
            HtmlTextView tvComment = view.findViewById(R.id.tv_comment);
            tvComment.setTag("donotchangefont");
            tvComment.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tvComment));
            tvComment.setVisibility(View.VISIBLE);
        }

        LinearLayout llComment = view.findViewById(R.id.ll_comment);
        // The comment box in each reply row is tagged with that reply's POST_ID and hidden.
        llComment.setTag(feedCommentInfo.getPOST_ID());
        llComment.setVisibility(View.GONE);
        TextView txtDesignation = view.findViewById(R.id.txt_user_desig);
        txtDesignation.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedCommentInfo.getTITLE())) {
            txtDesignation.setText(feedCommentInfo.getTITLE());
            txtDesignation.setVisibility(View.VISIBLE);
        } else {
            txtDesignation.setVisibility(View.GONE);
        }

        TextView txtUserCompany = view.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedCommentInfo.getCOMPANY())) {
            txtUserCompany.setText(feedCommentInfo.getCOMPANY());
            txtUserCompany.setVisibility(View.VISIBLE);
        } else {
            txtUserCompany.setVisibility(View.GONE);
        }

        TextView txtTime = view.findViewById(R.id.tv_comment_time);
        txtTime.setTag("donotchangefont");
        String readableDate = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON()), new Date());
        txtTime.setText(readableDate);
        LinearLayout llLike = view.findViewById(R.id.ll_like);
        // Reads feedCommentInfo.isIS_LIKED() at click time. runLike does not update reply objects,
        // so a reply's state changes only after the reload rebuilds its row.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedCommentInfo.isIS_LIKED()) {
                    postLike("0", feedCommentInfo.getPOST_ID());
                } else {
                    postLike("1", feedCommentInfo.getPOST_ID());
                }
            }
        });
        ImageView imgLike = view.findViewById(R.id.img_like);
        if (feedCommentInfo.isIS_LIKED()) {
            imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_feed, brandcolor));
        } else {
            imgLike.setImageResource(R.drawable.ic_like_feed);
        }

        if (mapAttachmentComments != null && mapAttachmentComments.containsKey(feedCommentInfo.getPOST_ID())) {
            ArrayList<FeedCommentInfo> attachmentList = mapAttachmentComments.get(feedCommentInfo.getPOST_ID());
            if (attachmentList != null && attachmentList.size() > 0) {
                LinearLayout llAttachment = view.findViewById(R.id.ll_attachments);
                llAttachment.setVisibility(View.VISIBLE);
                addAttachment(llAttachment, attachmentList);
            }
        }
        llCommentContent.addView(view);
    }

    /**
     * Fills the ll_attachments_items container inside llAttachment, clearing old items first, and
     * adds one attachment_item row per entry in list order.
     */
    private void addAttachment(LinearLayout llAttachment, ArrayList<FeedCommentInfo> attachmentList) {
        LinearLayout itemsLL = llAttachment.findViewById(R.id.ll_attachments_items);
        if (itemsLL.getChildCount() > 0) {
            itemsLL.removeAllViews();
        }
        for (FeedCommentInfo feedInfo : attachmentList) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.attachment_item, null, false);
            // The title is looked up in the container rather than in the item row, so each pass
            // sets the same view to the same text.
            TextViewPlus txtTitle = llAttachment.findViewById(R.id.txt_attachment_title);
            txtTitle.setTag("donotchangefont");
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            txtTitle.setText(getMessage(getContext(), "APP_Attachments"));
            TextViewPlus txtAttachment = view.findViewById(R.id.txtAttachment);
            txtAttachment.setTag("donotchangefont");
            txtAttachment.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            txtAttachment.setTextColor(brandcolor);
            txtAttachment.setText(feedInfo.getMESSAGE());
            // Replaces the marker tag set two lines above; the click handler below reads this tag
            // as the URL to open.
            txtAttachment.setTag(feedInfo.getATTACHEMNT());
            txtAttachment.setSingleLine(false);
            txtAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strURL = view.getTag().toString();
                    ((BaseActivity) getContext()).openURLInWebView(strURL, "");
                }
            });
            ImageView imgAttachement = view.findViewById(R.id.imgAttachment);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgAttachement.getLayoutParams();
            // Width and height are both set to 25dp converted to pixels, so the icon is square.
            layoutParams.width = layoutParams.height = CommonFunctions.convertDpToPixel(25, getContext());
            imgAttachement.setLayoutParams(layoutParams);
            String THUMBNAIL_PATH = feedInfo.getIMAGE_THUMBNAIL_PATH();

            // Rows without a thumbnail path hide the icon; otherwise the icon_profile drawable is
            // shown while the thumbnail loads.
            if (CommonFunctions.HasValue(THUMBNAIL_PATH)) {
                imageLoader.load(THUMBNAIL_PATH).
                        placeholder(GetDrawable(R.drawable.icon_profile)).
                        into(imgAttachement);
                imgAttachement.setVisibility(View.VISIBLE);
            } else {
                imgAttachement.setVisibility(View.GONE);
            }
            itemsLL.addView(view);
        }
    }

    /**
     * Walks up the reply chain to the top-level reply. It finds the row for postID, then that
     * row's parent. If the parent's PARENT_POST_ID equals its MAIN_POST_ID, the parent is
     * returned; otherwise the method recurses from the parent. Example: R2 has parent R1, and R1
     * has parent M with main post M, so the result is R1. postID must match a row in feedComments.
     * The result is null when feedComments is null or no parent row is found.
     */
    private FeedCommentInfo getMainParentInfo(String postID) {
        if (feedComments != null) {
            FeedCommentInfo parentInfo = null;
            FeedCommentInfo commentInfo = getCommentInfo(postID);
            for (int i = 0; i < feedComments.size(); i++) {
                if (commentInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getPOST_ID())) {
                    if (feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getMAIN_POST_ID())) {
                        parentInfo = feedComments.get(i);
                    } else {
                        parentInfo = getMainParentInfo(feedComments.get(i).getPOST_ID());
                    }
                    break;
                }
            }
            return parentInfo;
        } else {
            return null;
        }

    }

    /**
     * Linear search that ignores case and returns the first row whose POST_ID matches. The result
     * is null when there is no match or no list.
     */
    private FeedCommentInfo getCommentInfo(String postID) {
        if (feedComments != null) {
            FeedCommentInfo parentInfo = null;
            for (int i = 0; i < feedComments.size(); i++) {
                if (feedComments.get(i).getPOST_ID().equalsIgnoreCase(postID)) {
                    parentInfo = feedComments.get(i);
                    break;
                }
            }
            return parentInfo;
        } else {
            return null;
        }
    }

    /**
     * Acts only when no user is logged in: pops to the root when the current tab is "Group", and
     * otherwise pops just this screen.
     */
    @Override
    public void PerformLoginLogout() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            if (getHomeInstance().mTabStacker != null) {
                if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
                    getHomeInstance().mTabStacker.popToTop(true);
                } else {
                    getHomeInstance().mTabStacker.pop(1, true);
                }
            }
        }
    }

    /**
     * In HigherLogic mode the login user id, not the member id, is compared with the current user.
     * The current user opens UserProfileActivity with request code 2014. Anyone else opens
     * NewMemberProfile with the member id, as "EVENT_CONNECT" when an event code exists and
     * "LEFT_CONNECT" otherwise.
     */
    private void showUserProfile(String id, String name, String loginUserId) {
        String profile_type;
        String userId = id;
        if (isHigherLogic) {
            userId = loginUserId;
        }
        if (GetUserID().equalsIgnoreCase(userId)) {
            profile_type = "LOGGED_IN_USER";
        } else if (CommonFunctions.HasValue(GetEventCode())) {
            profile_type = "EVENT_CONNECT";
        } else {
            profile_type = "LEFT_CONNECT";
        }
        if (profile_type.equalsIgnoreCase("LOGGED_IN_USER")) {
            startActivityForResult(new Intent(getContext(), UserProfileActivity.class).
                    putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), 2014);
        } else {
            ShowDetailView(new NewMemberProfile().newInstance(id, false, profile_type),
                    getMessage(getContext(), "APP_Profile"), true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request codes 2013 and 2014 reach the superclass. PerformLoginLogout then closes
        // this screen if the user logged out from the profile.
        if (requestCode == 2013 || requestCode == 2014) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Returning to this screen with the back action clears the ad flag again, because the
        // screen the user left may have set it.
        if (reason == TabStacker.PresentReason.BACK) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }
    }
}
