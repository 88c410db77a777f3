/*
 * Shows the details of one student homework item and lets the student record, replay, delete and
 * submit a voice answer. Data arrives as messages in handleStateMessage: the detail reply is
 * turned into a WorkDetail, and updateUI and updateStatusLayoutUI use it to lay out the photos,
 * the teacher's voices and the unfinished, submitted or marked sections. Recording is a small
 * state machine kept in isRecordingAVoice and recordingVoiceStatus and driven by onClick through
 * RecordLogic. Submitting uploads the recorded file with UploadFileTask; its onSuccess callback
 * then calls finishWork, and the finish reply triggers a fresh detail request.
 */
package com.dorbetro.nuonuo.ui.module.works.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.common.GlobalMessageType.WorksMessageType;
import com.filetran.IUploadFileTaskCallBack;
import com.filetran.UploadFileTask;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.WorkDetail;
import com.dorbetro.nuonuo.api.data.WorkImgs;
import com.dorbetro.nuonuo.api.data.WorkRemind;
import com.dorbetro.nuonuo.api.data.WorkVideos;
import com.dorbetro.nuonuo.common.interfaces.VoiceOnClickListener;
import com.dorbetro.nuonuo.logic.RecordLogic;
import com.dorbetro.nuonuo.logic.inf.IWorksModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.SpaceImageDetailActivity;
import com.dorbetro.nuonuo.ui.view.GifTextView;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.SoundUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.DateUtils;
import com.brireza.utils.NumberUtils;
import com.brireza.utils.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Acts as the upload callback for the shared UploadFileTask and as the VoiceOnClickListener given
 * to RecordLogic in initDatas.
 */
public class WorkDetailsActivity extends BasicActivity implements IUploadFileTaskCallBack,
        VoiceOnClickListener {

    private static final String TAG = "WorkDetailsActivity";
    /**
     * Up to four attachment slots; updateUI shows only as many as the detail has images.
     */
    private ImageView iv_photo_1, iv_photo_2, iv_photo_3, iv_photo_4;

    /**
     * Play buttons for at most three teacher voice attachments; each pairs with rl_voiceN,
     * tv_voice_timeN and fileN.
     */
    private GifTextView gif_voice_bo1, gif_voice_bo2, gif_voice_bo3;
    private TextView tv_voice_time1, tv_voice_time2, tv_voice_time3;
    private LinearLayout ll_photo, ll_voice;
    private GifTextView gif_voice_me_unfinish;
    private TextView tv_voice_time_me_unfinish;
    private RelativeLayout rl_voice1, rl_voice2, rl_voice3;
    private LinearLayout ll_stats_unfinish, ll_stats_recording, ll_submit, ll_evaluate;
    private ImageView iv_icon_unfinish, iv_voice_animation;
    private ImageView iv_submit_icon, iv_evaluate_icon;
    private TextView tv_end_time, tv_work_context, tv_recording, tv_recording_hint_left,
            tv_recording_hint_right, tv_unfinish_me, tv_teacher_name, tv_create_time;
    private TextView tv_now_state, tv_remind_teacher, tv_remind_time;
    private TextView tv_evaluate_name, tv_evaluate_content, tv_evaluate_time, tv_evaluate_score,
            tv_evaluate_score2;
    private TextView tv_submit_name, tv_submit_time;
    private TextView tv_voice_time_recording, tv_voice_time_me_finish;
    private AnimationDrawable animationDrawable;
    private GifTextView gif_voice_me_finish;
    /**
     * Local copies of the teacher voices, written by background threads in updateUI; they stay
     * null until each download returns, so a click before then plays nothing.
     */
    private File file1, file2, file3;
    /**
     * Image URLs passed to the full-screen viewer; a slot beyond the number of images keeps null
     * or the value from an earlier refresh.
     */
    private String photo1Url, photo2Url, photo3Url, photo4Url;
    /**
     * File name returned by RecordLogic.stopRecord; used both to replay the unsubmitted answer and
     * to find the file in SoundUtil's directory for upload.
     */
    private String unfinishVoiceFileName;
    private RecordLogic logic;
    private SoundUtil mSoundUtil;
    /**
     * Static, so one uploader is shared by every instance of this screen; initDatas initialises it
     * with the application context.
     */
    private static UploadFileTask fHelper = new UploadFileTask();
    private IWorksModuleLogic worksModuleLogic;

    /**
     * did selects the detail record to fetch, workId keys the reminder request and the reminder
     * flag, and workDetailId (taken from the reply) is sent to finishWork.
     */
    private String workDetailId, workDetailStatus, did, workId;
    private WorkDetail workDetail;
    /**
     * Together these form the recording state: (false,false) means idle, (false,true) means
     * recording now, and (true,false) means a recording exists but is not submitted. Both are
     * true-free again after delete or a successful submit.
     */
    private boolean recordingVoiceStatus, isRecordingAVoice;
    private String title;
    private File finishVoiceFile;
    /**
     * Holds whichever confirm dialog was built last, so its button listeners can dismiss it.
     */
    private AlertDialog dialog;
    private LinearLayout ll_remind;
    /**
     * Tells onResume whether to refetch; it is false on first entry and is cleared before opening
     * the image viewer or the reminder page, so returning from those skips the refresh.
     */
    private boolean flag= false;

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            case WorksMessageType.getStudentWorkDetails_END:// 获取学生作业详情
                // The reply wraps a single ResultItem under "data" whose lists "imgs", "videos"
                // and "workvideos" hold attachments, teacher voices and the student's submitted
                // voices.
                DynaCommonResult result2 = (DynaCommonResult) message.obj;
                ResultItem dataItem = (ResultItem) result2.data.get("data");

                List<ResultItem> imgsItems = dataItem.getItems("imgs");
                List<ResultItem> voicesItems = dataItem.getItems("videos");
                List<ResultItem> workVoicesItems = dataItem.getItems("workvideos");
                List<WorkImgs> imgs = new ArrayList<WorkImgs>();
                List<WorkVideos> videos = new ArrayList<WorkVideos>();
                List<WorkVideos> workVideos = new ArrayList<WorkVideos>();
                // A null or empty list leaves the matching WorkDetail list empty rather than null,
                // so later size checks are enough.
                if (imgsItems != null && imgsItems.size() > 0) {
                    for (ResultItem imgItem : imgsItems) {
                        WorkImgs workImg = new WorkImgs(imgItem);
                        imgs.add(workImg);
                    }
                }
                if (voicesItems != null && voicesItems.size() > 0) {
                    for (ResultItem voiceItem : voicesItems) {
                        WorkVideos workVoice = new WorkVideos(voiceItem);
                        videos.add(workVoice);
                    }
                }
                if (workVoicesItems != null && workVoicesItems.size() > 0) {
                    for (ResultItem voiceItem : workVoicesItems) {
                        WorkVideos workVoice = new WorkVideos(voiceItem);
                        workVideos.add(workVoice);
                    }
                }
                // The lists are built first and attached after construction; the field is set
                // before updateUI because finished and marking read the field, not their argument.
                workDetail = new WorkDetail(dataItem);
                workDetail.imgs = imgs;
                workDetail.videos = videos;
                workDetail.workVideos = workVideos;
                updateUI(workDetail);
                // Clears the loading state that initDatas put up with showDefault("loading").
                statusUIManager.clearStatus();
                break;
            case WorksMessageType.getStudentWorkDetails_ERROR:// 获取学生作业详情失败
                // A failed first load replaces the loading state with the "empty" default view.
                statusUIManager.clearStatus();
                statusUIManager.showDefault("empty");
                break;
            case WorksMessageType.FINISHWORK_END:// 作业提交成功
                // A successful submit returns the recording state to idle, so back no longer asks
                // for confirmation.
                isRecordingAVoice = false;
                recordingVoiceStatus = false;
                showLoadingDialogSuccess("作业提交成功");
                // Lowers the stored count of unfinished homework by one, never below zero; a count
                // of 0 stays 0.
                int wcount = PlatformConfig.getInt("UNFINISH_WORK_COUNT");
                if (wcount > 0) {
                    wcount = wcount - 1;
                    PlatformConfig.setValue("UNFINISH_WORK_COUNT", wcount);
                }
                // Refetches the detail so the screen switches to the submitted layout; returning
                // here leaves the success dialog in place.
                worksModuleLogic.getStudentWorkDetails(did);// 请求数据，根据返回结果修改界面
                return;
            case WorksMessageType.FINISHWORK_ERROR:// 作业提交失败
                // Returns without dismissDialog so the failure dialog stays visible.
                showLoadingDialogFail("作业提交失败");
                return;
            // Both timeout messages only show a toast, then fall through to dismissDialog.
            case WorksMessageType.FINISHWORK_TIME_OUT:
            case WorksMessageType.GETWORKINFO_TIME_OUT:
                ToastUtil.showToast(mContext, R.string.net_time_out);
                break;
            // The payload is a map keyed by integers; only keys 15, 18 and 19 are acted on here.
            case 587202561:
                LogUtil.d("UI_DATA_REFRESH", "WorkListMainActivityCopy");
                try {
                    @SuppressWarnings("unchecked")
                    Map<Integer, Object> map = (Map<Integer, Object>) message.obj;
                    if (map != null) {// 后台有新消息了,执行消息的处理
                        // Keys 15 or 18 trigger a detail refetch with a loading dialog that the
                        // later END reply dismisses.
                        if (map.containsKey(15) || map.containsKey(18)) {
                            worksModuleLogic.getStudentWorkDetails(did);// 请求数据，根据返回结果修改界面
                            showLoadingDialog();
                        }
                        // Key 19 only refreshes the reminder line and does not show a dialog.
                        if (map.containsKey(19)) {
                            worksModuleLogic.getMyNotifyMessages(workId);
                        }
                        // Returning here keeps the loading dialog opened above; with only key 19,
                        // or no map, the case breaks and dismisses.
                        if (map.containsKey(15) || map.containsKey(18)) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WorksMessageType.getMyNotifyMessages_END:// 获取提醒消息成功
                try {
                    // Reads the list under "data"; only its first entry, the one the reminder line
                    // shows, is used.
                    DynaCommonResult commonResult = (DynaCommonResult) message.obj;
                    List<ResultItem> result = commonResult.data.getItems("data");
                    if (result != null) {
                        ResultItem remindItem = result.get(0);
                        WorkRemind remind = new WorkRemind(remindItem);
                        String time = remind.sendTime;
                        // Shows the teacher name followed by the character meaning "at", then the
                        // sent time formatted by DateUtils.getFormatTime.
                        tv_remind_teacher.setText(remind.teachername + "于");
                        tv_remind_time.setText(DateUtils.getFormatTime(time));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WorksMessageType.getMyNotifyMessages_ERROR:
                // When reminders cannot be fetched the reminder entry is hidden entirely.
                ll_remind.setVisibility(View.GONE);
                break;
            case WorksMessageType.GETWORKINFO_ERROR:
                // Shows a failure dialog and returns so dismissDialog does not close it.
                showLoadingDialogFail("获取作业详情失败");
                return;
        }
        // Reached by every case that breaks, and by message codes not listed above.
        dismissDialog();
    }

    @Override
    protected void initLogics() {
        // Must run before initDatas, which uses worksModuleLogic to start both requests.
        worksModuleLogic = LogicFactory.getLogicByClass(IWorksModuleLogic.class);
    }

    @Override
    protected void initViews() {
        // Every view lookup below depends on this layout being set first.
        setContentView(R.layout.activity_work_details);
        setTitleName("作业详情");
        ll_remind = (LinearLayout)findViewById(R.id.ll_remind);
        tv_remind_teacher = (TextView) findViewById(R.id.tv_remind_teacher);
        tv_remind_time = (TextView) findViewById(R.id.tv_remind_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_work_context = (TextView) findViewById(R.id.tv_work_context);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        tv_now_state = (TextView) findViewById(R.id.tv_now_state);
        iv_photo_1 = (ImageView) findViewById(R.id.iv_photo_1);
        iv_photo_2 = (ImageView) findViewById(R.id.iv_photo_2);
        iv_photo_3 = (ImageView) findViewById(R.id.iv_photo_3);
        iv_photo_4 = (ImageView) findViewById(R.id.iv_photo_4);
        rl_voice1 = (RelativeLayout) findViewById(R.id.rl_voice1);
        rl_voice2 = (RelativeLayout) findViewById(R.id.rl_voice2);
        rl_voice3 = (RelativeLayout) findViewById(R.id.rl_voice3);
        gif_voice_bo1 = (GifTextView) findViewById(R.id.gif_voice_bo1);
        gif_voice_bo2 = (GifTextView) findViewById(R.id.gif_voice_bo2);
        gif_voice_bo3 = (GifTextView) findViewById(R.id.gif_voice_bo3);
        tv_voice_time1 = (TextView) findViewById(R.id.tv_voice_time1);
        tv_voice_time2 = (TextView) findViewById(R.id.tv_voice_time2);
        tv_voice_time3 = (TextView) findViewById(R.id.tv_voice_time3);

        ll_stats_unfinish = (LinearLayout) findViewById(R.id.ll_stats_unfinish);
        ll_stats_recording = (LinearLayout) findViewById(R.id.ll_stats_recording);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);

        //录音提示
        tv_recording_hint_left = (TextView) findViewById(R.id.tv_recording_hint_left);
        tv_recording_hint_right = (TextView) findViewById(R.id.tv_recording_hint_right);
        iv_voice_animation = (ImageView) findViewById(R.id.iv_voice_animation);
        tv_recording = (TextView) findViewById(R.id.tv_recording);
        tv_voice_time_recording = (TextView) findViewById(R.id.tv_voice_time_recording);

        //未完成状态 录音中状态
        iv_icon_unfinish = (ImageView) findViewById(R.id.iv_icon_unfinish);
        tv_unfinish_me = (TextView) findViewById(R.id.tv_unfinish_me);
        gif_voice_me_unfinish = (GifTextView) findViewById(R.id.gif_voice_me_unfinish);
        tv_voice_time_me_unfinish = (TextView) findViewById(R.id.tv_voice_time_me_unfinish);
        //已完成
        iv_submit_icon = (ImageView) findViewById(R.id.iv_submit_icon);
        tv_submit_name = (TextView) findViewById(R.id.tv_submit_name);
        tv_submit_time = (TextView) findViewById(R.id.tv_submit_time);
        gif_voice_me_finish = (GifTextView) findViewById(R.id.gif_voice_me_finish);
        tv_voice_time_me_finish = (TextView) findViewById(R.id.tv_voice_time_me_finish);

        //评价
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        iv_evaluate_icon = (ImageView) findViewById(R.id.iv_evaluate_icon);
        tv_evaluate_name = (TextView) findViewById(R.id.tv_evaluate_name);
        tv_evaluate_time = (TextView) findViewById(R.id.tv_evaluate_time);
        tv_evaluate_content = (TextView) findViewById(R.id.tv_evaluate_content);
        tv_evaluate_score = (TextView) findViewById(R.id.tv_evaluate_score);
        tv_evaluate_score2 = (TextView) findViewById(R.id.tv_evaluate_score2);
    }

    @Override
    protected void initDatas() {
        // Installs the status overlay on the root view so loading, empty and clear states can be
        // shown over the content.
        initStatusUI(findViewById(R.id.root));
        // Initialises the shared uploader; this happens on every creation because the uploader is
        // static.
        fHelper.init(getApplicationContext());
        Intent intent = getIntent();
        // workId and did come from the launching Intent; both are read as null if the caller
        // omitted them.
        workId = intent.getStringExtra("workId");
        did = intent.getStringExtra("did");
        title = intent.getStringExtra("title");
        // A missing title becomes an empty string, because updateUI puts it straight into
        // tv_work_context.
        title = (title == null) ? "" : title;
        // RecordLogic gets this activity as its callback target and the recording timer view;
        // startRecordVoice and stopRecordVoice depend on it.
        logic = new RecordLogic(mContext, this, tv_voice_time_recording);
        // 请求网络
        worksModuleLogic.getMyNotifyMessages(workId);
        worksModuleLogic.getStudentWorkDetails(did);
        statusUIManager.showDefault("loading");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first onResume flag is still false, so the initial load from initDatas is not
        // duplicated.
        if (flag) {//首次进入及从查看图片、提醒老师页面返回时不刷新
            worksModuleLogic.getStudentWorkDetails(did);
            showLoadingDialog();
        }
        // Set after the check, so every later resume refetches unless flag was cleared before
        // leaving.
        flag = true;
    }

    @Override
    protected void initListener() {
    }
    
    private void toSpaceImageDetail(String url){
    	// Clears flag so coming back from the viewer does not refetch the detail.
    	flag= false;
    	Intent intent = new Intent();
        intent.setClass(mContext, SpaceImageDetailActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
        ((Activity)mContext).overridePendingTransition(0, 1);
    }

    @Override
    public void onClick(View v) {
        // Every clickable id is handled here, covering the teacher's voices, the student's own
        // voice, the photos, recording and submit.
        switch (v.getId()) {
            case R.id.tv_back:
                // Leaving while recording or with an unsubmitted recording asks for confirmation
                // first; onBackPressed uses the same test.
                if (isRecordingAVoice || recordingVoiceStatus) {
                    alertDialog();
                } else {
                    finish();
                }
                break;
            case R.id.iv_photo_1:
                toSpaceImageDetail(photo1Url);
                break;
            case R.id.iv_photo_2:
                toSpaceImageDetail(photo2Url);
                break;
            case R.id.iv_photo_3:
                toSpaceImageDetail(photo3Url);
                break;
            case R.id.iv_photo_4:
                toSpaceImageDetail(photo4Url);
                break;
            case R.id.rl_voice1:
            case R.id.gif_voice_bo1:
                // Plays only once the background download has produced an existing file.
                if (file1 != null && file1.exists()) {
                    // RecordLogic.playRecord takes a bare file name, so the name after the last
                    // "/" is cut out; for example ".../voices/a1.amr" gives "a1.amr", and a path
                    // with no "/" is used whole because index + 1 is 0.
                    int index = file1.getPath().lastIndexOf("/");
                    String name = file1.getPath().substring(index + 1, file1.getPath()
                            .length());
                    logic.playRecord(name, gif_voice_bo1);
                }
                break;
            case R.id.rl_voice2:
            case R.id.gif_voice_bo2:
                if (file2 != null && file2.exists()) {
                    int index = file2.getPath().lastIndexOf("/");
                    String name = file2.getPath().substring(index + 1, file2.getPath()
                            .length());
                    logic.playRecord(name, gif_voice_bo2);
                }
                break;
            case R.id.rl_voice3:
            case R.id.gif_voice_bo3:
                if (file3 != null && file3.exists()) {
                    int index = file3.getPath().lastIndexOf("/");
                    String name = file3.getPath().substring(index + 1, file3.getPath()
                            .length());
                    logic.playRecord(name, gif_voice_bo3);
                }
                break;
            // 录音相关
            case R.id.rl_record:
                // 当录音存在的时候,点击录音按钮删除录音并重新录音(弹出确定框)
                if (isRecordingAVoice) {
                    // An existing recording has to be deleted through the confirm dialog before a
                    // new one can start.
                    alertDeleteDialog();
                } else if (!recordingVoiceStatus) {
                    // 没有录音,录音状态为false，则点击开始录音，并显示类似话筒动画界面
                    startRecordVoice();
                } else {
                    // 正在录音，点击停止录音
                    stopRecordVoice();
                }
                break;
            case R.id.rl_voice_me_unfinish:
            case R.id.gif_voice_me_unfinish:
                // Only possible once stopRecordVoice has stored a name; an empty name makes the
                // click do nothing.
                if (StringUtils.isNotEmpty(unfinishVoiceFileName)) {
                    logic.playRecord(unfinishVoiceFileName, gif_voice_me_unfinish);
                }
                break;
            case R.id.btn_delete_voice:
                // Opens the same delete confirmation as tapping record when a recording exists.
                alertDeleteDialog();
                break;
            case R.id.btn_submit_work:
                // The upload runs off the UI thread; its outcome comes back through onSuccess or
                // onFailure.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadVoice(unfinishVoiceFileName);
                    }
                }).start();
                // Shown right away on the UI thread; it is closed by the finish reply handled in
                // handleStateMessage or replaced by the failure dialog.
                showLoadingDialog("提交中...");
                break;
            case R.id.rl_voice_me_finish:
            case R.id.gif_voice_me_finish:
                // Same pattern as the teacher voices: plays only once getFinishVoiceFile's
                // download has produced a file.
                if (finishVoiceFile != null && finishVoiceFile.exists()) {
                    int index = finishVoiceFile.getPath().lastIndexOf("/");
                    String fileName = finishVoiceFile.getPath().substring(index + 1, finishVoiceFile.getPath()
                            .length());
                    logic.playRecord(fileName, gif_voice_me_finish);
                }
                break;
            case R.id.ll_remind:
                // With no workId the reminder page is not opened; flag is cleared so returning
                // from it skips the refetch.
                if(workId!=null){
                    flag = false;
                    Intent intent = new Intent();
                    intent.setClass(mContext, WorkRemindActivity.class);
                    intent.putExtra("workId",workId);
                    startActivity(intent);
                }
                break;
        }
    }

    private void startRecordVoice() {
        // Switches the unfinished block into recording mode, showing the microphone animation and
        // the live timer.
        iv_voice_animation.setVisibility(View.VISIBLE);
        tv_voice_time_recording.setVisibility(View.VISIBLE);
        ll_stats_unfinish.setVisibility(View.VISIBLE);
        ll_stats_recording.setVisibility(View.GONE);
        tv_recording_hint_left.setText("正在录音中");
        tv_recording_hint_right.setText(" 请对着手机朗读或者背诵");
        tv_recording.setText("点击结束(录音中)");
        // Moves the state to recording, so the next tap on rl_record goes to stopRecordVoice.
        isRecordingAVoice = false;
        recordingVoiceStatus = true;
        // The drawable must be set before getDrawable is read as an AnimationDrawable;
        // stopRecordVoice later stops this same instance.
        iv_voice_animation.setImageResource(R.drawable.voice_animation1);
        animationDrawable = (AnimationDrawable) iv_voice_animation
                .getDrawable();
        animationDrawable.start();
        // Recording starts only after the UI is switched, and RecordLogic drives the timer text in
        // tv_voice_time_recording.
        logic.startRecord();
    }

    private void stopRecordVoice() {
        // Requires startRecordVoice to have run first, because animationDrawable is only assigned
        // there.
        animationDrawable.stop();
        // The returned name is the only handle kept for replay and upload.
        unfinishVoiceFileName = logic.stopRecord();
        ll_stats_unfinish.setVisibility(View.GONE);
        ll_stats_recording.setVisibility(View.VISIBLE);
        // Uses the loaded workDetail for the student's avatar and name, so a detail must have
        // arrived before recording stops.
        NuoApplication.imageLoader.displayImage(workDetail.userPhoto, iv_icon_unfinish, NuoApplication.iconOptions);
        tv_unfinish_me.setText(workDetail.userName);
        // Copies the final timer text, such as "15s", into the recorded row; onSuccess later
        // parses this same text as the duration.
        tv_voice_time_me_unfinish.setText(tv_voice_time_recording.getText());
        // Moves the state to "recorded but not submitted".
        isRecordingAVoice = true;
        recordingVoiceStatus = false;
    }

    /**
     * 更新作业明细数据界面
     *
     * @param workDetail
     */
    private void updateUI(WorkDetail workDetail) {
        // The reminder entry shows only when the stored flag "work_remind_" + workId equals "0";
        // for workId "42" the key is "work_remind_42", and any other value, an absent value or an
        // empty workId hides it.
        if(!TextUtils.isEmpty(workId)){
            if("0".equals(PlatformConfig.getString("work_remind_"+workId))){//是0时显示提醒入口,否则隐藏
                ll_remind.setVisibility(View.VISIBLE);
            }else{
                ll_remind.setVisibility(View.GONE);
            }
        }else{
            ll_remind.setVisibility(View.GONE);
        }
        // The content text comes from the Intent's title, not from the detail reply.
        tv_work_context.setText(title);
        tv_teacher_name.setText(workDetail.teacherName);
        tv_create_time.setText(workDetail.createTime);
        tv_end_time.setText(workDetail.endTime);
        // 设置结束做作业状态（进行中状态，显示出这个颜色）
        setTimeStatus(workDetail);
        // Only the first four images are shown, and any beyond index 3 fall through the switch.
        // Slots are made visible but never hidden again here.
        List<WorkImgs> mImgs = workDetail.imgs;
        if (mImgs != null && mImgs.size() > 0) {
            ll_photo.setVisibility(View.VISIBLE);
            for (int i = 0; i < mImgs.size(); i++) {
                switch (i) {
                    case 0:
                        iv_photo_1.setVisibility(View.VISIBLE);
                        photo1Url = mImgs.get(i).fileUrl;
                        NuoApplication.imageLoader.displayImage(photo1Url, iv_photo_1, NuoApplication.options);
                        break;
                    case 1:
                        iv_photo_2.setVisibility(View.VISIBLE);
                        photo2Url = mImgs.get(i).fileUrl;
                        NuoApplication.imageLoader.displayImage(photo2Url, iv_photo_2, NuoApplication.options);
                        break;
                    case 2:
                        iv_photo_3.setVisibility(View.VISIBLE);
                        photo3Url = mImgs.get(i).fileUrl;
                        NuoApplication.imageLoader.displayImage(photo3Url, iv_photo_3, NuoApplication.options);
                        break;
                    case 3:
                        iv_photo_4.setVisibility(View.VISIBLE);
                        photo4Url = mImgs.get(i).fileUrl;
                        NuoApplication.imageLoader.displayImage(photo4Url, iv_photo_4, NuoApplication.options);
                        break;
                }
            }
        }
        // Only the first three teacher voices get a row; later entries are skipped by the switch.
        List<WorkVideos> mVideos = workDetail.videos;
        if (mVideos != null && mVideos.size() > 0) {
            ll_voice.setVisibility(View.VISIBLE);
            for (int i = 0; i < mVideos.size(); i++) {
                WorkVideos workVideo = mVideos.get(i);
                final String fileUrl = workVideo.fileUrl;
                switch (i) {
                    case 0:
                        rl_voice1.setVisibility(View.VISIBLE);
                        // The field other is shown as seconds, so "12" becomes "12s".
                        tv_voice_time1.setText(workVideo.other+"s");

                        // Each voice is downloaded on its own thread, and the file field is
                        // assigned whenever that download returns.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                file1 = logic.voiceFromNet(fileUrl);
                            }
                        }).start();

                        break;
                    case 1:
                        rl_voice2.setVisibility(View.VISIBLE);
                        tv_voice_time2.setText(workVideo.other+"s");

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                file2 = logic.voiceFromNet(fileUrl);

                            }
                        }).start();

                        break;
                    case 2:
                        rl_voice3.setVisibility(View.VISIBLE);
                        tv_voice_time3.setText(workVideo.other+"s");

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                file3 = logic.voiceFromNet(fileUrl);
                            }
                        }).start();
                        break;
                }
            }
        }
        // Runs after the attachments so the status sections are set last.
        updateStatusLayoutUI(workDetail);
    }

    /**
     * 设置结束做作业状态（进行中状态，显示出这个颜色）
     */
    private void setTimeStatus(WorkDetail workDetail) {
        // endTime must match this pattern, for example "2020-01-31 18:00:00"; otherwise parsing
        // fails.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = System.currentTimeMillis();
        String dataStr;
        try {
            dataStr = workDetail.endTime;
            if (dataStr != null) {
                Date date = formatter.parse(dataStr);
                long timeEnd = date.getTime();
                // The item counts as ended only when the current time is strictly past the end; at
                // the exact end millisecond it still shows "in progress".
                if (time > timeEnd) {
                    tv_now_state.setText("已结束");
                    tv_now_state.setTextColor(ContextCompat.getColor(mContext,R.color.light_gray_text));
                    tv_now_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_circular4_stroke_gray_bg));
                } else {
                    tv_now_state.setText("进行中");
                    tv_now_state.setTextColor(ContextCompat.getColor(mContext,R.color.green_text));
                    tv_now_state.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_circular4_stroke_green_bg));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据作业明细状态更新界面
     *
     * @param workDetail
     */
    private void updateStatusLayoutUI(WorkDetail workDetail) {
        // Stores the detail id for onSuccess's finishWork call.
        workDetailId = workDetail.id;
        workDetailStatus = workDetail.status;
        if (StringUtils.isNotEmpty(workDetailStatus)) {
            // UNFINISH shows the recorder, FINISH shows the submitted answer, and MARKING shows
            // the submitted answer plus the teacher's evaluation.
            switch (workDetailStatus) {
                case "UNFINISH":
                    unFinish();
                    break;
                case "FINISH":
                    finished();
                    break;
                // finished runs first and marking then shows ll_evaluate again, because finished
                // hides it.
                case "MARKING":
                    //FINISH
                    finished();
                    //MARKING
                    marking();
                    break;
                default:
                    // An unknown status shows the recorder block only and leaves the other
                    // sections as they were.
                    ll_stats_unfinish.setVisibility(View.VISIBLE);
                    tv_voice_time_recording.setText("");
                    break;
            }
        } else {
            // An empty status shows a toast, and no section visibility is changed.
            ToastUtil.showToast(mContext, "无作业明细状态");
        }
    }

    /**
     * UNFINISH
     */
    private void unFinish() {
        // Resets the screen to the idle recorder, which matches the state the two recording flags
        // start in.
        ll_stats_unfinish.setVisibility(View.VISIBLE);
        ll_stats_recording.setVisibility(View.GONE);
        ll_submit.setVisibility(View.GONE);
        ll_evaluate.setVisibility(View.GONE);
        tv_voice_time_recording.setText("");
        tv_recording_hint_left.setText("点击录音");
        tv_recording_hint_right.setText(" 可以对着手机朗读或者背诵");
    }

    /**
     * FINISH
     */
    private void finished() {
        // Reads the field workDetail, which handleStateMessage sets before this chain runs.
        ll_submit.setVisibility(View.VISIBLE);
        ll_stats_unfinish.setVisibility(View.GONE);
        ll_stats_recording.setVisibility(View.GONE);
        ll_evaluate.setVisibility(View.GONE);
        // Duration comes from the first submitted voice only; with none, the label keeps its
        // earlier text.
        if (workDetail.workVideos != null && workDetail.workVideos.size() > 0) {
            tv_voice_time_me_finish.setText(workDetail.workVideos.get(0).other+"s");
        }
        // Starts a background download of the submitted voice for replay.
        getFinishVoiceFile(workDetail);
        NuoApplication.imageLoader.displayImage(workDetail.userPhoto, iv_submit_icon, NuoApplication.options);
        tv_submit_name.setText(workDetail.userName);
        tv_submit_time.setText(workDetail.finishTime);
    }

    /**
     * MARKING
     */
    private void marking() {
        ll_submit.setVisibility(View.VISIBLE);
        ll_evaluate.setVisibility(View.VISIBLE);
        ll_stats_recording.setVisibility(View.GONE);
        ll_stats_unfinish.setVisibility(View.GONE);
        if (workDetail.workVideos != null && workDetail.workVideos.size() > 0) {
            tv_voice_time_me_finish.setText(workDetail.workVideos.get(0).other+"s");
        }
        getFinishVoiceFile(workDetail);
        tv_evaluate_time.setVisibility(View.VISIBLE);
        tv_evaluate_score.setVisibility(View.VISIBLE);
        tv_evaluate_score2.setVisibility(View.VISIBLE);
        NuoApplication.imageLoader.displayImage(workDetail.teacherPhoto, iv_evaluate_icon, NuoApplication.options);
        tv_evaluate_name.setText(workDetail.teacherName + "的评语");
        tv_evaluate_time.setText(workDetail.teacherTime);
        tv_evaluate_content.setText(workDetail.evaluate);
        tv_evaluate_content.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        tv_evaluate_content.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_circular4_right_green_bg));
        String score = workDetail.score;
        // A decimal score is split so the integer part and the fraction are shown in two views.
        // For "87.56": round to one decimal, print it (e.g. "87.6"), swap "." for ",", and split
        // into "87" and "6", shown as "87" and ".6". A score without "." is shown whole in the
        // first view, and null sets empty text.
        if (score != null && score.contains(".")) {
            double scoreNum = NumberUtils.round(Double.valueOf(score).doubleValue(), 1);
            score = String.valueOf(scoreNum).replace(".", ",");
            if (score.contains(",")) {
                String[] scoreArr = score.split(",");
                if (scoreArr.length == 2) {
                    tv_evaluate_score.setText(scoreArr[0]);
                    tv_evaluate_score2.setText("." + scoreArr[1]);
                } else {
                    tv_evaluate_score.setText(score);
                }
            }
        } else {
            tv_evaluate_score.setText(score);
        }
    }

    /**
     * Only the first submitted voice is fetched; the field stays unchanged when there are no
     * submitted voices.
     */
    private void getFinishVoiceFile(final WorkDetail workDetail) {
        if (workDetail != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (workDetail.workVideos != null && workDetail.workVideos.size() > 0) {
                        finishVoiceFile =  logic.voiceFromNet(workDetail.workVideos.get(0).fileUrl);
                    }
                }
            }).start();
        }
    }

    /**
     * 上传文件
     *
     * @param mString {@link #unfinishVoiceFileName}
     */
    private void uploadVoice(String mString) {
        // Must run off the UI thread, as onClick does, because the upload is started synchronously
        // here.
        mSoundUtil = SoundUtil.getInstance();
        if (StringUtils.isEmpty(mString)) {
            ToastUtil.showToast(mContext, "文件名为空");
        } else {
            // Looks up the recording by name in SoundUtil's files directory, the directory
            // RecordLogic.stopRecord is expected to write to.
            File mFile = new File(mSoundUtil.getDiskFielsDir(mContext), mString);
            if (mFile.exists()) {
                // mContext is cast to the callback interface, so the upload's results come back to
                // this activity's onProgress, onSuccess and onFailure; if the file does not exist,
                // no upload is started.
                fHelper.uploadAudio(mFile.getPath(), (IUploadFileTaskCallBack) mContext);
            }
        }
    }

    private void alertDeleteDialog() {
        // Uses the shared dialog_alert layout; alertDialog builds the same layout with a different
        // title and OK action.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
        dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        title1.setText("确定删除录音吗?");
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog is sized to 80% of the display width and 25% of its height, and centred.
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        // The inflated view replaces the window content after show(), so the default alert frame
        // is not used.
        dialog.getWindow().setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                // Confirming delete returns the UI and both flags to the idle recorder state, so
                // the next tap on rl_record starts a new recording.
                ll_stats_unfinish.setVisibility(View.VISIBLE);
                ll_stats_recording.setVisibility(View.GONE);
                ll_submit.setVisibility(View.GONE);
                ll_evaluate.setVisibility(View.GONE);
                tv_recording_hint_left.setText("点击录音");
                tv_recording_hint_right.setText(" 可以对着手机朗读或者背诵");
                tv_recording.setText("点击录音");
                iv_voice_animation.setVisibility(View.GONE);
                tv_voice_time_recording.setVisibility(View.GONE);
                isRecordingAVoice = false;
                recordingVoiceStatus = false;
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onProgress(String strUploadFilePath, long sendSize,
                           long totalSize) {
        // Progress is only logged as the byte count sent so far.
        Log.d(TAG, sendSize + "");
    }

    @Override
    public void onSuccess(String strUploadFilePath, String strHttpFileUrl) {
        Log.d(TAG, strHttpFileUrl);
        // Without a detail id finishWork cannot be called, so the user gets a toast instead.
        if (StringUtils.isNotEmpty(workDetailId)) {
            String time = "";
            try {
                // The duration is parsed from the label set in stopRecordVoice: "15s" gives "15",
                // while text without "s" is sent as is; if anything throws, "1" is used.
                time = tv_voice_time_me_unfinish.getText() + "";
                if (time.contains("s")) {
                    time = time.split("s")[0];
                }
            } catch (Exception e) {
                time = "1";
            }
            // Its reply arrives as FINISHWORK_END or FINISHWORK_ERROR in handleStateMessage.
            worksModuleLogic.finishWork(workDetailId, strHttpFileUrl, time);
        } else {
            ToastUtil.showToast(mContext, "没有作业明细ID");
        }
    }

    @Override
    public void onFailure(String strUploadFilePath,
                           String strClientException, String strServerException) {
        // Posted to the UI thread, because the failure dialog has to be shown there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialogFail("作业提交失败");
            }
        });
    }

    @Override
    public void onCallback(String fileName) {
        // Fires when the maximum recording time is reached; stopping happens on the UI thread so
        // the views can be updated.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(mContext, "超过最长录制时间！");
                stopRecordVoice();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing voice when the screen leaves the foreground.
        SoundUtil.getInstance().stopMediaPlayer();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same confirm-or-finish rule as the title bar back
        // button.
        if (isRecordingAVoice || recordingVoiceStatus) {
            alertDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming finishes the screen without submitting; cancelling only closes the dialog, and
     * the recording state is kept.
     */
    private void alertDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
        dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        title1.setText("您还未提交录音，确定退出吗?");
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
