/*
 * Contract a table implementation gives BaseTable: mapping objects to ContentValues, building
 * objects from JSON or cursor rows, and bulk insert or sync from JSON.
 */
package com.dorbetro.nuonuo.db.base.inf;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetro.nuonuo.model.DBObject;

import org.json.JSONException;
import org.json.JSONObject;

public interface ITable {

    ContentValues valueMapper(DBObject dbObject);

    void addItemFromJSON(JSONObject jsonObject) throws JSONException;

    DBObject getItemByJSON(JSONObject jsonObject) throws JSONException;

    void syncItemFromJSON(JSONObject jsonObject) throws JSONException;

    DBObject constructItemByCursorValues(Cursor cursor);
}
