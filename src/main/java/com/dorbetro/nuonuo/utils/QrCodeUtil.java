/*
 * Encodes text into a barcode bitmap with ZXing. The bit matrix becomes black and white ARGB
 * pixels, and an optional logo is scaled into a centered square a fifth of the width. Empty
 * content, unsupported formats and encoding errors return null.
 */
package com.dorbetro.nuonuo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片，可在中间放一个 logo
 */
public class QrCodeUtil {

    private static final int SIZE = 500;

    /**
     * @param content 内容
     * @param logo    中间的图标，可为 null（占宽度的 1/5）
     * @param format  条码格式
     * @return 图片；内容为空或编码失败时返回 null
     */
    public static Bitmap createCode(String content, Bitmap logo, BarcodeFormat format) {
        if (content == null || content.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text encode as intended.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 高纠错，盖住中间的 logo 后仍可识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Leaves a quiet zone of one module around the symbol.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, SIZE, SIZE, hints);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e("createCode: " + e.getMessage());
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major layout: pixel (x, y) sits at y * width + x, matching the stride passed to
        // setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            // With width 500, logoSize is 100 and left and top are 200, so the logo covers
            // 200..300 on both axes. The null source rect draws the whole logo scaled into that
            // square.
            int logoSize = width / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }
}
