package com.dorbetro.nuonuo.download.util;

import java.io.File;

/**
 * 下载文件的本地处理
 */
public class IOUtils {

    /**
     * 删除上次下载留在该路径的安装包, 让新的下载能写到同一路径
     *
     * @return 路径上已没有文件时为 true
     */
    public static boolean clearApk(String path) {
        if (path == null) {
            return true;
        }
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return !file.exists();
    }
}
