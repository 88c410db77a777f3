package com.caldario.libs.utils;

import android.content.Context;

/**
 * Stand-in for the caldario libs' NetworkUtils (no registry serves that library): it keeps the
 * application Context that NuoApplication hands it at start for the listen-speak module.
 */
public class NetworkUtils {

    private static Context sContext;

    /** 保存应用级 Context（不持有 Activity） */
    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
