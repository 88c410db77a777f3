/*
 * Locates, checks and unpacks downloaded unit resource packages, passing path lookup to
 * MyFlieUtils and the actual zip work to ZipUtils. upZip is the entry point. It maps a download
 * URL to the local archive under the "/Zip" folder, unpacks it into the base directory and reports
 * success as a boolean. haveFile lets callers skip that step when the unit folder already exists.
 */
package com.dorbetro.nuonuo.modulehomework.downloadutils.utils;

import android.content.Context;
import android.util.Log;

import com.dorbetro.nuonuo.modulehomework.utils.MyFlieUtils;
import com.dorbetro.nuonuo.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipException;

/**
 * 单元资源包的解压与压缩。资源包下载到 createLocalPath(url, "/Zip"), 解压到 <sd>/HN_Zip,
 * 包内以 unit_<单元id>/ 为根目录。
 */
public class ZipUtil {

    private static final String TAG = "ZipUtil";

    /**
     * sd 卡根目录(未挂载时为应用缓存目录)
     */
    public static String getSdPath(Context context) {
        return MyFlieUtils.getSdPath(context);
    }

    /**
     * 解压目录 <sd>/HN_Zip
     */
    public static String getBaseUrl(Context context) {
        return MyFlieUtils.getBaseUrl(context);
    }

    /**
     * 单元是否已解压: <sd>/HN_Zip/unit_<unitId> 是否存在
     */
    public static boolean haveFile(String unitId, Context context) {
        // The folder name must match the archive's top-level "unit_" directory; for unitId "12"
        // this checks <base>/unit_12.
        File file = new File(getBaseUrl(context) + File.separator + "unit_" + unitId);
        // A plain file with the same name is not a directory, so it counts as not unpacked.
        return file.exists() && file.isDirectory();
    }

    /**
     * 解压 url 对应的已下载资源包到 HN_Zip; 包不存在或损坏时只记日志
     *
     * @param url 资源包的下载地址
     * @return 是否解压成功
     */
    public static boolean upZip(Context context, String url) {
        File zipFile = new File(MyFileUtils.createLocalPath(context, url, "/Zip"));
        if (!zipFile.exists()) {
            Log.w(TAG, "upZip: no file " + zipFile);
            return false;
        }
        try {
            upZipFile(zipFile, getBaseUrl(context));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "upZip: " + zipFile, e);
            return false;
        }
    }

    /**
     * 解压 zipFile 到 folderPath 目录下
     */
    public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        ZipUtils.upZipFile(zipFile, folderPath);
    }

    /**
     * 把文件或目录压成一个 zip
     */
    public static void zipFiles(List<File> resFileList, File zipFile) throws IOException {
        ZipUtils.zipFiles(resFileList, zipFile);
    }
}
