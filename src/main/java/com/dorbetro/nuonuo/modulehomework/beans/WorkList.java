/*
 * Adds to PageBean's paging data one page of WorkInfo records in list.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

public class WorkList extends PageBean {

    private List<WorkInfo> list;

    public List<WorkInfo> getList() {
        return list;
    }

    public void setList(List<WorkInfo> list) {
        this.list = list;
    }
}
