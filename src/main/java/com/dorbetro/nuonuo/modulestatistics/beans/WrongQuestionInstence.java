/*
 * Process-wide holder for a list of CorrectInfoBean and an isCorrectState flag, reached through
 * getInstance and reset by clearInstance.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

import java.util.List;

public class WrongQuestionInstence {

    public static WrongQuestionInstence instance;

    /**
     * Builds the object on the first call and returns that same object afterwards; because the
     * method is synchronized, two first calls cannot build two objects.
     */
    public synchronized static WrongQuestionInstence getInstance() {
        if (instance == null) {
            instance = new WrongQuestionInstence();
        }
        return instance;
    }

    private List<CorrectInfoBean> list;
    private boolean isCorrectState;

    public boolean isCorrectState() {
        return isCorrectState;
    }

    public void setIsCorrectState(boolean isCorrectState) {
        this.isCorrectState = isCorrectState;
    }

    public List<CorrectInfoBean> getList() {
        return list;
    }

    public void setList(List<CorrectInfoBean> list) {
        this.list = list;
    }

    /**
     * A null list, or a position at or past the end, leaves the list unchanged.
     */
    public void updateList(CorrectInfoBean questions, int position) {
        if (null != list && position < list.size()) {
            list.set(position, questions);
        }
    }

    /**
     * Returns null for a null list or for a position at or past the end; for example, position 3
     * on a three-item list returns null.
     */
    public CorrectInfoBean getQuestions(int position) {
        if (null != list && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    /**
     * After this call, the next getInstance builds a fresh object with a null list and the flag
     * set to false.
     */
    public synchronized static void clearInstance() {
        instance = null;
    }
}
