/*
 * Splits a word from the punctuation around it, so start, content and end in order rebuild the
 * piece of text; for example, start "(", content "cat" and end ")" give "(cat)". While isMatching
 * is false, score keeps whatever was last set, 0 by default. Note that the setter is setIsMatching
 * but the getter is isMatching.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 句子里的一个词及其前后的标点; isMatching 表示已与评测结果对上, score 为其得分
 */
public class SentenceWord {

    private String start;
    private String content;
    private String end;
    private float score;
    private boolean isMatching;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean isMatching() {
        return isMatching;
    }

    public void setIsMatching(boolean isMatching) {
        this.isMatching = isMatching;
    }
}
