/*
 * Holds one Activity's swipe-back settings and its layout. Each setter stores its value and passes
 * it to the layout once attach has built one, so settings made before attach are applied there.
 * Relate mode hooks a listener into the layout that slides the previous page's window as this one
 * is dragged.
 */
package com.dorbetro.nuonuo.utils.swipbackhelper;

import android.app.Activity;
import android.view.View;

/**
 * 一个 Activity 的左滑返回设置；设置可在接到窗口前后任意修改。
 */
public class SwipeBackPage {

    private final Activity mActivity;
    private SwipeBackLayout mLayout;
    private boolean mEnable = true;
    private boolean mRelate = false;
    private float mSensitivity = 0.5f;
    private float mEdgePercent = 0.1f;
    private RelateListener mRelateListener;

    SwipeBackPage(Activity activity) {
        mActivity = activity;
    }

    Activity getActivity() {
        return mActivity;
    }

    void attach() {
        // attach runs once per page; later calls keep the existing layout.
        if (mLayout != null) {
            return;
        }
        mLayout = new SwipeBackLayout(mActivity, mSensitivity);
        mLayout.setEdgePercent(mEdgePercent);
        mLayout.setEnableGesture(mEnable);
        mLayout.attachToActivity(mActivity);
        // Applies a relate setting made before the layout existed.
        applyRelate();
    }

    /** 是否可滑动返回 */
    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        mEnable = enable;
        if (mLayout != null) {
            mLayout.setEnableGesture(enable);
        }
        return this;
    }

    /** 对横向滑动手势的敏感程度，0 迟钝 1 敏感 */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        mSensitivity = sensitivity;
        if (mLayout != null) {
            mLayout.setSensitivity(sensitivity);
        }
        return this;
    }

    /** 左边缘可开始滑动的范围（占宽度的比例） */
    public SwipeBackPage setSwipeEdgePercent(float percent) {
        mEdgePercent = percent;
        if (mLayout != null) {
            mLayout.setEdgePercent(percent);
        }
        return this;
    }

    /** 滑动时上一页是否跟着移动 */
    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        mRelate = enable;
        applyRelate();
        return this;
    }

    private void applyRelate() {
        if (mLayout == null) {
            return;
        }
        if (mRelate && mRelateListener == null) {
            mRelateListener = new RelateListener();
            mLayout.addSwipeListener(mRelateListener);
        } else if (!mRelate && mRelateListener != null) {
            mLayout.removeSwipeListener(mRelateListener);
            // Resets the previous page's offset when relate mode is turned off.
            mRelateListener.move(0);
            mRelateListener = null;
        }
    }

    /** 上一页的内容从左侧 1/3 处随手指移回原位 */
    private class RelateListener implements SwipeListener {
        @Override
        public void onEdgeTouch() {
        }

        @Override
        public void onScroll(float percentScroll, int edgeFlag) {
            move(percentScroll);
        }

        @Override
        public void onScrollToClose() {
            move(1);
        }

        void move(float percent) {
            // Looked up on every move, so it follows the current order of the helper's list.
            SwipeBackPage pre = SwipeBackHelper.getPrePage(SwipeBackPage.this);
            if (pre == null) {
                return;
            }
            View content = pre.mActivity.getWindow().getDecorView();
            // The offset is a third of the width, scaled by the part still covered: width 1080 at
            // percent 0.5 gives 180, so translationX is -180. At 0 or 1 the translation is reset
            // to 0.
            float offset = content.getWidth() / 3f * (1 - percent);
            content.setTranslationX(percent <= 0 || percent >= 1 ? 0 : -offset);
        }
    }
}
