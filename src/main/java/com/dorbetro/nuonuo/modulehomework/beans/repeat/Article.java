/*
 * Holds one article for read-along mode as a plain data object: the article text and id, its list
 * of sentence details, a reference pronunciation, the user's recorded pronunciation and a float
 * score. It only stores and returns values with no checks. The list setter keeps the caller's list
 * reference itself, so later changes to that list show through the getter.
 */
package com.dorbetro.nuonuo.modulehomework.beans.repeat;

import java.util.List;

/**
 * 作用：文章跟读模式实体类
 */

public class Article {

    private List<SentenceDetails> sentenceDetails;
    private String id;
    private String content;
    private String userPronunciation;
    private String pronunciation;
    private float score;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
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

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setSentenceDetails(List<SentenceDetails> sentenceDetails) {
        this.sentenceDetails = sentenceDetails;
    }

    public List<SentenceDetails> getSentenceDetails() {
        return sentenceDetails;
    }

}
