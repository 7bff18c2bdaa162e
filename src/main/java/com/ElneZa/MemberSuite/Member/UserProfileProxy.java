/*
 * Extends the profile screen with a QR code entry, extra contact rows and extra membership fields
 * read from UserInfoParser. initializeViewsAndSetListeners loads six keys into fields, runs the
 * superclass setup, then wires the QR row. showData, showContactInfo and showMembershipInfo
 * rebuild their sections from those fields and from User, and show a section only when it gained
 * rows. getContactInfoTextView turns the mobile, emergency contact and emergency number labels
 * into coloured rows with a call icon. Every other label goes to the superclass.
 */
package com.ElneZa.MemberSuite.member;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Events.ShowQRCode;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class UserProfileProxy extends UserProfileFragment {

    /**
     * The six string fields are filled from the parser each time initializeViewsAndSetListeners
     * runs, and until then they are null.
     */
    private String TOLL_FREE;
    private String EMERG_CONTACT;
    private String EMERG_CONTACT_NO;
    private String IN_CURRENTLY_FINANCIAL;
    private String MAJOR_KEY;
    private String AFFILIATED_CHAPTER;
    /**
     * Assigned in initializeViewsAndSetListeners and used without a null check in showData, so
     * that setup must run first.
     */
    private TextView txtShowQRCode;
    private ImageView img_qr;

    @Override
    protected void initializeViewsAndSetListeners(View swipeFragment) {
        // The keys are read and the parser closed before the superclass setup is called, so the
        // fields are set even if that setup reaches the overridden show methods.
        UserInfoParser parser = new UserInfoParser(MosaicApplication.getInstance());
        TOLL_FREE = parser.getString("TOLL_FREE");
        EMERG_CONTACT = parser.getString("EMERG_CONTACT");
        EMERG_CONTACT_NO = parser.getString("EMERG_CONTACT_NO");
        IN_CURRENTLY_FINANCIAL = parser.getString("IN_CURRENTLY_FINANCIAL");
        MAJOR_KEY = parser.getString("MAJOR_KEY");
        AFFILIATED_CHAPTER = parser.getString("AFFILIATED_CHAPTER");
        parser.close();

        super.initializeViewsAndSetListeners(swipeFragment);

        txtShowQRCode = swipeFragment.findViewById(R.id.txt_show_qr);
        img_qr = swipeFragment.findViewById(R.id.img_qr);

        // The contact rows built in getContactInfoTextView carry the same tag.
        txtShowQRCode.setTag("donotchangefont");
        txtShowQRCode.setText(getMessage(getContext(), "APP_Tap_QR_Code"));
        txtShowQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label opens the ShowQRCode activity, and nothing is passed in the
                // Intent.
                Intent intent= new Intent(getContext(), ShowQRCode.class);
                startActivity(intent);
            }
        });

        // The QR icon is drawn in Constants.brandcolor, the colour used for the contact row text.
        img_qr.setImageDrawable(GetDrawable(R.drawable.ic_qr_code,Constants.brandcolor));
    }


    @Override
    protected void showData() {
        super.showData();
        // The QR row, its arrow and its divider become visible only after the superclass has shown
        // its data.
        txtShowQRCode.setVisibility(View.VISIBLE);
        img_qr.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.img_arrow_qr).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.divider_qr).setVisibility(View.VISIBLE);
    }

    @Override
    protected void showContactInfo() {
        // The address is formatted once from the User fields and added as the last contact row.
        String address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2,
                User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);

        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));
        // Clearing first means a second call rebuilds the list instead of adding duplicate rows.
        ll_contact_info.removeAllViews();
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Email"), User.EMAIL);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Workphone"), User.WORK_PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Homephone"), User.HOME_PHONE);
        // TOLL_FREE goes under the "APP_Mobile_Phone" label, and getContactInfoTextView matches
        // that label to give the row its dial actions.
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Mobile_Phone"), TOLL_FREE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Emerg_Contact"), EMERG_CONTACT);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Emerg_Contact_No"), EMERG_CONTACT_NO);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Fax"), User.FAX);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Address"), address);

        // With no rows, the section, its list and its divider are left as they were, not hidden.
        if (ll_contact_info.getChildCount() > 0) {
            ll_contact_info.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_contact_info).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showMembershipInfo() {
        txt_member_ship_info.setText(getMessage(getContext(), "APP_Membership"));
        // The rows are cleared first so that showing the data again does not repeat them.
        ll_membership_info.removeAllViews();

        // The member ID row uses MAJOR_KEY, then the superclass helpers add type, status and
        // category before the two extra fields.
        addMemberShipField(ll_membership_info, getMessage(getContext(), "APP_Member_ID"), MAJOR_KEY);
        membershipType(true, ll_membership_info);
        membershipStatus(true, ll_membership_info);
        membershipCategory(true, ll_membership_info);
        addMemberShipField(ll_membership_info, getMessage(getContext(), "APP_Financial_Status"), IN_CURRENTLY_FINANCIAL);
        addMemberShipField(ll_membership_info, getMessage(getContext(), "APP_Affiliated_Chap"), AFFILIATED_CHAPTER);

        // Membership is shown only when at least one field was added.
        if (ll_membership_info.getChildCount() > 0) {
            ll_membership.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_membership_info).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View getContactInfoTextView(String text, final String value) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contact = inflater.inflate(R.layout.item_profile_new_member_profile, null);
        ImageView imgIcon = contact.findViewById(R.id.imgItem);
        TextView txtContact = contact.findViewById(R.id.txtText);
		
		txtContact.setTag("donotchangefont");
		txtContact.setTextColor(Constants.brandcolor);
		
        // A tap dials TOLL_FREE with spaces removed, and a long press opens a call dialog with the
        // organisation name, company, number, address and email.
        if (text.equals(getMessage(getContext(), "APP_Mobile_Phone"))) {
            imgIcon.setImageResource(R.drawable.ic_call);
            txtContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    call(removeSpaces(TOLL_FREE));
                }
            });
            txtContact.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String orgname = getOrg("ORG_NAME_MASTER");
                    String address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2,
                            User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
                    showCallDialog(orgname, User.COMPANY, TOLL_FREE, address, User.EMAIL);

                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

        // The emergency number gets the same tap-to-dial and long-press dialog as the mobile row,
        // using EMERG_CONTACT_NO.
        if (text.equals(getMessage(getContext(), "APP_Emerg_Contact_No"))) {
            imgIcon.setImageResource(R.drawable.ic_call);
            txtContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    call(removeSpaces(EMERG_CONTACT_NO));
                }
            });
            txtContact.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String orgname = getOrg("ORG_NAME_MASTER");
                    String address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2,
                            User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
                    showCallDialog(orgname, User.COMPANY, EMERG_CONTACT_NO, address, User.EMAIL);

                    return true;
                }
            });
        }
		
		// The emergency contact name only gets the call icon and has no click actions.
		if (text.equals(getMessage(getContext(), "APP_Emerg_Contact"))) {
            imgIcon.setImageResource(R.drawable.ic_call);
        }

        if (text.equals(getMessage(getContext(), "APP_Emerg_Contact_No")) || text.equals(getMessage(getContext(), "APP_Emerg_Contact")) || text.equals(getMessage(getContext(), "APP_Mobile_Phone"))) {
            // The mobile label is swapped for the shorter "APP_Mobile" text before it is shown.
            if (text.equals(getMessage(getContext(), "APP_Mobile_Phone")))
                text = getMessage(getContext(), "APP_Mobile");
            else if (text.equals(getMessage(getContext(), "APP_Emerg_Contact_No")))
                text = getMessage(getContext(), "APP_Emerg_Contact_No");
            else if (text.equals(getMessage(getContext(), "APP_Emerg_Contact")))
                text = getMessage(getContext(), "APP_Emerg_Contact");

            // Only the label part takes the text_label colour: for a 6-letter label the span
            // covers indices 0 to 5, and the space and value keep the brand colour.
            SpannableString span = new SpannableString(text + " " + value);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)), 0, text.length(), 0);
            txtContact.setText(span);

            return contact;
        } else {
           // Email, work and home phone, fax, address and any other label use the superclass row
           // layout.
           return super.getContactInfoTextView(text, value);
        }

    }

}
