/*
 * Contract for statistics queries: points per day, student and teacher point detail, work and
 * question detail, and class rankings. Every method returns void, so callers get results another
 * way; StatisticsLogicImpl posts them as messages.
 */
package com.dorbetro.nuonuo.modulestatistics.logic;

import com.brireza.base.logic.ILogic;

public interface IStatisticsLogic extends ILogic {
    /**
     * 按天获取积分
     * @param userId 用户id
     * @param flag 查询标志
     */
    void getPointByDay(String userId, int flag);

    /**
     * 学生积分明细
     */
    void getStudentPointDetail(String userId, String days);

    /**
     * 老师积分明细
     */
    void getTeacherPointDetail(String statisticsId);

    /**
     * hardWorkReply 详情
     */
    void getHardwokDetail(String hardworkId);

    /**
     * 获取题目详情
     */
    void getQuestionDetail(String teacherQuestionId, Integer mode, Integer questionType);

    /**
     * 获取班级排名
     */
    void getStudentRankList(String userId, String classId, int flag);

}
