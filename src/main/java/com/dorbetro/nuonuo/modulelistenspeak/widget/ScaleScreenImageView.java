/*
 * Image view that takes the width it is offered and derives its height from the drawable's
 * intrinsic aspect ratio.
 */
package com.dorbetro.nuonuo.modulelistenspeak.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 题目图片：宽度占满可用宽度，高度按图片宽高比缩放，图片不变形。
 * 没有图片时按普通 ImageView 测量。
 */
public class ScaleScreenImageView extends ImageView {

    public ScaleScreenImageView(Context context) {
        super(context);
        // Each constructor turns on adjust-view-bounds, so the fallback path through normal
        // ImageView measuring still keeps the drawable's aspect ratio.
        setAdjustViewBounds(true);
    }

    public ScaleScreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    public ScaleScreenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAdjustViewBounds(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Falls back when there is no drawable, when its intrinsic size is unknown or zero (which
        // would divide by zero below), or when the parent sets no width limit.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || widthMode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored and the result is rounded up. For example, a 400 x 300
        // drawable offered 1080 px gives ceil(1080 * 300 / 400) = 810. In AT_MOST mode the full
        // offered width is taken, even if it is wider than the image.
        int height = (int) Math.ceil(width * (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
