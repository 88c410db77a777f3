/*
 * Draws a custom microphone view: an optional drawable fills the padded area, and a stroked arc
 * over it shows a level. setRms turns a 0–100 value into a clockwise sweep starting at the 3
 * o'clock position and asks for a redraw, which is safe from any thread. Styled attributes give
 * the arc colour, stroke width and drawable, and are read before the paint is built from them.
 */
package com.dorbetro.nuonuo.modulelistenspeak.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorbetro.nuonuo.R;

/**
 * 麦克风控件
 */
public class Microphone extends View{

	/**
	 * Colour, stroke and image stay at 0, 0 and null when the view is built without attributes;
	 * with no image the arc rectangle is never set and nothing is drawn.
	 */
	private int progressColor;// 进度条颜色
	private float mPainStroke;// 画笔粗细
	private float sweepAngle;// 进度条需要画多长
	private Paint mPaint;
	private RectF oval;
	private Drawable image;

	public Microphone(Context context) {
		super(context);
		init();
	}

	public Microphone(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes=getContext().obtainStyledAttributes(attrs, com.dorbetro.nuonuo.R.styleable.microphone);
		// Attributes must be read first, because init() copies progressColor and mPainStroke into
		// the paint at that moment.
		init(attributes);
		init();
	}

	public Microphone(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		TypedArray attributes=getContext().obtainStyledAttributes(attrs, com.dorbetro.nuonuo.R.styleable.microphone);
		init(attributes);
		init();
	}

	/**
	 * 获取屏幕尺寸
	 */
	private DisplayMetrics getDisPlayMetrics(Context mContext) {
		// 获取屏幕分辨率(非兼容性模式)
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm;
	}
	
	/**
	 * 获取自定义属性
	 */
	private void init(TypedArray attributes) {
		progressColor=attributes.getColor(com.dorbetro.nuonuo.R.styleable.microphone_progressColor, Color.rgb(152, 212, 119));
		// The pixel dimension (default 10) is cut to an int, then divided by scaledDensity with
		// 0.5 added; e.g. 30px at scaledDensity 3 gives 10.5.
		mPainStroke=(int) attributes.getDimension(com.dorbetro.nuonuo.R.styleable.microphone_progressStroke, 10);
		DisplayMetrics metrics=getDisPlayMetrics(getContext());
		mPainStroke=mPainStroke/metrics.scaledDensity+0.5f;
		image=attributes.getDrawable(com.dorbetro.nuonuo.R.styleable.microphone_progressThumb);
		attributes.recycle();//记得回收
	}

	/** 
     * 初始化画笔 
     */  
    private void init()  
    {  
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        mPaint.setStyle(Paint.Style.STROKE);// 设置画笔样式 
        mPaint.setColor(progressColor);
        mPaint.setStrokeWidth(mPainStroke);
    }
    
    @Override  
    public void draw(Canvas canvas) {
    	super.draw(canvas);
    }

	@Override  
    protected void onDraw(Canvas canvas) {// 绘制圆弧进度条  
    	if (this.image !=null) {
			ViewGroup.LayoutParams lp = this.getLayoutParams();
			// A WRAP_CONTENT side takes the drawable's intrinsic size; otherwise the measured size
			// is used, and the result is written back into the layout params.
			int width = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? this.image.getIntrinsicWidth() : this.getMeasuredWidth();
			lp.width = width;
			int height = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? this.image.getIntrinsicHeight() : this.getMeasuredHeight();
			lp.height = height;
			this.setLayoutParams(lp);
			Rect bounds = new Rect(this.getPaddingLeft(),
					this.getPaddingTop(), width - this.getPaddingRight(), height - this.getPaddingBottom());
			// The arc rectangle is the padded bounds pulled in by 5 pixels on each side, so the
			// arc sits inside the drawable's edge.
			oval = new RectF(bounds);
			oval.left += 5;
			oval.top += 5;
			oval.right -= 5;
			oval.bottom -= 5;
			this.image.setBounds(bounds);
			image.draw(canvas);
		}

		// oval keeps the last computed rectangle, so the arc is drawn only after at least one draw
		// with an image.
		if (oval != null){
			canvas.drawArc(oval, 0, sweepAngle, false,mPaint); // 绘制圆弧 
		}
    }  
      
    /** 
     * 设置进度 
     */  
    public void setRms(double rms)  
    {  
	      System.out.println(rms);
	      // 0–100 maps to 0–360 degrees, e.g. 25 gives 90; negative values become 0, while values
	      // above 100 are not capped.
	      sweepAngle = (float) rms/100.0f*360;  
	      if (sweepAngle < 0){
	         sweepAngle = 0;  
	      }
	      postInvalidate();
    }
}
