/*
 * Callbacks for creating and upgrading a database schema and for receiving the opened
 * SQLiteDatabase handle.
 */
package com.dorbetro.nuonuo.db.base.inf;

import android.database.sqlite.SQLiteDatabase;

public interface SQLiteInterface {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void setSQLiteDatabase(SQLiteDatabase db);
}
