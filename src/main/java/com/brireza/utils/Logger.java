package com.brireza.utils;

import android.util.Log;

/**
 * 日志输出, msg 为 null 时输出 "null"
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
