/*
 * Adapter for friend requests in which each ApplyFriend row shows an icon, a name and a message,
 * and isPass decides whether an accept button or an added label appears. Clicking accept hands the
 * applyId to the IFriendModuleLogic given to the constructor, marks the item as passed locally and
 * redraws, so the row switches to the added label at once.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.logic.inf.IFriendModuleLogic;
import com.dorbetro.nuonuo.model.ApplyFriend;

import java.util.List;

/**
 * 新的朋友: 每条好友申请一行, 未处理的显示"接受"按钮(通过申请), 已通过的显示"已添加"。
 */
public class InvitationAcceptAdapter extends BaseAdapter {

	private Context mContext;
	private List<ApplyFriend> applyFriends;
	private IFriendModuleLogic friendLogic;

	public InvitationAcceptAdapter(Context context, List<ApplyFriend> applyFriends, IFriendModuleLogic friendLogic) {
		this.mContext = context;
		this.applyFriends = applyFriends;
		this.friendLogic = friendLogic;
	}

	@Override
	public int getCount() {
		return applyFriends == null ? 0 : applyFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return applyFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invitation, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_child_photo);
		TextView name = (TextView) convertView.findViewById(R.id.tv_child_name);
		TextView msg = (TextView) convertView.findViewById(R.id.tv_apply_msg);
		Button accept = (Button) convertView.findViewById(R.id.btn_accept);
		TextView added = (TextView) convertView.findViewById(R.id.tv_added);
		// Declared final so the click listener created below can capture this row's item.
		final ApplyFriend apply = applyFriends.get(position);
		NuoApplication.imageLoader.displayImage(apply.applyIcon, icon, NuoApplication.iconOptions);
		name.setText(apply.applyName);
		msg.setText(apply.applyMsg);
		// Only the value 1 counts as passed; any other value shows the accept button.
		if (apply.isPass == 1) {
			// Both views' visibility is set in each branch because recycled rows may arrive in
			// either state.
			accept.setVisibility(View.GONE);
			added.setVisibility(View.VISIBLE);
		} else {
			accept.setVisibility(View.VISIBLE);
			added.setVisibility(View.GONE);
			accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 通过后由 InvitationActivity 收到 335544331 标记已通过
					friendLogic.passApplyJoinFriend(apply.applyId);
					// Changed locally right after the request is handed off, so the row does not
					// wait for a reload to show the label.
					apply.isPass = 1;
					// Rebinds the visible rows so this one takes the passed branch.
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
}
