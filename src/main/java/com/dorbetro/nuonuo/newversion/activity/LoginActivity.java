/*
 * Signs a user in under one of two modes stored in PlatformConfig as LoginMode, defaulting to 1:
 * mode 1 logs in with a 诺诺号 and mode 2 with an account name. On start it clears the stored token
 * and prefills the user name, plus the remembered password when the remember flag is on. In mode 2
 * with nothing stored, it instead asks the user logic for the name tied to the device id. The
 * login button validates input, optionally stores the password and sends the login request.
 * Replies return through handleStateMessage, where success saves the user and token and opens the
 * home page.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessage;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.newversion.model.ByDevIdModel;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;

/***
 * 说明：登录界面
 */
@AutoInjectView
@ContentView(R.layout.activity_login_new_version)
public class LoginActivity extends BasicActivity {

    /**
     * Set in initLogics; its results for login and the device lookup arrive as UserMessage codes.
     */
    IUserModuleLogic userLogic;

    @Override
    protected void initLogics() {
        userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        dismissDialog();
        switch (msg.what) {
            case UserMessage.LOGIN_ERROR:
                toast((String) msg.obj);
                // Clearing loading lets the login button be pressed again after a failed attempt.
                loading = false;
                break;
            case UserMessage.LOGIN:
                // 显示登录成功消息
                showLoadingDialogSuccess("登录成功~");
                // Success marks the user as logged in and stores the access token, which initDatas
                // removes the next time this screen starts.
                PlatformConfig.setValue("IS_LOGIN", true);
                User user = (User) msg.obj;
                saveUserInfo((User) msg.obj);
                PlatformConfig.setValue("USER_TOKEN",user.getToken().getAccess_token());
                Intent mainIntent = new Intent(mContext, HomePageActivity.class);
                startActivity(mainIntent);
                finish();
                break;
            case UserMessage.GETUSERBYDEVID:
                ByDevIdModel.InfoByDevId info = (ByDevIdModel.InfoByDevId) msg.obj;
                // Mode is read again when the reply arrives, so the field used is the one for the
                // current mode: the name for mode 2, the HNNO value for mode 1, and nothing for
                // any other value.
                int mode = PlatformConfig.getInt("LoginMode", 1);
                if (mode == 2) {
                    String userName = info.getName();
                    if (!TextUtils.isEmpty(userName)) {
                        userNameEdit.setText(userName);
                        userNameEdit.setSelection(userNameEdit.length());
                    }
                } else if (mode == 1) {
                    String userName = info.getHNNO();
                    if (!TextUtils.isEmpty(userName)) {
                        userNameEdit.setText(userName);
                        userNameEdit.setSelection(userNameEdit.length());
                    }
                }
                break;
            default:
                break;
        }
    }

    EditText userNameEdit;
    EditText passwordEdit;
    Button loginBtn;
    TextView forgetPasswordTV;
    TextView submitTV;

    @Override
    protected void initViews() {
        // Mode 1 gets the 诺诺号 title and hint; every other value gets the account wording.
        int mode = PlatformConfig.getInt("LoginMode", 1);
        setTitle(mode == 1 ? "诺诺号登录" : "账号登录");
        submitTV.setVisibility(View.VISIBLE);
        submitTV.setText("切换登录");
        forgetPasswordTV.setText(Html.fromHtml("<u>忘记密码?</u>"));
        userNameEdit.setHint(mode == 1 ? "请输入诺诺号" : "请输入账号");
        // Both fields share one watcher, so the button state depends on the two fields together.
        userNameEdit.addTextChangedListener(editWatcher);
        passwordEdit.addTextChangedListener(editWatcher);
    }

    @Override
    protected void initDatas() {
        // The token is removed before any prefill, so no stored token remains while the user is on
        // this screen.
        PlatformConfig.remove("USER_TOKEN");
        int mode = PlatformConfig.getInt("LoginMode", 1);
        if (mode == 2) {
            String name = getIntent().getStringExtra("name");
            String userName = PlatformConfig.getString("USER_NAME");
            // Mode 2 tries three sources in order: a name passed by the caller (with no password
            // fill), then the stored USER_NAME with its remembered password, then a device-id
            // lookup whose reply fills the field later.
            if (StringUtils.isNotEmpty(name)) {
                userNameEdit.setText(name);
                userNameEdit.setSelection(userNameEdit.length());
            } else if (!TextUtils.isEmpty(userName)) {
                userNameEdit.setText(userName);
                userNameEdit.setSelection(userNameEdit.length());
                setPassword(userName);
            } else {
                userLogic.getUserByDevId(NuoApplication.getApplication().getPhoneDeviceId());
            }
        } else if (mode == 1) {
            // Mode 1 prefills only from USER_ID; with nothing stored, the field stays empty and no
            // lookup is made.
            String userId = PlatformConfig.getString("USER_ID");
            if (StringUtils.isNotEmpty(userId)) {
                userNameEdit.setText(userId);
                userNameEdit.setSelection(userNameEdit.length());
                setPassword(userId);
            }
        }
        // Syncs the remember-password icon with the stored flag.
        refreshSelect();
    }

    @Override
    protected void initListener() {
    }

    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.loginBtn, R.id.forgetPasswordTV, R.id.submitTV, R.id.iv_remember, R.id.tv_remember})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_remember:
            case R.id.tv_remember:
                // The icon and its label toggle the same stored flag, and the icon is then
                // redrawn.
                boolean flag = PlatformConfig.getBoolean("Remember_Password");
                PlatformConfig.setValue("Remember_Password", !flag);
                refreshSelect();
                break;
            case R.id.submitTV:
                changeLogin();
                break;
            case R.id.loginBtn:
                // loading blocks a second request while one is pending; it is set before the
                // checks and cleared again if they fail.
                if (loading) {
                    return;
                }
                loading = true;
                ClickUtil.consecutiveClick();
                if (NetWorkUtil.getInstance(this).checkNetworkState() && checkRegister()) {
                    showLoadingDialog();
                    // 当用户操作登录按钮且选中记住密码时，存储密码
                    boolean password = PlatformConfig.getBoolean("Remember_Password");
                    if (password) {
                        if (PlatformConfig.getInt("LoginMode", 1) == 2)
                            PlatformConfig.setValue("Password" + userName, this.password);
                        else {
                            String userId = userName; // the 诺诺号 being logged in, read back by initDatas
                            PlatformConfig.setValue("Password" + userId, this.password);
                        }
                    }
                    // The returned request is kept so onStop can cancel it if the screen stops
                    // before a reply.
                    request = userLogic.login(userName, this.password, PlatformConfig.getInt("LoginMode", 1));
                } else {
                    loading = false;
                }
                break;
            case R.id.forgetPasswordTV:
                // Forgot-password is ignored while a login is pending.
                if (loading) {
                    return;
                }
                ClickUtil.consecutiveClick();
                Intent checkMessageIntent = new Intent(mContext, ForgetPasswordStepOneActivity.class);
                startActivity(checkMessageIntent);
                break;
            default:
                break;
        }
    }

    private DynaRequest request;

    /**
     * Flips LoginMode between 1 and 2, while the title and hint are chosen from the old value, so
     * leaving mode 1 shows the account wording; text already in the fields is left as it is.
     */
    private void changeLogin() {
        int mode = PlatformConfig.getInt("LoginMode", 1);
        PlatformConfig.setValue("LoginMode", mode == 1 ? 2
                : 1);
        setTitle(mode == 1 ? "账号登录" : "诺诺号登录");
        userNameEdit.setHint(mode == 1 ? "请输入账号" : "请输入诺诺号");
    }

    /**
     * Fills the userName and password fields with trimmed input for the login click to use, shows
     * a toast for the first empty one, and returns true only when both are non-empty.
     */
    private boolean checkRegister() {
        boolean enable = false;
        userName = userNameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast("用户名不能为空");
        } else if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
        } else {
            enable = true;
        }
        return enable;
    }

    /**
     * Set by checkRegister; they hold the trimmed values that are stored and sent with the login.
     */
    private String userName;
    private String password;

    private boolean loading;

    TextWatcher editWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher checks untrimmed text, so spaces alone enable the button, and
            // checkRegister then trims them and rejects the login.
            String mobilePhoneNumber = userNameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(mobilePhoneNumber) || TextUtils.isEmpty(password)) {
                loginBtn.setEnabled(false);
                return;
            }
            loginBtn.setEnabled(true);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // The request is null until the first login attempt, so stopping before then cancels
        // nothing.
        if (request != null) {
            request.cancel();
        }
    }

    ImageView iv_remember;

    /***
     * 刷新控件选中状态
     */
    public void refreshSelect() {
        boolean select = PlatformConfig.getBoolean("Remember_Password");
        if (select) {
            iv_remember.setImageResource(R.drawable.icon_text_danxuan_green_selected_32);
        } else {
            iv_remember.setImageResource(R.drawable.icon_text_danxuan_green_unselected_32);
        }
    }

    /***
     * 判断“记住密码”开关状态：如果选中且存有该用户的密码，输入框中密码自动填充；否则输入框中密码不变
     */
    public void setPassword(String userName) {
        boolean flag = PlatformConfig.getBoolean("Remember_Password");
        if (flag) {
            // Reads the key written at login; for user "abc" that is "Passwordabc", and an empty
            // stored value leaves the password field untouched.
            String password = PlatformConfig.getString("Password" + userName);
            if (StringUtils.isNotEmpty(password)) {
                passwordEdit.setText(password);
            }
        }

    }

}
