/*
 * Shows the organisation's members as map pins once a user is signed in. getMembers posts one
 * GetMembers request, and membersResponse parses the reply into UserInfo rows and loads a new
 * MapMarker fragment into LLMap with them. A pin's info click goes through showDetail. The load
 * runs from onViewCreated and again from PerformLogin, each time only when GetUserID has a value,
 * so a guest sees an empty screen until signing in.
 */
package com.ElneZa.MemberSuite;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.PersonInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MapMarker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The locator: the organisation's members that have a place, as pins on the map, from the first
 * page of GetMembers (by name, no filter). A pin opens the member's profile; the user's own opens
 * UserProfileActivity.
 */
public class Locator extends BaseEventDetailFragment {

    protected final String TAG = Locator.class.getSimpleName();
    private TextView txtMessage;

    public Locator() {
        // Marks the module for the base fragment as one restricted to members.
        isMemberRestrictedModule = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        View v = inflater.inflate(R.layout.locator, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        txtMessage = v.findViewById(R.id.txtMessage);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a signed-in user no request is made; PerformLogin starts the load later.
        if (CommonFunctions.HasValue(GetUserID()))
            getMembers();
    }

    private void getMembers() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only page 1 is asked for, and nothing here asks for later pages, so the map holds
            // only that page's members.
            jsonObject.put("SORT", "0");
            jsonObject.put("PAGE_NUM", "1");
        } catch (JSONException e) {
            // A failed put is only logged; the request still goes out with whatever the object
            // holds.
            AndroidLog.e(TAG, e.getMessage());
        }
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", membersResponse, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMembers, this), "", jsonObject.toString()));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    private RunnableResponse membersResponse = new RunnableResponse() {
        @Override
        public void run() {
            // An empty reply, or one carrying ERROR_MESSAGE, shows the noRecord message and leaves
            // any map already loaded in place.
            if (!CommonFunctions.HasValue(Response) || Response.contains("ERROR_MESSAGE")) {
                txtMessage.setText(getMessage(getContext(), "noRecord"));
                txtMessage.setVisibility(View.VISIBLE);
                return;
            }
            List<UserInfo> members = new PersonInfoParser(Response).GetList();
            txtMessage.setVisibility(View.GONE);
            // A new MapMarker is loaded into LLMap on each reply, so the previous map is removed
            // first.
            RemoveMap();
            MapMarker mapMarker = new MapMarker();
            mapMarker.SetInfoClickListener(new MapMarker.InfoClickListner() {
                @Override
                public void onClick(Object info) {
                    // The cast holds because the marker is given the UserInfo list just below.
                    showDetail((UserInfo) info);
                }
            });
            mapMarker.setRadislist(members);
            mapMarker.Header = Header;
            LoadFragment(R.id.LLMap, mapMarker, false);
        }
    };

    public void showDetail(UserInfo user) {
        // The user's ID and the pin's ID are compared ignoring case.
        if (GetUserID().equalsIgnoreCase(user.ID)) {
            // Request code 2014 is the one UserProfileActivity's callers use; the activity, not
            // this fragment, receives the result.
            getActivity().startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), 2014);
        } else {
            // Other members open the client's profile fragment, told it came from MEMBER_LOCATOR
            // and given the member's MAP_PINS.
            NewMemberProfile detailView = ClientMappingProxyClass.getMemberProfileFragment().newInstance(user.ID, user.IS_COMPANY_RECORD, "MEMBER_LOCATOR", user.MAP_PINS);
            detailView.Header = getMessage(getContext(), "APP_Details");
            LoadDetailFragment(detailView);
        }
    }

    @Override
    public void PerformLogin() {
        super.PerformLogin();
        if (CommonFunctions.HasValue(GetUserID()))
            getMembers();
    }

    @Override
    public void performOncreate() {

    }
}
