/*
 * Declares the practice requests. getPractices pages with int values, and getPracticeDetails takes
 * its type as an int while getAnswerRecord takes it as a String.
 */
package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 练习; 结果以消息码经 MessageCenter 发出, 见 PracticeLogic。
 */
public interface IPracticetLogic extends ILogic {

    void createPractice(String productId, String catalogId, String sid);

    void getPractices(String productId, int pageIndex, int pageSize);

    void getPracticeCatalog(String productId);

    void getQuestion(String practiceId, String catalogId);

    void finishPractice(String practiceId);

    void getPracticeDetails(String practiceId, int type);

    void getAnswerRecord(String id, String type, String userId);
}
