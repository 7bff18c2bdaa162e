package com.ElneZa.MemberSuite.Member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * The membership card of the signed-in member, one of the cards MembershipCardsActivity shows: the
 * organisation's name, the member's full name, his member ID and his member type. The member comes
 * in the "User" argument. A client's card (ShowCardFragmentProxy) fills the card its own way in
 * populateLayout.
 */
public class ShowCardFragment extends MainFragment {

    protected UserInfo User = null;
    protected TextView textFullName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The face comes from getCardLayout, so subclasses share this inflation. attachToRoot is
        // false because the fragment's container adds the view itself.
        return inflater.inflate(getCardLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry "User". The member and textFullName are both set before
        // populateLayout, which subclasses override, runs.
        User = (UserInfo) getArguments().getSerializable("User");
        textFullName = view.findViewById(R.id.txtFullName);
        populateLayout();
    }

    /**
     * The card's face; the other cards have their own.
     */
    protected int getCardLayout() {
        return R.layout.show_card;
    }

    protected void populateLayout() {
        TextView txtOrgName = getView().findViewById(R.id.txtOrgName);
        txtOrgName.setText(getOrg("ORG_NAME_MASTER"));

        // A missing name or member type shows "---"; the member ID below has no such fallback.
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");

        // The key line of the card carries the member ID here; client cards put their own key
        // (MAJOR_KEY) in it.
        TextView txtMajorKey = getView().findViewById(R.id.txtMajorKey);
        txtMajorKey.setText(getMessage(getContext(), "APP_Member_ID") + " " + User.ID);

        TextView txtMemberType = getView().findViewById(R.id.txtMemberType);
        txtMemberType.setText(CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---");
    }

    @Override
    public void performOncreate() {

    }
}
