/*
 * Measures and formats the size of a cache directory, and empties the app's internal and external
 * cache directories. Emptying keeps each directory itself and removes everything inside it through
 * DirTraversal.deleteFile. Sizes are summed recursively and shown in KB, MB or GB with up to two
 * decimals.
 */
package com.dorbetro.nuonuo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理
 */
public class DataCleanManager {

    /** 清除 /data/data/包名/cache 下的内容 */
    public static void cleanInternalCache(Context context) {
        // Only the contents are removed; the cache directory itself stays so the system can keep
        // using it.
        deleteChildren(context.getCacheDir());
    }

    /** 清除外部存储上的应用缓存 */
    public static void cleanExternalCache(Context context) {
        // Skipped when external storage is not mounted; a null external cache dir is also handled
        // by deleteChildren.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    /** 目录大小，如 "0KB"、"12.5KB"、"3.25MB" */
    public static String getCacheSize(File dir) {
        // A null or missing directory gives "0KB".
        return getFormatSize(getFolderSize(dir));
    }

    /**
     * Sums file lengths depth-first; a directory that cannot be listed adds 0 instead of failing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long bytes) {
        // KB is the smallest unit; for example, 12800 bytes is 12.5, giving "12.5KB", and 3407872
        // bytes is 3328 KB, which gives "3.25MB".
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return round(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return round(mb) + "MB";
        }
        return round(mb / 1024) + "GB";
    }

    private static String round(double value) {
        // Rounds half up to two places and drops trailing zeros, so 3.250 becomes "3.25" and 12.00
        // becomes "12".
        BigDecimal d = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Zero is handled on its own so that it always prints as "0", whatever scale the zero
        // value has.
        return d.signum() == 0 ? "0" : d.toPlainString();
    }

    /**
     * Deletes the children but keeps dir; null or a non-directory is ignored.
     */
    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                DirTraversal.deleteFile(child);
            }
        }
    }
}
