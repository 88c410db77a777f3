/*
 * Response bean whose data is one ClassInfo, built on BaseBean rather than the BaseModel used by
 * the other responses.
 */
package com.dorbetro.nuonuo.newversion.model;

import com.dorbetro.nuonuo.modulehomework.beans.BaseBean;

/**
 * @describe 功能描述  根据code获取班级信息
 */
public class GetClassByCode extends BaseBean {
    private ClassInfo data;

    public ClassInfo getData() {
        return data;
    }

    public void setData(ClassInfo data) {
        this.data = data;
    }
}
