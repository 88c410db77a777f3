/*
 * A TextView that draws its text rotated by mDegrees about its center. Measuring and layout are
 * unchanged, so rotated text can be clipped by the view bounds.
 */
package com.dorbetro.nuonuo.modulehomework.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倾斜显示的文字（得分印章）：按 mDegrees 绕中心旋转后再画。
 */
public class LeanTextView extends TextView {

    private int mDegrees;

    public LeanTextView(Context context) {
        super(context);
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 顺时针倾斜的角度 */
    public void setmDegrees(int degrees) {
        mDegrees = degrees;
        // Only a redraw is requested, since rotation does not change the measured size.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // save and restore limit the rotation to this TextView's drawing; the pivot is the view's
        // center.
        canvas.rotate(mDegrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
