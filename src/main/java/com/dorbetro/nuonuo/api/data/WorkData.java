/*
 * Holds one homework entry with its score, counts and class average, read from a ResultItem row.
 * The image and video lists are left for others to set.
 */
package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;
import java.util.List;

/**
 * 作业 base 内容
 */
public class WorkData implements Serializable {

    public String evaluate;
    public String status;
    public String classId;
    public String subject;
    /**
     * A double here, while WorkDetail keeps statscore as a String, so the two classes cannot share
     * values without conversion.
     */
    public double statscore;
    public String score;
    public int type;
    public String endTime;
    public String teacherTime;
    public String content;
    public int qnum;
    public String id;
    public String title;
    public String HNNO;
    public String finishTime;
    public String workId;
    public double classAVG;
    public int doNum;
    public String did;

    /**
     * Not set by the constructor, so both start null.
     */
    public List<WorkImgs> imgs;
    public List<WorkVideos> videos;


    /**
     * Numbers come from getDouble and getInt and the rest from getString, all in one try. If a
     * read throws, it is printed, the fields after it keep null or 0, and the object is still
     * created. For example, a failure in getInt for qnum leaves id through did unset.
     */
    public WorkData(ResultItem item) {
        try {
            evaluate = item.getString("evaluate");
            status = item.getString("status");
            classId = item.getString("classId");
            subject = item.getString("subject");
            statscore = item.getDouble("statscore");
            score = item.getString("score");
            type = item.getInt("type");
            endTime = item.getString("endTime");
            teacherTime = item.getString("teacherTime");
            content = item.getString("content");
            qnum = item.getInt("qnum");
            id = item.getString("id");
            title = item.getString("title");
            HNNO = item.getString("HNNO");
            finishTime = item.getString("finishTime");
            workId = item.getString("workId");
            classAVG = item.getDouble("classAVG");
            doNum = item.getInt("doNum");
            did = item.getString("did");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
