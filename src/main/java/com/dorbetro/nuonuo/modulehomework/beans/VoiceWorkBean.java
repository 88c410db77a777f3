/*
 * One recording attached to a homework item: its address and its length.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 作业里的一段录音: fileUrl 为地址, other 为时长(秒)
 */
public class VoiceWorkBean {

    private String fileUrl;
    /**
     * Length in seconds, stored as a String, so callers must parse it before doing any arithmetic.
     */
    private String other;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
