/*
 * Shows a payment or application result screen and receives WeChat pay responses. onCreate creates
 * the WeChat API object and hands it the launching intent, and onNewIntent does the same for later
 * intents. onResp maps pay error codes 0, -1 and -2 to handler messages of the same values. The
 * handler updates the title on success, or shows a toast, broadcasts through MessageCenter and
 * closes on failure or cancel. The static orderId and tradeId are only read here for logging.
 */
package com.dorbetro.nuonuo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.OrderMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.modulehomework.common.Commons;
import com.dorbetro.nuonuo.moduleorder.activity.MyOrderActivity;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.manager.MessageCenter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调界面
 */
@AutoInjectView
@ContentView(R.layout.activity_success)
public class WXPayEntryActivity extends BasicActivity implements
        IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;
    private Handler handler;
    public static String orderId;
    public static String tradeId;

    /**
     * Chooses payment texts (1) or application texts (any other value); nothing in this class
     * assigns it again, so the payment branch is taken.
     */
    private int type = 1;
    ImageView iv_icon;
    TextView tv_type;
    TextView tv_content;
    TextView tv_look;
    ImageView tv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before handleIntent, since onResp may post to it during that
        // call.
        initHandler();

        api = WXAPIFactory.createWXAPI(this, Commons.WEIXIN_APP_ID);
        // Dispatches the intent to onReq or onResp, with this activity as the handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        setTitleRightName("关闭");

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

        // The back button is hidden; leaving goes through onBackPressed or the two click targets.
        tv_back.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initLogics() {

    }

    //初始化handler
    private void initHandler() {
        // Created without a Looper argument while running in onCreate, so it binds to the main
        // thread and can touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Success only resets the title text and keeps the screen open.
                    case 0:
                        tv_type.setText("支付成功");
                        break;
                    case -1:
                        showToast("支付失败");
                        // Re-enables the buy button elsewhere before closing, so the user can
                        // retry.
                        MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.BUY_BUTTON_CAN_CLICK);
                        finish();
                        break;
                    case -2:
                        showToast("取消支付");
                        MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.BUY_BUTTON_CAN_CLICK);
                        // Cancel also asks for the book details to refresh, which failure does
                        // not.
                        MessageCenter.getInstance().sendEmptyMessage(ResourcesMessageType.FRESHBOOKDETIALS);
                        finish();
                        break;
                }
            }
        };
    }

    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.tv_look, R.id.tv_other})
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_look:
                Intent intent = new Intent(mContext, MyOrderActivity.class);
                // Position 0 opens the order list tab and 1 the application records tab, matching
                // the texts set in initDatas.
                if (type == 1) {
                    intent.putExtra("position", 0);
                } else {
                    intent.putExtra("position", 1);
                }
                // Closes the order screen first, so the user lands on MyOrderActivity rather than
                // returning to it.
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
        // super is not called; the order screen is closed and this activity finishes explicitly.
        MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.FINISH_ORDER_ACTIVITY);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode
                + "  thirdId:" + resp.transaction
                + "  openId:" + resp.openId
                + "  orderId:" + orderId
        );

        // Only pay responses (type 5) are handled; all other response types are ignored.
        if (resp.getType() == 5) { //ConstantsAPI.COMMAND_PAY_BY_WX
            Message.obtain();
            // Error codes other than 0, -1 and -2 post nothing, so the screen stays as it is.
            if (resp.errCode == 0) { //支付成功
                handler.sendEmptyMessage(0);
            } else if (resp.errCode == -1) {
                handler.sendEmptyMessage(-1);
            } else if (resp.errCode == -2) {
                handler.sendEmptyMessage(-2);
            }

        }
    }
}
