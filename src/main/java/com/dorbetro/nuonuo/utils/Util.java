/*
 * Shared static helpers for dp conversion, list-background selection, bitmap downsampling and
 * square cropping, numeric-string checks and empty-list checks. Background selection reads a photo
 * path and a wallpaper index from the "background" preferences, prefers the photo, decodes it
 * scaled to the screen, then sets it on a LinearLayout or crops it to a 399-pixel square for an
 * ImageView.
 */
package com.dorbetro.nuonuo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    /**
     * Wallpaper drawable ids indexed by the saved listBackground value 0 to 5.
     */
    public static int[] res = new int[]{
            R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3,
            R.drawable.wallpaper4, R.drawable.wallpaper5, R.drawable.wallpaper6};

    /**
     * The cast truncates: 10 dp at density 1.75 is 17.5, giving 17; dip2px truncates the same way.
     */
    public static int dpToPx(Resources res, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        return (int) scale;
    }

    public static void setLinBackground(Context context, View view) {
        try {
            SharedPreferences share = context.getSharedPreferences("background", Context.MODE_PRIVATE);
            String path = share.getString("photoPath", null);
            int b = share.getInt("listBackground", 0);

            // Index 0 to 5 picks from res; any other stored value, e.g. 7 or -1, falls back to the
            // first wallpaper.
            switch (b) {
                case 0:
                    b = res[0];
                    break;
                case 1:
                    b = res[1];
                    break;
                case 2:
                    b = res[2];
                    break;
                case 3:
                    b = res[3];
                    break;
                case 4:
                    b = res[4];
                    break;
                case 5:
                    b = res[5];
                    break;
                default:
                    b = res[0];
                    break;
            }
            Bitmap bmp = null;
            if (!TextUtils.isEmpty(path)) {
                bmp = adjustImage(path, context);
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(), b);
            }

            // Other view types are left untouched.
            if (view instanceof LinearLayout) {
                Drawable drawable = new BitmapDrawable(bmp);
                view.setBackground(drawable);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(Util.centerSquareScaleBitmap(bmp, 399));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按一定比例缩小图片
     *
     * @param absolutePath
     * @return
     */
    private static Bitmap adjustImage(String absolutePath, Context context) {
        // Two passes: the first reads only the dimensions, the second decodes pixels with a sample
        // size; a context that is not a BasicActivity throws, and null is returned.
        Bitmap bm = null;
        try {
            // 数字越大读出的图片占用的heap越小 不然总是溢出
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            bm = BitmapFactory.decodeFile(absolutePath, opt);
            int picWidth = opt.outWidth;
            int picHeight = opt.outHeight;

            // 获取屏幕信息
            WindowManager windowManager = ((BasicActivity) context).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            final int screenWidth = display.getWidth();
            final int screenHeight = display.getHeight();

            // 按图片较长边与屏幕对应边的比例压缩
            opt.inSampleSize = 1;
            // The longer side is compared with the matching screen side; a square image takes the
            // height branch. Example: 4000 by 3000 on a 1080-wide screen gives 4000 / 1080 = 3 by
            // integer division.
            if (picWidth > picHeight) {
                if (picWidth > screenWidth) {
                    opt.inSampleSize = picWidth / screenWidth;
                }
            } else {
                if (picHeight > screenHeight) {
                    opt.inSampleSize = picHeight / screenHeight;
                }
            }
            opt.inJustDecodeBounds = false;
            // 缩小到适应屏幕大小返回的是一个bitmap对象了，
            bm = BitmapFactory.decodeFile(absolutePath, opt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 中心区域缩放
     *
     * @param original 原始图片资源
     * @param newSize  缩放后大小
     * @return 缩放后图片
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap original, int newSize) {
        if (original == null || newSize <= 0) {
            return null;
        }

        final int widthOrg = original.getWidth();
        final int heightOrg = original.getHeight();

        // Only bitmaps larger than newSize on both sides are cropped; others come back unchanged,
        // possibly not square.
        if (widthOrg > newSize && heightOrg > newSize) {
            // 压缩到一个最小长度是edgeLength的bitmap
            int longerEdge = newSize * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : newSize;
            int scaledHeight = widthOrg > heightOrg ? newSize : longerEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(original, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            // 从图中截取正中间的部分。
            int xTopLeft = (scaledWidth - newSize) / 2;
            int yTopLeft = (scaledHeight - newSize) / 2;

            // Crop origin is half the excess on each axis, (66, 0) in that example; only the
            // intermediate scaled bitmap is recycled.
            try {
                original = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, newSize, newSize);
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }

        return original;
    }

    /**
     * Spaces are stripped first, so "12 34" is numeric; the pattern allows zero digits, so an
     * empty string is too, and null throws.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str.replace(" ", ""));
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * A null list counts as empty.
     */
    public static boolean listIsEmpty(List list) {
        return (null == list) || list.isEmpty();
    }
}
