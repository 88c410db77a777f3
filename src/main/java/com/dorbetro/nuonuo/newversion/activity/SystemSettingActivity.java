/*
 * Settings screen whose click handler routes six rows. Password reset, notification settings,
 * cache clearing, feedback and about each open their own activity. Logout cancels this app's
 * notifications, clears the push alias, marks the user logged out and drops the cached "user"
 * entry and USER_TOKEN. It then opens the login entry chosen by CLIENT_ID and clears every other
 * activity from the app's stack.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.utils.CacheManager;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.AboutAcademyActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.FeedBackActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.brireza.base.config.PlatformConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Title: SystemSettingActivity
 * Description: 系统设置
 */

@AutoInjectView
@ContentView(R.layout.activity_system_setting)
public class SystemSettingActivity extends BasicActivity{

    @Override
    protected void initViews() {
        setTitle("系统设置");
    }

    @Override
    protected void initDatas() {

    }
    @Override
    protected void initListener() {

    }

    @Override
    protected void initLogics() {
    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.resetPwdLayout, R.id.notifySettingLayout,R.id.clearCacheLayout,
            R.id.feedbackLayout, R.id.logoutLayout,R.id.aboutUsLayout})
    public void onClick(View v) {
        // onClick is wired to the six layout ids by the OnEvent annotation; any other id falls to
        // the no-op default.
        switch (v.getId()) {
            case R.id.resetPwdLayout://重置密码
                startActivity(new Intent(mContext,PasswordResetActivity.class));
                break;
            case R.id.notifySettingLayout://消息提醒
                // ClickUtil.consecutiveClick() runs before opening notification settings, feedback
                // and about, but not before password reset or cache clearing.
                ClickUtil.consecutiveClick();
                startActivity(new Intent(mContext, NotifySettingActivity.class));//消息推送设置
                break;
            case R.id.clearCacheLayout://清除缓存
                startActivity(new Intent(mContext,ClearCacheActivity.class));
                break;
            case R.id.feedbackLayout://意见反馈
                ClickUtil.consecutiveClick();
                startActivity(new Intent(mContext,FeedBackActivity.class));
                break;
            case R.id.aboutUsLayout://关于我们
                ClickUtil.consecutiveClick();
                startActivity(new Intent(mContext,AboutAcademyActivity.class));
                break;
            case R.id.logoutLayout://退出应用
                // Cancels every notification this app has posted, so none outlive the session.
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
                //当参数为""，即为取消所有别名
                JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {}
                });
                // Clearing IS_LOGIN makes WelcomeActivity send the next launch to a login screen
                // instead of HomePageActivity.
                PlatformConfig.setValue("IS_LOGIN", false);
                new CacheManager(mContext).delete("user");
                PlatformConfig.remove("USER_TOKEN");
                // Holds the activity started just below so cleanStack keeps it while closing the
                // rest.
                List<Class<?>> ignoreList=new ArrayList<Class<?>>();

                // CLIENT_ID "10001" leads to StartActivity, and any other value to
                // BrandLoginActivity, matching the branching in WelcomeActivity.
                if (!"10001".equals(GlobalConstants.CLIENT_ID)) {
                    startActivity(new Intent(mContext,BrandLoginActivity.class));
                    ignoreList.add(BrandLoginActivity.class);
                }
                else{

                    startActivity(new Intent(mContext,StartActivity.class));
                    ignoreList.add(StartActivity.class);

                }
                // Runs after startActivity so the new login screen is already in the ignore list
                // when the old stack is cleared.
                NuoApplication.getInstance().cleanStack(ignoreList);
                break;
            default:
                break;
        }

    }
}
