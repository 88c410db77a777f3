/*
 * Extends BaseBean to carry one StudentRankListBean in data, which is null until setData stores
 * it.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

import com.dorbetro.nuonuo.modulehomework.beans.BaseBean;

public class GetStudentRankList extends BaseBean {

    private StudentRankListBean data;

    public void setData(StudentRankListBean data) {
        this.data = data;
    }

    public StudentRankListBean getData() {
        return data;
    }
}
