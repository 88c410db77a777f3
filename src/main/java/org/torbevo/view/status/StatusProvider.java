/*
 * Base class for one placeholder view (loading, empty, error) that takes the place of a content
 * view inside that view's parent. A subclass builds the view in the abstract getStatusView. show
 * inserts the view next to contentView and hides contentView with GONE; hide removes it and makes
 * contentView visible again. StatusUIManager sets index and is the caller of show and hide.
 */
package org.torbevo.view.status;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一种缺页 UI（加载中、空、出错……）的提供者：status 是它在 StatusUIManager 中的 key，
 * contentView 是显示时被它盖住的页面内容。
 */
public abstract class StatusProvider {

    protected Context mContext;
    protected String status;
    protected View contentView;
    protected OnStatusViewCreateCallback callback;
    /** 在 manager 中的序号，回调时作为 status 传出 */
    int index;
    /** 最近一次显示的 view */
    private View statusView;

    /**
     * Called after each successful show with the provider's index and the inserted view, for
     * example so the caller can attach a click handler to a retry button.
     */
    public interface OnStatusViewCreateCallback {
        void onCreate(int status, View statusView);
    }

    public StatusProvider(Context context, String status, View contentView, OnStatusViewCreateCallback callback) {
        this.mContext = context;
        this.status = status;
        this.contentView = contentView;
        this.callback = callback;
    }

    /**
     * 生成缺页 view
     *
     * @param img             图片资源，0 为布局默认
     * @param textViewMessage 提示文字，空为布局默认
     * @param promptText      按钮文字，空为不显示按钮
     */
    public abstract View getStatusView(int img, String textViewMessage, String promptText);

    /** 当前显示的缺页 view，未显示时为 null */
    public View getStatusView() {
        return statusView;
    }

    public String getStatus() {
        return status;
    }

    public View getContentView() {
        return contentView;
    }

    /** 生成 view 并放到 contentView 所在位置，contentView 隐藏 */
    View show(int img, String textViewMessage, String promptText) {
        // Removing any earlier view first means a second show replaces the view instead of
        // stacking two.
        hide();
        View v = getStatusView(img, textViewMessage, promptText);
        // Returns null, inserting nothing, when the subclass builds no view or contentView is not
        // attached to a ViewGroup; StatusUIManager then does not treat this provider as shown.
        if (v == null || contentView == null || !(contentView.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // Placed right after contentView with the same layout params, so it takes the same slot
        // while contentView is GONE.
        parent.addView(v, parent.indexOfChild(contentView) + 1, contentView.getLayoutParams());
        contentView.setVisibility(View.GONE);
        statusView = v;
        if (callback != null) {
            callback.onCreate(index, v);
        }
        return v;
    }

    /** 移除缺页 view，恢复 contentView */
    void hide() {
        if (statusView != null) {
            // Removes the view from whatever parent holds it now, not necessarily contentView's
            // parent.
            if (statusView.getParent() instanceof ViewGroup) {
                ((ViewGroup) statusView.getParent()).removeView(statusView);
            }
            statusView = null;
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }
}
