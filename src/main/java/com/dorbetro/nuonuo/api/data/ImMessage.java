/*
 * Holds one chat or alert message read from a ResultItem row. isGroup and type are ints, and the
 * rest are strings.
 */
package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

public class ImMessage implements Serializable{

    public String bid;
    public String expand;
    public String fromGroupIconURL;     //地址或群聊
    public String fromGroupName;        //名称或群聊
    public String fromUserIconURL;      //头像
    public String fromUserId;           //发送人
    public String fromUserName;         //名字
    public int isGroup;                 //是否是群聊
    public String msgId;                //消息id
    public String sendToUserID;         //接收人ID
    public String strContent;           //消息内容

    public String strVoiceTime;         //语音时间
    public int type;                    //类型

    public String jsonContent;     //报警消息内容
    public String sendTime;        //发送时间

    public ImMessage() {
    }

    /**
     * All reads share one try, so the order matters. If getInt fails for isGroup, then msgId
     * through jsonContent stay null or 0, while the fields read earlier keep their values. The
     * exception is printed and the object is still returned.
     */
    public ImMessage(ResultItem result) {
        try {
            bid = result.getString("bid");
            expand = result.getString("expand");
            fromGroupIconURL = result.getString("fromGroupIconURL");
            fromGroupName = result.getString("fromGroupName");
            fromUserIconURL = result.getString("fromUserIconURL");
            fromUserId = result.getString("fromUserId");
            fromUserName = result.getString("fromUserName");
            isGroup = result.getInt("isGroup");
            msgId = result.getString("msgId");
            sendToUserID = result.getString("sendToUserID");
            strContent = result.getString("strContent");
            strVoiceTime = result.getString("strVoiceTime");
            type = result.getInt("type");
            // sendTime is read before jsonContent, so a failure here also leaves jsonContent null.
            sendTime = result.getString("sendTime");
            jsonContent = result.getString("jsonContent");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
