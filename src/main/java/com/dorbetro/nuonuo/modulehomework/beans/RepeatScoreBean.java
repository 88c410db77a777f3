/*
 * Holds the overall score as a float next to the detailed result in a Lines object. Nothing here
 * relates the two, and score reads 0 when absent.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import com.dorbetro.nuonuo.modulehomework.beans.repeat.Lines;

/**
 * v1/uploadAndGetScore 的数据: 总分与评测明细
 */
public class RepeatScoreBean {

    private float score;
    private Lines scoreDetail;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public Lines getScoreDetail() {
        return scoreDetail;
    }

    public void setScoreDetail(Lines scoreDetail) {
        this.scoreDetail = scoreDetail;
    }
}
