/*
 * Draws a white arc and a number at the centre of the view, and counts both up from 0 to a target
 * score set by setPoint. The arc's sweep is the current count as a percentage of a full circle,
 * starting at the top. Every onDraw raises the count by one and requests another draw until the
 * count reaches the target. The view size comes from onSizeChanged, and the circle rectangle is
 * recomputed from it on every draw.
 */
package com.dorbetro.nuonuo.modulestatistics.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.utils.ScreenUtils;

public class PointView extends View {
    /**
     * point is the target score. tempPoint is the value drawn now, counting up towards point.
     */
    private int point = 0;
    private int tempPoint = 0;

    /**
     * The size captured in onSizeChanged. The circle and the text are centred on it.
     */
    private float viewWidth;
    private float viewHeight;
    private float circleRadius = 130F;
    private float strokeWidth = 10;      //圆弧的宽度
    private float textSize = 80;


    private Paint paint;
    private Paint textPaint;
    private RectF circleRectF = new RectF();


    /**
     * Kept only for the dp conversion of the text offset in drawCircleAndText.
     */
    private Context mContext;

    public PointView(Context context) {
        super(context);
        init(null, 0);
        mContext = context;
    }

    public PointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
        mContext = context;
    }

    public PointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
        mContext = context;
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes: radius, text size, stroke width
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.PointView, defStyle, 0);
        // The field values are the defaults when an attribute is missing.
        circleRadius = a.getDimension(R.styleable.PointView_circleRadius,circleRadius);
        textSize = a.getDimension(R.styleable.PointView_pointTextSize,textSize);
        strokeWidth = a.getDimension(R.styleable.PointView_strokeWidth,strokeWidth);
        a.recycle();
        paint = new Paint();
        textPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initCircleRectF();
        drawCircleAndText(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * Centres a square with sides of 2*circleRadius in the view. For example, a 400x300 view with
     * radius 130 gives left 70, top 20, right 330 and bottom 280.
     */
    private void initCircleRectF(){
        circleRectF.left = viewWidth/2-circleRadius;
        circleRectF.top = viewHeight/2-circleRadius;
        circleRectF.right = circleRectF.left+circleRadius*2;
        circleRectF.bottom = circleRectF.top+circleRadius*2;
    }

    private void drawCircleAndText(Canvas canvas){
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        // Starts at 12 o'clock (-90) and sweeps counter-clockwise because the sweep is negative.
        // Integer division makes tempPoint 33 sweep 118 degrees rather than 118.8.
        canvas.drawArc(circleRectF,-90,-(tempPoint*360/100),false,paint);

        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text is centre-aligned on x. Its baseline sits 15dp below the centre so that the
        // digits look roughly centred vertically.
        canvas.drawText(String.valueOf(tempPoint),viewWidth/2,viewHeight/2+ ScreenUtils.dp2px(mContext,15),textPaint);
        // Animate the count up to the target point one step per frame
        if (tempPoint<point){
            tempPoint++;
            invalidate();
        }
    }

    /**
     * Resetting the drawn count to 0 makes every call restart the count-up from zero. A target of
     * 0 or less shows 0 and does not animate.
     */
    public void setPoint(int point) {
        this.point = point;
        tempPoint = 0;
        invalidate();
    }
}
