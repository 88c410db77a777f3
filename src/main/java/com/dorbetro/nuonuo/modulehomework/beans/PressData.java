/*
 * Adds a list of PressBean payloads named data to HttpBean, null until set.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

public class PressData extends HttpBean {

    private List<PressBean> data;

    public List<PressBean> getData() {
        return data;
    }

    public void setData(List<PressBean> data) {
        this.data = data;
    }


}
