/*
 * Groups one cached upload record: a string key, an int upload type, an InterfaceBean, an int
 * isHaveUp value and a list of UploadFileBean entries. All are reached through plain accessors
 * that store and return references unchanged.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

public class ErrorCacheBean {
    private String keyId;
    private int uploadType;
    private InterfaceBean interfaceBean;

    public int getIsHaveUp() {
        return isHaveUp;
    }

    public void setIsHaveUp(int isHaveUp) {
        this.isHaveUp = isHaveUp;
    }

    private int isHaveUp;
    /**
     * Package-private, so code in this package can reach it without the accessors.
     */
    List<UploadFileBean> list;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public List<UploadFileBean> getList() {
        return list;
    }

    public void setList(List<UploadFileBean> list) {
        this.list = list;
    }

    public InterfaceBean getInterfaceBean() {
        return interfaceBean;
    }

    public void setInterfaceBean(InterfaceBean interfaceBean) {
        this.interfaceBean = interfaceBean;
    }
}
