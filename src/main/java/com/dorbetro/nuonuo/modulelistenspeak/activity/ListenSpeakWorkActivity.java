/*
 * Runs a timed listening-and-speaking exam. It walks each big question, then its small questions
 * and any child questions, playing prompt audio and counting down look, ready and answer times. It
 * takes choice and fill-blank input or records spoken answers, and collects every answer for
 * submission. Progress is a state machine held in `status`: each countdown end in `mHandler`
 * (message 2) and each playback end in `playListener.stop` reads `status` and starts the next
 * step. The shared indexes `mBigQuesIndex`, `mSmallQuesIndex`, `mChildQuesIndex` and
 * `mQuesTotalIndex` must move together, as `startSwitchNextQuestion` does. Any jump out of the
 * normal order calls `switchRelease` first, so stale ticks and callbacks cannot drive the new
 * question.
 */
package com.dorbetro.nuonuo.modulelistenspeak.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.audio.recorder.Mp3Recorder;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ListenSpeakMessageType;
import com.dorbetro.nuonuo.modulehomework.views.AnnularProgressBar;
import com.dorbetro.nuonuo.modulelistenspeak.adapter.AnswerCardAdapter;
import com.dorbetro.nuonuo.modulelistenspeak.bean.Answer;
import com.dorbetro.nuonuo.modulelistenspeak.bean.Attachments;
import com.dorbetro.nuonuo.modulelistenspeak.bean.EvaluateResult;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ListenspeakAnswerInfo;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ListenspeakExam;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ModuleSet;
import com.dorbetro.nuonuo.modulelistenspeak.bean.OptionDetail;
import com.dorbetro.nuonuo.modulelistenspeak.bean.OptionInfo;
import com.dorbetro.nuonuo.modulelistenspeak.bean.QuestionRule;
import com.dorbetro.nuonuo.modulelistenspeak.bean.QuestionScore;
import com.dorbetro.nuonuo.modulelistenspeak.bean.Questions;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ResourceDetail;
import com.dorbetro.nuonuo.modulelistenspeak.bean.TempLs;
import com.dorbetro.nuonuo.modulelistenspeak.bean.WorkAnswers;
import com.dorbetro.nuonuo.modulelistenspeak.logic.IListenSpeakLogic;
import com.dorbetro.nuonuo.modulelistenspeak.util.ESystem;
import com.dorbetro.nuonuo.modulelistenspeak.util.IEvaluateEngine;
import com.dorbetro.nuonuo.modulelistenspeak.util.ListenSpeakUtil;
import com.dorbetro.nuonuo.modulelistenspeak.util.OnEvaluateListener;
import com.dorbetro.nuonuo.modulelistenspeak.util.YZSEngine;
import com.dorbetro.nuonuo.modulelistenspeak.widget.ScaleScreenImageView;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.dorbetro.nuonuo.utils.BitmapUtils;
import com.dorbetro.nuonuo.utils.DisplayUtil;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brireza.base.manager.LogicFactory;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

/**
 * 作业流程：
 * 每个大题下面有多个小题，一个小题完成后自动跳转到下一个小题，当大题做完后，会自动跳转到下一个大题
 */
public class ListenSpeakWorkActivity extends BasicActivity {

    /**
     * Log tag for every Log call here, and the tag passed to LogUtil.uplog.
     */
    public static final String TAG = "ListenSpeak";

    private static final int MAX_FIAL_COUNT = 3;

    /**
     * Request code checked in onActivityResult: a result with this code either jumps to another
     * big question or submits the work.
     */
    private static final int REQ_CODE_TO_SELECT_QUESTION = 1;

    /**
     * 播放完音频停顿的时长
     */
    private static final long PLAY_WAIT_TIME = 2 * 1000;

    /**
     * 手机音乐状态
     */
    private static boolean flagMusic;

    /**
     * Mode read from the INTENT_FLAG_ACTION extra, 0 when absent.
     */
    private int lsMode;
    /**
     * Whole exam, taken from the INTENT_FLAG_OBJ extra or, when that is absent, from the
     * GET_LISTEN_SPEAK message; nothing starts before it is set.
     */
    private ListenspeakExam mExamData;
    /**
     * Big questions of the exam, taken from mExamData.getItems() in loadUi; every index lookup
     * below assumes it is non-null and that mBigQuesIndex lies inside it.
     */
    private List<ResourceDetail> mResourceList;
    /**
     * Evaluation engine created in initEengline; it records and scores spoken answers that are
     * type 8 or carry a JSGF grammar, and is stopped on every jump and on submit.
     */
    protected IEvaluateEngine eEngine;

    /**
     * Logic layer that fetches the exam by version id; its reply comes back through
     * handleStateMessage.
     */
    private IListenSpeakLogic iListenSpeakLogic;

    /**
     * 当前大题的下标
     */
    private int mBigQuesIndex = 0;
    /**
     * 当前作答题目的下标
     */
    private int mSmallQuesIndex = 0;

    /**
     * 当前子题的下标
     */
    private int mChildQuesIndex = -1;

    /**
     * 当前总题目的下标
     */
    private int mQuesTotalIndex = 0;

    /**
     * 当前题目类型
     */
    private int mQuestionType = 1;

    /**
     * 录音路径
     */
    private String mRecorderPath;

    /**
     * Plain recorder for unscored spoken answers; startRecorder sets it to null whenever the
     * engine records instead, so a non-null value means the last answer used this recorder.
     */
    private Mp3Recorder mp3Recorder;

    /**
     * 评测得分
     */
    private float resultScore;

    /**
     * 作业总用时（秒）
     */
    private int workTime;

    /**
     * 是否停止timer
     */
    private boolean isStopHandler = false;

    /**
     * One-shot flag: when set, the next player stop, engine stop or engine volume callback is
     * swallowed and the flag cleared, so a deliberate stop does not advance the exam.
     */
    private boolean isStopFlag = false;

    /**
     * 是否是再次播放
     */
    private boolean isPlayAgain = false;

    /**
     * 是否显示计时器
     */
    private boolean isShowTime = true;
    /**
     * 音频的总时间
     */
    private long max;

    /**
     * 当前播放执行时间
     */
    private int progress;

    /**
     * 当前步骤计时
     */
    private int timeCount;

    /**
     * 当前播放次数
     */
    private int playCount;

    /**
     * 第几题
     */
    private TextView tvTitle;

    /**
     * Shows the total work time, refreshed once a second by message 3.
     */
    private TextView tvTotalTime;

    /**
     * Wraps the step timer; showTimerAnimation shows it and hideTimerAnimation hides it.
     */
    private View timerLayout;

    private TextView tvTimer;

    /**
     * Its max is the step length in seconds, or the audio length while stem audio plays, and its
     * progress follows the progress field.
     */
    private SeekBar seekbarTimer;

    /**
     * Holds stem images added by showImg; it is cleared before each new set is added.
     */
    private LinearLayout imgContainer;

    /**
     * Animated play icon, shown while prompt audio plays for spoken question types.
     */
    private ImageView problemPlay;

    /**
     * Animated microphone shown while recording; its visibility also decides whether a tick shows
     * the seek bar.
     */
    private ImageView microRecord;

    /**
     * Ring showing progress as a percent of max; it is shown together with either the play icon or
     * the microphone.
     */
    private AnnularProgressBar progress_bar;

    /**
     * 答卷
     */
    private Dialog answerCardDialog;

    /**
     * Adapter of the open answer card; it is set to null when the card closes, so each opening
     * builds a new one from getAnswerCardData.
     */
    private AnswerCardAdapter cardAdapter;

    /**
     * TextView,显示大题题干
     */
    private TextView tvBigStem;

    /**
     * WebView,显示小题题干
     */
    private WebView tvSmallStem;


    /**
     * Plain-text view for small question stems without table, image or blank markup; tvSmallStem
     * shows the others.
     */
    private TextView tvStem;

    /**
     * Answer object read from the INTENT_FLAG_TYPE extra.
     */
    private Answer intentAnswer;

    /**
     * TextView,显示子题题干
     */
    private TextView tvChildStem;

    /**
     * LinearLayout，显示选项或填空题的内容
     */
    private LinearLayout optionsLayout;

    /**
     * 在选项里面勾选的内容
     */
    private OptionInfo checkedOptionInfo;
    /**
     * Scroll view holding the question, animated on each switch by loadSwitchAnim.
     */
    private ScrollView container;

    /**
     * Position of the chosen option, -1 when none; loadOptionLayout reselects this position when
     * it rebuilds the rows.
     */
    private int checkedIndex = -1;

    /**
     * Answers saved so far, in the order they were saved; the whole list is passed to the result
     * screen.
     */
    ArrayList<WorkAnswers<ListenspeakAnswerInfo>> userAnswerseList = new ArrayList<>();
    /**
     * Current step of the exam; every countdown end and every playback end switches on it to pick
     * the next step.
     */
    private ListenSpeakUtil.State status = ListenSpeakUtil.State.START;
    /**
     * Set when attachment audio starts; after child stem audio ends, startChidQuesOrLook then goes
     * to the ready countdown instead of a look countdown, and clears the flag.
     */
    private boolean lookFlag = false;
    /**
     * Resource string read from the INTENT_FLAG_CHECKED_RESOURCE extra.
     */
    private String checkedResource;

    /**
     * 答案随机码，一套试题一个
     */
    private String uuid = UUID.randomUUID().toString();

    /**
     * Letters for choice options by position, so option 0 shows A and option 2 shows C.
     */
    private String[] optionHeads = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Fixed false here; when true, the title is hidden and a shown child stem hides both small
     * stem views.
     */
    private boolean isNewVersion = false;

    private boolean isLsOver = true;

    /**
     * Set when the first child answer with a content id is saved in addAudioAnswer; switchRelease
     * clears it.
     */
    private boolean isStartLs = false;

    /**
     * Holds the version id, recording path, full score and content id of that first child answer.
     */
    private TempLs tempLs;

    private AudioManager vAudioManager = null;

    /**
     * Only cancelled in onDestroy.
     */
    Timer timer = new Timer();

    /**
     * Requests transient audio focus on the music stream, which asks other players to pause; the
     * listener ignores focus changes.
     */
    private void pauseMusic()
    {
        vAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Gives the focus back so paused music may resume; onDestroy calls it only when music was
     * playing when the screen opened.
     */
    private void continuMusic()
    {
        vAudioManager.abandonAudioFocus(audioFocusChangeListener);
    }

    /**
     * Permissions are requested before the layout is set. Whether music was playing is kept in
     * flagMusic, so that focus is taken and later given back only in that case.
     */
    @Override
    protected void initViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 软键盘不会遮挡布局

        initPermission();

        vAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean vIsActive = vAudioManager.isMusicActive();
        if (vIsActive)
        {
            flagMusic = true;
            pauseMusic();
        }
        else
        {
            flagMusic = false;
        }

        setContentView(R.layout.listen_speak_work);

        container = (ScrollView) findViewById(R.id.ls_container);
        tvTitle = (TextView) findViewById(R.id.question_title);
        // isNewVersion is fixed false, so the title stays visible.
        if (isNewVersion) {
            tvTitle.setVisibility(View.GONE);
        }

        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        tvBigStem = (TextView) findViewById(R.id.big_question_stem);
        tvStem = (TextView) findViewById(R.id.small_question_stem_tv);
        tvSmallStem = (WebView) findViewById(R.id.small_question_stem);
        // The WebView shows HTML stems as UTF-8 in a single column, without scroll bars, over a
        // transparent background.
        tvSmallStem.getSettings().setDefaultTextEncodingName("utf-8");
        tvSmallStem.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        tvSmallStem.setVerticalScrollBarEnabled(false);
        tvSmallStem.setVerticalScrollbarOverlay(false);
        tvSmallStem.setHorizontalScrollBarEnabled(false);
        tvSmallStem.setHorizontalScrollbarOverlay(false);
        tvSmallStem.setBackgroundColor(Color.TRANSPARENT);

        tvChildStem = (TextView) findViewById(R.id.child_quesion_stem);
        timerLayout = findViewById(R.id.ls_timer_layout);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        seekbarTimer = (SeekBar) findViewById(R.id.seek_bar_timer);
        optionsLayout = (LinearLayout) findViewById(R.id.question_options);
        imgContainer = (LinearLayout) findViewById(R.id.img_container);

        problemPlay = (ImageView) findViewById(R.id.problemPlay);
        microRecord = (ImageView) findViewById(R.id.microRecord);

        progress_bar = (AnnularProgressBar) findViewById(R.id.progress_bar);
    }

    /**
     * The play listener is registered before any audio starts. With an exam in the intent, the
     * exam starts at once under a loading dialog; otherwise getExamData asks the logic layer, and
     * handleStateMessage starts the exam when the data arrives.
     */
    @Override
    protected void initDatas() {
        mExamData = (ListenspeakExam) getIntent().getSerializableExtra("INTENT_FLAG_OBJ");
        checkedResource = getIntent().getStringExtra("INTENT_FLAG_CHECKED_RESOURCE");
        lsMode = getIntent().getIntExtra("INTENT_FLAG_ACTION", 0);
        intentAnswer = (Answer) getIntent().getSerializableExtra("INTENT_FLAG_TYPE");
        AudioPlayer.getInstance().setOnPlayListener(playListener);
        if (mExamData == null) {
            getExamData();
        } else {
            showLoadingDialog("获取资源...");
            startExam();
        }
    }

    /**
     * 运行时权限申请
     */
    private void initPermission() {
        // If any of the three permissions is missing, all three are requested together with
        // request code 1 and the loop stops; the exam goes on without waiting for the user's
        // answer.
        try {
            //请求码
            int REQUEST_EXTERNAL_STORAGE = 1;
            String[] PERMISSIONS_STORAGE = {
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    android.Manifest.permission.RECORD_AUDIO};

            for (String permissionName : PERMISSIONS_STORAGE) {
                int permission = ActivityCompat.checkSelfPermission(mContext, permissionName);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // 缺少权限，去申请权限，会弹出对话框
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title from the exam and wires the right title button to open the answer card. It
     * then builds the engine, whose setup also shows the first big question and plays the start
     * sound.
     */
    private void startExam() {

        Log.d(TAG, "versionId：" + mExamData.getVersionId());
        setTitleName(mExamData.getName());
        setTitleRightName("答题卡");
        TextView rightTv = (TextView) findViewById(R.id.tv_other);
        if (rightTv != null) {
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAnswerCardDialog();
                }
            });
        }
        initEengline();
    }

    /**
     * Focus changes are ignored; the listener is only needed to request and abandon focus.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * The title back button asks for confirmation instead of leaving at once.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            showConfirmEndDialog();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initLogics() {
        iListenSpeakLogic = LogicFactory.getLogicByClass(IListenSpeakLogic.class);
    }

    /**
     * Fetches the exam by the INTENT_FLAG_VERSION_ID extra; the reply arrives as a message in
     * handleStateMessage.
     */
    private void getExamData() {

        String versionId = getIntent().getStringExtra("INTENT_FLAG_VERSION_ID");
        iListenSpeakLogic.getspokenbyId(versionId);
    }

    /**
     * Every reply closes the loading dialog. Success stores the exam and starts it; each of the
     * two error types only shows a failure dialog.
     */
    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        dismissDialog();
        switch (message.what) {
            case ListenSpeakMessageType.GET_LISTEN_SPEAK: // 加载成功
                mExamData = (ListenspeakExam) message.obj;
                startExam();
                break;
            case ListenSpeakMessageType.GET_LISTEN_SPEAK_ERROR:
                showLoadingDialogFail("解析资源失败！");
                break;
            case ListenSpeakMessageType.PARSE_LISTEN_SPEAK_ERROR:
                showLoadingDialogFail("获取资源失败！");
                break;
        }
    }

    /**
     * Clears the option rows and slides the question area in. It also forgets the chosen option,
     * so the next question starts with none selected.
     */
    private void loadSwitchAnim() {
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        optionsLayout.removeAllViews();
        container.startAnimation(anim);
        oldSelectedView = null;
        checkedIndex = -1;
    }

    /**
     * Builds one label per small question as big.small, both 1-based: two big questions with 2 and
     * 1 small questions give 1.1, 1.2 and 2.1. Child questions get no label, and a big question
     * with a null question list adds none.
     */
    private List<String> getAnswerCardData() {
        List<String> acData = new ArrayList<String>();
        for (int i = 0; mResourceList != null && i < mResourceList.size(); i++) {
            int bigQuesIndex = i + 1;
            List<Questions> questionsList = mResourceList.get(i).getQuestions();
            for (int j = 0; questionsList != null && j < questionsList.size(); j++) {
                int quesIndex = j + 1;
                acData.add(bigQuesIndex + "." + quesIndex);
            }
        }


        return acData;
    }

    /**
     * Shows a dismissable grid of question labels with a submit button. Choosing another label
     * stops everything through switchRelease, waits two seconds under a loading dialog, then
     * parses the tapped label to decide where to jump.
     */
    private void showAnswerCardDialog() {
        final View contentView = View.inflate(this, R.layout.dialog_answer_card, null);
        answerCardDialog = new Dialog(this, R.style.CustomDialogStyle_Dim);
        answerCardDialog.setCancelable(true);
        WindowManager.LayoutParams attributes = answerCardDialog.getWindow().getAttributes();
        answerCardDialog.getWindow().setAttributes(attributes);
        answerCardDialog.setCanceledOnTouchOutside(true);
        GridView gridview = (GridView) contentView
                .findViewById(R.id.gv_question_no);
        Button to_submit_btn = (Button) contentView.findViewById(R.id.to_submit_btn);
        to_submit_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toSubmitAnswer();
            }
        });
        if (cardAdapter == null) {
            cardAdapter = new AnswerCardAdapter(this, getAnswerCardData());
            gridview.setAdapter(cardAdapter);
        }
        // The grid position of the question in progress equals mQuesTotalIndex, which both the
        // grid and the jump code rely on.
        cardAdapter.setCurrSelected(mQuesTotalIndex);
        cardAdapter.notifyDataSetChanged();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // Tapping the question already in progress does nothing.
                if (cardAdapter.getCurrSelected() == position) {
                    return;
                }
                // Stops the step countdown at once, so it cannot advance the old question during
                // the two-second wait.
                removeHandlerMsg(2);
                answerCardDialog.dismiss();
                showLoadingDialog("正在切换题目...");
                cardAdapter.setCurrSelected(position);
                cardAdapter.notifyDataSetChanged();
                setPlayBtnState(false);
                if (optionsLayout != null) {
                    optionsLayout.removeAllViews();
                }
                if (imgContainer != null) {
                    imgContainer.setVisibility(View.GONE);
                }
                switchRelease();
                setSmallQuestionStem(null);
                setChildQuestionStem(null);
                // The jump runs two seconds later on the main thread, after the stops above have
                // taken effect.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadSwitchAnim();
                        // The label is read back from the tapped view. Without a dot, index
                        // becomes 1, so only the first character is parsed as the big number.
                        String tvNo = ((TextView) view).getText().toString();
                        int index = tvNo.indexOf(".");
                        if (index == -1) {
                            index = 1;
                        }
                        mQuesTotalIndex = position;
                        // Example: label 2.3 while in big question 1 gives bigQuIndex 2, which
                        // differs from 1. Big question 2 then loads from its first small question
                        // and its stem audio starts; the small number is not used.
                        int bigQuIndex = Integer.parseInt(tvNo.substring(0, index));
                        if (bigQuIndex != mBigQuesIndex + 1) {
                            mBigQuesIndex = bigQuIndex - 1;
                            switchBigQuestion();
                            startLoadBigQuestion();
                            dismissDialog();
                            return;
                        }
                        // One dot means big.small, and a second dot means big.small.child. For 2.3
                        // both dot positions are 1, so the small index becomes 2 (0-based) and the
                        // child position is reset to -1.
                        int lastIndex = tvNo.lastIndexOf(".");
                        if (lastIndex == index) {
                            mSmallQuesIndex = Integer.parseInt(tvNo.substring(index + 1, tvNo.length())) - 1;
                            mChildQuesIndex = -1;
                            Questions smallQuestion = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex);

                            if (questionTypeIsExist(smallQuestion.getType())) {
                                switchSmallQuestion(smallQuestion);
                            } else {
                                showToast(R.string.question_type_not_exist);
                            }
                        } else {
                            // For big.small.child, a different small number first loads that small
                            // question's look step. The child number is then made 0-based, and
                            // getFromList falls back to the first child when that number is out of
                            // range.
                            int smallQuIndex = Integer.parseInt(tvNo.substring(index + 1, lastIndex));
                            Questions smallQuestion;
                            if (smallQuIndex != mSmallQuesIndex + 1) {
                                //查看小题
                                mSmallQuesIndex = smallQuIndex - 1;
                                smallQuestion = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex);
                                changeQuestionTitle();
                                startLoadSmallQuestion(smallQuestion);
                            } else {
                                smallQuestion = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex);
                            }

                            if (!questionTypeIsExist(smallQuestion.getType())) {
                                showToast(R.string.question_type_not_exist);
                                dismissDialog();
                                return;
                            }

                            List<Questions> childQuesList = smallQuestion.getChildren();
                            if (childQuesList == null || childQuesList.isEmpty()) {
                                dismissDialog();
                                return;
                            }

                            int childQuesIndex = Integer.parseInt(tvNo.substring(lastIndex + 1, tvNo.length())) - 1;
                            Questions childQues = getFromList(childQuesList, childQuesIndex);
                            if (!questionTypeIsExist(childQues.getType())) {
                                dismissDialog();
                                showToast(R.string.question_type_not_exist);
                                return;
                            }
                            mChildQuesIndex = childQuesIndex;
                            switchChildQuestion(childQues);
                        }
                        dismissDialog();
                    }
                }, 2 * 1000);
            }
        });
        // Dropping the adapter on close makes the next opening build a fresh grid;
        // updateAnswerCardSelect skips its update while the adapter is null.
        answerCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cardAdapter = null;
            }
        });
        answerCardDialog.setContentView(contentView);
        answerCardDialog.show();

    }

    /**
     * Types 1, 4, 5, 7 and 8 are handled; when another type is reached in order, a toast is shown
     * and the question is skipped.
     */
    private boolean questionTypeIsExist(int questionType) {
        return questionType == 1 || questionType == 4 || questionType == 7 || questionType == 5 || questionType == 8;
    }

    /**
     * Highlighted option row, so a tap on another row can unselect it; it is reset whenever the
     * rows are rebuilt.
     */
    private View oldSelectedView = null;

    /**
     * Cancels every pending tick, replay and recorder message and stops playback, evaluation and
     * a plain recording before a jump. Otherwise an old timer would move the new question on.
     */
    private void switchRelease() {
        isStartLs = false;
        isShowTime = true;
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler.removeMessages(4);
            mHandler.removeMessages(5);
        }

        if (mRecorderHandler != null) {
            mRecorderHandler.removeCallbacksAndMessages(null);
        }
        AudioPlayer.getInstance().stop();
        if (eEngine != null) {
            eEngine.stop();
        }
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            isStopFlag = true;
            mp3Recorder.stop();
        }
        microRecord.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        hideTimerAnimation();
        progress = 0;
        tvTimer.setText(null);
        seekbarTimer.setProgress(0);
        progress_bar.setPercent(0);
    }

    /**
     * Returns null for a null or empty list, and the first element for an index outside the range:
     * index 5 on three items gives item 0.
     */
    private <T> T getFromList(List<T> list, int index) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        if (index >= 0 && index < list.size()) {
            return list.get(index);
        } else {
            return list.get(0);
        }
    }

    /**
     * Drives all timing on the main thread: message 1 replays stem audio after a pause, 2 is the
     * one-second step countdown, and 3 is the one-second total work clock. While finishing it
     * ignores everything, and isStopHandler drops exactly one message and then clears itself.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isFinishing()) {
                return;
            }

            if (isStopHandler) {
                isStopHandler = false;
                return;
            }

            switch (msg.what) {
                case 1: // 延时后重新播放
                    isShowTime = true;
                    // msg.obj is the object passed to playListener.stop for the audio that just
                    // ended; its string form is played again.
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        showPlayButton();
                        AudioPlayer.getInstance().play(msg.obj.toString());
                    }
                    break;
                case 2: // 每秒计时
                    // Each tick reschedules itself before updating the label, so the countdown
                    // continues until timeCount reaches 0 or message 2 is removed.
                    if (timeCount > 0) {
                        timeCount--;
                        progress++;
                        sendEmptyMessageDelayed(2, 1 * 1000);
                        int strResId;
                        switch (status) {
                            case LOOK_SMALL_QUESTION:
                            case LOOK_CHILD_QUESTION:
                                strResId = R.string.look_question;
                                break;

                            case READY_SMALL_QUESTION:
                            case READY_CHILD_QUESTION:
                                strResId = R.string.ready_read;
                                break;
                            default:
                                if (mQuestionType == 1 || mQuestionType == 4) {
                                    strResId = R.string.answer_question;
                                } else {
                                    strResId = R.string.answer_audio;
                                }
                                break;
                        }

                        // The colour span runs from four characters after the full-width opening
                        // bracket to two characters before the end, so it depends on the layout of
                        // the tip_timer text.
                        Spannable span = new SpannableString(getString(R.string.tip_timer, getString(strResId), timeCount));
                        span.setSpan(new ForegroundColorSpan(getResources().
                                getColor(R.color.score_yellow)), span.toString().indexOf("（") + 4
                                , span.length() - 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // While the microphone shows, the seek bar stays hidden. Otherwise
                        // showTimerAnimation shows it or, when the ring is visible, removes the
                        // tick just scheduled.
                        if (microRecord.getVisibility()==View.VISIBLE){
                            updateTimer(span,false);
                        }else {
                            updateTimer(span, true);
                        }
                    } else { // 计时完自动跳转到下一步
                        // The countdown has finished: reset it and route on the step that just
                        // ended.
                        progress = 0;
                        timeCount = 0;
                        hideTimerAnimation();
                        removeHandlerMsg(2);
                        List<Questions> smallQuesList = mResourceList.get(mBigQuesIndex).getQuestions();
                        switch (status) {

                            // After the small ready step, a question without children goes to
                            // answering. Otherwise the first child starts. With a non-zero
                            // infoRetail rule, its stem attachments load directly. Without it,
                            // switchChildQuestion also sets the type, child stem and options
                            // before loading them.
                            case READY_SMALL_QUESTION:
                                if (smallQuesList == null || smallQuesList.isEmpty()) {
                                    autoSwitchNextQuestion();
                                    break;
                                }

                                List<Questions> childQuesList = smallQuesList.get(mSmallQuesIndex).getChildren();
                                if (childQuesList == null || childQuesList.isEmpty()) {
                                    startAnswerQuestion();
                                    return;
                                }

                                mChildQuesIndex = 0;
                                Questions childQues = childQuesList.get(mChildQuesIndex);
                                boolean isInfoRetail = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                                        .getListeningAndSpeakingRule().getInfoRetail() != 0;
                                if (isInfoRetail) {
                                    QuestionRule rules = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                                            .getListeningAndSpeakingRule();
                                    int audioViews = rules.getAudioViews();
                                    int lookTime = rules.getLookTime();
                                    int readyTime = rules.getReadyTime();
                                    status = ListenSpeakUtil.State.CHILD_QUESTION_STEM;
                                    startLoadAttachments(childQues.getTrunk(), audioViews, lookTime, readyTime, true, false);

                                } else {
                                    switchChildQuestion(childQues, true);
                                }
                                break;

                            case READY_CHILD_QUESTION:
                                startAnswerQuestion();
                                break;

                            // After a child look step, the ready countdown follows when infoRetail
                            // is non-zero; otherwise the child's stem text, options and
                            // attachments load.
                            case LOOK_CHILD_QUESTION:

                                isInfoRetail = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                                        .getListeningAndSpeakingRule().getInfoRetail() != 0;
                                if (isInfoRetail) {
                                    QuestionRule rules = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                                            .getListeningAndSpeakingRule();
                                    int readyTime = rules.getReadyTime();
                                    startReady(readyTime, false);
                                } else {
                                    smallQuesList = mResourceList.get(mBigQuesIndex).getQuestions();
                                    childQuesList = smallQuesList.get(mSmallQuesIndex).getChildren();
                                    childQues = childQuesList.get(mChildQuesIndex);
                                    startLoadChildQuestion(childQues, true);
                                }
                                break;
                            // After a small look step, the small question's stem attachments play;
                            // a big question with no small questions moves straight on.
                            case LOOK_SMALL_QUESTION:
                                if (smallQuesList == null || smallQuesList.isEmpty()) {
                                    Log.i(TAG, "没有小题自动切换到下一题");
                                    autoSwitchNextQuestion();
                                    break;
                                }
                                Questions smallQuestion = smallQuesList.get(mSmallQuesIndex);
                                startLoadSmallQuestion(smallQuestion, true);
                                break;
                            // Answer time is over. Choice and fill-blank go straight to the next
                            // question, which saves them. A recording is stopped with isStopFlag
                            // cleared, so the engine's onStop still runs and ends the answer.
                            case ANSWER:
                                Log.d(TAG, "答题/录音结束自动切换到下一题");
                                if (mQuestionType == 1 || mQuestionType == 4) {
                                    autoSwitchNextQuestion();
                                } else {
                                    microRecord.setVisibility(View.GONE);
                                    progress_bar.setVisibility(View.GONE);
                                    if (isEngineRecorder) {
                                        if (eEngine != null) {
                                            isStopFlag = false;
                                            eEngine.stop();
                                            Log.d(TAG, "答题/录音结束自动切换到下一题----eEngine.stop()");
                                        }
                                    } else {
                                        // A plain recording is never scored.
                                        resultScore = 0;
                                        if (mp3Recorder != null) {
                                            isStopFlag = false;
                                            mp3Recorder.stop();
                                            Log.d(TAG, "答题/录音结束自动切换到下一题----mp3Recorder.stop()");
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    break;
                // The clock keeps running until message 3 is removed, as the exam end, submit and
                // onDestroy do.
                case 3: // 作业总用时加一秒
                    workTime++;
                    setShowTotalTime(ListenSpeakUtil.showTime(workTime));
                    if (workTime > 0) {
                        sendEmptyMessageDelayed(3, 1 * 1000);
                    }
                    break;
            }
        }
    };

    private void setShowTotalTime(String showTime) {
        tvTotalTime.setText(showTime);
    }


    /**
     * Hides the record UI and stops a running plain recording before moving on. isStopFlag is set
     * so that this stop triggers nothing.
     */
    private void autoSwitchNextQuestion(boolean isFromLook) {
        microRecord.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            isStopFlag = true;
            mp3Recorder.stop();
        }
        startSwitchNextQuestion(isFromLook);
    }

    private void autoSwitchNextQuestion() {
        autoSwitchNextQuestion(false);
    }

    private void startSwitchNextQuestion() {
        startSwitchNextQuestion(false);
    }

    /**
     * @param isFromLook 是否从查看小题自动切换
     */
    private void startSwitchNextQuestion(boolean isFromLook) {
        if (isFinishing()) {
            return;
        }

        // Moves to the next question in order: the next child, else the next small question, else
        // the first small question of the next big question, else the end. The answer to the
        // question being left is saved first.
        List<Questions> smallQuesList = mResourceList.get(mBigQuesIndex).getQuestions();
        List<Questions> childQuesList = null;
        if (smallQuesList != null && !smallQuesList.isEmpty() && mSmallQuesIndex < smallQuesList.size()) {
            childQuesList = smallQuesList.get(mSmallQuesIndex).getChildren();
        }

        // Leaving a child saves its choice or fill-blank answer under the child's version id;
        // spoken answers are saved earlier, when the end-of-recording sound finishes.
        if (childQuesList != null && !childQuesList.isEmpty() && mChildQuesIndex < childQuesList.size() && mChildQuesIndex != -1) {
            // 保存上一题答案
            Questions childQuestion = childQuesList.get(mChildQuesIndex);
            if (questionTypeIsExist(childQuestion.getType())) {
                if (childQuestion.getType() == 1) { // 选项
                    addChoiceAnswer(childQuestion.getVersionId());
                } else if (childQuestion.getType() == 4) { // 填空题
                    addFillBlankAnswer(childQuestion.getVersionId());
                }
            }
        }


        //答题，录音答题
        if (childQuesList != null && !childQuesList.isEmpty() && mChildQuesIndex < childQuesList.size() - 1) {
            // Another child remains, so both the child and the total index advance. An unsupported
            // child type is still counted, then skipped by calling this method again.
            loadSwitchAnim();
            mChildQuesIndex++;
            mQuesTotalIndex++;
            updateAnswerCardSelect();
            Questions childQues = childQuesList.get(mChildQuesIndex);
            if (!questionTypeIsExist(childQues.getType())) {
                showToast(R.string.question_type_not_exist);
                startSwitchNextQuestion();
                return;
            }
            switchChildQuestion(childQues, isFromLook);

        } else {
            // 保存上一题答案
            if (smallQuesList != null && !smallQuesList.isEmpty()) {
                Questions smallQuestion = smallQuesList.get(mSmallQuesIndex);
                if (questionTypeIsExist(smallQuestion.getType())) {
                    if (smallQuestion.getType() == 1) { // 选项
                        addChoiceAnswer(smallQuestion.getVersionId());
                    } else if (smallQuestion.getType() == 4) { // 填空题
                        addFillBlankAnswer(smallQuestion.getVersionId());
                    }
                }
            }

            // No child remains: the small question's own answer is saved and the child position is
            // reset.
            mChildQuesIndex = -1;
            if (smallQuesList != null && mSmallQuesIndex < smallQuesList.size() - 1) { // 自动跳到下一题
                // The next small question starts with its look countdown; type 7 uses the root
                // look time, and other types use the normal look time.
                loadSwitchAnim();
                imgContainer.setVisibility(View.GONE);
                mSmallQuesIndex++;
                mQuesTotalIndex++; // 改变总序号
                updateAnswerCardSelect();
                Questions smallQues = smallQuesList.get(mSmallQuesIndex);

                if (!questionTypeIsExist(smallQues.getType())) {
                    showToast(R.string.question_type_not_exist);
                    startSwitchNextQuestion();
                    return;
                }

                mQuestionType = smallQues.getType();
                changeQuestionTitle();
                loadOptionLayout(smallQues.getOptions());
                QuestionRule rules = mResourceList.get(mBigQuesIndex).getTemplateSettings().getListeningAndSpeakingRule();
                int lookTime = smallQues.getType() == 7 ? rules.getRootLookTime() : rules.getLookTime();
                status = ListenSpeakUtil.State.LOOK_SMALL_QUESTION;
                startLookQuestion(lookTime);
            } else if (mBigQuesIndex < mResourceList.size() - 1) {
                // The last small question is done: the next big question starts from its first
                // small question and plays its own stem audio.
                loadSwitchAnim();
                imgContainer.setVisibility(View.GONE);
                mSmallQuesIndex = 0;
                mQuesTotalIndex++; // 改变总序号
                mBigQuesIndex++;
                toNextBigQuestion();
            } else if (!isFinishing()) {
                // The last question of the exam is done: the clock stops and the end sound plays
                // with status END, and the end of that sound submits the work.
                hideTimerAnimation();
                mHandler.removeMessages(3);
                status = ListenSpeakUtil.State.END;
                AudioPlayer.getInstance().play(R.raw.end_exam, this, null);
            }
        }

    }

    /**
     * Clears both stems, resets to the first small question, plays the big question's audio and
     * moves the card highlight.
     */
    private void toNextBigQuestion() {
        setSmallQuestionStem(null);
        setChildQuestionStem(null);
        switchBigQuestion();
        startLoadBigQuestion();
        updateAnswerCardSelect();
    }

    /**
     * Saves the chosen option, if any: the full small question score and assess 1 when the option
     * is marked as the answer, else 0 and assess 2, with the option id as content. The choice is
     * cleared so it is saved once. The score comes from the small question's entry even when a
     * child is answered.
     */
    private void addChoiceAnswer(String versionId) {
        if (checkedOptionInfo == null) {
            return;
        }

        QuestionScore smallQuesScore = mResourceList.get(mBigQuesIndex).getScores().get(mSmallQuesIndex);
        int isAnswer = checkedOptionInfo.getIsAnswer();
        Log.i(TAG, "记录答案,结果：" + isAnswer);
        addAnswer(versionId, isAnswer == 1 ? smallQuesScore.getScore() : 0,
                isAnswer == 1 ? 1 : 2, checkedOptionInfo.getId(), 2);
        checkedOptionInfo = null;
    }

    /**
     * Grades each blank row in the options layout against the correct text stored in its tag.
     */
    private void addFillBlankAnswer(String versionId) {
        QuestionScore smallQuesScore = mResourceList.get(mBigQuesIndex).getScores().get(mSmallQuesIndex);
        List<ListenspeakAnswerInfo> lsAnswerInfoList = new ArrayList<>();
        int errorCount = 0;
        int len = optionsLayout.getChildCount();
        double totalScore = 0;
        for (int i = 0; i < len; i++) {
            View itemView = optionsLayout.getChildAt(i);
            EditText itemText = (EditText) itemView.findViewById(R.id.item_options_tv);
            if (itemText != null) {
                String content = itemText.getText().toString().trim();
                String answerStr = itemText.getTag().toString();
                int assess = 2;
                if (content != null) {
                    // Answers longer than one character must match exactly, while a single
                    // character matches ignoring case: b counts for B.
                    if (content.length() > 1) {
                        assess = content.equals(answerStr) ? 1 : 2;
                    } else {
                        assess = content.equalsIgnoreCase(answerStr) ? 1 : 2;
                    }
                }
                if (assess == 2) {
                    errorCount++;
                }
                ListenspeakAnswerInfo lsAnswerInfo = new ListenspeakAnswerInfo();
                lsAnswerInfo.setContent(content);
                lsAnswerInfo.setAnswerType(3);
                // Each correct blank gets its share from calcFillBlankScore, and the shares are
                // added up through BigDecimal.
                float s = ListenSpeakUtil.calcFillBlankScore(smallQuesScore.getScore(), len, i);
                lsAnswerInfo.setScore(assess == 1 ? s : 0);
                totalScore = new BigDecimal(lsAnswerInfo.getScore()).add(new BigDecimal(totalScore)).doubleValue();
                lsAnswerInfo.setAssess(assess);
                lsAnswerInfoList.add(lsAnswerInfo);
            }
        }
        WorkAnswers<ListenspeakAnswerInfo> workAnswers = new WorkAnswers<ListenspeakAnswerInfo>();
        workAnswers.setVersionId(versionId);
        workAnswers.setScore(ListenSpeakUtil.getScale(totalScore));
        // All right gives assess 1, all wrong 2, and mixed 3: with three blanks and one wrong,
        // errorCount 1 gives 3. With no blank rows, errorCount 0 gives 1.
        if (errorCount == 0) {
            workAnswers.setAssess(1);
        } else if (errorCount == len) {
            workAnswers.setAssess(2);
        } else {
            workAnswers.setAssess(3);
        }
        workAnswers.setAnswers(lsAnswerInfoList);
        userAnswerseList.add(workAnswers);
    }

    /**
     * Wraps one answer in its own WorkAnswers entry. Content of any type but 2 is a file path,
     * stored as media plus the file name: a path ending in /1700.mp3 becomes media/1700.mp3, since
     * Android's separator is a slash.
     */
    private void addAnswer(String versionId, float score, int assess, String content, int answerType) {
        Log.i(TAG, "score：" + score);
        ListenspeakAnswerInfo lsAnswerInfo = new ListenspeakAnswerInfo();
        lsAnswerInfo.setContent(answerType != 2 ? "media" + File.separator + new File(content).getName() : content);
        lsAnswerInfo.setAnswerType(answerType);
        WorkAnswers<ListenspeakAnswerInfo> workAnswers = new WorkAnswers<ListenspeakAnswerInfo>();
        workAnswers.setVersionId(versionId);
        workAnswers.setScore(score);
        workAnswers.setAssess(assess);
        List<ListenspeakAnswerInfo> lsAnswerInfoList = new ArrayList<>();
        lsAnswerInfoList.add(lsAnswerInfo);
        workAnswers.setAnswers(lsAnswerInfoList);
        userAnswerseList.add(workAnswers);
    }

    /**
     * Percent for the ring: progress 3 of max 10 gives 30, and a max of 0 gives 0 instead of
     * dividing by zero.
     */
    private void updateTimer(CharSequence timerState, boolean showSeekBar) {
        showTimerAnimation(showSeekBar);
        tvTimer.setText(timerState);
        seekbarTimer.setProgress(progress);
        int precent = (max == 0 ? 0 : (int) (progress * 100 / max));
        progress_bar.setPercent(precent);
    }

    /**
     * 监听音频的播放
     */
    private OnPlayListener playListener = new OnPlayListener() {

        @Override
        public void onPlayStart(Object object) {

        }

        @Override
        public void onBuffer(Object object, long currentProgress, long totalLength) {


        }

        // Only stem audio drives the timer display, with progress and max following the playback
        // position and length. isShowTime hides the label between the end of one play and the
        // start of its replay.
        @Override
        public void onPlaying(long totalTime, long currentProgress) {
            if (isFinishing()) {
                return;
            }

            switch (status) {
                case BIG_QUESTION_STEM:
                case CHILD_QUESTION_STEM:
                case SMALL_QUESTION_STEM:

                    progress = (int) currentProgress;
                    seekbarTimer.setMax((int) totalTime);
                    max = totalTime;
                    if (isShowTime) {
                        updateTimer(getString((isPlayAgain ? R.string.tip_play_again : R.string.tip_play)), false);
                    }
                    break;
            }
        }

        // A failed playback shows a toast and is then handled as if the audio had ended, so the
        // exam keeps moving.
        @Override
        public void onError(int errcode, Object object) {
            if (isFinishing()) {
                return;
            }
            showToast(R.string.play_audio_fail);
            Log.d(TAG, "playListener onError errcode:" + errcode + ",object:" + object);
            removeHandlerMsg(4);

            mHandler.sendEmptyMessage(4);
            playListener.stop(object);
        }

        // Every playback end hides the play icon first, then, unless isStopFlag swallows it,
        // advances the exam according to status.
        @Override
        public void stop(Object object) {
            if (isFinishing()) {
                return;
            }
            setPlayBtnState(false);

            if (isStopFlag) {
                isStopFlag = false;
                return;
            }

            Log.d(TAG, "播放结束，status=" + status);
            switch (status) {
                // The start sound has ended: the work clock starts and the first big question's
                // stem audio plays.
                case START:
                    mHandler.sendEmptyMessage(3);
                    startLoadBigQuestion();
                    break;
                case BIG_QUESTION_STEM:
                    playCount = 0;
                    // A big question without questions moves on to the next one.
                    List<Questions> smallQuestions = mResourceList.get(mBigQuesIndex).getQuestions();
                    if (smallQuestions == null || smallQuestions.isEmpty()) {
                        autoSwitchNextQuestion();
                        break;
                    }
                    if (mQuestionType == 1 || mQuestionType == 4) {
                        Questions smallQuestion = smallQuestions.get(mSmallQuesIndex);
                        loadOptionLayout(smallQuestion.getOptions());
                    }
                    Questions questions = smallQuestions.get(mSmallQuesIndex);
                    startLoadSmallQuestion(questions);
                    break;
                // Stem audio repeats until playCount, set from audioViews, runs out. With 2 views,
                // the first end leaves 1 and schedules a replay after PLAY_WAIT_TIME; the second
                // end leaves 0 and goes on.
                case CHILD_QUESTION_STEM:
                case SMALL_QUESTION_STEM:
                    hideTimerAnimation();
                    playCount--;
                    if (playCount > 0) {
                        isPlayAgain = true;
                        isShowTime = false;
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = object;
                        mHandler.sendMessageDelayed(msg, PLAY_WAIT_TIME);
                        return;
                    }
                    isPlayAgain = false;
                    playCount = 0;
                    progress = 0;
                    removeHandlerMsg(1);
                    boolean isInfoRetail = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                            .getListeningAndSpeakingRule().getInfoRetail() != 0;
                    // When a small stem ends, its ready time counts down, using the root ready
                    // time for type 7. When a child stem ends, a non-zero infoRetail reloads the
                    // child for a look step; otherwise startChidQuesOrLook chooses between look
                    // and ready.
                    if (status == ListenSpeakUtil.State.SMALL_QUESTION_STEM) {
                        QuestionRule rules = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                                .getListeningAndSpeakingRule();
                        int readyTime = mQuestionType == 7 ? rules.getRootReadyTime() : rules.getReadyTime();
                        startReady(readyTime, true);
                    }
                    else if (isInfoRetail) {
                        List<Questions> smallQuesList = mResourceList.get(mBigQuesIndex).getQuestions();
                        List<Questions> childQuesList = smallQuesList.get(mSmallQuesIndex).getChildren();
                        switchChildQuestion(childQuesList.get(mChildQuesIndex), false);
                    } else {
                        startChidQuesOrLook();
                    }

                    break;
                // The start-answer sound has ended, so the answer time is loaded into the timer.
                // Choice and fill-blank only count down. Spoken types start recording, and the
                // engine path sends its own start message that begins the countdown.
                case ANSWER:
                    timeCount = mResourceList.get(mBigQuesIndex).getTemplateSettings().
                            getListeningAndSpeakingRule().getAnswerTime();
                    seekbarTimer.setMax(timeCount);
                    max = timeCount;
                    if (mQuestionType == 1 || mQuestionType == 4) {
                        removeHandlerMsg(2);
                        mHandler.sendEmptyMessage(2);
                        break;
                    }
                    Log.d(TAG, "题目类型：" + mQuestionType);
                    progress = 0;
                    startRecorder();
                    break;
                // The end-of-recording sound has ended: the spoken answer is saved with
                // resultScore and the exam moves on.
                case END_AUDIO:
                    hideTimerAnimation();
                    addAudioAnswer();
                    autoSwitchNextQuestion();
                    break;
                case END:
                    Log.d(TAG, "END-提交答案");
                    toSubmitAnswer();
                    break;
            }

        }

        @Override
        public void onReadPlayer(long duration, Object o) {

        }

    };


    /**
     * Chooses the next child step after child stem audio. If attachment audio played (lookFlag),
     * the ready countdown follows and the flag is cleared; otherwise a look countdown starts. The
     * first branch applies to the first small question's stem and starts its first child when it
     * has children.
     */
    private void startChidQuesOrLook() {
        if (status == ListenSpeakUtil.State.SMALL_QUESTION_STEM && mSmallQuesIndex == 0) {
            List<Questions> smallQuesList = mResourceList.get(mBigQuesIndex).getQuestions();
            List<Questions> childQuesList = smallQuesList.get(mSmallQuesIndex).getChildren();
            if (childQuesList == null || childQuesList.isEmpty()) {
                if (lookFlag) {
                    QuestionRule rules = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                            .getListeningAndSpeakingRule();
                    startReady(rules.getReadyTime(), false);
                    lookFlag = false;
                } else {
                    QuestionRule rules = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                            .getListeningAndSpeakingRule();
                    int lookTime = rules.getLookTime();
                    status = ListenSpeakUtil.State.LOOK_CHILD_QUESTION;
                    startLookQuestion(lookTime);
                }
            } else {
                mChildQuesIndex = 0;
                startLoadChildQuestion(childQuesList.get(mChildQuesIndex), false);
            }
        } else {
            if (lookFlag) {
                QuestionRule rules = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                        .getListeningAndSpeakingRule();
                startReady(rules.getReadyTime(), false);
                lookFlag = false;
            } else {
                QuestionRule rules = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                        .getListeningAndSpeakingRule();
                int lookTime = rules.getLookTime();
                status = ListenSpeakUtil.State.LOOK_CHILD_QUESTION;
                startLookQuestion(lookTime);
            }
        }
    }

    /**
     * Updates only an open card whose adapter still exists.
     */
    private void updateAnswerCardSelect() {
        if (answerCardDialog != null && answerCardDialog.isShowing() && cardAdapter != null) {
            cardAdapter.setCurrSelected(mQuesTotalIndex);
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets to the first small question and shows the big stem with status START; callers then
     * play its audio through startLoadBigQuestion.
     */
    private void switchBigQuestion() {
        mSmallQuesIndex = 0;
        changeQuestionTitle();
        status = ListenSpeakUtil.State.START;
        initBigQuestionAndOptions();
    }

    /**
     * Used by the answer card jump to show a small question's type, title, stem, images and
     * options, and to start its look countdown.
     */
    private void switchSmallQuestion(Questions smallQuestion) {
        mQuestionType = smallQuestion.getType();
        changeQuestionTitle();
        startLoadSmallQuestion(smallQuestion);
        OptionDetail optionsDetail = smallQuestion.getTrunk();
        String body = optionsDetail.getBody();
        setSmallQuestionStem(body);
        startLoadImg(optionsDetail);
        loadOptionLayout(smallQuestion.getOptions());
    }

    /**
     * 切换子题
     *
     * @param childQuestion 子题
     * @param isFromLook    是否是从看题自动切换而来
     */
    private void switchChildQuestion(Questions childQuestion, boolean isFromLook) {
        // The child's type is set first, because loadOptionLayout and the answer steps decide by
        // mQuestionType.
        mQuestionType = childQuestion.getType();
        startLoadChildQuestion(childQuestion, isFromLook);
    }

    private void switchChildQuestion(Questions childQuestion) {
        switchChildQuestion(childQuestion, false);
    }

    private void changeQuestionTitle() {
        // The title uses 1-based indexes, with the big number formatted by formatInteger.
        tvTitle.setText(getString(R.string.question_title, ListenSpeakUtil.formatInteger(mBigQuesIndex + 1), mSmallQuesIndex + 1));
    }

    private void startLoadBigQuestion() {
        // Plays the big question's audio; when it ends, playListener.stop loads the current small
        // question.
        status = ListenSpeakUtil.State.BIG_QUESTION_STEM;
        printState();
        if (mResourceList != null) {
            ResourceDetail resourceDetail = mResourceList.get(mBigQuesIndex);
            if (resourceDetail != null) {
                ModuleSet moduleSet = resourceDetail.getTemplateSettings();
                String audioUrl = moduleSet.getAudioUrl();
                AudioPlayer.getInstance().play(ESystem.formatPath(this, audioUrl));
                showPlayButton();
            }
        }
    }

    private void startLoadSmallQuestion(Questions question) {
        startLoadSmallQuestion(question, false);
    }

    /**
     * @param isFromLook 是否是从看小题自动切换而来
     */
    private void startLoadSmallQuestion(Questions question, boolean isFromLook) {
        // Not from look, the small question starts with its look countdown and images. From look,
        // its stem attachments play and the ready step follows. Type 7 uses the root look, audio
        // view and ready settings.
        status = isFromLook ? ListenSpeakUtil.State.SMALL_QUESTION_STEM : ListenSpeakUtil.State.LOOK_SMALL_QUESTION;
        OptionDetail optionsDetail = question.getTrunk();
        setSmallQuestionStem(optionsDetail.getBody());

        loadOptionLayout(question.getOptions());
        QuestionRule rules = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                .getListeningAndSpeakingRule();

        boolean isReadQues = question.getType() == 7;
        int lookTime;
        if (isReadQues) {
            lookTime = rules.getRootLookTime();
        } else {
            lookTime = rules.getLookTime();
        }
        if (isFromLook) {
            int audioViews;
            if (isReadQues) {
                audioViews = rules.getRootAudioViews();
            } else {
                audioViews = rules.getAudioViews();
            }
            startLoadAttachments(optionsDetail, audioViews, lookTime, isReadQues ? rules.getRootReadyTime() : rules.getReadyTime(), isFromLook, true);
        } else {

            startLoadImg(optionsDetail);
            startLookQuestion(lookTime);
        }
    }

    /**
     * 加载子题
     */
    private void startLoadChildQuestion(Questions childQuestion, boolean isFromLook) {
        // Not from look, the child starts with a look countdown. From look, its stem attachments
        // play and the child ready step follows. The small stem is hidden so only the child stem
        // shows.
        status = isFromLook ? ListenSpeakUtil.State.CHILD_QUESTION_STEM : ListenSpeakUtil.State.LOOK_CHILD_QUESTION;
        printState();
        setSmallQuestionStem(null);
        OptionDetail optionsDetail = childQuestion.getTrunk();
        setChildQuestionStem(optionsDetail.getBody());

        loadOptionLayout(childQuestion.getOptions());
        QuestionRule rules = mResourceList.get(mBigQuesIndex).getTemplateSettings().
                getListeningAndSpeakingRule();
        int lookTime = rules.getLookTime();
        if (isFromLook) {
            int audioViews = rules.getAudioViews();
            int readyTime = rules.getReadyTime();
            startLoadAttachments(optionsDetail, audioViews, lookTime, readyTime, isFromLook, false);
        } else {
            startLookQuestion(lookTime);
        }
    }

    /**
     * Splits attachments into audio (type 2) and images (type 1) and shows the images at once.
     * Only the first audio is played, audioViews times in all. With no audio, the ready countdown
     * starts directly. With no attachments at all, the ready or the look countdown starts,
     * depending on isFromLook.
     */
    private void startLoadAttachments(OptionDetail optionsDetail, int audioViews, int lookTime, int readyTime, boolean isFromLook, boolean isSmallReady) {
        List<Attachments> attachmentsList = optionsDetail.getAttachments();
        List<String> audioUrlList = new ArrayList<String>();
        if (attachmentsList != null && !attachmentsList.isEmpty()) {
            List<String> imgUrlList = new ArrayList<>();
            for (int i = 0; i < attachmentsList.size(); i++) {
                Attachments attachments = attachmentsList.get(i);
                if (attachments != null) {
                    String url = attachments.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        switch (attachments.getFileType()) {
                            case 2: // 音频
                                url = ESystem.formatPath(this, url);
                                audioUrlList.add(url);
                                break;
                            case 1: // 图片
                                url = ESystem.formatPath(this, url);
                                imgUrlList.add(url);
                                break;
                        }
                    }
                }
            }

            if (!imgUrlList.isEmpty()) {
                imgContainer.removeAllViews();
                for (int i = 0; i < imgUrlList.size(); i++) {

                    // Images take the place of the seek bar in the timer area.
                    if (i == 0) {
                        seekbarTimer.setVisibility(View.INVISIBLE);
                        imgContainer.setVisibility(View.VISIBLE);
                    }

                    showImg(imgUrlList.get(i), i, imgUrlList);
                }
            }

            if (!audioUrlList.isEmpty()) {
                loadAttachmentsAudio(audioViews, audioUrlList);
            } else {
                startReady(readyTime, isSmallReady);
            }
        } else {
            if (isFromLook) {
                startReady(readyTime, isSmallReady);
            } else {
                startLookQuestion(lookTime);
            }
        }

    }

    /**
     * Shows only image attachments; the seek bar is hidden only when the first attachment is an
     * image.
     */
    private void startLoadImg(OptionDetail optionsDetail) {
        List<Attachments> attachmentsList = optionsDetail.getAttachments();
        final List<String> imgUrlList = new ArrayList<>();
        imgContainer.removeAllViews();
        if (attachmentsList != null && !attachmentsList.isEmpty()) {
            for (int i = 0; i < attachmentsList.size(); i++) {
                Attachments attachments = attachmentsList.get(i);
                if (attachments != null) {
                    String url = attachments.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        switch (attachments.getFileType()) {
                            case 1: // 图片
                                if (i == 0) {
                                    seekbarTimer.setVisibility(View.INVISIBLE);
                                    imgContainer.setVisibility(View.VISIBLE);
                                }
                                url = ESystem.formatPath(this, url);
                                imgUrlList.add(url);
                                showImg(url, i, imgUrlList);

                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a ready countdown of readyTime seconds. isSmallReady decides whether its end starts
     * the small question's children or the child's answer. Pending ticks are removed first, so one
     * countdown runs.
     */
    private void startReady(int readyTime, boolean isSmallReady) {
        playCount = 0;
        status = isSmallReady ? ListenSpeakUtil.State.READY_SMALL_QUESTION : ListenSpeakUtil.State.READY_CHILD_QUESTION;
        printState();
        timeCount = readyTime;
        progress = 0;
        updateTimer(null, true);
        seekbarTimer.setMax(timeCount);
        removeHandlerMsg(2);
        mHandler.sendEmptyMessage(2);
    }


    /**
     * Tapping an image opens the image browser at index, with a copy of the list taken at tap
     * time.
     */
    private void showImg(String url, final int index, final List<String> imgUrlList) {
        ScaleScreenImageView itemImg = (ScaleScreenImageView) View.inflate(this, R.layout.item_listen_speak_img, null);
        itemImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapUtils.imageBrower(index, new ArrayList<>(imgUrlList), ListenSpeakWorkActivity.this);
            }
        });
        ImageLoader.getInstance().displayImage(url, itemImg);
        imgContainer.setVisibility(View.VISIBLE);
        imgContainer.addView(itemImg);
    }


    /**
     * Plays the first audio, with playCount allowing that many plays in all; lookFlag records that
     * attachment audio ran.
     */
    private void loadAttachmentsAudio(int audioViews, List<String> audioUrlList) {
        playCount = audioViews;
        lookFlag = true;
        showPlayButton();
        isPlayAgain = false;
        AudioPlayer.getInstance().play(audioUrlList.get(0));
    }

    /**
     * The play icon shows only for spoken types; choice and fill-blank audio plays without it.
     */
    private void showPlayButton() {
        if (mQuestionType == 1 || mQuestionType == 4) {
            setPlayBtnState(false);
        } else {
            setPlayBtnState(true);
        }
    }

    private void setPlayBtnState(boolean play) {
        if (problemPlay != null) {
            if (play) {
                problemPlay.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.VISIBLE);
                Drawable pointReadingDrawable = problemPlay.getDrawable();
                if (pointReadingDrawable != null && pointReadingDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) pointReadingDrawable).start();
                }
            } else {
                problemPlay.setVisibility(View.GONE);
                progress_bar.setVisibility(View.GONE);
                Drawable pointReadingDrawable = problemPlay.getDrawable();
                if (pointReadingDrawable != null && pointReadingDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) pointReadingDrawable).stop();
                }
            }
        }
    }


    /**
     * Shows or hides the animated microphone together with the ring, starting or stopping its
     * animation.
     */
    private void setRecordBtnState(boolean go) {
        if (microRecord != null) {
            if (go) {
                microRecord.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.VISIBLE);
                Drawable magicDrawable = microRecord.getDrawable();
                if (magicDrawable != null && magicDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) magicDrawable).start();
                }
            } else {
                microRecord.setVisibility(View.GONE);
                progress_bar.setVisibility(View.GONE);
                Drawable magicDrawable = microRecord.getDrawable();
                if (magicDrawable != null && magicDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) magicDrawable).stop();
                }
            }
        }
    }

    /**
     * Stops the clock and all playback, recording and evaluation. isStopHandler and isStopFlag
     * swallow the next handler message and the next stop callback that may still arrive.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeHandlerMsg(3);
        isStopHandler = true;
        isStopFlag = true;
        switchRelease();
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        if (eEngine != null) {
            eEngine.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (flagMusic)
        {
            continuMusic();
        }
    }

    /**
     * When the ring is visible, the seek bar is not shown and pending ticks are removed instead.
     */
    private void showTimerAnimation(boolean showSeekBar) {
        timerLayout.setVisibility(View.VISIBLE);
        if (showSeekBar) {
            if (progress_bar.getVisibility() != View.VISIBLE) {
                seekbarTimer.setVisibility(View.VISIBLE);
            } else {
                Log.d(TAG, "removeHandlerMsg");
                removeHandlerMsg(2);
            }
        } else {
            seekbarTimer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the timer only when it is on screen.
     */
    private void hideTimerAnimation() {
        if (timerLayout.isShown()) {
            timerLayout.setVisibility(View.INVISIBLE);
            seekbarTimer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a JSON string holding a score coefficient of 1, the app key, the given content id and
     * the device's ANDROID_ID.
     */
    private String getJsonStr(String content_id) {
        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String appkey = "YOUR_APP_KEY";
        String score = "1";
        String jsonStr = "{\"score-coefficient\":" + score + ",\"appkey\":\"" + appkey + "\",\"content-id\":\""
                + content_id + "\",\"device-id\":\"" + device_id + "\"}";

        return jsonStr;
    }

    /**
     * Confirming calls the base class back handling directly, because this class's onBackPressed
     * would only show the dialog again.
     */
    private void showConfirmEndDialog() {
        final DialogView dialog = new DialogView(this);
        dialog.setContent("确定返回吗？");
        DialogView.Dialogcallback callback = new DialogView.Dialogcallback() {

            @Override
            public void clickYes() {
                if (!isFinishing()) {
                    AudioPlayer.getInstance().stop();
                    ListenSpeakWorkActivity.super.onBackPressed();
                }
            }
        };
        dialog.setDialogCallback(callback);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        showConfirmEndDialog();
    }

    /**
     * Creates the engine and its listener, then shows the first big question; mExamData must be
     * set before this runs.
     */
    protected void initEengline() {
        eEngine = new YZSEngine(this);

        OnEvaluateListener mEvaluateListener = new OnEvaluateListener() {

            @Override
            public void onInit(int isSuccess) {

            }

            @Override
            public void onStart() {

            }

            // A deliberate stop is ignored once. Otherwise an engine recording takes its score, 0
            // when there is no result, and sends the recording-end message that plays the end
            // sound. A zero score is reported through uplog.
            @Override
            public void onStop(IOralEvalSDK.EndReason reason, EvaluateResult result) {
                Log.d(TAG, "云之声-->onStop---" + status);
                if (isStopFlag) {
                    isStopFlag = false;
                    return;
                }

                if (isEngineRecorder) {
                    resultScore = result == null ? 0 : result.getScore();
                    mRecorderHandler.sendEmptyMessage(1);
                } else {
                    resultScore = 0;
                }

                Log.d(TAG, "等分-->" + resultScore);
                if (resultScore == 0) {
                    uplog();
                }
            }

            // Volume levels are sent to mRecorderHandler as message 9 with the value under db, and
            // a pending isStopFlag is consumed here as well.
            @Override
            public void onVolume(int value) {
                if (isStopFlag) {
                    isStopFlag = false;
                    return;
                }

                Message msg = new Message();
                msg.what = 9;
                Bundle bd = new Bundle();
                bd.putDouble("db", value);
                msg.setData(bd);
                mRecorderHandler.sendMessage(msg);
            }

            // Engine errors reach mRecorderHandler as message 5 with errno and category; that
            // handler stops the countdown and offers a retry.
            @Override
            public void onError(SDKError err) {
                Log.d(TAG, "云之声-->error---" + err.errno + "," + err.category);

                Message msg = new Message();
                msg.what = 5;
                Bundle bd = new Bundle();
                bd.putString("error", err.errno + "," + err.category);
                msg.setData(bd);
                mRecorderHandler.sendMessage(msg);
            }
        };

        eEngine.setEvaluateListener(mEvaluateListener);
        eEngine.initOfflineSDK();
        loadUi();
        dismissDialog();
    }

    /**
     * Logs the exam and current small question version ids, and returns without logging when an
     * index is out of range.
     */
    public void uplog() {
        List<ResourceDetail> items = mExamData.getItems();
        if (items == null || items.size() <= mBigQuesIndex) {
            return;
        }
        ResourceDetail resourceDetail = items.get(mBigQuesIndex);
        if (resourceDetail == null) {
            return;
        }

        List<Questions> questions = resourceDetail.getQuestions();
        if (questions == null || questions.size() <= mSmallQuesIndex) {
            return;
        }
        Questions questions1 = questions.get(mSmallQuesIndex);
        String versionId = questions1.getVersionId();
        LogUtil.uplog(TAG, "versionId-->" + mExamData.getVersionId() + "questionId-->" + versionId);
    }

    /**
     * Returns without starting when the exam has no items, or when the first big question or its
     * settings are missing. Otherwise it shows the clock at 0 and the first big stem, then plays
     * the start sound with status still START, so the end of that sound starts the clock and the
     * first big question.
     */
    private void loadUi() {
        if (mExamData == null) {
            return;
        }
        if (lsMode == 1) {
        }
        mResourceList = mExamData.getItems();
        if (mResourceList == null || mResourceList.isEmpty()) {
            return;
        }

        setShowTotalTime(ListenSpeakUtil.showTime(workTime));


        ResourceDetail firstResourceDetail = mResourceList.get(mBigQuesIndex);
        if (firstResourceDetail == null) {
            return;
        }

        ModuleSet moduleSet = firstResourceDetail.getTemplateSettings();
        if (moduleSet == null) {
            return;
        }

        initBigQuestionAndOptions();

        AudioPlayer.getInstance().play(R.raw.start_exam, this, null);
    }

    /**
     * Starts a look countdown of lookTime seconds and cancels any pending replay; max is set so
     * the ring tracks the seconds.
     */
    private void startLookQuestion(int lookTime) {
        playCount = 0;
        removeHandlerMsg(1);
        timeCount = lookTime;
        printState();
        progress = 0;
        updateTimer(null, true);
        seekbarTimer.setMax(timeCount);
        max = timeCount;
        removeHandlerMsg(2);
        mHandler.sendEmptyMessage(2);
    }

    /**
     * 开始作答
     */
    private void startAnswerQuestion() {
        // The start-answer or start-recording sound plays; its end in playListener.stop starts the
        // answer countdown or the recording.
        status = ListenSpeakUtil.State.ANSWER;
        printState();
        if (mQuestionType == 1 || mQuestionType == 4) {
            AudioPlayer.getInstance().play(R.raw.start_answer, this, null);
        } else {
            AudioPlayer.getInstance().play(R.raw.start_audio, this, null);
        }
    }

    private void printState() {
        Log.d(TAG, "state：" + status);
    }

    /**
     * Shows the big stem and takes the question type from the current small question, clearing the
     * images and the small stem.
     */
    private void initBigQuestionAndOptions() {
        ModuleSet moduleSet = mResourceList.get(mBigQuesIndex).getTemplateSettings();
        setBigQuesStem(moduleSet.getContent());
        List<Questions> smallQuesList = mResourceList.get(mBigQuesIndex).getQuestions();
        if (smallQuesList != null && !smallQuesList.isEmpty()) {
            Questions smallQues = smallQuesList.get(mSmallQuesIndex);
            mQuestionType = smallQues.getType();
            imgContainer.removeAllViews();
            imgContainer.setVisibility(View.GONE);
            setSmallQuestionStem(null);
        }
    }

    private void removeHandlerMsg(int what) {
        if (mHandler.hasMessages(what)) {
            mHandler.removeMessages(what);
        }
    }

    /**
     * 设置大题题干
     */
    private void setBigQuesStem(String stem) {
        // Empty stems hide the view instead of showing blank space.
        changeQuestionTitle();
        if (TextUtils.isEmpty(stem)) {
            tvBigStem.setVisibility(View.GONE);
        } else {
            tvBigStem.setText(stem);
            tvBigStem.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置小题题干
     */
    private void setSmallQuestionStem(String smallQuestion) {
        // Stems with a table, image or blank marker need the WebView and get an HTML head; others
        // are parsed into the TextView. An empty stem hides both views.
        if (TextUtils.isEmpty(smallQuestion)) {
            tvSmallStem.setVisibility(View.GONE);
            tvStem.setVisibility(View.GONE);
        } else {

            if (smallQuestion.contains("<table") || smallQuestion.contains("<img") || smallQuestion.contains("{#blank#}")) {
                smallQuestion = ListenSpeakUtil.addHtmlHead(smallQuestion);
                tvSmallStem.loadDataWithBaseURL(null, smallQuestion,
                        "text/html; charset=utf-8", "utf-8", null);
                tvSmallStem.setVisibility(View.VISIBLE);
                tvStem.setVisibility(View.GONE);
            } else {
                tvStem.setText(Html.fromHtml(ListenSpeakUtil.parseHtmlText(smallQuestion)));
                tvStem.setVisibility(View.VISIBLE);
                tvSmallStem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置子题的题干
     */
    private void setChildQuestionStem(String childQuestion) {
        // An empty stem hides the child view.
        if (TextUtils.isEmpty(childQuestion)) {
            tvChildStem.setVisibility(View.GONE);
        } else {
            tvChildStem.setText(Html.fromHtml(childQuestion));
            tvChildStem.setVisibility(View.VISIBLE);
            if (isNewVersion) {
                tvSmallStem.setVisibility(View.GONE);
                tvStem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 开始录音
     */
    private void startRecorder() {
        // Records into a new file, named by the current time, in the answer media folder for uuid.
        // The engine records and scores when the type is 8 or the answer holds a JSGF grammar,
        // using that grammar as reference text, else the stem body. Otherwise a plain MP3 recorder
        // runs and the score is 0.
        mRecorderPath = ESystem.getAnswersMediaPath(uuid) + File.separator + System.currentTimeMillis() + ".mp3";
        List<Questions> smallQuesList = mResourceList.get(mBigQuesIndex).getQuestions();
        if (smallQuesList != null && !smallQuesList.isEmpty()) {
            Questions smallQues = smallQuesList.get(mSmallQuesIndex);
            List<Questions> childQuesList = smallQues.getChildren();
            String content = null;
            boolean isTrue;
            if (childQuesList != null && !childQuesList.isEmpty()) {
                // A question with children is recorded for the child at mChildQuesIndex; otherwise
                // the small question itself is used.
                Questions childQues = childQuesList.get(mChildQuesIndex);
                String body = getAnswerBody(childQues);
                isTrue = !TextUtils.isEmpty(body);
                content = isTrue ? body : childQues.getTrunk().getBody();
            } else {
                String body = getAnswerBody(smallQues);
                isTrue = !TextUtils.isEmpty(body);
                content = isTrue ? body : smallQues.getTrunk().getBody();
            }

            if (eEngine != null && (mQuestionType == 8 || isTrue)) {
                Log.d(TAG, "开始录音并评测,是否含有大括号和#JSGF：" + isTrue);
                // Clearing the recorder keeps switchRelease and autoSwitchNextQuestion from
                // stopping an old one.
                mp3Recorder = null;
                isEngineRecorder = true;
                eEngine.setText(content);
                eEngine.setRecordPath(mRecorderPath);
                eEngine.start();
                mRecorderHandler.sendEmptyMessage(0);
                return;
            }
        }
        resultScore = 0;
        isEngineRecorder = false;
        Log.d(TAG, "开始录音");
        mp3Recorder = new Mp3Recorder(mRecorderPath, 16000, mRecorderHandler);
        mp3Recorder.start();

    }

    /**
     * 录音引擎
     */
    private boolean isEngineRecorder;

    /**
     * 获取答案中的内容
     */
    private String getAnswerBody(Questions questions) {
        // Returns the body of the first value of the first option, only when that option is marked
        // as the answer and the body has the form {...#JSGF...}; otherwise it returns null.
        List<OptionInfo> options = questions.getOptions();
        if (options != null && !options.isEmpty()) {
            OptionInfo optionInfo = options.get(0);
            if (optionInfo.getIsAnswer() == 1) {
                List<OptionDetail> value = optionInfo.getValue();
                if (value != null && !value.isEmpty()) {
                    OptionDetail optionDetail = value.get(0);
                    String body = optionDetail.getBody();
                    if (!TextUtils.isEmpty(body) && body.startsWith("{") && body.endsWith("}") && body.contains("#JSGF")) {
                        Log.d(TAG, body);
                        return body;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getAnswerBody, but returns the first value's content id when it is not empty.
     */
    private String getContentId(Questions questions) {
        List<OptionInfo> options = questions.getOptions();
        if (options != null && !options.isEmpty()) {
            OptionInfo optionInfo = options.get(0);
            if (optionInfo.getIsAnswer() == 1) {
                List<OptionDetail> value = optionInfo.getValue();
                if (value != null && !value.isEmpty()) {
                    OptionDetail optionDetail = value.get(0);
                    String body = optionDetail.getContent_id();
                    if (!TextUtils.isEmpty(body)) {
                        return body;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Handles recording events. Message 0 (start) shows the microphone and starts the answer
     * countdown. Message 1 (end) sets END_AUDIO and plays the end sound. Message 5 (error) stops
     * the countdown and shows the retry dialog.
     */
    Handler mRecorderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 5: {
                    Log.d(TAG, "录音失败-->" + status);
                    removeHandlerMsg(2);
                    setRecordBtnState(false);
                    Bundle bun = msg.getData();
                    if (bun != null) {
                        String eMsg = bun.getString("error");
                        showRecordFailDialog(eMsg);
                    }
                    break;
                }
                case 0:
                    Log.d(TAG, "录音开始-->" + status);
                    problemPlay.setVisibility(View.GONE);
                    if (microRecord != null) {
                        microRecord.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.VISIBLE);
                        setRecordBtnState(true);
                    }
                    removeHandlerMsg(2);
                    mHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    Log.d(TAG, "录音结束-->" + status);
                    status = ListenSpeakUtil.State.END_AUDIO;
                    removeHandlerMsg(2);
                    setRecordBtnState(false);
                    AudioPlayer.getInstance().play(R.raw.end_audio, ListenSpeakWorkActivity.this, null);
                    break;
            }
        }

    };

    /**
     * The dialog cannot be cancelled. A retry reloads the full answer time and records again.
     */
    private void showRecordFailDialog(String error) {
        LogUtil.uplog(TAG, error);
        final DialogView dialog = new DialogView(ListenSpeakWorkActivity.this);
        dialog.setContent(getString(R.string.evaluate_audio_device_retry));
        DialogView.Dialogcallback callback = new DialogView.Dialogcallback() {

            @Override
            public void clickYes() {
                // A retry goes on with the work: only closing the dialog otherwise ends it.
                dialog.getDialog().setOnDismissListener(null);
                dialog.dismiss();
                progress = 0;
                timeCount = mResourceList.get(mBigQuesIndex).getTemplateSettings().
                        getListeningAndSpeakingRule().getAnswerTime();
                startRecorder();
            }

        };
        dialog.setDialogCallback(callback);
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AudioPlayer.getInstance().stop();
                ListenSpeakWorkActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Score is resultScore times the full score, divided by 100 and scaled by getScale:
     * resultScore 80 on a 5-point question gives 4.0 and assess 3. A score of 0 gives assess 2,
     * and reaching 5 gives assess 1. Unscored plain recordings get assess 4.
     */
    private void addAudioAnswer() {
        Questions smallQuestion = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex);
        QuestionScore smallQuesScore = mResourceList.get(mBigQuesIndex).getScores().get(mSmallQuesIndex);
        int assess = 3;
        float rawScore = resultScore * smallQuesScore.getScore() / 100;
        float score = ListenSpeakUtil.getScale(rawScore);
        if (score <= 0) {
            assess = 2;
        } else if (score >= smallQuesScore.getScore()) {
            assess = 1;
        }
        if (mChildQuesIndex != -1) {
            List<Questions> childQuesList = smallQuestion.getChildren();
            if (childQuesList != null && mChildQuesIndex < childQuesList.size()) {
                Questions childQuestion = childQuesList.get(mChildQuesIndex);
                String contentId = getContentId(childQuestion);
                // The first child with a content id is also stashed in tempLs. isStartLs stays set
                // until switchRelease, so later children are saved directly.
                if (!isStartLs && !TextUtils.isEmpty(contentId)) {
                    tempLs = new TempLs();
                    tempLs.setVersionId(childQuestion.getVersionId());
                    tempLs.setAudioPath(mRecorderPath);
                    tempLs.setSmallScore(smallQuesScore.getScore());
                    tempLs.setContentId(contentId);
                    isLsOver = false;
                    isStartLs = true;
                    addAnswer(childQuestion.getVersionId(), score, isEngineRecorder ? assess : 4, mRecorderPath, 1);
                    return;
                }

                Log.d(TAG, "子题保存语音 versionId=" + childQuestion.getVersionId());
                addAnswer(childQuestion.getVersionId(), score, isEngineRecorder ? assess : 4, mRecorderPath, 1);

            } else {
                Log.d(TAG, "小题保存语音 versionId=" + smallQuestion.getVersionId());
                addAnswer(smallQuestion.getVersionId(), score, isEngineRecorder ? assess : 4, mRecorderPath, 1);
            }
        } else {
            Log.d(TAG, "小题保存语音1, versionId=" + smallQuestion.getVersionId());
            addAnswer(smallQuestion.getVersionId(), score, isEngineRecorder ? assess : 4, mRecorderPath, 1);
        }
        resultScore = 0;
        mRecorderPath = "";
    }

    /**
     * Stops everything as onDestroy does, then opens the result screen with uuid, workTime, the
     * saved answers and the original intent extras, and finishes this screen.
     */
    private void toSubmitAnswer() {
        hideTimerAnimation();
        removeHandlerMsg(3);
        isStopHandler = true;
        isStopFlag = true;
        switchRelease();
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        if (eEngine != null) {
            eEngine.stop();
        }
        Intent it = new Intent(this, ListenSpeakResultActivity.class);
        it.putExtra("INTENT_FLAG_STR", uuid);
        it.putExtra("INTENT_FLAG_WORK_TIME", workTime);
        it.putExtra("INTENT_FLAG_OBJ_LIST", userAnswerseList);
        it.putExtras(getIntent()); // 保留原始数据
        startActivityForResult(it, 11);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_TO_SELECT_QUESTION) {
            if (data != null) {
                // The extra holds the 0-based big question to jump to; choosing the current one
                // changes nothing.
                int selectQuesIndex = data.getIntExtra("INTENT_FLAG_ID", 0);
                if (selectQuesIndex != mBigQuesIndex) {
                    setPlayBtnState(false);
                    if (optionsLayout != null) {
                        optionsLayout.removeAllViews();
                    }
                    if (imgContainer != null) {
                        imgContainer.setVisibility(View.GONE);
                    }
                    switchRelease();
                    setSmallQuestionStem(null);
                    setChildQuestionStem(null);
                    mBigQuesIndex = selectQuesIndex;
                    mSmallQuesIndex = 0;
                    switchBigQuestion();
                    startLoadBigQuestion();
                }
            } else {
                // A result without data submits the work.
                toSubmitAnswer();
            }
        }
    }

    /**
     * Builds rows only for choice (type 1) and fill-blank (type 4) questions; every other type
     * gets an empty layout.
     */
    private void loadOptionLayout(final List<OptionInfo> optionInfoList) {
        optionsLayout.removeAllViews();
        oldSelectedView = null;
        if (mQuestionType == 1 || mQuestionType == 4) {
            int paddingSize = DisplayUtil.dip2px(this, 3);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.setMargins(0, paddingSize, 0, paddingSize);
            for (int i = 0; optionInfoList != null && i < optionInfoList.size(); i++) {
                final OptionInfo optionInfo = optionInfoList.get(i);
                View container = View.inflate(this, R.layout.item_listen_speak_view, null);
                LinearLayout itemView = (LinearLayout) container.findViewById(R.id.item_ls_view);
                LinearLayout itemBody = (LinearLayout) View.inflate(this, R.layout.item_listen_speak_body, itemView);
                final Button itemBtn = (Button) itemBody.findViewById(R.id.item_left_btn);
                EditText itemText = (EditText) itemBody.findViewById(R.id.item_options_tv);
                ImageView itemImg = (ImageView) itemBody.findViewById(R.id.item_img);
                if (checkedIndex == i) {
                    container.setSelected(true);
                    itemBtn.setSelected(true);
                    oldSelectedView = container;
                } else {
                    container.setSelected(false);
                    itemBtn.setSelected(false);
                }
                final int index = i;
                // Rows are enabled only for choice questions; fill-blank rows are answered in
                // their text field.
                container.setEnabled(mQuestionType == 1);
                itemBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        container.performClick();
                    }
                });
                container.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the chosen row again keeps it. Tapping another row moves the
                        // highlight and sets checkedOptionInfo, which addChoiceAnswer later saves.
                        if (v.equals(oldSelectedView)) {
                            return;
                        }

                        if (oldSelectedView != null) {
                            oldSelectedView.setSelected(false);
                            // 取消上一个选项按钮的选中状态
                            View oldItemBtn = oldSelectedView.findViewById(R.id.item_left_btn);
                            if (oldItemBtn != null) {
                                oldItemBtn.setSelected(false);
                            }
                        }

                        checkedOptionInfo = optionInfo;
                        checkedIndex = index;
                        container.setSelected(true);
                        itemBtn.setSelected(true);
                        oldSelectedView = container;
                    }
                });

                if (optionInfo != null) {
                    List<OptionDetail> optionDetailList = optionInfo.getValue();
                    if (optionDetailList != null && !optionDetailList.isEmpty()) {
                        OptionDetail optionDetail = optionDetailList.get(0);
                        // Options whose first value has no body are not added as rows.
                        if (optionDetail != null && optionDetail.getBody() != null) {
                            String body = optionDetail.getBody();
                            if (mQuestionType == 1) {

                                itemBtn.setText(optionHeads[i]);
                                if (!TextUtils.isEmpty(body)) {
                                    itemText.setText(body);
                                } else {
                                    itemText.setVisibility(View.GONE);
                                }
                                itemText.setEnabled(false);
                            } else {
                                // Fill-blank rows show an empty single-line field numbered 1、, 2、
                                // and so on; the correct text goes into the tag for
                                // addFillBlankAnswer.
                                itemText.setEnabled(true);
                                itemBtn.setText(((i + 1) + "") + "、");
                                itemBtn.setBackgroundColor(Color.TRANSPARENT);
                                itemText.setText("");
                                itemText.setTag(body);
                                itemText.setSingleLine();
                                itemText.setWidth(DisplayUtil.dip2px(this, 200));
                            }
                            List<Attachments> attachmentList = optionDetail.getAttachments();
                            if (attachmentList != null && !attachmentList.isEmpty()) {
                                Attachments attachments = attachmentList.get(0);
                                String url = attachments.getUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    final String finalUrl = ESystem.formatPath(this, url);
                                    switch (attachments.getFileType()) {
                                        case 1: // 图片
                                            itemImg.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ArrayList<String> urlList = new ArrayList<String>();
                                                    urlList.add(finalUrl);
                                                    BitmapUtils.imageBrower(0, urlList, ListenSpeakWorkActivity.this);
                                                }
                                            });
                                            ImageLoader.getInstance().displayImage(finalUrl, itemImg);
                                            itemImg.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                }
                            }

                            optionsLayout.addView(container);

                            // A divider shows under the last option's row.
                            if (i == optionInfoList.size() - 1) {
                                View itemLine = container.findViewById(R.id.item_line);
                                itemLine.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaving the screen finishes it, so the exam cannot be resumed later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }


}
