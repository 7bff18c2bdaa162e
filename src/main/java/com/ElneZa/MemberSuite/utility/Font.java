package com.ElneZa.MemberSuite.utility;

import com.ElneZa.MemberSuite.R;

/**
 * The app's fonts, each named by the string resource that holds its asset file.
 */
public enum Font {
    Regular(R.string.regular),
    SemiBold(R.string.semi_bold);

    final int asset;

    Font(int asset) {
        this.asset = asset;
    }
}
