/*
 * Shows a list of users, each with an avatar, a name and a checkbox, and lets at most one of them
 * be selected. The selection lives in checkedId as a row position, and getView sets every checkbox
 * from it. A row click records the new position and redraws the list, and checkID maps the stored
 * position to that user's HNNO.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.ui.view.CircleImageView;

import java.util.List;

public class WorkSelectNewAdminAdapter extends BaseAdapter {
	Context mContext;
	List<User> mList;
	/**
	 * Position of the selected row, with -1 meaning none; because it is a position, it no longer
	 * refers to the same user if the list changes.
	 */
	int checkedId = -1;
	
	public WorkSelectNewAdminAdapter(Context context, List<User> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_select_new_admin, null);
			holder.selectNewAdmin = (CheckBox)convertView.findViewById(R.id.cb_select_new_admin);
			holder.teacherName = (TextView)convertView.findViewById(R.id.tv_teacher_name);
			holder.iv_icon = (CircleImageView)convertView.findViewById(R.id.iv_icon);
			holder.mLinearLayout = (LinearLayout)convertView.findViewById(R.id.ll_select_new_admin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		NuoApplication.imageLoader.displayImage(
                mList.get(position).userPhoto, holder.iv_icon, NuoApplication.iconOptions);
		holder.teacherName.setText(mList.get(position).name);
		
		// Every row's checkbox comes from checkedId, so recycled rows never keep a stale check
		// mark.
		if (checkedId == position) {
			holder.selectNewAdmin.setChecked(true);
		}else{
			holder.selectNewAdmin.setChecked(false);
		}
		final ViewHolder finalHolder = holder;
		// The listener is attached again on each bind, so it captures the position this row shows
		// now.
		holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking a row that is already checked does nothing, so a selection can be moved
				// to another row but never cleared.
				if (!finalHolder.selectNewAdmin.isChecked()) {
					finalHolder.selectNewAdmin.setChecked(true);
					checkedId = position;
					// Redrawing the list unchecks the previously selected row through the
					// checkedId comparison above.
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Returns the HNNO of the selected user, or null when no row has been clicked yet.
	 */
	public String checkID() {
		return checkedId != -1 ? mList.get(checkedId).HNNO : null;
	}

	private class ViewHolder {
		CheckBox selectNewAdmin;
		TextView teacherName;
		CircleImageView iv_icon;
        LinearLayout mLinearLayout;
	}

}
