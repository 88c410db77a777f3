/*
 * Holds the list of subjects for which the user has homework, as a plain bean with one getter and
 * setter.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

/**
 * 用户有作业的学科列表
 */
public class SubjectTitleBean {

    private List<Subject> subjectList;

    public List<Subject> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<Subject> subjectList) {
        this.subjectList = subjectList;
    }
}
