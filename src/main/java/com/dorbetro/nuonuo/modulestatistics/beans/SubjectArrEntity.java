/*
 * Holds counts for one subject: an id and name, corrected and uncorrected totals, and a list of
 * per-question-type counts. The outer class and QuestionArrEntity both implement Serializable, so
 * a filled object can go through Java serialization whole, as long as the List implementation it
 * holds is serializable too.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

import java.io.Serializable;
import java.util.List;

public class SubjectArrEntity implements Serializable {

    private int subjectId;
    private String subjectName;
    /**
     * haveCorrectNum and noCorrectNum are stored as given and are not summed from questionArr
     * here, so they can disagree with the list if set separately.
     */
    private int haveCorrectNum;
    private int noCorrectNum;
    private List<QuestionArrEntity> questionArr;

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setHaveCorrectNum(int haveCorrectNum) {
        this.haveCorrectNum = haveCorrectNum;
    }

    public void setNoCorrectNum(int noCorrectNum) {
        this.noCorrectNum = noCorrectNum;
    }

    public void setQuestionArr(List<QuestionArrEntity> questionArr) {
        this.questionArr = questionArr;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getHaveCorrectNum() {
        return haveCorrectNum;
    }

    public int getNoCorrectNum() {
        return noCorrectNum;
    }

    public List<QuestionArrEntity> getQuestionArr() {
        return questionArr;
    }

    /**
     * Per-question-type counts within one subject: a type code and name, plus wrongNum and
     * noCorrectNum, each an independent int that defaults to 0.
     */
    public static class QuestionArrEntity implements Serializable {

        private int questionType;
        private String questionTypeName;
        private int wrongNum;
        private int noCorrectNum;

        public int getNoCorrectNum() {
            return noCorrectNum;
        }

        public void setNoCorrectNum(int noCorrectNum) {
            this.noCorrectNum = noCorrectNum;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        public void setQuestionTypeName(String questionTypeName) {
            this.questionTypeName = questionTypeName;
        }

        public void setWrongNum(int wrongNum) {
            this.wrongNum = wrongNum;
        }

        public int getQuestionType() {
            return questionType;
        }

        public String getQuestionTypeName() {
            return questionTypeName;
        }

        public int getWrongNum() {
            return wrongNum;
        }
    }
}
