package com.ElneZa.MemberSuite.supertooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The layer over a screen that holds its tooltips.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a tooltip pointing at view, under it, and returns it.
     */
    public ToolTipView showToolTipForView(ToolTip toolTip, View view) {
        // The tooltip places itself under the view on its first layout, measured against this
        // layout's position on screen.
        ToolTipView toolTipView = new ToolTipView(getContext(), toolTip, view);
        // It wraps its content, so a long text makes it as wide as this layout allows.
        addView(toolTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return toolTipView;
    }
}
