/*
 * Holds one question's score keyed by its version id. score is a float that reads 0 until it is
 * set.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

public class QuestionScore extends BaseBean {
    private String questionVersionId;
    private float score;

    public String getQuestionVersionId() {
        return questionVersionId;
    }

    public void setQuestionVersionId(String questionVersionId) {
        this.questionVersionId = questionVersionId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
