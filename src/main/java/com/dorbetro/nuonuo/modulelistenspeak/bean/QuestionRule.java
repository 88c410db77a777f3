/*
 * Timing and playback limits for one question: look, ready and answer times, and how many times
 * the audio may be viewed. Look, ready and audio views also have root-level counterparts, and
 * there is a separate infoRetail value. Every field is an int defaulting to 0, and the accessors
 * do no validation.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

public class QuestionRule extends BaseBean {

    private int lookTime;
    private int readyTime;
    private int answerTime;
    private int audioViews;

    /**
     * These root values exist for look, ready and audio views only, with no root counterpart for
     * answerTime.
     */
    private int rootLookTime;
    private int rootReadyTime;
    private int rootAudioViews;


    private int infoRetail;


    public int getInfoRetail() {
        return infoRetail;
    }

    public void setInfoRetail(int infoRetail) {
        this.infoRetail = infoRetail;
    }

    public int getAudioViews() {
        return audioViews;
    }

    public void setAudioViews(int audioViews) {
        this.audioViews = audioViews;
    }

    public int getLookTime() {
        return lookTime;
    }

    public int getReadyTime() {
        return readyTime;
    }

    public void setReadyTime(int readyTime) {
        this.readyTime = readyTime;
    }

    public void setLookTime(int lookTime) {
        this.lookTime = lookTime;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public int getRootAudioViews() {
        return rootAudioViews;
    }

    public void setRootAudioViews(int rootAudioViews) {
        this.rootAudioViews = rootAudioViews;
    }

    public int getRootLookTime() {
        return rootLookTime;
    }

    public void setRootLookTime(int rootLookTime) {
        this.rootLookTime = rootLookTime;
    }

    public int getRootReadyTime() {
        return rootReadyTime;
    }

    public void setRootReadyTime(int rootReadyTime) {
        this.rootReadyTime = rootReadyTime;
    }
}
