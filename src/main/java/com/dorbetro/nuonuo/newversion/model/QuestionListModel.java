/*
 * Response whose data is the list of security questions; data stays null until set.
 */
package com.dorbetro.nuonuo.newversion.model;

import java.util.List;

/**
 * 安全问题列表的返回
 */
public class QuestionListModel extends BaseModel {
    private List<Question> data;

    public List<Question> getData() {
        return data;
    }

    public void setData(List<Question> data) {
        this.data = data;
    }
}
