package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText in the app's regular font, or in the font its caller names.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(FontHelper.getInstance(getContext()).getTypeface(Font.Regular));
    }

    /**
     * The font named by its asset file; when it cannot be loaded, bold and semi-bold names fall
     * back to the system bold face, others to the default.
     */
    public void setCustomFont(Context ctx, String asset) {
        try {
            setTypeface(Typeface.createFromAsset(ctx.getAssets(), asset));
        } catch (RuntimeException e) {
            setTypeface(asset != null && asset.toLowerCase().contains("bold") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
