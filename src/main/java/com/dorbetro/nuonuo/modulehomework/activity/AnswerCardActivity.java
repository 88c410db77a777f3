/*
 * Shows an answer card for the questions held in the HtmlQuestionInstence singleton inside a
 * WebView page and, when allowed, submits them. The page asks for data through the javascript
 * bridge named android and gets the question list back as JSON. It can also send the user back to
 * a chosen question by posting an OPENWORK message and closing. Submitting goes through
 * IHomeWorkModuleLogic, as a paper when html_type is 2 and as a practice otherwise. The outcome
 * arrives in handleStateMessage, which on success marks every question as finished and moves on to
 * QuestionHtmlListActivity.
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
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlListBean;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlQuestionInstence;
import com.dorbetro.nuonuo.modulehomework.beans.QuestionStudyBean;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Options;
import com.dorbetro.nuonuo.modulehomework.beans.paper.QuestionType;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

public class AnswerCardActivity extends BasicActivity {

    private Button btn_commit;
    /**
     * Mode from the caller: 2 submits as a paper, 1 and 4 hide the submit button, and any other
     * value submits as a practice; it is 0 when the extra is absent.
     */
    private int html_type;
    private WebView webView;
    private WebAPPInterface mInterface;
    /**
     * Reference taken from the singleton in initDatas; paseState marks these same objects and
     * writes the list back.
     */
    private List<Questions> list;

    /**
     * Set in onCreate; the seconds since then are added to time to get the work time sent on
     * submit.
     */
    private long startTime;

    private String unitId;
    private String paperId;
    /**
     * Seconds already spent before this screen, read from the extras and added to the time spent
     * on this screen.
     */
    private int time = 0;


    private DialogView myDialog;
    private IHomeWorkModuleLogic logic;
    private String workTimeStr;
    /**
     * True while a submit is in flight, so a second tap on the button does nothing; only the error
     * messages clear it, since success closes the screen.
     */
    private boolean loading;
    private String bookId;

    /**
     * Only passed on to QuestionHtmlListActivity after a successful submit.
     */
    private boolean hasPower;

    /**
     * Receives the submit outcome from the logic layer. Success codes move on through
     * commitSuccess, with 1 for a paper and 4 for a practice; these are the html_type values that
     * hide the submit button on a later answer card. Error codes clear loading so the user can try
     * again.
     */
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case HomeWorkMessageType.FINISHPAPER:
                commitSuccess(1);

                break;
            case HomeWorkMessageType.FINISHPAPER_ERROR:
                loading = false;
                showLoadingDialogFail("交卷失败");
                break;
            case HomeWorkMessageType.FINISHPRACTICE:
                commitSuccess(4);
                break;
            case HomeWorkMessageType.FINISHPRACTICE_ERROR:
                loading = false;
                showLoadingDialogFail("交卷失败");
                break;


            default:
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start of the timer for this screen's share of the work time.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_answer_card);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initDatas() {
        setTitleName("答题卡");
        list = HtmlQuestionInstence.getInstance().getList();
        // JavaScript must be on for the page to call back through the bridge registered below
        // under the name android; the page's call to startFunction is what fills the card.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/quesAnCard.html");
        mInterface = new WebAPPInterface(mContext);
        webView.addJavascriptInterface(mInterface, "android");


        // 1 and 4 are the types commitSuccess passes on after a submit, so an already submitted
        // set is shown without a submit button.
        if (html_type == 1 || html_type == 4) {
            btn_commit.setVisibility(View.GONE);
        } else {
            btn_commit.setVisibility(View.VISIBLE);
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                // Ignores taps while a submit is pending; the confirm dialog is built fresh on
                // each accepted tap.
                if (!loading) {
                    myDialog = new DialogView(mContext);
                    myDialog.setContent("确定提交吗？");
                    myDialog.setDialogCallback(new DialogView.Dialogcallback() {
                        @Override
                        public void clickYes() {
                            loading = true;
                            myDialog.dismiss();
                            showLoadingDialog("提交中...");
                            // Paper path: the raw question list is sent together with the work id
                            // and the user id.
                            if (html_type == 2) {
                                HtmlQuestionInstence instence = HtmlQuestionInstence.getInstance();
                                List<Questions> list = instence.getList();
                                String workId = instence.getWorkId();
                                String questions = null;
                                if (list != null) {
                                    // Without a list, questions stays null and is passed on as
                                    // null.
                                    questions = JSONArray.toJSONString(list);
                                }
                                // Total seconds are the earlier time plus the seconds on this
                                // screen; for example, time 90 and 125000 ms elapsed give 90 + 125
                                // = 215 before formatting. The cast applies to the millisecond
                                // difference, and the division is an integer division, so part
                                // seconds are dropped.
                                workTimeStr = TimeUtil.getFormatString(time + (int) (System.currentTimeMillis() - startTime) / 1000);

                                logic.finishPaper(PlatformConfig.getString("USER_ID"), workId, questions, workTimeStr);
                            } else {
                                workTimeStr = TimeUtil.getFormatString(time + (int) (System.currentTimeMillis() - startTime) / 1000);
                                HtmlQuestionInstence instence = HtmlQuestionInstence.getInstance();
                                List<Questions> list = instence.getList();
                                String bookId = instence.getBookId();
                                // Practice path: the list, user, title, time and book id are
                                // bundled into one bean, and paperId and unitId from the extras
                                // are added after it is built.
                                QuestionStudyBean bean = new QuestionStudyBean(list, PlatformConfig.getString("USER_ID"), instence.getTitle(), workTimeStr, bookId, 0);
                                bean.setPaperId(paperId);
                                bean.setUnitId(unitId);
                                String questions = null;
                                if (list != null) {
                                    // The whole bean is serialized, not only the list, but only
                                    // when a list exists; otherwise null is sent.
                                    questions = JSONArray.toJSONString(bean);
                                }
                                logic.finishPractice(questions, 0);
                            }

                        }
                    });
                    myDialog.show();

                }
                break;
        }
    }
    /**
     * Grades each question locally. For type ids 1 to 3 it builds the comma-joined ids of the
     * options marked as answers, compares them with the user's answer ids and sets isRight to 1 or
     * 0. Every other type, and every empty user answer, gets 0. It then finishes as a paper
     * through commitSuccess(1).
     */
    private void resultTest() {

        HtmlQuestionInstence instence = HtmlQuestionInstence.getInstance();
        List<Questions> mList = instence.getList();
        if (null != mList) {
            for (int i = 0; i < mList.size(); i++) {
                Questions tempQuestions = mList.get(i);
                if (null != tempQuestions) {
                    QuestionType tempType = tempQuestions.getQuestionType();
                    switch (tempType.getId()) {
                        case 1:
                        case 2:
                        case 3:

                            // 用户输入的答案
                            String userAnswerId  = tempQuestions.getUserAnswerId();
                            // 问题的答案
                            String questionAnswerId = "";

                            List<Options> opt = tempQuestions.getOptions();

                            StringBuffer stringBuffer2 = new StringBuffer();
                            for (int j = 0; j < opt.size(); j++) {
                                Options op = opt.get(j);
                                boolean isanswer = op.getIsanswer();
                                if (isanswer) {
                                    stringBuffer2.append(op.getContents().getId() + ",");
                                }
                            }

                            // Drops the trailing comma: options 3 and 1 marked as answers give
                            // "3,1," and then "3,1".
                            int answerSize = stringBuffer2.length();
                            if (answerSize > 0) {
                                questionAnswerId = stringBuffer2.toString().substring(0, answerSize - 1);
                            }

                            if (!StringUtils.isEmpty(userAnswerId)) {
                                // 检测答案
                                if (questionAnswerId.contains(",")) {
                                    // 多选
                                    String[] questionAnswerArrId = questionAnswerId.split(",");
                                    Arrays.sort(questionAnswerArrId);

                                    String[] userAnswerArrId = userAnswerId.split(",");
                                    Arrays.sort(userAnswerArrId);

                                    if (Arrays.equals(questionAnswerArrId, userAnswerArrId)) {
                                        tempQuestions.setIsRight(1);
                                    } else {
                                        tempQuestions.setIsRight(0);
                                    }
                                } else {
                                    // 单选
                                    if (questionAnswerId.equals(userAnswerId)) {
                                        tempQuestions.setIsRight(1);
                                    } else {
                                        tempQuestions.setIsRight(0);
                                    }
                                }
                            } else {
                                tempQuestions.setIsRight(0);
                            }
                            break;
                        default:
                            tempQuestions.setIsRight(0);
                            break;
                    }
                }
            }
        }

        commitSuccess(1);
    }


    /**
     * Order matters: questions are marked finished and a refresh is broadcast before the list
     * screen is started and this one is closed. oldType becomes that screen's html_type, and
     * workTimeStr is the value built at submit time.
     */
    public void commitSuccess(int oldType) {
        paseState();
        MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FINISHPAPER_REFRESH);
        showLoadingDialogSuccess("交卷成功");
        Log.d("HttpR--->", "startActivity");
        Intent intent = new Intent(mContext, QuestionHtmlListActivity.class);
        intent.putExtra("hasPower", hasPower);
        intent.putExtra("workTimeStr",workTimeStr);
        intent.putExtra("html_type",oldType);

        startActivity(intent);
        finish();
    }

    /**
     * Sets status 1 on each question of the list read in initDatas and stores the list back in the
     * singleton; nothing happens when there was no list.
     */
    private void paseState() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Questions question = list.get(i);
                question.setQuestionStatus(1);
            }
            HtmlQuestionInstence.getInstance().setList(list);
        }
    }

    /**
     * Restores the same keys that getIntentForBundle reads, so a recreated screen keeps its mode,
     * time and ids.
     */
    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        html_type = savedInstanceState.getInt("html_type");
        time = savedInstanceState.getInt("time", 0);
        hasPower = savedInstanceState.getBoolean("hasPower");
        unitId = savedInstanceState.getString("unitId");
        paperId = savedInstanceState.getString("paperId");
        bookId = savedInstanceState.getString("bookId");
    }

    @Override
    protected void getIntentForBundle() {
        // With no extras, every field keeps its default, so html_type is 0 and the practice path
        // is used.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            html_type = bundle.getInt("html_type");
            time = bundle.getInt("time", 0);
            hasPower = bundle.getBoolean("hasPower");
            unitId = bundle.getString("unitId");
            paperId = bundle.getString("paperId");
            bookId = bundle.getString("bookId");
        }
    }

    class WebAPPInterface {
        public Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAPPInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void startFunction() {
            // WebView calls must be made on the UI thread, so the reply is posted there. The list
            // is wrapped in HtmlListBean, and its JSON becomes the argument of the page's
            // setQuesAnswerCard function.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HtmlListBean bean = new HtmlListBean();
                    bean.setData(list);
                    String id = JSON.toJSONString(bean);
                    webView.loadUrl("javascript:setQuesAnswerCard(" + id + ")");
                }
            });
        }

        @JavascriptInterface
        public void questionDetailClick(String postion) {
            // The position arrives as a string, and a non-numeric value makes parseInt throw
            // NumberFormatException. The chosen index goes out in arg1 of an OPENWORK message, and
            // the card closes so the question screen can show it.
            Message msg = Message.obtain();
            msg.arg1 = Integer.parseInt(postion);
            msg.what = HomeWorkMessageType.OPENWORK;
            MessageCenter.getInstance().sendMessage(msg);
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the bridge before destroying the WebView, so the page can no longer reach this
        // activity.
        webView.removeJavascriptInterface("android");
        webView.destroy();
    }
}
