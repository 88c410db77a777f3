/*
 * Shows a phonogram answer card in a WebView page bundled with the app, and handles submitting
 * answers or reviewing them. The data comes from intent extras or saved state, or, when a record
 * id is present, from the homework logic's study-detail request, whose result returns through
 * handleStateMessage. Once loaded, the page calls startFunction. The activity then serializes the
 * shared phonogram bean, rewrites basePath into a local file URL, and passes it to
 * setPhonogramList along with the current type. Submitting builds a PhonogramStudyBean from the
 * same fields. A successful submit switches type to 1 and redraws the page in review mode.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.phonogram.PhonogramBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.PhonogramStudyBean;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.modulehomework.utils.PaperUtils;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 拼音学习-拼音列表
 */
@ContentView(R.layout.activity_phonogram_list)
@AutoInjectView
public class PhonogramListActivity extends BasicActivity {
    WebView webView;
    LinearLayout ll_commit;
    /**
     * Shared by page rendering, submission and the detail screen; while null, nothing is rendered
     * and the submit tap does nothing.
     */
    private PhonogramBean phonogram;
    private IHomeWorkModuleLogic logic;
    private WebAPPInterface mInterface;
    private String recordId;
    /**
     * 0 is answering mode (submit bar shown, item taps reported back as OPENWORK); 1 is review
     * mode (item taps open PhonogramDetailActivity). It starts at 0 unless a message sets it.
     */
    private int type;
    /**
     * Serves both as the text replaced inside the serialized bean and as the folder name under
     * ZipUtil.getBaseUrl.
     */
    private String basePath;
    private String bookId;
    private String unitId;
    private String paperId;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // After a successful submit, tells the detail screen to finish, takes the returned
            // bean and redraws the already loaded page in review mode.
            case HomeWorkMessageType.FINISHPRACTICE:
                MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.finish_phonogram_detail);
                phonogram = (PhonogramBean) msg.obj;
                phonogram.setType(1);
                type = 1;
                initWebView();
                break;
            // The study record becomes a fresh bean holding only its questions. Its workTimeStr
            // becomes basePath. init() then loads the page, which asks for the data through
            // startFunction.
            case HomeWorkMessageType.GETSTUDYDETAIL:
                statusUIManager.clearStatus();
                PhonogramStudyBean studyBean = (PhonogramStudyBean) msg.obj;
                type = 1;
                phonogram = new PhonogramBean();
                phonogram.setQuestions(studyBean.getQuestions());
                phonogram.setType(1);
                basePath = studyBean.getWorkTimeStr();
                init();
                break;
            case HomeWorkMessageType.GETSTUDYDETAIL_ERROR:
                statusUIManager.show("empty", R.drawable.no_find_resoures, "数据加载失败，请稍后重试");
                break;
            //提交失败
            case HomeWorkMessageType.FINISHPRACTICE_ERROR:
                showLoadingDialogFail("交卷失败");
                break;
        }
    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phonogram = (PhonogramBean) extras.getSerializable("PhonogramBean");
            basePath = extras.getString("basePath");
            recordId = extras.getString("recordId");
            unitId = extras.getString("unitId");
            paperId = extras.getString("paperId");
            bookId = extras.getString("bookId");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        // Restores the same keys that getIntentForBundle reads; type is not among them, so it
        // starts at 0 again.
        phonogram = (PhonogramBean) savedInstanceState.getSerializable("PhonogramBean");
        basePath = savedInstanceState.getString("basePath");
        recordId = savedInstanceState.getString("recordId");
        unitId = savedInstanceState.getString("unitId");
        paperId = savedInstanceState.getString("paperId");
        bookId = savedInstanceState.getString("bookId");

    }

    @Override
    protected void initViews() {
        setTitleName("答题卡");
    }

    @Override
    protected void initDatas() {
        // With a record id, the page is not loaded until the kind-3 study detail arrives as
        // GETSTUDYDETAIL; without one, the page loads at once using the extras data in answering
        // mode.
        if (StringUtils.isNotEmpty(recordId)) {
            initStatusUI(findViewById(R.id.root));
            statusUIManager.showDefault("loading");
            logic.getStudyDetail(recordId, 3);
        } else {
            init();
        }
    }

    public void init() {
        // JavaScript must be on for the page to call back into the bridge registered below under
        // the name "android".
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/phonogramAnCard.html");
        mInterface = new WebAPPInterface(mContext);
        webView.addJavascriptInterface(mInterface, "android");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }

    @OnEvent(event = OnEvent.Event.CLICK, target = R.id.tv_buy_now)
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_buy_now:
                if (phonogram != null) {
                    final DialogView myDialog = new DialogView(mContext);
                    myDialog.setContent("确定提交吗？");
                    myDialog.setDialogCallback(new DialogView.Dialogcallback() {

                        @Override
                        public void clickYes() {
                            // Kind 3 matches the kind used for getStudyDetail. The result returns
                            // as FINISHPRACTICE or FINISHPRACTICE_ERROR in handleStateMessage.
                            PhonogramStudyBean studyBean = new PhonogramStudyBean(
                                    phonogram.getQuestions(),
                                    PlatformConfig.getString("USER_ID"),
                                    phonogram.getTitle(),
                                    basePath,
                                    3);
                            studyBean.setBookId(bookId);
                            studyBean.setPaperId(paperId);
                            studyBean.setUnitId(unitId);
                            // Serializes the single bean object to a JSON object string.
                            String jsonAnswer = JSONArray.toJSONString(studyBean);
                            logic.finishPractice(jsonAnswer, 3);
                            myDialog.dismiss();
                        }
                    });
                    myDialog.show();
                }
                break;
        }
    }

    /**
     * 初始化webView
     */
    private void initWebView() {
        // The submit bar is visible only in answering mode.
        if (type == 0) {
            ll_commit.setVisibility(View.VISIBLE);
        } else {
            ll_commit.setVisibility(View.GONE);
        }
        if (phonogram != null) {
            String s = JSON.toJSONString(phonogram);
            Log.d("HttpR--->", s);
            Map<String, String> map = new HashMap<>();
            map.put(basePath, "file://" + ZipUtil.getBaseUrl(mContext) + File.separator + basePath);
            s = PaperUtils.getIstance().replaceContent(s, map);
            Log.d("HttpR---2>", s);
            // The JSON is inserted as a literal object argument, followed by the mode number.
            webView.loadUrl("javascript:setPhonogramList(" + s + ", " + type + ")");
        }
    }

    /**
     * Bridge the page calls as window.android; its methods are not called on the UI thread, so
     * WebView work is posted with runOnUiThread.
     */
    class WebAPPInterface {
        public Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAPPInterface(Context c) {
            mContext = c;
        }

        /**
         * Called by the page to fill in the phonogram list
         */
        @JavascriptInterface
        public void startFunction() {
            // Called when the page is ready for data, so rendering waits until the page's
            // setPhonogramList function exists.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initWebView();
                }
            });

        }

        @JavascriptInterface
        public void questionDetailClick(final int position) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:closeMp3()");
                }
            });
            if (type == 1) {

                Intent intent = new Intent(mContext, PhonogramDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PhonogramBean", phonogram);
                intent.putExtra("title", phonogram.getTitle());
                intent.putExtra("basePath", basePath);
                intent.putExtra("position", position);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // In answering mode, the tapped position goes back to the listener via
                // MessageCenter and this screen closes.
                Message message = Message.obtain();
                message.arg1 = position;
                message.what = HomeWorkMessageType.OPENWORK;
                MessageCenter.getInstance().sendMessage(message);
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the bridge before destroying the WebView, so the page can no longer call into
        // this activity.
        webView.removeJavascriptInterface("android");
        webView.destroy();
    }
}
