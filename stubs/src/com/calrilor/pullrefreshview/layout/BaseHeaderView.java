package com.calrilor.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the pull-refresh library's header (see {@link PullRefreshLayout}). Subclasses give
 * it its look and follow its state in {@link #onStateChange(int)}.
 */
public class BaseHeaderView extends PullEndView {

    public static final int REFRESHING = BUSY;

    public interface OnRefreshListener {
        void onRefresh(BaseHeaderView baseHeaderView);
    }

    private OnRefreshListener onRefreshListener;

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

    public boolean isRefreshing() {
        return getState() == REFRESHING;
    }

    /** Shows the header and tells the listener to refresh; does nothing while already refreshing. */
    public void startRefresh() {
        start();
    }

    /** Ends the refresh and hides the header. */
    public void stopRefresh() {
        stop();
    }

    @Override
    void onBusy() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
