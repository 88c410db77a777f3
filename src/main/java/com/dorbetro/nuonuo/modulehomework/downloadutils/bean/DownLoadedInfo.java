/*
 * Represents one download record. The static strings name the columns of the downloaded-info
 * table, and DownloadedInfoDao uses them both to create the table and to read and write rows. The
 * instance fields carry a row's total and completed sizes, URL, local path and state. The _id
 * column has no matching field, so a record that is read back does not carry its row id.
 */
package com.dorbetro.nuonuo.modulehomework.downloadutils.bean;

/**
 * DownLoadedInfo
 * 已下载文件信息
 */
public class DownLoadedInfo {

    //数据库表的字段
    public static final String ID = "_id";
    public static final String FILESIZE = "filesize";//文件大小
    public static final String COMPELETESIZE = "compeletesize";//已下载完成的文件大小
    public static final String URLSTR = "urlStr";//下载地址
    public static final String LOCALSTR = "localStr";//本地地址
    public static final String DOWNLOADSTATE = "downloadstate";//下载状态


    /**
     * Kept as a double although the column is TEXT, so the DAO writes String.valueOf(fileSize),
     * e.g. "2048.0", and parses it back with Double.parseDouble.
     */
    private double fileSize;//文件大小
    private double complete;//已下载完成的文件大小
    private String urlstring;//下载地址
    private String localString;//本地地址
    private int state;//下载状态


    public DownLoadedInfo(double fileSize, double complete, String urlstring, String localString, int state) {

        this.fileSize = fileSize;
        this.complete = complete;
        this.urlstring = urlstring;
        this.localString = localString;
        this.state = state;

    }

    public DownLoadedInfo() {
        super();
    }

    public double getFileSize() {
        return fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public double getComplete() {
        return complete;
    }

    public void setComplete(double complete) {
        this.complete = complete;
    }

    public String getUrlstring() {
        return urlstring;
    }

    public void setUrlstring(String urlstring) {
        this.urlstring = urlstring;
    }

    public String getLocalString() {
        return localString;
    }

    public void setLocalString(String localString) {
        this.localString = localString;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
