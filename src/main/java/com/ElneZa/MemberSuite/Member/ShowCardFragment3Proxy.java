/*
 * Fills the third card layout with the member's full name and major key, showing "---" for either
 * when it has no value. It then sizes both texts and the name's bottom padding by device type and
 * orientation. The major key is read from UserInfoParser, which is closed right after the read.
 */
package com.ElneZa.MemberSuite.member;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Member.ShowCard3Fragment;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class ShowCardFragment3Proxy extends ShowCard3Fragment {
    @Override
    protected void populateLayout() {
        UserInfoParser userInfoParser = new UserInfoParser(MosaicApplication.getInstance());
        String majorKey = userInfoParser.getString("MAJOR_KEY");
        userInfoParser.close();
        // Replaced below by the sp size, so this dip value has no lasting effect.
        this.textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonFunctions.isTablet(getContext()) ? 23.0f : 17.0f);
        this.textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
        TextView txtMajorKey = getView().findViewById(R.id.txtMajorKey);
        txtMajorKey.setText(!CommonFunctions.HasValue(majorKey) ? "---" : majorKey);
        // Sizes are in sp and padding is in dp: phone portrait 15/4, phone landscape 17/6, tablet
        // 22/8.
        int textSizeSp = 15;
        int paddingDp = 4;
        // A tablet takes 22/8 in any orientation; only phones vary, e.g. a phone in landscape gets
        // 17 sp and 6 dp padding.
        if (!isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            textSizeSp = 17;
            paddingDp = 6;
        } else if (isTablet) {
            textSizeSp = 22;
            paddingDp = 8;
        }
        this.textFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        txtMajorKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        this.textFullName.setPadding(0, 0, 0, (int) CommonFunctions.dp2px(Resources.getSystem(), paddingDp));
    }
}
