/*
 * One word entry from a speech-evaluation line: a type code, the word text and its score.
 */
package com.dorbetro.nuonuo.modulehomework.beans.repeat;

/**
 * 评测结果里的一个词: type 2、3 为读到的词, text 为词, score 为得分
 */
public class Words {

    private int type;
    private String text;
    /**
     * Score of this word as given in the evaluation result.
     */
    private float score;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
