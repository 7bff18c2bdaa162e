/*
 * Builds the lead's detail view from the UserInfo that newInstance placed in the arguments. Each
 * text line goes through setLine, which hides it when it is empty, so a missing title, company,
 * contact, date or note leaves no blank row. LeadRetrievalListFragment.setLeadPicture sets the
 * picture.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Date;

/**
 * One lead of LeadRetrievalListFragment or LeadRetrievalListActivity: who was scanned, how to
 * reach him (email, work phone), when he was scanned and the note written at the scan.
 */
public class LeadRetrievalDetailFragment extends BaseEventDetailFragment {
    private UserInfo lead;

    public LeadRetrievalDetailFragment() {
    }

    /**
     * Sets the lead on this instance's arguments and returns it.
     */
    public LeadRetrievalDetailFragment newInstance(UserInfo lead) {
        // Call this on a new instance: it sets this instance's arguments and returns the same
        // instance.
        Bundle args = new Bundle();
        args.putSerializable("LEAD", lead);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Lead Detail - " + GetEventCode());
        View view = inflater.inflate(R.layout.fragment_lead_retrieval_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        // onCreateView needs newInstance to have run first; the lead is read from the arguments
        // each time the view is created.
        lead = (UserInfo) getArguments().getSerializable("LEAD");

        LeadRetrievalListFragment.setLeadPicture(getContext(), (ImageView) view.findViewById(R.id.imgUser), lead);
        ((TextView) view.findViewById(R.id.txtName)).setText(lead.FULL_NAME);
        setLine((TextView) view.findViewById(R.id.txtTitle), lead.TITLE);
        setLine((TextView) view.findViewById(R.id.txtCompany), lead.COMPANY);
        // Email and phone get a translated label; an empty value yields an empty line, which
        // setLine hides.
        setLine((TextView) view.findViewById(R.id.txtEmail), CommonFunctions.HasValue(lead.EMAIL)
                ? getMessage(getContext(), "APP_Email") + ": " + lead.EMAIL : "");
        setLine((TextView) view.findViewById(R.id.txtPhone), CommonFunctions.HasValue(lead.WORK_PHONE)
                ? getMessage(getContext(), "APP_Workphone") + ": " + lead.WORK_PHONE : "");
        setLine((TextView) view.findViewById(R.id.txtDate), CommonFunctions.HasValue(lead.SENT_DATE)
                ? CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", lead.SENT_DATE), new Date()) : "");
        setLine((TextView) view.findViewById(R.id.txtNoteLabel), CommonFunctions.HasValue(lead.MESSAGE)
                ? getMessage(getContext(), "APP_Comment") : "");
        setLine((TextView) view.findViewById(R.id.txtNote), lead.MESSAGE);
        return view;
    }

    private void setLine(TextView textView, String text) {
        textView.setText(text);
        // Text that HasValue rejects hides the view, which keeps blank lines out of the layout.
        textView.setVisibility(CommonFunctions.HasValue(text) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void performOncreate() {
    }
}
