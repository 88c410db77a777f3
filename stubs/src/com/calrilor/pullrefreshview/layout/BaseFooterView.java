package com.calrilor.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the pull-refresh library's footer (see {@link PullRefreshLayout}). Subclasses give
 * it its look and follow its state in {@link #onStateChange(int)}.
 */
public class BaseFooterView extends PullEndView {

    public static final int LOADING = BUSY;

    public interface OnLoadListener {
        void onLoad(BaseFooterView baseFooterView);
    }

    private OnLoadListener onLoadListener;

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

    public boolean isLoading() {
        return getState() == LOADING;
    }

    /** Shows the footer and tells the listener to load more; does nothing while already loading. */
    public void startLoad() {
        start();
    }

    /** Ends the load and hides the footer. */
    public void stopLoad() {
        stop();
    }

    @Override
    void onBusy() {
        if (onLoadListener != null) {
            onLoadListener.onLoad(this);
        }
    }
}
