/*
 * A MyGridView subclass that adds nothing, so it also takes the height of all its items instead of
 * scrolling.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 弹窗里的科目表格：按全部条目展开高度，弹窗按它的自然大小定尺寸。
 */
public class DispatchGridView extends MyGridView {

    public DispatchGridView(Context context) {
        super(context);
    }

    public DispatchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
