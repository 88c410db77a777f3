/*
 * Stores contacts as User rows in one table on the shared application database, behind a lazily
 * created singleton whose first construction copies NuoApplication.mNuoDB.dbInstance into a static
 * field. Reads run a parameterised query, map rows with setValue and close the cursor in finally,
 * returning an empty list, an empty User or null when nothing matches or an exception is caught.
 * isExist, getUserGroupsByIsPass and getLikeUsers add isPass=1, while getUsers, getUserById and
 * getRemarkById ignore that flag. addUser upserts through update.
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
 * 记录所有联系人
 */
public class UserDao {
	private static UserDao instance;
	private static final String USER_TABLE = "USER_TABLE";
	private static SQLiteDatabase db;
	

	private UserDao() { 
		if (db == null) {
			db = NuoApplication.mNuoDB.dbInstance;
		}
	}

	public static synchronized UserDao getInstanceDao() {
		if (instance == null) {
			instance = new UserDao();
		}
		return instance;
	}

	public List<User> getUsers() {
		List<User> users = new LinkedList<User>();
		Cursor cs = null;
		try {
			cs = db.rawQuery("select * from " + USER_TABLE, null);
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
	/**
	 * Always returns a User: when no row has this userId its fields stay as a fresh User leaves
	 * them, so a miss is not signalled by null.
	 */
	public User getUserById(String hnno){
		User user =new User();
		Cursor cs = null;
		try {
			cs = db.rawQuery("select * from "
					+ USER_TABLE+" where userId=?", new String [] {hnno});
			if (cs.moveToNext()) {
				setValue(user, cs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cs);
		}
		return user;
	}
	/**
	 * True only when exactly one row has this userId with isPass=1; zero rows, two rows or a
	 * caught exception give false. The finally block closes the cursor even on the early return.
	 */
	public boolean isExist(String userid){
		Cursor cs = null;
		try {
			cs = db.rawQuery("select * from "
					+USER_TABLE
					+" where userId =? and isPass=1",new String[]{userid});
			if(cs.getCount()==1){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cs);
		}
		return false;
	}
	/**
	 * Filters by the given role string and isPass=1, returning matches in table order.
	 */
	public List<User> getUserGroupsByIsPass(String role) {
		List<User> users = new LinkedList<User>();
		Cursor cs = null;
		try {
			cs = db.rawQuery("select * from " + USER_TABLE + " where role=? and isPass=1",
					new String[] { role });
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
			// Upsert keyed on userId: an existing row is overwritten by update, otherwise all
			// eighteen columns are inserted in the order of the column list.
			cs = db.rawQuery("select * from " + USER_TABLE
					+ " where userId=?", new String[] { user.HNNO });
			if (cs != null && cs.moveToFirst()) {
				update(user);
			} else {
				db.execSQL(
						"insert into "
								+ USER_TABLE
								+ " (userId,mobile,pwd,name,role,sex,birthday,createTime,userPhoto,activateCode,isActivate,school,grade,address,description,isPass,remark,other) values"
								+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[]{

								user.HNNO, user.mobile, user.pwd,
								user.name, user.role, user.sex, user.birthday,
								user.createTime, user.userPhoto,
								user.activateCode, user.isActivate, user.school,
								user.grade, user.address, user.description,
								user.isPass, user.remark, user.other});
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeCursor(cs);
		}
	}

	/**
	 * Substring search: likeId "12" becomes the pattern %12%, which matches a userId such as A123
	 * or any name containing 12, among rows with isPass=1. A % or _ inside likeId acts as a LIKE
	 * wildcard.
	 */
	public List<User> getLikeUsers(String likeId) {
		List<User> users = new LinkedList<User>();
		Cursor cs = null;
		try {
			String pattern = "%" + likeId + "%";
			cs = db.rawQuery("select * from " + USER_TABLE
							+ " where " +
					"isPass=1 and (userId like ? or "
							+ "name like ?)",
					new String[] { pattern, pattern });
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
	/**
	 * Rewrites the seventeen non-key columns of the row matching user.HNNO, binding values in
	 * SET-clause order with HNNO last for the WHERE; no row is created if none matches.
	 */
	public void update(User user){
		try {
			db.execSQL(
					"update "+ USER_TABLE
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
	 * Removes the row for one userId; an unknown id changes nothing.
	 */
	public void delUser(String userId) {
		try {
			db.execSQL(
					"delete from " + USER_TABLE
							+ " where userId=?",
					new Object[] { userId });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empties the whole table in one statement.
	 */
	public void delete(){
		try {
			db.execSQL(
					"delete from " + USER_TABLE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取备注名
	 */
	public String getRemarkById(String HNNO) {
		Cursor cs = null;
		String remark = null;
		// A null id returns null before any query is run.
		if(HNNO==null){
			return null;
		}
		try {
			cs = db.rawQuery("select * from " + USER_TABLE + " where userId=?",
					new String[] { HNNO });
			// Only the first matching row is read; no match leaves remark null.
			if (cs.moveToNext()) {
				remark = cs.getString(cs.getColumnIndex("remark"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cs);
		}
		return remark;
	}

	/**
	 * Maps columns by name onto the User, reading each as a string.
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
