package com.calrilor.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Stand-in for the pull-refresh library (com.calrilor.pullrefreshview), which no registry serves.
 * <p>
 * Holds a {@link BaseHeaderView}, the content (a list or any view) and a {@link BaseFooterView}:
 * <pre>
 * &lt;com.calrilor.pullrefreshview.layout.PullRefreshLayout&gt;
 *     &lt;com.dorbetro.nuonuo.ui.view.NormalHeaderView android:id="@+id/header" .../&gt;
 *     &lt;ListView .../&gt;
 *     &lt;com.dorbetro.nuonuo.ui.view.NormalFooterView android:id="@+id/footer" .../&gt;
 * &lt;/com.calrilor.pullrefreshview.layout.PullRefreshLayout&gt;
 * </pre>
 * The content fills the layout as in a FrameLayout; the header sits just above it and the footer
 * just below. Pulling down while the content is at its top shows the header, and letting go once it
 * is fully shown starts a refresh; pulling up at the content's end does the same for the footer.
 * The header or footer stays shown until stopRefresh/stopLoad.
 */
public class PullRefreshLayout extends FrameLayout {

    /** The finger moves this many pixels for each pixel the content moves. */
    private static final float RESISTANCE = 2f;

    private BaseHeaderView header;
    private BaseFooterView footer;
    private int touchSlop;
    private float downY;
    private float dragStartY;
    private boolean dragging;
    /** 1: pulling the header down, -1: pulling the footer up */
    private int dragDir;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof BaseHeaderView) {
            header = (BaseHeaderView) child;
        } else if (child instanceof BaseFooterView) {
            footer = (BaseFooterView) child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == header) {
            header = null;
        } else if (child == footer) {
            footer = null;
        }
    }

    public BaseHeaderView getHeaderView() {
        return header;
    }

    public BaseFooterView getFooterView() {
        return footer;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // 头部放在内容上方，尾部放在内容下方，拉动时才露出来
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
    }

    /** A refresh or a load is running: no new pull starts until it stops. */
    private boolean isBusy() {
        return (header != null && header.getState() == BaseHeaderView.REFRESHING)
                || (footer != null && footer.getState() == BaseFooterView.LOADING);
    }

    /** Whether the content can still scroll in direction (-1 up, 1 down) by itself. */
    private boolean canContentScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer || child.getVisibility() != VISIBLE) {
                continue;
            }
            if (canScroll(child, direction)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof AbsListView || view instanceof ScrollView || !(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                return true;
            }
        }
        return false;
    }

    /** Starts a drag once the finger has moved past the touch slop towards a free end. */
    private void tryStartDrag(float y) {
        float dy = y - downY;
        if (dragging || Math.abs(dy) <= touchSlop || isBusy()) {
            return;
        }
        if (dy > 0 && header != null && header.getVisibility() == VISIBLE && !canContentScroll(-1)) {
            dragDir = 1;
        } else if (dy < 0 && footer != null && footer.getVisibility() == VISIBLE && !canContentScroll(1)) {
            dragDir = -1;
        } else {
            return;
        }
        dragging = true;
        dragStartY = y;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                dragDir = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                tryStartDrag(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                dragDir = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                tryStartDrag(ev.getY());
                if (dragging) {
                    int distance = (int) ((ev.getY() - dragStartY) / RESISTANCE);
                    if (dragDir == 1) {
                        distance = Math.max(0, distance);
                        scrollTo(0, -distance);
                        header.onPull(distance);
                    } else {
                        distance = Math.max(0, -distance);
                        scrollTo(0, distance);
                        footer.onPull(distance);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (dragDir == 1) {
                        if (up && header.getState() == BaseHeaderView.RELEASE) {
                            header.startRefresh();
                        } else {
                            header.setState(BaseHeaderView.NONE);
                            settle();
                        }
                    } else {
                        if (up && footer.getState() == BaseFooterView.RELEASE) {
                            footer.startLoad();
                        } else {
                            footer.setState(BaseFooterView.NONE);
                            settle();
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Puts the content where the current state wants it: header shown, footer shown or neither. */
    void settle() {
        if (header != null && header.getState() == BaseHeaderView.REFRESHING) {
            scrollTo(0, -header.getHeight());
        } else if (footer != null && footer.getState() == BaseFooterView.LOADING) {
            scrollTo(0, footer.getHeight());
        } else {
            scrollTo(0, 0);
        }
    }
}
