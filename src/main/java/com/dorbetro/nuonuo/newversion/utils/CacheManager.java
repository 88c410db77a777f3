/*
 * Stores Java-serialized objects as files, one per key, in a subdirectory of the app's cache
 * directory. That directory is held in a static field set only by the constructor, so a
 * CacheManager must be constructed before any static save, get, delete or cache call. A failed
 * write or an unreadable read deletes the file, so a bad entry afterwards reads back as null.
 */
package com.dorbetro.nuonuo.newversion.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 小列表缓存
 *
 */
public class CacheManager {

    private final static String TAG = "CacheManager";
    private static File cacheDir;

    public static final String CACHE_SERIALIZATION_DIR = "Cache_Serialization";

    public CacheManager(Context mContext) {
        File dir = mContext.getCacheDir();
        cacheDir = new File(dir, CACHE_SERIALIZATION_DIR);
        // Creates the subdirectory once; later constructions reassign the same static path and
        // reuse it.
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * cache an object in the cache dir; an existing cache with the same filename is overwritten
     *
     * @param filename
     * @param object
     */
    public static void save(String filename, Object object) {
        if (TextUtils.isEmpty(filename))
            return;
        serialization(filename, object);
    }

    /**
     * get an object from the cache dir
     *
     * @param filename
     * @return
     */
    public static Object get(String filename) {
        if (TextUtils.isEmpty(filename))
            return null;
        return deserialization(filename);
    }

    /**
     * delete the cache file with the given filename
     *
     * @param filename
     */
    public static void delete(String filename) {
        if (TextUtils.isEmpty(filename))
            return;
        File directory = new File(cacheDir, filename);
        directory.delete();
    }

    /**
     * save the response and read it back from the cache
     *
     * @param response
     * @return
     */
    public static Object cache(String filename, Object response) {
        save(filename, response);
        // Reads back what was just written, so the result is a freshly deserialized copy rather
        // than response itself, or null if the write failed or filename is empty.
        return get(filename);
    }

    /**
     * delete file
     *
     * @param file
     * @return
     */
    public static boolean deleteFile(File file) {
        if (!file.exists()) {
            return true;
        }
        // Directories are emptied depth first because File.delete fails on a non-empty directory;
        // child results are ignored and only the final delete decides the return value.
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteFile(f);
            }
        }
        return file.delete();
    }

    public static void serialization(String cacheKey, Object o) {
        File cacheFile = new File(cacheDir, cacheKey);
        // Removing the old file first means a failed write leaves no entry at all instead of stale
        // data.
        if (cacheFile.exists())
            cacheFile.delete();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(
                    cacheFile));
            objectOutputStream.writeObject(o);
        } catch (Exception e) {
            // A partial file from a failed write, such as one for an object that cannot be
            // serialized, is removed.
            cacheFile.delete();
        } finally {
            try {
                if (objectOutputStream != null)
                    objectOutputStream.close();
            } catch (Exception e) {
            }
        }
    }

    public static Object deserialization(String cachekey) {
        Object object = null;
        File file = new File(cacheDir, cachekey);
        if (file.exists()) {
            ObjectInputStream objectInputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                objectInputStream = new ObjectInputStream(fileInputStream);
                object = objectInputStream.readObject();

            } catch (Exception e) {
                // Any read failure, including a stored class that no longer matches, deletes the
                // file and leaves the result null.
                file.delete();
            } finally {
                try {
                    // Closing the object stream also closes the file stream beneath it; the file
                    // stream is closed directly only when the object stream was never built.
                    if (objectInputStream != null)
                        objectInputStream.close();
                    else if (fileInputStream != null)
                        fileInputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return object;
    }
}
