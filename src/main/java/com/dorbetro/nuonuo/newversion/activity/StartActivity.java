/*
 * Entry screen with login and registration buttons. When the IS_LOGIN flag is set it opens
 * HomePageActivity at once. Back must be pressed twice within two seconds to clear USER_TOKEN and
 * close all activities.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.brireza.base.config.PlatformConfig;

@AutoInjectView
@ContentView(R.layout.activity_start_new_version)
public class StartActivity extends BasicActivity {

	@Override
	protected void initLogics() {
	}

	@Override
	protected void initViews() {
		hideTitleAndStatusBar();
	}

	@Override
	protected void initDatas() {
		if (PlatformConfig.getBoolean("IS_LOGIN", false)) {
			startActivity(new Intent(this, HomePageActivity.class));
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	@OnEvent(event = OnEvent.Event.CLICK, target = { R.id.loginCBtn,
			R.id.registerCBtn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginCBtn:
			ClickUtil.consecutiveClick();
			startActivity(new Intent(mContext, LoginActivity.class));
			break;
		case R.id.registerCBtn:
			ClickUtil.consecutiveClick();
			startActivity(new Intent(mContext, RegisterActivity.class));
			break;
		}
	}

	/**
	 * Time of the last back press that showed the hint; 0 means none has happened yet.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// With exitTime at 0 the first press always shows the hint. A second press 1500 ms
			// later exits, while one 2500 ms later shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				PlatformConfig.remove("USER_TOKEN");
				NuoApplication.getInstance().clearAllActivity();
			}
			// Back is consumed in both branches, so the default back handling never runs; other
			// keys return false.
			return true;
		}
		return false;
	}

}
