/*
 * Pairs a question type's numeric id, which picks the kind as listed below, with its display name.
 */
package com.dorbetro.nuonuo.modulehomework.beans.paper;

/**
 * 题型: id 1 单选, 2 多选, 3 判断 ...; name 为题型名称
 */
public class QuestionType {

    private int id;
    private String name;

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
