/*
 * Downloads a URL with one GET into an updateApp folder, either on mounted external storage or in
 * the app cache. It reports each chunk's running byte total to an optional listener. installApk
 * hands a file to the package installer. Register the listener with setOnDownloadListener before
 * calling downloadFile.
 */
package com.dorbetro.nuonuo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.location.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
    private File downFile = null;
    private int totalSize;
    private int progress;
    private IOnDownloadListener mListener;

    public File downloadFile(String downUrl, Context mContext) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(downUrl);
            conn = (HttpURLConnection) url.openConnection();
            //设置连接超时为6秒
            conn.setConnectTimeout(6000);
            //设置请求类型为Get类型
            conn.setRequestMethod("GET");
            // getContentLength is -1 when the server sends no length, and that -1 reaches the
            // listener as totalSize.
            totalSize= conn.getContentLength();
            // The name is everything after the last slash, e.g. ".../app-v2.apk" gives
            // "app-v2.apk"; a query string would stay in the name.
            String filename = downUrl.substring(downUrl.lastIndexOf("/") + 1);        
            // Only 200 is accepted. Any other code, including 206, shows a toast and returns null.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                File mCacheDir = null;
                //判断SD卡是否已挂载
                String storage = Environment.getExternalStorageState();
                if(storage.equals(Environment.MEDIA_MOUNTED)){
                    mCacheDir = Environment.getExternalStorageDirectory();
                }else{
                    mCacheDir = mContext.getCacheDir();
                }
                File updateDir = new File(mCacheDir, "updateApp");
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                //文件
                downFile = new File(mCacheDir.getPath()+"/updateApp",filename);
                fos = new FileOutputStream(downFile);
                progress = 0;
             
                byte[] buffer = new byte[1024];                
                int len = 0;
                //读取流
                while ((len = is.read(buffer)) > 0) {                   
                    //写入流
                    fos.write(buffer, 0, len);
                    // Flushing each chunk keeps the file length in step with the progress value
                    // passed to the listener.
                    fos.flush();
                    progress+=len;
                    if (mListener != null) {
                        // The listener runs on the downloading thread after every chunk; a
                        // 3000-byte body reports 1024, 2048, then 3000.
                        mListener.updateNotification(progress,totalSize,downFile);
                    }
                    Log.d(">>>>>>>>>","progress = " + progress);
                }
                Log.d(">>>>>>>>>"," 下载完成------------------------" + downFile.getPath());
                // The streams are closed early on success, and the finally block closes them
                // again, ignoring the resulting IOException.
                is.close();
                fos.close();                
                return downFile;
                
            } else {	            	
            	ToastUtil.showToast(mContext, "请求失败,请检查网络！");
                return null;
            }            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }        
    }
    
    /**
     * @param mContext 上下文
     * @param apkFile  apk文件
     */
    public void installApk(Context mContext,File apkFile) {
        if (apkFile.exists()) {  
           
            // The file is made readable by all users before its URI goes to the installer; a
            // failing chmod is only printed.
            String command= "chmod 644"+" "+apkFile.getAbsolutePath();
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
    
    
    public void  setOnDownloadListener(IOnDownloadListener listener){
    	mListener = listener;
    }
    public interface IOnDownloadListener{
    	void updateNotification(int progress,int totalSize,File file);
    }
    
}
