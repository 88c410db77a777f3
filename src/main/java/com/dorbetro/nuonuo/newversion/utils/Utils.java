/*
 * Reads the installed app's version name from the PackageManager.
 */
package com.dorbetro.nuonuo.newversion.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class Utils {

    /**
     * 当前安装的版本名(清单的 versionName), 读不到时为空串
     */
    public static String getAppVersionName(Context context) {
        // A missing package and a null versionName both give an empty string, so callers never
        // receive null.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
