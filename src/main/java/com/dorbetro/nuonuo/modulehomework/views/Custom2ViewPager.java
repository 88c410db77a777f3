/*
 * A plain ViewPager subclass with the two constructors needed for code and layout inflation; it
 * adds no behavior of its own.
 */
package com.dorbetro.nuonuo.modulehomework.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 题目详情用的 ViewPager(布局里按全类名引用)
 */
public class Custom2ViewPager extends ViewPager {

    public Custom2ViewPager(Context context) {
        super(context);
    }

    public Custom2ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
