/*
 * The type field sits beside data rather than inside it. It stays null until setType is called or
 * the reply carries it.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * v1/upload 的回复; type 由 UploadLogic 写入, 标明上传的是哪类文件(照片、录音)
 */
public class GetUploadBean extends BaseBean {

    private String type;
    private Upload data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Upload getData() {
        return data;
    }

    public void setData(Upload data) {
        this.data = data;
    }
}
