/*
 * Thin wrappers over android.util.Log that pass String.valueOf(msg), so a null message logs as the
 * text "null".
 */
package com.dorbetro.nuonuo.utils;

import android.util.Log;

/**
 * 带 tag 的日志
 */
public class MyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
