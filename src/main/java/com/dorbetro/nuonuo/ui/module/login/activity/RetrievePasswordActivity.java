/*
 * Runs the forgot-password flow: the form is checked locally, the SMS code is verified by the
 * server, and then the password is reset against an account number. Clicks start requests on
 * userLogic, and each reply arrives in handleStateMessage as a message whose what code picks the
 * next step. The chain is validateMobileCode, then VALIDATE_MOBILE_CODE_END, then updatePwd, then
 * either a direct reset or a device lookup followed by the reset. A successful reset opens
 * LoginActivity with the account. The form values are captured into fields by the check methods so
 * that later, asynchronous steps can reuse them.
 */
package com.dorbetro.nuonuo.ui.module.login.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.login.SendYzmMessage;
import com.dorbetro.nuonuo.ui.view.ClearEditText;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

public class RetrievePasswordActivity extends BasicActivity {

	/**
	 * Every reply first closes the loading dialog shown when the request started, then the what
	 * code picks the step; unknown codes are ignored.
	 */
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		dismissDialog();
		switch (msg.what) {

		case UserMessageType.GET_USERINFO_BY_LOGIN_DEV_END: // 获取到本设备的登录用户
			DynaCommonResult dataObj = (DynaCommonResult) msg.obj;
			// If the reply carries no loginUser entry, nothing further happens and the flow stops
			// silently with the dialog already closed.
			ResultItem loginObj = (ResultItem) dataObj.data.get("loginUser");
			if (loginObj != null) {
				HNNO = loginObj.getString("HNNO");
				String token = loginObj.getString("token");
				LogUtil.d(TAG, HNNO);
				// An empty account number means this device has no login record, so the user is
				// sent to registration instead of resetting.
				if (StringUtils.isEmpty(HNNO)){
					ToastUtil.showToast(mContext, "您还未在此设备登录过！");
					Intent intent = new Intent();
					intent.setClass(mContext, RegisterActivity.class);
					startActivity(intent);
					finish();
					return;
				}
				// The token from the lookup reply is passed along; mPwd equals mConfirmPwd here
				// because checkPassword only passes when they match.
				userLogic.resetPwdByHnnoCode(HNNO, mPhoneNumber, mPwd, mCode,token);
			}
			break;
		case UserMessageType.GET_USERINFO_BY_LOGIN_DEV_ERROR: // 请求失败
		case UserMessageType.SEND_MOBILECODE_ERROR:
		case UserMessageType.RESET_PWD_BY_HNNO_CODE_ERROR:
		case UserMessageType.VALIDATE_MOBILE_CODE_ERROR:
			// The cast and lookup sit in a try so that a missing or differently shaped payload
			// only logs a stack trace; a null text still shows as the string "null" through the
			// concatenation.
			try {
				DynaCommonResult map = (DynaCommonResult) msg.obj;
				ToastUtil.showToast(mContext, map.data.get("text") + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case UserMessageType.GET_USERINFO_BY_LOGIN_DEV_TIME_OUT: // 请求超时
		case UserMessageType.SEND_MOBILECODE_TIME_OUT:
		case UserMessageType.RESET_PWD_BY_HNNO_CODE_TIME_OUT:
		case UserMessageType.VALIDATE_MOBILE_CODE_TIME_OUT:
			ToastUtil.showToast(mContext, R.string.net_time_out);
			break;
		case UserMessageType.SEND_MOBILECODE_END: // 验证码已发送
			// Clears any earlier code so the newly sent one must be typed in.
			mEtSecurityCode.setText("");
			new SendYzmMessage(mContext, mBtnObtainSecurityCode).execute(new Integer[0]);
			break;
		case UserMessageType.VALIDATE_MOBILE_CODE_END: // 验证码校验通过
			LogUtil.d(TAG,"手机号："+mPhoneNumber);
			updatePwd(); // 更改密码
			break;
		case UserMessageType.RESET_PWD_BY_HNNO_CODE_END:
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("start_accounts", HNNO);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Set only by the device-lookup reply, and later passed to LoginActivity as the start_accounts
	 * extra.
	 */
	private String HNNO;
	private EditText mEtPhone;
	private EditText mEtSecurityCode;
	private EditText mEtPwd;
	private EditText mEtConfirmPwd;
	private Button mBtnObtainSecurityCode;
	private Button mBtnSubmit;
	/**
	 * These four are filled by checkPhone, checkSecurityCode and checkPassword and then read by
	 * the asynchronous steps that follow.
	 */
	private String mPhoneNumber;
	private String mCode;
	private String mPwd;
	private String mConfirmPwd;
	private IUserModuleLogic userLogic;

	@Override
	protected void initLogics() {
		userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_retrieve_password);
		setTitleName("忘记密码");
		mEtPhone = (ClearEditText) findViewById(R.id.et_phone_number);
		mEtSecurityCode = (ClearEditText) findViewById(R.id.et_security_code);
		mEtPwd = (ClearEditText) findViewById(R.id.et_password);
		mEtConfirmPwd = (ClearEditText) findViewById(R.id.et_confirm_password);

		mBtnObtainSecurityCode = (Button) findViewById(R.id.btn_obtain_securitycode);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initListener() {
		mBtnObtainSecurityCode.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			ClickUtil.consecutiveClick();
			// The && chain stops at the first failing check, so only one toast appears; it also
			// means mCode and mPwd are refreshed only when the earlier checks pass.
			if (checkPhone() && checkSecurityCode() && checkPassword()) {// 验证手机号、验证码、密码是否正确
				validateMobileCode(); // 验证手机号与验证码
				showLoadingDialog();
			}
			break;
		case R.id.btn_obtain_securitycode:// 获取验证码
			ClickUtil.consecutiveClick();
			if (checkPhone()) {
				mBtnObtainSecurityCode
						.setBackgroundResource(R.drawable.selector_obtain_securitycode);
				userLogic.sendMobilecode(mPhoneNumber);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Re-reads the phone field but reuses mCode captured by checkSecurityCode just before.
	 */
	private void validateMobileCode() {
		mPhoneNumber = mEtPhone.getText().toString();
		userLogic.validateMobileCode(mPhoneNumber, mCode);
	}

	private boolean checkPhone() {
		boolean b = false;
		// Stores the raw field text as a side effect, which the caller then sends to
		// sendMobilecode.
		mPhoneNumber = mEtPhone.getText().toString();
		if (TextUtils.isEmpty(mPhoneNumber)) {
			ToastUtil.showToast(mContext, "请输入手机号码！");
		} else {
			if (!StringUtils.isPhoneNumber(mPhoneNumber)) {
				ToastUtil.showToast(mContext, "手机号码格式不正确！");
			} else {
				b = true;
			}
		}
		return b;
	}

	private boolean checkSecurityCode() {
		boolean b = false;
		mCode = mEtSecurityCode.getText().toString();
		if (TextUtils.isEmpty(mCode)) {
			ToastUtil.showToast(mContext, "请输入验证码！");
		} else {
			// Only an exact length of 6 passes, for example "12345" fails; the characters
			// themselves are not checked.
			if (!(mCode.length() == 6)) {
				ToastUtil.showToast(mContext, "验证码格式不对！");
			} else {
				b = true;
			}
		}
		return b;
	}

	private void updatePwd() {
		User localUser = (User) PlatformConfig.getObject("LOCAL_USER_INFO");
		// A cached user with an account number skips the network lookup; otherwise the reset
		// continues in the GET_USERINFO_BY_LOGIN_DEV_END branch once the server answers.
		if (localUser == null || StringUtils.isEmpty(localUser.HNNO)) {
			userLogic.getUserinfoByLoginDev(NuoApplication.getInstance()
					.getPhoneDeviceId());
		} else {
			userLogic.resetPwdByHnnoCode(localUser.HNNO, mPhoneNumber,
					mConfirmPwd, mCode,PlatformConfig.getString("USER_TOKEN"));
		}
		showLoadingDialog();
	}

	private boolean checkPassword() {
		boolean b = false;
		mPwd = mEtPwd.getText().toString();
		mConfirmPwd = mEtConfirmPwd.getText().toString();
		if (!TextUtils.isEmpty(mPwd) && !TextUtils.isEmpty(mConfirmPwd)) {
			if (!mPwd.contains(" ") && !mConfirmPwd.contains(" ")) {
				// Accepts 6 through 16 characters inclusive, for example 5 or 17 fails and 16
				// passes; only mPwd is measured, since equality is checked next.
				if (mPwd.length() < 6 || mPwd.length() > 16) {
					ToastUtil.showToast(mContext, "密码长度为6-20字符");
				} else {
					if (!mPwd.equals(mConfirmPwd)) {
						ToastUtil.showToast(mContext, "两次密码不一致，请重新填写");
					} else {
						b = true;
					}
				}
			} else {
				ToastUtil.showToast(mContext, "密码不能包含空格");
			}
		} else {
			ToastUtil.showToast(mContext, "请输入密码");
		}
		return b;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the key; other keys keep the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
