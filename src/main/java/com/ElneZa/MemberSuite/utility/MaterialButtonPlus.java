/*
 * Every constructor applies the semi-bold face after the superclass has read its attributes. The
 * font holds whether the button is built in code or inflated from a layout.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/**
 * Material button in the app's semi-bold font.
 */
public class MaterialButtonPlus extends MaterialButton {

    public MaterialButtonPlus(Context context) {
        super(context);
        init();
    }

    public MaterialButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialButtonPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // FontHelper's shared instance supplies the face, so buttons do not each load it again.
        setTypeface(FontHelper.getInstance(getContext()).getTypeface(Font.SemiBold));
    }
}
