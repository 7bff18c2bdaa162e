/*
 * Binds a list of news-feed entries into RecyclerView rows. Regular posts (view type 0) and
 * sponsored items (type 2) share one card layout, and a search header (type 1) has its own holder.
 * Click handlers read the adapter position stored in each view's tag and hand the entry to an
 * ItemClickListener. Like and bookmark taps instead send a request through WSResponce; its
 * callback flips the local flag, redraws the list and fetches the post again, and that fetch's
 * result is saved through NewsFeedDB and passed to onBookmarkResult. Localized labels are read
 * once in the constructor, and tints use MainFragment.brandcolor.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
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
import java.util.List;

/**
 * The inner holders read the adapter's fields (newsFeedInfoList, organizationInfo, mContext,
 * listener) directly. Holders must therefore be created only after the constructor has set those
 * fields. mContext is cast to BaseActivity and HomeScreen in several places, so it must be an
 * instance of both.
 */
public class NewsFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter position of the row whose like or bookmark request is in flight. A click handler
     * sets it, and the matching response callback reads it and then resets it to -1. It is the
     * only link between a request and its row, so a tap made before the pending response arrives
     * is ignored.
     */
    public int selectedPos = -1;

    /**
     * May be null; each call site in the header holder checks it before calling onSearch.
     */
    private SearchListner searchListner;
    /**
     * Text to pre-fill in the search box. It is read both when a header holder is constructed and
     * each time a type-1 row is bound.
     */
    private String Search;
    /**
     * Only stores the text and does not notify the adapter, so a visible header shows the new
     * value the next time it is bound.
     */
    public void setSearchText(String search)
    {
        this.Search = search;
    }
    /**
     * isSearched records whether a query has been submitted. While it is true, emptying the box by
     * hand keeps the close icon visible, so the user can still reset the results.
     */
    private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        private EditText et_search;
        private ImageView imgClose, imgSearch;
        private boolean isSearched = false;

        public SearchHeaderViewHolder(View v) {
            super(v);

            et_search = v.findViewById(R.id.et_search);
            imgClose = v.findViewById(R.id.imgClose);
            imgSearch = v.findViewById(R.id.imgSearch);

            // Initial close-icon state: shown only when there is pre-filled search text.
            if(CommonFunctions.HasValue(Search))
            {
                et_search.setText(Search);
                imgClose.setVisibility(View.VISIBLE);
            }
            else
                imgClose.setVisibility(View.GONE);

            imgSearch.setOnClickListener(v1 -> PerformSearch());


            // isSearched is cleared before setText(""), because setText fires afterTextChanged
            // with length 0. That callback hides the close icon only when isSearched is false. The
            // listener is then told about an empty query, with true as the second argument.
            imgClose.setOnClickListener(v1 -> {
                isSearched = false;
                et_search.setText("");
                if (searchListner != null)
                    searchListner.onSearch(et_search.getText().toString(), true);
            });

            // The Search, Done and Go keyboard actions all submit the query. Returning true
            // consumes the action, and any other action falls through to default handling.
            et_search.setOnEditorActionListener((v12, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    PerformSearch();
                    return true;
                }
                return false;
            });

            // The hint text comes from MainDB's message lookup under the key APP_Search.
            et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));

            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The close icon appears when the length becomes exactly 1, which happens as
                    // the first character is typed. It is hidden at length 0 only if no search was
                    // submitted. Example: type "a" and the icon shows; delete it with isSearched
                    // false and the icon hides. Submit "ab" and then delete everything, and the
                    // icon stays.
                    if (s.toString().length() == 1)
                        imgClose.setVisibility(View.VISIBLE);
                    else if (s.toString().length() == 0 && !isSearched)
                        imgClose.setVisibility(View.GONE);
                }
            });

        }

        /**
         * Asks the input method to hide the keyboard twice, once with HIDE_IMPLICIT_ONLY and once
         * with HIDE_NOT_ALWAYS. It then moves focus from the text field to the close icon. Any
         * exception is printed and swallowed, so callers never see a failure here.
         */
        void HideKeyBord() {
            try {
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    inputManager.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                et_search.clearFocus();
                imgClose.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * isSearched is set to true even when the box is empty. A non-empty query is trimmed and
         * sent with false as the second argument; an empty one only shows a localized toast. The
         * keyboard is hidden on both paths.
         */
        void PerformSearch() {
            isSearched = true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null)
                    searchListner.onSearch(et_search.getText().toString().trim(), false);
            } else
                Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();

            HideKeyBord();
        }
    }


    /**
     * Binds a user name, a company line and a profile image by id. The two click listeners it
     * attaches have empty bodies.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        public TextView txtUserName, txtCompany;
        public ImageView imgProfile;

        public ProfileViewHolder(View view) {
            super(view);
            txtUserName = view.findViewById(R.id.txtFeedUser);
            txtUserName.setTag("donotchangefont");
            txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            txtCompany = view.findViewById(R.id.txtDesignation);
            txtCompany.setTag("donotchangefont");
            imgProfile = view.findViewById(R.id.imgProfile);
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }


    /**
     * Holds a single text view for an ad unit.
     */
    public class AdUnitHolder extends RecyclerView.ViewHolder {
        public TextView txtAdUnit;

        public AdUnitHolder(View view) {
            super(view);
            txtAdUnit = view.findViewById(R.id.txtAdUnit);
        }
    }


    /**
     * Used for both regular posts and sponsored items. The constructor does the work that does not
     * depend on position: tints, underlines, visibility driven by the organization, and click
     * handlers. Those handlers look up their entry through the Integer tag that onBindViewHolder
     * stores on each view, so a view must be bound before it can be clicked.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtFeedOrg, txtDuration, txt_pinned, txtTitle, txtShortDesc, txtLikeCount, txtViewCount, txtCommentCount, txt_event_link, txt_sponsored, txtAttachment;
        public ImageView imgProfile, imgLike, imgBookmark, imgComment, imgContent, img_event_link_open, img_event_link, img_share, imgVideo, img_views;
        public MaterialCardView card_feed_item, card_attachment, card_event_link;
        public View divider_content;
        public RelativeLayout ll_like_comment;
        public LinearLayout llComment, llLike;
        public FlexboxLayout tagViewBox;

        public MyViewHolder(View view) {
            super(view);
            tagViewBox = view.findViewById(R.id.tag_view_box);
            // Tag chips wrap onto new lines instead of overflowing one row.
            tagViewBox.setFlexWrap(FlexWrap.WRAP);
            txtFeedOrg = view.findViewById(R.id.txt_feed_org);
            txtFeedOrg.setTag("donotchangefont");
            txtDuration = view.findViewById(R.id.txt_duration);
            txtDuration.setTag("donotchangefont");

            txt_pinned = view.findViewById(R.id.txt_pinned);
            txt_pinned.setTag("donotchangefont");
            // The pinned and sponsored badges both use img_pinned tinted with the brand color.
            // GetDrawable(id, color) mutates the drawable first, so this tint stays on this view.
            ViewCompat.setBackground(txt_pinned, GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));

            txt_sponsored = view.findViewById(R.id.txt_sponsored);
            txt_sponsored.setTag("donotchangefont");
            ViewCompat.setBackground(txt_sponsored, GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));


            txt_event_link = view.findViewById(R.id.txt_event_link);
            txt_event_link.setTag("donotchangefont");
            txt_event_link.setTextColor(MainFragment.brandcolor);
            // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint flags that are already set and adds
            // the underline.
            txt_event_link.setPaintFlags(txt_event_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            txtTitle = view.findViewById(R.id.txt_title);
            txtTitle.setTag("donotchangefont");
            txtShortDesc = view.findViewById(R.id.txt_short_desc);
            txtShortDesc.setTag("donotchangefont");
            txtLikeCount = view.findViewById(R.id.txt_like_count);
            txtLikeCount.setTag("donotchangefont");
            txtViewCount = view.findViewById(R.id.txt_view_count);
            txtViewCount.setTag("donotchangefont");
            txtCommentCount = view.findViewById(R.id.txt_comment_count);
            txtCommentCount.setTag("donotchangefont");
            imgProfile = view.findViewById(R.id.img_profile);
            imgLike = view.findViewById(R.id.img_like);
            imgBookmark = view.findViewById(R.id.img_bookmark);
            imgComment = view.findViewById(R.id.img_comment);
            imgContent = view.findViewById(R.id.img_content);
            imgVideo = view.findViewById(R.id.imgVideo);
            img_event_link_open = view.findViewById(R.id.img_event_link_open);
            img_event_link = view.findViewById(R.id.img_event_link);
            img_views = view.findViewById(R.id.img_views);
            img_share = view.findViewById(R.id.img_share);
            img_share.setImageDrawable(GetDrawable(R.drawable.ic_share_t6, mContext.getResources().getColor(R.color.btn_option_2)));
            card_feed_item = view.findViewById(R.id.card_feed_item);
            card_attachment = view.findViewById(R.id.card_attachment);
            card_event_link = view.findViewById(R.id.card_event_link);
            // The position tag is set only when the entry has a LINK_URL, and otherwise the card
            // is hidden. In practice this handler only runs for entries that have a link.
            card_event_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (Integer) view.getTag();
                    NewsFeedInfo feed = newsFeedInfoList.get(pos);
                    listener.performLink(feed);
                }
            });
            divider_content = view.findViewById(R.id.divider_content);
            ll_like_comment = view.findViewById(R.id.ll_like_comment);
            llComment = view.findViewById(R.id.ll_comment);
            llLike = view.findViewById(R.id.ll_like);
            // Ignores the tap while another like or bookmark request is pending. Otherwise it
            // records the row and sends the inverse of the current state. Example: IS_LIKED true
            // sends postLike("0", id), and false sends "1".
            llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (selectedPos != -1)
                        return;
                    selectedPos = (Integer) v.getTag();
                    NewsFeedInfo data = newsFeedInfoList.get(selectedPos);
                    if (data != null) {
                        if (data.isIS_LIKED())
                            postLike("0", data.getPOST_ID());
                        else
                            postLike("1", data.getPOST_ID());
                    }
                }
            });

            // These four organization switches are applied once, when the holder is created.
            // onBindViewHolder does not touch llComment, llLike, imgBookmark or img_share
            // visibility, so a holder keeps the setting it was created with.
            if (organizationInfo.NEWS_ALLOW_COMMENT)
                llComment.setVisibility(View.VISIBLE);
            else
                llComment.setVisibility(View.GONE);

            if (organizationInfo.NEWS_ALLOW_LIKE)
                llLike.setVisibility(View.VISIBLE);
            else
                llLike.setVisibility(View.GONE);

            if (organizationInfo.NEWS_ALLOW_BOOKMARK)
                imgBookmark.setVisibility(View.VISIBLE);
            else
                imgBookmark.setVisibility(View.GONE);

            if (organizationInfo.NEWS_ALLOW_SHARE)
                img_share.setVisibility(View.VISIBLE);
            else
                img_share.setVisibility(View.GONE);

            // Same guard-and-toggle pattern as the like row: "0" removes an existing bookmark and
            // "1" adds one. The shared selectedPos blocks a bookmark while a like is pending, and
            // the reverse.
            imgBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPos != -1)
                        return;
                    selectedPos = (Integer) v.getTag();
                    NewsFeedInfo data = newsFeedInfoList.get(selectedPos);
                    if (data != null) {
                        if (data.isIS_BOOKMARKED())
                            postBookmark("0", data.getPOST_ID());
                        else
                            postBookmark("1", data.getPOST_ID());
                    }
                }
            });

            // Builds plain-text share content: the title, then the short description, then
            // LINK_URL only when it starts with "http", each separated by a blank line. Example:
            // title T, description D and a non-http link give "T\n\nD". The subject replaces
            // {APP_NAME} with the app_name string.
            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (Integer) view.getTag();
                    NewsFeedInfo feed = newsFeedInfoList.get(pos);
                    if (feed != null) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, CommonActivity.getMessage(mContext, "ShareAppsubject").replace("{APP_NAME}", mContext.getString(R.string.app_name)));
                        String msg = feed.getTITLE();
                        if (CommonFunctions.HasValue(feed.getSHORT_DESCRIPTION()))
                            msg += "\n\n" + feed.getSHORT_DESCRIPTION();
                        if (CommonFunctions.HasValue(feed.getLINK_URL()) && feed.getLINK_URL().startsWith("http"))
                            msg += "\n\n" + feed.getLINK_URL();
                        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                        sendIntent.setType("text/plain");
                        // Wrapping the intent in a chooser shows the system app picker instead of
                        // opening a single default app.
                        mContext.startActivity(Intent.createChooser(sendIntent, "Share via"));
                    }
                }
            });

            txtAttachment = view.findViewById(R.id.txt_attachment_title);
            txtAttachment.setTag("donotchangefont");
            // Starts from txt_event_link's paint flags, which are already underlined by the
            // constructor, and ORs the underline flag in again.
            txtAttachment.setPaintFlags(txt_event_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Opens ATTACHMENT_URL in the host's web view. This requires mContext to be a
            // BaseActivity; the second argument passed is an empty string.
            card_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (Integer) view.getTag();
                    NewsFeedInfo feed = newsFeedInfoList.get(pos);
                    if (feed != null)
                        ((BaseActivity) mContext).openURLInWebView(feed.getATTACHMENT_URL(), "");
                }
            });
            GetDrawable(R.drawable.ic_sponsored, mContext.getResources().getColor(R.color.feed_duration_color));
        }
    }


    /**
     * The backing list for every row. All click handlers and response callbacks index into it by
     * position, so it must not be reordered while a like or bookmark request is pending.
     */
    protected List<NewsFeedInfo> newsFeedInfoList;
    protected OrganizationInfo organizationInfo;
    private UserInfo userInfo;
    protected Context mContext;
    private ItemClickListener listener;
    /**
     * Holds the most recently inflated row view; each onCreateViewHolder call overwrites it.
     */
    protected View itemView = null;
    /**
     * Glide request manager bound to mContext, which all image loads in this adapter use except
     * showRandomBg's.
     */
    private RequestManager imageLoader;
    /**
     * Localized labels cached once in the constructor. A language change only takes effect in a
     * newly built adapter.
     */
    private String APP_Comment, APP_Comments, APP_Like, APP_Likes, APP_View, APP_Views, APP_Go_To_Events, APP_Tag_Pinned, APP_Sponsored;
    /**
     * The entry most recently bound as a regular post, overwritten on every type-0 bind. Click
     * handlers do not use it; they read the list again by position.
     */
    protected NewsFeedInfo feedInfo;

    /**
     * Stores the collaborators, creates the Glide manager and caches the labels. The icon_profile
     * drawable loaded here has its color filter cleared and is not kept.
     */
    public NewsFeedsAdapter(Context mContext, List<NewsFeedInfo> newsFeedInfoList, OrganizationInfo organizationInfo, ItemClickListener listener, SearchListner searchListner) {
        this.mContext = mContext;
        this.newsFeedInfoList = newsFeedInfoList;
        this.organizationInfo = organizationInfo;
        this.listener = listener;
        this.searchListner = searchListner;
        Drawable icon = GetDrawable(R.drawable.icon_profile);
        icon.setColorFilter(null);
        this.imageLoader = Glide.with(mContext);

        APP_Comment = CommonActivity.getMessage(mContext, "APP_Comment");
        APP_Comments = CommonActivity.getMessage(mContext, "APP_Comments");
        APP_Like = CommonActivity.getMessage(mContext, "APP_Like");
        APP_Likes = CommonActivity.getMessage(mContext, "APP_Likes");
        APP_View = CommonActivity.getMessage(mContext, "APP_View");
        APP_Views = CommonActivity.getMessage(mContext, "APP_Views");
        APP_Go_To_Events = CommonActivity.getMessage(mContext, "APP_Go_To_Events");
        APP_Tag_Pinned = CommonActivity.getMessage(mContext, "APP_Tag_Pinned");
        APP_Sponsored = CommonActivity.getMessage(mContext, "APP_Sponsored");
    }

    /**
     * Swaps the list reference without notifying RecyclerView. The caller must call a notify
     * method afterwards, or the rows will show stale data and positions.
     */
    public void updateList(ArrayList<NewsFeedInfo> list) {
        newsFeedInfoList = list;
    }

    /**
     * Types 0 and 2 inflate the same card layout, and type 1 inflates the search header. Any other
     * type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_news_feeds, parent, false);
                return new MyViewHolder(itemView);
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                return new SearchHeaderViewHolder(itemView);

            default:
                return null;
        }
    }

    /**
     * Dispatches on the holder's view type, which comes from getItemViewType for this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                feedInfo = newsFeedInfoList.get(position);
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.txtFeedOrg.setText(feedInfo.getCHAPTER_NAME());
                // Both values are stored under resource-id keys so one view can carry both. The
                // click handler reads them back and falls back to an empty string when a tag is
                // null.
                myViewHolder.txtFeedOrg.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
                myViewHolder.txtFeedOrg.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());
                myViewHolder.txtFeedOrg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String UserId = view.getTag(R.id.UserId) != null ? view.getTag(R.id.UserId).toString() : "";
                        String UserName = view.getTag(R.id.UserName) != null ? view.getTag(R.id.UserName).toString() : "";
                        listener.openUserProfile(UserId, UserName);
                    }
                });
                // CREATED_ON is parsed with the ISO-like pattern yyyy-MM-dd'T'HH:mm:ss, and the
                // displayed text is computed relative to the current time at bind.
                Date publishOn = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON());
                String ReadbleDate = CommonFunctions.getReadableDate(publishOn, new Date());
                myViewHolder.txtDuration.setText(ReadbleDate);

                // Recycled holders still hold the previous row's chips, so the box is cleared
                // before new ones are added.
                myViewHolder.tagViewBox.removeAllViews();
                if (CommonFunctions.HasValue(feedInfo.getTAGS())) {
                    // Splits on bare commas without trimming, so "a, b" gives chips "a" and " b".
                    // Example: "a,b,c,d" gives chips a, b and "...", and the loop stops before d.
                    String[] tags = feedInfo.getTAGS().split(",");
                    if (tags != null && tags.length > 0) {
                        for (int i = 0; i < tags.length; i++) {
                            String tag = tags[i];
                            View tagView = LayoutInflater.from(mContext).inflate(R.layout.tag_view_event, null, false);
                            MaterialCardView materialCardView = tagView.findViewById(R.id.card_view);
                            materialCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.disabled_bg));
                            materialCardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes the chip's tag (the tag text, or "more_tag" for the
                                    // overflow chip) together with the post's full comma-separated
                                    // tag string.
                                    String tag = v.getTag().toString();
                                    String selectedTags = v.getTag(R.id.selected).toString();
                                    listener.onTagClicked(tag, selectedTags);
                                }
                            });
                            materialCardView.setTag(tag);
                            materialCardView.setTag(R.id.selected, feedInfo.getTAGS());
                            TextViewPlus textViewPlus = tagView.findViewById(R.id.txtTag);
                            textViewPlus.setTextColor(mContext.getResources().getColor(R.color.text_label));
                            textViewPlus.setCustomFont(mContext, mContext.getString(R.string.bold));
                            textViewPlus.setText(tag);
                            myViewHolder.tagViewBox.addView(tagView);
                            // Show at most three tags; the third becomes a "more" chip
                            if (i > 1) {
                                textViewPlus.setText("...");
                                materialCardView.setTag("more_tag");
                                break;
                            }
                        }
                    }
                    myViewHolder.tagViewBox.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.tagViewBox.setVisibility(View.GONE);
                }
                myViewHolder.txtTitle.setText(feedInfo.getTITLE());
                myViewHolder.txtTitle.setVisibility(View.VISIBLE);
                if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
                    myViewHolder.txtShortDesc.setText(feedInfo.getSHORT_DESCRIPTION());
                    myViewHolder.txtShortDesc.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.txtShortDesc.setVisibility(View.GONE);
                    // The listener is cleared when the description is hidden, so a recycled holder
                    // cannot keep an old handler on it.
                    myViewHolder.txtShortDesc.setOnClickListener(null);
                }

                // Each count uses the singular label only when it equals 1. Example: 1 gives "1
                // Like", while 0 and 5 give "0 Likes" and "5 Likes".
                myViewHolder.txtLikeCount.setText(feedInfo.getTOTAL_LIKES() + " " + (feedInfo.getTOTAL_LIKES() == 1 ? APP_Like : APP_Likes));
                myViewHolder.txtViewCount.setText(feedInfo.getTOTAL_VIEWS() + " " + (feedInfo.getTOTAL_VIEWS() == 1 ? APP_View : APP_Views));
                myViewHolder.txtCommentCount.setText(feedInfo.getTOTAL_COMMENTS() + " " + (feedInfo.getTOTAL_COMMENTS() == 1 ? APP_Comment : APP_Comments));

                // Posts always show the engagement row and view count; the sponsored branch hides
                // these same views.
                myViewHolder.divider_content.setVisibility(View.VISIBLE);
                myViewHolder.ll_like_comment.setVisibility(View.VISIBLE);
                myViewHolder.img_views.setVisibility(View.VISIBLE);
                myViewHolder.txtViewCount.setVisibility(View.VISIBLE);
                // A liked post gets a brand-tinted copy of the icon. An unliked one gets the plain
                // resource, which replaces any tinted drawable left from an earlier bind.
                if (feedInfo.isIS_LIKED()) {
                    Drawable icon = GetDrawable(R.drawable.ic_like_feed, MainFragment.brandcolor).mutate();
                    myViewHolder.imgLike.setImageDrawable(icon);
                } else
                    myViewHolder.imgLike.setImageResource(R.drawable.ic_like_feed);
                if (feedInfo.isIS_BOOKMARKED()) {
                    Drawable icon = GetDrawable(R.drawable.ic_bookmark_feed_set, MainFragment.brandcolor).mutate();
                    myViewHolder.imgBookmark.setImageDrawable(icon);
                } else
                    myViewHolder.imgBookmark.setImageResource(R.drawable.ic_bookmark_feed);

                if (feedInfo.isIS_PINNED()) {
                    myViewHolder.txt_pinned.setText(APP_Tag_Pinned);
                    myViewHolder.txt_pinned.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.txt_pinned.setVisibility(View.GONE);
                }
                myViewHolder.txt_sponsored.setVisibility(View.GONE);

                // These position tags are what the constructor's like, bookmark and share handlers
                // read. They stay correct only until the list changes; the callbacks'
                // notifyDataSetChanged triggers a rebind that refreshes them.
                myViewHolder.llLike.setTag(position);
                myViewHolder.imgBookmark.setTag(position);
                myViewHolder.img_share.setTag(position);

                myViewHolder.imgProfile.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
                myViewHolder.imgProfile.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());

                // A chapter logo URL is loaded into the round profile slot. Without one,
                // showRandomBg draws a letter-based background from the chapter name.
                if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                    myViewHolder.imgProfile.setVisibility(View.VISIBLE);
                    if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                        imageLoader.load(feedInfo.getCHAPTER_LOGO())
                                .into(myViewHolder.imgProfile);
                    } else {
                        showRandomBg(myViewHolder.imgProfile, feedInfo.getCHAPTER_NAME());
                    }
                } else {
                    showRandomBg(myViewHolder.imgProfile, feedInfo.getCHAPTER_NAME());
                }
                myViewHolder.imgProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String UserId = view.getTag(R.id.UserId) != null ? view.getTag(R.id.UserId).toString() : "";
                        String UserName = view.getTag(R.id.UserName) != null ? view.getTag(R.id.UserName).toString() : "";
                        listener.openUserProfile(UserId, UserName);
                    }
                });

                // ATTACHMENT_SIZE is expected as "width|height". Example: "800|600" gives w=800
                // and l=600. The view height is sized for the screen width minus 20 before
                // loading, so the row does not jump when the image arrives. A value that is not
                // two integers separated by "|" throws at parseInt.
                if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT())) {
                    myViewHolder.imgContent.setVisibility(View.VISIBLE);
                    if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                        String size = feedInfo.getATTACHMENT_SIZE();
                        String[] wl = size.split("\\|");
                        int w = Integer.parseInt(wl[0]);
                        int l = Integer.parseInt(wl[1]);
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) myViewHolder.imgContent.getLayoutParams();
                        lp.height = CommonFunctions.calculateImageHeight(w, l, CommonFunctions.getScreenWidth((HomeScreen) mContext) - 20);
                        myViewHolder.imgContent.setLayoutParams(lp);
                    }
                    String attachment;
                    // For a VIDEO attachment the thumbnail is loaded and the play overlay is
                    // shown. Any other type loads the attachment itself and hides the overlay.
                    if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_TYPE()) && feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                        attachment = feedInfo.getIMAGE_THUMBNAIL_PATH();
                        myViewHolder.imgVideo.setVisibility(View.VISIBLE);
                    } else {
                        attachment = feedInfo.getATTACHEMNT();
                        myViewHolder.imgVideo.setVisibility(View.GONE);
                    }
                    final String attachmentSize = feedInfo.getATTACHMENT_SIZE();
                    // onLoadFailed returns false, so Glide still handles a failed load as usual.
                    // onResourceReady returns true, which tells Glide not to set the image, so
                    // this callback must set it itself. The callback assumes the target is a
                    // DrawableImageViewTarget and the resource is a BitmapDrawable.
                    imageLoader.load(attachment).apply(CommonFunctions.getGlideRequestOptions(mContext))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ImageView imageView = ((DrawableImageViewTarget) target).getView();
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    // This reads the size captured when this row was bound.
                                    if (CommonFunctions.HasValue(attachmentSize)) {
                                        // When the size was known, the height was already set at
                                        // bind, and the bitmap is only scaled to full screen
                                        // width.
                                        imageView.setImageBitmap(CommonFunctions.fullWidthImage(bitmap, CommonFunctions.getScreenWidth((HomeScreen) mContext)));
                                    } else {
                                        int w = bitmap.getWidth();
                                        int l = bitmap.getHeight();
                                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                                        // With no stored size, landscape images (width greater
                                        // than height) get 200dp and all others get 400dp.
                                        // Example: 1200x800 gives 200dp, while 800x800 and 600x900
                                        // both give 400dp.
                                        if (w > l)
                                            lp.height = CommonFunctions.convertDpToPixel(200, mContext);
                                        else
                                            lp.height = CommonFunctions.convertDpToPixel(400, mContext);
                                        imageView.setLayoutParams(lp);
                                        imageView.setImageDrawable(resource);
                                    }
                                    return true;
                                }
                            })
                            .into(myViewHolder.imgContent);
                } else {
                    myViewHolder.imgContent.setVisibility(View.GONE);
                    myViewHolder.imgVideo.setVisibility(View.GONE);
                }


                myViewHolder.imgContent.setTag(position);
                // A video attachment starts playback, and any other attachment opens the post
                // detail without the comment view.
                myViewHolder.imgContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (Integer) view.getTag();
                        NewsFeedInfo feed = newsFeedInfoList.get(pos);
                        if (feed.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                            listener.playVideo(feed);
                        } else {
                            listener.showFeedDetail(feed, false);
                        }
                    }
                });
                myViewHolder.llComment.setTag(position);
                // Opens the post detail with the comment view shown (isShowCommentView true).
                myViewHolder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (Integer) view.getTag();
                        NewsFeedInfo feed = newsFeedInfoList.get(pos);

                        listener.showFeedDetail(feed, true);
                    }
                });
                // The tag is set only when the card is shown, which is the only time the
                // constructor's click handler can run.
                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_URL())) {
                    myViewHolder.card_attachment.setVisibility(View.VISIBLE);
                    myViewHolder.card_attachment.setTag(position);
                    myViewHolder.txtAttachment.setText(feedInfo.getATTACHMENT_TITLE());
                } else
                    myViewHolder.card_attachment.setVisibility(View.GONE);
                // Links starting with "http" are shown as the raw URL with a link icon, and the
                // open icon is hidden. Any other non-empty value is treated as an event reference:
                // it shows APP_Go_To_Events with an event icon and the open icon. Colors are set
                // in both branches because holders are reused.
                if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                    myViewHolder.card_event_link.setVisibility(View.VISIBLE);
                    myViewHolder.card_event_link.setTag(position);
                    if (feedInfo.getLINK_URL().startsWith("http")) {
                        myViewHolder.img_event_link_open.setVisibility(View.GONE);
                        myViewHolder.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_link, MainFragment.brandcolor));
                        myViewHolder.txt_event_link.setTextColor(mContext.getResources().getColor(R.color.text_news_link));
                        myViewHolder.txt_event_link.setText(feedInfo.getLINK_URL());
                    } else {
                        myViewHolder.txt_event_link.setTextColor(MainFragment.brandcolor);
                        myViewHolder.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_event, MainFragment.brandcolor));
                        myViewHolder.img_event_link_open.setImageDrawable(GetDrawable(R.drawable.ic_open_link, MainFragment.brandcolor));
                        myViewHolder.img_event_link_open.setVisibility(View.VISIBLE);
                        myViewHolder.txt_event_link.setText(APP_Go_To_Events);
                    }
                } else
                    myViewHolder.card_event_link.setVisibility(View.GONE);

                myViewHolder.card_feed_item.setTag(position);
                // A tap anywhere else on the card follows the post's link if it has one, and
                // otherwise opens the post detail.
                myViewHolder.card_feed_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (Integer) view.getTag();
                        NewsFeedInfo feed = newsFeedInfoList.get(pos);
                        if (CommonFunctions.HasValue(feed.getLINK_URL())) {
                            listener.performLink(feed);
                        } else
                            listener.showFeedDetail(feed, false);
                    }
                });
                break;
            // The box and close icon are reset from Search on every bind, which overrides whatever
            // the user left typed in a recycled header.
            case 1:
                if (CommonFunctions.HasValue(Search)) {
                    SearchHeaderViewHolder searchHeaderViewHolder = (SearchHeaderViewHolder) holder;
                    searchHeaderViewHolder.et_search.setText(Search);
                    searchHeaderViewHolder.imgClose.setVisibility(View.VISIBLE);
                } else {
                    SearchHeaderViewHolder searchHeaderViewHolder = (SearchHeaderViewHolder) holder;
                    searchHeaderViewHolder.imgClose.setVisibility(View.GONE);
                    searchHeaderViewHolder.et_search.setText("");
                }
                break;

            // Sponsored items hide the divider, engagement row and view count and show the
            // sponsored badge. Their handlers capture sponsorInfo directly instead of reading a
            // position tag.
            case 2:
                NewsFeedInfo sponsorInfo = newsFeedInfoList.get(position);
                MyViewHolder myViewHolder2 = (MyViewHolder) holder;
                myViewHolder2.divider_content.setVisibility(View.GONE);
                myViewHolder2.ll_like_comment.setVisibility(View.GONE);
                myViewHolder2.img_views.setVisibility(View.GONE);
                myViewHolder2.txtViewCount.setVisibility(View.GONE);

                myViewHolder2.txt_sponsored.setText(APP_Sponsored);
                myViewHolder2.txt_sponsored.setVisibility(View.VISIBLE);
                myViewHolder2.txt_pinned.setVisibility(View.GONE);

                // Sizing, thumbnail choice and load handling mirror the regular-post branch above.
                if (CommonFunctions.HasValue(sponsorInfo.getATTACHEMNT())) {
                    myViewHolder2.imgContent.setVisibility(View.VISIBLE);
                    if (CommonFunctions.HasValue(sponsorInfo.getATTACHMENT_SIZE())) {
                        String size = sponsorInfo.getATTACHMENT_SIZE();
                        String[] wl = size.split("\\|");
                        int w = Integer.parseInt(wl[0]);
                        int l = Integer.parseInt(wl[1]);
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) myViewHolder2.imgContent.getLayoutParams();
                        lp.height = CommonFunctions.calculateImageHeight(w, l, CommonFunctions.getScreenWidth((HomeScreen) mContext) - 20);
                        myViewHolder2.imgContent.setLayoutParams(lp);
                    }

                    String attachment;
                    if (CommonFunctions.HasValue(sponsorInfo.getATTACHMENT_TYPE()) && sponsorInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                        attachment = sponsorInfo.getIMAGE_THUMBNAIL_PATH();
                        myViewHolder2.imgVideo.setVisibility(View.VISIBLE);
                    } else {
                        attachment = sponsorInfo.getATTACHEMNT();
                        myViewHolder2.imgVideo.setVisibility(View.GONE);
                    }
                    imageLoader.load(attachment).apply(CommonFunctions.getGlideRequestOptions(mContext))
                            .listener(
                                    new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            ImageView imageView = ((DrawableImageViewTarget) target).getView();
                                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            // Unlike the post branch, this reads ATTACHMENT_SIZE
                                            // from the captured sponsorInfo when the callback
                                            // runs, not from a copy taken at bind.
                                            if (CommonFunctions.HasValue(sponsorInfo.getATTACHMENT_SIZE())) {
                                                imageView.setImageBitmap(CommonFunctions.fullWidthImage(bitmap, CommonFunctions.getScreenWidth((HomeScreen) mContext)));
                                            } else {
                                                int w = bitmap.getWidth();
                                                int l = bitmap.getHeight();
                                                // Like the regular-post path, this casts the view's
                                                // params to ConstraintLayout.LayoutParams.
                                                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                                                if (w > l)
                                                    lp.height = CommonFunctions.convertDpToPixel(200, mContext);
                                                else
                                                    lp.height = CommonFunctions.convertDpToPixel(400, mContext);
                                                imageView.setLayoutParams(lp);
                                                imageView.setImageDrawable(resource);
                                            }
                                            return true;
                                        }
                                    }
                            ).into(myViewHolder2.imgContent);
                } else {
                    myViewHolder2.imgContent.setVisibility(View.GONE);
                }
                // For sponsored items, a non-video image opens the item's link, whereas the post
                // branch opens the detail view.
                myViewHolder2.imgContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sponsorInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO"))
                            listener.playVideo(sponsorInfo);
                        else
                            listener.performLink(sponsorInfo);

                    }
                });

                myViewHolder2.txtTitle.setText(sponsorInfo.getTITLE());
                myViewHolder2.txtTitle.setVisibility(View.VISIBLE);
                if (CommonFunctions.HasValue(sponsorInfo.getSHORT_DESCRIPTION())) {
                    myViewHolder2.txtShortDesc.setText(sponsorInfo.getSHORT_DESCRIPTION());
                    myViewHolder2.txtShortDesc.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the description's space in the layout, whereas posts use
                    // GONE and collapse it.
                    myViewHolder2.txtShortDesc.setVisibility(View.INVISIBLE);
                }
                // The logo is loaded with icon_profile as a placeholder. With no logo, the image
                // is hidden rather than given a letter background.
                if (CommonFunctions.HasValue(sponsorInfo.getCHAPTER_LOGO())) {
                    myViewHolder2.imgProfile.setVisibility(View.VISIBLE);

                    imageLoader.load(sponsorInfo.getCHAPTER_LOGO())
                            .placeholder(GetDrawable(R.drawable.icon_profile))
                            .into(myViewHolder2.imgProfile);
                } else {
                    myViewHolder2.imgProfile.setVisibility(View.GONE);
                }
                // Clears the profile click handler, so a sponsored item's logo does nothing when
                // tapped.
                myViewHolder2.imgProfile.setOnClickListener(null);
                // The whole sponsored card always performs the item's link, whether or not
                // LINK_URL is set.
                myViewHolder2.card_feed_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.performLink(sponsorInfo);
                    }
                });
                break;
        }
    }

    /**
     * mutate() gives this drawable its own state, so the tint does not spread to other drawables
     * loaded from the same resource. SRC_IN keeps the icon's shape (its alpha) and replaces its
     * color with selectedColor.
     */
    public Drawable GetDrawable(int id, int selectedColor) {
        Drawable drawable = GetDrawable(id).mutate();
        drawable.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public Drawable GetDrawable(int id) {
        return AppCompatResources.getDrawable(mContext, id);
    }

    /**
     * Each entry is exactly one row; no separate header row is added to the count.
     */
    @Override
    public int getItemCount() {
        return (newsFeedInfoList.size() > 0 ? newsFeedInfoList.size() : 0);
    }

    /**
     * A null list or an out-of-range position also yields 2. POST_TYPE is compared to "POST"
     * ignoring case, so "post" maps to 0 and any other value maps to 2.
     */
    @Override
    public int getItemViewType(int position) {
        // 0 = regular post, 2 = sponsored item
        if (newsFeedInfoList != null && newsFeedInfoList.size() > position && newsFeedInfoList.get(position).getPOST_TYPE().equalsIgnoreCase("POST"))
            return 0;
        else
            return 2;
    }

    /**
     * Builds a rounded rectangle with a 5dp corner radius, brand-colored when active and grey
     * otherwise, and enables or disables the view to match. The SDK check picks setBackground on
     * API 16 and above and the older setter below that.
     */
    private void SetBackground(boolean isActive, View v) {
        final int radius = 5;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(isActive ? MainFragment.brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(radius, mContext));
        if (Build.VERSION.SDK_INT >= 16)
            v.setBackground(shape);
        else
            v.setBackgroundDrawable(shape);
        v.setEnabled(isActive);
    }

    /**
     * Sends one POST to InsertUpdateRecord whose body wraps the comment parameters built from the
     * feed's page and post ids and the current user. The response is delivered to runComment.
     */
    private void postComment(FeedInfo feedData, String comments) {
        WSResponce wsr = new WSResponce(mContext);
        WSRequest newsPostParentRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runComment, WSResponce.METHOD_POST);
        String comment = CommonFunctions.getFeedCommentParam(feedData.getFEED_PAGE_ID(), feedData.getPOST_ID(), feedData.getPOST_ID(), "", comments, "", "", "", MainDB.GetUserID(), "COMMENT");
        String queryParentPost = CommonFunctions.getRequestBody(mContext.getString(R.string.GetNewsFeedPostDetails), "", "", comment);
        newsPostParentRequest.AddParameters("request body", queryParentPost);
        newsPostParentRequest.SetUploadJsonResponce(true);
        wsr.AddRequest(newsPostParentRequest);
        wsr.Start();
    }

    private RunnableResponse runComment = new RunnableResponse() {
        @Override
        public void run() {
            // On success the comment count of the row at selectedPos goes up by one and the whole
            // list is redrawn. Any other message shows a localized failure alert, and an empty
            // response does nothing. selectedPos is reset in every case.
            if (CommonFunctions.HasValue(Response)) {
                String Success = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (Success.equalsIgnoreCase("success")) {
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(selectedPos);
                    newsFeedInfo.setTOTAL_COMMENTS(newsFeedInfo.getTOTAL_COMMENTS() + 1);
                    newsFeedInfoList.set(selectedPos, newsFeedInfo);
                    notifyDataSetChanged();
                } else {
                    ((BaseActivity) mContext).ShowAlert(CommonActivity.getMessage(mContext, "APP_Comment_Fail"));
                }
            }
            selectedPos = -1;
        }
    };

    private void postLike(String flag, String postId) {
        // Requires a logged-in user id. Without one, selectedPos is reset so later taps are not
        // blocked, and the login screen is started instead of a request.
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            WSResponce wsr = new WSResponce(mContext);
            WSRequest postLikeRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runLike, WSResponce.METHOD_POST);
            String like = CommonFunctions.getNewFeedLikeParam(postId, MainDB.GetUserID(), flag);
            String queryLikePost = CommonFunctions.getRequestBody(mContext.getString(R.string.GetNewsFeedPostLike), "", "", like);
            postLikeRequest.AddParameters("request body", queryLikePost);
            postLikeRequest.SetUploadJsonResponce(true);
            wsr.AddRequest(postLikeRequest);
            wsr.Start();
        } else {
            selectedPos = -1;
            ((BaseActivity) mContext).startLoginActivityForResult();
        }
    }

    /**
     * On success the like state flips and the count moves with it. Example: a liked post with 5
     * likes becomes unliked with 4. The list is redrawn, and then the post is fetched again to
     * refresh the stored copy. A non-success response changes nothing and shows no alert.
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String Success = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (Success.equalsIgnoreCase("success")) {
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(selectedPos);
                    if (newsFeedInfo.isIS_LIKED()) {
                        newsFeedInfo.setIS_LIKED(false);
                        newsFeedInfo.setTOTAL_LIKES(newsFeedInfo.getTOTAL_LIKES() - 1);
                    } else {
                        newsFeedInfo.setIS_LIKED(true);
                        newsFeedInfo.setTOTAL_LIKES(newsFeedInfo.getTOTAL_LIKES() + 1);
                    }
                    newsFeedInfoList.set(selectedPos, newsFeedInfo);
                    notifyDataSetChanged();
                    getNewsFeedPosts(newsFeedInfo.getPOST_ID(), newsFeedInfo.getCHAPTER_CODE());
                }
            }
            selectedPos = -1;
        }
    };

    /**
     * Same login check and request shape as postLike, built from the bookmark parameters and
     * delivered to runBookmark.
     */
    private void postBookmark(String flag, String postId) {
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            WSResponce wsr = new WSResponce(mContext);
            WSRequest postbookMarkRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runBookmark, WSResponce.METHOD_POST);
            String bookMark = CommonFunctions.getNewFeedBookMarkParam(postId, MainDB.GetUserID(), flag);
            String queryBookmarkPost = CommonFunctions.getRequestBody(mContext.getString(R.string.GetNewsFeedPostLike), "", "", bookMark);
            postbookMarkRequest.AddParameters("request body", queryBookmarkPost);
            postbookMarkRequest.SetUploadJsonResponce(true);
            wsr.AddRequest(postbookMarkRequest);
            wsr.Start();
        } else {
            selectedPos = -1;
            ((BaseActivity) mContext).startLoginActivityForResult();
        }
    }

    /**
     * On success the bookmark flag flips, the list is redrawn and the post is fetched again. A
     * non-success message shows a localized alert, and an empty response is silent. The bookmark
     * count is not changed.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String Success = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");

                if (Success.equalsIgnoreCase("success")) {
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(selectedPos);
                    if (newsFeedInfo.isIS_BOOKMARKED())
                        newsFeedInfo.setIS_BOOKMARKED(false);
                    else
                        newsFeedInfo.setIS_BOOKMARKED(true);
                    newsFeedInfoList.set(selectedPos, newsFeedInfo);
                    notifyDataSetChanged();
                    getNewsFeedPosts(newsFeedInfo.getPOST_ID(), newsFeedInfo.getCHAPTER_CODE());
                } else
                    ((BaseActivity) mContext).ShowAlert(CommonActivity.getMessage(mContext, "APP_Bookmark_Fail"));
            }
            selectedPos = -1;
        }
    };

    private RunnableResponse runNewsFeed = new RunnableResponse() {
        @Override
        public void run() {
            // A response containing the text ERROR_MESSAGE anywhere is treated as an error and
            // ignored. The local list declared next is the freshly parsed result; the adapter's
            // own list is not replaced.
            if (CommonFunctions.HasValue(Response) && Response.contains("ERROR_MESSAGE") == false) {
                NewsFeedPostParser newsFeedPostParser = new NewsFeedPostParser(Response);
                ArrayList<NewsFeedInfo> newsFeedInfoList = (ArrayList<NewsFeedInfo>) newsFeedPostParser.GetList();
                if(newsFeedInfoList != null && newsFeedInfoList.size() > 0 ){
                    // Only the first parsed entry is used. It is written through NewsFeedDB, the
                    // database is closed, and the entry is then passed to onBookmarkResult. That
                    // happens after a like as well as after a bookmark.
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(0);
                    NewsFeedDB newsFeedDB = new NewsFeedDB(mContext);
                    newsFeedDB.updateNewsPost(newsFeedInfo);
                    newsFeedDB.close();
                    listener.onBookmarkResult(newsFeedInfo);
                }
            }
        }
    };


    /**
     * Requests the single post whose POST_ID matches, through GetData. The chapter code is
     * included only when HasDoubleValue accepts it, and otherwise an empty string is sent. The
     * arguments "1" and "20" are passed as fixed literals.
     */
    private void getNewsFeedPosts(final String postId, String Chapter_Code) {
        //Get New Post
        WSRequest postRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runNewsFeed, WSResponce.METHOD_POST);
        String key = "POST_ID=" + postId;
        WSResponce wsr = new WSResponce(mContext);
        String chapterCodes = CommonFunctions.HasDoubleValue(Chapter_Code) ? Chapter_Code : "";
        String queryPost = CommonFunctions.getRequestBody(mContext.getString(R.string.GetNewsFeedPosts), key, CommonFunctions.getNewsFeedPostParam(chapterCodes, ""), "1", "20");
        postRequest.AddParameters("request body", queryPost);
        postRequest.SetUploadJsonResponce(true);
        wsr.AddRequest(postRequest);
        wsr.Start();
    }


    /**
     * Callbacks the host implements to handle navigation and results; the adapter never performs
     * navigation itself.
     */
    public interface ItemClickListener {
        /**
         * isShowCommentView is true only from the comment row; every other caller passes false.
         */
        void showFeedDetail(NewsFeedInfo feedInfo, boolean isShowCommentView);

        void openUserProfile(String Id, String Name);

        void onTagClicked(String tag, String selectedTags);

        void performLink(NewsFeedInfo newsFeedInfo);

        void playVideo(NewsFeedInfo newsFeedInfo);

        /**
         * Called with the refetched post after either a like or a bookmark succeeds.
         */
        void onBookmarkResult(NewsFeedInfo newsFeedInfo);
    }

    /**
     * Picks one of three background images from the first character of the trimmed name. Only the
     * characters listed in the string constant are kept, which means uppercase A to Z and "?";
     * anything else becomes "#". Example: "Beta" uses "B", while "alpha" and "9th" use "#".
     * EventInitialPosition.CODE maps the letter to 1, 2 or another value, which selects
     * event_bg_1, event_bg_2 or event_bg_3.
     */
    public void showRandomBg(ImageView imgProfile, final String name) {

        if (imgProfile == null) {
            return;
        }
        final String initialChar = CommonFunctions.HasValue(name) ? name.trim().substring(0, 1) : "#";
        final String initial_letter = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(initialChar) ? initialChar : "#";
        final int positionOffset = EventInitialPosition.CODE.get(initial_letter);

        Bitmap bmp = null;
        if (positionOffset == 1) {
            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_bg_1);
        } else if (positionOffset == 2) {
            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_bg_2);
        } else {
            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_bg_3);
        }

        int screenwidth = CommonFunctions.getScreenWidth((HomeScreen) mContext);

        // A bitmap narrower than the screen is scaled to full screen width first; a wider one is
        // used as is.
        if (bmp.getWidth() < screenwidth) {
            bmp = CommonFunctions.fullWidthImage(bmp, screenwidth);
        }

        // This load uses a new Glide.with call rather than imageLoader. It shows ic_default_user
        // while loading and crops the result to a circle.
        Glide.with(mContext)
                .load(bmp)
                .placeholder(R.drawable.ic_default_user)
                .circleCrop()
                .into(imgProfile);
    }

}
