/*
 * One sentence in a read-aloud exercise: its id and text, the model audio, the student's recording
 * once made, and the score given to it.
 */
package com.dorbetro.nuonuo.modulehomework.beans.repeat;

/**
 * 跟读的一个句子: pronunciation 为原音(相对 HN_Zip 的路径), userPronunciation 为学生录音的地址, score 为得分
 */
public class Sentences {

    private String id;
    private String content;
    private String pronunciation;
    private String userPronunciation;
    /**
     * A primitive float that stays 0 until a score is set.
     */
    private float score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
