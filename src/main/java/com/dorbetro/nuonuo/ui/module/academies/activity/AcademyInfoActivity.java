/*
 * Shows one help page in a WebView, choosing the bundled asset file from the group and child
 * positions sent by AcademyActivity.
 */
package com.dorbetro.nuonuo.ui.module.academies.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

public class AcademyInfoActivity extends BasicActivity {
	private WebView wbInfo;
	private int groupPosition;
	private int childPosition;
	
	@Override
	protected void initLogics() {
		
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_academy_info);
		setTitleName(R.string.title_academy_info);
		
		wbInfo = (WebView) findViewById(R.id.web_info);
	}

	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		// Adds one to each zero-based position, and a missing extra counts as 0. For example group
		// 1, child 2 loads AcademyInfo2_3.html from the assets.
		groupPosition = intent.getIntExtra("groupPosition", 0) + 1;
		childPosition = intent.getIntExtra("childPosition", 0) + 1;
		
		wbInfo.loadUrl("file:///android_asset/AcademyInfo" + groupPosition + "_"
				+ childPosition + ".html");
	}

	@Override
	protected void initListener() {
		
	}
	
}
