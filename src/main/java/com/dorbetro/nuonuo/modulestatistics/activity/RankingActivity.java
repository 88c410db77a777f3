/*
 * Shows the current student's rank for one class. The class id and a point value come from the
 * launch intent or saved state. initDatas builds a WebView inside ll_content and requests the rank
 * list, passing flag (0 for the week tab, 1 for the month tab). The GETSTUDENTRANKLIST message
 * fills the header views and pushes the series into the chart page. The first result also loads
 * the page and registers the "android" bridge, whose startFunction resends the same series. bean,
 * flag and the two series lists are shared by the message handler, the tab clicks and the bridge.
 */
package com.dorbetro.nuonuo.modulestatistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.common.GlobalMessageType.StatisticsMessageType;
import com.dorbetro.nuonuo.modulestatistics.beans.StudentRankListBean;
import com.dorbetro.nuonuo.modulestatistics.logic.IStatisticsLogic;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 学生排名页
 */
@AutoInjectView
@ContentView(R.layout.activity_ranking)
public class RankingActivity extends BasicActivity{
    TextView tv_one_week;
    TextView tv_one_month;
    TextView tv_ranking;
    TextView tv_point;
    TextView tv_most_point;
    LinearLayout ll_content;
    /**
     * Period sent with every rank request: 0 while the week tab is selected, 1 for the month tab;
     * starting at 0 makes the first request a weekly one.
     */
    private int flag = 0;
    /**
     * Comes from the launching screen and is only shown in the header text; it is never taken from
     * the loaded bean.
     */
    private int point;
    private StudentRankListBean bean;
    private IStatisticsLogic iStatisticsLogic;
    private WebView webView;
    /**
     * Both series lists are created in initDatas and reused: setWebViewData clears and refills
     * them on each call.
     */
    private List<String> xDataArr;
    private List<Integer> pointArr;
    /**
     * Stays true until the first successful result, so the page load, bridge registration and
     * header text happen only once.
     */
    private boolean isFirst = true;
    private String classID;
    private AndroidWebJsInterface jsInterface;

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when "point" is absent, so the header then shows 0 points.
            classID = bundle.getString("id");
            point = bundle.getInt("point");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            classID = savedInstanceState.getString("id");
            point = savedInstanceState.getInt("point");
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case StatisticsMessageType.GETSTUDENTRANKLIST:
                statusUIManager.clearStatus();
                // Each result replaces the previous bean, so the bridge's startFunction always
                // resends the latest series.
                bean =(StudentRankListBean)msg.obj;
                setData();
                break;
            case StatisticsMessageType.GETSTUDENTRANKLIST_ERROR:
                // On error only the loading status is cleared; the previous bean and chart remain
                // on screen.
                statusUIManager.clearStatus();
                break;
        }
    }
    private void setData() {
        if (isFirst){
            setFirstPoint();
            webView.loadUrl(GlobalConstants.Common.WEBVIEW_URL+"studentRank.html");
            webView.addJavascriptInterface(jsInterface, "android");
            isFirst = false;
        }
        // Called right after loadUrl on the first result, so this javascript: call may arrive
        // before the page exists; startFunction lets the page pull the data again once it is
        // ready.
        setWebViewData();

    }
    /*
    设置第一次界面点数
    */
    private void setFirstPoint() {
        // Header values come from element 0 of the list. Because this runs only on the first
        // result, switching tabs does not refresh the header.
        if (bean !=null && !bean.getStatisticsrRankDetail().isEmpty()){
            StudentRankListBean.StatisticsrRankDetailEntity statisticsrRankDetailEntity = bean.getStatisticsrRankDetail().get(0);
            tv_ranking.setText(String.valueOf(statisticsrRankDetailEntity.getRankVal()));
            tv_point.setText("昨日"+ PlatformConfig.getString("REAL_NAME")+"的学霸点数："+point+"点");
            tv_most_point.setText("昨日最高学霸点数："+bean.getYesterdayMaxPoint()+"点");

        }
    }
    private void setWebViewData(){
        // bean is non-null here: setData runs only after a result is stored, and the page that
        // calls startFunction is loaded only inside setData.
        List<StudentRankListBean.StatisticsrRankDetailEntity> statisticsrRankDetail = bean.getStatisticsrRankDetail();
        xDataArr.clear();
        pointArr.clear();
        // Walks the list backwards, so entries [A, B, C] reach the chart as [C, B, A], the
        // opposite of the order whose element 0 feeds the header rank.
        for (int i=statisticsrRankDetail.size()-1;i>=0;i--){
            xDataArr.add(statisticsrRankDetail.get(i).getDays());
            pointArr.add(statisticsrRankDetail.get(i).getRankVal());
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Produces a call such as getRankByDevice({xDataArr:["d1","d2"],pointArr:[5,3]}), with
        // unquoted keys forming a JavaScript object literal.
        webView.loadUrl("javascript:getRankByDevice("+"{xDataArr:"+ JSON.toJSONString(xDataArr)+",pointArr:"+JSON.toJSONString(pointArr)+"}"+")");
    }
    /**
     * 创建排名页对应的逻辑对象
     */
    @Override
    protected void initLogics() {
        iStatisticsLogic = LogicFactory.getLogicByClass(IStatisticsLogic.class);
    }

    /**
     * 初始化数据、标题、WebView并请求排名列表
     */
    @Override
    protected void initDatas() {
        xDataArr = new ArrayList<>();
        pointArr = new ArrayList<>();
        // Lists, bridge, status UI and WebView are all created before the request, because the
        // result handler uses each of them.
        jsInterface = new AndroidWebJsInterface();
        setTitleName("我的排名");
        setTitleRightName("查看详情");
        statusUIManager = initStatusUI(findViewById(R.id.frag_container));
        statusUIManager.showDefault("loading");
        // The WebView is made in code and attached to ll_content; onDestroy detaches it before
        // destroying it.
        webView = new WebView(this);
        ll_content.addView(webView);
        iStatisticsLogic.getStudentRankList(PlatformConfig.getString("USER_ID"),classID,flag);

    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ll_content.removeView(webView);
            webView.removeJavascriptInterface("android");
            webView.destroy();
        }
        super.onDestroy();
    }

    @OnEvent(event = OnEvent.Event.CLICK,target =  {R.id.tv_one_week,R.id.tv_one_month,R.id.tv_other})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_one_week://一周
                // Re-clicking the active tab does nothing. A change restyles both tabs and
                // requests again with the new flag; the result then only refreshes the chart data
                // without reloading the page.
                if (flag !=0){
                    flag = 0;
                    tv_one_week.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    tv_one_week.setBackground(ContextCompat.getDrawable(mContext,R.drawable.newshape_blue_bg_10px));
                    tv_one_month.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
                    tv_one_month.setBackground(ContextCompat.getDrawable(mContext,R.drawable.newshape_grayline_gray_10px));
                    iStatisticsLogic.getStudentRankList(PlatformConfig.getString("USER_ID"),classID,flag);
                }
                break;
            case R.id.tv_one_month://一月
                if (flag !=1){
                    flag = 1;
                    tv_one_week.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
                    tv_one_week.setBackground(ContextCompat.getDrawable(mContext,R.drawable.newshape_grayline_gray_10px));
                    tv_one_month.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    tv_one_month.setBackground(ContextCompat.getDrawable(mContext,R.drawable.newshape_blue_bg_10px));
                    iStatisticsLogic.getStudentRankList(PlatformConfig.getString("USER_ID"),classID,flag);
                }
                break;

            case R.id.tv_other:
                Intent intent1 = new Intent(mContext,RankingDetailActivity.class);
                // The detail screen reads the class id under the key "classId", not "id".
                intent1.putExtra("classId",classID);
                startActivity(intent1);
                break;
        }
    }
    private class AndroidWebJsInterface {

        @JavascriptInterface
        public void startFunction() {
            // JavascriptInterface methods run on a WebView background thread, and the WebView must
            // be touched on the UI thread, so the work is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    setWebViewData();
                }
            });
        }
    }
}
