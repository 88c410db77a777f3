/*
 * Launch router. CLIENT_ID "10001" goes straight to StartActivity. For any other client, a saved
 * IS_LOGIN true shows the welcome layout and opens HomePageActivity after 1000 ms, and otherwise
 * BrandLoginActivity opens at once. Every path closes this activity.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.content.Intent;
import android.os.Handler;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.config.PlatformConfig;

/**
 * Title: WelcomeActivity
 */
public class WelcomeActivity extends BasicActivity {

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        //判断切换
        if (!("10001".equals(GlobalConstants.CLIENT_ID))) {
            // IS_LOGIN defaults to false when it was never stored, and SystemSettingActivity sets
            // it to false on logout.
            if (PlatformConfig.getBoolean("IS_LOGIN", false)) {
                // Only this branch sets a layout; the other branches finish without showing any
                // content.
                setContentView(R.layout.activity_welcome);
                // The Handler is created on the main thread during initDatas, so the delayed
                // Runnable runs there after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(WelcomeActivity.this, HomePageActivity.class);
                        startActivity(intent);
                        WelcomeActivity.this.finish();
                        WelcomeActivity.this.finish();
                    }
                }, 1000);

            } else {
                startActivity(new Intent(mContext, BrandLoginActivity.class));
                finish();
            }
        }
        else{

            startActivity(new Intent(mContext, StartActivity.class));
            finish();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initLogics() {

    }
}
