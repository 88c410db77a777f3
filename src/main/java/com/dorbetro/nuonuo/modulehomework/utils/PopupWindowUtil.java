/*
 * Places a popup next to an anchor view using screen coordinates. The content is measured without
 * constraints and its right edge is aligned with the anchor's right edge. It goes below the anchor
 * unless the space down to the screen bottom is too small, and then above it.
 */
package com.dorbetro.nuonuo.modulehomework.utils;

import android.view.View;

/**
 * PopupWindow 位置计算: 锚点下方放不下时显示在锚点上方
 */
public class PopupWindowUtil {

    /**
     * 锚点下方到屏幕底部的空间小于弹窗高度时返回 true
     */
    public static boolean isNeedShowUp(View anchorView, View contentView) {
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        // For example, a 1920 px screen with the anchor top at 1500 and a height of 100 leaves 320
        // px, so a 400 px popup gives true.
        return screenHeight - anchorLoc[1] - anchorHeight < windowHeight;
    }

    /**
     * 弹窗左上角在屏幕上的坐标: 右边与锚点右边对齐, 上方或下方紧贴锚点
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] windowPos = new int[2];
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        // For example, an anchor at x=20 that is 100 wide with a 300 px popup gives -180, which is
        // clamped to 0.
        int x = anchorLoc[0] + anchorView.getWidth() - windowWidth;
        windowPos[0] = x < 0 ? 0 : x;
        if (isNeedShowUp(anchorView, contentView)) {
            // The popup's bottom edge meets the anchor's top. This is negative when the popup is
            // taller than the space above the anchor.
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }
}
