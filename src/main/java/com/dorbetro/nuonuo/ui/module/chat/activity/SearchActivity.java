/*
 * Searches local contacts and groups as the user types and opens a chat with the chosen entry.
 * Every text change calls search, which refills the shared results list, users first and then
 * groups. When the trimmed text is empty it uses the search history DAOs; otherwise it uses the
 * like-queries of the friend and group DAOs. It then refreshes ResultAdapter. open records the
 * picked item in the matching history DAO, starts ChatMainActivity with user or group extras, and
 * closes this page.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.Group;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.db.dao.GroupDao;
import com.dorbetro.nuonuo.db.dao.SearchGroupDao;
import com.dorbetro.nuonuo.db.dao.SearchRecordDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联系人和群组(本地好友表、群表): 输入诺诺号或名字即列出匹配的好友和群, 点一项进入聊天
 * 并记入搜索记录; 没有输入时列出搜索记录。
 */
public class SearchActivity extends BasicActivity {

	private EditText mEtSearch;
	private ListView mLvResult;
	private TextView mTvEmpty;
	/**
	 * Holds mixed User and Group objects; the adapter and open tell them apart with instanceof and
	 * treat anything that is not a User as a Group.
	 */
	private final List<Object> results = new ArrayList<Object>();
	private ResultAdapter adapter;

	@Override
	protected void initLogics() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_search);
		setTitleName("搜索");
		mEtSearch = (EditText) findViewById(R.id.et_search_input);
		mLvResult = (ListView) findViewById(R.id.lv_search_result);
		mTvEmpty = (TextView) findViewById(R.id.tv_search_empty);
	}

	@Override
	protected void initDatas() {
		// The adapter must exist before search runs, because search ends with
		// adapter.notifyDataSetChanged.
		adapter = new ResultAdapter();
		mLvResult.setAdapter(adapter);
		search("");
	}

	@Override
	protected void initListener() {
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so text made only of spaces counts as empty and shows the history.
				search(s.toString().trim());
			}
		});
		mLvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(results.get(position));
			}
		});
	}

	private void search(String key) {
		results.clear();
		if (TextUtils.isEmpty(key)) {
			results.addAll(SearchRecordDao.getInstanceDao().getUsers());
			results.addAll(SearchGroupDao.getInstanceDao().getGroups());
			mTvEmpty.setText("没有搜索记录");
		} else {
			results.addAll(UserDao.getInstanceDao().getLikeUsers(key));
			results.addAll(GroupDao.getInstanceDao().getLikeGroups(key));
			// The message is set in both branches but only shown when results stays empty; for
			// example, key "ab" with no matches shows the not-found text naming "ab".
			mTvEmpty.setText("没有找到“" + key + "”相关的联系人或群组");
		}
		mTvEmpty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private void open(Object item) {
		Intent intent = new Intent(mContext, ChatMainActivity.class);
		if (item instanceof User) {
			User user = (User) item;
			// Recorded before leaving, so the next empty search lists this user.
			SearchRecordDao.getInstanceDao().addUser(user);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", user);
			intent.putExtras(bundle);
			intent.putExtra("isFriend", true);
		} else {
			Group group = (Group) item;
			SearchGroupDao.getInstanceDao().addGroup(group);
			// Groups are passed as id and name extras instead of a serialized object.
			intent.putExtra("group_id", group.id);
			intent.putExtra("group_name", group.name);
			intent.putExtra("isGroup", true);
		}
		startActivity(intent);
		// finish removes the search page, so going back from the chat skips it.
		finish();
	}

	private class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when no recycled row is given; the two child views are looked up
				// again for every row.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_person, parent, false);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.iv_child_photo);
			TextView name = (TextView) convertView.findViewById(R.id.tv_child_name);
			Object item = results.get(position);
			if (item instanceof User) {
				User user = (User) item;
				String remark = UserDao.getInstanceDao().getRemarkById(user.HNNO);
				// A non-empty remark from UserDao replaces the user's own name.
				name.setText(TextUtils.isEmpty(remark) ? user.name : remark);
				NuoApplication.imageLoader.displayImage(user.userPhoto, icon, NuoApplication.iconOptions);
			} else {
				name.setText(((Group) item).name);
				icon.setImageResource(R.drawable.group_icon);
			}
			return convertView;
		}
	}
}
