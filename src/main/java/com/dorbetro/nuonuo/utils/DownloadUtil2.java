/*
 * Resumable download of a single file. A first connection reads the content length. A sidecar
 * "<name>.position" file holds the byte count written so far and is read on the next call to
 * resume. A Range request then writes through a RandomAccessFile at that offset, rewriting the
 * sidecar after each chunk and deleting it when done. context, path, locaFile, length and progress
 * are static, so reportProgress and the nested Downloader thread see whatever the last download
 * set. Downloader follows the same pattern but keeps its offset in "<threadId>.position".
 */
package com.dorbetro.nuonuo.utils;

import android.content.Context;
import android.os.Environment;

import com.location.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description 断点续传文件下载
 */
public class DownloadUtil2 {
	private static final String TAG = "DownloadUtil2";
	/** 线程数 */
	private static final int THREAD_COUNT = 1;
	static Context context;
	static String path;
	// 本地路径
	static File locaFile;
	// 文件的长度
	static int length;
	private static int progress;

	public File downloadFile(final String downUrl, Context mContext) {
		HttpURLConnection conns = null;
		RandomAccessFile raf = null;
		try {
			progress = 0;
			path = downUrl;
			context = mContext;
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 获得文件的长度
			length = conn.getContentLength();
			// This connection exists only to learn the length; the data comes from a second
			// connection.
			conn.disconnect();

			// 同目录,临时文件
			File file = new File(getSdPath(context) + "/updateApp", getFileName(path) + ".position");
			// An empty sidecar counts as no prior download. Non-numeric content makes parseInt
			// throw, which is caught below and ends in null.
			if (file.exists() && file.length() > 0) {
				FileInputStream fis = new FileInputStream(file);
				BufferedReader bis = new BufferedReader(new InputStreamReader(fis));
				// 返回已经读取的文件字节数
				try {
					progress = Integer.parseInt(bis.readLine());
				} finally {
					bis.close();
				}
				LogUtil.d(TAG,"DOWN_LOADING -->" + "以前有下载过文件 -----从" + progress + "开始下载");
			} else {
				LogUtil.d(TAG,"DOWN_LOADING -->" + "以前没有下载过文件，从头开始下载 ---");
			}

			// Each call installs a new process-wide default cookie handler holding a single "lang"
			// cookie for this host.
			CookieManager cookieManager = new CookieManager();
			CookieHandler.setDefault(cookieManager);
			HttpCookie cookie = new HttpCookie("lang", "fr");
			cookie.setDomain(url.getHost());
			cookie.setPath("/");
			cookie.setVersion(0);
			cookieManager.getCookieStore().add(url.toURI(), cookie);

			conns = (HttpURLConnection) url.openConnection();
			// 设置获取服务器数据的位置
			conns.setRequestProperty("Range", "bytes:" + progress + "-" + length);
			int code = conns.getResponseCode();
			LogUtil.d(TAG,"code===" + code);
			if (HttpURLConnection.HTTP_OK == code || HttpURLConnection.HTTP_PARTIAL == code) {
				// A 200 means the whole body is coming, so writing restarts at 0. A saved offset
				// of 4096 seeks to 4096 on 206 but to 0 on 200.
				if (HttpURLConnection.HTTP_OK == code) {
					progress = 0;
				}
				// 获取文件名称
				String filename = path.substring(path.lastIndexOf("/") + 1);
				locaFile = new File(getSdPath(context) + "/updateApp", filename);
				raf = new RandomAccessFile(locaFile, "rw");
				if (length >= 0) {
					// The file is preallocated to its full size, so seeking to a resume offset is
					// always inside it.
					raf.setLength(length);
				}
				// 设置从什么位置开始写入数据
				raf.seek(progress);
				InputStream is = conns.getInputStream();

				byte[] buffer = new byte[1024];
				int len = -1;
				// 如果读取到-1，说明数据读完
				while ((len = is.read(buffer)) != -1) {
					// 把每次读取的数据写入到文件
					progress += len;
					LogUtil.d(TAG,"DOWN_LOADING -->-已经下载到了" + progress);
					raf.write(buffer, 0, len);
					// 表示已经读取的字节数
					File positionFile = new File(getSdPath(context) + "/updateApp", getFileName(path) + ".position");
					// "rws" writes synchronously. The count is overwritten from the start without
					// truncation, which works because progress only grows, so its digit count
					// never shrinks (999 becomes 1000).
					RandomAccessFile fos = new RandomAccessFile(positionFile, "rws");
					fos.write(("" + progress).getBytes());
					fos.close();
				}
				LogUtil.d(TAG,"DOWN_LOADING -->-已经下载结束了。");
				raf.close();
				File positionFile = new File(getSdPath(context) + "/updateApp", getFileName(path) + ".position");
				// Deleting the sidecar marks completion, so the next call for this URL starts at
				// 0.
				boolean flag = positionFile.delete();
				LogUtil.d(TAG,"DOWN_LOADING -->文件存在否：=" + positionFile.exists() + "--flag=" + flag);
				return locaFile;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conns != null) {
				conns.disconnect();
			}
		}
		// Codes other than 200 and 206, and any exception, end here with null.
		return null;
	}

	/**
	 * 获取文件名
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileName(String path) {
		// A path with no slash gives lastIndexOf -1, so index 0 returns the whole string.
		int index = path.lastIndexOf("/") + 1;
		return path.substring(index);
	}

	/**
	 * 获取Sd卡路径
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getSdPath(Context mContext) {
		File mCacheDir = null;
		// 判断SD卡是否已挂载
		String storage = Environment.getExternalStorageState();
		if (storage.equals(Environment.MEDIA_MOUNTED)) {
			mCacheDir = Environment.getExternalStorageDirectory();
		} else {
			mCacheDir = mContext.getCacheDir();
		}
		if (!FileUtils.me.isDirectoryExist("updateApp")) {
			FileUtils.me.createSDDir("updateApp");
		}
		// This returns the base directory, not updateApp; callers append "/updateApp" themselves.
		return mCacheDir.getPath();
	}

	public void reportProgress(IOnDownloadListener listener) {
		// The listener must be non-null. The int progress and length are widened to float, and
		// locaFile is null until a download has reached the write stage.
		listener.updateNotification(progress, length, locaFile);
	}

	public interface IOnDownloadListener {
		void updateNotification(float progress, float  totalSize, File file);
	}

	/**
	 * 下载的线程
	 */
	static class Downloader extends Thread {
		/** ID */
		private int threadId;
		/** 开始下载的位置 */
		private int startIndex;
		/** 下载到什么位置 */
		private int endIndex;
		/** 当前下载位置 */
		int currentPosition;

		/**
		 * @param threadId
		 *            线程id
		 * @param startIndex
		 *            开始下载的位置
		 * @param endIndex
		 *            结束下载的位置
		 */
		public Downloader(int threadId, int startIndex, int endIndex) {
			this.threadId = threadId;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			// Resuming starts at startIndex unless this thread's sidecar file says otherwise.
			this.currentPosition = startIndex;
			System.out.println("线程-" + threadId + "-下载的位置从：" + startIndex + "   --  " + endIndex);
		}

		@Override
		public void run() {
			System.out.println("线程：" + threadId + "--开始下载了。");
			try {
				// Each thread keeps its own offset in "<threadId>.position" under updateApp.
				File file = new File(getSdPath(context) + "/updateApp", threadId + ".position");
				if (file.exists() && file.length() > 0) {
					FileInputStream fis = new FileInputStream(file);
					BufferedReader bis = new BufferedReader(new InputStreamReader(fis));
					// 返回已经读取的文件字节数
					this.currentPosition = Integer.parseInt(bis.readLine());
					System.out.println("以前有下载过文件 ---" + threadId + "--从" + this.currentPosition + "开始下载");
				} else {
					System.out.println("以前没有下载过文件，从头开始下载 ---");
				}

				// 获取服务器上的这个文件
				CookieManager cookieManager = new CookieManager();
				CookieHandler.setDefault(cookieManager);

				URL url = new URL(path);
				HttpCookie cookie = new HttpCookie("lang", "fr");
				cookie.setDomain(url.getHost());
				cookie.setPath("/");
				cookie.setVersion(0);
				cookieManager.getCookieStore().add(url.toURI(), cookie);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 设置获取服务器数据的位置
				conn.setRequestProperty("Range", "bytes:" + this.currentPosition + "-" + this.endIndex);
				int code = conn.getResponseCode();
				System.out.println("code===" + code);
				// Only 200 is accepted here; any other code leaves the thread with nothing
				// written.
				if (HttpURLConnection.HTTP_OK == code) {
					// 获取文件名称
					String filename = path.substring(path.lastIndexOf("/") + 1);
					locaFile = new File(getSdPath(context) + "/updateApp", filename);
					RandomAccessFile raf = new RandomAccessFile(locaFile, "rw");
					raf.setLength(length);
					// 设置从什么位置开始写入数据
					raf.seek(this.currentPosition);
					InputStream is = conn.getInputStream();

					byte[] buffer = new byte[1024];
					int len = -1;
					// 如果读取到-1，说明数据读完
					while ((len = is.read(buffer)) != -1) {
						this.currentPosition = this.currentPosition + len;
						// Each chunk also updates the shared static progress that reportProgress
						// reads.
						progress = this.currentPosition;
						System.out.println("线程-" + threadId + "-已经下载到了" + this.currentPosition);
						// 把每次读取的数据写入到文件
						raf.write(buffer, 0, len);
						// 表示已经读取的字节数
						File positionFile = new File(getSdPath(context) + "/updateApp", threadId + ".position");
						RandomAccessFile fos = new RandomAccessFile(positionFile, "rws");
						fos.write(("" + this.currentPosition).getBytes());
						fos.close();
					}
					System.out.println("线程-" + threadId + "-已经下载结束了。");
					raf.close();
					File positionFile = new File(getSdPath(context) + "/updateApp", threadId + ".position");
					// Removing the sidecar lets a later run of this thread start from its initial
					// offset.
					boolean flag = positionFile.delete();
					System.out.println("文件存在否：=" + positionFile.exists() + "--flag=" + flag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
