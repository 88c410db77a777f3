/*
 * Defines the app's main SQLite schema as table-name constants plus the CREATE statements in
 * createsql, which both onCreate and onUpgrade run. The constructor sets the file name and
 * version, which NuoDBHelper reads to open the file. NuoDBHelper then calls onCreate or onUpgrade
 * and hands the opened database to setSQLiteDatabase, which keeps it in a static field. Many
 * tables are created with "_" added before the constant, so their real names differ from those
 * constants; the constants from RESOURCES_DATA_TABLE onward already include it.
 */
package com.dorbetro.nuonuo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.db.base.BaseDB;
import com.dorbetro.nuonuo.utils.LogUtil;

public class NuoDB extends BaseDB {
    // 最新消息表
    public static final String RECENT_MSG_TABLE = "RECENT_MSG_TABLE";
    // 用户表
    public static final String USER_TABLE = "USER_TABLE";
    // 搜索对象记录表
    public static final String SEARCH_USER_RECORD_TABLE = "SEARCH_USER_RECORD_TABLE";
    // 群组表
    public static final String GROUP_TABLE = "GROUP_TABLE";
    // 搜索群组记录表
    public static final String SEARCH_GROUP_RECORD_TABLE = "SEARCH_GROUP_RECORD_TABLE";
    // 申请班级信息表
    public static final String APPLY_CLASS_TABLE = "APPLY_CLASS_TABLE";
    // 好友表
    public static final String JOIN_FRIEND_TABLE = "JOIN_FRIEND_TABLE";
    // 班级码数据表
    public static final String CLASS_CODE_TABLE = "CLASS_CODE_TABLE";
    // 作业状态表
    public static final String WORK_STATE_TABLE = "WORK_STATE_TABLE";
    // 消息ID表
    public static final String MSG_ID_TABLE = "MSG_ID_TABLE";
    // 语音是否点击的表
    public static final String CHAT_VOICE_ISCLICK_TABLE = "CHAT_VOICE_ISCLICK_TABLE";
    // 置顶、免打扰数据表
    public static final String CHAT_TOP_DISTURB_TABLE = "CHAT_TOP_DISTURB_TABLE";
    // 聊天消息体已读未读的数据表
    public static final String CHAT_JSONCONTENT_TABLE = "CHAT_JSONCONTENT_TABLE";
    // 所有地址信息数据表
    public static final String ALL_CITY_TABLE = "ALL_CITY_TABLE";
    // 省级地址信息数据表
    public static final String PROVINCE_TABLE = "PROVINCE_TABLE";
    // 市级地址信息数据表
    public static final String CITY_TABLE = "CITY_TABLE";
    // 区县级地址信息数据表
    public static final String COUNTY_TABLE = "COUNTY_TABLE";
    // 应用信息表
    public static final String APP_INFO_TABLE = "APP_INFO_TABLE";
    /**
     * These two constants lack the underscore, while the SQL creates _LOCATION_DATA_TABLE and
     * _DOWNLOAD_APP_TABLE, so queries on these tables must add the "_" prefix themselves.
     */
    public static final String LOCATION_DATA_TABLE = "LOCATION_DATA_TABLE";
    public static final String DOWNLOAD_APP_TABLE = "DOWNLOAD_APP_TABLE";
    /**
     * These five constants already start with "_" and match the created tables exactly, for
     * example "_ZIP_DATA_TABLE".
     */
    public static final String RESOURCES_DATA_TABLE = "_RESOURCES_DATA_TABLE";
    public static final String WORK_PROGRESS_DATA_TABLE = "_WORK_PROGRESS_DATA_TABLE";
    public static final String RESOURCE_DATA_TABLE = "_RESOURCE_DATA_TABLE";
    public static final String ZIP_DATA_TABLE = "_ZIP_DATA_TABLE";
    public static final String ERROR_CACHE_TABLE = "_ERROR_CACHE_TABLE";
    private final Context mContext;

    /**
     * DBName and VERSION are BaseDB fields that NuoDBHelper reads to open the file, so they must
     * be set before this object is passed there.
     */
    public NuoDB(String dbName, int version, Context context) {
        this.DBName = dbName;
        this.VERSION = version;
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate and onUpgrade share createsql, so a fresh install and an upgraded one end with
        // the same set of tables.
        createsql(db);
    }

    /**
     * Every statement uses IF NOT EXISTS, so rerunning this only creates missing tables; SQLite
     * leaves a table that already exists, and its columns, unchanged here.
     */
    private void createsql(SQLiteDatabase db) {
        // ------------------------------------------》数据库创建新的表
        // ----------------------------------------------------
        // 仅仅条件新表，在数据库升级时如果表中字段值有增加，
        // 在此处加上新加的字段值就可以
        // TODO 用户表
        String USER_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + USER_TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,mobile TEXT,pwd TEXT,name TEXT,role TEXT,sex TEXT,birthday TEXT,createTime TEXT,userPhoto TEXT,activateCode TEXT,isActivate TEXT,school TEXT,grade TEXT,address TEXT,description TEXT,isPass TEXT,remark TEXT,other TEXT)";
        // TODO 搜索用户记录表
        String SEARCH_USER_RECORD_SQL = "CREATE TABLE IF NOT EXISTS "
                + SEARCH_USER_RECORD_TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,mobile TEXT,pwd TEXT,name TEXT,role TEXT,sex TEXT,birthday TEXT,createTime TEXT,userPhoto TEXT,activateCode TEXT,isActivate TEXT,school TEXT,grade TEXT,address TEXT,description TEXT,isPass TEXT,remark TEXT,other TEXT)";
        // TODO 班级或讨论组表
        String GROUP_SQL = "create table if not exists "
                + GROUP_TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "groupId TEXT,name TEXT,createId TEXT,createTime TEXT,classId TEXT,isClass TEXT"
                + ")";
        // TODO 搜索群组或班级 记录表
        String SEARCH_GROUP_RECORD_SQL = "create table if not exists "
                + SEARCH_GROUP_RECORD_TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "groupId TEXT,name TEXT,createId TEXT,createTime TEXT"
                + ")";
        // TODO 申请班级 表
        String APPLY_CLASS_TABLE_SQL = "create table if not exists " + APPLY_CLASS_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "id TEXT,createTime TEXT,groupId TEXT,sid TEXT,groupName TEXT,ncode TEXT,admin TEXT,createrName TEXT,creater TEXT,cname TEXT,isApply TEXT" + ")";
        // TODO 班级码
        String CLASS_CODE_SQL = "create table if not exists " + CLASS_CODE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "code TEXT, codeName TEXT" + ")";
        // TODO 工作状态表
        String WORK_STATE_SQL = "create table if not exists " + WORK_STATE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "workId TEXT,isClick TEXT" + ")";
        // These seven tables use the constant as is, with no leading underscore; USER_TABLE and
        // SEARCH_USER_RECORD_TABLE share an identical column set.
        db.execSQL(USER_TABLE_SQL);
        db.execSQL(SEARCH_USER_RECORD_SQL);
        db.execSQL(GROUP_SQL);
        db.execSQL(SEARCH_GROUP_RECORD_SQL);
        db.execSQL(APPLY_CLASS_TABLE_SQL);
        db.execSQL(CLASS_CODE_SQL);
        db.execSQL(WORK_STATE_SQL);

        // TODO AppInfo 应用信息 表
        String APP_INFO_TABLE_SQL = "CREATE table IF NOT EXISTS _" + APP_INFO_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "appId INTEGER,appName TEXT,downloadUrl TEXT,appIconUrl TEXT,appSize TEXT,appDec TEXT,appOrder TEXT"
                + ")";
        // TODO AppInfo 应用下载路径
        String DOWNLOAD_APP_SQL = "CREATE table IF NOT EXISTS _" + DOWNLOAD_APP_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "appId INTEGER,appName TEXT,downloadUrl TEXT,appIconUrl TEXT, appSize TEXT,appDec TEXT,appOrder TEXT,isDown INTEGER,path TEXT"
                + ")";
        // Both app tables get "_" before the name; the download table adds isDown and path to the
        // info table's columns.
        db.execSQL(APP_INFO_TABLE_SQL);
        db.execSQL(DOWNLOAD_APP_SQL);

        // TODO 好友申请表
        String JOIN_FRIEND_TABLE_SQL = "CREATE TABLE IF NOT EXISTS _" + JOIN_FRIEND_TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "apply_id TEXT, apply_icon TEXT, apply_name TEXT, apply_msg TEXT, isPass INTEGER)";
        // TODO 消息ID表
        String MSG_ID_TABLE_SQL = "CREATE TABLE IF NOT EXISTS _" + MSG_ID_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "MSGID TEXT)";
        // TODO 最新消息表
        String RECENT_MSG_SQL = "CREATE TABLE IF NOT EXISTS _" + RECENT_MSG_TABLE + "(isGroup INTEGER,"
                + "NNID TEXT PRIMARY KEY," + "messagetype INTEGER,"
                + "name TEXT, " + "time TEXT,"
                + "message TEXT," + "userPhoto TEXT," + "newMsgNum INTEGER)";
        // TODO 聊天中的置顶表
        String CHAT_TOP_DISTURB_SQL = "create table if not exists " + CHAT_TOP_DISTURB_TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "chatId TEXT,chatType TEXT,top TEXT,disturb TEXT"
                + ")";
        // TODO 聊天中的语音是否点击表
        String CHAT_VOICE_ISCLICK_SQL = "create table if not exists " + CHAT_VOICE_ISCLICK_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "msgId TEXT,isClick TEXT" + ")";
        // TODO 聊天中的jsonContent表
        String CHAT_JSONCONTENT_SQL = "create table if not exists " + CHAT_JSONCONTENT_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "msgId TEXT,jsonContent TEXT" + ")";

        // JOIN_FRIEND, MSG_ID and RECENT_MSG get the "_" prefix, but the three CHAT_ tables do
        // not. The recent-message table has no _id column: NNID is its primary key, so it holds at
        // most one row per NNID, and a second plain insert of the same NNID fails on that
        // constraint.
        db.execSQL(JOIN_FRIEND_TABLE_SQL);
        db.execSQL(MSG_ID_TABLE_SQL);
        db.execSQL(RECENT_MSG_SQL);
        db.execSQL(CHAT_TOP_DISTURB_SQL);
        db.execSQL(CHAT_VOICE_ISCLICK_SQL);
        db.execSQL(CHAT_JSONCONTENT_SQL);
        // TODO 所有地址信息表
        String ALL_CITY_TABLE_SQL = "create table if not exists _" + ALL_CITY_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "codeName TEXT,mark TEXT,pcode TEXT,code TEXT" + ")";
        // TODO 省级地址信息表
        String PROVINCE_TABLE_SQL = "create table if not exists _" + PROVINCE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "codeName TEXT,mark TEXT,pcode TEXT,code TEXT" + ")";
        // TODO 市级地址信息表
        String CITY_TABLE_SQL = "create table if not exists _" + CITY_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "codeName TEXT,mark TEXT,pcode TEXT,code TEXT" + ")";
        // TODO 县区级地址信息表
        String COUNTY_TABLE_SQL = "create table if not exists _" + COUNTY_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "codeName TEXT,mark TEXT,pcode TEXT,code TEXT" + ")";

        // The four address tables have identical columns (codeName, mark, pcode, code) and differ
        // only in name.
        db.execSQL(ALL_CITY_TABLE_SQL);
        db.execSQL(PROVINCE_TABLE_SQL);
        db.execSQL(CITY_TABLE_SQL);
        db.execSQL(COUNTY_TABLE_SQL);

        // The name is written out in full and equals "_" + LOCATION_DATA_TABLE.
        String LOCATION_SQL = "create table if not exists _LOCATION_DATA_TABLE(_id INTEGER PRIMARY KEY AUTOINCREMENT,isUpload INTEGER,latitude TEXT,longitude TEXT,accuracy TEXT,time TEXT,locationType TEXT,devId TEXT,speed TEXT);";

        db.execSQL(LOCATION_SQL);
        // TODO 资源表
        String RESOURCES_SQL = "create table if not exists _RESOURCES_DATA_TABLE(_id INTEGER PRIMARY KEY AUTOINCREMENT,pid TEXT,rid TEXT,cid TEXT,catalogName TEXT,title TEXT,type TEXT,typename TEXT,createtime TEXT,total TEXT,jsonContent TEXT,productId TEXT,remark TEXT,other TEXT);";

        db.execSQL(RESOURCES_SQL);
        // 对老用户的需要加入新的表
        String work_progress = "create table if not exists _WORK_PROGRESS_DATA_TABLE (keyId TEXT PRIMARY KEY,content TEXT,progess INTEGER,extend TEXT,extendTwo TEXT);";
        // 新的资源表
        String resource = "create table if not exists _RESOURCE_DATA_TABLE (bookId TEXT PRIMARY KEY,resourceJson INTEGER,extend TEXT,extendTwo TEXT);";

        String zip = "create table if not exists _ZIP_DATA_TABLE (keyId TEXT PRIMARY KEY,bookId TEXT,unitId TEXT,size TEXT,extend TEXT,extendTwo TEXT);";

        String errorCache = "create table if not exists _ERROR_CACHE_TABLE (keyId TEXT PRIMARY KEY,jsonStr TEXT,extend TEXT,extendTwo TEXT);";

        // Each of these four tables is keyed by a TEXT primary key instead of an autoincrement
        // _id, so each key has one row. Column names, including "progess", must be used exactly as
        // spelled.
        db.execSQL(work_progress);

        // resourceJson is declared INTEGER; under SQLite type affinity, a non-numeric text value
        // stored there is kept as text.
        db.execSQL(resource);

        db.execSQL(zip);

        db.execSQL(errorCache);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs only when the stored version is lower. Example: a file at version 1 opened as
        // version 2 drops _RECENT_MSG_TABLE and its rows, then createsql recreates that table
        // empty while all other tables and their data stay.
        if (oldVersion < newVersion) {
            LogUtil.i("==>数据库升级到了：" + newVersion);
            //清除以前的就缓存
            String delSql = "DROP TABLE _RECENT_MSG_TABLE";


            // DROP TABLE has no IF EXISTS here, so the statement requires _RECENT_MSG_TABLE to
            // exist; createsql always creates it.
            db.execSQL(delSql);
            createsql(db);
        }
    }

    @Override
    public void setSQLiteDatabase(SQLiteDatabase database) {
        // dbInstance is static, so every NuoDB object shares it and the latest database set
        // replaces any earlier one.
        NuoDB.dbInstance = database;
    }
}
