/*
 * Adapter for group members that shows each User's photo and a display name chosen per row. The
 * name comes first from the remark stored in UserDao for that user's HNNO, then from the user's
 * own remark field, then from name. Photos load through the application's shared image loader with
 * its icon options.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.db.dao.UserDao;

import java.util.List;

/**
 * 群成员列表: 头像和名字(好友显示备注, 其次群昵称、姓名)。
 */
public class GroupPersonAdapter extends BaseAdapter {

	private Context mContext;
	private List<User> members;

	public GroupPersonAdapter(Context context, List<User> members) {
		this.mContext = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no holder, so child views are looked up on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_person, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_child_photo);
		TextView name = (TextView) convertView.findViewById(R.id.tv_child_name);
		User user = members.get(position);
		// The remark is queried on each bind, so an edited remark shows the next time the row is
		// drawn.
		String shown = UserDao.getInstanceDao().getRemarkById(user.HNNO);
		if (TextUtils.isEmpty(shown)) {
			// The literal string "null" counts as empty, so a remark of "null" falls back to name.
			shown = !TextUtils.isEmpty(user.remark) && !"null".equals(user.remark) ? user.remark : user.name;
		}
		name.setText(shown);
		NuoApplication.imageLoader.displayImage(user.userPhoto, icon, NuoApplication.iconOptions);
		return convertView;
	}
}
