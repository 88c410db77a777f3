/*
 * Serializable holder for one friend request, filled only through the constructor with the
 * applicant's id, icon, name and message plus the int isPass flag.
 */
package com.dorbetro.nuonuo.model;

import java.io.Serializable;

public class ApplyFriend implements Serializable {
     public String applyId;
     public String applyIcon;
     public String applyName;
     public String applyMsg;
     public int  isPass;

    public ApplyFriend(String applyId,String applyIcon,String applyName,String applyMsg,int isPass){
        this.applyId=applyId;
        this.applyIcon=applyIcon;
        this.applyName=applyName;
        this.applyMsg=applyMsg;
        this.isPass=isPass;
    }
}
