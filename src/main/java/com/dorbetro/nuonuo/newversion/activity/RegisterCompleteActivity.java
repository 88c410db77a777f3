/*
 * Second registration step, where the user sets a security question. It loads the question list
 * into a spinner and tracks the chosen question's id. On click it sends the token from the first
 * step with that id and the trimmed answer. A STU_REGISTER_COMPLETE reply marks the user logged
 * in, saves the returned user and its access token, opens HomePageActivity and finishes this
 * screen. initDatas reads the token and name extras that RegisterActivity puts on its intent.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.common.GlobalMessageType.QuestionMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessage;
import com.dorbetro.nuonuo.newversion.adapter.QuestionAdapter;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IQuestionModuleLogic;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.newversion.model.Question;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册第二步 安全问题设置
 */
@AutoInjectView
@ContentView(R.layout.activity_register_complete)
public class RegisterCompleteActivity extends BasicActivity {

	Spinner questionSp;

	EditText answerEdit;

	Button completeBtn;

	/**
	 * The adapter and the selection listener share this one list. It is refilled in place, so the
	 * adapter keeps a valid reference.
	 */
	List<Question> questions = new ArrayList<Question>();

	QuestionAdapter adapter;

	IUserModuleLogic userLogic;

	IQuestionModuleLogic questionLogic;

	/** 注册码 */
	private String token;

	/**
	 * Set only by the spinner listener; it stays null until a question is selected.
	 */
	private String selectedQuestionId;

	private String userName;

	@Override
	protected void initLogics() {
		userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
		questionLogic = LogicFactory.getLogicByClass(IQuestionModuleLogic.class);
	}

	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		dismissDialog();
		switch (message.what) {
		case UserMessage.STU_REGISTER_COMPLETE:
			// StartActivity reads IS_LOGIN, and PasswordResetActivity sends USER_TOKEN with its
			// update request.
			PlatformConfig.setValue("IS_LOGIN", true);
			User userInfo = (User) message.obj;
			saveUserInfo(userInfo);
			PlatformConfig.setValue("USER_TOKEN", userInfo
					.getToken().getAccess_token());
			String clientId = GlobalConstants.CLIENT_ID;
			Intent intent = null;
			if (!"10001".equals(clientId)) {
				
			} else {
				
			}
			intent = new Intent(mContext, HomePageActivity.class);
			startActivity(intent);
			// Finished so that pressing back from the home page does not return to this step.
			this.finish();
			break;
		case UserMessage.STU_REGISTER_COMPLETE_ERROR:
			showToast((String) message.obj);
			break;
		case QuestionMessageType.GET_QUESTIONS:
			List<Question> list = (List<Question>) message.obj;
			// A null or empty reply leaves the previous list and selection unchanged.
			if (null != list && !list.isEmpty()) {
				questions.clear();
				questions.addAll(list);
				adapter.notifyDataSetChanged();
			}
			break;
		case QuestionMessageType.GET_QUESTIONS_ERROR:
			showToast((String) message.obj);
			break;
		}
	}

	@Override
	protected void initViews() {
		setTitle("安全问题");
		// The adapter wraps the questions list itself, so the in-place refill followed by
		// notifyDataSetChanged updates the spinner.
		adapter = new QuestionAdapter(mContext, questions);
		questionSp.setAdapter(adapter);
		questionSp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The position maps straight into questions because the adapter shows that
						// same list.
						selectedQuestionId = questions.get(position).getId();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		answerEdit.addTextChangedListener(editWatcher);
	}

	@Override
	protected void initDatas() {
		token = getIntent().getStringExtra("token");
		userName = getIntent().getStringExtra("name");
		// The dialog is closed by dismissDialog when the questions reply, or any other state
		// message, arrives.
		showLoadingDialog();
		questionLogic.getQuestions();
	}

	@Override
	protected void initListener() {

	}

	@Override
	@OnEvent(event = OnEvent.Event.CLICK, target = { R.id.completeBtn })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.completeBtn:
			ClickUtil.consecutiveClick();
			// No local checks here; the button's enabled state, set by editWatcher, is the only
			// gate.
			userLogic.registerComplete(token, selectedQuestionId, answerEdit
					.getText().toString().trim());
			break;
		}
	}

	TextWatcher editWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String answer = answerEdit.getText().toString().trim();
			// Re-evaluated only when the answer text changes, so picking a question afterwards
			// does not rerun this check.
			if (TextUtils.isEmpty(answer)
					|| TextUtils.isEmpty(selectedQuestionId)) {
				completeBtn.setEnabled(false);
			} else {
				completeBtn.setEnabled(true);
			}
		}
	};

}
