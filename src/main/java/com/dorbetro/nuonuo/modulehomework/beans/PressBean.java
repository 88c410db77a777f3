/*
 * Keeps id as a string, so the all-editions value must be compared as text, for example with
 * equals, not as a number.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 教材版本(出版社): id 为版本编号("-1" 为全部), title 为名称
 */
public class PressBean {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
