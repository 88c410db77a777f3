/*
 * Holds one downloadable app entry as text fields, filled either from a ResultItem response row or
 * from values passed in directly.
 */
package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

/**
 * APP info
 */
public class AppInfo implements Serializable {
    public String id;   //APP ID
    public String appName; //APP名称
    public String devType; //设备类型
    public String comment; //描述
    public String urlDownLoad; //下载地址
    public String topOrder; //排序字段
    public String createTime; //添加时间
    public String iconUrl; //图标地址
    public String appSize; //APP大小

    public AppInfo() {
    }

    /**
     * Copies seven keys from the row. Each value is turned into text with + "", so a null from get
     * becomes the literal text "null" rather than a null field.
     */
    public AppInfo(ResultItem resultItem) {
        this.topOrder =resultItem.get("topOrder") + "";
        this.appName =resultItem.get("appName") + "";
        this.urlDownLoad =resultItem.get("urlDownLoad") + "";
        this.comment =resultItem.get("comment") + "";
        this.id =resultItem.get("id") + "";
        this.iconUrl =resultItem.get("iconUrl") + "";
        this.appSize =resultItem.get("appSize") + "";
    }

    /**
     * Takes the same seven values, in the same order as the ResultItem constructor reads them, and
     * stores them as given.
     */
    public AppInfo(String topOrder, String appName, String urlDownLoad, String comment, String id, String iconUrl, String appSize) {
        this.topOrder = topOrder;
        this.appName = appName;
        this.urlDownLoad = urlDownLoad;
        this.comment = comment;
        this.id = id;
        this.iconUrl = iconUrl;
        this.appSize = appSize;
    }
}
