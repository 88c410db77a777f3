/*
 * Adds a QuestionStudyBean payload named data to BaseBean, kept package-private and null until
 * set.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class GetStudyDetailBean extends BaseBean {

    QuestionStudyBean data;

    public QuestionStudyBean getData() {
        return data;
    }

    public void setData(QuestionStudyBean data) {
        this.data = data;
    }



}
