package com.dorbetro.nuonuo.model;

/**
 * 存进本地表的一行; BaseTable 按 _id 判断是更新还是插入。
 */
public class DBObject {

    protected long _id;

    public long get_id() {
        return _id;
    }
}
