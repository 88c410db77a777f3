/*
 * Keeps each group's or class's members in a separate table named from the group id, holding User
 * rows matched by userId. Every public method first runs CREATE TABLE IF NOT EXISTS for that
 * table, so reading or deleting for a group never seen before works on an empty table instead of
 * failing. Callers share one instance from getInstanceDao, whose first call takes the database
 * handle from NuoApplication.mNuoDB. SQL errors are printed and swallowed, leaving empty results
 * or partial writes.
 */
package com.dorbetro.nuonuo.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.data.User;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MembersDao {

	private static SQLiteDatabase db;
	private static MembersDao instance = null;

	private MembersDao() {
		if (db == null)
			db = NuoApplication.mNuoDB.dbInstance;
	}

	public synchronized static MembersDao getInstanceDao() {
		if (instance == null) {
			instance = new MembersDao();
		}
		return instance;
	}

	/**
	 * Builds a quoted identifier: an underscore is prefixed and each double quote is doubled, so
	 * the id ab"c becomes "_ab""c". A null id becomes the table "_null" through String.valueOf.
	 */
	private String tableName(String groupId) {
		return "\"_" + String.valueOf(groupId).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Despite its parameter name, this takes the raw group id and quotes it through tableName; _id
	 * is an autoincrement key, while userId holds the user's HNNO and is not declared unique.
	 */
	private String createTableSql(String tableName) {
		return "CREATE TABLE IF NOT EXISTS "
				+ tableName(tableName)
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,mobile TEXT,pwd TEXT,name TEXT,"
				+ "role TEXT,sex TEXT,birthday TEXT,createTime TEXT,userPhoto TEXT,activateCode TEXT,isActivate TEXT,"
				+ "school TEXT,grade TEXT,address TEXT,description TEXT,isPass TEXT,remark TEXT,other TEXT)";
	}

	/**
	 * 获取当前组(班级)成员
	 */
	public List<User> getMembers(String groupId) {
		List<User> users = new LinkedList<User>();
		Cursor c = null;
		try {
			db.execSQL(createTableSql(groupId));
			c = db.rawQuery("select * from " + tableName(groupId), null);
			while (c.moveToNext()) {
				User u = new User();
				setValue(u, c);
				users.add(u);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return users;
	}

	/**
	 * 获取当前组(班级)成员
	 */
	public Map<String, User> getMembers2(String groupId) {
		// Keyed by HNNO: if two rows share a userId, the one read later replaces the earlier, and
		// a null userId becomes the null key.
		Map<String, User> users = new HashMap<String, User>();
		Cursor c = null;
		try {
			db.execSQL(createTableSql(groupId));
			c = db.rawQuery("select * from " + tableName(groupId), null);
			while (c != null && c.moveToNext()) {
				User u = new User();
				setValue(u, c);
				users.put(u.HNNO, u);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return users;
	}

	/**
	 * Returns an empty User, never null, when the member is absent or the query fails.
	 */
	public User getMemberById(String groupId, String userId) {
		User user = new User();
		Cursor c = null;
		try {
			db.execSQL(createTableSql(groupId));
			c = db.rawQuery("select * from " + tableName(groupId) + " where userId=?",
					new String[] { userId });
			if (c.moveToNext()) {
				setValue(user, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return user;
	}

	/**
	 * Upserts by userId because the column is not unique: a match is overwritten through update,
	 * otherwise all eighteen columns are inserted, with HNNO stored as userId.
	 */
	public void addMember(String groupId, User user) {
		Cursor c = null;
		try {
			db.execSQL(createTableSql(groupId));
			c = db.rawQuery("select * from " + tableName(groupId) + " where userId=?",
					new String[] { user.HNNO });
			if (c != null && c.moveToFirst()) {
				update(groupId, user);
			} else {
				db.execSQL(
						"insert into "
								+ tableName(groupId)
								+ " (userId,mobile,pwd,name,role,sex,birthday,createTime,"
								+ "userPhoto,activateCode,isActivate,school,grade,address,"
								+ "description,isPass,remark,other) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { user.HNNO, user.mobile, user.pwd,
								user.name, user.role, user.sex, user.birthday,
								user.createTime, user.userPhoto,
								user.activateCode, user.isActivate,
								user.school, user.grade, user.address,
								user.description, user.isPass, user.remark,
								user.other });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
	}

	/**
	 * Rewrites every column except userId on all rows with that userId; if no row matches, nothing
	 * changes and no row is added.
	 */
	public void update(String groupId, User user) {
		try {
			db.execSQL(createTableSql(groupId));
			db.execSQL("update "
					+ tableName(groupId)
					+ " set mobile=?,pwd=?,name=?,role=?,sex=?,birthday=?,"
					+ "createTime=?,userPhoto=?,activateCode=?,isActivate=?,school=?,grade=?,"
					+ "address=?,description=?,isPass=?,remark=?,other=? where userId=?",
					new Object[] { user.mobile, user.pwd, user.name,
							user.role, user.sex, user.birthday,
							user.createTime, user.userPhoto,
							user.activateCode, user.isActivate, user.school,
							user.grade, user.address, user.description,
							user.isPass, user.remark, user.other, user.HNNO });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every row carrying the given userId.
	 */
	public void delMember(String groupId, String userId) {
		try {
			db.execSQL(createTableSql(groupId));
			db.execSQL("delete from " + tableName(groupId) + " where userId=?",
					new Object[] { userId });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the group's table but keeps the table itself.
	 */
	public void delete(String groupId) {
		try {
			db.execSQL(createTableSql(groupId));
			db.execSQL("delete from " + tableName(groupId));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Columns are looked up by name, so this relies on the layout created by createTableSql.
	 */
	private void setValue(User user, Cursor c) {
		user.HNNO = c.getString(c.getColumnIndex("userId"));
		user.mobile = c.getString(c.getColumnIndex("mobile"));
		user.pwd = c.getString(c.getColumnIndex("pwd"));
		user.name = c.getString(c.getColumnIndex("name"));
		user.role = c.getString(c.getColumnIndex("role"));
		user.sex = c.getString(c.getColumnIndex("sex"));
		user.birthday = c.getString(c.getColumnIndex("birthday"));
		user.createTime = c.getString(c.getColumnIndex("createTime"));
		user.userPhoto = c.getString(c.getColumnIndex("userPhoto"));
		user.activateCode = c.getString(c.getColumnIndex("activateCode"));
		user.isActivate = c.getString(c.getColumnIndex("isActivate"));
		user.school = c.getString(c.getColumnIndex("school"));
		user.grade = c.getString(c.getColumnIndex("grade"));
		user.address = c.getString(c.getColumnIndex("address"));
		user.description = c.getString(c.getColumnIndex("description"));
		user.isPass = c.getString(c.getColumnIndex("isPass"));
		user.isPass = c.getString(c.getColumnIndex("isPass"));
		user.remark = c.getString(c.getColumnIndex("remark"));
		user.other = c.getString(c.getColumnIndex("other"));
	}

	private void closeCursor(Cursor c) {
		if (c != null)
			c.close();
	}
}
