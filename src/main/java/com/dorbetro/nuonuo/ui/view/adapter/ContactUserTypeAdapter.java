/*
 * Renders contacts as avatar-and-name rows grouped under role headers, and opens a detail screen
 * for the tapped contact. Construction runs the input through filledChar, which swaps each
 * contact's type for a one-letter sort key. On each bind, the key comes from getSectionForPosition
 * and its first row from getPositionForSection, and the header shows only when the current
 * position is that first row. Because headers depend on first occurrence, contacts of the same
 * type must sit together for each group to get exactly one header.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.model.ContactUserType;
import com.dorbetro.nuonuo.ui.module.chat.activity.DetailedInfoUI;
import com.dorbetro.nuonuo.utils.CharacterParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 名片夹adapter
 */
public class ContactUserTypeAdapter extends NBaseAdapter implements SectionIndexer {
	/**
	 * This is the list built by filledChar; the caller's list is read only once, in the
	 * constructor.
	 */
	private List<ContactUserType> typeTurn = new ArrayList<>();
	private Context context;
	private CharacterParser characterParser;

	public ContactUserTypeAdapter(Context context,List<ContactUserType> list) {
		this.context = context;
		characterParser = CharacterParser.getInstance();
		this.typeTurn =filledChar(list);
	}

	@Override
	public int setCount() {
		return typeTurn.size();
	}

	@Override
	public View setView(final int position, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.child, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_child_photo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_child_Name);
			holder.type = (TextView) convertView.findViewById(R.id.catalog);
			holder.ll_group_child =(LinearLayout) convertView.findViewById(R.id.ll_group_child);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Skips the image request when the ImageView's tag already equals this row's icon URL.
		String t = (String) holder.icon.getTag();
		String s = typeTurn.get(position).icon;
		if (t == null || !t.equals(s)) {
			NuoApplication.imageLoader.displayImage(s, holder.icon,
					NuoApplication.iconOptions);
		}
		holder.name.setText(typeTurn.get(position).name);
		// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				// 显示索引
				holder.type.setVisibility(View.VISIBLE);
				// Header text: L, J and T each pick a role label, and any other key, such as '#',
				// leaves it null. For keys L, L, J, only rows 0 and 2 reach this branch.
				String type = null;
				if (typeTurn.get(position).type.equals("L")) {
					type = "老师";
				} else if (typeTurn.get(position).type.equals("J")) {
					type = "家长";
				} else if (typeTurn.get(position).type.equals("T")) {
					type = "同学";
				}

				holder.type.setText(type);
			} else {
				// Rows after the first with their key hide the header; since views are recycled,
				// both branches must set visibility.
				holder.type.setVisibility(View.GONE);
			}
			// Reattached on each bind so the captured position matches the row currently shown.
			holder.ll_group_child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Sends the contact's hnno under the extra key user_hnno; filledChar copies
					// hnno unchanged, so this is the id the caller supplied.
					intent.putExtra("user_hnno", typeTurn.get(position).hnno);
					intent.setClass(context, DetailedInfoUI.class);
					context.startActivity(intent);
				}
			});
			return convertView;
	}



	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns the index of the first row whose upper-cased key equals the given char code, or
		// -1 if none does.
		for (int i = 0; i < typeTurn.size(); i++) {
			String sortStr = typeTurn.get(i).type;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The key's char value serves as the section number, e.g. 'T' gives 84.
		return typeTurn.get(position).type.charAt(0);
	}

	class ViewHolder {
		ImageView icon;
		TextView name, type;
		LinearLayout ll_group_child;

	}
	
	/**
	 * Copies each contact with its type reduced to the upper-cased first character of its
	 * CharacterParser spelling, or '#' if that is not a letter A–Z; name, icon and hnno pass
	 * through unchanged. A spelling that starts with 't' yields 'T', and an empty spelling would
	 * make substring throw.
	 */
	private List<ContactUserType> filledChar(List<ContactUserType> models) {
		List<ContactUserType> listC = new ArrayList<>();
		for (int i = 0; i < models.size(); i++) {
			String userNmae = models.get(i).name;
			String userIcon = models.get(i).icon;
			String userId = models.get(i).hnno;
			//取selling的首字母
			String pinyin = characterParser.getSelling(models.get(i).type);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			String type;
			if (sortString.matches("[A-Z]")) {
				type = sortString.toUpperCase();
			} else {
				type = "#";
			}
			ContactUserType c = new ContactUserType(userNmae,type,userIcon,userId);
			listC.add(c);
		}

		return listC;

	}
}
