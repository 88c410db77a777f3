/*
 * Lists the questions of one practice catalog and starts or reviews practice on them. initDatas
 * reads the catalog and the isPracticeRecord mode, then load asks practicetLogic for either the
 * catalog's questions or the user's answer record. Each reply reaches handleStateMessage, where
 * show rebuilds questions, wrongQuestions, the shared actionsQuestions and a new adapter. The
 * start button sets starting, creates a practice first if the catalog has no practiceId, then
 * fetches questions; that questions reply opens QuestionsActivity through goQuestions. Every
 * resume after the first reloads, and tv_other switches a record list between all and wrong
 * questions.
 */
package com.dorbetro.nuonuo.ui.module.practices.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.common.GlobalMessageType.PracticeMessageType;
import com.dorbetro.nuonuo.logic.inf.IPracticetLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsActivity;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.ui.module.actions.model.ActionsQuestions;
import com.dorbetro.nuonuo.ui.module.actions.model.AnswersDatas;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.dorbetro.nuonuo.ui.module.setting.model.PracticeCatalog;
import com.dorbetro.nuonuo.ui.view.adapter.QuestionListAdapter;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个练习单元(目录)的题目。
 * 从目录进入(isPracticeRecord false): 列出题目(v1/practice/getQuestion), "开始练习"先建练习
 * (createPractice, 已有练习时接着做), 再取带作答记录的题目进入做题页(displayType 2)。
 * 从练习记录进入(isPracticeRecord true): 列出答题记录(v1/practice/getAnswerRecord), 可只看错题。
 */
public class PracticeQuestionListActivity extends BasicActivity {

    private IPracticetLogic practicetLogic;
    private ListView lv_question_list;
    private Button btn_start_practice;
    private TextView tv_other;
    private PracticeCatalog catalog;
    /**
     * Read once from the isPracticeRecord extra; it chooses the request in load and displayType 5
     * instead of 4 on item click.
     */
    private boolean isPracticeRecord;
    /** 点了开始练习, 下一次取到的题目直接进入做题页 */
    private boolean starting;
    private QuestionListAdapter adapter;
    /**
     * Passed to QuestionsActivity on item click. show and the wrong-question toggle point its list
     * at whichever list the adapter shows, so the clicked position indexes the same question.
     */
    private final ActionsQuestions actionsQuestions = new ActionsQuestions();
    private final List<Questions> questions = new ArrayList<Questions>();
    /**
     * Questions whose rightx is 0, rebuilt together with questions on each show.
     */
    private final List<Questions> wrongQuestions = new ArrayList<Questions>();
    private boolean flag;

    @Override
    protected void initLogics() {
        practicetLogic = LogicFactory.getLogicByClass(IPracticetLogic.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_practice_question_list);
        setTitleName("题目列表");
        tv_other = (TextView) findViewById(R.id.tv_other);
        lv_question_list = (ListView) findViewById(R.id.lv_question_list);
        btn_start_practice = (Button) findViewById(R.id.btn_start_practice);
        lv_question_list.setDivider(null);
    }

    @Override
    protected void initDatas() {
        initStatusUI(findViewById(R.id.root));
        Intent intent = getIntent();
        isPracticeRecord = intent.getBooleanExtra("isPracticeRecord", false);
        Bundle bundle = intent.getExtras();
        catalog = bundle != null ? (PracticeCatalog) bundle.getSerializable("practiceCatalog") : null;
        // Without a catalog the page shows only the empty state and returns before load; onResume
        // also checks catalog, so no request is sent.
        if (catalog == null) {
            statusUIManager.show("empty", R.drawable.no_find_interactive_record, "未找到题目列表信息~");
            return;
        }
        setTitleName(catalog.name);
        if (isPracticeRecord) {
            setTitleRightName("只看错题");
            btn_start_practice.setVisibility(View.GONE);
        } else {
            btn_start_practice.setVisibility(View.VISIBLE);
            // A catalog that already has a practiceId continues that practice instead of creating
            // a new one.
            btn_start_practice.setText(StringUtils.isNotEmpty(catalog.practiceId) ? "继续练习" : "开始练习");
        }
        load();
    }

    private void load() {
        statusUIManager.showDefault("loading");
        if (isPracticeRecord) {
            // Fetches the record for this practice, the fixed type "PRACTICE" and the local user.
            practicetLogic.getAnswerRecord(catalog.practiceId, "PRACTICE", localUser.HNNO);
        } else {
            practicetLogic.getQuestion(catalog.practiceId, catalog.id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 做完题回来时刷新(第一次由 initDatas 加载)
        if (flag && catalog != null) {
            load();
        }
        // Set after the check, so the first resume skips load and every later resume, for example
        // back from QuestionsActivity, calls it.
        flag = true;
    }

    @Override
    protected void initListener() {
        lv_question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionsQuestions.questions == null) {
                    return;
                }
                Intent intent = new Intent(mContext, QuestionsActivity.class);
                intent.putExtra("displayType", isPracticeRecord ? 5 : 4);
                intent.putExtra("position", position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("actionsQuestions", actionsQuestions);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_start_practice:
                ClickUtil.consecutiveClick();
                starting = true;
                // With a practiceId the questions are fetched directly. Otherwise createPractice
                // runs first and its reply stores the new id and fetches the questions, so both
                // paths end in the same questions reply.
                if (StringUtils.isNotEmpty(catalog.practiceId)) {
                    practicetLogic.getQuestion(catalog.practiceId, catalog.id);
                } else {
                    practicetLogic.createPractice(catalog.productid, catalog.id, null);
                }
                showLoadingDialog("加载题目中...");
                break;
            case R.id.tv_other:
                // adapter stays null until the first show, so the toggle does nothing before data
                // arrives.
                if (adapter == null) {
                    return;
                }
                // The mode is read back from the title text: "只看错题" switches to wrongQuestions,
                // and any other text switches back to all questions.
                if (TextUtils.equals("只看错题", tv_other.getText().toString())) {
                    setTitleRightName("查看全部");
                    adapter.setList(wrongQuestions);
                    actionsQuestions.questions = wrongQuestions;
                } else {
                    setTitleRightName("只看错题");
                    adapter.setList(questions);
                    actionsQuestions.questions = questions;
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case 603979797: // 建练习成功, 取这个练习的题目
                // The new id is written into catalog.practiceId, so a later start or reload uses
                // this practice instead of creating another.
                String practiceId = ((DynaCommonResult) msg.obj).data.getString("id");
                if (StringUtils.isNotEmpty(practiceId)) {
                    catalog.practiceId = practiceId;
                    practicetLogic.getQuestion(practiceId, catalog.id);
                } else {
                    starting = false;
                    showLoadingDialogFail("创建练习失败");
                }
                break;
            case 603979798:
                // Clears starting so that a later plain reload does not open the question page.
                starting = false;
                showLoadingDialogFail(errorText(msg, "创建练习失败"));
                break;
            case 603979787: // 题目
                // Catalog questions carry their options under answersDatas; type 1 goes to
                // QuestionListAdapter here, and type 2 for the answer record below.
                show(((DynaCommonResult) msg.obj).data, "questions", "answersDatas", 1);
                // Cleared before goQuestions, so only the first questions reply after a start
                // opens the question page.
                if (starting) {
                    starting = false;
                    dismissDialog();
                    goQuestions();
                }
                break;
            case 603979788:
                starting = false;
                dismissDialog();
                // Besides clearing starting and the dialog, replaces the list area with the
                // server's text or the default one.
                statusUIManager.clearStatus();
                statusUIManager.show("empty", R.drawable.no_find_interactive_record, errorText(msg, "未找到题目列表信息~"));
                break;
            case PracticeMessageType.getAnswerRecord_end: // 答题记录
                show(((DynaCommonResult) msg.obj).data, "data", "answers", 2);
                break;
            case PracticeMessageType.getAnswerRecord_error:
                statusUIManager.clearStatus();
                statusUIManager.show("empty", R.drawable.no_find_interactive_record, "未找到题目列表信息~");
                break;
        }
    }

    /** 服务器给的失败说明, 没有时用 def */
    private static String errorText(Message msg, String def) {
        // Returns def when msg.obj is not a DynaCommonResult, its data is null, or its "text" is
        // empty.
        if (msg.obj instanceof DynaCommonResult && ((DynaCommonResult) msg.obj).data != null) {
            String text = ((DynaCommonResult) msg.obj).data.getString("text");
            if (StringUtils.isNotEmpty(text)) {
                return text;
            }
        }
        return def;
    }

    /** 题目与选项(正确选项的 byname 以 "#" 连接为 rightAnswer), 列表按 type 显示对错 */
    private void show(ResultItem data, String listKey, String answersKey, int type) {
        statusUIManager.clearStatus();
        // Both lists are cleared and refilled each time, so a reload replaces the entries rather
        // than appending them.
        questions.clear();
        wrongQuestions.clear();
        for (ResultItem item : data.getItems(listKey)) {
            Questions q = new Questions(item);
            List<AnswersDatas> answers = new ArrayList<AnswersDatas>();
            String right = "";
            for (ResultItem a : item.getItems(answersKey)) {
                AnswersDatas answer = new AnswersDatas(a);
                answers.add(answer);
                // Collects options flagged isansweer "1": A ("1"), B ("0") and C ("1") build
                // "A#C#", and the trailing "#" is cut off to give "A#C".
                if (TextUtils.equals("1", answer.isansweer)) {
                    right += answer.byname + "#";
                }
            }
            if (right.length() > 0) {
                q.rightAnswer = right.substring(0, right.length() - 1);
            }
            q.answersDatas = answers;
            questions.add(q);
            if (q.rightx == 0) {
                wrongQuestions.add(q);
            }
        }
        // The list gets a new adapter showing all questions, so the shared set and, in record
        // mode, the title are reset to match.
        actionsQuestions.questions = questions;
        adapter = new QuestionListAdapter(mContext, questions, type);
        lv_question_list.setAdapter(adapter);
        if (isPracticeRecord) {
            setTitleRightName("只看错题");
        }
        if (questions.isEmpty()) {
            statusUIManager.show("empty", R.drawable.no_find_interactive_record, "未找到题目列表信息~");
        }
    }

    /** 做题页: 练习模式, 交卷时按 practiceId 结束练习 */
    private void goQuestions() {
        // With no questions nothing opens; in that case show has already displayed the empty
        // state.
        if (questions.isEmpty()) {
            return;
        }
        QuestionsController.getInstance().setPracticeId(catalog.practiceId);
        ActionsQuestions set = new ActionsQuestions();
        // A separate ActionsQuestions with its own copy of the list, so later changes to questions
        // or to the shared actionsQuestions leave this set unchanged.
        set.questions = new ArrayList<Questions>(questions);
        Intent intent = new Intent(mContext, QuestionsActivity.class);
        intent.putExtra("displayType", 2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("actionsQuestions", set);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
