/*
 * Lists one company's members from a local table that CompanyRosterParser fills. performOncreate
 * first shows what the table already holds, then ExecuteEvent asks GetCompanyRoster for the whole
 * roster, and performResponce rebuilds the list from the table once the reply arrives. RebindData
 * keeps only the rows whose CO_ID equals the ID argument. ExecuteEvent with a member ID refreshes
 * in the background and keeps the rest of the table.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Adapter.AttendeesAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.CompanyRosterParser;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;

import java.util.ArrayList;

/**
 * The roster of a member company (the "ID" argument, its directory entry): the company's members
 * by name, from GetCompanyRoster (kept in CompanyRosterParser), each with his connect button. A
 * member opens his profile; the user's own row opens UserProfileActivity.
 */
public class CompanyRosterActivity extends BaseConnectDetailFragment {

    /**
     * The company whose rows RebindData keeps. It is read from the ID argument in onCreateView and
     * must be non-null by the time RebindData runs.
     */
    private String CompanyID;
    private ArrayList<UserInfo> rosterList = new ArrayList<UserInfo>();
    private AttendeesAdapter rosterAdapter;
    private TextView txtMessage;

    /**
     * The roster of company id, opened from module (DIRECTORY, MEMBER_LOCATOR...).
     */
    public CompanyRosterActivity newInstance(String id, String module) {
        // Sets the arguments on this instance and returns it, so callers write new
        // CompanyRosterActivity().newInstance(...).
        Bundle args = new Bundle();
        args.putString("ID", id);
        args.putString("module", module);
        setArguments(args);
        return this;
    }

    /**
     * As above, with the company's name as the screen's title.
     */
    public CompanyRosterActivity newInstance(String id, String module, String company) {
        Bundle args = new Bundle();
        args.putString("ID", id);
        args.putString("module", module);
        args.putString("company", company);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Turns the showAdds flag off while the roster is shown.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        CompanyID = getArguments().getString("ID");
        // Only a non-empty company name replaces Header; otherwise Header keeps its earlier value.
        if (CommonFunctions.HasValue(getArguments().getString("company")))
            Header = getArguments().getString("company");
        trackView(AppSharedPref.getSelectedMenu());
        View v = inflater.inflate(R.layout.member_list, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        txtMessage = v.findViewById(R.id.txtMessage);
        return v;
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLListEvents);
    }

    @Override
    public void performOncreate() {
        recyclerView.setFastScrollEnabled(false);
        recyclerView.setIndexBarVisibility(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 15f, 15f));
        // RebindData runs before the request so stored rows appear at once; the full reload then
        // replaces them.
        RebindData();
        ExecuteEvent(true, "");
    }

    /**
     * Reads the roster from the service: all of it (isFromStart replaces the stored roster), or
     * only the member memberID after a connect request changed him.
     */
    public void ExecuteEvent(boolean isFromStart, String memberID) {
        CompanyRosterParser parser = new CompanyRosterParser(getContext());
        // A full reload empties the table before inserting the reply; a one-member refresh keeps
        // the other stored rows.
        parser.DeleteAllBeforeInsert = isFromStart;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", performResponce, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetCompanyRoster, this),
                "", CommonFunctions.getCompanyRosterParam(CompanyID, memberID)));
        request.SetUploadJsonResponce(true);
        // The request carries the parser so the reply goes into its table; performResponce then
        // reads that table rather than the raw reply.
        request.SetdatabaseObj(parser);
        responce.AddRequest(request);
        // Only the full reload uses Start; a member refresh goes through StartInBackGround.
        if (isFromStart)
            responce.Start();
        else
            responce.StartInBackGround();
    }

    private RunnableResponse performResponce = new RunnableResponse() {
        @Override
        public void run() {
            RebindData();
        }
    };

    /**
     * Shows the stored members of this company (the table may hold another roster opened before).
     */
    public void RebindData() {
        // The reply can arrive after the view is gone or before the list exists; then nothing is
        // bound.
        if (getView() == null || recyclerView == null)
            return;
        rosterList = new ArrayList<UserInfo>();
        CompanyRosterParser parser = new CompanyRosterParser(getContext());
        Cursor cur = parser.Fetch();
        // The do/while reads the current row before moving on, so it relies on Fetch returning the
        // cursor at its first row. A null or empty cursor adds nothing.
        if (cur != null && cur.getCount() > 0) {
            do {
                UserInfo member = MainDB.UserCursorToObj(cur);
                // Example: with stored rows of companies 12 and 40 and CompanyID "12", only the
                // rows with CO_ID "12" are listed.
                if (CompanyID.equals(member.CO_ID))
                    rosterList.add(member);
            } while (cur.moveToNext());
        }
        // The cursor and the parser are released on every path, including a null cursor.
        MainDB.cursorDeactivate(cur);
        parser.close();

        // The connect buttons are for licensed users who have not opted out; the adapter hides them
        // as for an opted-out user otherwise.
        if (rosterAdapter == null) {
            rosterAdapter = new AttendeesAdapter(getContext(), null, rosterList, brandcolor, null, new AttendeesAdapter.ItemClickListener() {
                @Override
                public void sendConnectReq(String userId) {
                    sendConnectRequest(userId);
                }

                @Override
                public void showMessageDetailView(String userId, String name) {
                    ShowDetailView(new MessageDetail().newInstance(userId), name, true);
                }

                @Override
                public void showDetail(String userId, String title, boolean isCompany, UserInfo userInfo) {
                    // The user's own row opens his profile activity for result 2014 instead of a
                    // member profile.
                    if (GetUserID().equalsIgnoreCase(userId)) {
                        getActivity().startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", title), 2014);
                    } else {
                        // Other rows open the client's member profile with isCompany false and the
                        // COMPANY_ROSTER module, whatever the row's own isCompany says.
                        ShowDetailView(ClientMappingProxyClass.getMemberProfileFragment().newInstance(userId, false, "COMPANY_ROSTER"), title, true);
                    }
                }
            }, !isConnectLicenced() || isOptOut(), false, false, false);
            rosterAdapter.shouldShowSearchBox(false);
            recyclerView.setAdapter(rosterAdapter);
        } else {
            // The opt-out state is worked out again on each rebind, so a change in licence or
            // opt-out shows without rebuilding the adapter.
            rosterAdapter.updateOptOut(!isConnectLicenced() || isOptOut());
            rosterAdapter.updateAttendeesList(rosterList);
            rosterAdapter.notifyDataSetChanged();
        }
        // An empty list shows the noRecord message; an empty string clears it.
        recyclerView.SetNoItemMessage(rosterList.size() > 0 ? "" : getMessage(getContext(), "noRecord"), txtMessage);
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
        // A refresh rebinds from the stored table without sending a new request.
        RebindData();
    }
}
