/*
 * Draws a pie chart in the left part of the view and a legend to its right, from a list of
 * PieceDataHolder entries. setData swaps in the list and invalidates. onDraw then sizes the pie
 * from the padded area, sums the positive values and gives each positive entry an arc in
 * proportion to its share, starting at the top. The legend lists every non-null entry, including
 * zero or negative ones that get no arc. When no value is positive, only a gray disc is drawn and
 * there is no legend.
 */
package com.dorbetro.nuonuo.modulestatistics.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼状图：左边按各块数值占比画扇形，右边逐行列出色块和说明文字。
 * 没有数据（或数值总和为 0）时只画一个灰色圆。
 */
public class PieChartView extends View {

    /**
     * 一块扇形：数值、颜色、说明文字
     */
    public static class PieceDataHolder {
        private float value;
        private int color;
        private String marker;

        public PieceDataHolder(float value, int color, String marker) {
            this.value = value;
            this.color = color;
            this.marker = marker;
        }

        public float getValue() {
            return value;
        }

        public int getColor() {
            return color;
        }

        public String getMarker() {
            return marker;
        }
    }

    private List<PieceDataHolder> data = new ArrayList<>();
    private Paint piePaint;
    private Paint textPaint;
    private RectF pieRect = new RectF();
    private float density;

    public PieChartView(Context context) {
        super(context);
        init();
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        piePaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<PieceDataHolder> data) {
        // The list is kept by reference, so later changes to it show only after another
        // invalidate. A null list becomes an empty one, which draws the gray disc.
        this.data = data != null ? data : new ArrayList<PieceDataHolder>();
        invalidate();
    }

    public List<PieceDataHolder> getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The pie may use at most half the padded width, leaving the rest for the legend. With w
        // 400 and h 150 the diameter is 150; with w 200 and h 150 it is 100.
        float diameter = Math.min(h, w / 2f);
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop() + (h - diameter) / 2f;
        pieRect.set(left, top, left + diameter, top + diameter);

        float total = 0;
        for (PieceDataHolder holder : data) {
            if (holder != null && holder.value > 0) {
                total += holder.value;
            }
        }
        if (total <= 0) {
            piePaint.setColor(Color.parseColor("#E6E6E6"));
            canvas.drawOval(pieRect, piePaint);
            return;
        }

        // 从正上方顺时针画
        float start = -90;
        // Canvas angles start at 3 o'clock and grow clockwise, so a start of -90 is 12 o'clock.
        // With values 1 and 3 the total is 4, giving sweeps of 90 and 270 degrees.
        for (PieceDataHolder holder : data) {
            if (holder == null || holder.value <= 0) {
                continue;
            }
            float sweep = holder.value / total * 360f;
            piePaint.setColor(holder.color);
            canvas.drawArc(pieRect, start, sweep, true, piePaint);
            start += sweep;
        }

        // 图例
        float lineHeight = textPaint.getTextSize() * 1.8f;
        float square = textPaint.getTextSize();
        float legendLeft = pieRect.right + 16 * density;
        // The legend block is centred vertically on a row count of data.size(), which includes
        // null entries even though the loop below skips them without using a row.
        float y = getPaddingTop() + (h - lineHeight * data.size()) / 2f;
        for (PieceDataHolder holder : data) {
            if (holder == null) {
                continue;
            }
            piePaint.setColor(holder.color);
            float cy = y + lineHeight / 2f;
            canvas.drawRect(legendLeft, cy - square / 2f, legendLeft + square, cy + square / 2f, piePaint);
            if (holder.marker != null) {
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // Ascent is negative and descent positive, so subtracting their mean from the row
                // centre puts the text's visual middle on cy, level with the color square.
                float baseline = cy - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(holder.marker, legendLeft + square + 6 * density, baseline, textPaint);
            }
            y += lineHeight;
        }
    }
}
