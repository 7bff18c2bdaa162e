package com.ElneZa.MemberSuite.member;

import android.content.res.Resources;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Member.ShowCard2Fragment;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class ShowCardFragment2Proxy extends ShowCard2Fragment {
    @Override
    protected void populateLayout() {
        UserInfoParser userInfoParser = new UserInfoParser(MosaicApplication.getInstance());
        String string = userInfoParser.getString("MAJOR_KEY");
        userInfoParser.close();
        // This size is overwritten further down by the sp size set at the end.
        this.textFullName.setTextSize(1, CommonFunctions.isTablet(getContext()) ? 23.0f : 17.0f);
        this.textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
        TextView textView = (TextView) getView().findViewById(R.id.txtMajorKey);
        textView.setText(!CommonFunctions.HasValue(string) ? "---" : string);
        TextView textView2 = (TextView) getView().findViewById(R.id.txtHonorary);
        textView2.setText(getMessage(MosaicApplication.getInstance(), "APP_Honorary_Member"));
        // Sizes are in sp and padding is in dp: phone portrait 15/4, phone landscape (orientation
        // 2) 17/6, tablet 22/8.
        int i = 15;
        int i2 = 4;
        if (!isTablet && getResources().getConfiguration().orientation == 2) {
            i = 17;
            i2 = 6;
        } else if (isTablet) {
            i = 22;
            i2 = 8;
        }
        this.textFullName.setTextSize(2, i);
        textView.setTextSize(2, i);
        this.textFullName.setPadding(0, 0, 0, (int) CommonFunctions.dp2px(Resources.getSystem(), i2));
        // The honorary label is drawn 1sp smaller than the name, for example 21sp on a tablet.
        textView2.setTextSize(2, i - 1);
    }
}
