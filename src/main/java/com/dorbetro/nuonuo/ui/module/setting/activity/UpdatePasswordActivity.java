/*
 * Changes the login password. checkPassword tests the three fields against the user saved under
 * "LOCAL_USER_INFO" and stores the new value in newPwd only when every rule passes. onClick then
 * calls updatePwd with the device id and newPwd and shows a loading dialog. handleStateMessage
 * closes that dialog and, on success, writes newPwd into both the saved user and localUser before
 * finishing.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

/**
 * 修改密码(设置页): 原密码与登录时保存的密码比对, 新密码 6-16 位、不含空格、两次一致,
 * 再以本机设备号提交 v1/user/update_pwd。成功后保存的用户换上新密码(自动重新登录要用)。
 */
public class UpdatePasswordActivity extends BasicActivity {

    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_confirm_pwd;
    private IUserModuleLogic userLogic;
    /**
     * Set only by a passing checkPassword; the success handler copies it into the saved user.
     */
    private String newPwd;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // 修改成功
            case UserMessageType.UPDATE_PWD_END:
                dismissDialog();
                // The saved user is read again so its pwd can be replaced, and localUser is
                // replaced with the same updated object so the inherited copy matches what was
                // saved.
                User user = (User) PlatformConfig.getObject("LOCAL_USER_INFO");
                if (user != null && newPwd != null) {
                    user.pwd = newPwd;
                    PlatformConfig.setObject("LOCAL_USER_INFO", user);
                    localUser = user;
                }
                ToastUtil.showToast(mContext, "修改密码成功");
                finish();
                break;
            // 修改失败
            case UserMessageType.UPDATE_PWD_ERROR:
                // Nothing is cleared on failure; the fields keep their text for another try.
                dismissDialog();
                ToastUtil.showToast(mContext, "修改密码失败");
                break;
            // 超时
            case UserMessageType.UPDATE_PWD_TIME_OUT:
                dismissDialog();
                ToastUtil.showToast(mContext, R.string.net_time_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_update_password);
        setTitleName("修改密码");
        setTitleRightName("完成");
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_other) {
            ClickUtil.consecutiveClick();
            if (checkPassword()) {
                // Only the new password is sent; the old one was checked on the device against the
                // saved user.
                userLogic.updatePwd(NuoApplication.getInstance().getPhoneDeviceId(), newPwd);
                showLoadingDialog("提交中...");
            }
        }
    }

    /** 检查输入, 不通过时提示第一处错误 */
    private boolean checkPassword() {
        // Checks run in order and only the first failure is shown; for example, a 5-character new
        // password that also differs from the confirmation reports only the length rule.
        String oldPwd = et_old_pwd.getText().toString();
        String pwd = et_new_pwd.getText().toString();
        String confirm = et_confirm_pwd.getText().toString();
        User user = (User) PlatformConfig.getObject("LOCAL_USER_INFO");
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showToast(mContext, "请输入原密码");
        } else if (user == null || !oldPwd.equals(user.pwd)) {
            // Also reached when no saved user exists.
            ToastUtil.showToast(mContext, "原密码错误");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(mContext, "请输入新密码");
        } else if (pwd.contains(" ")) {
            ToastUtil.showToast(mContext, "密码不能包含空格");
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            // Reached when the length falls outside 6–16 inclusive: 5 or 17 characters land here,
            // while 6 and 16 pass.
            ToastUtil.showToast(mContext, "密码长度为6-16字符");
        } else if (!pwd.equals(confirm)) {
            ToastUtil.showToast(mContext, "两次密码不一致，请重新填写");
        } else if (pwd.equals(oldPwd)) {
            ToastUtil.showToast(mContext, "新密码不能与原密码相同");
        } else {
            newPwd = pwd;
            return true;
        }
        return false;
    }
}
