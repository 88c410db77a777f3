/*
 * Lists bound users as selectable rows, each showing the user's tag, a selected or unselected
 * radio icon, and an avatar. getView inflates and injects a fresh row on every call, with no
 * recycling. Taps go to a listener registered through setOnItemClick, which receives the row
 * position. Selection state lives on the User objects and is only read here.
 */
package com.dorbetro.nuonuo.moduleorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ViewInjectUtils;
import com.dorbetro.nuonuo.newversion.model.User;

import java.util.List;

public class BinderPeopleAdapter extends BaseAdapter{
	private List<User> list;
	private Context mContext;
	private ItemClickLisiner lisiner;
	public BinderPeopleAdapter(Context mContext){
		this.mContext = mContext;
	}
	
	public void setData(List<User> list){
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call pays for a full inflate plus view injection. The
		// holder's fields are used right after and are set only by this injection call.
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_binder_people_adapter, null);
		ViewInjectUtils.injectViewHolder(view, holder, mContext);
		User bean = list.get(position);
		if (bean != null) {
			holder.tv_name.setText(bean.getTag());
			if (bean.isSelected()) {
				holder.iv_select.setImageResource(R.drawable.icon_text_danxuan_green_selected_32);
			} else {
				holder.iv_select.setImageResource(R.drawable.icon_text_danxuan_green_unselected_32);
			}
			// Expects a non-null avatar string. An empty one hides iv_icon and shows
			// iv_defulticon; a non-empty one does the reverse.
			if (bean.getAvatar().isEmpty()) {
				holder.iv_defulticon.setVisibility(View.VISIBLE);
				holder.iv_icon.setVisibility(View.GONE);
				// default avatar chosen by sex
				String uri = list.get(position).getSex() == 0 ? "drawable://" + R.drawable.male : "drawable://" + R.drawable.female;
				NuoApplication.imageLoader.displayImage(uri, holder.iv_defulticon, NuoApplication.options);
			} else {
				holder.iv_defulticon.setVisibility(View.GONE);
				holder.iv_icon.setVisibility(View.VISIBLE);
				NuoApplication.imageLoader.displayImage(bean.getAvatar(), holder.iv_icon, NuoApplication.options);
			}
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The listener is read at click time, so one set after the rows are shown still
				// receives clicks. With none set, taps do nothing.
				if(lisiner != null){
					lisiner.onItemClick(position);
				}
			}
		});
		return view;
	}
	
	public void setOnItemClick(ItemClickLisiner lisiner){
		this.lisiner = lisiner;
	}
	
	@AutoInjectView
	public class ViewHolder{
		ImageView iv_select;
		ImageView iv_icon;
		TextView tv_name;
		ImageView iv_defulticon;
	}

	public static interface ItemClickLisiner{
		public void onItemClick(int position);
	}
	
}
