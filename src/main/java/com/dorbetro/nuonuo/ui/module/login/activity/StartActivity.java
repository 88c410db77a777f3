/*
 * Acts as the launch screen and decides on each resume where the user goes. Stored flags send a
 * logged-in user to the home page and a known user ID to the login page; in both cases flag is
 * set. Otherwise it starts network setup, and the replies that come back drive handleStateMessage:
 * a device lookup that finds an account forwards to login, and otherwise the screen stays with its
 * login and register buttons.
 */
package com.dorbetro.nuonuo.ui.module.login.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dorbetro.nuonuo.common.GlobalMessageType.OtherMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.logic.inf.IOtherModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.CustomButton;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.MyLog;
import com.dorbetro.nuonuo.utils.NetTool;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.dorbetro.nuonuo.utils.swipbackhelper.SwipeBackHelper;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

/**
 * 起始页面
 */
public class StartActivity extends BasicActivity {

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Once checkLogin has already navigated away, any late reply only finishes this activity
		// instead of acting on it.
		if (flag) {
			finish();
		} else {
			dismissDialog();
			switch (msg.what) {
			// This numeric code, logged as successful domain resolution, starts the device account
			// lookup and the one-time city download.
			case 587202570:
				LogUtil.i("netBox 网络域名解析成功");
				userLogic.getUserinfoByLoginDev(NuoApplication.getInstance()
						.getPhoneDeviceId());
				initCity();
				break;
			case OtherMessageType.init_error:
				ToastUtil.showToast(mContext, "初始化信息失败");
				break;
			case UserMessageType.GET_USERINFO_BY_LOGIN_DEV_END:
				DynaCommonResult dataObj = (DynaCommonResult) msg.obj;
				ResultItem loginObj = (ResultItem) dataObj.data
						.get("loginUser");
				if (loginObj != null) {
					final String HNNO = loginObj.getString("HNNO");
					LogUtil.d(HNNO);
					// A null account leaves the user on this screen to choose login or register;
					// an empty but non-null one still forwards.
					if (HNNO != null) {
						Intent intent = new Intent();
						intent.setClass(StartActivity.this,
								LoginActivity.class);
						intent.putExtra("start_accounts", HNNO);
						startActivity(intent);
						finish();
					}
				}
				break;
			case UserMessageType.GET_USERINFO_BY_LOGIN_DEV_ERROR:
				try {
					DynaCommonResult result = (DynaCommonResult) msg.obj;
					// Wrapped in try so that a malformed error payload only logs instead of
					// crashing the handler.
					ToastUtil.showToast(mContext, result.data.getString("text"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UserMessageType.GET_USERINFO_BY_LOGIN_DEV_TIME_OUT:
				ToastUtil.showToast(mContext, R.string.net_time_out);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 注册
	 */
	private CustomButton mBtnReg;
	/**
	 * 登录
	 */
	private CustomButton mBtnLogin;
	private boolean flag;// 如果是自动登录和跳转登录页面，设置此值不进行普通请求
	private IUserModuleLogic userLogic;

	private IOtherModuleLogic otherModuleLogic;

	@Override
	protected void initLogics() {
		userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
		otherModuleLogic = LogicFactory.getLogicByClass(IOtherModuleLogic.class);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_start);
		hideTitleAndStatusBar();
		// Fresco is initialized here, on the screen that opens first.
		Fresco.initialize(getApplicationContext());
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
		mBtnLogin = (CustomButton) findViewById(R.id.btn_start_login);
		mBtnReg = (CustomButton) findViewById(R.id.btn_start_reg);
	}

	@Override
	protected void initDatas() {
		MyLog.w(TAG, "Log=init data deviceId="
				+ NuoApplication.getInstance().getPhoneDeviceId());
	}

	@Override
	protected void initListener() {
		mBtnLogin.setOnClickListener(this);
		mBtnReg.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just on creation, so returning to this screen re-evaluates the
		// login state.
		checkLogin();
	}

	private void initCity() {
		String updatetimes = PlatformConfig.getString("updatetimes");
		// Cities are fetched only while no update time is stored, with an empty string as the
		// argument.
		if (StringUtils.isEmpty(updatetimes)) {
			otherModuleLogic.getAllCitys("");
		}
	}

	private void checkLogin() {
		// IS_LOGIN takes precedence over USER_ID; only when neither is set does the network setup
		// run, which later produces the numeric message.
		if (PlatformConfig.getBoolean("IS_LOGIN", false)) {
			Intent intent = new Intent(mContext, HomePageActivity.class);
			startActivity(intent);
			finish();
			flag = true;
		} else if (StringUtils.isNotEmpty(PlatformConfig
				.getString("USER_ID"))) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("start_accounts",
					PlatformConfig.getString("USER_ID"));
			startActivity(intent);
			finish();
			flag = true;
		} else {
			NetTool.getInstance().networkParsing();
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		int viewId = view.getId();
		// Clicks are ignored entirely when the network check fails, with no feedback from this
		// method.
		if (NetWorkUtil.getInstance(this).checkNetworkState()) {
			switch (viewId) {
			case R.id.btn_start_login:// 登录
				ClickUtil.consecutiveClick();
				intent.setClass(StartActivity.this, LoginActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_start_reg:// 注册
				ClickUtil.consecutiveClick();
				intent.setClass(StartActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}

}
