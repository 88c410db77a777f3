/*
 * Wraps the question list under a single data field, so when serialized to JSON it becomes an
 * object whose data holds the array.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import java.util.List;

/**
 * 交给答题卡、题目页面(javascript)的题目列表
 */
public class HtmlListBean {

    private List<Questions> data;

    public List<Questions> getData() {
        return data;
    }

    public void setData(List<Questions> data) {
        this.data = data;
    }
}
