/*
 * Caches a three-level region hierarchy of provinces, cities and counties in SQLite tables whose
 * real names are the constants below with an underscore prefix, and reads it back as lists, codes
 * and comma-joined names. Each row holds codeName, mark, pcode and code, and a row's pcode equals
 * the code of its parent one level up, which is the link every lookup follows between levels. The
 * save methods fill a level only while its table is empty, so refreshing a level means calling the
 * matching delete first. Each call reads the database handle from NuoApplication when it runs.
 */
package com.dorbetro.nuonuo.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.data.CityData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CityDao {

	/**
	 * Created lazily by getInstanceDao; the class keeps no other state of its own.
	 */
	private static CityDao instance = null;

	// 城市表（省），实际表名带 "_" 前缀
	private static final String province_table = "PROVINCE_TABLE";
	// 城市表(市)
	private static final String city_table = "CITY_TABLE";
	// 城市表(县)
	private static final String county_table = "COUNTY_TABLE";
	private static final String all_city_table = "ALL_CITY_TABLE";

	private CityDao() {
	}

	/**
	 * Synchronized so two threads making the first call at once cannot each construct an instance.
	 */
	public static synchronized CityDao getInstanceDao() {
		if (instance == null) {
			instance = new CityDao();
		}
		return instance;
	}

	/**
	 * 存省份（仅在省份表为空时）
	 * 
	 * @param allProvince
	 */
	public void saveProvince(List<CityData> allProvince) {
		// isExist is true as soon as one row exists, so a table that already holds rows is never
		// added to here, even partly.
		if (!isExist(province_table)) {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			// The inserts commit only because setTransactionSuccessful is called before
			// endTransaction; without that call endTransaction rolls every row back.
			db.beginTransaction();
		    for (int i = 0; i < allProvince.size(); i++) {
		    	CityData mCityData = allProvince.get(i);
		    	// The array order must match the column list codeName, mark, pcode, code.
		    	db.execSQL(
						"insert into _" + province_table
								+ " (codeName,mark,pcode,code) values(?,?,?,?)",
						new Object[] { mCityData.codeName, mCityData.mark,
								mCityData.pcode, mCityData.code });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	/**
	 * 删除省份
	 */
	public void deleteProvince(){
		// An empty table skips the delete; a failing delete is only printed and the method returns
		// normally either way.
		if (isExist(province_table)) {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			db.beginTransaction();
			try {
				db.execSQL("delete from _" + province_table);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	/**
	 * 存市（仅在市表为空时）
	 * 
	 * @param allCitys
	 */
	public void saveCitys(List<CityData> allCitys) {
		// Same pattern as saveProvince; each city's pcode must be its province's code for
		// getCityByPcode and getCodeByAddress to find it.
		if (!isExist(city_table)) {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			db.beginTransaction();
			for (int i = 0; i < allCitys.size(); i++) {
				CityData mCityData = allCitys.get(i);
				db.execSQL(
						"insert into _" + city_table
								+ " (codeName,mark,pcode,code) values(?,?,?,?)",
						new Object[] { mCityData.codeName, mCityData.mark,
								mCityData.pcode, mCityData.code });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	/**
	 * 删除所有的市
	 */
	public void deleteCitys(){
		if (isExist(city_table)) {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			db.beginTransaction();
			try {
				db.execSQL("delete from _" + city_table);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	/**
	 * 存区县（仅在县表为空时）
	 * 
	 * @param allCounty
	 */
	public void saveCounty(List<CityData> allCounty) {
		// Same pattern again; each county's pcode must be its city's code for getCountyByPcode and
		// the address lookups to find it.
		if (!isExist(county_table)) {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			db.beginTransaction();
		    for (int i = 0; i < allCounty.size(); i++) {
				CityData mCityData = allCounty.get(i);
				db.execSQL(
						"insert into _" + county_table
								+ " (codeName,mark,pcode,code) values(?,?,?,?)",
						new Object[] { mCityData.codeName, mCityData.mark,
								mCityData.pcode, mCityData.code});
		    }
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * 删除所有的县
	 */
	public void deleteCounty(){
		if (isExist(county_table)) {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			db.beginTransaction();
			try {
				db.execSQL("delete from _" + county_table);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	/**
	 * 查询所有的省份
	 */
	public List<CityData> getAllProvince(){
		// Any exception is printed and the rows read so far are returned, so the list is never
		// null but may be empty.
		Cursor cur = null;
		List<CityData> mList = new ArrayList<CityData>();
		try {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			cur = db.rawQuery("SELECT * FROM _" + province_table
					+ " ORDER BY mark ASC", null);
			while (cur != null && cur.moveToNext()) {
				CityData mCityData = new CityData();
				setValue(mCityData,cur);
				mList.add(mCityData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cur);
		}
		return mList;
	}
	/**
	 * 查询市
	 */
	public List<CityData> getCityByPcode(String id) {
		Cursor cur = null;
		List<CityData> mList = new ArrayList<CityData>();
		try {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			// id is a province code; only cities whose pcode equals it come back, ordered by mark.
			cur = db.rawQuery("SELECT * FROM _" + city_table + " WHERE pcode = ? ORDER BY mark ASC",
					new String[] { id });
			while (cur != null && cur.moveToNext()) {
               CityData mCityData = new CityData();
               setValue(mCityData,cur);
               mList.add(mCityData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cur);
		}
		return mList;
	}
	/**
	 * 查询县
	 */
	public List<CityData> getCountyByPcode(String id) {
		Cursor cur = null;
		List<CityData> mList = new ArrayList<CityData>();
		try {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			// id is a city code; only counties whose pcode equals it come back, ordered by mark.
			cur = db.rawQuery(
					"SELECT * FROM _" + county_table + " WHERE pcode = ? ORDER BY mark ASC",
					new String[] { id });
			while (cur != null && cur.moveToNext()) {
                CityData mCityData = new CityData();
                setValue(mCityData,cur);
                mList.add(mCityData);
 			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cur);
		}
		return mList;
	}
	
	public String getCodeByCodeName(String countyName){
		Cursor cur = null;
		String code = "";
		try {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			// Searches the county level only, by exact name with no ORDER BY, and keeps the first
			// row; an unknown name returns an empty string.
			cur = db.rawQuery("SELECT code FROM _" + county_table +" WHERE codeName=?", new String[]{countyName});
		    if(cur!=null&&cur.moveToFirst()){
		    	code = cur.getString(cur.getColumnIndex("code"));
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeCursor(cur);
		}
		return code;
	}
	public String getCodeByAddress(String address) {
        Cursor cur = null;
        String provinceName = "";
    	String cityName = "";
    	String countyName = "";
		String countyCode = "";//县Id
		String cityPCode = "";//省Id
		String countyPCode = "";//市Id
		try {
			// Expects "province,city,county". Without a comma the three names stay empty for the
			// queries; with a comma but fewer than three parts, the indexing throws, is caught,
			// and the empty code is returned. Parts after the third are ignored.
			if(address.contains(",")){
				String[] addresses = address.split(",");
				provinceName = addresses[0];
				cityName = addresses[1];
				countyName = addresses[2];
			}
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			// Each level's code becomes the pcode filter for the next, so a name is matched only
			// under the right parent. For "A,B,C", province A gives code P, city B with pcode P
			// gives code Q, and county C with pcode Q gives the returned code.
			cur = db.rawQuery("SELECT code FROM _"+ province_table +" WHERE codeName=? ORDER BY mark ASC",new String[] { provinceName });
			if(cur.moveToNext()){
				cityPCode = cur.getString(cur.getColumnIndex("code"));
			}
			// Each cursor is closed before cur is reassigned, because finally only closes the last
			// one.
			closeCursor(cur);
			cur = db.rawQuery("SELECT code FROM _"+ city_table +" WHERE pcode=? and codeName=? ORDER BY mark ASC",new String[] { cityPCode,cityName });
			if(cur.moveToNext()){
				countyPCode = cur.getString(cur.getColumnIndex("code"));
			}
			closeCursor(cur);
			cur = db.rawQuery("SELECT code FROM _"+ county_table +" WHERE pcode=? and codeName=? ORDER BY mark ASC",new String[] { countyPCode,countyName });
			if(cur.moveToNext()){
				countyCode = cur.getString(cur.getColumnIndex("code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cur);
		}
		return countyCode;
	}
	
	
	public String getCodeNameByCode(String code){
		Cursor cur = null;
		String codeName = "";
		try {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			// Reverse of getCodeByCodeName, county level only; an unknown code returns an empty
			// string.
			cur = db.rawQuery("SELECT codeName FROM _" + county_table +" WHERE code=?", new String[]{code});
		    if(cur!=null&&cur.moveToFirst()){
		    	codeName = cur.getString(cur.getColumnIndex("codeName"));
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeCursor(cur);
		}
		return codeName;
	}
	
	public String getAddressByCounyId(String id) {
		Cursor cur = null;
		StringBuilder sb = new StringBuilder();
		String pCode = null;
		String counyName = null;
		String cityName = null;
		String privinceName = null;
		try {
			// Walks upward from a county code: the county row gives its name and its city's code,
			// the city row its name and its province's code, and the province row its name. A name
			// still null when the string is built is appended as the text null, and an exception
			// thrown before the append returns an empty string.
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			cur = db.rawQuery("SELECT * FROM _" + county_table
					+ "  WHERE code = ? ORDER BY mark ASC", new String[] { id });
			if(cur.moveToNext()) {
				counyName = cur.getString(cur.getColumnIndex("codeName"));
				pCode = cur.getString(cur.getColumnIndex("pcode"));
			}
			closeCursor(cur);
			cur = db.rawQuery("SELECT * FROM _" + city_table
					+ "  WHERE code = ? ORDER BY mark ASC", new String[] { pCode });
			if(cur.moveToNext()) {
				cityName = cur.getString(cur.getColumnIndex("codeName"));
				// pCode is reused, so from here it holds the province code instead of the city
				// code.
				pCode = cur.getString(cur.getColumnIndex("pcode"));
			}
			closeCursor(cur);
			cur = db.rawQuery("SELECT * FROM _" + province_table
					+ "  WHERE code = ? ORDER BY mark ASC", new String[] { pCode });
			if(cur.moveToNext()) {
				privinceName = cur.getString(cur.getColumnIndex("codeName"));
			}
			sb.append(privinceName).append(',').append(cityName).append(',').append(counyName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cur);
		}
		return sb.toString();
	}
	
		
	public String getCitys(String id) {
		Cursor cur = null;
		Cursor cur0 = null;
		String name = "";
		try {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			// Returns the codeName of the county whose code is id, or an empty string when no row
			// has that code.
			cur = db.rawQuery("SELECT * FROM _" + county_table
					+ "  WHERE code = ? ORDER BY mark ASC", new String[] { id });
			if(cur.moveToNext()) {
				name = cur.getString(cur.getColumnIndex("codeName"));
			} else {
				cur0 = db.rawQuery("SELECT * FROM _" + county_table
						+ "  WHERE code = ? ORDER BY mark ASC", new String[] { id });
				if(cur0.moveToNext()) {
					name = cur.getString(cur.getColumnIndex("codeName"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cur);
			// Both cursors are closed; closeCursor skips cur0 when the first query matched and it
			// was never assigned.
			closeCursor(cur0);
		}
		return name;
	}
	/**
	 * 用正则表达式判断去掉空格后是否只由数字0-9组成
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// Spaces are stripped first and the pattern allows zero digits, so " 12 3" and a string of
		// only spaces return true, while "1a" or a tab between digits returns false; a null
		// argument throws NullPointerException.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str.replace(" ", ""));
		return isNum.matches();

	}
	/**
	 * The cursor must already be on a row, which each caller's moveToNext ensures before calling.
	 */
	private void setValue(CityData mCityData,Cursor cur){
		String codeName = cur.getString(cur.getColumnIndex("codeName"));
		String mark = cur.getString(cur.getColumnIndex("mark"));
		String pcode = cur.getString(cur.getColumnIndex("pcode"));
		String code = cur.getString(cur.getColumnIndex("code"));
		mCityData.codeName = codeName;
		mCityData.mark = mark;
		mCityData.pcode = pcode;
		mCityData.code = code;
	}
	
	public boolean isExist(String tablaName) {
		Cursor cur = null;
		boolean state = false;
		try {
			SQLiteDatabase db = NuoApplication.mNuoDB.dbInstance;
			// Takes the name without the underscore and adds it here. An empty table, a null
			// cursor, or a query that throws, such as for a table that does not exist, all give
			// false.
			cur = db.rawQuery("SELECT * from _"+tablaName, null);
			if(cur == null)
				return false;
			// 如果有一条数据，返回
			if (cur.moveToNext())
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cur);
		}
		return state;
	}
	
	/**
	 * Accepts null so finally blocks can pass a cursor that was never assigned.
	 */
	public void closeCursor(Cursor cur){
		if(cur!=null){
			cur.close();
		}
	}
}
