/*
 * A test screen that starts a download to a fixed local path when the button is tapped. It then
 * polls the download's progress every 50 ms on a Timer and shows it in a progress bar until the
 * progress reaches 100. The views, the layout and the click binding come from the injection
 * annotations rather than from initViews.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.download.FileDownloadInfo;
import com.dorbetro.nuonuo.download.util.DownloadUtlis;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

import java.util.Timer;
import java.util.TimerTask;

@AutoInjectView
@ContentView(R.layout.activity_main)
public class TestDownActivity extends BasicActivity {
    Button btn_down;
    String urlstr;
    String localStr;
    DownloadUtlis downloadUtils;
    long downloadId;
    ProgressBar progressBar3;
    /**
     * Created eagerly. stopTimer cancels it and sets it to null, because a cancelled Timer cannot
     * schedule tasks again, so startTimer then builds a fresh one.
     */
    Timer timer = new Timer();
    private TimerTask timerTask;

    @Override
    protected void initViews() {
    }

    @Override
    protected void initDatas() {
        urlstr = "http://downloads.example/e3d9f120-b30c-11e7-81d5-0534a03dac8a.zip";
        localStr = "/storage/emulated/0/updateApp/aaabbbccc.zip";
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initLogics() {

    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK,target = {R.id.btn_down,R.id.btn_clear_cach})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_down:
                downloadUtils = new DownloadUtlis(mContext);
                // The returned id is the key that the polling task uses to ask for progress.
                downloadId = downloadUtils.downloadAPK(urlstr, localStr);
                startTimer();

                break;
        }
    }

    private  void startTimer() {
        // Cancels any earlier polling, so tapping the button again does not leave two tasks
        // updating the bar.
        stopTimer();
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                   // TimerTask runs on the Timer's own thread, so the view update is posted to the
                   // UI thread.
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           FileDownloadInfo fileSize = downloadUtils.getProgress(downloadId);
                           int progress = fileSize.getProgress();
                           progressBar3.setProgress(progress);
                           // Polling stops only at exactly 100. stopTimer called here cancels the
                           // same Timer that is running this task.
                           if (progress == 100){
                               stopTimer();
                           }
                       }
                   });
                }
            };
        }

        if(timer != null && timerTask != null )
            timer.schedule(timerTask, 0, 50);

    }

    private  void stopTimer(){

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops polling so the task no longer touches the views after the activity is destroyed.
        stopTimer();
        super.onDestroy();
    }
}
