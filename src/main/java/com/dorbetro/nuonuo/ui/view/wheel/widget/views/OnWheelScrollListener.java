package com.dorbetro.nuonuo.ui.view.wheel.widget.views;

import com.dorbetro.nuonuo.modulestatistics.views.selecttime.widget.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel starts its scrolling.
 * The onScrollingFinished() method is called when the wheel stops its scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
