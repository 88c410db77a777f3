package com.dorbetro.nuonuo.modulehomework.beans;

import java.io.Serializable;

/**
 * Base of the server's replies {"ret":0,"msg":"...","data":...}; ret 0 is success. Subclasses add
 * their own data field.
 */
public class BaseBean implements Serializable {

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
