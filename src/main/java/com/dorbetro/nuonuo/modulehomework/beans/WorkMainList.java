/*
 * Response wrapper extending BaseBean whose data is a list of WorkInfo, with the latest homework
 * for each subject.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

/**
 * v1/mainHomeWorkList 的回复: 各学科最新的作业
 */
public class WorkMainList extends BaseBean {

    private List<WorkInfo> data;

    public List<WorkInfo> getData() {
        return data;
    }

    public void setData(List<WorkInfo> data) {
        this.data = data;
    }
}
