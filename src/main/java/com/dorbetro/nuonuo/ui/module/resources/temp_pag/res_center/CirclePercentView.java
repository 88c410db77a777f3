/*
 * Draws a circular progress ring: a grey full circle, a blue arc for the finished share starting
 * at twelve o'clock, and the percent as centred text. setProgress and setPercent clamp the value
 * to 0–100 and invalidate. onDraw recomputes the geometry from the current size each time.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.res_center;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环下载进度: 灰色底环上画已完成部分的蓝色圆弧, 中间写百分比
 */
public class CirclePercentView extends View {

    private Paint ringPaint;
    private Paint arcPaint;
    private Paint textPaint;
    private RectF oval = new RectF();
    /** 0 - 100 */
    private int percent;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke width and text size are given in dp and scaled by density, e.g. 2 dp becomes 6 px
        // at density 3.
        float density = getResources().getDisplayMetrics().density;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.parseColor("#E6E6E6"));
        arcPaint = new Paint(ringPaint);
        arcPaint.setColor(Color.parseColor("#00BDF3"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#00BDF3"));
        textPaint.setTextSize(9 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 已下载 complete / 总大小 total; total 不大于 0 时按 0 算
     */
    public void setProgress(double complete, double total) {
        // Examples: 30 of 120 gives 25. 150 of 100 gives 150, which setPercent clamps to 100. The
        // cast truncates, so 2 of 3 gives 66.
        int p = total > 0 ? (int) (complete * 100 / total) : 0;
        setPercent(p);
    }

    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Insetting by the stroke keeps the ring inside a centred square; e.g. 100 by 60 with
        // stroke 2 gives an oval from 22,2 to 78,58.
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Angle -90 is the top, and the sweep runs clockwise; at 25 percent it is 90 degrees.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, arcPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent puts the text's visual
        // middle on the view's vertical centre.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        canvas.drawText(percent + "%", getWidth() / 2f, baseline, textPaint);
    }
}
