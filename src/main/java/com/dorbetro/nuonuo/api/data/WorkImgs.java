/*
 * Holds one homework image file record read from a ResultItem row.
 */
package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

/**
 * 作业图片
 */
public class WorkImgs implements Serializable {

    public String bType;
    public String fileTime;
    public String creator;
    public String other;
    public String fileUrl;
    public String id;
    public String bId;
    public String fileType;


    /**
     * There is no try here, so a read failure reaches the caller.
     */
    public WorkImgs(ResultItem item) {
        bType = item.getString("bType");
        fileTime = item.getString("fileTime");
        creator = item.getString("creator");
        other = item.getString("other");
        fileUrl = item.getString("fileUrl");
        // The id is read as an int and then stored as text, for example 42 becomes "42".
        id = item.getInt("id") + "";
        bId = item.getString("bId");
        fileType = item.getString("fileType");

    }
}
