package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Text input layout in the app's regular font, whose hint, icons and field can be switched on and
 * off together.
 */
public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context) {
        super(context);
        init();
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(FontHelper.getInstance(getContext()).getTypeface(Font.Regular));
    }

    /**
     * Enables or disables the layout with its field; a disabled one shows its end icon no more.
     */
    public void enableView(boolean enable) {
        setEnabled(enable);
        setEndIconVisible(enable);
    }
}
