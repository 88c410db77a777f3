/*
 * Stops sound playback when the user leaves the app with the Home or recent-apps key, by reading
 * the reason extra of the close-system-dialogs broadcast.
 */
package com.dorbetro.nuonuo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.SoundUtil;

/**
 * 主页注册的内部广播: 监听 Home 键和最近任务键(ACTION_CLOSE_SYSTEM_DIALOGS),
 * 应用退到后台时停止正在播放的声音
 */
public class InnerRecevier extends BroadcastReceiver {

    private static final String TAG = "InnerRecevier";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored.
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        // Comparing constant-first keeps a missing reason extra (null) from throwing, and any
        // other reason leaves playback running.
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            LogUtil.d(TAG, "离开应用: " + reason);
            SoundUtil.getInstance().stopMediaPlayer();
        }
    }
}
