/*
 * Launches, detects, installs and downloads other apps through the PackageManager and intents,
 * using the Context given at construction. openApk is the main entry point. For an installed
 * package it launches the app according to opentype: startByItem builds an action intent,
 * startByName targets a component, and 0 only logs. For a missing package with a url, it checks
 * the network, the static NuoApplication.isDownloading flag and a one-minute window since
 * NuoApplication.downloadTime. It then installs an APK already present under /updateApp or starts
 * a download. downloadNewApp sets that same isDownloading flag, which makes openApk refuse a
 * second download.
 */
package com.dorbetro.nuonuo.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.data.AppInfo;
import com.dorbetro.nuonuo.db.dao.AppDao;
import com.dorbetro.nuonuo.download.util.DownloadUtlis;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.MyFileUtils;
import com.dorbetro.nuonuo.service.DownloadService2;
import com.dorbetro.nuonuo.ui.module.academies.model.MapConfig;
import com.brireza.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class AppUtil {
	private static final String TAG="AppUtil";
	Context mContext;
	
	public AppUtil(Context context){
		mContext=context;
		
	}
	/**
	 * 安装apk
	 * @param mContext 上下文
	 * @param apkFile  apk文件
	 */
	public void installApk(Context mContext, File apkFile) {
		// A missing file does nothing. The chmod makes the APK readable by all users before its
		// file URI goes to the installer activity; a failing chmod is only printed, and the intent
		// is still sent.
		if (apkFile.exists()) {
			String command = "chmod 644 " + apkFile.getAbsolutePath();
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(command);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}
	
	/**
	 * 判断apk是否安装
	 * @param packageName
	 * @return
	 */
	public boolean isAppInstalled(String packageName){
		final PackageManager pm = mContext.getPackageManager();
	    boolean installed =false;
	    try{
	       // NameNotFoundException is the only signal used for "not installed"; any successful
	       // lookup counts as installed.
	       pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
	       installed =true;
	    }catch(PackageManager.NameNotFoundException e){
	       installed =false;
	    }
	    return installed;
	}
	
	/**
	 * 根据apk路径得到apk包名
	 * @param path apk文件路径
	 * @return apk包名
	 */
	public String getApkPackage(String path) {
		String PACKAGE_NAME = null;
		if(path!=null){
			PackageManager pm = mContext.getPackageManager();
			// getPackageArchiveInfo gives null for a file it cannot parse, so a bad or missing
			// path returns null, just as a null path does.
			PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				ApplicationInfo appInfo = info.applicationInfo;
				PACKAGE_NAME = appInfo.packageName; // 得到包名
			}
		}
		return PACKAGE_NAME;
	}
	
	public void openAppByName(String pkgName){
		    try {
			// Any exception from resolving or starting the launch intent ends in the same "not
			// installed" toast.
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgName);
			mContext.startActivity(intent);
		    } catch (Exception e) {
			    ToastUtil.showToast(mContext, "没有安装");
		    } 
		
	}

	
	
	public void downloadNewApp(AppInfo appInfo){
		LogUtil.d("下载中");	
		// The record is saved with status "0" and the global flag is set before the service
		// starts, so openApk rejects a parallel download from then on.
		AppDao.getInstanceDao().saveDownApp(appInfo,"0", null);
		NuoApplication.isDownloading=true;		
		startDownloadService(appInfo);
	}
	
	public void startDownloadService(AppInfo appInfo){
		if(appInfo != null){
			Intent i = new Intent(mContext, DownloadService2.class);
	    	Bundle mBundle = new Bundle(); 
			mBundle.putSerializable("appInfo", appInfo);  
			i.putExtras(mBundle);
			mContext.startService(i);
		}
	}
	public void openApk(MapConfig bean) {
		String packname = bean.pacakgename;

		// opentype values other than 0, 1 and 2 do nothing for an installed app.
		if(isAppInstalled(packname)){	//已经安装
			
			//判断打开方式			
			if(bean.opentype==0) {
				LogUtil.d(TAG,"openType==>0");
			}else  if(bean.opentype==1) {
				startByItem(bean);
			}else  if(bean.opentype==2) {
				startByName(bean);
			}
		}else {		
			
			String url=bean.url;
			// When isNEmpty accepts the url, a download or install is attempted; otherwise
			// bean.mark, or a default message, is toasted.
			if(StringUtils.isNEmpty(url)){
				if(!NetWorkUtil.getInstance(mContext).checkNetworkState()){
					ToastUtil.showToast(mContext,"网络不可用，请检查网络！");
					return;
				}
				if(NuoApplication.isDownloading){
					ToastUtil.showToast(mContext,"已存在下载任务，请稍后");
					return;
				}
				
				AppInfo appInfo=new AppInfo();
				// The id is offset by 1000, so bean.id 5 becomes "1005". That passes the check
				// below, while bean.id 0 gives "1000" and skips the wait.
				appInfo.id=""+(bean.id+1000);
				appInfo.appName=bean.name;
				appInfo.urlDownLoad=bean.url;
				//判断是否已有应用新安装
				if(Integer.parseInt(appInfo.id)>1000) {
					try {
						// Whole minutes since the last recorded download time. Integer division
						// makes 59 seconds give 0, which blocks; a downloadTime of 0, as reset
						// below, yields a huge value and passes.
						Long time=(new Date().getTime()-NuoApplication.downloadTime)/1000/60;
						if(time<1) {
							ToastUtil.showToast(mContext,"正在安装应用，请稍后");
							return;
						}
					}catch(Exception e) {
							e.printStackTrace();
					}
				}
				
				DownloadUtlis downloadUtils=new DownloadUtlis(mContext,true);
				
				String localPath=MyFileUtils.createLocalPath(mContext, url,"/updateApp");
				// Existence is the only test, so any file at the local path goes straight to the
				// installer instead of being downloaded again.
				if(haveApkZip(localPath)){
					downloadUtils.installAPK(Uri.fromFile(new File(localPath)));
				}else{
					// The time is reset before the download starts, so the one-minute guard above
					// does not block the next attempt.
					NuoApplication.downloadTime=0L;
					ToastUtil.showToast(mContext,bean.name+"开始下载");	
					downloadUtils.downloadAPK(bean.url,localPath);
				}
				
			}else {
				if(StringUtils.isEmpty(bean.mark)) {
					ToastUtil.showToast(mContext,"未安装应用");			
				}else {
					ToastUtil.showToast(mContext,bean.mark);											
				}
			}			
		}
	    
	}
	
	private boolean haveApkZip(String localPath) {
		File file=new File(localPath);
		return file.exists();
	}

	public void startByName(MapConfig bean) {
		String pacakgename = bean.pacakgename;
		String activityname = bean.activityname;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Both names present launches that exact component as a new task; a package alone falls
		// back to its launch intent; an empty package does nothing.
		if (!TextUtils.isEmpty(pacakgename) && !TextUtils.isEmpty(activityname)) {
			ComponentName cn = new ComponentName(pacakgename, activityname);
			intent.setComponent(cn);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}else if (!TextUtils.isEmpty(pacakgename)) {
			 openAppByName(pacakgename);
		}
	}
	
	public void startByItem(MapConfig bean) {
		String actionName = bean.actionname;
		if (!TextUtils.isEmpty(actionName)) {
			Intent intent = new Intent();
			intent.setAction(actionName);
			String pargs = bean.pargs;
			String pvals = bean.pvals;
			if (StringUtils.isNEmpty(pargs)&&StringUtils.isNEmpty(pvals)) {
				try {
					// Names and values pair by index. For example, pargs "ext,item" with pvals
					// "true,3" for the special package gives a Boolean true and an Integer 3;
					// other packages get string extras. Fewer values than names, or a non-numeric
					// item, throws; that is logged, and the extras added so far are kept.
					String[] pargsArr = pargs.split(",");
					String[] pvalsArr = pvals.split(",");
			
					String parg = "";
					String pval = "";
					for (int i = 0; i < pargsArr.length; i++) {
						parg = pargsArr[i];
						pval = pvalsArr[i];	
						if ("cm.nate.ilesson".equals(bean.pacakgename)) {
							if ("ext".equals(parg)) {
								intent.putExtra(parg, Boolean.valueOf(pval));
							}else if ("item".equals(parg)) {
								intent.putExtra(parg, Integer.valueOf(pval));
							}
						}else {
							intent.putExtra(parg, pval);
						}
					}
				} catch (Exception e) {
					LogUtil.d(TAG, "invalid launch params: " + e);
				}
			} 
			
			
			// The activity is started whether or not the extras were parsed.
			mContext.startActivity(intent);
		}
		
	 
	}
	

	
	
	

}
