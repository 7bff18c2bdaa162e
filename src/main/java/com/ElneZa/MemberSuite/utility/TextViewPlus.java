package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView in the app's fonts: regular, or semi-bold where the layout asks for a bold style.
 */
public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context) {
        super(context);
        init();
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A bold textStyle from the layout shows in the typeface the superclass set up and becomes
        // semi-bold. Anything else becomes regular, replacing other fonts from the layout.
        setCustomFont(getTypeface() != null && getTypeface().isBold() ? Font.SemiBold : Font.Regular);
    }

    public void setCustomFont(Font font) {
        setTypeface(FontHelper.getInstance(getContext()).getTypeface(font));
    }

    /**
     * The font named by its asset file (R.string.regular, semi_bold, bold); when the asset cannot
     * be loaded, bold and semi-bold names fall back to the system bold face, others to the default.
     */
    public void setCustomFont(Context ctx, String asset) {
        try {
            // createFromAsset throws a RuntimeException when the asset is missing or unreadable;
            // the catch below handles that.
            setTypeface(Typeface.createFromAsset(ctx.getAssets(), asset));
        } catch (RuntimeException e) {
            setTypeface(asset != null && asset.toLowerCase().contains("bold") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
