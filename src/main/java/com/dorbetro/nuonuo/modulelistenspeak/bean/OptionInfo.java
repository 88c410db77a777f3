/*
 * One answer option: an id, a list of OptionDetail values, the Questions it belongs to, an audio
 * URL and a right-or-wrong flag. The two flag values are named in IsAnswer.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import java.util.List;

public class OptionInfo extends BaseBean {

    private String id;
    private List<OptionDetail> value;
    private Questions question;
    private String audioUrl;

    /**
     * It starts at IS_ANSWER_ERROR, so an option never marked otherwise counts as wrong.
     * setIsAnswer accepts any int, not only 0 or 1.
     */
    private int isAnswer = 0; // 0代表答错 1代表答对

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public List<OptionDetail> getValue() {
        return value;
    }

    public void setValue(List<OptionDetail> value) {
        this.value = value;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Questions getQuestion() {
        return question;
    }

    public void setQuestion(Questions question) {
        this.question = question;
    }

    public static class IsAnswer {
        /**
         * 回答错误
         */
        public final static int IS_ANSWER_ERROR = 0;

        /**
         * 回答正确
         */
        public final static int IS_ANSWER_CORRECT = 1;
    }
}
