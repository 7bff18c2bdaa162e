package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.chip.Chip;

/**
 * Chip in the app's regular font.
 */
public class CustomChip extends Chip {

    public CustomChip(Context context) {
        super(context);
        init();
    }

    public CustomChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomChip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(FontHelper.getInstance(getContext()).getTypeface(Font.Regular));
    }
}
