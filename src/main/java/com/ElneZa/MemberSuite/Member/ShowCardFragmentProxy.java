/*
 * Shows the member's full name and a MAJOR_KEY value read from UserInfoParser on the card, writing
 * "---" for a missing value. It then sizes the name and key the same way for a phone in portrait,
 * a phone in landscape or a tablet. The parser is opened, read once and closed inside
 * populateLayout, so every call reads the stored value again.
 */
package com.ElneZa.MemberSuite.member;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Member.ShowCardFragment;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class ShowCardFragmentProxy extends ShowCardFragment {

    @Override
    protected void populateLayout() {
        UserInfoParser parser = new UserInfoParser(MosaicApplication.getInstance());
        String MAJOR_KEY = parser.getString("MAJOR_KEY");
        parser.close();

        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (CommonFunctions.isTablet(getContext()) ? 23 : 17));
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
		// The lookup goes through getView(), so this override must not run before the fragment's
		// view is created.
		TextView txtMajorKey =  getView().findViewById(R.id.txtMajorKey);
		txtMajorKey.setText( !CommonFunctions.HasValue(MAJOR_KEY) ? "---" : MAJOR_KEY);

       int nameFontSize =12;

       int paddingSize = 4;

        // Phone landscape gives 17sp and 6 padding, a tablet 22sp and 8, and a phone in portrait
        // 15sp with the default 4.
        if(!isTablet && getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
            nameFontSize =17;
            paddingSize = 6;
        } else  if (isTablet) {
            nameFontSize =22;
            paddingSize = 8;
        } else {
            nameFontSize =15;

        }

        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameFontSize);
		txtMajorKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameFontSize);
        // Bottom padding only, so the name stays apart from the key line below it.
        textFullName.setPadding(0,0,0, (int) CommonFunctions.dp2px(Resources.getSystem(),paddingSize));

    }
}
