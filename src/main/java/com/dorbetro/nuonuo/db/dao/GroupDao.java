/*
 * Keeps the local cache of groups in GROUP_TABLE, where the isClass column decides whether a row
 * is an ordinary group or a class. Callers share one instance from getInstanceDao, whose first
 * call copies the database handle from NuoApplication.mNuoDB, so that handle must be open before
 * then. Writes upsert rows keyed by groupId, and reads map each row into a Group through setValue;
 * getClasss also converts class rows into Class objects. Every method catches and prints its SQL
 * errors, so a failure shows up only as an empty or partial result.
 */
package com.dorbetro.nuonuo.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.data.Group;

import java.util.LinkedList;
import java.util.List;

/**
 * 	群组信息
 */
public class GroupDao {
	
	/**
	 * Shared by every instance and assigned once, on the first construction.
	 */
	private static SQLiteDatabase db;
	private static final String GROUP_TABLE = "GROUP_TABLE";
	private static GroupDao instance = null;
	
    private GroupDao(){
        if(db==null)db=NuoApplication.mNuoDB.dbInstance;
    }

    public synchronized static GroupDao getInstanceDao(){
        if(instance == null){
            instance = new GroupDao();
        }
        return instance;
    }
    
	/**
	 * Upserts by groupId: an existing row goes through update, which leaves classId and isClass
	 * unchanged, so a group's class flag is set only on its first insert.
	 */
	public void addGroup(Group group){
		Cursor c = null;
		try {
			c = db.rawQuery("select * from "+GROUP_TABLE+" where groupId=?", new String[]{group.id});
			if(c!=null&&c.moveToFirst()){
				update(group);
			}else{
				db.execSQL("insert into "+GROUP_TABLE+" (groupId,name,createId,createTime,classId,isClass) values(?,?,?,?,?,?)",
						new Object[]{group.id,group.name,group.createPerson,group.createTime,group.classId,group.isClass});
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			closeCursor(c);
		}
	}
	
	/**
	 * Never returns null: when no row matches, or the query fails, the caller gets a fresh Group
	 * whose fields are unset.
	 */
	public Group getGroupById(String id){
		Group group = new Group();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from "+GROUP_TABLE+" where groupId=?", new String[]{id});
			if(c.moveToNext()){
				setValue(group, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(c);
		}
		return group;
	}
	
	public List<Group> getGroups(){
		List<Group> groups = new LinkedList<Group>();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from "+GROUP_TABLE, null);
			while(c.moveToNext()){
				Group group = new Group();
				setValue(group, c);
				// Only rows whose isClass text is "0" or "false" count as groups; getClasss takes
				// "1", so a row with any other value, including null, is returned by neither
				// method.
				if("0".equals(group.isClass)||"false".equals(group.isClass)){
					groups.add(group);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(c);
		}
		return groups;
	}
	
	public List<com.dorbetro.nuonuo.api.data.Class> getClasss(){
		List<com.dorbetro.nuonuo.api.data.Class> classs = new LinkedList<com.dorbetro.nuonuo.api.data.Class>();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from "+GROUP_TABLE, null);
			while(c.moveToNext()){
				Group g = new Group();
				setValue(g, c);
				if("1".equals(g.isClass)){
					com.dorbetro.nuonuo.api.data.Class cla = new com.dorbetro.nuonuo.api.data.Class();
					// The Class id comes from the row's classId, not its groupId.
					setValue(cla, g);
					classs.add(cla);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(c);
		}
		return classs;
	}
	
	/**
	 * Returns the groupId of every row, classes included, with no isClass filter.
	 */
	public List<String> getGroupsId(){
		List<String> groups = new LinkedList<String>();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from "+GROUP_TABLE, null);
			while(c.moveToNext()){
				Group u = new Group();
				setValue(u, c);
				groups.add(u.id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(c);
		}
		return groups;
	}
	
	public List<Group> getLikeGroups(String key){
		List<Group> groups = new LinkedList<Group>();
		Cursor c = null;
		try {
			// The key is wrapped in % on both sides for a substring match on id or name; any % or
			// _ inside the key also acts as a LIKE wildcard, and the search ignores isClass.
			c = db.rawQuery("select * from "+GROUP_TABLE+" where groupId like ? or name like ?",
					new String[]{"%"+key+"%", "%"+key+"%"});
			while(c.moveToNext()){
				Group u = new Group();
				setValue(u, c);
				groups.add(u);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(c);
		}
		return groups;
	}
	
	public void update(Group group){
		try {
			db.execSQL("update "+GROUP_TABLE+" set name=?,createId=?,createTime=? where groupId=?",
					new Object[]{group.name,group.createPerson,group.createTime,group.id});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateGroupByName(String id,String name){
		try {
			db.execSQL("update "+GROUP_TABLE+" set name=? where groupId=?",
					new Object[]{name,id});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void delGroup(String id){
		try {
			db.execSQL("delete from "+GROUP_TABLE+" where groupId=?", new Object[]{id});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void delete(){
		try {
			db.execSQL("delete from "+GROUP_TABLE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void setValue(Group group,Cursor c){
		group.id=c.getString(c.getColumnIndex("groupId"));
		group.name=c.getString(c.getColumnIndex("name"));
		group.createPerson=c.getString(c.getColumnIndex("createId"));
		group.createTime=c.getString(c.getColumnIndex("createTime"));
		group.classId=c.getString(c.getColumnIndex("classId"));
		group.isClass=c.getString(c.getColumnIndex("isClass"));
	}
	
	private void setValue(com.dorbetro.nuonuo.api.data.Class cla,Group group){
		cla.id=group.classId;
		cla.cname=group.name;
		cla.admin=group.createPerson;
		cla.createTime=group.createTime;
	}
	
	private void closeCursor(Cursor c){
		if(c!=null)c.close();
	}
}
