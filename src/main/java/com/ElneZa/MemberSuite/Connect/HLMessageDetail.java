/*
 * Shows one message. newInstance keeps the message on the instance and puts only the inbox flag
 * into the arguments. onCreateView reads the flag back, takes
 * HLMessageListFragment.selectedMessageInfo when info is null, and fills subject, name, date and
 * body. It then draws the avatar and, for inbox messages only, wires the reply button. info must
 * be non-null once onCreateView runs, since its getters are called directly.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HLMessageInfo;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import java.util.Date;

/**
 * One Higher Logic message, opened from HLMessageListFragment: its subject, the other member
 * (sender in the inbox, receiver in the sent items), when it was sent and its text. A message of
 * the inbox can be answered in HLReplyMessage.
 */
public class HLMessageDetail extends BaseEventDetailFragment {
    private HLMessageInfo info;
    /**
     * Stays true when the arguments carry no FOR_INBOX key.
     */
    private boolean isForInbox = true;

    public HLMessageDetail() {
    }

    /**
     * Sets the arguments on this instance and returns it. The message itself is kept on the
     * instance; after a re-creation it is taken from HLMessageListFragment.selectedMessageInfo.
     */
    public HLMessageDetail newInstance(HLMessageInfo info, boolean isForInbox) {
        Bundle args = new Bundle();
        args.putBoolean("FOR_INBOX", isForInbox);
        setArguments(args);
        // Kept as a field, not in the bundle, so a re-created instance starts with info null.
        this.info = info;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turned off before super.onCreate, so the base class's onCreate already sees it.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.hl_message_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        trackView("HL Message Detail");
        ChangeFontSize = false;
        // containsKey keeps the default true when the key is missing, where getBoolean alone would
        // give false.
        if (getArguments() != null && getArguments().containsKey("FOR_INBOX"))
            isForInbox = getArguments().getBoolean("FOR_INBOX");
        if (info == null)
            info = HLMessageListFragment.selectedMessageInfo;

        TextView txtSubject = view.findViewById(R.id.txtSubject);
        TextView txtName = view.findViewById(R.id.txtName);
        TextView txtDate = view.findViewById(R.id.txtDate);
        TextView txtBody = view.findViewById(R.id.txtBody);
        ImageView imgUser = view.findViewById(R.id.imgUser);
        MaterialButton btnReply = view.findViewById(R.id.btnReply);

        txtSubject.setText(info.getSUBJECT());
        // The inbox shows who sent the message; the sent items show whom it went to.
        txtName.setText(isForInbox ? info.getUSER_NAME() : getMessage(getContext(), "APP_To") + ": " + info.getUSER_NAME());
        // Without a sent date the date view keeps its layout text. Otherwise the date is parsed
        // with the pattern yyyy-MM-dd'T'HH:mm:ss and formatted against the current time.
        if (CommonFunctions.HasValue(info.getSENT_DATE())) {
            txtDate.setText(CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", info.getSENT_DATE()), new Date()));
        }
        txtBody.setText(info.getMESSAGE());

        // "  Ana" trims to "Ana" and gives "A"; a name without a value gives "#".
        String initial = CommonFunctions.HasValue(info.getUSER_NAME()) ? info.getUSER_NAME().trim().substring(0, 1) : "#";
        // A round letter drawable, coloured from the initial by MemberInitialColor, used as the
        // avatar or as Glide's fallback.
        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));
        // A missing picture, or one whose URL ends in "/no-image-person.png", shows the letter
        // avatar without loading anything.
        if (!CommonFunctions.HasValue(info.getUSER_PICTURE()) || info.getUSER_PICTURE().endsWith("/no-image-person.png")) {
            imgUser.setImageDrawable(drawable);
        } else {
            // The letter avatar shows while the picture loads and again if loading fails; the
            // picture is cropped to a circle.
            Glide.with(this).load(info.getUSER_PICTURE())
                    .placeholder(drawable)
                    .error(drawable)
                    .circleCrop()
                    .into(imgUser);
        }

        // Only a message received is answered; the reply goes to its sender under the same subject.
        if (isForInbox) {
            btnReply.setVisibility(View.VISIBLE);
            btnReply.setText(getMessage(getContext(), "APP_Reply"));
            // Tinted with the brand colour so the button follows the app's theme.
            ViewCompat.setBackgroundTintList(btnReply, ColorStateList.valueOf(brandcolor));
            btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply screen gets the message key, subject and the other member's name
                    // as extras.
                    Intent reply = new Intent(getContext(), HLReplyMessage.class);
                    reply.putExtra("MESSAGE_KEY", info.getMESSAGE_KEY());
                    reply.putExtra("SUBJECT", info.getSUBJECT());
                    reply.putExtra("DISPLAY_NAME", info.getUSER_NAME());
                    startActivity(reply);
                }
            });
        } else {
            // Sent items have no reply action, so the button is removed from the layout.
            btnReply.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void performOncreate() {
    }
}
