/*
 * Confirms an order for a book or a package, then either pays for it or submits a buy-apply for a
 * bound parent, depending on the isApplyBuy extra. In apply mode the screen asks IUserModuleLogic
 * for the bound parents and lets the user pick one. It then sends one buyApply JSON request for
 * each selected price. In pay mode it sends doPay through IOrderLogic with the chosen method.
 * Replies arrive in handleStateMessage, which starts WeChat pay or the Alipay task, shows dialogs
 * or opens SuccessActivity; isBuyButtonClicked is shared by these paths to block a second doPay
 * until a failure or aliyPay clears it.
 */
package com.dorbetro.nuonuo.moduleorder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.alipay.AuthResult;
import com.dorbetro.nuonuo.alipay.PayResult;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.common.GlobalMessageType.OrderMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessage;
import com.dorbetro.nuonuo.modulehomework.beans.BuyApplies;
import com.dorbetro.nuonuo.modulehomework.beans.PricesBean;
import com.dorbetro.nuonuo.modulehomework.beans.ProductInfo;
import com.dorbetro.nuonuo.modulehomework.common.Commons;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.moduleorder.adapter.BinderPeopleAdapter;
import com.dorbetro.nuonuo.moduleorder.beans.PayInfo;
import com.dorbetro.nuonuo.moduleorder.beans.ResourceOrderInfo;
import com.dorbetro.nuonuo.moduleorder.logic.inf.IOrderLogic;
import com.dorbetro.nuonuo.newversion.activity.MyQRCodeActivity;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogViewExtent;
import com.dorbetro.nuonuo.ui.view.dialog.TokenOutDialogView;
import com.dorbetro.nuonuo.utils.Common2StringUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.dorbetro.nuonuo.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@AutoInjectView
@ContentView(R.layout.activity_comfirm_order)
public class ComfirmOrderActivity extends BasicActivity {

    /**
     * Runs after the base class has seen the message, then dispatches on msg.what; each case casts
     * msg.obj to the type it expects (PayInfo, String or List<User>).
     */
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what){
            case OrderMessageType.DO_PAY_WECHAT://微信支付
                // A WeChat reply without a PayInfo is dropped and isBuyButtonClicked stays set, so
                // the buy button stays locked.
                if(msg.obj!=null){
                    PayInfo payInfo=(PayInfo) msg.obj;
                    WxPay(payInfo);
                }
                break;
            case OrderMessageType.DO_PAY_ALIPAY://支付宝支付
                // When msg.obj is null the previous paramsStr is reused, so aliyPay starts with
                // whatever string is already held (null if none arrived yet).
                if(msg.obj!=null){
                    paramsStr=(String) msg.obj;
                }
                aliyPay();
                break;

            case OrderMessageType.DOPAY_ERROR://购买失败
                // A null or empty text falls back to the generic failure toast; in either case the
                // buy button is unlocked.
                String content=(String)msg.obj;
                if(!TextUtils.isEmpty(content)){
                    showToast(content);
                }else{
                    showToast("支付失败");
                }
                isBuyButtonClicked=false;
                break;

            case ResourcesMessageType.BUYAPPLY:
                // Passes type 2 for the apply flow; the Alipay success branch in mHandler passes 1
                // instead.
                Intent intent1=new Intent(mContext,SuccessActivity.class);
                intent1.putExtra("type",2);
                startActivity(intent1);
                break;
            case UserMessage.GET_BIND_PARENT_LIST://获取当前的绑定人
                // Only a null list counts as unbound: an empty list sets haveBind to true and
                // shows no dialog, and the adapter receives the list either way.
                List<User> users = (List<User>) msg.obj;
                this.users = users;
                adapter.setData(this.users);
                if (users == null) {
                    // Greys the button and offers to bind; 去绑定 starts the bind screen with request
                    // code 1, whose RESULT_OK makes onActivityResult reload the list, while 返回
                    // closes this screen.
                    tv_buy_now.setBackgroundResource(R.drawable.newshape_grayline_gray_10px);
                    tv_buy_now.setTextColor(getResources().getColor(R.color.gray_text));
                    haveBind = false;
                    final DialogViewExtent dialogViewExtent=new DialogViewExtent(mContext);
                    dialogViewExtent.setContent("你还未绑定家长,请先绑定家长！");
                    dialogViewExtent.setRightBtnContent("去绑定");
                    dialogViewExtent.setLeftBtnContent("返回");
                    dialogViewExtent.setDialogCallback(new DialogViewExtent.Dialogcallback() {
                        @Override
                        public void clickRightBtn() {
                            dialogViewExtent.dismiss();
                            Intent intent = new Intent(mContext, MyQRCodeActivity.class);
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void clickLeftBtn() {
                            dialogViewExtent.dismiss();
                            finish();
                        }
                    });
                    dialogViewExtent.show();
                } else {
                    haveBind = true;
                }
                break;
            case UserMessage.GET_BIND_PARENT_LIST_ERROR://获取当前的绑定人信息失败
                showToast("获取家长信息失败");
                break;

            case OrderMessageType.BUY_BUTTON_CAN_CLICK:
                // Posted by mHandler after a failed Alipay payment or authorization, so the method
                // rows and buy button work again.
                isBuyButtonClicked = false;
                break;

            case ResourcesMessageType.BUYAPPLY_ERROR:
                // Shows msg.obj as the error text in a one-button dialog whose button only
                // dismisses it.
                final TokenOutDialogView tokenOutDialogView = new TokenOutDialogView(mContext);
                tokenOutDialogView.setContent((String) msg.obj);
                tokenOutDialogView.setButonContent("知道了");
                tokenOutDialogView.setDialogCallback(new TokenOutDialogView.Dialogcallback() {
                    @Override
                    public void clickYes() {
                        tokenOutDialogView.dismiss();
                    }
                });
                tokenOutDialogView.show();
                break;
            case OrderMessageType.FINISH_ORDER_ACTIVITY:
                finish();
                break;
        }
    }

    @Override
    protected void initLogics() {
    	// Each logic is looked up by interface; all three must be set before initDatas, onClick or
    	// onActivityResult use them.
    	logic= LogicFactory.getLogicByClass(IOrderLogic.class);
    	resourcesLogic=LogicFactory.getLogicByClass(IResourcesLogic.class);
		userLogic=LogicFactory.getLogicByClass(IUserModuleLogic.class);
    }

    @Override
    protected void initViews() {

    }

    /**
     * 书籍图标
     */
    ImageView iv_book_pic;

    /**
     * 套餐图标
     */
    ImageView iv_package_pic;


    /**
     * 类型
     */
    TextView tv_type;

    /**
     * 名称
     */
    TextView tv_name;

    /**
     * 适用
     */
    TextView tv_use;

    /**
     * 价格
     */
    TextView tv_price;

    /**
     * Row that sets payMethod to WECHAT; hidden in apply mode.
     */
    RelativeLayout rl_weixin;

    RelativeLayout rl_alipay;

    /**
     * onClick gives one of these two icons the selected drawable and the other the unselected one.
     */
    ImageView iv_weixin_select;

    ImageView iv_alipay_select;

    TextView tv_buy_now;

    TextView tv_select_title;

    /**
     * List of bound parents, visible only in apply mode.
     */
    ListView lv_parent;

    /**
     * Created by initDatas only in apply mode and null otherwise, which is why initListener checks
     * it.
     */
    private BinderPeopleAdapter adapter;

    private IOrderLogic logic;

    private IResourcesLogic resourcesLogic;

    /**
     * 支付宝的参数
     */
    private String paramsStr;


    // 0：书籍  1:套餐
  	private int type;

  	/**
  	 * Read from the OrderId extra and passed to doPay.
  	 */
  	private String orderId;

    /**
     * WECHAT or ALIPAY once a row is tapped; an empty value means no method is chosen, and doPay
     * is not called.
     */
    private String payMethod = "";

    /**
     * Id of the parent picked in the list; it stays empty until onItemClick runs, and the apply
     * request is only sent once it is set.
     */
    private String userId;

    /**
     * Set from the bind-list reply; when false, tapping the button without a chosen parent shows
     * no toast.
     */
    private boolean haveBind;

    /**
     * 价格
     */
    private String priceStr;

    /**
     * 当前的绑定人
     */
    private List<User> users;

    /**
     * 用户模块  逻辑类
     */
    private IUserModuleLogic userLogic;

    /**
     * Blocks repeated doPay calls and locks the method rows. Set just before doPay; cleared by
     * DOPAY_ERROR, BUY_BUTTON_CAN_CLICK, an unsupported WeChat app, or right after the Alipay
     * thread starts.
     */
    private boolean isBuyButtonClicked = false;

    //标记是绑定对象还是直接支付
    private boolean isApplyBuy;

    /**
     * Resource being bought, from the ResourceOrderInfo extra; its price list carries the
     * selection flags used by the apply request.
     */
    private ResourceOrderInfo info;

    @Override
    protected void initDatas() {
        setTitleName("确认订单");
        // Apply mode swaps the payment rows for the parent list and requests the current user's
        // bound parents; the reply is handled under GET_BIND_PARENT_LIST.
        if (isApplyBuy) {
            userLogic.getBindParentList(getUserInfo().getId());
            rl_alipay.setVisibility(View.GONE);
            rl_weixin.setVisibility(View.GONE);
            lv_parent.setVisibility(View.VISIBLE);
            tv_buy_now.setText("立即申请");
            tv_select_title.setText("请选择申请对象");
            adapter = new BinderPeopleAdapter(mContext);
            lv_parent.setAdapter(adapter);
        } else {
            rl_alipay.setVisibility(View.VISIBLE);
            rl_weixin.setVisibility(View.VISIBLE);
            lv_parent.setVisibility(View.GONE);
            tv_buy_now.setText("立即付款");
            tv_select_title.setText("请选择使用时长");
        }
        // Any type other than 0 is shown as a package.
        if (type == 0) {
            iv_book_pic.setVisibility(View.VISIBLE);
            tv_type.setText("类型:书籍");
            if (info != null) {
                ImageLoader.getInstance().displayImage(info.getPic(), iv_book_pic, NuoApplication.iconOptions);
            }
        } else {
            iv_package_pic.setVisibility(View.VISIBLE);
            tv_type.setText("类型:套餐");
            if (info != null) {
                ImageLoader.getInstance().displayImage(info.getPic(), iv_package_pic, NuoApplication.iconOptions);
            }
        }
        // Without order info the name, period and price labels keep their layout text.
        if (info != null) {
            tv_name.setText("名称:" + info.getName());
            tv_use.setText("适用:" + Common2StringUtil.idToStudySection(info.getPeriod()));
            tv_price.setText("价格:" + priceStr);
        }

    }

    @Override
    protected void initListener() {
        // adapter is null in pay mode, so no item listener is set there; in apply mode this relies
        // on initDatas having created it first.
        if (adapter != null) {
            adapter.setOnItemClick(new BinderPeopleAdapter.ItemClickLisiner() {
                @Override
                public void onItemClick(int position) {
                    if (users != null) {
                        // Stores the picked parent's id and marks that entry alone as selected.
                        // For example, tapping position 1 of three parents selects index 1 and
                        // clears 0 and 2; the adapter then redraws.
                        final User user=users.get(position);
                        userId = user.getId();
                        for (int i = 0; i < users.size(); i++) {
                            User data = users.get(i);
                            if (i == position) {
                                data.setIsSelected(true);
                            } else {
                                data.setIsSelected(false);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        // When there are no extras the fields keep their defaults: type 0, pay mode, null info.
        Bundle data = getIntent().getExtras();
        if (data != null) {
        	type=data.getInt("type");
        	orderId=data.getString("OrderId");
            priceStr=data.getString("priceStr");
            isApplyBuy=data.getBoolean("isApplyBuy");
            info = (ResourceOrderInfo) data.getSerializable("ResourceOrderInfo");

        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        // Restores the same keys as the launch extras, but unlike getIntentForBundle it reads the
        // bundle without a null check.
        type=savedInstanceState.getInt("type");
        orderId=savedInstanceState.getString("OrderId");
        priceStr=savedInstanceState.getString("priceStr");
        info = (ResourceOrderInfo) savedInstanceState.getSerializable("ResourceOrderInfo");
        isApplyBuy=savedInstanceState.getBoolean("isApplyBuy");

    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.tv_buy_now, R.id.rl_weixin, R.id.rl_alipay})
    public void onClick(View v) {
        // OnEvent binds the buy button and both method rows to this handler.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.tv_buy_now:
                if (isApplyBuy) {
                    //如果是申请购买的，就是能跳转申请接口
                    if (StringUtils.isNotEmpty(userId)) {
                        //先判断有无选中，未选中就不能去申请
                        List<PricesBean> lists = info.getList();
                        // Sends one buyApply request for each selected price, each with a single
                        // ProductInfo for the chosen parent; if no price is selected nothing is
                        // sent and no message shows.
                        if (lists != null) {
                            for (int i = 0; i < lists.size(); i++) {
                                PricesBean bean = lists.get(i);
                                if (bean != null) {
                                    if (bean.isSelected()) {
                                        //说明选中了
                                        List<ProductInfo> listPro = new ArrayList<>();
                                        ProductInfo productInfo = new ProductInfo(bean.getProductType(), bean.getProductId(), bean.getId(), userId);
                                        listPro.add(productInfo);
                                        BuyApplies buyApplies = new BuyApplies(listPro);
                                        // fastjson turns BuyApplies into the JSON body passed to
                                        // resourcesLogic.buyApply.
                                        String json = JSON.toJSONString(buyApplies);
                                        resourcesLogic.buyApply(json);
                                    }
                                }
                            }
                        }
                    } else {
                        //说明没有选中
                        if (haveBind) {
                            toast("请选择申请对象");
                        }
                    }

                } else {
                    // Taps are ignored while a payment is in flight; the flag is set before doPay
                    // so a second tap cannot send another request.
                    if(!isBuyButtonClicked){
                        if (StringUtils.isNotEmpty(payMethod)) {
                            isBuyButtonClicked = true;
                            // The user id comes from PlatformConfig's USER_ID entry, not from the
                            // parent list.
                            logic.doPay(PlatformConfig.getString("USER_ID"),payMethod, orderId);
                        } else {
                            toast("请选择支付的方式");

                        }
                    }

                }
                break;
            case R.id.rl_weixin:
                // Changes of method are ignored once payment has started.
                if(!isBuyButtonClicked){
                    payMethod="WECHAT";
                    iv_weixin_select.setImageResource(R.drawable.icon_text_danxuan_green_selected_32);
                    iv_alipay_select.setImageResource(R.drawable.icon_text_danxuan_green_unselected_32);
                }
                break;
            case R.id.rl_alipay:
                if(!isBuyButtonClicked) {
                    payMethod = "ALIPAY";
                    iv_weixin_select.setImageResource(R.drawable.icon_text_danxuan_green_unselected_32);
                    iv_alipay_select.setImageResource(R.drawable.icon_text_danxuan_green_selected_32);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result reloads the bound parents, whatever its request code; the bind
        // screen is started with 1.
        if (resultCode == RESULT_OK) {
            userLogic.getBindParentList(getUserInfo().getId());
        }
    }

    /**
     * 微信支付
     */
    private void WxPay(PayInfo info) {
        // The API object is built with the app id from the pay reply, and the installed WeChat API
        // level must reach TIMELINE_SUPPORTED_VERSION before any request is sent.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(ComfirmOrderActivity.this, info.getAppId());

        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
        if (isPaySupported) {
            msgApi.registerApp(info.getAppId());
            //发起微信支付
            PayReq req = new PayReq();
            // Every signed field is copied unchanged from PayInfo; extData is a fixed string.
            req.appId =info.getAppId();
            req.partnerId = info.getPartnerId();
            req.prepayId =info.getPrepayId() ;
            req.packageValue = info.getPackageValue();
            req.nonceStr = info.getNonceStr();
            req.timeStamp = info.getTimeStamp();
            req.sign = info.getSign();
            req.extData	= "app data"; // optional
            msgApi.sendReq(req);
            Log.d("sendReq", "api.sendReq");
            //微信支付成功回调
            Commons.WEIXIN_APP_ID=info.getAppId();
            if("10001".equals(GlobalConstants.CLIENT_ID)) {
                WXPayEntryActivity.orderId = info.getOrderId();
            	WXPayEntryActivity.tradeId=info.getPrepayId();
            }else {
                com.garnerix.nuonuo.wxapi.WXPayEntryActivity.orderId = info.getOrderId();
            	com.garnerix.nuonuo.wxapi.WXPayEntryActivity.tradeId=info.getPrepayId();
            }


        } else {
            ToastUtil.showToast(this, "微信未安装或版本不支持");
            // No request was sent, so the buy button is unlocked.
            isBuyButtonClicked = false;
        }


    }

    /**
     * Message codes for mHandler: 0x1000+1 = 4097 for pay results and 0x1000+2 = 4098 for auth
     * results.
     */
    private static final int SDK_PAY_FLAG = 0x1000+1;
    private static final int SDK_AUTH_FLAG = 0x1000+2;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //购买成功
                        Intent intent=new Intent(ComfirmOrderActivity.this,SuccessActivity.class);
                        // Passes type 1, unlike the apply flow's 2.
                        intent.putExtra("type",1);
                        startActivity(intent);

                    } else {
                        // Any status other than 9000 shows a failure toast and posts
                        // BUY_BUTTON_CAN_CLICK through MessageCenter, the message
                        // handleStateMessage uses to clear isBuyButtonClicked.
                        showToast("支付失败");
                        MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.BUY_BUTTON_CAN_CLICK);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(ComfirmOrderActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(ComfirmOrderActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                        MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.BUY_BUTTON_CAN_CLICK);

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private static final int BASE = 0x1000;

    /**
     * 调用支付宝支付
     */
    private void aliyPay() {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands the result
        // map back to mHandler as SDK_PAY_FLAG.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ComfirmOrderActivity.this);
                Map<String, String> result = alipay.payV2(paramsStr, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // The flag is cleared as soon as the thread starts, not when the result arrives, so the
        // rows and button respond while Alipay is open.
        isBuyButtonClicked = false;
    }
}
