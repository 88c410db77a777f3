package com.dorbetro.nuonuo.db.dao;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * download_info 表(分段下载的进度, 每个下载线程一行); DatabaseHelper 按这里的列建表
 */
public class TableDownloadInfo {

    public static final String NAME = "download_info";

    public static List<NameValuePair> getColumns() {
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        fields.add(new BasicNameValuePair("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        fields.add(new BasicNameValuePair("thread_id", "INTEGER"));
        fields.add(new BasicNameValuePair("start_pos", "INTEGER"));
        fields.add(new BasicNameValuePair("end_pos", "INTEGER"));
        fields.add(new BasicNameValuePair("compelete_size", "INTEGER"));
        fields.add(new BasicNameValuePair("url", "TEXT"));
        return fields;
    }
}
