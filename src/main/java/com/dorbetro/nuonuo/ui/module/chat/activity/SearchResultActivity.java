/*
 * Shows a user's profile and offers either a chat or a friend request. The user either arrives
 * serialized in the intent, or only user_hnno is given and userLogic.getUserinfo fetches the
 * profile, with the reply arriving in handleStateMessage. showUser fills the views and chooses the
 * button: hidden for the local user, chat for a locally stored friend, add otherwise. A friend
 * request opens IdentityVerifyActivity for a result; when that returns RESULT_SENT, this page
 * passes the same code on and closes.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

/**
 * 陌生人资料(查找结果、群成员、名片、扫码): 传入 user 或只传 user_hnno(向服务器取资料)。
 * "添加到通讯录"进入身份验证; 验证消息发出后与聊天页一样以 587202564 结束。
 */
public class SearchResultActivity extends BasicActivity {

	/**
	 * Request code for IdentityVerifyActivity; this page closes only when this code comes back
	 * paired with RESULT_SENT.
	 */
	private static final int REQUEST_VERIFY = 587202563;
	private static final int RESULT_SENT = 587202564;

	private ImageView mIvPhoto;
	private TextView mTvName;
	private TextView mTvHnno;
	private TextView mTvDescription;
	private Button mBtnAdd;
	private User user;
	private IUserModuleLogic userLogic;

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case UserMessageType.GET_USERINFO_END:// 用户资料
			dismissDialog();
			try {
				// The cast chain throws for a reply of another shape; the catch only logs it, and
				// the page keeps what it showed before.
				ResultItem item = (ResultItem) ((DynaCommonResult) msg.obj).data.get("user");
				if (item != null) {
					user = new User(item);
					showUser();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case UserMessageType.GET_USERINFO_ERROR:
			dismissDialog();
			// Only a toast; if no user was passed, the views keep their layout defaults.
			ToastUtil.showToast(mContext, "没有该用户");
			break;
		default:
			break;
		}
	}

	@Override
	protected void initLogics() {
		userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_search_result);
		setTitleName("详细资料");
		mIvPhoto = (ImageView) findViewById(R.id.iv_user_photo);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvHnno = (TextView) findViewById(R.id.tv_nuo_id);
		mTvDescription = (TextView) findViewById(R.id.tv_description);
		mBtnAdd = (Button) findViewById(R.id.btn_add_friend);
	}

	@Override
	protected void initDatas() {
		Bundle extras = getIntent().getExtras();
		// A serialized user takes priority over user_hnno; with neither, nothing loads, and button
		// clicks do nothing because user stays null.
		if (extras != null && extras.getSerializable("user") != null) {
			user = (User) extras.getSerializable("user");
			showUser();
		} else {
			String hnno = getIntent().getStringExtra("user_hnno");
			if (StringUtils.isNEmpty(hnno)) {
				// Either reply case in handleStateMessage closes this loading dialog.
				userLogic.getUserinfo(hnno);
				showLoadingDialog();
			}
		}
	}

	@Override
	protected void initListener() {
		mBtnAdd.setOnClickListener(this);
	}

	private void showUser() {
		NuoApplication.imageLoader.displayImage(user.userPhoto, mIvPhoto, NuoApplication.iconOptions);
		mTvName.setText(user.name);
		mTvHnno.setText("诺诺号：" + user.HNNO);
		mTvDescription.setText(StringUtils.isNEmpty(user.description) ? user.description : "");
		// Guards against a null localUser or HNNO; in those cases the profile is never treated as
		// the local user's own.
		boolean self = localUser != null && user.HNNO != null && user.HNNO.equals(localUser.HNNO);
		if (self) {
			mBtnAdd.setVisibility(View.GONE);
		} else if (UserDao.getInstanceDao().isExist(user.HNNO)) {
			mBtnAdd.setText("发送消息");
			mBtnAdd.setVisibility(View.VISIBLE);
		} else {
			mBtnAdd.setText("添加到通讯录");
			mBtnAdd.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_add_friend && user != null) {
			Intent intent = new Intent();
			// Friendship is checked again at click time, and the chat receives the locally stored
			// User from UserDao rather than the profile shown here.
			if (UserDao.getInstanceDao().isExist(user.HNNO)) {
				intent.setClass(mContext, ChatMainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", UserDao.getInstanceDao().getUserById(user.HNNO));
				intent.putExtras(bundle);
				intent.putExtra("isFriend", true);
				startActivity(intent);
				finish();
			} else {
				intent.setClass(mContext, IdentityVerifyActivity.class);
				intent.putExtra("hnno", user.HNNO);
				startActivityForResult(intent, REQUEST_VERIFY);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VERIFY && resultCode == RESULT_SENT) {
			// Any other result, for example RESULT_CANCELED after backing out of verification,
			// leaves this page open.
			setResult(RESULT_SENT);
			finish();
		}
	}
}
