/*
 * Declares the classroom-interaction requests. Every method returns void, so callers wait for
 * message codes instead of a return value.
 */
package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 课堂互动答题(actions / cardActions); 结果以消息码经 MessageCenter 发出, 见 ActionsLogic。
 */
public interface IActionsLogic extends ILogic {

    void getActionsQuestions(String actionId);

    void answerQuestion(String bid, String answer, int actiontime, String objectId, String objectType, String id);

    void finsihQuestion(String actionId);

    void finsihQuestionCard(String actionId);

    void answerQuestionSync(String bid, String answer, int actiontime);

    void getChildActions(String pageIndex, String pageSize, String childId, String subject);

    void getQuestionRecord(String actionId, String childId, boolean onlyWrong);

    void getActionQuestion(String actionId);

    /**
     * Overloads the six-argument answerQuestion, leaving out objectType and id.
     */
    void answerQuestion(String bid, String answer, int actiontime, String objectId);
}
