/*
 * Builds one bold, capitalised, white TextView for each page of the pager's adapter and places
 * them inside TabStrip, a LinearLayout that also paints the indicator. The pager's scroll
 * callbacks feed TabStrip a position and an offset, which onDraw blends between the current tab
 * and the next. The same callbacks scroll this view to keep the moving tab in sight. Each tab's
 * tag keeps its plain title so that updateCount can still find it after a count is added.
 */
package com.ElneZa.MemberSuite.SlidingTabControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles over a ViewPager, one per page, with a line under the selected one that
 * follows the pager's scrolling. Tapping a title opens its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Lets the caller pick the indicator colour per page; without a colorizer the indicator is
     * white.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Read only while setViewPager builds the tabs, so it must be set before that call.
     */
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to this view's width when the tabs are narrower.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs are removed first; with no pager or no adapter the strip stays empty.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null || pager.getAdapter() == null)
            return;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.onPageScrolled(position, positionOffset);
                View tab = tabStrip.getChildAt(position);
                if (tab != null)
                    smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the indicator to the selected tab and marks only that tab selected, for
                // selector-based styling.
                tabStrip.onPageScrolled(position, 0f);
                for (int i = 0; i < tabStrip.getChildCount(); i++)
                    tabStrip.getChildAt(i).setSelected(i == position);
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setTextColor(Color.WHITE);
            tab.setAllCaps(true);
            // Padding of 16 by 12 dp, turned into pixels with the screen density.
            tab.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
            tab.setText(adapter.getPageTitle(i));
            // The tag keeps the bare title, so the tab's text can change without losing the match.
            tab.setTag(String.valueOf(adapter.getPageTitle(i)));
            tab.setSelected(i == pager.getCurrentItem());
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // With even distribution each tab gets zero width and weight 1; otherwise each tab
            // takes its text width and the row may scroll.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabStrip.addView(tab, params);
        }
        // Places the indicator at the pager's current page before any scrolling happens.
        tabStrip.onPageScrolled(pager.getCurrentItem(), 0f);
    }

    /**
     * Shows the count after the title of the tab with that title; no count when it is below 1.
     */
    public void updateCount(String title, int count) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            // Matched ignoring case, on every tab with that title. Example: updateCount("inbox",
            // 3) sets a tab titled Inbox to "inbox (3)", because the text is built from the title
            // that was passed in.
            if (title.equalsIgnoreCase(String.valueOf(tab.getTag()))) {
                tab.setText(count > 0 ? title + " (" + count + ")" : title);
            }
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int indicatorHeight;
        private TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns it on so that the indicator gets
            // painted.
            setWillNotDraw(false);
            indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null)
                return;
            int left = selected.getLeft();
            int right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // Moves both edges toward the next tab by the offset. Example: offset 0.25, left 0
                // and next left 200 give a left edge of 50.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(selectedPosition) : Color.WHITE);
            // Draws a bar indicatorHeight (3 dp) tall along the bottom of the strip.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        }
    }
}
