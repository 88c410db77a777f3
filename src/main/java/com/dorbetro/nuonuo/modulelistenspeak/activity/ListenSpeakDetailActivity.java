/*
 * Shows the result details of a listening-and-speaking mock exam in a WebView page. The exam data
 * comes either as a serialized object in the intent or saved state, or, if that is absent, is
 * fetched by record id through the homework logic and arrives later as a GETSTUDYDETAIL message.
 * In both cases the data is turned into JSON text, a bridge named "android" is registered, and
 * listenResult.html is loaded. The page then calls startFunction, which passes the stored JSON
 * back into the page, so jsonString must be set before the page loads.
 */
package com.dorbetro.nuonuo.modulelistenspeak.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ListenspeakExam;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.manager.LogicFactory;

/**
 * 挑战模考-听说模考成绩明细界面
 */
@AutoInjectView
@ContentView(R.layout.activity_listen_speak_detail)
public class ListenSpeakDetailActivity extends BasicActivity {

    /**
     * Hosts the result page; init, handleStateMessage and onDestroy all use it, so it must be
     * non-null by the time initDatas runs.
     */
    WebView webView;
    /**
     * 缴交历史记录ID
     */
    private String recordId;
    private ListenspeakExam mExamData;
    private IHomeWorkModuleLogic logic;
    /**
     * JSON text handed to the page's setListenResultList; it is always assigned just before
     * listenResult.html is loaded, so it is ready when the page calls back.
     */
    private String jsonString;
    private WebAPPInterface mInterface;


    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // 成绩明细数据已取回，加载结果页面
            case HomeWorkMessageType.GETSTUDYDETAIL:
                // The fetched detail arrives as JSON text in msg.obj and is passed to the page
                // unchanged.
                jsonString = (String)msg.obj;
                // The bridge is added before loadUrl so the page can reach startFunction as soon
                // as it runs.
                webView.addJavascriptInterface(mInterface, "android");
                webView.loadUrl(GlobalConstants.Common.WEBVIEW_URL + "listenResult.html");
                break;

        }
    }




    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            recordId = extras.getString("recordId");
            // When this extra is missing, mExamData stays null and init falls back to fetching by
            // recordId.
            mExamData = (ListenspeakExam) extras.getSerializable("INTENT_FLAG_OBJ");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        recordId = savedInstanceState.getString("recordId");
        mExamData = (ListenspeakExam) savedInstanceState.getSerializable("INTENT_FLAG_OBJ");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initDatas() {
        setTitleName("听说模考");
        init();
    }


    public void init() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        mInterface = new WebAPPInterface(mContext);
        // Data already in hand is serialized and shown at once; otherwise the page load waits for
        // the GETSTUDYDETAIL reply.
        if (mExamData!=null){
            jsonString = JSONObject.toJSONString(mExamData);
            webView.addJavascriptInterface(mInterface, "android");
            webView.loadUrl(GlobalConstants.Common.WEBVIEW_URL + "listenResult.html");
        }else{
            // The reply is handled in handleStateMessage under GETSTUDYDETAIL, which loads the
            // page.
            logic.getStudyDetail(recordId,4);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is asked to stop its audio first, then the bridge is removed, and only then is
        // the WebView destroyed, since a destroyed WebView can no longer run script.
        webView.loadUrl("javascript:closeMp3()");
        webView.removeJavascriptInterface("android");
        webView.destroy();
    }


    class WebAPPInterface {
        public Context mContext;

        /** Instantiate the interface and set the context */
        public WebAPPInterface(Context c) {
            mContext = c;
        }

        /**
         * 供网页调用，把成绩数据传给页面
         */
        @JavascriptInterface
        public void startFunction() {
            // Bridge methods are called on a WebView background thread, so the loadUrl call is
            // posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The JSON is spliced in unquoted, so the page receives it as an object
                    // literal argument.
                    webView.loadUrl("javascript:setListenResultList("+jsonString+")");
                }
            });
        }
    }
}
