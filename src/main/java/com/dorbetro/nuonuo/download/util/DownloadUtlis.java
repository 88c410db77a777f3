/*
 * Wraps Android's DownloadManager to fetch one URL into a chosen local file and to react when it
 * finishes. downloadAPK must run first, because it sets the downloadManager and downloadId fields
 * that every query method and the completion receiver read. It also registers the receiver. On
 * each completion broadcast the receiver re-reads the download's status through checkStatus, which
 * can then update the dao record, install the APK, report an error and unregister.
 * NuoApplication.isDownloading is a shared flag: downloadAPK sets it, and only a failed enqueue or
 * checkStatus clears it.
 */
package com.dorbetro.nuonuo.download.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.common.GlobalMessageType.AppUpdateMessageType;
import com.dorbetro.nuonuo.download.FileDownloadInfo;
import com.dorbetro.nuonuo.modulehomework.downloadutils.common.DownloadConstants;
import com.dorbetro.nuonuo.modulehomework.downloadutils.dao.DownloadedInfoDao;
import com.brireza.base.manager.MessageCenter;

import java.io.File;

public class DownloadUtlis {

    private String TAG = "DownloadUtlis";
    /**
     * Id of the most recently enqueued request, so one instance tracks only one download at a time
     * for checkStatus, installAPK and removeTask.
     */
    private long downloadId;
    /**
     * Stays null until downloadAPK runs; checkStatus, getProgress, getDownloadInfo and removeTask
     * then do nothing, while getUrl and getPath query it directly.
     */
    private DownloadManager downloadManager;
    private Context mContext;
    /**
     * Reused holder that getProgress overwrites and returns on every call, unlike getDownloadInfo,
     * which builds a new object.
     */
    private FileDownloadInfo fileSize;
    private DownloadedInfoDao dao;
    /**
     * When true, checkStatus hands a successful download to the package installer.
     */
    private Boolean isApk=false;

    /**
     * Leaves isApk false, so a finished download is recorded but not installed.
     */
    public DownloadUtlis(Context context){
        mContext=context;

        fileSize=new FileDownloadInfo();
        dao = DownloadedInfoDao.getInstance(mContext);
    }

    public DownloadUtlis(Context context,Boolean isApk){
        mContext=context;
        this.isApk=isApk;
        fileSize=new FileDownloadInfo();
        dao = DownloadedInfoDao.getInstance(mContext);
    }

    /**
     * Saves url to locaPath and returns the DownloadManager id. If enqueue throws, it returns -1
     * with the flag reset and no receiver registered.
     */
    public long downloadAPK(String url,String locaPath){

        NuoApplication.isDownloading =true;

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载

        //在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("华诺书苑");
        request.setDescription("正在下载...");
        request.setVisibleInDownloadsUi(true);

        //下载到指定的本地路径
        request.setDestinationUri(Uri.fromFile(new File(locaPath)));

        //得到downloadManager的实例
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        //将下载请求放入队列
        try {
            downloadId = downloadManager.enqueue(request);
        }catch (Exception e){
            e.printStackTrace();
            NuoApplication.isDownloading =false;
            return -1;
        }
        // ACTION_DOWNLOAD_COMPLETE fires for any app's finished download, so the receiver does not
        // trust the intent and checkStatus filters by this instance's downloadId.
        mContext.registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        return downloadId;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    /*
     * 检查下载状态
     */
    private void checkStatus() {
        // Reads the single row for downloadId and acts on its status; if no row exists (for
        // example, the entry was removed), it only unregisters the receiver.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);  //筛选下载任务，传入任务ID，可变参数
        if (downloadManager != null) {
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    // Paused and pending clear the flag but keep the receiver registered, so a
                    // later completion broadcast is still handled.
                    case DownloadManager.STATUS_PAUSED:
                        NuoApplication.isDownloading =false;
                        break;
                    case DownloadManager.STATUS_PENDING:
                        NuoApplication.isDownloading =false;
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        //本地数据库更新状态
                        if(dao!=null){
                            // The dao record is keyed by the download's source URL, which getUrl
                            // fetches again from the manager before the state is set to COMPLETE.
                            dao.updataState(DownloadConstants.COMPLETE,getUrl(downloadId));
                            Log.d(TAG, "dao.updataState");
                        }
                        NuoApplication.isDownloading =false;
                        // Install runs before unregistering, and only for instances built with
                        // isApk true.
                        if(isApk){
                            installAPK();
                            Log.d(TAG, "安装apk"+downloadId);
                        }

                        unRegisterReceiver();
                        break;
                    case DownloadManager.STATUS_FAILED:
                        Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                        if (downloadManager != null) {
                            // Removing the failed entry drops it from the manager; MessageCenter
                            // listeners then receive DOWNLOAD_ERROR with the id.
                            downloadManager.remove(downloadId);
                        }
                        MessageCenter.getInstance().sendMessage(AppUpdateMessageType.DOWNLOAD_ERROR, downloadId);
                        unRegisterReceiver();
                        break;

                }
            } else {
                unRegisterReceiver();
            }
            // Closed after every status branch and after the no-row case.
            c.close();
        }
    }


    /*
     * 获取下载进度
     */
    public FileDownloadInfo getProgress(long downloadId) {
        // Progress is a truncated percentage: 512 of 2048 bytes gives (int)(0.25 * 100) = 25. A
        // non-positive total, as when the size is unknown, yields 0. If there is no manager or no
        // row, the values from the previous call are returned unchanged.
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor cursor = null;
        try {
            if(downloadManager!=null){
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int read = cursor
                            .getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int progress = total > 0 ? (int) (read * 1.0f / total * 100) : 0;
                    fileSize.setFileBytes(read);
                    fileSize.setTotalBytes(total);
                    fileSize.setProgress(progress);

                }
            }


        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileSize;
    }


    /*
     * 获取下载地址
     */
    public String getUrl(long downloadId) {
        // Returns the remote URI the download was requested from, or null when no row matches the
        // id.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        String url = null;
        try {
            cursor = downloadManager.query(query);
            if ((cursor!= null) && cursor.moveToFirst()) {
                //获取文件下载地址
                int fileUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
                url = cursor.getString(fileUriIdx);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return url;
    }

    /*
     * 获取本地文件路径
     */
    public String getPath(long downloadId) {
        // Returns the COLUMN_LOCAL_URI value, which is a URI string rather than a bare filesystem
        // path (installAPK parses it back into a Uri), or null when no row matches.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        String fileName = null;
        try {
            cursor = downloadManager.query(query);
            if ((cursor!= null) && cursor.moveToFirst()) {
                //获取文件本地路径
                int fileUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                fileName = cursor.getString(fileUriIdx);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileName;
    }

    /**
     * Builds a new snapshot holding progress, remote and local URIs and the id. When there is no
     * manager or no matching row, the returned object keeps FileDownloadInfo's initial field
     * values.
     */
    public FileDownloadInfo getDownloadInfo(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor cursor = null;
        FileDownloadInfo fileDownloadInfo=new FileDownloadInfo();
        try {
            if(downloadManager!=null){
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {

                    int read = cursor
                            .getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // Uses the same truncated-percentage rule as getProgress, with 0 for a
                    // non-positive total.
                    int progress = total > 0 ? (int) (read * 1.0f / total * 100) : 0;

                    int columnIdx = cursor
                            .getColumnIndex(DownloadManager.COLUMN_URI);
                    String url = cursor.getString(columnIdx);

                    int columnIdx2 = cursor
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String localUrl = cursor.getString(columnIdx2);

                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    fileDownloadInfo.setFileBytes(read);
                    fileDownloadInfo.setTotalBytes(total);
                    fileDownloadInfo.setProgress(progress);
                    fileDownloadInfo.setUrl(url);
                    fileDownloadInfo.setLocalUrl(localUrl);
                    fileDownloadInfo.setDownloadId(downloadId);

                }
            }


        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileDownloadInfo;
    }

    /**
     * Reached only from checkStatus after STATUS_SUCCESSFUL, when the manager can still resolve
     * downloadId to a finished file.
     */
    private void installAPK() {

        Log.d("installAPK---->","installAPK");
        // From Android 7 a file:// uri may not leave the app; the download's content:// uri can.
        Uri downloadFileUri = Build.VERSION.SDK_INT >= 24 ? downloadManager.getUriForDownloadedFile(downloadId)
                : Uri.parse(getPath(downloadId));

        installAPK(downloadFileUri);
    }

    /***
     * 安装app
     *
     * @param uri  本地app的uri路径
     */
    public void installAPK(Uri uri) {
        // NEW_TASK is set in both branches because mContext may be an Application or Service
        // context, and starting an activity from one requires it.
        if (Build.VERSION.SDK_INT >= 24) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.setDataAndType(uri,	 "application/vnd.android.package-archive");
            mContext.startActivity(install);

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }



    /**
     * Called from checkStatus (on success, failure or a missing row) and from removeTask. Context
     * throws IllegalArgumentException when asked to unregister a receiver that is not registered,
     * so this should happen once per downloadAPK call.
     */
    public void unRegisterReceiver() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }


    /*
         * 取消下载
         */
    public void removeTask(){
        // Cancels only a download whose status is RUNNING; paused, pending or finished downloads
        // stay in the manager, and the receiver stays registered.
        if (downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query()
                    .setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int state = cursor
                        .getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (state) {
                    case DownloadManager.STATUS_RUNNING:
                        Log.d(TAG,"取消下载：-->"+downloadId);
                        downloadManager.remove(downloadId);
                        unRegisterReceiver();
                        break;
                    default:
                        break;
                }
            }
            // Closed whether or not a row was found, but only when the manager exists.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


}
