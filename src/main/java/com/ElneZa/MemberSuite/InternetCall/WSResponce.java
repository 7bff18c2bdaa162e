/*
 * Runs queued service calls and file downloads off the UI thread and hands each result back on it.
 * Run copies the request queue, and a background thread then sends each request with Send and
 * reads the reply with ReadAll. After a successful call it stores the reply through the request's
 * database object, then posts the request's RunnableResponse with Deliver. Finish, posted last,
 * closes the dialog and runs the RunnableResponse given to SetRunnableResponce. StartDownloadFiles
 * follows the same pattern for plain file downloads into the cache. Every post goes through one
 * main-looper handler, so the per-request runnables run in queue order and before the final one.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends its queued WSRequests one after the other, in the order added, on a background thread.
 * Each reply is stored through the request's database object, when it has one, and then the
 * request's RunnableResponse runs on the UI thread with Response and isSuccess set. When all are
 * done the RunnableResponse given to SetRunnableResponce runs. Start shows a progress dialog
 * meanwhile (unless showProgressDialog(false)); StartInBackGround never does.
 */
public class WSResponce {

    public static final String METHOD_POST = "POST";

    private static final String TAG = "WSResponce";
    private static final int ConnectTimeout = 30000;
    private static final int ReadTimeout = 60000;

    private Context context;
    /**
     * Emptied at the start of each Run; requests added afterwards wait for the next Start.
     */
    private List<WSRequest> Requests = new ArrayList<WSRequest>();
    /**
     * Emptied the same way by StartDownloadFiles.
     */
    private List<String> DownloadFiles = new ArrayList<String>();
    private RunnableResponse RunnableResponce;
    private boolean ShowNetNotavalableMessage = false;
    /**
     * Read by Start only; StartInBackGround ignores it.
     */
    private boolean ShowProgress = true;
    private String LoadingMessage = "";
    /**
     * Created and dismissed only on the UI thread, through OnUiThread and Finish's post.
     */
    private ProgressDialog progressDialog;
    private Handler handler = new Handler(Looper.getMainLooper());

    public WSResponce(Context c) {
        context = c;
    }

    public void AddRequest(WSRequest request) {
        if (request != null) {
            Requests.add(request);
        }
    }

    public int GetReqCount() {
        return Requests.size();
    }

    /**
     * Runs after every queued request (or file download) is done; isSuccess is true only when
     * all of them succeeded.
     */
    public void SetRunnableResponce(RunnableResponse runnable) {
        RunnableResponce = runnable;
    }

    /**
     * Without a network the requests are not sent; with this set the user is also told so.
     */
    public void SetShowNetNotavalableMessage(boolean show) {
        ShowNetNotavalableMessage = show;
    }

    public void showProgressDialog(boolean show) {
        ShowProgress = show;
    }

    public void SetLoadingMessage(String message) {
        LoadingMessage = message;
    }

    public void Start() {
        Run(ShowProgress);
    }

    public void StartInBackGround() {
        Run(false);
    }

    //region requests
    private void Run(boolean withDialog) {
        // Copying and then clearing the queue lets screens add requests for a later Start while
        // this batch runs on its own list.
        final List<WSRequest> queue = new ArrayList<WSRequest>(Requests);
        Requests.clear();
        // Without a network nothing is sent, but every request's runnable and the final one still
        // run, each with an empty reply and isSuccess false, so screens always hear back.
        if (!IsNetworkAvailable()) {
            NetworkNotAvailable();
            for (WSRequest request : queue) {
                Deliver(request.Runnable, "", false);
            }
            Finish("", false);
            return;
        }
        if (withDialog) {
            ShowDialog();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean all = true;
                String last = "";
                // A failed request does not stop the loop; the next one is still sent.
                for (WSRequest request : queue) {
                    boolean ok = false;
                    String reply = "";
                    try {
                        HttpURLConnection conn = Send(request);
                        int code = conn.getResponseCode();
                        // Status codes below 400 read the normal stream and others the error
                        // stream, so the text of a 4xx or 5xx reply still reaches the runnable.
                        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                        reply = in != null ? new String(ReadAll(in), "UTF-8") : "";
                        conn.disconnect();
                        // Only 2xx counts as success: a 304 reply is read but reported with
                        // isSuccess false.
                        ok = code >= 200 && code < 300;
                        if (!ok) {
                            AndroidLog.e(TAG, request.Tag + " " + request.Url + ": HTTP " + code);
                        }
                    } catch (Exception e) {
                        AndroidLog.e(TAG, request.Tag + " " + request.Url + ": " + e.getMessage());
                    }
                    // The database object gets the reply only after an HTTP success, and its
                    // InsertRecodsFromResponce result then decides ok.
                    if (ok && request.databaseObj != null) {
                        request.databaseObj.SetResponse(reply);
                        ok = request.databaseObj.InsertRecodsFromResponce();
                    }
                    all = all && ok;
                    // The final runnable receives only the last request's reply; with an empty
                    // queue it gets "" and isSuccess true.
                    last = reply;
                    Deliver(request.Runnable, reply, ok);
                }
                Finish(last, all);
            }
        }).start();
    }

    private HttpURLConnection Send(WSRequest request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.Url).openConnection();
        conn.setConnectTimeout(ConnectTimeout);
        conn.setReadTimeout(ReadTimeout);
        // A missing method means POST; other methods send no body, so their parameters are not
        // sent.
        String method = CommonFunctions.HasValue(request.Method) ? request.Method : METHOD_POST;
        conn.setRequestMethod(method);
        if (METHOD_POST.equalsIgnoreCase(method)) {
            String body = "";
            // Parameters go out in the order they were added, since the map keeps insertion order.
            for (Map.Entry<String, String> parameter : request.Parameters.entrySet()) {
                if (request.UploadJsonResponce) {
                    // Values are joined with no keys or separators, so the request body is exactly
                    // the text the caller put in the values.
                    body += parameter.getValue();
                } else {
                    // Form fields are URL-encoded and joined with &: a=1 and b=x y give a=1&b=x+y.
                    body += (body.length() > 0 ? "&" : "")
                            + URLEncoder.encode(parameter.getKey(), "UTF-8") + "="
                            + URLEncoder.encode(parameter.getValue(), "UTF-8");
                }
            }
            byte[] bytes = body.getBytes("UTF-8");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", request.UploadJsonResponce
                    ? "text/xml; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8");
            // The length is taken from the UTF-8 bytes, not the string, since a non-ASCII
            // character takes more than one byte.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
        }
        return conn;
    }

    private static byte[] ReadAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Closes the stream for the caller once it is fully read.
        in.close();
        return out.toByteArray();
    }

    private void Deliver(final RunnableResponse runnable, final String reply, final boolean ok) {
        if (runnable == null) {
            // A reply that no screen reads still shows the service's message it asks to show.
            Deliver(new RunnableResponse() {
                @Override
                public void run() {
                    performRun(context);
                }
            }, reply, ok);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Fields are set on the UI thread right before run, so each posted delivery sets
                // them for its own reply, even when one runnable object serves several requests.
                runnable.Response = reply == null ? "" : reply;
                runnable.isSuccess = ok;
                runnable.run();
            }
        });
    }

    private void Finish(final String reply, final boolean ok) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DismissDialog();
                if (RunnableResponce != null) {
                    RunnableResponce.Response = reply == null ? "" : reply;
                    RunnableResponce.isSuccess = ok;
                    RunnableResponce.run();
                }
            }
        });
    }
    //endregion

    //region files
    public void AddDownloadFile(String url) {
        // Empty or null URLs are ignored.
        if (CommonFunctions.HasValue(url)) {
            DownloadFiles.add(url);
        }
    }

    /**
     * Downloads each added URL into the cache file named after its last path segment
     * (CommonFunctions.GetCatcheFilePath), then runs the RunnableResponce.
     */
    public void StartDownloadFiles() {
        final List<String> files = new ArrayList<String>(DownloadFiles);
        DownloadFiles.clear();
        // Without a network no file is fetched and the final runnable runs with isSuccess false;
        // StartDownloadFiles never shows a dialog.
        if (!IsNetworkAvailable()) {
            NetworkNotAvailable();
            Finish("", false);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean all = true;
                for (String url : files) {
                    File file = CommonFunctions.GetCatcheFilePath(
                            url.substring(url.lastIndexOf("/") + 1), context);
                    // Download is called before the && so every URL is fetched even after a
                    // failure; all ends false if any download failed.
                    all = Download(url, file) && all;
                }
                Finish("", all);
            }
        }).start();
    }

    private static boolean Download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(ConnectTimeout);
            conn.setReadTimeout(ReadTimeout);
            // Any status outside 200–299 fails the download before the file is opened.
            if (conn.getResponseCode() / 100 != 2) {
                AndroidLog.e(TAG, url + ": HTTP " + conn.getResponseCode());
                return false;
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            AndroidLog.e(TAG, url + ": " + e.getMessage());
            // A partial file would pass for a cached one later.
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    //endregion

    //region user interface
    private boolean IsNetworkAvailable() {
        // A null context counts as a network being available.
        return context == null || CommonFunctions.checkNetworkRechability(context);
    }

    private void NetworkNotAvailable() {
        // No toast unless SetShowNetNotavalableMessage(true) was called and a context exists; a
        // missing message text also shows nothing.
        if (!ShowNetNotavalableMessage || context == null) {
            return;
        }
        final String message = MainDB.getMessage(context, "internetUnavailable");
        if (CommonFunctions.HasValue(message)) {
            OnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void ShowDialog() {
        // Only a live Activity can host the dialog; otherwise the requests run without one.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        OnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(CommonFunctions.HasValue(LoadingMessage)
                            ? LoadingMessage : MainDB.getMessage(context, "APP_Loading_dots"));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception e) {
                    progressDialog = null;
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
            // The screen was closed while the requests ran.
        }
        progressDialog = null;
    }

    private void OnUiThread(Runnable runnable) {
        // Runs at once when already on the main thread, otherwise posts to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
    //endregion
}
