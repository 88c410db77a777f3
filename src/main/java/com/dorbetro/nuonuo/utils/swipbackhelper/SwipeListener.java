/*
 * Callbacks for edge touch, scroll progress and swipe-to-close.
 */
package com.dorbetro.nuonuo.utils.swipbackhelper;

public interface SwipeListener {
    void onEdgeTouch();

    void onScroll(float percentScroll, int edgeFlag);

    void onScrollToClose();
}
