/*
 * Opens the SQLite database that stores download task records and creates its single table. The
 * column names come from TasksManagerModel and the table name from TasksManagerDBController.
 */
package com.dorbetro.nuonuo.modulehomework.beans.filedownload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载任务库 tasksmanager.db, 表 tasksmanger(id, name, url, path)
 */
public class TasksManagerDBOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "tasksmanager.db";
    public static final int DATABASE_VERSION = 1;

    public TasksManagerDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes this harmless when the table is already there. id is the integer
        // primary key, so the constraint rejects a second row with the same generated id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TasksManagerDBController.TABLE_NAME + "("
                + TasksManagerModel.ID + " INTEGER PRIMARY KEY, "
                + TasksManagerModel.NAME + " VARCHAR, "
                + TasksManagerModel.URL + " VARCHAR, "
                + TasksManagerModel.PATH + " VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
