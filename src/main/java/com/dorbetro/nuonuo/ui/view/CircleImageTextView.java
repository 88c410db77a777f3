/*
 * Draws a filled red circle behind the text, the largest that fits the view and centred in it,
 * with white centred text on top. The circle is painted before super.onDraw, so the text lands
 * over it.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 红色圆点上的白色数字（未读数）。
 */
public class CircleImageTextView extends TextView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageTextView(Context context) {
        this(context, null);
    }

    public CircleImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(Color.parseColor("#FF3B30"));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The radius is half the smaller side: a 40x30 view gets a circle of radius 15 centred at
        // (20, 15).
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, circlePaint);
        super.onDraw(canvas);
    }
}
