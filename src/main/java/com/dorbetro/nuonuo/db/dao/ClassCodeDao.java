/*
 * Stores class codes as code and codeName pairs in one table, kept to a single row per code:
 * addClassCode inserts a new code or rewrites the name of an existing one, and the getters map
 * either field to the other or list every pair. Unlike CityDao, the table name has no underscore
 * prefix, and the database handle is captured once in a static field by the first constructor
 * call.
 */
package com.dorbetro.nuonuo.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.data.ClassCode;

import java.util.LinkedList;
import java.util.List;

public class ClassCodeDao {
	// 班级代码表
	private static final String CLASS_CODE_TABLE = "CLASS_CODE_TABLE";

	
	private static ClassCodeDao instance = null;
	/**
	 * Set only while null, so every later call keeps using the handle captured first.
	 */
	private static SQLiteDatabase db = null;

	private ClassCodeDao() {
		if(db == null)
			db = NuoApplication.mNuoDB.dbInstance;
	}

	public static synchronized ClassCodeDao getInstanceDao() {
		if (instance == null) {
			instance = new ClassCodeDao();
		}
		return instance;
	}

	public void addClassCode(ClassCode cc) {
		Cursor c =null;
		try {
			// An existing row with this code gets its name updated through update instead of a
			// second insert, so repeated adds of one code leave a single row.
			c = db.rawQuery("select * from " + CLASS_CODE_TABLE
					+ " where code=?", new String[] { cc.code });
			if (c != null && c.moveToFirst()) {
				update(cc);
			} else {
				db.execSQL(
						"insert into " + CLASS_CODE_TABLE
								+ " (code,codeName) values(?,?)",
						new Object[] { cc.code, cc.codeName });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			closeCursor(c);
		}
	}

	public void update(ClassCode cc) {
		try {
			db.execSQL("update " + CLASS_CODE_TABLE
							+ " set codeName=? where code=?",
					new Object[] {cc.codeName,cc.code});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	public List<ClassCode> getClassCode(){
		Cursor cur = null;
		List<ClassCode> list = new LinkedList<ClassCode>();
		try {
			// No ORDER BY, so rows come in the order SQLite returns them; on error the pairs read
			// so far are returned.
			cur = db.rawQuery("select * from " + CLASS_CODE_TABLE,
					null);
			while (cur.moveToNext()) {
				ClassCode cc = new ClassCode();
				setValue(cc,cur);
				list.add(cc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cur);
		}
		return list;
	}
	
	public String getCodeNameByCode(String code){
		Cursor cur = null;
		String codeName = "";
		try {
			cur = db.rawQuery("select * from " + CLASS_CODE_TABLE+ " where code=?",
					new String[] { code });
			if (cur != null && cur.moveToFirst()) {
				codeName = cur.getString(cur.getColumnIndex("codeName"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cur);
		}
		return codeName;
	}
	

	public String getCodeByCodeName(String codeName) {
		Cursor cur = null;
		String code = "";
		try {
			// First row matching the name; an unknown name returns an empty string.
			cur = db.rawQuery("select * from " + CLASS_CODE_TABLE+ " where codeName=?",new String[] {codeName});
			if (cur != null && cur.moveToNext()) {
				code = cur.getString(cur.getColumnIndex("code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cur);
		}
		return code;
	}
	/**
	 * set值
	 * @param cc
	 * @param cur
	 */
	private void setValue(ClassCode cc, Cursor cur) {
		cc.code = cur.getString(cur.getColumnIndex("code"));
		cc.codeName = cur.getString(cur.getColumnIndex("codeName"));
	}
	
	private void closeCursor(Cursor cur){
		if(cur!=null)
			cur.close();
	}
	
}
