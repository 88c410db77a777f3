/*
 * Final step of resetting a forgotten password. It takes a token from the launching intent, and a
 * shared watcher enables the complete button only when both password fields hold non-blank text.
 * On click the two trimmed values must match before the token and password go to the user logic.
 * On success the login flag is cleared and the user is sent to LoginActivity or
 * BrandLoginActivity, depending on the client id.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessage;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

@AutoInjectView
@ContentView(R.layout.activity_forget_password_complete)
public class ForgetPasswordCompleteActivity extends BasicActivity {

    EditText passwordEdit; //密码
    EditText confirmPasswordEdit; // 确认密码
    Button completeBtn; //完成

    IUserModuleLogic userLogic;

    /**
     * Comes from the "token" extra and is passed unchanged to forgetPwdDone.
     */
    private String token;

    @Override
    protected void initLogics() {
        userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // Closes any dialog before both the success and error handling.
        dismissDialog();
        switch (msg.what) {
            case UserMessage.STU_FORGET_PWD_DONE:
                // Marks the user as logged out so the login screen is shown after the reset.
                PlatformConfig.setValue("IS_LOGIN", false);
                Intent intent;
                // The login screen depends on whether GlobalConstants.CLIENT_ID equals this
                // literal.
                if (("10001").equals(GlobalConstants.CLIENT_ID)) {
                    intent = new Intent(mContext, LoginActivity.class);
                } else {
                    intent = new Intent(mContext, BrandLoginActivity.class);
                }
                // With CLEAR_TOP, if that login activity is already in the task, the activities
                // above it, such as the reset steps, are removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case UserMessage.STU_FORGET_PWD_DONE_ERROR:
                showToast((String) msg.obj);
                break;
        }
    }

    @Override
    protected void initViews() {
        setTitle("设置密码");
        passwordEdit.addTextChangedListener(editWatcher);
        confirmPasswordEdit.addTextChangedListener(editWatcher);
    }

    @Override
    protected void initDatas() {
        token = getIntent().getStringExtra("token");
    }

    @Override
    protected void initListener() {

    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK, target = R.id.completeBtn)
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.completeBtn: //完成
                ClickUtil.consecutiveClick();
                String password = passwordEdit.getText().toString().trim();
                String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                // Both values are trimmed, so "abc " and "abc" count as equal and "abc" is sent.
                if (password.equals(confirmPassword)) {
                    userLogic.forgetPwdDone(token, password);
                } else {
                    showToast("请确保两次输入的密码一致");
                }
                break;
        }
    }

    /**
     * The field is initialized when the activity is constructed, so it already exists when
     * initViews attaches it to both fields.
     */
    TextWatcher editWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String password = passwordEdit.getText().toString().trim();
            String confirmPassword = confirmPasswordEdit.getText().toString().trim();
            // Trimmed here, unlike the brand login watcher, so text of only spaces keeps the
            // button disabled.
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
                completeBtn.setEnabled(false);
                return;
            }
            completeBtn.setEnabled(true);
        }
    };
}
