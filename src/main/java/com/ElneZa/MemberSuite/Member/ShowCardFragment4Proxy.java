/*
 * Shows the member's full name and a MAJOR_KEY value on the card, then sizes both by device type
 * and orientation. The value comes from a UserInfoParser that is opened and closed inside one
 * populateLayout call, and a name or key without a value shows as "---". Both texts end with the
 * same sp size, and only the name gets bottom padding.
 */
package com.ElneZa.MemberSuite.member;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Member.ShowCard4Fragment;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class ShowCardFragment4Proxy extends ShowCard4Fragment {

    @Override
    protected void populateLayout() {
        // The parser is closed as soon as the one key is read, so no parser stays open while the
        // views are updated.
        UserInfoParser parser = new UserInfoParser(MosaicApplication.getInstance());
        String MAJOR_KEY = parser.getString("MAJOR_KEY");
        parser.close();

        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (CommonFunctions.isTablet(getContext()) ? 23 : 17));
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
		// getView() has to be non-null here, so populateLayout may only run once the fragment's
		// view exists.
		TextView txtMajorKey =  getView().findViewById(R.id.txtMajorKey);
		txtMajorKey.setText( !CommonFunctions.HasValue(MAJOR_KEY) ? "---" : MAJOR_KEY);

       int nameFontSize =12;

       int paddingSize = 4;

        // Three cases: a phone in landscape gets 17sp with 6 padding, a tablet gets 22sp with 8,
        // and a phone in portrait gets 15sp and keeps the 4 set above.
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
        // Only the bottom edge is padded; for a tablet, 8 goes through CommonFunctions.dp2px with
        // the system Resources and is cast to int.
        textFullName.setPadding(0,0,0, (int) CommonFunctions.dp2px(Resources.getSystem(),paddingSize));

    }
}
