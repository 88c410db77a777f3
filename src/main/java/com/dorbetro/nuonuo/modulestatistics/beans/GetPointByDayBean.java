/*
 * Extends HttpBean with a list of PointByDayData entries in data, stored by reference and null
 * until setData runs.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

import com.dorbetro.nuonuo.modulehomework.beans.HttpBean;

import java.util.List;

public class GetPointByDayBean extends HttpBean{

    private List<PointByDayData> data;

    public List<PointByDayData> getData() {
        return data;
    }

    public void setData(List<PointByDayData> data) {
        this.data = data;
    }
}
