/*
 * Holds one scheduled power-on or power-off rule for a device, read from a ResultItem row.
 */
package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

/**
 * 定时开机 定时关机规则
 */
public class DevRule implements Serializable {
    public String devId;        //终端编号
    public String week;         //星期
    public String forbiddenTimePeriod;  //禁用时间
    public int interval;     //周期数0，1两种，0：每隔一周，1：每周
    public String id;
    public String openCloseMobileTime;  //操作时间

    /**
     * Fields are read in declaration order inside one try. A failure, for example in getInt for
     * interval, is printed, and id and openCloseMobileTime then keep their defaults.
     */
    public DevRule(ResultItem result) {
        try {
            devId = result.getString("devId");
            week = result.getString("week");
            forbiddenTimePeriod = result.getString("forbiddenTimePeriod");
            interval = result.getInt("interval");
            id = result.getString("id");
            openCloseMobileTime = result.getString("openCloseMobileTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
