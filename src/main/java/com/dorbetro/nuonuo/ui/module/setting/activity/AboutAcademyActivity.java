/*
 * Shows the about screen: it loads its layout, sets the title and fills one text view with the
 * app's version name as read by Utils.getAppVersionName, while the other lifecycle hooks do
 * nothing.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.utils.Utils;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

public class AboutAcademyActivity extends BasicActivity {
	
	TextView versionNameTV ;

	@Override
	protected void initLogics() {
		
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_about_academy);
		setTitle("关于我们");
		
		versionNameTV = (TextView) findViewById(R.id.versionNameTV);
		versionNameTV.setText("当前版本："+Utils.getAppVersionName(mContext));
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void initListener() {
		
	}

}
