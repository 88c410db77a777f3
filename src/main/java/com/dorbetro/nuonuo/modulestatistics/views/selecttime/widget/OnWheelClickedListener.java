package com.dorbetro.nuonuo.modulestatistics.views.selecttime.widget;

/**
 * 手势的滚轮监听器接口
 */
public interface OnWheelClickedListener {
	/**
	 * 点击事件
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
