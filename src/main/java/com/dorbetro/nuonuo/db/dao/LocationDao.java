/*
 * Stores location fixes in the _LOCATION_DATA_TABLE table (the constant with a leading underscore)
 * and tracks which ones have been uploaded through the isUpload column. Rows are written with
 * saveData, read back unsent in batches of ten by getIsNotUploadData, and marked sent with
 * updateData, after which they no longer appear in a batch. Every SQL error is swallowed silently.
 */
package com.dorbetro.nuonuo.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.model.LocationData;

import java.util.ArrayList;
import java.util.List;

/**
 * 	定位数据dao
 */
public class LocationDao {
	
	private static SQLiteDatabase db;
	private static final String LOCATION_DATA_TABLE = "LOCATION_DATA_TABLE";
	private static LocationDao instance = null;
	
    private LocationDao(){
        if(db==null)db=NuoApplication.mNuoDB.dbInstance;
    }

    public synchronized static LocationDao getInstanceDao(){
        if(instance == null){
            instance = new LocationDao();
        }
        return instance;
    }
    
	public void saveData(LocationData data){
		try {
			db.execSQL("insert into _"+LOCATION_DATA_TABLE+" (isUpload,latitude,longitude,accuracy,time,locationType,devId,speed) values(?,?,?,?,?,?,?,?)",
					new Object[]{data.isUpload,data.latitude,data.longitude,data.accuracy,data.time,data.locationType,data.devId,data.speed});
		} catch (SQLException e) {}
	}
	
	/**
	 * Each insert catches its own SQLException, so one failed row does not stop the rest of the
	 * list.
	 */
	public void saveData(List<LocationData> datas){
		try {
			for(LocationData data:datas){
				saveData(data);
			}
		} catch (Exception e) {}
	}
	
	public void updateData(LocationData data){
		try {
			// Matches by time alone, so every row sharing that time value is marked uploaded, not
			// only this fix.
			db.execSQL("update _"+LOCATION_DATA_TABLE+" set isUpload=1 where time=?",
					new Object[]{data.time});
		} catch (SQLException e) {}
	}
	
	public void updateData(List<LocationData> datas){
		try {
			for(LocationData data:datas){
				updateData(data);
			}
		} catch (SQLException e) { }
	}
    
    /**
     * 每次获取十条isUpload=0的记录
     */
    public List<LocationData> getIsNotUploadData(){
    	List<LocationData> datas = new ArrayList<LocationData>();
    	Cursor c = null;
    	try {
			// limit 0,10 means offset 0 and count 10: the ten unsent rows that sort first by time;
			// an eleventh unsent row waits for a later call.
			c = db.rawQuery("select * from _" +LOCATION_DATA_TABLE+ " where isUpload=0 order by time asc limit 0,10", null);
			while(c.moveToNext()){
				LocationData data = new LocationData();
				setValue(data, c);
				datas.add(data);
			}
		} catch (Exception e) {
		}finally{
			closeCursor(c);
		}
    	return datas;
    }
    
	private void setValue(LocationData data,Cursor c){
		data.isUpload = c.getInt(c.getColumnIndex("isUpload"));
		data.latitude = c.getString(c.getColumnIndex("latitude"));
		data.longitude = c.getString(c.getColumnIndex("longitude"));
		data.accuracy = c.getString(c.getColumnIndex("accuracy"));
		data.time = c.getString(c.getColumnIndex("time"));
		data.locationType=c.getString(c.getColumnIndex("locationType"));
		data.devId=c.getString(c.getColumnIndex("devId"));
		data.speed=c.getString(c.getColumnIndex("speed"));
	}
	
	private void closeCursor(Cursor c){
		if(c!=null)c.close();
	}
}
