/*
 * At each ACTION_DOWN the layout records where the gesture began and clears the declined flag.
 * Sideways movement past the touch slop sets declined, and every later move of that gesture then
 * returns false, so the refresh layout never takes the events from the child. Any other case
 * defers to SwipeRefreshLayout's own interception.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that leaves sideways drags to its children (pagers, horizontal lists) and
 * takes only the vertical ones.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private boolean declined;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's scaled slop is the distance a finger may drift before it counts as a
        // drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                declined = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16px, a gesture starting at x = 100 that reaches x = 120 moves 20
                // > 16 and is declined. Once declined it stays so until the next ACTION_DOWN, even
                // if the drag turns vertical.
                if (declined || Math.abs(event.getX() - startX) > touchSlop) {
                    declined = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
