/*
 * Lists the words of a read-aloud exercise, either fetched from the server by recordId or taken
 * from the shared RepeatInstence. Commit zips the recorded-audio folder for paperId and uploads
 * it. The upload reply maps each word to its audio URL, and those URLs are written into the words.
 * The whole RepeatBean is then serialized to JSON and submitted with finishRepeat. If the upload
 * or the submit fails, the JSON and the zip path are stored in the error cache. On success, the
 * cache and progress entries for keyId are deleted, completion messages are broadcast, and the
 * screen closes. Back either discards or saves progress, depending on the type.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UploadMessageType;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.db.dao.WorkProgressDao;
import com.dorbetro.nuonuo.modulehomework.adapter.WordRepeatListAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.ErrorCacheBean;
import com.dorbetro.nuonuo.modulehomework.beans.InterfaceBean;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.UploadFileBean;
import com.dorbetro.nuonuo.modulehomework.beans.UploadZip;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.WordDetails;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IUploadModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.dorbetro.nuonuo.ui.view.dialog.SaveDialogView;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordRepeatListActivity extends BasicActivity {
    private ListView lv_word;
    private WordRepeatListAdapter adapter;
    private List<WordDetails> wordDetails;
    private String paperId;
    private String title;
    private int type;
    private TextView  tv_commit_repeat;
    private IUploadModuleLogic uploadLogic;
    private DialogView myDialog;
    private File file2;
    private String keyId;
    private String recordId;
    private  String jsonStr;
    /**
     * Set to true only when the user confirms the upload, and cleared by any failure or by the
     * final success. While it is true, commit taps are ignored.
     */
    private boolean loading;
    private String worksId;
    private IHomeWorkModuleLogic homeWorklogic;

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what){
            case UploadMessageType.UPLOAD_ZIP://音频上传成功
           UploadZip uploadZip=(UploadZip) message.obj;
                if(uploadZip!=null){
                    // savePath must run before saveJson so that the serialized words carry their
                    // uploaded URLs.
                    savePath(uploadZip);//保存地址
                    jsonStr = saveJson();
                    Log.d(TAG, jsonStr);
                    // In test mode the works id is sent as null.
                    if(RepeatInstence.getInstance().getIsTest()){//是不是测试
                        homeWorklogic.finishRepeat(PlatformConfig.getString("USER_ID"),null,jsonStr);
                    }else{
                        homeWorklogic.finishRepeat(PlatformConfig.getString("USER_ID"), RepeatInstence.getInstance().getWorksId(),jsonStr);
                    }
                }

                break;
            case UploadMessageType.UPLOAD_ZIP_ERROR://音频上传失败
                // When the upload fails, the JSON has no audio URLs yet. It is cached together
                // with the zip path so both can be sent again later.
                saveData(saveJson());
                showLoadingDialogFail("音频上传提交失败！");
                loading = false;
                break;
            case HomeWorkMessageType.FINISHREPEAT://提交成功
                loading = false;
                // keyId is the key for both the error-cache draft and the saved progress, so both
                // are removed once the submit succeeds.
                CacheDao.getInstanceDao().deleteErrorData(keyId);//删除草稿
                WorkProgressDao.getInstanceDao().deleteData(keyId);
                showLoadingDialogSuccess("提交成功！");
                MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FINISH_REPEAT_WORD);
                MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FRESH_REPEATWORK_LIST);
                // Closes the screen after 1000 ms, leaving the success dialog visible until then.
                finishAfter(1000);
                break;
            case HomeWorkMessageType.FINISHREPEAT_ERROR://提交失败
                saveData(saveJson());
                showLoadingDialogFail("提交失败！");
                loading = false;
                break;
            case HomeWorkMessageType.GETSTUDYDETAIL:
                RepeatBean bean = (RepeatBean) message.obj;
                // On the recordId path, the server's word list becomes wordDetails. Later commits
                // and saveJson use that list.
                wordDetails = bean.getWordDetails();
                adapter.setData(wordDetails);
                break;
            case HomeWorkMessageType.GETSTUDYDETAIL_ERROR:
                Toast.makeText(this,"数据加载失败！",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 提交失败时把数据保存到数据库
     * @param json 需要提交的json
     */
    private void saveData(String json) {
        ErrorCacheBean  errorCacheBean = new ErrorCacheBean();

        errorCacheBean.setKeyId(keyId);
        errorCacheBean.setIsHaveUp(1);

        errorCacheBean.setUploadType(3);

        //保存file对象
        List<UploadFileBean> list = new ArrayList<>();
        UploadFileBean uploadFileBean = new UploadFileBean();
        uploadFileBean.setType(2);
        // file2 is set only by the commit tap, so the path is left empty if no zip was ever built.
        if(file2!=null){
            uploadFileBean.setPath(file2.getPath());
        }
        list.add(uploadFileBean);
        errorCacheBean.setList(list);

        //保存接口和需要提交的json
        InterfaceBean  interfaceBean = new InterfaceBean();
        interfaceBean.setType(2);
        Map<String, String>  map = new HashMap<>();
        // The JSON to resend is stored under the key repeatJson.
        map.put("repeatJson",json);
        interfaceBean.setMap(map);
        errorCacheBean.setInterfaceBean(interfaceBean);

        //保存数据到错误缓存中
        CacheDao.getInstanceDao().saveErrorRes(errorCacheBean);
    }

    /**
     * Writes the current wordDetails into the shared RepeatBean, then serializes the bean. If
     * there is no bean, fastjson serializes null. The result is also kept in jsonStr.
     */
    public String saveJson(){
        RepeatBean repeatBean = RepeatInstence.getInstance().getRepeatBean();
        if(repeatBean!=null){
            repeatBean.setWordDetails(wordDetails);
        }

         jsonStr = JSON.toJSONString(repeatBean);

        return jsonStr;
    }

    public void savePath(UploadZip uploadZip){
        // Upload keys are the word id followed by ".mp3". For example, the word with id 12 looks
        // up "12.mp3". A word with no matching key gets a null pronunciation URL.
        Map<String,String> map = uploadZip.getData();
        if(wordDetails!=null){
            for( int i = 0;i<wordDetails.size();i++){
                WordDetails bean = wordDetails.get(i);
                if(bean!=null&&map!=null){
                    String url = map.get(bean.getId()+".mp3");
                    bean.setUserPronunciation(url);
                }
            }
        }
    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        // Without extras, the fields keep their defaults: null strings and type 0.
        if(bundle!=null){
            title = bundle.getString("title");
            paperId= bundle.getString("paperId");
            type = bundle.getInt("type");
            keyId = bundle.getString("keyId");
            recordId = bundle.getString("recordId");
        }

    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        // Reads the same five keys as getIntentForBundle when the activity is recreated from saved
        // state.
        title = savedInstanceState.getString("title");
        paperId= savedInstanceState.getString("paperId");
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
        setContentView(R.layout.activity_word_repeat_list);
        setTitleName(title);
        lv_word = (ListView) findViewById(R.id.lv_word);
        tv_commit_repeat = (TextView) findViewById(R.id.tv_commit_repeat);

    }

    @Override
    protected void initDatas() {
        adapter = new WordRepeatListAdapter(mContext);
        lv_word.setAdapter(adapter);

        //   如果跳转时有 recordid  那么直接调用详情接口 获取单词列表
        if(StringUtils.isNotEmpty(recordId)){
            homeWorklogic.getStudyDetail(recordId,1);

        }else{
            // With no recordId, the words come from RepeatInstence.
            wordDetails = RepeatInstence.getInstance().getWordDetailsList();
            adapter.setData(wordDetails);
        }

        adapter.setType(type);
        tv_commit_repeat.setOnClickListener(this);
        // Types 4 and 8 hide the commit button, and back() lets them leave without the save
        // prompt.
        if(type==4||type==8){
            tv_commit_repeat.setVisibility(View.GONE);
        }else {
            tv_commit_repeat.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void initListener() {
        adapter.setOnTryAgainListener(new WordRepeatListAdapter.OnTryAgainListener() {
            @Override
            public void onClickTryAgain(int position) {
                ClickUtil.consecutiveClick();
                Message msg = Message.obtain();
                // Broadcasts OPENWORK with the tapped row's position in arg1, then closes this
                // screen.
                msg.arg1 = position;
                msg.what = HomeWorkMessageType.OPENWORK;
                MessageCenter.getInstance().sendMessage(msg);

                finish();
            }
        });
    }

    @Override
    protected void initLogics() {
        uploadLogic = LogicFactory.getLogicByClass(IUploadModuleLogic.class);
        homeWorklogic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                back();
                break;
            case R.id.tv_commit_repeat:
                if(!loading) {
                    // Zips the folder Android_mp3/paperId on external storage into a sibling file.
                    // For example, paperId p1 gives Android_mp3/p1.zip. The zip is built before
                    // the confirm dialog, so cancelling still leaves the file in place.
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
                                // The lock is taken only when the user confirms, just before the
                                // upload starts.
                                loading = true;//屏幕加锁 ，上传也加锁
                                myDialog.dismiss();
                                showLoadingDialog("提交中...");
                                uploadLogic.uploadZip(PlatformConfig.getString("USER_ID"), file2);
                            }
                        });
                        myDialog.show();
                    } catch (IOException e) {
                        // If zipping fails, no upload starts and the lock stays released.
                        showLoadingDialogFail("文件未找到,提交失败！");
                        loading = false;
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The BACK key goes through back(), which picks the exit path based on type.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    public void back(){
        ClickUtil.consecutiveClick();
        // Types 4 and 8 stop any audio playback and leave without saving progress.
        if(type==4||type==8){
            // 直接返回，并释放声音
            adapter.stopPlay();
            MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FINISH_REPEAT_WORD);
            finish();
        }else{
            final SaveDialogView dialogView  = new SaveDialogView(mContext);

            dialogView.setDialogCallback(new SaveDialogView.Dialogcallback() {
                @Override
                public void clickYes() {
                    dialogView.dismiss();
                    MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FINISH_REPEAT_WORD);
                    // 保存到数据库  repeat
                    RepeatBean repeatBean = RepeatInstence.getInstance().getRepeatBean();
                    // Saves the shared RepeatBean as JSON under keyId, together with its word
                    // count.
                    WorkProgressDao.getInstanceDao().saveData(keyId, JSON.toJSONString(repeatBean),repeatBean.getWordDetails().size());
                    finish();
                }

                @Override
                public void clickNo() {
                    MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FINISH_REPEAT_WORD);
                    // 无需保存  直接退出
                    WorkProgressDao.getInstanceDao().deleteData(keyId);
                    dialogView.dismiss();
                    finish();
                }
            });

            dialogView.show();
        }


    }


}
