/*
 * Holds the single server address returned for one uploaded file.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 上传后的文件信息: url 为文件在服务器上的地址
 */
public class Upload {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
