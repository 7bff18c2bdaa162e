/*
 * Shows an event floor map image with tappable regions and opens detail popups for them. onCreate
 * only sets up the header, the Done button and code-built zoom buttons. The map view itself is
 * built by the Continue runnable, which onResume posts while no map exists yet. Continue reads the
 * intent extras and the region coordinates, then loads the image from a cache file or downloads
 * it, and resRun sets the path once the download ends. Tapping a region calls onclick, which
 * resolves it to a session or exhibitor and opens a popup; when the popup returns, the map is
 * refreshed.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;
import com.ElneZa.MemberSuite.bean.FloorMapListItem;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.util.List;

@SuppressWarnings({ "ConstantConditions", "deprecation" ,"unchecked"})
public class FloorMap extends BaseActivity implements FloorMapView.FloorMapClickListner {
    private String Map_Code;
    private FloorMapListItem Map;
    private FloorMapView map;
    private ZoomControls zoomControls1;

    // On KitKat and later, moves the header down by the stored status bar margin and lifts the
    // main layout by the navigation bar margin. Below Lollipop it also sets FLAG_LAYOUT_NO_LIMITS
    // so the window can extend under the system bars. The casts require headerId to sit in a
    // LinearLayout and LLMain to sit in a FrameLayout.
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams
                        .FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout headerLayout = findViewById(R.id.headerId);
            LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            headerLayoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerLayout.setLayoutParams(headerLayoutParams);

            RelativeLayout mainLayout = findViewById(R.id.LLMain);
            FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            mainLayoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            mainLayout.setLayoutParams(mainLayoutParams);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        trackView("Event-Floor Map - " + GetEventCode());
        setContentView(R.layout.loadwebview);
        findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        findViewById(R.id.imgCancel).setVisibility(View.VISIBLE);
        findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
        // The zoom controls are created in code rather than in the layout, and are placed at the
        // bottom centre of LLMain further down.
        zoomControls1 = new ZoomControls(this);
        zoomControls1.setOnZoomInClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // map stays null until Continue has run, so a press that comes earlier does
                // nothing.
                if (map != null) {
                    double MinVal = 0.25;
                    if (map.minScaleFactor != 0.0f) {
                        MinVal = map.minScaleFactor;
                    }
                    // Clamps the scale between a lower bound and 5.0. The lower bound is the
                    // view's minScaleFactor when it is non-zero, otherwise 0.25. For example, 4.8
                    // + 0.5 = 5.3 becomes 5.0.
                    map.mScaleFactor = (float) Math.max(MinVal,
                            Math.min(map.mScaleFactor + 0.5, 5.0));
                    map.invalidate();
                }
            }
        });

        zoomControls1.setOnZoomOutClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (map != null) {
                    double MinVal = 0.25;
                    if (map.minScaleFactor != 0.0f) {
                        MinVal = map.minScaleFactor;
                    }
                    // For example, at scale 1.0 with minScaleFactor 0.8, 1.0 - 0.5 = 0.5 is raised
                    // to 0.8.
                    map.mScaleFactor = (float) Math.max(MinVal,
                            Math.min(map.mScaleFactor - 0.5, 5.0));
                    map.invalidate();
                }
            }
        });
        // add ZoomControls to your UI
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        zoomControls1.setLayoutParams(params);
        ((RelativeLayout) findViewById(R.id.LLMain)).addView(zoomControls1);
        findViewById(R.id.imgCancel).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        FloorMap.this.finish();
                    }
                });

        ((TextView) findViewById(R.id.imgCancel)).setText(getMessage(this,
                "APP_Done"));
        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(
                this, "APP_Floor_Map"));
    }

    // fromSession decides whether onclick looks up sessions or exhibitors first, and showExhStatus
    // is passed to the view. Both are read from the extras in Continue, not in onCreate.
    private boolean fromSession;
    private boolean showExhStatus = false;
    Handler mHandler = new Handler();
    // Needs the extras to be present, with a "Map" FloorMapListItem. Map_Code is optional and,
    // when it has a value, preselects that region.
    Runnable Continue = new Runnable() {
        public void run() {
            com.ElneZa.MemberSuite.Databases.FloorMapDB db = new com.ElneZa.MemberSuite.Databases.FloorMapDB(FloorMap.this);
            LinearLayout frame = findViewById(R.id.frmentView);
            fromSession = getIntent().getExtras().getBoolean("fromSession", false);
            showExhStatus = getIntent().getExtras().getBoolean("showExhStatus", false);
            Map = (FloorMapListItem) getIntent().getExtras().get("Map");
            map = new FloorMapView(FloorMap.this);
            map.SetMap(db.GetCoordinates(Map.IMAGE_MAP_ID));
            map.SetScreenWidth(getScreenWidth());
            map.setShowExhStatus(showExhStatus);
            map.SetScreenHeight(getScreenHeight());
            map.setClickListner(FloorMap.this);
            if (getIntent().getExtras().getString("Map_Code") != null && CommonFunctions.HasValue(getIntent().getExtras().getString("Map_Code"))) {
                Map_Code = getIntent().getExtras().getString("Map_Code");
                map.SetDefaultSelection(Map_Code);
            }
            // The cache file name is the part of IMAGE_PATH after the last "/", so
            // ".../maps/hall1.png" gives "hall1.png". With no slash, lastIndexOf returns -1 and
            // the whole path is used.
            File file = CommonFunctions.GetCatcheFilePath(Map.IMAGE_PATH.substring(Map.IMAGE_PATH.lastIndexOf("/") + 1), FloorMap.this);
            // A zero-length file counts as missing and is downloaded again.
            if (file.exists() && file.length() > 0)
                map.SetImagePath(file.getAbsolutePath());
            else {

                WSResponce res = new WSResponce(FloorMap.this);
                res.AddDownloadFile(Map.IMAGE_PATH);
                // resRun runs once the download finishes, so the view is shown at first without an
                // image path.
                res.SetRunnableResponce(resRun);
                res.StartDownloadFiles();
            }
            // The coordinates have already been read into the view, so the database can be closed
            // here.
            db.close();
            changeFontSize(FloorMap.this);
            frame.addView(map);
        }

    };
    RunnableResponse resRun = new RunnableResponse() {

        @Override
        public void run() {
            // Builds the same cache path as Continue. Unlike Continue, it checks only that the
            // file exists, not its length.
            File file = CommonFunctions.GetCatcheFilePath(Map.IMAGE_PATH.substring(Map.IMAGE_PATH.lastIndexOf("/") + 1), FloorMap.this);
            if (file.exists())
                map.SetImagePath(file.getAbsolutePath());

        }
    };

    public void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "APP_Floor_Map"));
        changeFontSize(this);
        // The map is not built in onCreate. Continue runs 600 ms after a resume while no map
        // exists yet and creates the view then.
        if (map == null) {
            // Removing any pending Continue before posting keeps repeated resumes within 600 ms
            // from queuing it twice.
            mHandler.removeCallbacks(Continue);
            mHandler.postDelayed(Continue, 600);
        }
    }

    // Only the first comma-separated code of MAPPING_CODE is used, so "B12,B13" gives "B12". When
    // opened from a session, it checks sessions first and then exhibitors. Otherwise it checks
    // exhibitors first and then sessions. If neither lookup matches, Obj is null and no popup
    // opens.
    @Override
    public void onclick(FloorMapCoordinateItem objects) {
        boolean isExhib = true;
        String Obj = null;
        if (CommonFunctions.HasValue(objects.MAPPING_CODE)) {
            String[] coord = objects.MAPPING_CODE.split(",");
            if (coord.length > 0) {
                if (fromSession) {

                    EventSessionDB db = new EventSessionDB(FloorMap.this);
                    List<EventSessions> sessions = db.getSessions(coord[0]);
                    db.close();
                    if (sessions.size() > 0) {
                        isExhib = false;
                        Obj = coord[0];
                    } else {
                        Obj = coord[0];
                        isExhib = true;
                        com.ElneZa.MemberSuite.Databases.ExhibitorDB db1 = ClientMappingProxyClass
                                .getExhibitorDB(FloorMap.this);;
                        ExhibitorsList list = db1.getExhibitor(Obj);
                        db1.close();
                        // An unknown exhibitor code clears Obj, so the check below skips the
                        // popup.
                        if (list == null) {
                            Obj = null;
                        }
                    }
                } else {
                    Obj = coord[0];
                    isExhib = true;
                    com.ElneZa.MemberSuite.Databases.ExhibitorDB db1 = ClientMappingProxyClass
                            .getExhibitorDB(FloorMap.this);
                    ExhibitorsList list = db1.getExhibitor(Obj);
                    db1.close();
                    if (list == null) {
                        EventSessionDB db = new EventSessionDB(FloorMap.this);
                        List<EventSessions> sessions = db.getSessions(coord[0]);
                        db.close();
                        if (sessions.size() > 0) {
                            isExhib = false;
                            Obj = coord[0];
                        } else {
                            Obj = null;
                        }
                    }
                }
                if (CommonFunctions.HasValue(Obj)) {
                    Intent intent = new Intent(this, LoadFragmentPopup.class);
                    // isExhib tells LoadFragmentPopup whether Obj is an exhibitor code or a
                    // session code.
                    intent.putExtra("isExhib", isExhib);
                    intent.putExtra("Obj", Obj);
                    // Started for a result so that onActivityResult refreshes the map when the
                    // popup closes.
                    startActivityForResult(intent, 0);
                }
            }
        }
    }

    // Requires map to be non-null, that is, Continue has already run.
    public void Refresh() {
        map.Refresh();
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Runs for every request and result code, including a cancelled popup.
        Refresh();
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        super.onDestroy();
        // Drops a pending Continue so it cannot build a view for an activity that has been
        // destroyed.
        mHandler.removeCallbacks(Continue);
    }
}
