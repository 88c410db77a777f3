package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Completes the oral-evaluation SDK from its callers: the SDK log. Every line goes to logcat;
 * with buffering on (StartConfig.setBufferLog) the lines of the current session are also kept
 * for IOralEvalSDK.getLog.
 */
public class LogBuffer {

    /** keeps the last 64 KB */
    private static final int MAX_CHARS = 64 * 1024;

    public static volatile LogBuffer ONE = new LogBuffer(false);

    private final boolean _buffer;
    private final StringBuilder _sb = new StringBuilder();

    private LogBuffer(boolean buffer) {
        _buffer = buffer;
    }

    /** starts a new log for a session */
    public static void SETONE(boolean buffer) {
        ONE = new LogBuffer(buffer);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
        add("I", tag, msg, null);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
        add("W", tag, msg, null);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
        add("E", tag, msg, null);
    }

    public void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
        add("E", tag, msg, t);
    }

    private synchronized void add(String level, String tag, String msg, Throwable t) {
        if (!_buffer) {
            return;
        }
        _sb.append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()))
                .append(' ').append(level).append('/').append(tag).append(": ").append(msg);
        if (t != null) {
            _sb.append(" ").append(t);
        }
        _sb.append('\n');
        if (_sb.length() > MAX_CHARS) {
            _sb.delete(0, _sb.length() - MAX_CHARS);
        }
    }

    public synchronized String getString() {
        return _sb.toString();
    }
}
