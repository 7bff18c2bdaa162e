/*
 * Builds the smart scan start screen: a scan card, an optional check-in line naming the session,
 * and a lead retrieval card shown only to exhibitors. A session passed through newInstance is read
 * back from the arguments in onCreateView and looked up in the event session table for its title.
 * onClick then hands that session to the scanner, or switches the dashboard to position 37 for the
 * lead list. Ads are switched off in shared preferences before the base class is created.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.google.android.material.card.MaterialCardView;

/**
 * Smart scan of an event (footer position 36): scanning attendees' QR codes with the scanner, for
 * the session chosen in QrSessionList when there is one (a check-in), and, for an exhibitor, the
 * leads scanned so far (position 37).
 */
public class QrCodeSS extends BaseEventDetailFragment implements View.OnClickListener {
    private QRSessionList sessionList;
    private MaterialCardView card_scan, card_lead_retrival;

    public QrCodeSS() {
    }

    /**
     * Sets the session scans are checked in to on this instance and returns it.
     */
    public QrCodeSS newInstance(QRSessionList sessionList) {
        Bundle args = new Bundle();
        // Passed through the Bundle as Serializable so the session survives the fragment being
        // recreated.
        args.putSerializable("sessionList", sessionList);
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate, so the preference is already false while the base class is
        // created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Smart Scan - " + GetEventCode());
        View view = inflater.inflate(R.layout.fragment_qr_code_ss, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        // Without this argument, sessionList stays null: the check-in line is hidden and the
        // scanner receives a null session.
        if (getArguments() != null && getArguments().containsKey("sessionList"))
            sessionList = (QRSessionList) getArguments().getSerializable("sessionList");

        // A check-in names its session above the scan card.
        TextView txtSession = view.findViewById(R.id.txtSession);
        EventSessions session = null;
        if (sessionList != null) {
            EventSessionDB db = new EventSessionDB(getContext());
            // Looked up by SUB_CODE, which QrSessionList fills with the session code; with no
            // matching row session stays null and the line is hidden.
            session = db.FetchSessionForCheckbox(sessionList.SUB_CODE);
            db.close();
        }
        if (session != null) {
            txtSession.setText(getMessage(getContext(), "APP_CheckIn") + ": " + session.TITLE);
            txtSession.setVisibility(View.VISIBLE);
        } else {
            txtSession.setVisibility(View.GONE);
        }

        card_scan = view.findViewById(R.id.card_scan);
        card_scan.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.txt_scan)).setText(getMessage(getContext(), "APP_ScanQRCode"));
        ((TextView) view.findViewById(R.id.txt_scan_sub)).setText(getMessage(getContext(), "APP_camera_instr"));

        card_lead_retrival = view.findViewById(R.id.card_lead_retrival);
        card_lead_retrival.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.txt_lead_retrival)).setText(getMessage(getContext(), "APP_LeadRetrieval"));
        // Leads are an exhibitor's, as the scanner's lead retrieval card.
        card_lead_retrival.setVisibility(isSpecificFooterVisible("IS_EXHIBITOR") ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_scan:
                // Hands the scanner the session (possibly null) and this screen's header.
                openQRCodeScanActivity_16(sessionList, Header);
                break;
            case R.id.card_lead_retrival:
                // Replaces this screen in the dashboard with position 37, the lead list, titled
                // with the localised lead retrieval text.
                getHomeInstance().SetEventFragment(37, getMessage(getContext(), "APP_LeadRetrieval"));
                break;
        }
    }

    /**
     * Nothing to load: this screen has no list to fill.
     */
    @Override
    public void performOncreate() {
    }
}
