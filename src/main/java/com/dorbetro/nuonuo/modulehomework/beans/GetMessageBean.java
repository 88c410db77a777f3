/*
 * Adds a SystemNewsBean payload named data to whatever BaseBean provides; it stays null until set.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class GetMessageBean extends BaseBean {
    private SystemNewsBean data;

    public SystemNewsBean getData() {
        return data;
    }

    public void setData(SystemNewsBean data) {
        this.data = data;
    }
}
