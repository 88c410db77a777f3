package com.calrilor.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the pull-refresh library's header (see {@link PullRefreshLayout}). Subclasses give
 * it its look and follow its state in {@link #onStateChange(int)}.
 */
public class BaseHeaderView extends RelativeLayout {

    public static final int NONE = 0;
    /** pulled, not far enough to refresh on release */
    public static final int PULL = 1;
    /** pulled far enough: releasing refreshes */
    public static final int RELEASE = 2;
    public static final int REFRESHING = 3;

    public interface OnRefreshListener {
        void onRefresh(BaseHeaderView baseHeaderView);
    }

    private OnRefreshListener onRefreshListener;
    private int state = NONE;

    public BaseHeaderView(Context context) {
        super(context);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public int getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    /** Shows the header and tells the listener to refresh; does nothing while already refreshing. */
    public void startRefresh() {
        if (state == REFRESHING) {
            return;
        }
        setState(REFRESHING);
        settleLayout();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /** Ends the refresh and hides the header. */
    public void stopRefresh() {
        if (state == NONE) {
            return;
        }
        setState(NONE);
        settleLayout();
    }

    /** Called by the layout while the finger pulls the header distance pixels down. */
    void onPull(int distance) {
        int needed = getHeight() > 0 ? getHeight() : getMeasuredHeight();
        setState(distance >= needed ? RELEASE : PULL);
    }

    void setState(int newState) {
        if (state != newState) {
            state = newState;
            onStateChange(newState);
        }
    }

    /** The state changed to NONE, PULL, RELEASE or REFRESHING. */
    protected void onStateChange(int state) {
    }

    private void settleLayout() {
        if (getParent() instanceof PullRefreshLayout) {
            ((PullRefreshLayout) getParent()).settle();
        }
    }
}
