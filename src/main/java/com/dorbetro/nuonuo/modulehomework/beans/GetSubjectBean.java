/*
 * Adds a SubjectTitleBean as data to the shared ret and msg; it is null when the reply omits it.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * v1/getSubjectByUserId 的回复
 */
public class GetSubjectBean extends BaseBean {

    private SubjectTitleBean data;

    public SubjectTitleBean getData() {
        return data;
    }

    public void setData(SubjectTitleBean data) {
        this.data = data;
    }
}
