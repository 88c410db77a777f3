/*
 * Keeps a local table of classes the user has applied to, one row per groupId, with eleven text
 * columns copied to and from Class objects. addGroup inserts or, for a known groupId, hands off to
 * update; getApplyStateById reads the isApply flag, and the other getters return one row, every
 * row, or only the id column. Like ClassCodeDao, it captures the database handle in a static field
 * on first construction and uses the table name without a prefix.
 */
package com.dorbetro.nuonuo.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.data.Class;

import java.util.LinkedList;
import java.util.List;

public class ClassDao {
	// 申请班级表
	private static final String APPLY_CLASS_TABLE = "APPLY_CLASS_TABLE";

	
	private static ClassDao instance = null;
	/**
	 * Set only while null, so every later call keeps using the handle captured first.
	 */
	private static SQLiteDatabase db = null;

	private ClassDao() {
		if(db == null)
			db = NuoApplication.mNuoDB.dbInstance;
	}

	public static synchronized ClassDao getInstanceDao() {
		if (instance == null) {
			instance = new ClassDao();
		}
		return instance;
	}


	public void addGroup(Class ex) {
		Cursor c =null;
		try {
			// Keyed on groupId: an existing row has its other columns overwritten by update,
			// otherwise all eleven columns are inserted. The value array must keep the same order
			// as the column list.
			c = db.rawQuery("select * from " + APPLY_CLASS_TABLE
					+ " where groupId=?", new String[] {ex.groupId});
			if (c != null && c.moveToFirst()) {
				update(ex);
			} else {
				db.execSQL(
						"insert into " + APPLY_CLASS_TABLE
								+ " (id,createTime,groupId,sid,groupName,ncode,admin,createrName,creater,cname,isApply) values(?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { ex.id,ex.createTime,ex.groupId,ex.sid,ex.groupName,ex.ncode,ex.admin,ex.createrName,ex.creater,ex.cname,ex.isApply});
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			closeCursor(c);
		}
	}
	
	public boolean getApplyStateById(String id){
		Cursor cur = null;
		String isApply;
		boolean state = false;
		try {
			cur = db.rawQuery("select isApply from " + APPLY_CLASS_TABLE
					+ " where groupId=?",new String[]{id});
			// A missing row gives false; a row whose isApply is null also counts as applied, as
			// does any value other than "0", such as "1".
			if(cur.moveToNext()){
				isApply = cur.getString(cur.getColumnIndex("isApply"));
				// 只有记录存在且 isApply 不为 "0" 时才算已申请
				if(isApply == null || !"0".equals(isApply)){
					state = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			closeCursor(cur);
		}
		return state;
	}
	
	
	public Class getClassById(String id){

		Cursor cur = null;
		// Never returns null: when no row has this groupId, the new Class comes back untouched, so
		// callers must check one of its fields to tell a miss.
		Class cla = new Class();
		try {
			cur = db.rawQuery("select * from " + APPLY_CLASS_TABLE
					+ " where groupId=?",new String[]{id});
			if(cur.moveToNext()){
				setValue(cla,cur);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			closeCursor(cur);
		}
		return cla;
	}
	public List<Class> getClasss() {
		Cursor cur = null;
		List<Class> list = new LinkedList<Class>();
		try {
			cur = db.rawQuery("select * from " + APPLY_CLASS_TABLE,
					null);
			while (cur.moveToNext()) {
				Class ex = new Class();
				setValue(ex,cur);
				list.add(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeCursor(cur);
		}
		return list;
	}
	
	public List<String> getClasssId() {
		Cursor cur = null;
		List<String> list = new LinkedList<String>();
		try {
			cur = db.rawQuery("select * from " + APPLY_CLASS_TABLE,
					null);
			while (cur.moveToNext()) {
				Class u = new Class();
				setValue(u,cur);
				// Collects the id column, not groupId, although rows are keyed by groupId
				// everywhere else here.
				list.add(u.id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeCursor(cur);
		}

		return list;
	}
	
	public void update(Class ex) {
		try {
			// groupId is the WHERE key and the one column not rewritten; the array holds the SET
			// values in order followed by groupId.
			db.execSQL("update " + APPLY_CLASS_TABLE
					+ " set id=?,createTime=?,sid=?,groupName=?,ncode=?,admin=?,createrName=?,creater=?,cname=?,isApply=? where groupId=?",
					new Object[] {ex.id,ex.createTime,ex.sid,ex.groupName,ex.ncode,ex.admin,ex.createrName,ex.creater,ex.cname,ex.isApply,ex.groupId});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void delGroup(String groupId) {
		try {
			db.execSQL("delete from " + APPLY_CLASS_TABLE + " where groupId=?",
					new Object[] { groupId });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(){
		try {
			// Clears every stored class, whereas delGroup removes only the rows of one groupId.
			db.execSQL("delete from " + APPLY_CLASS_TABLE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * set值
	 * @param ex
	 * @param cur
	 */
	private void setValue(Class ex, Cursor cur) {
		// The cursor must already be on a row; each column is read by name, so a renamed table
		// column needs the same rename here.
		ex.id = cur.getString(cur.getColumnIndex("id"));
		ex.createTime = cur.getString(cur.getColumnIndex("createTime"));
		ex.groupId = cur.getString(cur.getColumnIndex("groupId"));
		ex.sid = cur.getString(cur.getColumnIndex("sid"));
		ex.groupName = cur.getString(cur.getColumnIndex("groupName"));
		ex.ncode = cur.getString(cur.getColumnIndex("ncode"));
		ex.admin = cur.getString(cur.getColumnIndex("admin"));
		ex.createrName = cur.getString(cur.getColumnIndex("createrName"));
		ex.creater = cur.getString(cur.getColumnIndex("creater"));
		ex.cname = cur.getString(cur.getColumnIndex("cname"));
		ex.isApply = cur.getString(cur.getColumnIndex("isApply"));
	}
	
	private void closeCursor(Cursor cur){
		if(cur!=null)
			cur.close();
	}
	
}
