/*
 * Holds one group, or one member's view of a group, as text fields read from a ResultItem row. The
 * members list is not filled by the constructor.
 */
package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable {

    public String id;
    public String createTime;
    public String name;
    public String createPerson;
    public String classId;      //班级ID
    public String isClass;      //是否是群：0不是 1是
    public String memberTag;    //群成员昵称
    public String memberJoinTime;   //群成员加入时间
    public String groupId;      //群成员ID
    public String memberHnno;   //群成员华诺号
    /**
     * Like the other flags here, this stays text, so callers compare it with "0" or "1" rather
     * than with numbers.
     */
    public String admin;        //是否是: 0=普通成员, 1=管理员
    public String disturb;      //    免打扰：disturb  0:消息开启 1：开启
    public String top;          //是否置顶：top 0:否 1:是
    public List<User> members;

    public Group() {
    }


    /**
     * Every key goes through get plus + "". None of the fields can end up null, but an absent
     * value becomes the text "null".
     */
    public Group(ResultItem result) {
        id = result.get("id") + "";
        createTime = result.get("createTime") + "";
        name = result.get("name") + "";
        createPerson = result.get("createPerson") + "";
        classId = result.get("classId") + "";
        isClass = result.get("isClass") + "";
        memberTag = result.get("memberTag") + "";
        memberJoinTime = result.get("memberJoinTime") + "";
        groupId = result.get("groupId") + "";
        memberHnno = result.get("memberHnno") + "";
        admin = result.get("admin") + "";
        disturb = result.get("disturb") + "";
        top = result.get("top") + "";
    }

}
