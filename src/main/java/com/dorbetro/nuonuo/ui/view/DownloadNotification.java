/*
 * Builds an auto-cancelling notification whose custom RemoteViews layout shows the app name. For
 * app ids up to 1000 it also attaches a pending intent that opens AppCenterActivity.
 */
package com.dorbetro.nuonuo.ui.view;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.AppInfo;
import com.dorbetro.nuonuo.ui.module.academies.activity.AppCenterActivity;

/**
 * Android的Notification的拓展类
 * 
 */
public class DownloadNotification extends Notification {
	private Context mContext;

	public DownloadNotification(Context context, int icon, CharSequence tickerText, long when,
			AppInfo appInfo) {
		super(icon, tickerText, when);
		mContext = context;
		flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动清除
		RemoteViews mRemoteView = new RemoteViews(mContext.getPackageName(), R.layout.remote_view);
		mRemoteView.setTextViewText(R.id.tv_name, appInfo.appName);
		contentView = mRemoteView;
		Class<AppCenterActivity> cls = AppCenterActivity.class;
		// Numeric ids above 1000 return early and get no content intent; a non-numeric id such as
		// "abc" throws, is printed, and still gets the intent.
		try {
			if (Integer.parseInt(appInfo.id) > 1000) {
				return;
			}
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		Intent intent = new Intent(mContext, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, each new notification updates the same
		// pending intent instead of creating another one.
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		contentIntent = pIntent;
	}

}
