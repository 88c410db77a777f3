/*
 * Carries the details of one piece of work as a plain data object. It holds a title, a class id,
 * time strings, lists of photo, voice, question, knowledge and repeat items, a ListenspeakExam and
 * integer status fields. Every field is set and read through an unchecked getter and setter, and
 * lists are kept by reference. The object neither derives nor validates any value.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ListenspeakExam;

import java.util.List;

public class WorkDetail {

    private List<PhotoWorkBean> picList;
    private List<VoiceWorkBean> videoList;
    private String title;
    private List<QuestionWorkBean> questionList;
    private List<KnowledgeWorkBean> knowledgeList;
    private String classId;
    /**
     * assignTime, workTimeStr and endTime are kept as strings, so no format and no order between
     * them is checked here.
     */
    private String assignTime;
    //0未做完,1作业完成
    private int questionStatus;
    /**
     * This is a primitive int that reads 0 when never set, like questionStatus and
     * noSupportAutoMark. For those two fields, a 0 left by default reads as unfinished and as no
     * unsupported types, under the codes noted on them.
     */
    private int questionNumber;
    /**
     * Typed as ListenspeakExam rather than as the SpeakInfo class of this package, though the
     * field carries that name.
     */
    private ListenspeakExam speakInfo;
    private String workTimeStr;

    //是否有不支持自动批改的题型:1 有,0 没有
    private int noSupportAutoMark;
    private String endTime;
    /**
     * Like the other lists, this one is stored and returned by reference, so changes a caller
     * makes to it show through getRepeatList.
     */
    private List<RepeatBean> repeatList;

    public ListenspeakExam getSpeakInfo() {
        return speakInfo;
    }

    public void setSpeakInfo(ListenspeakExam speakInfo) {
        this.speakInfo = speakInfo;
    }

    public String getWorkTimeStr() {
        return workTimeStr;
    }

    public void setWorkTimeStr(String workTimeStr) {
        this.workTimeStr = workTimeStr;
    }


    public int getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(int questionStatus) {
        this.questionStatus = questionStatus;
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

    public List<RepeatBean> getRepeatList() {
        return repeatList;
    }

    public void setRepeatList(List<RepeatBean> repeatList) {
        this.repeatList = repeatList;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public void setPicList(List<PhotoWorkBean> picList) {
        this.picList = picList;
    }

    public List<PhotoWorkBean> getPicList() {
        return picList;
    }

    public void setVideoList(List<VoiceWorkBean> videoList) {
        this.videoList = videoList;
    }

    public List<VoiceWorkBean> getVideoList() {
        return videoList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setQuestionList(List<QuestionWorkBean> questionList) {
        this.questionList = questionList;
    }

    public List<QuestionWorkBean> getQuestionList() {
        return questionList;
    }

    public void setKnowledgeList(List<KnowledgeWorkBean> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public List<KnowledgeWorkBean> getKnowledgeList() {
        return knowledgeList;
    }
}
