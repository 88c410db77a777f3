/*
 * Wraps a paged reply. DataEntity inherits whatever paging fields PageBean declares and adds the
 * page's study records, which stay null when the reply has none.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

/**
 * v1/getStudyList 的回复: 一页练习记录
 */
public class FinishPracticeBean extends BaseBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }


    public static class DataEntity extends PageBean {

        private List<StudyRecordBean> list;

        public List<StudyRecordBean> getList() {
            return list;
        }

        public void setList(List<StudyRecordBean> list) {
            this.list = list;
        }
    }
}
