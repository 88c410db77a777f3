/*
 * Displays an image loader bitmap with a chosen set of rounded corners. display wraps each bitmap
 * in a new FlexibleRoundedDrawable that carries the same radius and corner flags. That drawable
 * rebuilds its shader-filled path whenever its bounds change and only fills that path when drawn.
 * The flags are independent bits, so callers OR them together.
 */
package com.dorbetro.nuonuo.modulestatistics.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * ImageLoader 的圆角显示器，可只让部分角变圆。
 * corners 是下面几个标志的组合，例如 2 只有右上角为圆角。
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {

    public static final int CORNER_NONE = 0;
    public static final int CORNER_TOP_LEFT = 1;
    /**
     * Each corner is its own bit (1, 2, 4 and 8), so CORNER_ALL is 15 and any subset can be tested
     * with &.
     */
    public static final int CORNER_TOP_RIGHT = 1 << 1;
    public static final int CORNER_BOTTOM_LEFT = 1 << 2;
    public static final int CORNER_BOTTOM_RIGHT = 1 << 3;
    public static final int CORNER_ALL = CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;

    protected final int cornerRadius;
    protected final int corners;

    public FlexibleRoundedBitmapDisplayer(int cornerRadiusPixels, int corners) {
        this.cornerRadius = cornerRadiusPixels;
        this.corners = corners;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The load source is ignored, so every bitmap gets the same treatment.
        imageAware.setImageDrawable(new FlexibleRoundedDrawable(bitmap, cornerRadius, corners));
    }

    /**
     * 把位图铺满 bounds，按 corners 裁出圆角
     */
    public static class FlexibleRoundedDrawable extends Drawable {
        private final Bitmap bitmap;
        private final int radius;
        private final int corners;
        private final Paint paint;
        private final BitmapShader shader;
        private final Path path = new Path();
        private final RectF rect = new RectF();

        public FlexibleRoundedDrawable(Bitmap bitmap, int radius, int corners) {
            this.bitmap = bitmap;
            this.radius = radius;
            this.corners = corners;
            // CLAMP repeats edge pixels beyond the bitmap, but the matrix set in onBoundsChange
            // maps the bitmap exactly onto the bounds.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            paint.setFilterBitmap(true);
        }

        /**
         * Recomputes the shader matrix and the clip path for the new bounds. Until this runs, the
         * path is empty and draw paints nothing.
         */
        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            rect.set(bounds);
            Matrix matrix = new Matrix();
            // FILL stretches the bitmap to the bounds without keeping its aspect ratio; for
            // example, 200x100 drawn into 100x100 halves only the width.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            float tl = (corners & CORNER_TOP_LEFT) != 0 ? radius : 0;
            float tr = (corners & CORNER_TOP_RIGHT) != 0 ? radius : 0;
            float br = (corners & CORNER_BOTTOM_RIGHT) != 0 ? radius : 0;
            float bl = (corners & CORNER_BOTTOM_LEFT) != 0 ? radius : 0;
            path.reset();
            // Radii go as x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
            // With corners 9 and radius 8, the array is 8,8,0,0,8,8,0,0.
            path.addRoundRect(rect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return bitmap.getHeight();
        }

        /**
         * Reported as translucent because the cut corners leave transparent pixels.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
