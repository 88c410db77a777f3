/*
 * Because data is a primitive int, a missing data field reads as 0, not null.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * data 为一个整数的回复(如未读消息数)
 */
public class GetIntBean extends BaseBean {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
