/*
 * Keeps a table of users recorded from searches, read and written through one shared
 * SQLiteDatabase handle. Callers get the single instance from getInstanceDao, whose first call
 * copies the handle from NuoApplication.mNuoDB into a static field, so that database must be open
 * by then. addUser upserts on userId: it looks the row up, then either calls update or inserts all
 * eighteen columns. getUsers reads every row back, and setValue maps each cursor row onto a User
 * by column name.
 */
package com.dorbetro.nuonuo.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.data.User;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索记录
 */
public class SearchRecordDao {
	/**
	 * Created lazily by getInstanceDao; the private constructor means this is the only place an
	 * instance comes from.
	 */
	private static SearchRecordDao instance;
	private static final String SEARCH_USER_RECORD_TABLE = "SEARCH_USER_RECORD_TABLE";
	/**
	 * Static and set once, so every instance reads the same handle.
	 */
	private static SQLiteDatabase db;
	

	private SearchRecordDao() { 
		if (db == null) {
			db = NuoApplication.mNuoDB.dbInstance;
		}
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized SearchRecordDao getInstanceDao() {
		if (instance == null) {
			instance = new SearchRecordDao();
		}
		return instance;
	}

	/**
	 * Returns rows in table order; if an exception is caught part way, the rows read so far are
	 * returned and the cursor is still closed.
	 */
	public List<User> getUsers() {
		List<User> users = new LinkedList<User>();
		Cursor cs = null;
		try {
			cs = db.rawQuery("select * from " + SEARCH_USER_RECORD_TABLE, null);
			User user = null;
			while (cs.moveToNext()) {
				user = new User();
				setValue(user, cs);
				users.add(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cs);
		}
		return users;
	}

	public void addUser(User user) {
		Cursor cs = null;
		try {
			// Probe for an existing row with the same userId: a match sends the User to update, no
			// match leads to an 18-value insert.
			cs = db.rawQuery("select * from " + SEARCH_USER_RECORD_TABLE
					+ " where userId=?", new String[] { user.HNNO });
			if (cs != null && cs.moveToFirst()) {
				update(user);
			} else {
				db.execSQL(
						"insert into "
								+ SEARCH_USER_RECORD_TABLE
								+ " (userId,mobile,pwd,name,role,sex,birthday,createTime,userPhoto,activateCode,isActivate,school,grade,address,description,isPass,remark,other) values"
								+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { user.HNNO, user.mobile, user.pwd,
								user.name, user.role, user.sex, user.birthday,
								user.createTime, user.userPhoto,
								user.activateCode, user.isActivate, user.school,
								user.grade, user.address, user.description,
								user.isPass, user.remark, user.other });
			}
		} catch (SQLException e) {
			// Only SQLException is caught; other runtime exceptions reach the caller after the
			// finally block closes the cursor.
			e.printStackTrace();
		} finally {
			closeCursor(cs);
		}
	}

	/**
	 * Overwrites the seventeen non-key columns of the row whose userId equals user.HNNO, binding
	 * values in SET-clause order with HNNO last for the WHERE; if no row matches, nothing is
	 * written.
	 */
	public void update(User user){
		try {
			db.execSQL(
					"update "+ SEARCH_USER_RECORD_TABLE
							+" set mobile=?,pwd=?,name=?,role=?,"
							+ "sex=?,birthday=?,createTime=?,userPhoto=?,"
							+ "activateCode=?,isActivate=?,school=?,grade=?,"
							+ "address=?,description=?,isPass=?,remark=?,other=? "
								+ "where userId=?",
					new Object[]{
							user.mobile,user.pwd,
							user.name,user.role,
							user.sex,user.birthday,user.createTime,user.userPhoto,
							user.activateCode,user.isActivate,user.school,user.grade,
							user.address,user.description,user.isPass,user.remark,user.other,//count 17
					user.HNNO});

		} catch (SQLException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Looks columns up by name, so the table's column order does not matter; every value is read
	 * as a string.
	 */
	private void setValue(User user, Cursor cs) {
		
		user.HNNO = cs.getString(cs.getColumnIndex("userId")); 
		user.mobile = cs.getString(cs.getColumnIndex("mobile"));
		user.pwd = cs.getString(cs.getColumnIndex("pwd"));
		
		user.name = cs.getString(cs.getColumnIndex("name"));
		user.role = cs.getString(cs.getColumnIndex("role"));
		user.sex = cs.getString(cs.getColumnIndex("sex"));
		user.birthday = cs.getString(cs.getColumnIndex("birthday"));
		user.createTime = cs.getString(cs.getColumnIndex("createTime"));
		user.userPhoto = cs.getString(cs.getColumnIndex("userPhoto"));
		
		user.activateCode = cs.getString(cs.getColumnIndex("activateCode"));
		user.isActivate = cs.getString(cs.getColumnIndex("isActivate"));
		user.school = cs.getString(cs.getColumnIndex("school"));
		user.grade = cs.getString(cs.getColumnIndex("grade"));
		user.address = cs.getString(cs.getColumnIndex("address"));
		
		user.description = cs.getString(cs.getColumnIndex("description"));
		user.isPass = cs.getString(cs.getColumnIndex("isPass"));
		user.remark = cs.getString(cs.getColumnIndex("remark"));
		user.other = cs.getString(cs.getColumnIndex("other"));
	}

	private void closeCursor(Cursor cs) {
		if (cs != null) {
			cs.close();
		}
	}
}
