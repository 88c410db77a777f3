/*
 * Draws a ring progress indicator. setPercent clamps the value and requests a redraw with
 * postInvalidate, so it can be called off the UI thread. onDraw recomputes the stroke and the oval
 * from the current size on every draw.
 */
package com.dorbetro.nuonuo.modulehomework.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度条：灰色底环上从 12 点钟方向顺时针画出 percent% 的蓝色弧。
 * setPercent 可在任意线程调用。
 */
public class AnnularProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Volatile so a value written on a background thread is seen by the UI thread when it draws.
     */
    private volatile int mPercent = 0;

    public AnnularProgressBar(Context context) {
        this(context, null);
    }

    public AnnularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 0..100, 超出的值取边界 */
    public void setPercent(int percent) {
        mPercent = Math.max(0, Math.min(100, percent));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is 1/16 of the shorter side and at least 4 px; a 200 px view gets 12.5.
        float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 16f);
        float half = stroke / 2;
        // Insetting by half the stroke keeps the ring's outer edge inside the padding.
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#1E9BE9"));
        // An angle of -90 starts at 12 o'clock, and 25 percent sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mPercent / 100, false, mPaint);
    }
}
