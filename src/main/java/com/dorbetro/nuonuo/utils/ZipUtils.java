/*
 * Packs files and folders into one zip, and extracts a zip into a folder, both streaming through
 * one 8 KB copy loop. Packing recurses into folders and names each entry by its relative path
 * under its top-level item. Extraction resolves each entry's canonical path and rejects any entry
 * that leaves the target folder.
 */
package com.dorbetro.nuonuo.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩与解压
 */
public class ZipUtils {

    private static final int BUFF_SIZE = 8192;

    /**
     * 把文件或目录压成一个 zip；目录以它自己的名字为根，如 abc/1.mp3
     */
    public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFF_SIZE));
        try {
            // Each top-level item starts with an empty prefix. Two items with the same name
            // produce a duplicate entry, which ZipOutputStream rejects with a ZipException.
            for (File file : resFileList) {
                zipFile(file, zos, "");
            }
        } finally {
            zos.close();
        }
    }

    private static void zipFile(File file, ZipOutputStream zos, String rootPath) throws IOException {
        String name = rootPath + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // Empty or unlistable folders still get an entry ending in "/", so they appear in the
            // archive.
            if (children == null || children.length == 0) {
                zos.putNextEntry(new ZipEntry(name + "/"));
                zos.closeEntry();
                return;
            }
            for (File child : children) {
                // Children get the parent's path plus "/"; for example, folder abc with child
                // 1.mp3 becomes abc/1.mp3.
                zipFile(child, zos, name + "/");
            }
            return;
        }
        InputStream in = new BufferedInputStream(new FileInputStream(file), BUFF_SIZE);
        try {
            zos.putNextEntry(new ZipEntry(name));
            copy(in, zos);
            zos.closeEntry();
        } finally {
            in.close();
        }
    }

    /**
     * 解压 zipFile 到 folderPath 目录下
     */
    public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The trailing separator keeps a sibling such as /data/out2 from passing the check for
        // /data/out.
        String root = folder.getCanonicalPath() + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // For example, entry "../x" under /data/out resolves to /data/x and is rejected.
                // An entry resolving to the folder itself also fails, since it lacks the trailing
                // separator. Extraction stops at the first bad entry, keeping the files already
                // written.
                File out = new File(folder, entry.getName());
                // 不允许解压到目标目录之外
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new ZipException("bad entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries can arrive without their folder entries, so parent folders are created
                // here.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = new BufferedInputStream(zf.getInputStream(entry), BUFF_SIZE);
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out), BUFF_SIZE);
                try {
                    copy(in, os);
                } finally {
                    in.close();
                    os.close();
                }
            }
        } finally {
            zf.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Callers own and close both streams; this method only reads to the end of the stream.
        byte[] buffer = new byte[BUFF_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
