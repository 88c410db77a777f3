/*
 * Watches the system setting speed_dial_password and asks the cloud for the device lock through
 * IOtherModuleLogic.getDeviceLock. It asks once on registration and again on every change, and the
 * answer comes back as a message. The observer is registered only once until unRegContentObserver
 * clears it, while every regContentObserver call sends a new cloud request. The class also brings
 * HomePageActivity back to the front.
 */
package com.dorbetro.nuonuo.manager;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.logic.inf.IOtherModuleLogic;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.brireza.base.manager.LogicFactory;

/**
 * 设备切换(专家模式)密码锁。本机密码由定制系统写在系统设置 speed_dial_password 里;
 * 注册监听时和密码变化时向云端取密码(getDeviceLock), HomePageActivity 比较后把本机密码同步上去。
 */
public class DeviceLockManager {
    private static final String TAG = "DeviceLockManager";
    /** 系统设置里的切换密码 */
    public static final String KEY_SPEED_DIAL_PASSWORD = "speed_dial_password";

    private static DeviceLockManager instance;
    private final Context mContext;
    private ContentObserver mObserver;

    private DeviceLockManager(Context context) {
        // Needs a non-null context; only its application context is kept, so the singleton holds
        // no Activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized DeviceLockManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceLockManager(context);
        }
        return instance;
    }

    /**
     * 本机的切换密码, 没有设置时为 null
     */
    public String getSpeedDialPassword() {
        return Settings.System.getString(mContext.getContentResolver(), KEY_SPEED_DIAL_PASSWORD);
    }

    /**
     * 监听本机密码的变化, 并马上和云端对一次
     */
    public void regContentObserver() {
        if (mObserver == null) {
            // The main-looper handler makes onChange, and so the cloud request, run on the main
            // thread.
            mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    LogUtil.d(TAG, "本机切换密码已变化");
                    syncWithCloud();
                }
            };
            // With notifyForDescendants false, only this exact setting URI is watched.
            mContext.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(KEY_SPEED_DIAL_PASSWORD), false, mObserver);
        }
        syncWithCloud();
    }

    public void unRegContentObserver() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            // Cleared so that a later regContentObserver registers a fresh observer.
            mObserver = null;
        }
    }

    /**
     * 切回诺诺: 把首页带到前台(首页的 onNewIntent 接着打开暂存的答题互动)
     */
    public void changToDorbetro() {
        Intent intent = new Intent(mContext, HomePageActivity.class);
        // NEW_TASK is required when starting from a non-Activity context. SINGLE_TOP and
        // REORDER_TO_FRONT reuse an existing HomePageActivity rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    private void syncWithCloud() {
        LogicFactory.getLogicByClass(IOtherModuleLogic.class)
                .getDeviceLock(NuoApplication.getInstance().getPhoneDeviceId());
    }
}
