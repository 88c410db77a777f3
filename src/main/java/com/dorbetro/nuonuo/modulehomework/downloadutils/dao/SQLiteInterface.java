/*
 * Contract for table objects that are given a SQLiteDatabase and called when it is created or
 * upgraded.
 */
package com.dorbetro.nuonuo.modulehomework.downloadutils.dao;

import android.database.sqlite.SQLiteDatabase;

public interface SQLiteInterface {

	 void setSQLiteDatabase(SQLiteDatabase dateBase);
	    
	 void onCreate(SQLiteDatabase sqLiteDatabase);

	 void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);
	    
	
}
