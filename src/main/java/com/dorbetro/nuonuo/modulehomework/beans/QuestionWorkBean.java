/*
 * Holds one question record keyed by id, questionId and worksId, together with book details and
 * paper, chapter, unit, module and version ids, int fields for status and scoring, and a parsed
 * Questions object. Every field is private with a plain setter and getter. No value is checked,
 * converted or copied, so references and numbers come back exactly as stored.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;

public class QuestionWorkBean {

    /**
     * bookId, bookPath, bookPic and bookTitle are independent strings; nothing here keeps them
     * consistent with each other.
     */
    private String bookId;
    private String bookPath;
    private String bookPic;
    private String bookTitle;
    private String chapterId;
    private String comments;
    private String createBy;
    /**
     * Time stamps are kept as strings, so no parsing or time-zone conversion happens in this
     * class.
     */
    private String createTime;
    /**
     * Boolean with a get-prefixed reader, getHasResource; false until set.
     */
    private boolean hasResource;
    private String id;
    /**
     * isRight, mainStar, mode, questionStatus and questionType are ints that start at 0; the class
     * gives no meaning to any value.
     */
    private int isRight;
    private int mainStar;
    private int mode;
    /**
     * moduleId, paperId, unitId, chapterId and versionId are plain string ids; no link between
     * them is checked.
     */
    private String moduleId;
    private String paperId;
    private String questionId;
    private int questionStatus;
    private int questionType;
    /**
     * A single Questions object, not a list, despite the plural type name; null until set.
     */
    private Questions questions;
    /**
     * Stem text is stored as given; no format is checked here.
     */
    private String stem;
    private String unitId;
    private String updateBy;
    private String updateTime;
    private String versionId;
    private String worksId;



    public String getBookPic() {
        return bookPic;
    }

    public void setBookPic(String bookPic) {
        this.bookPic = bookPic;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }


    /**
     * Returns the same Questions reference that was set, so changes made through it are seen by
     * every holder of this bean.
     */
    public Questions getQuestions() {
        return questions;
    }

    public void setQuestions(Questions questions) {
        this.questions = questions;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
    public String getBookId() {
        return bookId;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }
    public String getBookPath() {
        return bookPath;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
    public String getChapterId() {
        return chapterId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
    public String getComments() {
        return comments;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }
    public String getCreateBy() {
        return createBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getCreateTime() {
        return createTime;
    }

    public void setHasResource(boolean hasResource) {
        this.hasResource = hasResource;
    }
    public boolean getHasResource() {
        return hasResource;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    /**
     * setIsRight takes any int; the class does not limit it to two values.
     */
    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }
    public int getIsRight() {
        return isRight;
    }

    public void setMainStar(int mainStar) {
        this.mainStar = mainStar;
    }
    public int getMainStar() {
        return mainStar;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
    public String getModuleId() {
        return moduleId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }
    public String getPaperId() {
        return paperId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionStatus(int questionStatus) {
        this.questionStatus = questionStatus;
    }
    public int getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
    public int getQuestionType() {
        return questionType;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }
    public String getStem() {
        return stem;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
    public String getUnitId() {
        return unitId;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }
    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public String getUpdateTime() {
        return updateTime;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
    public String getVersionId() {
        return versionId;
    }

    public void setWorksId(String worksId) {
        this.worksId = worksId;
    }
    public String getWorksId() {
        return worksId;
    }

}
