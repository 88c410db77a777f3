/*
 * Top-level counts, totalWrong, haveCorrectNum and noCorrectNum, together with a list of
 * SubjectArrEntity holding the per-subject breakdowns.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

import java.util.List;

public class WrongQuestionEntity {

    /**
     * The three counts are independent ints. Nothing checks that haveCorrectNum plus noCorrectNum
     * equals totalWrong, or that the counts match the subject list.
     */
    private int totalWrong;
    private int haveCorrectNum;
    private int noCorrectNum;
    private List<SubjectArrEntity> subjectArr;

    public void setTotalWrong(int totalWrong) {
        this.totalWrong = totalWrong;
    }

    public void setHaveCorrectNum(int haveCorrectNum) {
        this.haveCorrectNum = haveCorrectNum;
    }

    public void setNoCorrectNum(int noCorrectNum) {
        this.noCorrectNum = noCorrectNum;
    }

    public void setSubjectArr(List<SubjectArrEntity> subjectArr) {
        this.subjectArr = subjectArr;
    }

    public int getTotalWrong() {
        return totalWrong;
    }

    public int getHaveCorrectNum() {
        return haveCorrectNum;
    }

    public int getNoCorrectNum() {
        return noCorrectNum;
    }

    public List<SubjectArrEntity> getSubjectArr() {
        return subjectArr;
    }
}
