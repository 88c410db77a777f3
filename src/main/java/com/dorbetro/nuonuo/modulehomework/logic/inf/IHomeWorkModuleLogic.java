package com.dorbetro.nuonuo.modulehomework.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * Homework requests; every method returns void, so results reach the caller some other way than a
 * return value.
 */
public interface IHomeWorkModuleLogic extends ILogic {

    void studentSubmitWork(String workId, String userId, String paperId, String unitId, String studentWork, String answerId);

    /**
     * 完成作业
     *
     * @param workId
     * @param userID
     */
    void studentSubmitWork(String workId, String userID);

    /**
     * Same as the six-argument submit, with mImageString added at the end.
     */
    void studentSubmitWork(String workId, String userID, String paperId, String unitId, String studentWork, String answerId, String mImageString);

    /**
     * 提交自主测试
     *
     * @param unitId
     * @param paperId
     * @param userID
     * @param mAnswers
     */
    void finishPaper(String unitId, String paperId, String userID, String mAnswers);

    /**
     * 提交自主测试
     *
     * @param paperId
     * @param score
     */
    void finishPractice(String paperId, int score);

    void getAllVersion();

    void getHomeWorkMarkDetail(String workId, String answerId);

    void getWorkDetail(String workId);

    void getWorkDetail(String workId, String userId);

    void getWorkDetailByUserId(String workId, String userId);

    /**
     * 获取完成答案
     *
     * @param unitId
     * @param repeatId
     * @param userID
     */
    void finishRepeat(String unitId, String repeatId, String userID);

    /**
     * 获取主界面作业列表
     *
     * @param userID
     */
    void mainHomeWorkList(String userID);


    /**
     * flag is a boxed Integer, so null can be passed for it.
     */
    void myHomeWorkList(String userId, Integer flag);


    /**
     * flag, subjectId, orderType and pageIndex are boxed Integers and may be null; pageIndex is
     * the page to load.
     */
    void myHomeWorkList(String userId, Integer flag, Integer subjectId, Integer orderType, Integer pageIndex);

    /**
     * 获取个人列表信息
     *
     * @param pageIndex 页码
     * @param pageSize
     * @param userId
     */
    void getStudyList(int pageIndex, int pageSize, String userId);

    /**
     * 获取个人详情
     *
     * @param workId
     * @param type
     */
    void getStudyDetail(String workId, int type);

    /**
     * 我的页面通过绑定用户ID获取科目
     *
     * @param userId
     */
    void getSubjectByUserId(String userId);
}
