/*
 * Opens a SQLite file named dorbetro.db at schema version 1 and builds its tables from two lists
 * kept here: table names from getAllTables and, for each name, column name/type pairs from
 * getAllColumns. On first creation, onCreate turns each pair list into a CREATE TABLE statement
 * and runs it. The write helpers act on the helper passed in rather than on this. insert and
 * insertBackId size a placeholder VALUES clause to the bound arguments, update delegates to
 * SQLiteDatabase.update, and delete and the reset methods remove rows.
 */
package com.dorbetro.nuonuo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorbetro.nuonuo.db.dao.TableDownloadInfo;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class DatabaseHelper extends SQLiteOpenHelper {

	  private static final int version=1;
	  // Name of the database file
	  private static final String DB_NAME="dorbetro.db";
	  /**
	   * A shared instance filled lazily by getInstance; the public constructor still lets callers
	   * build extra instances.
	   */
	  private static DatabaseHelper helper = null;
	  public String[] TABLES;
	  
	  
	 public DatabaseHelper (Context context) {
		 super(context, DB_NAME, null, getDBVersion());
		 // The table list is captured once per instance and drives both onCreate and resetTables.
		 TABLES = getAllTables();
	 }
	 
	 public static int getDBVersion(){
		 return DatabaseHelper.version;
	 }
	 public static DatabaseHelper getInstance(Context c) {
			 if (helper == null) {
				 helper = new DatabaseHelper(c.getApplicationContext());
			 }
			
		 return helper;
	 }
	 
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each name in TABLES needs an entry in this map; a name with no entry passes null to
		// createTable, and its column loop then fails.
		HashMap<String, List<NameValuePair>> allcolumns = getAllColumns();
		for (String s : TABLES) {
			createTable(s, db, allcolumns.get(s));
		}
		if (allcolumns != null) {
			allcolumns.clear();
		}
	}

	private HashMap<String, List<NameValuePair>> getAllColumns() {
		HashMap<String, List<NameValuePair>> TABLESCOLUMNS = new HashMap<String, List<NameValuePair>>();
		// The key must equal the name returned by getAllTables, because onCreate looks columns up
		// by that exact string.
		TABLESCOLUMNS.put("download_info", TableDownloadInfo.getColumns());
		
		return TABLESCOLUMNS;
	}

	/**
	 * 定义各个数据表的表名
	 * 
	 * @return
	 */
	private String[] getAllTables() {
		return new String[] { "download_info" };
	}

	/**
	 * 创建数据表（执行创建数据表的sql语句）
	 * 
	 * @param tableName
	 * @param db
	 * @param tableColumnNames
	 */
	private void createTable(String tableName, SQLiteDatabase db,
			List<NameValuePair> tableColumnNames) {
		String sql = getSLQCreateTable(tableName, tableColumnNames);
		System.out.println("sql=##########"+sql);
		db.execSQL(sql);
	}

	/**
	 * 
	 * @param tablename
	 *            数据表名
	 * @param tableColumnNames
	 *            数据表字段名和字段类型
	 */
	private String getSLQCreateTable(String tablename,
			List<NameValuePair> tableColumnNames) {
		String sql="";
		// Example: table "t" with pairs (a, INTEGER) and (b, TEXT) builds "CREATE TABLE t(a
		// INTEGER,b TEXT,"; the substring drops the final comma and ")" closes it. At least one
		// pair is needed, or the character removed is "(".
		sql = "CREATE TABLE " + tablename + "(";
		for (NameValuePair np : tableColumnNames) {
			sql = sql + np.getName() + " " + np.getValue() + ",";
		}
		sql = sql.substring(0, sql.length() - 1);
		sql = sql + ")";
		
		return sql;
	}

	/**
	 * The body is empty, so a version bump leaves every existing table and row as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void resetTables() {
		// Deletes every row from each listed table but keeps the tables themselves.
		SQLiteDatabase db = this.getWritableDatabase();
		for (String t : TABLES) {
			db.delete(t, null, null);
		}
	}

	public void resetTable(String tablename) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(tablename, null, null);
	}

	/**
	 * 
	 * @param helper
	 *            数据操作执行者
	 * @param sql
	 *            sql语句，唯一参数用"？"占位
	 * @param bindArgs
	 *            占位参数，由一个个数据组成，用数组表示
	 */
	public void insert(DatabaseHelper helper, String sql, Object[] bindArgs) {
		// sql holds the table name and column list, such as "t(a,b)". With two arguments the loop
		// makes "?,?," and the statement becomes "insert into t(a,b) values (?,?) ". bindArgs must
		// hold at least one value, because the substring expects a trailing comma to drop.
		SQLiteDatabase db = helper.getWritableDatabase();
		/*
		 * 插入一条数据 格式：insert into + 表名 + (字段名) + values + (对应字段值)
		 */
		int length = bindArgs.length;
		String values = "";
		for (int i = 0; i < length; i++) {
			values += "?,";
		}
		values = values.substring(0, values.length() - 1);
		values = " values (" + values + ") ";
		db.execSQL("insert into " + sql + values, bindArgs);
	}
	/**
	 * 
	 * 功能描述:插入一条数据并返回主键的索引值
	 * @param helper
	 * @param sql
	 * @param bindArgs
	 * @return  
	 */
	public int insertBackId(DatabaseHelper helper, String sql, Object[] bindArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		/*
		 * 插入一条数据 格式：insert into + 表名 + (字段名) + values + (对应字段值)
		 */
		int length = bindArgs.length;
		String values = "";
		for (int i = 0; i < length; i++) {
			values += "?,";
		}
		values = values.substring(0, values.length() - 1);
		values = " values (" + values + ") ";
		db.execSQL("insert into " + sql + values, bindArgs);
		// last_insert_rowid() gives the rowid of this connection's latest insert. The text before
		// the first "(" serves as the table name, so sql must include a column list. The same id
		// comes back once per table row, only the first is read, and the result stays 0 if no row
		// returns.
		Cursor cursor = db.rawQuery("select last_insert_rowid() from "
				+ sql.substring(0, sql.indexOf("(")), null);
		int strid = 0;
		if (cursor.moveToFirst()) {
			strid = cursor.getInt(0);
		}
		cursor.close();
		return strid;
	}
	/**
	 * 
	 * @param helper
	 *            数据操作执行者
	 * @param table
	 *            数据表名
	 * @param values
	 *            存放新值的ContentValues对象
	 * @param whereClause
	 *            修改条件[其值由ContentValues的Key组成，例如：name=?]
	 * @param whereArgs
	 *            修改条件 ?占位符内容，作为参数传给whereClause
	 */
	public int update(DatabaseHelper helper, String table,
			ContentValues values, String whereClause, String [] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		/*
		 * 修改记录 格式：update TABLE_NAME set 字段名=字段值 where 条件 例如 update teacher set
		 * NumberId=1 where Id=1
		 */
		int rows = db.update(table, values, whereClause, whereArgs);
		return rows;

	}
	/**
	 * 
	 * @param helper
	 *            数据操作执行者
	 * @param sql
	 *            执行的sql语句
	 */
	public void delete(DatabaseHelper helper, String sql) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Runs the statement exactly as given, with no bound arguments.
		db.execSQL(sql);
	}
	
}
