/*
 * Drives the homework screen: it requests the work detail, shows the assigned questions,
 * read-along items, speaking task, voice clip, pictures and description, and lets the user attach
 * recordings, photos and a text reply before submitting. Results of logic calls arrive as messages
 * in handleStateMessage, which updates the views and advances two chains. uploadFile sends each
 * non-null voice file, then each photo, one per upload response, collecting the returned URLs
 * until it submits. controlUpload downloads each zip in myList in turn, then opens the question or
 * read-along pages. Upload cursors and URL buffers are shared by these steps; every upload failure
 * resets them and caches the pending reply.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.AppUpdateMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.OtherMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UploadMessageType;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.download.FileDownloadInfo;
import com.dorbetro.nuonuo.download.util.DownloadUtlis;
import com.dorbetro.nuonuo.logic.PhotoLogic;
import com.dorbetro.nuonuo.logic.RecordLogic;
import com.dorbetro.nuonuo.model.ImageGalley;
import com.dorbetro.nuonuo.modulehomework.adapter.PhotoAdapter;
import com.dorbetro.nuonuo.modulehomework.adapter.PhotoWorkAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.ErrorBean;
import com.dorbetro.nuonuo.modulehomework.beans.ErrorCacheBean;
import com.dorbetro.nuonuo.modulehomework.beans.GetUploadBean;
import com.dorbetro.nuonuo.modulehomework.beans.HasResource;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlQuestionInstence;
import com.dorbetro.nuonuo.modulehomework.beans.InterfaceBean;
import com.dorbetro.nuonuo.modulehomework.beans.KnowledgeWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.OptionsBean;
import com.dorbetro.nuonuo.modulehomework.beans.QuestionWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.Upload;
import com.dorbetro.nuonuo.modulehomework.beans.UploadFileBean;
import com.dorbetro.nuonuo.modulehomework.beans.UploadZipInfo;
import com.dorbetro.nuonuo.modulehomework.beans.VoiceWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.Voices;
import com.dorbetro.nuonuo.modulehomework.beans.WorkDetail;
import com.dorbetro.nuonuo.modulehomework.beans.WorkMarkDetailBean;
import com.dorbetro.nuonuo.modulehomework.beans.filedownload.TasksManager;
import com.dorbetro.nuonuo.modulehomework.beans.filedownload.TasksManagerModel;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.downloadutils.bean.DownLoadedInfo;
import com.dorbetro.nuonuo.modulehomework.downloadutils.common.DownloadConstants;
import com.dorbetro.nuonuo.modulehomework.downloadutils.dao.DownloadedInfoDao;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.DownloadManage;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.MyFileUtils;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IUploadModuleLogic;
import com.dorbetro.nuonuo.modulehomework.utils.BeanUtil;
import com.dorbetro.nuonuo.modulehomework.utils.ThreadPoolProxy;
import com.dorbetro.nuonuo.modulehomework.views.AddMarkDialog;
import com.dorbetro.nuonuo.modulehomework.views.IntelligencePopuWindow;
import com.dorbetro.nuonuo.modulehomework.views.TimeDialog;
import com.dorbetro.nuonuo.modulelistenspeak.activity.ListenSpeakDetailActivity;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ListenspeakExam;
import com.dorbetro.nuonuo.modulelistenspeak.util.ListenSpeakUtil;
import com.dorbetro.nuonuo.newversion.model.ResourceInfoModel;
import com.dorbetro.nuonuo.newversion.model.ZipModel;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.MyAlbumActivity;
import com.dorbetro.nuonuo.ui.view.GifTextView;
import com.dorbetro.nuonuo.ui.view.MyGridView;
import com.dorbetro.nuonuo.ui.view.dialog.ActionSheetDialog;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.dorbetro.nuonuo.ui.view.dialog.DownZipDialogView;
import com.dorbetro.nuonuo.ui.view.popwindow.HomeWorkPopWindow;
import com.dorbetro.nuonuo.utils.BitmapUtils;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.dorbetro.nuonuo.utils.SoundUtil;
import com.dorbetro.nuonuo.utils.Util;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.location.utils.FileUtils;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.Logger;
import com.brireza.utils.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 做作业页面
 */
public class DoHomeWorkActivity extends BasicActivity implements AddMarkDialog.OnConfirmClickLister {

    //照相参数
    private static final int CODE_CAMERA_REQUEST = 1;//拍照
    /**
     * Request code for the album picker started by choseImageFromGallery; the switch in
     * onActivityResult has no branch for it, only for CODE_CAMERA_REQUEST.
     */
    private static final int CODE_RESULT_ALBUM = 2;//相册

    private RelativeLayout rl_other, rl_timu_work;
    private MyGridView gv_photo, gv_photo_teacher;
    private FrameLayout mVoice;
    private GifTextView gif_voice_bo;
    private GifTextView gif_voice_bo_student;
    private TextView mRecordBtn, mRecordTime,tv_voice_time1,
            tv_voice_time_student, tv_comment, tv_timu_num, tv_repeat_num,
            tv_correcting, tv_ll_work_description;
    private LinearLayout ll_record,
            ll_teacher_voice, ll_photo_teacher, ll_callback, ll_work_description,
            ll_answer_timu, ll_answer_repeat, ll_repeat_work, ll_kaocha;
    private ImageView iv_voice_bo;
    private RelativeLayout rl_teacher_voice;
    private PhotoLogic photoLogic;
    private PhotoWorkAdapter mPhoneAdaper;
    private PhotoAdapter photoAdapter;
    private String photoPath;
    /**
     * Local paths of the attached photos in the order they were added. uploadFile sends them in
     * this order, saveData caches them, and choseImageFromGallery limits the picker to eight in
     * total.
     */
    private ArrayList<String> photoList;
    /**
     * Paths returned by RecordLogic.stopRecord for each recording longer than zero seconds.
     * timeList holds the duration string of the recording at the same index, so the two lists grow
     * and are cleared together.
     */
    private List<String> voiceList;
    private List<VoiceWorkBean> voicedata;
    private List<String> timeList;
    private List<QuestionWorkBean> questionList;
    private List<RepeatBean> repeatBeans;
    /**
     * Zip resources to fetch before opening questions or read-along items, built by
     * BeanUtil.getUploadZipInfo. downPosition indexes the one being downloaded.
     */
    private List<UploadZipInfo> myList;
    /**
     * Set by the click that starts a download chain and read in the COMPLETE_ALL case. 6 opens the
     * question pages, 7 opens the read-along list, and 8 opens nothing.
     */
    private int downLoadType;

    private WorkDetail workDetail;
    private IHomeWorkModuleLogic homeWorklogic;//封装回调信息
    private IUploadModuleLogic uploadLogic;
    private IResourcesLogic resourcesLogic;
    private WorkMarkDetailBean workMarkDetailBean;
    private HomeWorkPopWindow popWindow;
    /**
     * sb collects uploaded photo URLs and sbVocie uploaded voice URLs, each followed by a comma,
     * e.g. "u1,u2,". Both are emptied on any upload failure so a retry starts over. sbVocie
     * becomes null when all recordings are deleted and is recreated by the next voice upload
     * response.
     */
    private StringBuffer sb = new StringBuffer();
    private StringBuffer sbVocie = new StringBuffer();
    private RecordLogic logic;
    private ThreadPoolProxy poolProxy;
    private Voices voices;
    private String workId;
    /**
     * True from confirming submission until a failure case resets it. The commit button does
     * nothing while it is set, which keeps a second upload chain from starting.
     */
    private boolean isLoading;
    /**
     * Result of the resource check requested once the detail has questions. It is passed as the
     * hasPower extra to the question pages and stays false until the HASRESOURCE message arrives.
     */
    private boolean hasPower;
    /**
     * Reply menu entries filled in initDatas: index 0 voice, 1 photo, 2 text, 3 none, matching the
     * cases of doWork. setClick and setUnClick toggle an entry's canClick flag by this index.
     */
    private List<OptionsBean> options;

    private DownloadedInfoDao dao;
    private KnowledgeWorkBean kaocha;

    /**
     * 判断是html跳转还是列表跳转
     */
    private int htmlstype;

    /**
     * Index into myList of the zip currently downloading. It is reset to 0 when a chain starts and
     * advanced after each completed zip, so it also serves as the completed count shown in the
     * dialog.
     */
    private int downPosition = 0;

    private TextView tv_timu_btn;
    private ActionSheetDialog actionSheetDialog;
    /**
     * True while a recording is running. The record button toggles it, and the overlay's touch
     * listener checks it so a touch cannot hide the overlay mid-recording.
     */
    private Boolean flag = false;
    private LinearLayout ll_voice_work, ll_photo_work, ll_test_content;
    private ImageView iv_voice_icon, iv_photo_icon, iv_text_icon;
    /**
     * Extra argument sent only by commitWork, the resubmit taken after the user confirms the
     * dialog raised by STUDENTSUBMITWORK_ERROR.
     */
    private String sureSubmit = "1";
    private DialogView myDialog;
    private DownZipDialogView diloag;
    private LinearLayout ll_speak, ll_speak_btn;

    /**
     * When true, every successful detail load also posts message 151 through MessageCenter.
     */
    private boolean refresh;
    private View teacher_question, teacher_repeat, view_speak;


    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        // Restores photoPath so a camera result can still locate its file if the activity was
        // recreated while the camera app was in front.
        refresh = savedInstanceState.getBoolean("refresh");
        photoPath = savedInstanceState.getString("photoPath");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only photoPath is saved. It is the one value onActivityResult needs that cannot be
        // rebuilt from the intent or a new detail request.
        outState.putString("photoPath", photoPath);
    }

    /**
     * 接收intent传递的值
     */
    @Override
    protected void getIntentForBundle() {
        Bundle bundle = getIntent().getExtras();
        // Extras are optional; without them refresh keeps its default of false.
        if (bundle != null) {
            refresh = bundle.getBoolean("refresh");
        }
    }

    private int uploadPosition = 0;
    private int uploadVociePosition = 0;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // The type of msg.obj differs per case, so each cast must match what the sender posts for
        // that message id.
        switch (msg.what) {
            case AppUpdateMessageType.DOWNLOAD_ERROR:  //下载的广播
                // The payload must be a boxed Long. The id is only compared with downloadId and
                // logged; no state changes here.
                long downId = (long) msg.obj;
                if (downId == downloadId) {
                    Log.d(TAG, "downloadId == " + downloadId);
                }
                break;
            case HomeWorkMessageType.GETWORKDETAIL_2:
                // Removes the loading state shown by initViews before the sections are filled. A
                // null detail leaves every section as the layout declares it.
                statusUIManager.clearStatus();
                workDetail = (WorkDetail) msg.obj;
                if (refresh) {
                    Log.d(TAG, "shuangxinxgfkjfaslkkd;f");
                    MessageCenter.getInstance().sendEmptyMessage(151);
                }
                if (workDetail != null) {
                    if (Util.listIsEmpty(workDetail.getQuestionList())) {
                        LogUtil.d(TAG, "没有题目");
                        rl_timu_work.setVisibility(View.GONE);
                        teacher_question.setVisibility(View.GONE);
                    } else {
                        rl_timu_work.setVisibility(View.VISIBLE);
                        teacher_question.setVisibility(View.VISIBLE);
                        questionList = workDetail.getQuestionList();
                        // htmlstype is taken from the first question only: 1 when BeanUtil.isOrNot
                        // accepts its status, otherwise 2. The question click branches on it: 2
                        // downloads zips before opening the pages, and 1 opens the list page
                        // directly.
                        htmlstype = BeanUtil.isOrNot(questionList.get(0).getQuestionStatus()) ? 1 : 2;
                        tv_timu_num.setText("共" + workDetail.getQuestionNumber() + "道题目");
                        tv_correcting.setText(workDetail.getNoSupportAutoMark() + "道题目不支持自动批改");
                        ll_answer_timu.setOnClickListener(DoHomeWorkActivity.this);
                        //查看题目的权限
                        resourcesLogic.hasResource(PlatformConfig.getString("USER_ID"), questionList.get(0).getBookId());
                    }
                    if (Util.listIsEmpty(workDetail.getRepeatList())) {
                        LogUtil.d(TAG, "没有跟读");
                        ll_repeat_work.setVisibility(View.GONE);
                        teacher_repeat.setVisibility(View.GONE);
                    } else {
                        repeatBeans = workDetail.getRepeatList();
                        ll_repeat_work.setVisibility(View.VISIBLE);
                        teacher_repeat.setVisibility(View.VISIBLE);
                        // The read-along count is the list size, while the question count above
                        // comes from the detail's own getQuestionNumber.
                        tv_repeat_num.setText("共" + repeatBeans.size() + "道题目");
                        ll_answer_repeat.setOnClickListener(DoHomeWorkActivity.this);
                    }
                    // The speaking section is shown only when both the speak info and its items
                    // are non-null.
                    if (workDetail.getSpeakInfo() != null && workDetail.getSpeakInfo().getItems() != null) {
                        ll_speak.setVisibility(View.VISIBLE);
                        view_speak.setVisibility(View.VISIBLE);
                    } else {
                        ll_speak.setVisibility(View.GONE);
                        view_speak.setVisibility(View.GONE);
                    }

                    if (Util.listIsEmpty(workDetail.getVideoList())) {//获取语音
                        LogUtil.d(TAG, "没有语音");
                        ll_teacher_voice.setVisibility(View.GONE);
                    } else {
                        ll_teacher_voice.setVisibility(View.VISIBLE);
                        voicedata = workDetail.getVideoList();
                        rl_teacher_voice.setOnClickListener(DoHomeWorkActivity.this);
                        if (voicedata != null && voicedata.size() > 0) {
                            VoiceWorkBean bean = voicedata.get(0);
                            String time = bean.getOther();
                            // The duration string is whole seconds. Under 60 it shows as e.g.
                            // 42''. Otherwise it is split into minutes and seconds, e.g. 75 gives
                            // 75/60=1 and 75%60=15, shown as 1'15''. A non-numeric value makes
                            // parseInt throw.
                            if (Integer.parseInt(time) < 60) {
                                tv_voice_time1.setText(time + "''");
                            } else {
                                int min = Integer.parseInt(time) / 60;
                                int send = Integer.parseInt(time) % 60;
                                tv_voice_time1.setText(min + "'" + send + "''");
                            }
                        }

                    }
                    if (Util.listIsEmpty(workDetail.getPicList())) {
                        LogUtil.d(TAG, "没有图片");
                        ll_photo_teacher.setVisibility(View.GONE);
                    } else {
                        ll_photo_teacher.setVisibility(View.VISIBLE);
                        // Picture URLs go to the adapter of the read-only grid bound in initDatas.
                        // The reply photos use the separate mPhoneAdaper.
                        photoAdapter.setData(workDetail.getPicList());
                    }
                    // The work title doubles as the description text, and its row is hidden when
                    // the title is empty.
                    if (StringUtils.isEmpty(workDetail.getTitle())) {
                        ll_work_description.setVisibility(View.GONE);
                    } else {
                        ll_work_description.setVisibility(View.VISIBLE);
                        tv_ll_work_description.setText(workDetail.getTitle());
                    }
                }
                break;
            case HomeWorkMessageType.GETWORKDETAIL_ERROR_2:
                statusUIManager.show("empty", R.drawable.no_find_resoures, "暂未找到匹配您的资源信息，请稍后重试");
                break;
            case HomeWorkMessageType.FINISHPAPER_REFRESH:
                // Both refresh messages re-request the detail for the same work and user. That
                // re-enters GETWORKDETAIL_2, which redraws every section and reassigns
                // questionList, repeatBeans and voicedata.
                homeWorklogic.getWorkDetail(workId, PlatformConfig.getString("USER_ID"));
                break;
            case HomeWorkMessageType.FRESH_REPEATWORK_LIST:
                homeWorklogic.getWorkDetail(workId, PlatformConfig.getString("USER_ID"));
                break;
            case HomeWorkMessageType.STUDENTSUBMITWORK_ERROR:
                // The loading dialog is dismissed before the server's message is shown. Confirming
                // calls commitWork, which resends the URLs already in sb and sbVocie plus
                // sureSubmit without uploading any file again.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                    isLoading = false;
                }

                myDialog = new DialogView(mContext);
                ErrorBean errorBean = (ErrorBean) msg.obj;
                myDialog.setContent(errorBean.getMsg());
                myDialog.setDialogCallback(new DialogView.Dialogcallback() {

                    @Override
                    public void clickYes() {
                        myDialog.dismiss();
                        showLoadingDialog("提交中...");
                        commitWork();
                    }
                });
                myDialog.show();
                break;
            case HomeWorkMessageType.STUDENTSUBMITWORK:
                // After a successful submission, the cached failed reply for this work is dropped,
                // other screens are told to refresh, and the submitted-work page replaces this
                // one.
                CacheDao.getInstanceDao().deleteErrorData(workId);
                MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FINISHWORK_REFRESH);
                Intent intent = new Intent(mContext, MyCommitWorkActivity.class);
                intent.putExtra("workId", workId);
                startActivity(intent);
                finish();
                break;
            case HomeWorkMessageType.STUDENTSUBMITWORK_ERROR2:
                // Failure resets both upload cursors and URL buffers, so the next attempt uploads
                // every file from the start. saveData caches the reply under workId.
                showLoadingDialogFail("提交失败");
                isLoading = false;
                uploadPosition = 0;
                uploadVociePosition = 0;
                sb.delete(0, sb.length());
                sbVocie.delete(0, sbVocie.length());
                saveData();
                break;
            case UploadMessageType.UPLOAD_ERROR:
                showLoadingDialogFail("上传失败");
                uploadPosition = 0;
                uploadVociePosition = 0;
                sb.delete(0, sb.length());
                sbVocie.delete(0, sbVocie.length());
                saveData();
                isLoading = false;
                break;
            case UploadMessageType.UPLOAD:
                // Each upload response carries the type string given to uploadLogic.upload, and
                // those strings must match the cases here. A URL is appended and uploadFile is
                // called for the next file, so only one upload is pending at a time. A response
                // without a URL stops the chain with the same reset as UPLOAD_ERROR.
                GetUploadBean getUploadBean = (GetUploadBean) msg.obj;
                if (getUploadBean != null) {
                    switch (getUploadBean.getType()) {
                        case "photo":
                            Upload upload = getUploadBean.getData();
                            if (upload != null && upload.getUrl() != null && !"".equals(upload.getUrl())) {
                                sb.append(upload.getUrl());
                                sb.append(",");
                                uploadFile();
                            } else {
                                showLoadingDialogFail("上传图片失败");
                                Logger.d("uploadFile", "UPLOAD 成功之后没有返回文件url");
                                saveData();
                                isLoading = false;
                                uploadPosition = 0;
                                uploadVociePosition = 0;
                                sb.delete(0, sb.length());
                                if (sbVocie != null) {
                                    sbVocie.delete(0, sbVocie.length());
                                }
                            }

                            break;
                        case "vocie":
                            Upload upload1 = getUploadBean.getData();
                            if (upload1 != null && upload1.getUrl() != null && !"".equals(upload1.getUrl())) {
                                // sbVocie is null after the user deleted all recordings, so it is
                                // recreated before the URL is appended.
                                if (sbVocie == null) {
                                    sbVocie = new StringBuffer();
                                }
                                if (sbVocie != null) {
                                    sbVocie.append(upload1.getUrl());
                                    sbVocie.append(",");
                                    uploadFile();
                                }
                            } else {
                                showLoadingDialogFail("上传语音失败");
                                Logger.d("uploadFile", "UPLOAD 成功之后没有返回文件url");
                                saveData();
                                isLoading = false;
                                uploadPosition = 0;
                                uploadVociePosition = 0;
                                sb.delete(0, sb.length());
                                if (sbVocie != null) {
                                    sbVocie.delete(0, sbVocie.length());
                                }
                            }
                            break;
                    }
                }
                break;
            case 161:  //处理删除评论图片返回回来的数据
                // Removes the photo at this index from both photoList and the adapter so their
                // indexes stay aligned. When the adapter count falls to 1, the photo menu entry is
                // re-enabled and the photo section hidden.
                int position = (int) msg.obj;
                photoList.remove(position);
                mPhoneAdaper.removeData(position);
                if (mPhoneAdaper.getCount() == 1) {
                    setClick(1);
                    ll_photo_work.setVisibility(View.GONE);
                }
                break;

            case OtherMessageType.GETPICTURE:  //处理选择图片返回回来的数据
                ll_photo_work.setVisibility(View.VISIBLE);
                setUnClick(1);
                String pathUrl = (String) msg.obj;
                // The payload is a comma-joined list of local paths. For example, "a.jpg,b.jpg"
                // yields two entries, each added to photoList and to the adapter in the same
                // order.
                String[] paths = pathUrl.split(",");
                List<ImageGalley> ImageGalleys = new ArrayList<>();
                for (int i = 0; i < paths.length; i++) {
                    String path = paths[i];
                    photoList.add(path);
                    ImageGalley imageGalley = new ImageGalley(path);
                    ImageGalleys.add(imageGalley);
                }
                mPhoneAdaper.addDataAll(ImageGalleys);
                break;

            case ResourcesMessageType.HASRESOURCE:
                HasResource hasResource = (HasResource) msg.obj;
                hasPower = hasResource.isData();
                break;

            case UploadMessageType.COMPLETE_ONE: //下载资源
                // Does the same bookkeeping as the completed callback in controlUpload. It
                // measures the unpacked unit folder <sd>/HN_Zip/unit_<unitId> (unitId 12 gives
                // .../HN_Zip/unit_12), saves that size, and rebuilds the book's resource record
                // from all zip models cached for the book.
                ZipModel zipModel = new ZipModel();

                UploadZipInfo info = myList.get(downPosition);
                if (info != null) {
                    zipModel.setBookId(info.getBookId());
                    zipModel.setUnitId(info.getUnitId());
                    String sdPath = ZipUtil.getSdPath(mContext);
                    String unPath = sdPath + File.separator + "HN_Zip";
                    String filePath = unPath + File.separator + "unit_" + info.getUnitId();
                    String size = String.valueOf(MyFileUtils.getFolderSize(new File(filePath)));
                    zipModel.setSize(size);
                    CacheDao.getInstanceDao().saveZip(zipModel);
                    List<ZipModel> zipList = CacheDao.getInstanceDao().getZipModelListByBookId(info.getBookId());
                    ResourceInfoModel resourceInfoModel = new ResourceInfoModel();
                    resourceInfoModel.setBookId(info.getBookId());
                    resourceInfoModel.setPic(info.getBookPic());
                    resourceInfoModel.setTitle(info.getBookTitle());
                    resourceInfoModel.setZipList(zipList);
                    CacheDao.getInstanceDao().saveRes(resourceInfoModel);
                }
                downPosition++;
                // Progress is read by downloadId. pauseDownLoadedInfo dereferences it, so
                // getProgress must return non-null here. The zip is then unpacked, stored as
                // COMPLETE, and the next download starts.
                FileDownloadInfo info2 = downloadUtils.getProgress(downloadId);
                manage.upZipFile(bookPath);
                dao.saveInfos(pauseDownLoadedInfo(info2, DownloadConstants.COMPLETE));
                diloag.setProgress(downPosition, myList.size());
                diloag.setContent("总资源数: " + downPosition + "/" + myList.size());
                controlUpload();
                break;
            case UploadMessageType.PROGRESS_FRESH:
                // info3 reaches pauseDownLoadedInfo before the null check below, so it must be
                // non-null at that call. The check only guards the dialog update.
                FileDownloadInfo info3 = downloadUtils.getProgress(downloadId);
                dao.saveInfos(pauseDownLoadedInfo(info3, DownloadConstants.DOWNLOADING));
                if (diloag != null && info3 != null) {
                    int prog = info3.getProgress();
                    diloag.setNewProgess2(prog);
                    String content2 = "当前资源: " + MyFileUtils.FormetFileSize(info3.getFileBytes()) + "/" + MyFileUtils.FormetFileSize(info3.getTotalBytes());
                    diloag.setContent2(content2);
                }
                break;

            case UploadMessageType.COMPLETE_ALL:
                // The dialog is dismissed and cleared before navigating, so a later back press
                // finishes the activity instead of only closing the dialog.
                diloag.dismiss();
                diloag = null;
                if (downLoadType == 6) {
                    openHtml(0);
                } else if (downLoadType == 7) {
                    openRepeatList();
                } else if (downLoadType == 8) {
                }
                break;
        }
    }

    /**
     * Caches the unsent reply under workId: one entry per recording with type 1, then one per
     * photo with type 0, plus the trimmed text. videoSeconds is taken from the first recording's
     * duration only.
     */
    private void saveData() {
        ErrorCacheBean errorCacheBean = new ErrorCacheBean();
        errorCacheBean.setKeyId(workId);
        errorCacheBean.setIsHaveUp(1);
        errorCacheBean.setUploadType(1);
        List<UploadFileBean> listFile = new ArrayList<>();
        for (int i = 0; i < voiceList.size(); i++) {
            UploadFileBean bean = new UploadFileBean();
            bean.setType(1);//语音
            bean.setPath(voiceList.get(i));
            listFile.add(bean);
        }
        for (int i = 0; i < photoList.size(); i++) {
            UploadFileBean bean = new UploadFileBean();
            bean.setType(0);//照片
            bean.setPath(photoList.get(i));
            listFile.add(bean);
        }
        errorCacheBean.setList(listFile);
        InterfaceBean interfaceBean = new InterfaceBean();
        interfaceBean.setType(1);
        Map<String, String> map = new HashMap<>();
        map.put("message", tv_comment.getText().toString().trim());
        if (timeList != null && timeList.size() > 0) {
            map.put("videoSeconds", timeList.get(0));
        }
        interfaceBean.setMap(map);
        errorCacheBean.setInterfaceBean(interfaceBean);
        CacheDao.getInstanceDao().saveErrorRes(errorCacheBean);
    }

    /**
     * Converts library progress into the record stored by DownloadedInfoDao, keyed by the current
     * bookPath. fileSize must be non-null because its fields are read directly.
     */
    public DownLoadedInfo pauseDownLoadedInfo(FileDownloadInfo fileSize, int state) {
        DownLoadedInfo downLoadedInfo = new DownLoadedInfo();
        downLoadedInfo.setComplete(fileSize.getFileBytes());
        downLoadedInfo.setFileSize(fileSize.getTotalBytes());
        downLoadedInfo.setState(state);
        downLoadedInfo.setUrlstring(bookPath);
        return downLoadedInfo;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task manager receives a WeakReference, so it does not keep this activity alive.
        // onDestroy pairs this call.
        TasksManager.getImpl().onCreate(new WeakReference<>(this));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_do_home_work);
        initStatusUI(findViewById(R.id.root));
        // The loading state stays until GETWORKDETAIL_2 clears it or GETWORKDETAIL_ERROR_2
        // replaces it with the empty state.
        statusUIManager.showDefault("loading");
        //title
        setTitleRightImg(R.drawable.icon_nav_time_black_normal_36);

        rl_other = (RelativeLayout) findViewById(R.id.rl_other);
        rl_timu_work = (RelativeLayout) findViewById(R.id.rl_timu_work);
        gv_photo = (MyGridView) findViewById(R.id.gv_photo);
        gv_photo_teacher = (MyGridView) findViewById(R.id.gv_photo_teacher);
        mVoice = (FrameLayout) findViewById(R.id.fl_one_rcChat_popup);
        mRecordBtn = (TextView) findViewById(R.id.tv_record);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        iv_voice_bo = (ImageView) findViewById(R.id.iv_voice_bo);
        mRecordTime = (TextView) findViewById(R.id.tv_voice_rcd_time);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_repeat_num = (TextView) findViewById(R.id.tv_repeat_num);
        ll_answer_repeat = (LinearLayout) findViewById(R.id.ll_answer_repeat);
        ll_repeat_work = (LinearLayout) findViewById(R.id.ll_repeat_work);
        tv_timu_num = (TextView) findViewById(R.id.tv_timu_num);
        tv_voice_time1 = (TextView) findViewById(R.id.tv_voice_time1);
        tv_correcting = (TextView) findViewById(R.id.tv_correcting);
        ll_answer_timu = (LinearLayout) findViewById(R.id.ll_answer_timu);

        ll_teacher_voice = (LinearLayout) findViewById(R.id.ll_teacher_voice);
        ll_photo_teacher = (LinearLayout) findViewById(R.id.ll_photo_teacher);
        ll_callback = (LinearLayout) findViewById(R.id.ll_callback);

        rl_teacher_voice = (RelativeLayout) findViewById(R.id.rl_teacher_voice);
        gif_voice_bo = (GifTextView) findViewById(R.id.gif_voice_bo);
        gif_voice_bo_student = (GifTextView) findViewById(R.id.gif_voice_bo_student);

        ll_work_description = (LinearLayout) findViewById(R.id.ll_work_description);
        ll_kaocha = (LinearLayout) findViewById(R.id.ll_kaocha);
        tv_ll_work_description = (TextView) findViewById(R.id.tv_ll_work_description);
        ll_voice_work = (LinearLayout) findViewById(R.id.ll_voice_work);
        tv_voice_time_student = (TextView) findViewById(R.id.tv_voice_time_student);
        iv_voice_icon = (ImageView) findViewById(R.id.iv_voice_icon);
        iv_photo_icon = (ImageView) findViewById(R.id.iv_photo_icon);
        iv_text_icon = (ImageView) findViewById(R.id.iv_text_icon);
        ll_photo_work = (LinearLayout) findViewById(R.id.ll_photo_work);
        ll_test_content = (LinearLayout) findViewById(R.id.ll_test_content);

        ll_speak = (LinearLayout) findViewById(R.id.ll_speak);
        ll_speak_btn = (LinearLayout) findViewById(R.id.ll_speak_btn);
        tv_timu_btn = (TextView) findViewById(R.id.tv_timu_btn);
        teacher_question = findViewById(R.id.teacher_question);
        teacher_repeat = findViewById(R.id.teacher_repeat);
        view_speak = findViewById(R.id.view_speak);

    }

    @Override
    protected void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("time") + "的作业";
            workId = intent.getStringExtra("workId");
            setTitleName(title);
        }
        // Creates the collections, adapters and download helpers that later message cases use
        // without null checks. This is why the detail request comes last in this method.
        manage = new DownloadManage(mContext);
        voiceList = new ArrayList<>();
        timeList = new ArrayList<>();

        photoList = new ArrayList<>();

        questionList = new ArrayList<>();
        photoLogic = new PhotoLogic(mContext);
        popWindow = new HomeWorkPopWindow((Activity) mContext, "", "");
        mPhoneAdaper = new PhotoWorkAdapter(mContext);
        photoAdapter = new PhotoAdapter(mContext);
        dao = DownloadedInfoDao.getInstance(mContext);
        downloadUtils = new DownloadUtlis(mContext);
        poolProxy = new ThreadPoolProxy();
        options = new ArrayList<OptionsBean>();
        // Builds the four reply menu entries, all enabled at first. Each entry's position equals
        // its index, which doWork and setClick rely on.
        String[] strings = {"回复语音", "回复图片", "回复文字", "不需要了"};
        for (int i = 0; i < strings.length; i++) {
            OptionsBean optionsBean = new OptionsBean();
            optionsBean.setCanClick(true);
            optionsBean.setContent(strings[i]);
            optionsBean.setPosition(i);
            options.add(optionsBean);
        }
        gv_photo.setAdapter(mPhoneAdaper);
        gv_photo_teacher.setAdapter(photoAdapter);
        // The recorder is bound to the timer text and level image found in initViews, so initViews
        // must run before this method.
        logic = new RecordLogic(mContext, mRecordTime, iv_voice_bo);
        // First detail request; its answer arrives as GETWORKDETAIL_2 or GETWORKDETAIL_ERROR_2.
        // homeWorklogic must already be set by initLogics.
        homeWorklogic.getWorkDetail(workId, PlatformConfig.getString("USER_ID"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing clip and its animation when the screen leaves the foreground.
        stopPlay();
    }

    public void stopPlay() {
        // Both wave views are expected to have AnimationDrawable backgrounds. Each is stopped and
        // reset to frame 0 so it looks idle, then the recorder's media playback is stopped.
        AnimationDrawable ad = (AnimationDrawable) gif_voice_bo.getBackground();
        AnimationDrawable ad1 = (AnimationDrawable) gif_voice_bo_student.getBackground();
        if (ad != null) {
            ad.stop();
            ad.selectDrawable(0);
        }
        if (ad1 != null) {
            ad1.stop();
            ad1.selectDrawable(0);
        }

        logic.stopMedia();
    }

    @Override
    protected void initListener() {
        ll_kaocha.setOnClickListener(this);
        iv_voice_icon.setOnClickListener(this);
        iv_photo_icon.setOnClickListener(this);
        iv_text_icon.setOnClickListener(this);
        ll_speak_btn.setOnClickListener(this);

        // The add tile in the reply photo grid opens the same album-or-camera sheet that doWork
        // builds for menu entry 1.
        mPhoneAdaper.setAddVioceClickListener(new PhotoWorkAdapter.AddPhotoClickListener() {
            @Override
            public void addPhoto() {
                actionSheetDialog = new ActionSheetDialog(mContext)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        choseImageFromGallery();
                                        actionSheetDialog.hidden();
                                    }
                                })
                        .addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        choseImageFromCameraCapture();
                                        actionSheetDialog.hidden();
                                    }
                                });
                actionSheetDialog.show();
            }
        });


        mVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While no recording is running, any touch on the overlay hides it. Returning true
                // consumes every touch so views underneath never receive it.
                if (!flag) {
                    mVoice.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    String bookPath;
    long downloadId;
    DownloadUtlis downloadUtils;
    private DownloadManage manage;

    /**
     * 下载压缩包进行解压
     */
    public void controlUpload() {
        /**
         * 判断网络连接情况
         */
        boolean networkConnected = NetWorkUtil.getInstance(mContext).checkNetworkState();
        // Without a network the method returns without posting anything, and the progress dialog
        // stays as it was.
        if (networkConnected) {
            // Once downPosition reaches the list size, the chain ends by posting COMPLETE_ALL.
            if (downPosition < myList.size()) {
                bookPath = myList.get(downPosition).getPath();
                if (bookPath != null && StringUtils.isNotEmpty(bookPath)) {
                    // The local target lies under a "/Zip" location derived from the URL. The same
                    // URL and path pair is registered with TasksManager and hashed into the task
                    // id.
                    final String path = MyFileUtils.createLocalPath(mContext, bookPath, "/Zip");
                    TasksManager.getImpl().addTask(bookPath, path);
                    // FileDownloadUtils.generateId derives the id from URL and path. It therefore
                    // matches the id of the task created below and of any earlier task for the
                    // same pair.
                    int id = FileDownloadUtils.generateId(bookPath, path);
                    final TasksManagerModel model = TasksManager.getImpl().getById(id);
                    if (TasksManager.getImpl().isReady()) {
                        // If the known task reports status 3 it is paused instead of started, and
                        // no new task is created for this URL.
                        final int status = TasksManager.getImpl().getStatus(model.getId(), bookPath);
                        if (status == 3) {
                            FileDownloader.getImpl().pause(model.getId());
                        } else {
                            if (bookPath != null) {
                                FileDownloader.getImpl().create(bookPath)
                                        .setPath(path)
                                        .setListener(new FileDownloadListener() {

                                            @Override
                                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                                Log.d(TAG, "pending");
                                                // The task is registered for view updates while
                                                // queued. completed, paused and error each remove it
                                                // again.
                                                TasksManager.getImpl().addTaskForViewHolder(task);
                                            }

                                            @Override
                                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                                Log.d(TAG, "progress-----" + task.getSoFarBytes() + "-----" + task.getTotalBytes());
                                                final FileDownloadInfo info = new FileDownloadInfo();
                                                info.setUrl(bookPath);
                                                info.setLocalUrl(path);
                                                info.setFileBytes(task.getSoFarBytes());
                                                info.setTotalBytes(task.getTotalBytes());
                                                if (dao != null) {
                                                    // The progress record is written on the download
                                                    // callback, before completed() can save state COMPLETE.
                                                    dao.saveInfos(pauseDownLoadedInfo(info, DownloadConstants.DOWNLOADING));
                                                }
                                                if (diloag != null && info != null) {
                                                    // Percent for the current file, computed in long so
                                                    // soFar*100 cannot overflow int on large files. For
                                                    // example, 512000 of 2048000 bytes gives
                                                    // 51200000/2048000 = 25. An unknown or zero total
                                                    // shows 0 instead of dividing by zero.
                                                    int prog = task.getTotalBytes() > 0 ? (int) ((long) task.getSoFarBytes() * 100 / task.getTotalBytes()) : 0;
                                                    diloag.setNewProgess2(prog);
                                                    String content2 = "当前资源: " + MyFileUtils.FormetFileSize(info.getFileBytes()) + "/" + MyFileUtils.FormetFileSize(info.getTotalBytes());
                                                    diloag.setContent2(content2);
                                                }

                                            }

                                            @Override
                                            protected void completed(BaseDownloadTask task) {
                                                Log.d(TAG, "completed" + task.getSoFarBytes() + "-----" + task.getTotalBytes());
                                                // downPosition still points at the finished zip
                                                // here. Its unit size is recorded before
                                                // downPosition is advanced.
                                                UploadZipInfo resourceBean = myList.get(downPosition);
                                                ZipModel zipModel = new ZipModel();
                                                if (resourceBean != null) {
                                                    zipModel.setBookId(resourceBean.getBookId());
                                                    zipModel.setUnitId(resourceBean.getUnitId());
                                                    String sdPath = ZipUtil.getSdPath(mContext);
                                                    String unPath = sdPath + File.separator + "HN_Zip";

                                                    String filePath1 = unPath + File.separator + "unit_" + resourceBean.getUnitId();
                                                    long size = MyFileUtils.getFolderSize(new File(filePath1));
                                                    zipModel.setSize(String.valueOf(size));
                                                    CacheDao.getInstanceDao().saveZip(zipModel);
                                                    List<ZipModel> zipList = CacheDao.getInstanceDao().getZipModelListByBookId(resourceBean.getBookId());
                                                    ResourceInfoModel resourceInfoModel = new ResourceInfoModel();
                                                    resourceInfoModel.setBookId(resourceBean.getBookId());
                                                    resourceInfoModel.setPic(resourceBean.getBookPic());
                                                    resourceInfoModel.setTitle(resourceBean.getBookTitle());
                                                    resourceInfoModel.setZipList(zipList);
                                                    CacheDao.getInstanceDao().saveRes(resourceInfoModel);
                                                }
                                                downPosition++;
                                                FileDownloadInfo info2 = new FileDownloadInfo();
                                                info2.setUrl(bookPath);
                                                info2.setLocalUrl(path);
                                                info2.setFileBytes(task.getSoFarBytes());
                                                info2.setTotalBytes(task.getTotalBytes());
                                                // Unpacks the finished zip, marks its record
                                                // COMPLETE, and updates the dialog. Calling
                                                // controlUpload then starts the next zip, so
                                                // downloads run strictly one after another.
                                                manage.upZipFile(bookPath);
                                                dao.saveInfos(pauseDownLoadedInfo(info2, DownloadConstants.COMPLETE));
                                                diloag.setProgress(downPosition, myList.size());
                                                diloag.setContent("总资源数: " + downPosition + "/" + myList.size());
                                                TasksManager.getImpl().removeTaskForViewHolder(task.getId());
                                                controlUpload();
                                            }

                                            @Override
                                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                                // A pause, from the dialog's cancel or the back key,
                                                // only unregisters the task. The chain does not
                                                // advance, and the saved progress record stays.
                                                TasksManager.getImpl().removeTaskForViewHolder(task.getId());
                                            }

                                            @Override
                                            protected void error(BaseDownloadTask task, Throwable e) {
                                                Log.d(TAG, "error");
                                                // On error the stored progress record for this URL
                                                // is deleted. No further download is started from
                                                // here, so the dialog stays open until cancelled.
                                                dao.delete(bookPath);
                                                e.printStackTrace();
                                                TasksManager.getImpl().removeTaskForViewHolder(task.getId());
                                            }

                                            @Override
                                            protected void warn(BaseDownloadTask task) {
                                                Log.d(TAG, "warn");
                                            }

                                        }).start();

                            }
                        }
                    }
                } else {
                    // An empty URL ends the chain: the dialog closes and a short toast is shown.
                    if (diloag != null) {
                        diloag.dismiss();
                    }
                    Toast.makeText(this, "无效的下载地址~", Toast.LENGTH_SHORT).show();
                }
            } else {
                MessageCenter.getInstance().sendEmptyMessage(UploadMessageType.COMPLETE_ALL);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. With a download dialog open it pauses all downloads and closes
        // the dialog; otherwise it finishes the activity. Other keys go to the superclass.
        int keyCode2 = KeyEvent.KEYCODE_BACK;    // 监听回退按钮
        if (keyCode == keyCode2) { // 按下返回键时暂停下载并关闭下载弹窗
            if (manage != null) {
                manage.setPause();
            }
            if (diloag != null) {
                manage.setPause();
                diloag.dismiss();
                FileDownloader.getImpl().pauseAll();
            } else {
                finish();
            }
        }
        return keyCode == keyCode2 || super.onKeyDown(keyCode, event);
    }

    public void openHtml(int position) {
        // The converted questions travel through the HtmlQuestionInstence singleton rather than
        // the intent, along with the work id and first question's book id. questionList must
        // therefore be non-empty.
        List<Questions> list = BeanUtil.getQuestion(mContext, questionList);
        Intent intent1 = new Intent();
        intent1.setClass(mContext, HomeworkHtmlDetailActivity.class);
        intent1.putExtra("hasPower", hasPower);
        intent1.putExtra("position", position);
        intent1.putExtra("html_type", htmlstype);
        HtmlQuestionInstence.getInstance().setList(list);
        HtmlQuestionInstence.getInstance().setWorkId(workId);
        HtmlQuestionInstence.getInstance().setBookId(questionList.get(0).getBookId());
        startActivity(intent1);
    }

    @Override
    protected void initLogics() {
        // Logic instances come from the factory by interface. initDatas and the click and message
        // handlers use them without null checks.
        uploadLogic = LogicFactory.getLogicByClass(IUploadModuleLogic.class);
        homeWorklogic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
        resourcesLogic = LogicFactory.getLogicByClass(IResourcesLogic.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_answer_timu:
                if (htmlstype == 2) {
                    downLoadType = 6;
                    downPosition = 0;
                    // A null list means nothing to download and opens the pages at once. A
                    // non-null empty list still shows the dialog, and controlUpload immediately
                    // posts COMPLETE_ALL.
                    myList = BeanUtil.getUploadZipInfo(mContext, questionList);
                    if (myList != null) {
                        diloag = new DownZipDialogView(mContext);
                        diloag.setProgress(downPosition, myList.size());
                        diloag.setContent("总资源数: " + downPosition + "/" + myList.size());
                        diloag.setDialogCallback(new DownZipDialogView.Dialogcallback() {
                            @Override
                            public void clickCancle() {
                                // Cancel pauses the download manager and every library task, so
                                // the current zip can resume on the next click.
                                manage.setPause();
                                FileDownloader.getImpl().pauseAll();
                                diloag.dismiss();
                            }
                        });
                        diloag.show();
                        controlUpload();
                    } else {
                        openHtml(0);
                    }

                } else if (htmlstype == 1) {

                    // List-style questions skip the zip step. They are converted by paseList into
                    // the singleton, and the list page opens at position 0.
                    Intent intent = new Intent(mContext, QuestionHtmlListActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("workTimeStr", workDetail.getWorkTimeStr());
                    intent.putExtra("html_type", 1);
                    intent.putExtra("hasPower", hasPower);
                    HtmlQuestionInstence.getInstance().setList(paseList(questionList));
                    HtmlQuestionInstence.getInstance().setWorkId(workId);
                    startActivity(intent);

                }
                break;
            case R.id.ll_answer_repeat:
                downPosition = 0;
                downLoadType = 7;
                // Same flow as the question branch, but the zips come from the read-along items,
                // and COMPLETE_ALL then opens the read-along list.
                myList = BeanUtil.getUploadZipInfo(mContext, repeatBeans);
                if (myList != null) {
                    diloag = new DownZipDialogView(mContext);
                    int size = myList.size();
                    diloag.setProgress(downPosition, myList.size());
                    diloag.setContent("总资源数: " + downPosition + "/" + myList.size());

                    diloag.setDialogCallback(new DownZipDialogView.Dialogcallback() {
                        @Override
                        public void clickCancle() {
                            manage.setPause();
                            diloag.dismiss();
                            FileDownloader.getImpl().pauseAll();
                        }
                    });
                    diloag.show();
                    controlUpload();
                } else {
                    openRepeatList();
                }

                break;

            case R.id.ll_speak_btn:
                downLoadType = 8;
                ListenspeakExam info = workDetail.getSpeakInfo();
                if (info != null) {
                    // Speak status 1 opens the detail page with the exam object as an extra. Any
                    // other status starts the speaking task through ListenSpeakUtil.
                    if (info.getSpeakStatus() == 1) {
                        Intent intent = new Intent(mContext, ListenSpeakDetailActivity.class);
                        intent.putExtra("INTENT_FLAG_OBJ", workDetail.getSpeakInfo());
                        mContext.startActivity(intent);
                    } else {
                        openSpeak(info);
                    }

                }
                break;

            case R.id.rl_teacher_voice:
                // Plays only the first clip of the detail. stopPlay runs first, so the two wave
                // animations never run at once.
                if (voicedata != null && voicedata.size() > 0) {
                    stopPlay();
                    VoiceWorkBean bean = voicedata.get(0);
                    logic.playUrlRecord(bean.getFileUrl(), gif_voice_bo);
                }
                break;
            case R.id.ll_kaocha:
                IntelligencePopuWindow kaochaWindow = new IntelligencePopuWindow(this);
                kaochaWindow.builder(ll_kaocha, R.layout.rectangle_popup_layout, 1);

                // The shared options list is handed to the popup, so entries disabled by
                // setUnClick show their current state each time it opens.
                kaochaWindow.setData(options);
                kaochaWindow.setWindowClickListener(new IntelligencePopuWindow.PopuwindowClickListener() {
                    @Override
                    public void onClickItem(int position) {
                        doWork(position);
                    }
                });
                break;

            case R.id.iv_voice_icon:
                // The popup entries store drawable ids in their position field. The click listener
                // branches on the position argument it receives: 0 shows the recording overlay
                // again, anything else deletes all recordings.
                stopPlay();
                IntelligencePopuWindow voiceWindow = new IntelligencePopuWindow(this);
                voiceWindow.builder(iv_voice_icon, R.layout.popup_layout);
                List<OptionsBean> vioceOption = new ArrayList<OptionsBean>();
                String[] strings = {"重新录音", "删除全部"};
                int[] ing = {R.drawable.icon_text_mic_grey_normal_32, R.drawable.icon_text_trash_grey_normal_32};
                for (int i = 0; i < strings.length; i++) {
                    OptionsBean optionsBean = new OptionsBean();
                    optionsBean.setCanClick(true);
                    optionsBean.setContent(strings[i]);
                    optionsBean.setPosition(ing[i]);
                    vioceOption.add(optionsBean);
                }
                voiceWindow.setData(vioceOption);
                voiceWindow.setWindowClickListener(new IntelligencePopuWindow.PopuwindowClickListener() {
                    @Override
                    public void onClickItem(int position) {
                        if (position == 0) {
                            mVoice.setVisibility(View.VISIBLE);
                            mVoice.setFocusable(true);
                            stopPlay();
                        } else {
                            // Clearing both lists keeps voiceList and timeList the same length.
                            // Setting sbVocie to null makes uploadFile send null for voice URLs
                            // unless a new recording is uploaded.
                            voiceList.clear();
                            timeList.clear();
                            setClick(0);
                            ll_voice_work.setVisibility(View.GONE);
                            //上传全部没了
                            sbVocie = null;

                        }
                    }
                });
                break;

            case R.id.rl_student_voice:
                stopPlay();
                // Plays the most recent recording held in voices, which stays null until a
                // recording longer than zero seconds has finished.
                RecordLogic recordLogic = new RecordLogic(mContext);
                recordLogic.playRecord(voices.getPath(), gif_voice_bo_student);
                break;

            case R.id.iv_photo_icon:
                IntelligencePopuWindow photoWindow = new IntelligencePopuWindow(mContext);
                photoWindow.builder(iv_photo_icon, R.layout.popup_layout);
                List<OptionsBean> photoOption = new ArrayList<OptionsBean>();
                String[] strings1 = {"编辑照片", "删除全部"};
                int[] ing1 = {R.drawable.icon_text_edit_grey_normal_32, R.drawable.icon_text_trash_grey_normal_32};
                for (int i = 0; i < strings1.length; i++) {
                    OptionsBean optionsBean = new OptionsBean();
                    optionsBean.setCanClick(true);
                    optionsBean.setContent(strings1[i]);
                    optionsBean.setPosition(ing1[i]);
                    photoOption.add(optionsBean);
                }
                photoWindow.setData(photoOption);
                photoWindow.setWindowClickListener(new IntelligencePopuWindow.PopuwindowClickListener() {
                    @Override
                    public void onClickItem(int position) {
                        if (position == 0) {
                            // Opens the adapter's image view at the first photo. The second entry
                            // clears photoList and the adapter together and re-enables the photo
                            // menu entry.
                            mPhoneAdaper.openImage(0);
                        } else {
                            photoList.clear();
                            setClick(1);
                            ll_photo_work.setVisibility(View.GONE);
                            mPhoneAdaper.deleteAll();

                        }
                    }
                });
                break;

            case R.id.iv_text_icon:
                IntelligencePopuWindow textWindow = new IntelligencePopuWindow(mContext);
                textWindow.builder(iv_text_icon, R.layout.popup_layout);
                List<OptionsBean> textOpt = new ArrayList<OptionsBean>();
                String[] strings2 = {"编辑文字", "删除全部"};
                int[] ing2 = {R.drawable.icon_text_edit_grey_normal_32, R.drawable.icon_text_trash_grey_normal_32};
                for (int i = 0; i < strings2.length; i++) {
                    OptionsBean optionsBean = new OptionsBean();
                    optionsBean.setCanClick(true);
                    optionsBean.setContent(strings2[i]);
                    optionsBean.setPosition(ing2[i]);
                    textOpt.add(optionsBean);
                }
                textWindow.setData(textOpt);
                textWindow.setWindowClickListener(new IntelligencePopuWindow.PopuwindowClickListener() {
                    @Override
                    public void onClickItem(int position) {
                        if (position == 0) {
                            // The dialog opens prefilled with the current text. Confirming reaches
                            // onConfirmClick; deleting clears the text and re-enables the text
                            // menu entry.
                            new AddMarkDialog(mContext)
                                    .builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .setOnConfirmClickLister(DoHomeWorkActivity.this)
                                    .setTitle("编辑文字内容")
                                    .setEditStr(tv_comment.getText().toString().trim())
                                    .show();
                        } else {
                            setClick(2);
                            tv_comment.setText("");
                            ll_test_content.setVisibility(View.GONE);
                        }
                    }
                });
                break;

            case R.id.tv_commit_work://提交单个作业
                stopPlay();
                // The confirm dialog sets isLoading before uploading, so repeated taps while
                // uploading do not start a second chain.
                if (!isLoading) {
                    myDialog = new DialogView(mContext);
                    myDialog.setContent("确定提交作业吗？");
                    myDialog.setDialogCallback(new DialogView.Dialogcallback() {

                        @Override
                        public void clickYes() {
                            isLoading = true;
                            myDialog.dismiss();
                            showLoadingDialog("提交中...");
                            uploadFile();
                        }
                    });
                    myDialog.show();
                }
                break;

            case R.id.rl_other:
                // Shows the detail's timing information in a dialog built with mode 11.
                new TimeDialog(mContext)
                        .builder(11)
                        .setCancelable(true)
                        .setData(workDetail)
                        .show();
                break;
            case R.id.ll_record: //录音
                // The first tap starts recording and restyles the button; the second stops it and
                // reads the path and duration.
                if (!flag) {
                    flag = true;
                    ll_record.setBackgroundResource(R.drawable.newshape_white_blue_10px);
                    mRecordBtn.setText("点击结束");
                    mRecordBtn.setTextColor(Color.parseColor("#00bcf3"));
                    this.logic.startRecord();
                } else {
                    flag = false;
                    ll_record.setBackgroundResource(R.drawable.newshape_blue_bg_10px);
                    mRecordBtn.setTextColor(Color.parseColor("#ffffff"));
                    mRecordBtn.setText("点击录音");
                    String path = this.logic.stopRecord();
                    String time = this.logic.getTime();
                    mVoice.setVisibility(View.GONE);
                    // A zero-second recording is discarded. Otherwise it is appended to both lists
                    // and the voice menu entry disabled; the duration is formatted like the clip
                    // above, e.g. 130 becomes 2'10''.
                    if (Integer.parseInt(time) > 0) {
                        /**
                         * 如果时间是0 就不发送
                         */
                        mVoice.setVisibility(View.GONE);
                        voiceList.add(path);
                        timeList.add(time);
                        voices = new Voices();
                        voices.setPath(path);
                        voices.setTime(time);
                        setUnClick(0);
                        ll_voice_work.setVisibility(View.VISIBLE);
                        if (Integer.parseInt(time) < 60) {
                            tv_voice_time_student.setText(time + "''");
                        } else {
                            int min = Integer.parseInt(time) / 60;
                            int send = Integer.parseInt(time) % 60;
                            tv_voice_time_student.setText(min + "'" + send + "''");
                        }
                    }
                }
                break;

        }
    }

    private void openSpeak(ListenspeakExam info) {
        if (info != null) {
            // A null exam shows an error toast instead of starting the task.
            ListenSpeakUtil.jumpToDoListenSpeak(mContext, info, workId);
        } else {
            Toast.makeText(mContext, "资源错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Extracts each bean's Questions object in order; a null list gives an empty list.
     */
    private List<Questions> paseList(List<QuestionWorkBean> beans) {
        List<Questions> lists = new ArrayList<>();
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                lists.add(beans.get(i).getQuestions());
            }
        }
        return lists;
    }

    /**
     * Positions follow the options list: 0 shows the recording overlay, 1 the album-or-camera
     * sheet, 2 an empty text dialog. Position 3 does nothing.
     */
    private void doWork(int position) {
        switch (position) {
            case 0:
                mVoice.setVisibility(View.VISIBLE);
                mVoice.setFocusable(true);
                break;
            case 1:
                actionSheetDialog = new ActionSheetDialog(mContext)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        choseImageFromGallery();
                                        actionSheetDialog.hidden();
                                    }
                                })
                        .addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        choseImageFromCameraCapture();
                                        actionSheetDialog.hidden();
                                    }
                                });
                actionSheetDialog.show();
                break;
            case 2:
                new AddMarkDialog(mContext)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setOnConfirmClickLister(this)
                        .setTitle("编辑文字内容")
                        .show();
                break;
        }
    }

    public void openRepeatList() {
        Intent intent = new Intent(mContext, RepeatWorkListActivity.class);
        // The read-along beans and work id go through the RepeatInstence singleton with test mode
        // off; the list page receives only the type extra 5.
        RepeatInstence.getInstance().setRepeatBeanList(repeatBeans);
        RepeatInstence.getInstance().setWorksId(workId);
        RepeatInstence.getInstance().setIsTest(false);
        intent.putExtra("type", 5);
        startActivity(intent);
    }

    /**
     * 选择相册中的图片
     */
    private void choseImageFromGallery() {
        Intent intentFromGallery = new Intent(mContext, MyAlbumActivity.class);
        intentFromGallery.putExtra("multiple", true);
        // Limits the picker to the remaining slots out of eight; for example, three attached
        // photos allow five more.
        intentFromGallery.putExtra("maxSize", 8 - photoList.size());
        startActivityForResult(intentFromGallery, CODE_RESULT_ALBUM);
    }

    /**
     * 拍照
     */
    private void choseImageFromCameraCapture() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new target file is created for each capture, and the camera writes the full image
        // there through EXTRA_OUTPUT. onActivityResult then checks that it exists.
        photoPath = new FileUtils().createPhotoPath();
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(photoPath)));
        intentFromCapture.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. A captured photo is added to photoList with a 140x140
        // thumbnail, and the photo menu entry is disabled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_CAMERA_REQUEST:
                    File file = new File(photoPath);
                    if (file.exists()) {
                        ll_photo_work.setVisibility(View.VISIBLE);
                        setUnClick(1);
                        photoList.add(file.getPath());
                        String imagePath = file.getPath();
                        Bitmap imageThumbnail = BitmapUtils.getImageThumbnail(imagePath, 140, 140);
                        ImageGalley ig = new ImageGalley(imageThumbnail, imagePath);
                        mPhoneAdaper.setData(ig);
                    }
                    break;
            }

        }
    }

    /**
     * Each call starts at most one upload; the UPLOAD message case calls back here for the next
     * file. With two recordings and one photo the order is voice 0, voice 1, photo 0, then the
     * submit call. Null entries are skipped by advancing the cursor and recursing.
     */
    private void uploadFile() {
        //首先传文件 文件成功返回连接  在调用回调接口
        //然后循环上传  全部完成后 再调提交接口
        if (voiceList != null && uploadVociePosition < voiceList.size()) {
            if (voiceList.get(uploadVociePosition) != null) {
                // Voice entries are resolved against getDiskFielsDir, while photo paths are used
                // as given.
                File file = new File(getDiskFielsDir(mContext), voiceList.get(uploadVociePosition));
                uploadLogic.upload("vocie", file);
                uploadVociePosition++;
            } else {
                uploadVociePosition++;
                uploadFile();
            }

        } else if (photoList != null && uploadPosition < photoList.size()) {
            if (photoList.size() > 0) {
                if (photoList.get(uploadPosition) != null) {
                    File file1 = new File(photoList.get(uploadPosition));
                    uploadLogic.upload("photo", file1);
                    uploadPosition++;
                } else {
                    uploadPosition++;
                    uploadFile();
                }
            }
        } else {
            // Reached only when both cursors have passed the end of their lists. It sends the
            // text, the comma-joined URLs and the comma-joined durations.
            homeWorklogic.studentSubmitWork(workId, PlatformConfig.getString("USER_ID"), tv_comment.getText().toString().trim(),
                    sb != null ? sb.toString() : null, sbVocie != null ? sbVocie.toString() : null, getVoiceTime());
        }
    }

    public void commitWork() {
        // Same call as the end of uploadFile plus sureSubmit. It reuses the URLs already in the
        // buffers instead of uploading again.
        homeWorklogic.studentSubmitWork(workId, PlatformConfig.getString("USER_ID"), tv_comment.getText().toString().trim(),
                sb != null ? sb.toString() : null, sbVocie != null ? sbVocie.toString() : null, getVoiceTime(), sureSubmit);
    }

    public String getDiskFielsDir(Context mContext) {
        //判断SD卡是否可用
        String storagePath = "";
        // Uses the app's external music directory when storage is mounted or not removable;
        // otherwise it uses the internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            storagePath = mContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getPath();
        } else {
            storagePath = mContext.getFilesDir().getPath();
        }
        return storagePath;
    }

    public String getVoiceTime() {
        // Joins the durations with a trailing comma; for example, ["12","75"] gives "12,75,", and
        // an empty list gives "".
        StringBuilder sb = new StringBuilder();
        if (timeList != null) {
            for (int i = 0; i < timeList.size(); i++) {
                sb.append(timeList.get(i));
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /*设置评论内容*/
    @Override
    public void onConfirmClick(String markMsg) {
        // Called by AddMarkDialog on confirm. It disables the text menu entry and shows the text
        // section with the entered message.
        setUnClick(2);
        ll_test_content.setVisibility(View.VISIBLE);
        tv_comment.setText(markMsg);
    }

    public void setUnClick(int pos) {
        if (options != null) {
            // pos must be 0 to 2, the indexes of the voice, photo and text entries used by every
            // caller.
            options.get(pos).setCanClick(false);
        }
    }

    public void setClick(int pos) {
        if (options != null) {
            options.get(pos).setCanClick(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the task manager registered in onCreate, pauses all library downloads, releases
        // sounds, and clears the question singleton filled by openHtml and the list-style question
        // branch.
        TasksManager.getImpl().onDestroy();
        FileDownloader.getImpl().pauseAll();
        SoundUtil.getInstance().destroy();
        HtmlQuestionInstence.getInstance();
        HtmlQuestionInstence.clearInstance();
    }


}
