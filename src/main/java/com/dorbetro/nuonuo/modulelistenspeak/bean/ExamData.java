/*
 * HTTP response wrapper that adds a ListenspeakExam as its data payload to the fields inherited
 * from HttpBean.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import com.dorbetro.nuonuo.modulehomework.beans.HttpBean;

public class ExamData extends HttpBean {

    private ListenspeakExam data;

    public ListenspeakExam getData() {
        return data;
    }

    public void setData(ListenspeakExam data) {
        this.data = data;
    }
}
