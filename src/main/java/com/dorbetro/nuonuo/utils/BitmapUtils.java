package com.dorbetro.nuonuo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.dorbetro.nuonuo.ui.module.chat.activity.SpaceImageDetailActivity;

import java.util.ArrayList;

/**
 * 图片缩略图与大图查看
 */
public class BitmapUtils {

    /**
     * 按指定宽高取图片缩略图（先按比例采样再裁成 width x height）
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        // The first decode, with only bounds, reads the image size without allocating pixels; the
        // second decode uses the computed sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Uses the smaller ratio, so the sampled image stays at least as large as the target on
        // one side; for example, 4000x3000 into 200x200 gives min(20, 15) = 15.
        int be = Math.min(options.outWidth / width, options.outHeight / height);
        // A ratio of 0 or less means the image is already smaller than the target (for example,
        // 100x80 into 200x200), so it is decoded at full size.
        options.inSampleSize = be <= 0 ? 1 : be;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        // Crops the centre to exactly width x height; OPTIONS_RECYCLE_INPUT frees the intermediate
        // bitmap.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** 查看网络图片 urls 中的第 position 张 */
    public static void imageBrower(int position, ArrayList<String> urls, Context context) {
        imageBrower(position, urls, false, context);
    }

    /**
     * 查看 urls 中的第 position 张；isLocal 为 true 时 urls 是本地文件路径
     */
    public static void imageBrower(int position, ArrayList<String> urls, boolean isLocal, Context context) {
        // A null list or an out-of-range position opens nothing and gives no error.
        if (urls == null || position < 0 || position >= urls.size()) {
            return;
        }
        String url = urls.get(position);
        if (isLocal && url != null && !url.startsWith("file://")) {
            url = "file://" + url;
        }
        Intent intent = new Intent(context, SpaceImageDetailActivity.class);
        intent.putExtra("url", url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
