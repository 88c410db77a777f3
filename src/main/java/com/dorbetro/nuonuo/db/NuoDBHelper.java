/*
 * Bridges SQLiteOpenHelper to a BaseDB schema object. The three-argument constructor reads the
 * file name and version from that object, opens the database for writing and passes the handle
 * back. onCreate and onUpgrade forward to the same object, so all schema work lives there.
 */
package com.dorbetro.nuonuo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorbetro.nuonuo.db.base.BaseDB;
import com.dorbetro.nuonuo.db.base.inf.SQLiteInterface;

public class NuoDBHelper extends SQLiteOpenHelper {

    // the class which can produce SQLiteDatabase objects
    private BaseDB baseDB;

    public NuoDBHelper(Context context, SQLiteDatabase.CursorFactory factory,
                       SQLiteInterface sqliteInterface) {

        // sqliteInterface must be a BaseDB, or the cast throws ClassCastException. baseDB is
        // assigned before getWritableDatabase, the call that triggers onCreate or onUpgrade, so
        // those callbacks can forward to it.
        this(context, ((BaseDB) sqliteInterface).DBName, factory,
                ((BaseDB) sqliteInterface).VERSION);
        this.baseDB = (BaseDB) sqliteInterface;
        SQLiteDatabase database = this.getWritableDatabase();// creating a
        // database
        baseDB.setSQLiteDatabase(database);
    }

    public NuoDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                       int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // When the object is built through the four-argument constructor alone, baseDB stays null,
        // and create and upgrade then do nothing.
        if (baseDB != null)
            baseDB.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (baseDB != null)
            baseDB.onUpgrade(db, oldVersion, newVersion);
    }
}
