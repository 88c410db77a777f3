/*
 * Polls a download's progress every 50 ms on a java.util.Timer thread and posts each reading
 * through MessageCenter. Below 100 each tick sends the FileDownloadInfo under the caller's message
 * id. At 100 the task stops the timer and sends the download's URL under the completion id.
 * startTimer and stopTimer share the timer and task fields.
 */
package com.dorbetro.nuonuo.modulehomework.utils;

import android.os.Message;
import android.util.Log;

import com.dorbetro.nuonuo.common.GlobalMessageType.UploadMessageType;
import com.dorbetro.nuonuo.download.FileDownloadInfo;
import com.dorbetro.nuonuo.download.util.DownloadUtlis;
import com.brireza.base.manager.MessageCenter;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {
    public Timer timer;
    private TimerTask timerTask;

    /**
     * Uses UploadMessageType.COMPLETE_ONE as the completion message id.
     */
    public void startTimer(final int messgaWhat, final Long downloadId, final DownloadUtlis downloadUtils) {
        startTimer(messgaWhat, UploadMessageType.COMPLETE_ONE, downloadId, downloadUtils);
    }

    public void startTimer(final int messgaWhat, final int msgCompelete, final Long downloadId, final DownloadUtlis downloadUtils) {
        if (timer == null) {
            timer = new Timer();
        }
        // An existing task is kept, so the download id and utilities it captured stay those of the
        // first call until stopTimer clears the field.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    FileDownloadInfo fileSize = downloadUtils.getProgress(downloadId);
                    Message message = Message.obtain();
                    Log.d("Timer", "getProgress-->" + fileSize.getProgress());
                    // Only exactly 100 ends polling, and stopTimer runs on the timer's own thread
                    // before the completion message is sent.
                    if (fileSize.getProgress() == 100) {
                        stopTimer();
                        message.what = msgCompelete;
                        message.obj = downloadUtils.getUrl(downloadId);
                        MessageCenter.getInstance().sendMessage(message);
                    } else {
                        message.obj = fileSize;
                        message.what = messgaWhat;
                        MessageCenter.getInstance().sendMessage(message);
                    }
                }
            };
        }
        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 0, 50);
    }

    /**
     * Both fields are cancelled and cleared so that the next startTimer builds fresh ones, since a
     * cancelled Timer or TimerTask cannot be scheduled again.
     */
    public void stopTimer() {
        Log.d("Timer", "stopTimer()");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
