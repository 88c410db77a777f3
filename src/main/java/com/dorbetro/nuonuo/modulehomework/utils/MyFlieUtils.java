/*
 * Builds storage paths for downloaded zip content and tidies recorded takes. getFilePath puts a
 * name under getBaseUrl, which adds an HN_Zip folder to getSdPath's root. That root is external
 * storage when it is mounted and the app cache otherwise. handleFile works in a separate
 * Android_mp3/<nuosn> folder on external storage, and for each key keeps only the numbered mp3
 * with the highest value.
 */
package com.dorbetro.nuonuo.modulehomework.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * *用于文件处理
 */

public class MyFlieUtils {

    /**
     * 完整路径
     *
     * @param mContext
     * @return
     */
    public static String getFilePath(String name, Context mContext) {
        return getBaseUrl(mContext) + File.separator + name;
    }

    /**
     * 获取zip文件下载路径
     *
     * @param mContext
     * @return
     */
    public static String getBaseUrl(Context mContext) {
        return getSdPath(mContext) + File.separator + "HN_Zip";
    }

    /**
     * getSdPath
     *
     * @param mContext 上下文
     * @return sd 路径
     */
    public static String getSdPath(Context mContext) {
        File mCacheDir;
        // Any external storage state other than mounted (for example read-only or removed) falls
        // back to the app's own cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mCacheDir = Environment.getExternalStorageDirectory();
        } else {
            mCacheDir = mContext.getCacheDir();
        }

        return mCacheDir.getPath();
    }

    /**
     * 对文件进行处理 多文件删除 单文件重命名
     *
     * @param map   录音的数据
     * @param nuosn
     */
    public static void handleFile(Map map, String nuosn) {
        File files = new File(Environment.getExternalStorageDirectory() + "/Android_mp3/" + nuosn + File.separator);
        // Each key is a base file name, and its list holds one float per numbered take, where
        // index i matches the file <key>_i.mp3.
        for (Object o : map.keySet()) {
            String s = (String) o;
            List list = (List) map.get(o);
            //大于一条录音数据的就意味着 存在多个文件  就需要去去掉几个  //如果只有一个文件  也就不需要删除
            if (list != null) {
                // Finds the index of the largest value, and strict < keeps the first of equal
                // maxima: [0.5, 0.9, 0.9] gives max = 1, and if no value is above 0, index 0 is
                // kept.
                Float temp = 0f;
                int max = 0;
                for (int i = 0; i < list.size(); i++) {
                    float value = (float) list.get(i);
                    if (temp < value) {
                        temp = value;
                        max = i;
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    File file = new File(files, s + "_" + i + ".mp3");
                    // The winning take is renamed to <key>.mp3 and every other take is deleted;
                    // indexes whose file does not exist are skipped.
                    if (i == max) {
                        if (file.exists())
                            file.renameTo(new File(files, s + ".mp3"));
                    } else {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }

        }
    }
}
