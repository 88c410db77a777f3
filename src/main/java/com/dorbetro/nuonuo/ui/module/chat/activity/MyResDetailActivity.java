/*
 * Fills a read-only detail page for a shared resource from intent extras (name, shcool, author,
 * count, price). It keeps one flag, descAtTop, which other code updates by sending what 1 messages
 * to the handler returned by getHandlers and reads through isDescAtTop.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

/**
 * 聊天里分享的资源(收藏消息)详情: 名称、学校、作者、购买人数、价格。
 * getHandlers 收介绍页(TeacherDescribeFragment)的滚动状态: what 1, "move" 为介绍已滚到顶部。
 */
public class MyResDetailActivity extends BasicActivity {

	/**
	 * Starts true, so before any message arrives the description counts as being at the top.
	 */
	private boolean descAtTop = true;

	/**
	 * Bound to the main looper, so handleMessage and the flag update run on the UI thread
	 * whichever thread sends; messages with any other what value are ignored.
	 */
	private final Handler handlers = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				descAtTop = msg.getData().getBoolean("move");
			}
		}
	};

	public Handler getHandlers() {
		return handlers;
	}

	/** 介绍页是否在顶部(可以把下拉交给外层页面) */
	public boolean isDescAtTop() {
		return descAtTop;
	}

	@Override
	protected void initLogics() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_my_res_detail);
		setTitleName("资源详情");
	}

	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		((TextView) findViewById(R.id.collect_title)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.collect_school)).setText(intent.getStringExtra("shcool"));
		((TextView) findViewById(R.id.collect_author)).setText(intent.getStringExtra("author"));
		((TextView) findViewById(R.id.collect_buy_num)).setText(intent.getStringExtra("count") + "人购买");
		((TextView) findViewById(R.id.collect_much)).setText(intent.getStringExtra("price"));
	}

	@Override
	protected void initListener() {
	}
}
