/*
 * One download task record. It carries column-name constants shared with the database helper and
 * converts itself to ContentValues for writing a row.
 */
package com.dorbetro.nuonuo.modulehomework.beans.filedownload;

import android.content.ContentValues;

/**
 * 一个下载任务: id 由 url 与本地路径生成(FileDownloadUtils.generateId), 存于 tasksmanger 表
 */
public class TasksManagerModel {

    /**
     * The table created in TasksManagerDBOpenHelper uses these same constants, so renaming one
     * changes the schema.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String URL = "url";
    public static final String PATH = "path";

    private int id;
    private String name;
    private String url;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Puts all four columns, including id, so the row key is the generated id rather than one
     * SQLite picks.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(ID, id);
        cv.put(NAME, name);
        cv.put(URL, url);
        cv.put(PATH, path);
        return cv;
    }
}
