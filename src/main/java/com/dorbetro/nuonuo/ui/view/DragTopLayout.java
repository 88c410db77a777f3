/*
 * Lays out the first child as a header whose bottom edge sits at offset and the second child as
 * content whose top is at offset. When a vertical drag passes the touch slop and shouldDrag allows
 * it, onInterceptTouchEvent takes the gesture. onTouchEvent then moves offset by each move delta
 * and requests layout, and onLayout places both children. On release offset snaps to 0 (collapsed)
 * or topHeight (expanded). The header and content must be present when inflation finishes, or the
 * layout throws.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可收起顶部的布局：第一个子View是顶部（书的信息），第二个是下面的内容（目录列表等）。
 * 内容往上拖时顶部随之收起，内容拉到顶后再往下拖时顶部展开；松手后停在收起或展开。
 * 内容和整个布局一样高，收起后铺满。
 */
public class DragTopLayout extends FrameLayout {

    private View topView;
    private View dragContentView;
    /**
     * Header height, recomputed on each layout; 0 while the header is GONE.
     */
    private int topHeight;
    /** 内容的上边距：0 收起，topHeight 展开 */
    private int offset;
    private boolean initialized;
    /** false 时不拦截触摸，拖动交给内容自己（列表没到顶时） */
    private boolean touchMode = true;
    /** 可否拉过顶部的高度（松手后弹回） */
    private boolean overDrag = true;
    private int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are captured only here, when inflation finishes.
        if (getChildCount() < 2) {
            throw new IllegalStateException("DragTopLayout needs a top view and a content view");
        }
        topView = getChildAt(0);
        dragContentView = getChildAt(1);
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    public void setOverDrag(boolean overDrag) {
        this.overDrag = overDrag;
        // Pulls back an over-dragged offset at once once over-drag is turned off.
        if (!overDrag && offset > topHeight) {
            offset = topHeight;
            requestLayout();
        }
    }

    /** 顶部是否完全展开 */
    public boolean isTopOpen() {
        // Also true while over-dragged beyond topHeight.
        return offset >= topHeight;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int oldTop = topHeight;
        topHeight = topView.getVisibility() == GONE ? 0 : topView.getMeasuredHeight();
        // The first layout starts fully expanded.
        if (!initialized) {
            offset = topHeight;
            initialized = true;
        } else if (!dragging && offset == oldTop) {
            // 展开时顶部高度变了（内容加载后），保持展开
            offset = topHeight;
        } else if (!dragging && offset > topHeight) {
            // Pulls back any over-drag left after release, or an offset larger than a header that
            // has shrunk.
            offset = topHeight;
        }
        // The header sits above offset: with topHeight 300 and offset 120 it spans -180..120, so
        // 180px are hidden above.
        topView.layout(0, offset - topHeight, width, offset);
        // The content keeps its measured height and is only shifted down by offset.
        dragContentView.layout(0, offset, width, offset + dragContentView.getMeasuredHeight());
    }

    /**
     * dy is measured from the down point and is negative upward. Collapsing needs offset > 0.
     * Opening needs the content to be unable to scroll further up, and either a header that is not
     * fully open or over-drag allowed.
     */
    private boolean shouldDrag(float dy) {
        if (!touchMode || Math.abs(dy) <= touchSlop) {
            return false;
        }
        if (dy < 0) {
            return offset > 0;
        }
        boolean canOpen = offset < topHeight || overDrag;
        return canOpen && !dragContentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldDrag(ev.getY() - downY)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent instead of the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Claiming DOWN is what lets the later moves arrive here when no child took the
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldDrag(ev.getY() - downY)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    // Over-drag permits half a header more: topHeight 300 gives a limit of 450.
                    int max = overDrag ? topHeight + topHeight / 2 : topHeight;
                    // Uses the change since the previous move, clamped to 0..max: offset 280
                    // moving +40 with max 300 becomes 300.
                    offset = Math.max(0, Math.min(max, offset + (int) (ev.getY() - lastY)));
                    lastY = ev.getY();
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // 停在较近的一端
                    offset = offset >= topHeight / 2 ? topHeight : 0;
                    requestLayout();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
