/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view. The radius
 * starts at 5dp converted to pixels, and setCornerRadius can replace it with a raw pixel value,
 * which triggers a redraw.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形的ImageView：图片按圆角裁剪，默认圆角5dp。
 */
public class RoundRecImageView extends ImageView {

    private float cornerRadius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundRecImageView(Context context) {
        this(context, null);
    }

    public RoundRecImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRecImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Density scaling: on a screen with density 3.0 this yields 15px.
        cornerRadius = 5 * context.getResources().getDisplayMetrics().density;
    }

    /** 圆角半径，单位px */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius skips clipping, and the view draws as a plain ImageView.
        if (cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The path and rect are reused fields, so they are reset to the current size before the
        // path is rebuilt for each draw.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving and restoring to the returned count confines the clip to this view's own drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
