/*
 * Carries a phonetic-symbol practice: the questions answered, the user, a title, workTimeStr, the
 * book, unit and paper it came from, and a type code. The five-argument constructor fills only the
 * questions, user, title, workTimeStr and type. It leaves bookId, unitId and paperId null until
 * they are set.
 */
package com.dorbetro.nuonuo.modulehomework.beans.repeat;

import com.dorbetro.nuonuo.modulehomework.beans.phonogram.PhonogramBean;
import java.util.List;

/**
 * 音标练习的提交(v1/finishPractice, type 3)及练习详情; workTimeStr 存音标资源所在的相对路径
 */
public class PhonogramStudyBean {

    private List<PhonogramBean.QuestionsEntity> questions;
    private String userId;
    private String title;
    private String workTimeStr;
    private String bookId;
    private String unitId;
    private String paperId;
    private int type;

    /**
     * Leaves every reference field null and type at 0; all values are then filled through setters.
     */
    public PhonogramStudyBean() {
    }

    /**
     * bookId, unitId and paperId are not parameters here, so a caller who needs them must set them
     * separately.
     */
    public PhonogramStudyBean(List<PhonogramBean.QuestionsEntity> questions, String userId, String title, String workTimeStr, int type) {
        this.questions = questions;
        this.userId = userId;
        this.title = title;
        this.workTimeStr = workTimeStr;
        this.type = type;
    }

    public List<PhonogramBean.QuestionsEntity> getQuestions() {
        return questions;
    }

    public void setQuestions(List<PhonogramBean.QuestionsEntity> questions) {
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
}
