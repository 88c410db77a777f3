/*
 * Carries the ossUrl returned for an upload, through a plain getter and setter.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

public class UploadBean {

    String ossUrl;

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }
}
