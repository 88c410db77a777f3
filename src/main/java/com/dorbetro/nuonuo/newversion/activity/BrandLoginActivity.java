/*
 * Signs the user in with a user name and password and, on success, stores login state and the
 * access token in PlatformConfig, then opens HomePageActivity and finishes. The two text fields
 * feed a shared watcher that enables the login button, and a click on it validates the input and
 * calls the user logic, whose answer comes back as a LOGIN or LOGIN_ERROR message in
 * handleStateMessage. The remember-password switch lives in PlatformConfig under
 * "Remember_Password" and decides both whether a password is saved after login and whether one is
 * prefilled at start. A second back press within two seconds clears the token and closes every
 * activity.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessage;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;

@ContentView(R.layout.activity_brand_login)
@AutoInjectView
public class BrandLoginActivity extends BasicActivity {
    EditText userNameEdit;
    EditText passwordEdit;
    TextView tv_login;
    LinearLayout ll_remember_password;
    TextView tv_register;
    ImageView iv_remember;
    TextView tv_forget_password;
    ImageView iv_pwd;


    private IUserModuleLogic userLogic;

    private String userName;
    private String password;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;

    /**
     * True shows the password as plain text, false masks it; refreshPwd applies it.
     */
    private boolean pwdFlag = false;

    /**
     * Set before the login request starts and cleared when validation fails or LOGIN_ERROR
     * arrives; on success it stays set because the activity finishes.
     */
    private boolean loading;//防止按钮点击生效

    TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Reads both fields directly, so it gives the same result whichever field changed; the
        // text is not trimmed here, so a field of only spaces enables the button, but
        // checkRegister still rejects it.
        @Override
        public void afterTextChanged(Editable s) {
            String mobile = userNameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
                tv_login.setEnabled(false);
                return;
            }
            tv_login.setEnabled(true);
        }
    };

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // Runs before the switch so the loading dialog closes for both success and error.
        dismissDialog();
        switch (msg.what) {
            case UserMessage.LOGIN:
                showLoadingDialogSuccess("登录成功~");
                boolean rememberPassword = PlatformConfig.getBoolean("Remember_Password");
                if (rememberPassword) {
                    String temp = ((User) msg.obj).getId(); // the id being logged in, read back by initDatas
                    // Saves the password field that checkRegister captured, so the stored value is
                    // the trimmed text actually sent to login, keyed by the user id.
                    PlatformConfig.setValue("Password" + temp, password);
                }

                PlatformConfig.setValue("IS_LOGIN", true);
                User user = (User) msg.obj;
                saveUserInfo(user);
                // This token is what a double back press removes in onKeyDown.
                PlatformConfig.setValue("USER_TOKEN", user.getToken().getAccess_token());
                startActivity(new Intent(mContext, HomePageActivity.class));
                finish();
                break;
            case UserMessage.LOGIN_ERROR:
                toast((String) msg.obj);
                loading = false;
                break;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        // When a user id is stored, the name field is prefilled with it, the cursor goes to its
        // end, and setPassword may fill the password too.
        String temp = PlatformConfig.getString("USER_ID");
        if (StringUtils.isNotEmpty(temp)) {
            userNameEdit.setText(temp);
            userNameEdit.setSelection(userNameEdit.length());
            setPassword(temp);
        }
        tv_register.setText(Html.fromHtml("<u>" + "现在注册" + "</u>"));
        refreshSelect();
    }

    @Override
    protected void initListener() {
        userNameEdit.addTextChangedListener(editWatcher);
        passwordEdit.addTextChangedListener(editWatcher);
    }

    @Override
    protected void initLogics() {
        userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK, target = { R.id.tv_forget_password, R.id.tv_register, R.id.tv_login,
            R.id.ll_remember_password, R.id.iv_pwd })
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_pwd:
                // Flips between masked and plain text on each tap of the eye icon.
                pwdFlag = pwdFlag ? false : true;
                refreshPwd();
                break;
            case R.id.tv_forget_password: //忘记密码
                startActivity(new Intent(mContext, ForgetPasswordStepOneActivity.class));
                break;

            case R.id.tv_register://立即注册
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.tv_login: //登录
                if (!loading) {
                    loading = true;
                    ClickUtil.consecutiveClick();
                    // The && short-circuits, so checkRegister, which also refreshes userName and
                    // password, only runs when the network check passes; the third login argument
                    // is passed as the literal 1.
                    if (NetWorkUtil.getInstance(this).checkNetworkState() && checkRegister()) {
                        showLoadingDialog();
                        userLogic.login(userName, password, 1);
                    } else {
                        loading = false;
                    }
                }
                break;
            case R.id.ll_remember_password://记住密码
                // Flips the stored flag and redraws the checkbox; the new value affects the next
                // login and the next prefill.
                PlatformConfig.setValue("Remember_Password", PlatformConfig.getBoolean("Remember_Password") ? false : true);
                refreshSelect();
                break;
        }
    }

    public void refreshSelect() {
        boolean rememberPassword = PlatformConfig.getBoolean("Remember_Password");
        if (rememberPassword) {
            iv_remember.setSelected(true);
        } else {
            iv_remember.setSelected(false);
        }
    }

    public void refreshPwd() {
        if (pwdFlag) {
            iv_pwd.setImageResource(R.drawable.icon_log_reveal_white_normal_36);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            iv_pwd.setImageResource(R.drawable.icon_log_hide_white_normal_36);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        // Puts the cursor back at the end of the text after the display mode changes.
        passwordEdit.setSelection(passwordEdit.length());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            flag = true;
            // Example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so the hint shows
            // and exitTime becomes 10000; a press at 11500 gives 1500, so the token is removed and
            // all activities close.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(mContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                PlatformConfig.remove("USER_TOKEN");
                NuoApplication.getInstance().clearAllActivity();
            }
        } else {
            // Other keys and back key-up events keep the base behaviour.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Prefills the password only when remembering is on and a non-empty password was stored under
     * "Password" plus the given id.
     */
    public void setPassword(String temp) {
        boolean rememberPassword = PlatformConfig.getBoolean("Remember_Password");
        if (rememberPassword) {
            String password = PlatformConfig.getString("Password" + temp);
            if (StringUtils.isNotEmpty(password)) {
                passwordEdit.setText(password);
            }
        }
    }

    /**
     * Stores the trimmed field values in userName and password for the login call and toasts the
     * first empty one; returns true only when both are non-empty.
     */
    private boolean checkRegister() {
        boolean flag = false;
        userName = userNameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast("用户名不能为空");
        } else if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
        } else {
            flag = true;
        }
        return flag;
    }
}
