/*
 * Top-level object of a parsed paper.json, holding the paper's sections in order; each section
 * holds its own sub-questions.
 */
package com.dorbetro.nuonuo.modulehomework.beans.paper;

import java.util.List;

/**
 * 单元资源包里的 paper.json: 一份试卷
 */
public class PaperBean {

    private List<AbstractQuestion> abstractQuestion;

    public List<AbstractQuestion> getAbstractQuestion() {
        return abstractQuestion;
    }

    public void setAbstractQuestion(List<AbstractQuestion> abstractQuestion) {
        this.abstractQuestion = abstractQuestion;
    }
}
