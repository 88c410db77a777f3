package com.caldario.libs.utils;

import android.util.Log;

/**
 * Stand-in for the caldario utils library (no registry package): its log helper.
 */
public class CWLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
