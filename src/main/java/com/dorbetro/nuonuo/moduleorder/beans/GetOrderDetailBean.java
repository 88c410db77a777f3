/*
 * Response wrapper whose data field holds the requested Order; the common response fields come
 * from BaseBean.
 */
package com.dorbetro.nuonuo.moduleorder.beans;

import com.dorbetro.nuonuo.modulehomework.beans.BaseBean;

/**
 * getMyOrderDetailNew 的回复, data 为 Order。
 */
public class GetOrderDetailBean extends BaseBean {
    private Order data;

    public Order getData() {
        return data;
    }

    public void setData(Order data) {
        this.data = data;
    }
}
