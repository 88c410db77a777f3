/*
 * Edits a friend's remark name. initDatas fills the edit box from the "name" extra and keeps the
 * "hnno" extra. The confirm button sends the new text to the friend logic and shows a loading
 * dialog. On UPDATE_FRIEND_NAME_TAG_END the stored user is reloaded from UserDao, given the new
 * remark and saved back with addUser. The activity then returns the remark as "result" with
 * RESULT_OK and finishes. On UPDATE_FRIEND_NAME_TAG_ERROR it only shows a failure toast, and the
 * screen stays open for another try.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.FriendMessageType;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IFriendModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;

/**
 * 修改用户备注名
 * 
 */
public class UpdateRemarkActivity extends BasicActivity {

	private EditText mEtFriendName;
	private Button mBtnUpdateOk;
	private String friendName;
	private String hnno;
	private IFriendModuleLogic friendLogic;
	
	@Override
	protected void handleStateMessage(Message msg) {
		// The dialog is dismissed before the switch so it closes on success, on failure and on any
		// other message.
		dismissDialog();
		switch (msg.what) {
		case FriendMessageType.UPDATE_FRIEND_NAME_TAG_END:
			
			UserDao userDao = UserDao.getInstanceDao();
			User user = userDao.getUserById(hnno);
			// friendName holds the text captured when the button was pressed, which is the value
			// sent to the server.
			user.remark = friendName;
			// addUser is used to write the changed record back to the local store.
			userDao.addUser(user);
			ToastUtil.showToast(mContext, "修改备注成功");
			Intent intent = new Intent();
			intent.putExtra("result", friendName);
			setResult(Activity.RESULT_OK, intent);
			finish();
			
			break;
		case FriendMessageType.UPDATE_FRIEND_NAME_TAG_ERROR:
			ToastUtil.showToast(mContext, "修改备注失败");
			break;
		}
	}

	@Override
	protected void initLogics() {
		friendLogic = LogicFactory
				.getLogicByClass(IFriendModuleLogic.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_update_remark);
		setTitleName("修改备注");
		mBtnUpdateOk = (Button) findViewById(R.id.btn_update_ok);
		mEtFriendName = (EditText) findViewById(R.id.et_friend_name);
	}

	@Override
	protected void initDatas() {

		Intent intent = getIntent();
		friendName = intent.getStringExtra("name");
		hnno = intent.getStringExtra("hnno");
		if (friendName != null) {
			mEtFriendName.setText(friendName);
			mEtFriendName.setSelection(mEtFriendName.getText().length());
			showSoftInputFromWindow(mEtFriendName);
		}
	}

	@Override
	protected void initListener() {
		// Routes the confirm button to this activity's onClick.
		mBtnUpdateOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_update_ok:
			ClickUtil.consecutiveClick();
			// 保存好友备注名
			friendName = mEtFriendName.getText().toString();
			// Empty input sends no request and shows no dialog, only a toast saying the remark
			// cannot be empty.
			if(StringUtils.isNotEmpty(friendName)){
				friendLogic.updateFriendNameTag(hnno, friendName);
				showLoadingDialog();
			}else{
				ToastUtil.showToast(this, "备注不能为空");
			}
			break;
		}
	}

}
