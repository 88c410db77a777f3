/*
 * Collects a user name, a chosen security question and its answer, and submits them to start
 * password recovery. On start it shows a loading dialog and asks the question logic for the
 * question list, which handleStateMessage copies into the list behind the spinner adapter. Picking
 * a spinner item records that question's id, and one text watcher enables the next button only
 * when name, answer and question id are all non-empty. A forgot-password success opens the
 * completion screen with the returned token, and either error type shows its payload as a toast.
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
import com.dorbetro.nuonuo.common.GlobalMessageType.QuestionMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessage;
import com.dorbetro.nuonuo.newversion.adapter.QuestionAdapter;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IQuestionModuleLogic;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.newversion.model.Question;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.brireza.base.manager.LogicFactory;

import java.util.ArrayList;
import java.util.List;

@AutoInjectView
@ContentView(R.layout.activity_forget_password_step_one)
public class ForgetPasswordStepOneActivity extends BasicActivity {
    @Override
    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.nextStepBtn})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.nextStepBtn:
                ClickUtil.consecutiveClick();
                // Both inputs are trimmed before they are sent, so surrounding spaces never reach
                // the user logic. The STU_FORGET_PWD and STU_FORGET_PWD_ERROR cases in
                // handleStateMessage handle the replies.
                userLogic.forgetPwd(userNameEdit.getText().toString().trim(), selectedQuestionId,
                        answerEdit.getText().toString().trim());
                break;
        }
    }

    EditText userNameEdit;
    Spinner questionSp;
    EditText answerEdit;
    Button nextStepBtn;
    QuestionAdapter adapter;
    IQuestionModuleLogic questionLogic;
    IUserModuleLogic userLogic;
    /**
     * This is the same list object the adapter is built on in initViews, so it is refilled in
     * place and never replaced.
     */
    List<Question> questions = new ArrayList<>();
    /**
     * Stays null until the spinner reports a selection, and the text watcher treats null or empty
     * as not ready.
     */
    private String selectedQuestionId;

    @Override
    protected void initLogics() {
        userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
        questionLogic = LogicFactory.getLogicByClass(IQuestionModuleLogic.class);
    }

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        // Runs for every message type, so any reply closes the loading dialog opened in initDatas.
        dismissDialog();
        switch (message.what) {
            case QuestionMessageType.GET_QUESTIONS:
                List<Question> questionList = (List<Question>) message.obj;
                // A null or empty result keeps the items already shown. Only a non-empty list
                // replaces them, and clear plus addAll keeps the object the adapter holds, so
                // notifyDataSetChanged sees the new rows.
                if (questionList != null) {
                    if (!questionList.isEmpty()) {
                        questions.clear();
                        questions.addAll(questionList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case QuestionMessageType.GET_QUESTIONS_ERROR:
                showToast((String) message.obj);
                break;
            case UserMessage.STU_FORGET_PWD:
                Intent intent = new Intent(mContext, ForgetPasswordCompleteActivity.class);
                // The success payload is cast to a String and passed to the next screen under the
                // extra key "token".
                intent.putExtra("token", (String) message.obj);
                startActivity(intent);
                break;
            case UserMessage.STU_FORGET_PWD_ERROR:
                showToast((String) message.obj);
                break;
        }
    }

    @Override
    protected void initViews() {
        setTitle("找回密码");
        adapter = new QuestionAdapter(mContext, questions);
        questionSp.setAdapter(adapter);
        questionSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the same list the adapter displays, so position 2 stores
                // the id of the third question.
                selectedQuestionId = questions.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // One watcher serves both fields, so editing either one re-checks all three conditions.
        answerEdit.addTextChangedListener(editWatcher);
        userNameEdit.addTextChangedListener(editWatcher);
    }

    @Override
    protected void initDatas() {
        showLoadingDialog();
        questionLogic.getQuestions();
    }

    @Override
    protected void initListener() {

    }

    TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String answer = answerEdit.getText().toString().trim();
            String userName = userNameEdit.getText().toString().trim();
            // For example, a user name of only spaces trims to empty and keeps the button disabled
            // even when an answer and question are present.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(answer) || TextUtils.isEmpty(selectedQuestionId)) {
                nextStepBtn.setEnabled(false);
            } else {
                nextStepBtn.setEnabled(true);
            }
        }
    };
}
