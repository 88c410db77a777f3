/*
 * Shows a fixed empty-state prompt whose button opens BindingPhoneActivity, and closes itself when
 * handleStateMessage receives message 587202568.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.BindingPhoneActivity;

public class MyClassActivity extends BasicActivity {

	protected void initViews() {
		setContentView(R.layout.activity_my_class);
		setTitleName("班级");

	}

	protected void initDatas() {
		initStatusUI(findViewById(R.id.root));
		// The fourth argument is the label of the prompt button, whose btn_prompt click is handled
		// in onClick.
		statusUIManager.show("empty",
				R.drawable.blank_page_class, "您还没有加入班级,快去绑定你的老师吧~", "绑定老师");
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		// Finishing here removes this screen from the back stack once the message arrives.
		case 587202568:// 绑定老师成功
			finish();
			break;
		}
	}
	
	@Override
	protected void initLogics() {
	}

	@Override
	protected void initListener() {
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_prompt:
			startActivity(new Intent(mContext, BindingPhoneActivity.class));
			break;
		}
	}

}
