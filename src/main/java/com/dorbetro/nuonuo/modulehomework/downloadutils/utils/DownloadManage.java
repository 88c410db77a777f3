/*
 * Drives one download per URL from the caller's side. startDownLoad runs on a new thread, creates
 * or reuses a DownloaderUtil for urlstr, and registers a callback that adds each chunk's bytes to
 * a running total, stores it through DownloadedInfoDao, and forwards it to the
 * DownloadManageListener. urlstr, localfile and the listener must be set before startDownLoad,
 * because the thread reads them directly. When the total equals the file size, the in-memory
 * entries and per-thread rows are cleared.
 */
package com.dorbetro.nuonuo.modulehomework.downloadutils.utils;

import android.content.Context;
import android.util.Log;

import com.dorbetro.nuonuo.modulehomework.downloadutils.bean.DownLoadedInfo;
import com.dorbetro.nuonuo.modulehomework.downloadutils.bean.DownState;
import com.dorbetro.nuonuo.modulehomework.downloadutils.common.DownloadConstants;
import com.dorbetro.nuonuo.modulehomework.downloadutils.dao.DownloadedInfoDao;
import com.dorbetro.nuonuo.modulehomework.downloadutils.dao.DownloadingInfoDao;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 多文件下载控制类
 *
 */
public class DownloadManage {


	/**
	 * One DownloaderUtil per URL, removed once that URL completes.
	 */
	private Map<String, DownloaderUtil> downloaderUtils;

	/**
	 * Progress records keyed by URL; a missing entry makes later progress callbacks for that URL
	 * return early.
	 */
	private Map<String, DownLoadedInfo> loadInfos;

	private DownState downState;

	private DownloadedInfoDao dao;

	private DownloadManageListener listener;

	private DownloadingInfoDao downloadingInfoDao;

	private Context context;

	/**
	 * Running byte total, seeded from the stored completed count; only changed while holding the
	 * manager's lock.
	 */
	private double process;

	/**
	 * DownloaderUtil drops this to one thread for files under 20 KB.
	 */
	private static final int THREADNUM = 6;

	private String localfile;

	private String urlstr;

	public DownloadManage(Context context) {
		downloaderUtils = new HashMap<String, DownloaderUtil>();
		loadInfos = new HashMap<String, DownLoadedInfo>();
		this.context = context;
		downState = DownState.getInstance();
		dao =  DownloadedInfoDao.getInstance(context);
		downloadingInfoDao = DownloadingInfoDao.getInstance(context);
	}

	public DownloadManage(String urlstr, String localfile, Context context) {
		downloaderUtils = new HashMap<String, DownloaderUtil>();
		loadInfos = new HashMap<String, DownLoadedInfo>();
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.context = context;
		downState = DownState.getInstance();
		dao =  DownloadedInfoDao.getInstance(context);
		downloadingInfoDao = DownloadingInfoDao.getInstance(context);
	}

	public void startDownLoad(){
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Reusing an existing util for the same URL keeps its loaded ranges instead of
				// splitting the file again.
				DownloaderUtil util = downloaderUtils.get(urlstr);

				if (util == null) {
					util = new DownloaderUtil(urlstr, localfile,THREADNUM, context);
					downloaderUtils.put(urlstr, util);
				}

				DownLoadedInfo downLoadedInfo = util.getDownloaderInfors();
				if (downLoadedInfo == null) {
					// A null info means the file size could not be read, so no threads start;
					// errors are always reported with code 3.
					listener.onError(new IOException("no size for " + urlstr), 3);
					return;
				}
				loadInfos.put(downLoadedInfo.getUrlstring(), downLoadedInfo);
				// Seeding from the stored value lets a resumed download continue counting, e.g.
				// from 40960 bytes rather than 0.
				process =  downLoadedInfo.getComplete();
				util.setonDownloadListener(new DownloaderUtil.DownloadListener() {

					@Override
					public void onProcces(int length,String urlstr) {

						// Every MyThread calls this concurrently, so the lock serializes changes
						// to process and to the shared DownLoadedInfo.
						synchronized (DownloadManage.this) {
						DownLoadedInfo downLoadedInfo = loadInfos.get(urlstr);
						if (downLoadedInfo == null) {
							return;
						}
						process = process + length;

						downLoadedInfo.setComplete(downLoadedInfo.getComplete()+length);
						dao.updataInfos(process,urlstr);

						// Completion needs completed bytes exactly equal to file size. On a match,
						// the in-memory entries and per-thread rows are dropped and state COMPLETE
						// is stored.
						if(downLoadedInfo != null&&downLoadedInfo.getComplete() == downLoadedInfo.getFileSize()){//下载完成

							loadInfos.remove(urlstr);

							DownloaderUtil dl =downloaderUtils.get(urlstr);
							if(dl != null) {
								// reset returns DownState to INIT, and delete drops the per-thread
								// rows, so the next start for this URL is treated as a first
								// download.
								dl.reset();
								dl.delete(urlstr);
							}
							downloaderUtils.remove(urlstr);

							dao.updataState(DownloadConstants.COMPLETE,urlstr);//更改为下载完成

						}

						// Progress is always reported with code 2.
						listener.onProcces(process, downLoadedInfo.getFileSize(),2);
						}
					}

					@Override
					public void onError(Exception e) {
						listener.onError(e,3);
						Log.d("下载----", "onError"+e.toString());
					}
				});

				util.download();

			}
		}).start();

	}

	public void setOnDownloadListener(DownloadManageListener listener){
		this.listener = listener;
	}

	/**
	 * Removing both the summary record and the per-thread rows makes the next start for this URL
	 * begin from scratch.
	 */
	public void clearInformation(String str){
		dao.delete(str);
		downloadingInfoDao.delete(str);
	}

	/**
	 * Defaults to INIT when no stored record exists. The result is also copied into DownState.
	 */
	public int getState(String url){
		int state = DownloadConstants.INIT;
		DownLoadedInfo info = this.getDownLoadedInfoByURL(url);
		if (info != null) {
			state = info.getState();
		}
		downState.setState(url, state);
		return state;
	}

	public DownLoadedInfo getDownLoadedInfoByURL(String url){
		return dao.getInfos(url);
	}


	public interface DownloadManageListener {
		public void onProcces(double compelete,double filessize,int state);
		public void onError(Exception e, int state);
	}


	/**
	 * 暂停当前下载
	 */

	public void setPause(){
		// Only records state PAUSE. Running threads see it and stop after their current chunk.
		Log.d("下载----","setPause");
		dao.updataState(DownloadConstants.PAUSE,urlstr);//更改为暂停
		downState.setState(urlstr, DownloadConstants.PAUSE);
	}


	/**
	 * Changes which URL startDownLoad and setPause act on; set it before starting.
	 */
	public void setUrlstr(String urlstr){
		this.urlstr = urlstr;

	}

	public void setLocalfile(String localfile){
		this.localfile = localfile;
	}

	/**
	 * 解压
	 * @param path
	 */

	public void upZipFile(String path){
		// Delegates extraction of the file at path to ZipUtil with this manager's Context.
		ZipUtil.upZip(context, path);
	}


	//释放dao引用

	public void destory(){
		// After this call, methods that use either DAO need a new DownloadManage.
		downloadingInfoDao = null;
		dao = null;
	}

}
