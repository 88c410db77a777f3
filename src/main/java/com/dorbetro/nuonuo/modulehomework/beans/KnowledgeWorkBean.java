/*
 * Pairs an assessment point's text with an integer star count. The class enforces no range, and a
 * missing star reads as 0.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 作业的考查点: knowledge 为内容, star 为老师在该考查点上给的星级
 */
public class KnowledgeWorkBean {

    private String knowledge;
    private int star;

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
