/*
 * Singleton data access for two SQLite tables of promoted apps: a replaceable list of promotion
 * entries, and a per-app download record with a done flag and a file path. Every method runs SQL
 * on one static database handle taken from the application's database object. SQL errors are
 * caught and printed, so callers see empty lists, false, null or "-1" instead. A download record
 * is inserted once by saveDownApp and afterwards changed only through updateDownAppInfo.
 */
package com.dorbetro.nuonuo.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.data.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppDao {
    /**
     * 应用推广信息表
     */
    private static final String APP_INFO_TABLE = "APP_INFO_TABLE";
    private static final String DOWNLOAD_APP_TABLE = "DOWNLOAD_APP_TABLE";

    private static SQLiteDatabase db;
    private static AppDao instance;

    /**
     * The handle is read only when the singleton is first built, so the application database must
     * already be open by the first getInstanceDao call.
     */
    private AppDao() {
        if (db == null) {
            db = NuoApplication.mNuoDB.dbInstance;
        }
    }

    public synchronized static AppDao getInstanceDao() {
        if (instance == null) {
            instance = new AppDao();
        }
        return instance;
    }

    /**
     * 本地保存应用推广信息列表
     *
     * @param appList
     */
    public void saveApp(List<AppInfo> appList) {
        try {
            // Replace semantics: the old list is cleared before inserting, so an empty list
            // empties the table, and a null list fails on iteration after clearing and is only
            // printed.
            deleteApp();
            // No transaction wraps the loop; an exception stops it and the rows already inserted
            // stay.
            for (AppInfo appInf : appList) {
                db.execSQL("insert into _APP_INFO_TABLE (appId,appName,downloadUrl,appIconUrl,appSize,appDec,appOrder) values(?,?,?,?,?,?,?)", new Object[]{appInf.id, appInf.appName, appInf.urlDownLoad, appInf.iconUrl, appInf.appSize, appInf.comment, appInf.topOrder});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除本地推广应用
     */
    public void deleteApp() {
        try {
            db.execSQL("delete from _APP_INFO_TABLE");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获得本地保存应用列表
     *
     * @return
     */
    public List<AppInfo> getAllApp() {
        List<AppInfo> mlistApp = new ArrayList<AppInfo>();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from _APP_INFO_TABLE", null);
            // Columns are read by position, skipping column 0; positions 1 to 7 follow the insert
            // order appId through appOrder, and the AppInfo constructor takes them in its own
            // different order.
            while (c.moveToNext()) {
                String appId = c.getString(1);
                String appName = c.getString(2);
                String urlDownLoad = c.getString(3);
                String iconUrl = c.getString(4);
                String appSize = c.getString(5);
                String comment = c.getString(6);
                String topOrder = c.getString(7);
                AppInfo appInfBean = new AppInfo(topOrder, appName, urlDownLoad, comment, appId, iconUrl,
                        appSize);
                mlistApp.add(appInfBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }

        return mlistApp;
    }

    /**
     * 保存app下载信息
     *
     * @param appInf       apk信息
     * @param isDownLoadOk 下载标记
     * @param apkPath
     */
    public void saveDownApp(AppInfo appInf, String isDownLoadOk, String apkPath) {

        // Insert-once: an app already present keeps its stored values, including isDown and path;
        // changing them needs updateDownAppInfo.
        if (!isExistApk(appInf.id)) {
            try {
                db.execSQL("insert into _DOWNLOAD_APP_TABLE (appId,appName,downloadUrl,appIconUrl,appSize,appDec,appOrder,isDown,path) values(?,?,?,?,?,?,?,?,?)",
                        new Object[]{appInf.id, appInf.appName, appInf.urlDownLoad, appInf.iconUrl,
                                appInf.appSize, appInf.comment, appInf.topOrder, isDownLoadOk, apkPath});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 判断apk是否保存
     *
     * @param app_id
     * @return
     */
    public boolean isExistApk(String app_id) {

        Cursor c = null;
        try {
            c = db.rawQuery("select * from _DOWNLOAD_APP_TABLE where appId=?",
                    new String[]{app_id});
            // Any matching row counts; a query error also returns false, which lets saveDownApp
            // try an insert.
            if (c.moveToNext()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(c);
        }

    }

    /**
     * 更新下载是否成功
     *
     * @param appInfBean   app实体
     * @param isDownLoadOk 下载是标记
     * @param apkPath
     */
    public void updateDownAppInfo(AppInfo appInfBean, String isDownLoadOk,
                                  String apkPath) {

        try {
            db.execSQL("update _DOWNLOAD_APP_TABLE set isDown=?,path=? where appId=?",
                    new Object[]{isDownLoadOk, apkPath, appInfBean.id});

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断推广应用是否成功下载
     *
     * @param app_id
     * @return
     */
    public String isDownload(String app_id) {
        Cursor c = null;
        try {
            c = db.rawQuery("select isDown from _DOWNLOAD_APP_TABLE where appId=?", new String[]{app_id});
            // Returns the flag of the first matching row; "-1" covers both an unknown app and a
            // failed query, so the two cannot be told apart.
            if (c.moveToNext()) {
                return c.getString(0);
            } else {
                return "-1";// 说明没有这个app
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return "-1";
    }

    /**
     * 获取本地下载成功的应用列表
     *
     * @return
     */
    public List<AppInfo> getAllDownApp() {
        List<AppInfo> mListApp = new ArrayList<AppInfo>();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * from _DOWNLOAD_APP_TABLE", null);
            while (c.moveToNext()) {
                String appId = c.getString(1);
                String appName = c.getString(2);
                String urlDownLoad = c.getString(3);
                String iconUrl = c.getString(4);
                String appSize = c.getString(5);
                String comment = c.getString(6);
                String topOrder = c.getString(7);
                String idIsDown = c.getString(8);
                AppInfo appInfo = new AppInfo(topOrder, appName, urlDownLoad,
                        comment, appId, iconUrl, appSize);
                // Only rows whose isDown column (position 8) equals "1" are returned; a null flag
                // throws, ending the loop with the rows collected so far.
                if (idIsDown.equals("1")) {
                    mListApp.add(appInfo);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return mListApp;
    }

    /**
     * 删除下载表里的数据
     */
    public void deleteAppByID(String appId) {
        // A null id is ignored rather than deleting anything.
        if (appId != null) {
            try {
                db.execSQL("delete from _DOWNLOAD_APP_TABLE where appId=?",
                        new Object[]{appId});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得apk安装路径
     *
     * @param app_id 应用id
     * @return path
     */
    public String getApkPath(String app_id) {
        Cursor c = null;
        String path_download = null;
        try {
            // Concatenating with "" turns a null id into the text "null", so a null id searches
            // for appId "null" instead of failing.
            c = db.rawQuery("select path from _DOWNLOAD_APP_TABLE where appId=?", new String[]{app_id + ""});
            if (c.moveToNext()) {
                path_download = c.getString(c.getColumnIndex("path"));
                return path_download;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return null;
    }


    /**
     * 关闭Cursor
     * close cursor query
     *
     * @param cursor
     */
    public void closeCursor(Cursor cursor) {
        // Null-safe so finally blocks can call it even when rawQuery threw before a cursor
        // existed.
        if (cursor != null) {
            cursor.close();
        }
    }
}
