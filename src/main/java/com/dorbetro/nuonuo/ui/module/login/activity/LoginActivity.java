/*
 * Account and password login screen with links to registration and password recovery. Intent
 * extras can prefill the account, and optionally the password, and lock them. The login click
 * checks the network and the fields, calls userLogic.loginByDevId with the device id and shows a
 * loading dialog. handleStateMessage receives the result: role "0" stores the token and user in
 * PlatformConfig, starts AnimationActivity and finishes this screen. Every other outcome closes
 * the dialog, usually with a toast. Parsing of each result is wrapped in try/catch, so a malformed
 * result is only printed.
 */
package com.dorbetro.nuonuo.ui.module.login.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.ClearEditText;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BasicActivity {
    private static final String TAG = "LoginActivity";
    private EditText mEtAccounts;
    private EditText mEtPwd;
    private TextView mTvRetrievePassword;
    private TextView mTvRegister;
    private Button mBtnLogin;
    private String mPassword;
    private String mAccounts;
    private IUserModuleLogic userLogic;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case UserMessageType.LOGINBYID_END://成功
                // A failed cast or lookup in the result data is caught below and printed, and the
                // message is then ignored.
                try {
                    DynaCommonResult dynaResultOk = (DynaCommonResult) msg.obj;
                    String token = (String) dynaResultOk.data.get("token");
                    ResultItem item = (ResultItem) dynaResultOk.data.get("user");
                    if (item != null) {
                        User user = new User(item);
                        // Only role "0" logs in; other roles are told the account or password is
                        // wrong.
                        if ("0".equals(user.role)) {
                            showLoadingDialogSuccess("登录成功!");
                            MobclickAgent.onEvent(mContext, "login_yes");
                            PlatformConfig.setValue("USER_TOKEN", token);
                            PlatformConfig.setValue("USER_ID", user.HNNO);
                            PlatformConfig.setObject("LOCAL_USER_INFO", user);
                            LogUtil.d(TAG, user.toString());
                            Intent intent = new Intent();
                            intent.setClass(mContext, AnimationActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen once the splash has started.
                            LoginActivity.this.finish();
                        } else {
                            // The dialog is dismissed only on failure paths; on success
                            // showLoadingDialogSuccess is shown instead.
                            dismissDialog();
                            ToastUtil.showToast(mContext, "帐号或密码有误！");
                        }
                    } else {
                        // Missing "user" item: the dialog closes without any message.
                        dismissDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UserMessageType.LOGINBYID_ERROR://错误
                try {
                    // Dismissed before the result is read, so the dialog closes even if reading
                    // the code throws.
                    dismissDialog();
                    DynaCommonResult dynaResultError = (DynaCommonResult) msg.obj;
                    // Codes other than 500 and 501 show no toast.
                    int code = dynaResultError.data.getInt("code");
                    if (code == 500) {
                        ToastUtil.showToast(mContext, "帐号或密码有误，请重新输入！");
                    } else if (code == 501) {
                        ToastUtil.showToast(mContext, "该设备已经激活，请使用激活账号登陆！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UserMessageType.LOGINBYID_TIME_OUT://超时
                dismissDialog();
                ToastUtil.showToast(mContext, "登录超时！");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        userLogic = LogicFactory
                .getLogicByClass(IUserModuleLogic.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
        setTitleName("登录");
        // Both fields are ClearEditText views but are kept as plain EditText references.
        mEtAccounts = (ClearEditText) findViewById(R.id.et_accounts);
        mEtPwd = (ClearEditText) findViewById(R.id.et_password);
        mTvRetrievePassword = (TextView) findViewById(R.id.tv_retrieve_password);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
    }

    @Override
    protected void initDatas() {
        String startAccount = getIntent().getStringExtra("start_accounts");
        String startPassword = getIntent().getStringExtra("start_pwd");
        // An account extra alone locks the account row and hides the register link. A password
        // extra as well locks the password row and fills mAccounts and mPassword. Without a
        // password, the keyboard opens on the password field instead.
        if (StringUtils.isNotEmpty(startAccount)) {
        	LogUtil.d(TAG, "华诺帐号：" + startAccount);
            mEtAccounts.setText(startAccount);
            // The surrounding row container is disabled along with the field itself.
            findViewById(R.id.rl_accounts).setEnabled(false);
            mEtAccounts.setFocusable(false);
            mEtAccounts.setFocusableInTouchMode(false);
            mEtAccounts.setEnabled(false);
            mTvRegister.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(startPassword)) {
                mEtPwd.setText(startPassword);
                findViewById(R.id.rl_pwd).setEnabled(false);
                mEtPwd.setFocusable(false);
                mEtPwd.setFocusableInTouchMode(false);
                mEtPwd.setEnabled(false);
                // checkLogin reads the fields again on every login click, so these values are
                // overwritten then.
                mAccounts = mEtAccounts.getText().toString();
                mPassword = mEtPwd.getText().toString();
            } else {
                showSoftInputFromWindow(mEtPwd);
            }
        }
    }

    @Override
    protected void initListener() {
        mTvRetrievePassword.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One Intent is created per click and given a target only in the two navigation cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_register:
                ClickUtil.consecutiveClick();
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                ClickUtil.consecutiveClick();
                // Without a network the click does nothing further and gives no feedback here.
                if (NetWorkUtil.getInstance(this).checkNetworkState()) {
                    if (checkLogin()) {
                        userLogic.loginByDevId(mAccounts, mPassword,
                                NuoApplication.getInstance().getPhoneDeviceId());
                        // The loading dialog is closed by whichever result message
                        // handleStateMessage receives.
                        showLoadingDialog("登录中...");
                    }
                }
                break;
            case R.id.tv_retrieve_password:
                ClickUtil.consecutiveClick();
                intent.setClass(this, RetrievePasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads both fields into mAccounts and mPassword and returns true only if neither is empty.
     * With both empty, only the account toast appears, because the account is checked first.
     */
    private boolean checkLogin() {
        boolean result = false;
        mAccounts = mEtAccounts.getText().toString();
        mPassword = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(mAccounts)) {
            ToastUtil.showToast(mContext, "帐号不能为空");
        } else if (TextUtils.isEmpty(mPassword)) {
            ToastUtil.showToast(mContext, "密码不能为空");
        } else {
            result = true;
        }
        return result;
    }

}
