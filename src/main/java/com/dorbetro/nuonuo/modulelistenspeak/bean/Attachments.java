/*
 * Data holder for one attachment: its url and numeric fileType, plus the _id inherited from
 * BaseBean.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

/**
 * 附件。fileType: 1 图片, 2 音频; url 为相对资源包的路径或网址
 */
public class Attachments extends BaseBean {

    private String url;

    private int fileType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
