/*
 * Lets the user edit a contact's remark and switch the pinned ("top") and quiet flags for the
 * conversation named by the "hnno" extra. onClick sends the new remark through IFriendModuleLogic.
 * The local user record is only updated when handleStateMessage gets the matching end message,
 * which then hands the new name back to the caller as the "result" extra. The two toggles make no
 * network call and write straight to MessageDao in onToggle.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.FriendMessageType;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IFriendModuleLogic;
import com.dorbetro.nuonuo.model.TopAndQuiet;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.ClearEditText;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

public class InfoSetUI extends BasicActivity implements ToggleButton.OnToggleChanged {

	private ClearEditText editText;

	private ToggleButton tb_msg_top, tb_msg_no_disturbing;

	private Button btn_del_friend;

	/**
	 * Conversation key from the "hnno" extra, used for every MessageDao and UserDao lookup on this
	 * screen.
	 */
	private String hnno;

	private MessageDao messageDB;

	private String name;

	private IFriendModuleLogic friendLogic;

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		dismissDialog();
		switch (msg.what) {
		// 备注
		case FriendMessageType.UPDATE_FRIEND_NAME_TAG_END:
			try {
				UserDao userDao = UserDao.getInstanceDao();
				User user = userDao.getUserById(hnno);
				// friendName was captured in onClick before the request was sent, so this stores
				// the text that was submitted, not what the field holds now.
				user.remark = friendName;
				userDao.addUser(user);
				MessageDao.getInstanceDao().updateRecentMsg(hnno, friendName);
				MessageCenter.getInstance().sendEmptyMessage(FriendMessageType.UPDATE_FRIEND_NAME_TAG);
				ToastUtil.showToast(mContext, "修改成功");
				Intent intent = new Intent();
				intent.putExtra("result", friendName);
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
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
		setContentView(R.layout.info_set);
		setTitleName("资料设置");

		editText = (ClearEditText) findViewById(R.id.reset_remark);
		tb_msg_top = (ToggleButton) findViewById(R.id.tb_msg_top);
		tb_msg_no_disturbing = (ToggleButton) findViewById(R.id.tb_msg_no_disturbing);
		btn_del_friend = (Button) findViewById(R.id.btn_del_friend);

	}

	@Override
	protected void initDatas() {
		messageDB = MessageDao.getInstanceDao();

		// Both extras must be present, because name.length() below needs a non-null name.
		hnno = getIntent().getStringExtra("hnno");
		name = getIntent().getStringExtra("name");
		editText.setText(name);
		// Puts the cursor after the current remark; for example "Tom" places it at index 3.
		editText.setSelection(name.length());

		tb_msg_top.setState(messageDB.isTop(hnno));
		tb_msg_no_disturbing.setState(messageDB.isQueit(hnno));
	}

	@Override
	protected void initListener() {

		tb_msg_top.setOnToggleChanged(tb_msg_top, this);
		tb_msg_no_disturbing.setOnToggleChanged(tb_msg_no_disturbing, this);

		btn_del_friend.setOnClickListener(this);

	}

	/**
	 * Set in onClick and read in handleStateMessage, linking the remark request to its reply.
	 */
	private String friendName;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 保存
		case R.id.btn_del_friend:
			ClickUtil.consecutiveClick();
			friendName = editText.getText().toString();
			// Only a null or zero-length remark is refused; a remark made of spaces is still sent.
			if (!TextUtils.isEmpty(friendName)) {
				friendLogic.updateFriendNameTag(hnno, friendName);
				showLoadingDialog();
			} else {
				ToastUtil.showToast(mContext, "备注不能为空");
			}
			break;
		}
	}

	@Override
	public void onToggle(View view, boolean on) {

		// Starts from both stored flags so that the write below keeps the flag that was not
		// toggled. For example, with top stored as on and quiet as off, turning quiet on writes
		// top "1" and quiet "1".
		String top;
		String quite;
		if (messageDB.isTop(hnno)) {
			top = "1";
		} else {
			top = "0";
		}
		if (messageDB.isQueit(hnno)) {
			quite = "1";
		} else {
			quite = "0";
		}
		switch (view.getId()) {
		case R.id.tb_msg_top:
			if (on) {
				MobclickAgent.onEvent(mContext, "set_the_top_yes");
				top = "1";
			} else {
				top = "0";
			}
			break;
		case R.id.tb_msg_no_disturbing:

			if (on) {
				MobclickAgent.onEvent(mContext, "no_disturbing");
				quite = "1";
			} else {
				quite = "0";
			}
			break;
		}
		// The second argument is always "1" here, whichever toggle changed.
		TopAndQuiet topAndQuiet = new TopAndQuiet(hnno,"1",top,quite);
		messageDB.auTopADisturb(topAndQuiet);
	}

}
