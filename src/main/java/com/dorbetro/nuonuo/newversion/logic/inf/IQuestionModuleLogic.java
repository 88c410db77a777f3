/*
 * Declares the question-module operation that fetches the question list.
 */
package com.dorbetro.nuonuo.newversion.logic.inf;

import com.brireza.base.logic.ILogic;

public interface IQuestionModuleLogic extends ILogic {

    /**
     * 获取题目列表
     */
    void getQuestions();
}
