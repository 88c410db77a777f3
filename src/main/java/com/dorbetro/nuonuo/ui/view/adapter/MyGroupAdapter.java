/*
 * Adapter for the user's groups: each row shows one fixed group icon drawable and the Group's
 * name, and a null list gives an empty list.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.Group;

import java.util.List;

/**
 * 我的群组列表: 群头像和群名。
 */
public class MyGroupAdapter extends BaseAdapter {

	private Context mContext;
	private List<Group> groups;

	public MyGroupAdapter(Context context, List<Group> groups) {
		this.mContext = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent but not attached, so the row keeps its XML layout params;
			// child views are looked up on each bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_group, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tv_group_name);
		// The same drawable is used for every group; no per-group image is loaded.
		icon.setImageResource(R.drawable.group_icon);
		name.setText(groups.get(position).name);
		return convertView;
	}
}
