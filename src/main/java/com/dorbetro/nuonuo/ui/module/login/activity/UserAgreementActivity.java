/*
 * Shows the user agreement by loading a bundled HTML file from the app assets into a WebView;
 * there are no listeners or logic objects.
 */
package com.dorbetro.nuonuo.ui.module.login.activity;

import android.webkit.WebView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

public class UserAgreementActivity extends BasicActivity {

	private WebView mTvAgreement;

	@Override
	protected void initLogics() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_user_agreement);
		setTitleName(R.string.title_user_agreement);

		mTvAgreement = (WebView) findViewById(R.id.tv_agreement);
	}

	@Override
	protected void initDatas() {
		mTvAgreement.loadUrl("file:///android_asset/dorbetro_move_service_deal.html");
	}

	@Override
	protected void initListener() {

	}

}
