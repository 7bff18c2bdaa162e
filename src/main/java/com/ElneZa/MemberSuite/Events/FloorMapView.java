/*
 * Draws a bitmap under a pan offset (posX, posY) and a scale factor, with translucent polygons
 * over it for each area's status and for the current selection. Touches go first to a pinch
 * detector that changes the scale. When no pinch is running they go to a gesture detector that
 * pans, or that hit-tests a tap against the areas in image coordinates. Setters load and fit the
 * image, replace the areas, re-read exhibitor status from ExhibitorDB and pick the default area,
 * and each ends in a redraw. The screen size should be set before the image, because SetImagePath
 * computes the fit from it once.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A floor map image with its mapped areas (FloorMapDB), zoomed with two fingers or FloorMap's
 * zoom buttons (mScaleFactor, never below minScaleFactor, the scale at which the whole map fits
 * the screen) and moved with one. The area of the default selection is marked; with
 * showExhStatus the exhibitors' booths show whether the user selected or visited them. Tapping an
 * area tells the FloorMapClickListner.
 */
public class FloorMapView extends View {

    public interface FloorMapClickListner {
        void onclick(FloorMapCoordinateItem objects);
    }

    /**
     * Read and changed from outside the view; a new value shows only after the next invalidate.
     */
    public float mScaleFactor = 1.0f;
    /**
     * Stays 0 until an image has been decoded, and onScale then falls back to a floor of 0.25.
     */
    public float minScaleFactor = 0.0f;

    private Bitmap image;
    private List<FloorMapCoordinateItem> areas = new ArrayList<>();
    /**
     * Rebuilt by Refresh and keyed by the area objects of the current list; areas of exhibitors
     * that are neither visited nor selected have no entry and get no fill.
     */
    private Map<FloorMapCoordinateItem, Integer> statusColors = new HashMap<>();
    private FloorMapCoordinateItem selected;
    private String defaultSelection = "";
    private boolean showExhStatus = false;
    private int screenWidth, screenHeight;
    /**
     * Where the image's top-left corner sits, in view pixels; panning has no bounds, so the map
     * can be moved fully off screen.
     */
    private float posX = 0, posY = 0;
    private FloorMapClickListner clickListner;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public FloorMapView(Context context) {
        super(context);
        selectedPaint.setColor(Constants.Eventbrandcolor);
        // Set after setColor, since setColor also replaces the alpha.
        selectedPaint.setAlpha(110);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float min = minScaleFactor != 0.0f ? minScaleFactor : 0.25f;
                // The product is clamped to [min, 5]: at 4.0 a pinch of 1.5 gives 6.0, which stays
                // 5.0, and with an image fitted at 0.3, zooming out stops at 0.3.
                mScaleFactor = Math.max(min, Math.min(mScaleFactor * detector.getScaleFactor(), 5.0f));
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector's distance is the previous position minus the current one, so
                // subtracting it moves the map with the finger.
                posX -= distanceX;
                posY -= distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap in image pixels, the unit of the areas' coordinates.
                float x = (e.getX() - posX) / mScaleFactor;
                float y = (e.getY() - posY) / mScaleFactor;
                // Areas are tested in list order and the first hit wins, so where outlines overlap
                // the earlier area is selected.
                for (FloorMapCoordinateItem area : areas) {
                    if (contains(points(area), x, y)) {
                        selected = area;
                        invalidate();
                        if (clickListner != null)
                            clickListner.onclick(area);
                        return true;
                    }
                }
                // A tap outside every area keeps the current selection.
                return false;
            }
        });
    }

    public void SetMap(List<FloorMapCoordinateItem> areas) {
        this.areas = areas == null ? new ArrayList<FloorMapCoordinateItem>() : areas;
        // The default code is looked up again in the new list, so a selection set before the areas
        // arrive is not lost.
        selected = find(defaultSelection);
        Refresh();
    }

    public void SetScreenWidth(int width) {
        // A width above 0 replaces the view's own width in onMeasure and in the fit of
        // SetImagePath.
        screenWidth = width;
    }

    public void SetScreenHeight(int height) {
        screenHeight = height;
    }

    public void setShowExhStatus(boolean showExhStatus) {
        this.showExhStatus = showExhStatus;
        Refresh();
    }

    public void setClickListner(FloorMapClickListner clickListner) {
        this.clickListner = clickListner;
    }

    /**
     * Marks the area holding the code (a booth number or a room).
     */
    public void SetDefaultSelection(String code) {
        defaultSelection = code == null ? "" : code;
        selected = find(defaultSelection);
        invalidate();
    }

    /**
     * The map image, from the cache file. The whole map fits the screen at first.
     */
    public void SetImagePath(String path) {
        image = BitmapFactory.decodeFile(path);
        // A failed decode leaves image null, so onDraw draws nothing and the old scale and offset
        // stay.
        if (image != null && image.getWidth() > 0 && image.getHeight() > 0) {
            int width = screenWidth > 0 ? screenWidth : getWidth();
            int height = screenHeight > 0 ? screenHeight : getHeight();
            // The fitting scale is the smaller ratio. A 1080x1920 screen and a 1000x4000 image
            // give min(1.08, 0.48) = 0.48, so the map is 480 pixels wide, and posX = (1080 - 480)
            // / 2 = 300 centres it with its top at 0. Without a screen size, getWidth() and
            // getHeight() are 0 until layout, which makes the scale 0.
            minScaleFactor = Math.min(width / (float) image.getWidth(), height / (float) image.getHeight());
            mScaleFactor = minScaleFactor;
            posX = (width - image.getWidth() * mScaleFactor) / 2;
            posY = 0;
        }
        invalidate();
    }

    /**
     * Reads the exhibitors' selected and visited marks again, after the user changed them.
     */
    public void Refresh() {
        statusColors.clear();
        if (showExhStatus) {
            ExhibitorDB db = ClientMappingProxyClass.getExhibitorDB(getContext());
            for (FloorMapCoordinateItem area : areas) {
                // Only the first of an area's comma-separated codes is looked up as a booth.
                // VISITED is tested first, so a visited booth keeps that color even when it is
                // also selected.
                ExhibitorsList exhibitor = db.getExhibitor(area.MAPPING_CODE.split(",")[0].trim());
                if (exhibitor != null && exhibitor.VISITED == 1) {
                    statusColors.put(area, Color.argb(110, 46, 125, 50));
                } else if (exhibitor != null && exhibitor.SELECTED == 1) {
                    statusColors.put(area, Color.argb(110, 249, 168, 37));
                }
            }
            // The database is opened and closed on every call.
            db.close();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector sees every event; the gesture detector is skipped while a pinch runs,
        // so two fingers neither pan nor tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A screen size that was set replaces the parent's offer, and resolveSize then keeps it
        // within an exact or at-most limit of the spec.
        int width = screenWidth > 0 ? screenWidth : MeasureSpec.getSize(widthMeasureSpec);
        int height = screenHeight > 0 ? screenHeight : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        canvas.save();
        // Translating and then scaling maps image point (x, y) to (posX + x * scale, posY + y *
        // scale), the inverse of the tap conversion in onSingleTapUp.
        canvas.translate(posX, posY);
        canvas.scale(mScaleFactor, mScaleFactor);
        canvas.drawBitmap(image, 0, 0, null);
        for (Map.Entry<FloorMapCoordinateItem, Integer> status : statusColors.entrySet()) {
            statusPaint.setColor(status.getValue());
            canvas.drawPath(path(points(status.getKey())), statusPaint);
        }
        // Drawn after the status fills, so the selection lies on top of its booth's status color.
        if (selected != null) {
            canvas.drawPath(path(points(selected)), selectedPaint);
        }
        canvas.restore();
    }

    private FloorMapCoordinateItem find(String code) {
        // Matching ignores case and surrounding spaces, and an area can carry several
        // comma-separated codes: " A12 " finds an area mapped as "a10, A12".
        if (!CommonFunctions.HasValue(code)) {
            return null;
        }
        for (FloorMapCoordinateItem area : areas) {
            for (String mapped : area.MAPPING_CODE.split(",")) {
                if (mapped.trim().equalsIgnoreCase(code.trim())) {
                    return area;
                }
            }
        }
        return null;
    }

    // The outline's corners: "x1,y1,x2,y2" is a rectangle, more pairs a polygon.
    private static float[] points(FloorMapCoordinateItem area) {
        String[] values = area.COORDINATES.split(",");
        // An odd trailing value is dropped, so "1,2,3" keeps two numbers.
        float[] xy = new float[values.length - values.length % 2];
        try {
            for (int i = 0; i < xy.length; i++) {
                xy[i] = Float.parseFloat(values[i].trim());
            }
        } catch (NumberFormatException e) {
            // A single unparsable number gives no corners, so the area is neither drawn nor hit.
            return new float[0];
        }
        if (xy.length == 4) {
            // Two corners become four in drawing order: "10,20,30,40" gives (10,20), (30,20),
            // (30,40), (10,40).
            return new float[]{xy[0], xy[1], xy[2], xy[1], xy[2], xy[3], xy[0], xy[3]};
        }
        return xy;
    }

    private static Path path(float[] xy) {
        Path path = new Path();
        // The first pair starts the outline and every later pair adds an edge; close() adds the
        // edge back to the start.
        for (int i = 0; i + 1 < xy.length; i += 2) {
            if (i == 0)
                path.moveTo(xy[i], xy[i + 1]);
            else
                path.lineTo(xy[i], xy[i + 1]);
        }
        path.close();
        return path;
    }

    // Whether the point lies inside the polygon (even-odd rule).
    private static boolean contains(float[] xy, float x, float y) {
        boolean inside = false;
        int n = xy.length / 2;
        // j trails i by one vertex and starts at the last one, so the closing edge from the last
        // corner to the first is tested too. With no corners the loop does not run and the result
        // is false.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            float xi = xy[2 * i], yi = xy[2 * i + 1], xj = xy[2 * j], yj = xy[2 * j + 1];
            // Counts the edges that cross the horizontal line through y to the right of x, and an
            // odd count means inside. The division never has a zero divisor, because the first
            // test passes only when yi and yj lie on opposite sides of y, so they differ.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
