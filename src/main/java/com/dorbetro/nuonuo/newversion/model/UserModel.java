/*
 * Response carrying one User in data next to the inherited ret and msg.
 */
package com.dorbetro.nuonuo.newversion.model;

/**
 * 登录、注册完成、重置密码的返回, data 为用户
 */
public class UserModel extends BaseModel {
    private User data;

    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }
}
