/*
 * Response wrapper whose data field holds the requested Apply; the common response fields come
 * from BaseBean.
 */
package com.dorbetro.nuonuo.moduleorder.beans;

import com.dorbetro.nuonuo.modulehomework.beans.BaseBean;

/**
 * getMyApplyDetail 的回复, data 为 Apply。
 */
public class GetApplyDetailBean extends BaseBean {
    private Apply data;

    public Apply getData() {
        return data;
    }

    public void setData(Apply data) {
        this.data = data;
    }
}
