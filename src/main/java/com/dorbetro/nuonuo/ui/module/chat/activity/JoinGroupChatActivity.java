/*
 * Shows a group's name and member count taken from the launching intent, and lets the current user
 * join that group. A tap on ib_join_group_chat sends a batch join for localUser.HNNO through
 * IGroupModuleLogic. The JOIN_IN_MEMBER_BATCH_END reply opens ChatMainActivity as a group chat
 * with the same id and name.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入群聊界面
 */
public class JoinGroupChatActivity extends BasicActivity {

	private ImageView mIvGroupIcon;
	private TextView mTvGroupName;
	private TextView mTvGroupMembers;
	private String groupId;
	private String groupName;
	private int groupMembers;
	
	private IGroupModuleLogic logic;

	@Override
	protected void handleStateMessage(Message msg) {
		// The base class handleStateMessage is not called here, so the join reply is the only
		// message acted on.
		switch (msg.what) {

		// 加入群
		case GroupMessageType.JOIN_IN_MEMBER_BATCH_END:
			// Passes the same three extras that MyGroupActivity uses to open a group chat.
			Intent intent = new Intent();
			intent.setClass(mContext, ChatMainActivity.class);
			intent.putExtra("group_id", groupId);
			intent.putExtra("group_name", groupName);
			intent.putExtra("isGroup", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void initLogics() {
		logic = LogicFactory.getLogicByClass(IGroupModuleLogic.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void initViews() {
		
		setContentView(R.layout.activity_join_group_chat);
		setTitleName("群组资料");
		
		mIvGroupIcon = (ImageView) findViewById(R.id.iv_group_icon);
		mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
		mTvGroupMembers = (TextView) findViewById(R.id.tv_group_members);
		
		
	}

	protected void initDatas() {
		
		Intent intent = getIntent();
		groupId = intent.getStringExtra("group_id");
		groupName = intent.getStringExtra("group_name");
		// A missing member count defaults to 0 and is shown as "(共0人)".
		groupMembers = intent.getIntExtra("group_members", 0);
		
		// The icon is always the fixed group drawable, not an image for this particular group.
		mIvGroupIcon.setImageResource(R.drawable.group_icon);
		mTvGroupName.setText(groupName);
		mTvGroupMembers.setText("(共"+groupMembers+"人)");
	}

	protected void initListener() {
		
	}
	
	/**
	 * 加入群组
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_join_group_chat:
			// The batch list holds only the current user's HNNO.
			List<String> hList = new ArrayList<String>();
			hList.add(localUser.HNNO);
			// Without a group id no request is sent, and nothing visible happens.
			if (StringUtils.isNotEmpty(groupId)) {
				logic.joinInMemberBatch(groupId, hList);
			}
			
			break;

		}
	}
	

}
