/*
 * Resumes a homework submission that failed earlier by reloading its cached ErrorCacheBean and
 * uploading its files again when the commit button is tapped. initDatas sorts the cached file
 * entries into photo, voice and zip path lists. For interface type 1, uploadFile sends one voice
 * file at a time and then one photo at a time; each UPLOAD reply appends the returned URL to a
 * comma-separated buffer and calls uploadFile again, and once both lists are used up the work is
 * submitted with those URL strings. For interface type 2, every zip is uploaded; each UPLOAD_ZIP
 * reply writes the returned audio paths into the repeat-practice beans, which are serialized and
 * sent through finishRepeat. Success replies delete the cached error data, and some also delete
 * the saved progress, before the screen closes.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UploadMessageType;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.db.dao.WorkProgressDao;
import com.dorbetro.nuonuo.modulehomework.beans.ErrorCacheBean;
import com.dorbetro.nuonuo.modulehomework.beans.GetUploadBean;
import com.dorbetro.nuonuo.modulehomework.beans.InterfaceBean;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.Upload;
import com.dorbetro.nuonuo.modulehomework.beans.UploadFileBean;
import com.dorbetro.nuonuo.modulehomework.beans.UploadZip;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Article;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Sentences;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.WordDetails;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IUploadModuleLogic;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//上传作业错误返回的界面
@ContentView(R.layout.activity_error_and_commit)
@AutoInjectView
public class ErrorAndCommitActivity extends BasicActivity {

    ImageView iv_icon;
    TextView tv_content;
    TextView tv_commit;
    TextView tv_complete;
    TextView tv_sum;
    ProgressBar progressBar;
    LinearLayout ll_num;
    private IUploadModuleLogic uploadLogic;
    /**
     * Paths split out of the cached list by entry type (0 photo, 1 voice, 2 zip) in initDatas;
     * uploadFile walks them by index.
     */
    private List<String> photoList;
    private List<String> voiceList;
    private List<String> zipList;
    private ErrorCacheBean errorCacheBean;
    private InterfaceBean interfaceBean;
    private IHomeWorkModuleLogic homeWorklogic;
    private String keyId;
    private String title;
    /**
     * Comma-terminated list of returned photo URLs, for example "u1,u2,", passed as-is to
     * studentSubmitWork; sbVocie holds the voice URLs the same way.
     */
    private StringBuffer sb = new StringBuffer();
    private StringBuffer sbVocie = new StringBuffer();
    /**
     * Index of the next photo (or voice, for the field below) to send. It is advanced as soon as a
     * file is dispatched, before the reply arrives, and null entries are counted as well.
     */
    private int uploadPosition = 0 ;
    private int uploadVociePosition = 0;
    private List<UploadFileBean> list;

    //知识点
    private List<WordDetails> wordDetails;
    //趣味课文
    private Article article;
    //句子表达
    private List<Sentences> sentences;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case HomeWorkMessageType.STUDENTSUBMITWORK:
                // On success the cached error entry and the saved progress for keyId are both
                // removed, so this failed submission is not offered again.
                MessageCenter.getInstance().sendEmptyMessage(151);
                CacheDao.getInstanceDao().deleteErrorData(keyId);
                WorkProgressDao.getInstanceDao().deleteData(keyId);
                finish();
                break;
            // For this error reply only the cached error entry is dropped; the saved progress is
            // left as it is.
            case HomeWorkMessageType.STUDENTSUBMITWORK_ERROR2:
                CacheDao.getInstanceDao().deleteErrorData(keyId);
                finish();
                break;
            case HomeWorkMessageType.FINISHREPEAT:
                CacheDao.getInstanceDao().deleteErrorData(keyId);
                WorkProgressDao.getInstanceDao().deleteData(keyId);
                MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FRESH_REPEATWORK_LIST);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case UploadMessageType.UPLOAD://单个文件上传完成
                GetUploadBean bean = (GetUploadBean)msg.obj;
                // The sum of the two indexes counts files already dispatched, including the one
                // that just finished. After the first voice reply, uploadVociePosition is 1 and
                // uploadPosition is 0, so the screen shows 1.
                tv_complete.setText(String.valueOf(uploadPosition + uploadVociePosition));
                if(list!= null){
                    setProgress(uploadPosition + uploadVociePosition, list.size());
                }
                if(bean != null){
                    switch (bean.getType()) {
                        case "photo":
                            Upload upload = bean.getData();
                            // An upload only counts as done when the reply carries a non-empty
                            // URL; otherwise the chain stops here with a failure dialog and
                            // nothing further is sent.
                            if(upload != null && upload.getUrl() != null && !upload.getUrl().isEmpty()){
                                sb.append(upload.getUrl());
                                sb.append(",");
                                uploadFile();
                            }else{
                                showLoadingDialogFail("上传图片失败");
                                Logger.d("uploadFile", "UPLOAD 成功之后没有返回文件url");
                            }
                            break;
                        case "vocie":
                            Upload uploadVocie = bean.getData();
                            if(uploadVocie != null && uploadVocie.getUrl() != null && !uploadVocie.getUrl().isEmpty()){
                                sbVocie.append(uploadVocie.getUrl());
                                sbVocie.append(",");
                                uploadFile();
                            }else{
                                showLoadingDialogFail("上传语音失败");
                                Logger.d("uploadFile", "UPLOAD 成功之后没有返回文件url");
                            }
                            break;
                    }
                }
                break;
            case UploadMessageType.UPLOAD_ZIP:
                UploadZip uploadZip = (UploadZip) msg.obj;
                if (uploadZip != null) {
                    savePath(uploadZip);
                    String json = saveJson();
                    Log.d(TAG, json);
                    if (RepeatInstence.getInstance().getIsTest()){
                        homeWorklogic.finishRepeat(PlatformConfig.getString("USER_ID"), null, json);
                    }else{
                        if(keyId != null){
                            // Only the part of keyId before the first underscore goes to the
                            // server, so "abc_2" sends "abc". A keyId without an underscore is
                            // sent whole, and in test mode the ID is null.
                            homeWorklogic.finishRepeat(PlatformConfig.getString("USER_ID"), keyId.split("_")[0], json);
                        }
                    }
                }
                break;
            case UploadMessageType.UPLOAD_ZIP_ERROR:
                Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        // Restores the same two values that getIntentForBundle reads from the launching intent.
        keyId = savedInstanceState.getString("keyId");
        title = savedInstanceState.getString("title");
    }

    @Override
    protected void getIntentForBundle() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            keyId = bundle.getString("keyId");
            title = bundle.getString("title");
        }
    }

    @Override
    protected void initViews() {
        setTitleName(title);
    }

    @Override
    protected void initDatas() {
        // The cache key is keyId, an underscore, then the user ID; keyId "k1" and user "u9" give
        // "k1_u9". If nothing is cached, every list stays null and uploadFile does nothing after a
        // tap.
        errorCacheBean = CacheDao.getInstanceDao().getErrorRes(keyId+"_"+PlatformConfig.getString("USER_ID"));
        if(errorCacheBean != null){
            photoList = new ArrayList<>();
            voiceList = new ArrayList<>();
            zipList = new ArrayList<>();
            list = errorCacheBean.getList();
            interfaceBean = errorCacheBean.getInterfaceBean();
            if(list != null){
                for(int i = 0 ; i < list.size(); i++){
                    UploadFileBean uploadFileBean = list.get(i);
                    int type = uploadFileBean.getType();
                    // Entry types other than 0–2 are skipped here, but they still count toward
                    // list.size(), which is used as the progress total.
                    switch (type){
                        case 0:
                            photoList.add(uploadFileBean.getPath());
                            break;
                        case 1:
                            voiceList.add(uploadFileBean.getPath());
                            break;
                        case 2:
                            zipList.add(uploadFileBean.getPath());
                            break;
                    }
                }
            }
            // Repeat-practice work keeps its content as JSON under "repeatJson". Its word details,
            // article and sentences are held in fields so that savePath can fill in the user's
            // recordings before saveJson writes them back.
            if(interfaceBean.getType() == 2){
                String s = interfaceBean.getMap().get("repeatJson");
                RepeatBean repeatBean = JSON.parseObject(s, RepeatBean.class);
                wordDetails = repeatBean.getWordDetails();
                article = repeatBean.getArticle();
                sentences = repeatBean.getSentences();
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initLogics() {
        uploadLogic = LogicFactory.getLogicByClass(IUploadModuleLogic.class);
        homeWorklogic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }

    @OnEvent(event = OnEvent.Event.CLICK, target = R.id.tv_commit)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_commit:
                updateView();
                // Starts the chain. Later steps are driven by each UPLOAD reply calling uploadFile
                // again.
                uploadFile();
                break;
        }
    }

    private void updateView() {
        tv_commit.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        iv_icon.setImageResource(R.drawable.icon_tijiaozhong_blue);
        tv_content.setText("正在提交，可能需要发费一些时间，\n请耐心等待~");
        ll_num.setVisibility(View.VISIBLE);
        if(errorCacheBean != null){
            List<UploadFileBean> list = errorCacheBean.getList();
            // The total counts every cached entry, including zips and entries of unknown type.
            tv_sum.setText("/" + String.valueOf(list.size()));
        }
    }

    // 依次上传语音、图片，全部上传完成后提交作业
    private void uploadFile(){
        if(interfaceBean != null){
           switch (interfaceBean.getType()) {
                case 1://走作业提交接口
                    // Voice files go first; photos are only reached after uploadVociePosition has
                    // passed the end of voiceList.
                    if(voiceList != null && uploadVociePosition < voiceList.size()){
                        if(voiceList.get(uploadVociePosition) != null){
                            // Voice paths are resolved against the app's music or files directory,
                            // while photo paths are used as stored.
                            File file = new File(getDiskFielsDir(mContext), voiceList.get(uploadVociePosition));
                            uploadLogic.upload("vocie", file);
                            uploadVociePosition++;
                        }else{
                            uploadVociePosition++;
                            // A null entry is skipped by advancing and recursing at once, because
                            // no UPLOAD reply will come for it to continue the chain.
                            uploadFile();
                        }
                    }else if(photoList != null && uploadPosition < photoList.size()){
                        if (photoList.size() > 0) {
                            if(photoList.get(uploadPosition) != null){
                                File file = new File(photoList.get(uploadPosition));
                                uploadLogic.upload("photo", file);
                                uploadPosition++;
                            }else{
                                uploadPosition++;
                                uploadFile();
                            }
                        }
                    }else{
                    // Reached only after both lists are exhausted; the message text and clip
                    // length come from the map cached with the original request.
                    String msg = "";
                    String duringTime = "";
                    InterfaceBean interfaceBean = errorCacheBean.getInterfaceBean();
                    if(interfaceBean != null){
                        msg = interfaceBean.getMap().get("message");
                        duringTime = interfaceBean.getMap().get("videoSeconds");
                    }
                    homeWorklogic.studentSubmitWork(
                            errorCacheBean.getKeyId(),
                            PlatformConfig.getString("USER_ID"),
                            msg,
                            sb != null?sb.toString():null,
                            sbVocie != null?sbVocie.toString():null,
                            duringTime,
                            "1");
                    }
                    break;
                case 2: //上传压缩包
                        // All zips are dispatched at once without waiting. Each reply arrives as
                        // its own UPLOAD_ZIP message and leads to its own finishRepeat call.
                        for(int i = 0; i < zipList.size(); i++){
                            uploadLogic.uploadZip(PlatformConfig.getString("USER_ID"), new File(zipList.get(i)));
                        }
                    break;
            }
        }
    }

    /**
     * 返回的path 缓存到各自的类型里
     * @param uploadZip
     */
    public void savePath(final UploadZip uploadZip){
        // The reply maps "<id>.mp3" to the stored path; for a word with id 12 the lookup key is
        // "12.mp3".
        Map<String, String> data = uploadZip.getData();
        // 按类型存放
        switch (errorCacheBean.getUploadType()) {
            case 3:
                if(wordDetails != null){
                    for(int i = 0; i < wordDetails.size(); i++){
                        WordDetails word = wordDetails.get(i);
                        if(word != null){
                            if(data != null){
                                String s = data.get(word.getId()+".mp3");
                                word.setUserPronunciation(s);
                            }
                        }
                    }
                }
                break;
            case 5:
                if(article != null){
                    String s = data.get(article.getId() + ".mp3");
                    article.setUserPronunciation(s);
                }
                break;
            case 4:
                if(sentences != null){
                    for(int i = 0; i < sentences.size(); i++){
                        Sentences sens = sentences.get(i);
                        if(sens != null){
                            if(data != null){
                                String s = data.get(sens.getId() + ".mp3");
                                sens.setUserPronunciation(s);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 返回最新的json
     */
    public String saveJson(){
        // The shared RepeatBean is updated in place with the filled-in parts. If there is no
        // shared bean, the parts are not attached and null is serialized.
        RepeatBean repeatBean = RepeatInstence.getInstance().getRepeatBean();
        if(repeatBean != null){
            repeatBean.setWordDetails(wordDetails);
            repeatBean.setArticle(article);
            repeatBean.setSentences(sentences);
        }
        String s = JSON.toJSONString(repeatBean);
        return s;
    }

    /**
     * 获取缓存路径
     */
    public String getDiskFielsDir(Context context) {
        String cachePath;
        // Uses the app-specific external music directory when external storage is mounted or not
        // removable, and internal app storage otherwise; voice paths in uploadFile are relative to
        // this directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getPath();
        } else {
            cachePath = context.getFilesDir().getPath();
        }
        return cachePath;
    }

    public void setProgress(int process, int sum) {
        // The max is set before the progress so the value is read against the current total.
        progressBar.setMax(sum);
        progressBar.setProgress(process);
    }


}
