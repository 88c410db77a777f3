/*
 * Draws one dot per adapter page in a single row, filling the dot for mCurrentPage. It registers
 * itself as the bound ViewPager's page change listener and passes each event on to mListener.
 * mCurrentPage changes only in onPageSelected and setCurrentItem; scrolling alone does not move
 * the filled dot. setViewPager must come before setCurrentItem, which throws when no pager is
 * bound.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器: 每页一个圆点, 当前页实心; 绑定 ViewPager 后跟随翻页。
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private boolean mCentered = true;
	private float mRadius;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dot radius of 3dp in pixels; dot spacing and view height are derived from it.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setColor(0xFFCCCCCC);
		mPaintFill.setColor(0xFF888888);
	}

	public void setCentered(boolean centered) {
		mCentered = centered;
		invalidate();
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, which avoids registering this listener twice.
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Detaches from the old pager so it stops driving this indicator.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		// Set directly as well, so the dot updates even when the pager reports no selection
		// change.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// The page count is read again in onDraw, so a repaint is enough.
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is one diameter plus vertical padding plus 1: radius 6 with padding 4 top and
		// bottom gives 21.
		int h = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// Centre-to-centre distance is three radii, which leaves a gap of one radius between dots.
		float gap = mRadius * 3;
		float left = getPaddingLeft() + mRadius;
		if (mCentered) {
			// Centres the row of dot centres and ignores horizontal padding: width 300, 5 dots and
			// radius 6 give gap 18 and a first centre at (300 - 72) / 2 = 114.
			left = (getWidth() - (count - 1) * gap) / 2f;
		}
		float y = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * gap, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}
}
