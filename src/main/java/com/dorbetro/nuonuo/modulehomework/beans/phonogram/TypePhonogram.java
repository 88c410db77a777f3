/*
 * Names the type of a phonetic-symbol question by numeric id and display name. It is Serializable
 * so it can travel with the rest of the question.
 */
package com.dorbetro.nuonuo.modulehomework.beans.phonogram;

import java.io.Serializable;

/**
 * 音标题的题型
 */
public class TypePhonogram implements Serializable {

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
