package com.ElneZa.MemberSuite.Member;

import android.widget.TextView;

import com.ElneZa.MemberSuite.R;

/**
 * The honorary member's card: the membership card with the honorary title under the name.
 */
public class ShowCard2Fragment extends ShowCardFragment {

    @Override
    protected int getCardLayout() {
        return R.layout.show_card2;
    }

    @Override
    protected void populateLayout() {
        // The base fills the common fields first, so show_card2 must hold their view ids as well
        // as txtHonorary.
        super.populateLayout();
        TextView txtHonorary = getView().findViewById(R.id.txtHonorary);
        txtHonorary.setText(getMessage(getContext(), "APP_Honorary_Member"));
    }
}
