/*
 * Creates and manages the SQLite database hn.db, which holds the two download tables. getAllTables
 * gives the table names and getAllColumns maps each name to its column definitions; onCreate turns
 * these into CREATE TABLE statements, so the two lists must name the same tables. The remaining
 * methods clear tables and run inserts, updates and deletes, several of them through the helper
 * passed in.
 */
package com.dorbetro.nuonuo.modulehomework.downloadutils.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * DatabaseHelper
 * <p>
 * 创建下载信息的两个表，结合TABLESCOLUMNS一次性创建所有表
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int version = 1;// 数据库版本
    private static final String DB_NAME = "hn.db";//数据库名称
    private static DatabaseHelper helper = null;
    /**
     * Filled by an instance initializer that runs after the superclass constructor, so it is set
     * before onCreate, which runs only when the database is first opened.
     */
    public String[] TABLES = getAllTables( );

    public DatabaseHelper(Context context) {

        super(context, DB_NAME, null, version);
    }

    public static int getDBVersion() {
        return version;
    }

    public static DatabaseHelper getInstance(Context context) {
        if (helper == null) {
            // Keeps the application context rather than the shorter-lived one passed in; later
            // calls return this first helper whatever context they pass.
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        HashMap<String, List<NameValuePair>> allcolumns = getAllColumns( );
        for (String name : TABLES) {
            // A name in TABLES with no entry in the column map passes null here, and the loop in
            // getSLQCreateTable then fails.
            createTable(name, db, allcolumns.get(name));
        }
        if (allcolumns != null) {
            allcolumns.clear( );
        }
    }

    /**
     * 创建下载信息的两个表
     *
     * @return 表名与列定义的映射
     */
    private HashMap<String, List<NameValuePair>> getAllColumns( ) {
        HashMap<String, List<NameValuePair>> TABLESCOLUMNS = new HashMap<String, List<NameValuePair>>( );
        TABLESCOLUMNS.put( "downloading_info", DownloadingInfoDao.getColumns( ) );
        TABLESCOLUMNS.put( DownloadedInfoDao.NAME, DownloadedInfoDao.getColumns( ) );
        return TABLESCOLUMNS;
    }

    private String[] getAllTables( ) {
        String[] TABLES = { "downloading_info", DownloadedInfoDao.NAME
        };
        return TABLES;
    }

    /**
     * 创建表格
     *
     * @param name             表格的名字
     * @param db               数据库
     * @param tableColumnNames 用来创建的语句的参数
     */
    private void createTable(String name, SQLiteDatabase db, List<NameValuePair> tableColumnNames) {
        String sql = getSLQCreateTable(name, tableColumnNames);
        System.out.println("sql=##########" + sql);
        db.execSQL(sql);
    }

    private String getSLQCreateTable(String tablename, List<NameValuePair> tableColumnNames) {
        // Builds e.g. CREATE TABLE downloaded_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,filesize
        // TEXT) by appending name, space, type and a comma for each column, then cutting the last
        // comma. The list needs at least one column, or the cut removes the opening parenthesis.
        String sql = "CREATE TABLE " + tablename + "(";
        for (NameValuePair np : tableColumnNames) {
            sql += np.getName( ) + " " + np.getValue( ) + ",";
        }
        sql = sql.substring(0, sql.length( ) - 1);
        sql += ")";
        return sql;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void resetTables( ) {
        SQLiteDatabase db = this.getWritableDatabase( );
        for (String name : TABLES) {
            // Deletes every row but keeps each table and its schema.
            db.delete(name, null, null);
        }
    }

    public void resetTable(String tablename) {
        SQLiteDatabase db = this.getWritableDatabase( );
        db.delete(tablename, null, null);
    }

    public void insert(DatabaseHelper helper, String sql, Object[] bindArgs) {
        SQLiteDatabase db = helper.getWritableDatabase( );
        // sql must be a table name followed by its column list, e.g.
        // downloaded_info(urlStr,localStr); with 2 bind args this yields insert into
        // downloaded_info(urlStr,localStr) values (?,?). An empty array throws, because the
        // substring end becomes -1.
        int length = bindArgs.length;
        String values = "";
        for (int i = 0; i < length; i++) {
            values += "?,";
        }
        values = values.substring(0, values.length( ) - 1);
        values = " values (" + values + ") ";
        db.execSQL("insert into " + sql + values, bindArgs);
    }

    /**
     * @param helper
     * @param sql
     * @param bindArgs
     * @return error: 0
     */
    public int insertBackId(DatabaseHelper helper, String sql, Object[] bindArgs) {
        int strid = 0;
        SQLiteDatabase db = helper.getWritableDatabase( );
        int length = bindArgs.length;
        String values = "";
        for (int i = 0; i < length; i++) {
            values += "?,";
        }
        values = values.substring(0, values.length( ) - 1);
        values = " values (" + values + ") ";
        db.execSQL("insert into " + sql + values, bindArgs);
        // The table name is the text before the first '(' in sql, so sql must contain one.
        // last_insert_rowid() belongs to the connection, so it gives the id just inserted;
        // selecting it from the table repeats it once per row, and only the first copy is read.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from " + sql.substring(0, sql.indexOf("(")), null);
        if (cursor.moveToFirst( )) {
            strid = cursor.getInt(0);
        }
        cursor.close( );
        return strid;
    }

    public int update(DatabaseHelper helper, String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase( );
        int rows = db.update(table, values, whereClause, whereArgs);
        return rows;
    }

    public void delete(DatabaseHelper helper, String sql) {
        SQLiteDatabase db = helper.getWritableDatabase( );
        db.execSQL(sql);
    }

}
