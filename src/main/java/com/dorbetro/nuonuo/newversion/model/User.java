/*
 * Plain data holder for a user from the newer API, used for the logged-in user as well as for
 * classmates and parents. Every field is reached through a getter and setter, and a constructor
 * takes the profile fields. Because the object is cached with Java serialization, every field is
 * written out, including the nested Token, so any new field must itself be Serializable.
 */
package com.dorbetro.nuonuo.newversion.model;

import java.io.Serializable;

/**
 * 新接口的用户(学生、同班同学、绑定的家长)。登录后整个对象以 Java 序列化缓存(CacheManager "user"),
 * 所以字段(包括 Token)都要可序列化。
 */
public class User implements Serializable {

    private String id;
    private String name;      // 账号
    private String mobile;
    private String realname;  // 姓名
    private int role;
    private int sex;          // 0 男, 其他 女
    private String birthday;
    private String avatar;
    private String description;
    private String address;
    private String mark;
    private String tag;       // 家长列表里是与学生的关系
    /**
     * 登录、注册完成时才有; 其他接口返回的用户没有 token
     */
    private Token token;
    /**
     * 仅界面用: 选择家长时的选中状态
     */
    private boolean isSelected;

    /**
     * Leaves every field null, 0 or false, ready to be filled through the setters.
     */
    public User() {
    }

    /**
     * Copies every profile field but leaves token null and isSelected false.
     */
    public User(String id, String name, String mobile, String realname, int role, int sex,
                String birthday, String avatar, String description, String address,
                String mark, String tag) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.realname = realname;
        this.role = role;
        this.sex = sex;
        this.birthday = birthday;
        this.avatar = avatar;
        this.description = description;
        this.address = address;
        this.mark = mark;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * May be empty; StudentAdapter then shows getName instead.
     */
    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    /**
     * isSelected is not transient, so a cached user keeps whatever selection state it had when it
     * was written.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * 登录凭证, 请求头 access_token 用它
     */
    public static class Token implements Serializable {
        /**
         * Token is a static nested class, so serializing it carries no reference to an enclosing
         * User.
         */
        private String access_token;

        /**
         * The getter name follows the underscored field name.
         */
        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }
}
