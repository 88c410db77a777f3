/*
 * Shows a reading passage, plays its reference audio, records the student reading it through the
 * oral evaluation SDK into an mp3 in a per-paper folder, then zips that folder, uploads it and
 * submits the result. The passage comes either from the shared RepeatInstence or from a
 * study-detail request whose answer arrives in handleStateMessage; type 4 only plays back the
 * stored user recording, while other types start SDK initialisation. Playback progress is driven
 * by a Timer that posts PROCESS_REFRESH every 50 ms through MessageCenter, and completion
 * listeners post further messages, all handled in handleStateMessage. Submission runs commit, then
 * uploadZip, then UPLOAD_ZIP (which stores the returned url in the article), then finishRepeat,
 * then FINISHREPEAT; a failure at either step caches the zip path and bean JSON under keyId
 * through CacheDao. Recorded bytes reach disk through onAudioData, which opens the output stream
 * lazily, and the SDK stop, error and cancel callbacks close it.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.RepeatMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UploadMessageType;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.modulehomework.beans.ErrorCacheBean;
import com.dorbetro.nuonuo.modulehomework.beans.InterfaceBean;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.UploadFileBean;
import com.dorbetro.nuonuo.modulehomework.beans.UploadZip;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Article;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Attributes;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.SentenceDetails;
import com.dorbetro.nuonuo.modulehomework.common.PresistCfg;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulehomework.logic.MediaLogic;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IUploadModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.brireza.base.config.PlatformConfig;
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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Implements the SDK callback itself, so the SDK instance started in record() hands its lifecycle
 * events and raw audio chunks straight to this activity.
 */
public class ArticleActivity extends BasicActivity implements IOralEvalSDK.ICallback {
    private TextView tv_content;
    private TextView tv_sum;
    private TextView tv_complete;
    private TextView tv_stop;
    private TextView tv_again_record;
    private TextView tv_my_record;
    private TextView tv_play;
    private TextView tv_finish;
    private ImageView iv_pause;
    private ImageView iv_audio_icon;
    private RelativeLayout rl_bo;
    private RelativeLayout rl_complete;
    private ProgressBar progressBar2;
    /**
     * Frame animation of iv_audio_icon's background; play(9) and record() replace it with their
     * own drawable before starting it.
     */
    private AnimationDrawable ad;
    private long audioLength = 0;
    private IOralEvalSDK mIOralEvalSDK;
    /**
     * Per-paper recording folder, assigned in initYzs; record(), getCfg() and onAudioData()
     * resolve their files against it.
     */
    private File files;
    private String title;
    private Article article;
    private String paperId;
    private String recordId;
    /**
     * Zip archive built by commit(); saveData records its path for retry and leaves the path unset
     * while it is still null.
     */
    private File file2;
    private String audioTime;
    /**
     * Most recent player handed out by MediaLogic, shared by reference playback, user playback and
     * the ding; the timer ticks and completion messages read whichever player is current.
     */
    private MediaPlayer mMediaPlayer;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Launch type from the extras: 4 selects the playback-only layout, and 5 makes reference
     * playback end with the ding sound before recording is offered.
     */
    private int type;
    /**
     * Key of this submission's retry entry in CacheDao, written on failure and deleted on success.
     */
    private String keyId;
    private DialogView myDialog;
    /**
     * Boxed flags that track UI state: isPlaying toggles reference or user playback,
     * isPlayMyrecord toggles the student's own recording, isPlayDing blocks the record button
     * while the ding sounds, and isRecord decides whether tv_stop starts or stops a recording.
     */
    private Boolean isPlaying = false;
    private Boolean isPlayMyrecord = false;
    private Boolean isPlayDing = false;
    private Boolean isRecord = false;

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            case HomeWorkMessageType.GETSTUDYDETAIL:
                statusUIManager.clearStatus();
                // Same layout decision as the local branch of initDatas, but the article comes
                // from the fetched RepeatBean.
                RepeatBean bean = (RepeatBean) message.obj;
                article = bean.getArticle();
                tv_content.setText(getText());
                // Type 4 hides all recording controls and leaves only tv_play; its total time is
                // probed from the user's uploaded pronunciation, while other types probe the local
                // reference file and start SDK init.
                if(type ==4){
                    rl_complete.setVisibility(View.GONE);
                    rl_bo.setVisibility(View.GONE);
                    iv_pause.setVisibility(View.GONE);
                    tv_stop.setVisibility(View.GONE);
                    tv_play.setVisibility(View.VISIBLE);
                    tv_sum.setText("/" + TimeUtil.formatmsTime(getAudioTime(10)));
                }else{
                    tv_sum.setText("/" + TimeUtil.formatmsTime(getAudioTime(9)));
                    initYzs();
                }
                break;
            case HomeWorkMessageType.GETSTUDYDETAIL_ERROR:
                statusUIManager.show("empty", R.drawable.no_find_resoures, "数据加载失败，请稍后重试");
                break;
            case UploadMessageType.UPLOAD_ZIP:
                // The upload response maps archive entry names to urls; savePath stores the url
                // for this article's mp3 before the bean is serialised.
                UploadZip uploadZip = (UploadZip) message.obj;
                if (null != uploadZip) {
                    savePath(uploadZip);
                    RepeatBean repeatBean = RepeatInstence.getInstance().getRepeatBean();
                    if (repeatBean != null) {
                        // The whole shared RepeatBean is sent, with this article's score reset to
                        // 0 and its new user pronunciation url filled in.
                        article.setScore(0);
                        repeatBean.setArticle(article);
                    }
                    Log.d(TAG, JSON.toJSONString(repeatBean));
                    // In test mode the submission carries no works id.
                    if (RepeatInstence.getInstance().getIsTest()) {//测试
                        homeWorklogic.finishRepeat(PlatformConfig.getString("USER_ID"),
                                null, JSON.toJSONString(repeatBean));
                    } else {
                        homeWorklogic.finishRepeat(PlatformConfig.getString("USER_ID"),
                                RepeatInstence.getInstance().getWorksId(), JSON.toJSONString(repeatBean));
                    }
                }
                break;
            case UploadMessageType.UPLOAD_ZIP_ERROR:
                // The upload failed, so the current article JSON and the zip path are cached under
                // keyId so the submission can be retried later.
                showLoadingDialogFail("音频上传提交失败！");
                saveData(saveJson());
                break;
            // The cached retry entry for keyId is removed only after a successful submit. The
            // activity finishes one second later so the success dialog can be seen.
            case HomeWorkMessageType.FINISHREPEAT:
                CacheDao.getInstanceDao().deleteErrorData(keyId);
                showLoadingDialogSuccess("提交成功！");
                MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FRESH_REPEATWORK_LIST);
                finishAfter(1000);
                break;
            case HomeWorkMessageType.FINISHREPEAT_ERROR:
                // Submission failed after the upload succeeded; the cache entry is built the same
                // way and already holds the uploaded url from savePath.
                showLoadingDialogFail("提交失败！");
                saveData(saveJson());
                break;
            // Arrives every 50 ms while the timer runs; exceptions from a player that is released
            // or in a bad state are swallowed, so that tick is simply skipped.
            case RepeatMessageType.PROCESS_REFRESH:
                try {
                    if (mMediaPlayer != null) {
                        tv_complete.setText(TimeUtil.formatmsTime(mMediaPlayer.getCurrentPosition()));
                        progressBar2.setProgress(mMediaPlayer.getCurrentPosition());
                    }
                } catch (Exception e) {
                }
                break;
            // Posted by the completion listeners of both play(9) and play(10); the bar is pinned
            // to the full duration so it ends exactly at 100%.
            case RepeatMessageType.PROCESS_COMPLETE:
                if (mMediaPlayer != null) {
                    try {
                        tv_complete.setText(TimeUtil.formatmsTime(mMediaPlayer.getDuration()));
                        progressBar2.setProgress(mMediaPlayer.getDuration());
                    } catch (Exception e) {
                    }
                }
                // For type 5 the ding plays next and the controls reset only when
                // PLAYDING_COMPLETE arrives; other types stop the player and restore the tv_play
                // label.
                if (type == 5) {
                    playDing();
                } else {
                    isPlaying = false;
                    mMediaPlayer.stop();
                    tv_play.setText("播放录音");
                }
                break;
            default:
                break;
            // After the ding, the record button is shown so the student can start reading; its
            // place after default does not matter because every case breaks.
            case RepeatMessageType.PLAYDING_COMPLETE:
                isPlaying = false;
                iv_pause.setImageResource(R.drawable.icon_play_blue_60);
                tv_stop.setVisibility(View.VISIBLE);
                rl_bo.setVisibility(View.GONE);
                MediaLogic.getInstance().stopPlay();
                stopTimer();
                break;
        }
    }

    /**
     * Looks up the url under "<article id>.mp3"; for id "a1" the key is "a1.mp3". A missing key
     * stores null, and a null article leaves everything unchanged.
     */
    public void savePath(UploadZip uploadZip) {
        Map<String, String> map = uploadZip.getData();
        if (article != null) {
            String url = map.get(article.getId() + ".mp3");
            article.setUserPronunciation(url);
        }
    }

    /**
     * Serialises the shared RepeatBean after putting the current article into it, so the JSON
     * reflects any url set by savePath.
     */
    public String saveJson() {
        RepeatBean repeatBean = RepeatInstence.getInstance().getRepeatBean();
        if (repeatBean != null) {
            repeatBean.setArticle(article);
        }
        String json = JSON.toJSONString(repeatBean);
        return json;
    }

    /**
     * Builds one retry record: fixed flag values, a single file entry pointing at the zip, and an
     * interface entry whose map carries the bean JSON under "repeatJson"; CacheDao stores it under
     * keyId.
     */
    private void saveData(String json) {
        ErrorCacheBean bean = new ErrorCacheBean();
        bean.setKeyId(keyId);
        bean.setIsHaveUp(1);
        bean.setUploadType(5);
        List<UploadFileBean> list = new ArrayList<>();
        UploadFileBean uploadBean = new UploadFileBean();
        uploadBean.setType(2);
        if (file2 != null) {
            uploadBean.setPath(file2.getPath());
        }
        list.add(uploadBean);
        bean.setList(list);
        InterfaceBean interfaceBean = new InterfaceBean();
        interfaceBean.setType(2);
        Map<String, String> map = new HashMap<>();
        map.put("repeatJson", json);
        interfaceBean.setMap(map);
        bean.setInterfaceBean(interfaceBean);
        CacheDao.getInstanceDao().saveErrorRes(bean);
    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            title = bundle.getString("title");
            paperId = bundle.getString("paperId");
            type = bundle.getInt("type");
            recordId = bundle.getString("recordId");
            keyId = bundle.getString("keyId");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        // Restores the same five keys from saved state, assuming that bundle holds them.
        super.getIntentForSavedInstanceState(savedInstanceState);
        title = savedInstanceState.getString("title");
        paperId = savedInstanceState.getString("paperId");
        type = savedInstanceState.getInt("type");
        recordId = savedInstanceState.getString("recordId");
        keyId = savedInstanceState.getString("keyId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_article);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        tv_play = (TextView) findViewById(R.id.tv_play);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_again_record = (TextView) findViewById(R.id.tv_again_record);
        tv_my_record = (TextView) findViewById(R.id.tv_my_record);
        iv_pause = (ImageView) findViewById(R.id.iv_pause);
        iv_audio_icon = (ImageView) findViewById(R.id.iv_audio_icon);
        rl_bo = (RelativeLayout) findViewById(R.id.rl_bo);
        rl_complete = (RelativeLayout) findViewById(R.id.rl_complete);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
    }

    @Override
    protected void initDatas() {
        setTitleName(title);
        if (StringUtils.isNotEmpty(recordId)) {
            initStatusUI(findViewById(R.id.root));
            statusUIManager.showDefault("loading");
            homeWorklogic.getStudyDetail(recordId, 1);
        } else {
            article = RepeatInstence.getInstance().getArticle();
            tv_content.setText(getText());
            if (type == 4) {
                rl_complete.setVisibility(View.GONE);
                rl_bo.setVisibility(View.GONE);
                iv_pause.setVisibility(View.GONE);
                tv_stop.setVisibility(View.GONE);
                tv_play.setVisibility(View.VISIBLE);
                tv_sum.setText("/" + TimeUtil.formatmsTime(getAudioTime(10)));
            } else {
                tv_sum.setText("/" + TimeUtil.formatmsTime(getAudioTime(9)));
                initYzs();
            }
        }
    }

    /**
     * Builds the passage text by ordering sentences on partId and then sort, combined into one
     * long key that the TreeMap keeps ascending. For example, part 1 sort 12 still comes before
     * part 2 sort 1, so part 1 comes first. Null entries are skipped, an empty list gives an empty string, and a
     * non-numeric partId throws NumberFormatException.
     */
    public String getText() {
        List<SentenceDetails> list = article.getSentenceDetails();
        Map<Long, String> mapSort = new TreeMap<>();
        for (int i = 0; i < list.size(); i++) {
            SentenceDetails bean = list.get(i);
            if (bean != null) {
                Attributes attributes = bean.getAttributes();
                int partId = Integer.parseInt(attributes.getPartId());
                int sort = attributes.getSort();
                // Shifting partId into the upper 32 bits makes part order dominate sort order; for
                // example, part 2 sort 3 gives 2*4294967296+3 = 8589934595, which is larger than
                // any part 1 key with a non-negative sort.
                long key = (long) partId * 0x100000000L + sort;
                // The first sentence of part 1 gets only an indent, while the first sentence of
                // each later part is preceded by two newlines and an indent, so every part starts
                // a new paragraph; a repeated part and sort pair overwrites the earlier sentence.
                if (partId == 1) {
                    if (sort == 1) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("    ")
                                .append(bean.getContent());
                        mapSort.put(key, sb.toString());
                    } else {
                        mapSort.put(key, bean.getContent());
                    }
                } else {
                    if (sort == 1) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("\n\n")
                                .append("    ")
                                .append(bean.getContent());
                        mapSort.put(key, sb.toString());
                    } else {
                        mapSort.put(key, bean.getContent());
                    }
                }
            }
        }
        StringBuffer sb = new StringBuffer();
        Iterator<Map.Entry<Long, String>> iter = mapSort.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            String k = entry.getKey().toString();
            sb.append(entry.getValue().toString());
        }
        return sb.toString();
    }

    @Override
    protected void initListener() {
        tv_stop.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_again_record.setOnClickListener(this);
        tv_my_record.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        tv_play.setOnClickListener(this);
    }

    private IUploadModuleLogic uploadLogic;
    private IHomeWorkModuleLogic homeWorklogic;

    @Override
    protected void initLogics() {
        uploadLogic = LogicFactory.getLogicByClass(IUploadModuleLogic.class);
        homeWorklogic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_play:
                // tv_play is the only control in the type 4 layout and streams the user's uploaded
                // pronunciation.
                if (isPlaying) {
                    isPlaying = false;
                    mMediaPlayer.stop();
                    tv_play.setText("播放录音");
                } else {
                    isPlaying = true;
                    play(10);
                    tv_play.setText("停止播放");
                }
                break;
            case R.id.iv_pause:
                // When starting, the reference audio replaces any running playback and the button
                // switches to a stop icon until PLAYDING_COMPLETE or another tap resets it.
                ClickUtil.consecutiveClick();
                if (isPlaying) {
                    isPlaying = false;
                    iv_pause.setImageResource(R.drawable.icon_play_blue_60);
                    tv_stop.setVisibility(View.VISIBLE);
                    rl_bo.setVisibility(View.GONE);
                    MediaLogic.getInstance().stopPlay();
                    stopTimer();
                } else {
                    MediaLogic.getInstance().stopPlay();
                    isPlaying = true;
                    tv_stop.setVisibility(View.GONE);
                    rl_complete.setVisibility(View.GONE);
                    rl_bo.setVisibility(View.VISIBLE);
                    iv_pause.setVisibility(View.VISIBLE);
                    iv_pause.setImageResource(R.drawable.icon_stop_blue_60);
                    play(9);
                }
                break;
            case R.id.tv_my_record:
                MediaLogic.getInstance().stopPlay();
                if (isPlayMyrecord) {
                    stopTimer();
                    isPlayMyrecord = false;
                    tv_my_record.setText("播放我的录音");
                } else {
                    isPlayMyrecord = true;
                    playMyRecord();
                }
                break;
            case R.id.tv_again_record:
                // Re-recording first clears playback state, then starts a new session; onAudioData
                // opens a fresh stream that truncates the earlier mp3.
                MediaLogic.getInstance().stopPlay();
                stopTimer();
                isPlayMyrecord = false;
                tv_my_record.setText("播放我的录音");
                rl_complete.setVisibility(View.GONE);
                iv_pause.setVisibility(View.GONE);
                rl_bo.setVisibility(View.VISIBLE);
                tv_stop.setVisibility(View.VISIBLE);
                tv_stop.setText("点击结束");
                record();
                break;
            case R.id.tv_finish:
                // Stops progress ticks before commit() zips and uploads the recording folder.
                stopTimer();
                commit();
                break;
            case R.id.tv_stop:
                // Recording is refused while the ding is still playing, so the ding is not
                // captured in the recording.
                if (isPlayDing) {
                    Toast.makeText(this, "准备中！！！", Toast.LENGTH_SHORT).show();
                } else {
                    if (isRecord) {
                        tv_stop.setText("点击录音");
                        isRecord = false;
                        stopRecod();
                    } else {
                        tv_stop.setText("点击结束");
                        isRecord = true;
                        record();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIOralEvalSDK != null) {
            mIOralEvalSDK.stop();
        }
        stopTimer();
        MediaLogic.getInstance().stopPlay();
        MediaLogic.clearInstance();
    }

    private void commit() {
        // Zips the per-paper folder into a sibling "<paperId>.zip" and asks for confirmation only
        // after the archive is written; the upload result returns as UPLOAD_ZIP or
        // UPLOAD_ZIP_ERROR.
        File file = new File(Environment.getExternalStorageDirectory() + "/Android_mp3/" + paperId);
        file2 = new File(Environment.getExternalStorageDirectory() + "/Android_mp3/" + paperId + ".zip");
        List<File> list = new ArrayList<>();
        list.add(file);
        try {
            ZipUtil.zipFiles(list, file2);
            myDialog = new DialogView(mContext);
            myDialog.setContent("确定提交吗？");
            myDialog.setDialogCallback(new DialogView.Dialogcallback() {
                @Override
                public void clickYes() {
                    myDialog.dismiss();
                    showLoadingDialog("提交中...");
                    uploadLogic.uploadZip(PlatformConfig.getString("USER_ID"), file2);
                }
            });
            myDialog.show();
        } catch (IOException e) {
            showLoadingDialogFail("文件未找到,提交失败！");
            e.printStackTrace();
        }
    }

    /**
     * Only asks the SDK to stop; the output file is closed later in onStop or onError. The play
     * icon and the completion panel are then shown.
     */
    private void stopRecod() {
        mIOralEvalSDK.stop();
        rl_bo.setVisibility(View.GONE);
        tv_stop.setVisibility(View.GONE);
        iv_pause.setVisibility(View.VISIBLE);
        isPlaying = false;
        iv_pause.setImageResource(R.drawable.icon_play_blue_60);
        rl_complete.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the student's mp3 from the per-paper folder, named by getAudioName, and drives the
     * progress bar with the shared timer.
     */
    public void playMyRecord() {
        tv_my_record.setText("停止播放录音");
        String path = Environment.getExternalStorageDirectory() + "/Android_mp3/" + paperId + File.separator + getAudioName();
        mMediaPlayer = MediaLogic.getInstance().playLocAudio(path);
        progressBar2.setMax(mMediaPlayer.getDuration());
        tv_sum.setText("/" + TimeUtil.formatmsTime(mMediaPlayer.getDuration()));
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {//播放录音完成监听
                stopTimer();
                isPlayMyrecord = false;
                // The completion updates are posted to the UI thread with runOnUiThread, unlike
                // the other listeners, which go through MessageCenter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar2.setProgress(mMediaPlayer.getDuration());
                        tv_my_record.setText("播放我的录音");
                    }
                });
            }
        });
        startTimer();
    }

    public void play(int playType) {
        // Type 9 plays the local reference file under ZipUtil's base directory with the playing
        // animation; type 10 streams the user's uploaded pronunciation url; any other value does
        // nothing.
        if (playType == 9) {
            iv_audio_icon.setBackgroundResource(R.drawable.repeat_bofang_black120);
            ad = (AnimationDrawable) iv_audio_icon.getBackground();
            ad.start();
            String path = getFilePath(article.getPronunciation());
            mMediaPlayer = MediaLogic.getInstance().playLocAudio(path);
            tv_sum.setText("/" + TimeUtil.formatmsTime(mMediaPlayer.getDuration()));
            progressBar2.setMax(mMediaPlayer.getDuration());
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {//播放录音完成监听
                    stopTimer();
                    MessageCenter.getInstance().sendEmptyMessage(RepeatMessageType.PROCESS_COMPLETE);
                    ad.stop();
                    // Selecting frame 0 returns the icon to its resting image after the animation
                    // stops.
                    ad.selectDrawable(0);//切换到第一张图
                }
            });
            startTimer();
        } else if (playType == 10) {
            String path = article.getUserPronunciation();
            mMediaPlayer = MediaLogic.getInstance().playNetAudio(path);
            tv_sum.setText("/" + TimeUtil.formatmsTime(mMediaPlayer.getDuration()));
            progressBar2.setMax(mMediaPlayer.getDuration());
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {//播放录音完成监听
                    stopTimer();
                    MessageCenter.getInstance().sendEmptyMessage(RepeatMessageType.PROCESS_COMPLETE);
                }
            });
            startTimer();
        }
    }

    public void playDing() {
        // Setting isPlayDing blocks the record button until this clip finishes and its listener
        // clears the flag.
        isPlayDing = true;
        mMediaPlayer = MediaLogic.getInstance().playerAssets("ding.mp3", mContext);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {//播放完成监听
                isPlayDing = false;
                MessageCenter.getInstance().sendEmptyMessage(RepeatMessageType.PLAYDING_COMPLETE);
            }
        });
    }

    /**
     * Starts an SDK session that evaluates against a fixed sample text, and makes sure the target
     * mp3 exists before audio chunks start arriving.
     */
    private void record() {
        isRecord = true;
        iv_pause.setVisibility(View.GONE);
        tv_stop.setVisibility(View.VISIBLE);
        rl_bo.setVisibility(View.VISIBLE);
        iv_audio_icon.setBackgroundResource(R.drawable.repeat_record_black);
        ad = (AnimationDrawable) iv_audio_icon.getBackground();
        ad.start();
        String txt = "文本测试";
        OralEvalSDKFactory.StartConfig cfg = getCfg(txt);
        if (cfg != null) {
            // Passing this as the callback is what routes audio into onAudioData and the lifecycle
            // events into onStart, onStop, onError and onCancel.
            mIOralEvalSDK = OralEvalSDKFactory.start(this, cfg, this);
            try {
                // getAppKey is called through reflection; for example, a key ending in "abc123"
                // sets the title to "abc123", and a key shorter than six characters throws and is
                // only logged.
                Method m = mIOralEvalSDK.getClass().getMethod("getAppKey");
                String k = (String) m.invoke(mIOralEvalSDK);
                k = k.substring(k.length() - 6, k.length());
                setTitle(k);
            } catch (Exception eee) {
                Log.e(TAG, "getting appkey", eee);
            }
            // External storage must be mounted for the folder from initYzs to be usable; otherwise
            // only a toast is shown and the session keeps running.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File audioFile = new File(files, getAudioName());
                if (!audioFile.exists()) {
                    try {
                        audioFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
            }
        }
    }

    public String getFilePath(String name) {
        // Resolves a name from the article against the directory ZipUtil reports for downloaded
        // resources.
        return ZipUtil.getBaseUrl(mContext) + File.separator + name;
    }

    /**
     * SDK init runs off the UI thread. A failed init is only logged. The files folder used by
     * record() and onAudioData() is assigned before that thread starts.
     */
    private void initYzs() {
        files = new File(Environment.getExternalStorageDirectory() + "/Android_mp3/" + paperId + File.separator);
        if (!files.exists()) {
            files.mkdirs();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File filesdir = mContext.getFilesDir();
                if (!filesdir.exists()) {
                    filesdir.mkdirs();
                }
                Log.i(TAG, "start init offline sdk");
                final IOralEvalSDK.OfflineSDKError err = OralEvalSDKFactory.initOfflineSDK(getApplicationContext(),
                        filesdir.getAbsolutePath());
                Log.i(TAG, "end init offline sdk");
                if (err != IOralEvalSDK.OfflineSDKError.NOERROR) {
                    Log.d(TAG, "init sdk failed:" + err);
                }
            }
        }).start();
    }

    private FileOutputStream audioFileOut = null;

    @Override
    public void onStart(IOralEvalSDK sdk, int status) {
        audioLength = 0;
    }

    @Override
    public void onStop(IOralEvalSDK sdk, String appKey, boolean success, String result, IOralEvalSDK.EndReason endReason) {
        // Closing and nulling the stream here is what lets the next session's first chunk open a
        // new file.
        if (audioFileOut != null) {
            try {
                audioFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioFileOut = null;
        }
    }

    @Override
    public void onVolume(IOralEvalSDK sdk, int volume) {

    }

    @Override
    public void onAudioData(IOralEvalSDK sdk, byte[] data, int offset, int len) {
        // The output stream opens lazily on the first chunk of a session; FileOutputStream without
        // append truncates the file, so each session replaces the previous recording, and only len
        // bytes from offset are written.
        audioLength += data.length;
        try {
            if (null == audioFileOut) {
                audioFileOut = new FileOutputStream(new File(files, getAudioName()));
            }

            audioFileOut.write(data, offset, len);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpusData(IOralEvalSDK sdk, byte[] data, int offset, int len) {

    }

    @Override
    public void onAsyncResult(IOralEvalSDK sdk, String asrResult) {

    }

    @Override
    public void onError(IOralEvalSDK sdk, SDKError error, IOralEvalSDK.OfflineSDKError offlineSDKError) {
        // Closes the file on SDK errors too, so a failed session does not leave the stream open.
        if (audioFileOut != null) {
            try {
                audioFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioFileOut = null;
        }
    }

    @Override
    public void onCancel() {
        // Dropping the SDK reference means onDestroy will not call stop on a session that has
        // already been cancelled.
        mIOralEvalSDK = null;
        if (audioFileOut != null) {
            try {
                audioFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioFileOut = null;
        }
    }

    @Override
    public void onStartOralEval() {
    }

    /**
     * File name for the recording and the key looked up in the upload response; for id "a1" it is
     * "a1.mp3", and a null article gives "null.mp3" through string concatenation.
     */
    public String getAudioName() {
        return getWorkId() + ".mp3";
    }

    public String getWorkId() {
        String id = null;
        if (article != null) {
            id = article.getId();
        }
        return id;
    }

    /**
     * A test.wav in the per-paper folder switches to the path-based StartConfig constructor, and a
     * failure to open it returns null so record() starts nothing; otherwise the default config is
     * built with VAD disabled.
     */
    private OralEvalSDKFactory.StartConfig getCfg(String txt) {
        OralEvalSDKFactory.StartConfig cfg = null;
        File wavFile = new File(files, "test.wav");
        if (wavFile.exists()) {
            try {
                cfg = new OralEvalSDKFactory.StartConfig(txt, wavFile.getAbsolutePath());
            } catch (IOException e1) {
                e1.printStackTrace();
                showToast("Opening " + wavFile.getAbsolutePath() + " failed");
                return null;
            }
        } else {
            cfg = new OralEvalSDKFactory.StartConfig(txt);
            cfg.setVadEnable(false);
        }
        // Defaults applied to every config: offline fallback when the server cannot be reached,
        // buffered logging and mp3 audio output.
        cfg.set_useOfflineWhenFailedToConnectToServer(true);
        cfg.setBufferLog(true);
        cfg.setMp3Audio(true);
        InputStream cfgStream = null;
        String cfgData = null;
        try {
            // optional local overrides for the evaluation config
            cfgStream = new FileInputStream(new File(files, "cfg.txt"));

            // The buffer is sized from available() and filled by a single read; a missing cfg.txt
            // or bad JSON is caught, and the defaults above are kept.
            byte[] json = new byte[cfgStream.available()];
            cfgStream.read(json);
            cfgData = new String(json);
            Log.i(TAG, "cfgData:" + cfgData);
            PresistCfg pcfg = JSON.parseObject(cfgData, PresistCfg.class);
            if (pcfg != null) {
                cfg.setScoreAdjuest(pcfg._scoreAdjuest);
                cfg.setServiceType(pcfg.serviceType);
                // An empty uid or ip keeps the SDK default, while score adjustment, service type,
                // timeout, mp3 flag and async recognition are overwritten unconditionally by the
                // file's values.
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
            if (cfgStream != null) {
                try {
                    cfgStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return cfg;
    }

    /**
     * Probes a duration with a throwaway player: type 9 prepares the local reference file only if
     * it exists, and type 10 prepares the user's url. prepare() is synchronous, so a remote source
     * blocks the caller while it opens, and the player is released before returning.
     */
    public int getAudioTime(int type) {
        MediaPlayer mp = null;
        if (mp == null) {
            mp = new MediaPlayer();
        }
        String path = "";
        if (type == 9) {
            path = getFilePath(article.getPronunciation());
            try {
                // 重置播放器。
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.reset();
                File file = new File(path);
                if (file.exists()) {
                    // 设置播放地址
                    mp.setDataSource(path);
                    mp.prepare();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 10) {
            path = article.getUserPronunciation();
            try {
                // 重置播放器。
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.reset();
                // 设置播放地址
                mp.setDataSource(path);
                mp.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }

    private void startTimer() {
        // Existing timer and task objects are reused; scheduling a TimerTask that is already
        // scheduled throws IllegalStateException, which is swallowed, so a second call without
        // stopTimer keeps a single 50 ms tick.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "执行time");
                    MessageCenter.getInstance().sendEmptyMessage(RepeatMessageType.PROCESS_REFRESH);
                }
            };
        }
        try {
            if (timer != null && timerTask != null) {
                // The first tick fires at once, then one every 50 ms, each posting
                // PROCESS_REFRESH.
                timer.schedule(timerTask, 0L, 50L);
            }
        } catch (Exception e) {
        }
    }

    private void stopTimer() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled for
        // startTimer to rebuild.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

}
