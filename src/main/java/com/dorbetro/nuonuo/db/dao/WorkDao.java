/*
 * Caches a click flag per homework id in one table, sharing the application database through a
 * lazily created singleton. addWorkState upserts the flag for a workId, delWorkState removes that
 * row, and isClick reads the flag back, returning false only when the stored value is the string
 * "0".
 */
package com.dorbetro.nuonuo.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.data.WorkState;

/**
 * description 当前已经点击过的作业缓存
 */
public class WorkDao{
    private static WorkDao instance;
    private static final String WORK_STATE_TABLE = "WORK_STATE_TABLE";
    private static SQLiteDatabase db;

    private WorkDao(){
        if (db == null){
            db = NuoApplication.mNuoDB.dbInstance;
        }
    }
    public static synchronized WorkDao getInstanceDao(){
        if (instance == null){
            instance = new WorkDao();
        }
        return instance;
    }
    /**
     * 向WORK_STATE_TABLE表中插入数据
     */
    public void addWorkState(WorkState workState){
        Cursor cs = null;
        try {
            cs = db.rawQuery("select * from "+ WORK_STATE_TABLE
                    +" where workId=?",new String[]{workState.workId});
            // An existing row has only its isClick column updated; otherwise a new workId and
            // isClick row is inserted.
            if (cs != null && cs.moveToFirst()){//有数据
                //更新isClick
                db.execSQL("update "+ WORK_STATE_TABLE + " set isClick = ? where workId=?",
                        new String[]{workState.isClick,workState.workId});
            }else {//无数据
                //将数据存入
                db.execSQL("insert into "+ WORK_STATE_TABLE +"(workId , isClick) values(?,?)",
                        new String[]{workState.workId,workState.isClick});
            }
        } catch (SQLException e) {
            // Only SQLException is caught here; the finally block closes the cursor either way.
            e.printStackTrace();
        } finally {
            closeCursor(cs);
        }
    }

    /**
     * 通过workId删除数据
     */
    public void delWorkState(String workId){
        try {
            db.execSQL("delete from "+ WORK_STATE_TABLE +" where workId=?",
                    new String[]{workId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 通过workId判断该条作业是否被点击过
     * true: 未点击
     * false: 已点击
     */
    public boolean isClick(String workId){
        Cursor cs = null;
        try {
            cs = db.rawQuery("select isClick from "+ WORK_STATE_TABLE
                    +" where workId=?",new String[]{workId});
            if (cs != null && cs.moveToFirst()){//有数据
                // Any stored value other than "0" gives true, as do a missing row and any caught
                // exception; a null stored value throws on equals, is caught, and so also yields
                // true.
                if (cs.getString(cs.getColumnIndex("isClick")).equals("0")){
                    return false;
                }else {
                    return true;
                }
            }else {//无数据
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cs);
        }
        // Reached only after a caught exception, since both branches above return.
        return true;
    }
    /**
     * 关闭cursor
     */
    private void closeCursor(Cursor cs){
        if (cs != null){
            cs.close();
        }
    }
}
