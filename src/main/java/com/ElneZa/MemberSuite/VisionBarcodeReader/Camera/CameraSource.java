/*
 * Opens the camera facing the configured side, shows its preview on a surface holder and feeds
 * preview frames to a detector on a thread of its own. start opens and configures the camera
 * through openCamera, whose preview callback stores each NV21 frame in pendingFrame under lock and
 * wakes processFrames. processFrames takes only the newest frame, wraps it in a Frame using the
 * preview size and rotation fixed at open time, and passes it to the detector. stop clears active,
 * wakes and joins the thread, then releases the camera. start, stop and setFlashMode hold the
 * instance monitor, while the frame hand-off uses the separate lock object.
 */
package com.ElneZa.MemberSuite.VisionBarcodeReader.Camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Shows the camera's preview on a surface and hands its latest frame to a detector, on a thread
 * of its own, for as long as it runs. Unlike the vision library's camera source it can set a
 * focus and a flash mode, and its camera is a field that the scan screen reaches to focus on a
 * touch.
 */
@SuppressWarnings("deprecation")
public class CameraSource {

    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

    private static final String TAG = "CameraSource";

    private final Context context;
    private final Detector<?> detector;
    /**
     * Guards pendingFrame and active between the camera callback, the processing thread and stop;
     * being apart from the instance monitor, it lets stop hold that monitor while it joins a
     * thread that needs only this one.
     */
    private final Object lock = new Object();
    private int facing = CAMERA_FACING_BACK;
    /**
     * In frames per second; openCamera multiplies it by 1000 to match the camera's fps ranges, so
     * 30.0 becomes 30000.
     */
    private float requestedFps = 30.0f;
    /**
     * Null leaves the camera's own focus mode; a mode the camera does not list is ignored.
     */
    private String focusMode;
    private Camera camera;
    /**
     * Set by openCamera and read by processFrames to give each buffer's width and height.
     */
    private Camera.Size previewSize;
    /**
     * Quarter turns, 0 to 3, computed by openCamera and passed to each Frame.
     */
    private int rotation;
    /**
     * Newest frame not yet taken, null when none; each callback overwrites it, so a frame the
     * thread did not reach in time is dropped.
     */
    private byte[] pendingFrame;
    /**
     * True from start until stop; the processing thread returns once it sees false.
     */
    private boolean active;
    private Thread processingThread;

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    /**
     * Settings must be made before start, since openCamera reads them; build returns the same
     * instance on every call.
     */
    public static class Builder {
        private final CameraSource cameraSource;

        public Builder(Context context, Detector<?> detector) {
            cameraSource = new CameraSource(context, detector);
        }

        public Builder setFacing(int facing) {
            cameraSource.facing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            cameraSource.requestedFps = fps;
            return this;
        }

        public Builder setFocusMode(String mode) {
            cameraSource.focusMode = mode;
            return this;
        }

        public CameraSource build() {
            return cameraSource;
        }
    }

    /**
     * Opens the camera and starts its preview on the surface and the detection.
     */
    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        // A second start while the camera is open opens nothing new and ignores the holder given.
        if (camera != null)
            return this;
        camera = openCamera();
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        // Set before the thread starts so processFrames does not see false and return at once.
        active = true;
        processingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                processFrames();
            }
        });
        processingThread.start();
        return this;
    }

    /**
     * Stops the detection and the preview and releases the camera.
     */
    public synchronized void stop() {
        // Clearing active and notifying under lock wakes a waiting processFrames, which then
        // returns; if it is inside receiveFrame, the join below waits for that call to finish.
        synchronized (lock) {
            active = false;
            pendingFrame = null;
            lock.notifyAll();
        }
        if (processingThread != null) {
            try {
                processingThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            processingThread = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Sets a Camera.Parameters flash mode; false when the camera isn't open or lacks it.
     */
    public synchronized boolean setFlashMode(String mode) {
        if (camera == null)
            return false;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A null list means the camera reports no flash modes.
        if (modes == null || !modes.contains(mode))
            return false;
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        return true;
    }

    private Camera openCamera() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        // Takes the first camera whose facing matches; the loop ends as soon as id is set.
        for (int i = 0; i < Camera.getNumberOfCameras() && id == -1; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
                id = i;
        }
        if (id == -1)
            throw new IOException("No camera facing " + facing);
        Camera opened = Camera.open(id);
        if (opened == null)
            throw new IOException("The camera " + id + " did not open");
        Camera.Parameters parameters = opened.getParameters();
        previewSize = parameters.getPreviewSize();
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges != null && !ranges.isEmpty()) {
            // Picks the range whose upper bound is nearest to wanted; for [15000,15000],
            // [7000,30000], [30000,30000] and 30000 wanted, index 1 has difference 0 and index 2
            // is only equal, so ties keep the earlier range and best is 1.
            int wanted = (int) (requestedFps * 1000), best = 0;
            for (int i = 1; i < ranges.size(); i++) {
                if (Math.abs(ranges.get(i)[1] - wanted) < Math.abs(ranges.get(best)[1] - wanted))
                    best = i;
            }
            parameters.setPreviewFpsRange(ranges.get(best)[0], ranges.get(best)[1]);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusMode != null && focusModes != null && focusModes.contains(focusMode))
            parameters.setFocusMode(focusMode);
        // Must match the NV21 format processFrames declares for each buffer.
        parameters.setPreviewFormat(ImageFormat.NV21);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRotation gives 0 to 3, so degrees is 0, 90, 180 or 270.
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        int angle;
        // A front camera adds the display rotation and mirrors the display orientation; a back
        // camera with orientation 90 and degrees 270 gets (90 - 270 + 360) % 360 = 180.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360;
            opened.setDisplayOrientation((360 - angle) % 360);
        } else {
            angle = (info.orientation - degrees + 360) % 360;
            opened.setDisplayOrientation(angle);
        }
        // For example, an angle of 90 gives rotation 1.
        rotation = angle / 90;
        parameters.setRotation(angle);
        opened.setParameters(parameters);
        opened.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                synchronized (lock) {
                    pendingFrame = data;
                    lock.notifyAll();
                }
            }
        });
        return opened;
    }

    // Gives the newest frame to the detector; frames that come while it works are skipped.
    private void processFrames() {
        // Frame ids restart at 0 on each start.
        int id = 0;
        while (true) {
            byte[] data;
            synchronized (lock) {
                // Looping guards against spurious wakeups; an interrupt ends the thread.
                while (active && pendingFrame == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!active)
                    return;
                // Taking and clearing the frame inside the lock hands each buffer to the detector
                // only once.
                data = pendingFrame;
                pendingFrame = null;
            }
            // Detection runs outside the lock so the callback can store newer frames meanwhile.
            try {
                Frame frame = new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), previewSize.width, previewSize.height, ImageFormat.NV21)
                        .setId(id++)
                        .setTimestampMillis(SystemClock.elapsedRealtime())
                        .setRotation(rotation)
                        .build();
                detector.receiveFrame(frame);
            } catch (RuntimeException e) {
                AndroidLog.e(TAG, "Frame not detected: " + e.getMessage());
            }
        }
    }
}
