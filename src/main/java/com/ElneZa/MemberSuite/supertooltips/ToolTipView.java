/*
 * A vertical tooltip: an arrow view on top and a content frame below, both in the tooltip's
 * colour. On its first layout inside a parent it moves under its target, clamped to the parent's
 * width, with the arrow shifted to point at the target's centre. It can slide in from above. A tap
 * is passed to the listener, and remove detaches it.
 */
package com.ElneZa.MemberSuite.supertooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A tooltip: its content on a box of its colour, with an arrow on top pointing at the view it
 * belongs to. It places itself under that view, inside its parent, and a tap on it is reported.
 */
public class ToolTipView extends LinearLayout implements View.OnClickListener {

    public interface OnToolTipViewClickedListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    private final ToolTip toolTip;
    private final View target;
    private final View arrow;
    private OnToolTipViewClickedListener listener;
    /**
     * Makes placement and the entry animation happen once, on the first layout that has both a
     * target and a parent.
     */
    private boolean shown;

    ToolTipView(Context context, ToolTip toolTip, View target) {
        super(context);
        this.toolTip = toolTip;
        this.target = target;
        setOrientation(VERTICAL);
        // The arrow is 12dp high and twice that wide. At density 2 that is 24px high and 48px
        // wide.
        final int arrowSize = (int) (12 * getResources().getDisplayMetrics().density);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(toolTip.color);
        arrow = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                // A triangle with its apex at the top centre and its base along the bottom edge.
                Path path = new Path();
                path.moveTo(0, getHeight());
                path.lineTo(getWidth() / 2f, 0);
                path.lineTo(getWidth(), getHeight());
                path.close();
                canvas.drawPath(path, paint);
            }
        };
        addView(arrow, new LayoutParams(arrowSize * 2, arrowSize));
        FrameLayout content = new FrameLayout(context);
        content.setBackgroundColor(toolTip.color);
        // With no content view, the tooltip is an empty coloured box under the arrow.
        if (toolTip.contentView != null)
            content.addView(toolTip.contentView);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onToolTipViewClicked(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // shown stays false here, so a later layout pass can still place the tooltip once a parent
        // is there.
        if (shown || target == null || getParent() == null)
            return;
        shown = true;
        View parent = (View) getParent();
        int[] parentAt = new int[2];
        int[] targetAt = new int[2];
        parent.getLocationOnScreen(parentAt);
        target.getLocationOnScreen(targetAt);
        // Target centre measured from the parent's left edge, using screen positions so nesting
        // does not matter.
        float centre = targetAt[0] - parentAt[0] + target.getWidth() / 2f;
        // For a parent 1000 wide, a tooltip 300 wide and a centre at 950, the raw x of 800 is
        // clamped to 700. A tooltip wider than the parent is clamped to 0.
        float x = Math.max(0, Math.min(centre - getWidth() / 2f, parent.getWidth() - getWidth()));
        setX(x);
        float y = Math.max(0, targetAt[1] - parentAt[1] + target.getHeight());
        setY(y);
        // Arrow x relative to the tooltip: 950 − 700 − 24 gives 226 for a 48px arrow. This stays
        // within the limit of 300 − 48 = 252.
        arrow.setX(Math.max(0, Math.min(centre - x - arrow.getWidth() / 2f, getWidth() - arrow.getWidth())));
        if (toolTip.animationType == ToolTip.AnimationType.FROM_TOP) {
            // Starts one own height above its place and transparent, then animates down to y while
            // fading in.
            setY(y - getHeight());
            setAlpha(0f);
            animate().y(y).alpha(1f).start();
        }
    }

    /**
     * Takes the tooltip off the screen.
     */
    public void remove() {
        // Does nothing if the tooltip is already detached.
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }
}
