/*
 * Base fragment for tabbed list screens: it builds a row of tabs inside a host layout, builds a
 * list view for the data below them, and offers a popup menu anchored to a view. Tabs are inflated
 * views in an llMainTab row, each tagged with its index; a tap shows that tab's slider and calls
 * the subclass's OnTabClick only when the selection changes. CurrentTab and isViewCreated are
 * shared by the tab builders, the click handlers and the delayed first selection in onViewCreated,
 * and both are saved and restored with the instance state. Subclasses supply the tab container,
 * the list parent, tab handling and search handling.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ElneZa.MemberSuite.Events.EventSessionActivity;
import com.ElneZa.MemberSuite.Events.ExhibitorsListActivity;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.Events.SpeakersListActivity;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MemberLocator.HL_MemberLocator;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibActivity;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListFragment;
import com.ElneZa.MemberSuite.SmartScan.QrSessionList;
import com.google.android.material.card.MaterialCardView;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseTabFragment extends MainFragment {
    /**
     * NoOfTabs is raised by each AddTab(LinearLayout, ...) and AddTabNew(LinearLayout, ...) call;
     * CurrentTab is the index stored in the selected tab's tag, with -1 meaning no tab is selected
     * yet.
     */
    public int NoOfTabs = 0, CurrentTab = -1;
    /**
     * Becomes true once the delayed first selection in onViewCreated has run; AddTab(int, ...) and
     * AddTabNew(int, ...) check it to decide whether to call OnTabClick themselves.
     */
    public boolean isViewCreated = false;

    /**
     * PerformClick gates the automatic OnTabClick in onViewCreated. Tabclicked is true only while
     * a tap on a tab is being handled, so OnTabClick can tell a tap from a programmatic call.
     */
    public boolean PerformClick = true, Tabclicked = false;

    /**
     * Only one of listview and recyclerView is created, depending on the subclass; the other stays
     * null.
     */
    public IndexableListView listview;
    public IndexFastScrollRecyclerView recyclerView;

    public String indexSections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * The last popup built by showPopUpWindow, kept so onMenuClick can dismiss it.
     */
    public PopupWindow pwMore;


    /**
     * Empty hooks called by the recycler's scroll listener; subclasses may override them to react
     * when the list scrolls.
     */
    protected void hideBottomAd() {
    }

    protected void showBottomAd() {
    }

    public abstract void PerformListSearch(String search, boolean cleared);

    public abstract void OnTabClick(int index);


    public abstract LinearLayout GetTabView();

    public abstract LinearLayout GetListParantView();


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both keys include the result of getCurrentCalss(), so that call must return the same
        // string when the state is read back in onViewStateRestored.
        outState.putInt("CurrentTab" + getCurrentCalss(), CurrentTab);
        outState.putBoolean("isViewCreated" + getCurrentCalss(), isViewCreated);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // On a first creation the bundle is null and the defaults of -1 and false stay in place.
        if (savedInstanceState != null) {
            CurrentTab = savedInstanceState.getInt("CurrentTab" + getCurrentCalss());
            isViewCreated = savedInstanceState.getBoolean("isViewCreated" + getCurrentCalss());
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Builds either an IndexFastScrollRecyclerView or an IndexableListView and stores it in a
     * field; it does not attach it, which initializeListView does.
     */
    public void SetListView() {

        // These nine subclasses get the recycler. The same nine are checked in initializeListView,
        // and the two lists must stay equal, or the view that gets attached there is one that was
        // never built.
        if ((this instanceof SpeakersListActivity) || (this instanceof ExhibitorsListActivity) || (this instanceof MemberLocator) ||
                (this instanceof CompanyRosterActivity) || (this instanceof HL_MemberLocator) || (this instanceof NewEventsActivity) || (this instanceof EventSessionActivity) ||
                (this instanceof QrSessionList) || (this instanceof LeadRetrievalListFragment)) {

            recyclerView = new IndexFastScrollRecyclerView(getContext(), null);
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);

            // Background colour depends on the subclass: white for three of them, background_color
            // for EventSessionActivity and feed_list_bg for the rest.
            if ((this instanceof MemberLocator) || (this instanceof SpeakersListActivity) ||
                    (this instanceof CompanyRosterActivity))
                recyclerView.setBackgroundColor(Color.WHITE);
            else if ((this instanceof EventSessionActivity))
                recyclerView.setBackgroundColor(getResources().getColor(R.color.background_color));
            else
                recyclerView.setBackgroundColor(getResources().getColor(R.color.feed_list_bg));

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setIndexTextSize(12);
            recyclerView.setIndexBarColor("#00ffffff");
            recyclerView.setIndexBarCornerRadius(0);
            recyclerView.setIndexBarTransparentValue((float) 0.4);
            recyclerView.setIndexbarMargin(8);
            recyclerView.setIndexbarWidth(40);
            recyclerView.setPreviewPadding(0);
            recyclerView.setIndexBarTextColor("#b7b7c2");
            recyclerView.setPreviewTextSize(60);
            recyclerView.setPreviewColor("#33334c");
            recyclerView.setPreviewTextColor("#FFFFFF");
            recyclerView.setPreviewTransparentValue(0.6f);
            recyclerView.setIndexBarVisibility(true);
            recyclerView.setIndexbarHighLateTextColor("#33334c");
            recyclerView.setIndexBarHighLateTextVisibility(true);

            // On scroll the listener calls the hide and show hooks, which do nothing unless a
            // subclass overrides them.
            recyclerView.addOnScrollListener(new HidingScrollListener() {
                @Override
                public void onTopScrolled() {
                    super.onTopScrolled();

                }

                @Override
                public void onHide() {
                    hideBottomAd();
                }

                @Override
                public void onShow() {
                    showBottomAd();
                }
            });
        } else {
            // The two messages are looked up through getMessage with the keys "enterSomething" and
            // "APP_Search" and passed to the list view's constructor.
            listview = new IndexableListView(getContext(), getMessage(getContext(), "enterSomething"), getMessage(getContext(), "APP_Search"));
            listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // A search term already held in Search is restored into the new list view's search
            // text.
            if (CommonFunctions.HasValue(Search))
                listview.SetSearchText(Search);
            listview.setVerticalFadingEdgeEnabled(false);
            listview.setCacheColorHint(0);
            listview.setFastScrollEnabled(true);
            listview.setSelector(new ColorDrawable(Color.TRANSPARENT));

            listview.setSearchListner(new SearchListner() {
                @Override
                public void onSearch(String search, boolean cleared) {
                    // PerformListSearch runs only when the text differs from the stored Search
                    // ignoring case; typing "abc" after "ABC" changes nothing. Search is updated
                    // first, so the subclass reads the new term.
                    if (!Search.equalsIgnoreCase(search)) {
                        Search = search;
                        PerformListSearch(search, cleared);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the subclass returns no list parent. Otherwise the parent is emptied
     * before the new list is added, so calling this again replaces the old list instead of
     * stacking a second one.
     */
    public void initializeListView() {
        LinearLayout llParentList = GetListParantView();
        if (llParentList != null) {
            SetListView();
            llParentList.removeAllViews();
            if ((this instanceof EventSessionActivity) || (this instanceof SpeakersListActivity) || (this instanceof ExhibitorsListActivity) ||
                    (this instanceof MemberLocator) || (this instanceof CompanyRosterActivity) || (this instanceof HL_MemberLocator) ||
                    (this instanceof NewEventsActivity) || (this instanceof QrSessionList) || (this instanceof LeadRetrievalListFragment))
                llParentList.addView(recyclerView);
            else
                llParentList.addView(listview);

            // Runs after the list is attached, so the listview checked in PerformLoginLogout
            // already exists for subclasses that use it.
            PerformLoginLogout();
        }
    }

    @Override
    public void PerformLoginLogout() {
        if (GetTabView() != null)
            GetTabView().setVisibility(View.VISIBLE);
        if (listview != null)
            listview.ShowHideSearchBar(true);
        performOncreate();
    }

    /**
     * Walks every child of llMainTab. Separator lines have no llSlider and are skipped; each tab
     * has its slider hidden and only the tab whose tag equals i is shown again. OnTabClick fires
     * only on a change, so tapping the selected tab again does nothing.
     */
    public void PerformTabClick(LinearLayout llTemp, int i) {
        LinearLayout llMainTab = llTemp.findViewById(R.id.llMainTab);

        for (int j = 0; j < llMainTab.getChildCount(); j++) {
            View v = llMainTab.getChildAt(j);
            if (v.findViewById(R.id.llSlider) != null) {

                v.findViewById(R.id.llSlider).setVisibility(View.INVISIBLE);
                // Tags are set as Integers when tabs are added, so parsing their text gives back
                // the tab index.
                if (i == Integer.parseInt(v.getTag().toString())) {

                    v.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
                    int tabIndex = Integer.parseInt(v.getTag().toString());

                    if (CurrentTab != tabIndex) {
                        CurrentTab = tabIndex;
                        OnTabClick(tabIndex);
                    }
                }
            }
        }
    }

    /**
     * Same loop as PerformTabClick, but for tabs built by AddTabNew: each tab is first reset to
     * the default text colour, then the tab matching i gets white text and a visible slider.
     */
    public void PerformTabClickNew(LinearLayout llTemp, int i) {
        LinearLayout llMainTab = llTemp.findViewById(R.id.llMainTab);

        for (int j = 0; j < llMainTab.getChildCount(); j++) {
            View v = llMainTab.getChildAt(j);
            if (v.findViewById(R.id.llSlider) != null) {

                v.findViewById(R.id.llSlider).setVisibility(View.INVISIBLE);
                ((TextView) v.findViewById(R.id.btnTab)).setTextColor(getColor(R.color.top_tab_text_default_color));
                ((TextViewPlus) v.findViewById(R.id.btnTab)).setCustomFont(c, c.getString(R.string.regular));
                if (i == Integer.parseInt(v.getTag().toString())) {

                    v.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.btnTab)).setTextColor(getColor(R.color.white));
                    ((TextViewPlus) v.findViewById(R.id.btnTab)).setCustomFont(c, c.getString(R.string.regular));
                    int tabIndex = Integer.parseInt(v.getTag().toString());

                    if (CurrentTab != tabIndex) {
                        CurrentTab = tabIndex;
                        OnTabClick(tabIndex);
                    }
                }
            }
        }
    }

    /**
     * Looks up the container only inside the fragment's own view, so getView() must be non-null
     * when this is called.
     */
    public void PerformTabClick(int parentId, int i) {

        LinearLayout llTemp = getView().findViewById(parentId);
        PerformTabClick(llTemp, i);
    }

    public void PerformTabClickNew(int parentId, int i) {

        LinearLayout llTemp = getView().findViewById(parentId);
        PerformTabClickNew(llTemp, i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    /**
     * The list is built first; the first tab selection is posted 100 ms later and runs once. After
     * a restore isViewCreated is already true, so OnTabClick is not called again for the restored
     * tab.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeListView();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (CurrentTab != -1 && PerformClick && !isViewCreated) {
                    OnTabClick(CurrentTab);
                }
                isViewCreated = true;
            }
        }, 100);

    }

    /**
     * Tabs from AddTab alternate with separator lines, so tab n sits at child 2n; for tabId 2 the
     * child at index 4 is read. A count of zero or less hides the badge, and an index past the end
     * returns null and is skipped.
     */
    public void ShowCount(View view, int tabId, int count) {
        LinearLayout ll = view.findViewById(R.id.llMainTab);
        View v = ll.getChildAt(((tabId * 1) + tabId));

        if (v != null) {
            TextView txtCount = v.findViewById(R.id.txtCount);

            if (count > 0) {
                txtCount.setText(count + "");
                txtCount.setVisibility(View.VISIBLE);
            } else {
                txtCount.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Works with the ids AddTabNew gives its tabs: tabId 0 targets the past tab and any other
     * value targets the upcoming tab.
     */
    public void ShowEventCount(View view, int tabId, int count) {
        LinearLayout ll = view.findViewById(R.id.llMainTab);

        int currentEvent = R.id.upcomingTab;
        if (tabId == 0) {
            currentEvent = R.id.pastTab;
        }

        View v = ll.findViewById(currentEvent);

        if (v != null) {
            TextView txtCount = v.findViewById(R.id.txtCount);

            if (count > 0) {
                txtCount.setText(count + "");
                txtCount.setVisibility(View.VISIBLE);
            } else {
                txtCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves the container in the fragment's view and appends a separator to its llMainTab.
     */
    public void AddLine(int tabId) {
        LinearLayout llTemp = getView().findViewById(tabId);
        AddLine(llTemp);
    }

    /**
     * Appends a 2 dp wide light-grey line with 5 dp top and bottom margins at the end of
     * llMainTab. AddTab calls this before each tab except the first, which creates the tab and
     * separator pattern that ShowCount relies on.
     */
    public void AddLine(LinearLayout llTemp) {
        LinearLayout ll = llTemp.findViewById(R.id.llMainTab);

        View line_view = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) CommonFunctions.convertDpToPixel(2, getContext()),
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0,
                (int) CommonFunctions.convertDpToPixel(5, getContext()), 0,
                (int) CommonFunctions.convertDpToPixel(5, getContext()));

        line_view.setLayoutParams(layoutParams);
        line_view.setBackgroundColor(Color.LTGRAY);
        ll.addView(line_view);
    }

    /**
     * Unlike the other AddLine, this one tags the line and removes the first tagged line it finds
     * before inserting, so repeated calls move a single separator instead of adding more. Nothing
     * happens when the container has no llMainTab.
     */
    public void AddLine(LinearLayout llTemp, int position) {
        LinearLayout ll = llTemp.findViewById(R.id.llMainTab);

        if (ll != null) {
            View line_view = new View(getContext());
            line_view.setTag("LINE_SEPARATOR");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    (int) CommonFunctions.convertDpToPixel(2, getContext()),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0,
                    (int) CommonFunctions.convertDpToPixel(5, getContext()), 0,
                    (int) CommonFunctions.convertDpToPixel(5, getContext()));

            line_view.setLayoutParams(layoutParams);
            line_view.setBackgroundColor(Color.LTGRAY);

            // Remove the existing LINE_SEPARATOR
            View existingSeparator = ll.findViewWithTag("LINE_SEPARATOR");
            if (existingSeparator != null) {
                ll.removeView(existingSeparator);
            }
            // Add the new LINE_SEPARATOR at the specified position
            ll.addView(line_view, position);
        }
    }

    /**
     * Creates the llMainTab row at index 0 of the container on first use, then appends a separator
     * (if a tab already exists) and an inflated tab_item.
     */
    public void AddTab(LinearLayout llTemp, String title, boolean isDefault) {
        LinearLayout ll = llTemp.findViewById(R.id.llMainTab);
        if (ll == null) {
            ll = new LinearLayout(getContext());
            ll.setId(R.id.llMainTab);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ll.setBackgroundResource(R.drawable.session_button);
            ll.setPadding(0, 0, 0, (int) (1));
            llTemp.addView(ll, 0);
        }

        if (ll.getChildCount() > 0) {
            AddLine(llTemp);
        }

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.tab_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        // Tabs alternate with separator lines, so the tab index is the count minus the separators
        view.setTag(ll.getChildCount() - (ll.getChildCount() / 2));
        // A default tab sets CurrentTab to the same index as its tag and shows its slider, but
        // OnTabClick is not called here.
        if (isDefault) {
            CurrentTab = ll.getChildCount()
                    - (ll.getChildCount() / 2);
            view.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // LastID is cleared before the tab click is handled.
                LastID = "";
                Tabclicked = true;
                // The parent of the tab view is llMainTab. It is passed directly, so the bar is
                // found whether it sits in the fragment view or in the host activity.
                PerformTabClick((LinearLayout) v.getParent(),
                        Integer.parseInt(v.getTag().toString()));
                Tabclicked = false;
            }

        });

        ((TextView) view.findViewById(R.id.btnTab)).setText(title);

        // Only for NewEventsActivity are brandcolor and ImageColor replaced with
        // Constants.brandcolor before colouring the tab text and slider.
        if (this.getClass().getSimpleName().contains("NewEventsActivity")) {
            brandcolor = Constants.brandcolor;
            ImageColor = brandcolor;
        }
        ((TextView) view.findViewById(R.id.btnTab)).setTextColor(brandcolor);
        // On phones, ResourceLibActivity tabs get 12-size text, 10 dp vertical padding and the
        // "donotchangefont" tag on the label.
        if (((this instanceof ResourceLibActivity) && !isTablet)) {
            ((TextView) view.findViewById(R.id.btnTab)).setTextSize(12);
            ((TextView) view.findViewById(R.id.btnTab)).setTag("donotchangefont");
            ((TextView) view.findViewById(R.id.btnTab)).setPadding(0, (int) CommonFunctions.convertDpToPixel(10, getContext()), 0, (int) CommonFunctions.convertDpToPixel(10, getContext()));
        }

        view.findViewById(R.id.llSlider).setBackgroundColor(brandcolor);
        ll.addView(view);

        // changeFontSize runs after every added tab, once the new tab is already in the row.
        NoOfTabs++;
        changeFontSize(getContext());
    }

    /**
     * Variant with no separators and no row background: tabs get 1 dp margins, the theme's
     * selectableItemBackground and a white slider, and the selected tab is marked by white text
     * instead of the brand colour.
     */
    public void AddTabNew(LinearLayout llTemp, String title, boolean isDefault) {
        LinearLayout ll = llTemp.findViewById(R.id.llMainTab);
        if (ll == null) {
            ll = new LinearLayout(getContext());
            ll.setId(R.id.llMainTab);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ll.setPadding(0, 0, 0, 0);
            ll.setLayoutParams((LinearLayout.LayoutParams) ll.getLayoutParams());
            llTemp.addView(ll, 0);
        }

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.tab_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        // With no separators the tag is just the child count, so tabs are numbered 0, 1, 2 in
        // order.
        view.setTag(ll.getChildCount());

        int margin = (int) CommonFunctions.convertDpToPixel(1, getContext());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        view.findViewById(R.id.llSlider).setVisibility(View.GONE);

        if (isDefault) {
            CurrentTab = ll.getChildCount();
            view.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.btnTab)).setTextColor(getColor(R.color.white));
            ((TextViewPlus) view.findViewById(R.id.btnTab)).setCustomFont(c, c.getString(R.string.regular));

        } else {
            ((TextView) view.findViewById(R.id.btnTab)).setTextColor(getColor(R.color.top_tab_text_default_color));
            ((TextViewPlus) view.findViewById(R.id.btnTab)).setCustomFont(c, c.getString(R.string.regular));

        }

        // Use the theme's selectable item background
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);


        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LastID = "";
                Tabclicked = true;
                PerformTabClickNew((LinearLayout) v.getParent(),
                        Integer.parseInt(v.getTag().toString()));
                Tabclicked = false;
            }

        });

        ((TextView) view.findViewById(R.id.btnTab)).setText(title);

        // A tab whose title matches the "APP_Tab_Past" message gets the pastTab id and every other
        // tab gets upcomingTab, so with more than two tabs several share the upcomingTab id and
        // ShowEventCount reaches only the first one found.
        if (title.equalsIgnoreCase(getMessage(getContext(), "APP_Tab_Past"))) {
            view.setId(R.id.pastTab);

        } else {
            view.setId(R.id.upcomingTab);
        }

        if (this.getClass().getSimpleName().contains("NewEventsActivity")) {
            brandcolor = Constants.brandcolor;
            ImageColor = brandcolor;
        }
        ((TextView) view.findViewById(R.id.btnTab)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ((TextView) view.findViewById(R.id.btnTab)).setTag("donotchangefont");
        ((TextView) view.findViewById(R.id.btnTab)).setPadding(0, 0, 0, 0);


        view.findViewById(R.id.llSlider).setBackgroundColor(getContext().getResources().getColor(R.color.white));
        ll.addView(view);
        NoOfTabs++;
        changeFontSize(getContext());
    }

    /**
     * The container is looked up in the fragment view first and then in the host activity. If the
     * first selection has already run, a default tab triggers OnTabClick at once, because the
     * delayed call in onViewCreated will not run again.
     */
    public void AddTab(int tabId, String title, boolean show) {

        LinearLayout ll_Temp = getView().findViewById(tabId) == null ? getActivity().findViewById(tabId) : getView().findViewById(tabId);
        AddTab(ll_Temp, title, show);
        if (isViewCreated) {
            if (CurrentTab != -1 && show)
                OnTabClick(CurrentTab);
        }
    }

    public void AddTabNew(int tabId, String title, boolean show) {
        LinearLayout ll_Temp = getView().findViewById(tabId) == null ? getActivity().findViewById(tabId) : getView().findViewById(tabId);
        AddTabNew(ll_Temp, title, show);
        if (isViewCreated) {
            if (CurrentTab != -1 && show)
                OnTabClick(CurrentTab);
        }
    }

    /**
     * Builds an icon tab from tab_item_res_lib tinted with brandcolor and returns it. Its click
     * calls OnTabClick with the tag index directly, without changing sliders or CurrentTab.
     */
    public View AddTab(int tabId, int DrawableResId) {
        LinearLayout ll_Temp = getView().findViewById(tabId) == null ? getActivity().findViewById(tabId) : getView().findViewById(tabId);
        LinearLayout ll = ll_Temp.findViewById(R.id.llMainTab);
        if (ll == null) {
            ll = new LinearLayout(getContext());
            ll.setId(R.id.llMainTab);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ll.setGravity(Gravity.CENTER);
            ll.setBackgroundResource(R.drawable.session_button);
            ll.setPadding(0, 0, 0, (int) (1));
            ll_Temp.addView(ll, 0);
        }

        if (ll.getChildCount() > 0) {
            AddLine(ll_Temp);
        }
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.tab_item_res_lib, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Uses the same numbering as AddTab, since a separator is added before every tab after the
        // first.
        view.setTag(ll.getChildCount() - (ll.getChildCount() / 2));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LastID = "";
                Tabclicked = true;
                OnTabClick(Integer.parseInt(v.getTag().toString()));
                Tabclicked = false;
            }

        });

        // This check compares the exact simple class name "EventsActivity", unlike the contains
        // check on "NewEventsActivity" in AddTab.
        if (this.getClass().getSimpleName().equals("EventsActivity")) {
            brandcolor = Constants.brandcolor;
            ImageColor = brandcolor;
        }
        ((ImageView) view.findViewById(R.id.imgTab)).setImageDrawable(GetDrawableMutate(
                DrawableResId, (brandcolor)));

        ll.addView(view);
        changeFontSize(getContext());

        return view;
    }

    /**
     * An empty map shows nothing. Each entry's key becomes the menu item's view id and its value
     * is a message key; LinkedHashMap keeps the items in insertion order.
     */
    public void showPopUpWindow(View clickedView,
                                LinkedHashMap<Integer, String> items) {

        if (items.size() > 0) {
            final LinearLayout ll_PopupLayout = new LinearLayout(getContext());

            int padding = (int) CommonFunctions.convertDpToPixel(10, getContext());

            pwMore = new PopupWindow();


            LinearLayout.LayoutParams ll_Param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            for (Map.Entry<Integer, String> entry : items.entrySet()) {
                // AddMenuItem may skip an entry, so the popup can hold fewer items than the map
                // has.
                AddMenuItem(entry.getValue().toString(), Integer.parseInt(entry.getKey().toString()), padding, ll_Param, ll_PopupLayout);
            }
            // Hide the trailing divider after the last item
            if (ll_PopupLayout.getChildCount() > 0)
                ll_PopupLayout.getChildAt(ll_PopupLayout.getChildCount() - 1).setVisibility(View.GONE);

            ll_PopupLayout.setOrientation(LinearLayout.VERTICAL);
            MaterialCardView cardView = new MaterialCardView(getContext());
            cardView.setCardElevation(10.0f); // Add elevation
            cardView.setRadius(10.0f); // Add rounded corners
            cardView.setStrokeColor(Color.GRAY);
            cardView.setStrokeWidth(2);
            cardView.addView(ll_PopupLayout);
            pwMore.setContentView(cardView);
            ll_PopupLayout.setBackgroundColor(Color.WHITE);

            // A focusable popup is shown with the 250 dp width set below and a height that wraps
            // its items.
            pwMore.setOutsideTouchable(false);
            pwMore.setFocusable(true);

            pwMore.setWidth((int) CommonFunctions.convertDpToPixel(250, getContext()));
            pwMore.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

            // On tablets in NewEventsActivity the location is replaced with the view's global
            // visible rectangle.
            Rect location = CommonFunctions.locateView(clickedView);
            if (this instanceof NewEventsActivity) {
                if (isTablet)
                    clickedView.getGlobalVisibleRect(location);
            }
            // x is the anchor's right edge minus the 250 dp popup width, so the popup's right edge
            // lines up with the anchor's; y is the anchor's bottom. For an anchor spanning 900 to
            // 1000 px with 250 dp at 750 px, x is 250.
            pwMore.showAtLocation(clickedView, Gravity.TOP | Gravity.LEFT, (location.left + location.width()) - (int) CommonFunctions.convertDpToPixel(250, getContext()), location.top + location.height());
        }
    }

    void AddMenuItem(String text, int id, int padding, LinearLayout.LayoutParams ll_Param, ViewGroup view) {
        // An item whose message lookup has no value is skipped entirely, including its divider.
        if (CommonFunctions.HasValue(getMessage(getContext(), text))) {

            TextViewPlus txt = new TextViewPlus(getContext());
            txt.setCustomFont(getContext(), getContext().getString(R.string.regular));
            txt.setText(getMessage(getContext(), text));
            txt.setPadding(padding, padding, padding, padding);
            txt.setTextColor(Color.parseColor("#de000000"));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            // The view id carries the map key, and the click handler passes it to onMenuClick.
            txt.setId(id);

            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuClick(v.getId());
                }
            });
            txt.setLayoutParams(ll_Param);
            view.addView(txt);
            view.addView(addDividerLine());
        }
    }


    /**
     * Dismisses the popup if one was built; the id is not used here.
     */
    public void onMenuClick(int id) {
        if (pwMore != null) {
            pwMore.dismiss();
        }
    }
}
