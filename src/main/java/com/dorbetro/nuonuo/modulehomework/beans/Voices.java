/*
 * One freshly recorded reply clip before upload: the local file path and the clip's duration.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 刚录下的一段回复语音: path 为本地文件, time 为时长
 */
public class Voices {

    private String path;
    /**
     * Duration is stored as text, not as a number.
     */
    private String time;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
