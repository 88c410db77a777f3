package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.Map;

/**
 * v1/uploadZip 的回复: data 为 zip 内每个文件名到其服务器地址的映射, 如 "w1.mp3" -> url
 */
public class UploadZip extends BaseBean {

    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
