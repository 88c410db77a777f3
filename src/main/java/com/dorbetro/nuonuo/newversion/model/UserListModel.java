/*
 * Response whose data is a list of User entries, read like any other BaseModel subclass.
 */
package com.dorbetro.nuonuo.newversion.model;

import java.util.List;

/**
 * 用户列表的返回(绑定的家长、班级学生)
 */
public class UserListModel extends BaseModel {
    private List<User> data;

    public List<User> getData() {
        return data;
    }

    public void setData(List<User> data) {
        this.data = data;
    }
}
