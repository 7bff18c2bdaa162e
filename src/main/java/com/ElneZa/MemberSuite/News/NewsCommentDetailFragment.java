/*
 * Shows one news-feed comment with its replies and attachments, and lets the user reply to it or
 * like it and its replies. newInstance stores the comment, title and post id as arguments.
 * onCreateView reads them, builds the header views and calls getCommentsData, whose response lands
 * in startDrawing. That callback parses the rows into feedComments, and showComments groups
 * attachments, adds one row per reply and refreshes mainCommentInfo before showData fills the
 * header. postComment and postLike send write requests whose callbacks, run and runLike, adjust
 * local counts and fetch the list again. mainCommentInfo must be set from the arguments before the
 * first fetch, because the request filter is built from its POST_ID.
 */
package com.ElneZa.MemberSuite.News;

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
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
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
 * Text shown on screen is looked up by key through getMessage, and the signed-in user comes from
 * GetUserID; neither is declared in this class. Every network reply comes back through a
 * RunnableResponse field whose Response holds the body.
 */
public class NewsCommentDetailFragment extends BaseEventDetailFragment {
    private final String TAG = com.ElneZa.MemberSuite.News.NewsCommentDetailFragment.class.getSimpleName();

    /**
     * Starts as the comment passed in the arguments and is replaced by the server's copy of the
     * same row in showComments. Its POST_ID drives the fetch filter, the header like toggle and
     * the parent of new replies.
     */
    private FeedCommentInfo mainCommentInfo = null;
    /**
     * Created or cleared on each showComments pass that has rows.
     */
    private ArrayList<FeedCommentInfo> feedCommentsParents;
    public TextView txtUserName, txtLikeCount, txtCommentCount, txtUserDesig, txtUserCompany,
            txtDuration;
    private HtmlTextView tvComment;
    private ImageView img_like;
    private ImageView img_profile;
    /**
     * Header text from the arguments; when empty the header falls back to the APP_Feed_Detail
     * message.
     */
    private String TITLE;
    public LinearLayout ll_like, ll_comment;
    public LinearLayout llCommentContent;
    public LinearLayout llAttachments;
    private RequestManager imageLoader;
    public TextViewPlus btnPost;
    private EditText etComment;
    private CustomTextInputLayout til_comment;
    private WebView wv_comment;
    /**
     * Flat list from the last fetch, holding the main comment, replies, attachment rows and
     * possibly the post itself. It is cleared by run and runLike just before they fetch again.
     */
    private ArrayList<FeedCommentInfo> feedComments;
    /**
     * LIKE_POST_ID holds the id of the like request in flight. It is set by postLike and set back
     * to null at the end of runLike, which compares it with the main comment's id. feed_post_id
     * comes from the arguments and is passed to each fetch.
     */
    private String LIKE_POST_ID, feed_post_id;
    /**
     * Maps a PARENT_POST_ID to the ATTACHMENT rows under it, in response order. showData and
     * addCommentView look up their own POST_ID in it.
     */
    private HashMap<String, ArrayList<FeedCommentInfo>> mapAttachmentComments = new HashMap<>
            ();
    private OrganizationInfo organizationInfo;
    /**
     * Acts only for the post button, and only when the trimmed text is non-empty; input of just
     * spaces does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnPost
                    && CommonFunctions.HasValue(etComment.getText().toString().trim())) {
                // The keyboard is closed before the network check, so it is hidden whether the
                // reply is sent or the no-internet alert appears.
                HideKeyBoard();
                if (CommonFunctions.checkNetworkRechability(getContext())) {
                    postComment();
                } else {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            }
        }
    };

    /**
     * An instance method that puts the arguments on this same fragment and returns it, so callers
     * write new NewsCommentDetailFragment().newInstance(...). The keys must match the ones
     * onCreateView reads, and the comment is stored as a Serializable.
     */
    public NewsCommentDetailFragment newInstance(String feed_post_id, FeedCommentInfo
            mainCommentInfo, String TITLE) {
        Bundle args = new Bundle();
        args.putSerializable("feed_comment_info", mainCommentInfo);
        args.putString("TITLE", TITLE);
        args.putString("feed_post_id", feed_post_id);
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, before onCreateView runs. initializeViews and addCommentView then check
        // its NEWS_ALLOW_LIKE flag.
        organizationInfo = getCurrentOrganisazion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The layout is inflated with no parent, so fill-parent layout params are set on it by
        // hand.
        View view = inflater.inflate(R.layout.fragment_feed_comment_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Turns the showAdds flag off while this screen is created; onTabFragmentPresented does
        // the same when the user comes back to it.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // On tablets this screen takes the single-pane layout: the split flag is cleared, the
        // detail pane is hidden and the list pane is shown.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        imageLoader = Glide.with(getContext());
        Bundle bundle = getArguments();
        // Keys that are absent leave their fields null. feed_comment_info is required in practice,
        // because getCommentsData reads its POST_ID a few lines below.
        if (bundle != null) {
            if (bundle.containsKey("feed_comment_info"))
                mainCommentInfo = (FeedCommentInfo) bundle.getSerializable(
                        "feed_comment_info");
            if (bundle.containsKey("TITLE"))
                TITLE = bundle.getString("TITLE");
            if (bundle.containsKey("feed_post_id"))
                feed_post_id = bundle.getString("feed_post_id");
        }
        changeFontSize(getContext());
        // A non-empty TITLE argument becomes the header; otherwise the generic feed detail message
        // is used.
        if (CommonFunctions.HasValue(TITLE)) {
            setHeader(TITLE);
        } else {
            setHeader(getMessage(this.getContext(), "APP_Feed_Detail"));
        }
        initializeViews(view);
        // The header text, counts and profile tags stay empty until this first response is drawn
        // by showData.
        getCommentsData(feed_post_id);
        return view;
    }

    private void initializeViews(View view) {
        img_profile = (ImageView) view.findViewById(R.id.img_profile);
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The UserId and UserName tags are only set in showData. A tap before the first
                // response arrives does nothing.
                if (view.getTag(R.id.UserId) == null)
                    return;
                // These keyed tags are set in showData from the main comment's USER_ID and
                // USER_NAME.
                String UserId = view.getTag(R.id.UserId).toString();
                String UserName = view.getTag(R.id.UserName).toString();
                showUserProfile(UserId, UserName, "");
            }
        });

        txtUserName = (TextView) view.findViewById(R.id.txt_feed_user);
        // This plain tag and the keyed UserId and UserName tags set later in showData are stored
        // separately, so both remain on the view.
        txtUserName.setTag("donotchangefont");
        txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the profile image: a tap before showData has tagged the view does
                // nothing.
                if (view.getTag(R.id.UserId) == null)
                    return;
                String UserId = view.getTag(R.id.UserId).toString();
                String UserName = view.getTag(R.id.UserName).toString();
                showUserProfile(UserId, UserName, "");
            }
        });
        txtDuration = (TextView) view.findViewById(R.id.tv_comment_time);
        txtDuration.setTag("donotchangefont");

        txtUserDesig = (TextView) view.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");

        txtUserCompany = (TextView) view.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");

        txtLikeCount = (TextView) view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");

        txtCommentCount = (TextView) view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");

        tvComment = (HtmlTextView) view.findViewById(R.id.tv_comment);
        tvComment.setTag("donotchangefont");

        wv_comment = (WebView) view.findViewById(R.id.wv_comment);
        wv_comment.setBackgroundColor(Color.TRANSPARENT);
        llAttachments = (LinearLayout) view.findViewById(R.id.ll_attachments);
        img_like = (ImageView) view.findViewById(R.id.img_like);
        ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
        // Sends "0" to unlike when the comment is liked and "1" to like it otherwise. It reads
        // mainCommentInfo at tap time, so after a refresh it uses the server's copy.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainCommentInfo.isIS_LIKED())
                    postLike("0", mainCommentInfo.getPOST_ID());
                else
                    postLike("1", mainCommentInfo.getPOST_ID());
            }
        });
        // The organization setting decides whether the header's like control is shown at all.
        if (organizationInfo.NEWS_ALLOW_LIKE) {
            ll_like.setVisibility(View.VISIBLE);
        } else {
            ll_like.setVisibility(View.GONE);
        }
        ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        llCommentContent = (LinearLayout) view.findViewById(R.id.ll_comment_content);
        btnPost = (TextViewPlus) view.findViewById(R.id.btn_post);
        // The post button is labelled with the reply message and keeps its own font, like the
        // other tagged views.
        btnPost.setText(getMessage(getContext(), "APP_Reply"));
        btnPost.setTag("donotchangefont");
        btnPost.setOnClickListener(clickListener);

        til_comment = (CustomTextInputLayout) view.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);
        etComment = (EditText) view.findViewById(R.id.edit_comment);
        etComment.setHint(getMessage(getContext(), "APP_Reply_here"));
        // Changes only the button colour: brand colour while the trimmed text is non-empty, the
        // disabled colour otherwise. The click listener checks the text again on its own and does
        // not depend on this colour.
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

    public void getCommentsData(String postId) {
        // Sends a POST to GetData and hands the reply to startDrawing. The postId argument only
        // feeds the unique id parameter, while the filter comes from mainCommentInfo. For a
        // POST_ID of 42 the filter is "PARENT_POST_ID=42||POST_ID=42", which asks for the comment
        // itself and the rows whose parent is that comment.
        WSRequest addRequest = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing,
                WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        String uniqueIDsForFeed = CommonFunctions.getFeedCommentPostParam(postId);
        String filter = "PARENT_POST_ID=" + mainCommentInfo.getPOST_ID() +
                "||POST_ID=" + mainCommentInfo.getPOST_ID();
        String uniqueID = getString(R.string.GetNewsFeedPostDetails, getContext());
        String requestBody = CommonFunctions.getRequestBody(uniqueID, filter, uniqueIDsForFeed);

        addRequest.AddParameters("request body", requestBody);
        addRequest.SetUploadJsonResponce(true);
        responce.AddRequest(addRequest);
        responce.Start();
    }

    /**
     * Returns at once when performRun gives "21". Otherwise a non-empty Response with no
     * ERROR_MESSAGE in it is parsed and drawn, and Response is then emptied. An exception while
     * parsing or drawing skips that reset and is only written to the log.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            String val = super.performRun(getContext());
            if (val.equals("21"))
                return;
            try {
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    FeedCommentsParser feedCommentsParser = new FeedCommentsParser(Response);
                    feedComments = (ArrayList<FeedCommentInfo>) feedCommentsParser.GetList();
                    showComments();
                }
                Response = "";
            } catch (Exception e) {
                AndroidLog.e(TAG, e.getMessage() + "");
            }
        }
    };

    /**
     * When no user id is set, the login screen opens instead of sending the reply. The reply uses
     * MAIN_POST_ID as its main post and this comment's POST_ID as its parent, with type "REPLY".
     * The text is sent untrimmed; trimming is only used in the click check.
     */
    private void postComment() {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest addRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run,
                    WSResponce.METHOD_POST);
            String comment = etComment.getText().toString();
            String headerFilter = "", uniqueID = "";
            String postParam = CommonFunctions.getFeedCommentParam("", mainCommentInfo
                            .getMAIN_POST_ID(), mainCommentInfo.getPOST_ID(), "", comment, "", ""
                    , "", GetUserID(), "REPLY");
            // This one-argument getString call sets the header filter to the same resource key the
            // fetch uses; the unique id stays empty.
            headerFilter = getString(R.string.GetNewsFeedPostDetails);
            String requestBody = CommonFunctions.getRequestBody(headerFilter, uniqueID, "",
                    postParam);
            addRequest.AddParameters("request body", requestBody);
            addRequest.SetUploadJsonResponce(true);
            responce.AddRequest(addRequest);
            responce.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * Handles the reply result. The ERROR_MESSAGE field must equal "success" (any case) for the
     * input to clear and the list to reload. Any other value shows the comment-failed alert, and
     * an empty Response shows nothing.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            String Val = super.performRun(getContext());
            if (Val.equals("21"))
                return;
            if (CommonFunctions.HasValue(Response)) {
                String success = CommonFunctions.GetFieldFromXML(Response,
                        "ERROR_MESSAGE");
                if (success.equalsIgnoreCase("success")) {
                    if (feedComments != null)
                        feedComments.clear();
                    if (etComment != null)
                        etComment.setText("");
                    // The local count goes up by one before the fetch, for example from 3 to 4.
                    // showData prints the server's count instead once showComments has swapped in
                    // the fetched main row.
                    int total_comments = mainCommentInfo.getTOTAL_COMMENTS();
                    mainCommentInfo.setTOTAL_COMMENTS(total_comments + 1);
                    getCommentsData(feed_post_id);
                } else
                    ShowAlert(getMessage(getContext(), "APP_Comment_Fail"));
            }
        }
    };

    /**
     * Handles the like result on the same "success" check. The local like state is flipped only
     * when the liked post is the main comment. For example, a liked comment with 5 likes becomes
     * unliked with 4. Reply rows get their new state only from the fetch that follows.
     * LIKE_POST_ID is cleared in every case, including when performRun returns "21".
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            String val = super.performRun(getContext());
            if (!val.equals("21") && CommonFunctions.HasValue(Response)) {
                String success = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (success.equalsIgnoreCase("success")) {
                    if (feedComments != null)
                        feedComments.clear();
                    if (etComment != null)
                        etComment.setText("");
                    if (mainCommentInfo.getPOST_ID()
                            .equalsIgnoreCase(LIKE_POST_ID)) {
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
                    // Fetching again rebuilds every reply row, which is how a liked reply shows
                    // its new icon and count.
                    getCommentsData(feed_post_id);
                }
            }
            LIKE_POST_ID = null;
        }
    };

    /**
     * Stores the target id first so runLike can tell whether the main comment was liked.
     * LIKE_STATUS is "1" to like and "0" to unlike, as chosen by the like listeners.
     */
    private void postLike(String LIKE_STATUS, String POST_ID) {
        LIKE_POST_ID = POST_ID;
        WSResponce responce = new WSResponce(getContext());
        WSRequest addRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runLike,
                WSResponce.METHOD_POST);
        String headerFilter = "", uniqueID = "";
        String postLikeParam = CommonFunctions.getNewFeedLikeParam(POST_ID, GetUserID(),
                LIKE_STATUS);
        headerFilter = getString(R.string.GetNewsFeedPostLike);
        String requestBody = CommonFunctions.getRequestBody(headerFilter, uniqueID, "",
                postLikeParam);
        addRequest.AddParameters("request body", requestBody);
        addRequest.SetUploadJsonResponce(true);
        responce.AddRequest(addRequest);
        responce.Start();
    }

    /**
     * Does nothing when the fetch gave no rows, so the earlier rows stay on screen. Otherwise the
     * reply rows are removed and rebuilt from scratch.
     */
    private void showComments() {
        if (feedComments != null && feedComments.size() > 0) {
            llCommentContent.removeAllViews();
            if (feedCommentsParents == null)
                feedCommentsParents = new ArrayList<>();
            else
                feedCommentsParents.clear();
            // Attachments are grouped by PARENT_POST_ID, so each comment row can find its own
            // files. Grouping runs in its own pass before any reply row is built, so each row sees
            // all of its attachments. The main comment is drawn after both loops, so it sees all
            // of them.
            mapAttachmentComments.clear();
            for (int i = 0; i < feedComments.size(); i++) {
                FeedCommentInfo feedCommentInfo = feedComments.get(i);
                if (feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")) {
                    ArrayList<FeedCommentInfo> feedCommentInfoArrayList = mapAttachmentComments.get
                            (feedCommentInfo.getPARENT_POST_ID());
                    if (feedCommentInfoArrayList == null)
                        feedCommentInfoArrayList = new ArrayList<>();
                    feedCommentInfoArrayList.add(feedCommentInfo);
                    mapAttachmentComments.put(feedCommentInfo.getPARENT_POST_ID(),
                            feedCommentInfoArrayList);
                }
            }
            for (int i = 0; i < feedComments.size(); i++) {
                FeedCommentInfo feedCommentInfo = feedComments.get(i);
                if (!feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")
                        && !feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
                    // This condition picks the main row. For example, if the main comment is 42
                    // with MAIN_POST_ID 7 and PARENT_POST_ID 7, the fetched row 42 replaces
                    // mainCommentInfo, while a reply 50 whose parent is 42 becomes its own row.
                    // Rows of type ATTACHMENT or POST never get a row here.
                    if (feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo
                            .getPARENT_POST_ID()) && feedCommentInfo.getPOST_ID().equalsIgnoreCase
                            (mainCommentInfo.getPOST_ID())) {
                        mainCommentInfo = feedCommentInfo;
                    } else
                        addCommentView(feedCommentInfo, false);
                }
            }
            // mainCommentInfo is still set here, either as the fetched row or as the previous
            // value, so the header is redrawn.
            if (mainCommentInfo != null)
                showData();
        }
    }

    /**
     * Fills the header from mainCommentInfo. It runs after every showComments pass that has rows,
     * so every field is set again each time.
     */
    private void showData() {
        String picturePath = mainCommentInfo.getUSER_PICTURE();
        String title = null;
        if (CommonFunctions.HasValue(mainCommentInfo.getUSER_NAME()))
            title = mainCommentInfo.getUSER_NAME();
        // The fallback avatar uses the first character of the trimmed name, or "#" when there is
        // no name. For example, " Ana" gives "A". The colour of the round badge is chosen from
        // that same character.
        String technologyTypeSubString = "#";
        if (CommonFunctions.HasValue(title))
            technologyTypeSubString = title.trim().substring(0, 1);
        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper
                .getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound
                (technologyTypeSubString, MemberInitialColor.getColor(technologyTypeSubString));
        // A path ending in "/no-image-person.png" is treated like no picture, and the initial
        // badge is shown. When a real picture is loaded, the badge serves as Glide's placeholder
        // and error image.
        if (CommonFunctions.HasValue(picturePath) && !picturePath.endsWith("/no-image-person" +
                ".png")) {
            imageLoader.load(picturePath).placeholder(drawable).error(drawable).circleCrop()
                    .into(img_profile);
        } else
            img_profile.setImageDrawable(drawable);
        txtUserName.setText(mainCommentInfo.getUSER_NAME());
        // These keyed tags make the name and image clickable through to the author's profile.
        txtUserName.setTag(R.id.UserId, mainCommentInfo.getUSER_ID());
        txtUserName.setTag(R.id.UserName, mainCommentInfo.getUSER_NAME());
        img_profile.setTag(R.id.UserId, mainCommentInfo.getUSER_ID());
        img_profile.setTag(R.id.UserName, mainCommentInfo.getUSER_NAME());

        // Picks the singular message only for exactly one: 1 gives "1 " plus APP_Like, while 0 or
        // 2 use APP_Likes.
        txtLikeCount.setText(mainCommentInfo.getTOTAL_LIKES() + " " + ((mainCommentInfo
                .getTOTAL_LIKES() == 1) ? getMessage(getContext(), "APP_Like") :
                getMessage(getContext(), "APP_Likes")));
        int total_comments = mainCommentInfo.getTOTAL_COMMENTS();
        // Same rule for replies: 1 uses APP_Reply, any other count uses APP_Replies.
        txtCommentCount.setText(total_comments + " " + ((total_comments == 1) ?
                getMessage(getContext(), "APP_Reply") : getMessage(getContext(), "APP_Replies")));
        // A caption with HTML tags is loaded into the WebView through getHTMLString, with an empty
        // base URL. Other captions go to the HtmlTextView, which fetches inline images through
        // HtmlHttpImageGetter. Only the chosen view is made visible here.
        if (CommonFunctions.hasHTMLTags(mainCommentInfo.getCAPTION())) {
            String mimeType = "text/html", encoding = "utf-8";
            String data = CommonFunctions.getHTMLString(getContext(), mainCommentInfo.getCAPTION());
            wv_comment.loadDataWithBaseURL(null, data, mimeType, encoding, "about:blank");
            wv_comment.setVisibility(View.VISIBLE);
        } else {
            tvComment.setHtml(mainCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tvComment));
            tvComment.setVisibility(View.VISIBLE);
        }
        if (CommonFunctions.HasValue(mainCommentInfo
                .getTITLE())) {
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
        // CREATED_ON is parsed in the ISO-like pattern and shown as a readable span from now.
        Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",
                mainCommentInfo.getCREATED_ON());
        String days = CommonFunctions.getReadableDate(date, new Date());
        txtDuration.setText(days);
        // A liked comment shows the like icon tinted with brandcolor; otherwise the plain resource
        // is used.
        if (mainCommentInfo.isIS_LIKED())
            img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_feed, brandcolor));
        else
            img_like.setImageResource(R.drawable.ic_like_feed);
        // Attachments are looked up by this comment's POST_ID. addAttachment clears earlier items
        // first, so a refresh does not repeat them.
        if (mapAttachmentComments != null && mapAttachmentComments.containsKey
                (mainCommentInfo.getPOST_ID())) {
            ArrayList<FeedCommentInfo> feedCommentsAttachments = mapAttachmentComments.get
                    (mainCommentInfo.getPOST_ID());
            if (feedCommentsAttachments != null && feedCommentsAttachments.size() > 0) {
                llAttachments.setVisibility(View.VISIBLE);
                addAttachment(llAttachments, feedCommentsAttachments);
            }
        }
    }

    /**
     * Builds one reply row from item_comment_feed and appends it to llCommentContent. It uses
     * views local to that row, not the header fields of the same name.
     */
    private void addCommentView(FeedCommentInfo feedCommentInfo, boolean isAttachment) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.item_comment_feed, null, false);

        ImageView img_profile = (ImageView) view.findViewById(R.id.img_profile);
        String picturePath = feedCommentInfo.getUSER_PICTURE();
        String title = null;
        if (CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME()))
            title = feedCommentInfo.getUSER_NAME();
        String technologyTypeSubString = "#";
        if (CommonFunctions.HasValue(title))
            technologyTypeSubString = title.trim().substring(0, 1);
        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper
                .getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound
                (technologyTypeSubString, MemberInitialColor.getColor(technologyTypeSubString));
        if (CommonFunctions.HasValue(picturePath) && !picturePath.endsWith("/no-image-person" +
                ".png")) {
            imageLoader.load(picturePath).placeholder(drawable).error(drawable).circleCrop()
                    .into(img_profile);
        } else
            img_profile.setImageDrawable(drawable);

        TextView txt_feed_user = (TextView) view.findViewById(R.id.txt_feed_user);
        txt_feed_user.setTag("donotchangefont");
        txt_feed_user.setText(feedCommentInfo.getUSER_NAME());

        TextView txtLikeCount = (TextView) view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtLikeCount.setText(feedCommentInfo.getTOTAL_LIKES() + " " + ((feedCommentInfo
                .getTOTAL_LIKES() == 1) ? getMessage(getContext(), "APP_Like") :
                getMessage(getContext(), "APP_Likes")));

        // The reply count view in a row gets only its font tag; no count is written to it.
        TextView txt_comment_count = (TextView) view.findViewById(R.id.txt_comment_count);
        txt_comment_count.setTag("donotchangefont");

        if (CommonFunctions.hasHTMLTags(feedCommentInfo.getCAPTION())) {
            WebView wv_comment = (WebView) view.findViewById(R.id.wv_comment);
            wv_comment.setBackgroundColor(Color.TRANSPARENT);
            // Unlike the header, reply WebViews get an ApplicationWebViewClient built from
            // GetUserENID and false.
            wv_comment.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
            String mimeType = "text/html", encoding = "utf-8";
            String data = CommonFunctions.getHTMLString(getContext(), feedCommentInfo.getCAPTION
                    ());
            wv_comment.loadDataWithBaseURL(null, data, mimeType, encoding, "about:blank");
            wv_comment.setVisibility(View.VISIBLE);
        } else {
            HtmlTextView tvComment = (HtmlTextView) view.findViewById(R.id.tv_comment);
            tvComment.setTag("donotchangefont");
            tvComment.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tvComment));
            tvComment.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        // The row's reply strip is tagged with its POST_ID and then hidden, so reply rows offer no
        // reply action of their own.
        ll_comment.setTag(feedCommentInfo.getPOST_ID());
        ll_comment.setVisibility(View.GONE);

        TextView txt_user_desig = (TextView) view.findViewById(R.id.txt_user_desig);
        txt_user_desig.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedCommentInfo.getTITLE())) {
            txt_user_desig.setText(feedCommentInfo.getTITLE());
            txt_user_desig.setVisibility(View.VISIBLE);
        } else
            txt_user_desig.setVisibility(View.GONE);

        TextView txt_user_company = (TextView) view.findViewById(R.id.txt_user_company);
        txt_user_company.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedCommentInfo.getCOMPANY())) {
            txt_user_company.setText(feedCommentInfo.getCOMPANY());
            txt_user_company.setVisibility(View.VISIBLE);
        } else
            txt_user_company.setVisibility(View.GONE);

        TextView tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
        tv_comment_time.setTag("donotchangefont");
        Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",
                feedCommentInfo.getCREATED_ON());
        String days = CommonFunctions.getReadableDate(date, new Date());
        tv_comment_time.setText(days);

        LinearLayout ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
        // The listener captures this row's object. Since every refresh rebuilds the rows, it
        // always reflects the last fetched like state.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedCommentInfo.isIS_LIKED())
                    postLike("0", feedCommentInfo.getPOST_ID());
                else
                    postLike("1", feedCommentInfo.getPOST_ID());
            }
        });
        LinearLayout ll_like_comment = (LinearLayout) view.findViewById(R.id.ll_like_comment);
        // When likes are turned off for the organization, both the like strip and the divider
        // above it are hidden.
        if (organizationInfo.NEWS_ALLOW_LIKE) {
            ll_like_comment.setVisibility(View.VISIBLE);
        } else {
            ll_like_comment.setVisibility(View.GONE);
            view.findViewById(R.id.divider_content).setVisibility(View.GONE);
        }

        ImageView img_like = (ImageView) view.findViewById(R.id.img_like);
        if (feedCommentInfo.isIS_LIKED())
            img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_feed, brandcolor));
        else
            img_like.setImageResource(R.drawable.ic_like_feed);

        // Same attachment lookup as in showData, keyed by this reply's POST_ID.
        if (mapAttachmentComments != null && mapAttachmentComments.containsKey(feedCommentInfo
                .getPOST_ID())) {
            ArrayList<FeedCommentInfo> feedCommentsAttachments = mapAttachmentComments.get
                    (feedCommentInfo.getPOST_ID());
            if (feedCommentsAttachments != null && feedCommentsAttachments.size() > 0) {
                LinearLayout ll_attachments = (LinearLayout) view.findViewById(R.id.ll_attachments);
                ll_attachments.setVisibility(View.VISIBLE);
                addAttachment(ll_attachments, feedCommentsAttachments);
            }
        }
        llCommentContent.addView(view);
    }

    /**
     * Clears the item container, then inflates one attachment_item per entry in list order. The
     * title view is found in the outer container and is given the same text on every pass.
     */
    private void addAttachment(LinearLayout ll_attachments, final ArrayList<FeedCommentInfo>
            feedCommentsAttachments) {
        LinearLayout llAttachmentItems = (LinearLayout) ll_attachments.findViewById(R.id
                .ll_attachments_items);
        if (llAttachmentItems.getChildCount() > 0)
            llAttachmentItems.removeAllViews();
        for (FeedCommentInfo commentInfo : feedCommentsAttachments) {
            View attachmentView = LayoutInflater.from(getContext()).inflate(R.layout
                    .attachment_item, null, false);

            // This title is looked up in ll_attachments, not in the newly inflated item.
            TextViewPlus txtTitle = (TextViewPlus) ll_attachments.findViewById(R.id
                    .txt_attachment_title);
            txtTitle.setTag("donotchangefont");
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            txtTitle.setText((getMessage(getContext(), "APP_Attachments")));
            TextViewPlus txt = (TextViewPlus) attachmentView.findViewById(R.id.txtAttachment);
            txt.setTag("donotchangefont");
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            txt.setTextColor(brandcolor);
            txt.setText(commentInfo.getMESSAGE());
            // This replaces the font marker tag set just above with the attachment address, which
            // the click handler reads back.
            txt.setTag(commentInfo.getATTACHEMNT());
            txt.setSingleLine(false);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The address is opened in the app's in-app web view. That needs the context
                    // to be a BaseActivity for the cast.
                    String url = view.getTag().toString();

                    ((BaseActivity) getContext()).openURLInWebView(url, "");
                }
            });
            ImageView imgattach = (ImageView) attachmentView.findViewById(R.id.imgAttachment);
            LinearLayout.LayoutParams ip = (LinearLayout.LayoutParams) imgattach.getLayoutParams();
            // The thumbnail is forced to 25dp square in pixels for the current screen density.
            ip.width = CommonFunctions.convertDpToPixel((float) 25, getContext());
            ip.height = CommonFunctions.convertDpToPixel((float) 25, getContext());
            imgattach.setLayoutParams(ip);
            String imagePath = commentInfo.getIMAGE_THUMBNAIL_PATH();
            // The thumbnail is shown only when a path exists, with icon_profile as Glide's
            // placeholder; otherwise the image is hidden.
            if (CommonFunctions.HasValue(imagePath)) {
                imageLoader.load(imagePath).placeholder(GetDrawable(R.drawable.icon_profile))
                        .into(imgattach);
                imgattach.setVisibility(View.VISIBLE);
            } else
                imgattach.setVisibility(View.GONE);

            llAttachmentItems.addView(attachmentView);
        }
    }

    /**
     * Walks up the parent links until it reaches the row whose PARENT_POST_ID equals its
     * MAIN_POST_ID. For example, with reply 60, parent 50 and parent 42 (where 42 has parent 7 and
     * main 7), it returns row 42. It returns null when the parent is not in feedComments. postId
     * must be present in the list.
     */
    private FeedCommentInfo getMainParentInfo(String postId) {
        FeedCommentInfo feedCommentMainParent = null;
        if (feedComments != null) {
            FeedCommentInfo feedCommentInfo = getCommentInfo(postId);
            for (int i = 0; i < feedComments.size(); i++) {
                if (feedCommentInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i)
                        .getPOST_ID())) {
                    if (feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get
                            (i).getMAIN_POST_ID()))
                        feedCommentMainParent = feedComments.get(i);
                    else
                        feedCommentMainParent = getMainParentInfo(feedComments.get(i).getPOST_ID());
                    break;
                }
            }
        }
        return feedCommentMainParent;
    }

    /**
     * Linear search that matches POST_ID case-insensitively and returns the first match, or null
     * when the list is null or has no match.
     */
    private FeedCommentInfo getCommentInfo(String postId) {
        FeedCommentInfo feedCommentMainParent = null;
        if (feedComments != null) {

            for (int i = 0; i < feedComments.size(); i++) {
                if (feedComments.get(i).getPOST_ID().equalsIgnoreCase(postId)) {
                    feedCommentMainParent = feedComments.get(i);
                    break;
                }
            }
        }
        return feedCommentMainParent;
    }

    /**
     * This method will be called everytime when user logs in/log out from the application.
     */
    @Override
    public void PerformLoginLogout() {
        // Acts only after a logout, when no user id remains. On the "Group" tab it pops to the
        // root of the stack; on any other tab it pops one screen, which leaves this one.
        if (!CommonFunctions.HasValue(GetUserID())) {
            //When user is logged and state change after log out.
            if (getHomeInstance().mTabStacker != null) {
                String currentTabName = getHomeInstance().mTabStacker.getCurrentTabName();
                if (currentTabName.equalsIgnoreCase("Group")) {
                    getHomeInstance().mTabStacker.popToTop(true);
                } else {
                    getHomeInstance().mTabStacker.pop(1, true);
                }
            }
        }
    }

    /**
     * Your own profile opens UserProfileActivity with request code 2014, which onActivityResult
     * answers by rechecking the login state. Anyone else's profile opens NewMemberProfile in the
     * detail area, tagged NEWS_MODULE. The PageName argument is not read.
     */
    private void showUserProfile(String UserId, String UserName, String PageName) {
        String loginUserId = GetUserID();
        String tag = "";
        if (loginUserId.equalsIgnoreCase(UserId)) {
            tag = "LOGGED_IN_USER";
        } else {
            tag = "NEWS_MODULE";
        }
        if (tag.equalsIgnoreCase("LOGGED_IN_USER")) {
            startActivityForResult(new Intent(getContext(), UserProfileActivity.class)
                    .putExtra("HeaderText", (getMessage(getContext(), "APP_Profile"))), 2014);
        } else {
            ShowDetailView(new NewMemberProfile().newInstance(UserId, false, tag),
                    (getMessage(getContext(), "APP_Profile")),
                    true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 2013 and 2014 reach super and the login check; any other request code is ignored,
        // including by super.
        switch (requestCode) {
            case 2013:
            case 2014:
                super.onActivityResult(requestCode, resultCode, data);
                PerformLoginLogout();
                break;
        }
    }


    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only back navigation turns the flag off here; onCreateView covers the first display.
        if (reason == TabStacker.PresentReason.BACK) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }
    }
}
