/*
 * Wraps one WorkMarkDetailBean in a field named data, without extending BaseBean.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class GetHomeWorkMarkDetail {
    private WorkMarkDetailBean data;

    public WorkMarkDetailBean getData() {
        return data;
    }

    public void setData(WorkMarkDetailBean data) {
        this.data = data;
    }
}
