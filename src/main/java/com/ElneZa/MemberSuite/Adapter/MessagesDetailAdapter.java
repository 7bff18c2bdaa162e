/*
 * Binds a conversation's messages into chat rows from item_message_detail, each row holding two
 * cards, an avatar and a connection notice. A "CONNECTED" message shows its raw text in
 * txt_connect_message and fills no card. Other messages are Base64-decoded when flagged encrypted
 * and then unescaped. When the sender ID equals the user ID given to the constructor, the text
 * goes into the recipient card next to the avatar; otherwise it goes into the sender card, tinted
 * with MainFragment.brandcolor at 20% alpha. Each bind first hides the avatar and both cards, so a
 * recycled holder shows only what this message sets.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;

public class MessagesDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<MessageBean> messageList;
    private Context context;
    /**
     * Compared without case against each message's SENDERID to choose which side of the row the
     * text goes to.
     */
    private String CurrentUser;
    private RequestManager imageLoader;

    public MessagesDetailAdapter(Context context, ArrayList<MessageBean> messageList,String userid) {
        this.context = context;
        this.CurrentUser = userid;
        this.messageList = messageList;
        imageLoader = Glide.with(context);
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the change to be
     * drawn.
     */
    public void updateMessageList(ArrayList<MessageBean> messageList) {
        this.messageList = messageList ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_detail, parent, false);
        MessageViewHolder holder = new MessageViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderRecycler, int position) {
        MessageBean messageBean = messageList.get(position);
        UserInfo info = messageBean.getUserInfo();

        // The readable relative date replaces the raw value only when it is non-empty; otherwise
        // the raw value is what later becomes the time text.
        String date = messageBean.getSENT_DATE();
        if (CommonFunctions.HasValue(date)){
            date = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",(date)),new Date());
        }

        // desc stays null for CONNECTED messages, and the card branches below run only when
        // HasValue(desc) holds.
        String desc = null;
        // The type check ignores case, so "connected" matches as well.
        if(!messageBean.getMESSAGE_TYPE().equalsIgnoreCase("CONNECTED")) {
            desc = messageBean.getMESSAGE();
            if (messageBean.isIS_ENCRYPTED()) {
                // Decoding is done here and unescaping later, inside the card branches; the
                // CONNECTED notice text gets neither step.
                desc = CommonFunctions.convertBase64ToString(desc);
            }
            ((MessageViewHolder)holderRecycler).txt_connect_message.setVisibility(View.GONE);
        }else {
            ((MessageViewHolder)holderRecycler).txt_connect_message.setVisibility(View.VISIBLE);
            ((MessageViewHolder)holderRecycler).txt_connect_message.setText(messageBean.getMESSAGE());
        }
        ((MessageViewHolder)holderRecycler).imgUser.setVisibility(View.GONE);
        ((MessageViewHolder)holderRecycler).card_recipient.setVisibility(View.GONE);
        ((MessageViewHolder)holderRecycler).card_sender.setVisibility(View.GONE);

        // A message whose sender matches CurrentUser builds the avatar and fills the recipient
        // card; any other sender fills the sender card without an avatar.
        if (messageBean.getSENDERID().equalsIgnoreCase(CurrentUser)){

            String picture = info.cPICTURE;
            String fname = null;

            // Same initial rule as the message list: the first non-empty of first, last and full
            // name, trimmed, gives one letter, with "#" when all are empty.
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

            // URLs ending in "/no-image-person.png" fall back to the initial drawable. For other
            // URLs the drawable is both placeholder and error image, so the initial shows while
            // loading and if the load fails.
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

            // Visibility is set only when there is text; a holder with empty desc keeps both
            // cards hidden.
            if (CommonFunctions.HasValue(desc)) {
                // Escapes in the message are resolved only now, after any Base64 decoding above.
                String msg = CommonFunctions.unescapeString(desc);
                MessageViewHolder holder = (MessageViewHolder) holderRecycler;
                holder.txt_msg_recipient.setText(msg);
                // date holds the relative text, or the raw SENT_DATE value when that was empty.
                holder.txt_msg_time_recipient.setText(date);
                holder.imgUser.setVisibility(View.VISIBLE);
                holder.card_recipient.setVisibility(View.VISIBLE);
                // The other side's time and text views are also set to GONE so that content left
                // from a previous bind cannot show beside this message.
                holder.card_sender.setVisibility(View.GONE);
                holder.txt_msg_time_recipient.setVisibility(View.VISIBLE);
                holder.txt_msg_time_sender.setVisibility(View.GONE);
                holder.txt_msg_sender.setVisibility(View.GONE);
            }
        }else {
            if (CommonFunctions.HasValue(desc)) {
                String msg = CommonFunctions.unescapeString(desc);
                MessageViewHolder holder = (MessageViewHolder) holderRecycler;
                holder.txt_msg_sender.setText(msg);
                holder.txt_msg_time_sender.setText(date);

                // The tint is rebuilt on every bind from the static MainFragment.brandcolor, so a
                // change to that colour shows on the next bind.
                int clr = CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 0.2f);
                // ViewCompat applies the background tint through the compat library rather than
                // calling the view method directly.
                ViewCompat.setBackgroundTintList(holder.card_sender, ColorStateList.valueOf(clr));

                holder.imgUser.setVisibility(View.GONE);
                holder.card_recipient.setVisibility(View.GONE);
                holder.card_sender.setVisibility(View.VISIBLE);
                holder.txt_msg_time_recipient.setVisibility(View.GONE);
                holder.txt_msg_time_sender.setVisibility(View.VISIBLE);
                holder.txt_msg_sender.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return messageList != null ? messageList.size() : 0;
    }

    /**
     * Caches the row's views once per inflated layout; onBindViewHolder toggles their visibility
     * on every bind.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgUser;
        private TextView txt_msg_time_recipient;
        private TextView txt_msg_recipient;
        private TextView txt_msg_time_sender;
        private TextView txt_msg_sender;
        private TextView txt_connect_message;
        private MaterialCardView card_recipient;
        private MaterialCardView card_sender;

        public MessageViewHolder(View itemView) {
            super(itemView);

            imgUser = itemView.findViewById(R.id.imgUser);

            // Only one of these two cards is made visible by a bind, and only when the message has
            // text.
            card_recipient = itemView.findViewById(R.id.card_recipient);
            card_sender = itemView.findViewById(R.id.card_sender);

            txt_msg_time_recipient = itemView.findViewById(R.id.txt_msg_time_recipient);
            txt_msg_time_recipient.setTag("donotchangefont");
            txt_msg_recipient = itemView.findViewById(R.id.txt_msg_recipient);
            txt_msg_recipient.setTag("donotchangefont");

            txt_msg_time_sender = itemView.findViewById(R.id.txt_msg_time_sender);
            txt_msg_time_sender.setTag("donotchangefont");

            txt_msg_sender = itemView.findViewById(R.id.txt_msg_sender);
            txt_msg_sender.setTag("donotchangefont");

            // txt_connect_message is shown for CONNECTED messages and hidden for all others
            // on bind.
            txt_connect_message = itemView.findViewById(R.id.txt_connect_message);
            txt_connect_message.setTag("donotchangefont");

        }
    }

}
