/*
 * Holds a teacher's marking of one homework: a status string, written comments, a star count for
 * the whole work, per-knowledge-point results and the teacher's voice recordings.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

/**
 * v1/getHomeWorkMarkDetail 的数据: 老师的批改; status 为 MARKING(按考查点打星) 或 MARKINGALL(只写评语)
 */
public class WorkMarkDetailBean {

    private String status;
    private String comments;
    /**
     * Star rating for the whole work; as an int it reads 0 when the response leaves it out.
     */
    private int workStar;
    /**
     * Per-knowledge-point results, the part that carries the stars given point by point.
     */
    private List<KnowledgeWorkBean> worksKnowledgeList;
    /**
     * Holds VoiceWorkBean items, each an audio address with its length in seconds.
     */
    private List<VoiceWorkBean> videoList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getWorkStar() {
        return workStar;
    }

    public void setWorkStar(int workStar) {
        this.workStar = workStar;
    }

    public List<KnowledgeWorkBean> getWorksKnowledgeList() {
        return worksKnowledgeList;
    }

    public void setWorksKnowledgeList(List<KnowledgeWorkBean> worksKnowledgeList) {
        this.worksKnowledgeList = worksKnowledgeList;
    }

    public List<VoiceWorkBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VoiceWorkBean> videoList) {
        this.videoList = videoList;
    }
}
