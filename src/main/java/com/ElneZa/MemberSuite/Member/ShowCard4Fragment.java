package com.ElneZa.MemberSuite.Member;

import com.ElneZa.MemberSuite.R;

/**
 * The member's card number 4: the membership card on its own face.
 */
public class ShowCard4Fragment extends ShowCardFragment {

    @Override
    protected int getCardLayout() {
        // The base fills this face, so show_card4 needs the same view ids as show_card.
        return R.layout.show_card4;
    }
}
