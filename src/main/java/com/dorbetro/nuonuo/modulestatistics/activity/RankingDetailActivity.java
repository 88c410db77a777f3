/*
 * Shows a class ranking web page for one selected day and shares a link to it through the Umeng
 * share SDK. The day can be set with previous/next-day buttons or a date dialog. Each change
 * updates selectTime and tv_date, reruns updeteView to enable or grey out the arrows against the
 * fixed bounds firstTime and currentTime, then reloads the page with initH5. The page reports an
 * empty day through the "android" bridge's haveNoData, which sets isNoData and shows an empty
 * status. initH5 clears that flag on every load, and the share button refuses to open while it is
 * set. The share and in-app URLs differ only in the type parameter.
 */
package com.dorbetro.nuonuo.modulestatistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.modulestatistics.inf.ImageMenuListener;
import com.dorbetro.nuonuo.modulestatistics.views.DateSelectorDialog;
import com.dorbetro.nuonuo.modulestatistics.views.SharePopWindw;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.utils.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Calendar;

 /**
 * @Description: 排名详情页
 */
@AutoInjectView
@ContentView(R.layout.activity_ranking_detail)
public class RankingDetailActivity extends BasicActivity implements ImageMenuListener {

    WebView webView;
    TextView tv_yesterday;
    TextView tv_date;
    TextView tv_tomorrow;
    LinearLayout ll_date;
    /**
     * Both bounds are fixed once in initDatas as TimeUtil strings and are compared with selectTime
     * in updeteView.
     */
    private String currentTime,firstTime ;//昨天日期，去年1月1日
    private String selectTime;
    /**
     * Set from the bridge thread by haveNoData and reset by initH5 before each load; the share
     * button reads it.
     */
    private boolean isNoData;
    private AndroidWebJsInterface jsInterface;
    private String classId;

    /**
     * Built lazily on the first share click and reused afterwards; callShareMethod dismisses it.
     */
    SharePopWindw sharePopWindw;
    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            classId = bundle.getString("classId");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            classId = savedInstanceState.getString("classId");
        }
    }



    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        setTitleName("排行榜");
        setTitleRightImg(R.drawable.icon_nav_share_black_normal_36);
        initStatusUI(findViewById(R.id.webView));
        // JavaScript and the bridge are enabled before initH5's first loadUrl, so the page can
        // already call haveNoData on the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        jsInterface = new AndroidWebJsInterface();
        webView.addJavascriptInterface(jsInterface, "android");
        // 60*60*24*1000 = 86,400,000 ms, one day, which fits in an int; subtracting it from now
        // gives yesterday's date.
        currentTime = TimeUtil.getTime03(System.currentTimeMillis()-60*60*24*1000);
        selectTime=currentTime;
        Calendar calendar = Calendar.getInstance();
        // For current year Y this is the 1 January date of year Y-1, the earliest day the
        // previous-day button allows.
        firstTime = TimeUtil.getDataByYearMonthDay(calendar.get(Calendar.YEAR)-1,1,1);
        tv_date.setText(selectTime);
        initH5();
        updeteView();
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void initLogics() {

    }

    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.tv_yesterday,R.id.ll_date,R.id.tv_tomorrow,R.id.rl_other})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yesterday:
                // Reads the displayed date rather than selectTime; the two stay equal because
                // every change sets both together.
                String time = tv_date.getText().toString().trim();
                Long times = TimeUtil.getLong(time);
                selectTime=TimeUtil.getTime03(times-60*60*24*1000);
                tv_date.setText(selectTime);
                updeteView();
                initH5();
                break;
            case R.id.ll_date:
                new DateSelectorDialog(mContext).builder()
                        .setOnOkClickListener(new DateSelectorDialog.OnOkClickListener() {
                            @Override
                            public void onOkClick(String time) {
                                // The dialog's string is taken as is; only the arrow state is
                                // recomputed afterwards.
                                selectTime = time;
                                tv_date.setText(selectTime);
                                updeteView();
                                initH5();
                            }
                        })
                        .show();
                break;
            case R.id.tv_tomorrow:
                String time2 = tv_date.getText().toString().trim();
                Long times2 = TimeUtil.getLong(time2);
                selectTime=TimeUtil.getTime03(times2+60*60*24*1000);
                tv_date.setText(selectTime);
                updeteView();
                initH5();
                break;
            case R.id.rl_other:
                // Sharing is blocked while the page reports no data for the selected day.
                if (isNoData){
                    Toast.makeText(RankingDetailActivity.this, "暂无数据，不能分享！", Toast.LENGTH_SHORT).show();
                }else{
                    if (sharePopWindw == null) {
                        sharePopWindw = new SharePopWindw(mContext,this)
                                .builder()
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true);
                    }
                    sharePopWindw.show();
                }

                break;

        }

    }
    //判断前一天、后一天按钮是否可点
    public void updeteView(){
        // The next-day arrow is live only while isDateOneBigger(currentTime, selectTime) holds;
        // otherwise it is greyed and made unclickable.
        if (TimeUtil.isDateOneBigger(currentTime,selectTime)){
            tv_tomorrow.setTextColor(getResources().getColor(R.color.black_text));
            tv_tomorrow.setClickable(true);
        }else{
            tv_tomorrow.setTextColor(getResources().getColor(R.color.gray_text));
            tv_tomorrow.setClickable(false);
        }
        // The same check with arguments swapped bounds the previous-day arrow at firstTime.
        if (TimeUtil.isDateOneBigger(selectTime,firstTime)){
            tv_yesterday.setTextColor(getResources().getColor(R.color.black_text));
            tv_yesterday.setClickable(true);
        }else{
            tv_yesterday.setTextColor(getResources().getColor(R.color.gray_text));
            tv_yesterday.setClickable(false);
        }
    }
    public void initH5(){
        // Cleared before loading so a day with data shares normally after an empty day; the page
        // sets it again through haveNoData.
        isNoData=false;
        statusUIManager.clearStatus();
        // The URL passes user, selected day, class and client id; type is 0 here and 1 in the
        // shared link.
        String url = GlobalConstants.Common.WEBVIEW_URL+"rank.html?userId="+getStoredUserId()+
                "&days="+selectTime+"&classId="+classId+"&type="+0+"&clientId="+ GlobalConstants.CLIENT_ID;
        webView.loadUrl(url);
    }

    @Override
    public void onMenuClick(String type) {
        // The type strings come from the share popup's menu. The WeChat moments case checks the
        // WEIXIN install and QZone checks QQ, since each uses that app. Sina has no install check.
        switch (type) {
            case "weichat_circle":
                boolean installWechat = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
                if (installWechat) {
                    callShareMethod(SHARE_MEDIA.WEIXIN_CIRCLE);

                } else {
                    Toast.makeText(RankingDetailActivity.this, "应用程序微信未安装，请先下载安装！", Toast.LENGTH_SHORT).show();
                }
                break;
            case "weichat":
                boolean installWechat1 = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
                if (installWechat1) {
                    callShareMethod(SHARE_MEDIA.WEIXIN);
                } else {
                    Toast.makeText(RankingDetailActivity.this, "应用程序微信未安装，请先下载安装！", Toast.LENGTH_SHORT).show();
                }
                break;
            case "sina_weibo":
                callShareMethod(SHARE_MEDIA.SINA);
                break;
            case "qq":
                boolean installQQ = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ);
                if (installQQ) {
                    callShareMethod(SHARE_MEDIA.QQ);
                } else {
                    Toast.makeText(RankingDetailActivity.this, "应用程序QQ未安装，请先下载安装！", Toast.LENGTH_SHORT).show();
                }
                break;
            case "qq_space":
                boolean installQzoe = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ);
                if (installQzoe) {
                    callShareMethod(SHARE_MEDIA.QZONE);
                } else {
                    Toast.makeText(RankingDetailActivity.this, "应用程序QQ未安装，请先下载安装！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void callShareMethod(SHARE_MEDIA type) {
        ShareAction shareAction = new ShareAction(this);
        shareAction.setPlatform(type);
        // The same page URL as initH5 but with type=1, built from the day selected at the moment
        // of sharing.
        String url = GlobalConstants.Common.WEBVIEW_URL+"rank.html?userId="+getStoredUserId()+
                "&days="+selectTime+"&classId="+classId+"&type="+1+"&clientId="+ GlobalConstants.CLIENT_ID;
        UMWeb web = new UMWeb(url);
        UMImage thumb = new UMImage(this, R.mipmap.ic_launcher);
        web.setThumb(thumb);
        web.setTitle("快来看看我的今日就成吧!");
        web.setDescription(PlatformConfig.getString("REAL_NAME")+"的每日成就报告");
        shareAction.withMedia(web);
        shareAction.setCallback(umShareListener);
        shareAction.share();
        // sharePopWindw is non-null here because onMenuClick is only reached through the popup
        // created in onClick.
        sharePopWindw.dismiss();
    }
    //友盟分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The popup may already be closed by callShareMethod, hence the isShowing check before
            // dismissing.
            if (sharePopWindw != null && sharePopWindw.isShowing()) {
                sharePopWindw.dismiss();
            }
            Toast.makeText(RankingDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null error gives no toast or log.
            if (t != null) {
                Toast.makeText(RankingDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.d(TAG, "onError" + t.getLocalizedMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.d("share", "sina share cancel");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the Umeng SDK can complete share flows that return from the target app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SDK release and WebView teardown come after super.onDestroy; the bridge is removed
        // before the WebView is destroyed.
        UMShareAPI.get(this).release();
        webView.removeJavascriptInterface("android");
        webView.destroy();
    }
    private class AndroidWebJsInterface {

        @JavascriptInterface
        public void haveNoData() {
            isNoData=true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    statusUIManager.show("empty",R.drawable.no_find_resoures,"暂无数据!");
                }
            });

        }
    }

}
