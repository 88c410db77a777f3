/*
 * Lists the user's groups, first from the GroupDao cache and then from the server through
 * IGroupModuleLogic.getMyGroups. Each GET_MY_GROUPS_END reply refills the shared groups list with
 * the returned groups whose isClass is "0", saves them to GroupDao and rebuilds the adapter. An
 * error shows an empty-state prompt, and a time-out falls back to whatever list is already held.
 * The same groups list backs both the adapter and item clicks, so list positions match. Requests
 * are sent from initDatas, on every onResume and on each pull to refresh.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.Group;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.db.dao.GroupDao;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.adapter.MyGroupAdapter;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.util.List;

public class MyGroupActivity extends BasicActivity implements SwipeRefreshLayout.OnRefreshListener {

	private GroupDao groupDao;
	private List<Group> groups;
	private ListView groupList;
	private MyGroupAdapter simpleAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;

	private IGroupModuleLogic groupLogic;
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Any reply stops the pull-to-refresh spinner, whatever its type.
		swipeRefreshLayout.setRefreshing(false);
		switch (msg.what) {
		case GroupMessageType.GET_MY_GROUPS_END:
			statusUIManager.clearStatus();
			DynaCommonResult result = (DynaCommonResult) msg.obj;
			List<ResultItem> items = result.data.getItems("groups");
			// A missing or empty "groups" reply keeps the cached groups; only a non-empty reply
			// clears them. Entries whose isClass is anything other than "0" are skipped, so they
			// never appear in this list.
			if (items != null && items.size() > 0) {
				groups.clear();
				for (ResultItem resultItem : items) {
					Group group = new Group(resultItem);
					if("0".equals(group.isClass)){
						groupDao.addGroup(group);
						groups.add(group);
					}
					
				}
			}
			setAdapter();
			break;
		case GroupMessageType.GET_MY_GROUPS_ERROR:
			// Unlike the time-out case, an error does not rebuild the adapter.
			statusUIManager.show("empty", R.drawable.blank_page_group,
					"您还没有加入任何群组,快去加入群组吧~",
					"创建群组");
			break;
		case GroupMessageType.GET_MY_GROUPS_TIME_OUT:
			ToastUtil.showToast(mContext, R.string.net_time_out);
			statusUIManager.clearStatus();
			// Shows the groups already held, or the empty prompt if there are none.
			setAdapter();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initLogics() {
		groupLogic = LogicFactory.getLogicByClass(IGroupModuleLogic.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void initViews() {
		setContentView(R.layout.activity_mygorup);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		groupList = (ListView) findViewById(R.id.mygroup);
	}

	protected void initDatas() {
		initStatusUI(findViewById(R.id.root));
		groupDao = GroupDao.getInstanceDao();
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#58a525"));

		// groupDao is assigned just above, so this reads the cache; the reply handler later clears
		// and refills this same list object.
		groups = getGroupData();
		groupList.setDivider(null);
		setTitleName("群组");
		// With no network the cache is shown at once; otherwise the loading status stays until a
		// reply clears it.
		getData();
	}

	protected void initListener() {
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from groups, the list the adapter was built from, so position maps to the
				// tapped row.
				String groupId = groups.get(position).id;
				String groupName = groups.get(position).name;
				if (groupId != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, ChatMainActivity.class);
					intent.putExtra("group_id", groupId);
					intent.putExtra("group_name", groupName);
					intent.putExtra("isGroup", true);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Each call creates a new adapter rather than updating the old one.
	 */
	private void setAdapter() {
		if(groups!=null&&groups.size()>0){
			simpleAdapter = new MyGroupAdapter(mContext, groups);
			groupList.setAdapter(simpleAdapter);
		}else{
			statusUIManager.show("empty", R.drawable.blank_page_group,
					"您还没有加入任何群组,快去加入群组吧~",
					"创建群组");
		}
		
	}

	private void getData() {
		if(NetWorkUtil.getInstance(this).checkNetworkState()){
			groupLogic.getMyGroups();
			statusUIManager.showDefault("loading");
		}else{
			setAdapter();
		}
		
	}

	/**
	 * Returns null only when groupDao has not been set yet.
	 */
	private List<Group> getGroupData() {
		List<Group> cList = null;
		if (groupDao != null) {
			cList = groupDao.getGroups();
		}
		return cList;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests the groups again each time the screen is resumed, separately from the request
		// in getData.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		if(NetWorkUtil.getInstance(this).checkNetworkState()){
			groupLogic.getMyGroups();
		}else{
			// Without network the spinner is stopped here, because no reply will arrive to stop
			// it.
			ToastUtil.showToast(mContext, "请检查网络设置！！！");
			swipeRefreshLayout.setRefreshing(false);
		}
		
	}
	
	/**
	 * 建立群组
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_prompt:
			intent.setClass(mContext, SendGroupActivity.class);
			startActivity(intent);
			break;
		}
	}
	
    protected void onPause() {
    	super.onPause();
    	// Stops the spinner on leaving the screen, even if a reply is still pending.
    	swipeRefreshLayout.setRefreshing(false);
	}

}
