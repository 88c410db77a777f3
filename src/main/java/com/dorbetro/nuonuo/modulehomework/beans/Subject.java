/*
 * Holds a subject number and name. WorkAdapter returns name as a page title, so a null name gives
 * a null title there.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 学科: id 为学科编号, name 为名称
 */
public class Subject {

    private int id;
    private String name;

    public Subject() {
    }

    public Subject(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
