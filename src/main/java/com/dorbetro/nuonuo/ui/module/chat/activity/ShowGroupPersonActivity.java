/*
 * Shows the members of one group and lets the user open a member's profile. initDatas reads the
 * "group_id" extra, loads that group's members from MembersDao and binds them to the list view
 * that initViews found. Pull-to-refresh asks the group logic to fetch the members from the server.
 * The reply comes back as a message to handleStateMessage, which refills the same memberList and
 * rebinds the list. A tap uses that list's positions to decide, through UserDao, whether to open
 * the friend detail screen or a search-result screen.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.db.dao.MembersDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.adapter.GroupPersonAdapter;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class ShowGroupPersonActivity extends BasicActivity implements SwipeRefreshLayout.OnRefreshListener{

	private ListView group_person;
	private List<User> memberList = new ArrayList<>();
	private MembersDao membersDao;
	private String groupId;
	private UserDao userDao;
	
	private String memberHNNO;
	private boolean isFriend = false;
	private IGroupModuleLogic groupLogic;
	private SwipeRefreshLayout swipeRefreshLayout;
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Every state message stops the refresh spinner, so a success and an error both end it.
		swipeRefreshLayout.setRefreshing(false);
		switch (msg.what) {
		case GroupMessageType.GET_GROUP_MEMBERS_END:
			DynaCommonResult result = (DynaCommonResult)msg.obj;
			List<ResultItem> items = result.data.getItems("groupmembers");
			// A missing or empty "groupmembers" list keeps the members already shown, such as
			// those loaded from the database, rather than clearing them.
			if(items != null && items.size()>0){
				// The list is refilled in place because isFriendGoto indexes memberList by the
				// tapped position, so it must match what the adapter shows.
				memberList.clear();
				for(ResultItem item : items){
					User user = new User(item);
					memberList.add(user);
				}
				group_person.setAdapter(new GroupPersonAdapter(mContext, memberList));
			}
			
			break;
		case GroupMessageType.GET_GROUP_MEMBERS_ERROR:
			ToastUtil.showToast(mContext, "网络异常，加载数据不成功");
			break;
		}
	}

	@Override
	protected void initLogics() {
		groupLogic = LogicFactory
				.getLogicByClass(IGroupModuleLogic.class);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_mygorup);
		setTitleName("群组成员");
		group_person = (ListView) findViewById(R.id.mygroup);
		
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#58a525"));
	}

	@Override
	protected void initDatas() {

		initStatusUI(findViewById(R.id.root));
		statusUIManager.showDefault("loading");
		
		Intent intent = getIntent();
		groupId = intent.getStringExtra("group_id");

		membersDao = MembersDao.getInstanceDao();
		userDao = UserDao.getInstanceDao();

		// This replaces the initial empty ArrayList with the stored members, which are shown until
		// a refresh brings server data.
		memberList = membersDao.getMembers(groupId);

		group_person.setDivider(null);
		group_person.setAdapter(new GroupPersonAdapter(mContext, memberList));
		
		statusUIManager.clearStatus();
	}

	@Override
	protected void initListener() {

		group_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						isFriendGoto(position);
					}
				});

	}

	private void isFriendGoto(int position) {

		// The position is valid only because memberList is the same list handed to the current
		// adapter.
		memberHNNO = memberList.get(position).HNNO;
		
		if (memberHNNO != null) {
			// A member counts as a friend when a user with that HNNO exists in the local UserDao
			// store.
			isFriend = userDao.isExist(memberHNNO);
			Intent intent = new Intent();
			if (isFriend) {

				intent.setClass(mContext, DetailedInfoUI.class);
				intent.putExtra("group_id", groupId);
				intent.putExtra("user_hnno", memberHNNO);
				startActivity(intent);
			} else {
				// A non-friend is shown from the group's stored copy of the member, and only if
				// that copy has an HNNO.
				User user = membersDao.getMemberById(groupId, memberHNNO);
				if(user.HNNO != null){
					intent.setClass(mContext, SearchResultActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("user", user); // 序列化数据
					intent.putExtras(mBundle);
					startActivity(intent);
				}

			}
		}
	}
	
	@Override
	public void onRefresh() {
		if(!TextUtils.isEmpty(groupId)){
			if(NetWorkUtil.getInstance(this).checkNetworkState()){
				groupLogic.getGroupMembers(groupId);
			}else{
				ToastUtil.showToast(mContext, "请检查网络设置！！！");
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the spinner when the screen is left, since a reply that never comes would
		// otherwise leave it running.
		swipeRefreshLayout.setRefreshing(false);
	}
	
}
