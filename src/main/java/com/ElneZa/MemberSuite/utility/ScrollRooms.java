/*
 * Copies every horizontal scroll of this view onto the view given to SetHS, so the room headers
 * stay lined up with the scrolled content. Until SetHS is called, scrolling affects only this
 * view.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that moves a second one (the room headers) along with it.
 */
public class ScrollRooms extends HorizontalScrollView {

    private HorizontalScrollView hs;

    public ScrollRooms(Context context) {
        super(context);
    }

    public ScrollRooms(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRooms(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void SetHS(HorizontalScrollView hs) {
        this.hs = hs;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (hs != null) {
            // Only the horizontal offset is copied; the follower keeps its own vertical position.
            hs.scrollTo(l, hs.getScrollY());
        }
    }
}
