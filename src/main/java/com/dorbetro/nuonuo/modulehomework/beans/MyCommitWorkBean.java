/*
 * Holds everything shown for one piece of homework: what was assigned, in teacherWorkList and
 * knowledgeList, and what came back as text, pictures, recordings, answered questions, read-aloud
 * items and a listening-speaking exam. Every list may be null when the reply omits it, and the int
 * fields default to 0, so a view must check each part before showing it. All four times are plain
 * strings; nothing here parses or compares them.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ListenspeakExam;
import java.util.List;

/**
 * v1/getWorkDetailByUserId 的数据: 一份作业的布置内容(teacherWorkList 等)与学生的提交(message、picList、videoList、
 * questionList、repeatList、speakInfo); isOverTime 1 表示逾期提交
 */
public class MyCommitWorkBean {

    private TeacherWorkList teacherWorkList;
    private String message;
    private List<PhotoWorkBean> picList;
    /**
     * Holds VoiceWorkBean entries; the element type, not the field name, fixes what each item
     * carries.
     */
    private List<VoiceWorkBean> videoList;
    private List<QuestionWorkBean> questionList;
    /**
     * A separate count, not derived from questionList, so the two can differ; code that needs the
     * number of listed questions should use questionList.size().
     */
    private int questionNumber;
    /**
     * An int with no range enforced here; it reads 0 when absent.
     */
    private int noSupportAutoMark;
    private List<RepeatBean> repeatList;
    /**
     * A single exam object from the listen-speak module, not a list; it is null when absent.
     */
    private ListenspeakExam speakInfo;
    private List<KnowledgeWorkBean> knowledgeList;
    private String workTimeStr;
    private String assignTime;
    private String endTime;
    private String finishTime;
    /**
     * An int, not a boolean, so compare it with 1 explicitly rather than treating any nonzero
     * value as true.
     */
    private int isOverTime;

    public TeacherWorkList getTeacherWorkList() {
        return teacherWorkList;
    }

    public void setTeacherWorkList(TeacherWorkList teacherWorkList) {
        this.teacherWorkList = teacherWorkList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PhotoWorkBean> getPicList() {
        return picList;
    }

    public void setPicList(List<PhotoWorkBean> picList) {
        this.picList = picList;
    }

    public List<VoiceWorkBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VoiceWorkBean> videoList) {
        this.videoList = videoList;
    }

    public List<QuestionWorkBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionWorkBean> questionList) {
        this.questionList = questionList;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public int getNoSupportAutoMark() {
        return noSupportAutoMark;
    }

    public void setNoSupportAutoMark(int noSupportAutoMark) {
        this.noSupportAutoMark = noSupportAutoMark;
    }

    public List<RepeatBean> getRepeatList() {
        return repeatList;
    }

    public void setRepeatList(List<RepeatBean> repeatList) {
        this.repeatList = repeatList;
    }

    public ListenspeakExam getSpeakInfo() {
        return speakInfo;
    }

    public void setSpeakInfo(ListenspeakExam speakInfo) {
        this.speakInfo = speakInfo;
    }

    public List<KnowledgeWorkBean> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(List<KnowledgeWorkBean> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public String getWorkTimeStr() {
        return workTimeStr;
    }

    public void setWorkTimeStr(String workTimeStr) {
        this.workTimeStr = workTimeStr;
    }

    public String getAssignTime() {
        return assignTime;
    }

    public void setAssignTime(String assignTime) {
        this.assignTime = assignTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public int getIsOverTime() {
        return isOverTime;
    }

    public void setIsOverTime(int isOverTime) {
        this.isOverTime = isOverTime;
    }
}
