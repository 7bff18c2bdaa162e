/*
 * Lists the groups the user belongs to. onViewCreated, login, logout, swipe-refresh and a changed
 * search all go through PerformLoginLogout. With a signed-in user it posts a GetFeedPages request
 * filtered by the shared Search text; without one it empties the list, shows a login message and
 * starts login. The reply arrives in startDrawing, which refills groupList and switches between
 * list and message. GroupAdapter reads that same groupList, and a tapped row opens
 * GroupFeedFragment in the detail area.
 */
package com.ElneZa.MemberSuite.Connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.parser.FeedGroupParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;

import java.util.ArrayList;

/**
 * The connect groups tab outside events: the groups (feed pages) the user belongs to, fetched from
 * the service on every load and searched by title. A group opens its feed and members in the
 * detail area.
 */
public class GroupListFragment extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so the search text is shared by every instance; ConnectFeedFragment clears it when
     * the connect screen is left.
     */
    public static String Search = "";
    private TextView txtMessage;
    private RecyclerView recycler_view;
    private MySwipeRefreshLayout swipe_container;
    /**
     * Shared with GroupAdapter; each reply clears and refills it, so loads never pile up.
     */
    private ArrayList<FeedGroupInfo> groupList = new ArrayList<>();
    private GroupAdapter adapter;
    /**
     * Read once per view creation and passed to every group opened from this list.
     */
    private boolean isHigherLogic = false;

    public GroupListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class's onCreate already sees it.
        is5050View = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.group_list_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        trackView(AppSharedPref.getSelectedMenu() + " Groups");
        ChangeFontSize = false;
        // Cleared on every new view, as onTabFragmentPresented also does after a back navigation.
        detail = null;
        isHigherLogic = isHigherLogicLicenced();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtMessage = view.findViewById(R.id.txtMessage);
        swipe_container = view.findViewById(R.id.swipe_container);
        // A pull gesture calls onRefresh, which reloads through the same login check.
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view.addItemDecoration(new DividerItemDecoration(getContext(), 15.0F, 15.0F));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Scrolling one way hides the bottom ad and the other way shows it again.
        recycler_view.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }
        });
        adapter = new GroupAdapter();
        recycler_view.setAdapter(adapter);
        // The groups tab is the first page outside events, which the pager does not refresh when
        // it first shows, so the list loads itself here.
        PerformLoginLogout();
    }

    @Override
    public void PerformLoginLogout() {
        // Does nothing while the fragment has no context. Otherwise it needs adapter, txtMessage
        // and recycler_view, which exist only once onViewCreated has run.
        if (getContext() != null) {
            if (CommonFunctions.HasValue(GetUserID())) {
                getGroups();
            } else {
                ShowMenuButton();
                groupList.clear();
                adapter.notifyDataSetChanged();
                txtMessage.setText(getMessage(getContext(), "ConnectLoginRequire"));
                txtMessage.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
                startLoginActivityForResult();
            }
        }
    }

    @Override
    public void PerformLogin() {
        // The list is reloaded or cleared before the base class handles the login.
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    /**
     * reset reloads even when the text is the same, as cancelling a search does.
     */
    public void executeSearch(String search, boolean reset) {
        // The comparison ignores case, so after "gis" a search for "GIS" does not reload unless
        // reset is true.
        if (reset || !Search.equalsIgnoreCase(search)) {
            Search = search;
            PerformLoginLogout();
        }
    }

    private void getGroups() {
        // The spinner stays on until startDrawing turns it off.
        swipe_container.setRefreshing(true);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);
        // With Search "gis" the filter is "TITLE=%gis": groups whose title holds the text.
        String filter = CommonFunctions.HasValue(Search) ? "TITLE=%" + Search : "";
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPages), filter, ""));
        request.SetUploadJsonResponce(true);
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        // No progress dialog; the swipe spinner shows the load instead.
        responce.showProgressDialog(false);
        responce.Start();
    }

    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            // Guarded because the reply can arrive when the view fields are not set.
            if (swipe_container != null)
                swipe_container.setRefreshing(false);
            // Cleared first, so an error or empty reply leaves an empty list and not the previous
            // groups.
            groupList.clear();
            // A reply that holds ERROR_MESSAGE is treated as having no groups.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                groupList.addAll(new FeedGroupParser(Response).GetList());
            }
            adapter.notifyDataSetChanged();
            if (groupList.size() > 0) {
                txtMessage.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
            } else {
                // An empty result under a search shows "APP_No_Result"; with no search it shows
                // "noRecord".
                txtMessage.setText(getMessage(getContext(), CommonFunctions.HasValue(Search) ? "APP_No_Result" : "noRecord"));
                txtMessage.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }
        }
    };

    private void showGroup(FeedGroupInfo group) {
        // A new GroupFeedFragment is built on each tap, with the row's page id, title and
        // community key.
        ShowDetailView(new GroupFeedFragment().newInstance(group.getFEED_PAGE_ID(), group.getTITLE(), group.getCOMMUNITY_KEY(), isHigherLogic), group.getTITLE());
    }

    @Override
    public void onRefresh() {
        PerformLoginLogout();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // As the other connect tabs: the menu button at the root or on the Group tab's connect
        // screen; otherwise tablets show a back button.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("") || (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group") && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment)) {
            getHomeInstance().ShowMenuButton();
        } else if (isTablet) {
            getHomeInstance().ShowBackButton();
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only a return by back navigation clears detail; other reasons keep it.
        if (reason == TabStacker.PresentReason.BACK) {
            detail = null;
        }
    }

    @Override
    public void performOncreate() {
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupHolder> {

        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false));
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position) {
            // Captured as final, so the click opens the group bound to this row.
            final FeedGroupInfo group = groupList.get(position);
            holder.txtTitle.setText(group.getTITLE());
            holder.txtDesc.setText(group.getDESCRIPTION());
            holder.txtDesc.setVisibility(CommonFunctions.HasValue(group.getDESCRIPTION()) ? View.VISIBLE : View.GONE);
            // A group with 12 members and the text "Members" shows "12 Members".
            holder.txtCount.setText(group.getMEMBER_COUNT() + " " + getMessage(getContext(), "APP_Members"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGroup(group);
                }
            });
        }

        @Override
        public int getItemCount() {
            return groupList.size();
        }

        class GroupHolder extends RecyclerView.ViewHolder {
            private TextView txtTitle, txtDesc, txtCount;

            GroupHolder(View view) {
                super(view);
                txtTitle = view.findViewById(R.id.txtTitle);
                // The brand colour is set once, when the holder is created, and is not set again
                // on bind.
                txtTitle.setTextColor(brandcolor);
                txtDesc = view.findViewById(R.id.txtDesc);
                txtCount = view.findViewById(R.id.txtCount);
            }
        }
    }
}
