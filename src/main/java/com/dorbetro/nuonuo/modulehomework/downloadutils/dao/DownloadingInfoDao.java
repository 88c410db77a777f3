/*
 * Stores the per-thread byte ranges of unfinished downloads in the downloading_info table, one row
 * per thread per URL, opened through DatabaseHelper. A download first checks isHasInfos, inserts
 * its ranges once with saveInfos, then advances compelete_size through updataInfos as bytes
 * arrive. getInfos rebuilds the ranges to resume, and delete removes them when the download
 * finishes or is cleared.
 */
package com.dorbetro.nuonuo.modulehomework.downloadutils.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorbetro.nuonuo.modulehomework.downloadutils.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadingInfoDao{

	public static final String NAME = "downloading_info";
	
	private Context mContext;
	
	private static String  TAG = "DownloadingInfoDao";

	private static DownloadingInfoDao instance = null;


	public DownloadingInfoDao(Context ctx){
		mContext = ctx;
	}
	
	
	/**
	 * The Context given on the first call is kept for every later caller; Contexts passed
	 * afterwards are ignored.
	 */
	public static DownloadingInfoDao getInstance(Context ctx) {
		if (instance == null) {

			instance = new DownloadingInfoDao(ctx);

		}
		return instance;
	}
	
	
	/**
	 * Each pair is a column name and its SQL type declaration; the five non-key columns match the
	 * insert order used in saveInfos.
	 */
	public static final List<NameValuePair> getColumns()
    {		
    	List<NameValuePair> fields = new ArrayList<NameValuePair>();		          										  						
    	fields.add(new BasicNameValuePair("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"));	
    	fields.add(new BasicNameValuePair("thread_id", "INTEGER"));	
    	fields.add(new BasicNameValuePair("start_pos", "INTEGER"));
    	fields.add(new BasicNameValuePair("end_pos", "INTEGER"));
    	fields.add(new BasicNameValuePair("compelete_size", "INTEGER"));
    	fields.add(new BasicNameValuePair("url", "TEXT"));
    	return fields;
    }

	 
	/**
	 * 判断该url是否还没有下载中的记录
	 * @param urlstr
	 * @return 没有记录时返回true
	 */
	public boolean isHasInfos(String urlstr){
		Log.d(TAG, "isHasInfos");
		DatabaseHelper help = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase database = help.getReadableDatabase();
		// count(*) always yields exactly one row, so moveToFirst and getInt(0) read it directly;
		// if the query throws, count stays 0 and the method reports no records. Example: six
		// stored ranges give count 6, which returns false.
		String sql = "select count(*)  from downloading_info where url=?";
		Cursor cursor =null;
		int count = 0;
		try {
			cursor =  database.rawQuery(sql, new String[]{urlstr});
			cursor.moveToFirst();
			count =  cursor.getInt(0);
		} catch (Exception e) {
			e.getStackTrace();
			Log.d(TAG, "isHasInfos"+e.toString());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			}
		Log.d(TAG, "isHasInfos:finish");
		return  count==0;
	}

	
	public void saveInfos(List<DownloadInfo> infos){
		Log.d(TAG, "saveInfos");
		DatabaseHelper help = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase database = help.getWritableDatabase();
		// Holding the list's lock keeps other code that locks the same list from changing it
		// during the loop; each range becomes one separate insert.
		synchronized (infos) {
			for (DownloadInfo downloadInfo : infos) {
				String sql = "insert into downloading_info(thread_id,start_pos, end_pos,"+
			             "compelete_size,url) values (?,?,?,?,?)";
				Object[] bindArgs = {downloadInfo.getThreadId(), downloadInfo.getStartPos(), 
						downloadInfo.getEndPos(),downloadInfo.getCompeleteSize(),downloadInfo.getUrl()};
				database.execSQL(sql, bindArgs);
			}
		}
		 Log.d(TAG, "saveInfos:finish");
		 
		 
		
	}
	
	
	public List<DownloadInfo> getInfos(String urlstr){
			Log.d(TAG, "getInfos");
			DatabaseHelper help = DatabaseHelper.getInstance(mContext);
			List<DownloadInfo> list = new ArrayList<DownloadInfo>();
			SQLiteDatabase database = help.getReadableDatabase();
			String sql = "select thread_id, start_pos, end_pos,compelete_size,url from downloading_info where url=?";
			Cursor cursor =null;
			try {
					cursor = database.rawQuery(sql, new String[]{urlstr});
					while(cursor.moveToNext()){
						// Columns are read by position in the select order (thread_id, start_pos,
						// end_pos, compelete_size, url), which must match the DownloadInfo
						// constructor's parameter order.
						DownloadInfo info = new DownloadInfo(cursor.getInt(0), 
								cursor.getInt(1), cursor.getInt(2),
								cursor.getInt(3),cursor.getString(4));
						list.add(info);
					}
			} catch (Exception e) {
				e.getStackTrace();
				Log.d(TAG, "getInfos"+e.toString());
			}finally {
				if (cursor != null) {
					cursor.close();
				}
				}
			Log.d(TAG, "getInfos:finish");
			// Empty when the URL has no rows or the query failed.
			return list;
	}
	
	
	

	public void updataInfos(int threadId,int compeleteSize,String urlstr){
		Log.d(TAG, "updataInfos");
		DatabaseHelper help = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase database = help.getReadableDatabase();
		// A row is identified by the thread_id and url pair; download threads call this after each
		// buffer they write.
		String sql = "update downloading_info set compelete_size=? where thread_id=? and url=?";
		Object[] bindArgs = {compeleteSize,threadId,urlstr};
		database.execSQL(sql,bindArgs);
		Log.d(TAG, "updataInfos:finish");
	}
	
	
	/**
	 * 删除下载中的url
	 * @param url
	 */
	public void delete(String url){
		Log.d(TAG, "delete");
		DatabaseHelper help = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase database=help.getWritableDatabase();
        // Removes every range row for the URL, so the next isHasInfos call on it returns true.
        database.delete("downloading_info", "url=?", new String[]{url});
        Log.d(TAG, "delete:finish");
	}
	 /**
	  * Delegates to DatabaseHelper.update, passing the helper itself and this table, and returns
	  * its result.
	  */
	 public int update(ContentValues updateValues,String where,String[]whereArgs){
		 Log.d(TAG, "update");
		 DatabaseHelper helper = DatabaseHelper.getInstance(mContext);
		 int nrows = helper.update(helper, "downloading_info", updateValues, where, whereArgs);
		 Log.d(TAG, "update:finish");
		 return nrows;
	 }

}
