package com.caldario.libs.utils;

import android.content.Context;

/**
 * 听说模块的网络工具：启动时由 NuoApplication 交给它应用的 Context。
 */
public class NetworkUtils {

    private static Context sContext;

    /** 保存应用级 Context（不持有 Activity） */
    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
