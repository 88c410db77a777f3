/*
 * A ViewPager that ignores touch, so pages change only through code. The one-argument
 * setCurrentItem jumps to the page with no animation.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager，只由代码（底部标签）切换页面，切换时没有滑动动画。
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false for every event takes no part in the gesture, so swiping never moves the
        // pager.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here means the pager never takes touch events away from its pages.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload is redirected; calling setCurrentItem(item, true) still animates.
        super.setCurrentItem(item, false);
    }
}
