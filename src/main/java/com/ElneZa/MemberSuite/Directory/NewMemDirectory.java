/*
 * Lists members and member companies fetched page by page through a GetData call, storing each
 * page with GetMemDirectoryDetailParser and then redrawing the list from that store rather than
 * from the reply itself. getList sends a page request, performResponce clears the loading flag and
 * calls RebindData, and RebindData reads the stored rows into memberArrayList, takes TOTAL_PAGE
 * from the first row and refreshes DirectoryAdapter. The scroll listener, the search callback, the
 * retry dialog and the reply handler all share pageNo, TOTAL_PAGE, isLoading and Search. A tapped
 * row stores its UserInfo in user before showDetail opens either the user's own profile or a
 * member profile.
 */
package com.ElneZa.MemberSuite.Directory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetMemDirectoryDetailParser;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

/**
 * The member directory: the organisation's members and member companies by name, from
 * GetMemDirectoryDetail a page at a time (kept in GetMemDirectoryDetailParser), with the list's
 * search bar searching the service by name. A row opens the member's profile (the user's own
 * opens UserProfileActivity) and offers the connect button.
 */
public class NewMemDirectory extends BaseConnectDetailFragment {

    /**
     * Rows asked for per page; it is sent with every page request as the page size.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Search bar text; when it has a value, getList filters by FULL_NAME with it, and an empty
     * result shows the no-result message instead of the empty-directory one.
     */
    private String Search = "";
    /**
     * DirectoryAdapter reads this field on every call, so RebindData can swap in a new list and
     * only needs to notify the adapter.
     */
    private ArrayList<UserInfo> memberArrayList = new ArrayList<UserInfo>();
    private DirectoryAdapter directoryAdapter;
    /**
     * Set by the row click listener just before showDetail reads it, so showDetail needs a tapped
     * row first.
     */
    private UserInfo user;
    /**
     * pageNo is the page asked for last and starts at 1; TOTAL_PAGE stays 0 until a stored row
     * carries it, so the scroll listener asks for no second page before that.
     */
    private int pageNo = 1, TOTAL_PAGE = 0;
    /**
     * True while a page request or its retry dialog is pending; the scroll listener asks for
     * nothing more in the meantime.
     */
    private boolean isLoading = false;

    public NewMemDirectory() {
        isMemberRestrictedModule = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        // Inflating with a null parent drops the layout's own size attributes, so the next line
        // sets match-parent on both axes.
        View v = inflater.inflate(R.layout.member_list, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public LinearLayout GetListParantView() {
        // The base class gets the layout's LLListEvents as the container of the list.
        return (LinearLayout) getView().findViewById(R.id.LLListEvents);
    }

    @Override
    public void PerformListSearch(String text, boolean isCrossClick) {
        // Every search, including the cross click (isCrossClick is not read), starts again at page
        // 1 and replaces the stored rows.
        Search = text;
        getList(true);
    }

    @Override
    public void performOncreate() {
        // The next page is asked for when the last row comes into view.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 50 rows loaded, row 42 first on screen and 8 visible, 42 + 8 = 50 reaches
                // the total, so page 2 is asked for if TOTAL_PAGE is above 1; the zero check keeps
                // an empty list from firing this.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && pageNo < TOTAL_PAGE && !isLoading) {
                    // The page number goes up before the request; a failed reply or a cancelled
                    // retry brings it back down.
                    pageNo++;
                    getList(false);
                }
            }
        });
        // Only for a logged-in user: the stored rows are shown at once, then page 1 is fetched
        // again.
        if (CommonFunctions.HasValue(GetUserID())) {
            RebindData();
            getList(true);
        }
    }

    /**
     * isFromStart asks for the first page and replaces the stored directory; otherwise page
     * pageNo is added to it.
     */
    public void getList(boolean isFromStart) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            // Set first so that scroll events during the request ask for no further page.
            isLoading = true;
            if (isFromStart)
                pageNo = 1;
            GetMemDirectoryDetailParser parser = new GetMemDirectoryDetailParser(getContext());
            // The first page clears the stored directory before its rows go in; later pages are
            // added to it.
            parser.DeleteAllBeforeInsert = isFromStart;

            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", performResponce, WSResponce.METHOD_POST);
            // Search "Lee" gives the filter "FULL_NAME=%Lee"; an empty search sends no filter.
            String filter = CommonFunctions.HasValue(Search) ? "FULL_NAME=%" + Search : "";
            request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMemDirectoryDetail, this),
                    filter, "", pageNo + "", PAGE_SIZE + ""));
            request.SetUploadJsonResponce(true);
            // The parser takes the reply; performResponce then shows it by reading it back through
            // RebindData.
            request.SetdatabaseObj(parser);
            responce.AddRequest(request);
            responce.Start();
        } else {
            // Kept true while the retry dialog is open, so scrolling asks for no page; the
            // dialog's cancel clears it.
            isLoading = true;
            RetryDialog(getMessage(getContext(), "internetUnavailable"), isFromStart);
        }
    }

    private void RetryDialog(String ErrorMessage, final boolean isFromStart) {
        showAlertWithTwoButton(getMessage(getContext(), "APP_Warning_dots"), ErrorMessage, getMessage(getContext(), "APP_Retry"),
                getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // Retry asks again for the same page, since pageNo was left as it was.
                        getList(isFromStart);
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // Cancelling a later page undoes the scroll listener's increment, so the
                        // next scroll asks for that page again.
                        if (!isFromStart)
                            pageNo--;
                        isLoading = false;
                    }
                });
    }

    private RunnableResponse performResponce = new RunnableResponse() {
        @Override
        public void run() {
            // A failed page above 1 (empty reply or one with ERROR_MESSAGE) lowers pageNo, e.g. 3
            // back to 2; the isLoading check leaves pageNo alone for ExecuteEvent replies outside
            // a page load.
            if (isLoading && pageNo > 1 && (!CommonFunctions.HasValue(Response) || Response.contains("ERROR_MESSAGE")))
                pageNo--;
            isLoading = false;
            // Runs on failure too, so the list shows whatever is stored.
            RebindData();
        }
    };

    /**
     * Reads the directory entry of memberID again (after a connect request changed it); with no
     * ID the whole directory is read again.
     */
    public void ExecuteEvent(String memberID) {
        if (!CommonFunctions.HasValue(memberID)) {
            getList(true);
            return;
        }
        GetMemDirectoryDetailParser parser = new GetMemDirectoryDetailParser(getContext());
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", performResponce, WSResponce.METHOD_POST);
        // Asks for the one person's entry instead of a page, with no page number or size.
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMemDirectoryDetail, this),
                "", CommonFunctions.getPersonInfoParam(memberID)));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(parser);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    /**
     * Shows the stored directory in the order the service gave it.
     */
    public void RebindData() {
        // A reply may arrive after the view is gone; nothing is drawn then.
        if (getView() == null || listview == null)
            return;
        memberArrayList = new ArrayList<UserInfo>();
        GetMemDirectoryDetailParser parser = new GetMemDirectoryDetailParser(getContext());
        Cursor cur = parser.Fetch();
        if (cur != null && cur.getCount() > 0) {
            // The do-while reads the current row before moving, so it relies on Fetch returning
            // the cursor on its first row.
            do {
                memberArrayList.add(MainDB.UserCursorToObj(cur));
            } while (cur.moveToNext());
        }
        MainDB.cursorDeactivate(cur);
        parser.close();

        // The page count comes from the first stored row; if that row has none, the previous value
        // stays.
        if (memberArrayList.size() > 0 && CommonFunctions.HasValue(memberArrayList.get(0).TOTAL_PAGE))
            TOTAL_PAGE = Integer.parseInt(memberArrayList.get(0).TOTAL_PAGE);

        if (directoryAdapter == null) {
            // Created once, with Glide tied to this fragment; later calls only notify it, because
            // it reads memberArrayList directly.
            directoryAdapter = new DirectoryAdapter(getContext(), Glide.with(this));
            listview.setAdapter(directoryAdapter);
        } else {
            directoryAdapter.notifyDataSetChanged();
        }

        if (memberArrayList.size() > 0) {
            listview.SetNoItemMessage("");
        } else {
            listview.SetNoItemMessage(getMessage(getContext(), CommonFunctions.HasValue(Search) ? "APP_No_Result" : "noRecord"));
        }
    }

    public void showDetail() {
        // The user's own row opens UserProfileActivity through the activity with request code
        // 2014, so the result goes to the activity.
        if (GetUserID().equalsIgnoreCase(user.ID)) {
            getActivity().startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), 2014);
        } else {
            // Other rows open the member profile fragment with the ID, the company flag and
            // "DIRECTORY" as source.
            NewMemberProfile detailView = ClientMappingProxyClass.getMemberProfileFragment().newInstance(user.ID, user.IS_COMPANY_RECORD, "DIRECTORY");
            detailView.Header = getMessage(getContext(), "APP_Details");
            LoadDetailFragment(detailView);
        }
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
        RebindData();
    }

    @Override
    public void PerformLogin() {
        super.PerformLogin();
        // After login the directory is fetched again from page 1.
        if (CommonFunctions.HasValue(GetUserID())) {
            getList(true);
        }
    }

    @Override
    public void PerformLogout() {
        // The directory is for members only; nothing of it stays for the next user.
        GetMemDirectoryDetailParser parser = new GetMemDirectoryDetailParser(getContext());
        // Stored rows and the shown list are both cleared before the base class logs out.
        parser.DeleteAll();
        parser.close();
        memberArrayList.clear();
        if (directoryAdapter != null)
            directoryAdapter.notifyDataSetChanged();
        super.PerformLogout();
    }

    private class DirectoryAdapter extends BaseAdapter {
        private Context mContext;
        private RequestManager glideRequestManager;

        DirectoryAdapter(Context context, RequestManager glideRequestManager) {
            mContext = context;
            this.glideRequestManager = glideRequestManager;
        }

        @Override
        public int getCount() {
            return memberArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the ID, so IDs don't stay with a member across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused, so every view changed below is set again on each call, hidden ones
            // included.
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_directory, parent, false);
            UserInfo userInfo = memberArrayList.get(position);

            TextView txtName = convertView.findViewById(R.id.txtTitle);
            TextView txtAddress = convertView.findViewById(R.id.txtAddress);
            ImageView imgUser = convertView.findViewById(R.id.imgUser);
            TextView txtUser = convertView.findViewById(R.id.txtUser);
            MaterialButton btnStatus = convertView.findViewById(R.id.btnStatus);
            convertView.findViewById(R.id.txtPending).setVisibility(View.GONE);

            txtName.setText(userInfo.FULL_NAME);

            // Title and company, as the profile shows them: "Surveyor | Lee Geomatics".
            String company = CommonFunctions.HasValue(userInfo.TITLE) && !userInfo.IS_COMPANY_RECORD ? userInfo.TITLE : "";
            if (CommonFunctions.HasValue(userInfo.COMPANY) && !userInfo.IS_COMPANY_RECORD)
                company = CommonFunctions.HasValue(company) ? company + " | " + userInfo.COMPANY : userInfo.COMPANY;
            // A company record shows its CITY on this line instead of title and company.
            if (userInfo.IS_COMPANY_RECORD)
                company = userInfo.CITY;
            setTextOrHide(txtAddress, company, false);

            // Both hidden first because a reused row may have shown either one.
            imgUser.setVisibility(View.GONE);
            txtUser.setVisibility(View.GONE);
            if (userInfo.IS_COMPANY_RECORD) {
                imgUser.setVisibility(View.VISIBLE);
                // A company uses its picture unless it is empty or ends with the no-image path;
                // otherwise the default company drawable, not cropped.
                if (CommonFunctions.HasValue(userInfo.cPICTURE) && !userInfo.cPICTURE.endsWith("/no-image-person.png"))
                    glideRequestManager.load(userInfo.cPICTURE).into(imgUser);
                else
                    glideRequestManager.load(R.drawable.ic_company_default).into(imgUser);
            } else if (CommonFunctions.HasValue(userInfo.cPICTURE) && !userInfo.cPICTURE.endsWith("/no-image-person.png")) {
                imgUser.setVisibility(View.VISIBLE);
                // A member's picture is circle-cropped, with the default user drawable while
                // loading.
                glideRequestManager.load(userInfo.cPICTURE).placeholder(R.drawable.ic_default_user).circleCrop().into(imgUser);
            } else {
                // The first letter of the trimmed name, e.g. "  Ana" gives "A"; "#" when the name
                // is empty.
                String initial = CommonFunctions.HasValue(userInfo.FULL_NAME) ? userInfo.FULL_NAME.trim().substring(0, 1) : "#";
                txtUser.setVisibility(View.VISIBLE);
                // MemberInitialColor gives the same tint for the same initial.
                ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(initial)));
                txtUser.setText(initial);
            }

            // The connect button follows the member's connect state, for licensed users who have
            // not opted out.
            btnStatus.setVisibility(View.GONE);
            if (!isOptOut() && isConnectLicenced() && !userInfo.IS_COMPANY_RECORD)
                setConnectIcon(btnStatus, userInfo);

            // The tag holds this row's UserInfo, so the click reads the member the row shows now,
            // even after reuse.
            convertView.setTag(userInfo);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user = (UserInfo) v.getTag();
                    showDetail();
                }
            });
            return convertView;
        }
    }
}
