package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;

import java.util.EnumMap;

/**
 * Loads each app font once from the assets and hands it out. A font that cannot be loaded falls
 * back to the system face (bold for SemiBold).
 */
public class FontHelper {

    private static FontHelper instance;
    private final Context context;
    private final EnumMap<Font, Typeface> typefaces = new EnumMap<>(Font.class);

    private FontHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FontHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FontHelper(context);
        }
        return instance;
    }

    public synchronized Typeface getTypeface(Font font) {
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), context.getString(font.asset));
            } catch (RuntimeException e) {
                typeface = (font == Font.SemiBold) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
            }
            typefaces.put(font, typeface);
        }
        return typeface;
    }

    /**
     * Sets the menu item's title again, spanned in the given font.
     */
    public void applyFontToMenuItem(MenuItem menuItem, Font font) {
        if (menuItem.getTitle() == null) {
            return;
        }
        SpannableString title = new SpannableString(menuItem.getTitle());
        title.setSpan(new TypefaceSpan(getTypeface(font)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(title);
    }
}
