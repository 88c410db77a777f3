/*
 * Adds one page of work items as data to the shared ret and msg; data is null when absent.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * v1/myHomeWorkList 的回复: 一页作业
 */
public class MyHomeWorkListBean extends BaseBean {

    private WorkList data;

    public WorkList getData() {
        return data;
    }

    public void setData(WorkList data) {
        this.data = data;
    }
}
