package com.dorbetro.nuonuo.moduleorder.beans;

import com.dorbetro.nuonuo.modulehomework.beans.BaseBean;

/**
 * Response wrapper that adds an OrderNewsBean payload to BaseBean. The field has package access.
 */
public class GetOrderNewsBean extends BaseBean{
    OrderNewsBean data;

    public OrderNewsBean getData() {
        return data;
    }

    public void setData(OrderNewsBean data) {
        this.data = data;
    }
}
