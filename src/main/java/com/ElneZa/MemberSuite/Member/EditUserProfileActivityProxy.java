/*
 * Extends the inherited profile editor with editable mobile phone, emergency contact and emergency
 * contact number fields, plus financial status and affiliated chapter fields that are filled but
 * locked. Stored values are read from UserInfoParser first. The inherited setup then runs, and
 * after it the extra views are found, labelled, filled and configured, and the name fields are
 * locked. isValidateBeforeSubmit checks the email and zip fields. getParams_2 appends the three
 * editable values to the inherited parameters as XML elements.
 */
package com.ElneZa.MemberSuite.member;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Member.EditUserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputLayout;

public class EditUserProfileActivityProxy extends EditUserProfileActivity {
    /**
     * Stored profile values read in initializeViewsAndSetListeners; five of them prefill the
     * matching edit fields.
     */
    private String AFFILIATED_CHAPTER;
    private String EMERG_CONTACT;
    private String EMERG_CONTACT_NO;
    private String IN_CURRENTLY_FINANCIAL;
    private String MAJOR_KEY;
    private String TOLL_FREE;
    CustomInputEditText edit_AffiliatedChapter;
    CustomInputEditText edit_EmergencyContact;
    CustomInputEditText edit_EmergencyContactNo;
    CustomInputEditText edit_FinancialStatus;
    CustomInputEditText edit_MobilePhone;
    CustomTextInputLayout til_AffiliatedChapter;
    CustomTextInputLayout til_EmergencyContact;
    CustomTextInputLayout til_EmergencyContactNo;
    CustomTextInputLayout til_FinancialStatus;
    CustomTextInputLayout til_MobilePhone;
    TextView txt_AffiliatedChapter;
    TextView txt_EmergencyContact;
    TextView txt_EmergencyContactNo;
    TextView txt_FinancialStatus;
    TextView txt_MobilePhone;

    @Override
    protected void initializeViewsAndSetListeners() {
        // All values are read in one parser session, and the parser is closed before the inherited
        // setup runs, so it is not held open during view setup.
        UserInfoParser userInfoParser = new UserInfoParser(MosaicApplication.getInstance());
        this.TOLL_FREE = userInfoParser.getString("TOLL_FREE");
        this.EMERG_CONTACT = userInfoParser.getString("EMERG_CONTACT");
        this.EMERG_CONTACT_NO = userInfoParser.getString("EMERG_CONTACT_NO");
        this.IN_CURRENTLY_FINANCIAL = userInfoParser.getString("IN_CURRENTLY_FINANCIAL");
        this.MAJOR_KEY = userInfoParser.getString("MAJOR_KEY");
        this.AFFILIATED_CHAPTER = userInfoParser.getString("AFFILIATED_CHAPTER");
        userInfoParser.close();
        // The inherited setup runs first, so the name-field changes below override whatever it
        // configured for those fields.
        super.initializeViewsAndSetListeners();
        // Name fields are locked: disabled, no required marker, and no end icon, so the user cannot
        // edit them.
        this.til_first_name.enableView(false);
        this.edit_first_name.setEnabled(false);
        this.edit_first_name.setRequired("");
        this.til_first_name.setEndIconMode(TextInputLayout.END_ICON_NONE);
        this.til_last_name.enableView(false);
        this.edit_last_name.setEnabled(false);
        this.edit_last_name.setRequired("");
        this.til_last_name.setEndIconMode(TextInputLayout.END_ICON_NONE);
        // Labels take localized text from getMessage keys, replacing any text the layout gave
        // them.
        this.txt_MobilePhone = findViewById(R.id.txt_MobilePhone);
        this.txt_EmergencyContact = findViewById(R.id.txt_EmergencyContact);
        this.txt_EmergencyContactNo = findViewById(R.id.txt_EmergencyContactNo);
        this.txt_FinancialStatus = findViewById(R.id.txt_FinancialStatus);
        this.txt_AffiliatedChapter = findViewById(R.id.txt_AffiliatedChapter);
        this.txt_MobilePhone.setText(getMessage(this, "APP_Mobile_Phone"));
        this.txt_EmergencyContact.setText(getMessage(this, "APP_Emerg_Contact"));
        this.txt_EmergencyContactNo.setText(getMessage(this, "APP_Emerg_Contact_No"));
        this.txt_FinancialStatus.setText(getMessage(this, "APP_Financial_Status"));
        this.txt_AffiliatedChapter.setText(getMessage(this, "APP_Affiliated_Chap"));
        this.edit_MobilePhone = findViewById(R.id.edit_MobilePhone);
        this.edit_EmergencyContact = findViewById(R.id.edit_EmergencyContact);
        this.edit_EmergencyContactNo = findViewById(R.id.edit_EmergencyContactNo);
        this.edit_FinancialStatus = findViewById(R.id.edit_FinancialStatus);
        this.edit_AffiliatedChapter = findViewById(R.id.edit_AffiliatedChapter);
        this.til_MobilePhone = findViewById(R.id.til_MobilePhone);
        this.til_EmergencyContact = findViewById(R.id.til_EmergencyContact);
        this.til_EmergencyContactNo = findViewById(R.id.til_EmergencyContactNo);
        this.til_FinancialStatus = findViewById(R.id.til_FinancialStatus);
        this.til_AffiliatedChapter = findViewById(R.id.til_AffiliatedChapter);
        // Mobile phone is prefilled from the TOLL_FREE value, and getParams_2 sends it back under
        // the same element name.
        this.edit_MobilePhone.setText(this.TOLL_FREE);
        this.edit_EmergencyContact.setText(this.EMERG_CONTACT);
        this.edit_EmergencyContactNo.setText(this.EMERG_CONTACT_NO);
        this.edit_FinancialStatus.setText(this.IN_CURRENTLY_FINANCIAL);
        this.edit_AffiliatedChapter.setText(this.AFFILIATED_CHAPTER);
        // Financial status and affiliated chapter are filled in but locked and hidden (GONE), so
        // they are never edited or sent.
        this.til_FinancialStatus.enableView(false);
        this.edit_FinancialStatus.setEnabled(false);
        this.edit_FinancialStatus.setRequired("");
        this.til_FinancialStatus.setEndIconMode(TextInputLayout.END_ICON_NONE);
        this.til_AffiliatedChapter.enableView(false);
        this.edit_AffiliatedChapter.setEnabled(false);
        this.edit_AffiliatedChapter.setRequired("");
        this.til_AffiliatedChapter.setEndIconMode(TextInputLayout.END_ICON_NONE);
        // End icons are hidden on all five added layouts; for the two locked ones the icon mode
        // was also set to none above.
        this.til_MobilePhone.setEndIconVisible(false);
        this.til_EmergencyContact.setEndIconVisible(false);
        this.til_EmergencyContactNo.setEndIconVisible(false);
        this.til_FinancialStatus.setEndIconVisible(false);
        this.til_AffiliatedChapter.setEndIconVisible(false);
        this.til_FinancialStatus.setVisibility(View.GONE);
        this.til_AffiliatedChapter.setVisibility(View.GONE);
        this.txt_FinancialStatus.setVisibility(View.GONE);
        this.txt_AffiliatedChapter.setVisibility(View.GONE);
    }

    @Override
    protected boolean isValidateBeforeSubmit() {
        // Email passes when it is empty or well formed, so it is optional. The zip is checked only
        // after the email passes, so at most one error is shown per attempt.
        if (!CommonFunctions.HasValue(this.edit_email.getText().toString()) || CommonFunctions.isEmailValid(this.edit_email.getText().toString())) {
            String zip = this.edit_zip.getText().toString().trim();
            // Zip passes when empty or at least four characters after trimming: "123" fails with
            // APP_Min_ZipCode, while "1234" passes; length is the only check here.
            if (!CommonFunctions.HasValue(zip) || zip.length() >= 4) {
                return true;
            }
            // The error is set on the field and focus moves there, so the user lands on the value
            // to correct.
            this.edit_zip.setErrorMessage(getMessage(this, "APP_Min_ZipCode"));
            this.edit_zip.requestFocus();
            return false;
        }
        this.edit_email.setErrorMessage(getMessage(this, "emailNotValid"));
        this.edit_email.requestFocus();
        return false;
    }

    @Override
    protected String getParams_2() {
        // Appends TOLL_FREE, EMERG_CONTACT and EMERG_CONTACT_NO elements after the inherited
        // parameters, in that order. htmlEncode escapes markup characters, so a value such as
        // "A&B" is sent as "A&amp;B" and cannot break the surrounding XML.
        return ((super.getParams_2() + "<TOLL_FREE>" + TextUtils.htmlEncode(this.edit_MobilePhone.getText().toString()) + "</TOLL_FREE>") + "<EMERG_CONTACT>" + TextUtils.htmlEncode(this.edit_EmergencyContact.getText().toString()) + "</EMERG_CONTACT>") + "<EMERG_CONTACT_NO>" + TextUtils.htmlEncode(this.edit_EmergencyContactNo.getText().toString()) + "</EMERG_CONTACT_NO>";
    }
}
