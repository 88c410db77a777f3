/*
 * Reads and writes rows of the downloaded_info table through the shared DatabaseHelper, keyed by
 * download URL. getColumns supplies the schema DatabaseHelper uses at creation, saveInfos adds a
 * row from a DownLoadedInfo, and getInfos rebuilds one. The update and delete methods change or
 * remove every row whose URL matches. Sizes live in TEXT columns, so they are written as text and
 * parsed back as doubles. saveInfos leaves _id to SQLite's autoincrement.
 */
package com.dorbetro.nuonuo.modulehomework.downloadutils.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorbetro.nuonuo.modulehomework.downloadutils.bean.DownLoadedInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * DownloadedInfoDao
 * <p>
 * 下载完成文件信息表，对应的Dao
 */
public class DownloadedInfoDao {

    public static final String NAME = "downloaded_info";
    private static DownloadedInfoDao instance = null;
    private static String TAG = "DownloadedInfoDao";
    private Context mContext;

    public DownloadedInfoDao(Context context) {
        super( );
        mContext = context;
    }

    public static DownloadedInfoDao getInstance(Context context) {
        // Keeps the context from the first call; later calls get the same object even if they pass
        // a different context.
        if (instance == null) {
            instance = new DownloadedInfoDao(context);
        }
        return instance;
    }

    public static final List<NameValuePair> getColumns( ) {
        List<NameValuePair> params = new ArrayList<NameValuePair>( );
        // The order here is the column order in the CREATE TABLE statement: _id is the
        // autoincrement key, the sizes are TEXT and the state is INTEGER.
        params.add(new BasicNameValuePair( DownLoadedInfo.ID, "INTEGER PRIMARY KEY AUTOINCREMENT" ));
        params.add(new BasicNameValuePair( DownLoadedInfo.FILESIZE, "TEXT" ));
        params.add(new BasicNameValuePair( DownLoadedInfo.COMPELETESIZE, "TEXT" ));
        params.add(new BasicNameValuePair( DownLoadedInfo.URLSTR, "TEXT" ));
        params.add(new BasicNameValuePair( DownLoadedInfo.LOCALSTR, "TEXT" ));
        params.add(new BasicNameValuePair( DownLoadedInfo.DOWNLOADSTATE, "INTEGER" ));
        return params;
    }


    /**
     * 按下载地址查询记录数
     *
     * @param urlstr--下载地址
     * @return 没有记录时返回true
     */

    public boolean isHasInfos(String urlstr) {

        Log.d( TAG, "isHasInfos" );
        DatabaseHelper dbHelper;
        dbHelper = DatabaseHelper.getInstance( mContext );
        SQLiteDatabase database = dbHelper.getReadableDatabase( );
        // Counts rows whose urlStr equals the argument, which is bound as a parameter.
        String sql = "select count(*) " + " from " + NAME + " where " + DownLoadedInfo.URLSTR + "=?";
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery( sql, new String[]{urlstr} );
            cursor.moveToFirst( );
            count = cursor.getInt( 0 );
        } catch (Exception e) {
            // On any query error count stays 0, so the method reports the URL as having no record.
            e.getStackTrace( );
            Log.d( TAG, "isHasInfos" + e.toString( ) );
        } finally {
            if (cursor != null) {
                cursor.close( );
            }
        }

        Log.d( TAG, "isHasInfos:finish" );

        return count == 0;
    }


    /**
     * 保存下载文件信息
     *
     * @param info--下载文件信息
     */

    public void saveInfos(DownLoadedInfo info) {

        Log.d( TAG, "saveInfos" );
        DatabaseHelper dbHelper;
        dbHelper = DatabaseHelper.getInstance( mContext );
        SQLiteDatabase database = dbHelper.getWritableDatabase( );

        ContentValues values = new ContentValues( );
        // Sizes go in as text, e.g. 1024.0 becomes "1024.0", which getInfos parses back.
        values.put( DownLoadedInfo.FILESIZE, String.valueOf( info.getFileSize( ) ) );
        values.put( DownLoadedInfo.COMPELETESIZE, String.valueOf( info.getComplete( ) ) );
        values.put( DownLoadedInfo.URLSTR, info.getUrlstring( ) );
        values.put( DownLoadedInfo.LOCALSTR, info.getLocalString( ) );
        values.put( DownLoadedInfo.DOWNLOADSTATE, info.getState( ) );
        // No _id is put, so SQLite assigns a new id and no key conflict arises; the call adds a
        // row, and saving the same URL twice leaves two rows with that URL.
        database.replace( NAME, null, values );
    }


    /**
     * 取得该下载地址对应的文件信息
     *
     * @param urlstr
     * @return
     */

    public DownLoadedInfo getInfos(String urlstr) {

        Log.d( TAG, "getInfos" );
        DatabaseHelper dbHelper;
        dbHelper = DatabaseHelper.getInstance( mContext );
        SQLiteDatabase database = dbHelper.getReadableDatabase( );
        String sql = "select " + DownLoadedInfo.FILESIZE + ", " + DownLoadedInfo.COMPELETESIZE + ", " + DownLoadedInfo.URLSTR + ", "
                + DownLoadedInfo.LOCALSTR + "," + DownLoadedInfo.DOWNLOADSTATE + " " + " from " + NAME + " where " + DownLoadedInfo.URLSTR + "=?";
        Cursor cursor = null;
        DownLoadedInfo info = null;
        try {
            cursor = database.rawQuery( sql, new String[]{urlstr} );
            // Takes the last row the query returns when several share the URL; with no match, info
            // stays null.
            if (cursor.moveToLast( )) {
                // Indices 0 to 4 follow the select list, which matches the constructor's argument
                // order. A size that does not parse throws, is caught below and leaves info null.
                info = new DownLoadedInfo( Double.parseDouble( cursor.getString( 0 ) ), Double.parseDouble( cursor.getString( 1 ) ),
                        cursor.getString( 2 ), cursor.getString( 3 ), cursor.getInt( 4 ) );
            }
        } catch (Exception e) {
            e.getStackTrace( );
            Log.d( TAG, "getInfos" + e.toString( ) );
        } finally {
            if (cursor != null)
                cursor.close( );
        }

        Log.d( TAG, "getInfos:finish" );
        return info;
    }

    /**
     * 更新已完成部分
     *
     * @param compeleteSize
     * @param urlstr
     */
    public void updataInfos(double compeleteSize, String urlstr) {
        Log.d( TAG, "updataInfos" );
        DatabaseHelper dbHelper;
        dbHelper = DatabaseHelper.getInstance( mContext );
        SQLiteDatabase database = dbHelper.getReadableDatabase( );
        String sql = "update " + NAME + " set " + DownLoadedInfo.COMPELETESIZE + "=? where " + DownLoadedInfo.URLSTR + "=?";
        // The double is bound as a number; the TEXT column's affinity stores it as text such as
        // "512.0", so getInfos can still parse it.
        Object[] bindArgs = {compeleteSize, urlstr};
        database.execSQL( sql, bindArgs );
        Log.d( TAG, "updataInfos:finish" );
    }


    /**
     * 更新下载状态
     *
     * @param state
     * @param urlstr
     */

    public void updataState(int state, String urlstr) {
        Log.d( TAG, "updataInfos" );
        DatabaseHelper dbHelper;
        dbHelper = DatabaseHelper.getInstance( mContext );
        SQLiteDatabase database = dbHelper.getReadableDatabase( );
        // Changes only the state column of the rows with this URL; if no row matches, nothing
        // changes.
        String sql = "update " + NAME + " set " + DownLoadedInfo.DOWNLOADSTATE + "=? where " + DownLoadedInfo.URLSTR + "=?";
        Object[] bindArgs = {state, urlstr};
        database.execSQL( sql, bindArgs );
        Log.d( TAG, "updataInfos:finish" );
    }


    /**
     * 更新下载状态和已下载的文件大小
     *
     * @param info
     * @param urlstr
     */

    public void updataInfo(DownLoadedInfo info, String urlstr) {
        Log.d( TAG, "updataInfos" );
        DatabaseHelper dbHelper;
        dbHelper = DatabaseHelper.getInstance( mContext );
        SQLiteDatabase database = dbHelper.getReadableDatabase( );
        String sql = "update " + NAME + " set " + DownLoadedInfo.DOWNLOADSTATE + "=? where " + DownLoadedInfo.URLSTR + "=?";
        Object[] bindArgs = {info.getState( ), urlstr};
        // State and completed size are written by two separate statements with no transaction, so
        // if the second fails, the new state stays while the size keeps its old value.
        database.execSQL( sql, bindArgs );
        sql = "update " + NAME + " set " + DownLoadedInfo.COMPELETESIZE + "=? where " + DownLoadedInfo.URLSTR + "=?";
        Object[] bindArgs1 = {info.getComplete( ), urlstr};
        database.execSQL( sql, bindArgs1 );
        Log.d( TAG, "updataInfos:finish" );

    }

    /**
     * 删除数据
     *
     * @param url
     */
    public void delete(String url) {
        Log.d( TAG, "delete" );
        DatabaseHelper dbHelper;
        dbHelper = DatabaseHelper.getInstance( mContext );
        SQLiteDatabase database = dbHelper.getWritableDatabase( );
        // Removes every row with this URL, not only the newest one.
        database.delete( NAME, DownLoadedInfo.URLSTR + "=?", new String[]{url} );
        Log.d( TAG, "delete:finish" );
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        Log.d( TAG, "update" );
        DatabaseHelper helper;
        helper = DatabaseHelper.getInstance( mContext );
        // Delegates to DatabaseHelper.update on this table and returns the number of rows changed,
        // which is 0 when the where clause matches none.
        int rows = helper.update( helper, NAME, values, whereClause, whereArgs );
        Log.d( TAG, "update:finish" );
        return rows;
    }
}
