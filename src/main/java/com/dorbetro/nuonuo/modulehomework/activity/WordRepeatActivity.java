/*
 * Runs a word-repeat exercise: for each word it plays the recorded pronunciation when isRepeat is
 * set, plays a ding, records the child through the oral evaluation SDK and records the score.
 * Control passes through the AudioPlayer stop callback and through MessageCenter messages handled
 * in handleStateMessage, with the state field saying which sound just ended. A START message
 * posted behind the ready dialog begins the first word, and it keeps waiting until a background
 * thread has initialised the offline engine and created the recording folder. A finished recording
 * is scored online through IUploadModuleLogic when the network mode is set, or offline from the
 * SDK's own result JSON. Scores are kept per word in map and on the WordDetails beans, and the
 * list activity is opened after the last word.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.RepeatMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UploadMessageType;
import com.dorbetro.nuonuo.db.dao.WorkProgressDao;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatScoreBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Lines;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.ScoreResultBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.WordDetails;
import com.dorbetro.nuonuo.modulehomework.common.PresistCfg;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulehomework.fragment.WordRepeatFragment;
import com.dorbetro.nuonuo.modulehomework.logic.MediaLogic;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IUploadModuleLogic;
import com.dorbetro.nuonuo.modulehomework.utils.MyFlieUtils;
import com.dorbetro.nuonuo.modulehomework.views.AnnularProgressBar;
import com.dorbetro.nuonuo.ui.basic.BasicFragmentActivity;
import com.dorbetro.nuonuo.ui.module.resources.pointread.manager.MediaHelper;
import com.dorbetro.nuonuo.ui.view.dialog.ReadyView;
import com.dorbetro.nuonuo.ui.view.dialog.SaveDialogView;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单词跟读
 */
public class WordRepeatActivity extends BasicFragmentActivity implements IOralEvalSDK.ICallback{
    private ViewPager view_pager;
    private MyViewPagerAdapter mAdapter;
    /**
     * Position of the current word in wordDetails and in the ViewPager; it comes from the
     * launching bundle and advances on NEXT_WORD.
     */
    private int index = 0;
    private ImageView iv_pause, iv_try_again, iv_audio_icon;
    private String paperId;
    private List<WordDetails> wordDetails;
    private String title;
    private int type;
    /**
     * Reset to 0 in onStart and increased by each audio chunk received in onAudioData.
     */
    private long audioLength = 0;
    private MediaPlayer mMediaPlayer;
    private IOralEvalSDK mIOralEvalSDK;
    /**
     * Per-paper folder on external storage where recordings are written; it is created by the init
     * thread before initSDKSuccess becomes true, so code run after START can use it.
     */
    private File files;
    private FileOutputStream audioFileOut;
    private FileOutputStream opusFileOut;
    /**
     * Fixed file name for the Opus stream, so every attempt overwrites the same file in files.
     */
    private final String opusName = "testOpus";
    /**
     * Attempt number for the current word, 0 for the first try; it is part of the mp3 file name
     * and is reset to 0 whenever a word is (re)opened.
     */
    private int repeatNum = 0;
    private IUploadModuleLogic logic;
    private AnimationDrawable ad;
    /**
     * True while the exercise is running; the pause button toggles between pause() and startPlay()
     * on it.
     */
    private Boolean isIng = true;
    private AnnularProgressBar progress_bar; //进度条
    private Timer timer;                     //定时器
    private TimerTask timerTask;
    /**
     * Values used below: 3 while the word's audio plays, 4 while the ding plays, 5 once playback
     * was stopped by pause, retry, next word or destroy, so a late stop callback does nothing.
     */
    private int state; //记录播放状态，音频播放，提示语，录音倒计时
    private int tmep;  //计时器
    /**
     * Written by the offline-init thread and polled by the START handler on the main thread.
     */
    private Boolean initSDKSuccess = false;
    private PowerManager powerManager = null;
    /**
     * Keeps the screen dim-on while the activity is resumed.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Word id to the list of scores from every attempt at that word; it is handed to
     * MyFlieUtils.handleFile when leaving or finishing.
     */
    private Map<String, List<Float>> map;
    /**
     * Scores of the current word's attempts; replaced by a new list for each word, so the list
     * stored in map for an earlier word is left unchanged.
     */
    private List<Float> scoreList;
    private ReadyView readyView;
    /**
     * True from the ready dialog until START actually runs, so onRestart can repost START after
     * the activity comes back.
     */
    private boolean startPending = false;

    private String netMode = "netMode";
    private String nativeMode = "nativeMode";
    /**
     * Either netMode or nativeMode; it decides in onStop whether scoring goes to the server or
     * uses the SDK's local result, and it is switched to nativeMode when the upload fails.
     */
    private String modeFlag = null;
    /**
     * Set when a single word is reopened through OPENWORK, so NEXT_WORD returns to the list
     * instead of moving on to the next word.
     */
    private boolean newTry;
    /**
     * Raw result JSON from the last SDK onStop, kept so the offline parser can still read it when
     * a later upload fails.
     */
    private String reslutStr = "";
    private int pos;
    private Boolean istry, isRepeat;
    private String keyId;
    /**
     * True after retry or back so that a late online score for the dropped attempt is ignored; it
     * is cleared just before a new upload.
     */
    private Boolean againFlag = false;

    /**
     * Drives the play, ding and record sequence: the end of the word audio starts the ding, and
     * the end of the ding starts the 4-second progress bar and the recording.
     */
    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onReadPlayer(long aInt, Object object) {
            Log.d(TAG+"OnPlayListener", "onReadPlayer");
        }

        @Override
        public void onPlayStart(Object object) {
            Log.d(TAG+"OnPlayListener", "onPlayStart");
        }

        @Override
        public void stop(Object object) {
            Log.d(TAG+"OnPlayListener", "stop");
            // The switch reads state, so a stop caused by pause or retry (state 5) neither plays
            // the ding nor starts recording.
            switch (state) {
                case 3:
                    progress_bar.setPercent(100);
                    playDing();
                    break;
                case 4:
                    //开启进度条
                    startTimer(4000);
                    // Recording starts right away for wordDetails[index]; the 4000 ms bar only
                    // shows elapsed time, and STOP_RECORDE sent from onStart ends the recording
                    // after 3000 ms.
                    if(wordDetails!=null){
                        WordDetails bean = wordDetails.get(index);
                        String word = bean.getContent();
                        recordeAndScore(word);
                    }

                    break;
            }
        }

        @Override
        public void onError(int i, Object object) {
            Log.d(TAG+"OnPlayListener", "onError errcode:" + i + ",object:" + object);
        }

        @Override
        public void onBuffer(Object object, long aLong, long aLong1) {
            Log.d(TAG+"OnPlayListener", "onBuffer");
        }

        @Override
        public void onPlaying(long duration, long mProgress) {
            Log.d(TAG+"OnPlayListener", "onPlaying"+state + " --mProgress-->"+mProgress+"--duration-->"+duration);
            if (state == 3 ) {
                // Progress as a whole percent, with 0 when the duration is unknown; for example,
                // 1200 of 4800 ms played gives 25.
                int percent = duration == 0 ? 0 : (int) ((mProgress * 100) / duration);
                progress_bar.setPercent(percent);
            }
        }
    };

    /**
     * Main-thread dispatcher for the exercise's messages: scoring results, word navigation,
     * recording stop, progress updates and the delayed start.
     */
    @Override
    protected  void handleStateMessage(Message msg){
        super.handleStateMessage(msg);
        switch (msg.what) {
            case HomeWorkMessageType.FINISH_REPEAT_WORD://销毁Activity
                finish();
                break;

            case UploadMessageType.UPLOADANDGETSCORE:
                // Online results that arrive after retry or back has set againFlag are dropped; a
                // null bean falls back to parsing the stored SDK result offline.
                if(!againFlag){
                    RepeatScoreBean bean1 = (RepeatScoreBean) msg.obj;
                    if (bean1 != null) {
                        pasueNetResult(bean1.getScore());
                    } else {
                        //用离线评测
                        modeFlag = nativeMode;
                        pasueNativeResult();
                    }
                }
                break;

            // On an upload error the mode switches to offline for the rest of the session and the
            // current attempt is scored from reslutStr.
            case UploadMessageType.UPLOADANDGETSCORE_ERROR:
                //用离线评测
                modeFlag = nativeMode;
                pasueNativeResult();
                break;

            case RepeatMessageType.NEXT_WORD:
                // State 5 is set before stopping the player so its stop callback does not start a
                // ding or a recording for the old word.
                state = 5;
                AudioPlayer.getInstance().stop();
                Log.d(TAG, "收到NEXT_WORD消息");
                repeatNum = 0;
                // Moves to the next word unless this was the last one or a single-word retry; in
                // those cases it saves the scores and opens the list.
                if (index < wordDetails.size() - 1 && !newTry) {
                    index++;
                    view_pager.setCurrentItem(index);
                    scoreList = new ArrayList<Float>();
                    startPlay();
                } else {
                    // Score files are written off the main thread; the list activity is started
                    // without waiting for this to finish.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MyFlieUtils.handleFile(map, paperId);
                        }
                    }).start();
                    newTry = false;
                    Intent intent = new Intent(mContext, WordRepeatListActivity.class);
                    intent.putExtra("keyId",keyId);
                    intent.putExtra("title", title);
                    intent.putExtra("paperId", paperId);
                    intent.putExtra("type", 5);
                    startActivity(intent);
                }
                break;

            case RepeatMessageType.STOP_RECORDE:
                // Sent 3000 ms after the SDK reports onStart; stop() ends the recording normally,
                // so onStop follows and the attempt is scored.
                if (mIOralEvalSDK != null) {
                    mIOralEvalSDK.stop();
                }
                Log.d(TAG, "收到消息，主动停止");
                break;

            case RepeatMessageType.PROCESS_COMPLETE:
                Log.d(TAG, "收到100消息，完成");
                // Fills the bar and moves straight to the ding and the recording.
                progress_bar.setPercent(100);
                playDing();
                break;

            case RepeatMessageType.PROCESS_REFRESH:
                try {
                    if (mMediaPlayer != null) {
                        //音频总时长
                        int dPos = mMediaPlayer.getDuration();
                        //音频播放过的时长
                        int cPos = mMediaPlayer.getCurrentPosition();
                        // Percent of the MediaPlayer clip played, 0 if the duration is 0; for
                        // example, 1500 of 3000 ms gives 50. Any player exception is ignored for
                        // this tick.
                        int percent = dPos != 0 ? (cPos * 100) / dPos : 0; // 计算已播放时长百分率
                        progress_bar.setPercent(percent);
                    }
                }catch (Exception e){
                }
                break;

            // Starts a recording for the current word when told that the ding has finished.
            case RepeatMessageType.PLAYDING_COMPLETE:
                //开始录音评测
                if (wordDetails != null) {
                    WordDetails bean = wordDetails.get(index);
                    String word = bean.getContent();
                    recordeAndScore(word);
                }
                break;

            case RepeatMessageType.START:
                // Polls every 500 ms until the offline engine init thread has finished, then
                // closes the ready dialog and plays the first word.
                if (initSDKSuccess) {
                    startPending = false;
                    readyView.dismiss();
                    controller();
                } else {
                    MessageCenter.getInstance().sendEmptyMessageDelay(RepeatMessageType.START, 500);
                }
                break;

            case HomeWorkMessageType.OPENWORK:
                // Reopens the word at arg1 for a fresh attempt, resetting its attempt counter and
                // score list; out-of-range indexes are ignored.
                newTry = true;
                index = msg.arg1;
                repeatNum = 0;
                if (index < wordDetails.size()) {
                    view_pager.setCurrentItem(index);
                    scoreList = new ArrayList<Float>();
                    startPlay();
                }
                break;
        }
    }

    /**
     * Sets state 4 before playing so that the player's stop callback for the ding starts the
     * recording.
     */
    public void playDing() {
        Log.d(TAG+"OnPlayListener", "playDing"+state);
        state = 4;
        AudioPlayer.getInstance().play(R.raw.ding, mContext, null);
    }

    /**
     * Reads the launch extras; index, position, istry and isRepeat default to 0 or false when the
     * bundle lacks them.
     */
    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            paperId = bundle.getString("paperId");
            title = bundle.getString("title");
            type = bundle.getInt("type");
            index = bundle.getInt("index");
            pos = bundle.getInt("position");
            istry = bundle.getBoolean("istry");
            isRepeat = bundle.getBoolean("isRepeat");
            keyId = bundle.getString("keyId");
        }
    }

    /**
     * Restores the same keys from a saved state bundle.
     */
    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        paperId = savedInstanceState.getString("paperId");
        title = savedInstanceState.getString("title");
        type = savedInstanceState.getInt("type");
        index = savedInstanceState.getInt("index");
        pos = savedInstanceState.getInt("position");
        istry = savedInstanceState.getBoolean("istry");
        isRepeat = savedInstanceState.getBoolean("isRepeat");
        keyId = savedInstanceState.getString("keyId");
    }

    /**
     * Views must exist before initDatas, which sets the adapter, the pager page and the ready
     * dialog on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initDatas();
        initListener();
    }

    private void initViews() {
        setContentView(R.layout.activity_word_repeat);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        iv_pause = (ImageView) findViewById(R.id.iv_pause);
        iv_try_again = (ImageView) findViewById(R.id.iv_try_again);
        iv_audio_icon = ((ImageView) findViewById(R.id.iv_audio_icon));
        progress_bar = (AnnularProgressBar) findViewById(R.id.progress_bar);
    }

    /**
     * Picks the word list and scoring mode, sets up the pager and either goes straight to the list
     * or shows the ready dialog and starts engine init.
     */
    private void initDatas() {
        AudioPlayer.getInstance().setOnPlayListener(playListener);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        // With reference counting off, a single release in onPause undoes any number of acquire
        // calls from onResume.
        wakeLock.setReferenceCounted(false);
        setTitleName(title);
        //试读时只取 pos 对应的单词
        if(istry){
            // Trial mode shows a one-item list holding only the word at pos from the shared word
            // list.
            if(wordDetails==null){
                wordDetails = new ArrayList<>();
            }
            wordDetails.add(RepeatInstence.getInstance().getWordDetailsList().get(pos));
        }else{
            wordDetails =  RepeatInstence.getInstance().getWordDetailsList();
        }
        //如果没有设置模式
        if (StringUtils.isEmpty(modeFlag)) {
            // Online mode is chosen only when the network check passes at start; a stored
            // nativeMode stays offline.
            if (NetWorkUtil.getInstance(mContext).checkNetworkState()) {
                //有网
                modeFlag = netMode;
            } else {
                //无网
                modeFlag = nativeMode;
            }
        } else {
            //如果模式为在线，需要看网络，离线则设置离线模式
            if (netMode.equals(modeFlag)) {
                if (NetWorkUtil.getInstance(mContext).checkNetworkState()) {
                    //有网
                    modeFlag = netMode;
                } else {
                    //无网
                    modeFlag = nativeMode;
                }
            } else {
                //离线模式
                modeFlag = nativeMode;
            }
        }
        // The adapter and wordDetails share the same list, so the page count follows its size.
        mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), wordDetails);
        view_pager.setAdapter(mAdapter);
        mMediaPlayer = new MediaPlayer();
        map = new HashMap<String, List<Float>>();
        scoreList = new ArrayList<Float>();
        // An index equal to the list size means every word was already done, so the list activity
        // is opened and no recording is prepared.
        if (wordDetails != null && index == wordDetails.size()) {
            //进榜单
            Intent intent = new Intent(mContext, WordRepeatListActivity.class);
            intent.putExtra("keyId",keyId);
            intent.putExtra("title", title);
            intent.putExtra("paperId", paperId);
            intent.putExtra("type", 5);
            startActivity(intent);
        } else {
            view_pager.setCurrentItem(index);
            readyView = new ReadyView(mContext);
            readyView.show();
            startPending = true;
            // The first START is sent 3500 ms later, while the ready animation plays.
            MessageCenter.getInstance().sendEmptyMessageDelay(RepeatMessageType.START, 3500);
            readyView.startAnima();
            //初始化离线引擎
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread because offline SDK init works on the app files
                    // folder and may take time; an init error is only logged and the exercise
                    // still goes on.
                    File filesdir = mContext.getFilesDir();
                    if (!filesdir.exists()) {
                        filesdir.mkdirs();
                    }
                    Log.i(TAG, "start init offline sdk");
                    IOralEvalSDK.OfflineSDKError err = OralEvalSDKFactory.initOfflineSDK(getApplicationContext(), filesdir.getAbsolutePath());
                    Log.i(TAG, "end init offline sdk");
                    if (err != IOralEvalSDK.OfflineSDKError.NOERROR) {
                        Log.d(TAG, "init sdk failed:" + err);
                    }
                    // Recordings go to Android_mp3/<paperId>/ on external storage.
                    files = new File(Environment.getExternalStorageDirectory() + "/Android_mp3/" + paperId + File.separator);
                    if (!files.exists()) {
                        files.mkdirs();
                    }
                    // Set last, after files exists, so START never begins a recording without a
                    // target folder.
                    initSDKSuccess = true;
                }
            }).start();
        }
    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IUploadModuleLogic.class);
    }

    private void initListener() {
        iv_pause.setOnClickListener(this);
        iv_try_again.setOnClickListener(this);
    }

    /**
     * Keeps the screen on while the exercise is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (startPending) {
            MessageCenter.getInstance().sendEmptyMessageDelay(RepeatMessageType.START, 500);
        }
    }

    /**
     * Drops any pending auto-advance so the next word does not start while the activity is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MessageCenter.getInstance().removeMessage(RepeatMessageType.NEXT_WORD);
        Log.d("NEXT_WORD", "取消NEXT_WORD");
        wakeLock.release();
    }

    /**
     * Stops the timer, the recording and both players; state 5 keeps the final stop callback from
     * starting a recording.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        if (mIOralEvalSDK != null) {
            mIOralEvalSDK.stop();
        }
        // Setting state 5 before AudioPlayer.stop prevents its stop callback from starting a ding
        // or recording during teardown.
        state = 5;
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Handles back, pause/resume and retry for the current word.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                back();
                break;

            case R.id.iv_pause:
                //暂停或继续播放
                if (isIng) {
                    MessageCenter.getInstance().sendEmptyMessage(18);
                    pause();
                } else {
                    // Resuming replays the current word from its audio, or from the ding if
                    // isRepeat is false.
                    isIng = true;
                    iv_pause.setImageResource(R.drawable.icon_pause_blue_60);
                    startPlay();
                }
                break;

            case R.id.iv_try_again:
                // Retry drops any pending online score and auto-advance, stops all sound, then
                // starts the same word again with the next attempt number.
                againFlag = true;
                stopTimer();
                MediaHelper.getInstance(mContext).stopSound();
                MediaLogic.getInstance().stopPlay();
                state = 5;
                AudioPlayer.getInstance().stop();
                iv_try_again.setVisibility(View.GONE);
                MessageCenter.getInstance().sendEmptyMessage(RepeatMessageType.TRY_AGAIN);
                MessageCenter.getInstance().removeMessage(RepeatMessageType.NEXT_WORD);
                // The new attempt records to <wordId>_<repeatNum>.mp3, so earlier attempts keep
                // their files.
                repeatNum++;
                controller();
                break;
        }
    }
    /**
     * Leaving the foreground pauses everything, including any recording in progress.
     */
    @Override
    protected void onStop(){
        super.onStop();
        pause();
    }
    /**
     * Back is handled by the save dialog; returning false leaves the key event unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }
        return false;
    }

    /**
     * Pauses the exercise and asks whether to save progress before closing.
     */
    public void back() {
        ClickUtil.consecutiveClick();
        // Prevents an online score that arrives while the dialog is open from being recorded.
        againFlag = true;
        pause();
        final SaveDialogView dialogView = new SaveDialogView(mContext);
        dialogView.setDialogCallback(new SaveDialogView.Dialogcallback() {
            @Override
            public void clickYes() {
                dialogView.dismiss();
                RepeatBean repeatBean = RepeatInstence.getInstance().getRepeatBean();
                // Stores the shared RepeatBean as JSON along with the current index under keyId,
                // so a later launch can resume at this word.
                WorkProgressDao.getInstanceDao().saveData(keyId, JSON.toJSONString(repeatBean), index);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MyFlieUtils.handleFile(map, paperId);
                    }
                }).start();
                finish();
            }

            @Override
            public void clickNo() {
                // Leaving without saving skips both the progress record and the score files.
                dialogView.dismiss();
                finish();
            }
        });
        dialogView.show();
    }

    /**
     * Stops everything in progress; cancel() discards the running SDK session, so no score is
     * produced for it.
     */
    public void pause() {
        isIng = false;
        stopTimer();
        if (ad != null) {
            ad.stop();
            ad.selectDrawable(0);
        }
        MediaHelper.getInstance(mContext).pause();
        MediaLogic.getInstance().stopPlay();
        // Marks playback as stopped so AudioPlayer's stop callback does nothing.
        state = 5;
        AudioPlayer.getInstance().stop();
        //云之声,录音和评测停止存储和消息处理
        if (mIOralEvalSDK != null) {
            mIOralEvalSDK.cancel();
        }
        // Removes pending auto-advance, START and one more queued message, so nothing restarts on
        // its own while paused; startPending stays as it was so onRestart can repost START.
        MessageCenter.getInstance().removeMessage(RepeatMessageType.NEXT_WORD);
        MessageCenter.getInstance().removeMessage(671088652);
        MessageCenter.getInstance().removeMessage(RepeatMessageType.START);
        iv_pause.setImageResource(R.drawable.icon_play_blue_60);
    }

    /**
     * Entry point used by START and retry; it simply starts the current word.
     */
    public void controller() {
        //自动播放
        startPlay();
    }

    /**
     * With isRepeat the word's pronunciation plays first (state 3); otherwise only the ding plays
     * before recording.
     */
    private void startPlay() {
        //如果是播放环节
        if(isRepeat){
            iv_audio_icon.setBackgroundResource(R.drawable.repeat_bofang_black120);
            ad = (AnimationDrawable)iv_audio_icon.getBackground();
            ad.start();
            if (wordDetails != null) {
                iv_try_again.setVisibility(View.GONE);
                WordDetails bean = wordDetails.get(index);
                String path;
                // Type 5 pronunciations are file names under the downloaded resource folder; other
                // types already hold a full path.
                if (5 == type) {
                    //下载路径
                    path = getFilePath(bean.getPronunciation());
                } else {
                    //区分任务资源的路径
                    path = bean.getPronunciation();
                }
                //播放音频
                state = 3;
                // The stop callback for this clip, in state 3, fills the bar and plays the ding.
                AudioPlayer.getInstance().play("file://" + path);
            }
        }else{
            playDing();
        }

    }

    /**
     * 返回下载地址
     */
    public String getFilePath(String name) {
        //下载路径
        return ZipUtil.getBaseUrl(mContext) + File.separator + name;
    }

    /**
     * For example, word id "w12" on its second attempt gives "w12_1.mp3".
     */
    public String getAudioName() {
        return getWorkId() +"_"+repeatNum+ ".mp3";
    }

    /**
     * SDK callback when recording begins; it resets the byte count and schedules STOP_RECORDE,
     * capping each recording at about 3 seconds.
     */
    @Override
    public void onStart(IOralEvalSDK iOralEvalSDK, int i) {
        Log.d(TAG, "云之声---onStart");
        audioLength = 0;
        MessageCenter.getInstance().sendEmptyMessageDelay(RepeatMessageType.STOP_RECORDE, 3000);
    }

    @Override
    public void onError(IOralEvalSDK iOralEvalSDK, final SDKError err, final IOralEvalSDK.OfflineSDKError ofe) {
        Log.d(TAG, "云之声---onError");
        iOralEvalSDK.getLog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIOralEvalSDK = null;
                Log.d(TAG, "云之声---onError" + String.valueOf(err) + "\n. offline error:" + String.valueOf(ofe));
                if (audioFileOut != null) {
                    try {
                        audioFileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    audioFileOut = null;
                }
                if (opusFileOut != null) {
                    try {
                        opusFileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    opusFileOut = null;
                }
            }
        });
    }

    /**
     * SDK callback when an evaluation finishes: it closes the output files, updates the icon and
     * retry button on the main thread, then scores online or offline.
     */
    @Override
    public void onStop(IOralEvalSDK iOralEvalSDK, String result, boolean offline, String url, IOralEvalSDK.EndReason stoptype) {
        Log.d(TAG, "云之声---onStop");
        Log.i(TAG, "onStop(), offline=" + offline + ", stoptype:" + stoptype);
        Log.i(TAG, "result:" + result);
        Log.i(TAG, "url:" + url);
        // The streams are closed here on the callback thread before the upload reads the mp3 file
        // below.
        if (audioFileOut != null) {
            try {
                audioFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioFileOut = null;
        }
        if (opusFileOut != null) {
            try {
                opusFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            opusFileOut = null;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File audioFile = new File(files, getAudioName());
                if (audioFile.exists()) {
                    if (audioFile.length() < 20 * 1000) {
                    }
                }
                ad.stop();
                ad.selectDrawable(0);
                Log.d(TAG,""+repeatNum);
                // Retry is offered only while repeatNum is below 2, which limits a word to
                // attempts 0, 1 and 2 through this button.
                if (repeatNum < 2) {
                    iv_try_again.setVisibility(View.VISIBLE);
                }
            }
        });
        // Kept so that a later UPLOADANDGETSCORE_ERROR can still fall back to this local result.
        reslutStr = result;
        //离线模式，进离线评测
        if (nativeMode.equals(modeFlag)) {
            // Offline mode scores straight from the SDK result JSON.
            pasueNativeResult();
        } else {
            //在线模式，进云评测
            Log.d(TAG, "在线模式：");
            if (wordDetails != null) {
                WordDetails bean = wordDetails.get(index);
                String word = bean.getContent();
                File audioFile = new File(files
                        , getAudioName());
                //进行引擎操作
                againFlag = false;
                // The score comes back later as UPLOADANDGETSCORE or UPLOADANDGETSCORE_ERROR in
                // handleStateMessage; againFlag is cleared first so that result is accepted.
                logic.uploadAndGetScore(word, audioFile);
            }
        }
    }

    /**
     * Parses reslutStr as the offline result and uses the score of its first line; an unparsable
     * result or empty lines list gives no score and sends no message.
     */
    void pasueNativeResult() {
        //解析成离线评测的数据模型
        ScoreResultBean bean = JSON.parseObject(reslutStr, ScoreResultBean.class);
        //以防数据格式不对，或者count==0
        if (bean != null && bean.getLines() != null && !bean.getLines().isEmpty()) {
            Lines data = bean.getLines().get(0);
            if (data != null) {
                // SCORE_RESULT carries the score in obj and the word index in arg1.
                Message msg = Message.obtain();
                msg.obj = data.getScore();
                msg.arg1 = index;
                msg.what = RepeatMessageType.SCORE_RESULT;
                MessageCenter.getInstance().sendMessage(msg);
                // Parses the same JSON again to store the score in scoreList, on the bean and in
                // map.
                handleResult(reslutStr);
            }
        }
    }

    /**
     * 处理在线评测返回的分数
     */
    void pasueNetResult(float score) {
        // Broadcasts the server score for the current word, then records it like an offline score.
        Message msg = Message.obtain();
        msg.obj = score;
        msg.arg1 = index;
        msg.what = RepeatMessageType.SCORE_RESULT;
        MessageCenter.getInstance().sendMessage(msg);
        // The same scoreList object is put into map, so later attempts at this word appear under
        // its id without another put.
        scoreList.add(score);
        saveScore(score);
        //保存单词id和分数集合
        map.put(getWorkId(), scoreList);
    }

    /**
     * 离线评测数据处理
     */
    private void handleResult(String resultStr) {
        // Stores the first line's score for the current word; it is only called after
        // pasueNativeResult checked that lines is non-empty.
        ScoreResultBean bean = JSON.parseObject(resultStr, ScoreResultBean.class);
        if (bean != null) {
            Lines data = bean.getLines().get(0);
            if (data != null) {
                scoreList.add(data.getScore());
                saveScore(data.getScore());
            }
        }
        // Word id from getWorkId is the map key; a word without an id is stored under null.
        map.put(getWorkId(), scoreList);
    }

    /**
     * 存储分数
     */
    public void saveScore(float score) {
        // Keeps the best adjusted score on the bean: the raw score times 1.1, capped at 100. For
        // example, 80 gives 88.0 and replaces a stored 70, while 95 gives 104.5 and is stored as
        // 100.
        WordDetails bean = wordDetails.get(index);
        float s = bean.getScore();
        float f = (float) ((score*1.1));
        if (s < f) {
            //如果分大于100，就是100
            bean.setScore(f >= 100 ? 100 : f);
        }
    }
    /**
     * Id of the word at index, or null when the list or that entry is missing.
     */
    public String getWorkId() {
        String key = null;
        if (wordDetails != null) {
            WordDetails data = wordDetails.get(index);
            if (data != null) {
                key = data.getId();
            }
        }
        return key;
    }

    @Override
    public void onVolume(IOralEvalSDK iOralEvalSDK, final int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Writes recorded audio as it arrives, opening the current attempt's mp3 file on the first
     * chunk; write errors are printed and the chunk is lost.
     */
    @Override
    public void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] data, int offset, int length) {
        audioLength += data.length;
        try {
            if (audioFileOut == null) {
                // The stream stays open between chunks and is closed and nulled in onStop, onError
                // or onCancel, so the next attempt opens its own file.
                audioFileOut = new FileOutputStream(new File(files, getAudioName()));
            }
            audioFileOut.write(data, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the Opus stream to one fixed file in the same way, opening it on the first chunk.
     */
    @Override
    public void onOpusData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int offset, int len) {
        try {
            if (opusFileOut == null) {
                opusFileOut = new FileOutputStream(new File(files, opusName));
            }
            opusFileOut.write(bytes,offset,len);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAsyncResult(IOralEvalSDK iOralEvalSDK, String result) {
        Log.d(TAG, "云之声---onAsyncResult" + result);
    }

    /**
     * Follows cancel() from pause(): drops the session reference and closes both streams on the
     * main thread, with no scoring.
     */
    @Override
    public void onCancel() {
        Log.d(TAG, "云之声---onCancel");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIOralEvalSDK = null;
                if (audioFileOut != null) {
                    try {
                        audioFileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    audioFileOut = null;
                }
                if (opusFileOut != null) {
                    try {
                        opusFileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    opusFileOut = null;
                }
            }
        });
    }

    @Override
    public void onStartOralEval() {
        Log.d(TAG, "云之声---onStartOralEval");
    }

    /**
     * Switches the icon to the recording animation and starts an SDK evaluation of the given word
     * with this activity as callback; nothing starts if getCfg returns null.
     */
    public void recordeAndScore(String str){
        iv_audio_icon.setBackgroundResource(R.drawable.repeat_record_black);
        ad = (AnimationDrawable)iv_audio_icon.getBackground();
        ad.start();
        final String txt = str;
        OralEvalSDKFactory.StartConfig cfg = getCfg(txt);
        if (cfg != null) {
            // The SDK then reports through onStart, onAudioData, onOpusData and onStop or onError
            // on this activity.
            mIOralEvalSDK = OralEvalSDKFactory.start(WordRepeatActivity.this, cfg, WordRepeatActivity.this);
            try {
                // Reads the key through reflection and shows its last six characters as the
                // activity title; any failure, including a key shorter than six characters, is
                // only logged.
                Method m = mIOralEvalSDK.getClass().getMethod("getAppKey");
                String k = (String) m.invoke(mIOralEvalSDK);
                k = k.substring(k.length() - 6, k.length());
                setTitle(k);
            } catch (Exception eee) {
                Log.e(TAG, "getting appkey", eee);
            }
            // Empty target files are created ahead of time only when external storage is mounted;
            // otherwise a toast is shown.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File audioFile = new File(files, getAudioName());
                if (!audioFile.exists()) {
                    try {
                        audioFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                File opusFile = new File(files, opusName);
                if (!opusFile.exists()) {
                    try {
                        opusFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the evaluation config: a test.wav in the recording folder is evaluated as a file,
     * otherwise the microphone is used, and a cfg.txt JSON there can override server and scoring
     * options.
     */
    private OralEvalSDKFactory.StartConfig getCfg(String txt) {
        OralEvalSDKFactory.StartConfig cfg = null;
        File file = new File(files, "test.wav");
        // If test.wav exists but cannot be opened, a toast is shown and null is returned, so no
        // recording starts.
        if (file.exists()) {
            try {
                cfg = new OralEvalSDKFactory.StartConfig(txt, file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                showToast("Opening " + file.getAbsolutePath() + " failed");
                return cfg;
            }
        } else {
            // Live recording uses voice activity detection with 5000 ms allowed before and after
            // speech.
            cfg = new OralEvalSDKFactory.StartConfig(txt);
            cfg.setVadEnable(true);
            cfg.setVadAfterMs(5000);
            cfg.setVadBeforeMs(5000);
        }
        // 默认情况下，如果连接服务器失败（或者连上了服务器解码失败），则使用离线识别器进行识别
        cfg.set_useOfflineWhenFailedToConnectToServer(true);
        cfg.setBufferLog(true);
        cfg.setMp3Audio(true);
        InputStream is = null;
        try {
            is = new FileInputStream(new File(files, "cfg.txt"));
            // The whole file is read in one read() of available() bytes; any missing file or parse
            // error is printed and the defaults set above are kept.
            byte[] b = new byte[is.available()];
            is.read(b);
            String cfgData = new String(b);
            Log.i(TAG, "cfgData:" + cfgData);
            // Every option below is copied from the parsed object, including the numeric and
            // boolean ones.
            PresistCfg pcfg = JSON.parseObject(cfgData, PresistCfg.class);
            if (pcfg != null) {
                cfg.setScoreAdjuest(pcfg._scoreAdjuest);
                cfg.setServiceType(pcfg.serviceType);
                if (!TextUtils.isEmpty(pcfg.uid)) {
                    cfg.setUid(pcfg.uid);
                }
                if (!TextUtils.isEmpty(pcfg.online_ip)) {
                    cfg.setOnline_ip(pcfg.online_ip);
                }
                if (!TextUtils.isEmpty(pcfg.host_ip)) {
                    cfg.setHost_ip(pcfg.host_ip);
                }
                cfg.setSocket_timeout(pcfg.socket_timeout);
                cfg.setMp3Audio(pcfg.mp3Audio);
                Log.i(TAG, "cfg:_scoreAdjuest:" + pcfg._scoreAdjuest);
                Log.i(TAG, "cfg:serviceType:" + pcfg.serviceType);
                Log.i(TAG, "cfg:mp3Audio:" + pcfg.mp3Audio);
                cfg.setAsyncRecognize(pcfg.setAsyncRecognize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return cfg;
    }

    /**
     * Schedules a task every 50 ms that posts PROCESS_REFRESH, so the bar follows the MediaPlayer
     * position.
     */
    private synchronized void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    MessageCenter.getInstance().sendEmptyMessage(RepeatMessageType.PROCESS_REFRESH);
                }
            };
        }
        if (timer != null && timerTask != null) {
            try {
                Field field;
                // Sets the task's private state field to 0 by reflection before scheduling; a
                // failure is only printed and scheduling still goes ahead.
                field = TimerTask.class.getDeclaredField("state");
                field.setAccessible(true);
                field.set(timerTask, 0);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs at once and then every 50 ms until stopTimer cancels it.
            timer.schedule(timerTask, 0, 50);
        }
    }

    /**
     * 自己指定进度，自己定义累加规则
     *
     * @param max
     */
    private synchronized void startTimer(final int max) {
        // Fills the bar over max milliseconds at 50 ms per tick. For example, with max 4000 tick 1
        // shows 1%, tick 40 shows 50%, tick 80 shows 100%, and tick 81 stops the timer.
        tmep = 0;
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    tmep++;
                    // The UI update runs on the main thread and reads tmep there, so it shows the
                    // count at that moment.
                    if (tmep * 50 <= max) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_bar.setPercent((tmep * 50 * 100) / max);
                            }
                        });
                    } else {
                        // This runs on the timer thread itself; when this task is still the current
                        // one, nulling both fields makes the next call build a new Timer and task.
                        synchronized (WordRepeatActivity.this) {
                            if (timerTask == this) {
                                stopTimer();
                            } else {
                                // A task that has been replaced only cancels itself, so the newer
                                // task and its Timer keep running.
                                cancel();
                            }
                        }
                    }
                }
            };
        }
        // Same reflective reset and 50 ms schedule as in startTimer().
        if (timer != null && timerTask != null) {
            try {
                Field field;
                field = TimerTask.class.getDeclaredField("state");
                field.setAccessible(true);
                field.set(timerTask, 0);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            timer.schedule(timerTask, 0, 50);
        }
    }

    /**
     * Cancels and clears both the timer and the task, so the next startTimer call creates new
     * ones.
     */
    private synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    /**
     * Supplies one WordRepeatFragment per word; the page count follows the shared word list.
     */
    private class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<WordDetails> wordDetails;

        public MyViewPagerAdapter(FragmentManager fm, List<WordDetails> data) {
            super(fm);
            this.wordDetails = data;
        }

        @Override
        public int getCount() {
            return wordDetails == null ? 0 : wordDetails.size();
        }

        @Override
        public Fragment getItem(int index) {
            // The fragment gets the page index, pos and the trial flag instead of the WordDetails
            // object.
            return WordRepeatFragment.newInstance(index,pos,istry);
        }
    }
}
