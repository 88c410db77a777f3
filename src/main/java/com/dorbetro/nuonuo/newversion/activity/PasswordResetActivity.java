/*
 * Lets a logged-in user change their password. The two fields enable the submit button, and a
 * click checks both entries locally before asking the user logic to update the password with the
 * stored USER_TOKEN. The reply comes back as a message to handleStateMessage. On UPDATE_PASSWORD
 * it drops the cached user, the saved password for that name and the login flag, then opens a
 * login screen chosen by GlobalConstants.CLIENT_ID. On UPDATE_PASSWORD_ERROR it shows the message
 * text as a toast.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessage;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.newversion.utils.CacheManager;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改密码
 */
@AutoInjectView
@ContentView(R.layout.activity_password_reset)
public class PasswordResetActivity extends BasicActivity {

	EditText oldPassET;

	EditText newPassET;

	Button submitBtn;

	/** 业务逻辑层 */
	private IUserModuleLogic userLogic;

	@Override
	protected void initLogics() {
		userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
	}

	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		// Runs for every message, so it closes the loading dialog opened in onClick whether the
		// update succeeded or failed.
		dismissDialog();
		switch (message.what) {
		case UserMessage.UPDATE_PASSWORD:
			// The name is read before the cache entry is deleted. It feeds the login extra and the
			// PlatformConfig key "Password" + name, so a name of abc gives the key Passwordabc.
			String userName =getUserInfo().getName();
			new CacheManager(mContext).delete("user");
			Intent intent = null;
			List<Class<?>> ignoreActivitys = new ArrayList<Class<?>>();
			// Any client id other than 10001 goes to BrandLoginActivity with no name extra. Only
			// 10001 uses LoginActivity and passes the name.
			if(!"10001".equals(GlobalConstants.CLIENT_ID)){
				intent = new Intent(mContext, BrandLoginActivity.class);
				ignoreActivitys.add(BrandLoginActivity.class);
			}else{
				intent = new Intent(mContext, LoginActivity.class);
				ignoreActivitys.add(LoginActivity.class);
				intent.putExtra("name", userName);
			}
			// cleanStack receives a list holding only the class of the screen about to be started.
			NuoApplication.getInstance()
					.cleanStack(ignoreActivitys);
			PlatformConfig.remove("Password" + userName);
			// Cleared so that StartActivity, which checks this flag, no longer jumps straight to
			// the home page.
			PlatformConfig.setValue("IS_LOGIN", false);
			startActivity(intent);
			break;
		case UserMessage.UPDATE_PASSWORD_ERROR:
			toast((String) message.obj);
			break;
		}
	}

	@Override
	protected void initViews() {
		setTitle("修改密码");
		showSoftInputFromWindow(oldPassET);
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void initListener() {
		oldPassET.addTextChangedListener(editWatcher);
		newPassET.addTextChangedListener(editWatcher);
	}

	TextWatcher editWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String oldPass = oldPassET.getText().toString();
			String newPass = newPassET.getText().toString();
			// Enables submit only when both fields are non-empty; spacing and length rules are
			// checked later, on click.
			if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass)) {
				submitBtn.setEnabled(false);
			} else {
				submitBtn.setEnabled(true);
			}
		}

	};

	/** 检查密码 */
	private boolean checkPassword(String password) {
		// Rejects null, empty and blank input before the space and length checks run.
		if (password == null || "".equals(password) || "".equals(password.trim())) {
			showToast("请输入密码");
			return false;
		}
		if (password.contains(" ")) {
			showToast("密码不能包含空格");
			return false;
		}
		// Accepts lengths from 6 to 16 inclusive, so 5 characters fails, 16 passes and 17 fails.
		if (password.length() < 6 || password.length() > 16) {
			showToast("密码长度为6-20字符");
			return false;
		}
		return true;
	}

	/** 新旧密码不同 */
	private boolean passwordDifferent(String oldPassword, String newPassword) {
		// Exact, case-sensitive comparison. It is only reached after both inputs passed
		// checkPassword, so neither is null here.
		if (oldPassword.equals(newPassword)) {
			showToast("新密码不能与旧密码相同");
			return false;
		}
		return true;
	}

	@Override
	@OnEvent(event = OnEvent.Event.CLICK, target = R.id.submitBtn)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn:
			ClickUtil.consecutiveClick();
			if (!NetWorkUtil.getInstance(this).checkNetworkState()) {
				return;
			}
			String oldPassword = oldPassET.getText().toString();
			String newPassword = newPassET.getText().toString();
			// The checks short-circuit: the first one to fail shows its toast and stops the rest,
			// so at most one message appears per click.
			if (checkPassword(oldPassword) && checkPassword(newPassword)
					&& passwordDifferent(oldPassword, newPassword)) {
				// The dialog stays up until handleStateMessage dismisses it when the reply message
				// arrives.
				showLoadingDialog();
				userLogic.updatePassword(PlatformConfig.getString("USER_TOKEN"),oldPassword, newPassword);
			}
			break;
		}
	}

}
