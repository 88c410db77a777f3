/*
 * Login screen for an account handed over in the intent extras, with the fields locked and a QR
 * code of the account drawn. The login click validates the fields and asks userLogic.loginByDevId
 * to sign in with the device id. The outcome arrives later as a Message in handleStateMessage. On
 * success with role "0", the token, user id and user object are saved in PlatformConfig and
 * AnimationActivity is started. Error codes 500 and 501 and a timeout produce toasts.
 */
package com.dorbetro.nuonuo.ui.module.login.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.google.zxing.BarcodeFormat;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.dorbetro.nuonuo.utils.QrCodeUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class CreateAccountsActivity extends BasicActivity {
    private static final String TAG = "LoginActivity";
    private EditText mEtAccounts;
    private EditText mEtPwd;
    private Button mBtnLogin;
    private ImageView mIvQr;
    /**
     * Filled by checkLogin from the two fields and passed to loginByDevId in the same click.
     */
    private String mPassword;
    private String mAccounts;
    private IUserModuleLogic userLogic;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        Intent intent;
        // The loading dialog is closed for every message, including unhandled ones, before any
        // branch shows a toast or a success dialog.
        dismissDialog();
        switch (msg.what) {
            case UserMessageType.LOGINBYID_END://成功
                DynaCommonResult dynaResultOk = (DynaCommonResult) msg.obj;
                // The success result carries the token and a "user" ResultItem; if that item is
                // null, nothing is saved and no message is shown.
                String token = (String) dynaResultOk.data.get("token");
                ResultItem item = (ResultItem) dynaResultOk.data.get("user");
                if (item != null) {
                    User user = new User(item);
                    // Only role "0" is accepted; any other role gets the wrong-credentials toast
                    // and nothing is stored.
                    if ("0".equals(user.role)) {
                        showLoadingDialogSuccess("登录成功!");
                        MobclickAgent.onEvent(mContext, "login_yes");
                        // Token, HNNO and the whole User object are written under fixed keys
                        // before the splash starts.
                        PlatformConfig.setValue("USER_TOKEN", token);
                        PlatformConfig.setValue("USER_ID", user.HNNO);
                        PlatformConfig.setObject("LOCAL_USER_INFO", user);
                        LogUtil.d(TAG, user.toString());
                        intent = new Intent();
                        intent.setClass(mContext, AnimationActivity.class);
                        // This activity is not finished here, so it stays in the back stack under
                        // the splash.
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(mContext, "帐号或密码有误！");
                    }
                }
                break;
            case UserMessageType.LOGINBYID_ERROR://错误
                DynaCommonResult dynaResultError = (DynaCommonResult) msg.obj;
                // Only codes 500 and 501 produce a toast; any other code closes the dialog
                // silently.
                int code = dynaResultError.data.getInt("code");
                if (code == 500) {
                    ToastUtil.showToast(mContext, "帐号或密码有误，请重新输入！");
                } else if (code == 501) {
                    ToastUtil.showToast(mContext, "该设备已经激活，请使用激活账号登陆！");
                }
                break;
            case UserMessageType.LOGINBYID_TIME_OUT://超时
                ToastUtil.showToast(mContext, "登录超时！");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        // The logic object is fetched by interface from LogicFactory; onClick depends on it, so
        // this must run before any click.
        userLogic = LogicFactory
                .getLogicByClass(IUserModuleLogic.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_create_accounts);
        setTitleName("数字帐号");
        mEtAccounts = (EditText) findViewById(R.id.et_accounts);
        mEtPwd = (EditText) findViewById(R.id.et_password);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mIvQr = (ImageView) findViewById(R.id.iv_qr);
    }

    @Override
    protected void initDatas() {
        String startAccount = getIntent().getStringExtra("start_accounts");
        String startPassword = getIntent().getStringExtra("start_pwd");
        // The fields are filled and locked, and the QR code is drawn, only when
        // StringUtils.isNEmpty holds for both extras; otherwise the fields stay empty and
        // editable.
        if (StringUtils.isNEmpty(startAccount) && StringUtils.isNEmpty(startPassword)) {
            LogUtil.d(TAG, "华诺帐号：" + startAccount);
            mEtAccounts.setText(startAccount);
            mEtPwd.setText(startPassword);
            // Disabling the field and clearing both focus flags keeps the prefilled values from
            // being edited or given the keyboard.
            mEtAccounts.setEnabled(false);
            mEtAccounts.setFocusable(false);
            mEtAccounts.setFocusableInTouchMode(false);
            mEtPwd.setEnabled(false);
            mEtPwd.setFocusable(false);
            mEtPwd.setFocusableInTouchMode(false);
            // The QR content comes from getStudentCodeString for the account, and createCode draws
            // it with the qr_icon bitmap passed in.
            String qrCodeString = NuoApplication.getInstance().getStudentCodeString(startAccount);
            Bitmap originalBitmap = BitmapFactory.decodeResource(super.getResources(), R.drawable.qr_icon);
            Bitmap bitmap = QrCodeUtil.createCode(qrCodeString, originalBitmap, BarcodeFormat.QR_CODE);
            mIvQr.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void initListener() {
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                ClickUtil.consecutiveClick();
                // Without a network the click ends here with no feedback from this method.
                boolean isnet = NetWorkUtil.getInstance(this).checkNetworkState();
                if (isnet) {
                    if (checkLogin()) {
                        userLogic.loginByDevId(mAccounts, mPassword, NuoApplication.getInstance().getPhoneDeviceId());
                        // The dialog opens after the request is issued; the result handler above
                        // dismisses it.
                        showLoadingDialog("登录中...");
                    }
                }
                break;
        }
    }

    /**
     * Copies both fields into mAccounts and mPassword and returns true only if neither is empty.
     * The account is checked first, so with both fields empty only "帐号不能为空" is shown.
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
