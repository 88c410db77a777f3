/*
 * Shows the sentences of a read-aloud task and submits the recordings. Sentences come either from
 * a saved answer record, when recordId is given, or from the RepeatInstence singleton. Commit zips
 * the recording folder named after paperId, asks for confirmation and uploads the zip. The upload
 * reply supplies a URL for each recording, which is written into the sentences before the
 * RepeatBean JSON is sent through finishRepeat. If either step fails, the JSON and the zip path
 * are stored in CacheDao under keyId. Success deletes that cache entry and the saved progress.
 * Leaving the screen either exits at once (type 4 or 8) or asks whether to keep the progress.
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
import com.dorbetro.nuonuo.modulehomework.adapter.SentenceRepeatListAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.ErrorCacheBean;
import com.dorbetro.nuonuo.modulehomework.beans.InterfaceBean;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.UploadFileBean;
import com.dorbetro.nuonuo.modulehomework.beans.UploadZip;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Sentences;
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

public class SentenceRepeatListActivity extends BasicActivity {
	private ListView lv_word;
	private TextView tv_commit_repeat;
	private SentenceRepeatListAdapter adapter;
	/**
	 * The same objects are changed in place by savePath and then serialized by saveJson and the
	 * upload handler.
	 */
	private List<Sentences> sentences; // 跟读数据
	private IUploadModuleLogic uploadLogic;
	private IHomeWorkModuleLogic homeWorklogic;
	private String title;// 当前页面显示的名称
	private String paperId;// 题目ID
	/**
	 * Type 4 hides the commit button; types 4 and 8 leave without the save-progress dialog.
	 */
	private int type;// 类别
	/**
	 * Key for both the CacheDao failure entry and the WorkProgressDao progress record.
	 */
	private String keyId;// 主键ID
	private String recordId;// 答题记录ID
	/**
	 * Kept as a field because saveData needs the zip path after onClick has returned.
	 */
	private File file2;// 打成的zip包
    private DialogView myDialog;
    /**
     * Blocks a second commit while one is running; set true only after the user confirms, and
     * cleared by every upload or submit result and by a zip failure.
     */
    private boolean loading;
	@Override
	protected void getIntentForBundle() {
		super.getIntentForBundle();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
		 this.title=bundle.getString("title");
		 this.paperId=bundle.getString("paperId");
		 this.type=bundle.getInt("type");
		 this.recordId=bundle.getString("recordId");
		 this.keyId=bundle.getString("keyId");
		}
	}
	@Override
	protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
		super.getIntentForSavedInstanceState(savedInstanceState);
		this.title=savedInstanceState.getString("title");
		this.paperId=savedInstanceState.getString("paperId");
		this.type=savedInstanceState.getInt("type");
		this.recordId=savedInstanceState.getString("recordId");
		this.keyId=savedInstanceState.getString("keyId");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_sentence_repeat_list);
		setTitleName(title);
		lv_word = (ListView) findViewById(R.id.lv_word);
		tv_commit_repeat=(TextView) findViewById(R.id.tv_commit_repeat);
		
	}
	
	@Override
	protected void initDatas() {
		adapter=new SentenceRepeatListAdapter(mContext);
		lv_word.setAdapter(adapter);
		// With a record id the list stays empty until the GETSTUDYDETAIL message arrives;
		// otherwise it is filled at once from the singleton.
		if(StringUtils.isNotEmpty(recordId)){
			homeWorklogic.getStudyDetail(recordId,1);
		}else{
			sentences=RepeatInstence.getInstance().getSentences();
			adapter.setData(sentences);
		}
		adapter.setType(type);
		if(type==4){
			tv_commit_repeat.setVisibility(View.GONE);
		}else{
			tv_commit_repeat.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void initListener() {
		tv_commit_repeat.setOnClickListener(this);
		adapter.setOnTryAgainListener(new SentenceRepeatListAdapter.OnTryAgainListener() {
			
			@Override
			public void onClickTryAgain(int position) {
				// Sends OPENWORK with the tapped position in arg1, then closes this list.
				Message msg = Message.obtain();
				msg.arg1 = position;
				msg.what = HomeWorkMessageType.OPENWORK;
				MessageCenter.getInstance().sendMessage(msg);
				finish();
			}
		});
		
	}
	

	@Override
	protected void initLogics() {
		uploadLogic=LogicFactory.getLogicByClass(IUploadModuleLogic.class);
		homeWorklogic=LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit_repeat:
			if(loading==false){
				 // Folder <external storage>/Android_mp3/<paperId> is zipped to <paperId>.zip
				 // beside it before the dialog opens, so a zip error reports failure without
				 // asking; declining the dialog leaves the zip on disk.
				 File file = new File(Environment.getExternalStorageDirectory() + "/Android_mp3/"+paperId);
	             file2 = new File(Environment.getExternalStorageDirectory() + "/Android_mp3/"+paperId+".zip");
	             List<File> list = new ArrayList<File>();
	             list.add(file);
	             try {
					ZipUtil.zipFiles(list, file2);
					 myDialog = new DialogView(mContext);
			         myDialog.setContent("确定提交吗？");
			         myDialog.setDialogCallback(new DialogView.Dialogcallback() {
						
						@Override
						public void clickYes() {
							// Set here, not on the button tap, so cancelling the dialog still
							// allows another commit.
							loading=true;
							myDialog.dismiss();
							showLoadingDialog("提交中...");
							uploadLogic.uploadZip(PlatformConfig.getString("USER_ID"), file2);
						}
					});
					myDialog.show();
				} catch (IOException e) {
					loading=false;
					showLoadingDialogFail("文件未找到,提交失败！");
					e.printStackTrace();
				} 
			}
			break;
		case R.id.tv_back:
			back();
			break;
		}
	}
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case UploadMessageType.UPLOAD_ZIP://上传语音成功
			UploadZip uploadZip=(UploadZip) msg.obj;
			if(uploadZip!=null){
				// URLs are written into the sentences before serialization so the submitted JSON
				// contains them.
				savePath(uploadZip);
				RepeatBean repeatBean=RepeatInstence.getInstance().getRepeatBean();
				if(repeatBean!=null){
					repeatBean.setSentences(sentences);
				}
				Log.d(TAG, JSON.toJSONString(repeatBean));
				// In test mode the works id is passed as null; otherwise it is taken from the
				// singleton.
				if(RepeatInstence.getInstance().getIsTest()){
					homeWorklogic.finishRepeat(PlatformConfig.getString("USER_ID"),null,JSON.toJSONString(repeatBean));
				}else{
					homeWorklogic.finishRepeat(PlatformConfig.getString("USER_ID"),RepeatInstence.getInstance().getWorksId(),JSON.toJSONString(repeatBean));
				}
			}
			break;
		case UploadMessageType.UPLOAD_ZIP_ERROR://语音上传失败
			// Stores the current sentence JSON together with the zip path so the submission data
			// is kept after a failed upload.
			saveData(saveJson());
            showLoadingDialogFail("音频上传提交失败！");
            loading=false;
			break;
		case HomeWorkMessageType.FINISHREPEAT://跟读提交成功
			loading=false;
			// On success the failure cache and saved progress for keyId are removed, two messages
			// are broadcast, and the screen closes through finishAfter.
			CacheDao.getInstanceDao().deleteErrorData(keyId);
            showLoadingDialogSuccess("提交成功！");
			WorkProgressDao.getInstanceDao().deleteData(keyId);
			MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FINISH_REPEAT_WORD);
			MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FRESH_REPEATWORK_LIST);
			finishAfter(1000);
            break;
		case HomeWorkMessageType.FINISHREPEAT_ERROR://句子朗读提交失败
			saveData(saveJson());
            showLoadingDialogFail("提交失败！");
            loading=false;
			break;
		case HomeWorkMessageType.GETSTUDYDETAIL://取得答题记录成功
			   RepeatBean repeatBean= (RepeatBean) msg.obj;
			   sentences=repeatBean.getSentences();
			   adapter.setData(sentences);
			break;
		case HomeWorkMessageType.GETSTUDYDETAIL_ERROR://取得答题记录失败
			Toast.makeText(mContext, "数据加载失败！", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * Upload keys are "<sentence id>.mp3", so a sentence with id 12 looks up "12.mp3"; each
	 * sentence's pronunciation is overwritten with the lookup result, even when the key is absent.
	 */
	public void savePath(UploadZip uploadZip){
		 Map<String, String> map=uploadZip.getData();
    	 if(sentences!=null){
    		 for (int i = 0; i < sentences.size(); i++) {
				Sentences bean=sentences.get(i);
    			 if(bean!=null&&map!=null){
					 String url=map.get(bean.getId()+".mp3");
					 bean.setUserPronunciation(url);
    			 }
    		 }
    	 }
	}
	
	/**
	 * Builds a failure cache entry with upload type 4 and one file item of type 2 holding the zip
	 * path, left unset when no zip exists. It also holds an interface item of type 2 whose map
	 * carries the JSON under "repeatJson".
	 */
	private void saveData(String json) {
		 ErrorCacheBean errorCacheBean = new ErrorCacheBean();
		 errorCacheBean.setKeyId(keyId);
		 errorCacheBean.setIsHaveUp(1);
		 errorCacheBean.setUploadType(4);
		 List<UploadFileBean> list=new ArrayList<>();
		 UploadFileBean bean=new UploadFileBean();
		 bean.setType(2);
		 if(file2!=null){
			 bean.setPath(file2.getPath());
		 }
		 list.add(bean);
		 errorCacheBean.setList(list);
	     InterfaceBean interfaceBean = new InterfaceBean();
	     interfaceBean.setType(2);
	     Map<String,String> map = new HashMap<>();
	     map.put("repeatJson", json);
	     interfaceBean.setMap(map);
	     errorCacheBean.setInterfaceBean(interfaceBean);
	     CacheDao.getInstanceDao().saveErrorRes(errorCacheBean);
	  }
	
	public String saveJson() {
		// Writes the current sentences into the shared RepeatBean before serializing it, so the
		// JSON matches what the list shows.
		RepeatBean repeatBean=RepeatInstence.getInstance().getRepeatBean();
		if(repeatBean!=null){
			repeatBean.setSentences(sentences);
		}
		String json = JSON.toJSONString(repeatBean); 
		return json;
	}
	
	 
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The back key is routed to back(), and the method returns false for every key.
		 if (keyCode == KeyEvent.KEYCODE_BACK){
			 back();
		}
		 return false;
	 }
	 
  public void back() {
	ClickUtil.consecutiveClick();
	// These types stop playback and leave without saving progress.
	if(type==4||type==8){
		adapter.stopPlay();
		MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FINISH_REPEAT_WORD);
		finish();
	}else{
		  SaveDialogView myDialog=new SaveDialogView(mContext);
		  myDialog.setDialogCallback(new SaveDialogView.Dialogcallback() {
				@Override
				public void clickYes() {
					// Keep saves the singleton's RepeatBean JSON and its sentence count under
					// keyId; discard deletes that record. Both choices broadcast
					// FINISH_REPEAT_WORD and close the screen.
					myDialog.dismiss();
					MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FINISH_REPEAT_WORD);
                    RepeatBean repeatBean=RepeatInstence.getInstance().getRepeatBean();
                    WorkProgressDao.getInstanceDao().saveData(keyId, JSON.toJSONString(repeatBean), repeatBean.getSentences().size());
					finish();
				}
				@Override
				public void clickNo() {
					MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.FINISH_REPEAT_WORD);
					WorkProgressDao.getInstanceDao().deleteData(keyId);
					myDialog.dismiss();
					finish();
				}
			});
			myDialog.show();
	  }
	}
}
