/*
 * Shows the outcome of binding to a class and offers a way into that class's group chat. The group
 * id and name arrive as the extras group_id and group_name, and the name fills the button label.
 * Tapping the button logs an analytics event, opens ChatMainActivity in group mode with the same
 * two values and closes this screen.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.ChatMainActivity;
import com.umeng.analytics.MobclickAgent;

public class BindingStateActivity extends BasicActivity {
	
	private TextView tv_back;
	private Button btn_look_group;
	private String groupId;
	private String groupName;

	@Override
	protected void initLogics() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_binding_state);
		setTitleName("绑定状态");
		tv_back = (TextView) findViewById(R.id.tv_back);
		btn_look_group = (Button) findViewById(R.id.btn_look_group);
		// The back control is turned into a plain text close button, with larger text, a new label
		// and no icons.
		tv_back.setTextSize(20);
		tv_back.setText("关闭");
		tv_back.setCompoundDrawables(null, null, null, null);
	}

	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		groupId = intent.getStringExtra("group_id");
		groupName = intent.getStringExtra("group_name");
		btn_look_group.setText("查看" + groupName + "学生群");
	}

	@Override
	protected void initListener() {
		
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_look_group:
			MobclickAgent.onEvent(mContext, "binding_class_ok");
			Intent intent = new Intent();
			intent.setClass(mContext, ChatMainActivity.class);
			intent.putExtra("group_id", groupId);
			intent.putExtra("group_name", groupName);
			intent.putExtra("isGroup", true);
			startActivity(intent);
			finish();
			break;
		}
	}

}
