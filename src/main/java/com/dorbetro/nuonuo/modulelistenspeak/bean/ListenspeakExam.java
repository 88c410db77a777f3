/*
 * Serializable model of a listen-speak paper: its version id and name, the major questions in
 * items, and the result fields for a finished paper. speakStatus decides which part is used. A
 * value of 1 means the result fields are read, and any other value means the paper is still to be
 * taken. Scores are kept as Strings as they arrive, and workLong counts whole seconds.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import java.util.List;

/**
 * 听说试卷(spoken.json 或 v1/getspokenbyId 的 data): 按大题排列的 items
 */
public class ListenspeakExam extends BaseBean {

    /**
     * 试卷版本id
     */
    private String versionId;

    /**
     * 试卷名称
     */
    private String name;

    /**
     * 作业里的听说: 1 已完成(看结果), 其他 未做
     */
    private int speakStatus;

    /**
     * 大题列表
     */
    private List<ResourceDetail> items;

    /**
     * 已完成时的成绩(与 v1/getStudyDetail 同名, 结果页 listenResult.html 读): 得分、总分、用时(秒)、各题作答
     */
    private String actualScore;

    private String totalScore;

    private int workLong;

    /**
     * Each element is a WorkAnswers parameterized with ListenspeakAnswerInfo, which gives one
     * question's recorded answers and their grading.
     */
    private List<WorkAnswers<ListenspeakAnswerInfo>> workAnswers;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSpeakStatus() {
        return speakStatus;
    }

    public void setSpeakStatus(int speakStatus) {
        this.speakStatus = speakStatus;
    }

    public List<ResourceDetail> getItems() {
        return items;
    }

    public void setItems(List<ResourceDetail> items) {
        this.items = items;
    }

    public String getActualScore() {
        return actualScore;
    }

    public void setActualScore(String actualScore) {
        this.actualScore = actualScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public int getWorkLong() {
        return workLong;
    }

    public void setWorkLong(int workLong) {
        this.workLong = workLong;
    }

    public List<WorkAnswers<ListenspeakAnswerInfo>> getWorkAnswers() {
        return workAnswers;
    }

    public void setWorkAnswers(List<WorkAnswers<ListenspeakAnswerInfo>> workAnswers) {
        this.workAnswers = workAnswers;
    }
}
