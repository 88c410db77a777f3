/*
 * Wraps android.util.Log with a default tag and turns every message into a string first, so null
 * is logged as "null". uplog also appends a timestamped line to the log file path from
 * GlobalConstants. It opens, writes and closes the file on each call, under a class-wide lock so
 * lines from different threads do not interleave. A failure to write the file is only reported to
 * logcat.
 */
package com.dorbetro.nuonuo.utils;

import android.util.Log;

import com.dorbetro.nuonuo.common.GlobalConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：d/v/i/w/e 写 logcat，uplog 另外追加到日志文件 AppDirConstants.LOG
 */
public class LogUtil {

    /**
     * Tag used by every overload that takes no tag argument.
     */
    private static final String TAG = "nuonuo";

    public static void v(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 需要保留的日志：写 logcat 并追加到日志文件（写文件失败只打印）
     */
    public static synchronized void uplog(String tag, String msg) {
        // logcat gets the line even if the file write below fails.
        Log.i(tag, String.valueOf(msg));
        // Each line is "yyyy-MM-dd HH:mm:ss tag: msg" plus a newline; the formatter is built per
        // call because SimpleDateFormat cannot be shared across threads.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                + " " + tag + ": " + msg + "\n";
        Writer writer = null;
        try {
            File file = new File(GlobalConstants.AppDirConstants.LOG);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Opens in append mode, so earlier lines are kept; creating the directories above lets
            // the first call succeed on a fresh install.
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(line);
        } catch (Exception e) {
            // Failures are only warned about, so logging can never throw into the caller.
            Log.w(TAG, "uplog: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
