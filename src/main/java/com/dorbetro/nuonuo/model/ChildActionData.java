/*
 * Copies one activity record from a ResultItem into public fields, reading counts as ints, the two
 * scores as doubles and the rest as strings. The whole read sits in one try block, so a getter
 * that throws stops the copy at that key.
 */
package com.dorbetro.nuonuo.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

public class ChildActionData implements Serializable {
    public int total;
    public int rightx;
    public String startime;
    public int classId;
    public String status;
    public String subject;
    public String actioner;
    public String planId;
    public String actionType;
    public String createtime;
    public int actionId;
    public String finishtime;
    public double myscore;
    public String title;
    public String ncode;
    public String actiontime;
    public int totalq;
    public String cname;
    public double classAvg;

    public ChildActionData(ResultItem item) {
        try {
            total = item.getInt("total");
            rightx = item.getInt("rightx");
            startime = item.getString("startime");
            classId = item.getInt("classId");
            status = item.getString("status");
            subject = item.getString("subject");
            actioner = item.getString("actioner");
            planId = item.getString("planId");
            actionType = item.getString("actionType");
            createtime = item.getString("createtime");
            // The value under the "id" key is stored as actionId.
            actionId = item.getInt("id");
            finishtime = item.getString("finishtime");
            myscore = item.getDouble("myscore");
            title = item.getString("title");
            ncode = item.getString("ncode");
            actiontime = item.getString("actiontime");
            totalq = item.getInt("totalq");
            cname = item.getString("cname");
            classAvg = item.getDouble("classAvg");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
