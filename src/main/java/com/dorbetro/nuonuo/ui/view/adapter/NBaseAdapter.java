/*
 * Base adapter that forwards getCount to setCount and getView to setView, dropping the parent, so
 * subclasses supply only a row count and a row view.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 列表适配器的简化基类: 子类只给出条数(setCount)和每行视图(setView)。
 */
public abstract class NBaseAdapter extends BaseAdapter {

	public abstract int setCount();

	public abstract View setView(int position, View convertView);

	@Override
	public int getCount() {
		return setCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a data item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setView(position, convertView);
	}
}
