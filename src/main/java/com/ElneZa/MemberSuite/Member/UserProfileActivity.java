package com.ElneZa.MemberSuite.Member;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;

/**
 * The signed-in member's own profile over the current screen, with the "HeaderText" extra as its
 * title: the client's UserProfileFragment. Callers start it for result 2014; the profile sets
 * RESULT_OK when the member logs out. Done closes it.
 */
public class UserProfileActivity extends BaseActivity {

    private UserProfileFragment profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        changeFontSize(this);
        ChangeHeaderColor();
        setHeader(getIntent().getStringExtra("HeaderText"));

        // A visible cancel button tells the profile it is in its own screen, so it shows no menu
        // button.
        TextView imgCancel = (TextView) findViewById(R.id.imgCancel);
        imgCancel.setVisibility(View.VISIBLE);
        imgCancel.setText(getMessage(this, "APP_Done"));
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.this.finish();
            }
        });

        // Kept in a field because results meant for the profile arrive through this activity.
        profile = ClientMappingProxyClass.getUserProfileFragment();
        LoadFragment(R.id.LLProfile, profile);
    }

    /**
     * The profile starts the editor through this activity (request 203); the result goes back to
     * it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its request code. profile is always set, since
        // onCreate runs before any result arrives.
        profile.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            // The window flag is set only on API 19 and 20. From 21 on, the margins alone place
            // the views.
            if (Build.VERSION.SDK_INT < 21) {
                getWindow().setFlags(512, 512);
            }
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            // The header goes below the status bar and the content above the navigation bar, by
            // the heights AppSharedPref keeps.
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            relativeLayout.setLayoutParams(layoutParams);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams2.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            linearLayout.setLayoutParams(layoutParams2);
        }
    }
}
