/*
 * Describes one local file waiting for upload: its kind code and where it sits on the device.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 待上传的一个本地文件: type 0 照片, 1 录音, 2 跟读录音的 zip
 */
public class UploadFileBean {

    private int type;
    /**
     * Local file-system path, not a server address.
     */
    private String path;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
