/*
 * Saves a piece of text content and an integer position per keyId in a progress table on the
 * shared application database, through a lazily created singleton. saveData writes the pair or,
 * when content is empty, deletes that keyId's row instead, and getDataByKeyId reads it back into a
 * WorkProgressBean.
 */
package com.dorbetro.nuonuo.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.modulehomework.beans.WorkProgressBean;
import com.brireza.utils.StringUtils;

public class WorkProgressDao {
    private static WorkProgressDao instance;
    private static final String WORK_PROGRESS_DATA_TABLE = "_WORK_PROGRESS_DATA_TABLE";
    private static SQLiteDatabase db;
    private static String TAG="WorkProgressDao";
    private WorkProgressDao() {
        if (db == null) {
            db = NuoApplication.mNuoDB.dbInstance;
        }
    }

    public static synchronized WorkProgressDao getInstanceDao() {
        if (instance == null) {
            instance = new WorkProgressDao();
        }
        return instance;
    }
    /**
     * Uses SQLiteDatabase.replace, which inserts the row or replaces one clashing on a unique
     * constraint; the position goes into the column spelled progess, the same name getDataByKeyId
     * reads back.
     */
    public void saveData(String keyId,String content,Integer potion){
        Log.d(TAG,String.valueOf(content));
        if (!StringUtils.isEmpty(content)){
            ContentValues values=new ContentValues();
            values.put("keyId",keyId);
            values.put("content",content);
            values.put("progess",potion);
            db.replace(WORK_PROGRESS_DATA_TABLE,"",values);
        }else {
            deleteData(keyId);
        }

    }
    public WorkProgressBean getDataByKeyId(String keyId){
        Cursor cursor=null;
        // Stays null when no row matches or the query throws, so callers must check for null.
        WorkProgressBean data=null;
        try{
            cursor= db.rawQuery("SELECT * FROM  " + WORK_PROGRESS_DATA_TABLE + " where keyId=?",
                    new String[]{keyId});
            // Only the first matching row is read into the bean.
            if (cursor.moveToNext()) {
                data=new WorkProgressBean();
                String content=cursor.getString(cursor.getColumnIndex("content"));
                Log.d(TAG,content);
                int progess=cursor.getInt(cursor.getColumnIndex("progess"));
                data.setContent(content);
                data.setPisition(progess);
                data.setKeyId(keyId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return data;
    }
    /**
     * Not wrapped in try/catch, so an SQL error propagates to the caller, including through
     * saveData.
     */
    public void deleteData(String keyId){
        db.execSQL("delete from  _WORK_PROGRESS_DATA_TABLE where keyId=?",new String []{keyId});
    }
}
