/*
 * Pages through the Higher Logic member directory. getList posts GetMembers_HL for page pageNo of
 * PAGE_SIZE members with an optional name filter, and responseMembers either replaces
 * memberArrayList (first page) or appends to it. A new search, the close button, the first load
 * and PerformLogin all restart at page 1. The scroll listener's loadMore asks for the next page
 * while pageNo is below TOTAL_PAGE and no request is in flight. MemberAdapter reads
 * memberArrayList directly, and a row tap goes to showDetail.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.HLNewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.PersonInfoParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Higher Logic member directory: its members by name, from GetMembers_HL a page at a time,
 * searched by name through the search bar above the list. A member opens his Higher Logic
 * profile (HLNewMemberProfile); the user's own row opens UserProfileActivity.
 */
public class HL_MemberLocator extends BaseEventDetailFragment {

    /**
     * The number of members asked for per page; it is sent with every request.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * The current name search; empty means no filter.
     */
    private String Search = "";
    private ArrayList<UserInfo> memberArrayList = new ArrayList<UserInfo>();
    private MemberAdapter memberAdapter;
    private TextView txtMessage;
    private EditText et_search;
    /**
     * pageNo is the last page asked for. TOTAL_PAGE stays 0 until a reply carries it, so loadMore
     * asks for nothing before then.
     */
    private int pageNo = 1, TOTAL_PAGE = 0;
    /**
     * True from sending a request until its reply, so scrolling cannot ask for a page twice.
     */
    private boolean isLoading = false;

    public HL_MemberLocator() {
        isMemberRestrictedModule = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        trackView(AppSharedPref.getSelectedMenu());
        View v = inflater.inflate(R.layout.hl_member_locator, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        txtMessage = v.findViewById(R.id.txtMessage);
        et_search = v.findViewById(R.id.et_search);
        et_search.setHint(getMessage(getContext(), "APP_Search"));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Both the Search and the Done keys run the search; any other action is left to
                // the system by returning false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    PerformListSearch(et_search.getText().toString().trim(), false);
                    return true;
                }
                return false;
            }
        });
        v.findViewById(R.id.imgSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PerformListSearch(et_search.getText().toString().trim(), false);
            }
        });
        final ImageView imgClose = v.findViewById(R.id.imgClose);
        imgClose.setVisibility(View.VISIBLE);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field also clears the filter and reloads from page 1.
                et_search.setText("");
                PerformListSearch("", true);
            }
        });
        return v;
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLListEvents);
    }

    @Override
    public void PerformListSearch(String text, boolean isCrossClick) {
        // Every search restarts at page 1 and replaces the list.
        HideKeyBoard();
        Search = text;
        getList(true);
    }

    @Override
    public void performOncreate() {
        recyclerView.setFastScrollEnabled(false);
        recyclerView.setIndexBarVisibility(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 15f, 15f));
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void loadMore() {
                super.loadMore();
                // Example: with TOTAL_PAGE 3 and pageNo 1, scrolling to the end asks for page 2;
                // at pageNo 3 nothing more is asked.
                if (pageNo < TOTAL_PAGE && !isLoading) {
                    pageNo++;
                    getList(false);
                }
            }
        });
        memberAdapter = new MemberAdapter(getContext(), Glide.with(this));
        recyclerView.setAdapter(memberAdapter);
        // Without a signed-in user the list stays empty until PerformLogin.
        if (CommonFunctions.HasValue(GetUserID()))
            getList(true);
    }

    /**
     * isFromStart asks for the first page in place of the members shown; otherwise page pageNo
     * is added to them.
     */
    public void getList(boolean isFromStart) {
        isLoading = true;
        if (isFromStart)
            pageNo = 1;
        // The runnable's object field carries isFromStart to the reply, where it decides between
        // replacing and appending.
        responseMembers.object = isFromStart;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataHLMemberDirectory", "", responseMembers, WSResponce.METHOD_POST);
        // Example: Search "Ann" sends the filter FULL_NAME=%Ann; an empty search sends an empty
        // filter.
        String filter = CommonFunctions.HasValue(Search) ? "FULL_NAME=%" + Search : "";
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMembers_HL, this),
                filter, "", pageNo + "", PAGE_SIZE + ""));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    private RunnableResponse responseMembers = new RunnableResponse() {
        @Override
        public void run() {
            isLoading = false;
            // For a first-page reply the list is cleared before the reply is checked, so a new
            // search whose reply fails ends with an empty list and its message.
            if ((boolean) object)
                memberArrayList.clear();
            // A reply without members (or an error) leaves what is shown.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                List<UserInfo> page = new PersonInfoParser(Response).GetList();
                memberArrayList.addAll(page);
                // TOTAL_PAGE is read from the first member of the page, e.g. "4" gives 4; a page
                // without members leaves it as it was.
                if (page.size() > 0 && CommonFunctions.HasValue(page.get(0).TOTAL_PAGE))
                    TOTAL_PAGE = Integer.parseInt(page.get(0).TOTAL_PAGE);
            } else if (!(boolean) object)
                pageNo--;
            memberAdapter.notifyDataSetChanged();
            String message = "";
            // With no members, the message is APP_No_Result during a search and noRecord
            // otherwise; an empty message clears it.
            if (memberArrayList.size() == 0)
                message = getMessage(getContext(), CommonFunctions.HasValue(Search) ? "APP_No_Result" : "noRecord");
            recyclerView.SetNoItemMessage(message, txtMessage);
        }
    };

    public void showDetail(UserInfo user) {
        // The user's own row opens his profile activity for result 2014; the IDs are compared
        // ignoring case.
        if (GetUserID().equalsIgnoreCase(user.ID)) {
            getActivity().startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), 2014);
        } else {
            // Other members open the Higher Logic profile by ID, titled with APP_Profile.
            HLNewMemberProfile detailView = new HLNewMemberProfile().newInstance(user.ID);
            detailView.Header = getMessage(getContext(), "APP_Profile");
            LoadDetailFragment(detailView);
        }
    }

    @Override
    public void PerformLogin() {
        super.PerformLogin();
        if (CommonFunctions.HasValue(GetUserID()))
            getList(true);
    }

    @Override
    public void PerformLogout() {
        // The members are dropped on logout; the adapter is null if performOncreate has not run.
        memberArrayList.clear();
        if (memberAdapter != null)
            memberAdapter.notifyDataSetChanged();
        super.PerformLogout();
    }

    /**
     * Reads the fragment's memberArrayList directly, so each change to that list must be followed
     * by notifyDataSetChanged.
     */
    private class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MyViewHolder> {
        private Context mContext;
        private RequestManager glideRequestManager;

        MemberAdapter(Context context, RequestManager glideRequestManager) {
            mContext = context;
            this.glideRequestManager = glideRequestManager;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtName, txtAddress, txtUser;
            ImageView imgUser;

            MyViewHolder(View view) {
                super(view);
                txtName = view.findViewById(R.id.txtTitle);
                txtAddress = view.findViewById(R.id.txtAddress);
                txtUser = view.findViewById(R.id.txtUser);
                imgUser = view.findViewById(R.id.imgUser);
                // The shared directory row's status button and pending label are not used here and
                // stay hidden.
                view.findViewById(R.id.btnStatus).setVisibility(View.GONE);
                view.findViewById(R.id.txtPending).setVisibility(View.GONE);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_directory, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            UserInfo userInfo = memberArrayList.get(position);
            holder.txtName.setText(userInfo.FULL_NAME);

            // The second line joins TITLE and COMPANY: "Director" and "Sales" give "Director,
            // Sales". Either one alone is shown as is, and with neither the line is hidden.
            String company = CommonFunctions.HasValue(userInfo.TITLE) ? userInfo.TITLE : "";
            if (CommonFunctions.HasValue(userInfo.COMPANY))
                company = CommonFunctions.HasValue(company) ? company + ", " + userInfo.COMPANY : userInfo.COMPANY;
            holder.txtAddress.setText(company);
            holder.txtAddress.setVisibility(CommonFunctions.HasValue(company) ? View.VISIBLE : View.GONE);

            // Rows are recycled, so both the picture and the initial are hidden before one of them
            // is shown.
            holder.imgUser.setVisibility(View.GONE);
            holder.txtUser.setVisibility(View.GONE);
            // A picture URL ending in /no-image-person.png counts as no picture and gets the
            // initial instead.
            if (CommonFunctions.HasValue(userInfo.cPICTURE) && !userInfo.cPICTURE.endsWith("/no-image-person.png")) {
                holder.imgUser.setVisibility(View.VISIBLE);
                glideRequestManager.load(userInfo.cPICTURE).placeholder(R.drawable.ic_default_user).circleCrop().into(holder.imgUser);
            } else {
                // The initial is the first character of the trimmed name, e.g. " maria" gives "m";
                // with no name it is "#".
                String initial = CommonFunctions.HasValue(userInfo.FULL_NAME) ? userInfo.FULL_NAME.trim().substring(0, 1) : "#";
                holder.txtUser.setVisibility(View.VISIBLE);
                // The initial's background is tinted with the colour MemberInitialColor gives for
                // that initial.
                ViewCompat.setBackgroundTintList(holder.txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(initial)));
                holder.txtUser.setText(initial);
            }

            // The tag lets the click listener find the row's member.
            holder.itemView.setTag(userInfo);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetail((UserInfo) v.getTag());
                }
            });
        }

        @Override
        public int getItemCount() {
            return memberArrayList.size();
        }
    }
}
