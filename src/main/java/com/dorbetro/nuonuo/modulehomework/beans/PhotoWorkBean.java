/*
 * Holds one picture's address as a string; nothing here checks its form.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 作业里的一张图片: fileUrl 为地址
 */
public class PhotoWorkBean {

    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
