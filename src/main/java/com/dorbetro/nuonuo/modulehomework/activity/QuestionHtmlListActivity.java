/*
 * Shows answered questions as a list in a WebView page bundled with the app, and opens a detail
 * screen for the question the user picks. When a record id is supplied, the questions come from
 * the study-detail request. Otherwise they come from the HtmlQuestionInstence singleton. Both
 * paths enable JavaScript, load automatedList.html and register the bridge. The page calls
 * startFunction to receive homeList wrapped in an HtmlListBean. Its click callbacks write homeList
 * back into the singleton, then start HomeworkHtmlDetailActivity with a zero-based position plus
 * workTimeStr, html_type and hasPower.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.EbookStatus;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlListBean;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlQuestionInstence;
import com.dorbetro.nuonuo.modulehomework.beans.QuestionStudyBean;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;

/**
 * 作业列表
 */
public class QuestionHtmlListActivity extends BasicActivity {
    private LinearLayout ll_root;
    private WebView webView;
    /**
     * Shared with the detail screen through HtmlQuestionInstence, which is written just before
     * each detail launch.
     */
    private ArrayList<Questions> homeList;
    private IHomeWorkModuleLogic logic;
    private int type;
    private int html_type;
    int index = 0;
    private WebAPPInterface mInterface;
    /**
     * Updated from the study detail only when it carries an EbookStatus; otherwise it keeps the
     * value from the extras.
     */
    private boolean hasPower;
    private String workTimeStr;
    private String recordId;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // A null study bean leaves the page unloaded; otherwise the page is set up the same
            // way as the local path in initDatas, with the questions taken from the response.
            case HomeWorkMessageType.GETSTUDYDETAIL:
                QuestionStudyBean questionStudyBean = (QuestionStudyBean) msg.obj;
                if (questionStudyBean != null) {
                    EbookStatus ebookStatus = questionStudyBean.getEbookStatus();
                    if (ebookStatus != null) {
                        hasPower = ebookStatus.isCanUse();
                    }
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setDefaultTextEncodingName("utf-8");
                    homeList = (ArrayList<Questions>) questionStudyBean.getQuestions();
                    workTimeStr = questionStudyBean.getWorkTimeStr();
                    webView.loadUrl("file:///android_asset/automatedList.html");
                    mInterface = new WebAPPInterface(mContext);
                    webView.addJavascriptInterface(mInterface, "android");
                }
                break;
            case HomeWorkMessageType.GETSTUDYDETAIL_ERROR:
                Toast.makeText(QuestionHtmlListActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        // Reads the same keys as getIntentForBundle; position and type fall back to 0.
        html_type = savedInstanceState.getInt("html_type");
        index = savedInstanceState.getInt("position", 0);
        workTimeStr = savedInstanceState.getString("workTimeStr");
        hasPower = savedInstanceState.getBoolean("hasPower");
        recordId = savedInstanceState.getString("recordId");
        type = savedInstanceState.getInt("type", 0);
    }

    @Override
    protected void getIntentForBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            html_type = bundle.getInt("html_type");
            index = bundle.getInt("position", 0);
            workTimeStr = bundle.getString("workTimeStr");
            hasPower = bundle.getBoolean("hasPower");
            recordId = bundle.getString("recordId");
            type = bundle.getInt("type", 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_question_html_list);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initDatas() {
        setTitleName("答题结果");
        // With a record id, the page is loaded only after GETSTUDYDETAIL arrives; an error just
        // shows a toast and leaves the page empty.
        if (StringUtils.isNotEmpty(recordId)) {
            logic.getStudyDetail(recordId, type);
        } else {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            // Without a record id, the list comes from whatever an earlier screen stored in the
            // singleton.
            homeList = (ArrayList<Questions>) HtmlQuestionInstence.getInstance().getList();
            webView.loadUrl("file:///android_asset/automatedList.html");
            mInterface = new WebAPPInterface(mContext);
            webView.addJavascriptInterface(mInterface, "android");
        }
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent and cleared before destroy, so the layout no
        // longer holds it.
        ll_root.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }

    class WebAPPInterface {
        public Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAPPInterface(Context c) {
            mContext = c;
        }

        /**
         * Called by the page to fill in the question list
         */
        @JavascriptInterface
        public void startFunction() {

            // WebView calls must happen on the UI thread, and bridge methods are not called on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HtmlListBean questionListBean = new HtmlListBean();
                    questionListBean.setData(homeList);
                    // The list is wrapped under the bean's data field, in the shape
                    // setAutomatedList reads.
                    String  fastJson = JSON.toJSONString(questionListBean);
                    Log.d("HttpR--->", fastJson);
                    webView.loadUrl("javascript:setAutomatedList(" + fastJson + ")");
                }
            });
        }

        @JavascriptInterface
        public void questionDetailClick(String position) {
            Intent intent = new Intent(mContext, HomeworkHtmlDetailActivity.class);
            intent.putExtra("position", Integer.parseInt(position) - 1);
            intent.putExtra("workTimeStr",workTimeStr);
            intent.putExtra("html_type", html_type);
            intent.putExtra("hasPower",hasPower);
            // The singleton is written before the launch, so the detail screen reads the same
            // list.
            HtmlQuestionInstence.getInstance().setList(homeList);
            startActivity(intent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:closeMp3()");
                }
            });
        }

        @JavascriptInterface
        public void correctQuesBtnClick(String position, String string) {
            Intent intent = new Intent(mContext, HomeworkHtmlDetailActivity.class);
            intent.putExtra("position", Integer.parseInt(position) - 1);
            intent.putExtra("string", string);
            intent.putExtra("workTimeStr", workTimeStr);
            intent.putExtra("html_type", html_type);
            intent.putExtra("hasPower", hasPower);
            HtmlQuestionInstence.getInstance().setList(homeList);
            startActivity(intent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:closeMp3()");
                }
            });

        }

    }
}
