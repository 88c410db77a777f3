/*
 * Shows the outcome of a submitted question set: how the session ended, a score, and a grid of
 * per-question results. It reads the set and the teacher-end flag from the intent extras that
 * QuestionsCardActivity fills in. On creation it broadcasts 587202566 through MessageCenter. It
 * closes itself on message 587202565, or when the back text, relabelled as a close label, is
 * tapped.
 */
package com.dorbetro.nuonuo.ui.module.actions.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicFragmentActivity;
import com.dorbetro.nuonuo.ui.module.actions.adapter.QuestionsResultAdapter;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsUtil;
import com.dorbetro.nuonuo.ui.module.actions.model.ActionsQuestions;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.brireza.base.manager.MessageCenter;

import java.util.List;

/**
 * @ClassName: QuestionsResultActivity
 * @Description: 答题结果
 * 
 */
public class QuestionsResultActivity extends BasicFragmentActivity implements
		View.OnClickListener {
	

	private Context mContext;
	private TextView tv_back;
	private TextView tv_score_result;
	private TextView tv_end_state;
	private GridView gv_answer_results;
	private QuestionsResultAdapter answerResultsAdapter;
	private List<Questions> questions;
	private ActionsQuestions actionsQuestions;
	private QuestionsUtil dao;
	private String actionId;
	private int type;
	
	
	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		switch (message.what) {
		case 587202565:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_results);
		setTitleName("答题结果");
		mContext = this;
		// QuestionsCardActivity sends this same message in its teacher-end case before opening
		// this screen; here it is sent on every creation, before the views are set up.
		MessageCenter.getInstance().sendEmptyMessage(587202566);
		initView();
		initData();
		
	}

	private void initView() {
		
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_score_result = (TextView) findViewById(R.id.tv_score_result);
		tv_end_state=(TextView) findViewById(R.id.tv_end_state);
		gv_answer_results = (GridView) findViewById(R.id.gv_answer_results);
		tv_back.setText("关闭");
		// Clearing the drawables removes any icon from the back view, so it shows only the "关闭"
		// text.
		tv_back.setCompoundDrawables(null, null, null, null);
		
	}

	private void initData() {
		Intent intent=getIntent();
		Bundle bundle = intent.getExtras();
		type = intent.getIntExtra("displayType", 1);
		
		// The switch has only a default branch, so every displayType takes this one path.
		switch (type) {
		default:
			boolean isTeacherEnd=intent.getBooleanExtra("isTeacherEnd",false);
			// The end-state text is set only when extras exist; the teacher-end flag, false if
			// absent, chooses between the teacher-ended text and the manual-submit text.
			if(null!= bundle){
				actionsQuestions = (ActionsQuestions) bundle.getSerializable("actionsQuestions");
				if(isTeacherEnd){
					tv_end_state.setText("答题已结束：老师结束");
				}else{
					tv_end_state.setText("答题已结束：手动提交");
				}
			}
			actionId = QuestionsController.getInstance().getActionsId();
			dao = QuestionsUtil.getInstanceDao();
			if (actionsQuestions != null) {
				questions = actionsQuestions.questions;
				if (questions != null && questions.size() > 0) {
					// The score and the grid are filled only for a non-empty list; otherwise both
					// keep their layout defaults. The score comes from dao.getScore with 10 as its
					// second argument.
					tv_score_result.setText(dao.getScore(questions, 10) +"分");
					// Uses the two-argument constructor, without the callback that the answer
					// sheet passes.
					answerResultsAdapter =new QuestionsResultAdapter(mContext, questions);
					gv_answer_results.setAdapter(answerResultsAdapter);
				}
			}
			
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
