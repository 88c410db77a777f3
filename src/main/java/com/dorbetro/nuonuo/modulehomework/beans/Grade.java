/*
 * Holds a grade number and title. The two-argument constructor builds entries in code, while the
 * empty one leaves id 0 and title null.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 年级: id 为年级编号(-1 为全部), title 为名称
 */
public class Grade {

    private int id;
    private String title;

    public Grade() {
    }

    public Grade(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
