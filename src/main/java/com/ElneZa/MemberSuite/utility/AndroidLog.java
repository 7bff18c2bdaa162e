package com.ElneZa.MemberSuite.utility;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging for the app: every message goes to the Android log with the app's prefix, and
 * appendLog also keeps it in a log file in the app's cache folder.
 */
public class AndroidLog {

    /**
     * Empty until setPrefix runs; messages before that go out bare.
     */
    private static String prefix = "";

    // Takes the folder name that the application sets before calling this.
    public static void setPrefix() {
        prefix = Globals.FOLDER_NAME + ": ";
    }

    private static File getLogFile() {
        // Until the folder is set, messages reach only the Android log.
        if (Globals.FOLDER_MAIN_DIR == null)
            return null;
        return new File(Globals.FOLDER_MAIN_DIR, Globals.FOLDER_NAME + ".log");
    }

    public static void deleteLogfile() {
        File file = getLogFile();
        if (file != null && file.exists())
            file.delete();
    }

    public static void e(String tag, String msg) {
        Log.e(tag, prefix + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, prefix + msg);
    }

    public static void appendLog(String tag, String msg) {
        appendLog(tag, msg, null);
    }

    public static void appendLog(String tag, String msg, Throwable tr) {
        // Always logged at error level, whether or not a file is kept.
        Log.e(tag, prefix + msg, tr);
        File file = getLogFile();
        if (file == null)
            return;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Opened to append; the file grows until deleteLogfile removes it.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + tag + ": " + msg + (tr != null ? " " + tr : "") + "\n");
        } catch (IOException e) {
            // A failed write is only logged, never thrown to the caller.
            Log.e(tag, prefix + e.getMessage());
        }
    }
}
