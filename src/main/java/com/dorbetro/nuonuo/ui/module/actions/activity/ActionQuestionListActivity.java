/*
 * Shows the question list for one interactive-class action. initDatas requests the answer record
 * for the actionId passed in the intent. handleStateMessage turns the reply into Questions with
 * their answer options, fills the score and right/wrong counters, and builds the adapter. The
 * title-right button switches the adapter between all questions and those whose rightx is 0, and
 * actionsQuestions.questions is kept pointing at whichever list is shown. Tapping a row opens
 * QuestionsActivity with that shared ActionsQuestions object.
 */
package com.dorbetro.nuonuo.ui.module.actions.activity;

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
import com.dorbetro.nuonuo.common.GlobalMessageType.ActionsMessageType;
import com.dorbetro.nuonuo.logic.inf.IActionsLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.actions.model.ActionsQuestions;
import com.dorbetro.nuonuo.ui.module.actions.model.AnswersDatas;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.dorbetro.nuonuo.ui.view.adapter.QuestionListAdapter;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 【功能】互动课堂题目列表页面
 * 1.只看错题/查看全部
 * 2.查看题目列表
 */
public class ActionQuestionListActivity extends BasicActivity {

	private IActionsLogic actionsLogic;
	private TextView tv_other, tv_person_score, tv_class_avg, tv_right_count, tv_wrong_count;
	private ListView lv_question_list;

	private String actionId;
	private QuestionListAdapter questionListAdapter;
	/**
	 * Object handed to QuestionsActivity, whose questions list always follows what the list view
	 * is showing.
	 */
	private ActionsQuestions actionsQuestions = new ActionsQuestions();
	private List<Questions> questions = new ArrayList<>();
	/**
	 * Subset of questions with rightx equal to 0, rebuilt together with questions on each reply.
	 */
	private List<Questions> wrongQuestions = new ArrayList<>();		//只看错题

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_action_question_list);
		setTitleName("题目列表");
		setTitleRightName("只看错题");

		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_person_score = (TextView) findViewById(R.id.tv_person_score);
		tv_class_avg = (TextView) findViewById(R.id.tv_class_avg);
		tv_right_count = (TextView) findViewById(R.id.tv_right_count);
		tv_wrong_count = (TextView) findViewById(R.id.tv_wrong_count);

		lv_question_list = (ListView) findViewById(R.id.lv_question_list);
		lv_question_list.setDivider(null);
	}

	@Override
	protected void initDatas() {
		initStatusUI(findViewById(R.id.root));

		Intent intent = getIntent();
		if(intent != null) {
			actionId = intent.getStringExtra("actionId");
			// Without an actionId no request is made and the empty state is shown straight away.
			if(actionId != null) {
				actionsLogic.getQuestionRecord(actionId, localUser.HNNO, false);
				statusUIManager.showDefault("loading");
			} else {
				statusUIManager.show("empty", R.drawable.no_find_interactive_record, "未找到题目列表信息~");
			}
		}
	}

	@Override
	protected void initListener() {
		lv_question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole currently shown list is passed, with display type 5; the clicked
				// position is not added to the intent.
				if(actionsQuestions != null) {
					Intent intent = new Intent(mContext , QuestionsActivity.class);
					intent.putExtra("displayType" , 5);
					Bundle bundle = new Bundle();
					bundle.putSerializable("actionsQuestions" , actionsQuestions);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initLogics() {
		actionsLogic = LogicFactory.getLogicByClass(IActionsLogic.class);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.tv_other:
				// The current mode is read back from the button's label, so the labels set here
				// must match the compared text exactly.
				String rightName = tv_other.getText().toString();

				// A null adapter means no non-empty reply has arrived yet, so the button retries
				// the request instead of filtering.
				if(questionListAdapter != null) {
					if(TextUtils.equals("只看错题", rightName)) {
						setTitleRightName("查看全部");
						questionListAdapter.setList(wrongQuestions);
						// Keeps the object passed on row clicks in step with the filtered view.
						actionsQuestions.questions = wrongQuestions;
						questionListAdapter.notifyDataSetChanged();
					} else {
						setTitleRightName("只看错题");
						questionListAdapter.setList(questions);
						actionsQuestions.questions = questions;
						questionListAdapter.notifyDataSetChanged();
					}
				} else {
					actionsLogic.getQuestionRecord(actionId, localUser.HNNO, false);
					showLoadingDialog();
				}

				break;
		}
	}

	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		// Closes the loading dialog opened by the retry path, whatever message arrives.
		dismissDialog();

		switch (message.what) {
			case ActionsMessageType.getQuestionRecord_end: {				//答题记录
				DynaCommonResult dcr = (DynaCommonResult) message.obj;

				ResultItem result = dcr.data;

				// Scores are doubles shown as text, so 90 becomes "90.0" and 85.5 stays "85.5".
				String classAvg = String.valueOf(result.getDouble("classAvg"));
				String meAvg = String.valueOf(result.getDouble("meAvg"));

				tv_person_score.setText("个人得分：" + meAvg);
				tv_class_avg.setText("班级平均：" + classAvg);

				List<ResultItem> listItem = result.getItems("data");

				// With no rows the empty state is shown and the adapter stays null.
				if (listItem != null && listItem.size() > 0) {
					// Clearing first stops a repeated request from duplicating rows.
					questions.clear();
					wrongQuestions.clear();
					for (ResultItem item : listItem) {
						Questions questions1 = new Questions(item);

						List<ResultItem> itemList = item.getItems("answersDatas");

						if (itemList != null && itemList.size() > 0) {
							List<AnswersDatas> answersDatases = new ArrayList<>();
							// Correct option names are joined with '#', and the trailing '#' is
							// then cut off: options A and C marked isansweer "1" give "A#C#" and
							// then "A#C".
							String rightanswer = "";
							for (ResultItem ite : itemList) {
								AnswersDatas answersDatases1 = new AnswersDatas(ite);
								answersDatases.add(answersDatases1);

								if (TextUtils.equals("1", answersDatases1.isansweer)) {
									rightanswer += answersDatases1.byname + "#";        //正确答案
								}
							}

							// If no option is marked correct, rightAnswer is left as Questions set
							// it.
							if(StringUtils.isNotEmpty(rightanswer)) {
								questions1.rightAnswer = rightanswer.substring(0, rightanswer.length() - 1);
							}

							questions1.answersDatas = answersDatases;
						}

						this.questions.add(questions1);

						// Only rightx of 0 counts as wrong; any other value counts toward the
						// right total.
						if(questions1.rightx == 0) {
							this.wrongQuestions.add(questions1);
						}
					}

					tv_wrong_count.setText("错" + wrongQuestions.size() + "题");
					// The right count is derived rather than read: 10 questions with 3 wrong gives
					// "对7题".
					tv_right_count.setText("对" + (questions.size() - wrongQuestions.size()) + "题");

					actionsQuestions.questions = questions;

					// A new adapter is built on each successful reply, always over the full list
					// in mode 2.
					questionListAdapter = new QuestionListAdapter(mContext , questions , 2);
					lv_question_list.setAdapter(questionListAdapter);
					statusUIManager.clearStatus();
				} else {
					statusUIManager.clearStatus();
					statusUIManager.show("empty", R.drawable.no_find_interactive_record, "未找到题目列表信息~");
				}
				break;
			}
			// A failed request shows the same empty state as an empty reply.
			case ActionsMessageType.getQuestionRecord_error: {
				statusUIManager.clearStatus();
				statusUIManager.show("empty", R.drawable.no_find_interactive_record, "未找到题目列表信息~");
				break;
			}
		}
	}
}
