/*
 * Wraps a Material TabLayout, inflated into this LinearLayout, and gives each tab a custom view
 * with a rounded background, an optional badge image and a font that follows selection. Every
 * constructor calls init, so tabLayout exists before any public method runs, and most public
 * methods forward straight to it. Each tab gets its own shape drawable whose fill turns white in
 * the activated or checked state and is transparent otherwise. Font and text size are restyled in
 * onTabSelected and onTabUnselected, and these run only once addOnTabSelectedListener has
 * registered this instance with the inner TabLayout.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends LinearLayout implements TabLayout.OnTabSelectedListener {

    /**
     * Assigned in init from the inflated layout and read by almost every other method.
     */
    TabLayout tabLayout;

    public CustomTabLayout(Context context) {
        super(context);
        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_custom_tablayout, this);
        tabLayout = findViewById(R.id.tab_layout);
        // The strip itself gets a transparent shape with 7dp rounded corners, so only the per-tab
        // backgrounds are visible.
        ViewCompat.setBackground(tabLayout, createTabLayoutBackground());

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void removeAllTabs() {
        tabLayout.removeAllTabs();
    }


    public void addTab(String title) {
        addTab(title, false);
    }

    public void addTab(String title, boolean selected) {
        addTab(title, selected, false);
    }

    public void addTab(String title, boolean selected, boolean showBadge) {
        TabLayout.Tab tab = tabLayout.newTab();
        // The custom layout must hold android.R.id.text1, which TabLayout fills from setText, and
        // R.id.ivBadge; both are looked up below.
        tab.setCustomView(R.layout.layout_tab_item);
        tab.setText(title);
        // Clearing the tab view's padding lets the custom view and its inset background span the
        // whole tab.
        tab.view.setPadding(0, 0, 0, 0);

        ImageView ivBadge = tab.view.findViewById(R.id.ivBadge);
        TextView textView = tab.view.findViewById(android.R.id.text1);
        // Only the font is set here, chosen before the tab is added to the layout; size and later
        // font changes come from setTabTypeface on selection events.
        textView.setTypeface(getCustomFont(getResources().getString(tab.isSelected() ? R.string.semi_bold : R.string.regular)));
        // Reusing the TabLayout's text color list lets the custom label switch colors with the
        // tab's selected state like a built-in label.
        textView.setTextColor(tabLayout.getTabTextColors());
        if (showBadge) {
            ivBadge.setVisibility(View.VISIBLE);
            ivBadge.setImageResource(R.drawable.badge_icon);
        } else {
            ivBadge.setVisibility(View.GONE);
        }


        // A new drawable is built for every tab, so each tab view has its own drawable instance.
        ViewCompat.setBackground(tab.view, createTabItemBackground());
        tabLayout.addTab(tab, selected);

    }

    public void removeBadge(int index) {
        // An index at or above the tab count is ignored; otherwise the badge is hidden with GONE,
        // so it takes no space.
        if (index < tabLayout.getTabCount()) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            ImageView ivBadge = tab.view.findViewById(R.id.ivBadge);
            ivBadge.setVisibility(View.GONE);
        }
    }

    public void showBadge(int index) {
        if (index < tabLayout.getTabCount()) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            ImageView ivBadge = tab.view.findViewById(R.id.ivBadge);
            // The image is set again before showing, so this also works for tabs added without a
            // badge, whose image was never assigned.
            ivBadge.setImageResource(R.drawable.badge_icon);
            ivBadge.setVisibility(View.VISIBLE);
        }
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        // Registering this instance is what makes selection change the font and size; the caller's
        // listener is added alongside it on each call.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.addOnTabSelectedListener(listener);
    }

    private void setTabTypeface(TabLayout.Tab tab) {
        TextView textView = tab.view.findViewById(android.R.id.text1);
        textView.setTypeface(getCustomFont(getResources().getString(tab.isSelected() ? R.string.semi_bold : R.string.regular)));
        // getDimension already returns pixels, hence COMPLEX_UNIT_PX; the selected tab uses
        // tabSelectedTextSize and others tabTextSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.isSelected() ? getResources().getDimension(R.dimen.tabSelectedTextSize) : getResources().getDimension(R.dimen.tabTextSize));
    }

    /**
     * With Constants.useCustomFont, the string is used as an asset path and any loading error
     * returns null. Otherwise it compares the string with the bold and semi_bold resources: either
     * match, ignoring case, gives Typeface.DEFAULT_BOLD, and anything else, including null, gives
     * Typeface.DEFAULT.
     */
    private Typeface getCustomFont(String font) {
        if (Constants.useCustomFont) {
            Typeface tf = null;
            try {
                tf = Typeface.createFromAsset(getContext().getAssets(), font);
            } catch (Exception e) {
            }
            return tf;
        } else {
            if (font != null) {
                if (font.equalsIgnoreCase(getResources().getString(R.string.bold)) || font.equalsIgnoreCase(getResources().getString(R.string.semi_bold))) {
                    return Typeface.DEFAULT_BOLD;
                }
                return Typeface.DEFAULT;
            }
            return Typeface.DEFAULT;
        }

    }

    public void removeOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.removeOnTabSelectedListener(listener);
    }

    public void clearOnTabSelectedListeners() {
        // This also drops this instance, so selection restyling stops until
        // addOnTabSelectedListener is called again.
        tabLayout.clearOnTabSelectedListeners();
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Builds the per-tab card: a 5dp rounded shape, white when checked or activated and
     * transparent otherwise, with 2dp elevation, inset by 2dp on every side inside the tab.
     */
    protected final Drawable createTabItemBackground() {

        int cornerRadius = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_5);
        ShapeAppearanceModel shapeAppearanceModel =
                new ShapeAppearanceModel().toBuilder()
                        .setAllCorners(CornerFamily.ROUNDED, cornerRadius)
                        .setAllCornerSizes(cornerRadius)
                        .build();

        final MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        shapeDrawable.setFillColor(createBackgroundColorStateList(Color.WHITE, Color.TRANSPARENT));
        shapeDrawable.setElevation(MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_2));

        return new InsetDrawable(
                shapeDrawable,
                MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_2),
                MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_2),
                MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_2),
                MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_2));
    }

    protected final Drawable createTabLayoutBackground() {
        int cornerRadius = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_7);
        ShapeAppearanceModel shapeAppearanceModel =
                new ShapeAppearanceModel().toBuilder()
                        .setAllCorners(CornerFamily.ROUNDED, cornerRadius)
                        .setAllCornerSizes(cornerRadius)
                        .build();

        final MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        shapeDrawable.setFillColor(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));
        return new InsetDrawable(
                shapeDrawable, 0, 0, 0, 0);
    }

    /**
     * ColorStateList uses the first entry whose states all match, so the empty set must stay last
     * as the fallback. With (WHITE, TRANSPARENT), a checked view gets white and a view with
     * neither state gets transparent.
     */
    protected ColorStateList createBackgroundColorStateList(int selectedBackgroundColor, int defaultBackgroundColor) {
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_activated},    // activated
                new int[]{android.R.attr.state_checked},      // checked
                new int[]{}                                   // default
        };
        final int[] colors = new int[]{
                selectedBackgroundColor, selectedBackgroundColor, defaultBackgroundColor
        };

        return new ColorStateList(states, colors);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Restyling on unselect as well returns the previous tab to the regular font and smaller
        // size.
        setTabTypeface(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabTypeface(tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
