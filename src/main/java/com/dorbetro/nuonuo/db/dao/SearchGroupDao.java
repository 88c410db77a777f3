/*
 * Records groups found by search in SEARCH_GROUP_RECORD_TABLE, storing groupId, name, creator and
 * creation time for each. addGroup upserts by groupId, getGroups reads every row back, and delete
 * clears the whole record. It is a lazily built singleton whose database handle comes from
 * NuoApplication.mNuoDB, and it prints and swallows SQL errors.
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
 * 	搜索群组
 */
public class SearchGroupDao {
	
	private static SQLiteDatabase db;
	private static final String SEARCH_GROUP_RECORD_TABLE = "SEARCH_GROUP_RECORD_TABLE";
	private static SearchGroupDao instance = null;
	
    private SearchGroupDao(){
        if(db==null)db=NuoApplication.mNuoDB.dbInstance;
    }

    public synchronized static SearchGroupDao getInstanceDao(){
        if(instance == null){
            instance = new SearchGroupDao();
        }
        return instance;
    }
    
	/**
	 * An existing groupId is refreshed through update, so repeated searches for one group through
	 * this method keep a single row.
	 */
	public void addGroup(Group group){
		Cursor c = null;
		try {
			c = db.rawQuery("select * from "+SEARCH_GROUP_RECORD_TABLE+" where groupId=?", new String[]{group.id});
			if(c!=null&&c.moveToFirst()){
				update(group);
			}else{
				db.execSQL("insert into "+SEARCH_GROUP_RECORD_TABLE+" (groupId,name,createId,createTime) values(?,?,?,?)",
						new Object[]{group.id,group.name,group.createPerson,group.createTime});
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			closeCursor(c);
		}
	}
	
	/**
	 * Rows come back in the database's default order with no sorting or limit, and a query failure
	 * yields the rows read so far.
	 */
	public List<Group> getGroups(){
		List<Group> groups = new LinkedList<Group>();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from "+SEARCH_GROUP_RECORD_TABLE, null);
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
			db.execSQL("update "+SEARCH_GROUP_RECORD_TABLE+" set name=?,createId=?,createTime=? where groupId=?",
					new Object[]{group.name,group.createPerson,group.createTime,group.id});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void delete(){
		try {
			db.execSQL("delete from "+SEARCH_GROUP_RECORD_TABLE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads only the four columns this table stores; classId and isClass stay unset on the
	 * returned Group.
	 */
	private void setValue(Group group,Cursor c){
		group.id=c.getString(c.getColumnIndex("groupId"));
		group.name=c.getString(c.getColumnIndex("name"));
		group.createPerson=c.getString(c.getColumnIndex("createId"));
		group.createTime=c.getString(c.getColumnIndex("createTime"));
	}
	
	private void closeCursor(Cursor c){
		if(c!=null)c.close();
	}
}
