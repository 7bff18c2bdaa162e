/*
 * Binds a list of message summaries into RecyclerView rows. Each row shows an avatar (a loaded
 * picture or a round one-letter drawable), the full name, a relative sent time and the message
 * text, which is Base64-decoded first when the message is flagged encrypted. Rows with status "P"
 * whose sender is not the logged-in user get a translucent brand-colour background; every other
 * row gets white. Each bind stores the MessageBean as the root layout's tag, and the click
 * listener built once per holder reads that tag back, so a recycled holder reports the message it
 * shows now.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;

public class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<MessageBean> messageList;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Colour whose 20%-alpha version tints the rows that pass the status and sender test in
     * onBindViewHolder.
     */
    private int brandColor;
    /**
     * Glide request manager tied to the constructor's context, created once and reused for every
     * row's avatar load.
     */
    private RequestManager imageLoader;
    public interface OnItemClickListener {
        void onItemClick(MessageBean messageBean);
    }

    public MessagesAdapter(Context context, ArrayList<MessageBean> messageList, OnItemClickListener itemClickListener,int brandColor) {
        this.context = context;
        this.messageList = messageList;
        this.itemClickListener = itemClickListener;
        this.brandColor = brandColor;
        imageLoader = Glide.with(context);
    }

    /**
     * Only swaps the list reference and calls no notify method, so a caller that changes the data
     * must also notify the adapter for the rows to redraw.
     */
    public void updateMessageList(ArrayList<MessageBean> messageList) {
        this.messageList = messageList ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messages, parent, false);
        MessageViewHolder holder = new MessageViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderRecycler, int position) {
        MessageBean messageBean = messageList.get(position);
        UserInfo info = messageBean.getUserInfo();
        String picture = info.cPICTURE;
        String fname = null;

        // The first non-empty name among first, last and full name supplies the initial; e.g.
        // empty FIRST_NAME and LAST_NAME " Ann" give "A" after trimming.
        if (CommonFunctions.HasValue(info.FIRST_NAME)) {
            fname = info.FIRST_NAME;
        } else if (CommonFunctions.HasValue(info.LAST_NAME)) {
            fname = info.LAST_NAME;
        } else if (CommonFunctions.HasValue(info.FULL_NAME)) {
            fname = info.FULL_NAME;
        }

        // Ensure fname is valid before accessing substring
        String finalName = "#";
        if (CommonFunctions.HasValue(fname)) {
            finalName = fname.trim().substring(0, 1);
        }

        // Generate TextDrawable for profile image
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(finalName, MemberInitialColor.getColor(finalName));

        // A picture URL ending in "/no-image-person.png" counts as no picture, so the initial
        // drawable is shown instead. When a real URL is loaded, the same drawable serves as
        // placeholder and error image, so the initial also shows while loading and after a failed
        // load.
        if (CommonFunctions.HasValue(picture) && !picture.endsWith("/no-image-person.png")) {
            RequestBuilder<Drawable> request = imageLoader
                    .load(picture);

            // Apply placeholder and error images
            request.placeholder(drawable)
                    .error(drawable)
                    .circleCrop()
                    .into(((MessageViewHolder) holderRecycler).imgUser);


        } else {
            ((MessageViewHolder) holderRecycler).imgUser.setImageDrawable(drawable);
        }

        MessageViewHolder holder = (MessageViewHolder) holderRecycler;
        holder.txt_user_name.setText(info.FULL_NAME);

        holder.txt_user_name.setText(info.FULL_NAME);

        // SENT_DATE is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and turned into text relative
        // to the current time; only a non-empty date updates txt_duration on this bind.
        String date = messageBean.getSENT_DATE();
        if (CommonFunctions.HasValue(date)){
            date = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",(date)),new Date());
            holder.txt_duration.setText(date);
        }

        String desc = messageBean.getMESSAGE();
        if(CommonFunctions.HasValue(desc)) {
            String ms = desc;
            // Decoding comes before unescaping, so encrypted and plain messages both pass through
            // unescapeString.
            if (messageBean.isIS_ENCRYPTED()) {
                ms = CommonFunctions.convertBase64ToString(desc);
            }
            ms = CommonFunctions.unescapeString(ms);
            holder.txt_desc.setText(ms);
            holder.txt_desc.setVisibility(View.VISIBLE);
        }else {
            // GONE also removes the space the text would take; the other branch sets VISIBLE again
            // for holders recycled from an empty row.
            holder.txt_desc.setVisibility(View.GONE);
        }

        String status = messageBean.getSTATUS();
        // Every branch sets a background because holders are recycled, so a tinted row reused for
        // another message must be reset to white.
        if (CommonFunctions.HasValue(status)) {
            // The sender ID is compared without case against the stored user ID, so only other
            // people's "P" messages are tinted.
            if (status.equalsIgnoreCase("P") && !messageBean.getSENDERID().equalsIgnoreCase(AppSharedPref.getUserID())){
                //Check if not your post
                int clr = CommonFunctions.getColorWithAlpha(brandColor, 0.2f);
                holder.itemRow.setBackgroundColor(clr);
            }else {
                holder.itemRow.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }else {
            holder.itemRow.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        holder.constraint_root.setTag(messageBean);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an exception.
        return messageList != null ? messageList.size() : 0;
    }

    /**
     * Looks up the row's views once per inflated layout so that binding does not search the view
     * tree again.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgUser;
        private TextView txt_duration;
        private TextView txt_user_name;
        private TextView txt_desc;
        private ConstraintLayout constraint_root;
        private View itemRow;

        public MessageViewHolder(View itemView) {
            super(itemView);

            // itemRow is the whole inflated row, the view whose background onBindViewHolder tints.
            itemRow = itemView;

            imgUser = itemView.findViewById(R.id.imgUser);

            txt_duration = itemView.findViewById(R.id.txt_duration);
            txt_duration.setTag("donotchangefont");

            txt_user_name = itemView.findViewById(R.id.txt_user_name);
            txt_user_name.setTag("donotchangefont");

            txt_desc = itemView.findViewById(R.id.txt_desc);
            txt_desc.setTag("donotchangefont");

            constraint_root = itemView.findViewById(R.id.constraint_root);

            // A single listener per holder; because it reads the tag at click time rather than
            // capturing a message, it stays correct after the holder is rebound.
            constraint_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageBean messageBean = (MessageBean) v.getTag();
                    itemClickListener.onItemClick(messageBean);
                }
            });
        }
    }

}
