/*
 * Opens the app's SQLite database by hand and checks its version, its file on disk and how one of
 * its tables handles replaces. A NuoDB is constructed with a name and version, a NuoDBHelper is
 * built on it, and the handle in nuoDB.dbInstance must be open after that. Two replace calls with
 * the same keyId then have to leave a single row holding the second value.
 */
package com.dorbetro.nuonuo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brireza.base.manager.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs under Robolectric with the plain BaseApplication, so the database is opened by this test
 * itself rather than through NuoApplication's startup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NuoDBTest {

    /** opens the database as NuoApplication.initNUODB does and uses the handle the DAOs read */
    @Test
    public void opensNuoDbVersion7WithItsTables() {
        Context app = RuntimeEnvironment.getApplication();
        NuoDB nuoDB = new NuoDB("NUO.db", 7, app);
        // The helper itself is not kept; only its effect on nuoDB's handle is used.
        new NuoDBHelper(app, null, nuoDB);

        SQLiteDatabase db = nuoDB.dbInstance;
        assertTrue(db.isOpen());
        // The version passed to NuoDB, 7, must be the one stored in the database.
        assertEquals(7, db.getVersion());
        assertTrue(app.getDatabasePath("NUO.db").exists());

        // WorkProgressDao.saveData / getDataByKeyId use this table keyed by keyId
        ContentValues values = new ContentValues();
        values.put("keyId", "work_1");
        values.put("content", "{\"a\":1}");
        values.put("progess", 3);
        // The first replace inserts keyId work_1 with progess 3.
        db.replace(NuoDB.WORK_PROGRESS_DATA_TABLE, "", values);
        values.put("progess", 5);
        // The second replace uses the same keyId; one row with progess 5 afterwards shows the
        // table treats keyId as unique, as the DAOs expect.
        db.replace(NuoDB.WORK_PROGRESS_DATA_TABLE, "", values);
        Cursor c = db.rawQuery("SELECT progess FROM " + NuoDB.WORK_PROGRESS_DATA_TABLE + " where keyId=?",
                new String[]{"work_1"});
        // The finally block closes the cursor even when an assertion fails.
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(5, c.getInt(0));
        } finally {
            c.close();
        }
    }
}
