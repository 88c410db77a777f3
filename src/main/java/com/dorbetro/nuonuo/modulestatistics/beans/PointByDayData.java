/*
 * Holds one day's key and point total as set by the caller; studentPoint is 0 and days is null
 * until they are set.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

/**
 * 某一天(或某一期)的学习积分; days 为日期, 详情页以它查询积分明细
 */
public class PointByDayData {

    private String days;
    private int studentPoint;

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public int getStudentPoint() {
        return studentPoint;
    }

    public void setStudentPoint(int studentPoint) {
        this.studentPoint = studentPoint;
    }
}
