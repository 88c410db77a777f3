/*
 * Describes one word for word read-along mode: its text, phonogram, reference pronunciation,
 * figure, id, paraphrase and example sentences, plus the user's recorded pronunciation and a
 * score. Each field is a plain getter/setter pair with no checks, so any object field may be null
 * until it is set, and the score starts at 0.
 */
package com.dorbetro.nuonuo.modulehomework.beans.repeat;

import java.util.List;

/**
 * 作用：单词详情，单词跟读模式中使用
 */

public class WordDetails {

    private String content;
    private String phonogram;
    private String pronunciation;
    private String figure;
    private String id;
    private String paraphrase;
    /**
     * Holds a list of Sentences objects; the setter keeps the caller's list itself rather than a
     * copy.
     */
    private List<Sentences> sentences;
    private String userPronunciation;
    /**
     * A float with no enforced range; it stays 0.0 until setScore is called.
     */
    private float score;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getUserPronunciation() {
        return userPronunciation;
    }

    public void setUserPronunciation(String userPronunciation) {
        this.userPronunciation = userPronunciation;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public String getFigure() {
        return figure;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setPhonogram(String phonogram) {
        this.phonogram = phonogram;
    }

    public String getPhonogram() {
        return phonogram;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public void setSentences(List<Sentences> sentences) {
        this.sentences = sentences;
    }

    public List<Sentences> getSentences() {
        return sentences;
    }

}
