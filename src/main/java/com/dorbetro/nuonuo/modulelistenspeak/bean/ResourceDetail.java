/*
 * Data holder for one large question, grouping its template settings, its list of Questions and a
 * parallel list of QuestionScore. Nothing in this class keeps the two lists the same length, so
 * code that pairs them by index has to check both sizes.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import java.util.List;

/**
 * 一道大题: 模板设置(题干、音频、作答规则)、小题列表和每个小题的分值(与 questions 同序)
 */
public class ResourceDetail extends BaseBean {

    private ModuleSet templateSettings;

    private List<Questions> questions;

    private List<QuestionScore> scores;

    public ModuleSet getTemplateSettings() {
        return templateSettings;
    }

    public void setTemplateSettings(ModuleSet templateSettings) {
        this.templateSettings = templateSettings;
    }

    public List<Questions> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Questions> questions) {
        this.questions = questions;
    }

    public List<QuestionScore> getScores() {
        return scores;
    }

    public void setScores(List<QuestionScore> scores) {
        this.scores = scores;
    }
}
