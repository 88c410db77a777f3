/*
 * Holds one listen-and-speak work submission. It carries string ids (work, package, version,
 * parent version, class, report), numeric user, module, brand and textbook ids, and the user and
 * reference answers and work answers as strings. It also records answer duration, scores, review
 * and submission state, and the remote URL and local path of the packaged work. SubmitStatus and
 * WorkStatus group the numeric status codes, and AnswerComparator orders records by submitStatus.
 * equals and hashCode rely solely on the _id inherited from BaseBean, and toString dumps every
 * field as JSON through Gson.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import com.google.gson.Gson;

import java.util.Comparator;

/**
 * BaseBean supplies the _id that equals and hashCode below depend on. Several string ids in this
 * class start as "0" and logInfo starts as an empty string, so a fresh Answer does not return null
 * for those fields.
 */
public class Answer extends BaseBean {


    /**
     * workId
     */
    private String workId = "0";

    /**
     * This is a plain int, so it reads 0 until setBrandId is called, while the string ids beside
     * it default to "0".
     */
    private int brandId;


    /**
     * 知识点下配置id
     */
    private String packageId = "0";

    /**
     * 答题知识点
     */
    private String checkedResource;

    /**
     * cId
     */
    private String cId = "0";

    /**
     * 模块id
     */
    private int moduleId;

    /**
     * 资源版本id
     */
    private String versionId = "0";

    /**
     * 资源名称
     */
    private String resourceName;

    /**
     * 题目列表版本id
     */
    private String parentVersionId = "0";

    /**
     * 答题时间(秒）
     */
    private int workLong;

    /**
     * 资源类型 1听说测试  2听说操练 6随堂测试
     */
    private String resourceType;

    /**
     * json版本
     */
    private String jsonVersion;

    /**
     * 用户作答
     */
    private String userAnswer;

    /**
     * 答案
     */
    private String refAnswer;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 作业id(后台生成，报告标识）
     */
    private String doWorkId;

    /**
     * 用户Id
     */
    private long userId;

    /**
     * 用户姓名
     */
    private String userName;

    /**
     * 教材id
     */
    private long codeId;
    /**
     * 班级号
     */
    private String classId;

    /**
     * Within this class it is only set and read through its accessors, with no link to doWorkId.
     */
    private String oldDoWorkId;
    private String comment;
    /**
     * No range is enforced, so setProgress stores any int, including negatives.
     */
    private int progress;

    /**
     * 日志信息
     */
    private String logInfo = "";


    /**
     * 作业答案
     */
    private String workAnswers;


    /**
     * This is the remote counterpart of doWorkLocalPath. Each is set independently, so one may be
     * filled while the other is still null.
     */
    private String doWorkPackageUrl;


    /**
     * 后台打分
     */
    private float actualScore;

    /**
     * 作业打分
     */
    private float workScore;

    /**
     * 作业状态
     */
    private int workStatus;

    /**
     * 提交日期
     */
    private long submitDate;

    /**
     * 是否成功提交
     */
    private int submitStatus;

    /**
     * 存储（作业压缩包）
     */
    private String doWorkLocalPath;


    /**
     * 上传作业状态标识
     */
    public class SubmitStatus {
        /**
         * 作业提交中
         */
        public static final int WORK_SUBMITING = 100;
        /**
         * 作业提交成功
         */
        public static final int WORK_SUBMIT_SUCCUED = 101;
        /**
         * 作业格式错误
         */
        public static final int WORK_FILE_SUBMIT_FAILE = 1;
        /**
         * 提交失败
         */
        public static final int WORK_SUBMIT_FAILE = 2;
        /**
         * 作业1次提交失败3次需要提示家长是否添加班级
         */
        public static final int WORK_NO_ADD_CLASS_SUBMIT_FAILE = 3;
        /**
         * 作业没有打分
         */
        public static final int WORK_NO_SCORE_FAILE = 4;

        /**
         * 作业提交没有班级号错误码(对应服务端错误码):5152 卡在此班级对应的审核状态不对
         */
        public static final int SUBMIT_WORK_NO_CLASS_ERROR = 5152;

        /**
         * 作业提交卡不存在错误码(对应服务端错误码):5158（不在此班级）
         */
        public static final int SUBMIT_WORK_CARD_NOT_EXIST = 5158;


    }

    /**
     * 作业状态
     */
    public class WorkStatus {
        /**
         * 已提交父端（未批阅）
         */
        public static final int WORK_STATUS_SUMBITED = 1;
        /**
         * 被家长打回
         */
        public static final int WORK_STATUS_BACK = 2;
        /**
         * 已批阅
         */
        public static final int WORK_STATUS_CHECK = 4;

        /**
         * 不在此班级的卡
         */
        public static final int WORK_STATUS_UNKNOWN_CARD = 8;

    }

    public String getOldDoWorkId() {
        return oldDoWorkId;
    }

    public void setOldDoWorkId(String oldDoWorkId) {
        this.oldDoWorkId = oldDoWorkId;
    }

    public long getCodeId() {
        return codeId;
    }

    public void setCodeId(long codeId) {
        this.codeId = codeId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getParentVersionId() {
        return parentVersionId;
    }

    public void setParentVersionId(String parentVersionId) {
        this.parentVersionId = parentVersionId;
    }

    public int getWorkLong() {
        return workLong;
    }

    public void setWorkLong(int workLong) {
        this.workLong = workLong;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getJsonVersion() {
        return jsonVersion;
    }

    public void setJsonVersion(String jsonVersion) {
        this.jsonVersion = jsonVersion;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getRefAnswer() {
        return refAnswer;
    }

    public void setRefAnswer(String refAnswer) {
        this.refAnswer = refAnswer;
    }

    public String getWorkAnswers() {
        return workAnswers;
    }

    public void setWorkAnswers(String workAnswers) {
        this.workAnswers = workAnswers;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDoWorkId() {
        return doWorkId;
    }

    public void setDoWorkId(String doWorkId) {
        this.doWorkId = doWorkId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public float getActualScore() {
        return actualScore;
    }

    public void setActualScore(float actualScore) {
        this.actualScore = actualScore;
    }

    public String getDoWorkPackageUrl() {
        return doWorkPackageUrl;
    }

    public void setDoWorkPackageUrl(String doWorkPackageUrl) {
        this.doWorkPackageUrl = doWorkPackageUrl;
    }

    public String getDoWorkLocalPath() {
        return doWorkLocalPath;
    }

    public void setDoWorkLocalPath(String doWorkLocalPath) {
        this.doWorkLocalPath = doWorkLocalPath;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public long getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(long submitDate) {
        this.submitDate = submitDate;
    }

    public int getSubmitStatus() {
        return submitStatus;
    }

    public void setSubmitStatus(int submitStatus) {
        this.submitStatus = submitStatus;
    }

    public float getWorkScore() {
        return workScore;
    }

    public void setWorkScore(float workScore) {
        this.workScore = workScore;
    }


    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getCheckedResource() {
        return checkedResource;
    }

    public void setCheckedResource(String checkedResource) {
        this.checkedResource = checkedResource;
    }

    /**
     * A new Gson is built on every call, and it writes all fields, including inherited ones, as
     * JSON. Log lines therefore contain user names and answers.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        // Instances of any subclass of Answer also pass this check, and every other type returns
        // false.
        if (o == null || !(o instanceof Answer)) {
            return false;
        }
        // Only _id is compared, so two records with different answers or scores but the same _id
        // count as equal, and sets or maps treat them as one entry.
        return this._id == ((Answer) o).get_id();
    }

    @Override
    public int hashCode() {
        // The upper 32 bits of _id are XORed into the lower 32, so equal _id values always give
        // equal hashes, as equals requires.
        return (int) (_id ^ (_id >>> 32));
    }

    /**
     * This sorts ascending by submitStatus. With the SubmitStatus codes, failures 1 to 4 come
     * first, then submitting (100), then succeeded (101).
     */
    public static class AnswerComparator implements Comparator<Answer> {

        @Override
        public int compare(Answer lhs, Answer rhs) {
            // If either side is null the pair is reported as equal instead of throwing, so nulls
            // end up wherever the sort leaves them.
            if (lhs == null || rhs == null) {
                return 0;
            }
            // It uses plain subtraction: lhs 2 (failed) and rhs 101 (succeeded) give -99, so lhs
            // sorts first. The codes are small, so the difference stays within int range.
            return lhs.getSubmitStatus() - rhs.getSubmitStatus();
        }
    }


}
