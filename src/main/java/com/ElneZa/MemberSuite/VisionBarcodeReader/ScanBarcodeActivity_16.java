/*
 * Runs a scan screen that reads a QR code from the back camera through a barcode detector, or
 * takes a code typed into an entry tab, and reports it to a web service. Every code goes through
 * Submit. Submit opens codes containing "http" in a web view. Any other code is first stored in a
 * local table, then either validated against a session or sent, optionally with a comment, through
 * CallWebService. QR_TEXT, GMT_DATE and SUB_CODE are shared fields that identify the stored row,
 * so they must stay set until a reply handler or deleteStoredData removes that row. Scans kept
 * while offline are resent together by SynchronizeData.
 */
package com.ElneZa.MemberSuite.VisionBarcodeReader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.UserScanedQRCode;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListActivity;
import com.ElneZa.MemberSuite.VisionBarcodeReader.Camera.CameraSource;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.bean.UserQrCodes;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.CustomTabLayout;
import com.ElneZa.MemberSuite.utility.TransparentView;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles the flash toggle, lead retrieval, sync and the comment dialog's OK button,
 * so all of them are registered with this activity as listener.
 */
public class ScanBarcodeActivity_16 extends BaseActivity implements View.OnClickListener {

    // Request code for the camera permission.
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    /**
     * Tags every stored row and every request, so local counts, queries and deletes only touch
     * scans made on this screen.
     */
    private final String MODULE = "SMART_SCAN";
    private SurfaceView cameraPreview;
    private TextView txtScannedCode, txtInstruct;
    private MaterialCardView card_enter_code, card_lead_retrival,card_sync;
    private CameraSource cameraSource;
    private Dialog dialog;
    private AlertDialog alertDialog;
    private EditText eComment;
    /**
     * Points holds the RESPONSE field of the last save or sync reply. QR_TEXT is the code being
     * processed, and GMT_DATE is the timestamp set in Submit; together with MODULE and SUB_CODE
     * they select the local row to update or delete.
     */
    private String Points = "",QR_TEXT = "", GMT_DATE = "";
    private String Header = "";
    /**
     * lastQrCode and lastScanTime (in whole seconds) let showAlertBeforeSubmit ignore the same
     * code being detected again within the configured delay.
     */
    private String lastQrCode="";
    private long lastScanTime=0;
    /**
     * Set when the intent carries a sessionList extra; it switches Submit to attendee validation
     * and makes CallWebService send the session's code as SUB_CODE.
     */
    private boolean fromSessionList=false;
    private String SUB_CODE="";
    private QRSessionList sessionList;
    private LinearLayout ll_tab;
    private int currentTab = 0;
    private CustomTabLayout tabLayout;
    private CustomEditText edt_qr_code;
    private TextView txt_qr_code;
    protected TextView txt_lead_retrival,txt_sync;
    private TransparentView view_rectangle;
    private boolean isFlashOn = false, isFlashAvailable = true;
    /**
     * Gates detections: results that reach the UI thread after stopCameraSource cleared it are
     * dropped, so one scan triggers one submission.
     */
    private boolean isCameraRunning = false;
    private ImageView img_flash;
    /**
     * Becomes true whenever the intent has the isFromSmartScan extra, whatever its value; only
     * then can the lead retrieval card appear.
     */
    protected boolean isFromSmartScan=true;

    /**
     * Reads the intent extras, binds the labels to localized messages, builds the two tabs, and
     * starts the camera only once camera permission is known to be granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode_16);
        // Only the presence of the extra is tested; sessionList is read just below and must be a
        // QRSessionList when present.
        fromSessionList=getIntent().hasExtra("sessionList");
        isFromSmartScan=getIntent().hasExtra("isFromSmartScan");
        if(fromSessionList) {
            sessionList=(QRSessionList) getIntent().getSerializableExtra("sessionList");
        }
        // Header is later passed to openURLInWebView when a scanned code contains "http".
        Header= getIntent().getStringExtra("Header");

        cameraPreview = findViewById(R.id.camera_preview);
        isFlashAvailable = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
        txtScannedCode = findViewById(R.id.txtScannedCode);
        txtScannedCode.setTag("donotchangefont");
        txtScannedCode.setText(getMessage(ScanBarcodeActivity_16.this,"APP_ScanQRCode"));
        txtInstruct = findViewById(R.id.txtInstruct);
        txtInstruct.setTag("donotchangefont");
        txtInstruct.setText(getMessage(ScanBarcodeActivity_16.this,"APP_camera_instr"));
        txt_qr_code = findViewById(R.id.txt_qr_code);
        txt_qr_code.setTag("donotchangefont");
        txt_qr_code.setText(getMessage(ScanBarcodeActivity_16.this,"APP_Tap_QR_Code"));
        card_lead_retrival = findViewById(R.id.card_lead_retrival);
        txt_lead_retrival = findViewById(R.id.txt_lead_retrival);
        txt_lead_retrival.setTag("donotchangefont");
        txt_lead_retrival.setText(getMessage(ScanBarcodeActivity_16.this,"APP_LeadRetrieval"));
        txt_lead_retrival.setOnClickListener(this);

        // The lead retrieval entry needs both the exhibitor footer flag and the isFromSmartScan
        // extra.
        if(isSpecificFooterVisible("IS_EXHIBITOR") && isFromSmartScan){
            card_lead_retrival.setVisibility(View.VISIBLE);
        }else{
            card_lead_retrival.setVisibility(View.GONE);
        }
        card_sync = findViewById(R.id.card_sync);
        txt_sync = findViewById(R.id.txt_sync);
        txt_sync.setTag("donotchangefont");
        txt_sync.setText(getMessage(ScanBarcodeActivity_16.this,"APP_Sync"));
        txt_sync.setOnClickListener(this);


        // The sync card is shown only when the local table already holds rows for MODULE, that is,
        // scans not yet accepted by the server. The helper is closed right after the count.
        UserScanedQRCode user=new UserScanedQRCode(ScanBarcodeActivity_16.this);
        if (user.GetCount(MODULE)==0) {
            card_sync.setVisibility(View.GONE);
        } else{
            card_sync.setVisibility(View.VISIBLE);
        }
        user.close();


        edt_qr_code = findViewById(R.id.edt_qr_code);
        edt_qr_code.setTag("donotchangefont");
        edt_qr_code.setHint(getMessage(ScanBarcodeActivity_16.this,"APP_hint_Enter_QR"));

        edt_qr_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Go submits the typed text. The camera is stopped first so that a
                // detection arriving meanwhile is dropped by the isCameraRunning check.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    QR_TEXT=edt_qr_code.getText().toString();
                    stopCameraSource();
                    Submit();
                    return true;
                }
                return false;
            }
        });

        img_flash = findViewById(R.id.img_flash);
        img_flash.setOnClickListener(this);
        if (isFlashAvailable)
            img_flash.setVisibility(View.VISIBLE);
        else
            img_flash.setVisibility(View.GONE);

        ll_tab = findViewById(R.id.ll_tab);
        view_rectangle = findViewById(R.id.view_rectangle);

        card_enter_code = findViewById(R.id.card_enter_code);

        /** get tablayout.
         */
        tabLayout = new CustomTabLayout(ll_tab.getContext());
        // The tab strip is built in code and added to ll_tab. Since currentTab starts at 0, the
        // scan tab is selected first.
        ll_tab.addView(tabLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        /** add tabs. **/
        tabLayout.addTab(getMessage(ScanBarcodeActivity_16.this,"APP_Scan_Code"), currentTab == 0);
        tabLayout.addTab(getMessage(ScanBarcodeActivity_16.this,"APP_Enter_Code"), currentTab == 1);

        /** set tablayout listener.
         */
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                onTabChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        int bgColor = getResources().getColor(R.color.quiz_camera_tab_bg);

        // Both gradient stops use the same color, so the tab strip gets a solid fill with 5dp
        // rounded corners, and the orientation change has no visible effect.
        GradientDrawable backgroundDr = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{bgColor, bgColor});
        backgroundDr.setOrientation(GradientDrawable.Orientation.TL_BR);
        backgroundDr.setCornerRadius(CommonFunctions.convertDpToPixel(5, ScanBarcodeActivity_16.this));
        ViewCompat.setBackground(tabLayout, backgroundDr);
        changeFontSize(ScanBarcodeActivity_16.this);
        ChangeHeaderColor();
        setHeader(getMessage(ScanBarcodeActivity_16.this,"APP_ScanQRCode"));
        View imgevntimg = findViewById(R.id.img_back);
        imgevntimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // When permission is already granted, the source is built here and started by
        // surfaceCreated; otherwise it is built in onRequestPermissionsResult after the user
        // grants it.
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * On KitKat and later, pushes the header down by the stored status bar margin and lifts the
     * bottom layout by the navigation bar margin. Before Lollipop, the window is first allowed to
     * lay out behind the system bars.
     */
    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            ConstraintLayout header = findViewById(R.id.headerId);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) header.getLayoutParams();
            lp.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            header.setLayoutParams(lp);
            ConstraintLayout footer = findViewById(R.id.topLayout);
            FrameLayout.LayoutParams footerLp = (FrameLayout.LayoutParams) footer.getLayoutParams();
            footerLp.setMargins(0, 0,0,AppSharedPref.getNavigationBarMargin());
            footer.setLayoutParams(footerLp);
        }
    }

    /**
     * Tab 0 shows the scan frame and flash button and clears any typed code. Tab 1 hides the
     * frame, shows the entry card and swaps the instruction texts. The camera keeps running in
     * both tabs.
     */
    private void onTabChanged() {
        if (currentTab == 0) {
            hideKeyboard();
            view_rectangle.showHideRect(true);
            view_rectangle.invalidate();
            card_enter_code.setVisibility(View.GONE);
            edt_qr_code.setText("");
            if (isFlashAvailable)
                img_flash.setVisibility(View.VISIBLE);
            txtScannedCode.setText(getMessage(ScanBarcodeActivity_16.this,"APP_ScanQRCode"));
            txtInstruct.setText(getMessage(ScanBarcodeActivity_16.this,"APP_camera_instr"));
        } else {
            view_rectangle.showHideRect(false);
            view_rectangle.invalidate();
            card_enter_code.setVisibility(View.VISIBLE);
            img_flash.setVisibility(View.INVISIBLE);
            txtScannedCode.setText(getMessage(ScanBarcodeActivity_16.this,"APP_hint_Enter_QR"));
            txtInstruct.setText(getMessage(ScanBarcodeActivity_16.this,"APP_Valid_QR_Code"));
            // performClick goes through onClick, which switches the torch off and resets the icon,
            // so the flash cannot stay lit while the entry tab is showing.
            if (isFlashOn)
                img_flash.performClick();
        }
    }

    /**
     * Handles the requesting of the camera permission.  If a rationale should be
     * shown, the request is sent when the user taps the layout.
     */
    private void requestCameraPermission() {
        Log.w("test", "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // Without a rationale the system dialog is requested at once. Otherwise the request waits
        // until the user taps the bottom layout.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };

        findViewById(R.id.topLayout).setOnClickListener(listener);

    }

    /**
     * Creates the barcode detector and the camera source, and hooks the camera
     * source to the preview surface.
     */
    private void createCameraSource() {
        // No format filter is set on the detector. Its processor, set below, receives every
        // frame's results.
        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(this)
                        .build();
        // Back camera at a requested 15 frames per second.
        CameraSource.Builder builder = new CameraSource.Builder(this, barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(15.0f);
        // make sure that auto focus is an available option
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = builder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        cameraSource = builder.build();

        // The camera follows the preview surface: it starts, and tap-to-focus is attached, when
        // the surface exists, and it stops when the surface is destroyed, for example when the
        // screen leaves the foreground.
        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startCameraSource();
                initCameraFocusListener();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                stopCameraSource();
            }
        });

        // receiveDetections runs on the detector's thread and only the first barcode of a frame is
        // used. The UI-thread hop happens inside showAlertBeforeSubmit.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() > 0) {
                    showAlertBeforeSubmit(barcodes.valueAt(0));
                }
            }

            @Override
            public void release() {

            }
        });
    }

    /**
     * Permission is checked again because several callbacks can call this. If start throws an
     * IOException or RuntimeException, the screen closes with result 404 through
     * openZxingScanningLib.
     */
    @SuppressLint("MissingPermission")
    private void startCameraSource() {
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (cameraSource != null) {
            try {
                cameraSource.start(cameraPreview.getHolder());
                isCameraRunning = true;
            } catch (IOException | RuntimeException e) {
                openZxingScanningLib();
            }
        }
    }

    /**
     * Method is used to set camera focus using onTouch listener on camera surface view
     */
    private void initCameraFocusListener() {
        // Returning false leaves the touch unconsumed, so each touch that reaches the preview asks
        // for focus again.
        cameraPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                /** call method to set camera focus */
                cameraFocus(motionEvent, cameraSource, Camera.Parameters.FOCUS_MODE_AUTO);
                return false;
            }
        });
    }


    /**
     * Calls camera autoFocus on the touched area of the camera surface
     *
     * @return true if the focus was requested on the camera
     */
    // autoFocus occurs once, if you need it keep it being called, call it again
    // in the autoFocus callback.
    private boolean cameraFocus(MotionEvent pArea, CameraSource cameraSource, String mode) {
        // CameraSource's Camera is reached through reflection by scanning its declared fields for
        // the first one of type Camera. If that field is null or unreadable, the method returns
        // false and nothing changes.
        Rect touchRect = new Rect();
        Field[] declaredFields = CameraSource.class.getDeclaredFields();

        float x, y;
        float touchMajor, touchMinor;
        int pId = pArea.findPointerIndex(pArea.getPointerId(0));

        x = pArea.getX(pId);
        y = pArea.getY(pId);

        // Some devices report a zero touch size, so fixed sizes of 4 and 7 pixels are used to keep
        // the focus rectangle from collapsing to a point.
        touchMajor = pArea.getTouchMajor() != 0f ? pArea.getTouchMajor() : 4;
        touchMinor = pArea.getTouchMinor() != 0f ? pArea.getTouchMinor() : 7;

        AndroidLog.appendLog("Touch Crash", "TouchMajor: " + pArea.getTouchMajor() + " TouchMinor: " + pArea.getTouchMinor());
        touchRect.set((int) (x - touchMajor / 2), (int) (y - touchMinor / 2), (int) (x + touchMajor / 2), (int) (y + touchMinor / 2));
        // Maps preview pixels to the camera area range of -1000 to 1000. For example, on a 1000 px
        // wide preview a touch at x=500 with touchMajor 4 gives left = 498*2000/1000-1000 = -4 and
        // right = 502*2000/1000-1000 = 4.
        int left = touchRect.left * 2000 / cameraPreview.getWidth() - 1000;
        int top = touchRect.top * 2000 / cameraPreview.getHeight() - 1000;
        int right = touchRect.right * 2000 / cameraPreview.getWidth() - 1000;
        int bottom = touchRect.bottom * 2000 / cameraPreview.getHeight() - 1000;


        AndroidLog.appendLog("Touch Crash", "Left: " + left + " Top: " + top + " Right: " + right + " Bottom: " + bottom);

        // Clamping keeps touches near the edge inside the range that Camera.Area accepts.
        left = Math.max(-1000, left);
        top = Math.max(-1000, top);
        right = Math.min(1000, right);
        bottom = Math.min(1000, bottom);

        touchRect.set(left, top, right, bottom);
        Rect targetFocusRect = new Rect(touchRect.left, touchRect.
                top, touchRect.right, touchRect.bottom);
        final List<Camera.Area> focusList = new ArrayList<>();
        // 1000 is the highest weight Camera.Area allows; with a single area the weight only has to
        // be valid.
        Camera.Area focusArea = new Camera.Area(targetFocusRect, 1000);
        focusList.add(focusArea);

        // Only the first Camera-typed field is used. The break after a null camera stops the
        // search, so the method then returns false.
        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                try {
                    final Camera camera = (Camera) field.get(cameraSource);
                    if (camera != null) {
                        Camera.Parameters pameters = camera.getParameters();
                        pameters.setFocusMode(mode);
                        pameters.setFocusAreas(focusList);

                        camera.setParameters(pameters);

                        // autoFocus runs once per call and the callback ignores the result, so
                        // each tap triggers one focus pass.
                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                            }
                        });

                        return true;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();

                    return false;
                }

                break;
            }
        }

        return false;
    }

    /**
     * Closes the screen with result 404 when the camera source can't be started
     */
    private void openZxingScanningLib() {
        // The 404 result code tells the calling screen that the camera could not be started here.
        setResult(404);
        ScanBarcodeActivity_16.this.finish();
    }

    /**
     * Stops the camera.
     */
    private void stopCameraSource() {
        // The flag is cleared before stopping so that detections already queued for the UI thread
        // are ignored.
        isCameraRunning = false;
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    private void showAlertBeforeSubmit(final Barcode barcode)
    {
        // All the work runs on the UI thread, so the scan fields and the camera flag are read and
        // written from one thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isCameraRunning) {
                    return;
                }
                //if the same code is scanning from the past x time, hence ignore next scan because it was scanned continuously
                long tScanDealyTime = 0;
                try {
                    // The delay is read in seconds from the message table. If the entry is missing
                    // or not a number, it stays 0 and a repeated code is always accepted.
                    tScanDealyTime = Long.valueOf(getMessage(ScanBarcodeActivity_16.this,"APP_Scanned_DelayTime"));
                } catch (Exception ex) {}

                // Example: with a delay of 5, a code scanned at second 100 and seen again at 103
                // is ignored (3 < 5); at 105 it is submitted again and lastScanTime becomes 105.
                long timeDif = System.currentTimeMillis()/1000;
                if(CommonFunctions.HasValue(lastQrCode)
                        && lastQrCode.equals(barcode.displayValue)) {
                    if (timeDif - lastScanTime >= tScanDealyTime) {
                        lastScanTime = System.currentTimeMillis()/1000;
                        lastQrCode = barcode.displayValue;
                        QR_TEXT = barcode.displayValue;
                        stopCameraSource();
                        Submit();
                    }
                } else{
                    // A code different from the last one is submitted at once, and it becomes the
                    // new reference for the repeat check.
                    lastScanTime = System.currentTimeMillis()/1000;
                    lastQrCode = barcode.displayValue;
                    QR_TEXT = barcode.displayValue;
                    stopCameraSource();
                    Submit();
                }
            }
        });
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Results for other request codes go to the superclass unchanged.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d("test", "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("test", "Camera permission granted - initialize the camera source");
            // The source is built only if it does not exist yet, so repeated grants do not create
            // a second detector.
            if (cameraSource == null) {
                createCameraSource();
                // The surface callback is registered inside createCameraSource. If the surface
                // already exists by then, surfaceCreated will not fire, so the camera and focus
                // listener are started here instead.
                if (cameraPreview.getHolder().getSurface() != null && cameraPreview.getHolder().getSurface().isValid()) {
                    startCameraSource();
                    initCameraFocusListener();
                }
            }
            return;
        }

        Log.e("test", "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // On denial the camera is never started; only the alert is shown.
        ShowAlert(getMessage(ScanBarcodeActivity_16.this,"APP_Cam_Perm_Denied"));

    }

    /*********************************************************************************************
     * WebService Calling and Result method [START]
     *********************************************************************************************/

    void WSFromSubmit() {
        // Sends the current scan. It writes the comment into the stored row first, so the row
        // keeps the comment even if the upload cannot happen. The comment is empty unless the
        // exhibitor comment dialog has created eComment.
        String comment = "";
        if (eComment != null)
            comment = eComment.getText().toString();
        else
            comment = "";

        UserScanedQRCode scan=new UserScanedQRCode(ScanBarcodeActivity_16.this);
        scan.Update(QR_TEXT,MODULE,GMT_DATE,comment,"");
        scan.close();
        // When offline, the row stays in the local table and the sync card is shown, so
        // SynchronizeData can upload it later.
        if (CommonFunctions.checkNetworkRechability(ScanBarcodeActivity_16.this)) {
            UserQrCodes userQrCodesNew = new UserQrCodes();
            userQrCodesNew.Module = MODULE;
            userQrCodesNew.GMT_DATE = GMT_DATE;
            userQrCodesNew.SCANNER_ID = GetUserID();
            userQrCodesNew.ITEM_CODE = GetEventCode();
            userQrCodesNew.QR_TEXT = QR_TEXT;
            userQrCodesNew.SUB_CODE = SUB_CODE;
            userQrCodesNew.UD_FIELD1 = comment;
            List<UserQrCodes> qrCodeList = new ArrayList<>();
            qrCodeList.add(userQrCodesNew);
            // A single scan is sent as a one-element list through the same bulk call that sync
            // uses, and runSave handles the reply.
            CallWebService(qrCodeList, runSave);
        } else {
            card_sync.setVisibility(View.VISIBLE);
            ShowAlertSingleButton(getMessage(getApplicationContext(), "QRInternet"), "");
        }

    }

    /**
     * Builds one XML document with a DIS_SCAN_BULK element per scan and posts it to the GetData
     * endpoint. The given RunnableResponse handles the reply. An empty list produces
     * "<XML></XML>".
     */
    public void CallWebService(List<UserQrCodes> userQrCodesNew, RunnableResponse runnableResponse) {
        String input="<XML>";

        for (UserQrCodes qrCodes : userQrCodesNew) {
            // The QR text has its special characters decoded first and is then HTML-encoded by
            // xmlText, so characters such as < or & cannot break the XML.
            String qrText = CommonFunctions.decodeSpecialChars(qrCodes.QR_TEXT);
            input = input + "<DIS_SCAN_BULK>";
            input = input + "<SCANNER_ID>" + qrCodes.SCANNER_ID + "</SCANNER_ID>";
            input = input + "<MODULE>" + qrCodes.Module + "</MODULE>";
            input = input + "<ITEM_CODE>" + qrCodes.ITEM_CODE + "</ITEM_CODE>";
            input = input + "<QR_TEXT>" + xmlText(qrText) + "</QR_TEXT>";
            String deviceId = "";
            if (getApplicationContext() != null) {
                deviceId = CommonFunctions.getANDROID_ID(getApplicationContext());
            }
            // The device ID comes first and is followed by "|Android"; with no ID the value is
            // just "|Android".
            input = input + "<SCAN_DEVICE>" + (CommonFunctions.HasValue(deviceId) ? deviceId : "") + "|Android</SCAN_DEVICE>";
            input = input + "<GMT_DATE>" + qrCodes.GMT_DATE + "</GMT_DATE>";
            // While scanning for a session, every element carries the session's QR_CODE rather
            // than the row's own SUB_CODE.
            if (fromSessionList)
                input = input + "<SUB_CODE>" + xmlText(sessionList.QR_CODE) + "</SUB_CODE>";
            else
                input = input + "<SUB_CODE>" + xmlText(qrCodes.SUB_CODE) + "</SUB_CODE>";
            input = input + "<UD_FIELD1>" + xmlText(qrCodes.UD_FIELD1) + "</UD_FIELD1>";
            input = input + "</DIS_SCAN_BULK>";
        }
        input = input + "</XML>";
        log(input);
        WSResponce ws = new WSResponce(ScanBarcodeActivity_16.this);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runnableResponse, WSResponce.METHOD_POST);
        String commonParam = CommonFunctions.getInsertScanInfoParam(input);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.InsertScanInfoBulk, ScanBarcodeActivity_16.this), "", commonParam));

        request.SetUploadJsonResponce(true);
        ws.AddRequest(request);
        ws.SetShowNetNotavalableMessage(true);
        ws.Start();

    }

    /**
     * Escapes <, >, &, and quotes through TextUtils.htmlEncode. Null input returns null.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Reply handler for a single submission. A reply starting with "success|" in any letter case
     * counts as saved. Any other non-empty RESPONSE is used as a message key with the pipes
     * removed, and an empty reply shows the generic failure text.
     */
    RunnableResponse runSave = new RunnableResponse() {
        @Override
        public void run() {
            Points = "";
            boolean isSaved = false;
            log(Response);
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                // Example: RESPONSE "Success|10" is saved and "Success|10" is passed to
                // AddPointForAnimation. A reply such as "A|B" is not saved and shows the message
                // for key "AB".
                isSaved = CommonFunctions.convertStringToLowerCase(Points).startsWith("success|");
                //the stored scan is deleted from the scan DB once the server has responded
                deleteStoredData();
            }
            if (isSaved) {
                AddPointForAnimation(Points);
                ShowAlertSingleButton(CommonActivity.getMessage(getApplicationContext(),"QRUpdated"), "");
            } else if (CommonFunctions.HasValue(Points)) {
                ShowAlertSingleButton(CommonActivity.getMessage(getApplicationContext(),Points.replace("|", "")), "");
            } else {
                ShowAlertSingleButton(CommonActivity.getMessage(getApplicationContext(),"QRScanFail"), "");
            }
        }
    };
    /**
     * Reply handler for session validation. ERROR_CODE "1" shows the server message and drops the
     * stored row. A MESSAGE of "SUCCESS" in any case continues to the save. Any other message is
     * shown as a yes/no question.
     */
    RunnableResponse attendeeCheckIn=new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response))
            {
                String message = CommonFunctions.GetFieldFromXML(Response, "MESSAGE");
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equals("1")) {
                    ShowAlertSingleButton(CommonActivity.getMessage(getApplicationContext(),message), "");
                    //the stored scan is deleted from the scan DB
                    deleteStoredData();
                } else if (message.equalsIgnoreCase("SUCCESS")) {
                    showDialogIfNeeded();
                }
                else {
                    ShowAlertWithYesNoButton(CommonActivity.getMessage(getApplicationContext(),message));
                }
            }
            else
                startCameraSource();
        }
    };


    /**
     * Resumes scanning after the base class handles its neutral button.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        startCameraSource();
    }
    /**
     * Function is called when user entered or scanned a qr code
     */
    void Submit()
    {
        // An empty code gets an alert, and its OK button resumes scanning, because the camera was
        // stopped before Submit was called.
        if (!CommonFunctions.HasValue(QR_TEXT)) {
            CustomDialog cd = new CustomDialog();
            cd.showAlert(ScanBarcodeActivity_16.this, null,
                    getMessage(ScanBarcodeActivity_16.this,"InsertOrScanQrCode"),
                    getMessage(ScanBarcodeActivity_16.this,"APP_OK"),
                    new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            startCameraSource();
                        }
                    });
            return;
        }
        // Any code containing "http" anywhere opens in a web view and is neither stored nor sent.
        if (QR_TEXT.contains("http")) {
            openURLInWebView(QR_TEXT, Header);
        } else {
            // The timestamp is taken in GMT as yyyy-MM-dd'T'HH:mm:ss. It is part of the key later
            // used to update and delete this row.
            GMT_DATE= CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
            UserScanedQRCode scan=new UserScanedQRCode(ScanBarcodeActivity_16.this);
            // The row is stored before any network call, so a failed or offline submission can
            // still be synced later.
            scan.Insert(QR_TEXT,MODULE,GMT_DATE,SUB_CODE);
            scan.close();

            // Only non-complimentary sessions are validated on the server first; complimentary
            // sessions and normal scans go straight to saving.
            if (fromSessionList && !sessionList.COMPLIMENTARY) {
                WSResponce ws = new WSResponce(ScanBarcodeActivity_16.this);
                WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "",attendeeCheckIn, WSResponce.METHOD_POST);
                String commonParam = CommonFunctions.getSchedulerChkParam(GetEventCode(),sessionList.SUB_CODE,QR_TEXT);
                request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ValidateAttendee), "",commonParam));

                request.SetUploadJsonResponce(true);
                ws.AddRequest(request);
                ws.Start();
            } else {
                showDialogIfNeeded();
            }
        }
    }

    /**
     * Exhibitors are asked for a comment before sending; everyone else sends at once.
     */
    private void showDialogIfNeeded(){
        if(isSpecificFooterVisible("IS_EXHIBITOR")){
            showDialog();
        }else{
            WSFromSubmit();
        }
    }
    /**
     * The dialog cannot be cancelled, so its OK button, handled in onClick, is the only way out,
     * and it always leads to WSFromSubmit.
     */
    public void showDialog() {
        dialog = new Dialog(ScanBarcodeActivity_16.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.scan_comment_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        eComment =  dialog.findViewById(R.id.scanComment);
        TextView scanSuccess = (TextView) dialog.findViewById(R.id.scanSuccess);
        TextView txtAlertTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        txtAlertTitle.setBackgroundColor(Constants.Eventbrandcolor);
        Button alertPositiveButton = (Button) dialog.findViewById(R.id.ok);
        alertPositiveButton.setText(getMessage(ScanBarcodeActivity_16.this,"APP_Submit"));
        alertPositiveButton.setOnClickListener(this);
        txtAlertTitle.setText(getMessage(ScanBarcodeActivity_16.this,"smartScanAlertTitle"));
        eComment.setHint(getMessage(ScanBarcodeActivity_16.this,"smartScanAlertTitle"));
        scanSuccess.setText(getMessage(ScanBarcodeActivity_16.this,"smartScanAddComment"));
        dialog.show();
    }

    /**
     * Removes the row matching all four key fields, then clears QR_TEXT and GMT_DATE. Anything
     * that still needs those values must run before this.
     */
    private void deleteStoredData(){
        UserScanedQRCode scan=new UserScanedQRCode(ScanBarcodeActivity_16.this);
        scan.Delete(QR_TEXT,MODULE,GMT_DATE,SUB_CODE);
        QR_TEXT="";
        GMT_DATE="";
        scan.close();
    }

    @Override
    public void onYesButtonClick() {
    	// Continues the save for the scan still held in QR_TEXT, going through the exhibitor
    	// comment dialog when needed.
    	showDialogIfNeeded();
        super.onYesButtonClick();
    }
    @Override
    public void onNoButtonClick() {
        // Drops the stored row before resuming scanning, so the declined scan is not uploaded by a
        // later sync.
        deleteStoredData();
        startCameraSource();
        super.onNoButtonClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:
                // The isShowing check keeps a second tap from submitting twice once the dialog is
                // gone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    WSFromSubmit();
                }
                break;
            case R.id.img_flash:
                // Taps are ignored when the device has no flash or the camera source was never
                // created. The icon shows what the next tap will do.
                if (cameraSource != null && isFlashAvailable) {
                    if (isFlashOn) {
                        isFlashOn = false;
                        cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        img_flash.setImageResource(R.drawable.ic_flash_on);
                    } else {
                        isFlashOn = true;
                        cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        img_flash.setImageResource(R.drawable.ic_flash_off);
                    }
                }
                break;
            case R.id.txt_lead_retrival:{
                startActivity(new Intent(this,LeadRetrievalListActivity.class));
                break;
            }
            case R.id.txt_sync:{
                // Uploads every stored scan for this module in one request.
                SynchronizeData();
                break;
            }
        }
    }

    /**
     * Offline, it offers a retry. Online, it loads all stored rows for MODULE and sends them in
     * one bulk request handled by runSync.
     */
    void SynchronizeData() {
        if (!CommonFunctions.checkNetworkRechability(ScanBarcodeActivity_16.this)) {
            RetryAlert((getMessage(ScanBarcodeActivity_16.this,"internetUnavailable")));
        } else {
            UserScanedQRCode userScanedQRCode = new UserScanedQRCode(ScanBarcodeActivity_16.this);
            // The helper is closed before the request starts, because the rows are already read
            // into the list.
            List<UserQrCodes> qrSessionLists = userScanedQRCode.getQRScanned(MODULE);
            userScanedQRCode.close();
            CallWebService(qrSessionLists, runSync);
        }
    }

    /**
     * Retry calls SynchronizeData again, which checks the network again; Cancel only closes the
     * alert.
     */
    private void RetryAlert(String message) {
        CustomDialog customdialog = new CustomDialog();
        customdialog.showAlertWithTwoButton(ScanBarcodeActivity_16.this, null, message, getMessage(ScanBarcodeActivity_16.this,"APP_Retry"),getMessage(ScanBarcodeActivity_16.this,"APP_Cancel"),new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                SynchronizeData();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();

            }
        });


    }

    /**
     * Handles the response of syncing all stored scanned QR codes
     */
    RunnableResponse runSync=new RunnableResponse() {
        @Override
        public void run() {
            // Uses the same "success|" rule as runSave, but shows the result with ShowAlert
            // instead of a single-button alert.
            boolean isSaved = false;
            Points = "";
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                isSaved = CommonFunctions.convertStringToLowerCase(Points).startsWith("success|");
                //the stored scans are deleted from the scan DB once the server has responded
                UserScanedQRCode scan=new UserScanedQRCode(ScanBarcodeActivity_16.this);
                scan.DeleteLoggedInQRCode(MODULE);
                scan.close();
                // The card is hidden because the module's rows were just removed, leaving nothing
                // to sync.
                card_sync.setVisibility(View.GONE);
            }
            if (isSaved) {
                AddPointForAnimation(Points);
                ShowAlert(CommonActivity.getMessage(ScanBarcodeActivity_16.this,"QRUpdated"));
            } else if (CommonFunctions.HasValue(Points)) {
                // Example: a non-success RESPONSE "A|B" shows the message stored under key "AB".
                ShowAlert(CommonActivity.getMessage(ScanBarcodeActivity_16.this,Points.replace("|", "")));
            } else {
                ShowAlert(CommonActivity.getMessage(ScanBarcodeActivity_16.this,"QRScanFail"));
            }
        }
    };
}
