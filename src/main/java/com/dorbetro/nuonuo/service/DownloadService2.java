/*
 * Downloads APK files in a background service, shows a progress notification for each task, then
 * broadcasts an install request and records the result through AppDao. onStartCommand turns each
 * AppInfo extra into a DownloadTask keyed by URL and starts a thread running MyRunnable. That
 * thread schedules a MyTimerTask on the shared Timer and then performs the blocking download
 * itself. Every 1.5 s the timer task polls DownloadUtil2 for progress and posts DOWN_LOADING,
 * DOWN_COMPLETE or DOWN_ERR to a MyHandler built on the main thread, so notification, database and
 * toast work all happen there. A connectivity receiver can also force DOWN_ERR for the latest
 * task, and the service stops once the task map is empty.
 */
package com.dorbetro.nuonuo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.AppInfo;
import com.dorbetro.nuonuo.common.GlobalMessageType.AppMessageType;
import com.dorbetro.nuonuo.db.dao.AppDao;
import com.dorbetro.nuonuo.model.DownloadTask;
import com.dorbetro.nuonuo.ui.view.DownloadNotification;
import com.dorbetro.nuonuo.utils.DownloadUtil2;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.MyLog;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.MessageCenter;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 下载安装APK服务
 */
public class DownloadService2 extends Service {
	private static final String TAG = "DownloadService";
	private Context mContext = this;
	/**
	 * Message what codes shared by the timer listener, the connectivity receiver and MyHandler;
	 * they must stay distinct.
	 */
	private final int DOWN_LOADING = 0;
	private final int DOWN_COMPLETE = 1;
	private final int DOWN_ERR = 2;
	/**
	 * Polling interval in milliseconds for the MyTimerTask progress reports.
	 */
	private final int TIMER_PERIOD = 1500;
	protected Timer mTimer;
	/**
	 * Active downloads keyed by URL; a key present here blocks a second request for the same URL,
	 * and the service stops only when this map is empty.
	 */
	protected Map<String, DownloadTask> map_downloadtask;
	/**
	 * AppInfo per notification id, looked up when a task completes or fails so its database record
	 * can be updated or deleted.
	 */
	protected Map<Integer, AppInfo> map_appinfo = new HashMap<>();
	protected NotificationManager mNotificationManager;
	int mNotifyId;
	DorbeTroBroadcastReceiver myReceiver;
	/**
	 * Holds only the most recently started task; the connectivity receiver reports loss of network
	 * against this one alone.
	 */
	private DownloadTask mDownloadTask2;
	private MyHandler handler2;
	private AppInfo appInfo;
	private AppDao appDao;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer discards every progress poll that is still scheduled.
		mTimer.cancel();
		// The receiver must be unregistered through the same application context that registered
		// it in onCreate.
		unregisterReceiver(getApplicationContext());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appDao = AppDao.getInstanceDao();
		mTimer = new Timer();
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		map_downloadtask = new HashMap<>();
		registerReceiver(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				appInfo = (AppInfo) bundle.getSerializable("appInfo");
				if (null != appInfo) {
					String mUrl = appInfo.urlDownLoad;
					// A non-numeric id throws here; the catch below then skips the task entirely.
					mNotifyId = Integer.parseInt(appInfo.id);
					@SuppressWarnings("deprecation")
					Notification mNotification = new DownloadNotification(this, R.mipmap.ic_launcher, "开始下载", System.currentTimeMillis(), appInfo);
					LogUtil.d(TAG, "NotifyId =" + mNotifyId);
					// Duplicate URL: the existing task keeps running and only a toast is shown.
					if (map_downloadtask.containsKey(mUrl)) {
						ToastUtil.showToast(mContext, "已存在下载任务");
					} else {
						DownloadTask mDownloadTask = new DownloadTask();
						mDownloadTask.url = mUrl;
						mDownloadTask.notifyID = mNotifyId;
						mDownloadTask.notification = mNotification;
						map_downloadtask.put(mUrl, mDownloadTask);
						map_appinfo.put(mNotifyId, appInfo);
						// MyRunnable is constructed here on the main thread, so the MyHandler it
						// creates attaches to the main looper.
						Runnable mRunnable = new MyRunnable(mDownloadTask);
						mDownloadTask2 = mDownloadTask;
						new Thread(mRunnable).start();
						// handler2 is created once per service instance and only carries the
						// connectivity receiver's error messages.
						if (handler2 == null) handler2 = new MyHandler(new DownloadUtil2());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 安装APK
	 */
	private void InstallApk(String apkName) {
		/*发送APK静默安装广播*/
		Intent intent = new Intent("android.action.ykq.silent_install");
		// The extra carries a path relative to the download folder, such as updateApp/app.apk, as
		// built in DOWN_COMPLETE.
		intent.putExtra("apk_name", apkName);
		mContext.sendBroadcast(intent);
		MyLog.w(TAG, "已发送静默安装APK广播 ==========");
	}

	private void registerReceiver(Context context) {
		//1.创建过滤器
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		//2.创建接收器
		myReceiver = new DorbeTroBroadcastReceiver();
		//3.动态注册广播接收器
		context.registerReceiver(myReceiver, filter);
	}

	private void unregisterReceiver(Context context) {
		context.unregisterReceiver(myReceiver);
	}

	private class DorbeTroBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			/******************************** 网络状态变化时的操作 *******************************/
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
			boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
			// 仅在已有下载任务时通知下载失败
			if (!mobConnected && !wifiConnected && handler2 != null && mDownloadTask2 != null) {
				handler2.obtainMessage(DOWN_ERR, mDownloadTask2).sendToTarget();
			}
		}
	}

	class MyHandler extends Handler {
		private DownloadUtil2 mDownUtil;

		public MyHandler(DownloadUtil2 downUtil) {
			mDownUtil = downUtil;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWN_LOADING:
					int value = msg.arg1;
					// Clamps the percentage to 0..100 so the progress bar never gets an
					// out-of-range value; arg2 carries the notification id.
					if (value < 0) value = 0;
					if (value > 100) value = 100;

					((Notification) msg.obj).contentView.setProgressBar(R.id.pb, 100, value, false);
					((Notification) msg.obj).contentView.setTextViewText(R.id.tv, "下载" + value + "%");
					mNotificationManager.notify(msg.arg2, (Notification) msg.obj);
					LogUtil.d(TAG, "DOWN_LOADING --> mNotifyId -->" + msg.arg2 + "-->" + value + "%");
					break;
				case DOWN_COMPLETE:
					// For this message arg1 is the notification id and obj is the downloaded File.
					mNotificationManager.cancel(msg.arg1);
					AppInfo doneInfo = map_appinfo.get(msg.arg1);
					// Drops queued progress updates so a late one cannot re-post the notification
					// after it has been cancelled.
					this.removeMessages(DOWN_LOADING);
					File file = (File) msg.obj;
					String filePath = file.getPath();  // 获取本地保存路径
					// Keeps the name after the last slash, so /sdcard/x/updateApp/app.apk yields
					// app.apk and the broadcast path updateApp/app.apk.
					String apkName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
					String apkSavePath = "updateApp/" + apkName;
					InstallApk(apkSavePath);
					NuoApplication.downloadTime = new Date().getTime();
					NuoApplication.isDownloading = false;
					ToastUtil.showToast(mContext, "下载完成，正在安装中");
					// Ids above 1000 are stored with status "2"; all others get "1" and also
					// trigger an app list refresh.
					if (Integer.parseInt(doneInfo.id) > 1000) {
						appDao.updateDownAppInfo(doneInfo, "2", filePath);
					} else {
						appDao.updateDownAppInfo(doneInfo, "1", filePath);
						MessageCenter.getInstance().sendEmptyMessage(AppMessageType.APP_LIST_REFRESH);
					}
					stopService();
					break;
				case DOWN_ERR:
					this.removeMessages(DOWN_LOADING);
					// Removing the URL lets the same app be requested again; its database row is
					// then deleted through the notification id mapping.
					map_downloadtask.remove(((DownloadTask) msg.obj).url);
					ToastUtil.showToast(mContext, "下载失败");
					appDao.deleteAppByID(map_appinfo.get(((DownloadTask) msg.obj).notifyID).id);
					NuoApplication.isDownloading = false;
					stopService();
					break;
				default:
					break;
			}
		}

		private void stopService() {
			// stopSelf(-1) behaves like stopSelf() and ignores start ids; all of this app's
			// notifications are cleared even when other tasks remain.
			if (map_downloadtask.isEmpty()) DownloadService2.this.stopSelf(-1);
			mNotificationManager.cancelAll();
		}
	}

	class MyTimerTask extends TimerTask {
		private Handler mHandler;
		private DownloadUtil2.IOnDownloadListener mListener;
		private DownloadUtil2 mDownUtil;
		private final DownloadTask mDownTask;

		public MyTimerTask(DownloadUtil2 downUtil, Handler handler, DownloadTask downTask) {
			mHandler = handler;
			mDownUtil = downUtil;
			mDownTask = downTask;
			mListener = new DownloadUtil2.IOnDownloadListener() {
				@Override
				public void updateNotification(float currentSize, float totalSize, File downFile) {
					if (totalSize > 0) {
						// Example: 512 of 2048 bytes gives 100*512/2048 = 25 percent.
						int rate = (int) (((100 * currentSize) / totalSize));
						mHandler.obtainMessage(DOWN_LOADING, rate, mDownTask.notifyID, mDownTask.notification).sendToTarget();
					} else if (totalSize == 0) {
						mHandler.obtainMessage(DOWN_LOADING, 0, mDownTask.notifyID, mDownTask.notification).sendToTarget();
					} else {
						// A negative total counts as failure: polling stops and DOWN_ERR is
						// posted.
						MyTimerTask.this.cancel();
						mHandler.obtainMessage(DOWN_ERR, mDownTask).sendToTarget();
					}

					// Completion needs a known total, a file, and a current size at or above the
					// total; the task leaves the map here, on the timer thread.
					if (totalSize > 0 && downFile != null && totalSize <= currentSize) {
						MyTimerTask.this.cancel();
						mHandler.obtainMessage(DOWN_COMPLETE, mDownTask.notifyID, 0, downFile).sendToTarget();
						map_downloadtask.remove(mDownTask.url);
						LogUtil.d(TAG, "DOWN_COMPLETE ==> totalSize ==>" + totalSize);

					}
				}
			};
		}

		@Override
		public void run() {
			// Runs on the Timer thread; the listener above receives the polled sizes.
			mDownUtil.reportProgress(mListener);
		}
	}

	class MyRunnable implements Runnable {
		private MyHandler mHandler;
		private DownloadUtil2 mDownUtil;
		private final DownloadTask mDownTask;
		private TimerTask mTimerTask;

		public MyRunnable(DownloadTask downTask) {
			mDownUtil = new DownloadUtil2();
			mDownTask = downTask;
			mHandler = new MyHandler(mDownUtil);
			mTimerTask = new MyTimerTask(mDownUtil, mHandler, mDownTask);
		}

		@Override
		public void run() {
			// Polling starts at once, then the blocking download runs on this same worker thread
			// until it returns.
			mTimer.schedule(mTimerTask, 0, TIMER_PERIOD);
			mDownUtil.downloadFile(mDownTask.url, getApplicationContext());
		}
	}
}
