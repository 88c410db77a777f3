/*
 * Holds one buffered sub-question recording until later sub-questions are saved with it. It keeps
 * the version id of the question, the path of the audio file, a small score and the evaluation
 * content id.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

/**
 * 暂存的子题录音(带评测内容id), 等后续子题一起保存
 */
public class TempLs extends BaseBean {

    private String versionId;

    private String audioPath;

    /**
     * This is a primitive float, so an unset score reads as 0.0 rather than null.
     */
    private float smallScore;

    private String contentId;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public float getSmallScore() {
        return smallScore;
    }

    public void setSmallScore(float smallScore) {
        this.smallScore = smallScore;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
