/*
 * Extends BaseBean to carry one WrongQuestionDetail in data: a total plus a list of
 * CorrectInfoBean records.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

import com.dorbetro.nuonuo.modulehomework.beans.BaseBean;

public class GetWrongQuestionDetail extends BaseBean {
    private WrongQuestionDetail data;

    public WrongQuestionDetail getData() {
        return data;
    }

    public void setData(WrongQuestionDetail data) {
        this.data = data;
    }

}
