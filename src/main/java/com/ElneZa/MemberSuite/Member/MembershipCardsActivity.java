package com.ElneZa.MemberSuite.Member;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * The membership cards of the member in the "User" extra (a UserInfo), one under the other: the
 * cards his DISPLAY_MBRCARD to DISPLAY_MBRCARD4 flags turn on, each the client's card that
 * ClientMappingProxyClass gives. Done closes the screen.
 */
public class MembershipCardsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_cards);
        trackView(Constants.ANALYTICS_MEMBERSHIP_CARD);
        changeFontSize(this);
        ChangeHeaderColor();
        setHeader(getMessage(this, "APP_Membership"));

        TextView imgCancel = (TextView) findViewById(R.id.imgCancel);
        imgCancel.setVisibility(View.VISIBLE);
        imgCancel.setText(getMessage(this, "APP_Done"));
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MembershipCardsActivity.this.finish();
            }
        });

        // Callers must pass a UserInfo as "User"; the flags below are read from it.
        UserInfo User = (UserInfo) getIntent().getSerializableExtra("User");
        LinearLayout llCards = (LinearLayout) findViewById(R.id.llCards);
        // Cards are added in flag order 1 to 4 and stack in that order. With no flag set, the list
        // stays empty.
        if (User.DISPLAY_MBRCARD)
            addCard(llCards, ClientMappingProxyClass.getShowCardFragment());
        if (User.DISPLAY_MBRCARD2)
            addCard(llCards, ClientMappingProxyClass.getShowCard2Fragment());
        if (User.DISPLAY_MBRCARD3)
            addCard(llCards, ClientMappingProxyClass.getShowCard3Fragment());
        if (User.DISPLAY_MBRCARD4)
            addCard(llCards, ClientMappingProxyClass.getShowCard4Fragment());
    }

    /**
     * Each card gets its own frame; the card reads the member from the screen's extras.
     */
    private void addCard(LinearLayout llCards, MainFragment card) {
        FrameLayout frame = new FrameLayout(this);
        // A fresh id for every frame gives each card its own container. With a shared id, the
        // cards' containers could not be told apart.
        frame.setId(View.generateViewId());
        llCards.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The whole extras bundle goes to the card, which gives it the "User" argument that
        // ShowCardFragment reads in onViewCreated.
        card.setArguments(getIntent().getExtras());
        LoadFragment(frame.getId(), card);
    }

    @Override
    public void updateStatusBar() {
        // Same margins as the other full-screen activities: the header clears the status bar,
        // the content the navigation bar.
        if (Build.VERSION.SDK_INT >= 19) {
            // The window flag is set only on API 19 and 20. From 21 on, only the margins below
            // apply.
            if (Build.VERSION.SDK_INT < 21) {
                getWindow().setFlags(512, 512);
            }
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.headerId);
            // These casts follow the layout: the header's parent is a LinearLayout and rootView's
            // parent is a FrameLayout. Moving either into another parent type breaks the cast.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            relativeLayout.setLayoutParams(layoutParams);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams2.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            linearLayout.setLayoutParams(layoutParams2);
        }
    }
}
