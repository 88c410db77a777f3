/*
 * Shows a QR code image built by QrCodeUtil from codeString, with the qr_icon drawable as its
 * logo, above a name and the current user's id. codeString and name come from the intent extras or
 * the saved state. If either is empty, initDatas falls back to the application's code string for
 * the stored USER_ID, or to the stored REAL_NAME.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.QrCodeUtil;
import com.brireza.base.config.PlatformConfig;
import com.google.zxing.BarcodeFormat;

/**
 * 我的二维码: 家长扫码绑定学生。显示调用方传来的 codeString, 没有时为当前学生的二维码。
 * 返回时结果为 RESULT_OK, 调用方据此重新取绑定的家长。
 */
@AutoInjectView
@ContentView(R.layout.activity_my_qrcode)
public class MyQRCodeActivity extends BasicActivity {

    ImageView iv_qr_code;

    TextView tv_name;

    TextView tv_nuonuo_id;

    private String codeString;

    private String name;

    @Override
    protected void initLogics() {
    }

    @Override
    protected void initViews() {
        setTitleName("我的二维码");
    }

    @Override
    protected void initDatas() {
        String userId = PlatformConfig.getString("USER_ID");
        if (TextUtils.isEmpty(codeString)) {
            codeString = NuoApplication.getInstance().getStudentCodeString(userId);
        }
        if (TextUtils.isEmpty(name)) {
            name = PlatformConfig.getString("REAL_NAME");
        }
        tv_name.setText(name);
        // The id line always shows the stored USER_ID, even when codeString and name came from the
        // caller.
        tv_nuonuo_id.setText("诺诺号：" + userId);
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_icon);
        iv_qr_code.setImageBitmap(QrCodeUtil.createCode(codeString, logoBitmap, BarcodeFormat.QR_CODE));
        // The result is set as soon as the data is shown, so leaving this screen by any route
        // reports RESULT_OK.
        setResult(RESULT_OK);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            codeString = bundle.getString("codeString");
            name = bundle.getString("name");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        // These replace values read from the extras. A key missing from the saved state gives
        // null, which counts as empty for the fallbacks in initDatas.
        codeString = savedInstanceState.getString("codeString");
        name = savedInstanceState.getString("name");
    }
}
