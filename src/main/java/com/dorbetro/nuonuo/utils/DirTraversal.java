/*
 * Builds paths under the app root for extracted resources and downloaded archives, creates parent
 * directories for a file, deletes files or folder trees recursively, and reads a whole text file
 * as UTF-8. Directory paths carry no trailing "/", so names joined to them must start with one.
 */
package com.dorbetro.nuonuo.utils;

import com.dorbetro.nuonuo.common.GlobalConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 资源目录与文件读写。目录路径不带末尾的 "/"。
 */
public class DirTraversal {

    /** 解压后的资源目录 */
    public static String getBaseResouresUrl() {
        return GlobalConstants.AppDirConstants.ROOT + "/resources";
    }

    /** 下载的压缩包目录 */
    public static String getBaseDownloadUrl() {
        return GlobalConstants.AppDirConstants.ROOT + "/download";
    }

    /** dir + name 对应的文件，并建好它的上级目录 */
    public static File getFilePath(String dir, String name) {
        // dir and name are joined with no separator, so name must start with "/"; for example,
        // getFilePath(getBaseDownloadUrl(), "/a.zip") gives ROOT + "/download/a.zip".
        File file = new File(dir + name);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /** 删除文件或整个目录 */
    public static void deleteFile(File file) {
        // Null or missing paths are ignored, so a repeat call on the same path does nothing.
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first, because File.delete does not remove a non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result of delete is not checked; a file that cannot be deleted is left in place
        // without notice.
        file.delete();
    }

    /** 读出文本文件（UTF-8）；读不到返回 null */
    public static String getFileFromSD(String path) {
        // Reads the whole file into memory; any failure, including a missing file, is logged and
        // returns null.
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once at the end keeps multi-byte UTF-8 characters intact even when they
            // span two 8 KB reads.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("getFileFromSD " + path + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
