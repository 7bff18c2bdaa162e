/*
 * Shows an event's speakers as an alphabetically sectioned list with a search bar in the shared
 * header, and opens a speaker's detail when a row is chosen. rebind() is the central step: it
 * fetches speakers from SpeakersDB filtered by the inherited Search text, groups them into
 * SpeakerSectionModel sections by first letter, and feeds them to a SpeakersAdapter. Searching
 * from the header field, the adapter's own search callback, cancel, refresh completion (goNxt) and
 * PerformListSearch all end in rebind(). On tablets the list sits beside a detail pane, and the
 * selected row is tracked through the inherited LastID (speaker ID) and lastid (row view id)
 * fields.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SpeakersAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.SpeakersDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.SpeakerSectionModel;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SpeakersListActivity extends BaseEventDetailFragment implements
        OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    MySwipeRefreshLayout swipeContainer;
    private TextView txtMessage;
    /**
     * Row position read back from saved state; rebind() resets it to 0 on every run.
     */
    private int Pos = 0;
    private EditText et_search;
    private ImageView imgSearchBar, imgSearch;
    private TextViewPlus txtCancelSearch;
    LinearLayout llBackButton;
    boolean Sessiondetail;
    private LinearLayout LLSearch;
    /**
     * Created once by rebind() and afterwards only given new data, so its search callback and
     * click listener stay attached.
     */
    private SpeakersAdapter speakersAdapter;
    /**
     * Reused across rebinds: cleared and refilled in place rather than replaced, and passed to the
     * adapter each time.
     */
    private ArrayList<SpeakerSectionModel> speakerSectionModelArrayList;
    /**
     * Taken from the SORT_SPKRS setting in rebind() and passed on to the adapter after every
     * rebind.
     */
    private boolean sortByFirstName = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base class's onCreate
        // runs.
        is5050View = true;
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewStateRestored(Bundle bundle) {

        if (bundle != null) {
            // Restores the row position saved by onSaveInstanceState.
            Pos = bundle.getInt("Pos");

        }
        super.onViewStateRestored(bundle);
    }


    public void onSaveInstanceState(Bundle outState) {

        // Rows get view id 500 + cursor position in bindView, so subtracting 500 turns the
        // selected row id back into its position.
        outState.putInt("Pos", (lastid - 500));
        super.onSaveInstanceState(outState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Speakers - " + GetEventCode());

        SubModule = "Speaker";
        SendAnalyticClick(SubModule, "", "Listing");

        View view = inflater.inflate(R.layout.fragment_speaker_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // On tablets the title goes in this fragment's own header, and the detail pane is filled
        // with the last chosen speaker unless that speaker's detail is already on the detail
        // stack.
        if (isTablet) {
            LinearLayout headerLinearLayout = (LinearLayout) view.findViewById(R.id.llTitle);
            headerLinearLayout.addView(addTitle(getMessage(getContext(), "APP_Speakers")));
            if (!isStackContainsSpeaker(LastID))
                addDetailView(LastID);
        }
        Header = getMessage(getContext(), "APP_Speakers");
        ChangeFontSize = false;
        txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        // These header controls belong to the hosting activity, not to this fragment's layout, so
        // they are shared with other screens and their state has to be restored when the search
        // bar closes.
        llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);

        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);


        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);


        // Stretches the search container across the header, with 10dp side margins converted to
        // pixels.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) LLSearch
                .getLayoutParams();
        params1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params1.setMargins(CommonFunctions.convertDpToPixel(10, getContext()),
                0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params1);

        // mutate() gives this view its own drawable state, so turning the background white does
        // not recolor other views that share the same drawable resource.
        GradientDrawable gradientDrawable = (GradientDrawable) LLSearch.findViewById(R.id.LLSearchBar).getBackground().mutate();
        gradientDrawable.setColor(Color.WHITE);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search
                .setOnEditorActionListener(new OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {

                        // Only the keyboard's Done, Search and Go actions are handled; any other
                        // action returns false so the default handling runs.
                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_GO) {

                            // Non-empty input becomes the trimmed Search text and reloads the
                            // list. Empty input shows a toast and leaves the current Search
                            // unchanged. Either way the keyboard is hidden and the event is
                            // consumed.
                            if (CommonFunctions.HasValue(et_search.getText()
                                    .toString())) {
                                HideKeyBord();

                                Search = et_search.getText().toString()
                                        .trim();
                                rebind();


                            } else {
                                Toast.makeText(
                                        getContext(),
                                        MainDB.getMessage(getContext(),
                                                "enterSomething"),
                                        Toast.LENGTH_SHORT).show();
                            }
                            HideKeyBord();
                            return true;
                        }
                        return false;
                    }
                });

        // set hint text at runtime
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                null);
        imgSearchBar = (ImageView) LLSearch
                .findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);



        // The spinner started in onRefresh is cleared in goNxt.
        swipeContainer = (MySwipeRefreshLayout) view
                .findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected ViewGroup getAdsParent() {
        return (ViewGroup) getBottomAdContainer();
    }

    @Override
    public void performOncreate() {
        // On phones the list gets a white background before the first load; tablets keep their
        // own.
        if (!isTablet && listview != null) {
            listview.setBackgroundColor(Color.WHITE);
        }
        rebind();

    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // An empty current tab name shows the menu button; otherwise only tablets switch to the
        // back button.
        if (getHomeInstance()
                .mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
            getHomeInstance().ShowMenuButton();
        } else {
            if (isTablet)
                getHomeInstance().ShowBackButton();

        }

        // Header search controls are adjusted only while this fragment is on top of the stack. If
        // the search container is hidden, only the search icon is shown; if it is open, it is
        // redrawn open or closed depending on whether a search is active.
        if (getHomeInstance()
                .mTabStacker.getCurrentTopFragment() instanceof SpeakersListActivity) {


            if (LLSearch.getVisibility() == View.GONE)
                showSearchOption();
            else {

                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(true);
                } else {
                    showSearchBar(false);
                }

            }
        }
        // The cursor is used only to hide the search icon when the fetch returns null; it is
        // closed here along with the database.
        SpeakersDB db = new SpeakersDB(getContext());
        // A null cursor for the current search hides the header search icon.
        Cursor cursor = db.Fetch(Search);

        if (cursor == null) {
            imgSearch.setVisibility(View.GONE);
        } else {
            cursor.close();
        }
        db.close();
    }

    @Override
    public boolean performBack() {
        // With a single entry on the main stack, back first pops the detail stack if it holds more
        // than one fragment. Otherwise it simulates a tap on the "more" button and reports the
        // back press as handled. Deeper main stacks use the base behaviour.
        if (getHomeInstance().mTabStacker
                .getCurrentTabSize() == 1) {
            if (getHomeInstance().mTabStacker_Detail
                    .getCurrentTabSize() > 1) {
                return super.performBack();
            }
            getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
            return true;
        } else {
            return super.performBack();
        }

    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    @Override
    public LinearLayout GetTabView() {
        return (LinearLayout) getView().findViewById(R.id.llHeader);
    }

    @Override
    public void PerformListSearch(String Search, boolean IsHide) {

        // Clearing LastID lets a tablet rebind fall back to highlighting the first bound row
        // instead of a stale selection.
        LastID = "";
        rebind();
        super.PerformListSearch(Search, IsHide);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void ShowButtons() {
        showEventFooter();
        // Stores a flag in shared preferences before the base class shows its buttons.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        // The icon is tinted white and mutated so the tint stays on this ImageView's drawable
        // only.
        Drawable drawable = GetDrawable(R.drawable.ic_search,
                getResources().getColor(android.R.color.white));
        drawable.mutate();
        imgSearch.setImageDrawable(drawable);

    }

    @Override
    public void goNxt() {
        // Runs after the base step finishes: stops the pull-to-refresh spinner, collapses search
        // and restores the event footer when no detail is open, then reloads the list.
        super.goNxt();

        swipeContainer.setRefreshing(false);
        if (detail == null) {
            showSearchBar(false);

            showEventFooter();
        }
        rebind();
    }

    /**
     * Cursor-backed adapter with fast-scroll sections taken from the sortcolumn column. Each row
     * shows a letter header only where the section changes from the row above.
     */
    public class ListAdapter extends CursorAdapter implements SectionIndexer {
        /**
         * Section alphabet for both the indexer and the header check: '?' followed by A to Z.
         */
        private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        AlphabetIndexer mAlphabetIndexer;

        public ListAdapter(Context context, Cursor cursor) {
            super(context, cursor, false);
            // The indexer is only built for a non-empty cursor. The SectionIndexer methods below
            // fall back to 0 or null while it is null.
            if (cursor != null && cursor.getCount() > 0) {
                int index = (cursor != null) ? cursor
                        .getColumnIndex("sortcolumn") : -1;
                mAlphabetIndexer = new AlphabetIndexer(cursor, index,
                        sections.toString());
                mAlphabetIndexer.setCursor(cursor);
            }
        }

        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater
                    .from(parent.getContext());
            View v = inflater.inflate(R.layout.session_speaker_item, parent,
                    false);
            return v;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return mAlphabetIndexer == null ? 0 : mAlphabetIndexer
                    .getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            return mAlphabetIndexer == null ? 0 : mAlphabetIndexer
                    .getSectionForPosition(position);
        }

        @Override
        public Object[] getSections() {
            return mAlphabetIndexer == null ? null : mAlphabetIndexer
                    .getSections();
        }

        @Override
        public void bindView(View view, final Context context, Cursor cursor) {
            boolean showheader = true;
            // The cursor position is captured before the header check moves the cursor, and
            // becomes part of the row's view id.
            final int id = cursor.getPosition();
            TextView txtSpeakerName = (TextView) view.findViewById(R.id.txtSpeakerName);
            view.findViewById(R.id.imageView1).setVisibility(
                    isTablet ? View.GONE : View.VISIBLE);
            EventSpeakers oSpeaker = SpeakersDB.cursorToSpeaker(cursor);
            txtSpeakerName.setText(oSpeaker.FULL_NAME.trim());
            txtSpeakerName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    Constants.FontSize + 2);

            // The speaker ID in the tag is what the click listener passes to addDetailView.
            view.setTag(oSpeaker.ID);
            // The offset 500 keeps row ids apart from small ids; onSaveInstanceState subtracts it
            // again.
            view.setId(500 + id);

            TextView txtHeader = (TextView) view.findViewById(R.id.txtListHeader);

            view.setBackgroundColor(Color.TRANSPARENT);

            txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            // key starts as "#" and is replaced by the previous row's letter only when that letter
            // is in the section alphabet.
            String key = "#";
            String presentSection = "";
            String value = MainDB.getString(cursor, "sortcolumn");
            if (CommonFunctions.HasValue(value)) {

                // The section is the upper-cased first character of the trimmed sort value.
                // Characters outside the alphabet fall into "#".
                presentSection = CommonFunctions.convertStringToUpperCase(value.trim().substring(0,
                        1));
            }
            if (!sections.contains(presentSection)) {
                presentSection = key;
            }
            // Looks one row back to decide on the header, then moves the cursor forward again so
            // it points at this row for the rest of the bind. On the first row moveToPrevious
            // fails and the header is always shown. Example: the previous row is "Adams" and this
            // row is "Baker", so "A" and "B" differ and a "B" header is shown. If the previous row
            // is "Brown", both give "B" and the header is hidden. If both start with digits, both
            // map to "#" and the header is hidden.
            if (cursor.moveToPrevious()) {
                String nextValue = MainDB.getString(cursor, "sortcolumn");
                String nextSection = "";
                if (CommonFunctions.HasValue(nextValue)) {

                    nextSection = CommonFunctions.convertStringToUpperCase(
                            nextValue.trim().substring(0, 1));
                }
                if (sections.contains(nextSection)) {
                    key = nextSection;
                }
                cursor.moveToNext();
                if (presentSection.equals(key)) {
                    showheader = false;
                }
            }

            if (showheader) {
                txtHeader.setText(presentSection.toString());
                txtHeader.setTextColor(brandcolor);
                txtHeader.setVisibility(View.VISIBLE);
            } else {
                txtHeader.setVisibility(View.GONE);
            }


            // On tablets the row is highlighted if it is the remembered speaker, or, when none is
            // remembered and no row is selected yet (lastid == -1), if it is the first row bound.
            // Its view id becomes the current selection.
            if (isTablet) {
                if ((CommonFunctions.HasValue(LastID) && oSpeaker.ID
                        .equalsIgnoreCase(LastID))
                        || (!CommonFunctions.HasValue(LastID) && lastid == -1)) {
                    setBackgroundColor(view, R.color.Blue);

                    lastid = view.getId();
                }
            }
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isTablet) {
                        // Tapping a different row clears the old highlight, looked up by its
                        // stored view id if that view still exists, then highlights the tapped
                        // row. The detail opens even when the same row is tapped again.
                        if (lastid == -1 || lastid != v.getId()) {
                            if (lastid != -1
                                    && SpeakersListActivity.this.getView().findViewById(lastid) != null) {
                                SpeakersListActivity.this.getView().findViewById(lastid)
                                        .setBackgroundColor(Color.TRANSPARENT);
                            }
                            lastid = v.getId();
                            setBackgroundColor(v, R.color.Blue);

                        }
                    }
                    addDetailView(v.getTag().toString());

                }
            });
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    public void addDetailView(String ID) {
        // Only tablets remember the chosen speaker, which bindView and isStackContainsSpeaker use
        // to match rows and detail fragments.
        if (isTablet)
            LastID = ID;
        // The detail stack is emptied first, so only one speaker detail is stacked at a time.
        if (getHomeInstance()
                .mTabStacker_Detail.getCurrentTabSize() > 0)
            getHomeInstance()
                    .mTabStacker_Detail.clearTabStack();
        EventSpeakerDetail eventSpeakerDetail = new EventSpeakerDetail();
        // A null or empty ID is passed as "" to the detail fragment.
        ShowDetailView(eventSpeakerDetail.newInstance(
                (!CommonFunctions.HasValue(ID)) ? "" : ID)
                , getMessage(getContext(), "APP_Speaker_Detail"));


    }

    /**
     * Reloads the list for the current Search text. Every failure inside is caught and logged, so
     * a database or view error leaves the previous list on screen.
     */
    void rebind() {
        try {
            SpeakersDB db = new SpeakersDB(getContext());
            Cursor objCursor = db.Fetch(Search);
            // Speakers sort by first name only when the SORT_SPKRS setting's first column is
            // exactly FIRST_NAME; any other value means the other ordering.
            sortByFirstName = db.getFirstSortColumn("SORT_SPKRS").equals("FIRST_NAME");

            if (speakerSectionModelArrayList == null)
                speakerSectionModelArrayList = new ArrayList<SpeakerSectionModel>();
            else
                speakerSectionModelArrayList.clear();

            // Maps each section letter to that section's speakers, in cursor order.
            Map<String, ArrayList> map = new HashMap<String, ArrayList>();

            if (objCursor != null && objCursor.getCount() > 0) {
                objCursor.moveToFirst();
                String key = "#";
                do {
                    EventSpeakers oSpeaker = SpeakersDB.cursorToSpeaker(objCursor);
                    String value = MainDB.getString(objCursor, "sortcolumn");
                    // Rows with an empty sort value are skipped entirely and never appear in any
                    // section.
                    if (CommonFunctions.HasValue(value)) {

                        String presentSection = CommonFunctions.convertStringToUpperCase(value.trim().substring(0,
                                1));
                        // Letters missing from the inherited indexSections collection are grouped
                        // under "#".
                        if (!indexSections.contains(presentSection)) {
                            presentSection = key;
                        }

                        ArrayList tmpArrayList = null;
                        if (map.containsKey(presentSection)) {
                            tmpArrayList = map.get(presentSection);
                        } else {
                            tmpArrayList = new ArrayList<>();
                        }
                        tmpArrayList.add(oSpeaker);
                        map.put(presentSection, tmpArrayList);
                    }

                } while (objCursor.moveToNext());

                if (map.size() > 0) {
                    Set<String> keys = map.keySet();
                    ArrayList<String> keyArrayList = new ArrayList<>(keys);

                    // Keys are sorted in natural String order, so "#" (0x23) comes before any
                    // capital letter. For example, rows sorting as "Smith", "adams" and "9lives"
                    // give sections "#", "A", "S", provided "9" is not in indexSections and the
                    // letters are. The LinkedHashSet keeps that sorted order while iterating.
                    Collections.sort(keyArrayList);
                    LinkedHashSet<String> lhs = new LinkedHashSet<>(keyArrayList);

                    for (String pos : lhs) {
                        SpeakerSectionModel speakerSectionModel = new SpeakerSectionModel(pos, (ArrayList<EventSpeakers>) map.get(pos));
                        speakerSectionModelArrayList.add(speakerSectionModel);
                    }

                }

                // A non-empty result clears the empty-list message. With no rows, the message says
                // "no result" when a search is active and "no speakers" otherwise.
                recyclerView.SetNoItemMessage("", txtMessage);
            } else {
                recyclerView.SetNoItemMessage((CommonFunctions.HasValue(Search)) ? getMessage(getContext(),
                        "APP_No_Result") : getMessage(getContext(), "noSpeakers"),
                        txtMessage);
            }
            if (objCursor != null)
                objCursor.close();
            // A new adapter is built on the first run, or when the RecyclerView has lost its
            // adapter; otherwise the existing one is refreshed in place.
            if (speakersAdapter == null || recyclerView.getAdapter() == null) {
                speakersAdapter = new SpeakersAdapter(getContext(), speakerSectionModelArrayList, brandcolor, new SearchListner() {
                    @Override
                    public void onSearch(String value, boolean IsSearchCancel) {
                        LastID = "";
                        Search = value;
                        speakersAdapter.setSearchText(Search);
                        rebind();
                    }
                }, new SpeakersAdapter.ItemClickListener() {
                    @Override
                    public void showDetail(String ID) {
                        addDetailView(ID);
                    }
                });
                // Carries an active search over to a newly created adapter.
                if (CommonFunctions.HasValue(Search)) {
                    speakersAdapter.setSearchText(Search);
                }
                recyclerView.setAdapter(speakersAdapter);

            } else {
                speakersAdapter.updateData(speakerSectionModelArrayList);
                speakersAdapter.notifyDataSetChanged();
            }
            speakersAdapter.sortByFirstName(sortByFirstName);
            // On tablets the first speaker of the first section is opened in the detail pane after
            // every reload, replacing any previous detail.
            if (isTablet) {
                if (speakerSectionModelArrayList != null && speakerSectionModelArrayList.size() > 0) {
                    ArrayList<EventSpeakers> eventSpeakers = speakerSectionModelArrayList.get(0).getItemArrayList();
                    if (eventSpeakers != null && eventSpeakers.size() > 0) {
                        addDetailView(eventSpeakers.get(0).ID);
                    }
                }
            }
            Pos = 0;
        } catch (Exception ex) {
            AndroidLog.e("", ex.getMessage());
        }
    }

    private boolean isStackContainsSpeaker(String ID) {
        // Looks only in the detail stack of the current tab, and compares each fragment's
        // speakerID argument to the given ID, ignoring case.
        ArrayList<FragmentInfo> oFragmentInfos = getHomeInstance()
                .mTabStacker_Detail.mStacks.get(getHomeInstance()
                        .mTabStacker_Detail.getCurrentTabName());
        if (oFragmentInfos != null && oFragmentInfos.size() > 0) {
            for (FragmentInfo objInfo : oFragmentInfos) {
                if (objInfo.mFragment.getArguments() != null
                        && objInfo.mFragment.getArguments().containsKey(
                        "speakerID")
                        && objInfo.mFragment.getArguments()
                        .getString("speakerID")
                        .equalsIgnoreCase(ID)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            // Opening the search bar pre-fills it with the active search so it can be edited.
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBord();

                // Reloads only if a search was active, which avoids a needless database round trip
                // when cancel is tapped on an empty bar.
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    rebind();
                }
                break;
            case R.id.imgSearchBar:
                // Routes the tap through the editor listener, so validation and reload happen in
                // one place.
                et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;

        }
    }

    /**
     * Shows or hides the in-header search bar. On phones, opening it hides whichever of the menu
     * and back buttons was visible and marks it with the R.id.selected tag; closing it shows the
     * menu button if it was marked, otherwise the back button if that was marked, so only a
     * control that was hidden by this method comes back.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            if (isTablet) {
                llBackButton.setVisibility(View.GONE);
            } else {
                if (imgMenu != null
                        && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }
                if (llBackButton != null
                        && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    getHomeInstance()
                            .findViewById(R.id.LLHeader)
                            .findViewById(R.id.txtCountMenu)
                            .setVisibility(View.GONE);

                    llBackButton.setTag(R.id.selected, true);
                }


            }

            LLSearch.setVisibility(View.VISIBLE);

            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            // While the bar is open, its search icon is tinted with the option colour and the
            // header search icon is hidden.
            Drawable drawable = GetDrawableMutate(R.drawable.ic_search,
                    getResources().getColor(R.color.btn_option_2));
            imgSearchBar.setImageDrawable(drawable);

            getHomeInstance()
                    .findViewById(R.id.LLHeader)
                    .findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            Drawable drawable = GetDrawable(R.drawable.ic_search,
                    getResources().getColor(android.R.color.white));
            drawable.mutate();
            imgSearch.setImageDrawable(drawable);

            if (isTablet) {
                llBackButton.setVisibility(View.VISIBLE);
            } else {
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                } else if (llBackButton != null
                        && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    TextView txtCount = (TextView) getHomeInstance()
                            .findViewById(R.id.LLHeader).findViewById(
                                    R.id.txtCountMenu);
                    if (CommonFunctions.HasValue(txtCount.getText().toString())) {
                        txtCount.setVisibility(View.GONE);
                    }
                    llBackButton.setTag(R.id.selected, null);
                }
            }

            // The header counter stays hidden whenever it holds text, whichever button was
            // restored.
            TextView txtCount = (TextView) getHomeInstance()
                    .findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (CommonFunctions.HasValue(txtCount.getText().toString())) {
                txtCount.setVisibility(View.GONE);
            }

            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Shows the spinner before requesting a forced refresh; goNxt turns it off again.
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    private void HideKeyBord() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hides the keyboard twice, first with the implicit-only flag and then with the
                // not-always flag, and clears focus so it does not pop up again. Any failure is
                // only printed.
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 1);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 2);

            }
            et_search.clearFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason type) {
        super.onTabFragmentPresented(type);
        // Returning to this fragment by back or pop redraws the search bar for the current Search
        // and clears the inherited detail reference, so a later goNxt collapses search and shows
        // the footer again.
        if (type == TabStacker.PresentReason.BACK
                || type == TabStacker.PresentReason.POP) {
            if (CommonFunctions.HasValue(Search)) {
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
            detail = null;
        }
    }
}
