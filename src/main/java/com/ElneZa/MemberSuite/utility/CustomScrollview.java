package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener which way the user scrolls and when the end is reached.
 */
public class CustomScrollview extends ScrollView {

    public interface ScrollListener {
        /** Scrolled up, toward the top. */
        void onScrollTop();

        /** Scrolled down, toward the bottom. */
        void onScrollDown();

        /** The bottom of the content has been reached. */
        void onScrollBottom();
    }

    private ScrollListener listener;

    public CustomScrollview(Context context) {
        super(context);
    }

    public CustomScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null || t == oldt) {
            return;
        }
        View child = getChildAt(0);
        if (child != null && t >= child.getHeight() - getHeight()) {
            listener.onScrollBottom();
        } else if (t < oldt) {
            listener.onScrollTop();
        } else {
            listener.onScrollDown();
        }
    }
}
