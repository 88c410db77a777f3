/*
 * Downloads one URL into a local file with several threads, each fetching its own byte range
 * through an HTTP Range request and writing it at the matching offset. getDownloaderInfors must
 * run before download: it either reads the size from the server and saves fresh ranges, or loads
 * saved ranges to resume. Each MyThread stores its progress after every buffer and reports the
 * byte count to the listener. The shared DownState decides whether download starts threads, and
 * the threads stop when it becomes PAUSE.
 */
package com.dorbetro.nuonuo.modulehomework.downloadutils.utils;

import android.content.Context;
import android.util.Log;

import com.dorbetro.nuonuo.modulehomework.downloadutils.bean.DownLoadedInfo;
import com.dorbetro.nuonuo.modulehomework.downloadutils.bean.DownState;
import com.dorbetro.nuonuo.modulehomework.downloadutils.bean.DownloadInfo;
import com.dorbetro.nuonuo.modulehomework.downloadutils.common.DownloadConstants;
import com.dorbetro.nuonuo.modulehomework.downloadutils.dao.DownloadedInfoDao;
import com.dorbetro.nuonuo.modulehomework.downloadutils.dao.DownloadingInfoDao;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloaderUtil {

	private String urlstr;

	private String localfile;

	/**
	 * Lowered to 1 in getDownloaderInfors for small files.
	 */
	private int threadcount;

	private DownloadingInfoDao  dao;

	private DownloadedInfoDao downloadedDao;

	/**
	 * Null until getDownloaderInfors succeeds; download does nothing while it is null.
	 */
	private List<DownloadInfo> infos;

	/**
	 * Taken from Content-Length, which HttpURLConnection reports as -1 when the server sends none.
	 */
	private int fileSize;
	
	private static final String TAG = "DownloaderUtil";
	
	private DownState bean ;

	DownloadListener listener;


	public interface DownloadListener{
		public void onProcces(int length,String urlstr);
		public void onError(Exception e);
	}




	public DownloaderUtil(String urlstr, String localfile, int threadcount,Context context) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		dao =  DownloadingInfoDao.getInstance(context);
		downloadedDao = DownloadedInfoDao.getInstance(context);
		bean = DownState.getInstance();
	}

	public boolean isdownloading(){
		return bean.getState(urlstr) == DownloadConstants.DOWNLOADING;
	}

	/**
	 * On the first run, reads the size from the server, pre-sizes the file and splits it into
	 * ranges; null when the size can't be read. On later runs, rebuilds the ranges from stored rows.
	 */
	public DownLoadedInfo getDownloaderInfors(){
		if(isFirst(urlstr)){//第一次下载
			Log.d(TAG, "第一次下载");
			// Without a size (no connection, or no length sent) there are no ranges to build.
			if (!init()) {
				return null;
			}
			// Integer division in KB: a 15000-byte file gives 14, which is under 20, so a single
			// thread is used.
			if(fileSize/1024<20) threadcount = 1;//如果小于20K就一个线程下载
			// Example: 1000000 bytes over 6 threads gives range 166666; threads 0 to 4 get 166666
			// bytes each, and the last thread runs from 833330 to 999999, taking the 4-byte
			// remainder.
			int range = fileSize/threadcount;
			infos = new ArrayList<>();
			for(int i=0;i<threadcount-1;i++){
				DownloadInfo info = new DownloadInfo(i, i*range, (i+1)*range-1, 0, urlstr);
				infos.add(info);
			}
			DownloadInfo info = new DownloadInfo(threadcount-1,(threadcount-1)*range, fileSize-1, 0,
					urlstr);
			infos.add(info);

			dao.saveInfos(infos);

			DownLoadedInfo downLoadedInfo = new DownLoadedInfo(fileSize, 0.0, urlstr,localfile,DownloadConstants.DOWNLOADING);

			downloadedDao.saveInfos(downLoadedInfo);

			return downLoadedInfo;

		}else {//不是第一次下载
			// The ranges cover 0 to fileSize-1 without gaps, so summing their lengths rebuilds the
			// file size, and summing their progress gives bytes already written.
			infos = dao.getInfos(urlstr);
			Log.d(TAG, "not isFirst");
			int size = 0;
			int compeleteSize = 0;
			for (DownloadInfo downloadInfo : infos) {
				compeleteSize += downloadInfo.getCompeleteSize();
				size += downloadInfo.getEndPos()-downloadInfo.getStartPos()+1;
			}

			DownLoadedInfo downLoadedInfo = new DownLoadedInfo(size, compeleteSize, urlstr,localfile,DownloadConstants.DOWNLOADING);

			return downLoadedInfo;
		}

	}
	/**
	 * Opens a connection only to read the length, then creates the file and sets it to that length
	 * so each thread can seek to its own offset. On an exception, any rows for the URL are removed
	 * and false is returned.
	 */
	private boolean init() {

		try {
			URL url = new URL(urlstr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			fileSize = conn.getContentLength();
			File file = new File(localfile);
			if (!file.exists()) {
				file.createNewFile();
			}
			// "rwd" writes file content to storage on every write.
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
			try {
				accessFile.setLength(fileSize);
			} finally {
				accessFile.close();
				conn.disconnect();
			}
			Log.d(TAG, "init成功----fileSize-->" + fileSize);
			return fileSize > 0;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "init失败"+e.toString());
			dao.delete(urlstr);
			return false;
		}

	}


	/**
	 * True when no ranges are stored for the URL.
	 */
	private boolean isFirst(String urlstr){
		return dao.isHasInfos(urlstr);
	}

	public void download(){
		// Starts threads only when ranges are loaded and state is not already DOWNLOADING, so a
		// repeated call does not start a second set.
		if(infos!=null&&bean.getState(urlstr)!=DownloadConstants.DOWNLOADING) {
			bean.setState(urlstr, DownloadConstants.DOWNLOADING);
			downloadedDao.updataState(DownloadConstants.DOWNLOADING,urlstr);
		for(DownloadInfo info :infos){
			new MyThread(info.getThreadId(), info.getStartPos(),
					info.getEndPos(), info.getCompeleteSize(),info.getUrl()).start();
		}
		}
	}

	public void delete(String url){
		dao.delete(url);
	}


	/**
	 * Sets both the in-memory and the stored state; the threads check only the in-memory one.
	 */
	public void pause(){
		bean.setState(urlstr, DownloadConstants.PAUSE);
		downloadedDao.updataState(DownloadConstants.PAUSE,urlstr);
	}

	public void reset(){
		if (bean != null) {
			bean.setState(urlstr, DownloadConstants.INIT);
		}
	}
	public void setonDownloadListener(DownloadListener listener) {
		this.listener  =listener;
	}

	/**
	 * Fetches one byte range; compeleteSize starts at the saved value, so a resumed thread skips
	 * bytes it already wrote.
	 */
	public class MyThread extends Thread{
		
		private int threadId = 0;
		private int startPos = 0;
		private int endPos = 0;
		private int compeleteSize = 0;
		private String urlstr;
		
		public MyThread(int threadId, int startPos, int endPos,
				int compeleteSize,String urlstr) {
			
			super();
			
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
			
		}

		@Override
		public void run() {


			HttpURLConnection conn = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;

			try {

				// Each thread installs a new CookieManager as the process-wide default, replacing
				// any set before, and adds a lang cookie scoped to the URL's host and root path.
				CookieManager cookieManager = new CookieManager();
				CookieHandler.setDefault(cookieManager);

				URL url = new URL(urlstr);
				HttpCookie cookie = new HttpCookie("lang", "fr");
				cookie.setDomain(url.getHost());
				cookie.setPath("/");
				cookie.setVersion(0);

				cookieManager.getCookieStore().add(url.toURI(), cookie);

				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000); // 设置连接超时

				conn.setRequestProperty("User-Agent", "NetFox");
				// 从断点处继续请求本线程负责的区间
				conn.setRequestProperty("Range", "bytes=" + (startPos + compeleteSize) + "-"
						+ endPos);

				conn.setRequestMethod("GET");

				randomAccessFile = new RandomAccessFile(localfile, "rwd");
				// The seek matches the Range start, so bytes land at the right offset. Example:
				// startPos 166666 with 40000 done requests bytes=206666-333331 and seeks to
				// 206666.
				randomAccessFile.seek(startPos + compeleteSize);
				Log.i("RG", "connection--->>>"+conn);
				is = conn.getInputStream();
				byte[] buffer = new byte[1024];

				int length = -1;

				while((length = is.read(buffer))!= -1){

					randomAccessFile.write(buffer, 0, length);

					compeleteSize += length;

					// Progress is saved after every read of up to 1024 bytes, so a restart resumes
					// from the last written buffer.
					dao.updataInfos(threadId, compeleteSize, urlstr);

					listener.onProcces(length,urlstr);
					//暂停信号机制
					if(bean.getState(urlstr)==DownloadConstants.PAUSE) {
						// Returning only after the counter was saved keeps the stored progress
						// equal to the bytes written.
						return;
					}



				}

			} catch (Exception e) {
				// pause() marks the URL as paused, so the other threads stop after their next
				// buffer and a later download call can start threads again.
				Log.d(TAG, "下载中断：compeleteSize -->"+ compeleteSize);
				pause();
				listener.onError(e);
				e.printStackTrace();
			} finally {

				// Closing happens on every exit, including a pause return and a failure.
				try {
					if (is != null) {
						is.close();
					}
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}


	}

}
