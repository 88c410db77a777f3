package com.calrilor.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the pull-refresh library's footer (see {@link PullRefreshLayout}). Subclasses give
 * it its look and follow its state in {@link #onStateChange(int)}.
 */
public class BaseFooterView extends RelativeLayout {

    public static final int NONE = 0;
    /** pulled, not far enough to load on release */
    public static final int PULL = 1;
    /** pulled far enough: releasing loads */
    public static final int RELEASE = 2;
    public static final int LOADING = 3;

    public interface OnLoadListener {
        void onLoad(BaseFooterView baseFooterView);
    }

    private OnLoadListener onLoadListener;
    private int state = NONE;

    public BaseFooterView(Context context) {
        super(context);
    }

    public BaseFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public int getState() {
        return state;
    }

    public boolean isLoading() {
        return state == LOADING;
    }

    /** Shows the footer and tells the listener to load more; does nothing while already loading. */
    public void startLoad() {
        if (state == LOADING) {
            return;
        }
        setState(LOADING);
        settleLayout();
        if (onLoadListener != null) {
            onLoadListener.onLoad(this);
        }
    }

    /** Ends the load and hides the footer. */
    public void stopLoad() {
        if (state == NONE) {
            return;
        }
        setState(NONE);
        settleLayout();
    }

    /** Called by the layout while the finger pulls the footer distance pixels up. */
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

    /** The state changed to NONE, PULL, RELEASE or LOADING. */
    protected void onStateChange(int state) {
    }

    private void settleLayout() {
        if (getParent() instanceof PullRefreshLayout) {
            ((PullRefreshLayout) getParent()).settle();
        }
    }
}
