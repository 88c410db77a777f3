/*
 * Serializable holder for one spoken answer entry: its id, the speak detail it belongs to, a sort
 * position, its content and an answerType bit mask that marks which parts the answer contains.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import java.io.Serializable;

public class AnswersSpeak implements Serializable {

    private String id;
    private String speakDetailId;
    /**
     * This is the entry's position among its siblings, but nothing here sorts by it.
     */
    private int sort;
    private String content;
    /**
     * bit 0 姓名
     * bit 1 星级
     * bit 2 文本内容
     * bit 3 语音
     * bit 4 图片
     */
    private int answerType;

    public void setId(String id) {
        this.id = id;
    }

    public void setSpeakDetailId(String speakDetailId) {
        this.speakDetailId = speakDetailId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The whole mask is stored as given. For example, 12 sets bits 2 and 3 (4 + 8), meaning text
     * content plus voice.
     */
    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public String getId() {
        return id;
    }

    public String getSpeakDetailId() {
        return speakDetailId;
    }

    public int getSort() {
        return sort;
    }

    public String getContent() {
        return content;
    }

    public int getAnswerType() {
        return answerType;
    }

}
