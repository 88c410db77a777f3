/*
 * Singleton cache over three SQLite tables on the shared application database: resource info
 * stored as whole fastjson documents per book, zip download entries per book and unit, and
 * error-state snapshots keyed per user. Objects are serialized to JSON strings on save and parsed
 * back on read, while zip rows keep plain columns. Reads catch and print errors and return what
 * they gathered, but the delete methods let exceptions reach the caller.
 */
package com.dorbetro.nuonuo.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.modulehomework.beans.ErrorCacheBean;
import com.dorbetro.nuonuo.newversion.model.ResourceInfoModel;
import com.dorbetro.nuonuo.newversion.model.ZipModel;
import com.brireza.base.config.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

public class CacheDao {

    private static final String ZIP_DATA_TABLE = "_ZIP_DATA_TABLE";
    private static final String RESOURCE_DATA_TABLE = "_RESOURCE_DATA_TABLE";
    private static final String ERROR_CACHE_TABLE = "_ERROR_CACHE_TABLE";
    private static SQLiteDatabase db;
    private static CacheDao instance;

    /**
     * As in AppDao, the handle is copied only at first construction, so the database must be open
     * before the first getInstanceDao call.
     */
    private CacheDao() {
        if (db == null) {
            db = NuoApplication.mNuoDB.dbInstance;
        }
    }

    public synchronized static CacheDao getInstanceDao() {
        if (instance == null) {
            instance = new CacheDao();
        }
        return instance;
    }


    /**
     * 存储资源信息
     *
     * @param info
     * @return
     */
    public long saveRes(@NonNull ResourceInfoModel info) {
        ContentValues values = new ContentValues();
        values.put("bookId", info.getBookId());
        values.put("resourceJson", JSON.toJSONString(info));
        // replace inserts, or on a unique-constraint conflict removes the clashing row first; it
        // returns the new row id, or -1 on error.
        long rowId = db.replace(RESOURCE_DATA_TABLE, null, values);
        return rowId;
    }

    /**
     * 存储下载model
     *
     * @param zipModel
     */
    public void saveZip(ZipModel zipModel) {
        Cursor c = null;
        try {
            // No duplicate check is made here; a conflict with a table constraint surfaces as a
            // caught SQLException.
            db.execSQL("insert into _ZIP_DATA_TABLE(bookId , unitId, size) values(?,?,?)",
                    new String[]{zipModel.getBookId(), zipModel.getUnitId(), zipModel.getSize()});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
    }

    /**
     * 获取所有资源信息
     *
     * @return
     */
    public List<ResourceInfoModel> getResData() {

        List<ResourceInfoModel> mResList = new ArrayList<ResourceInfoModel>();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM  " + RESOURCE_DATA_TABLE, new String[]{});
            // Each row's JSON is parsed whole; a row that fails to parse ends the loop, and the
            // list holds only the rows before it.
            while (c.moveToNext()) {
                ResourceInfoModel resourceDataModel = new ResourceInfoModel();
                String resourceJson = c.getString(c.getColumnIndex("resourceJson"));
                resourceDataModel = JSON.parseObject(resourceJson, ResourceInfoModel.class);
                mResList.add(resourceDataModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return mResList;
    }

    /**
     * 通过bookId获取所有zipModel
     *
     * @return
     */
    public List<ZipModel> getZipModelListByBookId(String bookId) {

        List<ZipModel> models = new ArrayList<ZipModel>();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM  " + ZIP_DATA_TABLE + " where bookId=?", new String[]{bookId});
            while (c.moveToNext()) {
                ZipModel zipModel = new ZipModel();
                String unitId = c.getString(c.getColumnIndex("unitId"));
                String size = c.getString(c.getColumnIndex("size"));
                // bookId comes from the argument rather than the row, which is equivalent because
                // the query filters on it.
                zipModel.setBookId(bookId);
                zipModel.setUnitId(unitId);
                zipModel.setSize(size);
                models.add(zipModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return models;
    }

    /**
     * 通过bookId删除所有信息
     *
     * @param bookId
     */
    public void deleteData(String bookId) {
        // No try block here: an SQLException reaches the caller, and if the second delete fails
        // the resource rows are already gone.
        db.execSQL("delete from  " + RESOURCE_DATA_TABLE + " where bookId=?",
                new String[]{bookId});
        db.execSQL("delete from  " + ZIP_DATA_TABLE + " where bookId=?",
                new String[]{bookId});
    }

    /**
     * 删除所有数据
     */
    public void deleteAllData() {
        // Clears the resource and zip tables only; error-cache rows are kept.
        db.execSQL("delete from  " + RESOURCE_DATA_TABLE, new String[]{});
        db.execSQL("delete from  " + ZIP_DATA_TABLE, new String[]{});
    }

    private void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
    }


    /**
     * 缓存作业及状态信息
     *
     * @param info
     * @return
     */
    public long saveErrorRes(@NonNull ErrorCacheBean info) {
        ContentValues values = new ContentValues();
        // The stored key combines the caller's key with the current user id, so keyId 42 and user
        // 7 give "42_7" and each user gets separate snapshots.
        values.put("keyId", info.getKeyId() + "_" + PlatformConfig.getString("USER_ID"));
        values.put("jsonStr", JSON.toJSONString(info));
        long rowId = db.replace(ERROR_CACHE_TABLE, null, values);
        return rowId;
    }

    /**
     * 获取缓存模块信息
     *
     * @return
     */
    public ErrorCacheBean getErrorRes(String keyId) {

        ErrorCacheBean errorCacheBean = null;
        Cursor c = null;
        try {
            // Unlike save and delete, the key is used exactly as passed, so it must already carry
            // the "_" plus user suffix to match a saved row; null is returned when nothing matches
            // or parsing fails.
            c = db.rawQuery("SELECT * FROM  " + ERROR_CACHE_TABLE + " where keyId=?", new String[]{keyId});
            if (c.moveToNext()) {
                String resourceJson = c.getString(c.getColumnIndex("jsonStr"));
                errorCacheBean = JSON.parseObject(resourceJson, ErrorCacheBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return errorCacheBean;
    }

    /**
     * 删除保存的状态
     */
    public void deleteErrorData(String keyId) {
        // Rebuilds the same composite key as saveErrorRes, so callers pass the bare keyId.
        db.execSQL("delete from  " + ERROR_CACHE_TABLE + " where keyId=?",
                new String[]{keyId + "_" + PlatformConfig.getString("USER_ID")});
    }
}
