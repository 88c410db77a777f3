/*
 * Receives WeChat payment results and shows a success or application screen. onCreate builds the
 * UI handler, creates the WeChat API and passes it the launch intent; onNewIntent does the same
 * for an intent that reaches a running instance. The SDK calls onResp, which turns a payment
 * errCode into a handler message. That message updates the label, or shows a toast, notifies
 * listeners through MessageCenter and closes the screen. The close and look buttons and the back
 * key all send FINISH_ORDER_ACTIVITY before finishing.
 */
package com.garnerix.nuonuo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.common.GlobalMessageType.OrderMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.modulehomework.common.Commons;
import com.dorbetro.nuonuo.moduleorder.activity.MyOrderActivity;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.garnerix.nuonuo.R;
import com.brireza.base.manager.MessageCenter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//@formatter:off
@AutoInjectView
@ContentView(R.layout.activity_success)
//@formatter:on
public class WXPayEntryActivity extends BasicActivity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	/**
	 * Set in onCreate and reused by onNewIntent, which depends on onCreate having run first.
	 */
	private IWXAPI api;
	private Handler handler;

	//@formatter:off
	ImageView iv_icon;
	TextView tv_content;
	TextView tv_type;
	ImageView tv_back;
	TextView tv_look;

	//@formatter:on

	private int type = 1;//1购买，0申请
	/**
	 * Static, so the value is shared by every instance; this class only reads it, for the log line
	 * in onResp.
	 */
	public static String orderId;
	public static String tradeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler has to exist before handleIntent runs, because onResp posts to it.
		initHandler();
		api = WXAPIFactory.createWXAPI(this, Commons.WEIXIN_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initDatas() {
		setTitleRightName("关闭");
		// The type field starts at 1 and is not reassigned here, so the purchase texts and green
		// icon are the ones shown.
		if (type == 1) {
			tv_type.setText("支付成功");
			tv_content.setText("在'我的订单'中查看");
			tv_look.setText("查看“我的订单”");
			iv_icon.setImageResource(R.drawable.pic_list_success_green_200);
		} else {
			tv_type.setText("申请成功");
			tv_content.setText("在'申请记录'中查看");
			tv_look.setText("查看“申请记录”");
			iv_icon.setImageResource(R.drawable.pic_list_apply_blue_200);
		}
		tv_back.setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initLogics() {

	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.what is the WeChat errCode posted by onResp: 0 success, -1 general failure,
				// -2 cancelled by the user.
				switch (msg.what) {
					case -2: {
						showToast("取消支付");
						// Re-enables the buy button and refreshes the book details for listeners,
						// so the user can try paying again.
						MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.BUY_BUTTON_CAN_CLICK);
						MessageCenter.getInstance().sendEmptyMessage(ResourcesMessageType.FRESHBOOKDETIALS);
						finish();

						break;
					}
					// On success the activity stays open and only the label is set.
					case 0:
						tv_type.setText("支付成功");

						break;
					case -1: {
						showToast("支付失败");
						MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.BUY_BUTTON_CAN_CLICK);
						finish();
						break;
					}

				}
			}
		};
	}

	//@formatter:off
	@Override
	@OnEvent(event = OnEvent.Event.CLICK,
			target = {R.id.tv_look,
					R.id.tv_other})
	//@formatter:on
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.tv_look:
				Intent intent = new Intent(mContext, MyOrderActivity.class);
				// Type 1 puts position 0 in the extras and any other type puts 1.
				if (type == 1) {//查看订单
					intent.putExtra("position", 0);
				} else {
					intent.putExtra("position", 1);
				}
				MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.FINISH_ORDER_ACTIVITY);
				startActivity(intent);
				finish();
				break;
			case R.id.tv_other:
				MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.FINISH_ORDER_ACTIVITY);
				finish();
				break;

		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the screen closes only through this broadcast and
		// finish.
		MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.FINISH_ORDER_ACTIVITY);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it rather than the launch
		// intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode + "  thirdId:" + resp.transaction + "  openId:" + resp.openId + "  orderId:" + orderId);

		// Only payment responses are handled, and an errCode other than 0, -1 or -2 posts no
		// message.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Message.obtain();
			if (resp.errCode == 0) {
				handler.sendEmptyMessage(0);
			} else if (resp.errCode == -1) {
				handler.sendEmptyMessage(-1);
			} else if (resp.errCode == -2) {
				handler.sendEmptyMessage(-2);
			}
		}
	}
}
