/*
 * Collects places into three parallel lists, either through the two list setters before the view
 * is made or, when those left the lists empty, from the reply that newInstance stored, read in
 * onCreateView. A place is kept only when its coordinates are usable. On each draw, PinView scales
 * every kept place into the view's box and paints a red dot with its name. When a finger lifts,
 * PinView finds the topmost dot within reach and passes its index to onPinClick. onPinClick sends
 * string items to a map app and every other item to the listener.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A map screen: places (events, members, or the event's venue from a reply) as pins laid out by
 * their latitude and longitude, each with its name. Tapping a pin tells the InfoClickListner
 * the event or member; the venue's pin opens it in the device's map app.
 */
public class MapMarker extends MainFragment {

    /**
     * Receives the NewEventInfo or UserInfo object behind a tapped pin, as the setters stored it;
     * the venue's pin never reaches it.
     */
    public interface InfoClickListner {
        void onClick(Object info);
    }

    /**
     * Index i in items, points and names describes the same place. add appends to all three
     * together, which keeps those indexes in step.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Each entry is {latitude, longitude} in degrees.
     */
    private final List<double[]> points = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    /**
     * May stay null; taps on event or member pins are then ignored.
     */
    private InfoClickListner listener;

    /**
     * The venue of the reply's LATITUDE and LONGITUDE, named by its ADDRESS_1 and CITY.
     */
    public MapMarker newInstance(String response) {
        // Keeps the reply in the arguments so onCreateView can read it later; the method returns
        // this same fragment.
        Bundle b = new Bundle();
        b.putString("response", response);
        setArguments(b);
        return this;
    }

    public void SetInfoClickListener(InfoClickListner listener) {
        this.listener = listener;
    }

    /**
     * Event coordinates arrive as text and go through parse, so an event with missing or malformed
     * coordinates is dropped by add.
     */
    public void setEventlist(List<NewEventInfo> list) {
        for (NewEventInfo info : list)
            add(info, parse(info.LATITUDE), parse(info.LONGITUDE), info.TITLE);
    }

    /**
     * Member coordinates go to add as they are, without parsing.
     */
    public void setRadislist(List<UserInfo> list) {
        for (UserInfo info : list)
            add(info, info.LATITUDE, info.LONGITUDE, info.FULL_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String response = getArguments() != null ? getArguments().getString("response") : null;
        // The venue is added only while the lists are empty. An event or member list set earlier
        // takes its place, and a view recreated while the fragment keeps its lists does not add
        // the venue a second time.
        if (CommonFunctions.HasValue(response) && items.isEmpty()) {
            // The venue is stored as its address String; onPinClick relies on that type to open
            // the map app instead of calling the listener.
            String address = (CommonFunctions.GetFieldFromXML(response, "ADDRESS_1") + " "
                    + CommonFunctions.GetFieldFromXML(response, "CITY")).trim();
            add(address, parse(CommonFunctions.GetFieldFromXML(response, "LATITUDE")),
                    parse(CommonFunctions.GetFieldFromXML(response, "LONGITUDE")), address);
        }
        return new PinView(getContext());
    }

    private void add(Object item, double latitude, double longitude, String name) {
        // Rejects NaN, which parse returns for null or unreadable text, and the point (0, 0), so
        // neither gets a pin.
        if (Double.isNaN(latitude) || Double.isNaN(longitude) || (latitude == 0 && longitude == 0))
            return;
        items.add(item);
        points.add(new double[]{latitude, longitude});
        // A null name becomes empty so that onDraw never passes null to drawText.
        names.add(name == null ? "" : name);
    }

    private static double parse(String value) {
        try {
            // Any failure, including a null value whose trim throws, yields NaN instead of an
            // exception.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private void onPinClick(int index) {
        Object item = items.get(index);
        if (item instanceof String) {
            double[] p = points.get(index);
            // For 44.65, -63.57 and "Main St" the URI is
            // geo:44.65,-63.57?q=44.65,-63.57(Main%20St). The q part with a bracketed label asks
            // the map app for a labelled pin.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + p[0] + "," + p[1] + "?q=" + p[0] + "," + p[1] + "(" + Uri.encode((String) item) + ")"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no app handles geo URIs, the tap only writes a log entry.
                AndroidLog.e("MapMarker", "No map app");
            }
        } else if (listener != null) {
            listener.onClick(item);
        }
    }

    private class PinView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Turns the dp sizes used below (margin, dot radius, text size, hit radius) into pixels.
         */
        private final float density = getResources().getDisplayMetrics().density;

        PinView(Context context) {
            super(context);
            setBackgroundColor(Color.parseColor("#e8eef2"));
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        /** Where pin i sits: the places' extent fills the view, less a margin. */
        private float[] position(int i) {
            // The extent is recomputed from all points for every pin, so each added place can
            // shift every other pin.
            double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
            for (double[] p : points) {
                minLat = Math.min(minLat, p[0]);
                maxLat = Math.max(maxLat, p[0]);
                minLng = Math.min(minLng, p[1]);
                maxLng = Math.max(maxLng, p[1]);
            }
            float margin = 40 * density;
            double[] p = points.get(i);
            // Longitude runs left to right and latitude is flipped so north is up. With longitudes
            // 30 to 50, a width of 400 and density 1, a pin at 40 gets x = 40 + (10 / 20) * 320 =
            // 200. When all places share a coordinate the range is zero, so that axis is centred
            // instead of dividing by zero.
            float x = maxLng == minLng ? getWidth() / 2f : (float) (margin + (p[1] - minLng) / (maxLng - minLng) * (getWidth() - 2 * margin));
            float y = maxLat == minLat ? getHeight() / 2f : (float) (margin + (maxLat - p[0]) / (maxLat - minLat) * (getHeight() - 2 * margin));
            return new float[]{x, y};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (int i = 0; i < points.size(); i++) {
                float[] xy = position(i);
                paint.setColor(Color.parseColor("#d32f2f"));
                canvas.drawCircle(xy[0], xy[1], 8 * density, paint);
                paint.setColor(Color.DKGRAY);
                // The label sits 12dp above the dot's centre, clear of the 8dp dot.
                canvas.drawText(names.get(i), xy[0], xy[1] - 12 * density, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Walks from the last pin down because later pins are drawn on top, so the visible
                // one wins where pins overlap. The 20dp reach is wider than the 8dp dot to make
                // taps easier to land.
                for (int i = points.size() - 1; i >= 0; i--) {
                    float[] xy = position(i);
                    if (Math.hypot(event.getX() - xy[0], event.getY() - xy[1]) < 20 * density) {
                        onPinClick(i);
                        break;
                    }
                }
            }
            // Returning true for every event, ACTION_DOWN included, is what lets the view receive
            // the later ACTION_UP at all.
            return true;
        }
    }
}
