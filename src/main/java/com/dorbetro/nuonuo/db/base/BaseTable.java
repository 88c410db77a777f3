/*
 * Generic table helper that turns JSON arrays into rows through an ITable implementation and
 * writes them via one DatabaseHelper shared by all tables. Incoming JSON is read as an array
 * stored under the table's own name. Each element becomes a DBObject, then ContentValues, then
 * either an insert or, for sync, an update-or-insert keyed on the _id column.
 */
package com.dorbetro.nuonuo.db.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetro.nuonuo.db.DatabaseHelper;
import com.dorbetro.nuonuo.db.base.inf.ITable;
import com.dorbetro.nuonuo.model.DBObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseTable {

    /**
     * Static, so the first table constructed fixes the helper for every later table, whatever
     * context they pass.
     */
    private static DatabaseHelper helper;
    protected String name;
    private Context c;

    public BaseTable(Context context, String name) {
        this.c = context;
        getDB();
        this.name = name;
    }

    protected synchronized DatabaseHelper getDB() {
        if (helper == null) {
            helper = DatabaseHelper.getInstance(c);
        }
        return helper;
    }

    /**
     * 由json数据生成实体对象并插入表中
     *
     * @param table      table的实现类
     * @param jsonObject 包含数据数组的json对象
     */
    public void addItemFromJSON(ITable table, JSONObject jsonObject) throws JSONException {
        // The array key is the table name, so a table named "book" reads jsonObject["book"]; a
        // missing key or a non-array value throws JSONException before anything is inserted.
        JSONArray ajson = jsonObject.getJSONArray(name);
        int j = ajson.length();
        for (int i = 0; i < j; i++) {
            JSONObject jo = ajson.getJSONObject(i);
            addItem(table, table.getItemByJSON(jo));
        }
    }

    protected void addItem(ITable itable, DBObject obj) {
        ContentValues values = itable.valueMapper(obj);
        SQLiteDatabase db = getDB().getWritableDatabase();
        db.insert(name, null, values);
    }

    /**
     * 通过Json对象添加或更新项目
     *
     * @param itable     table的实现类
     * @param jsonObject 要添加的json对象
     */
    protected void syncItemFromJson(ITable itable, JSONObject jsonObject) throws JSONException {
        JSONArray ajson = jsonObject.getJSONArray(name);
        int length = ajson.length();
        for (int i = 0; i < length; i++) {
            JSONObject jo = ajson.getJSONObject(i);
            syncItem(itable, itable.getItemByJSON(jo));
        }
    }

    /**
     * Upsert by primary key: a row with the object's _id is looked up first, so an object with _id
     * 5 that is already stored leads to an update, and otherwise to a fresh insert.
     */
    private void syncItem(ITable itable, DBObject obj) {
        String selectQuery = "SELECT  _id FROM " + name + " WHERE _id =?";
        Cursor cursor = getDB().getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(obj.get_id())});
        cursor.moveToFirst();
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        if (exists) {
            this.updateItem(itable, obj);
        } else {
            this.addItem(itable, obj);
        }
    }


    protected boolean updateItem(ITable itable, DBObject item) {
        boolean success = false;
        ContentValues values = itable.valueMapper(item);
        SQLiteDatabase db = getDB().getWritableDatabase();
        // True only when exactly one row changed; zero matching rows yields false.
        if (db.update(name, values, "_id=?", new String[]{String.valueOf(item.get_id())}) == 1) {
            success = true;
        }
        return success;
    }
}
