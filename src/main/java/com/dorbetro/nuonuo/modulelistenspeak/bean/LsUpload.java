/*
 * HTTP response wrapper whose data payload is an UploadBean holding the uploaded file's ossUrl.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import com.dorbetro.nuonuo.modulehomework.beans.HttpBean;

public class LsUpload extends HttpBean {

    private UploadBean data;

    public UploadBean getData() {
        return data;
    }

    public void setData(UploadBean data) {
        this.data = data;
    }
}
