/*
 * Shows one knowledge-point work for a student. It reads workId, did and title from the launching
 * Intent, sends requests for the work details and the reminder messages through IWorksModuleLogic,
 * and fills the screen as the replies arrive in handleStateMessage. The action button's text,
 * taken from the details' status, decides what a click does: fetch the questions and open
 * QuestionsActivity, or open WorkQuestionListActivity. The flag field makes each resume after the
 * first reload the details. A per-work PlatformConfig value decides whether the reminder banner
 * shows.
 */
package com.dorbetro.nuonuo.ui.module.works.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.WorkDetail;
import com.dorbetro.nuonuo.api.data.WorkRemind;
import com.dorbetro.nuonuo.common.GlobalMessageType.WorksMessageType;
import com.dorbetro.nuonuo.logic.inf.IWorksModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsActivity;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.ui.module.actions.model.ActionsQuestions;
import com.dorbetro.nuonuo.ui.module.actions.model.AnswersDatas;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.DateUtils;
import com.brireza.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc 知识点作业详情界面
 */
public class KnowledgeWorkDetailsActivity extends BasicActivity {

    /**
     * Set in initLogics. All three requests on this screen go through it, and their results come
     * back as messages to handleStateMessage.
     */
    private IWorksModuleLogic worksModuleLogic;

    /**
     * Reminder banner. Its visibility is set from PlatformConfig in initDatas and again on each
     * details reply, and it is hidden when the reminder request fails.
     */
    private LinearLayout ll_remind;
    private TextView tv_remind_teacher, tv_remind_time;

    private TextView tv_catalog_title, tv_total_count, tv_finish_count, tv_teacher_name, tv_start_time, tv_end_time, tv_work_state;
    private Button btn_start_problem;

    /**
     * workId keys the reminder setting, the reminder messages and the question fetch. did keys the
     * details request and is the value goQuestionsActivity hands to QuestionsController. title
     * fills the catalog heading and is never null after initDatas.
     */
    private String workId, did, title;
    /**
     * Serialized into the Bundle for QuestionsActivity. Its questions field points at the
     * questions list below, which is cleared and refilled on each question reply.
     */
    private ActionsQuestions actionsQuestions = new ActionsQuestions();
    private List<Questions> questions = new ArrayList<>();
    /**
     * False until the first onResume, so that first resume does not send a second details request
     * on top of the one from initDatas. Opening the reminder screen resets it, so the next resume
     * skips the reload too.
     */
    private boolean flag = false;

    @Override
    protected void initLogics() {
        worksModuleLogic = LogicFactory.getLogicByClass(IWorksModuleLogic.class);
    }

    @Override
    protected void initViews() {
        // Views can only be found after setContentView. initDatas uses ll_remind, so these lookups
        // must already have run when it is called.
        setContentView(R.layout.activity_knowledge_work_details);
        setTitleName("作业详情");

        ll_remind = (LinearLayout) findViewById(R.id.ll_remind);
        tv_remind_teacher = (TextView) findViewById(R.id.tv_remind_teacher);
        tv_remind_time = (TextView) findViewById(R.id.tv_remind_time);

        tv_catalog_title = (TextView) findViewById(R.id.tv_catalog_title);
        tv_total_count = (TextView) findViewById(R.id.tv_total_count);
        tv_finish_count = (TextView) findViewById(R.id.tv_finish_count);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_work_state = (TextView) findViewById(R.id.tv_work_state);

        btn_start_problem = (Button) findViewById(R.id.btn_start_problem);
    }

    @Override
    protected void initDatas() {
        initStatusUI(findViewById(R.id.root));
        Intent intent = getIntent();
        workId = intent.getStringExtra("workId");
        did = intent.getStringExtra("did");
        title = intent.getStringExtra("title");
        // A missing title extra becomes an empty string, so later code can use title without a
        // null check.
        title = title == null ?"":title;

        // The banner shows only when workId is present and the stored value for
        // work_remind_<workId> is exactly "0"; any other value, or none, hides it. For workId "7",
        // the key read is work_remind_7.
        if (!TextUtils.isEmpty(workId)) {
            if ("0".equals(PlatformConfig.getString("work_remind_" + workId))) {        //显示
                ll_remind.setVisibility(View.VISIBLE);
            } else {
                ll_remind.setVisibility(View.GONE);
            }
        } else {
            ll_remind.setVisibility(View.GONE);
        }

        // Both requests go out at once and their replies arrive separately. The loading status
        // shown next is cleared by the details reply, whether it succeeds or fails.
        worksModuleLogic.getMyNotifyMessages(workId);
        worksModuleLogic.getStudentWorkDetails(did);
        statusUIManager.showDefault("loading");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume is skipped. Later resumes, such as a return from QuestionsActivity
        // or WorkQuestionListActivity, reload the details so the done count and the status stay
        // current.
        if (flag) {
            worksModuleLogic.getStudentWorkDetails(did);
            showLoadingDialog();
        }
        flag = true;
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_start_problem:
                ClickUtil.consecutiveClick();
                // The button text written by setStatus picks the branch. "开始做题" (status UNFINISH)
                // fetches the questions. Any other text, including text left unchanged when the
                // status matched no case, opens the question list.
                if ("开始做题".equals(btn_start_problem.getText().toString())) {
                    /** 获取题目列表 */
                    worksModuleLogic.getQuestion(workId);
                    showLoadingDialog("加载题目中...");
                } else {
                    // Both ids go to the list screen, the same pair this screen uses for its own
                    // requests.
                    Intent qustionLists = new Intent(mContext, WorkQuestionListActivity.class);
                    qustionLists.putExtra("workId", workId);
                    qustionLists.putExtra("did", did);
                    startActivity(qustionLists);
                }
                break;
            case R.id.ll_remind:
                if (workId != null) {
                    // Cleared so that the return from the reminder screen does not trigger the
                    // onResume reload; that resume sets the flag back to true.
                    flag = false;
                    /** 跳转提醒界面 */
                    Intent remindIntent = new Intent();
                    remindIntent.setClass(mContext, WorkRemindActivity.class);
                    remindIntent.putExtra("workId", workId);
                    startActivity(remindIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // Details reply: the payload's data entry is cast to ResultItem and parsed into
            // WorkDetail.
            case WorksMessageType.getStudentWorkDetails_END:
                DynaCommonResult res = (DynaCommonResult) msg.obj;
                ResultItem item = (ResultItem) res.data.get("data");

                WorkDetail workDetail = new WorkDetail(item);
                // Same rule as in initDatas, applied again on each details reply so the banner
                // follows the stored value after every reload.
                if (!TextUtils.isEmpty(workId)) {
                    if ("0".equals(PlatformConfig.getString("work_remind_" + workId))) {        //显示
                        ll_remind.setVisibility(View.VISIBLE);
                    } else {
                        ll_remind.setVisibility(View.GONE);
                    }
                } else {
                    ll_remind.setVisibility(View.GONE);
                }

                tv_catalog_title.setText(title);
                // Counts are shown as they arrive, with no check against each other. For example,
                // qnum 10 and doNum 4 read 共10道题 and 已做4道.
                tv_total_count.setText("共" + workDetail.qnum + "道题");
                tv_finish_count.setText("已做" + workDetail.doNum + "道");
                tv_teacher_name.setText(workDetail.teacherName);
                tv_start_time.setText(workDetail.createTime);
                tv_end_time.setText(workDetail.endTime);

                // setTimeStatus sets the state label from endTime, and setStatus sets the button
                // text from status. The two are independent, so a work that has ended can still
                // show 开始做题.
                setTimeStatus(workDetail);
                setStatus(workDetail);

                // Removes the loading status placed by initDatas. Reloads from onResume or from a
                // refresh message use the loading dialog instead, which the shared dismissDialog
                // closes.
                statusUIManager.clearStatus();
                break;
            case WorksMessageType.getStudentWorkDetails_ERROR:
                // A failed details request replaces the screen with the empty status.
                statusUIManager.clearStatus();
                statusUIManager.showDefault("empty");
                break;
            case WorksMessageType.getQuestion_END:

                final DynaCommonResult dynaCommonResult = (DynaCommonResult) msg.obj;
                showLoadingDialogSuccess("加载题目成功！");

                List<ResultItem> listQestionLists = dynaCommonResult.data.getItems("questions");
                // An empty or absent questions list only shows a toast, leaving the previous
                // questions and the screen as they were.
                if (listQestionLists != null && listQestionLists.size() > 0) {
                    // Cleared first so that a second fetch replaces the list rather than adding to
                    // it; actionsQuestions shares this same list.
                    questions.clear();
                    for (ResultItem qitem : listQestionLists) {
                        Questions questionss = new Questions(qitem);

                        List<ResultItem> answersDatasItems = qitem.getItems("answersDatas");
                        if (answersDatasItems != null && answersDatasItems.size() > 0) {
                            List<AnswersDatas> listAnswers = new ArrayList<>();
                            // Correct options are those whose isansweer is "1". Their byname
                            // values are joined with '#', and the trailing '#' is removed. For
                            // options A(1), B(0), C(1), the string builds as "A#C#" and becomes
                            // "A#C". With no correct option, rightAnswer is left unset.
                            String rightanswer = "";
                            for (ResultItem answersDatasItem : answersDatasItems) {
                                AnswersDatas answersDatass = new AnswersDatas(answersDatasItem);
                                listAnswers.add(answersDatass);
                                if (TextUtils.equals("1", answersDatass.isansweer)) {
                                    rightanswer = rightanswer + answersDatass.byname + "#";
                                }
                            }
                            if (StringUtils.isNotEmpty(rightanswer)) {
                                questionss.rightAnswer = rightanswer.substring(0, rightanswer.length() - 1);
                            }
                            questionss.answersDatas = listAnswers;
                        }
                        // A question without answersDatas is still added, with answersDatas and
                        // rightAnswer left as the Questions constructor set them.
                        questions.add(questionss);
                    }
                    actionsQuestions.questions = questions;
                    goQuestionsActivity();
                } else {
                    ToastUtil.showToast(mContext, "没有题目列表信息");
                }
                break;

            case WorksMessageType.getQuestion_ERROR:
                showLoadingDialogFail("加载题目失败！");
                break;
            // The map's keys decide what to reload: 15 or 18 reload the details with a loading
            // dialog, and 19 reloads the reminder messages. A payload that is not a Map throws
            // ClassCastException inside the try, and the exception is only printed.
            case 587202561:
                LogUtil.d("UI_DATA_REFRESH", "WorkListMainActivityCopy");
                try {
                    Map<Integer, Object> objectMap = (Map<Integer, Object>) msg.obj;
                    if (objectMap != null) {
                        if (objectMap.containsKey(15) || objectMap.containsKey(18)) //作业更新
                        {
                            worksModuleLogic.getStudentWorkDetails(did);
                            showLoadingDialog();
                        }

                        if (objectMap.containsKey(19)) {//提醒消息更新
                            worksModuleLogic.getMyNotifyMessages(workId);
                        }
                        // Checked after the key-19 request, so a map holding both 15 and 19 still
                        // reloads the reminders before returning.
                        if (objectMap.containsKey(15) || objectMap.containsKey(18)) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WorksMessageType.getMyNotifyMessages_END:
                try {
                    DynaCommonResult result = (DynaCommonResult) msg.obj;
                    // Only the first entry is used; its teachername and formatted sendTime fill
                    // the banner text. A null list leaves the text unchanged. An empty list throws
                    // on get(0) inside the try, which is printed and also leaves the text
                    // unchanged.
                    List<ResultItem> list = result.data.getItems("data");
                    if (list != null) {
                        String lastTime = "";
                        ResultItem data = list.get(0);
                        WorkRemind workRemind = new WorkRemind(data);
                        lastTime = workRemind.sendTime;
                        tv_remind_teacher.setText(workRemind.teachername + "于");
                        tv_remind_time.setText(DateUtils.getFormatTime(lastTime));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WorksMessageType.getMyNotifyMessages_ERROR:
                // A failed reminder request hides the banner whatever the stored setting is; a
                // later details reply can show it again.
                ll_remind.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Runs after every message, handled or not, closing any open loading dialog; a reload of
        // the details returns before it so its loading dialog stays up.
        dismissDialog();
    }

    /**
     * 设置各种状态，是否已经结束
     *
     * @param workDetail
     */
    private void setStatus(WorkDetail workDetail) {
        // A status outside these three cases leaves the button text as it was, and onClick then
        // takes the view-answers path.
        switch (workDetail.status) {
            case "UNFINISH":
                // 未完成
                btn_start_problem.setText("开始做题");
                break;
            case "FINISH":
            case "MARKING":
                // 已完成
                // 批阅中
                btn_start_problem.setText("查看答题");
                break;
        }
    }

    /**
     * 根据结束时间判断作业的状态
     *
     * @param workDetail
     */
    private void setTimeStatus(WorkDetail workDetail) {
        // endTime is parsed with this pattern in the device's default time zone and compared with
        // the current time in milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = System.currentTimeMillis();
        try {
            String dataStr = workDetail.endTime;
            // A null endTime, or one that fails to parse (caught below), leaves tv_work_state as
            // it was. When the current time is strictly after the end, the label reads 已结束 in
            // grey; at or before the end, it reads 进行中 in green.
            if (dataStr != null) {
                long timeEnd = formatter.parse(dataStr).getTime();
                if (time > timeEnd) {
                    // 如果是当前系统时间的时间是已经结束
                    tv_work_state.setText("已结束");
                    tv_work_state.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray_text));
                    tv_work_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_circular4_stroke_gray_bg));
                } else {
                    tv_work_state.setText("进行中");
                    tv_work_state.setTextColor(ContextCompat.getColor(mContext, R.color.green_text));
                    tv_work_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_circular4_stroke_green_bg));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入开始答题界面
     */
    private void goQuestionsActivity() {
        // QuestionsActivity receives displayType 3 and the serialized actionsQuestions. The value
        // stored on the QuestionsController singleton before the launch is did, not workId.
        Intent qustionLists = new Intent(mContext, QuestionsActivity.class);
        qustionLists.putExtra("displayType", 3);        //作业
        QuestionsController.getInstance().setWorkId(did);
        Bundle bundle = new Bundle();
        bundle.putSerializable("actionsQuestions", actionsQuestions);
        qustionLists.putExtras(bundle);
        startActivity(qustionLists);
    }

}
