/*
 * Shows one news-feed post in detail and lets a signed-in user comment on it, like it, bookmark it
 * or share it. The post view covers the header, the event or web link, tags, counts, the image or
 * video thumbnail, the HTML description, attachments and comments. onCreateView reads the post,
 * the keyboard flag and the title from the arguments that newInstance stored, binds the views and
 * calls showData. showData paints the post and then calls getCommentsData, which fetches the post
 * row, its comments and its attachments in one request. Each write (comment, like, bookmark) goes
 * as a POST to InsertUpdateRecord; its RunnableResponse either refetches the post through
 * getNewsFeedPosts or changes feedInfo locally, and both paths end in showData again. feedInfo,
 * feedComments and LIKE_POST_ID are the state these callbacks share, and performBack hands the
 * latest feedInfo to the dashboard and to the local news database.
 */
package com.ElneZa.MemberSuite.News;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.Home.DashboardT1_New;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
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
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;

/**
 * Fields and helpers used here without a declaration, such as brandcolor, isTablet, Header,
 * getMessage, setHeader, GetDrawable and the login and web-view helpers, are inherited through
 * BaseEventDetailFragment.
 */
public class NewsFeedDetailFragment extends BaseEventDetailFragment {

    private static final String TAG = NewsFeedDetailFragment.class.getSimpleName();
    /**
     * The post on screen. runNewsFeed replaces it with a freshly parsed copy, while runBookmark
     * and showComments change fields on it in place, so performBack saves whichever version is
     * current.
     */
    public NewsFeedInfo feedInfo;
    public FlexboxLayout tagViewBox;
    public TextViewPlus btnPost;
    public ImageView imgProfile, imgContent, imgLike, imgBookmark, imgComment, imgVideo, img_views, img_share, img_event_link, img_event_link_open;
    public TextView txtUserName, txtDuration, txtTitle, txtLikeCount, txtViewCount, txtCommentCount, txtShortDesc, txt_event_link;
    public LinearLayout ll_comment, llAttachments, llLike, llBookmark, llCommentContent;
    private CustomTextInputLayout til_comment;
    private View divider_comment_post;
    private EditText etComment;
    private WebView wvDescription;
    private RequestManager imageLoader;
    /**
     * Read from the arguments. startDrawing checks it after the comments arrive, and the delayed
     * handler in showKeyboard clears it, so the keyboard is raised once, after the first comment
     * load.
     */
    private boolean showKeyboard = false;
    /**
     * Header text from the arguments; when it has no value, the APP_Feed_Detail message is used
     * instead.
     */
    private String TITLE;
    private MaterialCardView card_event_link;
    /**
     * Localized label read once in onCreateView and shown on the link card whenever the link is
     * not a web address.
     */
    private String APP_Go_To_Events;
    /**
     * ID of the post or comment whose like request is in flight. runLike compares it with
     * feedInfo's POST_ID: a match means the post itself was liked and it is refetched, and any
     * other value means a comment was liked and only a redraw is done.
     */
    private String LIKE_POST_ID;
    private OrganizationInfo organizationInfo;
    /**
     * Gate for onShowKeyboard: the bottom comment bar is hidden only while this is true.
     */
    private boolean hasFocusReply = false;
    /**
     * Rows returned by getCommentsData, which asks for POST_TYPE COMMENT, POST and ATTACHMENT in
     * one list. It is cleared after a successful comment or like and searched by getCommentInfo
     * when a comment row is tapped.
     */
    private ArrayList<FeedCommentInfo> feedComments;
    /**
     * ATTACHMENT rows split out of feedComments by showComments. The same list object is reused
     * and cleared on each draw, so stale attachments never pile up.
     */
    private ArrayList<FeedCommentInfo> feedAttachments;

    /**
     * Instance method: it fills this fragment's own arguments and returns this, so it is meant to
     * be chained on a new fragment. The three keys must match the ones read back in onCreateView,
     * and the post travels as a Serializable.
     */
    public NewsFeedDetailFragment newInstance(NewsFeedInfo feedInfo, boolean showKeyboard, String Title) {
        Bundle b = new Bundle();
        b.putSerializable("feed_detail", feedInfo);
        b.putBoolean("showKeyboard", showKeyboard);
        b.putString("TITLE", Title);
        setArguments(b);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because onCreateView reads its NEWS_ALLOW_* flags to hide the like, comment,
        // bookmark and share controls.
        organizationInfo = getCurrentOrganisazion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_news_feed_detail, null);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, which keeps the
        // comment box above the keyboard.
        getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        getHomeInstance().attachKeyboardListeners();
        if (isTablet) {
            // Code for not show info if open in list splited page
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            // End Code for not show info if show list splited page
        }
        Drawable d = GetDrawable(R.drawable.icon_profile);
        d.setColorFilter(null);
        // One Glide RequestManager bound to this context serves the chapter logo, the content
        // image and every commenter avatar.
        imageLoader = Glide.with(getContext());
        Bundle b = getArguments();

        // Arguments may be missing, and each key is checked on its own. An absent key leaves its
        // default (feedInfo null, showKeyboard false, TITLE null), and showData draws nothing
        // while feedInfo is null.
        if (b != null) {
            if (b.containsKey("feed_detail")) {
                feedInfo = (NewsFeedInfo) b.getSerializable("feed_detail");
            }
            if (b.containsKey("showKeyboard")) {
                showKeyboard = b.getBoolean("showKeyboard");
            }
            if (b.containsKey("TITLE")) {
                TITLE = b.getString("TITLE");
            }
        }
        changeFontSize(getContext());

        if (CommonFunctions.HasValue(TITLE)) {
            setHeader(TITLE);
        } else {
            setHeader(getMessage(getContext(), "APP_Feed_Detail"));
        }

        APP_Go_To_Events = getMessage(getContext(), "APP_Go_To_Events");


        txtUserName = view.findViewById(R.id.txt_feed_org);
        txtUserName.setTag("donotchangefont");
        // Reads back the keyed UserId and UserName tags that showData sets; before showData has
        // run, both fall back to empty strings.
        txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = v.getTag(R.id.UserId) != null ? v.getTag(R.id.UserId).toString() : "";
                String userName = v.getTag(R.id.UserName) != null ? v.getTag(R.id.UserName).toString() : "";
                showUserProfile(userId, userName);
            }
        });

        txtDuration = view.findViewById(R.id.txt_duration);
        txtDuration.setTag("donotchangefont");

        txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setTag("donotchangefont");

        card_event_link = view.findViewById(R.id.card_event_link);
        card_event_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Link routing: a value starting with "http" (https included) opens in the in-app
                // web view. Any other value is passed to getEventInfoFromServer, which is why
                // showData labels such links as going to events.
                if (feedInfo.getLINK_URL().startsWith("http")) {
                    openURLInWebView(feedInfo.getLINK_URL(), "");
                } else {
                    getHomeInstance().getEventInfoFromServer(feedInfo.getLINK_URL(), false, true);
                }
            }
        });
        img_event_link = view.findViewById(R.id.img_event_link);
        // Initial icon only; showData swaps both link icons every time it runs, according to the
        // link type.
        img_event_link.setImageDrawable(GetDrawableMutate(R.drawable.ic_link, brandcolor));
        img_event_link_open = view.findViewById(R.id.img_event_link_open);
        img_event_link_open.setImageDrawable(GetDrawable(R.drawable.ic_open_link, brandcolor));

        txt_event_link = view.findViewById(R.id.txt_event_link);
        txt_event_link.setTag("donotchangefont");

        txtLikeCount = view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");

        txtViewCount = view.findViewById(R.id.txt_view_count);
        txtViewCount.setTag("donotchangefont");

        txtCommentCount = view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");

        txtShortDesc = view.findViewById(R.id.txt_short_desc);
        txtShortDesc.setTag("donotchangefont");

        wvDescription = view.findViewById(R.id.wvDescription);
        llCommentContent = view.findViewById(R.id.ll_comment_content);

        llLike = view.findViewById(R.id.ll_like);
        llLike.setOnClickListener(clickListener);
        // Organization feature flags decide whether the like, comment, bookmark and share controls
        // appear. A control set to GONE keeps its listener but cannot be tapped.
        if (organizationInfo.NEWS_ALLOW_LIKE) {
            llLike.setVisibility(View.VISIBLE);
        } else {
            llLike.setVisibility(View.GONE);
        }
        ll_comment = view.findViewById(R.id.ll_comment);
        if (organizationInfo.NEWS_ALLOW_COMMENT) {
            ll_comment.setVisibility(View.VISIBLE);
        } else {
            ll_comment.setVisibility(View.GONE);
        }

        llAttachments = view.findViewById(R.id.llAttachments);
        imgProfile = view.findViewById(R.id.img_profile);
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = v.getTag(R.id.UserId) != null ? v.getTag(R.id.UserId).toString() : "";
                String userName = v.getTag(R.id.UserName) != null ? v.getTag(R.id.UserName).toString() : "";
                showUserProfile(userId, userName);
            }
        });
        img_views = view.findViewById(R.id.img_views);

        imgLike = view.findViewById(R.id.img_like);
        imgBookmark = view.findViewById(R.id.img_bookmark);
        imgBookmark.setOnClickListener(clickListener);
        if (organizationInfo.NEWS_ALLOW_BOOKMARK) {
            imgBookmark.setVisibility(View.VISIBLE);
        } else {
            imgBookmark.setVisibility(View.GONE);
        }

        img_share = view.findViewById(R.id.img_share);
        img_share.setImageDrawable(GetDrawable(R.drawable.ic_share_t6, getContext().getResources().getColor(R.color.btn_option_2)));
        img_share.setOnClickListener(clickListener);
        if (organizationInfo.NEWS_ALLOW_SHARE) {
            img_share.setVisibility(View.VISIBLE);
        } else {
            img_share.setVisibility(View.GONE);
        }

        imgComment = view.findViewById(R.id.img_comment);

        imgContent = view.findViewById(R.id.img_content);

        imgVideo = view.findViewById(R.id.imgVideo);
        // The button streams the attachment URL itself, while imgContent under it shows only the
        // thumbnail, as chosen in showData.
        imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), VideoStreamingActivity.class);
                i.putExtra("video_url", feedInfo.getATTACHEMNT());
                startActivity(i);
            }
        });
        tagViewBox = view.findViewById(R.id.tag_view_box);
        // Wrapping lets the tag chips flow onto extra rows instead of being clipped on one line.
        tagViewBox.setFlexWrap(FlexWrap.WRAP);

        til_comment = view.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);

        divider_comment_post = view.findViewById(R.id.divider_comment_post);

        etComment = view.findViewById(R.id.edit_comment);
        etComment.setHint(getMessage(getContext(), "APP_Share_Comment"));
        // Focusing the comment box without a user ID sends the user to the login screen before
        // they can type.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    }
                }
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Signed out: any non-blank text is wiped and login is started. setText("") fires
                // this callback again with empty text, which trims to length 0 and does nothing,
                // so there is no loop.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    if (s.toString().trim().length() > 0) {
                        etComment.setText("");
                        startLoginActivityForResult();
                    }
                } else {
                    // Signed in: the Send label turns brand coloured once the trimmed text is
                    // non-blank and grey otherwise. This is only a colour change, and
                    // clickListener checks the text again on tap. btnPost is assigned just below,
                    // before the user can type.
                    if (s.toString().trim().length() > 0) {
                        btnPost.setTextColor(brandcolor);
                    } else {
                        btnPost.setTextColor(getColor(R.color.btn_disable));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnPost = view.findViewById(R.id.btn_post);
        btnPost.setText(getMessage(getContext(), "APP_Send"));
        btnPost.setOnClickListener(clickListener);

        // With comments switched off, the input, its divider and Send are hidden as well as
        // ll_comment above.
        if (!organizationInfo.NEWS_ALLOW_COMMENT) {
            hideCommentPost();
        }

        // The first paint uses the post from the arguments. showData also starts the comment
        // fetch, whose reply may raise the keyboard.
        showData();
        return view;
    }

    private void hideCommentPost() {
        divider_comment_post.setVisibility(View.GONE);
        btnPost.setVisibility(View.GONE);
        til_comment.setVisibility(View.GONE);

    }

    /**
     * One listener is shared by btnPost, llLike, imgBookmark and img_share, and it tells them
     * apart by object identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == btnPost) {
                String Comment = etComment.getText().toString().trim();
                // Blank or whitespace-only comments are ignored. postComment reads the box again
                // and sends the untrimmed text.
                if (CommonFunctions.HasValue(Comment)) {
                    HideKeyBoard();
                    postComment();
                }
            } else if (v == llLike) {
                // Sends "1" to like and "0" to unlike, based on the current state. Nothing is
                // flipped locally; runLike refetches the post to get the new state and counts.
                if (feedInfo.isIS_LIKED()) {
                    postLike("0", feedInfo.getPOST_ID());
                } else {
                    postLike("1", feedInfo.getPOST_ID());
                }

            } else if (v == imgBookmark) {
                // Same "1"/"0" convention as likes, but runBookmark flips IS_BOOKMARKED locally on
                // success instead of refetching.
                if (feedInfo.isIS_BOOKMARKED()) {
                    postBookmark("0", feedInfo.getPOST_ID());
                } else {
                    postBookmark("1", feedInfo.getPOST_ID());
                }
            } else if (v == img_share) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(android.content.Intent.ACTION_SEND);
                // Subject comes from a localized template with {APP_NAME} replaced by the app_name
                // string.
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getContext().getString(R.string.app_name)));
                String shareMsg = feedInfo.getTITLE();
                if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
                    shareMsg = shareMsg + "\n\n" + feedInfo.getSHORT_DESCRIPTION();
                }
                if (CommonFunctions.HasValue(feedInfo.getLINK_URL()) && feedInfo.getLINK_URL().startsWith("http")){
                    shareMsg = shareMsg + "\n\n" + feedInfo.getLINK_URL();
                }
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                sharingIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        }
    };

    /**
     * Reply handler for both postComment and postReply. On "success" it clears the cached comments
     * and the input, then refetches the post; that path goes runNewsFeed → showData →
     * getCommentsData, which reloads the comments and counts. Any other value alerts, and an empty
     * response does nothing.
     */
    private RunnableResponse run = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String Error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                // The ERROR_MESSAGE field is matched against "success" ignoring case; every other
                // value counts as a failure.
                if (Error.equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null) {
                        etComment.setText("");
                    }
                    getNewsFeedPosts(feedInfo.getPOST_ID(), feedInfo.getCHAPTER_CODE());
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Comment_Fail"));
                }
            }
        }
    };

    /**
     * Reply handler for postLike. Unlike the comment and bookmark handlers, it shows no alert on
     * failure. Either branch ends in showData, whose getCommentsData call brings back the liked
     * comment's new state from the server.
     */
    private RunnableResponse runLike = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String Error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (Error.equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null) {
                        etComment.setText("");
                    }
                    if (feedInfo.getPOST_ID().equalsIgnoreCase(LIKE_POST_ID)) {
                        getNewsFeedPosts(feedInfo.getPOST_ID(), feedInfo.getCHAPTER_CODE());
                    } else {
                        showData();
                    }
                }
            }
            // Cleared even when the reply is empty or a failure; a later reply with no pending
            // like finds no match and only redraws.
            LIKE_POST_ID = null;
        }
    };

    /**
     * Needs a signed-in user, otherwise it opens login. It builds a COMMENT payload, wraps it in
     * the GetNewsFeedPostDetails request body under the "request body" key with a JSON upload, and
     * run handles the reply.
     */
    private void postComment() {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce w = new WSResponce(getContext());
            WSRequest r = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord","", run, WSResponce.METHOD_POST);
            String comment = etComment.getText().toString();

            // The post ID fills both ID slots, marking a top-level comment. postReply instead puts
            // the comment's main post in the first slot and a parent comment in the second.
            String addCommentlonghand = CommonFunctions.getFeedCommentParam("", feedInfo.getPOST_ID(),
                    feedInfo.getPOST_ID(),"",comment,"","","",GetUserID(),"COMMENT");
            String bodyaddComment = CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails),
                    "","", addCommentlonghand);

            r.AddParameters("request body", bodyaddComment);
            r.SetUploadJsonResponce(true);
            w.AddRequest(r);
            w.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * Sends a REPLY through the same endpoint and the same run callback as postComment, so a
     * successful reply refetches the post and redraws all comments.
     */
    private void postReply(FeedCommentInfo info, String comment) {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce w = new WSResponce(getContext());
            WSRequest r = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord","", run, WSResponce.METHOD_POST);

            // Parent choice: replying to a COMMENT makes that comment the parent; replying to
            // anything else reuses its parent. For example, replying to reply R1 under comment C1
            // sends C1, so replies stay one level deep.
            String addCaptionlonghand = CommonFunctions.getFeedCommentParam("", info.getMAIN_POST_ID(),
                    info.getPOST_TYPE().equalsIgnoreCase("COMMENT")?info.getPOST_ID():info.getPARENT_POST_ID(),"",
                    comment,"","","",GetUserID(),"REPLY");


            String bodyaddCaption = CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails),
                    "","", addCaptionlonghand);

            r.AddParameters("request body", bodyaddCaption);
            r.SetUploadJsonResponce(true);
            w.AddRequest(r);
            w.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * LIKE_POST_ID is recorded before sending so runLike can tell a post like from a comment like.
     * Only one ID is kept, so a second like sent before the first reply overwrites it.
     */
    private void postLike(String flag, String POST_ID) {
        if (CommonFunctions.HasValue(GetUserID())) {
            LIKE_POST_ID = POST_ID;
            WSResponce w = new WSResponce(getContext());
            WSRequest r = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord","", runLike, WSResponce.METHOD_POST);

            String addLikelonghand = CommonFunctions.getNewFeedLikeParam(POST_ID,GetUserID(), flag);

            String bodyaddLike = CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostLike),
                    "","", addLikelonghand);

            r.AddParameters("request body", bodyaddLike);
            r.SetUploadJsonResponce(true);
            w.AddRequest(r);
            w.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * Same request shape as postLike but with the bookmark parameter builder, and the reply goes
     * to runBookmark.
     */
    private void postBookmark(String flag, String POST_ID) {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce w = new WSResponce(getContext());
            WSRequest r = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord","", runBookmark, WSResponce.METHOD_POST);

            String addLikelonghand = CommonFunctions.getNewFeedBookMarkParam(POST_ID,GetUserID(), flag);

            String bodyaddLike = CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostLike),
                    "","", addLikelonghand);


            r.AddParameters("request body", bodyaddLike);
            r.SetUploadJsonResponce(true);
            w.AddRequest(r);
            w.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * Refetches one post by a "POST_ID=" selection. The chapter code is passed only when
     * HasDoubleValue accepts it, otherwise an empty string. runNewsFeed takes the reply.
     */
    private void getNewsFeedPosts(String POST_ID, String Chapter_code) {

        WSRequest r = new WSRequest(Constants.WSUrl + "/GetData","", runNewsFeed, WSResponce.METHOD_POST);
        String selectlonghand = "POST_ID="+POST_ID;
        WSResponce w = new WSResponce(getContext());

        String whereLongHand = CommonFunctions.getNewsFeedPostParam(CommonFunctions.HasDoubleValue(Chapter_code) ? Chapter_code : "", "");

        String bodyFast = CommonFunctions.getRequestBody(getResourceString(R.string.GetNewsFeedPosts,this), selectlonghand,
                whereLongHand, "1", "20");
        r.AddParameters("request body", bodyFast);
        r.SetUploadJsonResponce(true);
        w.AddRequest(r);
        w.Start();

    }

    /**
     * A reply that contains "ERROR_MESSAGE" anywhere is ignored. Otherwise the first parsed post
     * replaces feedInfo and the screen is repainted; an empty list leaves the old post in place.
     */
    private RunnableResponse runNewsFeed = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (!Response.contains("ERROR_MESSAGE")) {
                    NewsFeedPostParser parser = new NewsFeedPostParser(Response);
                    ArrayList<NewsFeedInfo> feedList = (ArrayList<NewsFeedInfo>) parser.GetList();
                    if (feedList != null && feedList.size() > 0){
                        feedInfo = feedList.get(0);
                        showData();
                    }
                }
            }
        }
    };

    /**
     * On success the local bookmark flag is inverted rather than refetched, and showData redraws
     * the icon and reloads the comments. A failure alerts, and an empty response does nothing.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String Error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (Error.equalsIgnoreCase("success")) {
                    if (feedInfo.isIS_BOOKMARKED()) {
                        feedInfo.setIS_BOOKMARKED(false);
                    } else {
                        feedInfo.setIS_BOOKMARKED(true);
                    }
                    showData();
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Repaints every post field from feedInfo and does nothing when feedInfo is null. It can run
     * many times because the reused views and the tag box are reset first. Each call with a post
     * ends by starting a comment fetch.
     */
    private void showData() {
        if (feedInfo != null) {

            txtUserName.setText(feedInfo.getCHAPTER_NAME());
            txtUserName.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
            txtUserName.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());

            // event link
            if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                card_event_link.setVisibility(View.VISIBLE);
                // Both link icons and the text colour are set on every call because the same views
                // are reused. A web link shows its URL with the open-arrow hidden, while any other
                // value shows the event icon, the open-arrow and the "go to events" label.
                if (feedInfo.getLINK_URL().startsWith("http")) {
                    img_event_link_open.setVisibility(View.GONE);
                    img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_link, brandcolor));
                    txt_event_link.setTextColor(getContext().getResources().getColor(R.color.text_news_link));
                    txt_event_link.setText(feedInfo.getLINK_URL());
                } else {
                    txt_event_link.setTextColor(brandcolor);
                    img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_event, brandcolor));
                    img_event_link_open.setImageDrawable(GetDrawable(R.drawable.ic_open_link, brandcolor));
                    img_event_link_open.setVisibility(View.VISIBLE);
                    txt_event_link.setText(APP_Go_To_Events);
                }
            } else {
                card_event_link.setVisibility(View.GONE);
            }

            // CREATED_ON is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as readable
            // text relative to the current time.
            String DateTime = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON()), new Date());
            txtDuration.setText(DateTime);

            // Cleared first so repeated showData calls don't duplicate the chips.
            tagViewBox.removeAllViews();
            if (CommonFunctions.HasValue(feedInfo.getTAGS())) {
                // Split on bare commas without trimming, so "A, B" gives chips "A" and " B". A
                // value made only of commas, such as ",", splits to zero elements, so no chips are
                // added.
                String[] TAGS = feedInfo.getTAGS().split(",");
                if (TAGS != null && TAGS.length > 0) {
                    tagViewBox.setVisibility(View.VISIBLE);

                    for (String tag : TAGS) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        View inflatedView = inflater.inflate(R.layout.tag_view_event, null, false);
                        MaterialCardView card_view = inflatedView.findViewById(R.id.card_view);
                        card_view.setCardBackgroundColor(getContext().getResources().getColor(R.color.disabled_bg));
                        inflatedView.setTag(tag);

                        TextViewPlus txtTag = inflatedView.findViewById(R.id.txtTag);
                        txtTag.setTextColor(getContext().getResources().getColor(R.color.text_label));
                        txtTag.setCustomFont(getContext(), getContext().getString(R.string.bold));
                        txtTag.setText(tag);

                        tagViewBox.addView(inflatedView);
                    }
                }
            }

            txtTitle.setText(feedInfo.getTITLE());
            txtLikeCount.setVisibility(View.VISIBLE);
            txtViewCount.setVisibility(View.VISIBLE);
            txtCommentCount.setVisibility(View.VISIBLE);

            // The singular label is used only for exactly 1: 0 gives "0 Likes", 1 gives "1 Like",
            // 2 gives "2 Likes". The view and comment counts follow the same rule.
            txtLikeCount.setText(feedInfo.getTOTAL_LIKES() + " " + (feedInfo.getTOTAL_LIKES() == 1 ? getMessage(getContext(), "APP_Like") : getMessage(getContext(), "APP_Likes")));
            txtViewCount.setText(feedInfo.getTOTAL_VIEWS() + " " + (feedInfo.getTOTAL_VIEWS() == 1 ? getMessage(getContext(), "APP_View") : getMessage(getContext(), "APP_Views")));
            txtCommentCount.setText(feedInfo.getTOTAL_COMMENTS() + " " + (feedInfo.getTOTAL_COMMENTS() == 1 ? getMessage(getContext(), "APP_Comment") : getMessage(getContext(), "APP_Comments")));

            // Liked posts get the icon tinted with brandcolor; otherwise the plain resource is set
            // again, which clears a tint left by an earlier draw.
            if (feedInfo.isIS_LIKED()) {
                imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_feed, brandcolor));
            } else {
                imgLike.setImageResource(R.drawable.ic_like_feed);
            }
            if (feedInfo.isIS_BOOKMARKED()) {
                imgBookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_feed_set, brandcolor).mutate());
            } else {
                imgBookmark.setImageResource(R.drawable.ic_bookmark_feed);
            }

            imgProfile.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
            imgProfile.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());

            // Image Content
            if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                // Uses the chapter logo when there is one; otherwise showRandomBg picks one of
                // three backgrounds from the first letter of the chapter name.
                imageLoader.load(feedInfo.getCHAPTER_LOGO()).into(imgProfile);
            } else {
                showRandomBg(imgProfile, feedInfo.getCHAPTER_NAME());
            }
            if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT())) {
                imgContent.setVisibility(View.VISIBLE);
                // ATTACHMENT_SIZE holds "width|height", and the pipe is escaped because split
                // takes a regex. For "800|600", calculateImageHeight gets 800, 600 and the screen
                // width minus 20, and its result becomes the view height before the image loads.
                // Both parts must parse as integers.
                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                    String[] dimension = feedInfo.getATTACHMENT_SIZE().split("\\|");
                    int imgWidth = Integer.parseInt(dimension[0]);
                    int imgHeight = Integer.parseInt(dimension[1]);

                    ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams) imgContent.getLayoutParams();
                    layoutParam.height = CommonFunctions.calculateImageHeight(imgWidth, imgHeight, CommonFunctions.getScreenWidth(((HomeScreen) getContext())) - 20);
                    imgContent.setLayoutParams(layoutParam);
                }
                String imageUrl = feedInfo.getATTACHEMNT();
                // For videos the thumbnail path is loaded into imgContent and the play overlay is
                // shown; the overlay's click streams the attachment URL itself.
                if (feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                    imageUrl = feedInfo.getIMAGE_THUMBNAIL_PATH();
                    imgVideo.setVisibility(View.VISIBLE);
                } else {
                    imgVideo.setVisibility(View.GONE);
                }
                // Returning false from onLoadFailed lets Glide go on with its normal failure
                // handling. Returning true from onResourceReady stops Glide from setting the
                // drawable, because this listener sets the image itself.
                imageLoader.load(imageUrl).apply(CommonFunctions.getGlideRequestOptions(getContext())).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@Nullable Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Relies on the target being a DrawableImageViewTarget and the resource
                        // being a BitmapDrawable.
                        ImageView view = ((DrawableImageViewTarget) target).getView();
                        BitmapDrawable bd = ((BitmapDrawable) resource);
                        Bitmap bitmap = bd.getBitmap();
                        // When the size is known, the bitmap is scaled to the full screen width.
                        // Otherwise the height depends on orientation: 1200x800 is wider than tall
                        // and gets 200dp, while 600x600 or 600x900 get 400dp.
                        if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                            Bitmap imgBitmap = CommonFunctions.fullWidthImage(bitmap, CommonFunctions.getScreenWidth((HomeScreen) getContext()));
                            view.setImageBitmap(imgBitmap);
                        } else {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            ViewGroup.LayoutParams param = view.getLayoutParams();
                            if (width > height) {
                                param.height = CommonFunctions.convertDpToPixel(200, getContext());
                            } else {
                                param.height = CommonFunctions.convertDpToPixel(400, getContext());
                            }
                            view.setLayoutParams(param);
                            view.setImageDrawable(resource);
                        }
                        return true;
                    }
                }).into(imgContent);
            } else {
                imgContent.setVisibility(View.GONE);
            }

            // Reached on every showData call with a post, so each write's success path also
            // reloads the comments.
            getCommentsData(feedInfo.getPOST_ID());

        }
    }

    /**
     * A single request returns the POST row (caption and comment total), the COMMENT rows and the
     * ATTACHMENT rows, and startDrawing handles the reply. It is also called when the user
     * navigates back to this screen.
     */
    public void getCommentsData(String post_id) {
        WSRequest r = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce w = new WSResponce(getContext());
        String selectlonghand = CommonFunctions.getFeedCommentPostParam(post_id);
        String bodyFast = CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails,getContext()),
                "POST_TYPE=COMMENT|POST|ATTACHMENT", selectlonghand);
        r.AddParameters("request body", bodyFast);
        r.SetUploadJsonResponce(true);
        w.AddRequest(r);
        w.Start();
    }

    /**
     * Parses and draws the comments, then clears Response. It raises the keyboard if the arguments
     * asked for it, even when the reply was empty or an error. Any exception is logged, and
     * ex.getMessage() + "" turns a null message into the text "null".
     */
    private RunnableResponse startDrawing = new RunnableResponse() {

        public void run() {
            try {
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    FeedCommentsParser parser = new FeedCommentsParser(Response);
                    feedComments = (ArrayList<FeedCommentInfo>) parser.GetList();
                    showComments();
                }
                Response = "";
                if (showKeyboard) {
                    showKeyboard();
                }
            } catch (Exception ex) {
                AndroidLog.e(TAG, ex.getMessage() + "");
            }
        }
    };

    /**
     * Waits 1000 ms on a Handler bound to the calling thread's looper, then posts the focus
     * request onto etComment's queue so the view is ready. Clearing showKeyboard inside the
     * handler stops a second open.
     */
    private void showKeyboard() {

        @SuppressLint("HandlerLeak") Handler kh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (showKeyboard) {
                    etComment.post(new Runnable() {
                        @Override
                        public void run() {
                            etComment.requestFocus();
                            InputMethodManager inputMethodManager= (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                    showKeyboard = false;
                }
            }
        };
        kh.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * A null or empty list returns early and leaves the current rows on screen. Otherwise rows are
     * sorted by type: ATTACHMENT into feedAttachments, POST updates the comment total and the
     * description, and anything else becomes a comment row when comments are allowed.
     */
    private void showComments() {
        if (feedComments != null && feedComments.size() > 0) {
            llCommentContent.removeAllViews();

            FeedCommentInfo info;
            if(feedComments.size() == 1 && feedComments.get(0).getPOST_TYPE().equalsIgnoreCase("POST"))
            {
                info = feedComments.get(0);
            }
            if (feedAttachments == null) {
                feedAttachments = new ArrayList<>();
            } else {
                feedAttachments.clear();
            }
            for (int i = 0; i < feedComments.size(); i++) {
                FeedCommentInfo mainInfo = feedComments.get(i);
                if (mainInfo.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")) {
                    feedAttachments.add(mainInfo);
                } else if (mainInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
                    // The POST row's comment total overrides feedInfo's, so the label set after
                    // the loop matches the server, and performBack saves the updated count.
                    feedInfo.setTOTAL_COMMENTS(mainInfo.getTOTAL_COMMENTS());
                    wvDescription.setWebViewClient(new ApplicationWebViewClient(GetUserENID(),false));
                    if (CommonFunctions.HasValue(mainInfo.getCAPTION())) {
                        String html = CommonFunctions.getHTMLString(getContext(), mainInfo.getCAPTION());
                        // The HTML is loaded with a null base URL and "about:blank" as the history
                        // URL. An empty caption leaves the description WebView's visibility as it
                        // was.
                        wvDescription.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
                        wvDescription.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (organizationInfo.NEWS_ALLOW_COMMENT) {
                        addCommentView(mainInfo, false);
                    }
                }
            }
            txtCommentCount.setText(feedInfo.getTOTAL_COMMENTS() + " " + (feedInfo.getTOTAL_COMMENTS() == 1 ? getMessage(getContext(), "APP_Comment") : getMessage(getContext(), "APP_Comments")));
            showAttachments();
        }
    }

    private void showAttachments(){
        // Cleared on every call. The container is made visible only when there are attachments and
        // is not hidden again here.
        llAttachments.removeAllViews();
        if (feedAttachments != null && feedAttachments.size() > 0) {
            for (FeedCommentInfo attachment : feedAttachments) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View inflatedView = inflater.inflate(R.layout.attachment_news_item, null, false);
                TextView txt_attachment_title = inflatedView.findViewById(R.id.txt_attachment_title);
                txt_attachment_title.setText(attachment.getMESSAGE());
                txt_attachment_title.setTag(attachment.getATTACHEMNT());
                MaterialCardView card_attachment = inflatedView.findViewById(R.id.card_attachment);
                // The card's tag carries the attachment URL that the click handler reads back, and
                // the click opens it through the hosting BaseActivity's web view.
                card_attachment.setTag(attachment.getATTACHEMNT());
                card_attachment.setVisibility(View.VISIBLE);
                card_attachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = v.getTag().toString();
                        ((BaseActivity) getContext()).openURLInWebView(url, "");
                    }
                });
                llAttachments.addView(inflatedView);
            }
            llAttachments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one comment row and appends it to llCommentContent in list order. Its like button
     * and tap-through use the row's own POST_ID.
     */
    private void addCommentView(FeedCommentInfo mainInfo, boolean isReply) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflatedView = inflater.inflate(R.layout.item_comment_feed, null, false);
        ImageView img_profile = inflatedView.findViewById(R.id.img_profile);
        LinearLayout llCommentMain = inflatedView.findViewById(R.id.llCommentMain);
        if (mainInfo.getMAIN_POST_ID().equalsIgnoreCase(mainInfo.getPARENT_POST_ID())) {
            // Main Comment
        } else { // Reply
        }
        String User = mainInfo.getUSER_PICTURE();
        String online_user_name = (CommonFunctions.HasValue(mainInfo.getUSER_NAME()) ? mainInfo.getUSER_NAME() : null);
        // The avatar letter is the first character of the trimmed user name, or "#" when there is
        // no name. It picks both the text and the colour of the round letter drawable.
        String User_Name_Initial="#";
        if (CommonFunctions.HasValue(online_user_name)){
            User_Name_Initial = online_user_name.trim().substring(0, 1);
        }
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig() // Config for internal TextDrawable
                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(User_Name_Initial, MemberInitialColor.getColor(User_Name_Initial));
        // Real photos load circle-cropped, with the letter drawable as placeholder and error
        // image. A URL ending in "/no-image-person.png" skips the network and shows the letter
        // drawable straight away.
        if (CommonFunctions.HasValue(User) && !User.endsWith("/no-image-person.png")) {
            imageLoader.load(User).placeholder(drawable).error(drawable).circleCrop().into(img_profile);

        } else {
            img_profile.setImageDrawable(drawable);
        }
        TextView txt_feed_user = inflatedView.findViewById(R.id.txt_feed_user);
        txt_feed_user.setTag("donotchangefont");
        txt_feed_user.setText(mainInfo.getUSER_NAME());

        TextView txt_like_count = inflatedView.findViewById(R.id.txt_like_count);
        txt_like_count.setTag("donotchangefont");

        txt_like_count.setText(mainInfo.getTOTAL_LIKES() + " " + (mainInfo.getTOTAL_LIKES() == 1 ? getMessage(getContext(), "APP_Like") : getMessage(getContext(), "APP_Likes")));

        TextView txt_comment_count = inflatedView.findViewById(R.id.txt_comment_count);
        txt_comment_count.setTag("donotchangefont");
        int TOTAL_COMMENTS = mainInfo.getTOTAL_COMMENTS();
        // Replies are labelled "Reply" only when the count is exactly 1, and "Replies" otherwise.
        txt_comment_count.setText(TOTAL_COMMENTS + " " + (TOTAL_COMMENTS == 1 ? getMessage(getContext(), "APP_Reply") : getMessage(getContext(), "APP_Replies")));


        // Captions containing HTML tags go into a transparent WebView, and plain captions go into
        // an HtmlTextView with an HTTP image getter. Only the one used is made visible.
        if (CommonFunctions.hasHTMLTags(mainInfo.getCAPTION())) {
            WebView wv_comment_caption = inflatedView.findViewById(R.id.wv_comment);
            wv_comment_caption.setBackgroundColor(Color.TRANSPARENT);
            wv_comment_caption.setWebViewClient(new ApplicationWebViewClient(GetUserENID(),false));
            String caption = CommonFunctions.getHTMLString(getContext(), mainInfo.getCAPTION());
            wv_comment_caption.loadDataWithBaseURL(null, caption, "text/html", "utf-8", "about:blank");
            wv_comment_caption.setVisibility(View.VISIBLE);
        } else {
            HtmlTextView tv_comment = inflatedView.findViewById(R.id.tv_comment);
            tv_comment.setTag("donotchangefont");
            HtmlHttpImageGetter imgGetter = new HtmlHttpImageGetter(tv_comment);
            tv_comment.setHtml(mainInfo.getCAPTION(), imgGetter);

            tv_comment.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_comment = inflatedView.findViewById(R.id.ll_comment);
        // The row is tagged with the comment ID. On tap, getCommentInfo looks up the full record;
        // it returns null if feedComments was cleared by a successful write before the refetch
        // came back. The record is then opened in NewsCommentDetailFragment.
        ll_comment.setTag(mainInfo.getPOST_ID());
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentId = v.getTag().toString();
                FeedCommentInfo parent = getCommentInfo(commentId);
                String Nav_back = getMessage(getContext(), "APP_Comment_Detail");
                ShowDetailView(new NewsCommentDetailFragment().newInstance(feedInfo.getPOST_ID(), parent, Nav_back), Nav_back, true);
            }
        });

        TextView txt_user_desig = inflatedView.findViewById(R.id.txt_user_desig);
        txt_user_desig.setTag("donotchangefont");

        if (CommonFunctions.HasValue(mainInfo.getTITLE())) {
            txt_user_desig.setText(mainInfo.getTITLE());
            txt_user_desig.setVisibility(View.VISIBLE);
        } else {
            txt_user_desig.setVisibility(View.GONE);
        }

        TextView txt_user_company = inflatedView.findViewById(R.id.txt_user_company);
        txt_user_company.setTag("donotchangefont");

        if (CommonFunctions.HasValue(mainInfo.getCOMPANY())) {
            txt_user_company.setText(mainInfo.getCOMPANY());
            txt_user_company.setVisibility(View.VISIBLE);
        } else {
            txt_user_company.setVisibility(View.GONE);
        }

        TextView tv_comment_time = inflatedView.findViewById(R.id.tv_comment_time);
        tv_comment_time.setTag("donotchangefont");
        tv_comment_time.setText(CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", mainInfo.getCREATED_ON()), new Date()));

        LinearLayout ll_like = inflatedView.findViewById(R.id.ll_like);
        // Liking a comment sets LIKE_POST_ID to the comment's ID, so runLike redraws rather than
        // refetching the post. The "1"/"0" flag comes from the comment's own IS_LIKED.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainInfo.isIS_LIKED()) {
                    postLike("0", mainInfo.getPOST_ID());
                } else {
                    postLike("1", mainInfo.getPOST_ID());
                }
            }
        });
        if (organizationInfo.NEWS_ALLOW_LIKE) {
            ll_like.setVisibility(View.VISIBLE);
        } else {
            ll_like.setVisibility(View.GONE);
        }
        ImageView img_like = inflatedView.findViewById(R.id.img_like);
        if (mainInfo.isIS_LIKED()) {
            img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_feed, brandcolor));
        } else {
            img_like.setImageResource(R.drawable.ic_like_feed);
        }
        llCommentContent.addView(inflatedView);
    }

    /**
     * Shrinks a bitmap resource to its width minus 4dp through fullWidthImage and tints it with
     * SRC_IN, so the colour replaces every opaque pixel and keeps the alpha. The cast needs a
     * BitmapDrawable resource.
     */
    private void setImgActions(ImageView img_action, int dr, int clr) {
        //set img actions
        Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(dr)).getBitmap();
        Bitmap fullWidthImgActions = CommonFunctions.fullWidthImage(bitmap, bitmap.getWidth()- CommonFunctions.convertDpToPixel(4, getContext()));
        Drawable dImgActions = new BitmapDrawable(getResources(), fullWidthImgActions);
        dImgActions.setColorFilter(clr, PorterDuff.Mode.SRC_IN);
        img_action.setImageDrawable(dImgActions.mutate());
    }

    @SuppressLint("ResourceAsColor")
    private void SetBackground(boolean enable, View view) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(enable ? brandcolor : getResources().getColor(R.color.btn_disable));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
        view.setEnabled(enable);
    }

    /**
     * Same 5dp rounded background as SetBackground, but always in feed_list_bg and without
     * touching the enabled state.
     */
    private void SetBackgroundRounded(View view) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(getResources().getColor(R.color.feed_list_bg));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
    }


    /**
     * Linear search by POST_ID ignoring case; it returns the first match, or null when nothing
     * matches or the list is null.
     */
    private FeedCommentInfo getCommentInfo(String postId) {
        if (feedComments != null) {
            for (int i = 0; i < feedComments.size(); i++) {
                if (feedComments.get(i).getPOST_ID().equalsIgnoreCase(postId)) {
                    return feedComments.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Climbs parent links until it reaches an entry whose parent equals its main post, meaning a
     * top-level comment. For example, R2 → R1 → C1, where C1's parent equals its main post,
     * returns C1. It returns null if a parent is not in the list, and recursion depth equals
     * nesting depth.
     */
    private FeedCommentInfo getMainParentInfo(String childId) {
        if (feedComments != null) {
            FeedCommentInfo childInfo = getCommentInfo(childId);
            for (int i = 0; i < feedComments.size(); i++) {
                if (childInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getPOST_ID())) {
                    if (feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getMAIN_POST_ID())) {
                        return feedComments.get(i);
                    } else {
                        return getMainParentInfo(feedComments.get(i).getPOST_ID());
                    }
                }
            }
        }
        return null;
    }
    @Override
    public boolean performBack () {
        DashboardT1_New.selectedNewsFeedInfo = feedInfo;
        NewsFeedDB sdb = new NewsFeedDB(getContext());
        sdb.updateNewsPost(feedInfo);
        sdb.close();
        return super.performBack();
    }

    @Override
    public void onShowKeyboard(int keyboardHeight) {
        AndroidLog.e(TAG,"-------onShowKeyboard-----");
        if (hasFocusReply) {
            LinearLayout llBottomComment = getView().findViewById(R.id.llBottomComment);
            if (llBottomComment != null) {
                llBottomComment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHideKeyboard() {
        AndroidLog.e(TAG,"-------onHideKeyboard-----");
        LinearLayout llBottomComment = getView().findViewById(R.id.llBottomComment);
        if (llBottomComment != null) {
            llBottomComment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void PerformLogout () {
        onBackPressed();
        super.PerformLogout();
    }

    /**
     * A null view is ignored. The first letter of the name is kept only if it is in
     * "?ABCDEFGHIJKLMNOPQRSTUVWXYZ"; the check is case-sensitive, so "Alpha" gives "A" while
     * "alpha" gives "#".
     */
    public void showRandomBg(ImageView img, String Name) {
        if (img == null)
            return;

        String User_Name_Initial = "#";
        User_Name_Initial = CommonFunctions.HasValue(Name) ? Name.trim().substring(0, 1) : "#";

        User_Name_Initial = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(User_Name_Initial) ? User_Name_Initial : "#";

        // The letter's code from EventInitialPosition.CODE picks the background: 1 and 2 map to
        // the first two, and every other value to the third. Bitmaps narrower than the screen are
        // scaled up to screen width before the circle crop.
        int value = EventInitialPosition.CODE.get(User_Name_Initial);
        Bitmap bmp = null;
        if (value == 1) {
            bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.event_bg_1);
        } else if (value == 2) {
            bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.event_bg_2);
        } else {
            bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.event_bg_3);
        }
        int width = CommonFunctions.getScreenWidth((HomeScreen) getContext());
        if (bmp.getWidth() < width) {
            bmp = CommonFunctions.fullWidthImage(bmp, width);
        }
        Glide.with(getContext()).load(bmp).placeholder(R.drawable.ic_default_user).circleCrop().into(img);
    }

    @Override
    public void onTabFragmentPresented (TabStacker.PresentReason reason){
        super.onTabFragmentPresented(reason);
        if(reason == TabStacker.PresentReason.BACK){
            setHeader(Header);
            getCommentsData(feedInfo.getPOST_ID());
        }
    }

    private void showUserProfile(String userId, String strName) {
    }
}
