/*
 * Keeps download task records in a local SQLite table and reads them back as TasksManagerModel
 * objects. The constructor opens one writable database through TasksManagerDBOpenHelper with the
 * application context, and both methods share that handle. addTask takes an id from the download
 * library's generator over url and path, inserts the model, and returns it only if the insert
 * succeeds. getAllTasks turns every row into a model by walking the cursor backwards.
 */
package com.dorbetro.nuonuo.modulehomework.beans.filedownload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorbetro.nuonuo.NuoApplication;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class TasksManagerDBController {

    /**
     * Opened once in the constructor and reused by every query and insert on this instance.
     */
    private final SQLiteDatabase db;
    public static final String TABLE_NAME = "tasksmanger";

    public TasksManagerDBController() {
        TasksManagerDBOpenHelper dbOpenHelper = new TasksManagerDBOpenHelper(NuoApplication.getContext());
        db = dbOpenHelper.getWritableDatabase();
    }

    public List<TasksManagerModel> getAllTasks() {
        final Cursor c = db.rawQuery("SELECT * FROM " + TasksManagerDBController.TABLE_NAME, null);
        List<TasksManagerModel> list = new ArrayList<>();

        try {
            // newest rows first
            if (!c.moveToLast()) {
                // Reached when the table is empty; the finally block below still closes the cursor
                // before the empty list is returned.
                return list;
            }

            do {
                final TasksManagerModel model = new TasksManagerModel();
                // Columns are looked up by name, so these names must match the table's columns;
                // getColumnIndex returns -1 for a name it cannot find.
                model.setId(c.getInt(c.getColumnIndex(
                        "id")));
                model.setName(c.getString(c
                        .getColumnIndex("name")));
                model.setUrl(c.getString(c.getColumnIndex(
                        "url")));
                model.setPath(c.getString(c.getColumnIndex(
                        "path")));

                list.add(model);
            } while (c.moveToPrevious());

        } finally {
            if (c != null)
                c.close();
        }
        return list;
    }

    public TasksManagerModel addTask(final String url, final String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path))
            return null;

        // The generator is deterministic, so the same url and path always yield the same id.
        final int id = FileDownloadUtils.generateId(url, path);
        boolean succeed;

        final TasksManagerModel model = new TasksManagerModel();
        model.setId(id);
        model.setName("晨光文库");
        model.setUrl(url);
        model.setPath(path);
        // SQLiteDatabase.insert returns -1 when the row is rejected, and in that case the method
        // returns null instead of the model.
        succeed = db.insert(TasksManagerDBController.TABLE_NAME, null, model.toContentValues()) != -1;

        if (succeed) {
            return model;
        } else {
            return null;
        }
    }

}
