/*
 * Extends ListView with a fixed, non-selectable "加载更多" footer row whose visibility
 * setPullLoadEnable switches. The listener interface only declares onRefresh and onLoadMore. The
 * page that owns the list decides when they are called.
 */
package com.dorbetro.nuonuo.ui.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 聊天消息列表: 页面在滚到顶部时加载更早的消息(IXListViewListener.onRefresh), 加载完调用
 * stopRefresh; setPullLoadEnable 控制底部"加载更多"行。
 */
public class MsgListView extends ListView {

	/**
	 * The list only declares this type; the page that owns the list must implement and call both
	 * methods.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Created in the constructor before addFooterView, so setPullLoadEnable can rely on it being
	 * non-null.
	 */
	private TextView mFooter;

	public MsgListView(Context context) {
		this(context, null);
	}

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setText("加载更多");
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setTextColor(0xFF999999);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		mFooter.setPadding(0, pad, 0, pad);
		// The null data object and isSelectable set to false keep the footer from acting as a
		// clickable list item.
		addFooterView(mFooter, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		// The footer is visible by default; passing false hides it with GONE.
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 页面加载完更早的消息后调用; 本列表没有顶部加载行, 无需收起 */
	public void stopRefresh() {
	}
}
