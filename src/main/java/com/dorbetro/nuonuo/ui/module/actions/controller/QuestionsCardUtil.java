/*
 * Keeps a process-wide singleton pointing at the current answer-card list, so server confirmations
 * can mark cards by ID. setQuestionsCards stores the caller's list reference itself, so marks land
 * on the same QuestionsCard objects the caller draws.
 */
package com.dorbetro.nuonuo.ui.module.actions.controller;

import com.dorbetro.nuonuo.ui.module.actions.model.QuestionsCard;

import java.util.List;

/**
 * 答题卡互动的作答记录: 当前答题卡的题目列表, 服务器收到答案后按题目ID标记 isAnswered。
 */
public class QuestionsCardUtil {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static QuestionsCardUtil instance;

    private List<QuestionsCard> questionsCards;

    private QuestionsCardUtil() {
    }

    public static synchronized QuestionsCardUtil getInstance() {
        if (instance == null) {
            instance = new QuestionsCardUtil();
        }
        return instance;
    }

    /** 放入当前答题卡的题目 */
    public void setQuestionsCards(List<QuestionsCard> questionsCards) {
        this.questionsCards = questionsCards;
    }

    /** 标记题目(id 或 qid 相符)的作答状态 */
    public void updateIsAnswer(int isAnswered, String id) {
        // Before any list is set, and for a null id, the call does nothing.
        List<QuestionsCard> list = questionsCards;
        if (list == null || id == null) {
            return;
        }
        // Every card whose id or qid matches is updated, not only the first one.
        for (QuestionsCard card : list) {
            if (id.equals(card.id) || id.equals(card.qid)) {
                card.isAnswered = isAnswered;
            }
        }
    }
}
