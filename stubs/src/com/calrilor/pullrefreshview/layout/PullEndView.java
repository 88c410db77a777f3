package com.calrilor.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for what the pull-refresh library's header and footer share ({@link BaseHeaderView},
 * {@link BaseFooterView}): the pull state, its changes and the layout's settling.
 */
abstract class PullEndView extends RelativeLayout {

    public static final int NONE = 0;
    /** pulled, not far enough to refresh/load on release */
    public static final int PULL = 1;
    /** pulled far enough: releasing refreshes/loads */
    public static final int RELEASE = 2;
    /** refreshing (header) or loading (footer) */
    static final int BUSY = 3;

    private int state = NONE;

    PullEndView(Context context) {
        super(context);
    }

    PullEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    PullEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getState() {
        return state;
    }

    /** Shows this view and tells the listener (onBusy); does nothing while already busy. */
    void start() {
        if (state == BUSY) {
            return;
        }
        setState(BUSY);
        settleLayout();
        onBusy();
    }

    /** Tells the listener that the refresh/load started. */
    abstract void onBusy();

    /** Ends the refresh/load and hides this view. */
    void stop() {
        if (state == NONE) {
            return;
        }
        setState(NONE);
        settleLayout();
    }

    /** Called by the layout while the finger pulls this view distance pixels into sight. */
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

    /** The state changed to NONE, PULL, RELEASE or REFRESHING/LOADING. */
    protected void onStateChange(int state) {
    }

    private void settleLayout() {
        if (getParent() instanceof PullRefreshLayout) {
            ((PullRefreshLayout) getParent()).settle();
        }
    }
}
