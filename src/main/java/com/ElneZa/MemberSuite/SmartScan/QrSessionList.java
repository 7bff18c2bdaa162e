/*
 * Lists the event's sessions from the local session table so staff can choose one to check
 * attendees in to. Rebind runs on creation and on every search: it reads sessions through
 * EventSessionDB into sessionList, then creates or refreshes SessionAdapter and sets the empty
 * message. A tapped row becomes a QRSessionList and opens position 36 with it, which is how
 * QrCodeSS receives its session. The inner adapter reads sessionList and the base class's
 * brandcolor directly.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;

/**
 * Session check-in for the event's staff: the event's sessions, as stored for the event. Choosing
 * one opens smart scan (footer position 36) for that session, so that each attendee scanned is
 * checked in to it; back from there returns here.
 */
public class QrSessionList extends BaseEventDetailFragment {
    private TextView txtMessage;
    private ArrayList<EventSessions> sessionList = new ArrayList<>();
    private SessionAdapter adapter;

    public QrSessionList() {
    }

    /**
     * Sets the arguments on this instance and returns it; header titles the screen.
     */
    public QrSessionList newinstance(String header) {
        Bundle args = new Bundle();
        args.putString("Header", header);
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class is created with the flag already false.
        is5050View = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Session Check-in - " + GetEventCode());
        View view = inflater.inflate(R.layout.fragment_qr_session_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        if (getArguments() != null && getArguments().containsKey("Header"))
            Header = getArguments().getString("Header");
        txtMessage = view.findViewById(R.id.txtMessage);
        return view;
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public void PerformListSearch(String search, boolean cleared) {
        // The search parameter and the cleared flag are not used; Rebind reads the base class's
        // Search field.
        Rebind();
    }

    @Override
    public void performOncreate() {
        Rebind();
    }

    /**
     * Reads the sessions from the event's session table: the top sessions by start, or with a
     * search every session that matches.
     */
    public void Rebind() {
        // Cleared first so each Rebind replaces the rows instead of adding to them.
        sessionList.clear();
        EventSessionDB db = new EventSessionDB(getContext());
        // Search is the only value this screen varies; the other arguments are fixed.
        Cursor cursor = db.FetchForDate("", Search, false, false, false, "");
        // The do/while reads a row before any moveToNext, so it relies on FetchForDate returning
        // the cursor already on its first row. The getCount() check keeps an empty result from
        // being read.
        if (cursor != null && cursor.getCount() > 0) {
            do {
                sessionList.add(EventSessionDB.cursorToSession(cursor, EventSessionDB.ReadForList));
            } while (cursor.moveToNext());
        }
        // Both the cursor and the database are closed on every Rebind, including an empty one.
        if (cursor != null)
            cursor.close();
        db.close();

        recyclerView.setIndexBarVisibility(false);
        // A new adapter is also set when the RecyclerView has none, even if this fragment still
        // holds one. Otherwise a notify is enough, since the adapter reads sessionList directly.
        if (adapter == null || recyclerView.getAdapter() == null) {
            adapter = new SessionAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // With no sessions the noSession text is shown; with rows an empty message is passed.
        recyclerView.SetNoItemMessage(sessionList.isEmpty() ? getMessage(getContext(), "noSession") : "", txtMessage);
    }

    /**
     * Both SUB_CODE and QR_CODE take the session code, and SUB_CODE is what QrCodeSS uses to look
     * the title up again. The session title becomes the new screen's header.
     */
    private void checkIn(EventSessions session) {
        QRSessionList qrSession = new QRSessionList();
        qrSession.SUB_CODE = session.SESSION;
        qrSession.QR_CODE = session.SESSION;
        qrSession.COMPLIMENTARY = session.COMPLIMENTARY;
        getHomeInstance().SetEventFragment(36, session.TITLE, qrSession);
    }

    private class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionHolder> {

        @Override
        public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qr_session, parent, false));
        }

        @Override
        public void onBindViewHolder(SessionHolder holder, int position) {
            final EventSessions session = sessionList.get(position);
            holder.txtTitle.setText(session.TITLE);
            // Worked example: a 9:00 AM to 10:30 AM session reads as weekday, month and day, two
            // spaces, "9:00 AM - 10:30 AM". With no begin only " - 10:30 AM" remains, and with no
            // end the dash is left off.
            String time = "";
            if (session.BEGIN_DATE_TIME != null)
                time = CommonFunctions.convertDateToString("EEE, MMM d  h:mm a", session.BEGIN_DATE_TIME);
            if (session.END_DATE_TIME != null)
                time += " - " + CommonFunctions.convertDateToString("h:mm a", session.END_DATE_TIME);
            holder.txtTime.setText(time);
            holder.txtLocation.setText(session.LOCATION);
            // The location line is hidden when empty, so it leaves no gap.
            holder.txtLocation.setVisibility(CommonFunctions.HasValue(session.LOCATION) ? View.VISIBLE : View.GONE);
            // Rebound on each bind so that a recycled row opens the session it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkIn(session);
                }
            });
        }

        @Override
        public int getItemCount() {
            return sessionList.size();
        }

        class SessionHolder extends RecyclerView.ViewHolder {
            private TextView txtTitle, txtTime, txtLocation;

            SessionHolder(View view) {
                super(view);
                txtTitle = view.findViewById(R.id.txtTitle);
                // The colour is applied once per holder, using brandcolor as it is when the holder
                // is created.
                txtTitle.setTextColor(brandcolor);
                txtTime = view.findViewById(R.id.txtTime);
                txtLocation = view.findViewById(R.id.txtLocation);
            }
        }
    }
}
