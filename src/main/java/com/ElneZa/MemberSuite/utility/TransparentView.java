package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the camera preview: while the rectangle is shown, everything but a square in the
 * middle (where the code is to be held) is dimmed and the square gets a white frame.
 */
public class TransparentView extends View {

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showRect = true;

    public TransparentView(Context context) {
        this(context, null);
    }

    public TransparentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x99 is about 60% black.
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows or hides the dimming and the frame; the caller invalidates.
     */
    public void showHideRect(boolean show) {
        // This does not invalidate, so nothing changes until the next draw.
        showRect = show;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showRect) {
            return;
        }
        int w = getWidth(), h = getHeight();
        // The square is 70% of the shorter side.
        float side = Math.min(w, h) * 0.7f;
        float left = (w - side) / 2f, top = (h - side) / 2f, right = left + side, bottom = top + side;
        // Four bands around the square, meeting edge to edge, so the square stays clear and no
        // area is dimmed twice.
        canvas.drawRect(0, 0, w, top, dimPaint);
        canvas.drawRect(0, bottom, w, h, dimPaint);
        canvas.drawRect(0, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, w, bottom, dimPaint);
        // The stroke is centred on the square's edge, half inside and half over the dimmed area.
        canvas.drawRect(left, top, right, bottom, framePaint);
    }
}
