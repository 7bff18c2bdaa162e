/*
 * Shows an event's exhibitors as a sectioned, searchable list with All, Selected and Visited tabs,
 * sort modes for name, category and booth, and category chips. Every change of tab, sort, chip or
 * search text ends in BindEventExhibitorsList, which calls RebindData and then ChangeCursor.
 * ChangeCursor queries ExhibitorDB, groups the rows into ExhibitorSectionModel sections and
 * installs a new ExhibitorsAdapter. The fragment shares the host activity's header views (search,
 * sort, cancel and back) and toggles them as the search bar opens and closes. On tablets, a detail
 * pane shows the chosen exhibitor, or the first exhibitor after each bind.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.ExhibitorsAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.ExhibitorSectionModel;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Fragment that acts as both the click listener for the shared header icons and the
 * pull-to-refresh listener for its own list.
 */
public class ExhibitorsListActivity extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sort mode codes kept in CurrentShort, together with ByName (1); onMenuClick sets them and
     * ChangeCursor branches on them.
     */
    protected int ByCategory = 2;
    protected int ByBooth = 3;
    /**
     * Letters that get their own section in name sort; a name starting with any other character
     * goes under "#".
     */
    public String sections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    MySwipeRefreshLayout swipeContainer;
    private RequestManager imageLoader;
    /**
     * Set to 1 by a category chip just before it rebinds; ChangeCursor resets it to 0 on every
     * path it takes.
     */
    int flag = 0;

    private int Pos = 0;


    private TextViewPlus txtMessage;
    private EditText et_search;
    private ImageView imgSearchBar;
    LinearLayout LLSearch;
    TabLayout tabLayout;
    protected ChipGroup chip_groupCategory;
    protected ArrayList<ExhibitorSectionModel> exhibitorSectionModels;
    private ExhibitorsAdapter exhibitorsAdapter;
    private ImageView imgSearch, imgSort;
    private TextViewPlus txtCancelSearch;
    private TextViewPlus imgCancel;
    private LinearLayout llBackButton;
    /**
     * Comma-separated column list from the event info, wrapped in LOWER() to build the ORDER BY
     * for name and booth queries.
     */
    private String SORT_EXBS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs, so the base class sees it during creation.
        is5050View = true;
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Every fresh creation starts in name sort; onViewStateRestored may override this from the
        // saved bundle.
        CurrentShort = ByName;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the sort mode saved in onSaveInstanceState, so a rebuilt view keeps name,
            // category or booth grouping.
            CurrentShort = savedInstanceState.getInt("CurrentShort");
            Pos = savedInstanceState.getInt("Pos");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The sort mode is saved under the same key that onViewStateRestored reads back.
        outState.putInt("CurrentShort", CurrentShort);
        outState.putInt("Pos", lastid - 500);

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Analytics are recorded each time the view is built, tagged with the event code.
        trackView("Event-Exhibitors - " + GetEventCode());
        SubModule = "Exhibitor";
        SendAnalyticClick(SubModule, "", "Listing");
        View view = inflater.inflate(R.layout.fragment_exhibitor_list, null);
        // -1 is MATCH_PARENT, so the inflated root fills its parent in both directions.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        tabLayout = view.findViewById(R.id.tab_layout);
        chip_groupCategory = view.findViewById(R.id.chip_groupCategory);

        // The category list is read once per view build and the database handle is closed at once;
        // chips are only built from this snapshot.
        ExhibitorDB exhibitorDB = ClientMappingProxyClass.getExhibitorDB(getContext());
        categoryList = exhibitorDB.GetAllCategories();
        exhibitorDB.close();
        // A single category (or none) gives no useful filter, so the chip row is shown only when
        // there are at least two.
        if (categoryList.size() > 1) {
            setCategory(categoryList);
            chip_groupCategory.setVisibility(View.VISIBLE);
        } else {
            chip_groupCategory.setVisibility(View.GONE);
        }

        // On a first build, or when the tab was never set (-1), the list starts on the All tab;
        // otherwise the tab chosen before a rebuild is kept.
        if (!isViewCreated || CurrentTab == -1) {
            CurrentTab = ExhibitorDB.NonSelected;
        }

        // onCreateView can run again for the same fragment, so tabs are cleared before being
        // re-added; the boolean on each addTab selects the tab that matches CurrentTab.
        tabLayout.removeAllTabs();

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.white));
        tabLayout.setTabTextColors(0xb3ffffff, Color.WHITE);
        tabLayout.addTab(tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_All")), (CurrentTab == ExhibitorDB.NonSelected));
        tabLayout.addTab(tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_Selected")), (CurrentTab == ExhibitorDB.Selected));
        tabLayout.addTab(tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_Visited")), (CurrentTab == ExhibitorDB.Visited));

        // Only tabs 1 and 2 carry icons, which is why the listener and OnTabClick skip position 0
        // when tinting.
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_star_white);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_check_white);

        // Selecting a tab records it, marks the change as user-driven so OnTabClick clears the
        // search, tints its icon white and rebinds the list; unselecting dims the icon to the
        // translucent white also used for unselected tab text.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                CurrentTab = tab.getPosition();
                Tabclicked = true;
                if (tab.getPosition() != 0)
                    tabLayout.getTabAt(tab.getPosition()).getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                OnTabClick(tab.getPosition());
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                if (tab.getPosition() != 0) {
                    tabLayout.getTabAt(tab.getPosition()).getIcon().setColorFilter(0xb3ffffff, PorterDuff.Mode.SRC_IN);
                }

            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }
        });

        // An event-specific gradient is used when an event code is present, and the app-wide
        // gradient otherwise; it is drawn diagonally behind the tabs.
        GradientDrawable gd = null;
        if (CommonFunctions.HasValue(GetEventCode())) {
            gd = CommonFunctions.getEventGradient();
        } else {
            gd = CommonFunctions.getAppGradient();
        }
        gd.setOrientation(GradientDrawable.Orientation.TL_BR);

        ViewCompat.setBackground(tabLayout, gd);

        // Tablets get a title with a divider and open the detail pane straight away for LastID.
        if (isTablet) {
            LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
            llTitle.addView(addTitle(getMessage(getContext(), "APP_Exhibitors")));
            llTitle.addView(addVerticleLine());
            addDetailView(LastID);
        }

        Header = getMessage(getContext(), "APP_Exhibitors");
        NewEventInfo eveInfo = getEventInfo();
        // With no event info, SORT_EXBS is empty.
        SORT_EXBS = (eveInfo != null) ?
                eveInfo.SORT_EXBS : "";
        txtMessage = (TextViewPlus) view.findViewById(R.id.txtMessage);
        // These views belong to the host activity's header and are shared with other screens; this
        // fragment takes over their click handling while it is shown.
        imgSort = getHomeInstance().findViewById(R.id.imgSort);
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
        imgSearch.setOnClickListener(ExhibitorsListActivity.this);
        imgSort.setOnClickListener(ExhibitorsListActivity.this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(ExhibitorsListActivity.this);

        // Stretches the shared search bar to full width with 10 dp side margins.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        rlp.width = -1;
        rlp.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(rlp);
        LinearLayout searchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() keeps the white fill from changing other views that share the same background
        // drawable.
        GradientDrawable shape = (GradientDrawable) searchBar.getBackground().mutate();
        shape.setColor(Color.WHITE);
        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));

        // Search, Done and Go all run the search. Empty input shows a toast instead and keeps the
        // previous Search value. The action is always consumed, so the keyboard never takes its
        // default action.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBord();
                        // The trimmed text becomes the Search filter that ChangeCursor passes to
                        // the database query.
                        Search = et_search.getText().toString().trim();
                        BindEventExhibitorsList();
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBord();
                    handled = true;
                }
                return handled;
            }
        });

        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(ExhibitorsListActivity.this);
        imageLoader = Glide.with(getContext());
        swipeContainer = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Pull-to-refresh calls onRefresh; the spinner is stopped in goNxt.
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);
        return view;
    }

    /**
     * Builds one chip per category. The chosen category is stored in preferences under "exbChip_"
     * plus the event code, so each event remembers its own filter and ChangeCursor reads it from
     * there. When nothing is stored yet, the "APP_All" message is stored and used.
     */
    private void setCategory(List<String> list_sponsor) {
        final List<String> list_sponsor_copy = new ArrayList<>();
        CurrentCategory = AppSharedPref.getString("exbChip_" + GetEventCode());
        if (CommonFunctions.HasValue(CurrentCategory)) {
            CurrentCategory = AppSharedPref.getString("exbChip_" + GetEventCode());
        } else {
            AppSharedPref.putString("exbChip_" + GetEventCode(), getMessage(getContext(), "APP_All"));
            CurrentCategory = getMessage(getContext(), "APP_All");
        }
        for (int i = 0; i < list_sponsor.size(); i++) {
            final int position = i;
            final Chip chip = new Chip(getContext());
            ChipDrawable drawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            // The chip whose category matches the stored one, ignoring case, is drawn checked in
            // the brand colour with no stroke; the others keep the default look from the chip
            // resource.
            if (list_sponsor.get(i).equalsIgnoreCase(CurrentCategory)) {
                drawable.setChipBackgroundColor(ColorStateList.valueOf(brandcolor));
                drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                drawable.setChipStrokeColor(null);
                chip.setTextColor(Color.parseColor("#ffffffff"));
                chip.setChipDrawable(drawable);
                chip.setChecked(true);
            } else {
                chip.setTextColor(Color.parseColor("#5f5f63"));
                chip.setChipDrawable(drawable);
            }
            // The chip label goes through getCategoryName, so a subclass can change the display
            // text while the raw category is what gets stored.
            chip.setText(getCategoryName(list_sponsor.get(i)));

            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
                    if (isChecked) {
                        chip_groupCategory.clearCheck();
                        // The raw category at this chip's index is stored before the rebind,
                        // because ChangeCursor takes the filter from preferences and not from the
                        // chip.
                        AppSharedPref.putString("exbChip_" + GetEventCode(), list_sponsor.get(position));
                        drawable.setChipBackgroundColor(ColorStateList.valueOf(brandcolor));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                        drawable.setChipStrokeColor(null);
                        chip.setChecked(true);
                        chip.setTextColor(Color.parseColor("#ffffffff"));
                        flag = 1;
                        BindEventExhibitorsList();
                    } else {
                        chip.setChecked(false);
                        drawable.setChipBackgroundColor(ColorStateList.valueOf(Color.WHITE));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_1);
                        drawable.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#b7b7c2")));
                        chip.setTextColor(Color.parseColor("#5f5f63"));
                    }
                }
            });

            chip_groupCategory.addView(chip);

        }


    }

    /**
     * Puts a Cancel button and a title into this fragment's own header. Cancel only acts on
     * tablets, where it dismisses the fragment and refreshes the host menu. Errors here are
     * swallowed, so a missing view leaves the header unchanged.
     */
    public void setTabHeader(String header) {
        try {
            imgCancel = ((TextViewPlus) getView().findViewById(R.id.imgCancel));
            imgCancel.setText(getMessage(getContext(), "APP_Cancel"));
            imgCancel.setVisibility(View.VISIBLE);
            imgCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isTablet) {
                        dismiss();
                        getHomeInstance().RefreshMenu();
                    }
                }
            });
            TextView txtHeader = (TextView) getView().findViewById(R.id.txtHeader);
            if (txtHeader != null) {
                if (CommonFunctions.HasValue(header)) {
                    // Long titles are cut: on a phone, text of 20 or more characters shows the
                    // first 16 plus "...", so a 25-character title becomes 16 characters and
                    // "..."; on a tablet the limit is 25 and the cut is at 21.
                    if ((header.length() < (isTablet ? 25 : 20)))
                        txtHeader.setText(header);
                    else
                        txtHeader.setText(header.substring(0, isTablet ? 21 : 16) + "...");
                } else {
                    // With no header text, the organisation prefix is shown, or the organisation
                    // group when the prefix is empty.
                    if (CommonFunctions.HasValue(Constants.Org_Prefix))
                        txtHeader.setText(Constants.Org_Prefix);
                    else
                        txtHeader.setText(Constants.Org_Group);
                }
                txtHeader.invalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the soft keyboard for the search field with both hide flags, then clears focus so the
     * field stops holding input.
     */
    private void HideKeyBord() {

        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            et_search.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context-taking setTextAppearance overload is for API levels below 23; newer levels
        // use the single-argument form.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            txtMessage.setTextAppearance(view.getContext(), android.R.style.TextAppearance_Large);
        } else {
            txtMessage.setTextAppearance(android.R.style.TextAppearance_Large);
        }
        txtMessage.setCustomFont(view.getContext(), view.getContext().getString(R.string.semi_bold));
    }

    /**
     * Runs when the screen's header buttons are refreshed. At the root (empty tab name) the menu
     * button is shown; otherwise tablets get a back button. On the exhibitor tab, the sort and
     * search icons are shown, or the search bar if it is already open. The current tab is then
     * rebound, and the icons are hidden when the list is empty or was never built.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
            getHomeInstance().ShowMenuButton();
        } else {
            if (isTablet)
                getHomeInstance().ShowBackButton();


        }
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(getHomeInstance().TAB_EXHIBITOR)) {
            if (LLSearch.getVisibility() == View.GONE) {
                showFilterOption();
                showSearchOption();
            } else {
                showSearchBar(true);
            }
        }
        OnTabClick(CurrentTab);
        if (exhibitorSectionModels == null) {
            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        } else {
            if (exhibitorSectionModels != null && exhibitorSectionModels.size() < 1) {
                imgSearch.setVisibility(View.GONE);
                imgSort.setVisibility(View.GONE);
            }
        }
    }

    /**
     * At the root of the main stack, back first pops the detail stack if it holds more than one
     * screen; otherwise it presses the host's More button and reports the back as handled.
     */
    @Override
    public boolean performBack() {
        if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
            if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 1) {
                return super.performBack();
            } else {
                getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
                return true;
            }
        } else {
            return super.performBack();
        }
    }

    /**
     * Turns off the font-size and help options and shows this fragment's header.
     */
    @Override
    public void performOncreate() {
        ChangeFontSize = false;
        showHelp = false;
        getView().findViewById(R.id.llHeader).setVisibility(View.VISIBLE);
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    @Override
    public LinearLayout GetTabView() {
        return (LinearLayout) getView().findViewById(R.id.llHeader);
    }

    protected int ByName = 1;

    protected int CurrentShort = ByName;

    /**
     * A search clears LastID, so on tablets the detail pane moves to the first result.
     */
    @Override
    public void PerformListSearch(String searchString, boolean need) {
        LastID = "";
        BindEventExhibitorsList();
        super.PerformListSearch(searchString, need);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change closes the open sort popup, since it is anchored to views being
        // laid out again.
        super.onConfigurationChanged(newConfig);
        if (pwMore != null &&
                pwMore.isShowing())
            pwMore.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the show-ads preference before the base shows its buttons, then rebinds the list.
     */
    @Override
    public void ShowButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
        BindEventExhibitorsList();
    }

    private void showFilterOption() {
        imgSort.setVisibility(View.VISIBLE);
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
    }

    /**
     * Opens or closes the shared search bar. When opening, the menu button and back button are
     * hidden only if visible, and each hidden one is tagged with R.id.selected. When closing, only
     * tagged views are shown again and their tags cleared, so a button that was already hidden
     * stays hidden. Tablets always toggle the back button without tagging.
     */
    private void showSearchBar(boolean need) {
        if (need) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

            if (isTablet) {
                llBackButton.setVisibility(View.GONE);
            } else {
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);

                    TextView txtCount = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                    txtCount.setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }
            // The header count badge is hidden while the search bar is open, as are the search and
            // sort icons.
            TextView txtCount = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            txtCount.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            if (isTablet) {
                llBackButton.setVisibility(View.VISIBLE);
            } else {
                if (imgMenu != null) {
                    if (imgMenu.getTag(R.id.selected) != null) {
                        imgMenu.setVisibility(View.VISIBLE);
                        imgMenu.setTag(R.id.selected, null);
                    }
                }
                if (llBackButton != null) {
                    if (llBackButton.getTag(R.id.selected) != null) {
                        llBackButton.setVisibility(View.VISIBLE);
                        TextView txtCount = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                        if (CommonFunctions.HasValue(txtCount.getText().toString())) {
                            txtCount.setVisibility(View.GONE);
                        }
                        llBackButton.setTag(R.id.selected, null);
                    }
                }
            }
            // On close, the badge is hidden again when it has text, and the search and sort icons
            // return.
            TextView txtCount = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (CommonFunctions.HasValue(txtCount.getText().toString())) {
                txtCount.setVisibility(View.GONE);
            }
            imgSearch.setVisibility(View.VISIBLE);
            imgSort.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Hook for subclasses to change how a category or section key is displayed; the default
     * returns it unchanged.
     */
    protected String getCategoryName(String val) {
        return val;
    }

    protected String getCategoryName(Cursor cursor, String colName) {
        return MainDB.getString(cursor, colName);
    }

    /**
     * Rebuilds the list from the database and resets Pos to 0.
     */
    public void RebindData() {
        ChangeCursor();
        Pos = 0;
    }


    /**
     * Queries exhibitors for the current tab, search text and chip category, groups them by the
     * current sort mode and installs a new adapter. A failure during the query or grouping is
     * printed and leaves whatever sections were built so far; the empty-state step below still
     * runs.
     */
    public void ChangeCursor() {
        try {

            Cursor cursor = null;
            // The same list object is reused across binds and emptied first, so it never holds
            // rows from an earlier bind.
            if (exhibitorSectionModels == null) {
                exhibitorSectionModels = new ArrayList<>();
            } else {
                exhibitorSectionModels.clear();
            }
            ExhibitorDB exhibitorDB = ClientMappingProxyClass.getExhibitorDB(getContext());
            if (CurrentShort == ByCategory || CurrentShort == ByCategory && flag == 1) {
                // Category sort has its own query; the database orders it and the grouping below
                // splits it by CATEGORY_Head.
                cursor = exhibitorDB.ExhibitorFetchCategorySort(CurrentTab, Search, AppSharedPref.getString("exbChip_" + GetEventCode()));
                flag = 0;
            } else if (CurrentShort == ByCategory && (flag == 1 && CurrentShort != ByCategory)) {

            } else {
                flag = 0;
                String sortVAR = "";

                // Builds the ORDER BY from SORT_EXBS; for example "NAME,CITY" becomes
                // "LOWER(NAME),LOWER(CITY)", and booth sort puts BOOTH_SORT first, giving
                // "BOOTH_SORT,LOWER(NAME),LOWER(CITY)".
                sortVAR = "LOWER(" + SORT_EXBS.replaceAll(",", "),LOWER(") + ")";
                if (CurrentShort == ByBooth) {
                    sortVAR = "BOOTH_SORT," + sortVAR;
                }
                cursor = exhibitorDB.ExhibitorFetch(CurrentTab, Search, sortVAR, AppSharedPref.getString("exbChip_" + GetEventCode()));

            }
            // Rows are bucketed by section key, keeping each bucket in cursor order; the order of
            // the sections themselves comes from the sort after the loop.
            HashMap<String, ArrayList<ExhibitorsList>> map = new HashMap<>();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ExhibitorsList exhibitorsList = ExhibitorDB.cursorToObj(cursor);
                    if (CurrentShort == ByName) {
                        // Name sort keys on the upper-cased first character of sortcolumn: "apple"
                        // goes to "A", while "3M" or a blank value goes to "#".
                        String sort = MainDB.getString(cursor, "sortcolumn");
                        if (sort != null) {
                            sort = sort.trim();
                        }
                        String str = "";
                        if (CommonFunctions.HasValue(sort)) {
                            str = CommonFunctions.convertStringToUpperCase(sort.substring(0, 1));
                        }

                        // The HasValue check is needed because contains("") is true for any
                        // string, so an empty key would otherwise pass the letter test.
                        if (!sections.contains(str) || !CommonFunctions.HasValue(str)) {
                            str = "#";
                        }

                        ArrayList<ExhibitorsList> arrayList;

                        if (map.containsKey(str)) {
                            arrayList = map.get(str);
                        } else {
                            arrayList = new ArrayList<>();
                        }
                        arrayList.add(exhibitorsList);
                        map.put(str, arrayList);
                    } else if (CurrentShort == ByCategory) {
                        // Category sort keys on the trimmed CATEGORY_Head, and a missing head
                        // falls under "#".
                        String sort = MainDB.getString(cursor, "CATEGORY_Head");
                        String str = "#";
                        if (CommonFunctions.HasValue(sort)) {
                            str = sort;
                        }

                        str = str.trim();

                        ArrayList<ExhibitorsList> arrayList;

                        if (map.containsKey(str)) {
                            arrayList = map.get(str);
                        } else {
                            arrayList = new ArrayList<>();
                        }
                        arrayList.add(exhibitorsList);
                        map.put(str, arrayList);
                    } else if (CurrentShort == ByBooth) {
                        String sort = MainDB.getString(cursor, "sortcolumn");
                        String str = "";
                        // booth listing is kept in one section so the query's booth order is preserved
                        if (CommonFunctions.HasValue(sort)) {
                            sort = "";
                        }
                        str = CommonFunctions.convertStringToUpperCase(sort.trim());

                        ArrayList<ExhibitorsList> arrayList;

                        if (map.containsKey(str)) {
                            arrayList = map.get(str);
                        } else {
                            arrayList = new ArrayList<>();
                        }
                        arrayList.add(exhibitorsList);
                        map.put(str, arrayList);

                    }
                } while (cursor.moveToNext());

                // Keys are sorted in natural String order, so "#" (ASCII 35) comes before "A"
                // (ASCII 65); the sort is needed because HashMap order is unspecified.
                if (map.size() > 0) {
                    Set<String> keys = map.keySet();
                    ArrayList<String> sectionsList = new ArrayList<>(keys);
                    Collections.sort(sectionsList);

                    for (String key : new LinkedHashSet<>(sectionsList)) {
                        // Section titles pass through getCategoryName, while the bucket is still
                        // fetched by the raw key.
                        exhibitorSectionModels.add(new ExhibitorSectionModel(getCategoryName(key), map.get(key)));
                    }


                }

            }
            // A new adapter is built on each bind with the current sort mode; an item click opens
            // that exhibitor in the detail view.
            exhibitorsAdapter = new ExhibitorsAdapter(getContext(), exhibitorSectionModels, CurrentShort, brandcolor, new ExhibitorsAdapter.ItemClickListener() {
                @Override
                public void showDetail(String id) {
                    addDetailView(id);
                }
            });
            recyclerView.setAdapter(exhibitorsAdapter);
            // On tablets, each bind records the first exhibitor of the first section as LastID and
            // opens it in the detail pane.
            if (isTablet) {
                if (exhibitorSectionModels != null &&
                        exhibitorSectionModels.size() > 0) {
                    ArrayList<ExhibitorsList> exhibitorsLists = exhibitorSectionModels.get(0).getExhibitorsList();
                    if (exhibitorsLists != null &&
                            exhibitorsLists.size() > 0) {
                        LastID = exhibitorsLists.get(0).EXB_ID;
                        addDetailView(exhibitorsLists.get(0).EXB_ID);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // With rows, the index bar follows isAlphaNeedToShow and the no-item message is
            // cleared. With none, a message is chosen in order: no search results, then the
            // tab-specific empty message for All, Selected or Visited.
            if (exhibitorSectionModels != null && exhibitorSectionModels.size() >= 1) {
                recyclerView.setIndexBarVisibility(isAlphaNeedToShow());
                recyclerView.setPadding(0, 0, 0, 0);
                recyclerView.SetNoItemMessage("", txtMessage);
            } else {
                String msg = "";
                if (CommonFunctions.HasValue(Search)) {
                    msg = getMessage(getContext(), "APP_No_Result");
                } else if (CurrentTab == ExhibitorDB.NonSelected) {
                    msg = getMessage(getContext(), "noExhibitors");
                } else if (CurrentTab == ExhibitorDB.Selected) {
                    msg = getMessage(getContext(), "noExbSelected");
                } else if (CurrentTab == ExhibitorDB.Visited) {
                    msg = getMessage(getContext(), "noExbVisited");
                }
                recyclerView.SetNoItemMessage(msg, txtMessage);
                // Without a search, the adapter is removed completely; with a search, the empty
                // adapter stays attached next to the no-result message.
                if (!CommonFunctions.HasValue(Search)) {
                    recyclerView.setAdapter(null);
                }
                recyclerView.setIndexBarVisibility(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The index bar fits name and category sections, but booth sort puts everything in one
     * section, so it is hidden there.
     */
    protected boolean isAlphaNeedToShow() {
        return CurrentShort != ByBooth;
    }


    /**
     * Clears any detail screens already stacked, then shows a fresh ExhibitorDetail; a null or
     * empty id is passed on as "".
     */
    public void addDetailView(String id) {
        if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0) {
            getHomeInstance().mTabStacker_Detail.clearTabStack();
        }
        detail = new ExhibitorDetail().newInstance(!CommonFunctions.HasValue(id) ? "" : id, false);
        ShowDetailView(detail, isTablet ? getMessage(getContext(), "APP_Exhibitor_Detail") : getMessage(getContext(), "APP_Exhibitor_Detail"));
    }


    /**
     * Single entry point for rebinding: lastid is reset to -1 and the view gets a zero scroll
     * before the data reload.
     */
    public void BindEventExhibitorsList() {
        lastid = -1;
        if (recyclerView != null) {
            recyclerView.scrollBy(0, 0);
        }
        RebindData();
    }

    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);
        switch (id) {
            case R.id.btnName:
                LastID = "";
                CurrentShort = ByName;
                BindEventExhibitorsList();
                break;
            case R.id.btnCategory:
                LastID = "";
                CurrentShort = ByCategory;
                BindEventExhibitorsList();
                break;
            case R.id.btnBooth:
                LastID = "";
                CurrentShort = ByBooth;
                BindEventExhibitorsList();
                break;

        }


    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any header click is handled.
        HideKeyBoard();
        switch (v.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                // Cancel empties the field, and it runs a new unfiltered search only if a filter
                // was active, so closing an unused bar does not rebind.
                et_search.setText("");
                if (CommonFunctions.HasValue(Search)) {
                    HideKeyBord();
                    Search = "";
                    PerformListSearch(Search, true);
                }
                break;
            case R.id.imgSearchBar:
                // The search icon goes through the same editor-action path as the keyboard, so the
                // empty-input check applies to it as well.
                et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case R.id.imgSort:
                LinkedHashMap<Integer, String> morelist = new LinkedHashMap<Integer, String>();
                morelist.putAll(getMoreMenu());
                // The entries of getMoreMenu are copied into a new map before the popup is shown.
                showPopUpWindow(v, morelist);
        }
    }

    /**
     * @return Popup listing
     */
    protected LinkedHashMap<Integer, String> getMoreMenu() {
        // Sort popup entries, keyed by the view ids that onMenuClick handles, listed as name,
        // booth, category; subclasses can override this list.
        LinkedHashMap<Integer, String> morelist = new LinkedHashMap<Integer, String>();

        morelist.put(R.id.btnName, "sortByName");
        morelist.put(R.id.btnBooth, "sortByBooth");
        morelist.put(R.id.btnCategory, "sortByCat");

        return morelist;
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on and event info is fetched again; goNxt turns the spinner off
        // when the fetch continues.
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    @Override
    public void PerformLogout() {
        // The list is rebuilt before the base logout runs.
        RebindData();
        super.PerformLogout();
    }

    @Override
    public void goHandOutBind() {
        // After the list is rebuilt, the detail pane is reopened for LastID when a detail is open
        // or on a tablet; otherwise a visible phone detail only has its own header refreshed.
        RebindData();
        if (inDetail() || isTablet) {
            addDetailView(LastID);
        } else if (detail != null && detail.isVisible()) {
            detail.performOncreate();
        }
    }

    @Override
    public void goNxt() {
        super.goNxt();
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity result, whatever its codes, rebinds the list before the base
        // handles it.
        RebindData();
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void OnTabClick(int i) {
        // Only a user tab selection (Tabclicked) clears the search; a call from toggleEventButtons
        // keeps the current filter.
        if (Tabclicked)
            Search = "";
        // Maps tab positions 0, 1 and 2 to the All, Selected and Visited constants, rebinds, and
        // dims the icons of the icon tabs not selected; tab 0 has no icon, so only tabs 1 and 2
        // are tinted.
        switch (i) {
            case 0:

                CurrentTab = ExhibitorDB.NonSelected;
                BindEventExhibitorsList();
                tabLayout.getTabAt(1).getIcon().setColorFilter(0xb3ffffff, PorterDuff.Mode.SRC_IN);
                tabLayout.getTabAt(2).getIcon().setColorFilter(0xb3ffffff, PorterDuff.Mode.SRC_IN);
                break;
            case 1:

                CurrentTab = ExhibitorDB.Selected;
                BindEventExhibitorsList();
                tabLayout.getTabAt(2).getIcon().setColorFilter(0xb3ffffff, PorterDuff.Mode.SRC_IN);
                break;
            case 2:

                CurrentTab = ExhibitorDB.Visited;
                BindEventExhibitorsList();
                tabLayout.getTabAt(1).getIcon().setColorFilter(0xb3ffffff, PorterDuff.Mode.SRC_IN);
                break;

        }
        super.OnTabClick(i);

    }

    /**
     * Categories loaded in onCreateView and used to build the chips; CurrentCategory is the chip
     * selection read from preferences.
     */
    protected List<String> categoryList = new LinkedList<String>();
    protected String CurrentCategory = "";

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // When this screen is shown again by a back or pop, the search bar is restored only if a
        // search is still active.
        if (reason == TabStacker.PresentReason.BACK ||
                reason == TabStacker.PresentReason.POP) {
            if (CommonFunctions.HasValue(Search)) {
                showSearchBar(true);
                // Posted with a 100 ms delay, so the menu button is hidden (and tagged for
                // restoring) after the presentation handling has returned.
                Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                            imgMenu.setVisibility(View.GONE);
                            imgMenu.setTag(R.id.selected, true);
                        }
                    }
                };
                mHandler.sendEmptyMessageDelayed(0, 100);
            } else {
                showSearchBar(false);
            }
            // Once this screen is shown again by a back or pop, the old detail reference is
            // dropped, so goHandOutBind no longer refreshes it.
            detail = null;
        }
    }
}
