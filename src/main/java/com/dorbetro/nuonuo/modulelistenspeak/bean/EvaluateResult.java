/*
 * Data holder for one spoken-assessment line: reference text, an overall score and per-word
 * results. Unlike the other beans it does not extend BaseBean, so it has no _id and is not
 * Serializable through that base.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import java.util.List;

/**
 * 口语评测结果("lines" 数组的一项): 参考文本 sample、总分(百分制)和逐词得分
 */
public class EvaluateResult {

    private String sample;

    private float score;

    private List<Word> words;

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<Word> getWords() {
        return words;
    }

    public void setWords(List<Word> words) {
        this.words = words;
    }
}
