/*
 * Lists the event's tracks built from the session table and opens a track's sessions in the detail
 * pane. rebind groups the sorted session rows by TRACK_ID, counts them, filters them by the base
 * fragment's Search text and hands the result to TrackAdapter. It runs when the view is created,
 * on each search and after a pull-to-refresh reload. A tap on a row calls addDetailView, which
 * empties the detail stack before pushing that track's session list.
 */
package com.ElneZa.MemberSuite.Events;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The event's tracks, each with its number of sessions; a track opens the session list of that
 * track (EventSessionActivity in track mode). The list's search bar narrows the tracks by name.
 */
public class EventTrackActivity extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh container; onRefresh turns its spinner on and goNxt turns it off.
     */
    MySwipeRefreshLayout swipeContainer;
    /**
     * Hidden after each rebind that completes.
     */
    private TextView txtMessage;
    /**
     * Kept between rebinds so later searches only swap its data.
     */
    private TrackAdapter trackAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracks on the left, the track's sessions on the right on tablets.
        is5050View = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Tracks - " + GetEventCode());
        SubModule = "Track";
        SendAnalyticClick(SubModule, "", "Listing");

        View view = inflater.inflate(R.layout.fragment_track_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (isTablet) {
            ((LinearLayout) view.findViewById(R.id.llTitle)).addView(addTitle(getMessage(getContext(), "APP_Tracks")));
        }
        // The dashboard names the screen after its item; the footer leaves it to the label.
        if (!CommonFunctions.HasValue(Header))
            Header = getMessage(getContext(), "APP_Tracks");
        ChangeFontSize = false;
        txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        swipeContainer = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);

        // The list with its search bar; a search comes back through PerformListSearch.
        SetListView();
        if (!isTablet) {
            listview.setBackgroundColor(Color.WHITE);
        }
        ((LinearLayout) view.findViewById(R.id.LLlist)).addView(listview);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        performOncreate();
    }

    @Override
    public void performOncreate() {
        rebind();
    }

    @Override
    public void PerformListSearch(String Search, boolean IsHide) {
        rebind();
        // The tracks are rebuilt from the current Search before the base class handles the search
        // bar.
        super.PerformListSearch(Search, IsHide);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // At the root of the tab the menu button shows, deeper the back button on tablets.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
            getHomeInstance().ShowMenuButton();
        } else if (isTablet) {
            getHomeInstance().ShowBackButton();
        }
    }

    @Override
    public void ShowButtons() {
        showEventFooter();
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }

    @Override
    public boolean performBack() {
        // As on the speaker list: alone on the main stack, back goes through the More button.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
            // While the detail stack holds more than one fragment, back is handled by the base
            // class first.
            if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 1) {
                return super.performBack();
            }
            // Returning true reports back as handled after the More button's click.
            getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
            return true;
        } else {
            return super.performBack();
        }
    }

    @Override
    public void onRefresh() {
        // goNxt stops the spinner and rebinds once the event's data has come.
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    @Override
    public void goNxt() {
        super.goNxt();
        swipeContainer.setRefreshing(false);
        rebind();
    }

    /**
     * The tracks of the event's sessions, in the order of their names, each with its number of
     * sessions; sessions without a track are left out.
     */
    void rebind() {
        try {
            Map<String, String[]> tracks = new LinkedHashMap<>();
            EventSessionDB db = new EventSessionDB(getContext());
            // Each row is a session carrying its TRACK_ID and TRACK title.
            Cursor cursor = db.FetchTrackSort("", false);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String trackID = MainDB.getString(cursor, "TRACK_ID");
                    String title = MainDB.getString(cursor, "TRACK");
                    // continue inside do-while jumps to moveToNext, so skipped rows still advance
                    // the cursor.
                    if (!CommonFunctions.HasValue(title)) {
                        continue;
                    }
                    // The search is trimmed, and both it and the title are lowercased in the
                    // default locale, e.g. " Design " keeps "UX Design" and drops "Keynotes".
                    if (CommonFunctions.HasValue(Search) && !title.toLowerCase(Locale.getDefault())
                            .contains(Search.trim().toLowerCase(Locale.getDefault()))) {
                        continue;
                    }
                    // Counting example: three rows with the same TRACK_ID give one entry {id,
                    // title of the first row, "3"}; the count is kept as text for the adapter.
                    String[] track = tracks.get(trackID);
                    if (track == null) {
                        tracks.put(trackID, new String[]{trackID, title, "1"});
                    } else {
                        track[2] = String.valueOf(Integer.parseInt(track[2]) + 1);
                    }
                } while (cursor.moveToNext());
            }
            db.cursorDeactivate(cursor);
            db.close();

            ArrayList<String[]> list = new ArrayList<>(tracks.values());
            // A new adapter is made when none exists or the list view has none, as after
            // SetListView builds the list; otherwise the existing adapter swaps its list in place.
            if (trackAdapter == null || listview.getAdapter() == null) {
                trackAdapter = new TrackAdapter(list);
                listview.setAdapter(trackAdapter);
            } else {
                trackAdapter.update(list);
            }
            // The empty message tells a search without matches apart from an event without tracked
            // sessions; an empty string clears it.
            if (list.isEmpty()) {
                listview.SetNoItemMessage(CommonFunctions.HasValue(Search)
                        ? getMessage(getContext(), "APP_No_Result") : getMessage(getContext(), "noSession"));
            } else {
                listview.SetNoItemMessage("");
            }
            txtMessage.setVisibility(View.GONE);
        } catch (Exception ex) {
            // Any failure while reading or binding is logged, and the list keeps what it showed
            // before.
            AndroidLog.e("", ex.getMessage());
        }
    }

    /**
     * The sessions of the track; the detail stack holds only that list.
     */
    public void addDetailView(String trackID, String trackTitle) {
        // Clearing first keeps only one track's session list on the detail stack.
        if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0)
            getHomeInstance().mTabStacker_Detail.clearTabStack();
        // Opens EventSessionActivity in track mode with this track's ID and name; the name also
        // titles the screen.
        ShowDetailView(new EventSessionActivity().newInstance(true, trackID, trackTitle), trackTitle);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason type) {
        super.onTabFragmentPresented(type);
        if (type == TabStacker.PresentReason.BACK || type == TabStacker.PresentReason.POP) {
            // When this list returns by back or pop, the base fragment's detail reference is
            // cleared.
            detail = null;
        }
    }

    class TrackAdapter extends BaseAdapter {
        /**
         * Each entry is {TRACK_ID, TRACK title, session count as text}.
         */
        private ArrayList<String[]> tracks;

        TrackAdapter(ArrayList<String[]> tracks) {
            this.tracks = tracks;
        }

        /**
         * Replaces the list reference and redraws; rebind passes a new list each time.
         */
        void update(ArrayList<String[]> tracks) {
            this.tracks = tracks;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tracks.size();
        }

        @Override
        public Object getItem(int position) {
            return tracks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the ID, since entries carry no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the click listener is set again on each bind so it refers
            // to the row's current track.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.track_item, parent, false);
            final String[] track = tracks.get(position);
            ((TextView) view.findViewById(R.id.txtTrack)).setText(track[1]);
            ((TextView) view.findViewById(R.id.txtCount)).setText(track[2]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDetailView(track[0], track[1]);
                }
            });
            return view;
        }
    }
}
