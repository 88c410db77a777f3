/*
 * Holds a user, friend or group-member record read from a ResultItem row. It also derives a
 * display remark from the friend tag, the member tag or the name.
 */
package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.io.Serializable;

/**
 * 用户
 */

public class User implements Serializable {

    public String activateCode;     //验证码
    public boolean isJoinClass;     //是否属于班级
    public String classId;          //班级ID
    public String className;        //班级名称
    public String createTime;       //创建时间
    public String role;             //2老师  3成员
    public String school;           //学校唯一标识
    public String schoolName;       //学校名称
    public String schoolCity;       //学校地址编码
    public String schooLad;         //学校地址
    public String grade;            //年级
    public String cnode;            //创建者ID
    public String sex;              //性别
    public String address;          //地址
    public String contacts;         //紧急电话
    public String mobile;           //电话
    public String userPhoto;        //头像
    public String HNNO;             //华诺号
    public String name;             //名称
    public String pwd;              //密码
    public String isActivate;       //是否激活0激活 1未激活
    public String mark;             //信息

    public String friendHnno;       //好友编号
    /**
     * Per the existing note, "0" or the same value as friendHnno means no custom tag, and the
     * remark logic below relies on this.
     */
    public String friendTag;        //好友标识（0无标识/不等于friendHnno）
    public String isPass;           //是否批准：0未批准 1批准
    public String memberTag;        //群员标签（0无标识/不等于memberHnno）
    public String memberJoinTime;   //群成员加入时间
    public String groupId;          //群ID
    /**
     * Holds either a group ID or a user ID, depending on the response that produced the row.
     */
    public String id;               //群ID或用户Id
    public String memberHnno;       //群/好友ID 相同
    public String applyMsg;         //申请信息
    public String applyTime;        //申请时间
    public String meHnno;           //自己的ID
    public String description;

    /**
     * Not read from the row. The constructor derives it after all other fields are set.
     */
    public String remark;//备注
    public String other;

    public String birthday; //生日

    public User() {
    }


    /**
     * Almost every field uses get plus + "", so none can be null and an absent value becomes the
     * text "null". The whole body is in one try. A failure is printed, and every field after the
     * failing read, including remark, stays at its default.
     */
    public User(ResultItem item) {
        try {
            birthday = item.get("birthday") + "";
            activateCode = item.get("activateCode") + "";
            role = item.get("role") + "";           //2老师  3成员
            userPhoto = item.get("userPhoto") + "";
            address = item.get("address") + "";
            HNNO = item.get("HNNO") + "";
            sex = item.get("sex") + "";
            mobile = item.get("mobile") + "";
            description = item.get("description") + "";
            createTime = item.get("createTime") + "";
            school = item.get("school") + "";       //学校唯一标识
            grade = item.get("grade") + "";
            contacts = item.get("contacts") + "";   //紧急电话
            name = item.get("name") + "";
            pwd = item.get("pwd") + "";
            isActivate = item.get("isActivate") + "";  //是否激活0激活 1未激活
            mark = item.get("mark") + "";               //信息
            // This is the only boolean read. If getBoolean throws here, className through meHnno
            // and remark are left unset.
            isJoinClass = item.getBoolean("isJoinClass");           //是否属于班级
            className = item.get("className") + "";     //班级名称
            classId = item.get("classId") + "";         //班级ID
            schoolName = item.get("schoolName") + "";   //学校名称
            schoolCity = item.get("schoolCity") + "";   //学校地址编码
            schooLad = item.get("schooLad") + "";       //学校地址
            cnode = item.get("cnode") + "";             //创建者ID
            friendHnno = item.get("friendHnno") + "";   //好友编号
            friendTag = item.get("friendTag") + "";     //好友标识（0无标识/不等于friendHnno）
            isPass = item.get("isPass") + "";           //是否批准：0未批准 1批准
            memberTag = item.get("memberTag") + "";
            memberJoinTime = item.get("memberJoinTime") + "";
            groupId = item.get("groupId") + "";         //群ID
            id = item.get("id") + "";                   //群ID或用户Id
            memberHnno = item.get("memberHnno") + "";
            applyMsg = item.get("applyMsg") + "";       //申请信息
            applyTime = item.get("applyTime") + "";     //申请时间
            meHnno = item.get("meHnno") + "";           //自己的ID
            // Picks the remark in order: friendTag, then memberTag, then name. A tag is used only
            // when StringUtils.isNEmpty accepts it and it differs from its matching ID. For
            // example, with friendTag "Ann" and friendHnno "1001", remark is "Ann"; with friendTag
            // "1001", it falls through to memberTag. Because the tags come from + "", equals is
            // never called on null.
            if (StringUtils.isNEmpty(friendTag) && !friendTag.equals(friendHnno)) {
                remark = friendTag;
            } else if (StringUtils.isNEmpty(memberTag) && !memberTag.equals(memberHnno)) {
                remark = memberTag;
            } else {
                remark = name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
