/*
 * Pairs a homework ID with whether it was clicked. Unlike its sibling classes, it is not
 * Serializable.
 */
package com.dorbetro.nuonuo.api.data;

/**
 * 作业点击状态
 */

public class WorkState {

    public String workId;   //作业id
    public String isClick;  //0 表示没点 1点击过

    public WorkState(String workId, String isClick) {
        this.workId = workId;
        this.isClick = isClick;
    }
}
