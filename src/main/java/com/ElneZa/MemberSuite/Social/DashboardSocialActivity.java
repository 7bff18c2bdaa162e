package com.ElneZa.MemberSuite.Social;

import com.ElneZa.MemberSuite.OrganizationMoreActivity;

/**
 * The organisation's social pages: the More list whose items name SOCIAL as their MODULE, each
 * opening its page in the web view.
 */
public class DashboardSocialActivity extends OrganizationMoreActivity {

    public DashboardSocialActivity() {
        // Set in the constructor, before the activity is created; only More items whose MODULE is
        // SOCIAL are listed.
        newInstance("SOCIAL");
    }
}
