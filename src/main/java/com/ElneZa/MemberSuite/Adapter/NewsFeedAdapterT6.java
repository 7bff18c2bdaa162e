/*
 * Binds news-feed posts into dashboard cards from news_item_dashboard_t6: chapter name and logo,
 * relative creation time, title, optional short description, a sponsored badge and an events link.
 * The localised labels for the badge and the link are fetched once in the constructor through
 * CommonActivity.getMessage and reused for every row. Clicks go to the ItemClickListener: a tap on
 * the card calls showFeedDetail with isOpenComment false, and a tap on the events link calls
 * showEventDetail. Any post type other than "POST" hides the chapter name, time and logo and shows
 * the badge instead.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsFeedAdapterT6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NewsFeedInfo> newsFeedInfoList;
    private Context mContext;
    private ItemClickListener listener;
    private RequestManager imageLoader;
    /**
     * Label text read once at construction, so a row bind makes no lookup.
     */
    private String APP_Sponsored_T6;
    private String APP_Go_To_Events;

    public NewsFeedAdapterT6(Context context, List<NewsFeedInfo> newsFeedInfoList, ItemClickListener listener) {
        this.mContext = context;
        this.newsFeedInfoList = newsFeedInfoList;
        this.listener = listener;

        Drawable drawable = GetDrawable(R.drawable.icon_profile);
        drawable.setColorFilter(null);

        imageLoader = Glide.with(mContext);

        APP_Sponsored_T6 = CommonActivity.getMessage(mContext,"APP_Sponsored_T6");
        APP_Go_To_Events = CommonActivity.getMessage(mContext,"APP_Go_To_Events");

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_dashboard_t6, parent, false);
        return new FeedViewHolder(v);
    }

    /**
     * Implemented by the host screen; onBindViewHolder calls it from click listeners that capture
     * each row's NewsFeedInfo.
     */
    public interface ItemClickListener {
        void showFeedDetail(NewsFeedInfo newsFeedInfo,boolean isOpenComment);

        void openUserProfile(String id, String name);

        void showEventDetail(NewsFeedInfo newsFeedInfo);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderRecycler, int position) {
        final NewsFeedInfo feedInfo = newsFeedInfoList.get(position);
        FeedViewHolder holder = (FeedViewHolder) holderRecycler;

        // The keyed tags carry the chapter code and name on the view itself, in slots separate
        // from the plain string tag set in the holder.
        holder.txt_feed_org.setText(feedInfo.getCHAPTER_NAME());
        holder.txt_feed_org.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
        holder.txt_feed_org.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());

        // CREATED_ON is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown relative to the
        // current time; unlike the other fields, it is not checked for emptiness first.
        String strDate = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",feedInfo.getCREATED_ON()),new Date());
        holder.txt_duration.setText(strDate);

        holder.txt_title.setText(feedInfo.getTITLE());
        // Forced visible on every bind, since every post type shows a title.
        holder.txt_title.setVisibility(View.VISIBLE);
        if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())){
            holder.txt_short_desc.setText(feedInfo.getSHORT_DESCRIPTION());
            holder.txt_short_desc.setVisibility(View.VISIBLE);
        }else {
            holder.txt_short_desc.setVisibility(View.GONE);
            // When the description is hidden its click listener is also removed.
            holder.txt_short_desc.setOnClickListener(null);
        }

        // The comparison ignores case, so "post" also counts as a regular post. Each branch sets
        // all four views, so a recycled holder never mixes the sponsored and regular layouts.
        if (!feedInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
            holder.txt_sponsored.setText(APP_Sponsored_T6);
            holder.txt_sponsored.setVisibility(View.VISIBLE);
            holder.txt_feed_org.setVisibility(View.GONE);
            holder.txt_duration.setVisibility(View.GONE);
            holder.img_profile.setVisibility(View.GONE);
        }else {
            holder.txt_sponsored.setVisibility(View.GONE);
            holder.txt_feed_org.setVisibility(View.VISIBLE);
            holder.txt_duration.setVisibility(View.VISIBLE);
            holder.img_profile.setVisibility(View.VISIBLE);
        }

        if (CommonFunctions.HasValue(feedInfo.getLINK_URL())  && !feedInfo.getLINK_URL().startsWith("http")) {
            holder.txt_event.setText(APP_Go_To_Events);
            holder.txt_event.setVisibility(View.VISIBLE);

            // A new listener is set on every bind so that it captures this row's feedInfo rather
            // than the one bound to the holder before.
            holder.txt_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.showEventDetail(feedInfo);
                }
            });
        } else {
            holder.txt_event.setVisibility(View.GONE);
        }


        // The profile image gets the same keyed chapter tags as the chapter name.
        holder.img_profile.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
        holder.img_profile.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());


        if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
            if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                // icon_profile is shown while the chapter logo loads; rows without a logo get it
                // set directly.
                RequestBuilder<Drawable> request = imageLoader
                        .load(feedInfo.getCHAPTER_LOGO()).placeholder(GetDrawable(R.drawable.icon_profile));
                request.into(holder.img_profile);
            } else {
                holder.img_profile.setImageDrawable(GetDrawable(R.drawable.icon_profile));
            }
        } else {
            holder.img_profile.setImageDrawable(GetDrawable(R.drawable.icon_profile));
        }

        // Reset on every bind so that a tap on the card opens the post now bound, not the one
        // shown before recycling.
        holder.card_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.showFeedDetail(feedInfo, false);
            }
        });




    }

    @Override
    public int getItemCount() {
        return newsFeedInfoList != null ? newsFeedInfoList.size() : 0;
    }

    /**
     * Only replaces the list reference; the caller must notify the adapter to redraw.
     */
    public void updateList(ArrayList<NewsFeedInfo> postList) {
        this.newsFeedInfoList = postList;
    }

    /**
     * Looks up the card's views and applies the brand colours once per holder, not on every bind.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {

        public MaterialCardView card_event;
        public TextView txt_feed_org,txt_duration,txt_title,txt_short_desc,txt_event,txt_sponsored;
        public ImageView img_profile;

        public FeedViewHolder(View view) {
            super(view);

            txt_feed_org = view.findViewById(R.id.txt_feed_org);
            txt_feed_org.setTag("donotchangefont");

            txt_duration = view.findViewById(R.id.txt_duration);
            txt_duration.setTag("donotchangefont");

            txt_title = view.findViewById(R.id.txt_title);
            txt_title.setTag("donotchangefont");

            txt_short_desc = view.findViewById(R.id.txt_short_desc);
            txt_short_desc.setTag("donotchangefont");

            txt_sponsored = view.findViewById(R.id.txt_sponsored);
            txt_sponsored.setTag("donotchangefont");
            // The badge background is img_pinned tinted with MainFragment.brandcolor as read when
            // the holder is created; holders built earlier keep the colour they had.
            ViewCompat.setBackground(txt_sponsored,GetDrawable(R.drawable.img_pinned,MainFragment.brandcolor));


            txt_event = view.findViewById(R.id.txt_event);
            txt_event.setTag("donotchangefont");
            txt_event.setTextColor(MainFragment.brandcolor);
            txt_event.setPaintFlags(txt_sponsored.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The event icon is tinted with Constants.brandcolor, a separate static from
            // MainFragment.brandcolor, which colours the link text.
            Drawable img_designation = GetDrawable(R.drawable.ic_event,Constants.brandcolor);
            txt_event.setCompoundDrawablesWithIntrinsicBounds(img_designation, null, null, null);

            img_profile = view.findViewById(R.id.img_profile);

            card_event = view.findViewById(R.id.card_event);

        }
    }


    /**
     * AppCompatResources also loads vector drawables on older Android versions.
     */
    public Drawable  GetDrawable(int id)
    {
        return AppCompatResources.getDrawable(mContext, id);
    }
    public Drawable  GetDrawable(int id, int Colour)
    {
        // mutate() gives this drawable its own state, so the colour filter does not spread to
        // other drawables loaded from the same resource, such as untinted uses of icon_profile.
        Drawable drawable = GetDrawable(id).mutate();
        drawable.setColorFilter(Colour, PorterDuff.Mode.SRC_IN);
        return  drawable;
    }
}
