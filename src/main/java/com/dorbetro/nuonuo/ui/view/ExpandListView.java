/*
 * A ListViewForScrollView subclass that adds nothing, so it also takes the height of all its rows
 * instead of scrolling.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 展开全部条目的ListView，同 ListViewForScrollView。
 */
public class ExpandListView extends ListViewForScrollView {

    public ExpandListView(Context context) {
        super(context);
    }

    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
