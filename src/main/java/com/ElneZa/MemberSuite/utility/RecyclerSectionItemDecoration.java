/*
 * getItemOffsets opens headerOffset pixels of space above every row that the callback marks as a
 * section start, and paddingBottom pixels below every row. onDrawOver then draws one reused header
 * view into those gaps. The header view is created lazily on the first draw, then retitled and
 * measured again for each header it paints. In sticky mode the first visible row always gets its
 * section's title, held at the top edge.
 */
package com.ElneZa.MemberSuite.utility;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a section header (a letter, a day, "Sent"/"Received") above each row that starts a
 * section, leaving headerOffset pixels for it; a sticky header keeps the current section's title
 * on top of the list. The header is the layout given, whose first TextView gets the title, or a
 * plain grey title bar.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Supplies, by adapter position, whether a row starts a section and the title of the section
     * that row belongs to.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

    /**
     * Used both as the gap left above a section's first row and as the exact height the header is
     * measured to.
     */
    private final int headerOffset;
    /**
     * Zero means no layout, and the plain TextView header is used.
     */
    private final int layoutRes;
    private final boolean sticky;
    private final SectionCallback callback;
    /**
     * Added under every row, not just the last of a section.
     */
    private int paddingBottom;
    /**
     * Created on the first onDrawOver and reused for every header drawn; header is the TextView
     * inside it that receives each title.
     */
    private View headerView;
    private TextView header;

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback callback) {
        this(headerHeight, 0, sticky, callback);
    }

    public RecyclerSectionItemDecoration(int headerHeight, int layoutRes, boolean sticky, SectionCallback callback) {
        this.headerOffset = headerHeight;
        this.layoutRes = layoutRes;
        this.sticky = sticky;
        this.callback = callback;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION rows, such as ones being removed, get no header space.
        if (position != RecyclerView.NO_POSITION && callback.isSection(position))
            outRect.top = headerOffset;
        outRect.bottom = paddingBottom;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (headerView == null)
            inflateHeader(parent);
        // Child 0 is the topmost attached row, which is the one sticky mode titles.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION)
                continue;
            CharSequence title = callback.getSectionHeader(position);
            // An empty title draws nothing, even on a section start.
            if (title == null || title.length() == 0)
                continue;
            // For the first visible row in sticky mode, the title is drawn even when that row is
            // mid-section.
            if ((i == 0 && sticky) || callback.isSection(position)) {
                header.setText(title);
                // The header view is never attached to the list, so it must be measured and laid
                // out here, or it would have no size and draw nothing.
                fixLayoutSize(headerView, parent);
                // In sticky mode a header whose row has scrolled partly off is clamped to the top.
                // A section start arriving at the top is drawn later in the loop, so it covers the
                // clamped header.
                float top = sticky ? Math.max(0, child.getTop() - headerOffset) : child.getTop() - headerOffset;
                c.save();
                c.translate(0, top);
                headerView.draw(c);
                c.restore();
            }
        }
    }

    private void inflateHeader(RecyclerView parent) {
        if (layoutRes != 0) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            header = findText(headerView);
        }
        // Also reached when the given layout holds no TextView. The inflated view is then dropped
        // for the bare title bar.
        if (header == null) {
            header = new TextView(parent.getContext());
            header.setBackgroundColor(Color.parseColor("#f2f2f2"));
            header.setTextColor(Color.DKGRAY);
            header.setGravity(android.view.Gravity.CENTER_VERTICAL);
            // The padding is in raw pixels, not dp.
            header.setPadding(30, 0, 30, 0);
            headerView = header;
        }
    }

    /**
     * Depth-first, so the first TextView in layout order receives the title.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView)
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private void fixLayoutSize(View view, ViewGroup parent) {
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(headerOffset, View.MeasureSpec.EXACTLY);
        view.measure(width, height);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
