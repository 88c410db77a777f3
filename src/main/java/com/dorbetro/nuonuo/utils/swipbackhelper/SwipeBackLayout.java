/*
 * Wraps an Activity's window content in a FrameLayout and uses ViewDragHelper to drag it right
 * when a touch starts within the left edge band. Listeners get the edge touch, every position
 * change as a fraction of the width, and the decision to close. When the content settles fully off
 * screen, the Activity finishes without a transition animation. attachToActivity must run before
 * any gesture, since touches are ignored while mContent is null.
 */
package com.dorbetro.nuonuo.utils.swipbackhelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 包住窗口内容的布局：从左边缘向右拖动内容，超过 1/3 宽度或快速滑动即关闭 Activity。
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * A release beyond this fraction of the width closes the page, for example past 324 px on a
     * 1080 px wide layout.
     */
    private static final float CLOSE_PERCENT = 0.3f;
    /**
     * setSensitivity converts this to pixels per second using the display density.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dp/s

    private Activity mActivity;
    private View mContent;
    private ViewDragHelper mDragHelper;
    private float mEdgePercent = 0.1f;
    private boolean mEnable = true;
    private boolean mFromEdge;
    private boolean mClosing;
    private final List<SwipeListener> mListeners = new ArrayList<>();

    public SwipeBackLayout(Context context, float sensitivity) {
        super(context);
        setSensitivity(sensitivity);
    }

    void setSensitivity(float sensitivity) {
        // Sensitivity is clamped to 0..1. A new helper replaces the old one, dropping any drag in
        // progress.
        mDragHelper = ViewDragHelper.create(this, Math.max(0f, Math.min(1f, sensitivity)), new DragCallback());
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
    }

    void setEdgePercent(float percent) {
        mEdgePercent = percent;
    }

    void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    void removeSwipeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    /** 把窗口原有内容移进本布局，窗口背景移到内容上、窗口本身透明 */
    void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Drawable background = decor.getBackground();
        // The window is made transparent so the previous Activity shows through as the content
        // slides away. Its old background moves onto the content unless the content already has
        // one.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // SwipeBackPage.attach calls this only once per page.
        View content = decor.getChildAt(0);
        decor.removeView(content);
        if (content.getBackground() == null) {
            content.setBackground(background);
        }
        addView(content);
        mContent = content;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContent == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The edge decision is made only on ACTION_DOWN and holds for the rest of the gesture.
            // For example, with 0.1 and width 1080, a down at x ≤ 108 counts.
            mFromEdge = ev.getX() <= getWidth() * mEdgePercent;
        }
        try {
            return mFromEdge && mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || !mFromEdge || mContent == null) {
            // Touches that did not start at the edge take the normal path.
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Drives the settle animation started in onViewReleased, one frame at a time.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean capture = mEnable && mFromEdge && child == mContent;
            if (capture) {
                for (SwipeListener l : mListeners) {
                    l.onEdgeTouch();
                }
            }
            return capture;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between its rest position and one full width to the right.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Fraction dragged: left 540 on width 1080 gives 0.5; a zero width yields 0.
            float percent = getWidth() == 0 ? 0 : (float) left / getWidth();
            for (SwipeListener l : mListeners) {
                l.onScroll(percent, ViewDragHelper.EDGE_LEFT);
            }
            // mClosing stops a second finish if more position callbacks arrive at full width.
            if (percent >= 1 && !mClosing && mActivity != null) {
                mClosing = true;
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward release velocity closes, as does a position past CLOSE_PERCENT;
            // otherwise the content springs back to 0.
            boolean close = xvel > 0 || releasedChild.getLeft() > getWidth() * CLOSE_PERCENT;
            if (close) {
                for (SwipeListener l : mListeners) {
                    l.onScrollToClose();
                }
            }
            mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
