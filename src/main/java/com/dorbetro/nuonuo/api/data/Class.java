package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;
import java.util.List;

/**
 * 班级
 */

public class Class implements Serializable {
    /**
     * Inside this package the simple name Class means this type, not java.lang.Class. Reflection
     * code here needs the full name.
     */
    public String id;
    public String createTime;
    public String groupId;  //群ID
    public String sid;      //同id
    public String groupName;    //班级名称
    public String ncode;        //年级
    public String admin;        //班主任ID  0:没设置 1：设置
    public String createrName;  //创建者名称
    public String creater;      //创建者ID
    public String cname;        //班级类型编码
    public String city;         //学校地址编码
    public String schoolname;   //学校名称
    public String schoolad;     //学校地址
    public String adminName;    //班主任名称
    public String type;         //0：系统默认, 1：用户创建
    public String isApply;      //0：返回申请列表需要审核

    /**
     * Serialization writes these lists too, so they must be serializable Lists. The ResultItem
     * constructor leaves them and isApply null.
     */
    public List<User> members;  //用户列表
    public List<Class> clas;

    public Class() {
    }

    public Class(ResultItem result) {
        id = result.get("id") + "";     //班级ID
        createTime = result.get("createTime") + "";     //createTime
        groupId = result.get("groupId") + "";           //群ID
        sid = result.get("sid") + "";                   //同id
        groupName = result.get("groupName") + "";       //班级名称
        ncode = result.get("ncode") + "";               //年级
        admin = result.get("admin") + "";               //班主任ID  0:没设置 1：设置
        createrName = result.get("createrName") + "";   //创建者名称
        creater = result.get("creater") + "";           //创建者ID
        // cname and type skip the + "" step, so a null from getString stays null instead of
        // becoming "null".
        cname = result.getString("cname");              //班级类型编码
        city = result.get("city") + "";                 //学校地址编码
        schoolname = result.get("schoolname") + "";     //学校名称
        schoolad = result.get("schoolad") + "";         //学校地址
        adminName = result.get("adminName") + "";       //班主任名称
        type = result.getString("type");                //0：系统默认, 1：用户创建
    }
}
