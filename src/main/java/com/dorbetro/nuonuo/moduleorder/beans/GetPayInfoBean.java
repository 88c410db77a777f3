/*
 * Response wrapper whose data field holds the PayInfo; the common response fields come from
 * BaseBean.
 */
package com.dorbetro.nuonuo.moduleorder.beans;

import com.dorbetro.nuonuo.modulehomework.beans.BaseBean;

/**
 * doPay(WECHAT) 的回复, data 为 PayInfo。
 */
public class GetPayInfoBean extends BaseBean {
    private PayInfo data;

    public PayInfo getData() {
        return data;
    }

    public void setData(PayInfo data) {
        this.data = data;
    }
}
