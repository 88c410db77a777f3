/*
 * Contract for the wrong-question book: fetching it, paging through its details, and deleting an
 * entry. The six-argument detail call adds lastNum, which the five-argument form leaves null.
 */
package com.dorbetro.nuonuo.modulestatistics.logic;

import com.brireza.base.logic.ILogic;

public interface IWrongQuestionLogic extends ILogic {

    /**
     * 获取错题本
     */
    void getWrongQuestion(String userId);

    /**
     * 获取错题本详情
     */
    void getWrongQuestionDetail(String userId, int subject, int questionType, int isCorrect, int pageSize);

    /**
     * 获取错题本详情
     */
    void getWrongQuestionDetail(String userId, int subject, int questionType, int isCorrect, int pageSize, Integer lastNum);

    /**
     * 删除错题本题目
     */
    void deleteWrongQuestion(String id);
}
