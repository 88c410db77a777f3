/*
 * Shows the help topics as an expandable list. initDatas fills groupTitles and map from the string
 * arrays, and only then attaches MyAdapter, which reads both for its counts and row text. A child
 * click passes the zero-based group and child positions to AcademyInfoActivity, which turns them
 * into the name of a local HTML page. So the order of titles and entries here decides which page
 * each row opens.
 */
package com.dorbetro.nuonuo.ui.module.academies.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcademyActivity extends BasicActivity {
	
	private ExpandableListView mExList;
	/**
	 * Position i in this list is group i in the view, and i plus one becomes the first number of
	 * the help page opened from that group.
	 */
	private List<String> groupTitles = new ArrayList<String>();
	/**
	 * Maps a group title to its entries. Every title in groupTitles needs an entry here, or the
	 * adapter's map.get(key) is null for that group.
	 */
	private Map<String, List<String>> map = new HashMap<String, List<String>>();
	
	/**
	 * The order within each array is the child order that is shown and sent on click; the leading
	 * numbers are display text only. For example "2.3 经典阅读" sits at child 2 of group 1, which
	 * AcademyInfoActivity turns into AcademyInfo2_3.html.
	 */
	private String[] loginStr = new String[] { "1.1 注册账号", "1.2 登录账号", "1.3 找回密码", "1.4 信息修改", "1.5 绑定", };
	private String[] studyStr = new String[] { "2.1 在线课堂", "2.2 快速阅读", "2.3 经典阅读", "2.4 备考题库", "2.5 有声绘本", "2.6 互动课本", "2.7 课文随身听", "2.8 应用会", "2.9 拼拼英语", "2.10 计算器", "2.11 录音机", "2.12 日历", "2.13 收音机", "2.14 照相馆", "2.15 闹钟", "2.16 扫一扫", };
	private String[] messageStr = new String[] { "3.1 诺言操作说明"};
	private String[] contactsStr = new String[] { "4.1 联系人操作说明"};
	private String[] settingStr = new String[] { "5.1 设置说明"};
	
	@Override
	protected void initLogics() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_academy);
		
		mExList = (ExpandableListView)findViewById(R.id.elv_main);
		// Null removes the list's default divider lines between rows.
		mExList.setDivider(null);
	}

	@Override
	protected void initDatas() {
		// Each title must match its map key below character for character, since the adapter looks
		// up entries by title.
		groupTitles.add("1 注册和登录");
		groupTitles.add("2 学习");
		groupTitles.add("3 诺言");
		groupTitles.add("4 联系人");
		groupTitles.add("5 设置");
		
        List<String> login = new ArrayList<String>(); 
        Collections.addAll(login, loginStr); 
        map.put("1 注册和登录", login);
        
        List<String> studyList = new ArrayList<String>(); 
        Collections.addAll(studyList, studyStr); 
        map.put("2 学习", studyList);

        List<String> message = new ArrayList<String>(); 
        Collections.addAll(message, messageStr); 
        map.put("3 诺言", message);
        
        List<String> contacts = new ArrayList<String>(); 
        Collections.addAll(contacts, contactsStr); 
        map.put("4 联系人", contacts);
        
        List<String> setting = new ArrayList<String>(); 
        Collections.addAll(setting, settingStr); 
        map.put("5 设置", setting);
        
		// The adapter is attached only after groupTitles and map are filled, so counts and children
		// are complete when the list first asks for them.
		mExList.setAdapter(new MyAdapter());
	}

	@Override
	protected void initListener() {
		mExList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				Intent intent = new Intent(AcademyActivity.this, AcademyInfoActivity.class);
				// Both positions are zero-based, and AcademyInfoActivity adds one to each before
				// building the page name.
				intent.putExtra("childPosition", childPosition);
				intent.putExtra("groupPosition", groupPosition);
				startActivity(intent);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	/**
	 * Serves groups from groupTitles and children from map.get(title). IDs are plain positions,
	 * and hasStableIds reports them as stable because the lists are only filled in initDatas.
	 */
	private class MyAdapter extends BaseExpandableListAdapter{

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String key = groupTitles.get(groupPosition);
			return map.get(key).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			String key = groupTitles.get(groupPosition);
			String info = map.get(key).get(childPosition);
			View view;
			// A recycled row is reused and only its text is replaced; otherwise a new row is
			// inflated without a parent.
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.operating_guide_children, null);
			}else{
				view = convertView;
			}
			TextView textView = (TextView) view.findViewById(R.id.tv_second);
			textView.setText(info);
			return textView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String key = groupTitles.get(groupPosition);
			int size = map.get(key).size();
			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupTitles.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupTitles.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			View view;
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.operating_guide_parent, null);
			}else{
				view = convertView;
			}
			TextView textView = (TextView) view.findViewById(R.id.tv_parent_title);
			textView.setText(groupTitles.get(groupPosition));
			return textView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
}
