/*
 * Feeds a RecyclerView with a list of feed entries: each "POST" entry becomes a card with author,
 * relative time, text, optional image and like/comment counts, and any other entry becomes an ad
 * unit. The adapter keeps its own copy of the list, which updateList replaces, and each card is
 * bound from the FeedInfo at its position. Tapping a card hands the entry to the
 * ItemClickListener. Tapping the like row sends a like or unlike through postLike, and runLike
 * flips the entry's like state and count when the reply reports success; selectedPos links the two
 * steps so only one like request runs at a time. For view type 1 a header is built, either a user
 * profile or a search box depending on setShowUserHeader, and the search box reports queries to
 * the SearchListner.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position of the entry whose like request is in flight, or -1 when none is. The like row's
     * click handler ignores taps while it is not -1, and runLike resets it to -1 whether the reply
     * succeeded, failed or was empty.
     */
    public int selectedPos = -1;
    private Context mContext;
    /**
     * The adapter's own list; the constructor and updateList copy entries into a fresh ArrayList,
     * so later changes to the caller's list do not reach the adapter until updateList is called
     * again.
     */
    private List<FeedInfo> feedInfoList = null;
    private ItemClickListener listener;
    private SearchListner searchListner;
    /**
     * Query text put into the search header, read only when a SearchHeaderViewHolder is
     * constructed.
     */
    private String Search;
    /**
     * Glide request manager tied to the adapter's context, used for profile pictures and
     * attachment images.
     */
    private RequestManager imageLoader;
    private boolean showUserHeader = false;
    /**
     * Switches the card to the reply-style layout: like count and like icon hidden, comment row
     * shown with zero margins, and the counts worded as replies instead of comments.
     */
    private boolean isHigherLogic = false;
    /**
     * Profile shown by the user header; loaded only by setShowUserHeader(true, ...) and read only
     * when a header of view type 1 is bound with showUserHeader set.
     */
    private UserInfo userInfo;

    /**
     * Takes a copy of feedInfoList rather than keeping the caller's reference. The Glide manager
     * is created here from the same context that later casts to HomeScreen when attachment images
     * are sized, so that context must be a HomeScreen when entries carry attachments.
     */
    public FeedsAdapter(Context mContext, List<FeedInfo> feedInfoList, ItemClickListener listener, SearchListner searchListner, boolean isHigherLogic) {
        this.mContext = mContext;
        this.feedInfoList = new ArrayList<FeedInfo>();
        this.feedInfoList.addAll(feedInfoList);
        this.listener = listener;
        this.searchListner = searchListner;
        this.isHigherLogic = isHigherLogic;
        // Clears any colour filter on a drawable loaded for icon_profile, the image the profile
        // header uses as its placeholder and fallback.
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        imageLoader = Glide.with(mContext);
    }

    /**
     * Takes effect only for search headers created after this call, because the holder copies
     * Search into its text field in its constructor.
     */
    public void setSearchText(String search) {
        Search = search;
    }

    /**
     * Also decides which layout view type 1 inflates in onCreateViewHolder, so it has to be set
     * before that holder is created. With true, the user is looked up by ID and the database is
     * closed straight after; with false, any earlier userInfo is kept but not shown.
     */
    public void setShowUserHeader(boolean shouldSHow, String userID) {
        showUserHeader = shouldSHow;
        if (shouldSHow) {
            ConnectAttendeesDB connectAttendeesDB = new ConnectAttendeesDB(mContext);
            userInfo = connectAttendeesDB.getFromID(userID);
            connectAttendeesDB.close();
        }
    }

    /**
     * Replaces the whole list and redraws every row, which is how a filtered or refreshed set of
     * entries reaches the adapter.
     */
    public void updateList(ArrayList<FeedInfo> filterlist) {
        this.feedInfoList = new ArrayList<>();
        this.feedInfoList.addAll(filterlist);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View type 0 is a feed card, 1 is a header and 2 is an ad unit; these are the numbers
        // getItemViewType and onBindViewHolder also switch on.
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feeds, parent, false);
                viewHolder = new MyViewHolder(v1);
                break;

            case 1:

                // The header type inflates one of two layouts depending on the flag at creation
                // time, and the binding for type 1 casts to ProfileViewHolder only while
                // showUserHeader is set, so the flag must not change between creating and binding
                // a header.
                if (showUserHeader) {
                    View layoutUserHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_user_header, parent, false);
                    viewHolder = new ProfileViewHolder(layoutUserHeader);
                } else {
                    View layoutSearchHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                    viewHolder = new SearchHeaderViewHolder(layoutSearchHeader);
                }
                break;
            case 2:
                View layoutAdUnit = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unit_feeds, parent, false);
                viewHolder = new AdUnitHolder(layoutAdUnit);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type, which matches the layout onCreateViewHolder
        // inflated, so each cast below is to the holder class built for that type.
        switch (holder.getItemViewType()) {
            case 0:
                final FeedInfo feedInfo = feedInfoList.get(position);
                // Holders are reused, so each bind sets visibility for both layouts explicitly
                // instead of relying on the inflated defaults.
                if (isHigherLogic) {
                    ((MyViewHolder) holder).txtLikeCount.setVisibility(View.GONE);
                    ((MyViewHolder) holder).imgLike.setVisibility(View.GONE);
                    ((MyViewHolder) holder).llComment.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).llLikeComment.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).txtLikeCount.setVisibility(View.VISIBLE);
                }
                ((MyViewHolder) holder).txtUserName.setText(feedInfo.getUSER_NAME());
                ((MyViewHolder) holder).txtUserName.setTag(R.id.UserId, feedInfo.getUSER_ID());
                ((MyViewHolder) holder).txtUserName.setTag(R.id.UserName, feedInfo.getUSER_NAME());
                // CREATED_ON is parsed with the ISO-like pattern and turned into text relative to
                // the current time, so the same entry can show a different duration each time it
                // is rebound.
                String date = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON()), new Date());
                ((MyViewHolder) holder).txtDuration.setText(date);
                // The optional text fields each set both text and visibility; an empty value hides
                // the view so a recycled holder never shows text left over from another entry.
                if (CommonFunctions.HasValue(feedInfo.getTITLE())) {
                    ((MyViewHolder) holder).txtUserDesig.setText(feedInfo.getTITLE());
                    ((MyViewHolder) holder).txtUserDesig.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).txtUserDesig.setVisibility(View.GONE);
                }
                if (CommonFunctions.HasValue(feedInfo.getCOMPANY())) {
                    ((MyViewHolder) holder).txtUserCompany.setText(feedInfo.getCOMPANY());
                    ((MyViewHolder) holder).txtUserCompany.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).txtUserCompany.setVisibility(View.GONE);
                }
                if (CommonFunctions.HasValue(feedInfo.getMESSAGE())) {
                    ((MyViewHolder) holder).txtContent.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).txtContent.setText(feedInfo.getMESSAGE());
                } else
                    ((MyViewHolder) holder).txtContent.setVisibility(View.GONE);
                if (CommonFunctions.HasValue(feedInfo.getCAPTION())) {
                    ((MyViewHolder) holder).txtContent2.setText(feedInfo.getCAPTION());
                    ((MyViewHolder) holder).txtContent2.setVisibility(View.VISIBLE);
                } else
                    ((MyViewHolder) holder).txtContent2.setVisibility(View.GONE);
                ((MyViewHolder) holder).txtCommentCount.setVisibility(View.VISIBLE);

                ((MyViewHolder) holder).txtLikeCount.setText(feedInfo.getTOTAL_LIKES() + " " + (feedInfo.getTOTAL_LIKES() == 1 ? CommonActivity.getMessage(mContext, "APP_Like") : CommonActivity.getMessage(mContext, "APP_Likes")));
                ((MyViewHolder) holder).txtCommentCount.setText(feedInfo.getTOTAL_COMMENTS() + " " + (feedInfo.getTOTAL_COMMENTS() == 1 ? (isHigherLogic ? CommonActivity.getMessage(mContext, "APP_Reply") : CommonActivity.getMessage(mContext, "APP_Comment")) : (isHigherLogic ? CommonActivity.getMessage(mContext, "APP_Replies") : CommonActivity.getMessage(mContext, "APP_Comments"))));
                // A liked entry gets a mutated copy of the like icon tinted with the brand colour;
                // an unliked one loads the untinted resource again, so a reused holder drops an
                // earlier tint.
                if (feedInfo.isIS_LIKED())
                    ((MyViewHolder) holder).imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like_feed, MainFragment.brandcolor));
                else
                    ((MyViewHolder) holder).imgLike.setImageResource(R.drawable.ic_like_feed);

                ((MyViewHolder) holder).llLike.setTag(R.id.SelectedPos, position);

                ((MyViewHolder) holder).imgProfile.setTag(R.id.UserId, feedInfo.getUSER_ID());
                ((MyViewHolder) holder).imgProfile.setTag(R.id.UserName, feedInfo.getUSER_NAME());
                // Builds a round initial badge used when there is no usable picture and as Glide's
                // placeholder and error image. For a user name "Sam" the badge shows "S" in the
                // colour MemberInitialColor gives for "S"; with no name it shows "#".
                String displayName = null;
                if (CommonFunctions.HasValue(feedInfo.getUSER_NAME())) {
                    displayName = feedInfo.getUSER_NAME();
                }
                String FirstLetter = "#";
                if (CommonFunctions.HasValue(displayName))
                    FirstLetter = displayName.trim().substring(0, 1);

                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(FirstLetter, MemberInitialColor.getColor(FirstLetter));

                // Only a picture URL that is present and does not end with "/no-image-person.png"
                // is fetched, cropped to a circle; otherwise the initial badge is shown at once.
                if (CommonFunctions.HasValue(feedInfo.getUSER_PICTURE()) && !feedInfo.getUSER_PICTURE().endsWith("/no-image-person.png"))
                    imageLoader
                            .load(feedInfo.getUSER_PICTURE())
                            .placeholder(drawable)
                            .error(drawable)
                            .circleCrop()
                            .into(((MyViewHolder) holder).imgProfile);
                else
                    ((MyViewHolder) holder).imgProfile.setImageDrawable(drawable);

                // An entry with an attachment shows the image and hides the divider; one without
                // does the reverse.
                if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT())) {
                    ((MyViewHolder) holder).imgContent.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).divider_content.setVisibility(View.GONE);

                    // ATTACHMENT_SIZE is expected as "height|width" in that order, both integers.
                    // For "600|800" the height is 600 and the width 800, and calculateImageHeight
                    // gets them with the screen width minus 20 to set the view's height before the
                    // image loads, so the card takes its final size early.
                    if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                        String[] arr = feedInfo.getATTACHMENT_SIZE().split("\\|");
                        int height = Integer.parseInt(arr[0]);
                        int width = Integer.parseInt(arr[1]);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ((MyViewHolder) holder).imgContent.getLayoutParams();
                        layoutParams.height = CommonFunctions.calculateImageHeight(height, width, CommonFunctions.getScreenWidth((HomeScreen) mContext) - 20);
                        ((MyViewHolder) holder).imgContent.setLayoutParams(layoutParams);
                    }

                    // The listener below takes over from Glide once the image is ready: it decides
                    // the final size and sets the bitmap on the view itself.
                    imageLoader.load(feedInfo.getATTACHEMNT())
                            .apply(CommonFunctions.getGlideRequestOptions(mContext))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false leaves failure handling to Glide and the
                                    // request options applied above.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    // Expects Glide's target to be a DrawableImageViewTarget and
                                    // the loaded resource to be a BitmapDrawable; both casts
                                    // depend on the request going into an ImageView and producing
                                    // a bitmap.
                                    ImageView view = ((DrawableImageViewTarget) target).getView();
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    // With a known size, the bitmap is scaled to the full screen
                                    // width. Without one, the height is set from the bitmap's
                                    // shape: 200 dp when wider than tall, and 400 dp otherwise,
                                    // including square images.
                                    if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                                        view.setImageBitmap(CommonFunctions.fullWidthImage(bitmap, CommonFunctions.getScreenWidth((HomeScreen) mContext)));

                                    } else {
                                        int w = bitmap.getWidth();
                                        int h = bitmap.getHeight();
                                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                                        if (w > h)
                                            layoutParams.height = CommonFunctions.convertDpToPixel(200, mContext);
                                        else
                                            layoutParams.height = CommonFunctions.convertDpToPixel(400, mContext);
                                        view.setLayoutParams(layoutParams);
                                        view.setImageBitmap(bitmap);
                                    }
                                    // Returning true tells Glide the resource has been handled, so
                                    // Glide does not set it on the view again after the bitmap
                                    // placed here.
                                    return true;
                                }
                            }).
                            into(((MyViewHolder) holder).imgContent);
                } else {
                    ((MyViewHolder) holder).imgContent.setVisibility(View.GONE);
                    ((MyViewHolder) holder).divider_content.setVisibility(View.VISIBLE);
                }
                ((MyViewHolder) holder).card_feed_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The FeedInfo captured by this bind is passed with false for the second
                        // argument; because it is captured per bind, a reused holder reports
                        // whichever entry it was last bound to.
                        listener.showFeedDetail(feedInfo, false);
                    }
                });
                break;
            case 1:
                // Without showUserHeader the header is a search box, which wires its own listeners
                // in its constructor and needs nothing here.
                if (showUserHeader) {
                    ((ProfileViewHolder) holder).txtUserName.setText(userInfo.FULL_NAME);
                    ((ProfileViewHolder) holder).txtCompany.setText(userInfo.COMPANY);
                    if (CommonFunctions.HasValue(userInfo.cPICTURE)) {
                        imageLoader
                                .load(userInfo.cPICTURE)
                                .placeholder(GetDrawable(R.drawable.icon_profile))
                                .into(((ProfileViewHolder) holder).imgProfile);
                    } else {
                        ((ProfileViewHolder) holder).imgProfile.setImageDrawable(GetDrawable(R.drawable.icon_profile));
                    }
                }
                break;
            // Ad units show their layout as inflated; nothing is bound per position.
            case 2:
                break;
        }
    }

    /**
     * The drawable is mutated before tinting so the SRC_IN colour filter, which recolours the
     * shape in one colour, stays on this copy and does not spread to other users of the same
     * resource.
     */
    public Drawable GetDrawable(int resId, int color) {
        Drawable drawable = AppCompatResources.getDrawable(mContext, resId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Returns the drawable without mutating it, so a filter set on it may also show on other
     * drawables loaded from the same resource.
     */
    public Drawable GetDrawable(int resId) {
        Drawable drawable = AppCompatResources.getDrawable(mContext, resId);
        return drawable;
    }

    @Override
    public int getItemCount() {
        // Returns the list size, which is 0 for an empty list.
        return feedInfoList.size() > 0 ? feedInfoList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // "POST" entries use the feed item layout, everything else the ad unit layout
        if (feedInfoList != null && feedInfoList.size() > position && feedInfoList.get(position).getPOST_TYPE().equalsIgnoreCase("POST"))
            return 0;
        else return 2;
    }

    /**
     * Callbacks supplied by the host screen; the card click calls showFeedDetail with false.
     */
    public interface ItemClickListener {
        void showFeedDetail(FeedInfo feedInfo, boolean isLiked);

        void openUserProfile(String UserID, String UserName);
    }

    /**
     * Callback for the like request. On a non-empty Response whose ERROR_MESSAGE field is
     * "success" in any letter case, the entry at selectedPos flips its like state and its count
     * moves by one: an unliked entry with 4 likes becomes liked with 5, and a liked entry with 4
     * becomes unliked with 3.
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String status = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (status.equalsIgnoreCase("success")) {
                    // Uses selectedPos as set by the like row's click, so the list must not change
                    // in between or the toggle lands on another entry.
                    FeedInfo feed = feedInfoList.get(selectedPos);
                    if (feed.isIS_LIKED()) {
                        feed.setIS_LIKED(false);
                        int newLikes = (feed.getTOTAL_LIKES() - 1);
                        feed.setTOTAL_LIKES(newLikes);
                    } else {
                        feed.setIS_LIKED(true);
                        int newLikes = (feed.getTOTAL_LIKES() + 1);
                        feed.setTOTAL_LIKES(newLikes);
                    }
                    feedInfoList.set(selectedPos, feed);
                    // Redraws the whole list so the bound icon tint and like text pick up the new
                    // state.
                    notifyDataSetChanged();
                }
            }
            // Reset on every outcome so the like row accepts a new tap even after a failed or
            // empty reply.
            selectedPos = -1;
        }
    };

    /**
     * likeStatus is "1" to like and "0" to unlike, as chosen by the like row's click. The request
     * goes by POST to the InsertUpdateRecord endpoint, with a body built for the current user and
     * the post ID, and runLike is its completion callback.
     */
    private void postLike(String likeStatus, String postId) {
        WSResponce mainResp = new WSResponce(mContext);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runLike, WSResponce.METHOD_POST);
        String FeedLikeRequestBody = CommonFunctions.getNewFeedLikeParam(postId, MainDB.GetUserID(), likeStatus);
        request.AddParameters("request body", CommonFunctions.getRequestBody(mContext.getString(R.string.GetFeedPostLike), "", "", FeedLikeRequestBody));
        request.SetUploadJsonResponce(true);
        mainResp.AddRequest(request);
        mainResp.Start();
    }

    /**
     * Header with a search field, a search icon and a close icon.
     */
    private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        private EditText et_search;
        private ImageView imgClose, imgSearch;
        /**
         * Set once a search has been attempted; while set, emptying the field by typing keeps the
         * close icon visible so the results can still be reset with it.
         */
        private boolean isSearched;

        public SearchHeaderViewHolder(View itemView) {
            super(itemView);
            isSearched = false;
            et_search = (EditText) itemView.findViewById(R.id.et_search);
            imgClose = (ImageView) itemView.findViewById(R.id.imgClose);
            imgSearch = (ImageView) itemView.findViewById(R.id.imgSearch);
            // Starts from the query saved through setSearchText so a recreated header shows the
            // active search and its close icon.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                imgClose.setVisibility(View.VISIBLE);
            } else
                imgClose.setVisibility(View.GONE);
            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PerformSearch();
                }
            });

            // isSearched is cleared before the text is emptied because setText triggers
            // afterTextChanged, which hides the close icon only when isSearched is false. The
            // listener then gets an empty query with true.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSearched = false;
                    et_search.setText("");
                    if (searchListner != null)
                        searchListner.onSearch(et_search.getText().toString(), true);
                }
            });


            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Search, Done and Go all start a search, and returning true consumes the
                    // action; any other action falls through to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                        PerformSearch();
                        return true;
                    }
                    return false;
                }
            });
            et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The close icon appears when the text reaches one character and is hidden at
                    // zero characters unless a search has been run.
                    if (editable.toString().length() == 1) {
                        imgClose.setVisibility(View.VISIBLE);
                    } else if (editable.toString().length() == 0 && !isSearched) {
                        imgClose.setVisibility(View.GONE);

                    }
                }
            });
        }

        /**
         * Asks the input method manager twice with two different flags to hide the keyboard, then
         * moves focus from the field to the close icon. Any exception is printed and ignored, so a
         * failure here never stops the search.
         */
        void HideKeyBord() {
            try {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                et_search.clearFocus();
                imgClose.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Marks the header as searched even when the field is empty, in which case only a toast is
         * shown and the listener is not called. A non-empty query is trimmed and sent with false;
         * in both cases the keyboard is hidden.
         */
        void PerformSearch() {
            isSearched = true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null)
                    searchListner.onSearch(et_search.getText().toString().trim(), false);
            } else {
                Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();
            }
            HideKeyBord();
        }

    }

    /**
     * Holder for non-post entries; it only looks up its text view and is not changed during
     * binding.
     */
    public class AdUnitHolder extends RecyclerView.ViewHolder {
        public TextView txtAdUnit;


        public AdUnitHolder(View view) {
            super(view);
            txtAdUnit = view.findViewById(R.id.txtAdUnit);

        }
    }

    /**
     * Holder for a feed card. Each text view gets the plain tag "donotchangefont"; the keyed tags
     * set during binding, such as R.id.UserId, are stored separately and do not replace it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtUserName, txtDuration, txtContent, txtContent2, txtUserDesig, txtUserCompany, txtLikeCount, txtCommentCount;
        public ImageView imgLike, imgComment, imgProfile, imgContent;
        public LinearLayout llLike, llComment, llLikeComment;
        public View divider_content;
        public MaterialCardView card_feed_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            card_feed_item = (MaterialCardView) itemView.findViewById(R.id.card_feed_item);
            txtUserName = (TextView) itemView.findViewById(R.id.txt_feed_user);
            txtUserName.setTag("donotchangefont");
            txtDuration = (TextView) itemView.findViewById(R.id.txt_duration);
            txtDuration.setTag("donotchangefont");
            txtUserDesig = (TextView) itemView.findViewById(R.id.txt_user_desig);
            txtUserDesig.setTag("donotchangefont");
            txtUserCompany = (TextView) itemView.findViewById(R.id.txt_user_company);
            txtUserCompany.setTag("donotchangefont");
            txtContent = (TextView) itemView.findViewById(R.id.txt_content);
            txtContent.setTag("donotchangefont");
            txtLikeCount = (TextView) itemView.findViewById(R.id.txt_like_count);
            txtLikeCount.setTag("donotchangefont");
            txtCommentCount = (TextView) itemView.findViewById(R.id.txt_comment_count);
            txtCommentCount.setTag("donotchangefont");
            txtContent2 = (TextView) itemView.findViewById(R.id.txt_content_2);
            divider_content = (View) itemView.findViewById(R.id.divider_content);
            imgProfile = (ImageView) itemView.findViewById(R.id.img_profile);
            imgLike = (ImageView) itemView.findViewById(R.id.img_like);
            imgComment = (ImageView) itemView.findViewById(R.id.img_like);
            imgContent = (ImageView) itemView.findViewById(R.id.img_content);
            llLike = (LinearLayout) itemView.findViewById(R.id.ll_like);
            // Reads the position stored on the like row at bind time, records it in selectedPos
            // and sends the opposite of the entry's current like state. Taps are ignored while
            // another like request is in flight.
            llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedPos != -1)
                        return;
                    selectedPos = (int) view.getTag(R.id.SelectedPos);

                    FeedInfo feed = feedInfoList.get(selectedPos);
                    if (feed != null) {
                        if (feed.isIS_LIKED()) {
                            postLike("0", feed.getPOST_ID());
                        } else {
                            postLike("1", feed.getPOST_ID());
                        }
                    }
                }
            });
            llComment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            // In the reply-style layout the comment row's margins are set to zero.
            if (isHigherLogic) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llComment.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                llComment.setLayoutParams(params);
            }
            llLikeComment = (LinearLayout) itemView.findViewById(R.id.ll_like_comment);
        }


    }

    /**
     * Holder for the user header, filled during binding from the userInfo that setShowUserHeader
     * loaded.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        public TextView txtUserName, txtCompany;
        public ImageView imgProfile;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            txtUserName = (TextView) itemView.findViewById(R.id.txtFeedUser);
            txtUserName.setTag("donotchangefont");
            txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            txtCompany = (TextView) itemView.findViewById(R.id.txtDesignation);
            txtCompany.setTag("donotchangefont");
            imgProfile = (ImageView) itemView.findViewById(R.id.imgProfile);
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

    }
}
