/*
 * Shows the signed-in exhibitor's leads as a screen of its own. onCreate sets up the header and
 * back button, then builds a RecyclerView bound to LeadRetrievalListFragment's shared LeadAdapter
 * over leadList. It then asks LeadRetrievalListFragment.getLeads for every lead, with startDrawing
 * as the callback. When the reply arrives, startDrawing refills that same list, notifies the
 * adapter and shows or hides the empty message. A tapped row opens LeadRetrievalDetailFragment as
 * a dialog over this screen, and updateStatusBar pads the layout for the system bars.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.PersonInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;

import java.util.ArrayList;

/**
 * The exhibitor's leads, opened from the scanner's lead retrieval card: the same list as
 * LeadRetrievalListFragment, each row with when the person was scanned and the note; a lead opens
 * its detail.
 */
public class LeadRetrievalListActivity extends BaseActivity {
    private TextView txtMessage;
    private RecyclerView recyclerView;
    /**
     * Created once and handed to the adapter by reference. startDrawing clears and refills this
     * same object, so reassigning it would leave the adapter showing the old list.
     */
    private ArrayList<UserInfo> leadList = new ArrayList<>();
    private LeadRetrievalListFragment.LeadAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_retrieval_list);
        changeFontSize(this);
        ChangeHeaderColor();
        findViewById(R.id.LHeader).setBackgroundColor(Constants.Eventbrandcolor);
        setHeader(getMessage(this, "APP_LeadRetrieval"));

        TextView back = (TextView) findViewById(R.id.back);
        back.setText(getMessage(this, "APP_Back"));
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtMessage = (TextView) findViewById(R.id.txtMessage);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 15.0F, 15.0F));
        // The adapter is built before any data arrives, over the still-empty leadList. Rows appear
        // only after startDrawing fills that list and calls notifyDataSetChanged.
        adapter = new LeadRetrievalListFragment.LeadAdapter(this, leadList, new LeadRetrievalListFragment.LeadAdapter.OnLeadClickListener() {
            @Override
            public void onLeadClick(UserInfo lead) {
                // The lead's detail, as from LeadRetrievalListFragment; over this screen, as a dialog.
                LeadRetrievalDetailFragment detail = new LeadRetrievalDetailFragment().newInstance(lead);
                // Set before show(), so the flag is already in place when the dialog fragment's
                // lifecycle starts.
                detail.ShowAsDialog = true;
                detail.show(getSupportFragmentManager(), "lead");
            }
        });
        recyclerView.setAdapter(adapter);

        // An empty search asks for all leads. getLeads returns at once, and the reply comes back
        // later through startDrawing, so the list stays empty until then.
        LeadRetrievalListFragment.getLeads(this, "", startDrawing);
    }

    /**
     * Runs with Response filled by the web call. A missing reply and one containing ERROR_MESSAGE
     * both leave the list empty, so they end in the same noRecord message as an event with no
     * leads.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            // Cleared first so that a repeated load replaces the rows rather than appending to
            // them.
            leadList.clear();
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                leadList.addAll(new PersonInfoParser(Response).GetList());
            }
            // Needed because the adapter reads leadList directly; without it the shown rows would
            // lag behind the list.
            adapter.notifyDataSetChanged();
            if (leadList.isEmpty()) {
                txtMessage.setText(getMessage(LeadRetrievalListActivity.this, "noRecord"));
                txtMessage.setVisibility(View.VISIBLE);
            } else {
                txtMessage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * From KitKat on, the header gets a top margin and the root view a bottom margin, both read
     * from AppSharedPref. Only KitKat itself also gets FLAG_LAYOUT_NO_LIMITS on the window; before
     * KitKat nothing changes.
     */
    @Override
    public void updateStatusBar() {
        // As the other event activities: the header goes below the status bar and the root view
        // above the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerId);
            // The cast requires the header's parent to be a LinearLayout; a different parent in
            // the layout would throw ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerLayout.setLayoutParams(layoutParams);

            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            // Likewise, rootView must sit in a FrameLayout for this cast to hold.
            FrameLayout.LayoutParams rootViewLayoutParam = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rootViewLayoutParam.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(rootViewLayoutParam);
        }
    }
}
