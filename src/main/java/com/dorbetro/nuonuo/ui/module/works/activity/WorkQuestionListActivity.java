/*
 * Shows the answered questions of one work for the current user, and lets the user switch between
 * all questions and only the wrong ones. initDatas requests the answer record for the "workId"
 * extra. handleStateMessage builds Questions objects from the reply, fills questions and
 * wrongQuestions, and attaches a QuestionListAdapter. actionsQuestions is kept pointing at the
 * list being shown, so a tapped position opens QuestionsActivity on that same list. The title's
 * right button toggles the view, or re-requests the record while no adapter exists.
 */
package com.dorbetro.nuonuo.ui.module.works.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.common.GlobalMessageType.PracticeMessageType;
import com.dorbetro.nuonuo.logic.inf.IPracticetLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsActivity;
import com.dorbetro.nuonuo.ui.module.actions.model.ActionsQuestions;
import com.dorbetro.nuonuo.ui.module.actions.model.AnswersDatas;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.dorbetro.nuonuo.ui.view.adapter.QuestionListAdapter;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkQuestionListActivity extends BasicActivity {
    private ListView lv_question_list;
    /**
     * Passed whole as a Serializable to QuestionsActivity; its questions field is switched between
     * the full list and the wrong-only list.
     */
    private ActionsQuestions actionsQuestions = new ActionsQuestions();
    private List<Questions> questions = new ArrayList<Questions>();
    /**
     * The subset of questions whose rightx is 0, filled in the same pass as questions.
     */
    private List<Questions> wrongQuestions = new ArrayList<Questions>();
    private String workId;
    private String did;
    private IPracticetLogic practicetLogic;
    private QuestionListAdapter questionListAdapter;
    private TextView tv_other;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_work_question_list);
        setTitleName("题目列表");
        setTitleRightName("只看错题");
        tv_other = (TextView) findViewById(R.id.tv_other);
        lv_question_list = (ListView) findViewById(R.id.lv_question_list);
        lv_question_list.setDivider(null);
    }

    @Override
    protected void initDatas() {
        initStatusUI(findViewById(R.id.root));
        Intent intent = getIntent();
        if (intent != null) {
            workId = intent.getStringExtra("workId");
            did = intent.getStringExtra("did");
            // The record is requested with the "WORK" type and the current user's HNNO, and only
            // when the activity has an intent.
            practicetLogic.getAnswerRecord(workId, "WORK", localUser.HNNO);
            statusUIManager.showDefault("loading");
        }
    }

    @Override
    protected void initListener() {
        lv_question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionsQuestions != null) {
                    Intent intent = new Intent(mContext, QuestionsActivity.class);
                    // The position is an index into actionsQuestions.questions, which the toggle
                    // switches together with the adapter's list, so it points at the tapped
                    // question in either view.
                    intent.putExtra("displayType", 5);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("actionsQuestions", actionsQuestions);
                    intent.putExtras(bundle);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initLogics() {
        practicetLogic = LogicFactory.getLogicByClass(IPracticetLogic.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_other:
                // The button's current label decides the direction; setTitleRightName changes that
                // label, so the next press goes the other way.
                String rightName = tv_other.getText().toString();
                if (questionListAdapter != null) {
                    statusUIManager.clearStatus();
                    // Toggle between wrong questions only and all questions
                    if (TextUtils.equals("只看错题", rightName)) {
                        setTitleRightName("查看全部");
                        statusUIManager.clearStatus();
                        // The adapter and actionsQuestions are given the same list object so that
                        // list positions line up.
                        questionListAdapter.setList(wrongQuestions);
                        actionsQuestions.questions = wrongQuestions;
                        questionListAdapter.notifyDataSetChanged();
                        if (wrongQuestions.size() == 0) {
                            statusUIManager.show("empty", R.drawable.no_find_wrong_questions, "很棒哦，没有错题~");
                        }
                    } else {
                        setTitleRightName("只看错题");
                        questionListAdapter.setList(questions);
                        actionsQuestions.questions = questions;
                        questionListAdapter.notifyDataSetChanged();
                        if (questions.size() == 0) {
                            statusUIManager.show("empty", R.drawable.no_find_interactive_record, "未找到题目列表信息~");
                        }
                    }
                } else {
                    // With no adapter yet, because the first reply was empty or failed, the button
                    // reloads the record instead of toggling.
                    practicetLogic.getAnswerRecord(workId, "WORK", localUser.HNNO);
                    showLoadingDialog();
                }
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // The loading dialog from a button-triggered reload is dismissed for every message.
        dismissDialog();
        switch (msg.what) {
            case PracticeMessageType.getAnswerRecord_end:
                statusUIManager.clearStatus();
                DynaCommonResult result = (DynaCommonResult) msg.obj;
                List<ResultItem> items = result.data.getItems("data");
                // questions and wrongQuestions are cleared and refilled from each non-empty reply.
                if (items != null && items.size() > 0) {
                    questions.clear();
                    wrongQuestions.clear();
                    for (ResultItem item : items) {
                        Questions question = new Questions(item);
                        List<ResultItem> answerItems = item.getItems("answers");
                        if (answerItems != null && answerItems.size() > 0) {
                            List<AnswersDatas> answersDatasList = new ArrayList<AnswersDatas>();
                            // Collects the byname of every answer whose isansweer is "1", each
                            // followed by "#"; for answers A(1), B(0), C(1) this gives "A#C#", and
                            // the trailing "#" is dropped to "A#C".
                            String rightanswer = "";
                            for (ResultItem answerItem : answerItems) {
                                AnswersDatas answersData = new AnswersDatas(answerItem);
                                answersDatasList.add(answersData);
                                if (TextUtils.equals("1", answersData.isansweer)) {
                                    rightanswer += answersData.byname + "#";
                                }
                            }
                            // With no correct answer, rightAnswer keeps whatever the Questions
                            // constructor set.
                            if (StringUtils.isNotEmpty(rightanswer)) {
                                question.rightAnswer = rightanswer.substring(0, rightanswer.length() - 1);
                            }
                            question.answersDatas = answersDatasList;
                        }
                        questions.add(question);
                        // Only a rightx of exactly 0 counts as wrong; every other value leaves the
                        // question out of the wrong-only view.
                        if (question.rightx == 0) {
                            wrongQuestions.add(question);
                        }
                    }
                    actionsQuestions.questions = questions;
                    // Every non-empty reply sets a fresh adapter over all questions.
                    questionListAdapter = new QuestionListAdapter(mContext, questions, 2);
                    lv_question_list.setAdapter(questionListAdapter);
                } else {
                    // An empty reply leaves any earlier lists and adapter as they were and only
                    // shows the empty status.
                    statusUIManager.show("empty", R.drawable.no_find_interactive_record, "未找到题目列表信息~");
                }
                break;
            case PracticeMessageType.getAnswerRecord_error:
                statusUIManager.show("empty", R.drawable.no_find_interactive_record, "未找到题目列表信息~");
                break;
        }
    }
}
