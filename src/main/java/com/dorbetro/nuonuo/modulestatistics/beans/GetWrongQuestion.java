/*
 * Extends BaseBean to carry one WrongQuestionEntity in data, which is null until setData stores
 * it.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

import com.dorbetro.nuonuo.modulehomework.beans.BaseBean;

public class GetWrongQuestion extends BaseBean {

    private WrongQuestionEntity data;

    public void setData(WrongQuestionEntity data) {
        this.data = data;
    }

    public WrongQuestionEntity getData() {
        return data;
    }

}
