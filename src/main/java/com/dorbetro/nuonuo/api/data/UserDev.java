/*
 * Holds one link between a user and a followed device, including the follow request and geofence
 * settings, all as text read from a ResultItem row.
 */
package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

/**
 * 关注手表
 */
public class UserDev implements Serializable {

    public String devId;            //设备编号
    public String keeperRole;       //关注者角色
    public String moblie;           //设备关注者
    public String HNNO;             //设备关注者的诺诺号
    public String applyMsg;         //申请消息
    public String assType;          //关注类型
    /**
     * The latitude, longitude and radius are stored as text. Callers must parse them before doing
     * any arithmetic.
     */
    public String GFLatitude;       //围栏 纬度
    public String GFLongitude;      //围栏 经度
    public String assTime;          //关注时间
    public String interval;         //间隔
    public String id;               //id
    public String applyDate;        //申请时间
    public String isPass;           //是否批准
    public String radius;           //半径 MITER


    public UserDev() {
    }


    /**
     * Each key is converted with + "", so no field is null. A missing key gives the text "null",
     * which would fail a later number parse of GFLatitude, GFLongitude or radius.
     */
    public UserDev(ResultItem item) {
        devId = item.get("devId") + "";
        keeperRole = item.get("keeperRole") + "";
        moblie = item.get("moblie") + "";
        HNNO = item.get("HNNO") + "";
        applyMsg = item.get("applyMsg") + "";
        assType = item.get("assType") + "";
        GFLatitude = item.get("GFLatitude") + "";
        GFLongitude = item.get("GFLongitude") + "";
        assTime = item.get("assTime") + "";
        interval = item.get("interval") + "";
        id = item.get("id") + "";
        applyDate = item.get("applyDate") + "";
        isPass = item.get("isPass") + "";
        radius = item.get("radius") + "";
    }
}
