/*
 * Represents one row of the practice-record list: either a real record or, when isTitle is true, a
 * header row made on the device. For a header, recordId, type and the other fields keep their
 * defaults unless set, so a header's type of 0 must not be read as a test record. Check isTitle
 * before reading the other fields.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 一条练习记录: type 0 同步测试, 1 跟读(repeatType 0 单词/1 句子/2 全文), 3 音标, 4 听说;
 * isTitle 为列表里按月分组的标题行(本地生成)
 */
public class StudyRecordBean {

    private String recordId;
    private String title;
    private int type;
    private int repeatType;
    private String createTime;
    private boolean isTitle;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }
}
