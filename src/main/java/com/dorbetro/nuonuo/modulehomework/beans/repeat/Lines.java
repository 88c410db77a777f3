/*
 * Carries one line of an evaluation result: a sample string and a usertext string, a begin and an
 * end value, three integer sub-scores (fluency, integrity and pronunciation), an overall float
 * score and a list of Words for the line's words. There is no logic beyond getters and setters.
 * The words list is stored by reference, so the caller's list and this object share it.
 */
package com.dorbetro.nuonuo.modulehomework.beans.repeat;

import java.util.List;

public class Lines {

    private int begin;
    /**
     * end is a double while begin is an int, so an end such as 2.5 keeps its fraction but begin
     * can only hold whole numbers.
     */
    private double end;
    private int fluency;
    private int integrity;
    private int pronunciation;
    private String sample;
    private float score;
    private String usertext;
    private List<Words> words;

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getBegin() {
        return begin;
    }

    public void setEnd(double end) {
        this.end = end;
    }

    public double getEnd() {
        return end;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getFluency() {
        return fluency;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setPronunciation(int pronunciation) {
        this.pronunciation = pronunciation;
    }

    public int getPronunciation() {
        return pronunciation;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getSample() {
        return sample;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getScore() {
        return score;
    }

    public void setUsertext(String usertext) {
        this.usertext = usertext;
    }

    public String getUsertext() {
        return usertext;
    }

    public void setWords(List<Words> words) {
        this.words = words;
    }

    public List<Words> getWords() {
        return words;
    }

}
