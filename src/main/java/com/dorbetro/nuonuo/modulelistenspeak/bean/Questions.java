/*
 * Describes one question or sub-question as a recursive tree. Each node has a version id, a
 * numeric type, a stem held in an OptionDetail, its options and an optional list of children of
 * the same class, so a question can nest further questions to any depth.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import java.util.List;

/**
 * 小题或子题。type: 1 选择, 4 填空, 7 朗读, 8 口语评测, 其他为录音作答
 */
public class Questions extends BaseBean {

    private String versionId;

    /**
     * This is a primitive int, so an unset type reads as 0, which falls into the recorded-answer
     * group of the class comment.
     */
    private int type;

    /**
     * 题干(正文和图片、音频附件)
     */
    private OptionDetail trunk;

    /**
     * Option entries of the question; null until set, and not checked against type here.
     */
    private List<OptionInfo> options;

    /**
     * 子题, 没有时为 null 或空
     */
    private List<Questions> children;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OptionDetail getTrunk() {
        return trunk;
    }

    public void setTrunk(OptionDetail trunk) {
        this.trunk = trunk;
    }

    public List<OptionInfo> getOptions() {
        return options;
    }

    public void setOptions(List<OptionInfo> options) {
        this.options = options;
    }

    public List<Questions> getChildren() {
        return children;
    }

    public void setChildren(List<Questions> children) {
        this.children = children;
    }
}
