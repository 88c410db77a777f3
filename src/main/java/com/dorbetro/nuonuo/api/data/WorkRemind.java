/*
 * Holds one homework reminder: who it was sent to, which teacher sent it, and when.
 */
package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

/**
 * 作业提醒
 */

public class WorkRemind implements Serializable {

    public String sonname;      //发给谁的 名字
    public String teachername;  //老师的名字
    public String sendTime;     //发送时间
    public String bid;
    
    public WorkRemind() {
    }


    /**
     * A failing read is printed, and the fields after it stay null.
     */
    public WorkRemind(ResultItem item) {
        try {
            sonname = item.getString("sonname");
            teachername = item.getString("teachername");
            sendTime = item.getString("sendTime");
            bid = item.getString("bid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
