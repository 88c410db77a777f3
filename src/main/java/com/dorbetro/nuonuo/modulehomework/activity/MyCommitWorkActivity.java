/*
 * Shows a student's submitted homework. initDatas asks the homework logic for the work detail by
 * workId and the stored USER_ID, and the reply reaches handleStateMessage, which shows or hides
 * each section depending on whether its data is present: questions, repeat reading, speaking
 * evaluation, teacher voice, photos and comment, student voice, photos and message, and the
 * knowledge point. Clicks open follow-up screens, passing data through intent extras or the
 * HtmlQuestionInstence and RepeatInstence singletons, or play the first teacher or student
 * recording on a background thread. workId and isMarked come from the launching intent or from
 * saved state. Playback animations and media are stopped on pause.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.logic.RecordLogic;
import com.dorbetro.nuonuo.modulehomework.adapter.PhotoAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.HasResource;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlQuestionInstence;
import com.dorbetro.nuonuo.modulehomework.beans.KnowledgeWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.MyCommitWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.PhotoWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.QuestionWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.TeacherWorkList;
import com.dorbetro.nuonuo.modulehomework.beans.VoiceWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.WorkMarkDetailBean;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.modulehomework.views.TimeDialog;
import com.dorbetro.nuonuo.modulelistenspeak.activity.ListenSpeakDetailActivity;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.GifTextView;
import com.dorbetro.nuonuo.ui.view.MyGridView;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.SoundUtil;
import com.dorbetro.nuonuo.utils.Util;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title:我提交的作业
 */
public class MyCommitWorkActivity extends BasicActivity {
    private MyGridView gv_voice; //语音条
    private MyGridView gv_photo; //图片墙
    private LinearLayout ll_answer_timu,ll_repeat_work;  //查看做题列表
    private RelativeLayout rl_timu_work; //有做题的部分
    private TextView tv_timu_num;//共几道题
    private TextView tv_correcting;//不支持自动批改题数
    private LinearLayout ll_look;//作业评价

    private LinearLayout ll_voice_work; //学生录制的语音
    private LinearLayout ll_photo_work; //学生的拍照
    private LinearLayout ll_answer_repeat;

    private TextView tv_repeat_num;

    private TextView tv_ll_work_description; // 作业描述
    private LinearLayout ll_work_description; // 作业描述
    private PhotoAdapter photoAdapter;
    /**
     * Filled only when the detail has repeat items, and handed to RepeatInstence when the repeat
     * entry is tapped.
     */
    private List<RepeatBean> repeatBeans;//跟读对象
    private RelativeLayout rl_other;
    private View teacher_question,teacher_repeat;

    private LinearLayout ll_teacher_voice; //老师的语音
    private RelativeLayout rl_teacher_voice; //老师的语音
    private ImageView iv_voice; //喇叭动画
    private GifTextView gif_voice_bo;     //  老师的播放效果
    private GifTextView gif_voice_bo_student;     //  学生的播放效果
    private TextView tv_voice_time1;     //   老师录音的时间
    private TextView tv_voice_time;     //  学生录音的时间
    private LinearLayout ll_photo_teacher;
    private MyGridView gv_photo_teacher;
    private PhotoAdapter teacherPhotoAdapter;
    private LinearLayout ll_work_text;
    private TextView tv_ll_work_text;
    private RelativeLayout rl_voice_student;
    private LinearLayout ll_kaocha,ll_kaochadian; //考察点
    private TextView tv_look,tv_ll_work_kaochadian; //评价作业 , 考察点

    private String workId;
    private IHomeWorkModuleLogic logic;
    private IResourcesLogic resourcesLogic;
    private MyCommitWorkBean workDetail;

    private List<VoiceWorkBean> teacherVideoList;
    private List<VoiceWorkBean> studentVideoList;
    private List<PhotoWorkBean> teacherPicList;
    private KnowledgeWorkBean kaocha;
    private RecordLogic playlogic;
    /**
     * Stays false until the HASRESOURCE reply arrives, so a tap on the question list before that
     * reply passes false to QuestionHtmlListActivity.
     */
    private boolean hasPower;
    /**
     * Boxed flag read from the intent or saved state; when true, the detail reply shows the
     * evaluation row and wires its click.
     */
    private Boolean isMarked;//是否已批改，true已批改
    private WorkMarkDetailBean workMarkDetailBean;
    private LinearLayout ll_tab;//标题
    private LinearLayout ll_speak;//语音评测
    private LinearLayout ll_speak_btn;//语音评测
    private View view_speak;

    /**
     * Receives the asynchronous replies to the requests made in initDatas and in the question
     * branch below, matched on msg.what.
     */
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // A failed detail request replaces the page with the empty-state view in place of the
            // loading view set in initViews.
            case HomeWorkMessageType.GETWORKDETAILBYUSERID_ERROR:
                statusUIManager.show("empty",
                        R.drawable.no_find_resoures, "暂未找到匹配您的资源信息，请稍后重试");
                break;
            case HomeWorkMessageType.GETWORKDETAILBYUSERID:
                // Clears the loading state before any section is filled, so the page becomes
                // visible even when every section is hidden.
                statusUIManager.clearStatus();
                workDetail = (MyCommitWorkBean) msg.obj;
                if (workDetail!=null) {
                    if(isMarked){
                        // The tv_look listener is attached only here, so the evaluate screen can
                        // be reached only for marked work that loaded successfully.
                        ll_look.setVisibility(View.VISIBLE);
                        tv_look.setOnClickListener(this);
                    }else{
                        ll_look.setVisibility(View.GONE);
                    }
                    TeacherWorkList teacherWorkList = workDetail.getTeacherWorkList();
                    // The question section and the teacher_question view share one visibility. The
                    // count text uses the server's question number, not the list size.
                    if(Util.listIsEmpty(workDetail.getQuestionList())) {
                        LogUtil.d(TAG, "没有题目");
                        rl_timu_work.setVisibility(View.GONE);
                        teacher_question.setVisibility(View.GONE);
                    }else{
                        rl_timu_work.setVisibility(View.VISIBLE);
                        teacher_question.setVisibility(View.VISIBLE);
                        tv_correcting.setText(workDetail.getNoSupportAutoMark()+"道题目不支持自动批改");
                        tv_timu_num.setText("共" + workDetail.getQuestionNumber() + "道题目");
                        List<QuestionWorkBean> questionList = workDetail.getQuestionList();
                        // Only the first question's bookId is checked. The answer comes back later
                        // as a HASRESOURCE message and sets hasPower.
                        resourcesLogic.hasResource(PlatformConfig.getString("USER_ID"), questionList.get(0).getBookId());
                    }
                    if(Util.listIsEmpty(workDetail.getRepeatList())){
                        LogUtil.d(TAG, "没有跟读");
                        ll_repeat_work.setVisibility(View.GONE);
                        teacher_repeat.setVisibility(View.GONE);
                    }else{
                        // Unlike the question count, the repeat count is taken from the list size.
                        repeatBeans = workDetail.getRepeatList();
                        ll_repeat_work.setVisibility(View.VISIBLE);
                        teacher_repeat.setVisibility(View.VISIBLE);
                        tv_repeat_num.setText("共" + repeatBeans.size() + "道题目");
                        // The repeat click listener is attached only when there are repeat items,
                        // so the hidden row never reacts.
                        ll_answer_repeat.setOnClickListener(this);
                    }

                    //语音评测
                    if (workDetail!=null && workDetail.getSpeakInfo()!=null && workDetail.getSpeakInfo().getItems() != null) {
                        ll_speak.setVisibility(View.VISIBLE);
                        view_speak.setVisibility(View.VISIBLE);
                    }else{
                        ll_speak.setVisibility(View.GONE);
                        view_speak.setVisibility(View.GONE);
                    }
                    // When teacherWorkList is null, the teacher voice, photo and comment views
                    // keep the visibility they have in the layout.
                    if(teacherWorkList!=null){
                        teacherVideoList = teacherWorkList.getTeacherVideoList(); //老师的语音
                        teacherPicList = teacherWorkList.getTeacherPicList(); //老师的拍照
                        String title = teacherWorkList.getTitle(); //老师的评价
                        if(Util.listIsEmpty(teacherVideoList)){
                            LogUtil.d(TAG, "没有语音");
                            ll_teacher_voice.setVisibility(View.GONE);
                        }else{
                            ll_teacher_voice.setVisibility(View.VISIBLE);
                            teacherVideoList = teacherWorkList.getTeacherVideoList();
                            rl_teacher_voice.setOnClickListener(this);
                            // Only the first teacher recording is used. Its getOther() holds a
                            // duration in seconds as text. Under 60 it shows as seconds only, e.g.
                            // "45''". Otherwise it is split into minutes and remaining seconds,
                            // e.g. 130 gives 2'10''.
                            if (teacherVideoList != null && teacherVideoList.size() > 0) {
                                VoiceWorkBean voiceWorkBean = teacherVideoList.get(0);
                                String time = voiceWorkBean.getOther();
                                if (StringUtils.isNotEmpty(time)) {
                                    if (Integer.parseInt(time) < 60) {
                                        tv_voice_time1.setText(time + "''");
                                    } else {
                                        int min = Integer.parseInt(time) / 60;
                                        int send = Integer.parseInt(time) % 60;
                                        tv_voice_time1.setText(min + "'" + send + "''");
                                    }
                                }
                            }
                        }
                        if(Util.listIsEmpty(teacherPicList)){
                            LogUtil.d(TAG, "没有图片");
                            ll_photo_teacher.setVisibility(View.GONE);
                        }else{
                            ll_photo_teacher.setVisibility(View.VISIBLE);
                            // The teacher grid's adapter was attached in initDatas, so setting the
                            // data here fills the grid.
                            teacherPhotoAdapter.setData(teacherPicList);
                        }
                        // The teacher's comment text row appears only when the title is non-empty.
                        if(StringUtils.isEmpty(title)){
                            ll_work_text.setVisibility(View.GONE);
                        }else{
                            ll_work_text.setVisibility(View.VISIBLE);
                            tv_ll_work_text.setText(title);
                        }

                    }
                    // ll_tab is made visible by any of the student voice, photo or message
                    // sections and is never hidden here. If all three are absent, it keeps its
                    // layout visibility.
                    studentVideoList = workDetail.getVideoList();
                    if(Util.listIsEmpty(studentVideoList)){
                        LogUtil.d(TAG,"没有语音");
                        ll_voice_work.setVisibility(View.GONE);
                    }else{
                        ll_tab.setVisibility(View.VISIBLE);
                        ll_voice_work.setVisibility(View.VISIBLE);
                        if(studentVideoList!=null&&studentVideoList.size()>0){
                            VoiceWorkBean voiceWorkBean =  studentVideoList.get(0);
                            String time = voiceWorkBean.getOther();
                            if(StringUtils.isNotEmpty(time)){
                                // The student duration uses 59 as its threshold. 58 shows "58''",
                                // while 59 goes to the split and shows 0'59''.
                                if(Integer.parseInt(time)<59){
                                    tv_voice_time.setText(time+"''");
                                }else{
                                    int min = Integer.parseInt(time)/60;
                                    int send = Integer.parseInt(time)%60;
                                    tv_voice_time.setText(min+"'"+send +"''");
                                }
                            }
                        }
                    }
                    if(Util.listIsEmpty(workDetail.getPicList())){
                        LogUtil.d(TAG,"没有图片");
                        ll_photo_work.setVisibility(View.GONE);
                    }else{
                        ll_photo_work.setVisibility(View.VISIBLE);
                        ll_tab.setVisibility(View.VISIBLE);
                        // Student photos go to the adapter bound to gv_photo in initDatas.
                        photoAdapter.setData(workDetail.getPicList());
                    }
                    if(StringUtils.isEmpty(workDetail.getMessage())){
                        ll_work_description.setVisibility(View.GONE);
                    }else{
                        ll_work_description.setVisibility(View.VISIBLE);
                        ll_tab.setVisibility(View.VISIBLE);
                        tv_ll_work_description.setText(workDetail.getMessage());
                    }


                    // Only the first knowledge point is shown. It is kept in kaocha so the
                    // ll_kaocha click can show it in a dialog.
                    List<KnowledgeWorkBean> kList = workDetail.getKnowledgeList();
                    if(kList!=null&&kList.size()>0){
                        kaocha = kList.get(0);
                        ll_kaochadian.setVisibility(View.VISIBLE);
                        tv_ll_work_kaochadian.setText(kaocha.getKnowledge());
                    }else{
                        ll_kaochadian.setVisibility(View.GONE);
                    }

                }
                break;

            // Reply to the resource check started in the question branch. isData() becomes
            // hasPower, which is forwarded when the question list is opened.
            case ResourcesMessageType.HASRESOURCE:
                HasResource hasResourcesBean = (HasResource) msg.obj;
                hasPower = hasResourcesBean.isData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Inflates the layout and shows the loading state. That state stays until a detail reply
        // clears it or replaces it with the empty view.
        setContentView(R.layout.activity_my_commit_work);
        setTitleName("作业已提交");
        setTitleRightImg(R.drawable.icon_nav_time_black_normal_36);
        initStatusUI(findViewById(R.id.root));
        statusUIManager.showDefault("loading");
        // Every view field used by the handler and by onClick is looked up here. Those methods
        // depend on these lookups having run first.
        gv_voice = (MyGridView) findViewById(R.id.gv_voice);
        gv_photo = (MyGridView) findViewById(R.id.gv_photo);
        tv_ll_work_description =(TextView) findViewById(R.id.tv_ll_work_description);
        rl_timu_work = (RelativeLayout) findViewById(R.id.rl_timu_work);

        ll_voice_work = (LinearLayout) findViewById(R.id.ll_voice_work);
        ll_photo_work = (LinearLayout) findViewById(R.id.ll_photo_work);
        ll_work_description = (LinearLayout) findViewById(R.id.ll_work_description);

        ll_answer_timu = (LinearLayout) findViewById(R.id.ll_answer_timu);
        tv_timu_num = (TextView) findViewById(R.id.tv_timu_num);
        tv_correcting = (TextView) findViewById(R.id.tv_correcting);

        tv_repeat_num = (TextView) findViewById(R.id.tv_repeat_num);
        ll_answer_repeat = (LinearLayout) findViewById(R.id.ll_answer_repeat);
        ll_repeat_work = (LinearLayout) findViewById(R.id.ll_repeat_work);

        ll_teacher_voice = (LinearLayout) findViewById(R.id.ll_teacher_voice);
        rl_teacher_voice = (RelativeLayout) findViewById(R.id.rl_teacher_voice);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        gif_voice_bo = (GifTextView) findViewById(R.id.gif_voice_bo);
        gif_voice_bo_student = (GifTextView) findViewById(R.id.gif_voice_bo_student);
        tv_voice_time1 = (TextView) findViewById(R.id.tv_voice_time1);
        tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
        ll_photo_teacher = (LinearLayout) findViewById(R.id.ll_photo_teacher);
        gv_photo_teacher = (MyGridView) findViewById(R.id.gv_photo_teacher);
        tv_ll_work_text = (TextView) findViewById(R.id.tv_ll_work_text);
        ll_work_text = (LinearLayout) findViewById(R.id.ll_work_text);
        rl_voice_student = (RelativeLayout) findViewById(R.id.rl_voice_student);
        ll_kaocha = (LinearLayout) findViewById(R.id.ll_kaocha);
        tv_look = (TextView) findViewById(R.id.tv_look);
        ll_look = (LinearLayout) findViewById(R.id.ll_look);
        teacher_question = findViewById(R.id.teacher_question);
        teacher_repeat = findViewById(R.id.teacher_repeat);
        tv_ll_work_kaochadian =(TextView) findViewById(R.id.tv_ll_work_kaochadian);
        ll_kaochadian = (LinearLayout) findViewById(R.id.ll_kaochadian);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        ll_speak = (LinearLayout) findViewById(R.id.ll_speak);
        ll_speak_btn = (LinearLayout) findViewById(R.id.ll_speak_btn);
        view_speak = findViewById(R.id.view_speak);

    }

    /**
     * The adapters are bound before the request is sent, so a reply handled later can simply call
     * setData. logic must already be set by initLogics, because it is used here.
     */
    @Override
    protected void initDatas() {
        photoAdapter = new PhotoAdapter(mContext);
        teacherPhotoAdapter = new PhotoAdapter(mContext);
        rl_other=(RelativeLayout) findViewById(R.id.rl_other);
        gv_photo.setAdapter(photoAdapter);
        gv_photo_teacher.setAdapter(teacherPhotoAdapter);
        // Starts the asynchronous detail request. Its result arrives as GETWORKDETAILBYUSERID or
        // GETWORKDETAILBYUSERID_ERROR in handleStateMessage.
        logic.getWorkDetailByUserId(workId, PlatformConfig.getString("USER_ID"));
        // The player is created here and used only by the voice clicks and stopPlay. stopPlay in
        // onPause therefore relies on this having run.
        playlogic = new RecordLogic(mContext);
    }

    @Override
    protected void initListener() {
        ll_answer_timu.setOnClickListener(this);
        rl_voice_student.setOnClickListener(this);
        ll_kaocha.setOnClickListener(this);
        ll_speak_btn.setOnClickListener(this);
    }

    @Override
    protected void initLogics() {
        // Both logic objects come from the shared LogicFactory. Their replies come back as
        // messages to handleStateMessage.
        logic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
        resourcesLogic = LogicFactory.getLogicByClass(IResourcesLogic.class);
    }

    @Override
    protected void onPause() {
        // Stops any playing recording and resets both animations when the page leaves the
        // foreground.
        super.onPause();
        stopPlay();
    }

    /**
     * Both GifTextView backgrounds are treated as AnimationDrawable. Each is stopped and reset to
     * its first frame, so the speaker icon returns to rest, and then the media player is stopped.
     */
    public void stopPlay() {
        AnimationDrawable voiceanima = (AnimationDrawable) gif_voice_bo.getBackground();
        AnimationDrawable voiceanima1 = (AnimationDrawable) gif_voice_bo_student.getBackground();
        if (voiceanima != null) {
            voiceanima.stop();
            voiceanima.selectDrawable(0);
        }
        if (voiceanima1 != null) {
            voiceanima1.stop();
            voiceanima1.selectDrawable(0);
        }
        playlogic.stopMedia();
    }

    // 页面功能点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) { // 点击事件
            case R.id.ll_answer_timu:
                // The question list screen starts at position 0 in mode 1. It receives its
                // questions through the HtmlQuestionInstence singleton, which is filled just
                // before start, not through the intent.
                Intent intent = new Intent(mContext,QuestionHtmlListActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("workTimeStr", workDetail.getWorkTimeStr());
                intent.putExtra("html_type", 1);
                intent.putExtra("hasPower", hasPower);
                HtmlQuestionInstence.getInstance().setList(getList());
                HtmlQuestionInstence.getInstance().setWorkId(workId);
                startActivity(intent);
                break;
            case R.id.ll_answer_repeat://查看跟读
                Intent intent1 = new Intent(mContext, RepeatWorkListActivity.class);
                // Repeat items are passed through the RepeatInstence singleton, and the screen is
                // opened with type 4.
                intent1.putExtra("type", 4);
                RepeatInstence.getInstance().setRepeatBeanList(repeatBeans);
                startActivity(intent1);
                break;
            case R.id.ll_speak_btn: //查看语音评测结果
                Intent intent2 = new Intent(mContext, ListenSpeakDetailActivity.class);
                // The speaking-evaluation object is sent as an extra, so its type must be one an
                // Intent can carry.
                intent2.putExtra("INTENT_FLAG_OBJ", workDetail.getSpeakInfo());
                mContext.startActivity(intent2);
                break;
            case R.id.rl_teacher_voice:
                // Plays the first teacher recording. voiceFromNet runs on a new thread because it
                // fetches the file from its URL.
                if (teacherVideoList != null && teacherVideoList.size() > 0) {
                    final VoiceWorkBean bean = teacherVideoList.get(0);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File finishVoiceFile = playlogic.voiceFromNet(bean.getFileUrl());
                            if (finishVoiceFile != null) {
                                // playRecord takes only the file name after the last '/', so for a
                                // path "/dir/name" it receives "name". The teacher animation view
                                // is passed so it can animate during playback.
                                int beginindex = finishVoiceFile.getPath().lastIndexOf("/");
                                String finishVoiceFilestr = finishVoiceFile.getPath().substring(beginindex + 1, finishVoiceFile.getPath().length());
                                playlogic.playRecord(finishVoiceFilestr, gif_voice_bo);
                            }
                        }
                    }).start();
                }
                break;
            case R.id.ll_kaocha:
                // Dialog mode 12 shows the knowledge point saved from the reply handler.
                new TimeDialog(mContext).builder(12).setCancelable(true).setKCData(kaocha).show();
                break;
            case R.id.rl_voice_student:
                // Same download-and-play flow as the teacher voice, but for the student's first
                // recording, and it animates gif_voice_bo_student.
                if (studentVideoList != null && studentVideoList.size() > 0) {
                    final VoiceWorkBean bean = studentVideoList.get(0);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File finishVoiceFile = playlogic.voiceFromNet(bean.getFileUrl());
                            if (finishVoiceFile != null) {
                                int beginindex = finishVoiceFile.getPath().lastIndexOf("/");
                                String finishVoiceFilestr = finishVoiceFile.getPath().substring(beginindex + 1, finishVoiceFile.getPath().length());
                                playlogic.playRecord(finishVoiceFilestr, gif_voice_bo_student);
                            }
                        }
                    }).start();
                }
                break;
            case R.id.tv_look:
                // Opens the evaluation screen for this work with type 21. It is reachable only
                // when isMarked was true.
                Intent intent3 = new Intent(mContext, EvaluateActivity.class);
                intent3.putExtra("workId", workId);
                intent3.putExtra("type", 21);
                startActivity(intent3);
                break;
            case R.id.rl_other: //作业的信息
                // Dialog mode 11 shows the whole work detail.
                new TimeDialog(mContext).builder(11).setCancelable(true).setData(workDetail).show();
                break;
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        workId = savedInstanceState.getString("workId");
        isMarked = savedInstanceState.getBoolean("isMarked");
    }

    @Override
    protected void getIntentForBundle() {
        // When the intent has no extras, workId and isMarked stay null.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            workId = bundle.getString("workId");
            isMarked = bundle.getBoolean("isMarked");
        }
    }

    /**
     * Maps an int flag to a boolean: only 1 gives true, and every other value, including 0 and
     * negatives, gives false.
     */
    boolean isOrFalse(int i) {
        return i == 1 ? true : false;
    }

    /**
     * Collects each question's Questions object in list order, for the question list screen. It
     * returns an empty list when the detail or its question list is missing.
     */
    public List<Questions> getList() {
        List<Questions> list = new ArrayList<Questions>();
        if (workDetail!=null) {
            List<QuestionWorkBean> beans = workDetail.getQuestionList();
            if(beans!=null){
                for (int i = 0; i < beans.size(); i++) {
                    list.add(beans.get(i).getQuestions());
                }
            }
        }
        return list;
    }


    @Override
    protected void onDestroy() {
        // Releases the shared SoundUtil instance when the page is destroyed.
        super.onDestroy();
        SoundUtil.getInstance().destroy();
    }

}
