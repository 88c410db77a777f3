/*
 * Keeps decoded chat images in an LRU memory cache keyed by the path string. On a miss it decodes
 * the local file with power-of-two downsampling, so the longer side ends at most MAX_SIDE pixels.
 * The lazily created singleton owns one cache capped at an eighth of the heap.
 */
package com.dorbetro.nuonuo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * 聊天图片的内存缓存，以图片路径为键；未缓存时从本地文件解码（长边不超过 MAX_SIDE）
 */
public class MessageBitmapCache {

    private static final int MAX_SIDE = 1280;
    private static MessageBitmapCache instance;

    private final LruCache<String, Bitmap> mCache;

    private MessageBitmapCache() {
        // The budget is in KB, one eighth of the max heap; sizeOf also counts KB so the units
        // match.
        int maxKB = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(maxKB) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // For example, a 1280x720 ARGB_8888 bitmap is 3,686,400 bytes and is counted as
                // 3600.
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized MessageBitmapCache getInstance() {
        if (instance == null) {
            instance = new MessageBitmapCache();
        }
        return instance;
    }

    /** 取图片；路径不存在或解码失败返回 null */
    public Bitmap get(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = mCache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        String filePath = path.startsWith("file://") ? path.substring(7) : path;
        if (!new File(filePath).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Doubles until the longer side fits: 4000 wide gives 4000, 2000, then 1000 at sample 4.
        // If bounds decoding fails, outWidth is -1 and sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        // Failed decodes are not cached, so they are tried again on every call.
        if (bitmap != null) {
            mCache.put(path, bitmap);
        }
        return bitmap;
    }
}
