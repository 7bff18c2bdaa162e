package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One row's piece of a vertical timeline: a round marker in the middle, with the line coming in
 * from above unless the row is the first and going on below unless it is the last.
 */
public class TimelineView extends View {

    private static final int NORMAL = 0;
    private static final int BEGIN = 1;
    private static final int END = 2;
    private static final int ONLYONE = 3;

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Until initLine is called, both lines show, as for NORMAL.
     */
    private boolean showStartLine = true;
    private boolean showEndLine = true;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setColor(Color.GRAY);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * The row type of a position in a list of totalSize rows.
     */
    public static int getTimeLineViewType(int position, int totalSize) {
        // Checked before position, so a one-row list draws no lines at all rather than being
        // BEGIN.
        if (totalSize == 1) {
            return ONLYONE;
        } else if (position == 0) {
            return BEGIN;
        } else if (position == totalSize - 1) {
            return END;
        }
        return NORMAL;
    }

    public void initLine(int viewType) {
        // ONLYONE, and any value other than the four types, shows neither line.
        showStartLine = viewType == NORMAL || viewType == END;
        showEndLine = viewType == NORMAL || viewType == BEGIN;
        invalidate();
    }

    public void setMarkerColor(int color) {
        markerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The marker is 12dp across, or the view's width if narrower. The lines stop at its edge.
        float radius = Math.min(getWidth(), 12 * getResources().getDisplayMetrics().density) / 2f;
        if (showStartLine) {
            canvas.drawLine(cx, 0, cx, cy - radius, linePaint);
        }
        if (showEndLine) {
            canvas.drawLine(cx, cy + radius, cx, getHeight(), linePaint);
        }
        canvas.drawCircle(cx, cy, radius, markerPaint);
    }
}
