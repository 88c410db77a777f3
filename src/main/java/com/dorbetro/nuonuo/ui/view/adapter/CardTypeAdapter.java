/*
 * Shows contacts as avatar-and-name rows grouped under role headers, and posts the tapped contact
 * through MessageCenter. The constructor copies the given contacts through filledChar, which
 * replaces each type with a single sort letter. On each bind, setView asks getSectionForPosition
 * for the row's letter and getPositionForSection for the first row with that letter, and shows the
 * header only when the two match. A header appears only at the first occurrence of a letter, so
 * contacts of the same type must arrive next to each other.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.model.ContactUserType;
import com.dorbetro.nuonuo.utils.CharacterParser;
import com.brireza.base.manager.MessageCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 名片夹普通adapter
 */
public class CardTypeAdapter extends NBaseAdapter implements SectionIndexer {
	/**
	 * Holds the rewritten copies built by filledChar rather than the caller's list; every position
	 * used by the view and section methods indexes into it.
	 */
	private List<ContactUserType> typeTurn = new ArrayList<ContactUserType>();
	private Context context;
	private CharacterParser characterParser;

	public CardTypeAdapter(Context context,List<ContactUserType> list) {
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

		// The avatar is reloaded only when the ImageView's tag differs from the row's icon URL, so
		// a recycled view whose tag already holds this URL is left alone.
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
				// This branch runs only for the first row carrying its letter: with letters L, L,
				// J, rows 0 and 2 show a header and row 1 takes the GONE branch.
				holder.type.setVisibility(View.VISIBLE);
				// Only the letters L, J and T map to a label; any other letter, including '#',
				// leaves type null.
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
				holder.type.setVisibility(View.GONE);
			}
			
			// The listener is replaced on every bind, so a recycled row reports the contact at its
			// current position.
			holder.ll_group_child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ContactUserType contactUserType = typeTurn.get(position);
					// Posts message code 111 with the rewritten contact, whose type now holds the
					// sort letter rather than the value passed in.
					MessageCenter.getInstance().sendMessage(111, contactUserType);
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
		// Linear scan for the first row whose upper-cased letter equals the section code; returns
		// -1 when no row matches, as with an empty list.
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
		// The section code is the char value of the letter, e.g. 'L' gives 76, and
		// getPositionForSection compares against that same value.
		return typeTurn.get(position).type.charAt(0);
	}

	class ViewHolder {
		ImageView icon;
		TextView name, type;
		LinearLayout ll_group_child;

	}
	
	/**
	 * Builds a new list that keeps name, icon and hnno but sets type to the upper-cased first
	 * character of the spelling CharacterParser returns, or '#' when that character is not A–Z; a
	 * spelling that starts with 'j' becomes 'J'. An empty spelling would make substring(0, 1)
	 * throw.
	 */
	private List<ContactUserType> filledChar(List<ContactUserType> models) {
		List<ContactUserType> listC = new ArrayList<ContactUserType>();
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
