package com.caldario.libs.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the caldario utils library (no registry package): writing text files and copying
 * files, making the parent folders as needed.
 */
public class FileUtils {

    /** writes content (UTF-8) to path, replacing the file */
    public static void save(String content, String path) throws IOException {
        File file = new File(path);
        mkParent(file);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content == null ? new byte[0] : content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static void copyFile(String from, String to) throws IOException {
        File dst = new File(to);
        mkParent(dst);
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static void mkParent(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
    }
}
