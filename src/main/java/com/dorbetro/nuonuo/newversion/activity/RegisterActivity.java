/*
 * First registration step. It fetches a captcha image tied to a random id, enables the next button
 * only when three fields are non-empty, and on click checks the entries before sending name, id,
 * code and password to the user logic. A GET_SECURITY_CODE reply loads the image into
 * securityCodeIV. A STU_REGISTER reply carries a token, which is passed along with the name to
 * RegisterCompleteActivity. uuid is shared state between getSecurityCode and onClick: register
 * always sends the id generated most recently.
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
import android.widget.ImageView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessage;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.brireza.base.manager.LogicFactory;

import java.util.Random;

/**
 * 注册第一步
 */
@AutoInjectView
@ContentView(R.layout.activity_register_new_version)
public class RegisterActivity extends BasicActivity {

	Button nextStepBtn;

	EditText userNameEdit;

	EditText securityCodeEdit;

	EditText passwordEdit;

	ImageView securityCodeIV;

	IUserModuleLogic userLogic;

	/** 用户名 */
	private String userName;
	/** 验证码UUID */
	private String uuid;
	/** 验证码 */
	private String securityCode;
	/** 密码 */
	private String password;

	@Override
	protected void initLogics() {
		userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
	}

	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		// Called for every reply, including the captcha ones, before the switch picks a case.
		dismissDialog();
		switch (message.what) {
		case UserMessage.GET_SECURITY_CODE:
			// The reply object is the image location string handed to the image loader.
			String securityCodePath = (String) message.obj;
			NuoApplication.imageLoader.displayImage(securityCodePath,
					securityCodeIV, NuoApplication.iconOptions);
			break;
		case UserMessage.GET_SECURITY_CODE_ERROR:
			showToast("验证码加载失败");
			break;
		case UserMessage.STU_REGISTER:
			Intent intent = new Intent(mContext, RegisterCompleteActivity.class);
			// This token is what RegisterCompleteActivity later sends together with the security
			// answer.
			intent.putExtra("token", (String) message.obj);
			// userName holds the value stored by the most recent checkRegister call.
			intent.putExtra("name", userName);
			startActivity(intent);
			break;
		case UserMessage.STU_REGISTER_ERROR:
			showToast((String) message.obj);
			break;
		}
	}

	@Override
	protected void initViews() {
		setTitle("注册");
		// Asks for the first captcha as the screen opens. When the network check fails nothing is
		// requested, and tapping the image retries.
		getSecurityCode();
		userNameEdit.addTextChangedListener(editWatcher);
		securityCodeEdit.addTextChangedListener(editWatcher);
		passwordEdit.addTextChangedListener(editWatcher);
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void initListener() {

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
			String mobile = userNameEdit.getText().toString();
			String code = securityCodeEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			// Only emptiness is checked here; the spacing and length rules wait for checkRegister.
			if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)
					|| TextUtils.isEmpty(code)) {
				nextStepBtn.setEnabled(false);
			} else {
				nextStepBtn.setEnabled(true);
			}
		}

	};

	/** 获取验证码 */
	private void getSecurityCode() {
		if (!NetWorkUtil.getInstance(this).checkNetworkState()) {
			return;
		}
		// Each refresh replaces the id, so the typed code has to match the image loaded last.
		uuid = getRandomName();
		userLogic.getSecurityCode(uuid);
	}

	@Override
	@OnEvent(event = OnEvent.Event.CLICK, target = { R.id.nextStepBtn,
			R.id.securityCodeIV })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nextStepBtn:
			ClickUtil.consecutiveClick();
			if (!NetWorkUtil.getInstance(this).checkNetworkState()) {
				return;
			}
			if (checkRegister()) {
				// The request is sent before the dialog is shown; the dialog closes when any state
				// message arrives.
				userLogic.register(userName, uuid, securityCode, password);
				showLoadingDialog("注册中...");
			}
			break;
		case R.id.securityCodeIV:
			ClickUtil.consecutiveClick();
			getSecurityCode();
			break;
		}
	}

	/** 注册合法性检查 */
	private boolean checkRegister() {
		// Copies the fields into the members that onClick passes to register and that the
		// STU_REGISTER case forwards. Only the code is trimmed.
		userName = userNameEdit.getText().toString();
		securityCode = securityCodeEdit.getText().toString().trim();
		password = passwordEdit.getText().toString();

		if (userName.contains(" ")) {
			showToast("用户名不能包含空格");
			return false;
		}
		// The name must be 2 to 16 characters long, so 1 character fails and 16 passes.
		if (userName.length() < 2 || userName.length() > 16) {
			showToast("用户名长度为2-16字符");
			return false;
		}
		if (securityCode.contains(" ")) {
			showToast("验证码不能包含空格");
			return false;
		}
		if (password.contains(" ")) {
			showToast("密码不能包含空格");
			return false;
		}
		// The password accepts 6 to 16 characters inclusive.
		if (password.length() < 6 || password.length() > 16) {
			showToast("密码长度为6-20字符");
			return false;
		}
		return true;
	}

	/** 获取验证码UUID */
	public String getRandomName() {
		// Builds HN_ followed by 8 characters drawn from 36 lowercase letters and digits, for
		// example HN_k3a09zqe. That gives 36^8 possible suffixes.
		String prefix = "HN_";
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 8; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return prefix + sb.toString();
	}

}
