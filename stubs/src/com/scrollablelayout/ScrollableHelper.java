package com.scrollablelayout;

import android.view.View;

/**
 * Stand-in for the ScrollableLayout library's helper: remembers which inner view scrolls
 * (a RecyclerView, a WebView, ...) so the outer layout knows when that view is at its top.
 */
public class ScrollableHelper {

    private View scrollableView;

    public void setCurrentScrollableContainer(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    /**
     * True when the inner view cannot scroll further up (or there is none, or it is hidden).
     */
    public boolean isTop() {
        return scrollableView == null || scrollableView.getVisibility() != View.VISIBLE
                || !scrollableView.canScrollVertically(-1);
    }
}
