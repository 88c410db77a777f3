/*
 * Writes a Bitmap to a file as JPEG. The quality starts at 100 and drops in steps of 10 until the
 * encoded size fits the limit or quality reaches 10. Encoding happens in memory first, so only the
 * final result is written. Failures are logged and never thrown.
 */
package com.dorbetro.nuonuo.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class BitmapCompressor {

    /**
     * 以 JPEG 写入 file，逐步降低质量直到不超过 maxSizeKB（质量最低到 10）
     */
    public static void compressBitmapToFile(Bitmap bitmap, int maxSizeKB, File file) {
        // Each attempt is held in memory, so only the chosen attempt is ever written to disk.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division counts whole kilobytes only, so 1535 bytes counts as 1 KB. With
        // maxSizeKB 200, an image of 250 KB at quality 100 and 190 KB at quality 90 stops at 90.
        // At quality 10 the loop ends even if the size is still over the limit.
        while (baos.size() / 1024 > maxSizeKB && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        FileOutputStream fos = null;
        try {
            // Creating missing parent directories lets callers pass a path inside a folder that
            // does not exist yet.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(file);
            // Writes the buffer that survived the loop; an existing file is overwritten, not
            // appended to.
            baos.writeTo(fos);
            fos.flush();
        } catch (Exception e) {
            LogUtil.e("compressBitmapToFile: " + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
