/*
 * ViewPager whose swiping can be switched off at runtime through setScrollble. While it is off,
 * the pager neither intercepts nor consumes touch events, so the pages stay put and child views
 * still receive the touches.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可开放滑动事件 的自定义ViewPager
 *
 */
public class CustomScrollbleViewpager extends ViewPager {

    private boolean scrollble = true;
    public CustomScrollbleViewpager(Context context) {
        super(context);
    }

    public CustomScrollbleViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !scrollble ? false : super.onTouchEvent(ev);
    }
    
    /**
     * Returning false here is what stops the pager from taking drags away from its children when
     * scrolling is disabled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !scrollble ? false : super.onInterceptTouchEvent(ev);
    }

    public boolean isScrollble() {
        return scrollble;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }
}
