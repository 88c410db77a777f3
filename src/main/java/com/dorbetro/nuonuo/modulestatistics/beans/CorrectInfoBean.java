/*
 * Plain data holder for one question record: ids for the user, question, version, book, unit and
 * paper, the user's answers, several int flags and a question payload string. Each setter stores
 * its value as given and each getter returns it, with no checks or conversions. Until they are
 * set, ints read 0, strings read null and the selection flag reads false. WrongQuestionDetail and
 * WrongQuestionInstence keep lists of these objects.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

public class CorrectInfoBean {

    /**
     * A String key, kept apart from the int increaseId. The two are set and read independently,
     * and nothing here ties one to the other.
     */
    private String id;

    /**
     * An int rather than a boolean, so any value set is kept as it is, and it reads 0 until
     * setIsRight is called. The same holds for isNFirst, isCorrect and isPermission.
     */
    private int isRight;

    private int isNFirst;

    /**
     * The only boolean field. Each object keeps its own flag, so setting it on one item of a list
     * leaves the others false. Its getter is isSelected() and its setter is setIsSelected.
     */
    private boolean isSelected;

    private int increaseId;

    private String userId;

    private int subject;

    private String questionId;

    private String versionId;

    /**
     * mode, questionType, subject, originType, moduleId and status are plain ints with no range
     * check, so a setter accepts any value, including a negative one.
     */
    private int mode;

    private int questionType;

    private int isCorrect;

    private int originType;

    private int moduleId;

    private int status;

    private int isPermission;

    /**
     * The answer is held in three strings, userAnswerId, userAnswer and userAnswerOther, each set
     * separately; none is derived from another.
     */
    private String userAnswerId;

    private String userAnswer;

    private String userAnswerOther;

    private String bookId;

    private String unitId;

    private String paperId;

    private String createBy;

    /**
     * Held as a String, so no date parsing or format check happens here.
     */
    private String createTime;

    /**
     * Kept as a raw String; nothing in this class parses or validates its contents.
     */
    private String questionJson;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public int getIsNFirst() {
        return isNFirst;
    }

    public void setIsNFirst(int isNFirst) {
        this.isNFirst = isNFirst;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncreaseId(int increaseId) {
        this.increaseId = increaseId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsPermission(int isPermission) {
        this.isPermission = isPermission;
    }

    public void setUserAnswerId(String userAnswerId) {
        this.userAnswerId = userAnswerId;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public void setUserAnswerOther(String userAnswerOther) {
        this.userAnswerOther = userAnswerOther;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setQuestionJson(String questionJson) {
        this.questionJson = questionJson;
    }

    public String getId() {
        return id;
    }

    public int getIncreaseId() {
        return increaseId;
    }

    public String getUserId() {
        return userId;
    }

    public int getSubject() {
        return subject;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getVersionId() {
        return versionId;
    }

    public int getMode() {
        return mode;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public int getOriginType() {
        return originType;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getStatus() {
        return status;
    }

    public int getIsPermission() {
        return isPermission;
    }

    public String getUserAnswerId() {
        return userAnswerId;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getUserAnswerOther() {
        return userAnswerOther;
    }

    public String getBookId() {
        return bookId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getQuestionJson() {
        return questionJson;
    }
}
