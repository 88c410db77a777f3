/*
 * Holds the ret code and msg shared by every newer response type; subclasses add only their own
 * data field, so all of them are read the same way.
 */
package com.dorbetro.nuonuo.newversion.model;

import java.io.Serializable;

/**
 * 新接口返回的外层 {"ret":0,"msg":"...","data":...}; ret 为 0 表示成功, 子类加上各自的 data。
 */
public class BaseModel implements Serializable {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
