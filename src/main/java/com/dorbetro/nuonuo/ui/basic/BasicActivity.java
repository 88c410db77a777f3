/*
 * Base screen for the app's activities: it fixes the creation order, restores intent extras when
 * the activity is recreated, blocks repeated taps, and provides shared loading dialogs, status
 * pages, toasts and user-profile storage. onCreate passes either the saved state or the intent to
 * subclass hooks, injects annotated views, then calls initViews, initDatas and initListener in
 * that order, so listeners can rely on views and data already being set. onSaveInstanceState
 * copies the launch extras into the saved bundle, and getIntentForSavedInstanceState later reads
 * them back under the same keys. A token-expired message from the superclass opens a dialog whose
 * confirmation clears the login state and restarts at a login screen.
 */
package com.dorbetro.nuonuo.ui.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.common.GlobalMessageType.CommonMessageType;
import com.dorbetro.nuonuo.newversion.activity.BrandLoginActivity;
import com.dorbetro.nuonuo.newversion.activity.StartActivity;
import com.dorbetro.nuonuo.newversion.inject.ViewInjectUtils;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.newversion.utils.CacheManager;
import com.dorbetro.nuonuo.ui.view.dialog.TokenOutDialogView;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.LoadingDialog;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.SoundUtil;
import com.dorbetro.nuonuo.utils.swipbackhelper.SwipeBackHelper;
import com.brireza.base.config.PlatformConfig;

import java.io.Serializable;
import java.util.Set;

import org.torbevo.view.status.DefaultStatusProvider;
import org.torbevo.view.status.StatusProvider;
import org.torbevo.view.status.StatusUIManager;

/***
 * 基类
 */
public abstract class BasicActivity extends SuperBasicActivity implements View.OnClickListener {
    /**
     * Both fields point at this activity and are set first in onCreate, before any hook runs.
     */
    protected Activity instance;
    protected Context mContext;
    private Handler mHandler;
    /**
     * Holds at most one dialog at a time; every show method dismisses the previous one before
     * replacing it.
     */
    protected LoadingDialog mLoadingDialog;
    /** 缺页UI */
    protected StatusUIManager statusUIManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.instance = this;
        this.mContext = this;

        // A non-null state means the activity is being recreated, so extras come from the bundle
        // saved by onSaveIntent rather than from the intent.
        if (savedInstanceState != null) {
            getIntentForSavedInstanceState(savedInstanceState);
        } else {
            getIntentForBundle();
        }
        // Injection runs before initViews so injected view fields are already bound when
        // subclasses use them.
        ViewInjectUtils.inject(this);//初始化注解框架
        initViews();
        initDatas();
        initListener();
    }

    protected abstract void initViews();

    protected abstract void initDatas();

    protected abstract void initListener();

    /**
     * 拦截连续点击的按下事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked; consuming it by returning true keeps the whole gesture from
        // reaching any view whenever ClickUtil reports a repeated click.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ClickUtil.isNotFirstClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void handleStateMessage(Message message) {
        // The superclass handles the message first; only USER_TOKEN_EXPIRE is acted on here.
        super.handleStateMessage(message);
        switch (message.what) {
            case CommonMessageType.USER_TOKEN_EXPIRE:
                handleKickOutUnline();
                break;
            default:
                break;
        }
    }

    /**
     * 处理下线或者被踢下线
     */
    private void handleKickOutUnline() {
        LogUtil.uplog("tokenOut","--------------->token 过期");
        // 弹出提示框,提醒重新登录
        final TokenOutDialogView myDialog = new TokenOutDialogView(mContext);
        myDialog.setContent(  "token已过期,请重新登录~");
        myDialog.setDialogCallback( new TokenOutDialogView.Dialogcallback() {
            @Override
            public void clickYes() {
                myDialog.dismiss();
                // 设置空别名
                JPushInterface.setAlias(mContext, "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                    }
                });
                PlatformConfig.setValue("IS_LOGIN", false);//设置未登录状态
                // A CacheManager is constructed with the context before its static delete is
                // called, the same pattern saveUserInfo uses before saving.
                new CacheManager(mContext);
                CacheManager.delete("user");//删除用户信息
                PlatformConfig.remove("USER_TOKEN");
                // 清空所有的堆栈
                NuoApplication.getInstance().clearAllActivity();
                // Client id "10001" goes to StartActivity; every other id goes to
                // BrandLoginActivity.
                if ("10001".equals(GlobalConstants.CLIENT_ID)){
                    // 跳转到个人登录界面
                    startActivity(new Intent(mContext , StartActivity.class));
                }else{
                    // 跳转到品牌登录界面
                    startActivity(new Intent(mContext, BrandLoginActivity.class));
                }
            }
        }) ;
        myDialog.show() ;
    }


    /**
     * 沉浸式左滑返回
     */
    private void initSwipeBackHelper() {
        // Registers this activity with the helper, then configures its page through chained
        // setters.
        SwipeBackHelper.onCreate(this);
        SwipeBackHelper.getCurrentPage(this)
                        .setSwipeBackEnable(true)                   //设置是否可滑动
                        .setSwipeSensitivity(0.5f)                  //对横向滑动手势的敏感程度。0为迟钝 1为敏感
                        .setSwipeRelateEnable(true)                //是否与下一级activity联动
                        .setSwipeSensitivity(1f)                    //对横向滑动手势的敏感程度。0为迟钝 1为敏感
                        .setSwipeEdgePercent(0.15f);                //可滑动的范围。百分比。
    }

    /**
     * 加载框
     */
    public void showLoadingDialog() {
        try {
            // Any dialog still showing is dismissed and replaced, so repeated calls never stack
            // dialogs; any exception is printed and ignored.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = new LoadingDialog(this.mContext);
            mLoadingDialog.setTextTip("加载中...");
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载框
     */
    public void showLoadingDialog(String msg) {
        // Same as the no-argument version, but with a caller-supplied tip.
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = new LoadingDialog(this.mContext);
            mLoadingDialog.setTextTip(msg);
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 刷新加载框
     */
    public void showLoadingDialogSuccess(String msg) {
        // Puts the new dialog into its success state with requestSuccess before showing it.
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = new LoadingDialog(this.mContext);
            mLoadingDialog.setTextTip(msg);
            mLoadingDialog.requestSuccess();
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void finish() {
        // The dialog is dismissed before finishing so it is not left attached to a closing window.
        dismissDialog();
        super.finish();
    }

    /**
     * Finishes the screen after delayMs, waiting on a worker thread so the looper stays free to
     * draw a dialog shown just before.
     */
    protected void finishAfter(final long delayMs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(delayMs);
                // finish() has to run on the UI thread, so it is posted back there once the sleep
                // ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }).start();
    }
    /**
     * Failure counterpart of showLoadingDialogSuccess; requestFail sets the dialog state before it
     * is shown.
     */
    public void showLoadingDialogFail(String msg) {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = new LoadingDialog(this.mContext);
            mLoadingDialog.setTextTip(msg);
            mLoadingDialog.requestFail();
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dismissDialog() {
        // Skipped once the activity is finishing; finish() calls this before super.finish(), so on
        // that path the dialog is still dismissed unless finishing had already begun.
        if (!isFinishing()) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss2();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the dialog is showing, back only closes it and the screen stays open.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化缺页UI
     *
     * @param contentView 超类view
     * @return 缺页UI的管理类
     */

    protected StatusUIManager initStatusUI(View contentView) {
        // Registers one provider per status key: loading, empty, server-error, logic-fail, netoff
        // and local-error, each with a creation callback that does nothing. If a constructor
        // throws, the later providers are skipped and the partly filled manager is still returned;
        // it is also kept in statusUIManager.
        try {
            statusUIManager = new StatusUIManager();

            // 添加每个页面对各种缺页UI的提供
            // 注意：status相当于一个key，通过它可以找到对应的statusProvider
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultLoadingStatusView(mContext, "loading", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultEmptyStatusView(mContext, "empty", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultServerErrorStatusView(mContext, "server-error", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultLogicFailStatusView(mContext, "logic-fail", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultNetOffStatusView(mContext, "netoff", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));

            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultLocalErrorStatusView(mContext, "local-error", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusUIManager;
    }



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setStatusBarColor(int colorResID) {
        // Only on API 21 and up; older versions keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // These flags let the layout extend under the status bar with stable insets, so
            // content may need its own top padding.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResID));
        }
    }

    /**
     * Hook for subclasses, called from onCreate and again from onRestoreInstanceState, so it can
     * run twice for one recreation.
     */
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Hook for subclasses to read getIntent() extras on a fresh start.
     */
    protected void getIntentForBundle() {

    }

    /**
     * Copies every non-null launch extra into outState with the typed put chosen by the order of
     * the checks. An object that is both Parcelable and Serializable is stored as Parcelable, a
     * Double falls through to Serializable, and anything matching none of the types is stored as
     * its toString() text, so it comes back as a String.
     */
    protected void onSaveIntent(Bundle outState) {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Object object = bundle.get(key);
                    if (object != null) {
                        if (object instanceof String) {
                            outState.putString(key, (String) object);
                        } else if (object instanceof Integer) {
                            outState.putInt(key, (Integer) object);
                        } else if (object instanceof Boolean) {
                            outState.putBoolean(key, (Boolean) object);
                        } else if (object instanceof Float) {
                            outState.putFloat(key, (Float) object);
                        } else if (object instanceof Long) {
                            outState.putLong(key, (Long) object);
                        } else if (object instanceof Parcelable) {
                            outState.putParcelable(key, (Parcelable) object);
                        } else if (object instanceof Serializable) {
                            outState.putSerializable(key, (Serializable) object);
                        } else {
                            outState.putString(key, object.toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Extras are written before super so they are part of the saved state.
        onSaveIntent(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any exception from the default restore is swallowed so the hook below still runs.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {

        }
        getIntentForSavedInstanceState(savedInstanceState);
    }



    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        try {
            // On a layout without titleTV the call does nothing.
            TextView titleTV = ((TextView) findViewById(R.id.titleTV));
            if (titleTV != null) {
                titleTV.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void back(View view) {
        // Only the backIV view finishes the screen; any other view passed here is ignored.
        if (view.getId() == R.id.backIV) {
            // Before finishing it hides the keyboard and stops any sound playing through
            // SoundUtil.
            ClickUtil.consecutiveClick();
            hideInput();
            SoundUtil.getInstance().stopMediaPlayer();
            finish();
        }
    }

    /**
     * Stores the whole User in the cache under "user" and each field under its own PlatformConfig
     * key, which getUserInfo and getStoredUserId read back.
     */
    public void saveUserInfo(User me) {
        new CacheManager(mContext);
        CacheManager.save("user", me);
        PlatformConfig.setValue("USER_ID", me.getId());
        PlatformConfig.setValue("USER_NAME", me.getName());
        PlatformConfig.setValue("REAL_NAME", me.getRealname());
        PlatformConfig.setValue("MOBILE", me.getMobile());
        PlatformConfig.setValue("ROLE", me.getRole());
        PlatformConfig.setValue("SEX", me.getSex());
        PlatformConfig.setValue("AVATAR", me.getAvatar());
        PlatformConfig.setValue("ADDRESS", me.getAddress());
        PlatformConfig.setValue("BIRTHDAY", me.getBirthday());
        PlatformConfig.setValue("DESCRIPTION", me.getDescription());
        PlatformConfig.setValue("MARK", me.getMark());
        PlatformConfig.setValue("TAG", me.getTag());
    }
    public User getUserInfo(){
        // Rebuilt from the separate keys, not from the cached object; ROLE and SEX are read as
        // ints, and the argument order follows the User constructor rather than the order of
        // saving.
        User myInfo = new User(
                PlatformConfig.getString("USER_ID"),
                PlatformConfig.getString("USER_NAME"),
                PlatformConfig.getString("MOBILE"),
                PlatformConfig.getString("REAL_NAME"),
                PlatformConfig.getInt("ROLE"),
                PlatformConfig.getInt("SEX"),
                PlatformConfig.getString("BIRTHDAY"),
                PlatformConfig.getString("AVATAR"),
                PlatformConfig.getString("DESCRIPTION"),
                PlatformConfig.getString("ADDRESS"),
                PlatformConfig.getString("MARK"),
                PlatformConfig.getString("TAG"));
        return  myInfo ;
    }
    @Override
    public void showToast(String message) {
        // Uses the custom toast layout instead of the system one; the message goes into its
        // message text view.
        View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_toast, null);
        Toast toast = new Toast(mContext);
        toast.setView(toastRoot);
        TextView tv = (TextView) toastRoot.findViewById(R.id.message);
        tv.setText(message);
        toast.show();
    }


    /**
     * 获得用户ID
     */
    public String getStoredUserId(){
        // Reads the same key that saveUserInfo writes, so it reflects the last saved user.
        return PlatformConfig.getString("USER_ID");
    }


}
