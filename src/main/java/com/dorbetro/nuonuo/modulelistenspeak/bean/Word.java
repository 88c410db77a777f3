/*
 * One word from an evaluation result, with its text, type and score. Unlike the other beans in
 * this package, it does not extend BaseBean.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

/**
 * 评测结果中的一个词: 文本、类型(4 为非朗读内容)和得分(十分制)
 */
public class Word {

    private String text;

    private int type;

    /**
     * This is a primitive float, so an unset score reads as 0.0.
     */
    private float score;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
