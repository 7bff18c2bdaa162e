/*
 * Downloads one URL into a given file while a progress dialog with a cancel button is shown.
 * execute shows the dialog on the calling thread and then runs Download on a new thread. Download
 * posts percent updates through the main-thread handler. When it returns, the result is posted
 * back to close the dialog and tell the listener. The two threads share one control value, the
 * cancelled flag: the dialog's cancel button sets it and the copy loop checks it.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (a document a web page offers) into the given file on a background thread,
 * showing the progress with a cancel button. The listener hears how it ended, on the UI thread.
 */
public class DownloadTask {

    public interface DownloadTaskListner {
        void oncancel();

        void onError();

        /**
         * Called whenever the dialog is dismissed; DismissDialog runs before the result is
         * reported, so when a dialog was shown this comes before oncancel, onError or onCompleted.
         */
        void onDismiss();

        void onCompleted(File f);
    }

    private static final String TAG = "DownloadTask";

    private Context context;
    private File file;
    private long contentLength;
    private String userAgent;
    private DownloadTaskListner listner;
    private ProgressDialog progressDialog;
    /**
     * volatile because it is set on the UI thread and read by the download thread.
     */
    private volatile boolean cancelled = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * contentLength is the size the page announced (-1 when unknown); it is used for the progress
     * when the reply does not give one. userAgent is sent as the web view sent it.
     */
    public DownloadTask(Context c, File f, long contentLength, String userAgent) {
        context = c;
        file = f;
        this.contentLength = contentLength;
        this.userAgent = userAgent;
    }

    public void SetListner(DownloadTaskListner listner) {
        this.listner = listner;
    }

    /**
     * ShowDialog builds the dialog directly on the calling thread, so this is meant to be called
     * from the UI thread.
     */
    public void execute(final String url) {
        ShowDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = Download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DismissDialog();
                        if (listner == null) {
                            return;
                        }
                        // Checked before done, so a cancel pressed at any point before this runs
                        // is reported as oncancel.
                        if (cancelled) {
                            listner.oncancel();
                        } else if (done) {
                            listner.onCompleted(file);
                        } else {
                            listner.onError();
                        }
                    }
                });
            }
        }).start();
    }

    private boolean Download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (CommonFunctions.HasValue(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            // Any status outside 200–299 is a failure: 404 / 100 is 4.
            if (conn.getResponseCode() / 100 != 2) {
                AndroidLog.e(TAG, url + ": HTTP " + conn.getResponseCode());
                return false;
            }
            // getContentLength gives -1 when the reply has no length, and then the announced size
            // is used; if both are unknown, no percent is posted.
            long total = conn.getContentLength() > 0 ? conn.getContentLength() : contentLength;
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long read = 0;
            int n, percent = -1;
            // The flag is checked before each read, so once cancel is pressed no further chunk is
            // read after the current one is written.
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                // An update is posted only when the whole percent changes, so there are at most
                // 101 of them; percent starts at -1 so the first chunk posts one. With total
                // 1,000,000, the first 8192 bytes give 0% and 16384 give 1%.
                if (total > 0 && (int) (read * 100 / total) != percent) {
                    percent = (int) (read * 100 / total);
                    Progress(percent);
                }
            }
            out.close();
            in.close();
            if (cancelled) {
                // The partial file is removed so a cancelled download leaves nothing behind.
                file.delete();
                return false;
            }
            return true;
        } catch (Exception e) {
            AndroidLog.e(TAG, url + ": " + e.getMessage());
            // A partial file would pass for a downloaded one later.
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void ShowDialog() {
        // Without a live Activity no dialog is shown and the download runs silently;
        // progressDialog stays null, so Progress and DismissDialog skip it.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(MainDB.getMessage(context, "APP_Loading_dots"));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Indeterminate when the size is unknown; Progress switches it to a bar as soon as a
            // percent arrives.
            progressDialog.setIndeterminate(contentLength <= 0);
            progressDialog.setMax(100);
            // The back button and touches outside do not close it; the cancel button is the way to
            // stop.
            progressDialog.setCancelable(false);
            String cancel = MainDB.getMessage(context, "APP_Cancel");
            if (!CommonFunctions.HasValue(cancel)) {
                cancel = context.getString(android.R.string.cancel);
            }
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing the button also closes the dialog, which fires onDismiss,
                            // while the download thread stops at its next check.
                            cancelled = true;
                        }
                    });
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listner != null) {
                        listner.onDismiss();
                    }
                }
            });
            progressDialog.show();
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    private void Progress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setIndeterminate(false);
                    progressDialog.setProgress(percent);
                }
            }
        });
    }

    private void DismissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // The screen was closed during the download.
        }
        progressDialog = null;
    }
}
