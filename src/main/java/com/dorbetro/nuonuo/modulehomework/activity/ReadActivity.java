/*
 * Shows one follow-reading item, with its picture, its formatted text and its pronunciation audio,
 * and plays or pauses that audio from a single button. The item and title come from the intent
 * extras or the saved state, and initDatas uses them to load the picture and text and to prepare a
 * MediaPlayer on a local file. While audio plays, a Timer posts a refresh message every 50 ms, and
 * handleStateMessage answers it by moving the progress bar and the elapsed-time label. When
 * playback completes, a completion message resets the button and stops the player. The field
 * currentState then decides whether the next click starts, resumes or reloads the audio.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.RepeatMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.read.ReadBean;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulehomework.utils.MyFlieUtils;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brireza.base.manager.MessageCenter;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 同步跟读界面
 */
@AutoInjectView
@ContentView(R.layout.activity_read)
public class ReadActivity extends BasicActivity {

    /**
     * Playback states kept in currentState; startPlay chooses start, continuePlay or reStart from
     * them.
     */
    private static final int STATE_INIT = 1;
    private static final int STATE_PLAY = 2;
    private static final int STATE_PAUSE = 3;

    /**
     * Set by stop(); a stopped MediaPlayer has to be reset and prepared again, which only reStart
     * does.
     */
    private static final int STATE_STOP = 4;

    /**
     * 进度条
     */
    ProgressBar progressBar;

    /**
     * 内容
     */
    TextView tv_content;

    /**
     * 音频总时长
     */
    TextView tv_sum;

    /**
     * 音频已播时长
     */
    TextView tv_complete;


    /**
     * 朗读图标
     */
    ImageView iv_word_icon;

    /**
     * 播放图标
     */
    ImageView iv_pause;


    /**
     * Read under the key "ReadBean"; when it is null, initDatas loads nothing and no player is
     * created.
     */
    private ReadBean readBean;

    /**
     * Kept so that reStart can reload the same source after the player was stopped.
     */
    private String path;

    private String title;

    /**
     * Null when preparation failed or after onDestroy, which is why every player method checks it
     * first.
     */
    private MediaPlayer mMediaPlayer;


    /**
     * 定时器
     */
    private Timer timer;

    /**
     * 定时器任务
     */
    private TimerTask timerTask;
    /**
     * Whether the button is in playing mode; onClick toggles on it, and pausePlay and completion
     * set it back to false.
     */
    private Boolean isIng = false;
    private int currentState = STATE_INIT;


    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        setTitleName(title);
        if (readBean != null) {
            // Image path is the SD path, then the "HN_Zip" folder, then the bean's relative image
            // path; for "a/b.png" that gives <sd>/HN_Zip/a/b.png.
            String filePath = ZipUtil.getSdPath(mContext) + File.separator + "HN_Zip" + File.separator + readBean.getImgUrl();
            // A file URI string makes ImageLoader read the picture from local storage.
            Uri uri = Uri.fromFile(new File(filePath));

            ImageLoader.getInstance().displayImage(uri.toString(), iv_word_icon);
            tv_content.setText(Html.fromHtml(readBean.getContent()));
            path = MyFlieUtils.getFilePath(readBean.getPronunciation(), mContext);

            // prepare() runs synchronously inside initMedia, so getDuration is valid right after;
            // if preparation failed, the player is null and the bar keeps its default maximum.
            initMedia(path);
            if (mMediaPlayer != null) {
                // The maximum is in milliseconds, so getCurrentPosition values can be set as
                // progress directly.
                progressBar.setMax(mMediaPlayer.getDuration());
                tv_sum.setText("/" + TimeUtil.formatmsTime(mMediaPlayer.getDuration()));
            }

        }
    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            title = bundle.getString("title");
            readBean = bundle.getParcelable("ReadBean");
        }

    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        // Restores the same two keys that getIntentForBundle reads from the extras.
        title = savedInstanceState.getString("title");
        readBean = savedInstanceState.getParcelable("ReadBean");
    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK, target = R.id.iv_pause)
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_pause:
                // A second click while playing pauses; otherwise the pause icon is shown before
                // startPlay runs.
                if (isIng) {
                    pausePlay();
                } else {
                    isIng = true;
                    iv_pause.setImageResource(R.drawable.icon_list_pause_blue_normal_40);
                    startPlay();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback and the refresh timer end before the player is released; nulling it makes later
        // refresh messages skip their updates.
        stop();
        stopTimer();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void startPlay() {
        if (mMediaPlayer != null) {
            if (currentState == STATE_INIT) {
                start();
            } else if (currentState == STATE_PAUSE) {
                continuePlay();
            } else if (currentState == STATE_STOP) {
                reStart();
            }
            // Re-registered on each start, replacing the earlier listener; it only stops the timer
            // and posts a message, and handleStateMessage does the UI work.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopTimer();
                    MessageCenter.getInstance().sendEmptyMessage(RepeatMessageType.PROCESS_COMPLETE);
                }
            });
            startTimer();
        }

    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        isIng = false;
        iv_pause.setImageResource(R.drawable.icon_list_play_blue_normal_40);
        // The timer is stopped before pausing so that no further refresh moves the bar.
        stopTimer();
        pause();
    }

    private void startTimer() {
        // stopTimer nulls both objects, so a fresh Timer and TimerTask are made here on every
        // start.
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            // The task touches no views itself; it only posts PROCESS_REFRESH, and the handler
            // reads the player position.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "执行time");
                    MessageCenter.getInstance().sendEmptyMessage(RepeatMessageType.PROCESS_REFRESH);
                }
            };
        }
        if (timer != null && timerTask != null) {
            // No delay, then every 50 ms, which is about 20 progress updates a second.
            timer.schedule(timerTask, 0, 50);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped for
            // startTimer to rebuild.
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }



    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case RepeatMessageType.PROCESS_REFRESH:
                // Any exception from reading the player leaves the label and the bar as they were.
                try{
                    if (mMediaPlayer != null) {
                        tv_complete.setText(TimeUtil.formatmsTime(mMediaPlayer.getCurrentPosition()));
                        progressBar.setProgress(mMediaPlayer.getCurrentPosition());
                    }
                }catch (Exception e){

                }

                break;
            case RepeatMessageType.PROCESS_COMPLETE:
                Log.d(TAG,"收到100消息，完成");
                isIng = false;
                iv_pause.setImageResource(R.drawable.icon_list_play_blue_normal_40);
                // Moves to STATE_STOP, so the next click goes through reStart and prepares the
                // file again.
                stop();
                if (mMediaPlayer != null) {
                    try{
                        tv_complete.setText(TimeUtil.formatmsTime(mMediaPlayer.getDuration()));
                        // Progress is set to the full duration so that the bar ends at its
                        // maximum.
                        progressBar.setProgress(mMediaPlayer.getDuration());
                    }catch (Exception e){

                    }

                }

                break;
            default:
                break;
        }
    }

    public void initMedia(String path) {
        // A new player is made on each call; only an IOException is caught, and it releases the
        // player and leaves the field null.
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();// 缓冲
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            currentState = STATE_PLAY;
        }
    }

    public void reStart() {
        if (mMediaPlayer != null) {

            try {
                // A stopped player must be reset, given its source and prepared before start; if
                // that fails, the state stays STATE_STOP.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();// 缓冲
                mMediaPlayer.start();
                currentState = STATE_PLAY;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void pause() {
        // Only a playing player is paused, but the play icon is set in every case.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            currentState = STATE_PAUSE;
        }
        iv_pause.setImageResource(R.drawable.icon_list_play_blue_normal_40);
    }

    public void continuePlay() {
        // Resumes only when the player is not already playing.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            currentState = STATE_PLAY;
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            currentState = STATE_STOP;
        }
    }

    @Override
    protected void initLogics() {

    }

    @Override
    protected void initListener() {

    }

}
