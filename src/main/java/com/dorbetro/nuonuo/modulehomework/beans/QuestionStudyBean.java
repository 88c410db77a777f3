/*
 * Carries one self-test: the questions with their answers, who took it, its title, the time spent
 * as a string, and the book, unit and paper it belongs to. The six-argument constructor sets
 * questions, user, title, time, book and type but leaves unitId, paperId and ebookStatus null.
 * Those must be set through their setters if the receiver needs them.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import java.util.List;

/**
 * 自主测试的提交(v1/finishPractice, type 0)及练习详情(v1/getStudyDetail): 题目与作答、用时,
 * ebookStatus 为该书对用户的可用状态
 */
public class QuestionStudyBean {

    private List<Questions> questions;
    private String userId;
    private String title;
    private String workTimeStr;
    private String bookId;
    private String unitId;
    private String paperId;
    /**
     * An int code; the full constructor requires it, while the empty constructor leaves it 0.
     */
    private int type;
    private EbookStatus ebookStatus;

    public QuestionStudyBean() {
    }

    /**
     * Four String parameters run in a row (userId, title, workTimeStr, bookId), so swapping any
     * two still compiles but stores each value in the wrong field.
     */
    public QuestionStudyBean(List<Questions> questions, String userId, String title, String workTimeStr, String bookId, int type) {
        this.questions = questions;
        this.userId = userId;
        this.title = title;
        this.workTimeStr = workTimeStr;
        this.bookId = bookId;
        this.type = type;
    }

    public List<Questions> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Questions> questions) {
        this.questions = questions;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWorkTimeStr() {
        return workTimeStr;
    }

    public void setWorkTimeStr(String workTimeStr) {
        this.workTimeStr = workTimeStr;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public EbookStatus getEbookStatus() {
        return ebookStatus;
    }

    public void setEbookStatus(EbookStatus ebookStatus) {
        this.ebookStatus = ebookStatus;
    }
}
