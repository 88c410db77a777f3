/*
 * Static helpers for downloaded files. They build a local path from a download address under the
 * app's SD directory, measure and format sizes, delete folders recursively, read a text file and
 * compute an MD5 digest. The size, delete, read and hash helpers return early with 0, nothing or
 * null when the file is missing. The read and hash helpers log failures and return null instead of
 * throwing.
 */
package com.dorbetro.nuonuo.modulehomework.downloadutils.utils;

import android.content.Context;
import android.util.Log;

import com.dorbetro.nuonuo.modulehomework.utils.MyFlieUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * 下载文件的路径、大小、读取与删除
 */
public class MyFileUtils {

    private static final String TAG = "MyFileUtils";

    /**
     * 下载地址对应的本地文件: <sd><dir>/<地址里的文件名>, 如 /Zip/unit_5.zip; 目录不存在时创建
     */
    public static String createLocalPath(Context context, String url, String dir) {
        // dir is joined to the SD path by plain string concatenation, so it should start with a
        // separator, as in the /Zip example.
        File folder = new File(MyFlieUtils.getSdPath(context) + dir);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent directories.
            folder.mkdirs();
        }
        // Two addresses that end in the same file name map to the same local path.
        return folder.getPath() + File.separator + getFileName(url);
    }

    /**
     * 地址最后一段(去掉查询串); 没有文件名时用地址的哈希值
     */
    private static String getFileName(String url) {
        // A null url is treated as empty so the string operations below do not throw.
        String name = url == null ? "" : url;
        // Strips the query string first, because a '/' inside it could be taken as the last
        // separator. For example, a/b/unit_5.zip?v=2 becomes a/b/unit_5.zip.
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        // lastIndexOf gives -1 when there is no '/', so adding 1 gives 0 and the whole string is
        // kept.
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            // An address ending in '/' leaves an empty name. Its hashCode, which may be negative,
            // becomes the file name, and a null url gives "0".
            name = String.valueOf(url == null ? 0 : url.hashCode());
        }
        return name;
    }

    /**
     * 文件或目录(含子目录)的字节数; 不存在时为 0
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            // A plain file returns its own length; a directory sums its children recursively.
            return file.length();
        }
        File[] files = file.listFiles();
        // listFiles returns null when the directory cannot be read, so such a folder adds nothing
        // to the total.
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 字节数转成 B/KB/MB/GB, 如 1536 -> 1.50KB
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Zero and negative sizes both print as 0B.
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Each band divides by the next power of 1024. For example, 5242880 is at least
            // 1048576 and under 1073741824, so it becomes 5242880/1048576.0 = 5.00MB.
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    /**
     * 删除目录下的所有文件和子目录; deleteThisPath 为 true 时连同该目录(或文件)本身
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Each child is deleted with its own path included, so nested directories
                    // empty out from the bottom up before their parent is removed.
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        // With deleteThisPath false only the contents are removed, leaving an empty directory; for
        // a plain file nothing happens at all.
        if (deleteThisPath) {
            if (!file.delete()) {
                Log.w(TAG, "can not delete " + file);
            }
        }
    }

    /**
     * 按行读出整个文本文件(UTF-8); 文件不存在或读失败时返回 null
     */
    public static String readFileByLines(String path) {
        File file = new File(path);
        // isFile is false both for directories and for missing paths, so either one returns null.
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with '\n' and no newline is added after the last one.
                // readLine strips \r\n endings, so they come back as \n, and a trailing newline in
                // the file is dropped.
                if (!first) {
                    sb.append('\n');
                }
                sb.append(line);
                first = false;
            }
        } catch (IOException e) {
            Log.e(TAG, "readFileByLines " + path, e);
            // Returning from inside catch still runs finally, which closes the reader.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 文件内容的 MD5(32 位小写十六进制); 读不了时返回 null
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks, so large files are hashed without being loaded whole into
            // memory.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // & 0xff turns the signed byte into 0-255 and %02x pads it to two digits. The
                // 16-byte digest therefore yields 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e(TAG, "getFileMD5 " + file, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
