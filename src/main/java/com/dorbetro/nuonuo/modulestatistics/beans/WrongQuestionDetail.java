/*
 * Pairs an int total with a list of CorrectInfoBean records. The total is set on its own and is
 * not taken from the list size.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

import java.util.List;

public class WrongQuestionDetail {

    int total;
    List<CorrectInfoBean> wrongQuestionArr;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CorrectInfoBean> getWrongQuestionArr() {
        return wrongQuestionArr;
    }

    public void setWrongQuestionArr(List<CorrectInfoBean> wrongQuestionArr) {
        this.wrongQuestionArr = wrongQuestionArr;
    }
}
