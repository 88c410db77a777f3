/*
 * Caches practice items in _RESOURCES_DATA_TABLE, where a row is identified by the combination of
 * cid, pid and catalogName. save replaces existing rows that have the same key, isExist and
 * getPractices read by cid, and deleteById drops all rows for a cid. The single instance and its
 * database handle come from getInstanceDao and NuoApplication.mNuoDB, and errors are printed
 * rather than thrown.
 */
package com.dorbetro.nuonuo.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.PracticeData;

import java.util.LinkedList;
import java.util.List;

public class ResourcesDao {

	private static SQLiteDatabase db;
	private static final String RESOURCES_DATA_TABLE = "_RESOURCES_DATA_TABLE";
	private static ResourcesDao instance = null;

	private ResourcesDao() {
		if (db == null)
			db = NuoApplication.mNuoDB.dbInstance;
	}

	public synchronized static ResourcesDao getInstanceDao() {
		if (instance == null) {
			instance = new ResourcesDao();
		}
		return instance;
	}

	/**
	 * Replaces rather than updates: any row with the same cid, pid and catalogName is deleted
	 * before the new one is inserted, so on success the key holds exactly one row. An SQLException
	 * ends the loop, leaving earlier items saved and skipping the rest.
	 */
	public void save(List<PracticeData> datas, String catalogName) {
		Cursor cs = null;
		try {
			for (PracticeData u : datas) {
				// The previous item's cursor is closed before the variable is reassigned; the
				// finally block closes the last one.
				closeCursor(cs);
				cs = db.rawQuery(
						"select * from "
								+ RESOURCES_DATA_TABLE
								+ " where cid=? and pid=? and catalogName=?",
						new String[] { u.cid, u.id, catalogName });
				if (cs != null && cs.moveToFirst()) {
					db.execSQL(
							"delete from " + RESOURCES_DATA_TABLE
									+ " where cid=? and pid=? and catalogName=?",
							new Object[] { u.cid, u.id, catalogName });
				}
				db.execSQL(
						"insert into "
								+ RESOURCES_DATA_TABLE
								+ "(pid, rid, cid, catalogName, title, type, typename, createtime, total, jsonContent, productId) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?)", new String[] {
								u.id, u.rid, u.cid, catalogName, u.title,
								u.type, u.typename, u.createtime, u.total,
								u.jsonContent, u.productId });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeCursor(cs);
		}
	}

	/**
	 * True as soon as any row matches cid and catalogName, whatever its pid; false when nothing
	 * matches or the query fails.
	 */
	public boolean isExist(String cid, String catalogName) {
		Cursor c = null;
		try {
			c = db.rawQuery("select * from " + RESOURCES_DATA_TABLE
					+ " where cid=? and catalogName=?", new String[] { cid,
					catalogName });
			if (c.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return false;
	}

	/**
	 * Filters by cid only, so rows from every catalogName with that cid are returned, and
	 * catalogName is not read back into PracticeData.
	 */
	public List<PracticeData> getPractices(String cid) {
		List<PracticeData> list = new LinkedList<PracticeData>();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from " + RESOURCES_DATA_TABLE
					+ " where cid=?", new String[] { cid });
			while (c.moveToNext()) {
				PracticeData data = new PracticeData();
				setValue(data, c);
				list.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	public void deleteById(String cid) {
		try {
			db.execSQL("delete from " + RESOURCES_DATA_TABLE + " where cid=?",
					new String[] { cid });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void setValue(PracticeData data, Cursor c) {
		data.id = c.getString(c.getColumnIndex("pid"));
		data.rid = c.getString(c.getColumnIndex("rid"));
		data.title = c.getString(c.getColumnIndex("title"));
		data.type = c.getString(c.getColumnIndex("type"));
		data.typename = c.getString(c.getColumnIndex("typename"));
		data.cid = c.getString(c.getColumnIndex("cid"));
		data.createtime = c.getString(c.getColumnIndex("createtime"));
		data.total = c.getString(c.getColumnIndex("total"));
		data.jsonContent = c.getString(c.getColumnIndex("jsonContent"));
		data.productId = c.getString(c.getColumnIndex("productId"));
	}

	private void closeCursor(Cursor c) {
		if (c != null)
			c.close();
	}
}
