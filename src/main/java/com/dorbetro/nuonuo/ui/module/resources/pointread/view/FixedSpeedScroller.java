/*
 * Makes every ViewPager page scroll take the same configured time, 500 ms unless changed. Both
 * startScroll overloads pass mDuration upward. initViewPagerScroll plugs this scroller into a
 * pager, so it has to be called for each pager that should use it.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.dorbetro.nuonuo.utils.LogUtil;

import java.lang.reflect.Field;

/**
 * ViewPager 翻页的滚动器: 每次翻页用固定的时长(setScrollDuration), 不按距离计算。
 * 题目页(QuestionsActivity)和点读/跟读页共用。
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 500;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /** 翻页时长(毫秒) */
    public void setScrollDuration(int duration) {
        // startScroll reads mDuration each time, so a new value takes effect on the next page
        // turn.
        mDuration = duration;
    }

    public int getScrollDuration() {
        return mDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Both overloads drop any duration chosen by the caller, so the pager's own speed
        // calculation has no effect.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored, so swipe speed and distance do not change how long the
        // page takes.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /** 换下 viewPager 自带的滚动器(私有字段 mScroller) */
    public void initViewPagerScroll(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        try {
            // Reflection on the private field. If the field is missing or not writable, the error
            // is logged and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            LogUtil.e("FixedSpeedScroller: " + e.getMessage());
        }
    }
}
