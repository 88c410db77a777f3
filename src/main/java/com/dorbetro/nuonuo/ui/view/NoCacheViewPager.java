/*
 * A ViewPager whose offscreen page limit is held at 1. Each constructor sets it, and the setter
 * ignores the value it is given.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 只保留当前页和相邻页的ViewPager（离屏页数固定为1，ViewPager允许的最小值），
 * 更远的页面交给适配器销毁。
 */
public class NoCacheViewPager extends ViewPager {

    public NoCacheViewPager(Context context) {
        super(context);
        // Calls super directly and does not go through the override.
        super.setOffscreenPageLimit(1);
    }

    public NoCacheViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOffscreenPageLimit(1);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        // 不缓存更多页面
        super.setOffscreenPageLimit(1);
    }
}
