/*
 * Adds a private WorkDetail payload named data to BaseBean, null until set.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class GetWorkDetail extends BaseBean {

    private WorkDetail data;

    public WorkDetail getData() {
        return data;
    }

    public void setData(WorkDetail data) {
        this.data = data;
    }


}
