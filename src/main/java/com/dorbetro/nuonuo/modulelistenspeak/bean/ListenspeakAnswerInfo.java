/*
 * Data holder for one answer to a question. The meaning of content depends on answerType, and
 * score and assess hold the grading. It inherits _id and serializability from BaseBean, so it can
 * travel inside a serialized ListenspeakExam.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

/**
 * 一题的一条作答: content 为选项id、填空内容或录音相对路径(media/xxx.mp3)。
 * answerType: 1 录音, 2 选择, 3 填空; assess 见 WorkAnswers.Assess; url 为已交录音的地址(结果页播放)
 */
public class ListenspeakAnswerInfo extends BaseBean {

    private String content;

    private int answerType;

    private float score;

    private int assess;

    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getAssess() {
        return assess;
    }

    public void setAssess(int assess) {
        this.assess = assess;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
