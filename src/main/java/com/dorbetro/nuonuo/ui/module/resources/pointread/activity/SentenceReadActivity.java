/*
 * Runs a sentence read-along screen. It takes a PracticeData extra, shows one pager page per
 * sound, and steps through the sentences in one of three reading modes. Control runs in a loop:
 * playRead/play starts audio, onCompletion starts speech evaluation, and the evaluator listener
 * scores the attempt and calls voiceScore. A delayed message then plays back the recording, and
 * snapToScreen moves to the next page, whose selection calls playRead again. The steps share
 * READMODEL, mFrgPosition, isPause, playType, toReadScore and voiceVolumeTotal, and isPause gates
 * the completion callback, the delayed message and scoring. Past the last page, scoring modes open
 * the results screen with the scores written into dataList, while the listen-only mode stops and
 * returns to page 0.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.ui.basic.BasicFragmentActivity;
import com.dorbetro.nuonuo.ui.module.resources.pointread.adapter.ReadScoreAdapter;
import com.dorbetro.nuonuo.ui.module.resources.pointread.adapter.SentenceReadFragmentPagerAdapter;
import com.dorbetro.nuonuo.ui.module.resources.pointread.inf.FragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.resources.pointread.manager.MediaHelper;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.PracticeData;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.SoundData;
import com.dorbetro.nuonuo.ui.module.resources.pointread.utils.SpeechUtil;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.FixedSpeedScroller;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.InOutButton;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.ReadCountDownTimer;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.animation.ComposerButtonAnimation;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.animation.InOutAnimation;
import com.dorbetro.nuonuo.ui.view.CustomScrollbleViewpager;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the completion listener for every sound started through playSound, so onCompletion
 * drives the next step of the loop.
 */
public class SentenceReadActivity extends BasicFragmentActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Id of the delayed message that voiceScore posts 3000 ms after showing a score.
     * stopEvaluating, onEndOfSpeech and a paused handleStateMessage remove it so that a stale copy
     * cannot start playback later.
     */
    private static final int WHAT_TIME_DELAY = ResourcesMessageType.SENTENCEREAD_TIME_DELAY;

    private MediaHelper mMediaHelper;
    private Context mContext;

    private TextView tv_read_model, tv_read_results, tv_read_state, tv_read_state_content;

    private RelativeLayout rl_read_menu, rl_read_doing;

    private ViewGroup rl_buttons_wrapper;
    private View btn_show_hide_button;
    private View btn_show_hide_button_icon;
    private InOutButton btn_to_read, btn_aloud_read, btn_even_read;
    private Animation rotateStoryAddButtonIn;
    private Animation rotateStoryAddButtonOut;
    private boolean areButtonsShowing;

    private AlertDialog dialog;

    private LinearLayout ll_read_state;

    private AnimationDrawable animationDrawable;
    private Button btn_read_state, btn_read_ispause;


    private CustomScrollbleViewpager mViewPager;

    private ProgressBar pb_read_state;

    /**
     * One SoundData per pager page. The evaluator listener writes each attempt's score back into
     * this list, and the score dialog and results screen read it from here.
     */
    private List<SoundData> dataList = new ArrayList<SoundData>();//播放路径
    private SentenceReadFragmentPagerAdapter fpAdapter;
    /**
     * Index of the page on screen, updated only in onPageSelected. getSoundData and every "next
     * page" step (mFrgPosition + 1) are based on it.
     */
    private int mFrgPosition = 0;
    /**
     * Starts at 1 so the title and the bounds check in snapToScreen have a value before data
     * loads. It stays 1 when the sound list is empty.
     */
    private int dataSize = 1;
    private FragmentCallBacks fragmentCallBacks;

    private PracticeData data;

    /**
     * Set true by pause and readStop, and cleared by resume, doingRead and playSound. While true,
     * onCompletion does nothing, voiceScore shows no result and handleStateMessage drops the
     * delayed step.
     */
    private boolean isPause = false;

    private int toReadScore = 0;
    /**
     * Type passed to the most recent playSound. onCompletion handles 0 (original audio) and 1
     * (recording), so the end of a feedback clip (type 2) triggers nothing; the delayed message
     * moves the run on instead.
     */
    private int playType;
    /**
     * Current mode, one of the four values below. NOREAD means idle with free swiping, and the
     * other three lock the pager.
     */
    private int READMODEL = 0;
    private int NOREAD = 0;
    private int TOREAD = 1;
    private int EVENREAD = 2;
    private int ALOUDREAD = 3;

    /**
     * 跟读倒计时
     */
    private ReadCountDownTimer readCountDownTimer;

    private SpeechEvaluator mIse;
    private String mLastResult;

    /**
     * Sum of the scaled volume levels reported during one evaluation. startEvaluating resets it,
     * and a final total under 6 forces the score to 0.
     */
    private int voiceVolumeTotal = 0;

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            case WHAT_TIME_DELAY:
                // A pause that arrives while the message is pending cancels it, so resuming
                // restarts the page instead of playing an old recording.
                if (isPause) {
                    MessageCenter.getInstance().removeMessage(WHAT_TIME_DELAY);
                    return;
                }
                // Ends the "retry" countdown that voiceScore started for low scores before moving
                // on.
                if (readCountDownTimer != null) {
                    readCountDownTimer.cancel();
                }
                int score = message.arg1;
                // arg1 is 1 for the message posted by voiceScore; it plays the learner's recording
                // (type 1), and the end of that recording advances the page.
                if (score == 1) {
                    playRead(0, 1);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initData because initData sets the adapter on the pager found
        // there, and initEvaluator runs last so mIse exists before any mode button can start
        // evaluation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentenceread);
        setTitleName("句子跟读");
        setTitleRightName("1/1");
        mContext = this;
        initView();
        initData();
        initEvent();
        initEvaluator();
    }

    private void initView() {
        rl_read_menu = (RelativeLayout) findViewById(R.id.rl_read_menu);
        rl_read_doing = (RelativeLayout) findViewById(R.id.rl_read_doing);
        mViewPager = (CustomScrollbleViewpager) findViewById(R.id.vp_pagers);
        rl_buttons_wrapper = (ViewGroup) findViewById(R.id.rl_buttons_wrapper);
        btn_show_hide_button = findViewById(R.id.btn_show_hide_button);
        btn_show_hide_button_icon = findViewById(R.id.btn_show_hide_button_icon);
        rotateStoryAddButtonIn = AnimationUtils.loadAnimation(this, R.anim.rotate_story_add_button_in);
        rotateStoryAddButtonOut = AnimationUtils.loadAnimation(this, R.anim.rotate_story_add_button_out);

        btn_even_read = (InOutButton) findViewById(R.id.btn_even_read);
        btn_to_read = (InOutButton) findViewById(R.id.btn_to_read);
        btn_aloud_read = (InOutButton) findViewById(R.id.btn_aloud_read);
        tv_read_model = (TextView) findViewById(R.id.tv_read_model);
        tv_read_results = (TextView) findViewById(R.id.tv_read_results);
        btn_read_ispause = (Button) findViewById(R.id.btn_read_ispause);

        ll_read_state = (LinearLayout) findViewById(R.id.ll_read_state);
        btn_read_state = (Button) findViewById(R.id.btn_read_state);
        pb_read_state = (ProgressBar) findViewById(R.id.pb_read_state);
        tv_read_state = (TextView) findViewById(R.id.tv_read_state);
        tv_read_state_content = (TextView) findViewById(R.id.tv_read_state_content);
        animationDrawable = (AnimationDrawable) btn_read_state.getBackground();

        setViewPagerScrollSpeed();

        // Needs tv_read_model and mViewPager already looked up. The screen opens idle, with the
        // mode label hidden and swiping allowed.
        setNoRead();
    }

    private void initData() {
        mMediaHelper = MediaHelper.getInstance(mContext);
        Intent intent = getIntent();
        if (intent != null) {
            // The sounds come from the Serializable "practiceData" extra. The same object is sent
            // on to the results screen after its scores are filled in.
            data = (PracticeData) intent.getExtras().getSerializable("practiceData");
            if (data != null) {
                dataList = data.getSounds(data);
                if (dataList != null && dataList.size() > 0) {
                    dataSize = dataList.size();
                    setTitleRightName("1/" + dataSize);
                    // The callbacks are created before the adapter because getPagerAdapter hands
                    // them to the adapter constructor.
                    fragmentCallBacks = getFragmentCallBacks();
                    mViewPager.setAdapter(getPagerAdapter());
                } else {
                    ToastUtil.showToast(mContext, "数据异常");
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void initEvent() {
        btn_show_hide_button.setOnClickListener(this);
        btn_even_read.setOnClickListener(this);
        btn_to_read.setOnClickListener(this);
        btn_aloud_read.setOnClickListener(this);
        // Page changes keep mFrgPosition and the "n/total" title in step, and in a reading mode
        // they start the next sentence.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                LogUtil.d("onPageSelected position = " + position);
                mFrgPosition = position;
                setTitleRightName(position + 1 + "/" + dataSize);
                // Page 0 is skipped here because doingRead starts a run on the current page
                // itself. In idle mode, swiping plays nothing.
                if (position != 0 && READMODEL != NOREAD) {
                    playRead(0, 0);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 改变速度
     */
    private void setViewPagerScrollSpeed() {
        // A 1000 ms scroll duration makes the automatic advance between sentences animate slowly.
        FixedSpeedScroller scroller = new FixedSpeedScroller(mContext);
        scroller.setScrollDuration(1000);
        scroller.initViewPagerScroll(mViewPager);
    }

    private FragmentPagerAdapter getPagerAdapter() {
        // Routes through getFragmentPagerAdapter so the same adapter instance is reused.
        FragmentPagerAdapter fpa = getFragmentPagerAdapter(getSupportFragmentManager(), fragmentCallBacks);
        fpa.notifyDataSetChanged();
        return fpa;
    }

    private FragmentPagerAdapter getFragmentPagerAdapter(FragmentManager fm, FragmentCallBacks fragmentCallBacks) {
        // Created lazily once; later calls return the same adapter and ignore the new arguments.
        if (fpAdapter == null) {
            fpAdapter = new SentenceReadFragmentPagerAdapter(fm, dataList, fragmentCallBacks);
        }
        return fpAdapter;
    }

    private FragmentCallBacks getFragmentCallBacks() {
        // Lets a page fragment move the pager to another index, with or without smooth scrolling.
        return new FragmentCallBacks() {

            @Override
            public void snapToScreen(int whichScreen, boolean smooth) {
                mViewPager.setCurrentItem(whichScreen, smooth);
            }
        };
    }

    private void toggleComposerButtons() {
        if (!areButtonsShowing) {
            showComposerButtons();
        } else {
            hideComposerButtons();
        }
    }

    public void showComposerButtons() {
        // The flag guards both show and hide, so repeated calls do not replay the animation or
        // flip the state twice.
        if (!areButtonsShowing) {
            ComposerButtonAnimation.startAnimations(rl_buttons_wrapper, InOutAnimation.Direction.IN);
            btn_show_hide_button_icon.startAnimation(rotateStoryAddButtonIn);
            areButtonsShowing = true;
        }
    }

    public void hideComposerButtons() {
        if (areButtonsShowing) {
            ComposerButtonAnimation.startAnimations(rl_buttons_wrapper, InOutAnimation.Direction.OUT);
            btn_show_hide_button_icon.startAnimation(rotateStoryAddButtonOut);
            areButtonsShowing = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_frg:
                hideComposerButtons();
                break;
            case R.id.tv_back://返回按钮
                goBackDialog();
                break;
            case R.id.btn_show_hide_button:
                toggleComposerButtons();
                break;
            // Each mode button first sets READMODEL and locks swiping, then doingRead starts the
            // run from the page currently shown.
            case R.id.btn_to_read:
                setToRead();
                doingRead();
                break;
            case R.id.btn_even_read:
                setEvenRead();
                doingRead();
                break;
            case R.id.btn_aloud_read:
                setAloudRead();
                doingRead();
                break;
            case R.id.btn_read_setting:
                Intent intent = new Intent(mContext, ToReadSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_read_results:
                alertDialog();
                break;
            case R.id.btn_read_stop:
                clickStop();
                break;
            case R.id.btn_read_ispause:
                clickPause();
                break;
            // Tapping the retry countdown text after a low score cancels the pending step and
            // replays the original audio for the same sentence.
            case R.id.tv_read_state_content:
                stopEvaluating();
                playRead(0, 0);
                break;
        }
    }

    private void startEvaluating() {
        // Clears the previous result and, below, resets the volume sum so each attempt is judged
        // on its own audio. The reference text passed to the evaluator is the sound's name.
        mLastResult = null;
        SoundData data = getSoundData();
        // With no sound for the current page, no evaluation starts.
        if (data != null) {
            voiceVolumeTotal = 0;
            mIse.startEvaluating(data.name, null, mEvaluatorListener);
        }
    }

    private void stopEvaluating() {
        // The delayed step is removed first so it cannot fire after the stop and start playback
        // again.
        MessageCenter.getInstance().removeMessage(WHAT_TIME_DELAY);
        mIse.stopEvaluating();
        stopSound();
    }

    /**
     * 不读
     */
    private void setNoRead() {
        // Only idle mode allows swiping. The mode setters below lock the pager so that it moves
        // only through snapToScreen.
        READMODEL = NOREAD;
        tv_read_model.setVisibility(View.GONE);
        mViewPager.setScrollble(true);
    }

    /**
     * 全文听读
     */
    private void setEvenRead() {
        READMODEL = EVENREAD;
        tv_read_model.setVisibility(View.VISIBLE);
        tv_read_model.setText("全文\n听读");
        mViewPager.setScrollble(false);
    }

    /**
     * 逐步跟读
     */
    private void setToRead() {
        READMODEL = TOREAD;
        tv_read_model.setVisibility(View.VISIBLE);
        tv_read_model.setText("逐步\n跟读");
        mViewPager.setScrollble(false);
    }

    /**
     * 独立朗读
     */
    private void setAloudRead() {
        READMODEL = ALOUDREAD;
        tv_read_model.setVisibility(View.VISIBLE);
        tv_read_model.setText("独立\n朗读");
        mViewPager.setScrollble(false);
    }

    private void clickStop() {
        // readStop has already set NOREAD by the time the pager snaps to page 0, so onPageSelected
        // starts no playback.
        readStop();
        snapToScreen(0);
    }

    private void readStop() {
        // Set before anything is stopped, so any completion callback caused by the stop is
        // ignored.
        isPause = true;
        setNoRead();
        hideComposerButtons();
        rl_read_doing.setVisibility(View.GONE);
        rl_read_menu.setVisibility(View.VISIBLE);
        stopEvaluating();
    }

    private void clickPause() {
        if (!isPause) {
            pause();
        } else {
            resume();
        }
    }

    private void pause() {
        // Stops evaluation and audio. The score button appears in every mode except listen-only,
        // which records no scores.
        isPause = true;
        ll_read_state.setVisibility(View.GONE);
        stopEvaluating();
        btn_read_ispause.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_pl));
        if (READMODEL != EVENREAD) {
            tv_read_results.setVisibility(View.VISIBLE);
        }
    }

    private void resume() {
        isPause = false;
        ll_read_state.setVisibility(View.VISIBLE);
        // Resuming restarts the current sentence from its original audio (type 0) rather than from
        // where it stopped.
        playRead(0, 0);
        btn_read_ispause.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_pause));
        tv_read_results.setVisibility(View.GONE);
    }


    @Override
    protected void onPause() {
        // Leaving the screen pauses the run; coming back does not resume it automatically.
        pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The run is stopped before the evaluator is destroyed, so no evaluation is active when
        // mIse is released.
        readStop();
        mIse.destroy();
        super.onDestroy();
    }

    private void snapToScreen(int position) {
        LogUtil.d(TAG + "position = " + position);
        // In range, the pager moves and onPageSelected starts the next sentence. At or past the
        // end (for example position 5 with dataSize 5), the run ends.
        if (position < dataSize && position >= 0) {
            if (fragmentCallBacks != null)
                fragmentCallBacks.snapToScreen(position, true);
        } else {
            if (READMODEL != EVENREAD) {
                // The list holding the per-sentence scores is attached to the practice data before
                // it is handed to the results screen, and this screen then finishes.
                data.sounds = dataList;
                Intent intent = new Intent(mContext, ToReadResultsActivity.class);
                intent.putExtra("flag", "sentence");
                Bundle bundle = new Bundle();
                bundle.putSerializable("practiceData", data);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                // Listen-only mode has no results to show, so it stops and returns to page 0.
                clickStop();
            }
        }
    }


    private SoundData getSoundData() {
        // Returns null when the list is missing or the page index is past its end.
        return dataList != null && dataList.size() > mFrgPosition ? dataList.get(mFrgPosition) : null;
    }

    /**
     * type is 0 for the original audio, 1 for the recording and 2 for a feedback clip named by
     * rawId. In independent-reading mode, type 0 skips the original and starts evaluation at once.
     */
    private void playRead(int rawId, int type) {
        if (READMODEL == ALOUDREAD) {
            if (type == 0) {
                if (READMODEL != EVENREAD) {
                    startEvaluating();
                } else {
                    snapToScreen(mFrgPosition + 1);
                }
            } else {
                play(rawId, type);
            }
        } else {
            play(rawId, type);
        }
    }

    private void play(int rawId, int type) {
        // Types 0 and 1 switch the status animation first; type 2 leaves the score icon that
        // voiceScore has just set.
        if (type == 0) {
            playVoice();
        } else if (type == 1) {
            // With the TO_READ_PLAYBACK setting off (default on), recording playback is skipped
            // and the run goes straight to the next page.
            if (!PlatformConfig.getBoolean("TO_READ_PLAYBACK", true)) {
                snapToScreen(mFrgPosition + 1);
                return;
            }
            playRecord();
        }
        SoundData data = getSoundData();
        if (data != null) {
            String fileUrl = null;
            if (type == 0) {
                fileUrl = data.getCompleteSoundUrl();
            } else if (type == 1) {
                // Recording playback always reads this one fixed file on external storage.
                fileUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise.wav";
            }
            // For type 2 fileUrl stays null, so playSound falls back to rawId.
            playSound(fileUrl, rawId, type);
        }
    }

    private void playSound(String fileUrl, int rawId, int type) {
        // Clearing isPause here lets the upcoming onCompletion act. playType records which branch
        // onCompletion should take.
        isPause = false;
        playType = type;
        LogUtil.d("playRead type = " + type);
        // A non-empty URL takes priority over rawId. With neither, nothing plays and onCompletion
        // never fires for this step.
        if (!StringUtils.isEmpty(fileUrl)) {
            LogUtil.d("playRead fileUrl = " + fileUrl);
            mMediaHelper.playSound(fileUrl, 1, this);
        } else if (rawId != 0) {
            LogUtil.d("playRead rawId = " + rawId);
            mMediaHelper.playSound(rawId, 1, this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // Stopped or paused playback does not advance the run.
        if (!isPause) {
            switch (playType) {
                case 0:// 播放原声
                    // After the original audio, scoring modes start evaluation of the learner,
                    // while listen-only mode moves to the next page.
                    if (READMODEL != EVENREAD) {
                        startEvaluating();
                    } else {
                        snapToScreen(mFrgPosition + 1);
                    }
                    break;
                case 1:// 播放录音
                    snapToScreen(mFrgPosition + 1);
                    break;
            }
        }
    }

    private void stopSound() {
        animationDrawable.stop();
        mMediaHelper.stopSound();
    }

    private void doingRead() {
        // Clears the pause flag, replaces the mode menu with the in-progress panel and shows the
        // pause icon before starting the current page with its original audio.
        isPause = false;
        hideComposerButtons();
        rl_read_menu.setVisibility(View.GONE);
        ll_read_state.setVisibility(View.VISIBLE);
        rl_read_doing.setVisibility(View.VISIBLE);
        btn_read_ispause.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_pause));
        tv_read_results.setVisibility(View.GONE);
        playRead(0, 0);
    }

    private void playVoice() {
        pb_read_state.setVisibility(View.GONE);
        btn_read_state.setVisibility(View.VISIBLE);
        btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.anim_fls_speak));
        // The drawable is fetched again after each background change, so a later stop() acts on
        // the animation that is actually running. voiceToRead and playRecord do the same.
        animationDrawable = (AnimationDrawable) btn_read_state.getBackground();
        animationDrawable.start();
        tv_read_state_content.setVisibility(View.GONE);
        tv_read_state.setVisibility(View.VISIBLE);
        tv_read_state.setText("播放语音");
    }

    private void stopVoice() {
        // Hides the whole status row and stops the current animation.
        ll_read_state.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    /**
     * Runs when the evaluator reports that speech began. It shows the read-along animation and a
     * 5000 ms countdown in tv_read_state.
     */
    private void voiceToRead() {
        animationDrawable.stop();
        pb_read_state.setVisibility(View.GONE);
        btn_read_state.setVisibility(View.VISIBLE);
        btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.anim_read_follow));
        animationDrawable = (AnimationDrawable) btn_read_state.getBackground();
        animationDrawable.start();
        tv_read_state_content.setVisibility(View.GONE);
        tv_read_state.setVisibility(View.VISIBLE);
        tv_read_state.setText("请跟读5S");
        readCountDownTimer = new ReadCountDownTimer(mContext, 5000, 1, tv_read_state, "请跟读", "S");
        readCountDownTimer.start();
    }

    private void voiceRecognition() {
        // Runs at end of speech. The countdown is cancelled and a spinner is shown while the
        // result is computed.
        if (readCountDownTimer != null) {
            readCountDownTimer.cancel();
        }
        animationDrawable.stop();
        btn_read_state.setVisibility(View.GONE);
        pb_read_state.setVisibility(View.VISIBLE);
        tv_read_state_content.setVisibility(View.GONE);
        tv_read_state.setVisibility(View.VISIBLE);
        tv_read_state.setText("识别中...");
    }

    private void voiceScore() {
        animationDrawable.stop();
        pb_read_state.setVisibility(View.GONE);
        btn_read_state.setVisibility(View.VISIBLE);
        // Skipped entirely when paused, so no feedback clip or delayed step starts after a pause
        // or stop.
        if (!isPause) {
            if (PlatformConfig.getBoolean("TO_READ_SCORE", true)) {
                // Bands: 80 and up gives the laugh icon and "great" clip, 60–79 gives the smile
                // icon, and below 60 gives the sad icon, a "try again" clip and a 3000 ms retry
                // countdown instead of the score text.
                if (toReadScore >= 80) {
                    btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_laugh));
                    tv_read_state.setText(toReadScore + "分");
                    playRead(R.raw.great, 2);
                } else if (toReadScore >= 60 && toReadScore < 80) {
                    btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_smile));
                    tv_read_state.setText(toReadScore + "分");
                    playRead(R.raw.continue_to_work_hard, 2);
                } else {
                    btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sad));
                    playRead(R.raw.try_again, 2);
                    tv_read_state.setVisibility(View.GONE);
                    tv_read_state_content.setVisibility(View.VISIBLE);
                    tv_read_state_content.setText("再试试3S");
                    readCountDownTimer = new ReadCountDownTimer(mContext, 3000, 1, tv_read_state_content, "再试试(", "S)");
                    readCountDownTimer.start();
                }
                // Posted in every band, so unless the learner taps retry, even a low score moves
                // on to recording playback after 3 s.
                Message msg = new Message();
                msg.what = WHAT_TIME_DELAY;
                msg.arg1 = 1;
                MessageCenter.getInstance().sendMessageDelay(msg, 3000);
            } else {
                // With scoring display off (TO_READ_SCORE, default on), no score or feedback is
                // shown and the recording plays at once.
                playRead(0, 1);
            }
        }
    }


    private void playRecord() {
        animationDrawable.stop();
        pb_read_state.setVisibility(View.GONE);
        btn_read_state.setVisibility(View.VISIBLE);
        btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.anim_fls_record));
        animationDrawable = (AnimationDrawable) btn_read_state.getBackground();
        animationDrawable.start();
        tv_read_state_content.setVisibility(View.GONE);
        tv_read_state.setVisibility(View.VISIBLE);
        tv_read_state.setText("播放录音");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of Back opens the exit confirmation; repeated key events from holding
        // the key are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            goBackDialog();
        }
        return false;
    }

    /**
     * 成绩
     */
    private void alertDialog() {
        // Lists each sentence's stored score from dataList in a dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert_read, null);
        dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        ListView lv_read_score = (ListView) view.findViewById(R.id.lv_read_score);
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        Button btn_close = (Button) view.findViewById(R.id.btn_close);
        //去掉
        lv_read_score.setDivider(null);
        lv_read_score.setAdapter(new ReadScoreAdapter(mContext, dataList));
        // The window is sized and filled only after show(), replacing the dialog's default content
        // with the inflated view at a fixed 680 by 910 pixels.
        dialog.show();

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = 680;
        layoutParams.height = 910;
        layoutParams.gravity = Gravity.TOP;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setContentView(view);
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 返回提示
     * */
    private void goBackDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
        dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        String title = "是否要退出当前学习?";
        title1.setText(title);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The exit dialog is sized relative to the display: 80% of its width and 25% of its
        // height.
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);//拿到设备的宽高
        layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);//拿到设备的宽高
        layoutParams.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The run is stopped before finishing so evaluation and audio end with the screen.
                readStop();
                dialog.dismiss();
                finish();
            }
        });
    }

    private void initEvaluator() {
        mIse = SpeechEvaluator.createEvaluator(mContext, null);
        // Configures the evaluator through SpeechUtil for English sentence reading with the listed
        // values. This must run before startEvaluating uses mIse.
        SpeechUtil.getInstance(mContext).setParams(mIse, "en_us", "read_sentence", "5000");
    }

    /**
     * Receives the evaluator callbacks that carry the loop from the learner's speech to scoring
     * and on to voiceScore.
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the final result is scored; partial results are ignored.
            if (isLast) {
                mLastResult = result.getResultString();
                if (!TextUtils.isEmpty(mLastResult)) {
                    XmlResultParser resultParser = new XmlResultParser();
                    Result res = resultParser.parse(mLastResult);
                    if (res != null) {
                        // The parsed total score is scaled by 20 and truncated; for example 4.2
                        // gives 84 and 3.99 gives 79.8, which becomes 79.
                        toReadScore = (int) (res.total_score * 2 * 10);

                        // A quiet attempt scores 0 whatever the evaluator returned; for example
                        // volumes 8, 8 and 4 scale to 2 + 2 + 1 = 5, which is under 6.
                        if (voiceVolumeTotal < 6) {
                            toReadScore = 0;
                            ToastUtil.showToast(mContext, "读音音量过小！");
                        }

                        SoundData data = getSoundData();
                        if (data != null) {
                            // The score is stored as text on the current sound and written back to
                            // dataList for the score dialog and results screen.
                            data.score = String.valueOf(toReadScore);
                            dataList.set(mFrgPosition, data);
                        }


                        voiceScore();
                    } else {
                        // An unparsable result is treated as a 0 score, so the run still continues
                        // through voiceScore.
                        ToastUtil.showToast(mContext, "结析结果为空");
                        toReadScore = 0;
                        voiceScore();
                    }
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (error != null) {
                ToastUtil.showToast(mContext, "error:"
                        + error.getErrorCode() + "," + error.getErrorDescription());
                SoundData data = getSoundData();
                if (data != null) {
                    // Stores a failure label in place of a number, then scores 0, so the sad
                    // branch and the delayed step still move the run on.
                    data.score = "识别失败";
                    dataList.set(mFrgPosition, data);
                }

                toReadScore = 0;
                voiceScore();
            } else {
                // A null error is only logged and does not advance the run.
                Log.d(TAG, "evaluator over");
            }
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "evaluator begin");
            voiceToRead();
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "evaluator stoped");
            // Drops any delayed step still queued so it cannot start playback while this attempt
            // is being recognised.
            MessageCenter.getInstance().removeMessage(WHAT_TIME_DELAY);
            voiceRecognition();
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Scales the volume to icon levels 0–6; for example volume 13 gives 3, which shows
            // follow_4. Levels of 7 or more leave the background unchanged but still add to the
            // sum.
            int voiceVolume = volume / 4;
            voiceVolumeTotal += voiceVolume;
            switch (voiceVolume) {
                case 0:
                    btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.follow_1));
                    break;
                case 1:
                    btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.follow_2));
                    break;
                case 2:
                    btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.follow_3));
                    break;
                case 3:
                    btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.follow_4));
                    break;
                case 4:
                    btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.follow_5));
                    break;
                case 5:
                    btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.follow_6));
                    break;
                case 6:
                    btn_read_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.follow_7));
                    break;

            }
            // Logs only the size of each audio buffer the evaluator reports.
            Log.d(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
}
