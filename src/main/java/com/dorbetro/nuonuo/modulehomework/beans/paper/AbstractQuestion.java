/*
 * One section of a paper, holding its list of sub-questions as parsed from the paper JSON.
 */
package com.dorbetro.nuonuo.modulehomework.beans.paper;

import java.util.List;

/**
 * 试卷里的一个大题, questions 为其下的小题
 */
public class AbstractQuestion {

    private List<Questions> questions;

    public List<Questions> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Questions> questions) {
        this.questions = questions;
    }
}
