/*
 * Holds the full record of one homework item, with teacher and student names and photos, read from
 * a ResultItem row. Its image and video lists are not filled here.
 */
package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;
import java.util.List;

/**
 * 作业详细信息
 */
public class WorkDetail implements Serializable {

    public String evaluate;
    public String createTime;
    public String subject;
    public String userPhoto;
    public String teacherPhoto;
    /**
     * Kept as text here, unlike the double in WorkData.
     */
    public String statscore;
    public String score;
    public String teacherTime;
    public String endTime;
    public int type;
    public String teacherName;
    public String id;
    public int qnum;
    public String title;
    public String finishTime;
    public String userName;
    public String workId;
    public String status;
    public String classId;
    public int doNum;
    public String content;
    public String HNNO;

    /**
     * Two pairs of media lists exist. The constructor sets neither pair, so all four start null.
     */
    public List<WorkImgs> workImgs;
    public List<WorkVideos> workVideos;

    public List<WorkImgs> imgs;
    public List<WorkVideos> videos;


    /**
     * Unlike WorkData, this constructor has no try. Any exception from getInt or getString reaches
     * the caller, and no WorkDetail is created.
     */
    public WorkDetail(ResultItem item) {
        evaluate = item.getString("evaluate");
        createTime = item.getString("createTime");
        subject = item.getString("subject");
        userPhoto = item.getString("userPhoto");
        teacherPhoto = item.getString("teacherPhoto");
        statscore = item.getString("statscore");
        score = item.getString("score");
        teacherTime = item.getString("teacherTime");
        endTime = item.getString("endTime");
        type = item.getInt("type");
        teacherName = item.getString("teacherName");
        id = item.getString("id");
        qnum = item.getInt("qnum");
        title = item.getString("title");
        finishTime = item.getString("finishTime");
        userName = item.getString("userName");
        workId = item.getString("workId");
        status = item.getString("status");
        classId = item.getString("classId");
        doNum = item.getInt("doNum");
        content = item.getString("content");
        HNNO = item.getString("HNNO");
    }
}
