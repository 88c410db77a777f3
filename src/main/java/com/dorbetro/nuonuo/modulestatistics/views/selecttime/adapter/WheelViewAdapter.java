package com.dorbetro.nuonuo.modulestatistics.views.selecttime.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for wheel view adapter
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * 
     * @return the count of wheel items
     */
	public int getItemsCount();

    /**
     * 根据号传一个对象给适配器
     * 
     * @param index
     *            the item index
     * @param cachedView
     *            recycle
     * @param parent
     *            recycle
     * @return wheel item View
     */
	public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 返回一个空的视图
     * 
     * @param cachedView
     *            recycle
     * @param parent
     *            the parent view
     * @return the empty item View
     */
	public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 存放对象
     * 
     * @param observer
     *            the observer
     */
	public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 未注册对象
     * 
     * @param observer
     *            the previously registered observer
     */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
