package com.dorbetro.nuonuo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 取图片：本地路径直接解码，网络地址先查磁盘缓存（文件名为 url 的 MD5），没有再下载存盘。
 * 在后台线程读取，结果在主线程回调；取不到图片时不回调。
 */
public class DiskLruCacheTools {

    /**
     * Upper limit in pixels for the longer side of a decoded image; decode keeps doubling the
     * sample size until the result fits.
     */
    private static final int MAX_SIDE = 2048;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread posts
     * them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OperationBitmap {
        void operationBitmap(Bitmap bitmap);
    }

    /**
     * Each call starts its own thread, so the caller never blocks; the callback may arrive after
     * the caller's page has closed.
     */
    public static void create(Context context, final String url, final OperationBitmap operation) {
        // Resolved on the caller's thread, which also creates the "bitmap" folder, before any work
        // starts.
        final File cacheDir = getCacheDir(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(cacheDir, url);
                // A null bitmap or a null callback means nothing is posted; callers get no failure
                // signal.
                if (bitmap != null && operation != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            operation.operationBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private static Bitmap load(File cacheDir, String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("file://")) {
            return decode(url.substring(7));
        }
        if (!url.startsWith("http")) {
            return decode(url);
        }
        // The cache file name depends only on the URL, so the same URL always hits the same file.
        File file = new File(cacheDir, md5(url));
        // An existing cached file skips the network entirely; otherwise a failed download ends
        // with null.
        if (!file.isFile() && !download(url, file)) {
            return null;
        }
        // Decoded from the cache file even right after a download, so both paths share the size
        // limit in decode.
        Bitmap bitmap = decode(file.getPath());
        if (bitmap == null) {
            // 损坏的缓存文件，下次重新下载
            file.delete();
        }
        return bitmap;
    }

    /**
     * Returns true only when a 200 response was fully read and the temp file was renamed to the
     * final name.
     */
    private static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        // Writing to a side file means a partial download never appears under the final name that
        // load checks with isFile.
        File tmp = new File(file.getPath() + ".tmp");
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits at most 10 s to connect and 20 s between reads, in milliseconds, so a stalled
            // server cannot hold the thread forever.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200, including redirects the connection did not follow, counts
            // as failure, and nothing is written.
            if (conn.getResponseCode() != 200) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            // The final name appears only here; if the rename fails, false is returned and the
            // temp file stays.
            return tmp.renameTo(file);
        } catch (Exception e) {
            LogUtil.e("DiskLruCacheTools download " + url + ": " + e.getMessage());
            // Removes a half-written temp file so it is not left behind after a failure.
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns null for a missing path or a file that cannot be decoded.
     */
    private static Bitmap decode(String path) {
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Doubles until the longer side fits; for example, 5000x3000 tries 5000, then 2500, then
        // 1250 and stops at sample 4, giving about 1250x750.
        int sample = 1;
        // If the bounds pass fails, the size fields stay negative, so the loop never runs and the
        // second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * External cache is preferred and internal cache is the fallback when no external cache is
     * available; both are removed with the app.
     */
    private static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "bitmap");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, giving a 32-character file name for the
                // 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Fallback name if MD5 or UTF-8 is unavailable; different URLs can then share a file.
            return String.valueOf(key.hashCode());
        }
    }
}
