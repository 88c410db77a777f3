/*
 * Runs a timed listening practice: one pager page per question, taken from
 * ListteningPracticeData's shared map. Each question's audio plays twice, then a ten-second
 * countdown runs. At zero the chosen answer is submitted when a practice id was given, and the
 * pager advances. On the last question the result screen opens with the elapsed seconds. Pausing
 * sets a flag that suppresses submission and lets onResume replay the audio.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ActionsMessageType;
import com.dorbetro.nuonuo.logic.inf.IActionsLogic;
import com.dorbetro.nuonuo.logic.inf.IPracticetLogic;
import com.dorbetro.nuonuo.ui.basic.BasicFragmentActivity;
import com.dorbetro.nuonuo.ui.module.resources.pointread.manager.MediaHelper;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice.PracticeContant.ListeningPracticeC;
import com.dorbetro.nuonuo.ui.view.NoScrollViewPager;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StartWorkUI extends BasicFragmentActivity {

    private NoScrollViewPager viewPager;
    private Button voice_play;
    /**
     * One fragment per question, in map order, so a pager index equals its map key.
     */
    private List<ListeningPracticeFragment> fragmentList = new ArrayList<>();
    private Map<String, ListteningPracticeModel> practiceModelHashMap;
    private MediaHelper mediaHelper;
    private AnimationDrawable ad;
    private String path = "";//音频URL
    /**
     * True while one more play of the current audio remains after this one completes.
     */
    private boolean isTwoPlay = true;
    /**
     * Index of the question on screen; only the countdown advances it.
     */
    private int pageCount = 0;
    private TextView play_type;
    private TextView tv_other;
    //答题时间
    private Timer timer;
    private TextView tv_title;
    /**
     * Seconds spent answering, incremented on the timer's own thread.
     */
    private int userTiem;
    private String pid;
    private IPracticetLogic iPracticetLogic;
    private IActionsLogic iActionsLogic;
    private AlertDialog dialog;
    //倒计时定时器
    private Timer downTiem;
    /**
     * Set on pause or destroy; while set, a countdown reaching zero neither submits nor advances.
     */
    private boolean finstoA = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_work);
        viewPager = (NoScrollViewPager) findViewById(R.id.content_fragment);
        voice_play = (Button) findViewById(R.id.voice_play);
        play_type = (TextView) findViewById(R.id.play_type);
        tv_other = (TextView) findViewById(R.id.tv_other);

        tv_title = (TextView) findViewById(R.id.tv_title);

        initDatas();
        playVoice();
    }

    protected void initDatas() {

        tv_title.setText("听力");

        mediaHelper = MediaHelper.getInstance(this);

        // A null or empty id turns off answer submission and the final finishPractice call.
        pid = getIntent().getStringExtra(ListeningPracticeC.TO_KEY);
        practiceModelHashMap = ListteningPracticeData.getData;
        tv_other.setText("1" + "/" + this.practiceModelHashMap.size());

        // Keys come out in insertion order "0".."N-1", so fragments line up with pager positions.
        for (String key : practiceModelHashMap.keySet()) {
            ListeningPracticeFragment listeningPracticeFragment = new ListeningPracticeFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(ListeningPracticeC.DATA_POSITION, practiceModelHashMap.get(key));
            listeningPracticeFragment.setArguments(bundle);
            fragmentList.add(listeningPracticeFragment);
        }

        // The map must hold key "0": with no questions, get returns null and reading voiceUrl
        // throws.
        path = practiceModelHashMap.get("" + 0).voiceUrl;

        ListeningPracticeFragmentAdapter adapter = new ListeningPracticeFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);

        timer = new Timer();
        // First tick after 7 ms, then every 999 ms, so userTiem roughly counts seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                userTiem++;
            }
        }, 7, 999);
    }

    private void playVoice() {
        try {
            // Any exception here, including a background that is not an AnimationDrawable, is
            // printed and swallowed, and no audio plays.
            ad = (AnimationDrawable) voice_play.getBackground();
            ad.start();
            mediaHelper.playSound(path, 1, completionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        mediaHelper.stopSound();
        finstoA = true;
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mediaHelper.stopSound();
        finstoA = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finstoA) {
            finstoA = false;
            // DOWN_TIME is 10 only when no countdown is running. A countdown that ticked out
            // during the pause has already reset it without submitting, so the same page's audio
            // starts again.
            if (DOWN_TIME == 10) {
                voice_play.setBackgroundResource(R.drawable.anim_fls_speak);
                play_type.setText("播放语音");
                playVoice();
            }
        }
    }

    @Override
    protected void initLogics() {
        iPracticetLogic = LogicFactory.getLogicByClass(IPracticetLogic.class);
        iActionsLogic = LogicFactory.getLogicByClass(IActionsLogic.class);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            StartWorkUI.this.goBackDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            StartWorkUI.this.goBackDialog();
        }
        return false;
    }

    private void goBackDialog() {
        View view = LayoutInflater.from(StartWorkUI.this).inflate(R.layout.dialog_alert, null);
        dialog = new AlertDialog.Builder(StartWorkUI.this, R.style.DialogStyle).create();

        TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

        String title = "是否要退出当前学习?";
        title1.setText(title);

        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Sizes the dialog to 80% of the display width and 25% of its height.
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * (0.25));
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        // Set after show() so this view replaces the content the dialog installed when shown.
        dialog.getWindow().setContentView(view);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StartWorkUI.this.finish();
            }
        });
    }

    /**
     * Seconds left in the answer countdown; 10 means idle, since it is reset to 10 as soon as it
     * reaches zero.
     */
    private int DOWN_TIME = 10;
    /**
     * True only between submitting the last answer and receiving its reply.
     */
    private boolean finishing = false;

    /** The last answer's reply (stored, refused or timed out): the practice is handed in. */
    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        if (finishing && message.what >= ActionsMessageType.answerQuestion_end && message.what <= 570425357) {
            // Cleared first so a second matching reply does not finish the practice again.
            finishing = false;
            iPracticetLogic.finishPractice(pid);
            StartWorkUI.this.finish();
        }
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // The first completion replays the same audio once. The second posts to the handler so
            // the countdown starts on the main thread.
            mediaHelper.stopSound();
            ad.stop();
            if (isTwoPlay) {
                isTwoPlay = false;
                playVoice();
            } else {
                handler.sendEmptyMessage(ListeningPracticeC.VOICE_PALY_COMPLETE);
                return;
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            //切换后更新播放音频
            path = practiceModelHashMap.get("" + i).voiceUrl;
            if (new File(path).exists()) {
                // Reset so every new question's audio also plays twice.
                isTwoPlay = true;
                voice_play.setBackgroundResource(R.drawable.anim_fls_speak);
                play_type.setText("播放语音");
                tv_other.setText((i + 1) + "/" + practiceModelHashMap.size());
                playVoice();
            } else {
                ToastUtil.showToast(StartWorkUI.this, "资源文件损坏");
                StartWorkUI.this.finish();
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ListeningPracticeC.VOICE_PALY_COMPLETE:
                    voice_play.setBackgroundResource(R.drawable.button_write);

                    // Each tick posts UPDATE_UI, so DOWN_TIME is changed on the main thread; ten
                    // ticks take about ten seconds.
                    downTiem = new Timer();
                    downTiem.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(ListeningPracticeC.UPDATE_UI);
                        }
                    }, 7, 999);
                    break;
                case ListeningPracticeC.UPDATE_UI:
                    DOWN_TIME--;
                    // The first tick shows "(9s)" and the last "(0s)".
                    play_type.setText("请答题" + "(" + DOWN_TIME + "s)");

                    if (DOWN_TIME == 0) {
                        // Reset before submitting so onResume sees the idle value 10.
                        DOWN_TIME = 10;
                        downTiem.cancel();
                        if (!finstoA) {
                            // The answer is submitted only when a practice id was passed in, under
                            // the id of the question on screen, before the pager moves on.
                            if (pid != null && pid.length() > 0) {
                                iActionsLogic.answerQuestion(null,
                                        ListteningPracticeData.chooseAswer,
                                        0,
                                        pid,
                                        "PRACTICE",
                                        practiceModelHashMap.get("" + pageCount).qId);
                            }
                            // With 3 questions, pageCount 0 and 1 advance and 2 finishes.
                            // setCurrentItem fires onPageSelected, which plays the next question's
                            // audio.
                            if (pageCount < practiceModelHashMap.size() - 1) {
                                // Cleared before moving on so the next question starts with no
                                // choice.
                                ListteningPracticeData.chooseAswer = "";
                                pageCount++;
                                viewPager.setCurrentItem(pageCount);

                            } else {
                                // Last question: the practice is finished once its answer has
                                // been stored (handleStateMessage), and the answer timer stops.
                                // Then clear the shared chosen answer so the next session starts
                                // empty, and open the result screen with the elapsed seconds.
                                finishing = pid != null && pid.length() > 0;
                                // Stopping the timer freezes userTiem, which goes to the result
                                // screen as an int extra under TO_KEY.
                                timer.cancel();
                                timer = null;
                                downTiem = null;
                                ListteningPracticeData.chooseAswer = "";
                                Intent intent = new Intent(StartWorkUI.this, ListteningAnswerUI.class);
                                intent.putExtra(ListeningPracticeC.TO_KEY, userTiem);
                                startActivity(intent);
                                // With no submission pending, nothing will reach
                                // handleStateMessage, so the screen finishes here.
                                if (!finishing) {
                                    StartWorkUI.this.finish();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

}
