/*
 * Abstract database base holding the file name, schema version and one static SQLiteDatabase
 * handle shared by every subclass instance.
 */
package com.dorbetro.nuonuo.db.base;

import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.db.base.inf.SQLiteInterface;

public abstract class BaseDB implements SQLiteInterface {
    public final String TAG = getClass().getName();
    public int VERSION = 1;
    public String DBName = "NUO.db";
    public static SQLiteDatabase dbInstance;

}
