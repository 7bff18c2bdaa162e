package com.ElneZa.MemberSuite.supertooltips;

import android.view.View;

/**
 * What a tooltip shows: its content view, its colour and how it comes in.
 */
public class ToolTip {

    public enum AnimationType {
        FROM_TOP
    }

    View contentView;
    /**
     * Left unset it is 0, so the box and the arrow are transparent.
     */
    int color;
    /**
     * Null shows the tooltip in place; FROM_TOP is the only value ToolTipView slides in.
     */
    AnimationType animationType;

    public ToolTip withContentView(View view) {
        contentView = view;
        return this;
    }

    public ToolTip withColor(int color) {
        this.color = color;
        return this;
    }

    public ToolTip withAnimationType(AnimationType type) {
        animationType = type;
        return this;
    }
}
