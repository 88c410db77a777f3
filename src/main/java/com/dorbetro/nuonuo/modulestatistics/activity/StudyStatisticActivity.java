/*
 * Shows a student's daily points over a chosen period, as a list and as a chart drawn by a web
 * page in a WebView. initDatas asks iStatisticsLogic for the one-week data, and each period button
 * asks again with its own flag. Results come back through handleStateMessage, which stores
 * pointList and calls setData. The first successful result fills the score header and loads the
 * chart page; every result refills the list adapter and pushes the data into the page by a
 * JavaScript call. The page can ask for that push again through startFunction, and the ranking
 * icon fetches the user's classes before opening the ranking screen or offering to join one.
 */
package com.dorbetro.nuonuo.modulestatistics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.common.GlobalMessageType.ClassMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.StatisticsMessageType;
import com.dorbetro.nuonuo.modulestatistics.adapter.PointByDayAdapter;
import com.dorbetro.nuonuo.modulestatistics.beans.PointByDayData;
import com.dorbetro.nuonuo.modulestatistics.logic.IStatisticsLogic;
import com.dorbetro.nuonuo.modulestatistics.views.PointView;
import com.dorbetro.nuonuo.newversion.activity.JoinClassActivity;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IClassModuleLogic;
import com.dorbetro.nuonuo.newversion.model.ClassInfo;
import com.dorbetro.nuonuo.newversion.model.TeachInfo;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.scrollablelayout.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

import org.torbevo.view.status.StatusUIManager;

@ContentView(R.layout.activity_study_statistic)
@AutoInjectView
public class StudyStatisticActivity extends BasicActivity {
    private IStatisticsLogic iStatisticsLogic;
    private RelativeLayout rl_top_view;
    private PointView point_view;
    private TextView tv_study_status;
    private ImageView iv_switch_chart;
    private TextView tv_one_week;
    private TextView tv_one_month;
    private TextView tv_four_month;
    private LinearLayout ll_content;
    /**
     * Cleared by the first successful load, so the score header is filled and the chart page is
     * loaded by setData only once; later period switches refresh only the list and the chart.
     */
    private boolean isFirst = true;
    private List<PointByDayData> pointList;
    /**
     * Chart axis labels and values, rebuilt from pointList in reverse order on each push to the
     * page.
     */
    private List<String> xDataArr;
    private List<Integer> pointArr;
    private ImageView iv_right_icon;
    private IClassModuleLogic classModuleLogic;
    private RecyclerView rv_child_point;
    private PointByDayAdapter adapter;
    private int flag = 0;    //0--一周，1--一个月，2--四个月
    private ScrollableLayout scrollable_layout;
    private WebView webView;
    private WebAPPInterface mInterface;
    /**
     * Set the first time the chart is shown through the switch button, so that path loads the
     * chart page at most once.
     */
    private boolean isInitWeb;
    private TextView tv_title;
    private StatusUIManager statusUIManager;


    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // points by day loaded
            case StatisticsMessageType.GET_POINT_BY_DAY:
                statusUIManager.clearStatus();
                // The list handed to the adapter is this same object, so list positions map
                // directly onto pointList indexes in the item click handler.
                pointList = (List<PointByDayData>) msg.obj;
                setData();
                break;
            // points by day failed
            case StatisticsMessageType.GET_POINT_BY_DAY_ERROR:
                statusUIManager.clearStatus();
                // pointList and the adapter keep the previous data; only the status overlay
                // changes.
                statusUIManager.showDefault("empty");
                String message = (String) msg.obj;
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                } else {
                    showToast("网络连接失败，请检查您的网络~");
                }
                break;
            // my classes failed
            case ClassMessageType.GET_MY_CLASS_ERROR:
                dismissDialog();
                Toast.makeText(this, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                break;
            // my classes loaded
            case ClassMessageType.GET_MY_CLASS:
                // The loading dialog opened by the ranking icon is closed on both the success and
                // the error path.
                dismissDialog();
                TeachInfo info = (TeachInfo) msg.obj;
                if (info != null) {
                    List<ClassInfo> classInfos = info.getClasses();
                    if (classInfos != null && !classInfos.isEmpty()) {
                        // Only the first class is used. The ranking screen also receives the score
                        // of the first pointList entry, when there is one, the same value the
                        // header shows.
                        String classId = classInfos.get(0).getId();
                        Intent intent = new Intent(mContext, RankingActivity.class);
                        intent.putExtra("id", classId);
                        if (pointList != null && !pointList.isEmpty()) {
                            PointByDayData pointByDayData = pointList.get(0);
                            int point = pointByDayData.getStudentPoint();
                            intent.putExtra("point", point);
                        }
                        startActivity(intent);
                    } else {
                        showDialog();
                    }
                } else {
                    showDialog();
                }
                break;

        }
    }

    /**
     * On the first call the header is filled, the chart page is loaded and the "android" bridge is
     * registered, before initWebView sends the current data.
     */
    private void setData() {
        if (isFirst) {
            setFirstPoint();
            isFirst = false;
            webView.loadUrl(GlobalConstants.Common.WEBVIEW_URL + "studentPoint.html");
            webView.addJavascriptInterface(mInterface, "android");
        }
        initWebView();
    }


    /**
     * Copies pointList into the chart arrays in reverse order and passes them to the page's
     * getPointByDevice function as JSON. For example, days ["A","B","C"] with points [90,70,50]
     * become the call getPointByDevice({xDataArr:["C","B","A"],pointArr:[50,70,90]}). An empty
     * pointList sends two empty arrays.
     */
    public void initWebView() {
        adapter.setData(pointList);
        xDataArr.clear();
        pointArr.clear();
        for (int i = pointList.size() - 1; i >= 0; i--) {
            xDataArr.add(pointList.get(i).getDays());
            pointArr.add(pointList.get(i).getStudentPoint());
        }
        webView.loadUrl("javascript:getPointByDevice({xDataArr:" + JSON.toJSONString(xDataArr) + ",pointArr:" + JSON.toJSONString(pointArr) + "})");
    }

    /**
     * Uses the score of the first entry: 80 or more picks the first message, 60 to 79 the second,
     * and anything lower, such as 45, the third. With an empty list the header is left unchanged.
     */
    private void setFirstPoint() {
        if (pointList != null && !pointList.isEmpty()) {
            PointByDayData pointByDayData = pointList.get(0);
            int point = pointByDayData.getStudentPoint();
            point_view.setPoint(point);
            if (point >= 80) {
                tv_study_status.setText("学霸请收下诺诺的膝盖！");
            } else if (point >= 60) {
                tv_study_status.setText("勤奋是通往优秀的康庄大道！");
            } else {
                tv_study_status.setText("同学！需要加油了！！");
            }
        }
    }

    /**
     * Only the confirm button has a handler: it closes the dialog and opens the join-class screen.
     */
    public void showDialog() {
        final DialogView dialogView = new DialogView(mContext);
        dialogView.setContent("你还没有加入任何班级！现在加入班级？");
        dialogView.setDialogCallback(new DialogView.Dialogcallback() {
            @Override
            public void clickYes() {
                dialogView.dismiss();
                Intent intent = new Intent(mContext, JoinClassActivity.class);
                startActivity(intent);
            }
        });
        dialogView.show();

    }

    @Override
    protected void initLogics() {
        iStatisticsLogic = LogicFactory.getLogicByClass(IStatisticsLogic.class);
        classModuleLogic = LogicFactory.getLogicByClass(IClassModuleLogic.class);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.main_color);
        statusUIManager = initStatusUI(scrollable_layout);
        statusUIManager.showDefault("loading");
        iv_right_icon.setVisibility(View.VISIBLE);
        iv_right_icon.setImageResource(R.drawable.icon_nav_paiming_white_normal_36);
        // The status overlay covers scrollable_layout and shows "loading" until the first result
        // or error clears it.
        pointList = new ArrayList<PointByDayData>();
        xDataArr = new ArrayList<String>();
        pointArr = new ArrayList<Integer>();
        adapter = new PointByDayAdapter(mContext);
        adapter.setOnItemClickListener(new PointByDayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PointByDayData pointByDayData = pointList.get(position);
                int point = pointByDayData.getStudentPoint();
                // Days with a score of 0 do nothing when tapped; only positive scores open the
                // detail screen for that day.
                if (point > 0) {
                    Intent intent = new Intent(mContext, PointDetailActivity.class);
                    String days = pointByDayData.getDays();
                    intent.putExtra("days", days);
                    mContext.startActivity(intent);
                }
            }
        });
        rv_child_point.setLayoutManager(new LinearLayoutManager(mContext));
        rv_child_point.setAdapter(adapter);
        webView = new WebView(this);
        ll_content.addView(webView);

    }

    @Override
    protected void initDatas() {
        tv_title.setText("学习统计");
        pointList = new ArrayList<PointByDayData>();
        // JavaScript must be enabled for both the javascript: URL calls in initWebView and the
        // "android" bridge that the page uses to call startFunction.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        mInterface = new WebAPPInterface(mContext);
        webView.addJavascriptInterface(mInterface, "android");
        // The list starts as the view that the scrollable layout scrolls; the chart switch swaps
        // it for the WebView and back.
        scrollable_layout.getHelper().setCurrentScrollableContainer(rv_child_point);
        // Initial request uses flag 0, the one-week period, and the result arrives in
        // handleStateMessage.
        iStatisticsLogic.getPointByDay(PlatformConfig.getString("USER_ID"), flag);
    }


    @Override
    protected void initListener() {

    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.tv_one_week, R.id.tv_one_month,
            R.id.tv_four_month, R.id.iv_switch_chart, R.id.iv_back_top,R.id.iv_right_icon})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_one_week:
                // A tap on the period already selected is ignored, so the same data is not
                // requested twice. Otherwise the selected button is highlighted, the other two are
                // grayed, and the data is requested again.
                if (flag != 0) {
                    flag = 0;
                    tv_one_week.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tv_one_week.setBackground(ContextCompat.getDrawable(mContext, R.drawable.newshape_blue_bg_10px));
                    tv_one_month.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                    tv_one_month.setBackground(ContextCompat.getDrawable(mContext, R.drawable.newshape_grayline_gray_10px));
                    tv_four_month.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                    tv_four_month.setBackground(ContextCompat.getDrawable(mContext, R.drawable.newshape_grayline_gray_10px));
                    iStatisticsLogic.getPointByDay(PlatformConfig.getString("USER_ID"), flag);
                }
                break;
            case R.id.tv_one_month:
                if (flag != 1) {
                    flag = 1;
                    tv_one_week.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                    tv_one_week.setBackground(ContextCompat.getDrawable(mContext, R.drawable.newshape_grayline_gray_10px));
                    tv_one_month.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tv_one_month.setBackground(ContextCompat.getDrawable(mContext, R.drawable.newshape_blue_bg_10px));
                    tv_four_month.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                    tv_four_month.setBackground(ContextCompat.getDrawable(mContext, R.drawable.newshape_grayline_gray_10px));
                    iStatisticsLogic.getPointByDay(PlatformConfig.getString("USER_ID"), flag);
                }
                break;
            case R.id.tv_four_month:
                if (flag != 2) {
                    flag = 2;
                    tv_one_week.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                    tv_one_week.setBackground(ContextCompat.getDrawable(mContext, R.drawable.newshape_grayline_gray_10px));
                    tv_one_month.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                    tv_one_month.setBackground(ContextCompat.getDrawable(mContext, R.drawable.newshape_grayline_gray_10px));
                    tv_four_month.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tv_four_month.setBackground(ContextCompat.getDrawable(mContext, R.drawable.newshape_blue_bg_10px));
                    iStatisticsLogic.getPointByDay(PlatformConfig.getString("USER_ID"), flag);
                }
                break;
            case R.id.iv_back_top:
                finish();
                break;
            case R.id.iv_switch_chart:
                // Toggles between list and chart by visibility. Both the icon and the layout's
                // scroll target follow the view that is shown.
                if (rv_child_point.getVisibility() == View.VISIBLE) {
                    iv_switch_chart.setImageResource(R.drawable.icon_list_zhuzhuangtu_blue_normal_60);
                    rv_child_point.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                    scrollable_layout.getHelper().setCurrentScrollableContainer(webView);
                    if (!isInitWeb) {
                        isInitWeb = true;
                        webView.loadUrl(GlobalConstants.Common.WEBVIEW_URL + "studentPoint.html");
                    }

                } else {
                    iv_switch_chart.setImageResource(R.drawable.icon_list_zhexiantu_blue_normal_60);
                    rv_child_point.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.GONE);
                    scrollable_layout.getHelper().setCurrentScrollableContainer(rv_child_point);
                }
                break;
            case R.id.iv_right_icon:
                // The result arrives as GET_MY_CLASS or GET_MY_CLASS_ERROR, and both close this
                // loading dialog.
                classModuleLogic.getMyClass(PlatformConfig.getString("USER_ID"));
                showLoadingDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy is called on it.
        ll_content.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Bridge object that the page reaches under the name "android".
     */
    class WebAPPInterface {
        public Context mContext;

        public WebAPPInterface(Context c) {
            mContext = c;
        }

        /**
         * Methods called from JavaScript run off the UI thread, so initWebView, which touches the
         * adapter and the WebView, is posted to the UI thread.
         */
        @JavascriptInterface
        public void startFunction() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initWebView();
                }
            });
        }

    }


}
