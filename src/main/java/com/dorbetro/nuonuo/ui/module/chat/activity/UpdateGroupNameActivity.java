/*
 * Renames a group. initDatas fills the edit box from the "group_name" extra and keeps "group_id".
 * Pressing btn_ok stores the typed text in mGroupName and asks the group logic to update the name
 * on the server. When UPDATE_GROUP_INFO_END arrives, that same mGroupName is written to GroupDao
 * and the recent-message entry. The activity then broadcasts UPDATE_GROUP_NAME, returns the name
 * as "result" with RESULT_OK and finishes.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.db.dao.GroupDao;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;

/**
 * 修改群组名称
 * 
 */
public class UpdateGroupNameActivity extends BasicActivity {

	private EditText mEtGroupName;
	private String mGroupName;
	private String groupId;
	
	private IGroupModuleLogic groupLogic;
	
	@Override
	protected void handleStateMessage(Message msg) {
		// Only the success message is handled, so on any other message the screen stays open with
		// the text unchanged.
		switch (msg.what) {
		case GroupMessageType.UPDATE_GROUP_INFO_END:
			try {
				// The local stores are updated only when both values are present, but the result
				// is returned either way.
				if(groupId != null && mGroupName != null){
					GroupDao groupDao = GroupDao.getInstanceDao();
					groupDao.updateGroupByName(groupId, mGroupName);
					MessageDao messageDao = MessageDao.getInstanceDao();
					messageDao.updateRecentMsg(groupId, mGroupName);
					// Other screens listening on MessageCenter learn of the rename through this
					// message.
					MessageCenter.getInstance().sendEmptyMessage(GroupMessageType.UPDATE_GROUP_NAME);
				}
				Intent intent = new Intent();
				intent.putExtra("result", mGroupName);
				((Activity) mContext).setResult(Activity.RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				// An exception from the database updates skips setResult and finish, so the screen
				// stays open.
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void initLogics() {
		groupLogic = LogicFactory
				.getLogicByClass(IGroupModuleLogic.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_update_groupname);
		setTitleName("修改群组名称");
		mEtGroupName = (EditText) findViewById(R.id.et_group_name);

	}

	@Override
	protected void initDatas() {

		Intent intent = getIntent();
		mGroupName = intent.getStringExtra("group_name");
		groupId = intent.getStringExtra("group_id");
		if (mGroupName != null) {
			mEtGroupName.setText(mGroupName);
			// Puts the cursor after the existing name so typing appends to it.
			mEtGroupName.setSelection(mEtGroupName.getText().length());
			showSoftInputFromWindow(mEtGroupName);
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:
			ClickUtil.consecutiveClick();
			// 保存群名称

			mGroupName = mEtGroupName
					.getText().toString();
			
			// An empty name or group id sends no request, but mGroupName already holds the empty
			// text.
			if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(mGroupName)) {
				groupLogic.updateGroupInfo(groupId, mGroupName);
			}
			break;
		}
	}
}
