/*
 * RecyclerView that attaches its own GravitySnapHelper when inflated from layout XML, so callers
 * set gravity and padding through getSnapHelper instead of attaching a helper themselves.
 */
package com.ElneZa.MemberSuite.gravitysnaphelper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with its own GravitySnapHelper attached.
 */
public class GravitySnapRecyclerView extends RecyclerView {
    private final GravitySnapHelper snapHelper = new GravitySnapHelper();

    public GravitySnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public GravitySnapHelper getSnapHelper() {
        return snapHelper;
    }
}
