/*
 * A Connect menu screen with Inbox, Sent Items and Contact Requests rows and a compose button.
 * Tapping Inbox or Sent Items opens HLMessageListFragment in the detail view, with true for Inbox
 * and false for Sent Items. PerformLoginLogout switches between a login-required message and the
 * options, based on whether a user id is present. PerformLogin and PerformLogout first pass the
 * call to any open detail, then refresh this view, then call the superclass.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class HLConnectOptions extends BaseConnectDetailFragment implements View.OnClickListener
{
    private final String TAG = HLConnectOptions.class.getSimpleName();

    private TextView txtOpt1, txtOpt2, txtOpt3;
    private FloatingActionButton fab_create;

    private TextViewPlus txtMessage;
    private RelativeLayout rlOpt1, rlOpt2, rlOpt3;
    private LinearLayout llOptions;

    public HLConnectOptions()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated with no parent; the views are looked up in onViewCreated rather than here.
        View view = inflater.inflate(R.layout.hl_connect_options, null);

        ChangeFontSize = false;

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // getView() is usable here because it returns the view produced by onCreateView.
        txtMessage = (TextViewPlus) getView().findViewById(R.id.txtMessage);

        txtOpt1 = (TextView) getView().findViewById(R.id.txtOpt1);
        // Each label uses the shared font size plus 2 sp and the brand colour.
        txtOpt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        txtOpt1.setTextColor(brandcolor);
        txtOpt1.setText(getMessage(getContext(), "APP_Inbox"));
        txtOpt2 = (TextView) getView().findViewById(R.id.txtOpt2);
        txtOpt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        txtOpt2.setTextColor(brandcolor);
        txtOpt2.setText(getMessage(getContext(), "APP_Sent_Items"));
        txtOpt3 = (TextView) getView().findViewById(R.id.txtOpt3);
        txtOpt3.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        txtOpt3.setTextColor(brandcolor);
        // This label is literal text, while the other two come from message lookups.
        txtOpt3.setText("Contact Requests");

        rlOpt1 = (RelativeLayout) getView().findViewById(R.id.rlOpt1);
        // Each row is given card styling and uses this fragment as its click listener.
        addSlice(rlOpt1);
        rlOpt1.setOnClickListener(HLConnectOptions.this);

        rlOpt2 = (RelativeLayout) getView().findViewById(R.id.rlOpt2);
        addSlice(rlOpt2);
        rlOpt2.setOnClickListener(HLConnectOptions.this);

        rlOpt3 = (RelativeLayout) getView().findViewById(R.id.rlOpt3);
        addSlice(rlOpt3);
        rlOpt3.setOnClickListener(HLConnectOptions.this);

        llOptions = (LinearLayout) getView().findViewById(R.id.llOptions);

        // The compose button is tinted with the brand colour and opens HLReplyMessage as its own
        // activity.
        fab_create = (FloatingActionButton) getView().findViewById(R.id.fab_create);
        ViewCompat.setBackgroundTintList(fab_create, ColorStateList.valueOf(brandcolor));
        fab_create.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getContext(), HLReplyMessage.class);
                startActivity(i);
            }
        });
    }

    /**
     * The menu button appears on an empty tab name, or on the Group tab when its top fragment is
     * ConnectFeedFragment. Otherwise the back button is shown, but only on tablets.
     */
    @Override
    public void toggleEventButtons()
    {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(""))
        {
            getHomeInstance().ShowMenuButton();
        }
        else
        {
            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")
                && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment)
            {
                getHomeInstance().ShowMenuButton();
            }
            else
            {
                if (isTablet)
                {
                    getHomeInstance().ShowBackButton();
                }
            }
        }
    }

    /**
     * Wraps the view in a Slice with elevation 2, radius 5 and no top or bottom edge shadows. The
     * Slice object is not kept.
     */
    private void addSlice(View view)
    {
        Slice slice = new Slice(view);
        slice.setElevation(2);
        slice.setRadius(5);
        slice.showTopEdgeShadow(false);
        slice.showBottomEdgeShadow(false);
    }

    @Override
    public void onClick(View view)
    {
        if (view == rlOpt1)
        {
            // The inherited Header is set before ShowDetailView so that it becomes the detail's
            // title.
            Header = "Inbox";
            ShowDetailView(new HLMessageListFragment().newInstance(true), Header);
        }
        else if (view == rlOpt2)
        {
            Header = "Sent Items";
            ShowDetailView(new HLMessageListFragment().newInstance(false), Header);
        }
    }

    @Override
    public void PerformLoginLogout()
    {
        if (getContext() != null)
        {
            if (!CommonFunctions.HasValue(GetUserID()))
            {
                ShowMenuButton();
                String messageKey = "";
                // This check repeats the outer one, so in this branch the key is always
                // ConnectLoginRequire.
                if (!CommonFunctions.HasValue(GetUserID()))
                {
                    messageKey = "ConnectLoginRequire";
                }

                // Resets the inherited tab selection to -1 and clears LastID, so no earlier
                // selection survives logout.
                is5050View = false;
                CurrentTab = -1;
                LastID = "";

                txtMessage.setText(getMessage(getContext(), messageKey));
                txtMessage.setVisibility(View.VISIBLE);
                // Logged out, only the message shows; the options and the compose button are
                // hidden.
                llOptions.setVisibility(View.GONE);
                fab_create.setVisibility(View.GONE);
            }
            else
            {
                // force change 50:50 view
                is5050View = false;

                // show controll again
                txtMessage.setVisibility(View.GONE);
                // Logged in, the options and compose button return and the message is hidden.
                llOptions.setVisibility(View.VISIBLE);
                fab_create.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void PerformLogin()
    {
        // An open detail is updated first, then this view, then the superclass.
        if (detail != null)
        {
            detail.PerformLogin();
        }
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void PerformLogout()
    {
        if (detail != null)
        {
            detail.PerformLogout();
        }

        PerformLoginLogout();
        super.PerformLogout();
    }

    /**
     * Ads for this screen go into the bottom ad container.
     */
    @Override
    protected ViewGroup getAdsParent()
    {
        return getBottomAdContainer();
    }
}
