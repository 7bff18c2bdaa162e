/*
 * Decides at creation, from the intent, what to show, and switches between two views of one
 * layout: a ListView of a room's sessions and a container holding one detail fragment. The
 * exhibitor case loads its fragment at once. The room case reads the sessions from EventSessionDB
 * and either opens the only one or lists them all. Back from a session's detail then returns to
 * that list instead of closing.
 */
package com.ElneZa.MemberSuite.Events;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * What a tapped area of the floor map holds, over the map: an exhibitor's detail (extra isExhib,
 * Obj the booth number), or the sessions held in a room (Obj the room): the session's detail, or
 * first the list of them when the room has several.
 */
public class LoadFragmentPopup extends BaseActivity {

    private ListView lvSessions;
    private View frmContent;
    /**
     * Stays empty for an exhibitor, so onBackPressed then always closes the screen.
     */
    private List<EventSessions> sessions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_fragment_popup);
        findViewById(R.id.LHeader).setBackgroundColor(Constants.Eventbrandcolor);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lvSessions = (ListView) findViewById(R.id.lvSessions);
        frmContent = findViewById(R.id.frmContent);

        // A missing extra counts as an exhibitor.
        boolean isExhib = getIntent().getBooleanExtra("isExhib", true);
        String Obj = getIntent().getStringExtra("Obj");
        if (isExhib) {
            SetTitle(getMessage(this, "APP_Exhibitor_Detail"));
            LoadFragment(R.id.frmContent, new ExhibitorDetail().newInstance(Obj, true));
        } else {
            EventSessionDB db = new EventSessionDB(this);
            sessions = db.getSessions(Obj);
            db.close();
            // A room with no sessions takes the list path and shows an empty list titled with the
            // room.
            if (sessions.size() == 1) {
                ShowSession(sessions.get(0));
            } else {
                SetTitle(Obj);
                List<String> titles = new ArrayList<>();
                for (EventSessions session : sessions) {
                    // Each row is the session title and, on the next line, its start formatted
                    // with the day name and the user's date and hour formats.
                    titles.add(session.TITLE + "\n" + CommonFunctions.convertDateToString("EEE, "
                            + getCurrentDateFormat() + " " + getCurrentHourFormat(), session.BEGIN_DATE_TIME));
                }
                lvSessions.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
                lvSessions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The rows were built in the order of sessions, so the position indexes
                        // that list directly.
                        ShowSession(sessions.get(position));
                    }
                });
                lvSessions.setVisibility(View.VISIBLE);
                frmContent.setVisibility(View.GONE);
            }
        }
        changeFontSize(this);
    }

    @Override
    public void updateStatusBar() {
        // From KitKat on, the header is pushed below the status bar and the content is kept above
        // the navigation bar by the stored margins; only before Lollipop does the window also get
        // FLAG_LAYOUT_NO_LIMITS. The cast assumes the header sits in a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerId.getLayoutParams();
            params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(params);
            findViewById(R.id.rootView).setPadding(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        }
    }

    private void SetTitle(String title) {
        // Both the base class's header and the header text view get the title.
        setHeader(title);
        ((TextView) findViewById(R.id.txtHeader)).setText(title);
    }

    private void ShowSession(EventSessions session) {
        SetTitle(getMessage(this, "APP_Session_Details"));
        // The list is hidden before the detail is loaded, and this is the state onBackPressed
        // checks for.
        lvSessions.setVisibility(View.GONE);
        frmContent.setVisibility(View.VISIBLE);
        LoadFragment(R.id.frmContent, new EventSessionDetailActivity().newInstance(session.SESSION, false));
    }

    @Override
    public void onBackPressed() {
        // From a session of the room's list back to the list.
        if (sessions.size() > 1 && lvSessions.getVisibility() == View.GONE) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frmContent);
            if (fragment != null)
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            // The list's title is the room, so it is read again from the intent.
            SetTitle(getIntent().getStringExtra("Obj"));
            frmContent.setVisibility(View.GONE);
            lvSessions.setVisibility(View.VISIBLE);
        } else {
            // Covers the exhibitor, a room with a single session, and the session list itself.
            super.onBackPressed();
        }
    }
}
