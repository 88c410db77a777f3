/*
 * Tells whether a list or ScrollView is scrolled to its very top, so an outer drag layout can
 * decide whether to take the gesture. A null view counts as at the top.
 */
package com.dorbetro.nuonuo.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 判断列表 / ScrollView 是否停在最顶端（用于和外层拖动布局切换滑动）
 */
public class AttachUtil {

    /** 列表为空，或第一项可见且没有上移 */
    public static boolean isAdapterViewAttach(AbsListView listView) {
        // A null list or one with no child views counts as at the top, because there is nothing to
        // scroll.
        if (listView != null && listView.getChildCount() > 0) {
            // Any later first position means rows above are scrolled away.
            if (listView.getFirstVisiblePosition() != 0) {
                return false;
            }
            View first = listView.getChildAt(0);
            // Compares against the top padding, not 0; for example, with 10 px padding, a first
            // row at top 10 is at rest, and one at top 4 has moved up by 6 px.
            return first.getTop() >= listView.getPaddingTop();
        }
        return true;
    }

    /** ScrollView 没有向下滚动 */
    public static boolean isScrollViewAttach(ScrollView scrollView) {
        // A zero or negative scroll offset counts as at the top.
        return scrollView == null || scrollView.getScrollY() <= 0;
    }
}
